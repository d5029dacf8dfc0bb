// Stand-in for the Matter controller's (chip, native, not served) BLE manager: the GATT connections the
// app hands the controller, the GATT callback they run through and the callback told when one closes.
package chip.platform;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

public interface BleManager {
    int addConnection(BluetoothGatt bleGatt);

    BluetoothGattCallback getCallback();

    void setBleCallback(BleCallback bleCallback);

    void onCloseConnection(int connId);
}
