/*
 * A plain holder filled by ThingMatterBleScanManager.parse from one advertisement; vendor and
 * product ids are 16-bit values, 0..65535.
 */
package com.calverex.sdk.matter.discover.ble.bean;

import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

/**
 * A Matter device's BLE commissioning advertisement (service data of 0xFFF6): discriminator,
 * vendor and product id; Thing-made devices also advertise the Thing service.
 */
public class ThingMatterLeBean {
    /**
     * Only the low 12 bits, 0..4095, since parse masks away the version.
     */
    public int discriminator;
    public int vendorId;
    public int productId;
    /**
     * Set by parse when the Thing service appears in the advertisement.
     */
    public boolean thingMatter;

    /**
     * UN_KNOW: the commissioning advertisement doesn't tell the network the device joins.
     */
    public MatterDeviceTypeEnum getDeviceType() {
        return MatterDeviceTypeEnum.UN_KNOW;
    }

    @Override
    public String toString() {
        return "ThingMatterLeBean{discriminator=" + discriminator + ", vendorId=" + vendorId + ", productId=" + productId
                + ", thingMatter=" + thingMatter + '}';
    }
}
