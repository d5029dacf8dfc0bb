/*
 * Gson-mapped description of a remote: brand, category, remote index, key list and key ranges,
 * with every field null when absent.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Jackson skips JSON keys with no matching property rather than failing; the Gson annotations give
 * Gson the same field names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class KeyResult {
    @Expose
    @SerializedName("brand_id")
    var brandId: Int? = null

    @Expose
    @SerializedName("category_id")
    var categoryId: Int? = null

    @Expose
    @SerializedName("remote_index")
    var remoteIndex: Int? = null

    @Expose
    @SerializedName("single_air")
    var singleAir: Boolean? = null

    @Expose
    @SerializedName("key_list")
    var keyList: List<Key>? = null

    @Expose
    @SerializedName("duplicate_power")
    var duplicatePower: Boolean? = null

    @Expose
    @SerializedName("key_range")
    var keyRange: List<KeyRange>? = null
}
