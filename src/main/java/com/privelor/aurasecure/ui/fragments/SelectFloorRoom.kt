/*
 * Lets the user pick a floor and a room from a stored floor plan, or add new ones, then forwards
 * the chosen keys to the next setup screen picked by the "intent_from" argument. On creation,
 * initView calls reloadData, which reads the floor plan from the database into floorPlan and fills
 * the floor dropdown; picking a floor then fills the room dropdown from that floor. The Next
 * button maps the typed names back to floor and room keys in floorPlan. The add buttons open
 * PopUpClass with this fragment as its CustomPopupInterface, and okButtonClicked works out keys in
 * checkFloorPlanAndSave, writes the plan to the "appliances" document, reloads and calls gotoNext.
 * When location data is present, onCreateView also stores the current Tuya home and Wi-Fi details
 * in the location database.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.LocationDBManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.FloorDetails
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.auradatabase.models.RoomDetails
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentSelectFloorRoomBinding
import com.privelor.aurasecure.interfaces.CustomPopupInterface
import com.privelor.aurasecure.models.EndpointFloorKeys
import com.privelor.aurasecure.models.LocationDetails
import com.privelor.aurasecure.models.SelectFloorPlan
import com.privelor.aurasecure.models.TuyaDetails
import com.privelor.aurasecure.models.WifiDetails
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.ui.customclass.PopUpClass
import com.privelor.tuya.HomeModel
import com.couchbase.lite.DataSource
import com.couchbase.lite.Document
import com.couchbase.lite.MutableDocument
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date

/**
 * Implements CustomPopupInterface so that it can be handed to PopUpClass; okButtonClicked and
 * cancelButtonClicked are the members that interface requires.
 */
class SelectFloorRoom : Fragment(R.layout.fragment_select__floor_room), CustomPopupInterface  {

    /**
     * Set only by the dropdown item listeners in initView; the Next button reads the text fields
     * instead.
     */
    var selectedfloor: String? = null
    var selectedroom: String? = null

    /**
     * Trimmed text of the floor and room fields, set each time Next is pressed and matched against
     * names in floorPlan.
     */
    var floorName: String? = null
    var roomName: String? = null

    /**
     * Only read by mDismiss_popup.
     */
    private var popUpReject: PopupWindow? = null
    /**
     * Replaced on every add-button click and cleared to null after a successful save in
     * okButtonClicked.
     */
    var popUpClass: PopUpClass ?= null

    /**
     * True when R.bool.isDrawerFixed is set; it decides which container the next fragment
     * replaces.
     */
    private var isTablet = false
    /**
     * Holds the plan last parsed by reloadData; okButtonClicked briefly replaces it with a
     * one-floor, one-room plan until reloadData runs again.
     */
    private var floorPlan: FloorPlan?=null

    var details: LocationDetails?=null

    private var selectFloorPlan: SelectFloorPlan ?= null

    private var sharedPref: SharedPreferences? = null

    /**
     * The getter uses !!, so binding throws if read before onCreateView assigns bind.
     */
    private var bind: FragmentSelectFloorRoomBinding? = null
    private val binding get() = bind!!

    /**
     * Expected values are "tuya", "knx", "CCTV" and "VDB"; with any other value, Next and gotoNext
     * open no screen.
     */
    private var intent_from: String?=null

    private var floorAdapter: ArrayAdapter<String>? = null
    private var roomAdapter: ArrayAdapter<String>? = null

    /**
     * These lists back floorAdapter and roomAdapter; they are cleared and refilled in place before
     * a new adapter is built over them.
     */
    private val floor: ArrayList<String> = ArrayList()
    private val room: ArrayList<String> = ArrayList()

    /**
     * Only filled when intent_from is "knx", and only passed on to KnxSaveDevice.
     */
    var controller_ip: String?=null
    var ssid: String?=null
    /**
     * Taken from the Wi-Fi connection info in onCreateView; stays null if that info is null.
     */
    var ip: Int?=null
    var knx_id: String?=null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bind = FragmentSelectFloorRoomBinding.inflate(inflater, container, false)

        // Read before any navigation happens, because loadFragmentBundle and loadFragment branch
        // on it.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)

        // initView needs binding to be inflated first; it loads the floor plan and sets the
        // dropdown listeners before the click handlers below are attached.
        initView()


