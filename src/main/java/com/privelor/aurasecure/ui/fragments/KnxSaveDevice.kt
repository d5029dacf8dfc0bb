package com.privelor.aurasecure.ui.fragments

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.privelor.auradatabase.models.ATPv1ControllerModel
import com.privelor.auradatabase.models.ATPv1EndpointsModel
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentKnxSaveDeviceBinding
import com.privelor.aurasecure.models.KNXEditModel
import com.privelor.aurasecure.models.SelectFloorPlan
import com.privelor.aurasecure.singleton.ProgressDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

// Fragment that adds a new KNX device or edits an existing one.
class KnxSaveDevice : Fragment(R.layout.fragment_knx_save_device) {
    private var sharedPref: SharedPreferences? = null
    private var param1: String? = null
    private var param2: String? = null
    private var isTablet = false
    private var ATPv1ControllerModel: ATPv1ControllerModel? = null
    private var ATPv1EndpointModel: ArrayList<ATPv1EndpointsModel> = ArrayList()

    private var bn: FragmentKnxSaveDeviceBinding? = null
    /**
     * Valid only while bn is set by onCreateView; reading it earlier throws a
     * NullPointerException.
     */
    private val binding get() = bn!!
    private var email: String? = null
    private var selectFloorPlan: SelectFloorPlan? = null
    private var floorPlan: FloorPlan? = null
    private var duplicate_floorPlan: FloorPlan? = null
    var selectedfloor: String? = null
    var selectedroom: String? = null
    private var floor: String? = null
    var response1: String? = null
    private var endpointId: JSONObject? = null
    private var name: String? = null
    private var device_name: String? = null
    private val progressDialog = ProgressDialog()


    private var controller_ip: String? = null
    var mqtt_ip: String? = null
    var knx_id: String? = null
    private var type: String? = null
    private var model1: String? = null
    var model: KNXEditModel? = null
    var floor_input: String? = null
    var room_input: String? = null
    private var floor1: ArrayList<String> = ArrayList()
    private var room1: ArrayList<String> = ArrayList()
    private var position: Int? = null
    var knx_cont_id: String? = null
    private var isAttach = false

    //device types
    var device_types = arrayOf("Light", "Curtain", "Switch_scene", "AC")
    var device_type_adapter: ArrayAdapter<String>? = null

    //units
    var units = arrayOf("celsius", "kelvin", "fahrenheit")
    private var floorAdapter: ArrayAdapter<String>? = null
    private var roomAdapter: ArrayAdapter<String>? = null
    var adapter_unit_types: ArrayAdapter<String>? = null

    //light types
    var light_types = arrayOf("Light ON/OFF", "Light Dimmable", "Light Tunable", "Light RGBW")
    var adapter_light_types: ArrayAdapter<String>? = null


    //power_grp_add
    private var power_grp_add: String? = null
    private var power_grp_byte: String? = null

    //power_state
    private var power_state_add: String? = null
    private var power_state_byte: String? = null

    // level_grp
    private var level_grp_add: String? = null
    private var level_grp_byte: String? = null

    // level_state
    private var level_state_add: String? = null
    private var level_state_byte: String? = null

    // Tunable_grp
    private var tunable_grp_add: String? = null
    private var tunable_grp_byte: String? = null

    // Tunable_state
    private var tunable_state_add: String? = null
    private var tunable_state_byte: String? = null

    // rgbw_grp
    private var rgbw_grp_add: String? = null
    private var rgbw_grp_byte: String? = null

    // rgbw_state
    private var rgbw_state_add: String? = null
    private var rgbw_state_byte: String? = null

    // curtain field

    var byte_curtain_move: String? = null
    private var move_grp_add: String? = null
    private var move_grp_byte: String? = null

    // curtain stop field
    var byte_curtain_stop: String? = null
    private var stop_grp_add: String? = null
    private var stop_grp_byte: String? = null

    // AC field

    //power_grp_add
    var byte_power_grp: String? = null

    //power_state
    var byte_power_state: String? = null

