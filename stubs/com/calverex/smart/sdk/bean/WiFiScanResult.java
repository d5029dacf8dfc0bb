// Stand-in for the device-cloud SDK's WiFiScanResult: one Wi-Fi network a Matter device sees.
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class WiFiScanResult implements Serializable {
    public int security;
    public String ssid;
    public String bssid;
    public int channel;
    public int wiFiBand;
    public int rssi;

    public WiFiScanResult(int security, String ssid, String bssid, int channel, int wiFiBand, int rssi) {
        this.security = security;
        this.ssid = ssid;
        this.bssid = bssid;
        this.channel = channel;
        this.wiFiBand = wiFiBand;
        this.rssi = rssi;
    }
}
