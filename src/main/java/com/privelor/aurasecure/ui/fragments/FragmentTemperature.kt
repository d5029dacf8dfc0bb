/*
 * Declares two file-private string keys for Bundle arguments.
 */
package com.privelor.aurasecure.ui.fragments

private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"
