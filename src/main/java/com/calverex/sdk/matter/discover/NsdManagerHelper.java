/*
 * Browses for DNS-SD services through a shared DnssdServiceBrowser, resolves each found instance
 * one at a time, and hands Matter commissioning records to registered listeners. A browse callback
 * pushes every found instance into pendingNsdServices and starts one resolve. Each resolve result,
 * or each Matter-type failure, polls the next entry, so the queue drains as a chain of callbacks
 * rather than in a loop. Resolved _matterc records are parsed by MatterDiscoveryParser and passed
 * to the listeners, and a null parse result is dropped. stop ends the browse, empties the queue
 * and removes all listeners, so callers must add listeners again after each stop.
 */
package com.calverex.sdk.matter.discover;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import com.calverex.sdk.matter.api.IHostAddressListener;
import com.calverex.sdk.matter.business.ModuleBusiness;
import com.calverex.sdk.matter.discover.nsd.NsdResolver;
import com.calverex.sdk.matterlib.DnssdServiceBrowser;
import com.calverex.sdk.matterlib.MatterDiscoveryParser;
import com.calverex.sdk.matterlib.DnssdCallback;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.HexUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("all")
public enum NsdManagerHelper implements DnssdCallback {

    /**
     * Single enum constant; its constructor runs once on first use and takes the browser from
     * NsdManagerInstance, so every user of this helper shares that browser.
     */
    INSTANCE;

    public static final String SERVICE_TYPE_MESH = "_meshcop._udp.";
    public static final String SERVICE_TYPE_MATTER = "_matterc._udp.";

    private static final String TAG = "thing_matter NsdManagerHelper";

    /**
     * Copy-on-write list, so handleSuccess can iterate while other threads add or remove listeners
     * without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<IHostAddressListener> listeners = new CopyOnWriteArrayList<>();

    private DnssdServiceBrowser serviceBrowser;

    /**
     * Raw queue of NsdServiceInfo entries waiting to be resolved, cast back on poll; it holds the
     * rest of a browse batch while one entry is being resolved.
     */
    private ConcurrentLinkedQueue pendingNsdServices;

    NsdManagerHelper() {
        serviceBrowser = NsdManagerInstance.INSTANCE.getNsdManagerServiceBrowser(ThingSmartSdk.getApplication());
        pendingNsdServices = new ConcurrentLinkedQueue();
    }

    public void addListener(IHostAddressListener listener) {
        // Nulls and duplicates are ignored, so adding the same listener twice still gives one call
        // per result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void handleServiceBrowse(String[] instanceName, String serviceType, long callbackHandle, long contextHandle) {
        L.d(TAG, " found " + callbackHandle);
        // Each name becomes a bare NsdServiceInfo with only name and type set, and the resolver
        // supplies host and port later. A failure while building one entry is logged, and the rest
        // of the batch is still queued.
        for (String serviceName : instanceName) {
            L.d(TAG, " found service " + serviceName);
            try {
                NsdServiceInfo info = new NsdServiceInfo();
                info.setServiceName(serviceName);
                info.setServiceType(serviceType);
                pendingNsdServices.add(info);
            } catch (Throwable e) {
                e.printStackTrace();
                L.w(TAG, "Dnssd resolve failed, throw exception:", e);
            }
        }
        // Starts only the head of the queue, and later entries wait for resolve callbacks to poll
        // them. Example: three names found gives three queued entries, one resolve now, and two
        // more as results come back.
        resolveNextInQueue();
    }

