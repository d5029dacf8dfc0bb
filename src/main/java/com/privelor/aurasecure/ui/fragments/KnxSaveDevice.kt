/*
 * Drives a form for adding or editing a KNX device on a controller reached over HTTP, and keeps
 * the locally stored floor plan in step with the controller's appliance list. onCreateView reads
 * the launch arguments, loads the floor plan with checkFloorData, wires every dropdown in initView
 * and routes the save button to addAppliance or editAppliance. Dropdown listeners write the chosen
 * device type, light type and group address lengths into fields that the save methods read later,
 * so in add mode each needed pick must be made before saving. Adding runs addAppliance, then
 * executeJson, then one save-appliance request per returned endpoint; editing runs editAppliance,
 * executeEditJson and editApplianceJson, which opens KnxSummary. syncApplianceDoc pulls the
 * appliances document, maps each endpoint onto duplicate_floorPlan through checkPlanForATP and
 * stores the result through DatabaseManager, while isAttach, set by onAttach and onDetach, gates
 * several network callbacks.
 */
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
import android.content.Context
import android.widget.AdapterView
import com.privelor.auradatabase.DatabaseManager
import com.couchbase.lite.DataSource
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import org.json.JSONException
import android.view.View.GONE
import android.view.View.VISIBLE
import android.text.TextUtils
import android.widget.Toast
import com.android.volley.VolleyError
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.interfaces.VolleyResponseListener
import com.privelor.aurasecure.interfaces.VolleyResponseWithTag
import com.privelor.aurasecure.interfaces.VolleyUtils
import com.privelor.aurasecure.singleton.ShowPopUp
import com.couchbase.lite.DataSource.database
import com.couchbase.lite.QueryBuilder.select
import com.privelor.auradatabase.models.FloorDetails
import com.privelor.auradatabase.models.RoomDetails
import com.privelor.aurasecure.models.Response
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper

// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * newInstance and onCreate use the literal keys "param1" and "param2", which equal the values of
 * these constants; changing a constant alone does not change the bundle keys.
 */
private const val ARG_PARAM2 = "param2"

/**
 * Log tag used by the edit helpers and FetchATPData; the other methods pass the same text as a
 * literal, so all log lines end up under one tag.
 */
private const val TAG = "KnxSaveDevice"
// Fragment that adds a new KNX device or edits an existing one.
class KnxSaveDevice : Fragment(R.layout.fragment_knx_save_device) {
    /**
     * Handle on the preference file named by R.string.preference_file_key, assigned in
     * onCreateView; syncApplianceDoc writes "mqtt_ip" through it and ApplianceDocCompletion writes
     * "response_json".
     */
    private var sharedPref: SharedPreferences? = null
    /**
     * param1 and param2 are copied from the matching bundle entries in onCreate and stay null when
     * the fragment has no arguments.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Read from the R.bool.isDrawerFixed resource in onCreateView; loadFragmentBundle uses it to
     * pick settings_container when true and settings_detail_container otherwise.
     */
    private var isTablet = false
    /**
     * Built from the controller ip in syncApplianceDoc and serialized with Gson as the controller
     * part passed to DatabaseManager.addControllers.
     */
    private var ATPv1ControllerModel: ATPv1ControllerModel? = null
    /**
     * Collects one ATPv1EndpointsModel per kept endpoint during syncApplianceDoc; its Gson form is
     * the endpoint list passed to addControllers.
     */
    private var ATPv1EndpointModel: ArrayList<ATPv1EndpointsModel> = ArrayList()

    /**
     * Set in onCreateView; binding dereferences it with !!, so touching binding before
     * onCreateView has run throws a NullPointerException.
     */
    private var bn: FragmentKnxSaveDeviceBinding? = null
    private val binding get() = bn!!
    /**
     * Read from the "email" preference in initView and passed, together with locationID, to
     * DatabaseManager.createOrOpenDB during syncApplianceDoc.
     */
    private var email: String? = null
    /**
     * Floor and room maps built by checkFloorPlan; each map holds a single entry keyed by the
     * floor or room id that method chose.
     */
    private var selectFloorPlan: SelectFloorPlan? = null
    /**
     * Floor plan shown in the floor and room dropdowns. checkFloorData sets it to the very same
     * object as duplicate_floorPlan; the edit branch of initView may later replace it with a
     * freshly parsed copy, after which the two no longer share changes.
     */
    private var floorPlan: FloorPlan? = null
    /**
     * Floor plan that checkPlanForATP, checkPlanATP and FetchATPData extend in place with new
     * floors and rooms, and that syncApplianceDoc hands to addControllers. While it is the same
     * object as floorPlan, those additions also appear in the dropdown data.
     */
    private var duplicate_floorPlan: FloorPlan? = null
    /**
     * Floor name last picked in the floor dropdown, set by onFloorSelected and used there to
     * choose which floor's rooms to list.
     */
    var selectedfloor: String? = null
    /**
     * Room name set by onRoomSelected from the picked room dropdown item.
     */
    var selectedroom: String? = null
    /**
     * Holds a floor key after checkFloorPlan runs, but the floor dropdown listener in initView
     * stores the chosen floor name in it instead.
     */
    private var floor: String? = null
    /**
     * When set before initView runs in edit mode, it is parsed as a JSON object with a "username"
     * array; ApplianceDocCompletion also stores it under the "response_json" preference.
     */
    var response1: String? = null
    /**
     * Endpoints object from the "add-appliance" part of a successful add response; executeJson
     * walks its keys and sends one save-appliance request for each.
     */
    private var endpointId: JSONObject? = null
    /**
     * Trimmed device name from the add form; the save-appliance request built in executeJson sends
     * it as the endpoint's "name".
     */
    private var name: String? = null
    /**
     * Trimmed device name read at the start of editAppliance and sent as "name" by
     * editApplianceJson.
     */
    private var device_name: String? = null
    /**
     * One dialog shared by every request: each save path shows it before sending and the response
     * and error callbacks hide it. Being internal, it is visible to the whole module.
     */
    internal val progressDialog = ProgressDialog()
    /**
     * Last unit picked in the units dropdown; as a lateinit, reading it before any pick throws
     * UninitializedPropertyAccessException.
     */
    lateinit var s: String


    /**
     * Host used in every request URL. It comes from the "controller_ip" argument, and when that is
     * missing initView falls back to the stored "mqtt_ip" preference; with neither, the string
     * template puts the text "null" into the URL.
     */
    internal var controller_ip: String? = null
    var mqtt_ip: String? = null
    /**
     * Taken from the "knx_id" argument and passed on to KnxSummary after a successful edit.
     */
    var knx_id: String? = null
    /**
     * Mode taken from the "type" argument: "add_device" sends the save button to addAppliance,
     * "edit_device" to editAppliance and also makes initView fill the form from model. Any other
     * value makes the save button do nothing.
     */
    private var type: String? = null
    /**
     * Raw JSON text of the device being edited, from the "model" argument; onCreateView parses it
     * into model.
     */
    private var model1: String? = null
    /**
     * Device being edited. The edit save needs it non-null, with a non-zero floor, a room name, an
     * id and a master value.
     */
    var model: KNXEditModel? = null
    /**
     * Floor from the "floor" argument. Both save-appliance requests send it as the endpoint's
     * floor number, so when present it must be decimal integer text; toInt throws
     * NumberFormatException otherwise.
     */
    var floor_input: String? = null
    /**
     * Room from the "room" argument, sent as "roomname" in both save-appliance requests and passed
     * on to KnxSummary after an edit.
     */
    var room_input: String? = null
    /**
     * Floor names listed by the floor dropdown, refilled from floorPlan in the edit branch of
     * initView.
     */
    private var floor1: ArrayList<String> = ArrayList()
    /**
     * Room names of the chosen floor, rebuilt by onFloorSelected on each floor pick; entries may
     * be null because room names are nullable.
     */
    private var room1: ArrayList<String?> = ArrayList()
    /**
     * Taken from the "position" argument, 0 when that argument is absent.
     */
    private var position: Int? = null
    /**
     * Controller id read from the "knx_controller_id" preference in initView. The add save passes
     * it with !!, so a missing preference makes the save click throw.
     */
    var knx_cont_id: String? = null
    /**
     * True between onAttach and onDetach; several network callbacks check it before touching the
     * dialog or the UI, since a reply can arrive after the fragment has left its activity.
     */
    var isAttach = false

    //device types
    var device_types = arrayOf("Light", "Curtain", "Switch_scene", "AC")
    /**
     * Adapter over device_types for the knxDeviceType dropdown; onKnxDeviceTypeSelected reads
     * selections back from it by position.
     */
    var device_type_adapter: ArrayAdapter<String>? = null

    //units
    var units = arrayOf("celsius", "kelvin", "fahrenheit")
    /**
     * Adapter over floor1, created only when floorPlan is available in edit mode. onFloorSelected
     * reads it with !!, so a floor pick needs this adapter to exist.
     */
    private var floorAdapter: ArrayAdapter<String>? = null
    /**
     * Adapter over room1, recreated by onFloorSelected each time a floor is picked.
     */
    private var roomAdapter: ArrayAdapter<String>? = null
    /**
     * Adapter over units for the units dropdown; onUnitSelected reads it back by position.
     */
    var adapter_unit_types: ArrayAdapter<String>? = null

    //light types
    var light_types = arrayOf("Light ON/OFF", "Light Dimmable", "Light Tunable", "Light RGBW")
    /**
     * Adapter over light_types for the deviceType dropdown. The strings in light_types are the
     * exact labels that initView, onLightTypeSelected, addAppliance and editAppliance compare
     * against, so renaming one entry needs the same change in each of those places.
     */
    var adapter_light_types: ArrayAdapter<String>? = null


    //power_grp_add
    private var power_grp_add: String? = null
    /**
     * The fields ending in _add or _byte from here down to stop_grp_byte are only filled at the
     * start of editAppliance, straight from the address text fields and the length dropdown texts,
     * and are read while it builds the edit request.
     */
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
    /**
     * temp_min and temp_max are copied from the trimmed min and max fields when an AC is added and
     * are sent, as text, as the min and max of the temperature property.
     */
    private var temp_min: String? = null

    /**
     * Unit picked in the units dropdown; adding an AC requires it and sends it as the temperature
     * units.
     */
    var selected_unit_type: String? = null

    // temp_grp
    var byte_temp_grp: String? = null

    // temp_state
    var byte_temp_state: String? = null

    // fan_percent_grp
    var byte_fan_percent_grp: String? = null

    // fan_percent_state
    var byte_fan_percent_state: String? = null

    /**
     * The byte_ fields hold the length text picked in each group address length dropdown. In add
     * mode only these count, and they are set only by item clicks; text placed in a length field
     * some other way is not read, while editAppliance reads the fields' text instead.
     */
    var byte_WT_grp: String? = null
    var byte_WT_state: String? = null
    var byte_rgbw_grp: String? = null
    var byte_rgbw_state: String? = null
    var byte_level_grp: String? = null
    var byte_level_state: String? = null
    /**
     * Device type that decides which branch addAppliance and editAppliance take. A dropdown pick
     * sets it, and in edit mode initView first copies it from model.type.
     */
    var selected_device_type: String? = null

    /**
     * Light subtype; adding a light stops with a toast while it is null, and editing a light sends
     * nothing. In edit mode initView derives it from the edited device's capabilities.
     */
    var selected_light_type: String? = null

    /**
     * Read from the "locationId" preference in initView; createOrOpenDB receives it together with
     * email.
     */
    private var locationID: String? = null
    /**
     * Opened in initView on the same preference file as sharedPref; Android returns one shared
     * instance per file name, so both handles see the same values.
     */
    var sharedPreferences: SharedPreferences? = null

