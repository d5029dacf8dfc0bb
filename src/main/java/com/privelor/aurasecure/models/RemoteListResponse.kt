package com.privelor.aurasecure.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One remote of an IR blaster, as the IR API lists them. Missing keys leave fields null.
 */
class RemoteListResponse {
    @Expose
    @SerializedName("remote_id")
    var remoteId: String? = null

    @Expose
    @SerializedName("remote_name")
    var remoteName: String? = null

    @Expose
    @SerializedName("category_id")
    var categoryId: Int? = null

    @Expose
    @SerializedName("brand_id")
    var brandId: Int? = null
}
