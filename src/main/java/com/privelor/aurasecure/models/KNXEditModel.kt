/*
 * Carries an editable KNX device record between Android components by implementing Parcelable. The
 * public constructor fills fields from arguments, and writeToParcel flattens seventeen fields into
 * a Parcel. The Parcel constructor, reached through CREATOR, reads them back in the same order.
 * group_add is never written, so a copy rebuilt from a Parcel has it null.
 */
package com.privelor.aurasecure.models

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class KNXEditModel : Parcelable {
    /**
     * value, class1 and controller_id are not parameters here and start null; mac_id and
     * device_name land in macid and devicename.
     */
    constructor(
        id: String?,
        name: String?,
        floor: Int,
        roomname: String?,
        manufacturer: String?,
        model: String?,
        type: String?,
        owner: String?,
        permissions: Int,
        master: String?,
        capabilities: Array<String>?,
        mac_id: String?,
        device_name: String?,
        knx_ip: String?,
        group_add: JSONObject?
    ) {
        this.id = id
        this.name = name
        this.floor = floor
        this.roomname = roomname
        this.manufacturer = manufacturer
        this.model = model
        this.type = type
        this.owner = owner
        this.permissions = permissions
        this.master = master
        this.capabilities = capabilities
        this.macid = mac_id
        this.devicename = device_name
        this.knx_ip = knx_ip
        this.group_add = group_add
    }

    /**
     * Each read must match the position and type of its write in writeToParcel. Swapping two lines
     * shifts every later value into the wrong field. Strings written as null come back as null.
     */
    protected constructor(parcel: Parcel) {
        value = parcel.readString()
        id = parcel.readString()
        class1 = parcel.readString()
        name = parcel.readString()
        floor = parcel.readInt()
        roomname = parcel.readString()
        manufacturer = parcel.readString()
        model = parcel.readString()
        type = parcel.readString()
        owner = parcel.readString()
        permissions = parcel.readInt()
        master = parcel.readString()
        // Returns null when a null array was written.
        capabilities = parcel.createStringArray()
        macid = parcel.readString()
        devicename = parcel.readString()
        controller_id = parcel.readString()
        knx_ip = parcel.readString()
    }

    // Same order as the Parcel constructor reads
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(id)
        parcel.writeString(class1)
        parcel.writeString(name)
        parcel.writeInt(floor)
        parcel.writeString(roomname)
        parcel.writeString(manufacturer)
        parcel.writeString(model)
        parcel.writeString(type)
        parcel.writeString(owner)
        parcel.writeInt(permissions)
        parcel.writeString(master)
        parcel.writeStringArray(capabilities)
        parcel.writeString(macid)
        parcel.writeString(devicename)
        parcel.writeString(controller_id)
        parcel.writeString(knx_ip)
    }

    /**
     * Zero says the Parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    var value: String? = null
    var id: String? = null
    var class1: String? = null
    var name: String? = null
    var floor = 0
    var roomname: String? = null
    var manufacturer: String? = null
    var model: String? = null
    var type: String? = null
    var owner: String? = null
    var permissions = 0
    var master: String? = null
    var capabilities: Array<String>? = null
    var macid: String? = null
    var devicename: String? = null
    var controller_id: String? = null
    var knx_ip: String? = null
    /**
     * Not part of the Parcel data, so it survives only in the instance that was built directly.
     */
    var group_add: JSONObject? = null

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KNXEditModel> = object : Parcelable.Creator<KNXEditModel> {
            override fun createFromParcel(`in`: Parcel): KNXEditModel {
                return KNXEditModel(`in`)
            }

            override fun newArray(size: Int): Array<KNXEditModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
