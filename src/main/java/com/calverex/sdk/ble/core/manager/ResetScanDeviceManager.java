/*
 * Checks with the cloud whether a BLE/Wi-Fi device can be reset, and starts the reset.
 * checkBleWifiDeviceReset hex-encodes the scanned packet's pid bytes and asks ResetKeyBusiness for
 * a reset key by short chain and pid. It then turns the reply into a CheckResultBean whose
 * business code says whether a key was issued and whether the device is bound.
 * startResetBleWifiDevice hands its setting and callback to a new BleWifiDeviceResetter. The enum
 * has one constant and no mutable fields, so every caller shares the same stateless instance.
 */
package com.calverex.sdk.ble.core.manager;

import android.text.TextUtils;

import com.calverex.sdk.ble.core.connect.bean.ResetKeyBean;
import com.calverex.sdk.bluetooth.BleWifiDeviceResetter;
import com.calverex.sdk.bluetooth.ResetKeyBusiness;
import com.calverex.smart.android.ble.api.CheckResultBean;
import com.calverex.smart.android.ble.bean.CheckDeviceSetting;
import com.calverex.smart.android.ble.bean.ResetBleSetting;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;

public enum ResetScanDeviceManager {
    INSTANCE;
    private static final String TAG = "ResetScanDeviceManager";

    /**
     * Writes each byte as two uppercase hex digits in array order, so {0x0A, 0xFF} gives "0AFF". A
     * null or empty array gives "".
     */
    private String byteToString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                stringBuilder.append(String.format("%02X", bytes[i]));
            }
        }
        return stringBuilder.toString();
    }

    public void checkBleWifiDeviceReset(CheckDeviceSetting checkDeviceSetting, final IThingResultCallback<CheckResultBean> iThingResultCallback) {
        byte[] pidRaw = checkDeviceSetting.getPacket().getPidRaw();
        // When the packet carries no pid bytes, pidHex stays "" and the key request is still sent
        // with an empty pid.
        String pidHex = "";
        if (pidRaw != null) {
            pidHex = byteToString(pidRaw);
        }
        new ResetKeyBusiness().requestResetKey(checkDeviceSetting.getShortChain(), pidHex, new Business.ResultListener<ResetKeyBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ResetKeyBean resetKeyBean, String apiName) {
                L.i("ResetScanDeviceManager", "getBleAuthKey16 onFailure() called with: businessResponse = [" + bizResponse.getErrorCode() + "], s = [" + bizResponse.getErrorMsg() + "]");
                if (iThingResultCallback != null) {
                    // Failure is reported with the fixed code 207231 as a string. The server's
                    // error code goes in the message argument.
                    iThingResultCallback.onError(String.valueOf(207231), bizResponse.getErrorCode());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ResetKeyBean resetKeyBean, String apiName) {
                L.i("ResetScanDeviceManager", "getBleAuthKey16 onSuccess() called with: businessResponse = [" + businessResponse + "], authKeyBean = [" + resetKeyBean + "], s2 = [" + apiName + "]");
                if (iThingResultCallback != null) {
                    CheckResultBean checkResultBean = new CheckResultBean();
                    // Either of these two server error codes yields 207228 with no key or random
                    // set. Any other reply yields 207229 when bound or 207230 when not, and copies
                    // the key and random into the result.
                    if (TextUtils.equals(resetKeyBean.getErrorCode(), "DEVICE_ALREADY_BIND") || TextUtils.equals(resetKeyBean.getErrorCode(), "GUEST_NOT_SUPPORT_STRONG_BIND")) {
                        checkResultBean.setBusinessCode(207228);
                    } else {
                        checkResultBean.setBusinessCode(resetKeyBean.isBindStatus() ? 207229 : 207230);
                        checkResultBean.setEncryptedKey(resetKeyBean.resetKey);
                        checkResultBean.setRandom(resetKeyBean.random);
                    }
                    // onSuccess fires for all three business codes, so callers must read the
                    // business code and not just the callback path.
                    iThingResultCallback.onSuccess(checkResultBean);
                }
            }
        });
    }

    public void startResetBleWifiDevice(ResetBleSetting resetBleSetting, IResultCallback iResultCallback) {
        // Each call builds a fresh resetter; this manager keeps nothing between calls.
        new BleWifiDeviceResetter().startReset(resetBleSetting, iResultCallback);
    }
}
