/*
 * Package-private and generic, so only this package can implement it.
 */
package com.calverex.smart.android.common.scanhelper;

/**
 * Receives the result of one Wi-Fi scan step.
 */
interface IWifiScanResult<T> {
    void onResult(T result);
}
