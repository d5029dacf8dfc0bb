package com.privelor.aurasecure.ui.fragments

/**
 * Log tag for this file only; being private, other files in the package can declare their own TAG.
 */
private const val TAG = "Dialog_Ac"
