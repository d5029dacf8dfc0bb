/*
 * Gson model pairing RemoteIndex entries with total_count; both fields stay null if absent from
 * the JSON.
 */
package com.privelor.aurasecure.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RemoteIndexList {
    @Expose
    @SerializedName("remote_index_list")
    var remoteIndexList: List<RemoteIndex>? = null

    @Expose
    @SerializedName("total_count")
    var totalCount: Int? = null
}
