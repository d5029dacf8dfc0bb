/*
 * Adds an Aura controller from the IP the user types. The IP is used to POST a sync_doc request
 * for the "appliances" document to port 9980. Each endpoint in the reply is mapped onto the floor
 * plan stored locally, and then the controller, the endpoints and the possibly extended plan are
 * written through DatabaseManager. checkFloorData loads the plan when the view is built, and
 * checkPlanForATP resolves or extends that same object for every endpoint. After a successful
 * write MqttLocalService is restarted and the fragment pops itself. The Volley callbacks act only
 * while isAttach is true, which onAttach and onDetach maintain.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.android.volley.Request
import com.android.volley.VolleyError
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.ATPv1EndpointsModel
import com.privelor.auradatabase.models.ATPv1ControllerModel
import com.privelor.auradatabase.models.ATPv2ControllerModel
import com.privelor.auradatabase.models.FloorDetails
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.auradatabase.models.RoomDetails
import com.privelor.aurasecure.Api.ApiJava
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentAddControllerBinding
import com.privelor.aurasecure.interfaces.VolleyResponseWithTag
import com.privelor.aurasecure.interfaces.VolleyUtils
import com.privelor.aurasecure.models.Config
import com.privelor.aurasecure.models.ControllerDetailsResponse
import com.privelor.aurasecure.models.GetControllerDetails
import com.privelor.aurasecure.models.GetControllerDetailsX
import com.privelor.aurasecure.models.Payload
import com.privelor.aurasecure.services.MqttLocalService
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.couchbase.lite.DataSource
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * These hold the same strings that newInstance and onCreate write and read as literals, so all
 * three places must stay in step if a key changes.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "AddAuraController"

/**
 * Builds its view from fragment_add_controller through view binding held in bn. Requests, mapping
 * and storage all start from the Next button in onCreateView.
 */
class AddAuraController : Fragment(R.layout.fragment_add_controller) {

    private var param1: String? = null
    private var param2: String? = null
    /**
     * bn is set in onCreateView and nulled in onDestroyView.
     */
    private var bn: FragmentAddControllerBinding? = null
    /**
     * Reading binding outside that window throws, because the getter forces bn non-null.
     */
    private val binding get() = bn!!
    /**
     * Opened in onCreateView and cleared in onDestroyView. The success path in executeJson reopens
     * the file itself when this is already null.
     */
    private var sharedPref: SharedPreferences? = null
    /**
     * Field that shares its name with its class. executeJson sets it to a model built from the
     * controller IP and stores it as JSON next to the endpoints.
     */
    private var ATPv1ControllerModel: ATPv1ControllerModel? = null

    /**
     * checkFloorData assigns one parsed object to both floorPlan and duplicate_floorPlan. Rooms
     * and floors that checkPlanForATP adds through duplicate_floorPlan therefore also show through
     * floorPlan.
     */
    private var floorPlan: FloorPlan? = null
    private var locationID: String? = null
    private var email: String? = null
    /**
     * True between onAttach and onDetach. Both Volley callbacks check it before calling
     * requireActivity, so a reply that comes back after the fragment has left its activity is
     * dropped instead of throwing.
     */
    private var isAttach = false
    private var duplicate_floorPlan: FloorPlan? = null

    /**
     * Endpoints rebuilt from the latest controller reply. The list is cleared at the start of each
     * successful reply, so pressing Next twice does not keep entries from the first reply.
     */
    private val ATPv1EndpointModel = ArrayList<ATPv1EndpointsModel>()
    /**
     * A single dialog is shown when Next sends a request and hidden by whichever reply path ends
     * that request.
     */
    private val progressDialog = ProgressDialog()

    companion object {
        // Stores both strings in the arguments bundle, and onCreate copies them back into param1
        // and param2.
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AddAuraController().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment

        bn = FragmentAddControllerBinding.inflate(inflater, container, false)
        Log.i("AddAuraController", "onCreateView: ")

        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // Every preference read and write in this fragment goes to the file named by
        // preference_file_key.
        sharedPref =
            requireActivity().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE
            )
        // The floor plan is loaded before any request can start, because checkPlanForATP
        // dereferences duplicate_floorPlan while handling the reply.
        checkFloorData()
        locationID = sharedPref!!.getString("locationId", null)
        email = sharedPref!!.getString("email", null)