    //temp_max and temp_min
    private var temp_max: String? = null
    private var temp_min: String? = null

    var selected_unit_type: String? = null

    // temp_grp
    var byte_temp_grp: String? = null

    // temp_state
    var byte_temp_state: String? = null

    // fan_percent_grp
    var byte_fan_percent_grp: String? = null

    // fan_percent_state
    var byte_fan_percent_state: String? = null

    var byte_WT_grp: String? = null
    var byte_WT_state: String? = null
    var byte_rgbw_grp: String? = null
    var byte_rgbw_state: String? = null
    var byte_level_grp: String? = null
    var byte_level_state: String? = null
    var selected_device_type: String? = null

    var selected_light_type: String? = null

    private var locationID: String? = null
    var sharedPreferences: SharedPreferences? = null

    var bytes = arrayOf("1-bit", "1-byte", "2-byte", "3-byte")
    var arrayAdapter_power_grp: ArrayAdapter<String>? = null

    /**
     * Only param1 and param2 are set here, so the keys read in onCreateView (controller_ip,
     * knx_id, floor, room, type, model, position) stay null unless the caller adds them to the
     * arguments.
     */
    companion object {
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bn = FragmentKnxSaveDeviceBinding.inflate(inflater, container, false)
        // The isDrawerFixed resource flag decides whether this runs in tablet layout.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        controller_ip = arguments?.getString("controller_ip", null)
        mqtt_ip = sharedPref?.getString("mqtt_ip", null)
        knx_id = arguments?.getString("knx_id", null)
        floor_input = arguments?.getString("floor", null)
        room_input = arguments?.getString("room", null)
        type = arguments?.getString("type", null)
        model1 = arguments?.getString("model", null)
        // Falls back to 0 when the arguments are present but hold no "position" key.
        position = arguments?.getInt("position", 0)
        sharedPref = requireContext().getSharedPreferences(
            getString(R.string.preference_file_key),
            MODE_PRIVATE
        )

        Log.i("KnxSaveDevice", "onCreateView: controller_ip is $controller_ip")


        // The edit model is parsed only when a "model" JSON string was passed in; otherwise model
        // stays null.
        if (model1 != null) {
            val type = object : TypeToken<KNXEditModel>() {}.type
            model = Gson().fromJson<KNXEditModel>(model1, type)
        }

        Log.i("KnxSaveDevice", "onCreateView: $controller_ip  $knx_id ")
        Log.i("KnxSaveDevice", "onCreateView: floor , room is  $floor_input $room_input")

        // Going through the back dispatcher lets any registered back callbacks run, the same as
        // the system back button.
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        checkFloorData()
        initView()

        binding.save.setOnClickListener {
            // The "type" argument picks the save path; any other value, or none, leaves the button
            // doing nothing.
            if (type == "add_device") {
                Log.i("KnxSaveDevice", "onCreateView: $knx_cont_id")
                name = binding.deviceName.text.toString().trim()
                if (name!!.isNotEmpty()) {
                    // This requires knx_cont_id to be set by now; the !! throws if it is still
                    // null.
                    addAppliance(knx_cont_id!!)
                } else {
                    binding.deviceName.error = "Field required"
                    Log.i("KnxSaveDevice", "onCreateView: device name is empty")
                }
            } else if (type == "edit_device") {
                // An edit is only sent when the model has a nonzero floor and a room name;
                // otherwise the click only logs.
                if (model!!.floor == 0 || model!!.roomname == null) {
                    Log.i("KnxSaveDevice", "onClick: room and floor null ")
                } else {
                    if (controller_ip != null) {
                        editAppliance(model!!.id!!, model!!.master!!)
                    } else {
                        Log.i("KnxSaveDevice", "onClick: ip null ")
                    }
                }
            }
        }
        return binding.root
    }

