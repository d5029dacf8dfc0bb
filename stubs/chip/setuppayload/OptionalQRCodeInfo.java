// Stand-in for the Matter controller's (chip, native, not served) optional QR code element.
package chip.setuppayload;

public class OptionalQRCodeInfo {
    public enum OptionalQRCodeInfoType {
        TYPE_UNKNOWN, TYPE_STRING, TYPE_INT32
    }

    public int tag;
    public OptionalQRCodeInfoType type = OptionalQRCodeInfoType.TYPE_UNKNOWN;
    public String data;
    public int int32;
}
