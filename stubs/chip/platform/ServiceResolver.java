// Stand-in for the Matter controller's (chip, native, not served) DNS-SD resolver hook: the app's
// resolver answers the controller's resolve and publish requests through it.
package chip.platform;

public interface ServiceResolver {
    void resolve(String serviceName, String serviceType, long callbackHandle, long contextHandle,
            ChipMdnsCallback chipMdnsCallback);

    void publish(String serviceName, String hostName, String type, int port, String[] textEntriesKey,
            byte[][] textEntriesData, String[] subTypes);

    void removeServices();
}
