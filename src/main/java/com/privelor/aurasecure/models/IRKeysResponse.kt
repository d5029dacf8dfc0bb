/*
 * Gson-mapped response wrapper whose fields are all nullable, so any key missing from the JSON
 * leaves that field null.
 */
package com.privelor.aurasecure.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IRKeysResponse {
    @SerializedName("result")
    @Expose
    var result: KeyResult? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("t")
    @Expose
    var t: Long? = null

    @SerializedName("tid")
    @Expose
    var tid: String? = null
}
