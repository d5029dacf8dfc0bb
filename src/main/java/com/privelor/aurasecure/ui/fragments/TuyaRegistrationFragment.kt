package com.privelor.aurasecure.ui.fragments

/**
 * Log tag, 20 characters, within Android's 23-character tag limit.
 */
private const val TAG = "TuyaRegistrationFrag"