        // sharedPref is set after initView, which works because initView and reloadData never read
        // it.
        sharedPref = requireActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)

        (activity as AppCompatActivity?)?.setSupportActionBar(binding.toolbar)
        // The toolbar's back arrow acts like the system back button, so it pops the transaction
        // added by whichever screen opened this one.
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed()}


        // An absent key gives null here; the !! checks inside the try block below then throw and
        // are caught.
        var location=sharedPref!!.getString("location",null)
        var locationId=sharedPref!!.getString("locationId",null)
        var email=sharedPref!!.getString("email",null)

        intent_from= arguments?.getString("intent_from")
        Log.i("SelectFloorRoom", "onCreateView: intent from "+intent_from)

        // The room field stays dimmed until a floor is picked, which sets alpha back to 1 in the
        // floor item listener.
        binding.room.alpha=0.3f
        // "tuya" shows the profile button that opens TuyaLoginDetails; "knx" reads the controller
        // values and leaves the profile button as the layout sets it; every other value hides it.
        if (intent_from=="tuya"){
            binding.profile.visibility=View.VISIBLE
        }else if (intent_from=="knx"){
            controller_ip= arguments?.getString("controller_ip")
            knx_id= arguments?.getString("knx_id")
        } else {
            binding.profile.visibility=View.INVISIBLE
        }

        // The SSID and the IP address as an int are kept for the Wi-Fi details stored with the
        // location below.
        val wm = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connection = wm.connectionInfo
        if(connection != null) {
            ssid = connection.ssid
            ip = connection.ipAddress
        }
        // Any failure in this block, including the !! checks on location, locationId and ssid, is
        // only printed, so the screen still opens without the location record.
        try {
            if (location!!.isNotEmpty()) {
                if (locationId!!.isNotEmpty()) {
                    val tuyaDetails = HomeModel.getCurrentTuyaHome(requireContext())
                    val homeId=HomeModel.getCurrentHome(requireContext())

                    // A home id of 0 or no Tuya details means there is no current home, so nothing
                    // is written.
                    if (homeId!=0L && tuyaDetails!=null) {
                        val tuya=TuyaDetails(homeId.toString(), tuyaDetails)
                        val wifiDetails=WifiDetails(ssid!!, ip.toString())

                        // LocationDetails bundles the location name and id, the Tuya home (id as a
                        // string plus details) and the Wi-Fi SSID and IP, and it is stored as one
                        // JSON string.
                        details= LocationDetails(location, locationId, tuya, wifiDetails)

                        var details_to_json = Gson().toJson(details)

                        val date = Date().time
                        // The location database for this email is created before the Tuya document
                        // is written to it, with the current time in milliseconds as the date.
                        LocationDBManager.getInstance()
                            .createLocationDB(requireContext(), email)
                        // Both callbacks are empty, so success or failure of this write gives no
                        // feedback.
                        LocationDBManager.getInstance().createTuyaDocument(details_to_json, date, requireContext(), object : CompletionHandler{
                            override fun onError(error: String) {
                            }

                            override fun onSuccess() {
                            }

                        })
                    }else{
                        Log.i("SelectFloorRoom", "onCreateView: homeid home null")
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()

        }

        // Checks the floor, then the room, showing one validation popup for the first empty field,
        // and only then resolves names to keys.
        binding.next.setOnClickListener {
            floorName=binding.floor.text.toString().trim()
            roomName=binding.room.text.toString().trim()

            if (TextUtils.isEmpty(floorName)) {
                Log.i("SelectFloorRoom", "onCreateView: floor is empty")

                ShowPopUp().validationDialog(
                    requireContext(),
                    binding.floor,
                    "Floor Field is empty"
                )
            } else if (TextUtils.isEmpty(roomName)) {
                Log.i("SelectFloorRoom", "onCreateView: room is empty")
                ShowPopUp().validationDialog(
                    requireContext(),
                    binding.room,
                    "Room Field is empty"
                )
            } else {
                Log.i("SelectFloorRoom", "onCreateView: floor room val is  $floorName $roomName")
                Log.i("SelectFloorRoom", "onCreateView: $floorPlan ")


                Gson().toJson(floorPlan)
                // Finds every floor key whose floor name equals the typed text; if names repeat,
                // the first key returned by the map is used.
                val fKey = floorPlan?.floor?.filterValues { it.name==floorName }?.keys

                if (!fKey.isNullOrEmpty()) {
                    val floorKey = fKey.first()
                    // The room is looked up by name only inside the matched floor, so a room name
                    // that exists on another floor gives an empty set and no navigation.
                    val rKey = floorPlan?.floor?.get(floorKey)?.rooms?.filterValues { it.name==roomName }?.keys

                    if (rKey != null) {
                        if (rKey.isNotEmpty()) {
                            val roomKey = rKey.first()
                            val bundle = Bundle()

                            // The keys, not the display names, are passed on, serialized as an
                            // EndpointFloorKeys JSON string under "floorRoomList".
                            val ids = Gson().toJson(EndpointFloorKeys(floorKey, roomKey))
                            // The same routing as gotoNext: "tuya" also passes "protocol", and
                            // "knx" passes the raw keys and controller values instead of the JSON.
                            if (intent_from=="tuya"){
                                bundle.putString("protocol", intent_from)
                                bundle.putString("floorRoomList", ids)
                                loadFragmentBundle(SelectNode(), bundle, "SelectFloorRoom")
                            }else if (intent_from=="CCTV"){
                                bundle.putString("floorRoomList", ids)
                                loadFragmentBundle(AddCCTVFragment(), bundle, "SelectFloorRoom")
                            }else if (intent_from=="knx"){
                                Log.i("SelectFloorRoom", "onCreateView: knx ---- "+floorKey+" "+roomKey)
                                bundle.putString("controller_ip", controller_ip)
                                bundle.putString("knx_id", knx_id)
                                bundle.putString("floor", floorKey)
                                bundle.putString("room", roomKey)
                                bundle.putString("type", "add_device")
                                Log.d("SelectFloorRoom","KNX addition $controller_ip ,, $knx_id ,, $floorKey ,, $roomKey")
                                loadFragmentBundle(KnxSaveDevice(), bundle, "SelectFloorRoom")


                            }
                            else if (intent_from=="VDB"){
                                bundle.putString("floorRoomList", ids)
                                loadFragmentBundle(AddVDBFragment(), bundle, "SelectFloorRoom")
                            }
                        }else{
                            Log.i("SelectFloorRoom", "onCreateView: is empty ")
                        }
                    }


                }else{
                    Log.i("SelectFloorRoom", "onCreateView: key is empty ")
                }
            }
        }

        // The "floor" tag passed here is what makes okButtonClicked take its floor branch;
        // newfloor and addFloor behave the same.
        binding.addFloor?.setOnClickListener { v ->
            popUpClass = PopUpClass()
            popUpClass?.showPopupWindow(v, this, "floor")

        }
        binding.newfloor?.setOnClickListener { v ->
            popUpClass = PopUpClass()
            popUpClass?.showPopupWindow(v, this, "floor")

        }

        // Opens TuyaLoginDetails without arguments through loadFragment.
        binding.profile.setOnClickListener {
            loadFragment(TuyaLoginDetails())
        }

        // The "room" tag sends okButtonClicked to its room branch, which reads the floor name from
        // the floor field.
        binding.addRoom?.setOnClickListener { v ->
           popUpClass = PopUpClass()
           popUpClass?.showPopupWindow(v, this, "room")
        }


        return binding.root
    }

    /**
     * Does nothing when popUpReject is null or not showing.
     */
    fun mDismiss_popup() {
        if (popUpReject!=null && popUpReject!!.isShowing){
            popUpReject!!.dismiss()
        }
    }

    /**
     * Reads the "floorplan" property of every document in the current database and rebuilds the
     * floor dropdown; it does nothing while the database is null.
     */
    private fun reloadData(){

        if (DatabaseManager.getInstance().database != null) {
            // The query has no filter, so each document in the database is returned, and rows
            // without a floor plan are skipped by the contains check.
            val query_floor = QueryBuilder.select(SelectResult.property("floorplan")).from(
                DataSource.database(DatabaseManager.getInstance().database))
            for (result in query_floor.execute()) {
                Log.i("SelectFloorRoom", "initView: " + result.toJSON())
                if (result.contains("floorplan")) {
                    Log.i("SelectFloorRoom", "initView: contains floor plan ")

                    // Index 0 is the only selected column, the floorplan dictionary, which goes to
                    // JSON and back through Gson to build a FloorPlan.
                    val floorplan = result.getDictionary(0)!!
                    val json = floorplan.toJSON()
                    val gson = Gson()
                    val type: Type = object : TypeToken<FloorPlan>() {}.type

                    val floor=gson.fromJson<FloorPlan>(json, type)
                    Log.i("SelectFloorRoom", "initView: "+floor)
                    // If several documents hold a floor plan, the last row read wins; if none
                    // does, floorPlan keeps its earlier value.
                    floorPlan=floor

                }
            }

            if (floorPlan!=null){

                // The list is cleared first so repeated reloads do not duplicate names; names are
                // added in the map's iteration order.
                floor.clear()

                for (dic in floorPlan!!.floor!!) {
                    val floors = dic.value.name
                    Log.i("SelectFloorRoom", "initView: $floors")
                    floor.add(floors)
                }

                floorAdapter = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, floor)
                binding.floor.setAdapter(floorAdapter)
                floorAdapter?.notifyDataSetChanged()
                // Focus moves to the floor field so the user can open its dropdown next.
                binding.floor.requestFocus()

            }

        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
        Log.i("SelectFloorRoom", "onPause: ")
    }


    /**
     * Must run after binding is inflated; it loads the floor list and wires the dropdown behavior
     * of both fields.
     */
    private fun initView(){


        // Disable soft keyboard
        binding.floor.inputType = 0
        binding.room.inputType = 0

        // Filled before the listeners are set, so the floor dropdown has entries as soon as it is
        // tapped.
        reloadData()

        // Tapping a field hides any keyboard and opens its dropdown, so values are picked rather
        // than typed.
        binding.floor.setOnClickListener { v ->
            Log.i("SelectFloorRoom", "onCreateView: floor onClick")
            hideKeyboard(v)
            binding.floor.showDropDown()
        }

        binding.room.setOnClickListener { v ->
            Log.i("SelectFloorRoom", "onCreateView: room onClick")

            hideKeyboard(v)
            binding.room.showDropDown()
        }

        // Picking a floor resets the room field and rebuilds the room list for that floor.
        binding.floor.setOnItemClickListener { adapterView, view, i, l ->
            selectedfloor=floorAdapter!!.getItem(i)

            Log.i("SelectFloorRoom", "initView: floor value $selectedfloor")
            // Clearing the room text here stops a room from the previous floor from being sent
            // with the new floor.
            binding.room.setText(null)
            binding.room.requestFocus()
            room.clear()

            floorPlan?.let {
                for (floor in it.floor!!){
                    val name=floor.value.name
                    Log.i("SelectFloorRoom", "initView: $name")

                    // Floors are matched by name, so if two floors share a name their rooms are
                    // merged into one list.
                    if (name==selectedfloor){

                        for (rooms in floor.value.rooms!!){
                            val name=rooms.value.name
                            Log.i("SelectFloorRoom", "checkFloorPlan : room $name")
                            room.add(name)
                        }

                    }

                }
                // The room field is enabled visually and its add button shown only after a floor
                // is picked.
                binding.room.alpha=1f
                binding.addRoom?.visibility=View.VISIBLE
                roomAdapter = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, room)
                // Threshold is set to 0 so the room dropdown can show its entries with no typed
                // prefix.
                binding.room.threshold = 0
                binding.room.setAdapter(roomAdapter)
                roomAdapter?.notifyDataSetChanged()
            }

        }

        // Stores the picked room name; Next still uses the field text, not this value.
        binding.room.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                selectedroom = parent.getItemAtPosition(position) as String
                Log.i("SelectFloorRoom", "initView: "+selectedroom)

            }
        }


    }

    /**
     * Returns a SelectFloorPlan with exactly one floor entry and one room entry, key to name,
     * reusing existing keys when names match and making new numeric keys otherwise. For type
     * "floor" the floor is searched as "Floor " plus floorVal; for any other type floorVal is
     * matched as given, since it is the full name taken from the floor field. Null is returned
     * only when a matching room has an empty key, and floorPlan must be non-null or the !! throws.
     */
    private fun checkFloorPlanAndSave(floorVal: String, roomVal: String, type: String): SelectFloorPlan? {

        val floorNameandId: HashMap<String, String> = HashMap()
        val roomNameandId: HashMap<String, String> = HashMap()

        val floor_new= ArrayList<String>()
        val room_new= ArrayList<String>()

        var selectFloorPlan: SelectFloorPlan? = null
        Log.i("SelectFloorRoom", "checkFloorPlanAndSave: $floorVal")

        if (type=="floor") {
            Log.i("SelectFloorRoom", "checkFloorPlanAndSave: type floor")

            // New floors are stored as "Floor " plus the entered value, so the lookup adds the
            // same prefix; for input "2" it matches a floor named "Floor 2".
            val fKey = floorPlan!!.floor?.filterValues { it.name=="Floor $floorVal" }?.keys

            if (fKey!!.isNotEmpty()) {
                val floorKey = fKey.first()
                Log.i("SelectFloorRoom", "checkFloorPlan: key  $floorKey")

                // With a matched key this branch runs only for an empty key string, and then a new
                // floor is made as in the no-match case below.
                if (floorKey == null || floorKey == "") {
                    Log.i("SelectFloorRoom", "checkFloorPlan: new floor ")

                    for (key in floorPlan!!.floor!!.keys) {
                        floor_new.add(key)
                    }
                    // The max is taken over the keys as numbers, then one is added. For keys "1",
                    // "2", "10" the max is "10", so the new key is "11". With no keys,
                    // the key is "1".
                    val keyMax = floor_new.maxByOrNull { it.toInt() }
                    val keyMaxINT = keyMax?.toInt()?.plus(1) ?: 1

                    floorNameandId["$keyMaxINT"] = "Floor $floorVal"
                    roomNameandId["1"] = roomVal

                    selectFloorPlan =
                        SelectFloorPlan(floorNameandId, roomNameandId)

                    Log.i("SelectFloorRoom", "checkFloorPlan: floors values  $keyMax  $keyMaxINT  ")

                } else {
                    Log.i("SelectFloorRoom", "checkFloorPlan: floor matches")
                    // The floor exists, so the room is looked up by exact name among that floor's
                    // rooms.
                    val rKey = floorPlan!!.floor?.get(floorKey)?.rooms?.filterValues { it.name == roomVal }?.keys

                    // No room with that name, so a new room key is the largest numeric room key
                    // plus one; room keys "1" and "3" give "4".
                    if (rKey!!.isEmpty()) {
                        Log.i("SelectFloorRoom", "checkFloorPlan: room diff")

                        for (key in floorPlan!!.floor?.get(floorKey)?.rooms!!.keys) {
                            room_new.add(key)
                        }
                        val keyMax = room_new.maxByOrNull { it.toInt() }
                        val keyMaxINT = keyMax?.toInt()?.plus(1)

                        // The existing floor key is kept and its name is written with the "Floor "
                        // prefix.
                        floorNameandId[floorKey] = "Floor $floorVal"
                        roomNameandId["$keyMaxINT"] = roomVal

                        selectFloorPlan =
                            SelectFloorPlan(floorNameandId, roomNameandId)

                        Log.i("SelectFloorRoom", "checkFloorPlan: rooms $keyMax  $keyMaxINT  ")
                    } else {

                        Log.i("SelectFloorRoom", "checkFloorPlan: room key not empty")
                        // Floor and room both exist, so both existing keys are returned unchanged
                        // and nothing new is created.
                        val roomKey = rKey.first()
                        if (roomKey != null && roomKey != "") {
                            Log.i("SelectFloorRoom", "checkFloorPlan: room matches ")

                            floorNameandId[floorKey] = "Floor $floorVal"
                            roomNameandId[roomKey] = roomVal

                            selectFloorPlan =
                                SelectFloorPlan(floorNameandId, roomNameandId)
                        }

                    }

                }

            } else {

                Log.i("SelectFloorRoom", "checkFloorPlan: key empty")
                Log.i("SelectFloorRoom", "checkFloorPlan: new floor ")


                // No floor has that name, so a new floor gets the next numeric key, with "1" when
                // there are no floors, and its first room gets key "1"; keys must parse as Int for
                // this comparison.
                for (key in floorPlan!!.floor!!.keys) {
                    floor_new.add(key)
                }

                val keyMax = floor_new.maxByOrNull { it.toInt() }
                val keyMaxINT = keyMax?.toInt()?.plus(1) ?: 1

                floorNameandId["$keyMaxINT"] = "Floor $floorVal"
                roomNameandId["1"] = roomVal

                selectFloorPlan =
                    SelectFloorPlan(floorNameandId, roomNameandId)

                Log.i("SelectFloorRoom", "checkFloorPlan: floors values  $keyMax  $keyMaxINT  ")

            }

        } else{
            Log.i("SelectFloorRoom", "checkFloorPlanAndSave: type room")

            // The floor value here is the full name from the floor field, so it is matched without
            // adding a prefix.
            val fKey = floorPlan!!.floor?.filterValues { it.name==floorVal }?.keys

            if (fKey!!.isNotEmpty()) {
                val floorKey = fKey.first()
                Log.i("SelectFloorRoom", "checkFloorPlan: key  $floorKey")

                // Only reached with an empty floor key, and then it makes a new floor with room
                // key "1".
                if (floorKey == null || floorKey == "") {
                    Log.i("SelectFloorRoom", "checkFloorPlan: new floor ")

                    for (key in floorPlan!!.floor!!.keys) {
                        floor_new.add(key)
                    }
                    val keyMax = floor_new.maxByOrNull { it.toInt() }
                    val keyMaxINT = keyMax?.toInt()?.plus(1) ?: 1

                    floorNameandId["$keyMaxINT"] = "Floor $floorVal"
                    roomNameandId["1"] = roomVal

                    selectFloorPlan =
                        SelectFloorPlan(floorNameandId, roomNameandId)

                    Log.i("SelectFloorRoom", "checkFloorPlan: floors values  $keyMax  $keyMaxINT  ")

                } else {
                    Log.i("SelectFloorRoom", "checkFloorPlan: floor matches")
                    // In room mode the floor normally already exists, so this lookup decides
                    // between adding a room and reusing one.
                    val rKey = floorPlan!!.floor?.get(floorKey)?.rooms?.filterValues { it.name == roomVal }?.keys

                    if (rKey!!.isEmpty()) {
                        Log.i("SelectFloorRoom", "checkFloorPlan: room diff")

                        for (key in floorPlan!!.floor?.get(floorKey)?.rooms!!.keys) {
                            room_new.add(key)
                        }
                        // For room keys "1", "2" and "5" the largest is 5, so the new room key is
                        // "6".
                        val keyMax = room_new.maxByOrNull { it.toInt() }
                        val keyMaxINT = keyMax?.toInt()?.plus(1)

                        // Unlike floor mode, the floor name is stored as given, since it already
                        // holds the full name.
                        floorNameandId[floorKey] = floorVal
                        roomNameandId["$keyMaxINT"] = roomVal

                        selectFloorPlan =
                            SelectFloorPlan(floorNameandId, roomNameandId)

                        Log.i("SelectFloorRoom", "checkFloorPlan: rooms $keyMax  $keyMaxINT  ")
                    } else {

                        Log.i("SelectFloorRoom", "checkFloorPlan: room key not empty")
                        val roomKey = rKey.first()
                        if (roomKey != null && roomKey != "") {
                            Log.i("SelectFloorRoom", "checkFloorPlan: room matches ")

                            // An existing floor and room return their existing keys, so saving
                            // does not duplicate them.
                            floorNameandId[floorKey] = floorVal
                            roomNameandId[roomKey] = roomVal

                            selectFloorPlan =
                                SelectFloorPlan(floorNameandId, roomNameandId)
                        }

                    }

                }

            } else {

                // No floor matches the field text, so a new floor is made with the next numeric
                // key and the "Floor " prefix added to that text.
                Log.i("SelectFloorRoom", "checkFloorPlan: key empty")
                Log.i("SelectFloorRoom", "checkFloorPlan: new floor ")


                for (key in floorPlan!!.floor!!.keys) {
                    floor_new.add(key)
                }

                val keyMax = floor_new.maxByOrNull { it.toInt() }
                val keyMaxINT = keyMax?.toInt()?.plus(1) ?: 1

                floorNameandId["$keyMaxINT"] = "Floor $floorVal"
                roomNameandId["1"] = roomVal

                selectFloorPlan =
                    SelectFloorPlan(floorNameandId, roomNameandId)

                Log.i("SelectFloorRoom", "checkFloorPlan: floors values  $keyMax  $keyMaxINT  ")

            }

        }


        // The caller must handle null, which okButtonClicked does by skipping the save.
        return selectFloorPlan
    }

    /**
     * Sends the given floor and room keys to the screen chosen by intent_from; it is called after
     * a save succeeds.
     */
    private fun gotoNext(floor: String, room: String) {
        Log.i("SelectFloorRoom", "gotoNext: f and r  $floor $room")

        val bundle = Bundle()

        val ids = Gson().toJson(EndpointFloorKeys(floor, room))
        Log.i("SelectFloorRoom", "gotoNext: floor room $ids")
        // "tuya", "CCTV" and "VDB" get the keys as EndpointFloorKeys JSON under "floorRoomList";
        // "knx" gets the raw keys under "floor" and "room" plus the controller values and type
        // "add_device".
        if (intent_from=="tuya"){
            bundle.putString("protocol", intent_from)
            bundle.putString("floorRoomList", ids)
            loadFragmentBundle(SelectNode(), bundle, "SelectFloorRoom")
        } else if (intent_from=="CCTV"){
            bundle.putString("floorRoomList", ids)
            loadFragmentBundle(AddCCTVFragment(), bundle, "SelectFloorRoom")
        }else if (intent_from=="knx"){
            Log.i("SelectFloorRoom", "gotoNext: floor room $floor $room")
            bundle.putString("controller_ip", controller_ip)
            bundle.putString("knx_id", knx_id)
            bundle.putString("floor", floor)
            bundle.putString("room", room)
            bundle.putString("type", "add_device")
            loadFragmentBundle(KnxSaveDevice(), bundle, "SelectFloorRoom")

        }
        else if (intent_from=="VDB"){
            bundle.putString("floorRoomList", ids)
            loadFragmentBundle(AddVDBFragment(), bundle, "SelectFloorRoom")
        }
    }

    /**
     * Sets the bundle as the fragment's arguments, then replaces the container and adds the step
     * to the back stack so back returns here.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle, tag : String) {

        fragment.arguments = bundle

        // Tablet layouts use settings_container and others settings_detail_container, so both must
        // exist in their layouts.
        if (isTablet) {
            requireActivity().supportFragmentManager
                .beginTransaction()
                .replace(R.id.settings_container, fragment)
                .addToBackStack(null)
                .commit()
        } else {
            requireActivity().supportFragmentManager
                .beginTransaction()
                .replace(R.id.settings_detail_container, fragment)
                .addToBackStack(null)
                .commit()
        }
    }

    /**
     * Navigates like loadFragmentBundle but without arguments, and does nothing when the fragment
     * is not attached to an activity.
     */
    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            if (isTablet) {
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.settings_container, fragment)
                    .addToBackStack(null)
                    .commit()
            } else {
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.settings_detail_container, fragment)
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager =view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Callback from the add popup. It turns the entered names into keys with
     * checkFloorPlanAndSave, sets floorPlan to a plan holding just that floor and room, writes it
     * to the "appliances" document with updateFloorPlan, and on success reloads and goes to the
     * next screen with the new keys.
     */
    override fun okButtonClicked(floor: String?, room: String, type: String) {


        // In floor mode the floor comes from the popup; in any other mode it comes from the floor
        // field.
        if (type=="floor"){
            Log.i("SelectFloorRoom", "okButtonClicked: floor is $floor")

            if (floor != null) {
                // A null result means no keys could be made, and then nothing is saved.
                val selectedFloor = checkFloorPlanAndSave(floor, room, type)

                if (selectedFloor!=null){
                    // Each SelectFloorPlan map holds one entry, so first() takes that floor's and
                    // room's key and name.
                    val floorV=HashMap<String, FloorDetails>()
                    val roomV=HashMap<String, RoomDetails>()

                    val room= RoomDetails(selectedFloor.room.values.first())
                    val floor=FloorDetails(selectedFloor.floor.values.first(), roomV)

                    val roomkeys=selectedFloor.room.keys.first()
                    val floorkeys=selectedFloor.floor.keys.first()

                    roomV[roomkeys]=room
                    floorV[floorkeys]= floor

                    // This replaces the loaded plan with a one-entry plan until reloadData runs in
                    // onSuccess.
                    floorPlan= FloorPlan(floorV)

                    val locationId= sharedPref!!.getString("locationId", null)

                    val email=sharedPref!!.getString("email", null)

                    // Opens the database for the stored email and location so that the
                    // "appliances" document can be read.
                    DatabaseManager.getInstance().createOrOpenDB(requireContext(), email, locationId)

                    try {
                        var mutableDocument: MutableDocument? =null
                        // A missing document makes the !! throw, which the catch below shows as an
                        // error dialog.
                        val document: Document? = DatabaseManager.getInstance().database?.getDocument("appliances")

                        mutableDocument = document!!.toMutable()

                        DatabaseManager.getInstance().createOrOpenDB(requireContext(), email, locationId)
                        
                        // The save result is reported asynchronously through the
                        // CompletionHandler.
                        DatabaseManager.getInstance().updateFloorPlan(mutableDocument, floorPlan, object :
                            CompletionHandler {
                            override fun onSuccess() {
                                ShowPopUp().confirmMessege(
                                    requireContext(),
                                    "Updated Successfully"
                                )

                                // Closes the add popup and drops it so the next add click builds a
                                // new one.
                                popUpClass?.dismiss()
                                popUpClass = null

                                // Runs before gotoNext so floorPlan and the floor dropdown again
                                // come from the database rather than the one-entry plan.
                                reloadData()

                                // Passes the keys of the saved floor and room, whether they are
                                // new or reused.
                                gotoNext(floorkeys, roomkeys)

                            }

                            // On failure the popup stays open and no navigation happens.
                            override fun onError(error: String) {
                                ShowPopUp().errorDialog(error, requireActivity())
                            }

                        })



                    } catch (e: Exception) {
                        // Reached when opening or reading the document throws; the message is
                        // shown in an error dialog.
                        e.printStackTrace()
                        Log.i("Error on Update FloorPlan: ", Unit.toString())
                        ShowPopUp().errorDialog(e.localizedMessage, requireActivity())
                    }


                }

            }
        } else{

            // Room mode takes the floor name from the floor field; null text means no save
            // happens.
            val selectedFloor = binding.floor.text?.let { checkFloorPlanAndSave(it.toString(), room, type) }

            if (selectedFloor!=null){
                val floorV=HashMap<String, FloorDetails>()
                val roomV=HashMap<String, RoomDetails>()

                val room= RoomDetails(selectedFloor.room.values.first())
                val floor=FloorDetails(selectedFloor.floor.values.first(), roomV)

                val roomkeys=selectedFloor.room.keys.first()
                val floorkeys=selectedFloor.floor.keys.first()

                roomV[roomkeys]=room
                floorV[floorkeys]= floor

                // Same one-entry plan as in floor mode; here the floor name keeps the field's text
                // as it is when the floor already exists.
                floorPlan= FloorPlan(floorV)

                val locationId= sharedPref!!.getString("locationId", null)

                val email=sharedPref!!.getString("email", null)

                DatabaseManager.getInstance().createOrOpenDB(requireContext(), email, locationId)

                try {
                    var mutableDocument: MutableDocument? =null
                    val document: Document? = DatabaseManager.getInstance().database?.getDocument("appliances")

                    mutableDocument = document!!.toMutable()

                    // Here the database is opened once before the update and again inside
                    // onSuccess, not twice before it.
                    DatabaseManager.getInstance().updateFloorPlan(mutableDocument, floorPlan, object :
                        CompletionHandler {
                        override fun onSuccess() {

                            // Opened again after the write for the same email and location before
                            // the reload reads from it.
                            DatabaseManager.getInstance().createOrOpenDB(requireContext(), email, locationId)
                            ShowPopUp().confirmMessege(
                                requireContext(),
                                "Updated Successfully"
                            )

                            popUpClass?.dismiss()
                            popUpClass = null
                            reloadData()
                            gotoNext(floorkeys, roomkeys)
                        }

                        // Errors only show a dialog; floorPlan stays as the one-entry plan until
                        // the next reloadData.
                        override fun onError(error: String) {
                            ShowPopUp().errorDialog(error, requireActivity())
                        }

                    })

                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.i("Error on Update FloorPlan: ", Unit.toString())
                    ShowPopUp().errorDialog(e.localizedMessage, requireActivity())
                }


            }

        }

    }

    /**
     * Cancelling the popup needs no action here.
     */
    override fun cancelButtonClicked() {
    }
}
