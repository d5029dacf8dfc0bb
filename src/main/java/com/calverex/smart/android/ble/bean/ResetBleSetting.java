/*
 * Groups a ScanDeviceBean packet with encryptedKey and random strings, the same two string fields
 * CheckResultBean holds. The fields are private with getters only, so values arrive through the
 * nested Builder.
 */
package com.calverex.smart.android.ble.bean;

import com.calverex.smart.android.ble.api.ScanDeviceBean;

/**
 * 重置ble密钥
 */
public class ResetBleSetting {


    private ScanDeviceBean packet;
    private String  encryptedKey;
    private String  random;

    public ScanDeviceBean getPacket() {
        return packet;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public String getRandom() {
        return random;
    }

    /**
     * Each setter returns this for chaining. build copies the current fields into a new
     * ResetBleSetting without any checks and leaves any unset field null, so the same builder can
     * be reused.
     */
    public static class Builder{
        private ScanDeviceBean packet;
        private String  encryptedKey;
        private String  random;

        public Builder setPacket(ScanDeviceBean packet) {
            this.packet = packet;
            return this;
        }

        public Builder setEncryptedKey(String encryptedKey) {
            this.encryptedKey = encryptedKey;
            return this;
        }


        public Builder setRandom(String random) {
            this.random = random;
            return this;
        }

        public ResetBleSetting build(){
            ResetBleSetting setting=new ResetBleSetting();
            setting.packet=packet;
            setting.encryptedKey=encryptedKey;
            setting.random=random;

            return setting;
        }
    }

}
