/*
 * Category and brand entry that Gson or Jackson can map, with Jackson ignoring unknown JSON keys;
 * both constructors fill only the two category fields, so brand_id and brand_name stay null until
 * set directly.
 */
package com.privelor.aurasecure.models

import android.os.Parcel
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@JsonIgnoreProperties(ignoreUnknown = true)
class IrCategoriesModel {

    @Expose
    @SerializedName(value = "brand_id")
    var brand_id: String? = null
    @Expose
    @SerializedName(value = "category_id")
    var category_id: String? = null
    @Expose
    @SerializedName(value = "category_name")
    var category_name: String? = null

    @Expose
    @SerializedName(value = "brand_name")
    var brand_name: String? = null

    constructor(category_id: String?, category_name: String?) {
        this.category_id = category_id
        this.category_name = category_name

    }


    /**
     * Reads category_id and then category_name, so whatever writes the Parcel must put the two
     * strings in that order.
     */
    protected constructor(inn: Parcel) {
        category_id = inn.readString()
        category_name = inn.readString()
    }
}
