package com.privelor.aurasecure.ui.fragments

private const val TAG = "SettingsFragment"
