// Stand-in for the Matter controller's (chip, native, not served) connected-device callback holder: the
// callback a request for a device's connected pointer is answered through.
package chip.devicecontroller;

public class GetConnectedDeviceCallbackJni {
    public interface GetConnectedDeviceCallback {
        void onDeviceConnected(long devicePointer);

        void onConnectionFailure(long nodeId, Exception error);
    }
}
