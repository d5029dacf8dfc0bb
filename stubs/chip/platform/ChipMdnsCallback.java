// Stand-in for the Matter controller's (chip, native, not served) mDNS callback, the handle a DNS-SD
// resolve reports to: the resolver hands the resolved service back through it.
package chip.platform;

import java.util.Map;

public interface ChipMdnsCallback {
    void handleServiceResolve(String instanceName, String serviceType, String hostName, String address, int port,
            Map<String, byte[]> textEntries, long callbackHandle, long contextHandle);
}
