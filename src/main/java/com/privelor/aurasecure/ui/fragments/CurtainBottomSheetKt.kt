package com.privelor.aurasecure.ui.fragments

/**
 * This log tag is private, so it is visible only within this file.
 */
private const val TAG = "CurtainBottomSheet"
