/*
 * Holds the fields of the current pairing attempt in a singleton that callers fill in, and on
 * success or failure builds one map from them and sends it as an event through the log plugin.
 * Nothing is reset after sending, so values carry into the next attempt unless overwritten.
 */
package com.calverex.sdk.matter.util;

import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.matterlib.MatterConstants;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.SHA256Util;
import com.calverex.smart.interior.log.IThingLogPlugin;

import java.util.HashMap;

/**
 * desc   : Record配网埋点数据
 */
public enum RecordPairLog {
    INSTANCE;
    public String token;
    public String deviceKind = "unknown";
    public String multipleFabric = "0";
    public long vendorBelong = 0;
    public String payloadString;
    public String vendorId;
    public String productId;
    public String underErrorCode;
    public String underErrorMsg;
    public long start;


    private void recordPairLog(String errorCode, String errorMsg, String result) {

        // If no log plugin is registered, the record is dropped silently.
        IThingLogPlugin logService = PluginManager.service(IThingLogPlugin.class);
        if (logService == null) {
            return;
        }
        // pairId hashes the current second plus the token; at 5250 ms with token "t" the input is
        // "5t". Two records in the same second with the same token get the same id, and a null
        // token is concatenated as "null".
        String originStr = (System.currentTimeMillis() / 1000) + token;
        String pairId = SHA256Util.getBase64Hash(originStr);
        L.i("RecordPairLog", "pairId: " + pairId);
        HashMap<String, Object> logData = new HashMap<>();
        logData.put("pairId", pairId);
        logData.put("token", token);
        logData.put("deviceKind", deviceKind);
        logData.put("multipleFabric", multipleFabric);
        logData.put("payloadString", payloadString);
        logData.put("vendorId", vendorId);
        logData.put("productId", productId);
        logData.put("starttime", start);
        // endTime is in seconds, taken when the record is built; starttime is whatever the caller
        // stored in start.
        long endTime = System.currentTimeMillis() / 1000;
        logData.put("endTime", endTime);
        //success/failure 表示配网成功/失败
        logData.put("result", result);
        logData.put("step", MatterConstants.PAIR_STATE);
        logData.put("errorCode", errorCode);
        logData.put("errorMsg", errorMsg);
        logData.put("underErrorCode", underErrorCode);
        logData.put("underErrorMsg", underErrorMsg);
        logData.put("vendorBelong", this.vendorBelong);
        L.d("RecordPairLog", logData.toString());
        logService.event("thing_0rlyug2zguo5sgjyuqqkktyinin36oba", logData);
    }

    /**
     * 配网失败日志记录
     */
    public void recordPairFailLog(String errorCode, String errorMsg) {
        recordPairLog(errorCode, errorMsg, "failure");
    }

    /**
     * 配网成功时调用该方法进行日志记录
     */
    public void recordPairSuccessLog() {
        // Success uses the same record layout as failure, with empty strings for both error
        // fields.
        recordPairLog("", "", "success");
    }
}
