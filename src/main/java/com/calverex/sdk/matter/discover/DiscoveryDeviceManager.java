/*
 * Runs one Matter device search at a time over BLE scanning and DNS-SD browsing together, filtered
 * by a setup payload's discriminator or not at all. Each device found becomes a DiscoveryBean
 * holding its channel, device type and parsed object, and goes to every registered
 * DeviceSearchListener. A counter marks the current search: starting or stopping bumps it, and
 * DNS-SD callbacks of older searches are dropped. Listeners are registered separately and stay
 * across searches.
 */
package com.calverex.sdk.matter.discover;

import com.calverex.sdk.blescan.ScanLeBean;
import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.api.IMatterNsdDiscoverListener;
import com.calverex.sdk.matter.discover.ble.ThingMatterBleScanManager;
import com.calverex.sdk.matter.discover.ble.bean.ThingMatterLeBean;
import com.calverex.sdk.matter.discover.bean.DiscoveryBean;
import com.calverex.sdk.matterlib.DeviceSearchListener;
import com.calverex.sdk.matterlib.MatterDiscoveryParser;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;
import com.calverex.smart.sdk.enums.DiscoveryCapability;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Searches Matter devices over BLE and DNS-SD at once, for one setup payload (its discriminator) or
 * all of them, and hands each one found to the registered search listeners.
 */
public enum DiscoveryDeviceManager {
    INSTANCE;

    private static final String TAG = "thing_matter DiscoveryDeviceManager";
    /** How long an automatic search keeps browsing DNS-SD. */
    private static final long AUTO_SEARCH_TIMEOUT_MS = 5 * 60 * 1000;

    /**
     * Copy-on-write, so listeners can register or leave while a callback iterates; registering the
     * same listener twice keeps one entry.
     */
    private final Set<DeviceSearchListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * The current search; a stopped or replaced one reports nothing more (its DNS-SD retries run on
     * until their timeout).
     */
    private final AtomicInteger search = new AtomicInteger();

    public void registerSearchListener(DeviceSearchListener listener) {
        // A null listener is ignored, so the loops below never meet one.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void unregisterSearchListener(DeviceSearchListener listener) {
        listeners.remove(listener);
    }

    /**
     * Devices whose discriminator matches the payload's; DNS-SD records only when the payload
     * allows on-network discovery or names no capabilities.
     */
    public void searchDevice(long timeout, SetupPayload payload) {
        // The payload must be non-null; a null discriminator matches every device, just as an
        // automatic search does.
        SetupPayload.Discriminator discriminator = payload.discriminator;
        // Example: a capability set without ON_NETWORK gives false, so DNS-SD runs with onNetwork
        // false; a set with ON_NETWORK, or none at all, gives true.
        boolean onNetwork = payload.discoveryCapabilities == null || payload.discoveryCapabilities.isEmpty()
                || payload.discoveryCapabilities.contains(DiscoveryCapability.ON_NETWORK);
        search(timeout, onNetwork, discriminator);
    }

    public void autoSearchDevice() {
        // No discriminator, so every advertised device is reported, for five minutes of DNS-SD
        // browsing.
        search(AUTO_SEARCH_TIMEOUT_MS, true, null);
    }

    public void stopDiscovery() {
        // Bumping the counter first makes DNS-SD callbacks of the old search drop out, even ones
        // already on their way.
        search.incrementAndGet();
        ThingMatterBleScanManager.INSTANCE.stopScan();
        NsdManagerHelper.INSTANCE.stop();
    }

    private void search(long timeout, boolean onNetwork, SetupPayload.Discriminator discriminator) {
        // Each search takes a new number, and the DNS-SD callbacks compare against it to learn
        // whether they are still current.
        final int current = search.incrementAndGet();
        try {
            // BLE results aren't checked against the counter; they stop only because stopScan
            // clears the scan manager's listener, or because a new search replaces it.
            ThingMatterBleScanManager.INSTANCE.startScan(new ThingMatterBleScanManager.ScanListener() {
                @Override
                public void onScanResult(ScanLeBean scanLeBean) {
                    // The cast holds because ThingMatterBleScanManager always sets a
                    // ThingMatterLeBean as the parse object.
                    ThingMatterLeBean leBean = (ThingMatterLeBean) scanLeBean.parseObject;
                    if (matches(discriminator, leBean.discriminator)) {
                        found(DiscoveryResult.DiscoveryType.BLE, leBean.thingMatter, leBean.getDeviceType(), scanLeBean);
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    // Only logged; listeners hear DNS-SD errors alone.
                    L.w(TAG, "BLE search failed: " + errorCode);
                }
            });
        } catch (RuntimeException e) {
            // Without a BLE scanner, for example with Bluetooth off, the search goes on over
            // DNS-SD alone.
            L.w(TAG, "BLE search unavailable: " + e);
        }
        DiscoverServiceImp.getInstance().startDiscoveryServicesByNsd(onNetwork, timeout, new IMatterNsdDiscoverListener() {
            @Override
            public void matterDnsDiscover(MatterDiscoveryInfo info) {
                // Drops records from a replaced or stopped search first, then those whose
                // discriminator doesn't match.
                if (current == search.get() && matches(discriminator, info.discriminator)) {
                    // A DNS-SD device counts as Thing-made when its record carries a Thing
                    // rotating device identifier.
                    found(DiscoveryResult.DiscoveryType.MDNS, info.thingRotatingDeviceIdentifier != null,
                            MatterDeviceTypeEnum.ON_NETWORK, info);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (current != search.get()) {
                    return;
                }
                for (DeviceSearchListener listener : listeners) {
                    listener.onError(errorCode, errorMsg);
                }
            }
        });
    }

    private static boolean matches(SetupPayload.Discriminator discriminator, int advertised) {
        // A null discriminator matches everything; otherwise the parser decides, with
        // shortDiscriminator choosing the short comparison.
        return discriminator == null
                || MatterDiscoveryParser.isDiscriminatorMatch(advertised, discriminator.value, discriminator.shortDiscriminator);
    }

    private void found(DiscoveryResult.DiscoveryType type, boolean thingMatter, MatterDeviceTypeEnum deviceType, Object parseObject) {
        // One bean per found device, and all listeners get that same instance, so a change one
        // listener makes is seen by the rest.
        DiscoveryBean bean = new DiscoveryBean();
        bean.setDiscoveryType(type);
        bean.setThingMatter(thingMatter);
        bean.setDeviceType(deviceType);
        bean.setParseObject(parseObject);
        for (DeviceSearchListener listener : listeners) {
            listener.onFound2(bean);
        }
    }
}
