/*
 * Holds a fixed set of three Channel entries, named by the backticked properties 1, 2 and 3.
 */
package com.privelor.aurasecure.models

data class ChannelsX(
    val `1`: Channel,
    val `2`: Channel,
    val `3`: Channel
)
