package com.privelor.aurasecure.singleton

/**
 * Log tag for messages logged from this file.
 */
private const val TAG = "AWSMqtt"
