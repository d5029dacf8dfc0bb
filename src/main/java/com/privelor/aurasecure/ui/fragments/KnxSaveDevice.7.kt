package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.privelor.auradatabase.models.FloorDetails
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.auradatabase.models.RoomDetails
import com.privelor.aurasecure.interfaces.VolleyResponseListener
import com.privelor.aurasecure.interfaces.VolleyResponseWithTag
import com.privelor.aurasecure.interfaces.VolleyUtils
import com.privelor.aurasecure.models.Response
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "KnxSaveDevice"

// Builds and sends the KNX device edit and save requests to the controller,
// then opens the summary screen, and matches a floor and room in the floor plan.
class KnxSaveDevice : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    var isAttach = false

    private var duplicate_floorPlan: FloorPlan? = null

    internal var controller_ip: String? = null

    var selected_device_type: String? = null

    private var device_name: String? = null


    private var power_grp_add: String? = null
    private var power_grp_byte: String? = null
    private var power_state_add: String? = null
    private var power_state_byte: String? = null

    private var stop_grp_add: String? = null
    private var stop_grp_byte: String? = null
    private var move_grp_add: String? = null
    private var move_grp_byte: String? = null

    private var level_grp_add: String? = null
    private var level_grp_byte: String? = null
    private var level_state_add: String? = null
    private var level_state_byte: String? = null

    private var rgbw_grp_add: String? = null
    private var rgbw_grp_byte: String? = null
    private var rgbw_state_add: String? = null
    private var rgbw_state_byte: String? = null

    private var tunable_grp_add: String? = null
    private var tunable_grp_byte: String? = null
    private var tunable_state_add: String? = null
    private var tunable_state_byte: String? = null

    private var response1: String? = null
    private var selected_light_type: String? = null

    var room_input: String? = null

    var floor_input: String? = null
    private val progressDialog = ProgressDialog()

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment KnxSaveDevice.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): KnxSaveDevice {
            val fragment = KnxSaveDevice()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Builds an edit-controller request for the knx module and sends it; the save step runs only
     * after the controller accepts this edit. Device and light types are matched ignoring case,
     * and a type that matches no branch sends nothing.
     */
    private fun editAppliance(aid: String, cid: String) {
        Log.i(TAG, "editAppliance: aid-- $aid  , cid -- $cid")
        Log.i(TAG, "editAppliance: $selected_device_type  ,  $selected_light_type")
        try {

            // A null device type sends nothing and shows no progress.
            if (selected_device_type != null) {
                if (selected_device_type.equals("Light", ignoreCase = true)) {
                    val config = JSONObject()
                    val payload = JSONObject()
                    val edit_controller = JSONObject()
                    val edit = JSONObject()
                    val prop = JSONObject()
                    val aid1 = JSONObject()
                    val group_address = JSONObject()
                    val root = JSONObject()
                    // The nested objects are attached to their parents before they are filled, so
                    // serialise only after every group address has been put.
                    root.put("config", config)
                    config.put("module-name", "knx")
                    config.put("payload", payload)
                    payload.put("edit-controller", edit_controller)
                    edit_controller.put("controller_id", cid)
                    edit_controller.put("devicetype", "knx-ip-interface")
                    edit_controller.put("edit", edit)
                    edit.put("properties", prop)
                    // The properties are keyed by the appliance id, so each request edits exactly
                    // one appliance.
                    prop.put(aid, aid1)
                    aid1.put("group_addresses", group_address)
                    // With a null or unrecognised light type no request is made and no progress is
                    // shown.
                    if (selected_light_type != null) {
                        if (selected_light_type.equals("Light ON/OFF", ignoreCase = true)) {
                            progressDialog.showProgress(requireContext(), "Saving changes..")

                            val power = JSONObject()
                            val power_state = JSONObject()
                            group_address.put("power", power)
                            // A null address or length leaves that key out, because JSONObject.put
                            // with a null value removes the mapping.
                            power.put("value", power_grp_add)
                            power.put("length", power_grp_byte)
                            group_address.put("power_state", power_state)
                            power_state.put("value", power_state_add)
                            power_state.put("length", power_state_byte)

                            val jsonObject = root.toString()
                            executeEditJson(jsonObject, aid)
                        } else if (selected_light_type.equals(
                                "Light Dimmable",
                                ignoreCase = true
                            )
                        ) {
                            progressDialog.showProgress(requireContext(), "Saving changes..")

                            val power = JSONObject()
                            val power_state = JSONObject()
                            group_address.put("power", power)
                            power.put("value", power_grp_add)
                            power.put("length", power_grp_byte)
                            group_address.put("power_state", power_state)
                            power_state.put("value", power_state_add)
                            power_state.put("length", power_state_byte)
                            val level = JSONObject()
                            val level_state = JSONObject()
                            group_address.put("level", level)
                            level.put("value", level_grp_add)
                            level.put("length", level_grp_byte)
                            group_address.put("level_state", level_state)
                            level_state.put("value", level_state_add)
                            level_state.put("length", level_state_byte)


                            val jsonObject = root.toString()
                            executeEditJson(jsonObject, aid)
                        } else if (selected_light_type.equals(
                                "Light Tunable",
                                ignoreCase = true
                            )
                        ) {
                            progressDialog.showProgress(requireContext(), "Saving changes..")

                            val power = JSONObject()
                            val power_state = JSONObject()
                            group_address.put("power", power)
                            power.put("value", power_grp_add)
                            power.put("length", power_grp_byte)
                            group_address.put("power_state", power_state)
                            power_state.put("value", power_state_add)
                            power_state.put("length", power_state_byte)
                            val level = JSONObject()
                            val level_state = JSONObject()
                            group_address.put("level", level)
                            level.put("value", level_grp_add)
                            level.put("length", level_grp_byte)
                            group_address.put("level_state", level_state)
                            level_state.put("value", level_state_add)
                            level_state.put("length", level_state_byte)
                            val white_tuning = JSONObject()
                            val white_tuning_state = JSONObject()
                            group_address.put("white_tuning", white_tuning)
                            white_tuning.put("value", tunable_grp_add)
                            white_tuning.put("length", tunable_grp_byte)
                            group_address.put("white_tuning_state", white_tuning_state)
                            white_tuning_state.put("value", tunable_state_add)
                            white_tuning_state.put("length", tunable_state_byte)

                            val jsonObject = root.toString()
                            executeEditJson(jsonObject, aid)
                        } else if (selected_light_type.equals("Light RGBW", ignoreCase = true)) {
                            progressDialog.showProgress(requireContext(), "Saving changes..")
                            val power = JSONObject()
                            val power_state = JSONObject()
                            group_address.put("power", power)
                            power.put("value", power_grp_add)
                            power.put("length", power_grp_byte)
                            group_address.put("power_state", power_state)
                            power_state.put("value", power_state_add)
                            power_state.put("length", power_state_byte)
                            val level = JSONObject()
                            val level_state = JSONObject()
                            group_address.put("level", level)
                            level.put("value", level_grp_add)
                            level.put("length", level_grp_byte)
                            group_address.put("level_state", level_state)
                            level_state.put("value", level_state_add)
                            level_state.put("length", level_state_byte)
                            val rgbw = JSONObject()
                            val rgbw_state = JSONObject()
                            group_address.put("rgbw", rgbw)
                            rgbw.put("value", rgbw_grp_add)
                            rgbw.put("length", rgbw_grp_byte)
                            group_address.put("rgbw_state", rgbw_state)
                            rgbw_state.put("value", rgbw_state_add)
                            rgbw_state.put("length", rgbw_state_byte)

                            val jsonObject = root.toString()
                            executeEditJson(jsonObject, aid)
                        }
                    }
                } else if (selected_device_type.equals("Curtain", ignoreCase = true)) {
                    val config = JSONObject()
                    val payload = JSONObject()
                    val edit_controller = JSONObject()
                    val edit = JSONObject()
                    val prop = JSONObject()
                    val aid1 = JSONObject()
                    val group_address = JSONObject()
                    val move = JSONObject()
                    // The curtain uses only the move and stop addresses; the power and level
                    // fields are not sent.
                    val stop = JSONObject()
                    val root = JSONObject()
                    root.put("config", config)
                    config.put("module-name", "knx")
                    config.put("payload", payload)
                    payload.put("edit-controller", edit_controller)
                    edit_controller.put("controller_id", cid)
                    edit_controller.put("devicetype", "knx-ip-interface")
                    edit_controller.put("edit", edit)
                    edit.put("properties", prop)
                    prop.put(aid, aid1)
                    aid1.put("group_addresses", group_address)
                    group_address.put("move", move)
                    move.put("value", move_grp_add)
                    move.put("length", move_grp_byte)
                    group_address.put("stop", stop)
                    stop.put("value", stop_grp_add)
                    stop.put("length", stop_grp_byte)

                    val jsonObject = root.toString()
                    executeEditJson(jsonObject, aid)
                } else if (selected_device_type.equals("Switch_scene", ignoreCase = true)) {
                    progressDialog.showProgress(requireContext(), "Saving changes..")

                    val root = JSONObject()
                    val config = JSONObject()
                    val payload = JSONObject()
                    val edit_controller = JSONObject()
                    val edit = JSONObject()
                    val prop = JSONObject()
                    val aid1 = JSONObject()
                    val group_address = JSONObject()
                    root.put("config", config)
                    config.put("module-name", "knx")
                    config.put("payload", payload)
                    payload.put("edit-controller", edit_controller)
                    edit_controller.put("controller_id", cid)
                    edit_controller.put("devicetype", "knx-ip-interface")
                    edit_controller.put("edit", edit)
                    edit.put("properties", prop)
                    prop.put(aid, aid1)
                    aid1.put("group_addresses", group_address)
                    val power = JSONObject()
                    val power_state = JSONObject()
                    group_address.put("power", power)
                    power.put("value", power_grp_add)
                    power.put("length", power_grp_byte)
                    group_address.put("power_state", power_state)
                    power_state.put("value", power_state_add)
                    power_state.put("length", power_state_byte)

                    val jsonObject = root.toString()
                    executeEditJson(jsonObject, aid)
                } else if (selected_device_type.equals("AC", ignoreCase = true)) {
                    progressDialog.showProgress(requireContext(), "Saving changes..")
                    val root = JSONObject()
                    val config = JSONObject()
                    val payload = JSONObject()
                    val edit_controller = JSONObject()
                    val edit = JSONObject()
                    val prop = JSONObject()
                    val aid1 = JSONObject()
                    val group_address = JSONObject()
                    root.put("config", config)
                    config.put("module-name", "knx")
                    config.put("payload", payload)
                    payload.put("edit-controller", edit_controller)
                    edit_controller.put("controller_id", cid)
                    edit_controller.put("devicetype", "knx-ip-interface")
                    edit_controller.put("edit", edit)
                    edit.put("properties", prop)
                    prop.put(aid, aid1)
                    aid1.put("group_addresses", group_address)
                    val power = JSONObject()
                    val power_state = JSONObject()
                    group_address.put("power", power)
                    power.put("value", power_grp_add)
                    power.put("length", power_grp_byte)
                    group_address.put("power_state", power_state)
                    power_state.put("value", power_state_add)
                    power_state.put("length", power_state_byte)
                    val temperature = JSONObject()
                    val temperature_state = JSONObject()
                    group_address.put("temperature", temperature)
                    // The AC temperature addresses are read from the level fields, so the level
                    // inputs must hold the temperature group addresses for this type.
                    temperature.put("value", level_grp_add)
                    temperature.put("length", level_grp_byte)
                    group_address.put("temperature_state", temperature_state)
                    temperature_state.put("value", level_state_add)
                    temperature_state.put("length", level_state_byte)

                    val jsonObject = root.toString()
                    executeEditJson(jsonObject, aid)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Posts the edit request and, if the controller reports success and applianceId is non-null,
     * chains the save-appliance request.
     */
    private fun executeEditJson(jsonObject: String, applianceId: String?) {
        val apiVersion = "0000"
        val api = "auc"
        val url: String = "http://$controller_ip:9980/api/$apiVersion/$api"
        Log.i(TAG, "init Listener: json_request1$jsonObject")
        VolleyUtils.getInstance()
            .makeJsonObjectRequestWithTag(
                requireContext(),
                20000,
                1,
                url,
                jsonObject,
                "add_knx",
                object : VolleyResponseWithTag {
                    override fun onErrorWithTag(tag: String?, message: VolleyError?) {
                        Log.i(TAG, "onErrorWithTag: ", message)
                        // After the fragment is detached, an error is only logged.
                        if (isAttach)
                            progressDialog.hideProgress()
                    }

                    // This response1 is the callback parameter; it shadows the field of the same
                    // name.
                    override fun onResponseWithTag(tag: String?, response1: String) {
                        Log.i(TAG, "onResponseWithTag:$response1")

                        // The isAttach check keeps requireContext from being called after detach,
                        // when it would throw; a late response is dropped.
                        if (isAttach)
                            try {
                                progressDialog.hideProgress()
                                val jsonObject1 = JSONObject(
                                    response1
                                )
                                // A missing or non-boolean "success" throws JSONException, which
                                // is caught below and hides the progress.
                                val success = jsonObject1.getBoolean("success")
                                if (success) {
                                    if (applianceId != null) {
                                        editApplianceJson(applianceId)
                                    }
                                } else {
                                    Log.i(
                                        TAG,
                                        "onResponseWithTag: " + jsonObject1["status_msg"]
                                    )
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                progressDialog.hideProgress()
                            }
                    }
                })
    }

    /**
     * Sends save-appliance with the name, room, floor and type entered for aid. On success it
     * opens KnxSummary with the same values.
     */
    private fun editApplianceJson(aid: String) {
        val root = JSONObject()
        val payload = JSONObject()
        val save_appliance = JSONObject()
        val endpoint = JSONObject()
        val config = JSONObject()

        try {
            save_appliance.put("endpoints", endpoint)
            payload.put("save-appliance", save_appliance)
            config.put("payload", payload)
            root.put("config", config)
            val apiVersion = "0000"
            val api = "auc"
            val url: String = "http://$controller_ip:9980/api/$apiVersion/$api"
            val aid1 = JSONObject()
            endpoint.put(aid, aid1)
            aid1.put("name", device_name)
            aid1.put("roomname", room_input)

            // floor_input must be non-null and hold a decimal integer. A null or non-numeric value
            // throws here, and only IndexOutOfBoundsException and JSONException are caught below.
            aid1.put("floor", floor_input!!.toInt())

            aid1.put("type", selected_device_type)

            // These four values are fixed and are sent the same for every device.
            aid1.put("manufacturer", "Zennio")
            aid1.put("model", "light001")
            aid1.put("owner", "Abc")
            aid1.put("permissions", 0)
            Log.i(TAG, "onResponseWithTag: $root")
            VolleyUtils.getInstance().makeJsonObjectRequest(
                requireContext(),
                1,
                url,
                root.toString(),
                object : VolleyResponseListener {
                    override fun onError(message: VolleyError?) {
                        Log.i(TAG, "onError: $message")
                        if (isAttach)
                            progressDialog.hideProgress()
                    }

                    override fun onResponse(response: String?) {
                        if (isAttach)
                            try {
                                progressDialog.hideProgress()
                                Log.i(TAG, "onResponse: response $response")
                                // The initializer's response is still the String parameter,
                                // because a local is not in scope in its own initializer.
                                val response = ObjectMapper().readValue(
                                    response,
                                    Response::class.java
                                )
                                // Only a successful save shows the confirmation and moves on. A
                                // failure is only logged and leaves this screen open.
                                if (response.success) {
                                    val up = ShowPopUp()
                                    up.confirmMessege(
                                        requireContext(),
                                        "Device Added Successfully "
                                    )
                                    val bundle = Bundle()
                                    bundle.putString("controller_ip", controller_ip)
                                    bundle.putString("knx_id", knx_id)
                                    bundle.putString("floor", floor_input)
                                    bundle.putString("room", room_input)
                                    // KnxSummary receives the appliance id under "key".
                                    bundle.putString("key", aid)
                                    bundle.putString("type", selected_device_type)
                                    loadFragmentBundle(
                                        KnxSummary(), bundle
                                    )
                                } else {
                                    Log.i(TAG, "onResponse: " + response.status_msg)
                                }
                            } catch (e: JsonProcessingException) {
                                e.printStackTrace()
                                progressDialog.hideProgress()
                            }
                    }
                })
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            progressDialog.hideProgress()
        } catch (e: JSONException) {
            e.printStackTrace()
            progressDialog.hideProgress()
        }
    }


    /**
     * Resolves floor_inp and room_inp to keys in duplicate_floorPlan. A room or floor that is not
     * found is added to that plan, so a repeated call with the same names finds the entry already
     * there.
     */
    private fun FetchATPData(floor_inp: String, room_inp: String): AtpFloorPlan {
        val atpFloorPlan: Map<String, String> = HashMap()
        val atpRooms: Map<String, String> = HashMap()

        val keys_intfloor: MutableList<String> = ArrayList()

        val keys_introom: MutableList<String> = ArrayList()
        // duplicate_floorPlan must be set before this call, or it throws. Every branch returns
        // from inside let.
        duplicate_floorPlan!!.let {
            val key = it.floor.keys

            Log.i(TAG, "checkFloorPlan: key  $key")

            // floor_inp is matched against floor keys, not floor names.
            if (key.contains(floor_inp)) {
                val hmValues: Map<String, RoomDetails> =
                    (it.floor[floor_inp] as FloorDetails).rooms
                val matchedKeys: MutableMap<String, RoomDetails> = LinkedHashMap()

                for ((key1, value) in hmValues) {
                    // Room names are compared exactly, including case.
                    if (value.name == room_inp) {
                        // This key matches the condition
                        matchedKeys[key1] = value
                    }
                }

                val matchedKeys1 = matchedKeys.keys
                if (!matchedKeys1.isEmpty()) {
                    // The condition is matched
                    val firstMatchedKey = matchedKeys1.iterator().next()


                    Log.i(TAG, "checkFloorPlan: room matches ")
                    (atpFloorPlan as HashMap)[floor_inp] = floor_inp
                    (atpRooms as HashMap)[firstMatchedKey] = room_inp

                    return AtpFloorPlan(floor_inp, firstMatchedKey)
                } else {


                    val roomsMap = HashMap<String, RoomDetails>()

                    val hmValues1 =
                        (it.floor[floor_inp] as FloorDetails).rooms
                    Log.i(TAG, "checkFloorPlan: room diff")
                    for (key_room in hmValues1.keys) {
                        keys_introom.add(key_room)
                    }
                    // Keys compare as strings, so the maximum is lexicographic. Keys "1", "2" and
                    // "10" give "2", and the new key is "3".
                    val MAXROOMS = keys_introom.maxOrNull()

                    var maxInt1: Int? = null
                    if (MAXROOMS != null) {
                        // Every room key must be a decimal integer, or toInt throws
                        // NumberFormatException.
                        maxInt1 = MAXROOMS.toInt() + 1
                    }
                    (atpFloorPlan as HashMap)[floor_inp] = floor_inp
                    (atpRooms as HashMap)[maxInt1.toString()] = room_inp
                    roomsMap[maxInt1.toString()] = RoomDetails(room_inp)
                    Log.i(
                        TAG,
                        "checkFloorPlan: rooms $MAXROOMS  $maxInt1  "
                    )
                    (it.floor[floor_inp] as FloorDetails).rooms[maxInt1.toString()] =
                        RoomDetails(room_inp)

                    return AtpFloorPlan(floor_inp, maxInt1.toString())
                }
            } else {
                Log.i(TAG, "checkFloorPlan: key empty")
                Log.i(TAG, "checkFloorPlan: new floor ")

                for (key_floor in it.floor.keys) {
                    keys_intfloor.add(key_floor)
                }


                // Floor keys also compare as strings and must be decimal integers. Floors "0" and
                // "1" with floor_inp "5" give the new key "2", and "5" is stored as that floor's
                // name.
                val MAXFLOOR = keys_intfloor.maxOrNull()

                var maxInt1: Int? = null
                if (MAXFLOOR != null) {
                    maxInt1 = MAXFLOOR.toInt() + 1
                }
                (atpFloorPlan as HashMap)[maxInt1.toString()] = floor_inp
                (atpRooms as HashMap)["1"] = room_inp

                val roomsMap = HashMap<String, RoomDetails>()
                // A new floor always starts with a single room under key "1".
                roomsMap["1"] = RoomDetails(room_inp)

                val floorDetails = FloorDetails(floor_inp, roomsMap)
                it.floor[maxInt1.toString()] = floorDetails
                Log.i(
                    TAG,
                    "checkFloorPlan: floors values  $MAXFLOOR  $maxInt1  "
                )

                return AtpFloorPlan(maxInt1.toString(), "1")
            }
        }
    }

    /**
     * isAttach is what the network callbacks check before touching the progress dialog or the
     * context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttach = true
    }

    override fun onDetach() {
        super.onDetach()
        isAttach = false
    }


}
