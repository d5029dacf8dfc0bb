/*
 * Jackson-mapped channel with a capabilities array and events; unknown JSON fields are skipped on
 * reading.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class Channel (
    val capabilities :  Array<String>, val events : Events
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Channel

        // Compares the arrays element by element, because array equality by reference would make
        // two channels read from identical JSON unequal.
        if (!capabilities.contentEquals(other.capabilities)) return false
        if (events != other.events) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses contentHashCode so the hash agrees with the content-based equals.
        var result = capabilities.contentHashCode()
        result = 31 * result + events.hashCode()
        return result
    }
}
