/*
 * Holds process-wide lookup tables and helpers for scenes, schedules and the local MQTT connection
 * in a single Kotlin object. It parses JSON documents with Gson into maps: ATPv1 slave addresses
 * to aids, Tuya data through tuyamodelconverter, and scene ids to per-device function payloads.
 * Each rebuild assigns the shared map only after the new one is complete, so a failed parse leaves
 * the previous map in place. startSchedule turns daily scene schedules into repeating AlarmManager
 * broadcasts, and writeToStateDB creates or updates the appliance_state document.
 * startMqttLocalService either restarts the MQTT service or records a CONNECTION_STATUS in shared
 * preferences, using the sharedPref field it loads first.
 */
package com.privelor.aurasecure.singleton

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.R
import com.privelor.aurasecure.models.ATPv1DB
import com.privelor.aurasecure.models.ScenesDB
import com.privelor.aurasecure.receiver.AlarmBroadcastReceiver
import com.privelor.aurasecure.receiver.OnRebootReceiver
import com.privelor.aurasecure.services.MqttLocalService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

private const val TAG = "ReadGlobalVariables"

object ReadGlobalVariables {
    /**
     * instance starts as the object itself and is only ever assigned this, so getInstance always
     * returns this object and its null branch is never taken.
     */
    private var instance: ReadGlobalVariables?=this
    /**
     * Maps a scene id to a map of action key to a single-entry JSONObject of function name to
     * value; createDataMap replaces the whole map.
     */
    var sceneMap=HashMap<String, HashMap<String,JSONObject>>()
    @JvmField
    var hashMap=HashMap<String, String>()
    private var tuyaHashMap = HashMap<String, HashMap<String, DpidType>>()
    /**
     * Only startMqttLocalService sets this, and only when the service is running. checkForCloud
     * and showLocalConnected write through it with safe calls, so their status writes do nothing
     * while it is null.
     */
    private var sharedPref: SharedPreferences? = null
    var mqtt_ip: String? = null

    fun getInstance(): ReadGlobalVariables? {
        if (instance==null){
            instance=this
        }
        return instance
    }

    fun getHashMap(): HashMap<String, String> {
        return hashMap
    }

    fun gettuyaHashMap(): HashMap<String, HashMap<String, DpidType>> {
        return tuyaHashMap
    }

