/*
 * Bundles a scene action for Android Parcelable transfer. Parceling stores the whole object as one
 * Gson JSON string, and unparceling rebuilds the object from that string. It holds either an
 * action type with endpoint and scene data, or a curtain action alone.
 */
package com.privelor.aurasecure.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.privelor.auradatabase.models.EndpointsVal

data class EndpointsSceneData(
    val actionType : String,
    val endpoints: EndpointsVal?,
    val sceneData: ScenesData?,
    val action: ActionObj? = null
) : Parcelable {
    /** A curtain action alone (SceneCurtainDialog's result). */
    constructor(action: ActionObj?) : this("", null, null, action)

    /** The state a scene dialog picked: a curtain's status and position. */
    data class ActionObj(val status: String?, val position: Int?)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EndpointsSceneData> {
            // Reads the single string that writeToParcel wrote and lets Gson rebuild the object
            // from it.
            override fun createFromParcel(source: Parcel): EndpointsSceneData =
                Gson().fromJson(source.readString(), EndpointsSceneData::class.java)

            override fun newArray(size: Int) = arrayOfNulls<EndpointsSceneData>(size)
        }
    }
}
