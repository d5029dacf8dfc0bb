package com.privelor.aurasecure.ui.fragments

/**
 * Top-level private constants are file-private, so the same names elsewhere do not clash.
 */
private const val TAG = "FragmentCurtain"
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
