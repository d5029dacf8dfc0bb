/*
 * Reads the stored "scenes" document, parses it with Gson into ScenesDB, picks one scene, sense or
 * schedule, and replays its control commands in order on a background coroutine. Each
 * appliance-control command becomes a JSON message with a fresh UUID, handed to
 * CheckProtocol().controlDevice. Each delay command suspends the coroutine for that many seconds
 * before the next command runs. All three execute methods share one scope, and a synchronous
 * failure before launch cancels that scope for this instance.
 */
package com.privelor.aurasecure.singleton

import android.util.Log
import com.privelor.auradatabase.DatabaseManager
import com.privelor.aurasecure.models.Aura_ApplianceControl
import com.privelor.aurasecure.models.Aura_Delay
import com.privelor.aurasecure.models.ScenesDB
import com.google.gson.Gson
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "SceneExecution"

class SceneExecution {
    /**
     * With SupervisorJob, one failed run does not cancel runs launched alongside it. The handler
     * logs any exception thrown inside a launched coroutine, because the callers' try/catch blocks
     * never see those exceptions.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e -> Log.e(TAG, "scene run failed", e) })

    /**
     * Builds {"uuid": random, "control": {appId: {"function", "value", "units"?}}} and sends it as
     * a string. Units are included only for the "temperature" function.
     */
    internal fun controlJson(appId:String, function: String, state:String, units: String?){
        val json = JSONObject()
        val control = JSONObject()
        val application = JSONObject()
        val uid = UUID.randomUUID().toString()
        try {
            json.put("uuid", uid)
            // The nested objects are attached before they are filled; the parent keeps a reference
            // to each, so the later puts still appear in the output.
            json.put("control",control)
            control.put(appId, application)
            application.put("function", function)
            application.put("value", state)
            if (function == "temperature") {
                // If units is null, org.json removes the key rather than storing null, so the
                // message has no units field.
                application.put("units",units)
            }

            Log.i(TAG, "controlJson: printtt $json")

            CheckProtocol().controlDevice(json.toString())
        }catch (e:JSONException){
            // A JSON failure lands here, after any remaining puts and the controlDevice call have
            // been skipped.
            e.printStackTrace()
        }
    }

    /**
     * Finds the global scene whose id field equals sid; sid is matched against the value, not the
     * map key.
     */
    fun executeScene(sid: String){
        try {
            val doc = DatabaseManager.getInstance().getDoc("scenes")
            Log.i(TAG, "onCreateView: scene db $doc")
            if (doc !=null){
                // Only the document read runs on the caller's thread. Parsing and every command
                // run on the IO dispatcher, so those errors reach the scope handler.
                scope.launch {
                    val json = Gson().fromJson(doc, ScenesDB::class.java)
                    val globalJson = json.scenes.global
                    val filterJson = globalJson.filterValues { it.id ==sid }
                    val gl = filterJson
                    // If no scene matches, first() throws inside the coroutine and the handler
                    // logs it. If several scenes match, the first in map iteration order is used.
                    val kl = gl.values.first()
                    val payload = kl.control_commands
                    // Commands run strictly in list order, so a delay holds back every command
                    // after it.
                    for (sp in payload.indices) {
                        Log.i(TAG, "executeScene: ${payload.size}")
                        val directive = payload[sp].directive.type
                        if (directive == "aura.appliance.control") {
                            // Only the first entry of the payload map is read. Its key is the
                            // device id and its value is the settings object.
                            val deviceId = payload[sp].payload.keys.first()
                            val apl = payload[sp].payload.values.first()
                            // The payload value is parsed as a generic structure, so it is turned
                            // back into JSON and re-read into the typed model.
                            val control =  Gson().fromJson(Gson().toJson(apl), Aura_ApplianceControl::class.java)
                            val function = control.function
                            val value = control.value
                            val units = control.units
                            Log.i(TAG, "executeScene: $deviceId $function $value $units")

                            // Both branches end in controlJson, which keeps units only for
                            // "temperature", so the else branch just passes null explicitly.
                            if (function == "temperature"){
                                controlJson(deviceId, function, value, units)
                            }
                            else{
                                controlJson(deviceId,function, value, null)
                            }
                        }
                        else if (directive == "aura.delay"){
                            val delayValue = payload[sp].payload.values.first()
                            val delay =  Gson().fromJson(Gson().toJson(delayValue), Aura_Delay::class.java)
                            val delayOutput = delay.value
                            Log.i(TAG, "executeScene: sec $delayOutput")
                            // The delay is given in seconds. A value of 5 becomes 5000 ms here.
                            val delayMilli = TimeUnit.SECONDS.toMillis(delayOutput.toLong())
                            Log.i(TAG, "executeScene: milli sec $delayMilli")
                            // Suspends without holding an IO thread, and ends early if the scope
                            // is cancelled.
                            delay(delayMilli)
                        }
                    }
                }

            }
        }catch (e:Exception){
            // Reached only for failures in getInstance, getDoc or launch itself. Cancelling the
            // scope makes every later launch on this instance a no-op.
            e.printStackTrace()
            if(scope.isActive) scope.cancel()
        }
    }

