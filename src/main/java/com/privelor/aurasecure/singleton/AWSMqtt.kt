/*
 * Keeps one AWS IoT MQTT connection to the signed-in user's device shadow and moves messages over
 * it. checkCloudStatus must run first: it stores the application context and preferences, replaces
 * any earlier manager and connects. On Connected it subscribes to the shadow's update/accepted and
 * get/accepted topics, sets the "subscribed" preference and requests the full shadow. Update
 * messages carry either a request, dispatched to CheckProtocol or SceneExecution, or a state,
 * converted to app keys, broadcast and stored. publishAWS sends control messages as the shadow's
 * desired state, gated on the logged_in and subscribed preferences.
 */
package com.privelor.aurasecure.singleton

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.amazonaws.AmazonClientException
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.R
import com.privelor.aurasecure.models.AWSResponse
import com.privelor.aurasecure.services.WriteIntentService
import com.lordabex.simple_logger_android.SimpleAmazonLogs
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Date
import java.util.LinkedHashMap
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "AWSMqtt"

object AWSMqtt {
    /**
     * Set in init to the object itself, so getInstance always returns this singleton.
     */
    private var instance: AWSMqtt? = null


    private const val subscribe_status :Boolean = false
    private var mqttManager: AWSIotMqttManager? = null
    /**
     * Incremented once on each checkCloudStatus call.
     */
    var counter: Int = 0


    /**
     * Assigned only by checkCloudStatus. publishAWS reads it, so calling publishAWS before any
     * checkCloudStatus throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    const val cloudJson = "cloud.json"

    /**
     * Generated once per process, so every manager created by checkCloudStatus connects with the
     * same client id.
     */
    var clientId: String = UUID.randomUUID().toString()



    private var file: File? = null
    var mqtt_ip: String? = null
    /**
     * Loaded by checkCloudStatus and reloaded by publishAWS. The connection callbacks and the
     * catch in checkCloudStatus use it with !!, relying on the assignment that precedes them.
     */
    private var sharedPref: SharedPreferences? = null

    const val endpoint :String= "mqtt-endpoint.example"

    init {
        instance = AWSMqtt
    }

    //function to make singleton an easily accessible object
    fun getInstance(): AWSMqtt? {
        // Kotlin creates the object and runs init before this can be called, so the branch only
        // refills the field and the result is always AWSMqtt.
        if (instance == null) {
            instance = AWSMqtt
        }

        return instance
    }

    /**
     * Can be called repeatedly. Each call disconnects the previous manager and starts a new
     * connection, and the status callback below drives all later subscription state.
     */
    fun checkCloudStatus(context: Context)
    {
        // The application context is kept rather than the caller's, because publishAWS later uses
        // it outside any caller.
        appContext = context.applicationContext
        Log.i(TAG, "checkCloudStatus: instance  ${getInstance()}")
        counter++

        sharedPref = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)

            // MQTT Client
            mqttManager?.disconnect()
            // The old manager was disconnected just above, so only the newest manager holds a
            // connection and the subscriptions made on it.
            mqttManager =
                AWSIotMqttManager(clientId, endpoint)

            // Set keepalive to 30 seconds.  Will eventually send MQTT pings every 30 seconds.
            mqttManager!!.setKeepAlive(30)

