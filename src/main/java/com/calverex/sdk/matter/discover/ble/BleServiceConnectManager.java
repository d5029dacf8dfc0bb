/*
 * Connects to a scanned BLE device, registers the link with the CHIP controller's BleManager, and
 * reports a BleDiscoveryResult with the connection id to one registered IDiscoveryServiceListener.
 * connectDeviceAction goes through the SDK BLE service, while dealWithScanResult and
 * dealWithAutoScanResult go through BluetoothHelper. The auto path also reads a uuid from a
 * characteristic and fetches a passcode before reporting. Each path that reports to the listener
 * calls it once and then nulls it, so one registration serves one attempt and must come before the
 * connect call.
 */
package com.calverex.sdk.matter.discover.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import chip.platform.BleManager;

import com.alibaba.fastjson.JSONArray;
import com.calverex.sdk.blelib.utils.BluetoothLog;
import com.calverex.sdk.blescan.ScanLeBean;
import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.api.MatterConnectCallback;
import com.calverex.sdk.matter.discover.BluetoothHelper;
import com.calverex.sdk.matter.discover.ble.bean.ThingMatterLeBean;
import com.calverex.sdk.matter.util.uuid.ThingMatterUUIDParser;
import com.calverex.sdk.matterlib.BleMtuConfig;
import com.calverex.sdk.matterlib.ThingBleServiceManager;
import com.calverex.sdk.matterlib.MatterLogger;
import com.calverex.sdk.matterlib.MatterModelImpl;
import com.calverex.sdk.matterlib.ChipControllerManager;
import com.calverex.sdk.matterlib.ThingBleManager;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.ble.connect.ConnectBuilder;
import com.calverex.smart.android.ble.connect.api.ConnectResponse;
import com.calverex.smart.android.ble.connect.api.INotifyDelegate;
import com.calverex.smart.android.ble.connect.api.OnBleConnectStatusChangeListener;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IDiscoveryServiceListener;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.ThingMatterPairInfoBean;
import com.calverex.smart.sdk.bean.UuidInfo;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("all")
public enum BleServiceConnectManager {
    INSTANCE;

    private static final String TAG = "thing_matter ThingMatterConnect";

    /**
     * Only one listener is held at a time; registering again replaces the earlier one, even during
     * a connection attempt.
     */
    private IDiscoveryServiceListener discoveryServiceListener;

    /**
     * Shared by all connect paths, so the latest connection overwrites it.
     */
    private int mConnectionId = 0;

    /**
     * Hands the GATT object to the CHIP controller's BleManager, which returns the id for that
     * link; the id is also kept in mConnectionId.
     */
    private int getBleConnectionId(BluetoothGatt bluetoothGatt) {
        BleManager bleManager = ChipControllerManager.getInstance().getChipController(ThingSmartSdk.getApplication()).getBLEManager();
        mConnectionId = bleManager.addConnection(bluetoothGatt);
        return mConnectionId;
    }

    public void connectDeviceAction(ScanLeBean scanLeBean) {

        String mMac = scanLeBean.device.getAddress();
        L.i(TAG, "connectDeviceAction " + mMac);
        // A non-zero connect status for this address makes it disconnect before the new connect is
        // issued.
        if (ThingBleServiceManager.getBleService().getConnectStatus(mMac) != 0) {
            L.w(TAG, "--disconnectBleDevice--");
            ThingBleServiceManager.getBleService().disconnectBleDevice(mMac);
        }
        // Requests an MTU of 247 and allows 30 seconds (30 * 1000 ms) for the connect; incoming
        // frames and status changes are only logged.
        ConnectBuilder connectBuilder = new ConnectBuilder.Builder()
                .setMtu(247)
                .setAddress(mMac)
                .setTimeout(30 * 1000)
                .setNotifyDelegate(new INotifyDelegate() {
                    @Override
                    public void onFrameReceived(UUID service, UUID character, byte[] value) {
                        L.i(TAG, "------frameRe");
                    }
                })
                .setStatusChangedListener(new OnBleConnectStatusChangeListener() {
                    @Override
                    public void onStatusChanged(String s, String s1) {
                        L.w(TAG, "onConnectError msg: " + s1);
                    }
                })
                .build();
        BluetoothLog.setLogLevel(4);
        ThingBleServiceManager.getBleService().connectBleDevice(connectBuilder, new ConnectResponse() {
            @Override
            public void onConnectError(int i, String s) {
                // A connect error is reported as 3003, with the same message the cancellation
                // paths use.
                L.w(TAG, "onConnectError msg: " + s);
                if (BleServiceConnectManager.this.discoveryServiceListener != null) {
                    BleServiceConnectManager.this.discoveryServiceListener.onError("3003", "BluetoothGatt invoke on cancellation");
                    BleServiceConnectManager.this.discoveryServiceListener = null;
                }
            }

            @Override
            public void onConnectSuccess(String s, int mtu, int i1) {
                // Stores the negotiated MTU in the static BleMtuConfig field.
                BleMtuConfig.mtu = mtu;
                L.i(TAG, "onConnectSuccess mtu: " + mtu);
                BleManager bleManager = ChipControllerManager.getInstance().getChipController(ThingSmartSdk.getApplication()).getBLEManager();
                // A ThingBleManager is asked for the id by the callback's first string, and any
                // other BleManager gets a new connection with a null GATT.
                if (bleManager instanceof ThingBleManager) {
                    L.i(TAG, "onConnectSuccess thing connection: " + bleManager.getClass().getName());
                    mConnectionId = ((ThingBleManager) bleManager).getConnectionId(s);
                    L.i(TAG, "onConnectSuccess thing connection: " + mConnectionId);
                } else {
                    mConnectionId = bleManager.addConnection(null);
                }
                L.i(TAG, "onConnectSuccess connection: " + mConnectionId);

                DiscoveryResult.BleDiscoveryResult bleDiscoveryResult = new DiscoveryResult.BleDiscoveryResult(mConnectionId);
                ThingMatterLeBean matterLeBean = (ThingMatterLeBean) scanLeBean.parseObject;
                L.i(TAG, "matterLeBean " + matterLeBean);
                // On this path the result always carries an empty UuidInfo, and the parsed
                // ThingMatterLeBean is only logged.
                UuidInfo uuidInfo = new UuidInfo();
                bleDiscoveryResult.uuidInfo = uuidInfo;
                if (BleServiceConnectManager.this.discoveryServiceListener != null) {
                    BleServiceConnectManager.this.discoveryServiceListener.onServiceConnected(bleDiscoveryResult);
                    BleServiceConnectManager.this.discoveryServiceListener = null;
                }
            }
        });
    }

