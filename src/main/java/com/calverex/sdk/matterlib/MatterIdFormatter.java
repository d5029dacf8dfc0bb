/*
 * Builds the text of an operational instance name.
 */
package com.calverex.sdk.matterlib;

import java.util.Locale;

/**
 * Matter operational instance names: the compressed fabric id and the node id, each as 16
 * upper-case hex digits, joined by '-' (as devices advertise them under _matter._tcp).
 */
public final class MatterIdFormatter {
    private MatterIdFormatter() {
    }

    public static String formatFabricAndNodeId(long compressedFabricId, long nodeId) {
        // Fabric 1 and node 2 give "0000000000000001-0000000000000002". A negative long prints as
        // its two's-complement hex.
        return String.format(Locale.ROOT, "%016X-%016X", compressedFabricId, nodeId);
    }
}
