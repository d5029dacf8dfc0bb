/*
 * Turns raw device discoveries from the shared DiscoveryDeviceManager into ThingMatterDiscovery
 * entries and hands them to an IDynamicDiscoveryListener. BLE results are decoded from
 * advertisement service data, while mDNS results first need a pairing passcode from
 * MatterModelImpl.getPairInfo. Each new device is keyed in foundKeys to drop repeats and queued in
 * foundDevices; fetchProductInfo then looks up product names and icons one request at a time and
 * reports each device once its info arrives. stopDiscovery stops both scanners, detaches the
 * listener and clears both sets, so a later startDiscovery reports every device again.
 */
package com.calverex.sdk.matterlib;

import android.os.ParcelUuid;

import com.alibaba.fastjson.JSONArray;
import com.calverex.sdk.blescan.ScanLeBean;
import com.calverex.sdk.matter.activator.IDynamicDiscoveryListener;
import com.calverex.sdk.matter.activator.IMatterDiscoveryActivator;
import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.discover.DiscoveryDeviceManager;
import com.calverex.sdk.matter.discover.NsdManagerHelper;
import com.calverex.sdk.matter.discover.bean.DiscoveryBean;
import com.calverex.sdk.matter.discover.ble.ThingMatterBleScanManager;
import com.calverex.sdk.sigmesh.bean.ScanRecord;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;
import com.calverex.smart.sdk.bean.ThingMatterDiscovery;
import com.calverex.smart.sdk.bean.ThingMatterPairInfoBean;
import com.calverex.smart.sdk.bean.ThingMatterProductInfoBean;
import com.calverex.smart.sdk.bean.UuidInfo;
import com.calverex.smart.sdk.enums.DiscoveryCapability;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ThingMatterDiscoveryActivator implements IMatterDiscoveryActivator, DeviceSearchListener {
    public IDynamicDiscoveryListener discoveryListener;
    public DiscoveryDeviceManager deviceManager;
    /**
     * Devices still waiting for product info; an entry is removed only when its lookup succeeds.
     * Copy-on-write sets let callbacks add and remove while an iterator is in use.
     */
    private final Set<ThingMatterDiscovery> foundDevices;
    /**
     * Dedup keys of every device seen since the last stop; unlike foundDevices, keys stay after
     * the lookup succeeds.
     */
    private final Set<String> foundKeys;
    /**
     * True while one product-info request is outstanding; it keeps lookups sequential.
     */
    private boolean processing;
    private static final String LOG_TAG = "thing_matter -ThingMatterDiscoveryActivator";

    public ThingMatterDiscoveryActivator() {
        processing = false;
        foundDevices = new CopyOnWriteArraySet<>();
        foundKeys = new CopyOnWriteArraySet<>();
        deviceManager = DiscoveryDeviceManager.INSTANCE;
    }

    @Override
    public void onDestroy() {
        stopDiscovery();
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        L.w(LOG_TAG, String.format("found error,errorCode: %s errorMessage: %s", errorCode, errorMsg));
    }

    @Override
    public List<ThingMatterDiscovery> getDiscoveryList() {
        return null;
    }

    @Override
    public void startDiscovery(IDynamicDiscoveryListener discoveryListener) {
        this.discoveryListener = discoveryListener;
        deviceManager.registerSearchListener(this);
        deviceManager.autoSearchDevice();
    }

    @Override
    public void stopDiscovery() {
        ThingMatterBleScanManager.INSTANCE.stopScan();
        NsdManagerHelper.INSTANCE.stop();
        if (null != discoveryListener) {
            discoveryListener = null;
        }
        if (null != deviceManager) {
            deviceManager.stopDiscovery();
            deviceManager.unregisterSearchListener(this);
        }
        if (!foundDevices.isEmpty()) {
            foundDevices.clear();
        }
        if (!foundKeys.isEmpty()) {
            foundKeys.clear();
        }
    }

    /**
     * 获取matter产品信息
     */
    private void fetchProductInfo() {
        L.i(LOG_TAG, "start get matter product info");
        if (foundDevices.isEmpty()) {
            L.i(LOG_TAG, "mFoundDeviceSet is empty");
            return;
        }
        // The iterator is a snapshot of the copy-on-write set, so devices added during a request
        // are picked up on a later call, not by this iterator.
        fetchNextProductInfo(foundDevices.iterator());
    }

    private void fetchNextProductInfo(Iterator<ThingMatterDiscovery> it) {
        if (!it.hasNext()) {
            // 所有产品信息都拿到了
            L.i(LOG_TAG, "get all device info");
            return;
        }
        // If a request is already out, this call does nothing; the success callback of that
        // request calls fetchProductInfo again, which restarts from the first remaining device.
        if (processing) {
            // 如果正在处理
            L.d(LOG_TAG, "is isProcessing, return");
            return;
        }
        processing = true;
        ThingMatterDiscovery discovery = it.next();
        // 开始获取
        SetupPayload setupPayload = discovery.getPayload();
        MatterModelImpl model = new MatterModelImpl();
        model.getProductInfo(String.valueOf(setupPayload.vendorId), String.valueOf(setupPayload.productId), new IThingDataCallback<ThingMatterProductInfoBean>() {
            @Override
            public void onSuccess(ThingMatterProductInfoBean matterModel) {
                processing = false;
                discovery.setProductName(matterModel.name);
                discovery.setIconUrlStr(matterModel.icon);
                // Removing before the next call is what lets the fresh iterator move on; the
                // listener is told only after the next request has been sent.
                foundDevices.remove(discovery);
                fetchProductInfo();
                if (null != discoveryListener) {
                    discoveryListener.onFound(discovery);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                L.w(LOG_TAG, String.format("getProductInfo error, errorCode : %s errorMessage: %s",
                        errorCode, errorMessage));
                // On failure the device stays in foundDevices and is requested again only the next
                // time fetchProductInfo runs, that is when another device is queued.
                processing = false;
                if (null != discoveryListener) {
                    discoveryListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void onFound(DiscoveryBean discoveryBean) {
        MatterLogger.log("thing_matter -ThingMatterDiscoveryActivator", "onFound");
        // Non-thing devices and those without a device type are ignored before either branch runs.
        if (!discoveryBean.isThingMatter()) {
            L.i(LOG_TAG, "only support thing " + "matter");
            return; //only support thing matter
        }
        if (discoveryBean.getDeviceType() == null) {
            L.i(LOG_TAG, "device type does not exist");
            return;
        }
        if (discoveryBean.getDiscoveryType() == DiscoveryResult.DiscoveryType.BLE) {
            L.i("thing_matter_pair ", "founded device by ble ");
            ScanLeBean scanLeBean = (ScanLeBean) discoveryBean.getParseObject();
            ScanRecord scanRecord = ScanRecord.parseFromBytes(scanLeBean.scanRecord);
            if (scanRecord == null) {
                L.d(LOG_TAG, "scanRecord is empty.");
                return;
            }
            // The service data must hold at least seven bytes: bytes 0 to 2 give the
            // discriminator, 3 to 4 the vendor id and 5 to 6 the product id, each little-endian
            // except that byte 0 is the top byte of the discriminator.
            byte[] data = scanRecord.getServiceData(ParcelUuid.fromString("0000FFF6-0000-1000-8000-00805F9B34FB"));
            if (data == null || data.length < 7) {
                L.d(LOG_TAG, "service data is incomplete.");
                return;
            }
            // For data {00, 34, 0F, F1, FF, 01, 80} in hex, vendorId is 0xFFF1 = 65521, productId
            // is 0x8001 = 32769 and discriminator is 0x0F34 = 3892.
            int vendorId = ((data[3] & 0xFF) | ((data[4] & 0xFF) << 8));
            int productId = ((data[5] & 0xFF) | ((data[6] & 0xFF) << 8));
            int discriminator = ((data[1] & 0xFF) | ((data[2] & 0xFF) << 8) | ((data[0] & 0xFF) << 16));

            L.i(LOG_TAG, String.format("-----vendorId--: %d ,----productId--: %d ,---discriminator--: %d ", vendorId, productId, discriminator));

            SetupPayload payload = new SetupPayload();
            payload.productId = productId;
            payload.vendorId = vendorId;
            SetupPayload.Discriminator payloadDiscriminator = new SetupPayload.Discriminator();
            payloadDiscriminator.value = discriminator;
            payloadDiscriminator.shortDiscriminator = false;
            payload.discriminator = payloadDiscriminator;
            payload.discoveryCapabilities.add(DiscoveryCapability.BLE);
            ThingMatterDiscovery discovery = new ThingMatterDiscovery();
            discovery.setPayload(payload);
            discovery.deviceType = discoveryBean.getDeviceType();
            // The key joins the three numbers as decimal text after "#", so product 32769, vendor
            // 65521 and discriminator 3892 give "#32769655213892"; a device already seen is
            // dropped before it is queued.
            if (foundKeys.contains("#"+ productId + vendorId + discriminator)) {
                return;
            }
            foundKeys.add("#" + productId + vendorId + discriminator);
            foundDevices.add(discovery);
            fetchProductInfo();
        } else if (discoveryBean.getDiscoveryType() == DiscoveryResult.DiscoveryType.MDNS) {
            L.i("thing_matter_pair ", "founded device by mdns ");
            MatterDiscoveryInfo discoveryInfo = (MatterDiscoveryInfo) discoveryBean.getParseObject();
            // mDNS results are kept only when they carry a thingRotatingDeviceIdentifier, a uuid,
            // and nodeIdReuseFlag set to true.
            if (discoveryInfo.thingRotatingDeviceIdentifier == null) {
                L.i(LOG_TAG, "only support thing matter");
                return; //only support thing matter
            }
            UuidInfo uuidInfo = discoveryInfo.uuidInfo;
            if (uuidInfo == null || uuidInfo.uuid == null) {
                return;
            }
            if (!uuidInfo.nodeIdReuseFlag) { //if flag == true，is thing gateway，else thing device
                L.i(LOG_TAG, "only support thing gateway matter");
                return; //only support thing gateway matter
            }
            MatterModelImpl model = new MatterModelImpl();
            Map<String, Object> stringMap = new HashMap<>();
            stringMap.put("uuid", uuidInfo.uuid);
            stringMap.put("counter", uuidInfo.counter);
            stringMap.put("encryptedStr", uuidInfo.encryptedData);
            // The uuid, counter and encrypted data go to getPairInfo as a one-element JSON array.
            JSONArray dataArray = new JSONArray();
            dataArray.add(stringMap);
            int vendorId = discoveryInfo.vendorId;
            int productId = discoveryInfo.productId;
            int discriminator = discoveryInfo.discriminator;
            // Here the key also appends the IP address, so the same device seen at two addresses
            // counts as two entries; the key is stored before getPairInfo returns, so a failed
            // lookup is not retried for this key until stopDiscovery clears it.
            if (foundKeys.contains("#" + productId + vendorId + discriminator+discoveryInfo.ipAddress)) {
                return;
            }
            foundKeys.add("#" + productId + vendorId + discriminator+discoveryInfo.ipAddress);
            SetupPayload payload = new SetupPayload();
            payload.productId = productId;
            payload.vendorId = vendorId;
            SetupPayload.Discriminator payloadDiscriminator = new SetupPayload.Discriminator();
            payloadDiscriminator.value = discriminator;
            payloadDiscriminator.shortDiscriminator = false;
            payload.discriminator = payloadDiscriminator;
            payload.discoveryCapabilities.add(DiscoveryCapability.ON_NETWORK);
            model.getPairInfo(dataArray.toJSONString(), new IThingDataCallback<ThingMatterPairInfoBean>() {

                @Override
                public void onSuccess(ThingMatterPairInfoBean pairInfoBean) {
                    int status = pairInfoBean.status;
                    // Any non-zero status is reported as error 3014 and the device is not queued;
                    // with status 0, passcode must parse as a decimal long, which becomes the
                    // setup pin code.
                    if (status != 0) {
                        L.w(LOG_TAG, String.format("passcode is empty," + "status: %d .", status));
                        if (null != discoveryListener) {
                            discoveryListener.onError("3014",
                                    "passcode does not exist");
                        }
                        return;
                    }
                    payload.setupPinCode = Long.parseLong(pairInfoBean.passcode);
                    ThingMatterDiscovery discovery = new ThingMatterDiscovery();
                    discovery.setPayload(payload);
                    discovery.deviceType = discoveryBean.getDeviceType();
                    foundDevices.add(discovery);
                    fetchProductInfo();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    L.w(LOG_TAG, String.format("getPairInfo error,errorCode: %s errorMessage: %s", errorCode, errorMessage));
                }
            });
        }
    }
}
