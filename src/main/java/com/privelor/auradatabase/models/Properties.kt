/*
 * Keys ChannelsChild entries by string alongside an optional ip; implements Serializable.
 */
package com.privelor.auradatabase.models

import java.util.HashMap
import java.io.Serializable

data class Properties(
    val channels: HashMap<String , ChannelsChild>,
    val ip: String?
) : Serializable
