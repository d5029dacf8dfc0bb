/*
 * Mutable holder for an integer business code plus encryptedKey and random strings, with a getter
 * and setter for each and no validation.
 */
package com.calverex.smart.android.ble.api;

public class CheckResultBean {

    private int businessCode;
    private String encryptedKey;
    private String random;


    public int getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(int businessCode) {
        this.businessCode = businessCode;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public void setEncryptedKey(String encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }
}