        // A controller IP saved by an earlier successful reply is filled in again. A missing or
        // empty value leaves the field as the layout sets it.
        val controllerIp = sharedPref!!.getString("mqtt_ip", null)
        if (controllerIp != null && controllerIp.isNotEmpty()) {
            binding.controllerIp.setText(controllerIp)
        }
        // The switch is set before its listener is attached below, so showing the current service
        // state does not itself start or stop the service.
        binding.switchToggle.isChecked =
            isMyServiceRunning(MqttLocalService::class.java, requireActivity())

        // Both listener arguments are ignored, and the switch's state is read again instead.
        binding.switchToggle.setOnCheckedChangeListener { _, _ ->
            Log.i("AddAuraController", "onCreateView: ")

            if (binding.switchToggle.isChecked) {


                // startMqttService stops a running instance first, so turning the switch on always
                // gives a fresh start.
                startMqttService()
            } else {
                requireActivity().stopService(
                    Intent(
                        requireContext(),
                        MqttLocalService::class.java
                    )
                )

            }

        }
        binding.btnNext.setOnClickListener {
            Log.i("AddAuraController", "onCreateView: save ")

            // Only an empty field is rejected. The text is not checked for IP form, so any host
            // string ends up in the request URL.
            if (binding.controllerIp.text.toString().isNotEmpty() && binding.controllerIp.text.toString().length > 0) {
                progressDialog.showProgress(requireContext())



                val ip = binding.controllerIp.text.toString()
                Log.i("AddAuraController", "onCreateView: $ip")
                // executeJson runs on a new thread. Its results come back through the
                // VolleyResponseWithTag callbacks, which hide the progress dialog shown just
                // above.
                Thread {
                    executeJson(ip)
                }.start()


            } else {
                // With no IP, no request is made and the progress dialog was never shown, so only
                // the error popup appears.
                ThreadUtils.runOnUiThread {
                    val up = ShowPopUp()
                    up.errorDialog("Please enter the Aura Controller IP", requireActivity())
                }

                Log.i("AddAuraController", "onCreateView: ip is null")
            }
        }

