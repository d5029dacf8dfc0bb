package com.privelor.aurasecure.ui.fragments

/**
 * File-private, so these names don't clash with SmartnodeEndpoints' constants.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
