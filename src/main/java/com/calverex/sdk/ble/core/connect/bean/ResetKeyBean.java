/*
 * Holds a reset-key answer: resetKey and random are public fields, while bindStatus and errorCode
 * have getters but no setters in this class.
 */
package com.calverex.sdk.ble.core.connect.bean;

/**
 * The cloud's answer to a reset-key request for a BLE + Wi-Fi device: whether it is bound, and the
 * encrypted key and random that let it be reset, or the reason it may not be.
 */
public class ResetKeyBean {
    public String resetKey;
    public String random;
    private boolean bindStatus;
    private String errorCode;

    public boolean isBindStatus() {
        return bindStatus;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
