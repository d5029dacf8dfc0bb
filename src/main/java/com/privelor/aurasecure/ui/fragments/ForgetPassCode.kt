package com.privelor.aurasecure.ui.fragments

/**
 * Private to this file, so it doesn't clash with other TAG constants in the package.
 */
private const val TAG = "ForgotPassCode"
