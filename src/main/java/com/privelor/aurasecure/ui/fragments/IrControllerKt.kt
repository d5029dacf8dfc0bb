@file:JvmName("IrControllerKt")

package com.privelor.aurasecure.ui.fragments

/**
 * These hold the same keys IrController uses as literal strings.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
