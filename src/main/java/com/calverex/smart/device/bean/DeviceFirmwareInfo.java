/*
 * Serializable value holder for one device's firmware upgrade data, with plain getters and setters
 * and a toString for logging.
 */
package com.calverex.smart.device.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing fields changes it for stored serialized copies.
 */
public class DeviceFirmwareInfo implements Serializable {

    /**
     * 设备 ID
     */
    private String devId;

    /**
     * 设备通道
     */
    private int channel;

    private String uuid;

    /**
     * 模块升级更新状态
     */
    private int upgradeStatus;

    private String verSw;

    private String upgradeText;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public String getVerSw() {
        return verSw;
    }

    public void setVerSw(String verSw) {
        this.verSw = verSw;
    }

    public String getUpgradeText() {
        return upgradeText;
    }

    public void setUpgradeText(String upgradeText) {
        this.upgradeText = upgradeText;
    }

    @Override
    public String toString() {
        // String fields are shown in single quotes, so an unset one prints as 'null'. Unset int
        // fields print 0.
        return "DeviceFirmwareInfo{" +
                "devId='" + devId + '\'' +
                ", channel=" + channel +
                ", uuid='" + uuid + '\'' +
                ", upgradeStatus=" + upgradeStatus +
                ", verSw='" + verSw + '\'' +
                ", upgradeText='" + upgradeText + '\'' +
                '}';
    }
}
