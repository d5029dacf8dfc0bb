// Stand-in for the Matter controller's (chip, native, not served) onboarding code parser. The native
// parser is not here: every code is refused as the parser refuses a code it cannot read, and no code is
// made from a payload.
package chip.setuppayload;

public class SetupPayloadParser {
    public static class UnrecognizedQrCodeException extends Exception {
        public UnrecognizedQrCodeException(String code) {
            super("Invalid QR code string: " + code);
        }
    }

    public static class SetupPayloadException extends Exception {
        public SetupPayloadException(String message) {
            super(message);
        }
    }

    public SetupPayload parseQrCode(String qrCodeString) throws UnrecognizedQrCodeException {
        // Refuses every code, even valid ones, which the real native parser decodes.
        throw new UnrecognizedQrCodeException(qrCodeString);
    }

    public SetupPayload parseManualEntryCode(String entryCodeString) throws UnrecognizedQrCodeException {
        throw new UnrecognizedQrCodeException(entryCodeString);
    }

    public String getQrCodeFromPayload(SetupPayload payload) throws SetupPayloadException {
        // Always throws; the real parser encodes.
        throw new SetupPayloadException("QR code encoding is not available (vendor " + payload.vendorId
                + ", product " + payload.productId + ")");
    }
}
