/*
 * Maps string keys to the channel entries held in a controller's properties.
 */
package com.privelor.aurasecure.models

import java.util.HashMap
import java.io.Serializable

data class ATPv1Properties(
        val channels: HashMap<String, ATPv1ChannelsChild>) : Serializable
