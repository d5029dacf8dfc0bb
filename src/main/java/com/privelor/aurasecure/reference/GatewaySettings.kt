/*
 * Holds only two string constants, visible to this file alone.
 */
package com.privelor.aurasecure.reference

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
