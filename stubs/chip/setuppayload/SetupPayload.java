// Stand-in for the Matter controller's (chip, native, not served) setup payload: what an onboarding
// code carries.
package chip.setuppayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SetupPayload {
    public int version;
    public int vendorId;
    public int productId;
    public int commissioningFlow;
    public Set<DiscoveryCapability> discoveryCapabilities = new HashSet<>();
    public int discriminator;
    public long setupPinCode;
    public Map<Integer, OptionalQRCodeInfo> optionalQRCodeInfo = new HashMap<>();

    public void addOptionalQRCodeInfo(OptionalQRCodeInfo info) {
        optionalQRCodeInfo.put(info.tag, info);
    }
}
