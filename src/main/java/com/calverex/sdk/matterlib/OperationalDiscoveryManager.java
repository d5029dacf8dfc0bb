/*
 * Keeps one self-restarting DNS-SD browse for Matter operational services and a live set of the
 * service names it has seen. startDiscovery starts the browse once, guarded by the discovering
 * flag. Found and lost callbacks keep discoveredServices current, and a name that matches a known
 * operational device is also handed to HighQualityDeviceConnectionManager. When the platform
 * reports that discovery stopped, the browse restarts unless resetDiscovery asked for a real stop.
 * stopDiscoveryWithListener uses this restart to cycle discovery and then notifies a one-shot
 * listener.
 */
package com.calverex.sdk.matterlib;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.text.TextUtils;

import com.calverex.sdk.matter.discover.NsdManagerInstance;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class OperationalDiscoveryManager implements NsdManager.DiscoveryListener {
    private static final String LOG_TAG = "onlineManager  OperationalDiscoveryManager";

    public static final String SERVICE_TYPE = "_matter._tcp.";
    private RestartDiscoveryListener restartListener;

    /**
     * Public and returned directly, so callers read the live set. The copy-on-write set lets them
     * iterate while discovery callbacks add or remove names.
     */
    public Set<String> discoveredServices = new CopyOnWriteArraySet<>();

    private static final OperationalDiscoveryManager INSTANCE = new OperationalDiscoveryManager();

    /**
     * Set before discoverServices and cleared on stop, on start failure or on an exception, so a
     * later startDiscovery can try again.
     */
    private volatile boolean discovering = false;

    /**
     * Separates a deliberate teardown from a restart cycle: resetDiscovery sets it and
     * startDiscovery clears it.
     */
    private boolean stopRequested = false;

    private OperationalDiscoveryManager() {
    }

    public static OperationalDiscoveryManager getInstance() {
        return INSTANCE;
    }

    private void stopDiscovery() {
        L.i(LOG_TAG, "dns-sd stopDiscovery");
        try {
            // The flag is cleared before stopping, so repeated calls stop only once, and a call
            // while idle does nothing.
            if (discovering) {
                discovering = false;
                NsdManager nsdManager = NsdManagerInstance.INSTANCE.getNsdManager(ThingSmartSdk.getApplication());
                nsdManager.stopServiceDiscovery(this);
            }
        } catch (Throwable throwable) {
            L.w(LOG_TAG, "stopDiscovery", throwable);
        }
    }

    public void resetDiscovery() {
        // The flag is set first, so the stop callback that follows returns early instead of
        // restarting.
        stopRequested = true;
        discoveredServices.clear();
        stopDiscovery();
    }

    @Override
    public void onDiscoveryStarted(String regType) {
        L.d(LOG_TAG, "Service discovery started");
    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
        L.i(LOG_TAG, "Discovery stopped: " + serviceType);
        if(stopRequested){
            L.i(LOG_TAG, "Discovery destroyed.");
            return;
        }
        // Discovery restarts before the listener is told, and the listener is dropped after one
        // use.
        startDiscovery();
        if (restartListener != null){
            restartListener.onRestart();
            restartListener = null;
        }
    }

    @Override
    public void onServiceFound(NsdServiceInfo serviceInfo) {
        if (serviceInfo == null) {
            return;
        }
        String serviceName = serviceInfo.getServiceName();
        L.v(LOG_TAG, String.format("service %s found", serviceName));
        if (TextUtils.isEmpty(serviceName)) {
            return;
        }
        // A set ignores duplicate names, so reports of an already-known service add nothing.
        discoveredServices.add(serviceName);

        // Only names already present in the operational device map are handed on.
        if (ThingMatterDeviceConnectManager.INSTANCE.getOperationalDeviceMap().get(serviceName) != null){
            HighQualityDeviceConnectionManager.getInstance().addHighQualityDevice(serviceName);
        }
    }

    @Override
    public void onServiceLost(NsdServiceInfo serviceInfo) {
        if (serviceInfo == null) {
            return;
        }
        String serviceName = serviceInfo.getServiceName();
        L.v(LOG_TAG, String.format("service %s lost", serviceName));
        if (TextUtils.isEmpty(serviceName)) {
            return;
        }
        discoveredServices.remove(serviceName);
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        L.e(LOG_TAG, "Discovery failed: Error code:" + errorCode);
        discovering = false;
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        L.e(LOG_TAG, "Discovery failed: Error code:" + errorCode);
    }

    public Set<String> getDiscoveredServices() {
        return this.discoveredServices;
    }

    public void startDiscovery() {
        stopRequested = false;
        L.i(LOG_TAG, "dns-sd startDiscovery");
        try {
            if (!discovering) {
                discovering = true;
                NsdManager nsdManager = NsdManagerInstance.INSTANCE.getNsdManager(ThingSmartSdk.getApplication());
                nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, this);
            }
        } catch (Exception e) {
            discovering = false;
            L.w(LOG_TAG, "startDiscovery", e);
        }
    }

    /**
     * Relies on stopRequested being false, as the last startDiscovery leaves it. After
     * resetDiscovery the stop callback returns early and this listener is not called; when
     * discovery is idle, no stop is issued at all.
     */
    public void stopDiscoveryWithListener(RestartDiscoveryListener listener){
        this.restartListener = listener;
        stopDiscovery();
    }

    public interface RestartDiscoveryListener {
        void onRestart();
    }

}
