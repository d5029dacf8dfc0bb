/*
 * Pairs a ScanDeviceBean packet with a shortChain string. The fields have getters but no setters,
 * so values are set only through the nested Builder.
 */
package com.calverex.smart.android.ble.bean;

import com.calverex.smart.android.ble.api.ScanDeviceBean;

public class CheckDeviceSetting {
    private ScanDeviceBean packet;
    private String  shortChain;

    public ScanDeviceBean getPacket() {
        return packet;
    }


    public String getShortChain() {
        return shortChain;
    }

    /**
     * Each setter returns this for chaining. build copies the current values into a new instance,
     * so one builder can produce several settings. Any unset field stays null.
     */
    public static class Builder{
        private ScanDeviceBean packet;
        private String  shortChain;

        public Builder setPacket(ScanDeviceBean packet) {
            this.packet = packet;
            return this;
        }


        public Builder setShortChain(String shortChain) {
            this.shortChain = shortChain;
            return this;
        }

        public CheckDeviceSetting build(){
            CheckDeviceSetting setting=new CheckDeviceSetting();
            setting.packet=packet;
            setting.shortChain=shortChain;
            return setting;
        }
    }
}
