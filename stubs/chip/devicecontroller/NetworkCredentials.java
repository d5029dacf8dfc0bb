// Stand-in for the Matter controller's (chip, native, not served) network credentials: the Wi-Fi or
// Thread network a device being commissioned is given.
package chip.devicecontroller;

public class NetworkCredentials {
    /**
     * Stored with no getters here, unlike the real class, so nothing can read these credentials
     * back.
     */
    private final WiFiCredentials wiFiCredentials;
    private final ThreadCredentials threadCredentials;

    private NetworkCredentials(WiFiCredentials wiFiCredentials, ThreadCredentials threadCredentials) {
        this.wiFiCredentials = wiFiCredentials;
        this.threadCredentials = threadCredentials;
    }

    public static NetworkCredentials forWiFi(WiFiCredentials wiFiCredentials) {
        return new NetworkCredentials(wiFiCredentials, null);
    }

    public static NetworkCredentials forThread(ThreadCredentials threadCredentials) {
        return new NetworkCredentials(null, threadCredentials);
    }

    public static class WiFiCredentials {
        private final String ssid;
        private final String password;

        public WiFiCredentials(String ssid, String password) {
            this.ssid = ssid;
            this.password = password;
        }
    }

    public static class ThreadCredentials {
        private final byte[] operationalDataset;

        public ThreadCredentials(byte[] operationalDataset) {
            this.operationalDataset = operationalDataset;
        }
    }
}
