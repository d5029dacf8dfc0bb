package com.privelor.aurasecure.ui.fragments

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * Private top-level, so it is visible only in this file and never clashes.
 */
private const val ARG_PARAM2 = "param2"
