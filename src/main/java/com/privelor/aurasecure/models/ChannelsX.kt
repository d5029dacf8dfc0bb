package com.privelor.aurasecure.models

/**
 * Backticked names match the JSON keys "1", "2" and "3" exactly.
 */
data class ChannelsX(
    val `1`: X1,
    val `2`: X1,
    val `3`: X1
)
