/*
 * Builds and routes appliance control messages, and turns incoming appliance state messages into
 * app-side state. publishMqtt nests a control command under the app id. It publishes on the local
 * "aura/api" topic when MqttLocalService reports a connection; otherwise it hands the message to
 * AWSMqtt.publishAWS. stateMsgConversion reads a message keyed by device ids and maps each id back
 * to its app key through ReadGlobalVariables' hash map. It copies the known state fields,
 * broadcasts the rebuilt state inside the app package, runs automations whose conditions match,
 * and writes the values into the appliance_state document.
 */
package com.privelor.aurasecure.singleton

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.R
import com.privelor.aurasecure.services.MqttLocalService
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

private const val TAG = "ATPv1Control"

/**
 * Holds no fields, so callers can create a fresh instance for each call.
 */
class ATPv1Control {
    /**
     *  Publish control Msg _
     *  check mqtt is connected
     *  if so directly publish to mqtt
     *  if not publish through the cloud
     */
    fun publishMqtt(appId:String, function:String, state:String, unit:String)
    {
        Log.i(TAG,"publishMqtt: " )
        // The nested objects are put into their parents before they are filled, and org.json keeps
        // the references, so the later puts still appear when serialized. Example:
        // publishMqtt("a1", "temperature", "24", "C") yields
        // {"control":{"a1":{"function":"temperature","value":"24","units":"C"}}}.
        val controlMsg = JSONObject()
        val controlObj = JSONObject()
        val getOb = JSONObject()
        try {
            controlMsg.put("control",controlObj)
            controlObj.put(appId,getOb)
            getOb.put("function",function)
            getOb.put("value",state)
            // Only a temperature command carries units; for any other function the unit argument
            // is ignored.
            if (function== "temperature")
                getOb.put("units",unit)

            // Check if mqtt is connected through Local
            if (MqttLocalService.isMqttConnected())
            {
                // Msgs generated Through local
                controlMsg.put("uuid","1")
                // Only the local path adds the uuid field set just above, so a message sent
                // through the cloud carries none.
                val publishMsg = controlMsg.toString()
                Log.i(TAG,"publishMqtt: " +publishMsg)
                MqttLocalService.publishMqtt("aura/api", publishMsg)
                Log.i(TAG,"publishMqtt: mqtt is connected")
            }else{
                // msg generated through cloud
                Log.i(TAG,"publishMqtt: mqtt not connected...go through cloud")
                // publishAWS wraps the message as the desired state of the user's device shadow.
                // The AWSResponse it returns is not read here, so the caller of publishMqtt gets
                // no result either way.
                AWSMqtt.publishAWS(controlMsg)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Log.i(TAG, "publishMqtt: ${e.printStackTrace()}")
        }
    }

    private fun publishMessage(context: Context?,requestBody:String){
        Log.i(TAG, "publishMessage: ")
        val sharedPref = context?.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        val connectionStst = sharedPref?.getString("CONNECTION_STATUS", null)
        Log.i(TAG, "publishMessage: connection sts $connectionStst")

        when(connectionStst){
            "CLOUD_CONNECTED" ->{
                Log.i(TAG, "publishMessage: ")
            }
            "LOCAL_CONNECTED" ->{
                Log.i(TAG, "publishMessage: ")
            }
            "NO_CONNECTION" ->{
            }
        }
    }

    /**
     * Expects {"state":{deviceId:{...}}}. Example: with ReadGlobalVariables mapping "light1" to
     * "d7", the input {"state":{"d7":{"power":"on","level":"40"}}} becomes
     * {"state":{"light1":{"power":"on","level":"40"}}} for the broadcasts and the database.
     * Malformed JSON ends the whole call through the JSONException catch, so keys after a bad one
     * are not processed.
     */
    fun stateMsgConversion(message:String,context:Context){
        try {
            var appOnly = "0"

            val jsonObj = JSONObject(message)
            val stateMsg = jsonObj.getJSONObject("state")
            for (key in stateMsg.keys()) {

                val appId = key
                Log.i(TAG, "messageArrived: aid $appId")
                // The map goes from app key to device id, which is why the lookup below filters on
                // values and takes the key.
                val patternObj:HashMap<String,String> = ReadGlobalVariables.getHashMap()
                val regexPattern = patternObj

                val filterPattern = regexPattern.filterValues { s -> s == appId }
                if (filterPattern.isNotEmpty()) {

                    Log.i(TAG, "stateMsgConversion: not empty")
                    // If several app keys map to the same device id, the first in the map's
                    // iteration order is used and the rest get no update.
                    appOnly = filterPattern.keys.first()
                    Log.i(TAG, "stateMsgConversion: app only key ${filterPattern.keys.first()}")
                    //Populate state values
                    val stateOb = JSONObject()
                    val stateMsgObj = JSONObject()
                    val valObj = JSONObject()
                    stateOb.put("state", stateMsgObj)
                    stateMsgObj.put(appOnly, valObj)
                    Log.i(TAG, "stateMsgConversion: state message $stateOb")

                    // Only an object value is converted. A device id whose value is a string or
                    // number is skipped, even though appOnly was already set for it.
                    when (stateMsg.get(appId)) {
                        is JSONObject -> {

                            // Only these seven fields are copied; any other field in the incoming
                            // object is dropped from the broadcast, the automation check and the
                            // stored state.
                            if (stateMsg.getJSONObject(appId).has("curtain")) {
                                val curtain = stateMsg.getJSONObject(appId).getString("curtain")
                                valObj.put("curtain", curtain)
                            }
                            if (stateMsg.getJSONObject(appId).has("power")) {
                                val power = stateMsg.getJSONObject(appId).getString("power")
                                valObj.put("power", power)
                            }
                            if (stateMsg.getJSONObject(appId).has("level")) {
                                val level = stateMsg.getJSONObject(appId).getString("level")
                                valObj.put("level", level)
                            }
                            if (stateMsg.getJSONObject(appId).has("rgbw")) {
                                val rgbw = stateMsg.getJSONObject(appId).getString("rgbw")
                                valObj.put("rgbw", rgbw)
                            }
                            if (stateMsg.getJSONObject(appId).has("white_tuning")) {
                                val white =
                                    stateMsg.getJSONObject(appId).getString("white_tuning")
                                valObj.put("white_tuning", white)
                            }
                            if (stateMsg.getJSONObject(appId).has("temperature")) {
                                val temperature =
                                    stateMsg.getJSONObject(appId).getString("temperature")
                                valObj.put("temperature", temperature)
                            }
                            if (stateMsg.getJSONObject(appId).has("fan_percent")) {
                                val fanPercent =
                                    stateMsg.getJSONObject(appId).getString("fan_percent")
                                valObj.put("fan_percent", fanPercent)
                            }

                            // broadcast the state message
                            val localIntent = Intent()
                            Log.d(TAG, "message$stateOb")
                            localIntent.putExtra("message", stateOb.toString())
                            localIntent.action = "com.privelor.aurasecure.NOTIFI"
                            localIntent.setPackage(context.packageName)
                            context.sendBroadcast(localIntent)

                            // broadcast to logger
                            val loggerIntent = Intent()
                            Log.d(TAG, "message logger $stateOb")
                            loggerIntent.putExtra("message", stateOb.toString())
                            loggerIntent.action = "com.privelor.aurasecure.NOTIFI"
                            loggerIntent.setPackage(context.packageName)
                            context.sendBroadcast(loggerIntent)

                            // each automation whose condition this state meets runs its reactions
                            for ((sed, condition) in ReadGlobalVariables.sceneMap) {
                                // sceneMap pairs each automation id with conditions keyed by app
                                // key; an automation with no condition for this appliance is
                                // skipped.
                                val met = condition[appOnly] ?: continue
                                // Every field named in the condition must equal the same field of
                                // this message. optString returns null for a field the message
                                // lacks, so that field fails the match, while an empty condition
                                // object matches. Example: condition {"power":"on"} against
                                // {"power":"on","level":"40"} runs executeSense(sed); against
                                // {"level":"40"} it does not.
                                if (met.keys().asSequence().all { valObj.optString(it, null) == met.getString(it) }) SceneExecution().executeSense(sed)
                            }

                            //perform database action
                            val docValue = DatabaseManager.getInstance().getDoc("appliance_state")
                            if (docValue != null) {
                                Log.i(TAG, "stateMsgConversion: not null")
                                DatabaseManager.getInstance().addState(
                                    "appliance_state",
                                    appOnly,
                                    valObj.toString(),
                                    object :
                                        CompletionHandler {
                                        override fun onError(error: String) {
                                            Log.i(TAG, "onError: $error")
                                        }

                                        override fun onSuccess() {
                                            Log.i(TAG, "onSuccess: ")
                                        }
                                    })
                            } else {
                                Log.i(TAG, "stateMsgConversion:   create new state DB")
                                val sharedPref = context.applicationContext.getSharedPreferences(context.applicationContext.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                                // Null when no locationId was ever stored; it is passed on
                                // unchanged.
                                val locationId = sharedPref.getString("locationId", null)
                                val timeStamp = Date().time
                                DatabaseManager.getInstance().createNewStateDB(
                                    locationId, timeStamp, appOnly, valObj.toString(),
                                    object : CompletionHandler {
                                        override fun onError(error: String) {
                                            Log.i(TAG, "onError: $error")
                                        }

                                        override fun onSuccess() {
                                            Log.i(TAG, "onSuccess: ")
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) { e.printStackTrace() }
    }

}
