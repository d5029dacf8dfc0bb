/*
 * Pairs each authorization kind with a fixed string key and looks kinds up by that key.
 */
package com.calverex.smart.sdk.bean.privacy;

import android.text.TextUtils;

public enum AuthorizationType {

    MARKETING_PUSH("marketingPush"),

    DATA_AUTHORIZATION("dataAuthorization"),

    ALL("");

    private final String value;

    AuthorizationType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans every constant using TextUtils.equals, so a null key or a key that matches no constant
     * returns null rather than throwing.
     */
    public static AuthorizationType from(String value){
        for (AuthorizationType type : values()) {
            if (TextUtils.equals(value, type.value)) {
                return type;
            }
        }
        return null;
    }
}
