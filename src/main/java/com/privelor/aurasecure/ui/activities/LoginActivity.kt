package com.privelor.aurasecure.ui.activities

/**
 * File-private, so it does not clash with MainActivity's TAG in the same package.
 */
private const val TAG = "LoginActivity"
