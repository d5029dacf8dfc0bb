@file:JvmName("SceneSummaryAdapterKt")

package com.privelor.aurasecure.adapter

/**
 * Log tag, private to this file so it cannot clash with others.
 */
private const val TAG = "SceneSummaryAdapter"
