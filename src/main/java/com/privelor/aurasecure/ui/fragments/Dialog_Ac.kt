package com.privelor.aurasecure.ui.fragments

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
/**
 * Log tag and argument keys, following the other fragments here.
 */
private const val TAG = "Dialog_Ac"