    public void dealWithAutoScanResult(ScanLeBean scanLeBean, SetupPayload setupPayload) {
        // Guards resume so that a second success callback for the same attempt does nothing.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        BluetoothDevice device = scanLeBean.device;
        BluetoothHelper.INSTANCE.autoConnect(ThingSmartSdk.getApplication(), device, new MatterConnectCallback() {
            @Override
            public void invokeOnCancellation(BluetoothGatt bluetoothGatt) {
                if (BleServiceConnectManager.this.discoveryServiceListener != null) {
                    BleServiceConnectManager.this.discoveryServiceListener.onError("3003", "BluetoothGatt invoke on cancellation");
                    BleServiceConnectManager.this.discoveryServiceListener = null;
                }
            }

            @Override
            public void resume(BluetoothGatt bluetoothGatt) {
                L.i(TAG, "[dealWithAutoScanResult ] Bluetooth device connect success");
                if (atomicBoolean.get()) return;

                atomicBoolean.set(true);
                int bleConnectionId = getBleConnectionId(bluetoothGatt);
                // An id other than 1 is only logged, and the flow continues with it.
                if (bleConnectionId != 1) {
                    L.w(TAG, "**bleConnectionId** " + bleConnectionId);
                }
                MatterLogger.info(TAG, "【AutoDiscover active】 BLE connect success");
                DiscoveryResult.BleDiscoveryResult bleDiscoveryResult = new DiscoveryResult.BleDiscoveryResult(bleConnectionId);
                UuidInfo uuidInfo = new UuidInfo();
                // Reads the cached value of a fixed characteristic inside a fixed service. A
                // missing service or characteristic, or a null or empty value, leaves uuidInfo
                // empty.
                BluetoothGattService service = bluetoothGatt.getService(UUID.fromString("0000FD50-0000-1000-8000-00805F9B34FB"));
                if (null != service) {
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString("00000103-0000-1001-8001-00805f9b07d0"));
                    if (null != characteristic) {
                        byte[] value = characteristic.getValue();
                        if (null != value) {
                            L.i(TAG, "【autoConnect】start read characteristic 3");
                            if (value.length > 0) {
                                // Decoded with the platform default charset; a parse error is
                                // logged, and the empty UuidInfo stays.
                                String c3Value = new String(value);
                                L.i(TAG, "【autoConnect】c3 value is: " + c3Value);
                                try {
                                    uuidInfo = ThingMatterUUIDParser.INSTANCE.parseUuidInfo(c3Value);
                                } catch (Throwable e) {
                                    L.e(TAG, "parse thing uuid error：", e);
                                }
                            }
                        }
                    }
                }
                // Without a uuid the link is disconnected and the listener gets code 3003, then
                // is cleared.
                if (!TextUtils.isEmpty(uuidInfo.uuid)) {
                    bleDiscoveryResult.uuidInfo = uuidInfo;
                    //pair info
                    MatterModelImpl thingMatterManager = new MatterModelImpl();
                    // The pair-info request body is a JSON array holding one object with the uuid.
                    // counter and encryptedStr are added only when the scanned bean is present and
                    // its type is not THREAD. Example: a THREAD device sends an array whose one
                    // object has only the uuid key.
                    Map<String, Object> map = new HashMap<>();
                    map.put("uuid", uuidInfo.uuid);
                    ThingMatterLeBean matterLeBean = (ThingMatterLeBean) scanLeBean.parseObject;
                    if (null != matterLeBean && !MatterDeviceTypeEnum.THREAD.equals(matterLeBean.getDeviceType())) {
                        L.d(TAG, "The sub thread device not use encryptedStr");
                        map.put("counter", uuidInfo.counter);
                        map.put("encryptedStr", uuidInfo.encryptedData);
                    }
                    JSONArray array = new JSONArray();
                    array.add(map);
                    String jsonStr = array.toJSONString();
                    thingMatterManager.getPairInfo(jsonStr, new IThingDataCallback<ThingMatterPairInfoBean>() {
                        @Override
                        public void onSuccess(ThingMatterPairInfoBean result) {
                            // An empty passcode ends the attempt with 3014, and the setup payload
                            // is left unchanged.
                            if (TextUtils.isEmpty(result.passcode)) {
                                if (BleServiceConnectManager.this.discoveryServiceListener != null) {
                                    L.w(TAG, String.format("passcode is empty,status: %d .", result.status));
                                    BleServiceConnectManager.this.discoveryServiceListener.onError("3014", "passcode does not exist");
                                    BleServiceConnectManager.this.discoveryServiceListener = null;
                                }
                                return;
                            }

                            // The passcode must be a decimal string that fits in a long. It
                            // becomes the payload's setup PIN before the listener is told, so the
                            // caller sees the PIN already set.
                            long passCode = Long.parseLong(result.passcode);
                            setupPayload.setupPinCode = passCode;
                            if (BleServiceConnectManager.this.discoveryServiceListener != null) {
                                BleServiceConnectManager.this.discoveryServiceListener.onServiceConnected(bleDiscoveryResult);
                                BleServiceConnectManager.this.discoveryServiceListener = null;
                            }
                        }

                        @Override
                        public void onError(String code, String error) {
                            if (BleServiceConnectManager.this.discoveryServiceListener != null) {
                                BleServiceConnectManager.this.discoveryServiceListener.onError(code, error);
                                BleServiceConnectManager.this.discoveryServiceListener = null;
                            }
                        }
                    });
                } else {
                    L.w(TAG, String.format("Unable to obtain Thing private service information"));
                    bluetoothGatt.disconnect();
                    if (BleServiceConnectManager.this.discoveryServiceListener != null) {
                        BleServiceConnectManager.this.discoveryServiceListener.onError("3003", "Unable to obtain Thing private service information");
                        BleServiceConnectManager.this.discoveryServiceListener = null;
                    }
                }
            }
        });

    }

    public void dealWithScanResult(BluetoothDevice device) {
        // Same single-use guard as the auto path, but this path reports as soon as the link is
        // registered, with an empty UuidInfo and no pair-info request.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        BluetoothHelper.INSTANCE.connect(ThingSmartSdk.getApplication(), device, new MatterConnectCallback() {
            @Override
            public void invokeOnCancellation(BluetoothGatt bluetoothGatt) {
                if (BleServiceConnectManager.this.discoveryServiceListener != null) {
                    BleServiceConnectManager.this.discoveryServiceListener.onError("3003", "BluetoothGatt invoke on cancellation");
                    BleServiceConnectManager.this.discoveryServiceListener = null;
                }
            }

            @Override
            public void resume(BluetoothGatt bluetoothGatt) {
                L.i(TAG, "[dealWithScanResult ] Bluetooth device connect success");
                if (atomicBoolean.get()) return;

                atomicBoolean.set(true);
                int bleConnectionId = getBleConnectionId(bluetoothGatt);
                if (bleConnectionId != 1) {
                    L.w(TAG, "**bleConnectionId** " + bleConnectionId);
                }
                MatterLogger.info(TAG, "BLE connect success");
                DiscoveryResult.BleDiscoveryResult bleDiscoveryResult =
                        new DiscoveryResult.BleDiscoveryResult(bleConnectionId);
                UuidInfo uuidInfo = new UuidInfo();
                bleDiscoveryResult.uuidInfo = uuidInfo;
                if (BleServiceConnectManager.this.discoveryServiceListener != null) {
                    BleServiceConnectManager.this.discoveryServiceListener.onServiceConnected(bleDiscoveryResult);
                    BleServiceConnectManager.this.discoveryServiceListener = null;
                }
            }
        });
    }

    /**
     * Returns the last id set by any connect path, or 0 before the first one.
     */
    public int getConnection() {
        return mConnectionId;
    }

    /**
     * Must be called before a connect method; with a null listener, every outcome goes unreported.
     */
    public void registerConnectServiceListener(IDiscoveryServiceListener discoveryServiceListener) {
        this.discoveryServiceListener = discoveryServiceListener;
    }
}
