/*
 * Gson model whose one nullable Int maps to the remote_index JSON key.
 */
package com.privelor.aurasecure.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RemoteIndex {
    @Expose
    @SerializedName("remote_index")
    var remoteIndex: Int? = null
}
