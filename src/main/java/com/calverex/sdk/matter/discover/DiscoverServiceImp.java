/*
 * Runs Matter device discovery: it browses DNS-SD for "_matterc._udp." services and restarts the
 * browse on a fixed interval until a deadline passes, and it also offers a BLE path that connects
 * a device and registers its GATT with the chip device controller. startDiscoveryServicesByNsd
 * stores the deadline in a RetryBean, posts a delayed message to a main-looper handler and starts
 * browsing. Each handler message then either reports a timeout or restarts browsing and posts
 * itself again. Found records are filtered by onNetwork, given parsed UUID info and passed to the
 * caller's listener. cancelDiscover ends the retry loop and stops NSD, the Bluetooth helper and
 * BLE scanning.
 */
package com.calverex.sdk.matter.discover;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calverex.sdk.matter.api.IDiscoverBonjourService;
import com.calverex.sdk.matter.api.IHostAddressListener;
import com.calverex.sdk.matter.api.IMatterNsdDiscoverListener;
import com.calverex.sdk.matter.api.MatterConnectCallback;
import com.calverex.sdk.matter.discover.ble.ThingMatterBleScanManager;
import com.calverex.sdk.matter.util.uuid.ThingMatterUUIDParser;
import com.calverex.sdk.matterlib.MatterConstants;
import com.calverex.sdk.matterlib.ChipControllerManager;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IDiscoveryServiceListener;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;
import com.calverex.smart.sdk.bean.UuidInfo;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public class DiscoverServiceImp implements IDiscoverBonjourService {

    private static final String TAG = "thing_matter DiscoverServiceImp";

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private static volatile DiscoverServiceImp instance;

    /**
     * This interval is also the delay before the first deadline check, so a timeout shorter than
     * 6000 ms is only reported after about 6 s.
     */
    public static final int RETRY_INTERVAL_MS = 6000;

    private static final int MSG_RETRY_DISCOVERY = 111;

    /**
     * Bound to the main looper, so retries and timeout errors run on the main thread whatever
     * thread started discovery. Each message carries a RetryBean and reposts itself, forming a
     * loop that ends on timeout or when the messages are removed.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_RETRY_DISCOVERY == msg.what) {
                RetryBean bean = (RetryBean) msg.obj;

                long currentElapsedRealtime = SystemClock.elapsedRealtime();
                L.d(TAG, "Current elapsedRealtime: " + currentElapsedRealtime);

                // Example: timeout 10000 started at t=0 gives endTimestamp 10000; the check at
                // 6000 restarts browsing, and the check at 12000 is past the deadline and reports
                // 3004.
                if (currentElapsedRealtime > bean.endTimestamp) {
                    // 超时
                    removeMessages(MSG_RETRY_DISCOVERY);
                    L.i(TAG, "Scan time out.");
                    bean.listener.onError("3004", "Scan time out.");
                } else {
                    // 重试
                    L.i(TAG, "Retry dns sd discovery, " + bean);
                    // Browsing is stopped before it is restarted, and discoverDnsSdRecord
                    // registers a listener and starts again.
                    NsdManagerHelper.INSTANCE.stop();
                    discoverDnsSdRecord(bean.onNetwork, bean.listener);
                    Message retryMsg = Message.obtain();
                    retryMsg.what = MSG_RETRY_DISCOVERY;
                    retryMsg.obj = bean;
                    // The same bean is reposted, so the deadline stays fixed across retries.
                    sendMessageDelayed(retryMsg, RETRY_INTERVAL_MS);
                }
            }
        }
    };

    public static DiscoverServiceImp getInstance() {
        if (instance == null) {
            synchronized (DiscoverServiceImp.class) {
                if (instance == null) {
                    instance = new DiscoverServiceImp();
                }
            }
        }
        return instance;
    }

    private DiscoverServiceImp() {
    }

    @Override
    public void cancelDiscover() {
        // Pending retries are removed first so the handler cannot restart browsing after it has
        // been stopped.
        retryHandler.removeMessages(MSG_RETRY_DISCOVERY);
        NsdManagerHelper.INSTANCE.stop();
        BluetoothHelper.INSTANCE.onDestroy();
        ThingMatterBleScanManager.INSTANCE.stopScan();
    }

    @Override
    public void startDiscoveryServicesByNsd(boolean onNetwork, long timeout, IMatterNsdDiscoverListener listener) {
        L.i(TAG, "start discovery services by nsd, timeout: " + timeout);

        // 重试机制
        long endTimeStamp = SystemClock.elapsedRealtime() + timeout;
        // elapsedRealtime is monotonic, so changes to the wall clock do not move the deadline;
        // timeout is in milliseconds.
        L.d(TAG, "all elapsedRealtime: " + endTimeStamp);
        // Drops a pending retry from an earlier call, so only the newest deadline and listener
        // drive the loop.
        retryHandler.removeMessages(MSG_RETRY_DISCOVERY);
        Message msg = Message.obtain();
        msg.what = MSG_RETRY_DISCOVERY;
        msg.obj = new RetryBean(endTimeStamp, onNetwork, listener);
        retryHandler.sendMessageDelayed(msg, RETRY_INTERVAL_MS);

        discoverDnsSdRecord(onNetwork, listener);
    }

    @Override
    public void connectDeviceByBle(int discriminator, boolean shortDiscriminator, long timeout, IDiscoveryServiceListener listener) {

    }

    private void discoverDnsSdRecord(boolean onNetwork, IMatterNsdDiscoverListener listener) {
        L.i(TAG, "discover dns sd record");
        // 设置dnssd 回调用于设备发现
        NsdManagerHelper.INSTANCE.addListener(new IHostAddressListener() {
            @Override
            public void hostAddress(MatterDiscoveryInfo matterDiscoveryInfo) {
                L.d(TAG, "discover mdns record: " + matterDiscoveryInfo);
                // With onNetwork false, only records whose isEnhanceCommissioningMethod is true
                // get through; with onNetwork true every record is passed on.
                if (!onNetwork && !matterDiscoveryInfo.isEnhanceCommissioningMethod()) {
                    L.d(TAG, matterDiscoveryInfo.discriminator + " not match ");
                    return;
                }

                // uuid 解析, 失败不影响流程
                parseTuyaUuid(matterDiscoveryInfo);

                listener.matterDnsDiscover(matterDiscoveryInfo);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                L.w(TAG, errorMsg);
            }
        });

        try {
            // The global pair state is set before start and stays set even if start throws.
            MatterConstants.PAIR_STATE = MatterConstants.DISCOVERY_DNSSD;
            L.i(TAG, "[PAIR_MATTER_ ] current status is: " + MatterConstants.DISCOVERY_DNSSD);
            NsdManagerHelper.INSTANCE.start("_matterc._udp.");
        } catch (Throwable e) {
            e.printStackTrace();
            NsdManagerHelper.INSTANCE.stop();
            L.e(TAG, e.toString());
        }
    }

    private void parseTuyaUuid(MatterDiscoveryInfo matterDiscoveryInfo) {
        // thingRotatingDeviceIdentifier is preferred and rotatingDeviceIdentifier is the fallback;
        // if both are empty, uuidInfo is left unchanged.
        String rotatingDeviceIdentifier = matterDiscoveryInfo.thingRotatingDeviceIdentifier;
        if (TextUtils.isEmpty(rotatingDeviceIdentifier)) {
            rotatingDeviceIdentifier = matterDiscoveryInfo.rotatingDeviceIdentifier;
        }
        if (!TextUtils.isEmpty(rotatingDeviceIdentifier)) {
            try {
                UuidInfo uuidInfo = ThingMatterUUIDParser.INSTANCE.parseUuidInfo(rotatingDeviceIdentifier);
                if (uuidInfo != null) {
                    matterDiscoveryInfo.uuidInfo = uuidInfo;
                } else {
                    L.w(TAG, "tuya uuid info is empty.");
                    matterDiscoveryInfo.uuidInfo = new UuidInfo();
                }
            } catch (Throwable t) {
                L.w(TAG, "parse tuya uuid error：" + t);
            }
        }
    }

    /**
     * Holds the id from the most recent addBleConnection; it stays 0 until a connection is added.
     */
    private int bleConnectionId = 0;

    public void connectAndDiscoverBle(BluetoothDevice device, IDiscoveryServiceListener listener) {
        // Allows only the first successful resume to register the connection and notify the
        // listener; later calls return early.
        AtomicBoolean connected = new AtomicBoolean(false);
        BluetoothHelper.INSTANCE.connect(ThingSmartSdk.getApplication(), device, new MatterConnectCallback() {
            @Override
            public void resume(BluetoothGatt bluetoothGatt) {
                L.i(TAG, "[dealWithScanResult ] Bluetooth device connect success" );
                if (connected.get()) {
                    return;
                }
                connected.set(true);
                int id = addBleConnection(bluetoothGatt);
                // An id other than 1 is only logged, and the connection still proceeds.
                if (id != 1) {
                    L.w(TAG, "**bleConnectionId** " + id);
                }
                DiscoveryResult.BleDiscoveryResult bleDiscoveryResult = new DiscoveryResult.BleDiscoveryResult(id);
                // This path does no UUID parsing and always reports an empty UuidInfo.
                bleDiscoveryResult.uuidInfo = new UuidInfo();
                listener.onServiceConnected(bleDiscoveryResult);
            }

            @Override
            public void invokeOnCancellation(BluetoothGatt bluetoothGatt) {
                // Cancellation is reported as error 3003.
                listener.onError("3003", "BluetoothGatt invoke on cancellation");
            }
        });
    }

    private int addBleConnection(BluetoothGatt gatt) {
        // The controller's BLE manager registers the GATT and returns its connection id, which is
        // stored before it is returned.
        bleConnectionId = ChipControllerManager.getInstance().getDeviceController(ThingSmartSdk.getApplication()).getBLEManager().addConnection(gatt);
        return bleConnectionId;
    }

    public int getBleConnectionId() {
        return bleConnectionId;
    }

    /**
     * Carries the deadline (elapsedRealtime ms), the filter flag and the listener from one retry
     * message to the next.
     */
    public static class RetryBean implements Serializable {
        public long endTimestamp;
        public boolean onNetwork;
        public IMatterNsdDiscoverListener listener;

        public RetryBean(long endTimestamp, boolean onNetwork, IMatterNsdDiscoverListener listener) {
            this.endTimestamp = endTimestamp;
            this.onNetwork = onNetwork;
            this.listener = listener;
        }

        @Override
        public String toString() {
            return "RetryBean{" +
                    ", endTimestamp=" + endTimestamp +
                    ", onNetwork=" + onNetwork +
                    ", listener=" + listener +
                    '}';
        }
    }

}
