/*
 * Gson-mapped range for one mode: its number, name and a list of Temp entries, each null if absent
 * from the JSON.
 */
package com.privelor.aurasecure.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class KeyRange {
    @Expose
    @SerializedName("mode")
    var mode: Int? = null

    @Expose
    @SerializedName("temp_list")
    var tempList: List<Temp>? = null

    @Expose
    @SerializedName("mode_name")
    var modeName: String? = null
}