    /**
     * Length choices offered by every group address length dropdown; the chosen text is sent
     * unchanged as a "length" value.
     */
    var bytes = arrayOf("1-bit", "1-byte", "2-byte", "3-byte")
    /**
     * Adapter for the power group length dropdown, kept in a field so onPowerGroupSelected can
     * read it; the other length adapters are locals inside initView.
     */
    var arrayAdapter_power_grp: ArrayAdapter<String>? = null

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String): KnxSaveDevice {
            // Both values are stored as string arguments, which onCreate copies back into param1
            // and param2.
            val fragment = KnxSaveDevice()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Copies only the two string arguments; the remaining arguments are read in onCreateView.
     */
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
        // The binding is inflated first because every later step, down to initView and the save
        // listener, reaches the views through binding.
        bn = FragmentKnxSaveDeviceBinding.inflate(inflater, container, false)
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        controller_ip = arguments?.getString("controller_ip", null)
        mqtt_ip = sharedPref?.getString("mqtt_ip", null)
        knx_id = arguments?.getString("knx_id", null)
        floor_input = arguments?.getString("floor", null)
        room_input = arguments?.getString("room", null)
        type = arguments?.getString("type", null)
        model1 = arguments?.getString("model", null)
        // Defaults to 0 when the "position" argument is missing.
        position = arguments?.getInt("position", 0)
        sharedPref = requireContext().getSharedPreferences(
            getString(R.string.preference_file_key),
            MODE_PRIVATE
        )

        Log.i("KnxSaveDevice", "onCreateView: controller_ip is $controller_ip")


        // model1 is parsed with Gson into a KNXEditModel; malformed text makes Gson throw
        // JsonSyntaxException, which nothing here catches.
        if (model1 != null) {
            val type = object : TypeToken<KNXEditModel>() {}.type
            model = Gson().fromJson<KNXEditModel>(model1, type)
        }

        Log.i("KnxSaveDevice", "onCreateView: $controller_ip  $knx_id ")
        Log.i("KnxSaveDevice", "onCreateView: floor , room is  $floor_input $room_input")

        // The toolbar's back arrow goes through the activity's back dispatcher, the same path as
        // the system back action.
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // checkFloorData loads floorPlan and duplicate_floorPlan from the local database before
        // initView wires the form; initView in turn sets knx_cont_id and the controller_ip
        // fallback that the save listener below depends on.
        checkFloorData()
        initView()

        // The listener reads the form only at click time, so it sees whatever initView and the
        // dropdown listeners have stored by then.
        binding.save.setOnClickListener {
            // Add mode: the device name must be non-empty after trimming. Example: "  Lamp  "
            // becomes "Lamp" and goes on to addAppliance, while "   " sets a field error and sends
            // nothing.
            if (type == "add_device") {
                Log.i("KnxSaveDevice", "onCreateView: $knx_cont_id")
                name = binding.deviceName.text.toString().trim()
                if (name!!.isNotEmpty()) {
                    addAppliance(knx_cont_id!!)
                } else {
                    binding.deviceName.error = "Field required"
                    Log.i("KnxSaveDevice", "onCreateView: device name is empty")
                }
            } else if (type == "edit_device") {
                // Edit mode stops silently when the edited device has floor 0 or no room name;
                // only a log line records it.
                if (model!!.floor == 0 || model!!.roomname == null) {
                    Log.i("KnxSaveDevice", "onClick: room and floor null ")
                } else {
                    // Both ids come from the edited model with !!, so a model without an id or a
                    // master value throws here.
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

    /**
     * Works out floor and room ids for the given names against floorPlan without changing it, and
     * stores them in selectFloorPlan and floor. A known floor with a known room reuses both keys;
     * a known floor with a new room gets the highest room key plus one; an unknown floor gets the
     * highest floor key plus one and room "1". Example: floor keys "0", "1" and "3" and a new
     * floor name give floor "4" with room "1". floorPlan must be non-null, as it is read with !!.
     */
    private fun checkFloorPlan(enteredFloor1: String, enteredRoom: String) {
        // Floor keys whose floor name equals the entered name; when several floors share the name,
        // key.first() picks the first in map order.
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
            // The else branch of this check runs only when the matched floor key itself is an
            // empty string.
            if (f.isNotEmpty()) {
                Log.i("KnxSaveDevice", "checkFloorPlan: floor matches")

                floorId = f
                var getFloor = floorPlan!!.floor[floorId]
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
                    getFloor = floorPlan!!.floor[floorId]
                    val rooms = getFloor!!.rooms
                    Log.i("KnxSaveDevice", "checkFloorPlan: room diff")
                    for (elements in rooms.keys.iterator()) {
                        room_List.add(elements)
                    }
                    // Room keys are compared as numbers, not as text. Example: rooms "3" and "12"
                    // give "12" and the new room key 13, where a text comparison would have picked
                    // "3". A floor with no rooms gives a null max, and the new key becomes the
                    // text "null".
                    val roomId = room_List.maxByOrNull { it.toInt() }
                    val newroomId = roomId?.toInt()?.plus(1)

                    map_floor[floorId] = enteredFloor1
                    map_room[newroomId.toString()] = enteredRoom
                    Log.i("KnxSaveDevice", "checkFloorPlan: rooms $roomId  $newroomId  ")
                }
            } else {
                Log.i("KnxSaveDevice", "checkFloorPlan: new floor ")
                for (elements in floorPlan!!.floor.keys.iterator()) {
                    floor_list.add(elements)
                }
                // Same numeric rule for floors: existing keys "0" and "2" give the new floor key
                // 3.
                val floorId1 = floor_list.maxByOrNull { it.toInt() }
                val newFloorId = floorId1?.toInt()?.plus(1)

                map_floor[newFloorId.toString()] = enteredFloor1
                map_room["1"] = enteredRoom
                Log.i("KnxSaveDevice", "checkFloorPlan: floors values  $floorId1  $newFloorId  ")
            }
        } else {
            Log.i("KnxSaveDevice", "checkFloorPlan: key empty")

            Log.i("KnxSaveDevice", "checkFloorPlan: new floor ")
            for (elements in floorPlan!!.floor.keys.iterator()) {
                floor_list.add(elements)
            }
            val floorId1 = floor_list.maxByOrNull { it.toInt() }
            val newFloorId = floorId1?.toInt()?.plus(1)
            Log.i("KnxSaveDevice", "checkFloorPlan: floors values  $floorId1  $newFloorId  ")

            // a new floor always starts with room id "1"
            map_floor[newFloorId.toString()] = enteredFloor1
            map_room["1"] = enteredRoom
        }
        // floor ends up holding the chosen floor key, not the floor name.
        floor = map_floor.keys.first()
        selectFloorPlan = SelectFloorPlan(map_floor, map_room)
        Log.i("KnxSaveDevice", "checkFloorPlan: floor is created " + map_floor.keys.first())
        Log.i("KnxSaveDevice", "checkFloorPlan: room name is  " + map_room.values.first())
    }

    /**
     * Wires every dropdown of the form and, in edit mode, loads the floor list and copies the
     * edited device into the fields. It must run after binding is inflated and after the arguments
     * are read, since it checks type, model and response1. Each dropdown follows one pattern: an
     * adapter, a click that opens the list, and an item click that stores the pick in a field read
     * at save time.
     */
    private fun initView() {
        sharedPreferences = requireContext().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        knx_cont_id = sharedPreferences?.getString("knx_controller_id", null)
        var mqttIp: String? = sharedPreferences?.getString("mqtt_ip", null)
        // The stored mqtt_ip only fills controller_ip when no "controller_ip" argument supplied
        // one; a passed argument always wins.
        mqttIp?.let {
            Log.i("KnxSaveDevice", "initView: mqtt ip $it")
            if (controller_ip == null) {
                controller_ip = it
            }
        }
        // sharedPreferences was assigned a few lines above, so the !! cannot fail here.
        locationID = sharedPreferences!!.getString("locationId", null)
        email = sharedPreferences!!.getString("email", null)

        device_type_adapter = ArrayAdapter<String>(
            requireContext(), R.layout.custom_dropdown_item, device_types
        )
        binding.knxDeviceType.isEnabled = true
        binding.knxDeviceType.isFocusableInTouchMode = true
        binding.knxDeviceType.setAdapter(device_type_adapter)
        // Each dropdown below also calls requestFocus in turn, so after initView the focus sits on
        // the last one to ask: sfsa, or the floor field in edit mode when the floor list gets
        // filled.
        binding.knxDeviceType.requestFocus()
        // A click opens the list directly instead of waiting for typed text; the same is done for
        // every dropdown below.
        binding.knxDeviceType.setOnClickListener { it: View ->
            binding.knxDeviceType.showDropDown()
        }
        binding.knxDeviceType.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            if (parent != null) {
                // The selected text is compared with the branch labels, the entries of
                // device_types. A value that matches no branch leaves every row's visibility unchanged.
                selected_device_type = parent.getItemAtPosition(position).toString()
                when (selected_device_type) {
                    "Light" -> {
                        // Light shows the light subtype row and hides the curtain rows; which
                        // address rows appear is left to the light type dropdown below.
                        binding.llDeviceType.visibility = View.VISIBLE
                        binding.llMga.visibility = View.GONE
                        binding.llSga.visibility = View.GONE
                    }
                    "Curtain" -> {
                        binding.llDeviceType.visibility = View.GONE
                        binding.llPga.visibility = View.GONE
                        binding.llPsa.visibility = View.GONE
                        binding.llLga.visibility = View.GONE
                        binding.llLsa.visibility = View.GONE
                        binding.llWtga.visibility = View.GONE
                        binding.llWtsa.visibility = View.GONE
                        binding.llRga.visibility = View.GONE
                        binding.llRsa.visibility = View.GONE
                        binding.llMga.visibility = View.VISIBLE
                        binding.llSga.visibility = View.VISIBLE
                    }
                    "Switch_scene" -> {
                        binding.llDeviceType.visibility = View.GONE
                        binding.llPga.visibility = View.VISIBLE
                        binding.llPsa.visibility = View.VISIBLE
                        binding.llLga.visibility = View.GONE
                        binding.llLsa.visibility = View.GONE
                        binding.llWtga.visibility = View.GONE
                        binding.llWtsa.visibility = View.GONE
                        binding.llRga.visibility = View.GONE
                        binding.llRsa.visibility = View.GONE
                        binding.llMga.visibility = View.GONE
                        binding.llSga.visibility = View.GONE
                    }
                    "AC" -> {
                        // The AC branch only hides the curtain rows; the power, temperature, fan,
                        // unit and range rows keep whatever visibility the layout or an earlier
                        // pick gave them.
                        binding.llMga.visibility = View.GONE
                        binding.llSga.visibility = View.GONE
                    }
                }
            }
        }

        adapter_light_types =
            ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, light_types)
        binding.deviceType.setAdapter(adapter_light_types)
        binding.deviceType.requestFocus()
        binding.deviceType.setOnClickListener { it: View ->
            binding.deviceType.showDropDown()
        }

        // The when below sits outside the null check, so with a null parent it reapplies the rows
        // for the light type stored earlier.
        binding.deviceType.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            if (parent != null) {
                selected_light_type = parent.getItemAtPosition(position).toString()
            }
            when (selected_light_type) {
                "Light ON/OFF" -> {
                    binding.llPga.visibility = View.VISIBLE
                    binding.llPsa.visibility = View.VISIBLE
                    binding.llLga.visibility = View.GONE
                    binding.llLsa.visibility = View.GONE
                    binding.llWtga.visibility = View.GONE
                    binding.llWtsa.visibility = View.GONE
                    binding.llRga.visibility = View.GONE
                    binding.llRsa.visibility = View.GONE

                }
                "Light Dimmable" -> {
                    binding.llPga.visibility = View.VISIBLE
                    binding.llPsa.visibility = View.VISIBLE
                    binding.llLga.visibility = View.VISIBLE
                    binding.llLsa.visibility = View.VISIBLE
                    binding.llWtga.visibility = View.GONE
                    binding.llWtsa.visibility = View.GONE
                    binding.llRga.visibility = View.GONE
                    binding.llRsa.visibility = View.GONE
                }
                "Light Tunable" -> {
                    binding.llPga.visibility = View.VISIBLE
                    binding.llPsa.visibility = View.VISIBLE
                    binding.llLga.visibility = View.VISIBLE
                    binding.llLsa.visibility = View.VISIBLE
                    binding.llWtga.visibility = View.VISIBLE
                    binding.llWtsa.visibility = View.VISIBLE
                    binding.llRga.visibility = View.GONE
                    binding.llRsa.visibility = View.GONE
                }
                "Light RGBW" -> {
                    binding.llPga.visibility = View.VISIBLE
                    binding.llPsa.visibility = View.VISIBLE
                    binding.llLga.visibility = View.VISIBLE
                    binding.llLsa.visibility = View.VISIBLE
                    binding.llWtga.visibility = View.GONE
                    binding.llWtsa.visibility = View.GONE
                    binding.llRga.visibility = View.VISIBLE
                    binding.llRsa.visibility = View.VISIBLE
                }
            }
        }

        arrayAdapter_power_grp = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.spga.setAdapter(arrayAdapter_power_grp)
        binding.spga.requestFocus()
        binding.spga.setOnClickListener { it: View ->
            binding.spga.showDropDown()
        }

        binding.spga.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            if (parent != null) {
                byte_power_grp = parent.getItemAtPosition(position).toString()
            }
        }
        val spsa = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.spsa.setAdapter(spsa)
        binding.spsa.requestFocus()
        binding.spsa.setOnClickListener { it: View ->
            binding.spsa.showDropDown()
        }

        binding.spsa.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                // spsa's listener reads the pick from its own adapter by position, which yields
                // the same item as the parent view; the remaining length dropdowns use the same
                // pattern.
                byte_power_state = spsa.getItem(position).toString()
            }

        }
        val slga = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.slga.setAdapter(slga)
        binding.slga.requestFocus()
        binding.slga.setOnClickListener { it: View ->
            binding.slga.showDropDown()
        }

        binding.slga.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                byte_level_grp = slga.getItem(position).toString()
            }

        }
        val slsa = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.slsa.setAdapter(slsa)
        binding.slsa.requestFocus()
        binding.slsa.setOnClickListener { it: View ->
            binding.slsa.showDropDown()
        }

        binding.slsa.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                byte_level_state = slsa.getItem(position).toString()
            }

        }
        val swtga = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.swtga.setAdapter(swtga)
        binding.swtga.requestFocus()
        binding.swtga.setOnClickListener { it: View ->
            binding.swtga.showDropDown()
        }

        binding.swtga.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                byte_WT_grp = swtga.getItem(position).toString()
            }

        }
        val swtsa = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.swtsa.setAdapter(swtsa)
        binding.swtsa.requestFocus()
        binding.swtsa.setOnClickListener { it: View ->
            binding.swtsa.showDropDown()
        }

        binding.swtsa.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                byte_WT_state = swtsa.getItem(position).toString()
            }

        }
        val srga = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.srga.setAdapter(srga)
        binding.srga.requestFocus()
        binding.srga.setOnClickListener { it: View ->
            binding.srga.showDropDown()
        }

        binding.srga.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                byte_rgbw_grp = srga.getItem(position).toString()
            }

        }
        val srsa = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.srsa.setAdapter(srsa)
        binding.srsa.requestFocus()
        binding.srsa.setOnClickListener { it: View ->
            binding.srsa.showDropDown()
        }

        binding.srsa.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                byte_rgbw_state = srsa.getItem(position).toString()
            }

        }
        val smga = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.smga.setAdapter(smga)
        binding.smga.requestFocus()
        binding.smga.setOnClickListener { it: View ->
            binding.smga.showDropDown()
        }

        binding.smga.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                byte_curtain_move = smga.getItem(position).toString()
            }

        }
        val ssga = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.ssga.setAdapter(ssga)
        binding.ssga.requestFocus()
        binding.ssga.setOnClickListener { it: View ->
            binding.ssga.showDropDown()
        }

        binding.ssga.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                byte_curtain_stop = ssga.getItem(position).toString()
            }

        }
        val stga = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.stga.setAdapter(stga)
        binding.stga.requestFocus()
        binding.stga.setOnClickListener { it: View ->
            binding.stga.showDropDown()
        }

        binding.stga.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                byte_temp_grp = stga.getItem(position).toString()
            }

        }
        val stsa = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.stsa.setAdapter(stsa)
        binding.stsa.requestFocus()
        binding.stsa.setOnClickListener { it: View ->
            binding.stsa.showDropDown()
        }

        binding.stsa.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                byte_temp_state = stsa.getItem(position).toString()
            }

        }
        adapter_unit_types = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, units)
        binding.units.setAdapter(adapter_unit_types)
        binding.units.requestFocus()
        binding.units.setOnClickListener { it: View ->
            binding.units.showDropDown()
        }

        binding.units.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            if (parent != null) {
                // The pick goes into both s and selected_unit_type; only selected_unit_type is
                // read when saving.
                s = parent.getItemAtPosition(position).toString()
                selected_unit_type = s
            }

        }
        val sfga = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.sfga.setAdapter(sfga)
        binding.sfga.requestFocus()
        binding.sfga.setOnClickListener { it: View ->
            binding.sfga.showDropDown()
        }

        binding.sfga.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                byte_fan_percent_grp = sfga.getItem(position).toString()
            }

        }
        val sfsa = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.sfsa.setAdapter(sfsa)
        binding.sfsa.requestFocus()
        binding.sfsa.setOnClickListener { it: View ->
            binding.sfsa.showDropDown()
        }

        binding.sfsa.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                byte_fan_percent_state = sfsa.getItem(position).toString()
            }

        }

        // Edit mode shows the floor row and, when response1 is set, loads floors for the floor and
        // room dropdowns before copying the edited device into the form.
        if (type.equals("edit_device", ignoreCase = true)) {
            Log.i("KnxSaveDevice", "initView: ")
            binding.llFloor.visibility = View.VISIBLE
            if (response1 != null) {
                try {
                    // response1 must be a JSON object with a "username" array; a missing key
                    // throws JSONException, which the catch at the end of this block takes,
                    // skipping the floor dropdown setup.
                    val jsonObject = JSONObject(response1)
                    val jsonArray = jsonObject.getJSONArray("username")
                    val location_postion: String? =
                        sharedPreferences?.getString("location_postion", null)
                    // flag becomes 1 when any entry's "location" equals the stored
                    // "location_postion" preference, ignoring case; with no stored value it stays
                    // 0.
                    var flag = 0
                    for (i in 0 until jsonArray.length()) {
                        if (location_postion != null) {
                            val jsonObject2 = jsonArray.getJSONObject(i)
                            if (location_postion.equals(
                                    jsonObject2.getString("location"),
                                    ignoreCase = true
                                )
                            ) {
                                flag = 1
                            }
                        }
                    }

                    if (flag == 0) jsonArray.length()
                    // Selects the "floorplan" property of every document in the database; each row
                    // holding one replaces floorPlan, so the last such row wins. Only floorPlan is
                    // replaced: duplicate_floorPlan keeps the object set by checkFloorData.
                    val query = QueryBuilder.select(SelectResult.property("floorplan"))
                        .from(DataSource.database(DatabaseManager.getInstance().database))
                    val rs = query.execute()
                    for (result in rs) {
                        Log.i("KnxSaveDevice", "initView: " + result.toJSON())
                        if (result.contains("floorplan")) {
                            Log.i("KnxSaveDevice", "initView: contains floor plan ")
                            // Index 0 is the only selected column, the floorplan dictionary; it is
                            // turned back into JSON text so Gson can map it onto FloorPlan.
                            val value = result.getDictionary(0)
                            val jsonString: String = value!!.toJSON()
                            val type = object : TypeToken<FloorPlan>() {}.type
                            val floorPlan =
                                Gson().fromJson<FloorPlan>(jsonString, type)
                            Log.i("KnxSaveDevice", "initView: $floorPlan")
                            floorPlan.also {
                                this.floorPlan = it
                            }
                        }
                    }
                    binding.floor.setOnClickListener { it: View? ->
                        binding.floor.showDropDown()
                    }

                    binding.room.setOnClickListener { it: View? ->
                        binding.room.showDropDown()
                    }


                    // Floor names are listed in the map's iteration order; the list is cleared
                    // first so a repeated run does not duplicate entries.
                    if (floorPlan != null) {
                        floor1.clear()
                        for (entry in floorPlan!!.floor.entries) {
                            val name = entry.value.name
                            Log.i("KnxSaveDevice", "initView: $name")
                            floor1.add(name)
                        }
                        floorAdapter = ArrayAdapter(
                            requireContext(),
                            R.layout.custom_dropdown_item, floor1
                        )
                        binding.floor.setAdapter(floorAdapter)
                        floorAdapter?.notifyDataSetChanged()
                        binding.floor.requestFocus()
                    }

                    // Picking a floor stores its name in floor and rebuilds the room list through
                    // onFloorSelected; when the callback gives no view, the floor field stands in.
                    binding.floor.setOnItemClickListener(AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                        if (parent != null) {
                            floor = parent.getItemAtPosition(position).toString()
                            onFloorSelected(this@KnxSaveDevice, parent, view ?: binding.floor, position, id)
                        }

                    })

                    binding.room.setOnItemClickListener(AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                        if (parent != null) {
                            name = parent.getItemAtPosition(position).toString()
                        }
                    })


                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Copies the edited device into the form. The floor field shows the number from
            // model.floor, not a floor name.
            if (model != null) {

                val edit_model = model!!
                binding.floor.setText(edit_model.floor.toString())
                binding.room.setText(edit_model.roomname)
                binding.deviceName.setText(edit_model.devicename)
                // deviceType first shows model.type; a light capability handled below replaces it
                // with one of the light type labels.
                binding.deviceType.setText(edit_model.type)
                selected_device_type = edit_model.type
                if (selected_device_type != null) {
                    // These device type matches ignore case, unlike the item listener above, which
                    // compares exact labels; model type "light" therefore takes the Light layout.
                    if (selected_device_type.equals("light", ignoreCase = true)) {
                        binding.llDeviceType.visibility = View.VISIBLE
                        binding.llMga.visibility = View.GONE
                        binding.llSga.visibility = View.GONE
                    } else if (selected_device_type.equals("Curtain", ignoreCase = true)) {
                        binding.llDeviceType.visibility = View.GONE
                        binding.llPga.visibility = View.GONE
                        binding.llPsa.visibility = View.GONE
                        binding.llLga.visibility = View.GONE
                        binding.llLsa.visibility = View.GONE
                        binding.llWtga.visibility = View.GONE
                        binding.llWtsa.visibility = View.GONE
                        binding.llRga.visibility = View.GONE
                        binding.llRsa.visibility = View.GONE
                        // Both curtain rows are switched on only when llMga is hidden at this
                        // point; if llMga is already visible, llSga is left as it is.
                        if (binding.llMga.visibility == View.GONE) {
                            binding.llMga.visibility = View.VISIBLE
                            binding.llSga.visibility = View.VISIBLE
                        }
                    } else if (selected_device_type.equals("Switch_scene", ignoreCase = true)) {
                        binding.llDeviceType.visibility = View.GONE
                        binding.llPga.visibility = View.VISIBLE
                        binding.llPsa.visibility = View.VISIBLE
                        binding.llLga.visibility = View.GONE
                        binding.llLsa.visibility = View.GONE
                        binding.llWtga.visibility = View.GONE
                        binding.llWtsa.visibility = View.GONE
                        binding.llRga.visibility = View.GONE
                        binding.llRsa.visibility = View.GONE
                        binding.llMga.visibility = View.GONE
                        binding.llSga.visibility = View.GONE
                    }
                }
                var power_value: String? = null
                var power_state_value: String? = null
                var level_value: String? = null
                var level_state_value: String? = null
                var rgbw_value: String? = null
                var wtga_value: String? = null
                var wtsa_value: String? = null
                var rgbw_sa_value: String? = null
                var move_value: String? = null
                var stop_value: String? = null
                var move_lenght: String? = null
                var stop_lenght: String? = null
                var power_state_len: String? = null
                var power_len: String? = null
                var level_state_len: String? = null
                var level_len: String? = null
                var wtga_len: String? = null
                var wtsa_len: String? = null
                var rgbw_sa_len: String? = null
                var rgbw_len: String? = null
                // Each capability branch below reads all of its group addresses before setting any
                // field, so one missing key throws JSONException, is caught, and leaves that
                // branch's fields untouched. group_add is read with !! outside that catch, so it
                // must be non-null once a known capability appears. Later capabilities overwrite
                // what earlier ones filled: capabilities ["level", "power"] on a light first set
                // "Light Dimmable", then "Light ON/OFF".
                val capability = edit_model.capabilities
                if (capability != null) {
                    Log.i("KnxSaveDevice", "initView: ")
                    // Fill the group addresses and their lengths for each capability of the edited device
                    for (cap in capability) {
                        // Capability names are matched ignoring case; a name that matches no
                        // branch is skipped.
                        if (cap.equals("curtain", ignoreCase = true)) {
                            try {
                                move_value =
                                    edit_model.group_add!!.getJSONObject("move").getString("value")
                                stop_value =
                                    edit_model.group_add!!.getJSONObject("stop").getString("value")
                                move_lenght =
                                    edit_model.group_add!!.getJSONObject("move").getString("length")
                                stop_lenght =
                                    edit_model.group_add!!.getJSONObject("stop").getString("length")
                                binding.mga.setText(move_value)
                                binding.sga.setText(stop_value)
                                binding.smga.setText(move_lenght)
                                binding.ssga.setText(stop_lenght)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (cap.equals("rgbw", ignoreCase = true)) {
                            try {
                                power_value =
                                    edit_model.group_add!!.getJSONObject("power").getString("value")
                                power_state_value =
                                    edit_model.group_add!!.getJSONObject("power_state")
                                        .getString("value")
                                level_value =
                                    edit_model.group_add!!.getJSONObject("level").getString("value")
                                level_state_value =
                                    edit_model.group_add!!.getJSONObject("level_state")
                                        .getString("value")
                                rgbw_value =
                                    edit_model.group_add!!.getJSONObject("rgbw").getString("value")
                                rgbw_sa_value =
                                    edit_model.group_add!!.getJSONObject("rgbw").getString("value")
                                power_len =
                                    edit_model.group_add!!.getJSONObject("power").getString("length")
                                power_state_len =
                                    edit_model.group_add!!.getJSONObject("power_state")
                                        .getString("length")
                                level_len =
                                    edit_model.group_add!!.getJSONObject("level").getString("length")
                                level_state_len =
                                    edit_model.group_add!!.getJSONObject("level_state")
                                        .getString("length")
                                rgbw_len =
                                    edit_model.group_add!!.getJSONObject("rgbw").getString("length")
                                rgbw_sa_len =
                                    edit_model.group_add!!.getJSONObject("rgbw").getString("length")
                                // An "rgbw" capability selects "Light RGBW" and shows the power,
                                // level and RGBW rows together with their addresses and lengths.
                                selected_light_type = "Light RGBW"
                                binding.deviceType.setText(selected_light_type)
                                binding.llRga.visibility = View.VISIBLE
                                binding.llRsa.visibility = View.VISIBLE
                                binding.llLga.visibility = View.VISIBLE
                                binding.llLsa.visibility = View.VISIBLE
                                binding.llPga.visibility = View.VISIBLE
                                binding.llPsa.visibility = View.VISIBLE
                                binding.pga.setText(power_value)
                                binding.psa.setText(power_state_value)
                                binding.spga.setText(power_len)
                                binding.spsa.setText(power_state_len)
                                binding.lga.setText(level_value)
                                binding.lsa.setText(level_state_value)
                                binding.slga.setText(level_len)
                                binding.slsa.setText(level_state_len)
                                binding.rga.setText(rgbw_value)
                                binding.rsa.setText(rgbw_sa_value)
                                binding.srga.setText(rgbw_len)
                                binding.srsa.setText(rgbw_sa_len)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (cap.equals("white_tuning", ignoreCase = true)) {
                            try {
                                power_value =
                                    edit_model.group_add!!.getJSONObject("power").getString("value")
                                power_state_value =
                                    edit_model.group_add!!.getJSONObject("power_state")
                                        .getString("value")
                                level_value =
                                    edit_model.group_add!!.getJSONObject("level").getString("value")
                                level_state_value =
                                    edit_model.group_add!!.getJSONObject("level_state")
                                        .getString("value")
                                wtga_value =
                                    edit_model.group_add!!.getJSONObject("white_tuning")
                                        .getString("value")
                                wtsa_value =
                                    edit_model.group_add!!.getJSONObject("white_tuning_state")
                                        .getString("value")
                                power_len =
                                    edit_model.group_add!!.getJSONObject("power").getString("length")
                                power_state_len =
                                    edit_model.group_add!!.getJSONObject("power_state")
                                        .getString("length")
                                level_len =
                                    edit_model.group_add!!.getJSONObject("level").getString("length")
                                level_state_len =
                                    edit_model.group_add!!.getJSONObject("level_state")
                                        .getString("length")
                                wtga_len =
                                    edit_model.group_add!!.getJSONObject("white_tuning")
                                        .getString("length")
                                wtsa_len =
                                    edit_model.group_add!!.getJSONObject("white_tuning_state")
                                        .getString("length")
                                // A "white_tuning" capability selects "Light Tunable"; the keys
                                // read here, "white_tuning" and "white_tuning_state", are the same
                                // keys addAppliance writes for a tunable light.
                                selected_light_type = "Light Tunable"
                                binding.deviceType.setText(selected_light_type)
                                binding.llLga.visibility = View.VISIBLE
                                binding.llLsa.visibility = View.VISIBLE
                                binding.llPga.visibility = View.VISIBLE
                                binding.llPsa.visibility = View.VISIBLE
                                binding.llWtga.visibility = View.VISIBLE
                                binding.llWtsa.visibility = View.VISIBLE
                                binding.pga.setText(power_value)
                                binding.psa.setText(power_state_value)
                                binding.spga.setText(power_len)
                                binding.spsa.setText(power_state_len)
                                binding.lga.setText(level_value)
                                binding.lsa.setText(level_state_value)
                                binding.slga.setText(level_len)
                                binding.slsa.setText(level_state_len)
                                binding.wtga.setText(wtga_value)
                                binding.wtsa.setText(wtsa_value)
                                binding.swtga.setText(wtga_len)
                                binding.swtsa.setText(wtsa_len)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (cap.equals("level", ignoreCase = true)) {
                            try {
                                power_value =
                                    edit_model.group_add!!.getJSONObject("power").getString("value")
                                power_state_value =
                                    edit_model.group_add!!.getJSONObject("power_state")
                                        .getString("value")
                                level_value =
                                    edit_model.group_add!!.getJSONObject("level").getString("value")
                                level_state_value =
                                    edit_model.group_add!!.getJSONObject("level_state")
                                        .getString("value")
                                power_len =
                                    edit_model.group_add!!.getJSONObject("power").getString("length")
                                power_state_len =
                                    edit_model.group_add!!.getJSONObject("power_state")
                                        .getString("length")
                                level_len =
                                    edit_model.group_add!!.getJSONObject("level").getString("length")
                                level_state_len =
                                    edit_model.group_add!!.getJSONObject("level_state")
                                        .getString("length")
                                // A "level" capability selects "Light Dimmable" and fills the
                                // power and level addresses.
                                selected_light_type = "Light Dimmable"
                                binding.deviceType.setText(selected_light_type)
                                binding.llPga.visibility = View.VISIBLE
                                binding.llPsa.visibility = View.VISIBLE
                                binding.llLga.visibility = View.VISIBLE
                                binding.llLsa.visibility = View.VISIBLE
                                binding.pga.setText(power_value)
                                binding.psa.setText(power_state_value)
                                binding.spga.setText(power_len)
                                binding.spsa.setText(power_state_len)
                                binding.lga.setText(level_value)
                                binding.lsa.setText(level_state_value)
                                binding.slga.setText(level_len)
                                binding.slsa.setText(level_state_len)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (cap.equals("power", ignoreCase = true)) {
                            Log.i("KnxSaveDevice", "initView: power ")
                            try {
                                power_value =
                                    edit_model.group_add!!.getJSONObject("power").getString("value")
                                power_state_value =
                                    edit_model.group_add!!.getJSONObject("power_state")
                                        .getString("value")
                                power_len =
                                    edit_model.group_add!!.getJSONObject("power").getString("length")
                                power_state_len =
                                    edit_model.group_add!!.getJSONObject("power_state")
                                        .getString("length")
                                // Only a light gets the ON/OFF label; for Switch_scene or AC the
                                // power addresses are filled without touching the light type.
                                if (selected_device_type.equals("light", ignoreCase = true)) {
                                    selected_light_type = "Light ON/OFF"
                                    binding.deviceType.setText(selected_light_type)
                                }
                                binding.llPga.visibility = View.VISIBLE
                                binding.llPsa.visibility = View.VISIBLE
                                binding.pga.setText(power_value)
                                binding.psa.setText(power_state_value)
                                binding.spga.setText(power_len)
                                binding.spsa.setText(power_state_len)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Opens the device type list of the given fragment through its binding.
     */
    private fun showKnxDeviceTypeDropDown(fragment: KnxSaveDevice, view: View) {
        fragment.binding.knxDeviceType.showDropDown()
    }

    /**
     * Device type item handler that reads the pick from device_type_adapter by position and,
     * unlike the inline listener in initView, also drives the AC rows llTga, llTsa, llTempRange,
     * llUnits and llFga. Matches ignore case. Example: picking "AC" shows the power, temperature,
     * unit, fan and range rows and hides the light and curtain rows.
     */
    private fun onKnxDeviceTypeSelected(
        fragment: KnxSaveDevice,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        // device_type_adapter is read with !!, so initView must have created it first.
        fragment.selected_device_type = fragment.device_type_adapter!!.getItem(position)
        Log.i("KnxSaveDevice", "initView: ${fragment.selected_device_type}")
        when {
            fragment.selected_device_type?.equals("light", ignoreCase = true) == true -> {
                fragment.binding.llDeviceType.visibility = VISIBLE
                fragment.binding.llMga.visibility = GONE
                fragment.binding.llSga.visibility = GONE
                fragment.binding.llTga.visibility = GONE
                fragment.binding.llTsa.visibility = GONE
                fragment.binding.llTempRange.visibility = GONE
                fragment.binding.llUnits.visibility = GONE
                fragment.binding.llFga.visibility = GONE
            }
            fragment.selected_device_type?.equals("Curtain", ignoreCase = true) == true -> {
                fragment.binding.llDeviceType.visibility = GONE
                fragment.binding.llPga.visibility = GONE
                fragment.binding.llPsa.visibility = GONE
                fragment.binding.llLga.visibility = GONE
                fragment.binding.llLsa.visibility = GONE
                fragment.binding.llWtga.visibility = GONE
                fragment.binding.llWtsa.visibility = GONE
                fragment.binding.llRga.visibility = GONE
                fragment.binding.llRsa.visibility = GONE
                fragment.binding.llTga.visibility = GONE
                fragment.binding.llTsa.visibility = GONE
                fragment.binding.llTempRange.visibility = GONE
                fragment.binding.llUnits.visibility = GONE
                fragment.binding.llFga.visibility = GONE

                // Same guard as in initView: both curtain rows are shown only if llMga was hidden.
                if (fragment.binding.llMga.visibility == GONE) {
                    fragment.binding.llMga.visibility = VISIBLE
                    fragment.binding.llSga.visibility = VISIBLE
                }
            }
            fragment.selected_device_type?.equals("Switch_scene", ignoreCase = true) == true -> {
                fragment.binding.llDeviceType.visibility = GONE
                fragment.binding.llPga.visibility = VISIBLE
                fragment.binding.llPsa.visibility = VISIBLE
                fragment.binding.llLga.visibility = GONE
                fragment.binding.llLsa.visibility = GONE
                fragment.binding.llTga.visibility = GONE
                fragment.binding.llTsa.visibility = GONE
                fragment.binding.llTempRange.visibility = GONE
                fragment.binding.llUnits.visibility = GONE
                fragment.binding.llFga.visibility = GONE
                fragment.binding.llWtga.visibility = GONE
                fragment.binding.llWtsa.visibility = GONE
                fragment.binding.llRga.visibility = GONE
                fragment.binding.llRsa.visibility = GONE
                fragment.binding.llMga.visibility = GONE
                fragment.binding.llSga.visibility = GONE

            }
            // AC is the only type here that shows the temperature, unit, fan and range rows,
            // matching the fields addAppliance checks for an AC.
            fragment.selected_device_type?.equals("AC", ignoreCase = true) == true -> {
                fragment.binding.llDeviceType.visibility = GONE
                fragment.binding.llPga.visibility = VISIBLE
                fragment.binding.llPsa.visibility = VISIBLE
                fragment.binding.llTga.visibility = VISIBLE
                fragment.binding.llTsa.visibility = VISIBLE
                fragment.binding.llUnits.visibility = VISIBLE
                fragment.binding.llFga.visibility = VISIBLE
                fragment.binding.llTempRange.visibility = VISIBLE
                fragment.binding.llLga.visibility = GONE
                fragment.binding.llLsa.visibility = GONE
                fragment.binding.llWtga.visibility = GONE
                fragment.binding.llWtsa.visibility = GONE
                fragment.binding.llRga.visibility = GONE
                fragment.binding.llRsa.visibility = GONE
                fragment.binding.llMga.visibility = GONE
                fragment.binding.llSga.visibility = GONE
            }
        }
    }

    /**
     * Opens the light type list of the given fragment.
     */
    private fun showDeviceTypeDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.deviceType.showDropDown()
    }

    /**
     * Stores the light type picked at position and sets the address rows for it, comparing names
     * ignoring case. Each type builds on the previous one: ON/OFF shows power, Dimmable adds
     * level, Tunable adds white tuning, and RGBW adds RGBW in place of white tuning.
     */
    private fun onLightTypeSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.selected_light_type =
            fragmentDeviceSaveBinding.adapter_light_types!!.getItem(position)
        when {
            fragmentDeviceSaveBinding.selected_light_type?.equals("Light ON/OFF", ignoreCase = true) == true ->
            {
                fragmentDeviceSaveBinding.binding.llLga.visibility = GONE
                fragmentDeviceSaveBinding.binding.llLsa.visibility = GONE
                fragmentDeviceSaveBinding.binding.llWtga.visibility = GONE
                fragmentDeviceSaveBinding.binding.llWtsa.visibility = GONE
                fragmentDeviceSaveBinding.binding.llRga.visibility = GONE
                fragmentDeviceSaveBinding.binding.llRsa.visibility = GONE
                // For ON/OFF the power rows are turned on only when llPga is hidden; if llPga is
                // visible and llPsa hidden, llPsa stays hidden.
                if (fragmentDeviceSaveBinding.binding.llPga.visibility == GONE)
                {
                    fragmentDeviceSaveBinding.binding.llPga.visibility = VISIBLE
                    fragmentDeviceSaveBinding.binding.llPsa.visibility = VISIBLE
                }
            }
            fragmentDeviceSaveBinding.selected_light_type?.equals("Light Dimmable", ignoreCase = true) == true -> {
                fragmentDeviceSaveBinding.binding.llWtga.visibility = GONE
                fragmentDeviceSaveBinding.binding.llWtsa.visibility = GONE
                fragmentDeviceSaveBinding.binding.llRga.visibility = GONE
                fragmentDeviceSaveBinding.binding.llRsa.visibility = GONE
                fragmentDeviceSaveBinding.binding.llPga.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llPsa.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llLga.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llLsa.visibility = VISIBLE
            }
            fragmentDeviceSaveBinding.selected_light_type?.equals("Light Tunable", ignoreCase = true) == true -> {
                fragmentDeviceSaveBinding.binding.llRga.visibility = GONE
                fragmentDeviceSaveBinding.binding.llRsa.visibility = GONE
                fragmentDeviceSaveBinding.binding.llLga.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llLsa.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llPga.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llPsa.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llWtga.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llWtsa.visibility = VISIBLE
            }
            fragmentDeviceSaveBinding.selected_light_type?.equals("Light RGBW", true) == true -> {
                fragmentDeviceSaveBinding.binding.llWtga.visibility = GONE
                fragmentDeviceSaveBinding.binding.llWtsa.visibility = GONE
                fragmentDeviceSaveBinding.binding.llRga.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llRsa.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llLga.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llLsa.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llPga.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llPsa.visibility = VISIBLE
            }
        }
    }

    /**
     * Opens the power group length list.
     */
    private fun showPowerGroupDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.spga.showDropDown()

    }

    /**
     * Stores the length text at position from arrayAdapter_power_grp in byte_power_grp, which
     * addAppliance checks and sends as the "length" of "power". The adapter is read with !!, so
     * initView must have created it.
     */
    private fun onPowerGroupSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_power_grp =
            fragmentDeviceSaveBinding.arrayAdapter_power_grp!!.getItem(position)
    }

    /**
     * Opens the power state length list.
     */
    private fun showPowerStateDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.spsa.showDropDown()
    }

    /**
     * Stores the picked power state length; addAppliance sends it as the "length" of
     * "power_state".
     */
    private fun onPowerStateSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        powerStateAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_power_state = powerStateAdapter.getItem(position)
    }

    private fun showLevelGroupDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.slga.showDropDown()
    }

    /**
     * Stores the picked level group length; addAppliance sends it as the "length" of "level" for
     * dimmable, tunable and RGBW lights.
     */
    private fun onLevelGroupSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        levelGroupAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_level_grp = levelGroupAdapter.getItem(position)
    }

    private fun showLevelStateDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.slsa.showDropDown()
    }
    /**
     * Stores the picked level state length, sent as the "length" of "level_state".
     */
    private fun onLevelStateSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        levelStateAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_level_state = levelStateAdapter.getItem(position)
    }

    private fun showTuningGroupDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.swtga.showDropDown()
    }
    /**
     * Stores the picked white tuning group length, sent as the "length" of "white_tuning" for a
     * tunable light.
     */
    private fun onTuningGroupSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        tuningGroupAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_WT_grp = tuningGroupAdapter.getItem(position)
    }
    private fun showTuningStateDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.swtsa.showDropDown()
    }
    /**
     * Stores the picked white tuning state length, sent as the "length" of "white_tuning_state".
     */
    private fun onTuningStateSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        wtStateAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_WT_state = wtStateAdapter.getItem(position)
    }
    private fun showRgbwGroupDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.srga.showDropDown()
    }
    /**
     * Stores the picked RGBW group length, sent as the "length" of "rgbw" for an RGBW light.
     */
    private fun onRgbwGroupSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        rgbwGroupAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_rgbw_grp = rgbwGroupAdapter.getItem(position)
    }

    private fun showRgbwStateDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.srsa.showDropDown()
    }

    /**
     * Stores the picked RGBW state length, sent as the "length" of "rgbw_state".
     */
    private fun onRgbwStateSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        rgbwStateAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_rgbw_state = rgbwStateAdapter.getItem(position)
    }
    private fun showCurtainMoveDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.smga.showDropDown()
    }

    /**
     * Stores the picked curtain move length, sent as the "length" of "move" when a curtain is
     * added.
     */
    private fun onCurtainMoveSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        curtainMoveAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_curtain_move = curtainMoveAdapter.getItem(position)
    }

    private fun showCurtainStopDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.ssga.showDropDown()
    }

    /**
     * Stores the picked curtain stop length, sent as the "length" of "stop".
     */
    private fun onCurtainStopSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        curtainStopAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_curtain_stop = curtainStopAdapter.getItem(position)
    }

    private fun showTempGroupDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.stga.showDropDown()
    }
    /**
     * Stores the picked temperature group length, sent as the "length" of "temperature" when an AC
     * is added.
     */
    private fun onTempGroupSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        tempGroupAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_temp_grp = tempGroupAdapter.getItem(position)
    }

    private fun showTempStateDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.stsa.showDropDown()
    }

    /**
     * Stores the picked temperature state length, sent as the "length" of "temperature_state".
     */
    private fun onTempStateSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        tempStateAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_temp_state = tempStateAdapter.getItem(position)
    }

    private fun showUnitsDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.units.showDropDown()
    }

    /**
     * Stores the unit picked at position from adapter_unit_types, read with !!; adding an AC sends
     * it as the temperature "units".
     */
    private fun onUnitSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.selected_unit_type =
            fragmentDeviceSaveBinding.adapter_unit_types!!.getItem(position)
    }

    private fun showFanPercentGroupDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.sfga.showDropDown()
    }

    /**
     * Stores the picked fan percent group length, sent as the "length" of "fan_percent" when an AC
     * is added.
     */
    private fun onFanPercentGroupSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        fanPercentGroupAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_fan_percent_grp = fanPercentGroupAdapter.getItem(position)
    }

    private fun showFanPercentStateDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.sfsa.showDropDown()
    }

    /**
     * Stores the picked fan percent state length in byte_fan_percent_state.
     */
    private fun onFanPercentStateSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        fanPercentStateAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_fan_percent_state = fanPercentStateAdapter.getItem(position)
    }

    /**
     * Logs the click and opens the floor list.
     */
    private fun showFloorDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, it: View) {
        Log.i("KnxSaveDevice", "onCreateView: floor onClick")
        fragmentDeviceSaveBinding.binding.floor.showDropDown()
    }

    /**
     * Logs the click and opens the room list built by onFloorSelected.
     */
    private fun showRoomDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, it: View) {
        Log.i("KnxSaveDevice", "onCreateView: room onClick")
        fragmentDeviceSaveBinding.binding.room.showDropDown()
    }

    /**
     * Stores the floor name at position and rebuilds the room dropdown from every floor whose name
     * matches it. If two floors share a name, their rooms end up in one list, in map order.
     * Example: floor "1" named Ground with rooms Hall and Kitchen, picked as Ground, gives the
     * room list [Hall, Kitchen].
     */
    private fun onFloorSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        // floorAdapter is read with !!; it exists only after initView has filled the floor list.
        fragmentDeviceSaveBinding.selectedfloor =
            fragmentDeviceSaveBinding.floorAdapter!!.getItem(position)
        Log.i("KnxSaveDevice", "initView: floor value ${fragmentDeviceSaveBinding.selectedfloor}")
        fragmentDeviceSaveBinding.binding.room.requestFocus()
        // The list is cleared before refilling so rooms of an earlier floor pick do not linger.
        fragmentDeviceSaveBinding.room1.clear()
        if (fragmentDeviceSaveBinding.floorPlan != null) {
            fragmentDeviceSaveBinding.floorPlan!!.floor.entries.forEach { floorDetailsEntry ->
                val floorName: String? = floorDetailsEntry.value.name
                Log.i("KnxSaveDevice", "initView: $floorName")
                if (floorName == fragmentDeviceSaveBinding.selectedfloor) {
                    floorDetailsEntry.value.rooms.entries.forEach { roomDetailsEntry ->
                        val roomName: String? = roomDetailsEntry.value.name
                        Log.i("KnxSaveDevice", "checkFloorPlan : room $roomName")
                        fragmentDeviceSaveBinding.room1.add(roomName)
                    }
                }
            }
            fragmentDeviceSaveBinding.roomAdapter =
                ArrayAdapter(
                    fragmentDeviceSaveBinding.requireContext(),
                    R.layout.custom_dropdown_item,
                    fragmentDeviceSaveBinding.room1
                )
            // Threshold 0 lets the room list open without any typed text.
            fragmentDeviceSaveBinding.binding.room.threshold = 0
            fragmentDeviceSaveBinding.binding.room.setAdapter(fragmentDeviceSaveBinding.roomAdapter)
            fragmentDeviceSaveBinding.roomAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Stores the room name at position; the cast fails when the item is null, which room1 allows.
     */
    private fun onRoomSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.selectedroom = parent.getItemAtPosition(position) as String
        Log.i("KnxSaveDevice", "initView: ${fragmentDeviceSaveBinding.selectedroom}")
    }


