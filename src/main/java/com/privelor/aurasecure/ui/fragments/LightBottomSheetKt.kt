package com.privelor.aurasecure.ui.fragments

/**
 * Private top-level constant, so other files can reuse the name TAG.
 */
private const val TAG = "LightBottomSheet"
