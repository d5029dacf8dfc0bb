/*
 * Holds two string arrays and compares them by content. equals and hashCode are overridden because
 * the generated versions would compare the array references.
 */
package com.privelor.auradatabase

data class Values(val capabilities: Array<String>, val tuya_caps: Array<String> ) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only an exact Values passes, which makes the cast below succeed.
        if (javaClass != other?.javaClass) return false

        other as Values

        if (!capabilities.contentEquals(other.capabilities)) return false
        if (!tuya_caps.contentEquals(other.tuya_caps)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = capabilities.contentHashCode()
        // Combines the hashes as 31 * capabilities + tuya_caps, so equal contents give equal
        // hashes, as equals requires.
        result = 31 * result + tuya_caps.contentHashCode()
        return result
    }
}
