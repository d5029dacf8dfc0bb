package com.calverex.sdk.matterlib;

import android.content.Context;

/**
 * The browser of Matter devices' DNS-SD services on the phone's network, one for the app (the built
 * code only makes it; its browsing comes with the discovery that uses it).
 */
public class DnssdServiceBrowser {
    private final Context context;

    public DnssdServiceBrowser(Context context) {
        this.context = context;
    }
}