    /**
     * Looks the sense up by its map key sed and does nothing if the key is absent or the map is
     * empty.
     */
    fun executeSense(sed:String){
        try {
            val doc = DatabaseManager.getInstance().getDoc("scenes")
            Log.i(TAG, "onCreateView: scene db $doc")
            if (doc !=null) {
                scope.launch {
                    val json = Gson().fromJson(doc, ScenesDB::class.java)
                    if (json.sense.isNotEmpty() && json.sense.containsKey(sed)){
                        val se = json.sense[sed]!!
                        val reaction = se.reactions
                        val payload = reaction.control_commands

                        for (at in payload.indices) {
                            Log.i(TAG, "executeScene: ${payload.size}")
                            val directive = payload[at].directive.type

                            if (directive == "aura.appliance.control") {
                                val deviceId = payload[at].payload.keys.first()
                                val apl = payload[at].payload.values.first()
                                val control = Gson().fromJson(
                                    Gson().toJson(apl),
                                    Aura_ApplianceControl::class.java
                                )
                                val function = control.function
                                val value = control.value
                                Log.i(TAG, "executeScene: $deviceId $function $value")
                                // Units are always passed here. controlJson drops them unless the
                                // function is "temperature".
                                controlJson(deviceId, function, value, control.units)
                            } else if (directive == "aura.delay") {
                                val delayValue = payload[at].payload.values.first()
                                val delay =
                                    Gson().fromJson(Gson().toJson(delayValue), Aura_Delay::class.java)
                                val delayOutput = delay.value
                                Log.i(TAG, "executeScene: sec $delayOutput")
                                val delayMilli = TimeUnit.SECONDS.toMillis(delayOutput.toLong())
                                Log.i(TAG, "executeScene: millisec $delayMilli")
                                delay(delayMilli)

                            }
                        }
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
            if(scope.isActive) scope.cancel()
        }
    }

    /**
     * Looks the schedule up by its map key shd and runs the control_commands of its reactions.
     */
    fun executeSchedule(shd:String){
        try {
            Log.i(TAG, "executeSchedule: shd $shd")
            val doc = DatabaseManager.getInstance().getDoc("scenes")
            Log.i(TAG, "executeSchedule: scene db $doc")
            if (doc != null){
            scope.launch {
                val json = Gson().fromJson(doc, ScenesDB::class.java)
                if (json.schedules.isNotEmpty() && json.schedules.containsKey(shd)){
                    val check = json.schedules[shd]?.reactions
                    val cc = check?.control_commands
                    val ch = cc?.size
                    // A null reactions or command list makes ch null, and !! then throws inside
                    // the coroutine, which the handler logs. An empty list only logs and runs
                    // nothing.
                    if (ch!! <=0){
                        Log.i(TAG, "executeSchedule: null")
                    }
                    else {
                        // Looked up a second time with !!, which is safe to reach only because
                        // containsKey was checked above.
                        val sc = json.schedules[shd]!!
                        val reaction = sc.reactions
                        val payload = reaction.control_commands

                        for (rt in payload.indices) {
                            Log.i(TAG, "executeSchedule:  size is ${payload.size}")
                            val directive = payload[rt].directive.type

                            if (directive == "aura.appliance.control") {
                                val deviceId = payload[rt].payload.keys.first()
                                val apl = payload[rt].payload.values.first()
                                val control = Gson().fromJson(
                                    Gson().toJson(apl),
                                    Aura_ApplianceControl::class.java
                                )
                                val function = control.function
                                val value = control.value
                                Log.i(TAG, "executeSchedule: $deviceId $function $value")
                                controlJson(deviceId, function, value, control.units)
                            } else if (directive == "aura.delay") {
                                val delayValue = payload[rt].payload.values.first()
                                val delay =
                                    Gson().fromJson(Gson().toJson(delayValue), Aura_Delay::class.java)
                                val delayOutput = delay.value
                                Log.i(TAG, "executeSchedule: sec $delayOutput")
                                val delayMilli = TimeUnit.SECONDS.toMillis(delayOutput.toLong())
                                Log.i(TAG, "executeSchedule: millisec $delayMilli")
                                // As in the other two runners, this pause delays every later
                                // command in the schedule.
                                delay(delayMilli)
                            }
                        }
                    }
                }
            }
            }
        }catch (e:Exception){
            e.printStackTrace()
            if(scope.isActive) scope.cancel()
        }
    }
}
