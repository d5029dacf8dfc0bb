package com.privelor.aurasecure.models

import android.util.Log

private const val TAG = "SmartnodeEndpointsModel"

/**
 * Each constructor fills a different subset: an endpoint (type, ip, address), an appliance
 * description, or only an error.
 */
class SmartnodeEndpointsModel : Comparable<SmartnodeEndpointsModel> {
    var type = POWER_TYPE
    var ip: String? = null
    var address: String? = null
    var error: String? = null

    //Appliance
    var floor_no: String? = null
    var device_name: String? = null
    var device_type: String? = null
    var room_name: String? = null

    constructor(error: String?){
        this.error = error
    }

    constructor(type: Int, ip: String?, address: String?) {
        this.type = type
        this.ip = ip
        this.address = address
    }

    constructor(floor_no: String?,device_name: String?, device_type: String?,room_name: String?,error: String?){
        this.floor_no = floor_no
        this.device_name = device_name
        this.device_type = device_type
        this.room_name = room_name
        this.error = error
    }

    fun get_Error(): String? {
        return error
    }

    /**
     * Orders by the integer in the third dash-separated field of address. For example, "a-b-12"
     * sorts before "a-b-30" because 12 < 30.
     */
    override fun compareTo(testingApplianceModel: SmartnodeEndpointsModel): Int {
        var seq =0
        var otherSeq=0
        try {
            seq = address!!.split("-").get(2).toInt()
        }
        catch (e: Exception) {
            e.printStackTrace()
            // Without this model's own sequence number, seq stays 0
        }

        try {
            Log.i(TAG, "compareTo: seq " + seq)
            // If the other address is null, has fewer than three fields or is not numeric,
            // otherSeq stays 0, the same as an unreadable own address.
            otherSeq = testingApplianceModel.address!!.split("-").get(2).toInt()
            Log.i(TAG, "compareTo: otherSeq " + otherSeq)
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        return seq.compareTo(otherSeq)
    }

    companion object {
        const val POWER_TYPE = 0
        const val LEVEL_TYPE = 1
        const val RGBW_TYPE = 2
        const val POWER = "power"
        const val LEVEL = "level"
    }
}
