// Stand-in for the device-cloud SDK's BusinessResponse: the outcome of one cloud API call.
package com.calverex.smart.android.network.http;

public class BusinessResponse {
    public boolean success;
    private final String errorCode;
    private final String errorMsg;
    private final String result;

    public BusinessResponse(boolean success, String errorCode, String errorMsg, String result) {
        this.success = success;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.result = result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** The result as JSON. */
    public String getResult() {
        return result;
    }
}
