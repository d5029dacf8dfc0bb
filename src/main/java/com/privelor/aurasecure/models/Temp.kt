/*
 * Gson model reading the keys temp_name, temp and fan_list; each property starts as null.
 */
package com.privelor.aurasecure.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Temp {

    @SerializedName("temp_name")
    @Expose
    var tempName: String? = null

    /**
     * Being a nullable Int, temp stays null when the key is missing, rather than becoming zero.
     */
    @SerializedName("temp")
    @Expose
    var temp: Int? = null

    @SerializedName("fan_list")
    @Expose
    var fanList: List<Fan>? = null

}
