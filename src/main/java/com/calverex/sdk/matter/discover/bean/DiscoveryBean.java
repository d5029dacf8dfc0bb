/*
 * Mutable holder that pairs a discovered device's Matter device type and discovery type with a
 * flag and an untyped parsed payload; it only stores and prints these values.
 */
package com.calverex.sdk.matter.discover.bean;

import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

@SuppressWarnings("all")
public class DiscoveryBean {
    private boolean isThingMatter;
    private MatterDeviceTypeEnum deviceType;

    private DiscoveryResult.DiscoveryType discoveryType;

    /**
     * Untyped, so each discovery path can attach its own parsed record; readers must cast it to
     * the type that path stored.
     */
    private Object parseObject;

    public MatterDeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public DiscoveryResult.DiscoveryType getDiscoveryType() {
        return discoveryType;
    }

    public Object getParseObject() {
        return parseObject;
    }

    public boolean isThingMatter() {
        return isThingMatter;
    }

    public void setDeviceType(MatterDeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    public void setDiscoveryType(DiscoveryResult.DiscoveryType discoveryType) {
        this.discoveryType = discoveryType;
    }

    public void setParseObject(Object parseObject) {
        this.parseObject = parseObject;
    }

    public void setThingMatter(boolean thingMatter) {
        isThingMatter = thingMatter;
    }

    /**
     * parseObject is printed through its own toString, so the output depends on that object's
     * type.
     */
    @Override
    public String toString() {
        return "DiscoveryBean{" +
                "isThingMatter=" + isThingMatter +
                ", deviceType=" + deviceType +
                ", discoveryType=" + discoveryType +
                ", parseObject=" + parseObject +
                '}';
    }
}