        return binding.root
    }


    @Throws(JSONException::class)
    private fun createATPv2Controller(atPv2ControllerModel: ATPv2ControllerModel) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DatabaseManager.getInstance().addControllers(
                "appliances",
                "ATPv2",
                Gson().toJson(atPv2ControllerModel),
                "",
                duplicate_floorPlan,
                object : CompletionHandler {
                    override fun onError(error: String) {
                        Log.i("AddAuraController", "onError: $error")

                        Log.i("AddAuraController", "Error Occurred! Controller addition failed! ")
                    }

                    override fun onSuccess() {
                        Log.i("AddAuraController", "onSuccess: ")
                    }
                })
        }

    }

    private fun fetchControllerDetails(ip: String) {
        Log.i("AddAuraController", "fetchControllerDetails: ip is $ip")
        val retrofit = Retrofit.Builder().baseUrl("http://$ip:9980/")
            .addConverterFactory(GsonConverterFactory.create()).build()
        val client: ApiJava = retrofit.create(ApiJava::class.java)
        val req = GetControllerDetails(Config("/", Payload(GetControllerDetailsX())))
        Log.i("AddAuraController", "fetchControllerDetails: req ${Gson().toJson(req)}")
        val req1 = client.getControllerDetails(req)
        req1.enqueue(object : Callback<ControllerDetailsResponse> {
            override fun onResponse(
                call: Call<ControllerDetailsResponse>,
                response: Response<ControllerDetailsResponse>
            ) {

                progressDialog.hideProgress()

                if (response.isSuccessful) {
                    Log.i("AddAuraController", "onResponse: ${response.body()?.status}   ${response.body()}")


                }

            }

            override fun onFailure(call: Call<ControllerDetailsResponse>, t: Throwable) {
                progressDialog.hideProgress()


                Log.i("AddAuraController", "onFailure: $t")
            }
        })
    }


    /**
     * Runs a synchronous Couchbase Lite query that selects the floorplan property from every
     * document. Each row that has it overwrites the last, so if several documents carry a floor
     * plan the last row read wins. If none do, both plan fields stay null.
     */
    private fun checkFloorData() {

        val query =
            QueryBuilder.select(SelectResult.property("floorplan"))
                .from(DataSource.database(DatabaseManager.getInstance().database))
        val rs = query.execute()
        for (result in rs) {
            Log.i("AddAuraController", "initView: ${result.toJSON()}")
            if (result.contains("floorplan")) {

                Log.i("AddAuraController", "initView: contains floor plan ")
                // Index 0 is the only selected column. The dictionary is turned back into JSON so
                // Gson can map it onto FloorPlan.
                val json = result.getDictionary(0)!!.toJSON()
                val plan = Gson().fromJson<FloorPlan>(json, object : TypeToken<FloorPlan>() {}.type)
                Log.i("AddAuraController", "initView: $plan")
                floorPlan = plan
                duplicate_floorPlan = plan
            }
        }

    }

    /**
     * Maps an endpoint's floor and room, either of which may be a key or a display name, onto keys
     * in duplicate_floorPlan, adding a room or a floor when nothing matches. It returns an
     * AtpFloorPlan built from the floor key and then the room key, or null in only one case: a new
     * floor is needed but no floor key is numeric. checkFloorData must already have loaded the
     * plan. Additions go into the shared plan, so a later endpoint that names the same new floor
     * takes the name-match branch instead of creating another floor.
     */
    private fun checkPlanForATP(floor: String, room: String): AtpFloorPlan? {
        Log.i("AddAuraController", "checkPlanForATP: floor , room $floor $room")


        var value: AtpFloorPlan? = null

        val map = HashMap<String, String>()
        val map1 = HashMap<String, String>()
        val values = ArrayList<String>()
        val roomVal_check = ArrayList<String>()
        // key holds every floor key. floorName keeps only the floors whose name equals the floor
        // argument, and it is used when that argument is not a key.
        val key = duplicate_floorPlan!!.floor.keys
        val floorName = duplicate_floorPlan!!.floor.filterValues {
            it.name == floor
        }
        Log.i("AddAuraController", "checkFloorPlan: key  $key")



        // First case: the endpoint's floor value is itself a floor key.
        if (key.contains(floor)) {
            try {

                // A room value that is already a room key of this floor is returned unchanged.
                if (duplicate_floorPlan!!.floor[floor]!!.rooms.containsKey(room)) {
                    Log.i("AddAuraController", "checkPlanForATP: room key matches")
                    return AtpFloorPlan(floor, room)
                }
                // This match depends on how RoomDetails compares. The key returned is that of the
                // first room whose name equals room.
                if (duplicate_floorPlan!!.floor[floor]!!.rooms.containsValue(RoomDetails(room))) {
                    Log.i("AddAuraController", "checkPlanForATP: room val matches ")
                    val roomName =
                        duplicate_floorPlan!!.floor[floor]!!.rooms.filterValues { it.name == room }
                    val roomID = roomName.keys.first()
                    return AtpFloorPlan(floor, roomID)
                } else {
                    val rooms =
                        duplicate_floorPlan!!.floor[floor]!!.rooms


                    Log.i("AddAuraController", "checkFloorPlan: room diff")
                    // All room keys of this floor are collected so the next free numeric key can
                    // be computed.
                    for (s in rooms.keys) {

                        roomVal_check.add(s)
                    }

                    // Every key is parsed and the largest number is incremented, so rooms "1" and
                    // "2" give a new room "3". A non-numeric key makes toInt throw
                    // NumberFormatException, which sends control to the catch below.
                    val max_val: Int? = roomVal_check.maxOfOrNull { it.toInt() }?.plus(1)


                    val roomsInfo = HashMap<String, RoomDetails>()
                    roomsInfo["$max_val"] = RoomDetails(room)
                    Log.i(
                      "AddAuraController", "checkFloorPlan: rooms ${roomVal_check.maxOrNull()}  $max_val  ")
                    // The new room goes into the plan object itself. addControllers later stores
                    // it together with the endpoints.
                    duplicate_floorPlan!!.floor[floor]!!.rooms["$max_val"] = RoomDetails(room)
                    Log.i(
                        "AddAuraController", "checkPlanForATP: ${Gson().toJson(duplicate_floorPlan)}"
                    )
                    return AtpFloorPlan(floor, "$max_val")

                }


            } catch (ex: NumberFormatException) {
                // Reached when some room key is not numeric. roomVal_check still holds the keys
                // added in the try block, so each key is now present twice, and duplicates do not
                // change the maximum.
                ex.printStackTrace()
                Log.i("AddAuraController", "checkPlanForATP: number format exp")

                // Before a room is added, the room is looked up by name among this floor's
                // existing rooms.
                val rName =
                    duplicate_floorPlan!!.floor[floor]!!.rooms.filterValues { it.name == room }
                val rID = rName.keys
                if (rID.isNotEmpty()) {
                    val rI = rID.first()
                    Log.i("AddAuraController", "checkFloorPlan: room matches ")
                    return AtpFloorPlan(floor, rI)
                } else {
                    val rooms =
                        duplicate_floorPlan!!.floor[floor]!!.rooms


                    Log.i("AddAuraController", "checkFloorPlan: room diff")
                    for (s in rooms.keys) {

                        roomVal_check.add(s)
                    }

                    // Non-numeric keys are dropped, and with no numeric key the count starts from
                    // 0. Keys "A" and "2" give "3", and "A" alone gives "1".
                    val rooms_val: Int? = (roomVal_check.mapNotNull { it.toIntOrNull() }.maxOrNull() ?: 0) + 1


                    val roomsInfo = HashMap<String, RoomDetails>()
                    roomsInfo["$rooms_val"] = RoomDetails(room)
                    Log.i(
                        "AddAuraController", "checkFloorPlan: rooms ${roomVal_check.maxOrNull()}  $rooms_val  "
                    )
                    duplicate_floorPlan!!.floor[floor]!!.rooms["$rooms_val"] = RoomDetails(room)
                    Log.i(
                        "AddAuraController", "checkPlanForATP: ${Gson().toJson(duplicate_floorPlan)}"
                    )
                    Log.i(
                        "AddAuraController",
                        "checkPlanForATP: room n floor val $room $floor"
                    )
                    return AtpFloorPlan(floor, "$rooms_val")

                }
            }


        } else {
            // Second case: the floor value is not a key but matches a floor's name. The first
            // matching floor key is used, and the same room steps as the first case run against
            // it.
            if (floorName.keys.isNotEmpty()) {
                val key_new = floorName.keys.first()
                try {

                    // As in the first case, a room value that is already a room key is returned
                    // unchanged, paired with the floor key found by name.
                    if (duplicate_floorPlan!!.floor[key_new]!!.rooms.containsKey(room)) {
                        Log.i("AddAuraController", "checkPlanForATP: room key matches")
                        return AtpFloorPlan(key_new, room)
                    }
                    if (duplicate_floorPlan!!.floor[key_new]!!.rooms.containsValue(
                            RoomDetails(
                                room
                            )
                        )
                    ) {
                        Log.i("AddAuraController", "checkPlanForATP: room val matches ")
                        val roomName =
                            duplicate_floorPlan!!.floor[key_new]!!.rooms.filterValues { it.name == room }
                        val roomID = roomName.keys.first()
                        return AtpFloorPlan(key_new, roomID)
                    } else {
                        val rooms =
                            duplicate_floorPlan!!.floor[key_new]!!.rooms


                        Log.i("AddAuraController", "checkFloorPlan: room diff")
                        for (s in rooms.keys) {

                            roomVal_check.add(s)
                        }

                        // toInt throws on any non-numeric room key. The catch below then looks the
                        // room up by name and recomputes the key with toIntOrNull.
                        val rooms_val: Int? = roomVal_check.maxOfOrNull { it.toInt() }?.plus(1)


                        val roomsInfo = HashMap<String, RoomDetails>()
                        roomsInfo["$rooms_val"] = RoomDetails(room)
                        Log.i(
                            "AddAuraController", "checkFloorPlan: rooms ${roomVal_check.maxOrNull()}  $rooms_val  "
                        )
                        duplicate_floorPlan!!.floor[key_new]!!.rooms["$rooms_val"] =
                            RoomDetails(room)
                        Log.i(
                            "AddAuraController",
                            "checkPlanForATP: ${Gson().toJson(duplicate_floorPlan)}"
                        )
                        return AtpFloorPlan(key_new, "$rooms_val")

                    }


                } catch (ex: NumberFormatException) {
                    // Same fallback as in the first case, applied to the floor found by name.
                    ex.printStackTrace()
                    Log.i("AddAuraController", "checkPlanForATP: number format exp")

                    val rName =
                        duplicate_floorPlan!!.floor[key_new]!!.rooms.filterValues { it.name == room }
                    val rID = rName.keys
                    if (rID.isNotEmpty()) {
                        val rI = rID.first()
                        Log.i("AddAuraController", "checkFloorPlan: room matches ")
                        return AtpFloorPlan(key_new, rI)
                    } else {
                        val rooms =
                            duplicate_floorPlan!!.floor[key_new]!!.rooms


                        Log.i("AddAuraController", "checkFloorPlan: room diff")
                        for (s in rooms.keys) {

                            roomVal_check.add(s)
                        }

                        // Rooms "1", "x" and "4" give 4 + 1, so the new room key is "5".
                        val rooms_val: Int? = (roomVal_check.mapNotNull { it.toIntOrNull() }.maxOrNull() ?: 0) + 1


                        val roomsInfo = HashMap<String, RoomDetails>()
                        roomsInfo["$rooms_val"] = RoomDetails(room)
                        Log.i(
                            "AddAuraController", "checkFloorPlan: rooms ${roomVal_check.maxOrNull()}  $rooms_val  "
                        )
                        duplicate_floorPlan!!.floor[key_new]!!.rooms["$rooms_val"] =
                            RoomDetails(room)
                        Log.i(
                            "AddAuraController",
                            "checkPlanForATP: ${Gson().toJson(duplicate_floorPlan)}"
                        )
                        Log.i(
                            "AddAuraController",
                            "checkPlanForATP: room n floor val $room $key_new"
                        )
                        return AtpFloorPlan(key_new, "$rooms_val")

                    }
                }

            } else {
                // Third case: the floor value matches neither a key nor a name, so a new floor is
                // created.
                Log.i("AddAuraController", "checkFloorPlan: key empty")
                Log.i("AddAuraController", "checkFloorPlan: new floor ")

                for (s in duplicate_floorPlan!!.floor.keys) {
                    values.add(s)
                }
                // Only numeric floor keys count, so keys "1", "2" and "roof" give 2.
                val max_floor = values.mapNotNull { it.toIntOrNull() }.maxOrNull()
                Log.i("AddAuraController", "checkPlanForATP: max val is $max_floor")

                // Null when no numeric floor key exists. value stays null only on
                // this path.
                if (max_floor == null) {
                    Log.i("AddAuraController", "checkPlanForATP: max val is null")

                } else {
                    // The new floor key is the maximum plus one. It holds a single room under key
                    // "1". For example, floors "1" and "2" with endpoint floor "Basement" and room
                    // "Hall" add floor "3" named Basement holding room "1" named Hall, and the
                    // result is ("3", "1").
                    val floor_val: Int? = max_floor.plus(1)
                    map["$floor_val"] = floor
                    map1["1"] = room

                    value = AtpFloorPlan(
                        "$floor_val", "1"
                    )
                    val rooms = HashMap<String, RoomDetails>()
                    rooms["1"] = RoomDetails(room)
                    val floorDetails = FloorDetails(floor, rooms)

                    // Written into the shared plan, so later endpoints naming "Basement" resolve
                    // to this floor by name.
                    duplicate_floorPlan!!.floor["$floor_val"] = floorDetails


                    Log.i(
                        "AddAuraController", "checkPlanForATP: ${Gson().toJson(duplicate_floorPlan)}"
                    )
                    Log.i(
                        "AddAuraController",
                        "checkFloorPlan: floors values  $max_floor  $floor_val  "
                    )


                }

            }


        }

        return value
    }

    /**
     * POSTs
     * {"general":{"function":"sync_doc","module-name":"db","payload":{"doc_name":"appliances"}}}
     * to /api/0000/auc on port 9980 of the given host through VolleyUtils, with timeout argument
     * 20000 and tag "add_knx". All further work happens in the callbacks: checking success,
     * mapping each endpoint, and storing controller, endpoints and floor plan together.
     */
    private fun executeJson(ip: String) {
        val jsonObject = JSONObject()
        val generalObject = JSONObject()
        val payloadObject = JSONObject()

        // generalObject is nested before its fields are set. This works because put keeps the
        // object reference, and toString below writes the filled object.
        jsonObject.put("general", generalObject)

        generalObject.put("function", "sync_doc")
        generalObject.put("module-name", "db")

        generalObject.put("payload", payloadObject)

        payloadObject.put("doc_name", "appliances")


        val jsonData = jsonObject.toString()

        val apiURLCongif = "http://$ip:9980/api/0000/auc"

        Log.i("AddAuraController", "init Listener: json_request1$jsonData")
        Log.i("AddAuraController", "executeJson: $apiURLCongif")


        VolleyUtils.getInstance().makeJsonObjectRequestWithTag(
            requireContext(),
            20000,
            Request.Method.POST,
            apiURLCongif,
            jsonData,
            "add_knx",
            object : VolleyResponseWithTag {
                override fun onResponseWithTag(tag: String?, response: String) {
                    Log.i("AddAuraController", "onResponseWithTag:$response")
                    // Replies that arrive while the fragment is detached are dropped entirely, and
                    // the progress dialog is left as it is.
                    if (isAttach) {

                        try {
                            Log.i("AddAuraController", "onResponseWithTag: res is $response")
                            val responseJsonObject = JSONObject(response)
                            Log.i("AddAuraController", "onResponseWithTag: json obj  $responseJsonObject")
                            // getBoolean throws JSONException when success is missing or not a
                            // boolean, and the catch below turns that into an error popup.
                            val status = responseJsonObject.getBoolean("success")
                            Log.i("AddAuraController", "onResponseWithTag: status is $status")
                            if (status) {

                                var emptyControllerData = false
                                Log.d("Controller data", response)
                                // endpoints is the object under appliances, keyed by endpoint id.
                                // A missing key throws JSONException into the same catch.
                                val endpointsObject = JSONObject(response).getJSONObject("appliances")
                                    .getJSONObject("endpoints")
                                Log.d("Endpoints",endpointsObject.toString())


                                // Built only after the controller reports success, so the stored
                                // controller always carries the IP that answered.
                                ATPv1ControllerModel = ATPv1ControllerModel(ip)
                                // sharedPref can be null here if onDestroyView ran while the
                                // fragment stayed attached, so the file is opened again.
                                val editor: SharedPreferences.Editor = (sharedPref ?: requireActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)).edit()
                                // The IP is saved as soon as the controller reports success, even
                                // if storing the endpoints later fails.
                                editor.putString("mqtt_ip", ip)
                                editor.apply()
                                // Opens the database for the email and location read in
                                // onCreateView, before addControllers writes to it.
                                DatabaseManager.getInstance().createOrOpenDB(requireContext(), email, locationID)
                                Log.i("AddAuraController", "getDoc: cont model ${ATPv1ControllerModel.toString()}")
                                ATPv1EndpointModel.clear()
                                // Each key is an endpoint id, and the id is kept as the first
                                // field of the stored endpoint.
                                for (key_id in endpointsObject.keys()) {
                                    Log.i("AddAuraController", "getDoc: $key_id ")
                                    Log.i("AddAuraController", "getDoc: endp  ${endpointsObject.getJSONObject(key_id)}")


                                    val data_val = endpointsObject.getJSONObject(key_id)
                                    val models = Gson().fromJson<ATPv1EndpointsModel>(
                                        data_val.toString(),
                                        object : TypeToken<ATPv1EndpointsModel>() {}.type
                                    )


                                    Log.i("AddAuraController", "getDoc: model == ${Gson().toJson(models)}")


                                    // Endpoints whose floor is "-1" are left out of the stored
                                    // list altogether.
                                    if (models.floor == "-1") {
                                        Log.i("AddAuraController", "saveData: is -1")
                                        continue

                                    } else {
                                        Log.i("AddAuraController", "onResponseWithTag: not -1 ")
                                        // May add floors or rooms to duplicate_floorPlan, and
                                        // those additions are stored with the endpoints below.
                                        val f_r = checkPlanForATP(models.floor, models.roomname)
                                        Log.i("AddAuraController", "getDoc: models is --- ${Gson().toJson(f_r)}")
                                        if (f_r != null) {
                                            // Copies the parsed endpoint, but uses the response
                                            // key as its id and replaces floor and room with the
                                            // mapped keys.
                                            val endpoints = ATPv1EndpointsModel(
                                                key_id,
                                                models.name,
                                                f_r.room_id,
                                                f_r.floor_id,
                                                models.manufacturer,
                                                models.master,
                                                models.model,
                                                models.type,
                                                models.owner,
                                                models.permissions,
                                                models.capabilities,
                                                models.properties
                                            )
                                            ATPv1EndpointModel.add(endpoints)
                                        } else {
                                            // Fallback when no floor could be mapped: the endpoint
                                            // is placed on floor "1", room "1" without touching
                                            // the plan.
                                            val endpoints = ATPv1EndpointsModel(
                                                key_id,
                                                models.name,
                                                "1",
                                                "1",
                                                models.manufacturer,
                                                models.master,
                                                models.model,
                                                models.type,
                                                models.owner,
                                                models.permissions,
                                                models.capabilities,
                                                models.properties
                                            )
                                            ATPv1EndpointModel.add(endpoints)
                                        }


                                    }


                                }


                                // Nothing is stored when every endpoint was skipped. In that case
                                // the empty-data dialog is shown below.
                                if( ATPv1EndpointModel.size > 0 && ATPv1ControllerModel != null ) {
                                    val jsondata_endpoints = Gson().toJson(ATPv1EndpointModel)

                                    val jsondata_controller = Gson().toJson(ATPv1ControllerModel)
                                    Log.i("AddAuraController", "getDoc: con model -- $jsondata_controller")

                                    Log.i("AddAuraController", "getDoc: end model -- $jsondata_endpoints")
                                    Log.i(
                                        "AddAuraController",
                                        "getDoc:duplicate floorplan ${Gson().toJson(duplicate_floorPlan)}"
                                    )


                                    // Stores the controller JSON, the endpoint array JSON and the
                                    // plan, including any floors and rooms checkPlanForATP added,
                                    // under the appliances document with type "ATPv1_Addition".
                                    DatabaseManager.getInstance().addControllers(
                                        "appliances",
                                        "ATPv1_Addition",
                                        jsondata_controller,
                                        jsondata_endpoints,
                                        duplicate_floorPlan,
                                        object : CompletionHandler {
                                            // Any storage error hides the dialog and shows an
                                            // error popup. The popup is posted through
                                            // ThreadUtils.runOnUiThread.
                                            override fun onError(error: String) {
                                                Log.i("AddAuraController", "onError: $error")
                                                progressDialog.hideProgress()

                                                if (emptyControllerData) {


                                                    ThreadUtils.runOnUiThread {
                                                        progressDialog.hideProgress()
                                                        val up = ShowPopUp()
                                                        up.errorDialog(
                                                            " Controller data is empty! ",
                                                            requireActivity()
                                                        )
                                                        Log.i("AddAuraController", "Controller data is empty!")
                                                    }

                                                }else {
                                                    Log.i("AddAuraController", "getDoc: error occurred")

                                                    ThreadUtils.runOnUiThread {

                                                        val up = ShowPopUp()
                                                        up.errorDialog(
                                                            "Error Occurred! Controller addition failed! ",
                                                           requireActivity()
                                                        )

                                                    }
                                                }



                                            }

                                            override fun onSuccess() {
                                                Log.i("AddAuraController", "onSuccess: ")

                                                // Restarts MqttLocalService now that the controller
                                                // is stored. mqtt_ip was written before storage
                                                // began.
                                                startMqttService()


                                                ThreadUtils.runOnUiThread {
                                                    progressDialog.hideProgress()

                                                    val up = ShowPopUp()
                                                    up.confirmMessege(
                                                        requireActivity(),
                                                        " Aura Controller added successfully!"
                                                    )
                                                    // After confirming, the fragment removes itself and
                                                    // returns the user to the previous screen.
                                                    requireActivity().supportFragmentManager.popBackStack()
                                                    Log.i("AddAuraController", "getDoc: Added successfully ")
                                                }


                                            }
                                        }
                                    )
                                }else{
                                    Log.i("AddAuraController", "onResponseWithTag: null")

                                    // Reached when every endpoint had floor "-1" or the reply's
                                    // endpoints object was empty.
                                    emptyControllerData = true
                                    progressDialog.hideProgress()
                                    ShowPopUp().errorDialog(" Controller data is empty! ", requireActivity())
                                }


                            } else {

                                // The controller answered but reported failure. A missing
                                // status_message throws JSONException, and the catch below handles
                                // it.
                                progressDialog.hideProgress()

                                val up = ShowPopUp()

                                up.errorDialog(
                                    "Error occurred - " + responseJsonObject.getString("status_message"),
                                    requireActivity()
                                )

                            }
                        } catch (e: JSONException) {
                            // Malformed reply JSON: the dialog is hidden and the exception text is
                            // shown.
                            e.printStackTrace()
                            progressDialog.hideProgress()

                            Log.i("AddAuraController", "getDoc: error occurred")

                            ThreadUtils.runOnUiThread {

                                val up = ShowPopUp()
                                up.errorDialog(
                                    "Error Occurred! \n${e.localizedMessage}",
                                     requireActivity()
                                )

                            }

                        }

                    }

                }

                // Network or HTTP failure from Volley. Like the success path, it only acts while
                // attached.
                override fun onErrorWithTag(tag: String?, error: VolleyError?) {
                    Log.i("AddAuraController", "onErrorWithTag: ", error)

                    if (isAttach) {
                        progressDialog.hideProgress()
                        val up = ShowPopUp()
                        up.errorDialog("Error occurred - ${error!!.message}", requireActivity())

                    }

                }

            })


    }

    private fun startService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireActivity().startForegroundService(
                Intent(
                    requireContext(),
                    MqttLocalService::class.java
                )
            )
        } else {
            requireActivity().startService(
                Intent(
                    requireContext(),
                    MqttLocalService::class.java
                )
            )
        }
    }

    /**
     * Restarts MqttLocalService: a running instance is stopped, then a new one is started. The
     * start is a foreground start on Android 8.0 (API 26) and later, and a plain startService
     * before that. Any exception is printed and swallowed, so callers such as the switch listener
     * and the storage success handler never see a failed start.
     */
    fun startMqttService() {
        try {
            if (isMyServiceRunning(MqttLocalService::class.java, requireActivity())) {
                requireActivity().stopService(
                    Intent(
                        requireContext().applicationContext,
                        MqttLocalService::class.java
                    )
                )
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requireActivity().startForegroundService(
                    Intent(
                        requireContext().applicationContext,
                        MqttLocalService::class.java
                    )
                )
            } else {
                requireActivity().startService(
                    Intent(
                        requireContext().applicationContext,
                        MqttLocalService::class.java
                    )
                )
            }
        } catch (e: Exception) {


            e.printStackTrace()
        }
    }

    /**
     * Compares class names against ActivityManager.getRunningServices. From API 26 the platform
     * returns only the caller's own services there. Int.MAX_VALUE means no limit on the list.
     */
    private fun isMyServiceRunning(serviceClass: Class<*>, activity: Activity): Boolean {
        Log.i("TAG", "isMyServiceRunning: " + serviceClass.name)
        val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {

            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }
    /**
     * Paired with onDetach to gate the Volley callbacks in executeJson.
     */
    override fun onAttach(context: Context){
        super.onAttach(context)

        isAttach  = true

    }
    override fun onDetach(){
        super.onDetach()
        isAttach = false
    }

    /**
     * Drops the binding and cached state. The next onCreateView reloads the floor plan and
     * preferences.
     */
    override fun onDestroyView() {

        bn = null
        sharedPref = null
        ATPv1ControllerModel = null

        floorPlan = null
        param1 = null
        param2 = null
        locationID = null
        email = null
        duplicate_floorPlan = null


        super.onDestroyView()
    }
}
