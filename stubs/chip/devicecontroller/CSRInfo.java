// Stand-in for the Matter controller's (chip, native, not served) CSR information: the certificate
// signing request of the device being commissioned.
package chip.devicecontroller;

public class CSRInfo {
    private final byte[] csr;

    /**
     * Takes only the CSR; the Matter SDK's class also holds nonce and signed elements.
     */
    public CSRInfo(byte[] csr) {
        this.csr = csr;
    }

    public byte[] getCSR() {
        return csr;
    }
}
