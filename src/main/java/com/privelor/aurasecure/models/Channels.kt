/*
 * Maps string keys to Channel objects; Jackson binds fields of any visibility.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonAutoDetect

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
data class Channels(
        val idno: HashMap<String, Channel>
)
