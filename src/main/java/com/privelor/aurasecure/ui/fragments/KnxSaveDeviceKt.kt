package com.privelor.aurasecure.ui.fragments

/**
 * Private top-level constants are file-scoped, so repeating these names elsewhere never clashes.
 */
private const val TAG = "KnxSaveDevice"

// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
