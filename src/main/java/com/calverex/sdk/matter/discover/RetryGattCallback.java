/*
 * Wraps the CHIP platform's BLE GATT callback for BluetoothHelper.connect: each event is logged
 * and passed to delegate, and connection, discovery and MTU events also drive the connect
 * sequence. A successful connect starts service discovery. A successful discovery raises
 * BluetoothHelper.mIsMtuRequesting and requests an MTU of 247, and the onMtuChanged that answers
 * it resumes connectCallback. Any other connection state closes the helper's GATT. For status 62
 * or 133, while retryCount[0] is below the limit, it also reconnects through connect one second
 * later. Unlike AutoDiscoverGattCallback, it reads no characteristic and forwards every
 * characteristic read.
 */
package com.calverex.sdk.matter.discover;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

import com.calverex.sdk.matter.api.MatterConnectCallback;
import com.calverex.sdk.matterlib.MatterLogger;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;

public class RetryGattCallback extends BluetoothGattCallback {
    private static final String TAG = "thing_matter BluetoothManager";
    public final BluetoothHelper bluetoothHelper;
    public final BluetoothGattCallback delegate;
    /**
     * A one-element array so that the posted retry runnable can increment the value
     * onConnectionStateChange compares with the limit.
     */
    public final int [] retryCount;
    public final BluetoothDevice device;
    /**
     * May be null. onMtuChanged checks it before resuming, while the retry passes it unchanged to
     * connect.
     */
    public final MatterConnectCallback connectCallback ;
    public RetryGattCallback(BluetoothHelper bleManager, final BluetoothGattCallback bluetoothGattCallback,
                              final int [] rc,BluetoothDevice blueDevice,MatterConnectCallback connectCallback) {
        this.bluetoothHelper = bleManager;
        this.delegate = bluetoothGattCallback;
        this.retryCount = rc ;
        this.device = blueDevice;
        this.connectCallback = connectCallback ;
    }


    /**
     * This override and the other plain ones only log the event and forward it to delegate.
     */
    @Override
    public void onCharacteristicChanged(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic) {
        L.d(TAG, ".onCharacteristicChanged: " + characteristic.getUuid());
        delegate.onCharacteristicChanged(gatt, characteristic);
    }

    @Override
    public void onCharacteristicRead(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status) {
        L.d(TAG, gatt.getDevice().getName() + ".onCharacteristicRead: " + characteristic.getUuid() + " status: " + status);
        delegate.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status) {
        L.d(TAG, gatt.getDevice().getName() + ".onCharacteristicWrite: " + characteristic.getUuid() + " status: " + status);
        delegate.onCharacteristicWrite(gatt, characteristic, status);
    }
    /**
     * delegate is told of every change first. Only a connected state with GATT_SUCCESS starts
     * discovery; any other combination closes the helper's GATT.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        L.i(TAG, gatt.getDevice().getName() + ".onConnectionStateChange status = " + status + ", newState= " + newState);
        delegate.onConnectionStateChange(gatt, status, newState);
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            MatterLogger.log(TAG, "connect success");
            L.i(TAG, "Discovering Services...");
            gatt.discoverServices();
        } else {
            ///连接断开
            L.i(TAG, "newState==BluetoothProfile.STATE_CONN");
            //refresh gatt cache and reconnect device：
            if ((status == 62 || status == 133) && retryCount[0] < BluetoothHelper.GATT_CONNECT_RETRY_MAX_COUNT) {
                // Example: status 62 with retryCount[0] at 0, 1 or 2 posts a retry; at 3, or with
                // any other status, none is posted. The runnable runs on the main-thread handler
                // after the closeGattSerice call below has closed the helper's GATT. It then
                // refreshes the cache of this gatt, counts the retry and calls connect.
                bluetoothHelper.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        L.i(TAG, "refresh Gatt cache" + bluetoothHelper.refreshGattCache(gatt));
                        retryCount[0]++;
                        bluetoothHelper.connect(ThingSmartSdk.getApplication(), device, connectCallback);
                    }
                }, 1000L);
            }
            //close gatt:
            bluetoothHelper.closeGattSerice();
        }
    }

    @Override
    public void onDescriptorRead(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattDescriptor descriptor, int status) {
        L.d(TAG, gatt.getDevice().getName() + ".onDescriptorRead: " + descriptor.getUuid() + " status: " + status);
        delegate.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onDescriptorWrite(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattDescriptor descriptor, int status) {
        L.d(TAG, gatt.getDevice().getName() + ".onDescriptorWrite: " + descriptor.getUuid() + " status: " + status);
        delegate.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
        L.d(TAG, gatt.getDevice().getName() + " onMtuChanged: connecting to CHIP device mtu: " + mtu + " status: " + status);
        super.onMtuChanged(gatt, mtu, status);

        MatterLogger.log(TAG, "onMtuChanged");

        // Only the MTU change that follows this class's own request continues. A failed request
        // clears the flag and resumes connectCallback with the default MTU.
        if (bluetoothHelper.mIsMtuRequesting) {
            bluetoothHelper.mIsMtuRequesting = false;
            L.i(TAG, "DionMtuChanged..");
            // delegate is told even of a failed request, unlike in AutoDiscoverGattCallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                delegate.onMtuChanged(gatt, mtu, status);
            }
            if(connectCallback!=null){
                connectCallback.resume(gatt);
            }
        }
    }

    @Override
    public void onReadRemoteRssi(android.bluetooth.BluetoothGatt gatt, int rssi, int status) {
        L.d(TAG, gatt.getDevice().getName() + ".onReadRemoteRssi: -> " + rssi + " status " + status);
        delegate.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onReliableWriteCompleted(android.bluetooth.BluetoothGatt gatt, int status) {
        L.d(TAG, gatt.getDevice().getName() + ".onReadRemoteRssi: ->  status " + status);
        delegate.onReliableWriteCompleted(gatt, status);
    }
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // delegate is called before the null check, so it also sees a null gatt.
        delegate.onServicesDiscovered(gatt, status);
        if (gatt == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            L.i(TAG, "onServicesDiscovered Services Discovered");
            // The flag is raised before requestMtu so that the resulting onMtuChanged, which may
            // arrive on another thread, already sees it. A failed discovery sends no MTU request,
            // so connectCallback is not resumed from this path.
            bluetoothHelper.mIsMtuRequesting = true;
            gatt.requestMtu(247);
        }
    }
}
