package com.privelor.aurasecure.ui.fragments

/**
 * Argument keys. SelectController reads and writes the same literal strings.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "ScenesFragment"
