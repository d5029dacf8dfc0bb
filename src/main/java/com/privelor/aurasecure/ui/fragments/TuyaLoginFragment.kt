package com.privelor.aurasecure.ui.fragments

/**
 * Log tag for this file, within the 23-character tag limit.
 */
private const val TAG = "TuyaLoginFragment"
