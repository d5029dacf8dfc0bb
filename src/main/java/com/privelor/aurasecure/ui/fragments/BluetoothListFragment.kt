package com.privelor.aurasecure.ui.fragments

/**
 * File-private log tag (private like the TAGs of the other files in this package).
 */
private const val TAG = "BluetoothListFragment"
