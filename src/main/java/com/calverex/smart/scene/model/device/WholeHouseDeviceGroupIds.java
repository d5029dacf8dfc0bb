/*
 * Carries three maps: string-keyed device ids, Long-keyed group ids, and a nested string map per
 * key in exts. Plain accessors store and return the caller's map instances as given.
 */
package com.calverex.smart.scene.model.device;

import java.io.Serializable;
import java.util.Map;

public class WholeHouseDeviceGroupIds implements Serializable {
    private Map<String, String> deviceIds;
    /**
     * Keys are Long, so lookups need a Long or an auto-boxed long, not a String id.
     */
    private Map<Long, String> groupIds;
    private Map<String, Map<String, String>> exts;

    public Map<String, String> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(Map<String, String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public Map<Long, String> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(Map<Long, String> groupIds) {
        this.groupIds = groupIds;
    }

    public Map<String, Map<String, String>> getExts() {
        return exts;
    }

    public void setExts(Map<String, Map<String, String>> exts) {
        this.exts = exts;
    }
}
