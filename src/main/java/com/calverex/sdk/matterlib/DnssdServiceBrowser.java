/*
 * Runs NsdManager service discovery per callback handle and reports each newly seen instance name
 * to that browse's DnssdCallback. One shared map, guarded by this object's lock, ties each handle
 * to its live listener. A handle leaves the map either when its start fails or when stopBrowse is
 * called. Within one browse, a name that is lost can be reported again once it is found again.
 */
package com.calverex.sdk.matterlib;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.calverex.smart.android.common.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The browser of Matter devices' DNS-SD services on the phone's network, one for the app. A browse
 * reports each instance name it finds to its callback; browses are told apart by their callback
 * handle.
 */
public class DnssdServiceBrowser {
    private static final String TAG = "thing_matter DnssdServiceBrowser";
    private final Context context;
    /**
     * Entries are added only after discoverServices has been called. Every read and write happens
     * under this object's lock.
     */
    private final Map<Long, NsdManager.DiscoveryListener> browses = new HashMap<>();

    public DnssdServiceBrowser(Context context) {
        this.context = context;
    }

    /**
     * A browse already running under this callback handle is kept.
     */
    public synchronized void browse(String serviceType, long callbackHandle, long contextHandle, DnssdCallback callback) {
        // A second browse on the same handle does nothing, even if its serviceType differs. It
        // keeps the first browse's type and callback.
        if (browses.containsKey(callbackHandle)) {
            return;
        }
        // Belongs to this browse alone. It holds the names already reported, so NsdManager
        // repeating a service doesn't call the callback twice.
        final List<String> found = new ArrayList<>();
        NsdManager.DiscoveryListener listener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String type, int errorCode) {
                L.w(TAG, "browse " + type + " failed: " + errorCode);
                // Locks the outer object because the map is guarded by the synchronized browse and
                // stopBrowse methods. Removing the handle lets a later browse call on it start
                // again.
                synchronized (DnssdServiceBrowser.this) {
                    browses.remove(callbackHandle);
                }
            }

            @Override
            public void onStopDiscoveryFailed(String type, int errorCode) {
                L.w(TAG, "stop browse " + type + " failed: " + errorCode);
            }

            @Override
            public void onDiscoveryStarted(String type) {
                L.d(TAG, "browse started " + type);
            }

            @Override
            public void onDiscoveryStopped(String type) {
                L.d(TAG, "browse stopped " + type);
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                String[] names;
                // The check and the add happen under one lock, so two callbacks for the same name
                // can't both pass and both report it.
                synchronized (found) {
                    if (found.contains(serviceInfo.getServiceName())) {
                        return;
                    }
                    found.add(serviceInfo.getServiceName());
                    names = new String[]{serviceInfo.getServiceName()};
                }
                // Called outside the lock, so a callback that takes a while or calls back into the
                // browser doesn't hold found.
                callback.handleServiceBrowse(names, serviceType, callbackHandle, contextHandle);
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                synchronized (found) {
                    // Forgetting the name is what allows a service that comes back to be reported
                    // again.
                    found.remove(serviceInfo.getServiceName());
                }
            }
        };
        NsdManager nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, listener);
        // browse still holds this object's lock here. So the start-failure handler, which takes
        // the same lock, waits for this put before it removes the entry.
        browses.put(callbackHandle, listener);
    }

    public synchronized void stopBrowse(long callbackHandle, DnssdCallback callback) {
        // The handle is removed first. A stop that throws still leaves the handle free for a new
        // browse.
        NsdManager.DiscoveryListener listener = browses.remove(callbackHandle);
        if (listener != null) {
            try {
                ((NsdManager) context.getSystemService(Context.NSD_SERVICE)).stopServiceDiscovery(listener);
            } catch (IllegalArgumentException e) {
                L.w(TAG, "stopBrowse: " + e);
            }
        }
    }
}
