/*
 * Sends one command to a device. Gson parses the control JSON into a function name and a value,
 * and the endpoint JSON into a device id and a dpID map. The function name then selects how the
 * value is turned into a dp payload. Each case builds a one-entry map from the dp id to the new
 * value, serializes it with fastjson and calls publishDps in Auto mode on a new device instance.
 * The publish result reaches the constructor's callback, which is also returned at once. An
 * exception before publishing is printed and swallowed, so callback gets no call for that request.
 */
package com.privelor.tuya

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.privelor.tuya.models.Control
import com.privelor.tuya.models.EndpointsVal
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.enums.ThingDevicePublishModeEnum
import org.json.JSONArray
import java.lang.reflect.Type

/**
 * File-private, so it does not clash with the TAG of the same name in TuyaAddition.kt; the log
 * calls below pass the literal instead.
 */
private const val TAG = "TuyaControl"

/**
 * callback is shared by every request sent through one instance, so the results of several
 * requests all arrive at that one object.
 */
class TuyaControl(private val callback: IResultCallback) {
    /**
     * endpoints must hold properties.events with deviceID and a dpID map, and controlJson holds a
     * control map. The method returns callback right away; the outcome arrives later through its
     * onSuccess or onError.
     */
    fun controlTuyaDevices(endpoints: String, controlJson: String): IResultCallback {

        try {
            val typeToken: Type = object : TypeToken<Control>() {}.type
            val ct: Control = Gson().fromJson(controlJson, typeToken)
            // Only the first entry of the control map is read. An empty map makes first() throw,
            // which the catch at the end swallows.
            val fun1 = ct.control.keys.first()
            // fun2, the entry's function, picks the case below; value is the entry's text, whose
            // format depends on the case.
            val fun2 = ct.control[fun1]!!.function
            val value = ct.control[fun1]!!.value
            Log.i("TuyaControl", "controlTuyaDevices:fun  $fun2 val $value")

            val typeTokenEnd: Type = object : TypeToken<EndpointsVal>() {}.type
            val endVal: EndpointsVal = Gson().fromJson(endpoints, typeTokenEnd)
            // Every case publishes to this device id. A missing properties or events object throws
            // here, and the catch at the end swallows it.
            val deviceID = endVal.properties.events.deviceID

            Log.i("TuyaControl", "controlDevice:  $ct")

            // The cases cover every cap name TuyaAddition writes except "gateway", plus "range". A
            // name with no case, such as "gateway", publishes nothing, and callback is never
            // called.
            when (fun2) {

                /////////////////////////////////
                //Curtains with different command
                /////////////////////////////////

                "blinds" -> {
                    Log.i("TuyaControl", "controlTuyaDevices: ${endVal.properties.events.dpID}")
                    // The dp is looked up under "power_" plus value, so value names a dp code; for
                    // example, value "moveUp" uses the dpID entry "power_moveUp". A missing entry
                    // throws at !!.
                    val finalTuya = endVal.properties.events.dpID["power_${value}"]!!.id
                    val hashMap = HashMap<String, Boolean?>()
                    // The dp id becomes the JSON key as text, and true is always sent; the
                    // direction comes from which dp is chosen, not from the value sent.
                    hashMap[finalTuya.toString()] = true

                    // A null device instance skips the publish through the safe call, and callback
                    // is then never called.
                    val mDevice = ThingHomeSdk.newDeviceInstance(deviceID)

                    mDevice?.publishDps(
                        JSONObject.toJSONString(hashMap),
                        ThingDevicePublishModeEnum.ThingDevicePublishModeAuto,
                        callback
                    )

                    val mCallBack = object : IResultCallback {
                        override fun onError(code: String?, error: String?) {
                            if (code == "103") {
                                ThingHomeSdk.newDeviceInstance(deviceID)?.publishDps(
                                    JSONObject.toJSONString(hashMap),
                                    ThingDevicePublishModeEnum.ThingDevicePublishModeLocal,
                                    callback
                                )
                            }
                        }

                        override fun onSuccess() {
                            Log.i("TuyaControl", "onSuccess: ")
                        }


                    }
                }


                "range", "level", "brightness" -> {
                    // "range" takes its own path, separate from level and brightness, though it
                    // also reads the dpID entry named after the function.
                    if (fun2 == "range") {
                        val hashMap = HashMap<String, Int>()
                        val finalTuya = endVal.properties.events.dpID[fun2]!!.id
                        // value must be integer text: "40" sends {"<id>":40}. "40.5" throws
                        // NumberFormatException and a null value throws at !!; both are caught at
                        // the end.
                        hashMap[finalTuya.toString()] = value?.toInt()!!
                        val mDevice = ThingHomeSdk.newDeviceInstance(deviceID)
                        val mCallBack = object : IResultCallback {
                            override fun onError(code: String?, error: String?) {
                                if (code == "103") {
                                    ThingHomeSdk.newDeviceInstance(deviceID)?.publishDps(
                                        JSONObject.toJSONString(hashMap),
                                        ThingDevicePublishModeEnum.ThingDevicePublishModeLocal,
                                        callback
                                    )
                                } else {
                                    callback.onError(code, error)
                                }
                            }

                            override fun onSuccess() {
                                callback.onSuccess()
                            }
                        }
                        // Unlike the other branches, this publish goes through mCallBack. A "103"
                        // error is retried in Local mode, and that retry reports to callback.
                        // An Auto-mode success or any other error code is passed on to callback.
                        mDevice?.publishDps(
                            JSONObject.toJSONString(hashMap),
                            ThingDevicePublishModeEnum.ThingDevicePublishModeAuto,
                            mCallBack
                        )

                        val mRetryCallBack = object : IResultCallback {
                            override fun onError(code: String?, error: String?) {
                                if (code == "103") {
                                    ThingHomeSdk.newDeviceInstance(deviceID)?.publishDps(
                                        JSONObject.toJSONString(hashMap),
                                        ThingDevicePublishModeEnum.ThingDevicePublishModeLocal,
                                        callback
                                    )
                                }
                            }

                            override fun onSuccess() {
                                Log.i("TuyaControl", "onSuccess: ")
                            }
                        }
                    }

                    else {
                        // level and brightness look up the dpID entry named after the function and
                        // publish in Auto mode with the result going straight to callback.
                        val hashMap = HashMap<String, Int?>()
                        val finalTuya = endVal.properties.events.dpID[fun2]!!.id
                        // Same integer rule as range: "75" gives 75, while a fraction or null
                        // throws and is caught at the end.
                        hashMap[finalTuya.toString()] = value?.toInt()!!
                        val mDevice = ThingHomeSdk.newDeviceInstance(deviceID)
                        mDevice?.publishDps(
                            JSONObject.toJSONString(hashMap),
                            ThingDevicePublishModeEnum.ThingDevicePublishModeAuto,
                            callback
                        )

                        Log.i("TuyaControl", "controlTuyaDevices: ${JSONObject.toJSONString(hashMap)}")

                        val mCallBack = object : IResultCallback {
                            override fun onError(code: String?, error: String?) {
                                if (code == "103") {
                                    ThingHomeSdk.newDeviceInstance(deviceID)?.publishDps(
                                        JSONObject.toJSONString(hashMap),
                                        ThingDevicePublishModeEnum.ThingDevicePublishModeLocal,
                                        callback
                                    )
                                }
                            }

                            override fun onSuccess() {
                                Log.i("TuyaControl", "onSuccess: ")
                            }


                        }
                    }
                }

                ///////////////////////
                //Lights power
                ///////////////////////

                "power" -> {
                    val hashMap = HashMap<String, Boolean?>()
                    // Only the exact text "1" switches on. Any other value, including "true", "on"
                    // or null, sends false to the same power dp.
                    if (value == "1") {
                        val finalTuya = endVal.properties.events.dpID[fun2]!!.id
                        hashMap[finalTuya.toString()] = true
                        val mDevice = ThingHomeSdk.newDeviceInstance(deviceID)
                        mDevice?.publishDps(
                            JSONObject.toJSONString(hashMap),
                            ThingDevicePublishModeEnum.ThingDevicePublishModeAuto,
                            callback
                        )

                        Log.i("TuyaControl", "controlTuyaDevices: ${JSONObject.toJSONString(hashMap)}")

                        val mCallBack = object : IResultCallback {
                            override fun onError(code: String?, error: String?) {
                                if (code == "103") {
                                    ThingHomeSdk.newDeviceInstance(deviceID)?.publishDps(
                                        JSONObject.toJSONString(hashMap),
                                        ThingDevicePublishModeEnum.ThingDevicePublishModeLocal,
                                        callback
                                    )
                                }
                            }

                            override fun onSuccess() {
                                Log.i("TuyaControl", "onSuccess: ")
                            }


                        }
                    } else {
                        val finalTuya = endVal.properties.events.dpID[fun2]!!.id
                        hashMap[finalTuya.toString()] = false
                        val mDevice = ThingHomeSdk.newDeviceInstance(deviceID)
                        mDevice?.publishDps(
                            JSONObject.toJSONString(hashMap),
                            ThingDevicePublishModeEnum.ThingDevicePublishModeAuto,
                            callback
                        )

                        val mCallBack = object : IResultCallback {
                            override fun onError(code: String?, error: String?) {
                                if (code == "103") {
                                    ThingHomeSdk.newDeviceInstance(deviceID)?.publishDps(
                                        JSONObject.toJSONString(hashMap),
                                        ThingDevicePublishModeEnum.ThingDevicePublishModeLocal,
                                        callback
                                    )
                                }
                            }

                            override fun onSuccess() {
                                Log.i("TuyaControl", "onSuccess: ")
                            }


                        }
                        Log.i("TuyaControl", "controlTuyaDevices: ${JSONObject.toJSONString(hashMap)}")
                    }
                }

                /////////////////////////////////
                //Finding value in mode eg: Auto,bright etc
                //////////////////////////////////

                "enum" -> {
                    // The value text is sent unchanged as a String, not a number; for example,
                    // value "2" gives {"<id>":"2"}.
                    val finalTuya = endVal.properties.events.dpID[fun2]!!.id
                    val hashMap = HashMap<String, String?>()
                    hashMap[finalTuya.toString()] = value
                    val mDevice = ThingHomeSdk.newDeviceInstance(deviceID)
                    mDevice?.publishDps(
                        JSONObject.toJSONString(hashMap),
                        ThingDevicePublishModeEnum.ThingDevicePublishModeAuto,
                        callback
                    )

                    Log.i("TuyaControl", "controlTuyaDevices: ${JSONObject.toJSONString(hashMap)}")

                    val mCallBack = object : IResultCallback {
                        override fun onError(code: String?, error: String?) {
                            if (code == "103") {
                                ThingHomeSdk.newDeviceInstance(deviceID)?.publishDps(
                                    JSONObject.toJSONString(hashMap),
                                    ThingDevicePublishModeEnum.ThingDevicePublishModeLocal,
                                    callback
                                )
                            }
                        }

                        override fun onSuccess() {
                            Log.i("TuyaControl", "onSuccess: ")
                        }


                    }
                }

                "white_tuning" -> {
                    val finalTuya = endVal.properties.events.dpID[fun2]!!.id
                    Log.i("TuyaControl", "controlTuyaDevices: white tuning ")
                    val hashMap = HashMap<String, Int?>()
                    // value must be a JSON array with at least four elements, and only the fourth
                    // is sent. For "[0,0,0,500]", get(3) is 500 and the payload is {"<id>":500}.
                    val valA = JSONArray(value)
                    // The element goes through toString and then toInt. A fractional element such
                    // as 50.5 throws NumberFormatException, and a shorter array throws
                    // JSONException; both are caught at the end.
                    val valInt = valA.get(3).toString().toInt()
                    Log.i("TuyaControl", "controlTuyaDevices: val $valInt")
                    hashMap[finalTuya.toString()] = valInt



                    val mDevice = ThingHomeSdk.newDeviceInstance(deviceID)
                    mDevice?.publishDps(
                        JSONObject.toJSONString(hashMap),
                        ThingDevicePublishModeEnum.ThingDevicePublishModeAuto,
                        callback
                    )

                    Log.i("TuyaControl", "controlTuyaDevices: ${JSONObject.toJSONString(hashMap)}")

                    val mCallBack = object : IResultCallback {
                        override fun onError(code: String?, error: String?) {
                            if (code == "103") {
                                ThingHomeSdk.newDeviceInstance(deviceID)?.publishDps(
                                    JSONObject.toJSONString(hashMap),
                                    ThingDevicePublishModeEnum.ThingDevicePublishModeLocal,
                                    callback
                                )
                            }
                        }

                        override fun onSuccess() {
                            Log.i("TuyaControl", "onSuccess: ")
                        }


                    }
                }

                //////////////////////////
                //Curtain
                ///////////////////////////
                "curtain" -> {
                    // Reads the dp under "enum", the key TuyaAddition gives curtain enum dps, not
                    // under "curtain". value is sent unchanged as a String.
                    val finalTuya = endVal.properties.events.dpID["enum"]!!.id
                    val hashMap = HashMap<String, String?>()

                    hashMap[finalTuya.toString()] = value

                    val mDevice = ThingHomeSdk.newDeviceInstance(deviceID)
                    mDevice?.publishDps(
                        JSONObject.toJSONString(hashMap),
                        ThingDevicePublishModeEnum.ThingDevicePublishModeAuto,
                        callback
                    )

                    val mCallBack = object : IResultCallback {
                        override fun onError(code: String?, error: String?) {
                            if (code == "103") {
                                ThingHomeSdk.newDeviceInstance(deviceID)?.publishDps(
                                    JSONObject.toJSONString(hashMap),
                                    ThingDevicePublishModeEnum.ThingDevicePublishModeLocal,
                                    callback
                                )
                            }
                        }

                        override fun onSuccess() {
                            Log.i("TuyaControl", "onSuccess: ")
                        }


                    }

                }

                //////////////////
                //RGB command
                /////////////////

                "rgb" -> {
                    val hashMap = HashMap<String, String?>()
                    // value must be a JSON array of at least three elements [h, s, v]. Extra
                    // elements are ignored, and a shorter array throws JSONException.
                    val valA = JSONArray(value)
                    // This JSONObject is fastjson's, so it is filled like a map. For
                    // "[120,100,1000]" it holds h 120, s 100 and v 1000, and its JSON text is sent
                    // as a String, so the payload nests JSON inside a string.
                    val b = JSONObject()
                    b["h"] = valA[0]
                    b["s"] = valA[1]
                    b["v"] = valA[2]
                    val finalTuya = endVal.properties.events.dpID[fun2]!!.id
                    hashMap[finalTuya.toString()] = b.toJSONString()
                    ThingHomeSdk.newDeviceInstance(deviceID)?.publishDps(
                        JSONObject.toJSONString(hashMap),
                        ThingDevicePublishModeEnum.ThingDevicePublishModeAuto,
                        callback
                    )


                    val mCallBack = object : IResultCallback {
                        override fun onError(code: String?, error: String?) {
                            if (code == "103") {
                                ThingHomeSdk.newDeviceInstance(deviceID)?.publishDps(
                                    JSONObject.toJSONString(hashMap),
                                    ThingDevicePublishModeEnum.ThingDevicePublishModeLocal,
                                    callback
                                )
                            }
                        }

                        override fun onSuccess() {
                            Log.i("TuyaControl", "onSuccess: ")
                        }


                    }
                }
            }
        } catch (e: Exception) {
            // Parsing errors, a missing dpID entry at !! and failed number conversions all end
            // here. The callback is still returned, but nothing calls it for this request.
            e.printStackTrace()
        }
            return callback
    }
}
