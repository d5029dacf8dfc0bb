package com.privelor.aurasecure.ui.fragments

/**
 * Bundle keys and log tag, private to this file, so the same names elsewhere never clash.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "ControlSceneDevice"