          try{
              // Builds Cognito credentials from the AWSMobileClient configuration. If that client
              // is not set up, the exception lands in the catch below, which marks the preferences
              // as not subscribed.
              val credentialsProvider = CognitoCachingCredentialsProvider(
                  context.applicationContext,  // get the context for the application
                  AWSMobileClient.getInstance().configuration
              )


              if (mqttManager != null) {
                  mqttManager!!.connect(
                      credentialsProvider
                  ) { status, throwable ->
                      Log.i(TAG, "checkCloudStatus: status $status")
                      // Each status change arrives here. Only Connected and ConnectionLost change
                      // the subscribed flag; Connecting and Reconnecting only log.
                      when (status) {
                          AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting -> {
                              Log.i(TAG, "checkCloudStatus: Connecting")
                          }
                          AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected -> {
                              Log.i(TAG, "checkCloudStatus: Connected ")
                              // Runs each time the status becomes Connected. Subscribing comes
                              // before fetchApplianceState, so the get/accepted listener is in
                              // place before the get request is published.
                              subscribeIot(context, sharedPref!!)
                              var editor = sharedPref!!.edit()
                              editor.putBoolean("subscribed", true)
                              editor.apply()
                              fetchApplianceState(sharedPref!!)


                          }

                          // The subscribed flag keeps its value here; it changes only on the next
                          // Connected or ConnectionLost.
                          AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Reconnecting -> {

                              Log.i(TAG, "checkCloudStatus: Reconnecting")
                          }

                          AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost -> {
                              Log.i(TAG, "checkCloudStatus: ConnectionLost")
                              // Clearing the flag makes publishAWS refuse cloud sends until the
                              // next Connected status subscribes again.
                              unsubscribeIot(sharedPref!!)
                              var editor = sharedPref!!.edit()
                              editor.putBoolean("subscribed", false)
                              editor.apply()
                          }



                      }
                  }
              }
          }
          catch (e:Exception)
          {
              // Any exception from building the manager's credentials or starting the connection
              // is logged, and the flag is cleared so publishAWS refuses to send.
              Log.i(TAG, "checkCloudStatus - AWSConnect: Connection error $e")
              var editor = sharedPref!!.edit()
              editor.putBoolean("subscribed", false)
              editor.apply()
          }




    }

    private fun subscribeIot(
        context: Context,
        sharedPreferences: SharedPreferences
    ) {

        try {
            // The stored sub is the thing name in both shadow topic paths.
            val user = sharedPreferences.getString("sub", null)
            Log.i(TAG, "user sub is$user")

            if (mqttManager != null) {

                if (mqttManager != null) {
                    // update/accepted delivers the shadow document after each accepted update,
                    // including the desired section that publishAWSIot writes.
                    mqttManager!!.subscribeToTopic(
                        "\$aws/things/$user/shadow/update/accepted", AWSIotMqttQos.QOS0,
                        AWSIotMqttNewMessageCallback { topic_name, data ->
                            Log.i(TAG, "onMessageArrived: topic name $topic_name")
                            Log.i(TAG, "onMessageArrived: topic is update/accepted")
                            try {
                                val message = data!!.toString(charset("UTF-8"))
                                Log.i(TAG, "onMessageArrived: message is $message")
                                val messageJson =
                                    JSONObject(message)
                                SimpleAmazonLogs.addLog("AWS Cloud : $message")
                                // state.desired is expected to hold either a "request" or a
                                // "state" member. A message lacking state or desired throws
                                // JSONException, which the catch below logs.
                                if (messageJson.getJSONObject("state").getJSONObject("desired").has(
                                        "request"
                                    )
                                ) {
                                    val requestObject =
                                        messageJson.getJSONObject("state").getJSONObject("desired")
                                            .getJSONObject("request")
                                    Log.i(
                                        TAG,
                                        "onMessage: is obj $requestObject"
                                    )
                                    // Only two directive types are acted on; any other type is
                                    // read and ignored.
                                    val directive_type: String =
                                        requestObject.getJSONObject("directive").getString("type")

                                    //Control request
                                    if (directive_type.equals("aura.appliance.control", ignoreCase = true)
                                    ) {

                                        // The payload is rewrapped as {"control": payload} before
                                        // it goes to CheckProtocol. For example, payload
                                        // {"a1":{"function":"power","value":"on"}} is passed on as
                                        // {"control":{"a1":{"function":"power","value":"on"}}}.
                                        val controlObject :JSONObject=  requestObject.getJSONObject("payload")
                                        val jsonObject=JSONObject()
                                        jsonObject.put("control", controlObject)
                                        val controlDevice=CheckProtocol()
                                        controlDevice.controlDevice(jsonObject.toString())


                                    } //Scene request
                                    else if (directive_type.equals("aura.scene.global.control", ignoreCase = true)
                                    ) {
                                        val scenePayload: JSONObject =
                                            requestObject.getJSONObject("payload")
                                        // Only the first key of the payload is taken as the scene
                                        // id; any further keys are ignored.
                                        val sid = scenePayload.keys().next() as String
                                        Log.i(TAG, "onMessage: sid $sid")
                                        val sceneRequest=SceneExecution()
                                        sceneRequest.executeScene(sid)
                                    }
                                } // check for state or request
                                else if (messageJson.getJSONObject("state").getJSONObject("desired").has(
                                        "state"
                                    )
                                ) {
                                    val stateObject =
                                        messageJson.getJSONObject("state").getJSONObject("desired")
                                    Log.i(
                                        TAG,
                                        "onMessage: state msg is  $stateObject"
                                    )


                                    // The whole desired object is passed, because
                                    // stateMsgConversion reads the "state" member from its top
                                    // level.
                                    stateMsgConversion(stateObject.toString(),context)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                Log.i(TAG, "onMessage: not json obj ")
                            }
                        })
                    if (mqttManager != null) {
                        // get/accepted carries the reply to the empty request that
                        // fetchApplianceState publishes.
                        mqttManager!!.subscribeToTopic(
                            "\$aws/things/$user/shadow/get/accepted", AWSIotMqttQos.QOS0,
                            AWSIotMqttNewMessageCallback { topic, data ->
                                Log.i(TAG, "onMessageArrived: topic name $topic")
                                Log.i(TAG, "onMessageArrived: topic is get/accepted")

                                try {
                                    val message =
                                        data!!.toString(charset("UTF-8"))
                                    Log.i(TAG, "onMessageArrived: get/accepted $message")
                                    val responseObject = JSONObject(message)

                                    // Only a reply with state.desired.state is processed. If state
                                    // is present but desired is missing, the getJSONObject call
                                    // throws and the catch below swallows it.
                                    if (responseObject.has("state") &&
                                        responseObject.getJSONObject("state").getJSONObject(
                                            "desired"
                                        ).has("state")
                                    ) {
                                        val stateObject =
                                            responseObject.getJSONObject("state")
                                                .getJSONObject("desired").getJSONObject(
                                                "state"
                                            )
                                        Log.i(
                                            TAG,
                                            "subscribe iot: message arrived $stateObject"
                                        )
                                        // Each device id whose value is an object and which
                                        // appears as a value in the device map is written; others
                                        // are passed over.
                                        val itr = stateObject.keys()
                                        while (itr.hasNext()) {
                                            val aid_key = itr.next()
                                            Log.i(TAG, "messageArrived: aid $aid_key`")
                                            if (stateObject[aid_key] is JSONObject) {
                                                val stateJsonObject =
                                                    stateObject.getJSONObject(aid_key)
                                                val deviceHashMap =
                                                    ReadGlobalVariables.hashMap
                                                // Reverse lookup from device id to app key. When
                                                // several keys share the id, the first in
                                                // LinkedHashMap order is used.
                                                if (deviceHashMap.size > 0 && deviceHashMap.containsValue(
                                                        aid_key
                                                    )
                                                ) {
                                                    val result: MutableMap<String, String> =
                                                        LinkedHashMap()
                                                    for ((key, value) in deviceHashMap) {
                                                        if (value == aid_key) {
                                                            result[key] = value
                                                        }
                                                    }
                                                    val app_key =
                                                        result.keys.iterator().next()
                                                    Log.i(
                                                        TAG,
                                                        "onResponseWithTag: app key " + app_key + " , aid key is " + aid_key
                                                    )
                                                    // The full per-device object is written here, unlike
                                                    // stateMsgConversion, which copies only seven known
                                                    // fields.
                                                    ReadGlobalVariables.writeToStateDB(
                                                        app_key,
                                                        stateJsonObject,
                                                        context
                                                    )
                                                }
                                            }
                                        }
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            })
                    }
                }
            }
        } catch (ace: AmazonClientException) {
            // Client and other exceptions from either subscription are only logged. If the first
            // subscription fails, the second is never attempted.
            Log.e(
                TAG,
                "AmazonClientException error: ",
                ace
            )
        }
        catch (e:Exception)
        {
            e.printStackTrace()
        }
    }

    /**
     * Returns null once the message has been handed to the manager; otherwise it returns an
     * AWSResponse with false and a reason. Preferences are reloaded through appContext, so
     * checkCloudStatus must have run at least once.
     */
    fun publishAWS(controlMessage : JSONObject): AWSResponse? {
        Log.i(TAG, "publishAWS: ")
        sharedPref = appContext.getSharedPreferences(
            appContext.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        // Both flags must be true. The subscribed flag is set by the Connected status and cleared
        // by ConnectionLost or a connect error.
        if (sharedPref!!.getBoolean("logged_in", false)) {
            if (sharedPref!!.getBoolean("subscribed", false)) {
                Log.i(TAG,"onStopTrackingTouch: going through cloud")
                val user = sharedPref!!.getString("sub", null)
                if(user != null)
                {
                    Log.i(TAG, "publishAWS: publishAWSIot ")
                    // The user's sub names the shadow thing that publishAWSIot addresses.
                    return publishAWSIot(controlMessage,user)
                }
                else
                {
                    Log.i(TAG, "publishAWS: Sub-id not found")
                    return AWSResponse(false,"Sub-id not found")
                }


            }
        }
        // Not being logged in and not being subscribed both end here with the same message.
        Log.i(TAG, "publishAWS: No internet/Cloud not Connected")
        return AWSResponse(false,"No internet/Cloud not Connected")
    }

    /**
     * Wraps the message as {"state":{"desired": controlMessage}}. Example:
     * {"control":{"a1":{...}}} is sent as {"state":{"desired":{"control":{"a1":{...}}}}} to
     * $aws/things/<sub>/shadow/update as UTF-8 bytes.
     */
    private fun publishAWSIot(controlMessage : JSONObject,sub_id : String): AWSResponse?
    {
        try {
            Log.i(TAG, "publishAWSIot: ")
            val finalObject = JSONObject()
            val stateObject = JSONObject()
            stateObject.put("desired", controlMessage)
            finalObject.put("state", stateObject)
            val msg = finalObject.toString().toByteArray(StandardCharsets.UTF_8)

            Log.i(
                TAG,
                "publishIot: $finalObject"
            )
            Log.d(
                "testing",
                "publish iot: " + Arrays.toString(msg)
            )
            // A null result means only that the publish call was made. QOS0 gives no delivery
            // confirmation, so a dropped message still returns null.
            if (getMqttManager() != null) {
                getMqttManager()!!.publishData(
                    msg,
                    "\$aws/things/$sub_id/shadow/update", AWSIotMqttQos.QOS0
                )
                return null;
            }

            return AWSResponse(false,"Connection failed! Reopen/Restart the app")
        }catch (e: JSONException) {
            e.printStackTrace()
            return AWSResponse(false,"Error occurred - ${e.localizedMessage}")
        }


    }


    fun fetchData(context: Context) {
        Log.i(TAG, "fetchData: ReadGlobal")
    }

    /**
     * Same conversion as ATPv1Control.stateMsgConversion, but without the automation check. It
     * expects {"state":{deviceId:{...}}}, maps each device id to its app key, copies up to seven
     * fields, broadcasts the result and stores it in appliance_state.
     */
    private fun stateMsgConversion(message: String,context: Context) {
        try {


            val stateJson = JSONObject(message).getJSONObject("state")

            val rootKeys = stateJson.keys()
            while (rootKeys.hasNext()) {
                val aid_key = rootKeys.next()
                Log.i(TAG, "messageArrived: aid $aid_key")
                val deviceHashMap = ReadGlobalVariables.hashMap
                Log.i(TAG,"stateMsgConversion: "+deviceHashMap.size)
                // existInMap and keys copy the device map only so that its entries appear in the
                // logs that follow.
                val existInMap: MutableMap<String?,Map.Entry<String?,String?>> = LinkedHashMap()
                for (entry in deviceHashMap.entries) {
                    existInMap[entry.key] = entry
                }

                val keys: MutableMap<Map.Entry<String?,String?>, String?> = LinkedHashMap()
                for (entry in deviceHashMap.entries) {
                    keys[entry] = entry.value
                }

                Log.i(TAG, "stateMsgConversion: keys $keys ")
                Log.i(TAG, "stateMsgConversion:values $existInMap")

                val result: Map<String?, String?> = LinkedHashMap()
                // Collects every app key whose device id equals aid_key; only the first one
                // collected is used below.
                for ((key, value) in deviceHashMap.entries) {
                    if (value == aid_key) {
                        (result as MutableMap).put(key, value)
                    }
                }
                if (result.isNotEmpty()) {
                    Log.i(TAG, "stateMsgConversion: not empty")
                    val iterator: Iterator<String?> = result.keys.iterator()
                    val firstKey = iterator.next()
                    Log.i(
                        TAG,
                        "stateMsgConversion: app only key " + result.keys.iterator()
                            .next()
                    )
                    val mainObject = JSONObject()
                    val state_object = JSONObject()
                    val payload_object = JSONObject()
                    mainObject.put("state", state_object)
                    state_object.put(firstKey, payload_object)
                    Log.i(
                        TAG,
                        "stateMsgConversion: state message $mainObject"
                    )

                    // Values that are not objects are skipped after the lookup, and so are the
                    // broadcast and the database write.
                    if (stateJson[aid_key] is JSONObject) {

                        if (stateJson.getJSONObject(aid_key).has("curtain")) {
                            payload_object.put(
                                "curtain",
                                stateJson.getJSONObject(aid_key).getString("curtain")
                            )
                        }
                        if (stateJson.getJSONObject(aid_key).has("power")) {
                            payload_object.put(
                                "power",
                                stateJson.getJSONObject(aid_key).getString("power")
                            )
                        }
                        if (stateJson.getJSONObject(aid_key).has("level")) {
                            payload_object.put(
                                "level",
                                stateJson.getJSONObject(aid_key).getString("level")
                            )

                        }
                        if (stateJson.getJSONObject(aid_key).has("rgbw")) {
                            payload_object.put(
                                "rgbw",
                                stateJson.getJSONObject(aid_key).getString("rgbw")
                            )
                        }
                        if (stateJson.getJSONObject(aid_key).has("white_tuning")) {
                            payload_object.put(
                                "white_tuning",
                                stateJson.getJSONObject(aid_key).getString("white_tuning")
                            )
                        }
                        if (stateJson.getJSONObject(aid_key).has("temperature")) {
                            payload_object.put(
                                "temperature",
                                stateJson.getJSONObject(aid_key).getString("temperature")
                            )
                        }
                        if (stateJson.getJSONObject(aid_key).has("fan_percent")) {
                            payload_object.put(
                                "fan_percent",
                                stateJson.getJSONObject(aid_key).getString("fan_percent")
                            )
                        }

                        // Both intents carry the same message and action and are limited to this
                        // app's package, so every matching receiver gets the state twice.
                        run {

                                val intent = Intent()
                                Log.d("AWSMqtt","message"+mainObject)
                                intent.putExtra("message", mainObject.toString())
                                intent.action = "com.privelor.aurasecure.NOTIFI"
                                intent.setPackage(context.packageName)
                                context.sendBroadcast(intent)

                                val intent2 = Intent()
                                Log.d("AWSMqtt","message logger "+mainObject)
                                intent2.putExtra("message", mainObject.toString())
                                intent2.action =
                                    "com.privelor.aurasecure.NOTIFI"
                                intent2.setPackage(context.packageName)
                                context.sendBroadcast(intent2)

                        }



                        val dbUtils: DatabaseManager =
                            DatabaseManager.getInstance()
                        // Adds to the existing appliance_state document. If there is none yet, a
                        // new one is created, seeded with this appliance, the stored locationId
                        // and the current time in milliseconds.
                        if (dbUtils.getDoc("appliance_state") != null) {

                            Log.i(
                                TAG,
                                "stateMsgConversion: not null"
                            )
                            dbUtils.addState(
                                "appliance_state",
                                firstKey,
                                payload_object.toString(),
                                object : CompletionHandler {
                                    override fun onError(err: String) {
                                        Log.i(
                                            TAG,
                                            "onError: $err"
                                        )
                                    }

                                    override fun onSuccess() {
                                        Log.i(
                                            TAG,
                                            "onSuccess: "
                                        )
                                    }
                                })
                        } else {
                            Log.i(
                                TAG,
                                "stateMsgConversion:   create new state DB"
                            )
                            val sharedPref: SharedPreferences =
                                context.applicationContext.getSharedPreferences(
                                    context.applicationContext.getString(R.string.preference_file_key),
                                    Context.MODE_PRIVATE
                                )
                            // Null when no locationId was stored; it is passed on unchanged.
                            val locationId: String? = sharedPref.getString("locationId", null)
                            val currentDate = Date()
                            val currentMilliSeconds = currentDate.time
                            dbUtils.createNewStateDB(
                                locationId,
                                currentMilliSeconds,
                                firstKey,
                                payload_object.toString(),
                                object : CompletionHandler {
                                    override fun onError(err: String) {
                                        Log.i(
                                            TAG,
                                            "onError: $err"
                                        )
                                    }

                                    override fun onSuccess() {
                                        Log.i(
                                            TAG,
                                            "onSuccess: "
                                        )
                                    }
                                })
                        }
                    }
                } else {
                    // The device id has no app key in the map, so this entry is neither broadcast
                    // nor stored.
                    Log.i(TAG, "stateMsgConversion: aid empty")


                }
            }
        }
        catch (e:JSONException)
        {
            e.printStackTrace()
        }

    }

    /**
     * Reads the "devices" array from the JSON and queues one WriteIntentService job per device,
     * each carrying that device's object as a string. Malformed JSON or a missing "devices" member
     * is caught and logged.
     */
    private fun writeToFile(context: Context?, json: String?) {
        try {
            val jsonArray =
                JSONObject(json)
                    .getJSONArray("devices")
            // An empty array only logs, and no job is queued.
            if (jsonArray.length() > 0) {
                val length = jsonArray.length()

                for (temp in 0 until length) {
                    val device = jsonArray.getJSONObject(temp).toString()
                    val bundle = Bundle()
                    bundle.putString("response", device)
                    Log.i(TAG, "onResponse: $device")
                    // From API 26 on, background apps may not start services directly, so the work
                    // goes through enqueueWork; older versions call startService. Both branches
                    // require a non-null context and fail on null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Log.i(TAG, "writeToFile:onResponse: service started above version_N ")
                        val intent = Intent(
                            context, WriteIntentService::class.java
                        )
                        intent.action =
                            "com.example.auramaster.service.action.FOO"
                        intent.putExtra(
                            "com.example.auramaster.service.extra.PARAM1",
                            device
                        )
                        WriteIntentService.enqueueWork(context!!, intent)
                    } else {
                        Log.i(
                            TAG,
                            "writeToFile:onResponse: service started version_N and below"
                        )
                        val intent = Intent(
                            context, WriteIntentService::class.java
                        )
                        intent.action = "com.example.auramaster.service.action.FOO"
                        intent.putExtra(
                            "com.example.auramaster.service.extra.PARAM1",
                            device
                        )
                        context!!.startService(intent)
                    }

                }
            } else {
                Log.i(
                    TAG,
                    "writeToFile: json array length is <0"
                )
            }
        }
        catch (e:JSONException)
        {
            e.printStackTrace()
        }

    }
    /**
     * Publishes an empty JSON object to the shadow's get topic. The reply arrives on get/accepted,
     * which subscribeIot handles, so this is useful only after that subscription is in place.
     */
    fun fetchApplianceState(sharedPreferences: SharedPreferences) {
        val user: String? = sharedPreferences.getString("sub", null)
        Log.i(TAG, "fetchApplianceState: $user")
        if (getMqttManager() != null) {
            val mqttManager = getMqttManager()
            if(mqttManager != null)
            {
                val jsonobj = JSONObject()
                val message: String = jsonobj.toString()
                val msg: ByteArray =
                    message.toByteArray(StandardCharsets.UTF_8)
                // QOS1 asks for broker acknowledgement. The callback's second parameter is the
                // userData passed as the last argument, here null, and it shadows the outer user
                // inside the lambda.
                mqttManager.publishData(
                    msg,
                    "\$aws/things/$user/shadow/get",
                    AWSIotMqttQos.QOS1,
                    AWSIotMqttMessageDeliveryCallback { status, user ->
                        Log.i(
                            TAG,
                            "statusChanged: $status" + "user" + user
                        )
                    },
                    null
                )

            }


        }
    }



    /**
     * Drops both shadow subscriptions that subscribeIot made. Errors are logged, and the caller's
     * flag update still runs.
     */
    private fun unsubscribeIot(sharedPreferences: SharedPreferences) {

        try {
            val user = sharedPreferences.getString("sub", null)
            Log.i(TAG, "user sub is$user")


            try {
                if (mqttManager != null) {
                    mqttManager!!.unsubscribeTopic("\$aws/things/$user/shadow/update/accepted"
                    )
                }
                if (mqttManager != null) {
                    mqttManager!!.unsubscribeTopic("\$aws/things/$user/shadow/get/accepted"
                    )
                }
            }  catch (e: Exception) {
                Log.e(
                    TAG,
                    "Un-subscription error: ",
                    e
                )
            }
        }catch (ace: Exception) {
            Log.e(
                TAG,
                "Publish error: ",
                ace
            )
        }
    }




    /**
     * Null until checkCloudStatus has created a manager; after that, the most recent manager.
     */
    private fun getMqttManager(): AWSIotMqttManager? {
        if (mqttManager != null) {
            Log.i(TAG, "getMqttManager: not null")
            return mqttManager
        } else {
            Log.i(TAG, "getMqttManager: is null")
            return null
        }
    }

}
