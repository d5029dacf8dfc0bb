package com.privelor.aurasecure.adapter

/**
 * Tag that marks this adapter's Logcat messages.
 */
private const val TAG = "EditSceneActionAdapter"
