/*
 * Lets the user edit a device endpoint's name, type, floor and room, then saves the change. The
 * endpoint arrives as JSON in the fragment arguments. initView loads the stored floor plan from
 * the local Couchbase database to fill the floor and room dropdowns, and it wires the save button.
 * Saving runs checkFloorPlan, which maps the typed floor and room names to existing or new numeric
 * keys, builds a one-floor FloorPlan and looks up the endpoint's controller in the "appliances"
 * document. For ATPv1 controllers, sendEditAPI sends the edit over HTTP and the change is stored
 * locally only after a successful response; for other protocols, saveToAppDB stores it directly.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.FloorDetails
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.auradatabase.models.RoomDetails
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentEditDeviceBinding
import com.privelor.aurasecure.models.SelectFloorPlan
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.couchbase.lite.DataSource
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import android.content.SharedPreferences
import androidx.fragment.app.Fragment

/**
 * The layout id passed to the constructor is not what gets shown, because onCreateView is
 * overridden and returns the view-binding root instead.
 */
class EditDevice : Fragment(R.layout.fragment_edit_device) {
    /**
     * Filled from the newInstance arguments in onCreate and not read anywhere else in this class.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Holds a value only between onCreateView and onDestroyView; the binding accessor below throws
     * through !! outside that window.
     */
    private var bind: FragmentEditDeviceBinding? = null
    private var floorAdapter: ArrayAdapter<String>? = null
    private var roomAdapter: ArrayAdapter<String>? = null
    private val binding get() = bind!!
    /**
     * Backing list for the floor dropdown adapter, which is built over this same list, so clearing
     * and refilling it changes what the dropdown offers.
     */
    private val floor = mutableListOf<String>()
    /**
     * Backing list for the room dropdown; it is cleared and refilled on every floor pick from the
     * rooms of the chosen floor.
     */
    private val room = mutableListOf<String>()
    /**
     * The floor and room click listeners set these, but save reads the text fields, so typed
     * values are used even when nothing was picked.
     */
    var selectedfloor: String? = null
    var selectedroom: String? = null
    /**
     * Last floor plan found by the query in initView; checkFloorPlan dereferences it with !!, so
     * saving needs one to have been loaded.
     */
    private var floorPlan: FloorPlan? = null
    private var selectFloorPlan: SelectFloorPlan? = null
    /**
     * Endpoint id from the argument JSON; it is the key looked up in the controller's
     * slave_addresses and the id given to editEndpoints.
     */
    private var aid: String? = null
    /**
     * Fixed choices for the type dropdown; the field still accepts typed text, and save sends
     * whatever text it holds.
     */
    var type_array =
        arrayOf(
            "Light",
            "Fan",
            "Gateway",
            "TV",
            "Curtain",
            "Door Lock",
            "AC",
            "Nonc",
            "Motion Sensor",
            "Temperature Sensor",
            "Door/Window Sensor",
            "Smoke Sensor",
            "Lux Sensor",
            "CCTV"
        )
    private val progressDialog = ProgressDialog()
    /**
     * Parsed from the "endpoint" argument; supplies master (controller id), manufacturer, owner,
     * permissions and capabilities for the edit request.
     */
    private var endpointsVal: EndpointsVal? = null
    private var sharedPref: SharedPreferences? = null
    /**
     * Controller host read from shared preferences key "mqtt_ip"; it becomes the HTTP base URL,
     * and the ATPv1 path stops with an error when it is null or empty.
     */
    var mqttIp: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        bind = FragmentEditDeviceBinding.inflate(inflater, container, false)
        // The "floor" and "room" arguments are display names shown as the fields' starting text,
        // not floor or room keys.
        val response = arguments?.getString("endpoint")
        val floor = arguments?.getString("floor")
        val room = arguments?.getString("room")
        val gson = Gson()
        val type = object : TypeToken<EndpointsVal>() {}.type
        // Gson turns the argument JSON into an EndpointsVal; the fields below are read from it
        // straight away.
        endpointsVal = gson.fromJson<EndpointsVal>(response, type)
        val name = endpointsVal!!.name
        Log.i("EditDevice", "onCreateView: $name  ${endpointsVal!!.capabilities}")
        if (endpointsVal != null) {
            binding.apply {
                this.name.setText(endpointsVal!!.name)
                this.type.setText(endpointsVal!!.type)
            }
            // The endpoint id is kept for the controller lookup and the local database update.
            aid = endpointsVal!!.id
        }
        binding.floor.setText(floor)
        binding.room.setText(room)

        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // initView comes after inflation because it attaches adapters and listeners to the
        // binding.
        initView()
        return binding.root
    }

    /**
     * This method will initialize the view for the fragment.
     */
    private fun initView() {
        sharedPref = requireActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        // Selects the "floorplan" property from every document in the database; only rows that
        // contain it are parsed, and if several do, the last one wins.
        val query =
            QueryBuilder.select(SelectResult.property("floorplan"))
                .from(DataSource.database(DatabaseManager.getInstance().database))
        for (result in query.execute()) {
            Log.i("EditDevice", "initView: ${result.toJSON()}")
            if (result.contains("floorplan")) {
                Log.i("EditDevice", "initView: contains floor plan ")
                // Index 0 is the only selected column, the floorplan dictionary, which is turned
                // back into JSON for Gson.
                val results = result.getDictionary(0)!!.toJSON()
                val gson = Gson()
                val type = object : TypeToken<FloorPlan>() {}.type
                val floorPlan: FloorPlan = gson.fromJson(results, type)
                Log.i("EditDevice", "initView: $floorPlan")
                this.floorPlan = floorPlan
            }
        }
        mqttIp = sharedPref?.getString("mqtt_ip", null)
        binding.floor.setOnClickListener {
            Log.i("EditDevice", "onCreateView: floor onClick")
            binding.floor.showDropDown()
        }
        binding.type.setOnClickListener {
            binding.type.showDropDown()
        }
        binding.room.setOnClickListener {
            Log.i("EditDevice", "onCreateView: room onClick")
            binding.room.showDropDown()
        }
        // The floor dropdown is filled only when a plan was loaded, with floor names in the map's
        // iteration order.
        if (floorPlan != null) {
            floor.clear()
            floorPlan!!.floor.forEach {
                val floors = it.value.name
                Log.i("EditDevice", "initView: $floors")
                floor.add(floors)
            }
            floorAdapter =
                ArrayAdapter(
                    requireContext(),
                    R.layout.custom_dropdown_item, floor
                )
            binding.floor.setAdapter(floorAdapter)
            floorAdapter!!.notifyDataSetChanged()
            binding.floor.requestFocus()
        }

        // Picking a floor rebuilds the room list from every floor whose name equals the choice and
        // gives the room field a new adapter with threshold 0.
        binding.floor.setOnItemClickListener { _, _, position, _ ->
            selectedfloor = floorAdapter!!.getItem(position)
            Log.i("EditDevice", "initView: floor value $selectedfloor")
            binding.room.requestFocus()
            room.clear()
            if (floorPlan != null) {
                floorPlan!!.floor.forEach {
                    val floor = it.value.name
                    Log.i("EditDevice", "initView: $floor")
                    if (floor == selectedfloor) {
                        it.value.rooms.forEach {
                            val roos = it.value.name
                            Log.i("EditDevice", "checkFloorPlan : room $roos")
                            room.add(roos)
                        }
                    }
                }
                roomAdapter =
                    ArrayAdapter(
                        requireContext(),
                        R.layout.custom_dropdown_item, room
                    )
                binding.room.threshold = 0
                binding.room.setAdapter(roomAdapter)
                roomAdapter!!.notifyDataSetChanged()
            }
        }

        // Stores the picked room name only; it is not used when saving.
        binding.room.setOnItemClickListener { parent, _, i, _ ->
            selectedroom = parent.getItemAtPosition(i) as String
            Log.i("EditDevice", "initView: $selectedroom")
        }

        val adapter1 = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, type_array)
        binding.type.threshold = 0
        binding.type.setAdapter(adapter1)
        // roomAdapter is still null at this point unless a floor was already picked, so the safe
        // call usually does nothing.
        roomAdapter?.notifyDataSetChanged()
        binding.save.setOnClickListener {
            Log.i("EditDevice", "initView: ")
            val floor = binding.floor.text
            val room = binding.room.text
            val deviceName = binding.name.text
            val deviceType = binding.type.text
            Log.i("EditDevice", "initView: $floor $room $deviceName $deviceType")
            // All four fields must hold text. Otherwise the click only logs and no dialog appears.
            // Values are trimmed before checkFloorPlan.
            if (floor.isNotEmpty() && room.isNotEmpty() && deviceName.isNotEmpty() && deviceType.isNotEmpty()) {
                // The progress dialog opened here is hidden by the error branches and completion
                // callbacks further down the save path.
                progressDialog.showProgress(requireContext())
                checkFloorPlan(
                    floor.toString().trim(),
                    room.toString().trim(),
                    deviceName.toString().trim(),
                    deviceType.toString().trim()
                )
            } else {
                Log.i("EditDevice", "initView: floor, room, name type is null")
            }
        }
    }

    /**
     * this method use to push the end point name to controller.
     */
    private fun sendEditAPI(
        mqttIp: String?, endpointsVal: EndpointsVal?, floorVal: String, roomVal: String,
        deviceName: String, deviceType: String, map: FloorPlan, endpointId: String
    ) {
        Log.i("EditDevice", "fetchControllerDetails: ip is $mqttIp")
        // Builds a Retrofit client for port 9980 on the controller host, with Gson converting the
        // request and response bodies.
        val retrofit = Retrofit.Builder().baseUrl("http://" + mqttIp + ":9980/")
            .addConverterFactory(GsonConverterFactory.create()).build()
        val client = retrofit.create(com.privelor.aurasecure.Api.ApiJava::class.java)

        // Holds one entry, keyed by the channel aid passed as endpointId, or none at all when
        // endpointsVal is null.
        val endpointMap: HashMap<String, com.privelor.aurasecure.models.EndpointsX> = HashMap()
        if (endpointsVal != null) {
            // floorVal is the numeric floor key from checkFloorPlan, so "3" becomes 3; a key that
            // is not all digits makes toInt throw NumberFormatException.
            endpointMap[endpointId] = com.privelor.aurasecure.models.EndpointsX(
                deviceName,
                roomVal,
                floorVal.toInt(),
                endpointsVal.manufacturer,
                deviceType,
                endpointsVal.owner,
                endpointsVal.permissions,
                endpointsVal.capabilities
            )
        }
        // The request nests the endpoint map inside EditApplianceX, PayloadX, ConfigX and
        // EditAppliance, serialized by Gson in that shape.
        val req = com.privelor.aurasecure.models.EditAppliance(
            com.privelor.aurasecure.models.ConfigX(
                com.privelor.aurasecure.models.PayloadX(
                    com.privelor.aurasecure.models.EditApplianceX(
                        endpoints = endpointMap
                    )
                )
            )
        )
        Log.i("EditDevice", "fetchControllerDetails: req ${Gson().toJson(req)}")
        client.editAppliances(
            req
        )
            .enqueue(object : Callback<com.privelor.aurasecure.models.ControllerDetailsResponse> {
                override fun onResponse(
                    call: Call<com.privelor.aurasecure.models.ControllerDetailsResponse>,
                    response: Response<com.privelor.aurasecure.models.ControllerDetailsResponse>
                ) {

                    // A 2xx reply leads to the local save, whose completion handler hides the
                    // progress dialog.
                    if (response.isSuccessful) {
                        Log.i("EditDevice", "onResponse: ${response.body()?.status} ${response.body()}")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            saveToAppDB(floorVal, roomVal, deviceName, deviceType, map)
                        }
                    } else {
                        // A non-2xx reply shows the HTTP status message; activity?.let skips the
                        // popup when the fragment is no longer attached.
                        progressDialog.hideProgress()
                        activity?.let {
                            ShowPopUp().errorDialog(
                                "Failed to save changes \n ${response.message()}",
                                it
                            )
                        }

                    }
                }

                // Network or conversion failures reach here; the throwable's text is shown to the
                // user.
                override fun onFailure(call: Call<com.privelor.aurasecure.models.ControllerDetailsResponse>, t: Throwable) {
                    progressDialog.hideProgress()
                    Log.i("EditDevice", "onFailure: $t")
                    activity?.let { ShowPopUp().errorDialog("Failed to save changes \n $t", it) }
                }
            })

    }

    /**
     * this method use to select the floor and room
     */
    private fun checkFloorPlan(
        floor: String, room: String, deviceName: String, deviceType: String
    ) {
        // Each branch below puts at most one entry into flr and rooms; those entries become the
        // floor and room keys of the saved plan.
        val flr: HashMap<String, String> = HashMap()
        val rooms: HashMap<String, String> = HashMap()
        val room1: ArrayList<String> = ArrayList()
        val floor1: ArrayList<String> = ArrayList()
        var key = ""
        // Matches the typed floor by name; if several floors share that name, the first key in map
        // order is used.
        val f1 = floorPlan!!.floor.filter { flo -> flo.value.name == floor }
        if (f1.isNotEmpty()) {
            key = f1.keys.first()
            Log.i("EditDevice", "checkFloorPlan: key  $key")
            if (key.isNotEmpty()) {
                Log.i("EditDevice", "checkFloorPlan: floor matches")
                val f2 =
                    floorPlan!!.floor[key]!!.rooms.filter { roo -> roo.value.name == room }
                if (f2.isNotEmpty()) {
                    Log.i("EditDevice", "checkFloorPlan: room key not empty")
                    val r1 = f2.keys.first()
                    if (r1.isNotEmpty()) {
                        Log.i("EditDevice", "checkFloorPlan: room matches ")
                        flr[key] = floor
                        rooms[r1] = room
                    }
                } else {
                    // The room name is new to an existing floor. It gets the highest numeric room
                    // key plus one, so keys "1", "2" and "4" give "5", and a floor with no rooms
                    // gives "1".
                    val roomKeys = floorPlan!!.floor[key]!!.rooms.keys
                    Log.i("EditDevice", "checkFloorPlan: room diff")
                    for (r in roomKeys) {
                        room1.add(r)
                    }
                    // new room gets the key after the highest existing one
                    val maxRoom = room1.maxByOrNull { Integer.parseInt(it) }
                    val newRoomKey = if (maxRoom != null) {
                        Integer.parseInt(maxRoom) + 1
                    } else {
                        1
                    }
                    flr[key] = floor
                    rooms[newRoomKey.toString()] = room
                    Log.i("EditDevice", "checkFloorPlan: rooms $maxRoom  $newRoomKey  ")
                }
            } else {
                Log.i("EditDevice", "checkFloorPlan: new floor ")
                val keys = floorPlan!!.floor.keys
                for (k in keys) {
                    floor1.add(k)
                }
                // new floor gets the key after the highest existing one
                val maxFloor = floor1.maxByOrNull { Integer.parseInt(it) }
                val newFloorKey = if (maxFloor != null) {
                    Integer.parseInt(maxFloor) + 1
                } else {
                    1
                }
                flr[newFloorKey.toString()] = floor
                rooms["1"] = room
                Log.i("EditDevice", "checkFloorPlan: floors values  $maxFloor  $newFloorKey  ")
            }

        } else {
            Log.i("EditDevice", "checkFloorPlan: key empty")
            Log.i("EditDevice", "checkFloorPlan: new floor ")
            val keys = floorPlan!!.floor.keys
            for (k in keys) {
                floor1.add(k)
            }
            // new floor gets the key after the highest existing one
            val maxFloor = floor1.maxByOrNull { Integer.parseInt(it) }
            val newFloorKey = if (maxFloor != null) {
                Integer.parseInt(maxFloor) + 1
            } else {
                1
            }
            flr[newFloorKey.toString()] = floor
            rooms["1"] = room
            Log.i("EditDevice", "checkFloorPlan: floors values  $maxFloor  $newFloorKey  ")
        }
        // Pairs the chosen floor key and name with the chosen room key and name.
        selectFloorPlan = SelectFloorPlan(flr, rooms)
        val floorMap: HashMap<String, FloorDetails> = HashMap()
        val roomsMap: HashMap<String, RoomDetails> = HashMap()

        // key1 and key2 are the room key and name; key3 and key4 are the floor key and name.
        // first() throws if no entry was put above.
        val key1 = selectFloorPlan!!.room.keys.first()
        val key2 = selectFloorPlan!!.room.values.first()
        val key3 = selectFloorPlan!!.floor.keys.first()
        val key4 = selectFloorPlan!!.floor.values.first()
        Log.i("EditDevice", "saveData: $key1 $key4 $key1 $key3")
        val roomDetails = RoomDetails(name = key2)
        // FloorDetails receives roomsMap before the room entry is added on the next lines.
        val floorDetails = FloorDetails(name = key4, rooms = roomsMap)

        roomsMap[key1] = roomDetails
        floorMap[key3] = floorDetails
        val floorPlan1 = FloorPlan(floor = floorMap)
        Log.i("EditDevice", "checkFloorPlan: $deviceName $deviceType $key3 $key1")
        // Reads the "appliances" document and picks the controller whose id equals the endpoint's
        // master; first() throws NoSuchElementException when none matches.
        val ar = DatabaseManager.getInstance().getDoc("appliances")
        val dbResp = Gson().fromJson(ar, DB::class.java)
        Log.i("EditDevice", "checkFloorPlan: appliances $ar")
        val cid = endpointsVal?.master
        Log.i("EditDevice", "checkFloorPlan: cid $cid")

        val c = dbResp.controllers.filter {
            (it.value.id == cid)
        }
        val key5 = c.values.first()
        // For ATPv1, the endpoint aid maps to a slave channel, and that channel's entry supplies
        // the aid used as the endpoint id in the controller request.
        if (key5.protocol == "ATPv1") {
            Log.i("EditDevice", "checkFloorPlan: ATP devices ")
            if (key5.slave_addresses.containsKey(this.aid)) {
                val slave = key5.slave_addresses.filter { (it.key == this.aid) }
                val channel = slave.values.first().toString()
                if (key5.properties.channels.containsKey(channel)) {
                    val chan = key5.properties.channels.filter { (it.key == channel) }
                    val value = chan.values.first()

                    Log.i("EditDevice", "checkFloorPlan: $channel ${value.aid}")
                    // Without a controller host, the edit is not sent, and the user sees an error
                    // instead.
                    if (!mqttIp.isNullOrEmpty()) {
                        sendEditAPI(
                            mqttIp,
                            endpointsVal,
                            key3,
                            key1,
                            deviceName,
                            deviceType,
                            floorPlan1,
                            value.aid
                        )
                    } else {
                        progressDialog.hideProgress()
                        ShowPopUp().errorDialog("Aura Controller IP  not present", requireActivity())
                    }
                } else {
                    Log.i("EditDevice", "checkFloorPlan: channel id not found")
                    progressDialog.hideProgress()
                    ShowPopUp().errorDialog("Channel id does not exist", requireActivity())
                }
            } else {
                Log.i("EditDevice", "checkFloorPlan: aid not found")
                progressDialog.hideProgress()
                ShowPopUp().errorDialog("App-id id does not exist", requireActivity())
            }
        } else {
            Log.i("EditDevice", "checkFloorPlan: Other devices")
            // Controllers using other protocols skip the HTTP call and update only the local
            // database.
            saveToAppDB(key3, key1, deviceName, deviceType, floorPlan1)
        }
    }

    /**
     * save data to the app DB
     */
    private fun saveToAppDB(
        floorValue: String, roomValue: String, deviceName: String, deviceType: String, map: FloorPlan
    ) {
        // The database update runs only on API 24 (N) or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DatabaseManager.getInstance().editEndpoints("appliances",
                aid,
                floorValue,
                roomValue,
                deviceName,
                deviceType,
                map,
                object : CompletionHandler {
                    // A failed local update hides the progress dialog and shows a generic error.
                    override fun onError(error: String) {
                        Log.i("EditDevice", "onError: $error")
                        progressDialog.hideProgress()
                        ShowPopUp().errorDialog("Failed to save changes", requireActivity())

                    }

                    // On success, the dialog is hidden, a confirmation is shown on the UI thread,
                    // and the fragment is popped off the back stack; requireActivity throws if the
                    // fragment is already detached.
                    override fun onSuccess() {
                        Log.i("EditDevice", "onSuccess: ")
                        progressDialog.hideProgress()
                        ThreadUtils.runOnUiThread {
                            ShowPopUp().confirmMessege(requireActivity(), "   Saved successfully!  ")
                            Handler(Looper.getMainLooper()).postDelayed({}, 4000)
                        }
                        requireActivity().supportFragmentManager.popBackStack()
                        Log.i("EditDevice", "checkFloorPlan: success")
                    }
                })
        }
    }

    override fun onDestroyView() {
        // Dropping the binding here lets the view be freed, and any later use of binding throws.
        bind = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Puts both strings into the arguments bundle that onCreate reads back into param1 and
         * param2.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            EditDevice().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
