/*
 * Validates address text purely by its shape: a regular expression for IPv4, and a group-by-group
 * scan for IPv6. The IPv6 scan reuses the IPv4 check for an embedded dotted tail.
 */
package com.calverex.sdk.matterlib;

import java.util.regex.Pattern;

/**
 * Checks the literal form of IPv4 and IPv6 addresses (no name lookup).
 */
public final class IpAddressValidator {
    /**
     * Each octet is 0–255 with no leading zero. "01" fails because [1-9]? can't match 0, and
     * exactly four octets are required.
     */
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    /**
     * One IPv6 group: one to four hex digits, in either case.
     */
    private static final Pattern HEX_GROUP = Pattern.compile("^[0-9a-fA-F]{1,4}$");

    private IpAddressValidator() {
    }

    public static boolean isIpv4(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    /**
     * Full and "::"-compressed forms, an optional zone ("%wlan0") and an embedded IPv4 tail.
     */
    public static boolean isIpv6(String ip) {
        if (ip == null || ip.isEmpty()) {
            return false;
        }
        // The zone's text isn't checked. A trailing "%" with nothing after it is rejected.
        int zone = ip.indexOf('%');
        if (zone >= 0) {
            if (zone == ip.length() - 1) {
                return false;
            }
            ip = ip.substring(0, zone);
        }
        int doubleColon = ip.indexOf("::");
        // A second "::" rejects the address, as in "1::2::3". This also covers ":::", where the
        // second search finds "::" at index 1.
        if (doubleColon >= 0 && ip.indexOf("::", doubleColon + 1) >= 0) {
            return false;
        }
        // The -1 limit keeps trailing empty strings. So "1::" splits into "1", "", "" and its
        // empty groups are counted and checked.
        String[] groups = ip.split(":", -1);
        int count = 0;
        for (int i = 0; i < groups.length; i++) {
            String group = groups[i];
            if (group.isEmpty()) {
                // Only the empty groups of one "::" (at the start, middle or end) are allowed.
                if (doubleColon < 0) {
                    return false;
                }
                continue;
            }
            // A dotted tail is accepted only as the last group and counts as two groups.
            if (i == groups.length - 1 && group.indexOf('.') >= 0) {
                if (!isIpv4(group)) {
                    return false;
                }
                count += 2;
            } else if (HEX_GROUP.matcher(group).matches()) {
                count++;
            } else {
                return false;
            }
        }
        return doubleColon >= 0 ? count < 8 : count == 8;
    }
}
