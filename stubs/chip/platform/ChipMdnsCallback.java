// Stand-in for the Matter controller's (chip, native, not served) mDNS callback, the handle a DNS-SD
// resolve reports to (the project's code only hands it on).
package chip.platform;

public interface ChipMdnsCallback {
}
