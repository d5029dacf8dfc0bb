/*
 * An immutable record: all four fields are final and are set only by the constructor. The class
 * keeps type as given, without checking it against the three listed values.
 */
package com.calverex.smart.android.common.scanhelper.bean;

/**
 * One network found by a Wi-Fi scan. type: 1 = 2.4G only, 2 = 5G only, 3 = the same SSID on 2.4G and 5G.
 */
public class WifiScanBean {
    private final int type;
    private final String ssid;
    private final String bssid;
    /**
     * Kept exactly as passed in, with no range check.
     */
    private final int level;

    public WifiScanBean(int type, String ssid, String bssid, int level) {
        this.type = type;
        this.ssid = ssid;
        this.bssid = bssid;
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public int getLevel() {
        return level;
    }
}
