@file:JvmName("IrDevicesListKt")

package com.privelor.aurasecure.ui.fragments

/**
 * Log tag and argument keys, private to this file.
 */
private const val TAG = "IRDeviceList"
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
