// Stand-in for the Matter controller's (chip, native, not served) BLE callback: what the controller's
// BLE layer tells the app when a BLE connection it used is closed.
package chip.platform;

public interface BleCallback {
    void onCloseBleComplete(int connId);

    void onNotifyChipConnectionClosed(int connId);
}
