@file:JvmName("ReadGlobalVariableKt")

package com.privelor.aurasecure.singleton

/**
 * File-private, so it does not clash with the other TAG constants in this package.
 */
private const val TAG = "ReadGlobalVariables"
