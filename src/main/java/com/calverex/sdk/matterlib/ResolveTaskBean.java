/*
 * Bundles what one mDNS resolve request carries: a service name and type, two long handles and a
 * ChipMdnsCallback, kept as public mutable fields that the constructor fills.
 */
package com.calverex.sdk.matterlib;

import chip.platform.ChipMdnsCallback;

public class ResolveTaskBean {
    public String serviceName;
    public String serviceType;
    public long callbackHandle;
    public long contextHandle;
    public ChipMdnsCallback mdnsCallback;

    public ResolveTaskBean(
            String serviceName, String serviceType, long callbackHandle, long contextHandle, ChipMdnsCallback mdnsCallback) {
        this.serviceName = serviceName;
        this.serviceType = serviceType;
        this.callbackHandle = callbackHandle;
        this.contextHandle = contextHandle;
        this.mdnsCallback = mdnsCallback;
    }

    @Override
    public String toString() {
        // Leaves out mdnsCallback, so the string shows only the two names and the two handle
        // values.
        return "ResolveTaskBean{"
                + "serviceName='"
                + serviceName
                + '\''
                + ", serviceType='"
                + serviceType
                + '\''
                + ", callbackHandle="
                + callbackHandle
                + ", contextHandle="
                + contextHandle
                + '}';
    }
}
