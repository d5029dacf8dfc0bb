/*
 * Holds one channel's aid, which Jackson writes under the key "aid".
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

class ATPv1ChannelsChild(@get:JsonProperty("aid")
                         val aid: String) : Serializable
