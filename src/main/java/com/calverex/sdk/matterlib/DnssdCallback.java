/*
 * Extends the controller's mDNS callback with two more events. DnssdServiceBrowser uses
 * handleServiceBrowse to report found instance names.
 */
package com.calverex.sdk.matterlib;

import chip.platform.ChipMdnsCallback;

/**
 * A DNS-SD callback that also hears browse results and failed resolves, beside the resolves the
 * Matter controller hears.
 */
public interface DnssdCallback extends ChipMdnsCallback {
    /**
     * DnssdServiceBrowser always passes an array holding one name, along with the handles the
     * browse was started with.
     */
    void handleServiceBrowse(String[] instanceName, String serviceType, long callbackHandle, long contextHandle);

    void onResolveFailed(String serviceName, String serviceType);
}
