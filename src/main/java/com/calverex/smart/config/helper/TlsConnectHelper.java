/*
 * Opens a TLS channel through ThingNetworkInterface with retries, with or without an auth key, and
 * sends encrypted frames over it. Each connect method returns true when the create call returns 0.
 */
package com.calverex.smart.config.helper;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.device.ThingNetworkInterface;

public class TlsConnectHelper {

    private static final String TAG = "AP_TlsConnectHelper";

    public static boolean connectHelper(String address, int port, int tryCount, long sleepTimeMs) {
        int tryTime = 0;
        int state;
        // Runs at most tryCount + 1 times. With tryCount 2, attempts fail at tryTime 0 and 1, then
        // 2 < 2 stops the loop after the third attempt. Success ends the loop before tryTime is
        // incremented.
        do{
            state = ThingNetworkInterface.createTlsChannel(address,port);
            L.i(TAG, "connectSecureChannel tls state = " + state);
            if (state != 0)
                ThingNetworkInterface.closeTlsChannel();
            try {
                // Sleeps after every attempt, success included. An interrupt only ends that wait
                // early and is logged.
                Thread.sleep(sleepTimeMs);
            } catch (InterruptedException e) {
                L.d(TAG,"e -> "+e.getMessage());
            }
        }while (state != 0 && tryTime++ < tryCount);

        if (0 != state) {
            L.i(TAG, "connectSecureChannel tls fail");
            return false;
        } else {
            L.i(TAG, "connectSecureChannel tls success");
            return true;
        }
    }

    public static boolean connectHelperWithKey(String authKey, String authId, String address, int port, int tryCount, long sleepTimeMs){
        int tryTime = 0;
        int state;
        do{
            state = ThingNetworkInterface.createSecurityTlsChannel(authKey,authId,address,port);
            L.i(TAG, "connectSecureChannel tls state = " + state);
            // Unlike connectHelper, this waits only after a failed attempt, and closes the channel
            // first.
            if (state != 0){
                ThingNetworkInterface.closeTlsChannel();
                try {
                    Thread.sleep(sleepTimeMs);
                } catch (InterruptedException e) {
                    L.d(TAG,"e -> "+e.getMessage());
                }
            }

        }while (state != 0 && tryTime++ < tryCount);
        if (0 != state) {
            L.i(TAG, "connectSecureChannel tls fail");
            return false;
        } else {
            L.i(TAG, "connectSecureChannel tls success");
            return true;
        }
    }

    public static boolean sendData(byte[] data, int frameType) {
        // Encrypts with LAN protocol version 3.5 and the given frame type. A null result counts as
        // failure, and nothing is sent.
        byte[] encryptData = ThingNetworkInterface.encryptGcmDataForApConfigWithType(ThingNetworkInterface.ProtocolVersion.LAN_PROTOCOL_VERSION_3_5,data,frameType);

        if (encryptData == null) {
            L.w(TAG,"encryptData is null,maybe change net");
            return false;
        }

        int result = ThingNetworkInterface.asyncSendOverTlsChannel(encryptData,encryptData.length);
        L.i(TAG, "sendData sendResult = " + result);
        // True only when the send call returns 0.
        return 0 == result;
    }
}
