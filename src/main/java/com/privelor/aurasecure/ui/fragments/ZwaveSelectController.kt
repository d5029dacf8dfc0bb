/*
 * Declares two file-private argument keys and nothing else.
 */
package com.privelor.aurasecure.ui.fragments

/**
 * File-private, so these keys don't clash with other files' same names.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
