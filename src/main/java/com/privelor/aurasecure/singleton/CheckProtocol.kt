/*
 * Takes a JSON control command, finds the endpoint named by the command's first control key in the
 * stored "appliances" document, looks up that endpoint's controller, and routes the command by the
 * controller's protocol. For "tuya", the serialized endpoint and the raw command go to TuyaControl
 * with a callback that only logs. For "ATPv1", the endpoint's slave address selects a channel on
 * the controller. That channel's "aid", together with the command's function, value and optional
 * units, is passed to ATPv1Control.publishMqtt. Any exception is caught and printed, so a
 * malformed command or a missing entry ends the call silently.
 */
package com.privelor.aurasecure.singleton

import android.util.Log
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.models.Control
import com.privelor.tuya.TuyaControl
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calverex.smart.sdk.api.IResultCallback
import org.json.JSONObject

private const val TAG = "CheckProtocol"

class CheckProtocol(){

    /**
     * One callback object is shared by every TuyaControl this instance creates, and it only logs
     * the result.
     */
    private var callback = object : IResultCallback {
        override fun onError(code: String, error: String) {
            Log.i(TAG, "onError: $error   $code")
        }

        override fun onSuccess() {
            Log.i(TAG, "onSuccess: ")
        }

    }
    fun controlDevice(value:String){
        try{
            val control = Gson().fromJson<Control>(value, object : TypeToken<Control>() {}.type)
            Log.i(TAG, "controlDevice:  msg  ${Gson().toJson(control)}")
            // Only the first key of the control map is acted on. An empty map makes first() throw,
            // which the catch below absorbs.
            val key:String = control.control.keys.first()
            Log.i(TAG, "controlDevice: $key")
            // The same document is parsed twice: as a typed DB for the lookups, and as a
            // JSONObject for reading the channel "aid" by raw path.
            val appliancesDoc:String = DatabaseManager.getInstance().getDoc("appliances")
            val appliances = JSONObject(appliancesDoc)
            val db:DB= Gson().fromJson(appliancesDoc,DB::class.java)
            // Endpoints are matched on their id field, not on their map key.
            val endpoint:Map<String,EndpointsVal> = db.endpoints.filter { it.value.id == key }

            if(endpoint.isNotEmpty()){
                // The master field of the first matching endpoint holds the id of the controller
                // to use.
                val controllerId:String= endpoint.values.first().master
                Log.i(TAG, "controlDevice: cid == $controllerId ")
                Log.i(TAG, "controlDevice: ${Gson().toJson(db.controllers.values)}")
                // If no controller has that id, the first() call in the when below throws and
                // control drops into the catch.
                val agwController = db.controllers.filter { it.value.id == controllerId }

                // Route the command by the protocol of the endpoint's controller
                when(agwController.values.first().protocol){
                    "tuya"->{
                        Log.i(TAG, "controlDevice: tuya")
                        val tuyaid = Gson().toJson(endpoint.values.first())
                        val tuya = TuyaControl(callback)
                        tuya.controlTuyaDevices(tuyaid, value)
                    }
                    "ATPv1"->{
                        Log.i(TAG, "controlDevice: atpv1")
                        // The slave_addresses map is keyed by the endpoint id, and its value gives
                        // the channel number on this controller.
                        val slave = agwController.values.first().slave_addresses.filter {
                            it.key == key
                        }
                        Log.i(TAG, "controlDevice: slave ${slave.values}")
                        // The slave value is turned into integer text so that it matches the keys
                        // of the channels map.
                        val channelKey=slave.values.first().toInt().toString()
                        val channels = agwController.values.first().properties.channels.filter { it.key==channelKey }
                        Log.i(TAG, "controlDevice: ${channels.values.first()}")
                        // Any missing level along controllers, controller key, properties,
                        // channels, channel key and "aid" throws a JSONException.
                        val agwid:String = appliances.getJSONObject("controllers")
                            .getJSONObject(agwController.keys.first())
                            .getJSONObject("properties")
                            .getJSONObject("channels")
                            .getJSONObject(channelKey)
                            .getString("aid")
                        Log.i(TAG, "controlDevice: $agwid")
                        val json = JSONObject(value)
                        val function = json.getJSONObject("control").getJSONObject(key).getString("function")
                        val functionValue =json.getJSONObject("control").getJSONObject(key).getString("value")
                        // Units are optional, and when they are absent an empty string is
                        // published in their place.
                        if(json.getJSONObject("control").getJSONObject(key).has("units")) {
                            val units =
                                json.getJSONObject("control").getJSONObject(key).getString("units")
                            Log.i(TAG, "controlDevice:  $json $function $functionValue $units")
                            val atpv1control = ATPv1Control()
                            atpv1control.publishMqtt(agwid,function,functionValue,units)
                        } else {
                            Log.i(TAG, "controlDevice:  $json $function $functionValue")
                            val atpv1control = ATPv1Control()
                            atpv1control.publishMqtt(agwid,function,functionValue,"")
                        }
                    }
                }
            }

        }catch(e:Exception){e.printStackTrace()}

    }
}
