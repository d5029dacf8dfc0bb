@file:JvmName("FragmentSerchingDeviceKt")

package com.privelor.aurasecure.ui.fragments

/**
 * This key, ARG_PARAM2 and TAG are shared by newInstance, onCreate and all log calls.
 */
internal const val ARG_PARAM1 = "param1"

internal const val ARG_PARAM2 = "param2"

internal const val TAG = "FragmentSerchingDevice"