/**
 * Checks the fields needed for the selected device type and, when all are filled, sends an
 * add-appliance request through executeJson with contId as its "controller-id". Checks run in a
 * fixed order and stop at the first empty one, which gets the "Field required" error, so one click
 * reports one problem and sends nothing. The progress dialog is shown only once every check has
 * passed.
 */
private fun addAppliance(contId : String){
    Log.i("KnxSaveDevice", "addAppliance: $contId")
    if ("Light".equals(selected_device_type,ignoreCase = true)){
        // The request nests config, holding "module-name" and payload; payload holds add-appliance
        // with fixed model, manufacturer and protocol values, the device type, the controller id
        // and group_addresses. org.json keeps references to nested objects, so group_addresses can
        // be filled after it is put and the filled version is still serialized.
        val main = JSONObject()
        val config = JSONObject()
        val add_appliance = JSONObject()
        val group_addresses = JSONObject()
        val payload = JSONObject()
        try {
            main.put("config",config)
            config.put("module-name","knx")
            config.put("payload",payload)
            payload.put("add-appliance",add_appliance)
            add_appliance.put("model","light001")
            add_appliance.put("manufacturer","Zennio")
            add_appliance.put("devicetype",selected_device_type)
            add_appliance.put("protocol","knx")
            add_appliance.put("controller-id",contId)
            add_appliance.put("group_addresses",group_addresses)

            // A light needs a light type; with none picked a toast asks for it and nothing is
            // sent.
            if (selected_light_type!=null){
                if ("Light ON/OFF".equals(selected_light_type,ignoreCase = true)){
                    if (TextUtils.isEmpty(binding.pga.text.toString())){
                        binding.pga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_power_grp)){
                        binding.spga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.psa.text.toString())){
                        binding.psa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_power_state)){
                        binding.spsa.error = "Field required"
                    }else{
                        progressDialog.showProgress(requireContext(),"Saving changes..")
                        // Example: pga "1/1/1" with length "1-bit" and psa "1/1/2" with "1-byte"
                        // give group_addresses with power {value "1/1/1", length "1-bit"} and
                        // power_state {value "1/1/2", length "1-byte"}.
                        val power = JSONObject()
                        val ps = JSONObject()
                        group_addresses.put("power",power)
                        power.put("value",binding.pga.text.toString().trim())
                        power.put("length",byte_power_grp)
                        group_addresses.put("power_state",ps)
                        ps.put("value",binding.psa.text.toString().trim())
                        ps.put("length",byte_power_state)
                        // main is serialized only here, after every group address has been put in
                        // place.
                        val order = main.toString()
                        executeJson(order)
                    }
                }else if ("Light Dimmable".equals(selected_light_type,ignoreCase = true)){
                    if (TextUtils.isEmpty(binding.pga.text.toString())){
                        binding.pga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_power_grp)){
                        binding.spga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.psa.text.toString())){
                        binding.psa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_power_state)){
                        binding.spsa.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.lga.text.toString())){
                        binding.lga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_level_grp)){
                        binding.slga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.lsa.text.toString())){
                        binding.lsa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_level_state)){
                        binding.spsa.error = "Field required"
                    }else{
                        progressDialog.showProgress(requireContext(),"Saving changes..")
                        val power = JSONObject()
                        val ps = JSONObject()
                        group_addresses.put("power",power)
                        power.put("value",binding.pga.text.toString().trim())
                        power.put("length",byte_power_grp)
                        group_addresses.put("power_state",ps)
                        ps.put("value",binding.psa.text.toString().trim())
                        ps.put("length",byte_power_state)
                        val level = JSONObject()
                        val ls = JSONObject()
                        group_addresses.put("level",level)
                        level.put("value",binding.lga.text.toString().trim())
                        level.put("length",byte_level_grp)
                        group_addresses.put("level_state",ls)
                        ls.put("value",binding.lsa.text.toString().trim())
                        ls.put("length",byte_level_state)
                        val order = main.toString()
                        executeJson(order)
                    }
                }else if ("Light Tunable".equals(selected_light_type,ignoreCase = true)){
                    if (TextUtils.isEmpty(binding.pga.text.toString())){
                        binding.pga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_power_grp)){
                        binding.spga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.psa.text.toString())){
                        binding.psa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_power_state)){
                        binding.spsa.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.lga.text.toString())){
                        binding.lga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_level_grp)){
                        binding.slga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.lsa.text.toString())){
                        binding.lsa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_level_state)){
                        binding.spsa.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.wtga.text.toString())){
                        binding.wtga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_WT_grp)){
                        binding.swtga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.wtsa.text.toString())){
                        binding.wtsa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_WT_state)){
                        binding.swtsa.error = "Field required"
                    }else{
                        progressDialog.showProgress(requireContext(),"Saving changes..")
                        val power = JSONObject()
                        val ps = JSONObject()
                        group_addresses.put("power",power)
                        power.put("value",binding.pga.text.toString().trim())
                        power.put("length",byte_power_grp)
                        group_addresses.put("power_state",ps)
                        ps.put("value",binding.psa.text.toString().trim())
                        ps.put("length",byte_power_state)
                        val level = JSONObject()
                        val ls = JSONObject()
                        group_addresses.put("level",level)
                        level.put("value",binding.lga.text.toString().trim())
                        level.put("length",byte_level_grp)
                        group_addresses.put("level_state",ls)
                        ls.put("value",binding.lsa.text.toString().trim())
                        ls.put("length",byte_level_state)
                        // Tunable sends six addresses: the four of a dimmable light plus
                        // white_tuning and white_tuning_state.
                        val wt = JSONObject()
                        val wts = JSONObject()
                        group_addresses.put("white_tuning",wt)
                        wt.put("value",binding.wtga.text.toString().trim())
                        wt.put("length",byte_WT_grp)
                        group_addresses.put("white_tuning_state",wts)
                        wts.put("value",binding.wtsa.text.toString().trim())
                        wts.put("length",byte_WT_state)
                        val order = main.toString()
                        executeJson(order)
                    }
                }else if ("Light RGBW".equals(selected_light_type,ignoreCase = true)){
                    if (TextUtils.isEmpty(binding.pga.text.toString())){
                        binding.pga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_power_grp)){
                        binding.spga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.psa.text.toString())){
                        binding.psa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_power_state)){
                        binding.spsa.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.lga.text.toString())){
                        binding.lga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_level_grp)){
                        binding.slga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.lsa.text.toString())){
                        binding.lsa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_level_state)){
                        binding.spsa.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.rga.text.toString())){
                        binding.rga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_rgbw_grp)){
                        binding.srga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.rsa.text.toString())){
                        binding.rsa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_rgbw_state)){
                        binding.srsa.error = "Field required"
                    }else{
                        progressDialog.showProgress(requireContext(),"Saving changes..")
                        val power = JSONObject()
                        val ps = JSONObject()
                        group_addresses.put("power",power)
                        power.put("value",binding.pga.text.toString().trim())
                        power.put("length",byte_power_grp)
                        group_addresses.put("power_state",ps)
                        ps.put("value",binding.psa.text.toString().trim())
                        ps.put("length",byte_power_state)
                        val level = JSONObject()
                        val ls = JSONObject()
                        group_addresses.put("level",level)
                        level.put("value",binding.lga.text.toString().trim())
                        level.put("length",byte_level_grp)
                        group_addresses.put("level_state",ls)
                        ls.put("value",binding.lsa.text.toString().trim())
                        ls.put("length",byte_level_state)
                        // RGBW sends the four dimmable addresses plus rgbw and rgbw_state.
                        val rgbw = JSONObject()
                        val rs = JSONObject()
                        group_addresses.put("rgbw",rgbw)
                        rgbw.put("value",binding.rga.text.toString().trim())
                        rgbw.put("length",byte_rgbw_grp)
                        group_addresses.put("rgbw_state",rs)
                        rs.put("value",binding.rsa.text.toString().trim())
                        rs.put("length",byte_rgbw_state)
                        val order = main.toString()
                        executeJson(order)
                    }
                }
            }else{
                Toast.makeText(requireContext(),"Light type not selected",Toast.LENGTH_SHORT).show()
            }
        }catch (e : JSONException){
            // A JSONException hides the dialog, which may already have been shown by a passing
            // branch.
            e.printStackTrace()
            progressDialog.hideProgress()
        }

    }else if ("Curtain".equals(selected_device_type,ignoreCase = true)){
        // Curtain checks the move and stop addresses and their lengths, then builds a request
        // holding only those two entries.
        if (TextUtils.isEmpty(binding.mga.text.toString())){
            binding.mga.error = "Field required"
        }else if (TextUtils.isEmpty(byte_curtain_move)){
            binding.smga.error = "Field required"
        }else if (TextUtils.isEmpty(binding.sga.text.toString())){
            binding.sga.error = "Field required"
        }else if (TextUtils.isEmpty(byte_curtain_stop)){
            binding.ssga.error = "Field required"
        }else{
            progressDialog.showProgress(requireContext(),"Saving..")
            val main = JSONObject()
            val config = JSONObject()
            val add_appliance = JSONObject()
            val group_addresses = JSONObject()
            val payload = JSONObject()
            val move = JSONObject()
            val stop = JSONObject()
            try {
                main.put("config",config)
                config.put("module-name","knx")
                config.put("payload",payload)
                payload.put("add-appliance",add_appliance)
                add_appliance.put("model","light001")
                add_appliance.put("manufacturer","Zennio")
                add_appliance.put("devicetype",selected_device_type)
                add_appliance.put("protocol","knx")
                add_appliance.put("controller-id",contId)
                add_appliance.put("group_addresses",group_addresses)
                group_addresses.put("move",move)
                move.put("value",binding.mga.text.toString().trim())
                move.put("length",byte_curtain_move)
                group_addresses.put("stop",stop)
                stop.put("value",binding.sga.text.toString().trim())
                stop.put("length",byte_curtain_stop)
                val order = main.toString()
                executeJson(order)
            }catch (e : JSONException){
                e.printStackTrace()
                progressDialog.hideProgress()
            }
        }
    } else if ("AC".equals(selected_device_type,ignoreCase = true)){
        // AC needs power, temperature and fan percent addresses with their lengths, plus min, max
        // and a unit, checked in that order.
        if (TextUtils.isEmpty(binding.pga.text.toString())){
            binding.pga.error = "Field required"
        }else if (TextUtils.isEmpty(byte_power_grp)){
            binding.spga.error = "Field required"
        }else if (TextUtils.isEmpty(binding.psa.text.toString())){
            binding.psa.error = "Field required"
        }else if (TextUtils.isEmpty(byte_power_state)){
            binding.spsa.error = "Field required"
        }else if (TextUtils.isEmpty(binding.tga.text.toString())){
            binding.tga.error = "Field required"
        }else if (TextUtils.isEmpty(byte_temp_grp)){
            binding.stga.error = "Field required"
        }else if (TextUtils.isEmpty(binding.tsa.text.toString())){
            binding.tsa.error = "Field required"
        }else if (TextUtils.isEmpty(byte_temp_state)){
            binding.stsa.error = "Field required"
        }else if (TextUtils.isEmpty(binding.fga.text.toString())){
            binding.fga.error = "Field required"
        }else if (TextUtils.isEmpty(byte_fan_percent_grp)){
            binding.stga.error = "Field required"
        }else if (TextUtils.isEmpty(binding.min.text.toString().trim())){
            binding.min.error = "Field required"
        }else if (TextUtils.isEmpty(binding.max.text.toString().trim())){
            binding.max.error = "Field required"
        }else if (TextUtils.isEmpty(selected_unit_type)){
            binding.units.error = "Field required"
        }else{
            temp_min = binding.min.text.toString().trim()
            temp_max = binding.max.text.toString().trim()
            progressDialog.showProgress(requireContext(),"Saving..")
            val main = JSONObject()
            val config = JSONObject()
            val add_appliance = JSONObject()
            val group_addresses = JSONObject()
            val payload = JSONObject()
            try {
                main.put("config",config)
                config.put("module-name","knx")
                config.put("payload",payload)
                payload.put("add-appliance",add_appliance)
                add_appliance.put("model","light001")
                add_appliance.put("manufacturer","Zennio")
                add_appliance.put("devicetype",selected_device_type)
                add_appliance.put("protocol","knx")
                add_appliance.put("controller-id",contId)
                add_appliance.put("group_addresses",group_addresses)
                val power = JSONObject()
                val ps = JSONObject()
                group_addresses.put("power",power)
                power.put("value",binding.pga.text.toString().trim())
                power.put("length",byte_power_grp)
                group_addresses.put("power_state",ps)
                ps.put("value",binding.psa.text.toString().trim())
                ps.put("length",byte_power_state)
                val temp = JSONObject()
                val ts = JSONObject()
                group_addresses.put("temperature",temp)
                temp.put("value",binding.tga.text.toString().trim())
                temp.put("length",byte_temp_grp)
                group_addresses.put("temperature_state",ts)
                ts.put("value",binding.tsa.text.toString().trim())
                ts.put("length",byte_temp_state)
                val fan = JSONObject()
                group_addresses.put("fan_percent",fan)
                fan.put("value",binding.fga.text.toString().trim())
                fan.put("length",byte_fan_percent_grp)
                // properties carries the temperature settings as sent, for example units
                // "celsius", min "16" and max "30"; min and max stay text and are not parsed as
                // numbers.
                val properties = JSONObject()
                val temperature = JSONObject()
                add_appliance.put("properties",properties)
                properties.put("temperature",temperature)
                temperature.put("units",selected_unit_type)
                temperature.put("min",temp_min)
                temperature.put("max",temp_max)
                val order = main.toString()
                executeJson(order)
            }catch (e : JSONException){
                e.printStackTrace()
                progressDialog.hideProgress()
            }
        }

    }else{
        // Every other device type, Switch_scene included, lands here, as does a null type; a null
        // devicetype is dropped from the request, since org.json removes a key that is put with
        // null.
        Log.i("KnxSaveDevice", "onClick: Switch scene ")
        val main = JSONObject()
        val config = JSONObject()
        val add_appliance = JSONObject()
        val group_addresses = JSONObject()
        val payload = JSONObject()
        try {
            main.put("config",config)
            config.put("module-name","knx")
            config.put("payload",payload)
            payload.put("add-appliance",add_appliance)
            add_appliance.put("model","light001")
            add_appliance.put("manufacturer","Zennio")
            add_appliance.put("devicetype",selected_device_type)
            add_appliance.put("protocol","knx")
            add_appliance.put("controller-id",contId)
            add_appliance.put("group_addresses",group_addresses)
            // Here the request skeleton is built before the checks, but it is sent only once the
            // four power checks pass.
            if (TextUtils.isEmpty(binding.pga.text.toString())){
                binding.pga.error = "Field required"
            }else if (TextUtils.isEmpty(byte_power_grp)){
                binding.spga.error = "Field required"
            }else if (TextUtils.isEmpty(binding.psa.text.toString())){
                binding.psa.error = "Field required"
            }else if (TextUtils.isEmpty(byte_power_state)){
                binding.spsa.error = "Field required"
            }else{
                progressDialog.showProgress(requireContext(),"Saving..")
                val power = JSONObject()
                val ps = JSONObject()
                group_addresses.put("power",power)
                power.put("value",binding.pga.text.toString().trim())
                power.put("length",byte_power_grp)
                group_addresses.put("power_state",ps)
                ps.put("value",binding.psa.text.toString().trim())
                ps.put("length",byte_power_state)
                val order = main.toString()
                executeJson(order)
            }
        }catch (e : JSONException){
            e.printStackTrace()
        }

    }
}

    /**
     * Posts the add-appliance request to the controller and, on success, registers every new
     * endpoint with a save-appliance request of its own. Endpoint details come from fields: name,
     * room_input, floor_input and selected_device_type. Each follow-up response goes to
     * KnxSaveDeviceExecuteJsonOnResponseWithTag together with the parsed add response.
     */
    private fun executeJson(jsonObject: String) {
        // The same URL serves the add, save, edit and sync requests of this class; only the body
        // differs.
        val url = "http://$controller_ip:9980/api/0000/auc"
        Log.i("KnxSaveDevice", "init Listener: json_request1$jsonObject")
        Log.i("KnxSaveDevice", "executeJson: $url")
        // The "add_knx" tag is handed back to the callbacks below, which do not inspect it.
        VolleyUtils.getInstance().makeJsonObjectRequestWithTag(requireContext(), 30000, 1, url, jsonObject, "add_knx", object : VolleyResponseWithTag {
            override fun onErrorWithTag(tag: String?, message: VolleyError?) {
                Log.i("KnxSaveDevice", "onErrorWithTag: ", message)
                // The error dialog needs an attached fragment, so a detached one only logs.
                if (isAttach) {
                    progressDialog.hideProgress()
                    ShowPopUp().errorDialog("Error occurred - $message", requireActivity())
                }
            }

            override fun onResponseWithTag(tag: String?, response: String) {
                Log.i("KnxSaveDevice", "onResponseWithTag:$response")
                try {
                    Log.i("KnxSaveDevice", "onResponseWithTag: res is $response")

                    val rootobj = JSONObject(response)

                    Log.i("KnxSaveDevice", "onResponseWithTag: json obj  $rootobj")
                    // getBoolean throws when "success" is missing, and the outer catch turns that
                    // into an error dialog.
                    val statusIs = rootobj.getBoolean("success")
                    Log.i("KnxSaveDevice", "onResponseWithTag: status is $statusIs")
                    if (statusIs) {
                        // A successful reply is expected to hold add-appliance.endpoints; each key
                        // there is the id of one endpoint the controller created.
                        val data = rootobj.getJSONObject("add-appliance")
                        endpointId = data.getJSONObject("endpoints")
                        val iterator = endpointId?.keys()
                        // Send the details of each newly added endpoint back to the controller
                        while (iterator!!.hasNext()) {
                            val key = iterator.next()
                            val rootObject = JSONObject()
                            val configObject = JSONObject()
                            val payloadObject = JSONObject()
                            val paramsObject = JSONObject()
                            val endPointsObject = JSONObject()
                            // The objects below are nested before being filled; org.json keeps the
                            // references, so rootObject serializes with the filled endpoint entry.
                            Log.d("KnxSaveDevice", "onResponseWithTag: endpoit id $endpointId")
                            try {
                                paramsObject.put("endpoints", endPointsObject)
                                payloadObject.put("save-appliance", paramsObject)
                                configObject.put("payload", payloadObject)
                                rootObject.put("config", configObject)

                                val url4 = "http://$controller_ip:9980/api/0000/auc"
                                Log.i("KnxSaveDevice", "onResponseWithTag: url $url4")
                                val applianceObject = JSONObject()
                                // The endpoint's key from the add reply becomes the key of its
                                // entry under save-appliance.endpoints.
                                endPointsObject.put(key, applianceObject)
                                applianceObject.put("name", name)
                                // room_input.toString() sends the text "null" when no room
                                // argument was passed.
                                applianceObject.put("roomname",room_input.toString())
                                // floor_input is sent as a number; when it is null the floor key
                                // is left out, as org.json drops a key put with null.
                                applianceObject.put("floor",if (floor_input != null) floor_input!!.toInt() else null)
                                applianceObject.put("type", selected_device_type)
                                applianceObject.put("manufacturer", "Zennio")
                                applianceObject.put("model", "knx")
                                // Owner and permissions are fixed values, the same ones
                                // editApplianceJson sends.
                                applianceObject.put("owner", "Abc")
                                applianceObject.put("permissions",0)

                                // One request per endpoint key; with two keys, two save requests
                                // go out and each reply is handled on its own.
                                VolleyUtils.getInstance().makeJsonObjectRequestWithTag(requireContext(), 5000, 1, url4, rootObject.toString(), "", KnxSaveDeviceExecuteJsonOnResponseWithTag(this@KnxSaveDevice, rootobj))

                            } catch (e: IndexOutOfBoundsException) {
                                e.printStackTrace()
                                progressDialog.hideProgress()
                                ShowPopUp().errorDialog("Error occurred - " + rootobj.getString(e.localizedMessage), requireActivity())
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                progressDialog.hideProgress()
                                ShowPopUp().errorDialog("Error occurred - " + rootobj.getString(e.localizedMessage), requireActivity())
                            }

                        }
                    } else {
                        // On failure the controller's "status_msg" is shown; if that key is
                        // missing, getString throws and the outer catch shows the exception
                        // message instead.
                        progressDialog.hideProgress()
                        ShowPopUp().errorDialog("Error occurred - " + rootobj.getString("status_msg"), requireActivity())
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    progressDialog.hideProgress()
                    ShowPopUp().errorDialog("Error occurred - " + e.message, requireActivity())
                }

            }
        })
    }

    /**
     * Opens KnxSummary with only the controller ip, replacing this fragment through
     * loadFragmentBundle.
     */
    internal fun loadFrag() {
        val knxSummary = KnxSummary()
        val bundle = Bundle()
        bundle.putString("controller_ip", controller_ip)
        loadFragmentBundle(knxSummary, bundle)
    }

    /**
     * Asks the controller at ip for its appliances document and copies its endpoints into the
     * local database, with floor and room ids taken from duplicate_floorPlan. A network error, a
     * false success flag or a JSON error opens KnxSummary through loadFrag instead. A finished
     * database write is reported through ApplianceDocCompletion.
     */
    internal fun syncApplianceDoc(ip: String) {
        try {
            val jsonObject = JSONObject()
            val generalObject = JSONObject()
            val payloadObject = JSONObject()
            // Body: general holding function "sync_doc", module-name "db" and a payload naming the
            // "appliances" document.
            jsonObject.put("general", generalObject)
            generalObject.put("function", "sync_doc")
            generalObject.put("module-name", "db")
            generalObject.put("payload", payloadObject)
            payloadObject.put("doc_name", "appliances")

            // url1 is the request body and url2 the address, despite their names.
            val url1 = jsonObject.toString()
            val url2 = "http://$ip:9980/api/0000/auc"

            Log.i("KnxSaveDevice", "sync: $url1 $url2")
            VolleyUtils.getInstance().makeJsonObjectRequest(requireContext(), 1, url2, url1, object : VolleyResponseListener {
                override fun onError(error: VolleyError?) {

                    Log.i("KnxSaveDevice", "onError: ")
                    loadFrag()
                }

                override fun onResponse(response: String?) {
                    Log.i("KnxSaveDevice", "onResponse: $response")
                    // The reply is ignored when it is empty or when the fragment is detached.
                    if (response!!.isNotEmpty() && isAttach) {
                        try {
                            val object1 = JSONObject(response)
                            // This log call reads "success" before the has check, so a missing key
                            // already throws here and the catch falls back to loadFrag.
                            Log.d("KnxSaveDevice", "onResponse from sync:  " + object1.getBoolean("success"))
                            if (object1.has("success") && object1.getBoolean("success")) {
                                val bundle = Bundle()
                                bundle.putString("response", response)
                                Log.i("KnxSaveDevice", "onResponse: $response")
                                val jsonObject2 = JSONObject(response)
                                        .getJSONObject("appliances")
                                        .getJSONObject("endpoints")
                                Log.d("Endpoints", jsonObject2.toString())
                                // The controller model is rebuilt from the answering ip on every
                                // successful sync.
                                ATPv1ControllerModel = ATPv1ControllerModel(ip)
                                // The ip that answered is saved as "mqtt_ip", which initView later
                                // uses as the controller_ip fallback.
                                sharedPref!!.edit().apply {
                                    putString("mqtt_ip", ip)
                                    apply()
                                }

                                // The database for this account and location is opened before any
                                // endpoint is written.
                                DatabaseManager.getInstance().createOrOpenDB(requireContext(), email, locationID)
                                Log.i("KnxSaveDevice", "getDoc: cont model $ATPv1ControllerModel")
                                val keysIterator = jsonObject2.keys()
                                while (keysIterator.hasNext()) {
                                    val key = keysIterator.next()
                                    Log.i("KnxSaveDevice", "getDoc: $key ")
                                    Log.i("KnxSaveDevice", "getDoc: endpoints  " + jsonObject2.getJSONObject(key))
                                    val jsonData = jsonObject2.getJSONObject(key)
                                    val type = object : TypeToken<ATPv1EndpointsModel>() {}.type
                                    // Each endpoint object is mapped with Gson onto
                                    // ATPv1EndpointsModel; its floor and roomname may be keys or
                                    // names.
                                    val model: ATPv1EndpointsModel = Gson().fromJson(jsonData.toString(), type)
                                    Log.i("KnxSaveDevice", "getDoc: model == " + Gson().toJson(model))


                                    // Endpoints on floor "-1" are skipped
                                    if (model.floor == "-1") {
                                        Log.i("KnxSaveDevice", "saveData: is -1")
                                        continue
                                    } else {
                                        Log.i("KnxSaveDevice", "onResponseWithTag: not -1 ")
                                        // checkPlanForATP turns the endpoint's floor and room,
                                        // given as key or name, into keys of duplicate_floorPlan
                                        // and adds any that are missing. Example: floor "Ground"
                                        // stored under key "0" with rooms "1" and "2", and an
                                        // unknown room "Study", give floor "0" and the new room
                                        // "3".
                                        val plan = checkPlanForATP(model.floor, model.roomname)
                                        Log.i("KnxSaveDevice", "getDoc: models is --- " + Gson().toJson(plan))
                                        if (plan != null) {
                                            // Keeps the endpoint's own fields but replaces floor
                                            // and room with the plan's keys; the endpoint key from
                                            // the document becomes the model's id.
                                            val models = ATPv1EndpointsModel(key, model.name, plan.room_id, plan.floor_id, model.manufacturer, model.master, model.model, model.type, model.owner, model.permissions, model.capabilities, model.properties)
                                            ATPv1EndpointModel.add(models)
                                        } else {
                                            // No matching floor plan entry: use the default room and floor ids
                                            val models = ATPv1EndpointsModel(key, model.name, "1", "1", model.manufacturer, model.master, model.model, model.type, model.owner, model.permissions, model.capabilities, model.properties)
                                            ATPv1EndpointModel.add(models)
                                        }
                                    }

                                }
                                // Nothing is written unless at least one endpoint passed the floor
                                // "-1" filter and a controller model exists; duplicate_floorPlan
                                // goes along with any floors and rooms added above.
                                if (ATPv1EndpointModel.size > 0 && ATPv1ControllerModel != null) {

                                    val gsonEndpoints = Gson().toJson(ATPv1EndpointModel)
                                    val gsonController = Gson().toJson(ATPv1ControllerModel)

                                    Log.i("KnxSaveDevice", "getDoc: con model -- $gsonController")
                                    Log.i("KnxSaveDevice", "getDoc: end model -- $gsonEndpoints")
                                    Log.i("KnxSaveDevice", "onResponse: dup floor plan $duplicate_floorPlan")
                                    // The endpoints, controller and plan are stored under the
                                    // "appliances" document for the "ATPv1" controller kind;
                                    // ApplianceDocCompletion reports the outcome.
                                    DatabaseManager.getInstance().addControllers("appliances", "ATPv1", gsonController, gsonEndpoints, duplicate_floorPlan, ApplianceDocCompletion(this@KnxSaveDevice))

                                }

                            } else {
                                loadFrag()
                                Log.i("KnxSaveDevice", "onResponse: success is false")
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Log.e("KnxSaveDevice", "onResponse: ", e)
                            loadFrag()
                        }

                    }
                }
            })
        } catch (e: JSONException) {
            e.printStackTrace()
            loadFrag()
            Log.e("KnxSaveDevice", "controlJson: $e")
        }

    }


    /**
     * Loads the floor plan from every document that has a "floorplan" property; the last one read
     * wins. floorPlan and duplicate_floorPlan are set to the same object, so changes made through
     * either are seen by both until initView replaces floorPlan. With no such document both stay
     * null.
     */
    private fun checkFloorData() {
        var floorId: String
        val query = select(SelectResult.property("floorplan"))
                .from(database(DatabaseManager.getInstance().database))
        val result = query.execute()
        for (next in result) {
            Log.i("KnxSaveDevice", "initView: " + next.toJSON())
            if (next.contains("floorplan")) {
                Log.i("KnxSaveDevice", "initView: contains floor plan ")
                // getDictionary(0) is the selected floorplan column; !! requires that value to be
                // a dictionary.
                floorId = next.getDictionary(0)!!.toJSON()
                val type = object : TypeToken<FloorPlan>() {}.type
                val plan: FloorPlan = Gson().fromJson(floorId, type)
                Log.i("KnxSaveDevice", "initView: $plan")
                floorPlan = plan
                duplicate_floorPlan = plan
            }
        }
    }



    /**
     * Callback that, once the first reply reports "status" true, sends a save-appliance request
     * built around rootObject. rootObject is changed in place: the handler adds "save-appliance"
     * to it and wraps it as the "config" of a new payload.
     */
    internal inner class ApplianceResponseHandler(private val rootObject: JSONObject) : VolleyResponseWithTag {

        override fun onErrorWithTag(tag: String?, message: VolleyError) {

            progressDialog.hideProgress()
            val alertDialog = ShowPopUp()
            // activity?.let skips the dialog when the fragment has no activity.
            activity?.let { alertDialog.errorDialog("Error occured -$message", it) }
        }

        override fun onResponseWithTag(tag: String?, response: String) {
            try {
                val payload = JSONObject()
                val params = JSONObject()
                val endPoints = JSONObject()
                // rootObject is put by reference and only then given save-appliance, so the
                // payload sent below includes that entry.
                payload.put("config", rootObject)
                rootObject.put("save-appliance", params)
                params.put("endpoints", endPoints)
                endPoints.put("id", "00")
                endPoints.put("ep", "0000")

                val rootobject = JSONObject(response)

                Log.d("KnxSaveDevice", "onResponseWithTag: $rootobject")
                // This handler reads a "status" flag, while executeJson and executeEditJson read
                // "success".
                val statusIs = rootobject.getBoolean("status")
                if (statusIs) {

                    val url = "http://$controller_ip:9980/api/0000/auc"
                    VolleyUtils.getInstance().makeJsonObjectRequest(requireContext(), 1, url, payload.toString(), object : VolleyResponseListener {
                        override fun onError(error: VolleyError?) {

                            progressDialog.hideProgress()
                            val alertDialog = ShowPopUp()
                            alertDialog.errorDialog("Error occured -$error", requireActivity())
                        }

                        override fun onResponse(response: String?) {

                            try {

                                val rootobject = JSONObject(response!!)
                                Log.d("KnxSaveDevice", "onResponseWithTag: $response")
                                val statusIs = rootobject.getBoolean("status")
                                // Only a false status in the second reply is acted on: its
                                // "status_msg" is shown and the dialog hidden.
                                if (!statusIs) {
                                    val error = rootobject.getString("status_msg")
                                    progressDialog.hideProgress()
                                    val alertDialog = ShowPopUp()
                                    alertDialog.errorDialog("Error occurred - $error", requireActivity())
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                progressDialog.hideProgress()
                                val alertDialog = ShowPopUp()
                                alertDialog.errorDialog("Error occurred - ${e.localizedMessage}", requireActivity())
                            }

                        }
                    })

                } else {
                    val error = rootobject.getString("status_msg")
                    progressDialog.hideProgress()
                    val alertDialog = ShowPopUp()
                    alertDialog.errorDialog("Error occurred - $error", requireActivity())
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                progressDialog.hideProgress()
                val alertDialog = ShowPopUp()
                alertDialog.errorDialog("Error occurred - ${e.localizedMessage}", requireActivity())
            }

        }
    }


    /**
     * Completion passed to addControllers: on success it hides the dialog, stores response1 under
     * "response_json" and shows the saved message through ShowPopUp.documentSaved with
     * knxFragment; an error is only logged.
     */
    inner class ApplianceDocCompletion(private val knxFragment: KnxSaveDevice) : CompletionHandler {
        override fun onError(error: String) { Log.i("KnxSaveDevice", "onError: $error") }
        override fun onSuccess() {
            val success: Boolean? = true
            try {

                if (success!!) {
                    progressDialog.hideProgress()
                    Log.i("KnxSaveDevice", "onCompletion: Data added Successfully")
                    val documentDialog = ShowPopUp()
                    // When response1 is null, putString with null removes "response_json", as
                    // SharedPreferences treats a null value as a removal.
                    sharedPref!!.edit().apply {
                        putString("response_json", response1)
                        apply()
                    }
                    documentDialog.documentSaved("Device added Successfully", knxFragment)

                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.i("KnxSaveDevice", "onCompletion: ", e)
            }

        }
    }


    /**
     * Resolves a floor and room, given by key or by name, to their keys in duplicate_floorPlan. A
     * floor or room that is not found is added to the plan in place. The keys used are returned.
     * Null is returned when there is no floor plan or when the highest floor key equals the string
     * "null".
     */
    private fun checkPlanForATP(floor1: String,room1: String):AtpFloorPlan?
    {
        var floor = floor1
        var room = room1
        Log.i("KnxSaveDevice", "checkPlanForATP: floor , room $floor $room")
        val x = HashMap<String, String>()
        val y = HashMap<String, String>()

        val keys:MutableList<String> = ArrayList()
        val roomKeys:MutableList<String> = ArrayList()
        // A missing plan or floor map returns null here, which syncApplianceDoc answers with the
        // default floor and room "1".
        val key : MutableSet<String> = duplicate_floorPlan?.floor?.keys ?: return null


        // Floor keys whose name equals floor, used when floor holds a name rather than a key.
        val floorNames = duplicate_floorPlan!!.floor.filterValues {
            it.name==floor
        }

        val floorKeys = floorNames.keys


        Log.i("KnxSaveDevice", "checkFloorPlan: key  $key")

        // floor is tried as a key first; only when no key matches is it looked up by name.
        if(!key.contains(floor))
        {
            // the floor may be given by its name instead of its key
            if(floorKeys.isNotEmpty())
            {
                val floorKey = floorKeys.first()  //issue here, not working for multiple same name floor

                try{
                    // room is tried as a room key first, then as a room name, and only then added
                    // as a new room.
                    if(duplicate_floorPlan!!.floor[floorKey]!!.rooms.containsKey(room))
                    {
                        Log.i("KnxSaveDevice", "checkPlanForATP: room key matches")
                        return AtpFloorPlan(floorKey,room)

                    }
                    // containsValue depends on RoomDetails equality; the filter below then takes
                    // the first key whose name equals room.
                    if(duplicate_floorPlan!!.floor[floorKey]!!.rooms.containsValue(RoomDetails(room)))
                    {
                        Log.i("KnxSaveDevice", "checkPlanForATP: room val matches ")
                        val rooms:Map<String, RoomDetails> = duplicate_floorPlan!!.floor[floorKey]!!.rooms
                        val filteredRooms: Map<String, RoomDetails> = rooms.filterValues { it.name==room }
                        val roomKey = filteredRooms.keys.first()
                        return AtpFloorPlan(floorKey,roomKey)
                    }
                    else{
                        val rooms:MutableMap<String, RoomDetails> = duplicate_floorPlan!!.floor[floorKey]!!.rooms
                        Log.i("KnxSaveDevice", "checkFloorPlan: room diff")
                        for(i in rooms.keys)
                        {
                            roomKeys.add(i)
                        }

                        // Keys are compared as numbers, so with rooms "9" and "10" the max is "10"
                        // and the new key is 11. A key that is not a number makes toInt throw
                        // NumberFormatException.
                        val rooMax = roomKeys.maxByOrNull { it.toInt() }
                        val roomKey = rooMax?.toInt()?.plus(1)
                        val r = HashMap<String,RoomDetails>()
                        r[roomKey.toString()] = RoomDetails(room)
                        Log.i("KnxSaveDevice", "checkFloorPlan: rooms $rooMax  $roomKey  ")
                        // The new room is written into duplicate_floorPlan itself, so later
                        // lookups in the same sync see it.
                        duplicate_floorPlan!!.floor[floorKey]!!.rooms[roomKey.toString()] = RoomDetails(room)

                        Log.i("KnxSaveDevice", "checkPlanForATP: ${Gson().toJson(duplicate_floorPlan)}")

                        return AtpFloorPlan(floorKey,roomKey.toString())
                    }

                }
                catch (e:java.lang.NumberFormatException)
                {
                    // Reached when a room key is not decimal text; the room is looked up by name
                    // before any attempt to add one.
                    e.printStackTrace()
                    Log.i("KnxSaveDevice", "checkPlanForATP: number format exp")
                    val rooms:MutableMap<String, RoomDetails> = duplicate_floorPlan!!.floor[floorKey]!!.rooms
                    val filteredRooms: Map<String, RoomDetails> = rooms.filterValues { it.name == room }
                    val roomKey = filteredRooms.keys

                    if(roomKey.isNotEmpty())
                    {
                        val roomKey = roomKey.first()
                        Log.i("KnxSaveDevice", "checkFloorPlan: room matches ")
                        return AtpFloorPlan(floorKey,roomKey)
                    }
                    else{
                        val rooms:MutableMap<String, RoomDetails> = duplicate_floorPlan!!.floor[floorKey]!!.rooms
                        Log.i("KnxSaveDevice", "checkFloorPlan: room diff")
                        for(i in rooms.keys)
                        {
                            roomKeys.add(i)
                        }

                        val rooMax = roomKeys.maxByOrNull { it.toInt() }
                        val roomKey = rooMax?.toInt()?.plus(1)
                        val r = HashMap<String,RoomDetails>()
                        r[roomKey.toString()] = RoomDetails(room)
                        Log.i("KnxSaveDevice", "checkFloorPlan: rooms $rooMax  $roomKey  ")
                        duplicate_floorPlan!!.floor[floorKey]!!.rooms[roomKey.toString()] = RoomDetails(room)

                        Log.i("KnxSaveDevice", "checkPlanForATP: ${Gson().toJson(duplicate_floorPlan)}")

                        Log.i("KnxSaveDevice", "checkPlanForATP: room n floor val $room $floorKey")
                        return AtpFloorPlan(floorKey,roomKey.toString())
                    }

                }
            }

            // Reached when floor matches neither a floor key nor a floor name, so a new floor is
            // created.
            Log.i("KnxSaveDevice", "checkFloorPlan: key empty")
            Log.i("KnxSaveDevice", "checkFloorPlan: new floor ")
            for(i in duplicate_floorPlan!!.floor.keys)
            {
                keys.add(i)
            }

            // With a single floor key, maxByOrNull returns it without calling toInt, so a lone key
            // "null" reaches the check below and leads to the final return null.
            val max = keys.maxByOrNull { it.toInt() }

            Log.i("KnxSaveDevice", "checkPlanForATP: max val is $max")
            if(max=="null")
            {
                Log.i("KnxSaveDevice", "checkPlanForATP: max val is null")
            }
            else{
                // The new floor's key is one more than the highest floor key, compared as numbers.
                // The floor always starts with a single room, keyed "1".
                val keyValue = max?.toInt()?.plus(1)
                // When the plan has no floors, max and keyValue are null, so the floor is stored
                // under the text "null" and returned with room "1".
                x[keyValue.toString()] = floor
                y["1"]= room


                val h = HashMap<String,RoomDetails>()
                h["1"]= RoomDetails(room)

                // The new floor's name is the text that came in as floor, for example "Ground",
                // and its one room is named by the incoming room.
                duplicate_floorPlan!!.floor[keyValue.toString()] = FloorDetails(floor,h)

                Log.i("KnxSaveDevice", "checkPlanForATP: ${Gson().toJson(duplicate_floorPlan)}")

                Log.i("KnxSaveDevice", "checkFloorPlan: floors values  $max  $keyValue  ")
                return AtpFloorPlan(keyValue.toString(),"1")
            }

        }
        else
        {
            //here key = existing key

            try{
                // Existing floor key: the room is resolved the same way as for a floor found by
                // name.
                if(duplicate_floorPlan!!.floor[floor]!!.rooms.containsKey(room))
                {
                    Log.i("KnxSaveDevice", "checkPlanForATP: room key matches")
                    return AtpFloorPlan(floor,room)

                }
                if(duplicate_floorPlan!!.floor[floor]!!.rooms.containsValue(RoomDetails(room)))
                {
                    Log.i("KnxSaveDevice", "checkPlanForATP: room val matches ")
                    val rooms:Map<String, RoomDetails> = duplicate_floorPlan!!.floor[floor]!!.rooms
                    val filteredRooms: Map<String, RoomDetails> = rooms.filterValues { it.name==room }
                    val roomKey = filteredRooms.keys.first()
                    return AtpFloorPlan(floor,roomKey)
                }
                else{
                    val rooms:MutableMap<String, RoomDetails> = duplicate_floorPlan!!.floor[floor]!!.rooms
                    Log.i("KnxSaveDevice", "checkFloorPlan: room diff")
                    for(i in rooms.keys)
                    {
                        roomKeys.add(i)
                    }

                    val rooMax = roomKeys.maxByOrNull { it.toInt() }
                    val roomKey = rooMax?.toInt()?.plus(1)
                    val r = HashMap<String,RoomDetails>()
                    r[roomKey.toString()] = RoomDetails(room)
                    Log.i("KnxSaveDevice", "checkFloorPlan: rooms $rooMax  $roomKey  ")
                    duplicate_floorPlan!!.floor[floor]!!.rooms[roomKey.toString()] = RoomDetails(room)

                    Log.i("KnxSaveDevice", "checkPlanForATP: ${Gson().toJson(duplicate_floorPlan)}")

                    return AtpFloorPlan(floor,roomKey.toString())
                }

            }
            catch (e:java.lang.NumberFormatException)
            {
                e.printStackTrace()
                Log.i("KnxSaveDevice", "checkPlanForATP: number format exp")
                val rooms:MutableMap<String, RoomDetails> = duplicate_floorPlan!!.floor[floor]!!.rooms
                val filteredRooms: Map<String, RoomDetails> = rooms.filterValues { it.name == room }
                val roomKey = filteredRooms.keys

                if(roomKey.isNotEmpty())
                {
                    val roomKey = roomKey.first()
                    Log.i("KnxSaveDevice", "checkFloorPlan: room matches ")
                    return AtpFloorPlan(floor,roomKey)
                }
                else{
                    val rooms:MutableMap<String, RoomDetails> = duplicate_floorPlan!!.floor[floor]!!.rooms
                    Log.i("KnxSaveDevice", "checkFloorPlan: room diff")
                    for(i in rooms.keys)
                    {
                        roomKeys.add(i)
                    }

                    val rooMax = roomKeys.maxByOrNull { it.toInt() }
                    val roomKey = rooMax?.toInt()?.plus(1)
                    val r = HashMap<String,RoomDetails>()
                    r[roomKey.toString()] = RoomDetails(room)
                    Log.i("KnxSaveDevice", "checkFloorPlan: rooms $rooMax  $roomKey  ")
                    duplicate_floorPlan!!.floor[floor]!!.rooms[roomKey.toString()] = RoomDetails(room)

                    Log.i("KnxSaveDevice", "checkPlanForATP: ${Gson().toJson(duplicate_floorPlan)}")

                    Log.i("KnxSaveDevice", "checkPlanForATP: room n floor val $room $floor")
                    return AtpFloorPlan(floor,roomKey.toString())
                }

            }

        }

        // Reached only after the "null" floor key check above.
        return null
    }

    /**
     * Stricter form of checkPlanForATP: floor must be a floor key, and room is matched only by
     * name. A known room returns its key; otherwise the room or floor is added to
     * duplicate_floorPlan with the next numeric key. duplicate_floorPlan must be non-null, as it
     * is read with !!. Example: floor keys "1" and "4" and floor "Attic" add floor key "5" named
     * "Attic" with room "1".
     */
    private fun checkPlanATP(floor1: String,room1:String):AtpFloorPlan{
        var floor = floor1
        var room = room1
        val x = HashMap<String, String>()
        val y = HashMap<String, String>()
        val keys:MutableList<String> = ArrayList()

        val roomKeys:MutableList<String> = ArrayList()

        val key : MutableSet<String> = duplicate_floorPlan!!.floor.keys

        Log.i("KnxSaveDevice", "checkFloorPlan: key  $key")

        if(key.contains(floor)) //existing floor
        {
            //yahan room check kare ge ab, key exists
            //floorVal exists in plan

            val filteredRooms: Map<String, RoomDetails> =
                duplicate_floorPlan!!.floor[floor]!!.rooms.filterValues { it.name == room }
            val roomKey = filteredRooms.keys

            if(roomKey.isNotEmpty())
            {
                val roomKey = roomKey.first()
                Log.i("KnxSaveDevice", "checkFloorPlan: room matches ")
                x[floor] = floor
                y[roomKey] = room
                return AtpFloorPlan(floor,roomKey)
            }
            else{
                val rooms:MutableMap<String, RoomDetails> = duplicate_floorPlan!!.floor[floor]!!.rooms
                Log.i("KnxSaveDevice", "checkFloorPlan: room diff")
                for(i in rooms.keys)
                    roomKeys.add(i)

                // Room keys compare as numbers, as in checkPlanForATP; a floor with no rooms gives
                // the key text "null".
                val rooMax = roomKeys.maxByOrNull { it.toInt() }
                val roomKey = rooMax?.toInt()?.plus(1)
                x[floor] = floor
                y[roomKey.toString()] = room

                val r = HashMap<String,RoomDetails>()
                r[roomKey.toString()] = RoomDetails(room)
                Log.i("KnxSaveDevice", "checkFloorPlan: rooms $rooMax  $roomKey  ")
                duplicate_floorPlan!!.floor[floor]!!.rooms[roomKey.toString()] = RoomDetails(room)

                return AtpFloorPlan(floor,roomKey.toString())
            }

        }
        else     //new floor
        {
            Log.i("KnxSaveDevice", "checkFloorPlan: key empty")
            Log.i("KnxSaveDevice", "checkFloorPlan: new floor ")
            for(i in duplicate_floorPlan!!.floor.keys)
            {
                keys.add(i)
            }

            // The floor keys are compared as numbers, the same way as the room keys.
            val max = keys.maxByOrNull { it.toInt() }

            val keyValue = max?.toInt()?.plus(1)
            x[keyValue.toString()] = floor
            y["1"]= room

            val h = HashMap<String,RoomDetails>()
            h["1"]= RoomDetails(room)

            duplicate_floorPlan!!.floor[keyValue.toString()] = FloorDetails(floor,h)


            Log.i("KnxSaveDevice", "checkFloorPlan: floors values  $max  $keyValue  ")
            return AtpFloorPlan(keyValue.toString(),"1")
        }


    }






    /**
     * Shows fragment with args in the settings pane: settings_container on a fixed-drawer layout,
     * settings_detail_container otherwise. The top back stack entry is popped and the replacing
     * transaction is added to the back stack. Nothing happens without an activity.
     */
    private fun loadFragmentBundle(fragment: Fragment, args: Bundle) {
        fragment.arguments = args
        if (activity != null) {
            if (isTablet) {
                val fm =
                    requireActivity().supportFragmentManager
                // popBackStack only queues its pop; the transaction committed below is queued
                // after it, so the pop runs first.
                fm.popBackStack()
                val transaction = fm.beginTransaction()
                transaction.replace(R.id.settings_container, fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            } else {
                val fm =
                    requireActivity().supportFragmentManager
                fm.popBackStack()
                val transaction = fm.beginTransaction()
                transaction.replace(
                    R.id.settings_detail_container,
                    fragment
                )
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }
    }


    /**
     * Builds an edit-controller request for device aid on controller cid and sends it through
     * executeEditJson. All addresses and lengths are read from the form first, the lengths from
     * the dropdown texts, so values that initView copied from the model are sent unchanged unless
     * the user edits them. The request nests config with module-name and payload;
     * payload.edit-controller holds controller_id, a fixed devicetype and edit.properties keyed by
     * aid, which holds group_addresses. A light with no light type, or an unknown device type,
     * sends nothing.
     */
    private fun editAppliance(aid: String, cid: String) {
        Log.i(TAG, "editAppliance: aid-- $aid  , cid -- $cid")
        Log.i(TAG, "editAppliance: $selected_device_type  ,  $selected_light_type")
        try {
            device_name = binding.deviceName.text.toString().trim()
            power_grp_add = binding.pga.text.toString().trim()
            power_grp_byte = binding.spga.text.toString().trim()
            power_state_add = binding.psa.text.toString().trim()
            power_state_byte = binding.spsa.text.toString().trim()
            level_grp_add = binding.lga.text.toString().trim()
            level_grp_byte = binding.slga.text.toString().trim()
            level_state_add = binding.lsa.text.toString().trim()
            level_state_byte = binding.slsa.text.toString().trim()
            tunable_grp_add = binding.wtga.text.toString().trim()
            tunable_grp_byte = binding.swtga.text.toString().trim()
            tunable_state_add = binding.wtsa.text.toString().trim()
            tunable_state_byte = binding.swtsa.text.toString().trim()
            rgbw_grp_add = binding.rga.text.toString().trim()
            rgbw_grp_byte = binding.srga.text.toString().trim()
            rgbw_state_add = binding.rsa.text.toString().trim()
            rgbw_state_byte = binding.srsa.text.toString().trim()
            move_grp_add = binding.mga.text.toString().trim()
            move_grp_byte = binding.smga.text.toString().trim()
            stop_grp_add = binding.sga.text.toString().trim()
            stop_grp_byte = binding.ssga.text.toString().trim()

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
                    if (selected_light_type != null) {
                        if (selected_light_type.equals("Light ON/OFF", ignoreCase = true)) {
                            progressDialog.showProgress(requireContext(), "Saving changes..")

                            val power = JSONObject()
                            val power_state = JSONObject()
                            group_address.put("power", power)
                            // The addresses and lengths are read from the fields at the start of
                            // editAppliance.
                            power.put("value", power_grp_add)
                            power.put("length", power_grp_byte)
                            group_address.put("power_state", power_state)
                            power_state.put("value", power_state_add)
                            power_state.put("length", power_state_byte)

                            val jsonObject = root.toString()
                            // aid is passed on so that, after the controller accepts the edit,
                            // editApplianceJson saves the endpoint's name and location under the
                            // same id.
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
     * Posts the edit request and, when the controller answers with "success" true and applianceId
     * is set, continues with editApplianceJson. A false success only logs "status_msg". Once the
     * fragment is detached, both callbacks only log, if anything.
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
                        if (isAttach)
                            progressDialog.hideProgress()
                    }

                    override fun onResponseWithTag(tag: String?, response1: String) {
                        Log.i(TAG, "onResponseWithTag:$response1")

                        if (isAttach)
                            try {
                                // The dialog is hidden before editApplianceJson sends its request,
                                // so that second request runs without one.
                                progressDialog.hideProgress()
                                val jsonObject1 = JSONObject(
                                    response1
                                )
                                // A missing "success" key throws JSONException, which the catch
                                // below takes.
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
     * Saves the edited endpoint's name, room, floor and type under aid with a save-appliance
     * request. On a successful reply it shows a confirmation and opens KnxSummary with the
     * controller ip, knx id, floor, room, endpoint key and device type.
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

            // floor_input must be non-null decimal text here: !! and toInt throw otherwise, and
            // neither exception is one of those caught below.
            aid1.put("floor", floor_input!!.toInt())

            aid1.put("type", selected_device_type)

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
                                // Jackson maps the reply text onto Response; a reply it cannot map
                                // raises JsonProcessingException, which hides the dialog.
                                val response = ObjectMapper().readValue(
                                    response,
                                    Response::class.java
                                )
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
                                    // key carries aid, the id of the endpoint just saved.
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
     * Same resolution as checkPlanATP: floor_inp must be a floor key and room_inp is matched by
     * name; a missing room or floor is added to duplicate_floorPlan with the next numeric key, and
     * the chosen keys are returned. duplicate_floorPlan must be non-null, as it is read with !!.
     */
    private fun FetchATPData(floor_inp: String, room_inp: String): AtpFloorPlan {
        val atpFloorPlan: Map<String, String> = HashMap()
        val atpRooms: Map<String, String> = HashMap()

        val keys_intfloor: MutableList<String> = ArrayList()

        val keys_introom: MutableList<String> = ArrayList()
        duplicate_floorPlan!!.let {
            val key = it.floor.keys

            Log.i(TAG, "checkFloorPlan: key  $key")

            if (key.contains(floor_inp)) {
                val hmValues: Map<String, RoomDetails> =
                    (it.floor[floor_inp] as FloorDetails).rooms
                val matchedKeys: MutableMap<String, RoomDetails> = LinkedHashMap()

                // Rooms are scanned in map order and the first name match is used, so with two
                // rooms of the same name the earlier key wins.
                for ((key1, value) in hmValues) {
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
                    // Keys compare as numbers. Keys "1", "2" and "10" give "10", and the new key is
                    // "11".
                    val MAXROOMS = keys_introom.maxByOrNull { it.toInt() }

                    // With no rooms, maxInt1 stays null and the room is stored under the text
                    // "null".
                    var maxInt1: Int? = null
                    if (MAXROOMS != null) {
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


                // Floor keys also compare as numbers and must be decimal integers. Floors "0" and
                // "1" with floor_inp "5" give the new key "2", and "5" is stored as that floor's
                // name.
                val MAXFLOOR = keys_intfloor.maxByOrNull { it.toInt() }

                var maxInt1: Int? = null
                if (MAXFLOOR != null) {
                    maxInt1 = MAXFLOOR.toInt() + 1
                }
                (atpFloorPlan as HashMap)[maxInt1.toString()] = floor_inp
                (atpRooms as HashMap)["1"] = room_inp

                val roomsMap = HashMap<String, RoomDetails>()
                roomsMap["1"] = RoomDetails(room_inp)

                val floorDetails = FloorDetails(floor_inp, roomsMap)
                // The new floor is written straight into duplicate_floorPlan, so later calls see
                // it.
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
     * isAttach turns true here and back to false in onDetach; callbacks check it because a network
     * reply can arrive after the fragment has left its activity.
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
