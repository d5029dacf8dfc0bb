package com.privelor.aurasecure.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One key of an IR remote's key list. Missing keys leave fields null.
 */
class Key {
    @Expose
    @SerializedName("key")
    var key: String? = null

    @Expose
    @SerializedName("key_id")
    var keyId: Int? = null

    @Expose
    @SerializedName("key_name")
    var keyName: String? = null

    @Expose
    @SerializedName("standard_key")
    var standardKey: Boolean? = null
}
