// Stand-in for the Matter controller's (chip, native, not served) keypair delegate: the app's holder of an
// operational key pair gives the controller its public key.
package chip.devicecontroller;

public interface KeypairDelegate {
    class KeypairException extends Exception {
        public KeypairException(String message) {
            super(message);
        }
    }

    /**
     * The real delegate also signs messages.
     */
    byte[] getPublicKey() throws KeypairException;
}