    @Override
    public void handleServiceResolve(String instanceName, String serviceType, String hostName, String address, int port, Map<String, byte[]> textEntries, long callbackHandle, long contextHandle) {
        L.v(TAG, "handleServiceResolve instanceName: " + instanceName + " ,serviceType: " + serviceType);
        // The next resolve starts before this result is parsed, so parsing and listener calls do
        // not hold up the queue.
        resolveNextInQueue();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            L.d(TAG, " onServiceResolved " + serviceType);
            // Only Matter commissioning records are parsed here; other types only advance the
            // queue.
            if (serviceType.contains("_matterc")) {
                MatterDiscoveryInfo matterDiscoveryInfo = MatterDiscoveryParser.parseDiscovery(textEntries,address,port);
                handleSuccess(matterDiscoveryInfo);
            }
        }
    }

    @Override
    public void onResolveFailed(String serviceName, String serviceType) {
        L.i(TAG, "onResolveFailed" + serviceName + " serviceType:" + serviceType);
        // Failures of other service types do not poll the queue, so the chain pauses until the
        // next browse or Matter result.
        if (serviceType.contains("_matterc")) {
            resolveNextInQueue();
        }
    }

    /**
     * Passes one parsed record to all current listeners in registration order.
     */
    private void handleSuccess(MatterDiscoveryInfo info) {
        if (info == null) {
            return;
        }
        for (IHostAddressListener listener : listeners) {
            listener.hostAddress(info);
        }
    }

    public void removeListener(IHostAddressListener listener) {
        listeners.remove(listener);
    }

    /**
     * Synchronized so two starts cannot call browse at once. Each known type passes its own pair
     * of numeric handles to browse, and any other type string is ignored, so nothing is browsed
     * for it.
     */
    public synchronized void start(String type) {
        L.i(TAG, " start browse");
        if (TextUtils.equals(type, SERVICE_TYPE_MESH)) {
            serviceBrowser.browse(type, 1000, 2000, this);
        } else if (TextUtils.equals(type, SERVICE_TYPE_MATTER)) {
            serviceBrowser.browse(type, 1001, 2002, this);
        }
    }

    public void stop() {
        L.i(TAG, "stop browse");
        if (serviceBrowser != null) {
            // Stops the browse registered under handle 1001, the handle start uses for the Matter
            // type.
            serviceBrowser.stopBrowse(1001, this);
        }
        // A resolve already in flight still calls back after this, but it finds nothing left to
        // poll.
        if (!pendingNsdServices.isEmpty()) {
            pendingNsdServices.clear();
        }
        listeners.clear();
    }

    /**
     * Reads the hex of the xa and xp TXT entries. Then, for each locally online Matter device
     * whose hgw bean has bit 0 of proAbility set, it looks up the xp value in that device's meta.
     * When a value is found, it stores it under the xa value in the device response bean's meta
     * and empties the pending queue. The return value is null on every path, so the meta writes
     * are its only effect.
     */
    private MatterDiscoveryInfo parseDnsServiceInfo(Map<String, byte[]> attributes) {
        if (attributes == null || attributes.isEmpty()) {
            return null;
        }
        String myExtPanId = "", extPanId = "";
        for (Map.Entry<String, byte[]> entry : attributes.entrySet()) {
            String key = entry.getKey();
            byte[] valueBytes = entry.getValue();
            if (valueBytes == null) {
                continue;
            }
            if (TextUtils.equals(key, "xa")) {
                myExtPanId = HexUtil.bytesToHexString(valueBytes);
            } else if (TextUtils.equals(key, "xp")) {
                extPanId = HexUtil.bytesToHexString(valueBytes);
            }
        }
        List<DeviceBean> deviceBeanList = ModuleBusiness.INSTANCE.getDeviceBeanList();
        // With no device list, nothing is written.
        if (deviceBeanList == null || deviceBeanList.size() == 0) {
            L.w(TAG, "Current family not exit gateway");
            return null;
        }
        for (DeviceBean deviceBean : deviceBeanList) {
            L.i(TAG, "device info " + deviceBean.getDevId() + " is online: " + deviceBean.getIsLocalOnline());
            if (!deviceBean.isMatter()) {
                continue;
            }
            HgwBean hgwBean = deviceBean.getHgwBean();
            if (hgwBean != null && (hgwBean.proAbility & 0x1) > 0) {
                if (deviceBean.getIsLocalOnline()) {
                    String border = (String) deviceBean.getMeta().get(extPanId);
                    L.d(TAG, "(: (: (:  extPanId: " + extPanId);
                    if (!TextUtils.isEmpty(border)) {
                        L.d(TAG, ":) :) :) :) :) :) found OTBR network: " + myExtPanId);
                        ModuleBusiness.INSTANCE.getDeviceRespBean(deviceBean.getDevId()).getMeta().put(myExtPanId, border);
                        if (!pendingNsdServices.isEmpty()) {
                            pendingNsdServices.clear();
                        }
                    }
                }
            }
        }
        return null;
    }

    private void resolveNextInQueue() {
        // poll returns null on an empty queue, which ends the chain without a call.
        NsdServiceInfo serviceInfo = (NsdServiceInfo) pendingNsdServices.poll();
        if (serviceInfo != null) {
            L.i(TAG, "resolveNextInQueue " + serviceInfo.toString());
            // Zero handles and this helper as callback, so results come back to
            // handleServiceResolve or onResolveFailed.
            NsdResolver.getInstance().resolve(serviceInfo.getServiceName(), serviceInfo.getServiceType(), 0L, 0L, this);
        }
    }

    /**
     * Resolves through the platform NsdManager instead of NsdResolver. _meshcop results feed
     * parseDnsServiceInfo, and _matterc results are parsed with the resolved host address and
     * port, then sent to the listeners. Both callbacks poll the next queued entry first.
     */
    private synchronized void resolveService(NsdServiceInfo serviceInfo) {
        NsdManagerInstance.INSTANCE.getNsdManager(ThingSmartSdk.getApplication()).resolveService(serviceInfo, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                L.i(TAG, "onResolveFailed....." + serviceInfo.getServiceName());
                resolveNextInQueue();
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                L.i(TAG, "onServiceResolved....^_^ ^_^ ^_^ ^_^ " + serviceInfo.getServiceName());
                resolveNextInQueue();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String serviceType = serviceInfo.getServiceType();
                    L.d(TAG, " onServiceResolved " + serviceType);
                    if (serviceType.contains("_meshcop")) {
                        Map<String, byte[]> attributes = serviceInfo.getAttributes();
                        parseDnsServiceInfo(attributes);
                    }
                    if (serviceType.contains("_matterc")) {
                        MatterDiscoveryInfo matterDiscoveryInfo = MatterDiscoveryParser.parseDiscovery(serviceInfo.getAttributes(),serviceInfo.getHost().getHostAddress(), serviceInfo.getPort());
                        handleSuccess(matterDiscoveryInfo);
                    }
                }
            }
        });
    }
}
