@file:JvmName("KnxDeviceSummaryKt")

package com.privelor.aurasecure.ui.fragments

/**
 * These mirror the keys and tag that KnxDeviceSummary uses as literals.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "KnxDeviceSummary"
