/*
 * Lazily creates and caches one NsdManager and one DnssdServiceBrowser, handing the same instances
 * to every caller.
 */
package com.calverex.sdk.matter.discover;

import android.content.Context;
import android.net.nsd.NsdManager;

import androidx.core.content.ContextCompat;

import com.calverex.sdk.matterlib.DnssdServiceBrowser;
import com.calverex.smart.android.base.ThingSmartSdk;

@SuppressWarnings("all")
public enum NsdManagerInstance {

    INSTANCE;

    private static final String TAG = "thing_matter NsdManagerInstance";

    private NsdManager nsdManager;

    private DnssdServiceBrowser serviceBrowser;


    public NsdManager getNsdManager(Context context) {
        if (nsdManager == null) {
            // The system service is fetched from the application context, not from the passed
            // context.
            nsdManager = ContextCompat.getSystemService(ThingSmartSdk.getApplication(), NsdManager.class);
        }
        return nsdManager;
    }

    public DnssdServiceBrowser getNsdManagerServiceBrowser(Context context) {
        if (serviceBrowser == null) {
            // Only the first call's context is used; later calls get the cached browser.
            serviceBrowser = new DnssdServiceBrowser(context);
        }
        return serviceBrowser;
    }
}
