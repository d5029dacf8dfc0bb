/*
 * Wraps a Parcel, and Jackson detects its field whatever its visibility.
 */
package com.privelor.aurasecure.models

import android.os.Parcel

import com.fasterxml.jackson.annotation.JsonAutoDetect

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
data class Endpoints(
    val aid: Parcel,
)
