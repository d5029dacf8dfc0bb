package com.privelor.tuya

/**
 * Log tag, visible only inside this file, not package-wide.
 */
private const val TAG = "TuyaControl"
