// Stand-in for the Matter controller's (chip, native, not served) onboarding code parser. The native
// parser is not here: every code is refused as the parser refuses a code it cannot read.
package chip.setuppayload;

public class SetupPayloadParser {
    public static class UnrecognizedQrCodeException extends Exception {
        public UnrecognizedQrCodeException(String code) {
            super("Invalid QR code string: " + code);
        }
    }

    public SetupPayload parseQrCode(String qrCodeString) throws UnrecognizedQrCodeException {
        throw new UnrecognizedQrCodeException(qrCodeString);
    }

    public SetupPayload parseManualEntryCode(String entryCodeString) throws UnrecognizedQrCodeException {
        throw new UnrecognizedQrCodeException(entryCodeString);
    }
}
