package com.privelor.aurasecure.ui.fragments

/**
 * One log tag shared by every log call in this module's fragments package.
 */
internal const val TAG = "BluetoothListFragment"
