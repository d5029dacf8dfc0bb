// Stand-in for the Matter controller's (chip, native, not served) Android platform: it holds the BLE
// manager and the DNS-SD resolver the app hands the controller.
package chip.platform;

public class AndroidChipPlatform {
    private final BleManager bleManager;
    private final ServiceResolver serviceResolver;

    /**
     * Only stores them; the real one registers them natively.
     */
    public AndroidChipPlatform(BleManager bleManager, ServiceResolver serviceResolver) {
        this.bleManager = bleManager;
        this.serviceResolver = serviceResolver;
    }

    public BleManager getBLEManager() {
        return bleManager;
    }
}
