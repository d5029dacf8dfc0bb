/*
 * Carries two mutable global mesh settings with defaults: a sub-device online timeout of 2000 and
 * automatic online after activation, which is enabled.
 */
package com.calverex.smart.android.blemesh.bean;

public class SigMeshGlobalConfiguration {
    /**
     * The setter stores any value as given, with no range or unit check.
     */
    private long meshSubDeviceOnlineTimeout = 2000;
    private boolean meshActivatorAutoOnline = true;

    public long getMeshSubDeviceOnlineTimeout() {
        return meshSubDeviceOnlineTimeout;
    }

    public void setMeshSubDeviceOnlineTimeout(long meshSubDeviceOnlineTimeout) {
        this.meshSubDeviceOnlineTimeout = meshSubDeviceOnlineTimeout;
    }

    public boolean isMeshActivatorAutoOnline() {
        return meshActivatorAutoOnline;
    }

    public void setMeshActivatorAutoOnline(boolean meshActivatorAutoOnline) {
        this.meshActivatorAutoOnline = meshActivatorAutoOnline;
    }
}
