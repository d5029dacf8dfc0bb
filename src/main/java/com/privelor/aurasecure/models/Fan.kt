/*
 * Mutable Gson model that maps the JSON keys fan and fan_name onto nullable fields, which stay
 * null when a key is absent.
 */
package com.privelor.aurasecure.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Fan {

    @SerializedName("fan")
    @Expose
    var fan: Int? = null

    @SerializedName("fan_name")
    @Expose
    var fanName: String? = null

}
