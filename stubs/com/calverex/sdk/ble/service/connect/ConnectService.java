// Stand-in for the device SDK's BLE connect service: connects to a device by address through Android's GATT, asks for
// the builder's MTU and reports the negotiated one, hands on notifications and state changes, and gives up after the
// builder's timeout.
package com.calverex.sdk.ble.service.connect;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calverex.sdk.blelib.utils.BluetoothLog;
import com.calverex.smart.android.ble.connect.ConnectBuilder;
import com.calverex.smart.android.ble.connect.api.ConnectResponse;
import com.calverex.smart.android.ble.connect.api.IThingBleService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("MissingPermission")
public class ConnectService implements IThingBleService {
    /** The default ATT MTU, which needs no negotiation. */
    private static final int DEFAULT_MTU = 23;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();
    private final Map<String, Integer> states = new ConcurrentHashMap<>();

    public ConnectService(Context context) {
        this.context = context;
    }

    @Override
    public int getConnectStatus(String address) {
        Integer state = address == null ? null : states.get(address);
        return state == null ? STATUS_DISCONNECTED : state;
    }

    @Override
    public void disconnectBleDevice(String address) {
        if (address == null) {
            return;
        }
        states.remove(address);
        BluetoothGatt gatt = gatts.remove(address);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    @Override
    public void connectBleDevice(ConnectBuilder builder, ConnectResponse response) {
        String address = builder.getAddress();
        BluetoothManager manager = context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            response.onConnectError(-1, "Bluetooth is off or the address is invalid: " + address);
            return;
        }
        AtomicBoolean reported = new AtomicBoolean(false);
        Runnable timeout = () -> {
            if (reported.compareAndSet(false, true)) {
                disconnectBleDevice(address);
                response.onConnectError(-2, "Connection timed out");
            }
        };
        BluetoothGattCallback callback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                BluetoothLog.log(Log.INFO, address + " state " + newState + " status " + status);
                if (builder.getStatusChangedListener() != null) {
                    builder.getStatusChangedListener().onStatusChanged(address,
                            newState == BluetoothProfile.STATE_CONNECTED ? "connected" : "disconnected");
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    states.put(address, STATUS_CONNECTED);
                    if (builder.getMtu() <= DEFAULT_MTU || !gatt.requestMtu(builder.getMtu())) {
                        succeed(DEFAULT_MTU, status);
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatts.remove(address, gatt);
                    states.remove(address);
                    gatt.close();
                    if (reported.compareAndSet(false, true)) {
                        handler.removeCallbacks(timeout);
                        response.onConnectError(status, "Disconnected before the connection was made, GATT status " + status);
                    }
                }
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                succeed(status == BluetoothGatt.GATT_SUCCESS ? mtu : DEFAULT_MTU, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                if (builder.getNotifyDelegate() != null) {
                    builder.getNotifyDelegate().onFrameReceived(characteristic.getService().getUuid(),
                            characteristic.getUuid(), characteristic.getValue());
                }
            }

            private void succeed(int mtu, int status) {
                if (reported.compareAndSet(false, true)) {
                    handler.removeCallbacks(timeout);
                    response.onConnectSuccess(address, mtu, status);
                }
            }
        };
        try {
            states.put(address, STATUS_CONNECTING);
            BluetoothGatt gatt = adapter.getRemoteDevice(address).connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
            if (gatt == null) {
                states.remove(address);
                reported.set(true);
                response.onConnectError(-1, "GATT connection could not be started");
                return;
            }
            gatts.put(address, gatt);
            handler.postDelayed(timeout, builder.getTimeout());
        } catch (SecurityException e) {
            states.remove(address);
            reported.set(true);
            response.onConnectError(-3, "Bluetooth permission missing: " + e.getMessage());
        }
    }
}
