/*
 * Holds the mesh online-detection mode for a configuration, which stays RESPONSE_ONLINE until a
 * caller sets another value.
 */
package com.calverex.smart.android.blemesh.bean;

public class SigMeshConfiguration {

    private OnlineMode onlineMode = OnlineMode.RESPONSE_ONLINE;

    public OnlineMode getOnlineMode() {
        return onlineMode;
    }

    public void setOnlineMode(OnlineMode onlineMode) {
        this.onlineMode = onlineMode;
    }

    public enum OnlineMode {
        DEFAULT,
        RESPONSE_ONLINE

    }
}
