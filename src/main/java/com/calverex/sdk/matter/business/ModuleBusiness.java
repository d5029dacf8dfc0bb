/*
 * Gives the Matter code one shared entry to the device plugin's list cache and to the device list
 * manager. Each lookup fetches the cache anew through PluginManager and turns a missing service,
 * id or list into null, false or an empty list instead of throwing. On top of the cached beans it
 * answers device questions: gateway info, local online state, and whether a Matter device is
 * third-party or Thing-made on Wi-Fi. It also formats a BSSID byte array as a colon-separated hex
 * address.
 */
package com.calverex.sdk.matter.business;

import android.text.TextUtils;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.device.IThingDevListCacheManager;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.api.IThingDeviceListManager;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The Matter parts' access to the device SDK: the cached devices (cloud and local state), their
 * gateways and the device list manager.
 */
public enum ModuleBusiness {
    INSTANCE;

    /** The cloud's access type of third-party (not Thing-made) Matter devices. */
    private static final int ACCESS_TYPE_THIRD_PARTY = 1;

    public IThingDeviceListManager getThingDeviceInstance() {
        // Fetched on every call rather than held, so it always reflects what PluginManager
        // provides at that moment.
        return PluginManager.service(IThingDeviceListManager.class);
    }

    public DeviceRespBean getDeviceRespBean(String devId) {
        IThingDevListCacheManager cache = cache();
        // Null both for an empty or null devId and when no cache is available, so callers can't
        // tell these cases apart from an unknown device.
        return cache == null || TextUtils.isEmpty(devId) ? null : cache.getDevRespBean(devId);
    }

    public DeviceBean getDeviceBean(String devId) {
        IThingDevListCacheManager cache = cache();
        return cache == null || TextUtils.isEmpty(devId) ? null : cache.getDev(devId);
    }

    public List<DeviceBean> getDeviceBeanList() {
        IThingDevListCacheManager cache = cache();
        List<DeviceBean> list = cache == null ? null : cache.getDevList();
        // Never returns null: a missing cache or list gives an empty immutable list, while a
        // present list is returned exactly as the cache gave it, without a copy.
        return list == null ? Collections.<DeviceBean>emptyList() : list;
    }

    public List<DeviceRespBean> getDeviceRespBeanList() {
        IThingDevListCacheManager cache = cache();
        List<DeviceRespBean> list = cache == null ? null : cache.getDevRespList();
        return list == null ? Collections.<DeviceRespBean>emptyList() : list;
    }

    /**
     * The gateway information of a device found on the LAN, null when it has none.
     */
    public HgwBean getCacheHgwBeanByDevId(String devId) {
        DeviceBean deviceBean = getDeviceBean(devId);
        return deviceBean == null ? null : deviceBean.getHgwBean();
    }

    public boolean isLocalOnline(String devId) {
        DeviceBean deviceBean = getDeviceBean(devId);
        // getIsLocalOnline yields a Boolean; comparing it with Boolean.TRUE treats null as offline
        // instead of unboxing it.
        return deviceBean != null && Boolean.TRUE.equals(deviceBean.getIsLocalOnline());
    }

    /**
     * A Matter device whose data points the engine converts: a third-party one, or a Thing-made
     * one on Wi-Fi.
     */
    public boolean isTripartiteOrTyWifiMatter(String devId) {
        DeviceRespBean deviceRespBean = getDeviceRespBean(devId);
        // Example: a Matter device with access type 1 passes at once; any other access type passes
        // only when isThingWifiMatter finds no parent device.
        return deviceRespBean != null && deviceRespBean.isMatter()
                && (deviceRespBean.getAccessType() == ACCESS_TYPE_THIRD_PARTY || isThingWifiMatter(deviceRespBean));
    }

    /**
     * A Thing-made Matter device that joins the network itself (no gateway parent, unlike Thread
     * sub-devices).
     */
    public boolean isThingWifiMatter(DeviceRespBean deviceRespBean) {
        // Third-party devices are ruled out here, so this test and the access-type test in
        // isTripartiteOrTyWifiMatter never both hold for one device.
        if (deviceRespBean == null || !deviceRespBean.isMatter() || deviceRespBean.getAccessType() == ACCESS_TYPE_THIRD_PARTY) {
            return false;
        }
        DeviceRespBean.DeviceTopoMoudle topo = deviceRespBean.getDeviceTopo();
        // A missing topology counts as having no parent, so such a device is treated as joining on
        // its own.
        return topo == null || TextUtils.isEmpty(topo.getParentDevId());
    }

    /**
     * A BSSID as a MAC address ("aa:bb:cc:dd:ee:ff").
     */
    public String getNacString(byte[] bssid) {
        if (bssid == null) {
            // Null gives an empty string; an empty array also gives an empty string, since the
            // loop never runs.
            return "";
        }
        StringBuilder mac = new StringBuilder();
        for (byte b : bssid) {
            if (mac.length() > 0) {
                // A colon goes before every byte except the first.
                mac.append(':');
            }
            // The & 0xFF turns the signed byte into 0..255, so bytes {0x0A, -1} print as "0a:ff";
            // Locale.ROOT keeps the hex digits ASCII.
            mac.append(String.format(Locale.ROOT, "%02x", b & 0xFF));
        }
        return mac.toString();
    }

    /**
     * Null when the device plugin or its cache manager is absent; every lookup above guards
     * against that.
     */
    private IThingDevListCacheManager cache() {
        IThingDevicePlugin plugin = PluginManager.service(IThingDevicePlugin.class);
        return plugin == null ? null : plugin.getDevListCacheManager();
    }
}