    private fun checkFloorPlan(enteredFloor1: String, enteredRoom: String) {
        // Floors are matched by display name, not id; when several share a name, only the first
        // key is used.
        var key =
            floorPlan!!.floor.filter { it.value.name == enteredFloor1 }.keys
        val floorId: String
        val roomId: String
        val map_floor = HashMap<String, String>()
        val map_room = HashMap<String, String>()
        val room_List = mutableListOf<String>()
        val floor_list = mutableListOf<String>()
        if (!key.isEmpty()) {

            val f = key.first()
            Log.i("KnxSaveDevice", "checkFloorPlan: key  $f")
            if (f.isNotEmpty()) {
                Log.i("KnxSaveDevice", "checkFloorPlan: floor matches")

                floorId = f
                var getFloor = floorPlan!!.floor[floorId]
                // Within a matched floor, rooms are likewise matched by name and the first
                // matching id wins.
                var key_room = getFloor!!.rooms.filter { it.value.name == enteredRoom }.keys
                if (key_room.isNotEmpty()) {
                    Log.i("KnxSaveDevice", "checkFloorPlan: room key not empty")
                    var k=key_room.first()
                    roomId=k
                    if (roomId.isNotEmpty()) {
                        Log.i("KnxSaveDevice", "checkFloorPlan: room matches ")
                        map_floor[floorId] = enteredFloor1
                        map_room[roomId] = enteredRoom
                    }
                } else {
                    // No room on this floor has the entered name, so a new room id is made one
                    // past the largest existing id, e.g. keys "1", "2", "3" give "4".
                    getFloor = floorPlan!!.floor[floorId]
                    val rooms = getFloor!!.rooms
                    Log.i("KnxSaveDevice", "checkFloorPlan: room diff")
                    for (elements in rooms.keys.iterator()) {
                        room_List.add(elements)
                    }
                    val roomId = room_List.maxOrNull()
                    // Room ids must be numeric strings, or toInt throws a NumberFormatException.
                    val newroomId = roomId?.toInt()?.plus(1)

                    map_floor[floorId] = enteredFloor1
                    map_room[newroomId.toString()] = enteredRoom
                    Log.i("KnxSaveDevice", "checkFloorPlan: rooms $roomId  $newroomId  ")
                }
            } else {
                Log.i("KnxSaveDevice", "checkFloorPlan: new floor ")
                // The new floor id follows the same rule as rooms: largest existing floor id plus
                // one, e.g. "1" and "2" give "3".
                for (elements in floorPlan!!.floor.keys.iterator()) {
                    floor_list.add(elements)
                }
                val floorId1 = floor_list.maxOrNull()
                // Floor ids must be numeric strings, or toInt throws a NumberFormatException.
                val newFloorId = floorId1?.toInt()?.plus(1)

                map_floor[newFloorId.toString()] = enteredFloor1
                map_room["1"] = enteredRoom
                Log.i("KnxSaveDevice", "checkFloorPlan: floors values  $floorId1  $newFloorId  ")
            }
        } else {
            Log.i("KnxSaveDevice", "checkFloorPlan: key empty")

            Log.i("KnxSaveDevice", "checkFloorPlan: new floor ")
            // No floor has the entered name, so a floor id is made one past the largest existing
            // floor id.
            for (elements in floorPlan!!.floor.keys.iterator()) {
                floor_list.add(elements)
            }
            val floorId1 = floor_list.maxOrNull()
            val newFloorId = floorId1?.toInt()?.plus(1)
            Log.i("KnxSaveDevice", "checkFloorPlan: floors values  $floorId1  $newFloorId  ")

            // a new floor always starts with room id "1"
            map_floor[newFloorId.toString()] = enteredFloor1
            map_room["1"] = enteredRoom
        }
        // Each branch adds at most one entry to map_floor; first() throws NoSuchElementException
        // if none was added.
        floor = map_floor.keys.first()
        // Each map pairs a floor or room id, existing or newly made, with its entered name.
        selectFloorPlan = SelectFloorPlan(map_floor, map_room)
        Log.i("KnxSaveDevice", "checkFloorPlan: floor is created " + map_floor.keys.first())
        Log.i("KnxSaveDevice", "checkFloorPlan: room name is  " + map_room.values.first())
    }}
