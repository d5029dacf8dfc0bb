/*
 * Turns advertisement data into MatterDiscoveryInfo and compares discriminators. Missing or
 * unreadable numeric TXT values come out as 0, not as errors. The discriminator match handles both
 * the short (4-bit) and the long (12-bit) form.
 */
package com.calverex.sdk.matterlib;

import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Reads commissionable Matter devices' advertisements: the DNS-SD TXT record of _matterc._udp (D,
 * VP, CM, RI) and the BLE discriminator match.
 */
public final class MatterDiscoveryParser {
    private MatterDiscoveryParser() {
    }

    /**
     * A short discriminator is the upper 4 bits of the 12-bit long one.
     */
    public static boolean isDiscriminatorMatch(int advertisedDiscriminator, int discriminator, boolean shortDiscriminator) {
        if (shortDiscriminator) {
            // For an advertised 0xF00 (3840), shifting right by 8 and masking with 0x0F gives 15.
            // That matches a short discriminator of 15, because the given value's low 4 bits are
            // compared.
            return ((advertisedDiscriminator >> 8) & 0x0F) == (discriminator & 0x0F);
        }
        // Bits above the low 12 are ignored on both sides.
        return (advertisedDiscriminator & 0x0FFF) == (discriminator & 0x0FFF);
    }

    /**
     * Null without a TXT record; values that don't parse stay 0.
     */
    public static MatterDiscoveryInfo parseDiscovery(Map<String, byte[]> textEntries, String address, int port) {
        if (textEntries == null) {
            return null;
        }
        MatterDiscoveryInfo info = new MatterDiscoveryInfo();
        info.ipAddress = address;
        info.port = port;
        // A missing D or CM key leaves the field at 0, the same as a value that doesn't parse.
        info.discriminator = parseInt(text(textEntries, "D"));
        info.commissioningMode = parseInt(text(textEntries, "CM"));
        // Kept as text, or null when absent.
        info.rotatingDeviceIdentifier = text(textEntries, "RI");
        String vendorProduct = text(textEntries, "VP");
        if (vendorProduct != null) {
            // "65521+32769" gives vendor 65521 and product 32769. Without '+', the whole value is
            // the vendor id and productId is not set.
            int plus = vendorProduct.indexOf('+');
            info.vendorId = parseInt(plus < 0 ? vendorProduct : vendorProduct.substring(0, plus));
            if (plus >= 0) {
                info.productId = parseInt(vendorProduct.substring(plus + 1));
            }
        }
        return info;
    }

    private static String text(Map<String, byte[]> textEntries, String key) {
        byte[] value = textEntries.get(key);
        // Values are decoded as UTF-8.
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // trim lets " 12 " parse as 12.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