    /**
     * Example: slave_addresses {"5": 2} with channels {"2": {aid: "A1"}} gives hashMap {"5":
     * "A1"}. A slave whose channel id is absent is logged and left out.
     */
    fun createAidMaps(database: String) {
        try {
            val gson = Gson()
            val type = object : TypeToken<ATPv1DB?>() {}.type
            val atpv1db: ATPv1DB = gson.fromJson<ATPv1DB>(database, type)
         // If no controller has protocol ATPv1, nothing below runs and hashMap keeps its previous
         // content.
         val controllers = atpv1db.controllers.filter {
                it.value.protocol == "ATPv1"
            }

            Log.i("ReadGlobalVariables", "createAidMaps: controllers == $controllers")


            if (!controllers.isEmpty()) {
                val aids = HashMap<String, String>()
                // only the first ATPv1 controller is mapped
                val controller = controllers.values.first()
                Log.i("ReadGlobalVariables", "createAidMaps: aids  ${controller.slave_addresses.keys}")

                for ((key, volue) in controller.slave_addresses) {
                    val slaveId = key
                    // A slave address value that is not an Int throws here. The catch at the end
                    // swallows it, and hashMap stays unchanged because it is assigned only after
                    // the loop.
                    var chId = volue as Int
                    val channelID = chId.toString()

                    if (channelID in controller.properties.channels!!) {

                        // Map keys are unique, so this filter holds at most the one matching
                        // channel, and first() below takes that channel's aid.
                        var chnlObj = controller.properties.channels!!
                            .filter {
                                it.key == channelID
                            }
                        Log.i("ReadGlobalVariables", "createAidMaps: chanel obj ---$channelID $chnlObj")

                        if (!chnlObj.isEmpty()){
                            val aidList = chnlObj.values.map {
                                it.aid
                            }
                            Log.i("ReadGlobalVariables", "createAidMaps: Aid $aidList")
                            if (!aidList.isEmpty()){
                                val aid = aidList.first()
                                Log.i("ReadGlobalVariables", "createAidMaps: aid $aid")
                                aids[slaveId] = aid
                            }else {
                                Log.i("ReadGlobalVariables", "createAidMaps: Aid empty")
                            }
                        }else {
                            Log.i("ReadGlobalVariables", "createAidMaps: chnl obj empty")
                        }
                    } else {
                        Log.i("ReadGlobalVariables", "createAidMaps: channl id not present----$channelID")
                    }
                }

                // Reached only after every slave has been handled, so a failure partway through
                // never publishes a half-built map.
                hashMap = aids
                Log.i("ReadGlobalVariables", "createAidMaps: hashmap --  ${Gson().toJson(aids)}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun createTuyaAidMaps(database: String) {
        try {
            Log.i("ReadGlobalVariables", "createtuyaAidMaps: data $database")
            // The converter's result is assigned only when it returns normally; on any exception
            // tuyaHashMap keeps its previous content.
            tuyaHashMap = tuyamodelconverter.converter(database)
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    var appliancesDoc: String = ""

    /**
     * Example: payload {"dev1": "{\"function\":\"power\",\"value\":\"on\"}"} gives
     * actionMap["dev1"] = {"power":"on"}. Only the first entry of each payload is read, and a
     * later action with the same device key overwrites an earlier one.
     */
    fun createDataMap() {
        try {
            val dbManager = DatabaseManager.getInstance()
            val data = dbManager.getDoc("scenes")
            if (data != null) {
                Log.i("ReadGlobalVariables", "onCreateView: scene db $data")
                val scenesDB = Gson().fromJson(data, ScenesDB::class.java)

                //region Generate map of payload
                val scenesDBMap = HashMap<String, HashMap<String, JSONObject>>()

                if (scenesDB.sense.size>0){
                    Log.i("ReadGlobalVariables", "createDataMap: ")
                    scenesDB.sense.forEach { (key, senseData) ->
                        val actions = senseData.actions
                        val actionMap= HashMap<String,JSONObject>()
                        for (i in 0 until actions.size){
                            val payload = actions.get(i).payload
                            // This key shadows the sense id only inside the for loop;
                            // scenesDBMap[key] after the loop still uses the sense id from
                            // forEach.
                            val key = payload.keys.first()
                            Log.i("ReadGlobalVariables", "createDataMap: key is $key")
                            val values = payload.values.first().toString()
                            // The first payload value is itself a JSON string. getString throws if
                            // "function" or "value" is missing, and that aborts the whole rebuild.
                            val functionObject = JSONObject(values)
                            val functionName = functionObject.getString("function")
                            val functionValue= functionObject.getString("value")
                            Log.i("ReadGlobalVariables", "createDataMap: fun  $functionName val $functionValue")

                            val payloadObj = JSONObject().put(functionName,functionValue)
                            actionMap[key] = payloadObj

                        }
                        scenesDBMap[key] = actionMap
                    }
                    // Reached only when sense has entries, so an empty sense map leaves the
                    // previous sceneMap rather than clearing it.
                    sceneMap = scenesDBMap
                    Log.i("ReadGlobalVariables", "createDataMap: scenes map ${sceneMap.entries}")
                    Log.i("ReadGlobalVariables", "createDataMap: map is "+sceneMap.size)
                }

                //endregion

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    fun startSchedule(context: Context) {
        try {
            val dbManager = DatabaseManager.getInstance()
            val data = dbManager.getDoc("scenes")
            if (data != null) {
                Log.i("ReadGlobalVariables", "onCreateView: scene db $data")
                val scenesDB = Gson().fromJson(data, ScenesDB::class.java)

                if (scenesDB.schedules.size>0) {
                    Log.i("ReadGlobalVariables", "startSchedule: >0")
                    // Only schedules whose repeat class is exactly "Daily" get an alarm; every
                    // other schedule is read and skipped.
                    scenesDB.schedules.forEach { (key, schedule) ->
                        val repeat = schedule.repeat.`class`
                        val hour = schedule.time.hour
                        val minute = schedule.time.minute
                        // The id suffix becomes the alarm's request code, so "sched-12" gives 12,
                        // and a key without '-' uses the whole key. A non-numeric suffix throws
                        // NumberFormatException, which is caught outside the loop, so the
                        // schedules after it are not set.
                        val string = key.substringAfterLast("-")
                        val lastValue = string.toInt()
                        Log.i("ReadGlobalVariables", "startSchedule: schedule lastId $lastValue")
                        if (repeat=="Daily"){
                            schedule(context, key, hour, minute, lastValue)
                        }
                    }
                }
                else {
                    Log.i("ReadGlobalVariables", "startSchedule: <0")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * hour and minute arrive as strings and are parsed with toInt; a non-numeric value throws and
     * is caught below, so no alarm is set.
     */
    fun schedule(context: Context, scheduleId: String, hour: String, minute: String, lastValue: Int) {
        try {
            Log.i("ReadGlobalVariables", "schedule: ${scheduleId} ${hour} ${minute} ${lastValue}")
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val calendar = Calendar.getInstance().apply {
                timeInMillis=System.currentTimeMillis()
                set(Calendar.HOUR_OF_DAY, hour.toInt())
                set(Calendar.MINUTE, minute.toInt())
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            val intent = Intent(context, AlarmBroadcastReceiver::class.java)
            intent.action= "ACTION_SCHEDULE_RECEIVER"
            intent.putExtra("scheduleId",scheduleId)
            // scheduledTime is taken before the roll-forward below, so for a time already past
            // today it holds today's moment, not the first firing.
            intent.putExtra("scheduledTime", calendar.getTimeInMillis())

            // PendingIntents match on request code, action and component, not extras. With this
            // flag, a second schedule sharing lastValue gets back the existing intent with its
            // original extras, and the alarm set below replaces the earlier one.
            val pendingIntent = PendingIntent.getBroadcast(context, lastValue, intent, PendingIntent.FLAG_IMMUTABLE)

            // Example: at 18:00 a 07:30 schedule moves to 07:30 tomorrow. A time exactly equal to
            // now also moves, so the alarm never starts in the past.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY)
            }
            // RTC_WAKEUP wakes the device at wall-clock time. Inexact repeating lets the system
            // shift delivery to batch alarms, then repeats it every INTERVAL_DAY.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Updates the appliance_state document with addState when it exists. Otherwise it creates the
     * state DB from the stored locationId and the current time in milliseconds. Both outcomes are
     * only logged, and only JSONException is caught, so other exceptions reach the caller.
     */
    fun writeToStateDB(aid: String, function: JSONObject, context: Context) {
        Log.i("ReadGlobalVariables", "writeToStateDB: $aid $function")
        val dbManager = DatabaseManager.getInstance()
        try {

            if (dbManager.getDoc("appliance_state")!=null){
                Log.i("ReadGlobalVariables", "writeToStateDB: not null")
                //means local state db is already created so just update it you prrof man
                dbManager.addState("appliance_state",aid,function.toString(),object : CompletionHandler {
                    override fun onSuccess() {
                        Log.i("ReadGlobalVariables", "onSuccess: ")
                    }

                    override fun onError(e: String) {
                        Log.i("ReadGlobalVariables", "onError: $e")
                    }
                })
            }else {
                //means were creating local state db for very first time bro
                Log.i("ReadGlobalVariables", "writeToStateDB:   create new state DB")
                val preferences = context.applicationContext.getSharedPreferences(
                    context.applicationContext.getString(
                        R.string.preference_file_key
                    ), Context.MODE_PRIVATE
                )
                // locationId is null when the preference was never stored and is passed on as it
                // is.
                val locationId = preferences.getString("locationId", null)
                val timeId = Date().getTime()
                dbManager.createNewStateDB(locationId,timeId,aid,function.toString(),object : CompletionHandler {
                    override fun onSuccess() {
                        Log.i("ReadGlobalVariables", "onSuccess: ")
                    }

                    override fun onError(e: String) {
                        Log.i("ReadGlobalVariables", "onError: $e")
                    }
                })
            }
        }catch (e: JSONException){
            e.printStackTrace()
        }
    }

    fun startMqttLocalService(context: Context) {
        try {
            // When the service is not running it is only started. sharedPref is not reloaded and
            // no CONNECTION_STATUS is written on that call.
            if (OnRebootReceiver.isMyServiceRunning(MqttLocalService::class.java, context)) {
                sharedPref =
                    context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                mqtt_ip = sharedPref?.getString("mqtt_ip", null)
                Log.i("ReadGlobalVariables", "startMqttLocalService: start service")
                // A stored mqtt_ip selects the local MQTT check; without one the status falls back
                // to the cloud subscription flag.
                if (sharedPref!=null && sharedPref?.getString("mqtt_ip", null)!=null) {
                    //check if mqtt is connected
                    Log.i("ReadGlobalVariables", "startMqttLocalService: mqtt ip present ")
                    checkMqtt(context)
                } else {
                    //mqtt ip missing --> fall back to cloud connection status
                    checkForCloud(context)
                    Log.i("ReadGlobalVariables", "onCreate: mqtt ip is null ----checkung for cloud connection")
                }
            } else { //if service is dead restart it
                startMqttService(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkForCloud(context: Context) {
        //check for cloud connection
        Log.i("ReadGlobalVariables", "onCreate: logged in connect cloud")
        // Writes NO_CONNECTION unless "subscribed" is true. When sharedPref is null the first
        // condition holds, but the safe-call write does nothing.
        if (sharedPref == null ||sharedPref!=null && !sharedPref?.getBoolean("subscribed",false)!!){
            sharedPref?.edit()?.putString("CONNECTION_STATUS", "NO_CONNECTION")?.apply()
        }
        else {
            sharedPref?.edit()?.putString("CONNECTION_STATUS", "CLOUD_CONNECTED")?.apply()
        }
    }

    private fun startMqttService(context: Context) {

        try {
            // From Android O, a background start needs startForegroundService, and the started
            // service then has to call startForeground within the system's time limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(Intent(context.applicationContext, MqttLocalService::class.java))
            } else {
                context.startService(Intent(context.applicationContext, MqttLocalService::class.java))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun checkMqtt(context: Context) {
        if (MqttLocalService.isMqttConnected()) {
            Log.i("ReadGlobalVariables", "onResponseWithTag: mqtt is connected, show ui - ")
            showLocalConnected(context,false)
        } else {
            Log.i("ReadGlobalVariables", "onResponseWithTag: mqtt is not connected")
            // A disconnected service is stopped and started again after 100 ms. Thread.sleep
            // blocks whichever thread called startMqttLocalService.
            context.stopService(Intent(context, MqttLocalService::class.java))
            Thread.sleep(100) //wait before starting again
            startMqttService(context)
        }
    }
    /**
     * Only records LOCAL_CONNECTED through sharedPref, which startMqttLocalService has set before
     * reaching checkMqtt.
     */
    private fun showLocalConnected(context: Context,showUi: Boolean) {
        sharedPref?.edit()?.putString("CONNECTION_STATUS", "LOCAL_CONNECTED")?.apply()
    }



}
