/*
 * Lets the user pick devices for a scene or automation: it reads the "appliances" document from
 * the local database, groups endpoints by floor and room, shows floors in a number-picker popup
 * and rooms as tabs, and lists the chosen room's devices in a grid. Tapping a device opens a
 * per-type control dialog in landscape or a bottom sheet in portrait, and the results those report
 * under "ACTION", "CONDITION" and "back" accumulate in endpointsActionList or models. The add
 * button then hands the collection back to the caller as a fragment result or forwards it to
 * SceneSummary. onCreateView must register the listeners and run initView and initializeUI before
 * configureData, because configureData uses binding1, the adapter and the tab listener.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Preconditions
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.auradatabase.models.TuyaSchemaModel
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.ControlSceneDeviceAdapter
import com.privelor.aurasecure.adapter.CurtainAdapter
import com.privelor.aurasecure.adapter.FanAdapter
import com.privelor.aurasecure.databinding.DelayActionTimeLayoutBinding
import com.privelor.aurasecure.databinding.FloorPickerDialogBinding
import com.privelor.aurasecure.databinding.FragmentControlSceneDeviceBinding
import com.privelor.aurasecure.interfaces.OnCurtainEnumInterface
import com.privelor.aurasecure.interfaces.OnFanEnumListener
import com.privelor.aurasecure.interfaces.SceneClickInterface
import com.privelor.aurasecure.models.CurtainModel
import com.privelor.aurasecure.models.EndpointsSceneData
import com.privelor.aurasecure.models.FanModel
import com.privelor.aurasecure.models.FloorModel
import com.privelor.aurasecure.models.RoomModel
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.tuya.HomeModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean
import org.json.JSONObject

/**
 * Log tag for most messages here; enumClickInterface logs its error under a literal string
 * instead.
 */
private const val TAG = "ControlSceneDevice"
/**
 * Argument keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The three interfaces are this fragment's callbacks: clickInterface for device tiles from
 * ControlSceneDeviceAdapter, enumClickInterface for fan options and enumInterface for curtain
 * options.
 */
class ControlSceneDevice : Fragment(R.layout.fragment_control_scene_device), SceneClickInterface,
    OnFanEnumListener, OnCurtainEnumInterface {
    private var param1: String? = null
    private var param2: String? = null
    private var dbModel: DB? = null
    /**
     * Assigned in onCreateView; the binding getter throws if it is read while _binding is still
     * null.
     */
    private var _binding: FragmentControlSceneDeviceBinding? = null
    private val binding get() = _binding!!
    /**
     * Read from the isDrawerFixed boolean resource; true gives the device grid three columns
     * instead of two.
     */
    private var isTablet = false
    /**
     * Floor picker popup layout, created in initView; populateView dereferences it, so initView
     * has to run first.
     */
    private lateinit var binding1: FloorPickerDialogBinding
    private var locationID: String? = null
    private var email: String? = null
    private var sharedPref: SharedPreferences? = null
    /**
     * One FloorModel per floor, each holding its rooms and their endpoints; floor_position and the
     * tab position index into it.
     */
    private var floorsList = arrayListOf<FloorModel>()
    /**
     * The same list instance is handed to the adapter in initView, so it is cleared and refilled
     * in place and followed by notifyDataSetChanged; clickInterface's deviceID indexes into it.
     */
    private var endpointsList = arrayListOf<EndpointsVal>()
    /**
     * Replaced wholesale on every clickInterface call with the values of the map the adapter
     * passes.
     */
    private var selectedDevicesList = arrayListOf<EndpointsVal>()
    private lateinit var adapter: ControlSceneDeviceAdapter
    private var popUpReject: PopupWindow? = null
    private var rv: RecyclerView? = null
    /**
     * Floor names in floorsList order; the picker's value is an index into this array.
     */
    private var floornum: Array<String> = arrayOf()
    /**
     * Index into floorsList of the floor whose rooms are shown; readable from outside but set only
     * by populateView and the picker listener.
     */
    var floor_position: Int = 0
        private set
    /**
     * Actions gathered from "ACTION" results, serialized as one JSON array when add is pressed;
     * cleared when a "back" result reports havedata 0.
     */
    private var endpointsActionList = arrayListOf<EndpointsSceneData>()
    /**
     * function, value and stateValue are set together by the enum callbacks: function becomes
     * "enum" and the other two the chosen option text.
     */
    private var function: String? = null
    private var value: String? = null
    private var saveList = arrayListOf<String>()
    /**
     * Adapter position of the most recently tapped device, or -1 before any tap.
     */
    var savedataid = -1
    /**
     * Taken from the "sceneType" argument; "automations" and "globalScenes" change how results are
     * merged and what add does.
     */
    private var sceneType: String? = null
    private var editEndpoint:EndpointsSceneData? = null
    private var stateValue: String? = null
    private var hr: Int? = 0
    private var min: Int? = 0
    private var sec: Int? = 1
    private var time: Long? = null
    /**
     * Curtain options appended by getCurtainData; enumInterface reads them by position.
     */
    private var curtainModelList = arrayListOf<CurtainModel>()
    /**
     * "edit" makes add return the list to the caller instead of opening SceneSummary.
     */
    var pageType:String?=null
    var bottomSheetDialog: BottomSheetDialog? = null
    private var binding6: DelayActionTimeLayoutBinding? = null
    private var popUpReject1: PopupWindow? = null
    /**
     * The single condition from the last "CONDITION" result; a later result replaces it.
     */
    var models:EndpointsSceneData?=null
    lateinit var data1:EndpointsSceneData
    /**
     * "CONDITION" or "ACTION", from arguments; forwarded to the device dialogs and, for
     * automations, decides which result add sends.
     */
    private var selectionType:String?=null

    /**
     * Only param1 and param2 are read here; the scene, floor and room arguments are read in
     * onCreateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * With this fragment as lifecycle owner, AndroidX delivers the result only once it is at least
     * started and drops the listener when it is destroyed; registering the same key again replaces
     * the earlier listener instead of adding a second.
     */
    private fun actionResultListener() {
        parentFragmentManager.setFragmentResultListener(
            "ACTION",
            this
        ) { requestKey, result ->
            onFragmentResult(requestKey, result)
        }
    }

    /**
     * The "back" key carries a havedata flag from the screen being left; see onBackResult.
     */
    private fun onBackPressedListener() {
        parentFragmentManager.setFragmentResultListener(
            "back",
            this
        ) { requestKey, result ->
            onBackResult(requestKey, result)
        }
    }

    /**
     * Listens for a single condition chosen in an automation flow.
     */
    private fun conditionResultListener() {
        parentFragmentManager.setFragmentResultListener(
            "CONDITION",
            this
        ) { requestKey, result ->
            onConditionResult(requestKey, result)
        }
    }

    /**
     * For automations, "devicesList" holds one EndpointsSceneData that is appended and the add
     * button is revealed. For globalScenes two entries arrive: "devicesList" is the device action
     * and "devicesList1" may be a delay; a delay is appended first so it comes before the action,
     * e.g. a 5 s delay plus a light gives two new entries, delay then light. Gson returns null for
     * a missing key, the non-null assignment then throws, and the outer catch drops the whole
     * result, so nothing is added. Other sceneType values are ignored.
     */
    private fun onFragmentResult(requestKey: String, result: Bundle) {
        try {
            // A mismatched key throws IllegalStateException, which the catch below swallows.
            Preconditions.checkState("ACTION" == requestKey)
            Log.i(TAG, "onFragmentResult: $requestKey $result")
            if(sceneType=="automations"){
                Log.i(TAG, "onFragmentResult: Automation")
                binding.add.visibility = View.VISIBLE
                try {
                    val devicesList = result.getString("devicesList")
                    Log.i(TAG, "onFragmentResult: $devicesList")
                    val model = object : TypeToken<EndpointsSceneData>() {}.type
                    val data: EndpointsSceneData = Gson().fromJson<EndpointsSceneData>(devicesList, model)
                    endpointsActionList.add(data)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }else  if (sceneType=="globalScenes") {
                val devicesList1 = result.getString("devicesList")
                val devicesList = result.getString("devicesList1")
                Log.i(TAG, "onFragmentResult: $devicesList1")

                Log.i(TAG, "onFragmentResult: $devicesList")

                val model = object : TypeToken<EndpointsSceneData>() {}.type
                val data: EndpointsSceneData = Gson().fromJson<EndpointsSceneData>(devicesList1, model)

                val model1 = object : TypeToken<EndpointsSceneData>() {}.type
                val data1: EndpointsSceneData = Gson().fromJson<EndpointsSceneData>(devicesList, model1)

                // Only an entry whose actionType is "aura.delay" is kept from the second slot;
                // anything else there is discarded.
                if (data1.actionType == "aura.delay") {
                    endpointsActionList.add(data1)
                }

                endpointsActionList.add(data)
                adapter.notifyDataSetChanged()
            }

        }catch (ex:Exception){
            ex.printStackTrace()
        }


    }


    /**
     * Pops this fragment's manager back stack, then looks at havedata. Bundle.getInt returns 0
     * when the key is absent, so a result without the flag also discards every collected action.
     */
    private fun onBackResult(requestKey: String, result: Bundle) {


            Preconditions.checkState("back"==requestKey)
            parentFragmentManager.popBackStack()
            Log.i(TAG, "onBackResult: " )
            val intBack=result.getInt("havedata")
            if (intBack==0){
                endpointsActionList.clear()
            }


    }

    /**
     * Unlike onFragmentResult there is no catch here, so malformed JSON makes Gson throw out of
     * the listener; a null "devicesList" leaves models null.
     */
    private fun onConditionResult(requestKey: String, result: Bundle) {
        Preconditions.checkState("CONDITION"==requestKey)
        Log.i(TAG, "onFragmentResult: $requestKey $result")
        val devicesList = result.getString("devicesList")
        Log.i(TAG, "onFragmentResult: $devicesList")
        val model = object : TypeToken<EndpointsSceneData>() {}.type
        models = Gson().fromJson<EndpointsSceneData>(devicesList, model)
        binding.add.visibility = View.VISIBLE

    }


    /**
     * Reads the arguments, registers the result listeners, builds the adapter, popup and tab
     * listener, then loads the floor plan from the local database and wires the picker and add
     * buttons.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentControlSceneDeviceBinding.inflate(inflater, container, false)
        // Reused as the tablet flag that chooses the grid column count in initView.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        val sceneName = arguments?.getString("scene", null)
        val controllerName = arguments?.getString("controller", null)
        val floorName = arguments?.getString("floor", null)
        val roomName = arguments?.getString("room", null)
        // These three arguments steer the result handling and add button for the rest of the
        // fragment's life.
        sceneType=arguments?.getString("sceneType",null)
        pageType=arguments?.getString("pageType",null)
        selectionType=arguments?.getString("selectionType",null)
        binding.floor.text=floorName
        binding.room.text=roomName
        binding.toolbar.setNavigationOnClickListener {
            parentFragmentManager.popBackStack()
        }
        // Registered before any UI work so a result posted while this fragment was on the back
        // stack is delivered once it restarts.
        actionResultListener()
        onBackPressedListener()
        conditionResultListener()
        // initView must precede initializeUI and configureData: it creates the adapter and
        // binding1, which the tab listener and populateView use.
        initView()
        // The tab listener has to exist before configureData adds tabs, because adding the first
        // tab selects it and fires onTabSelected, which loads the first room.
        initializeUI()
        // Automations start with add hidden; onFragmentResult or onConditionResult shows it once
        // something has been chosen.
        if(sceneType =="automations"){
            binding.add.visibility =View.GONE
        }else{
            binding.add.visibility =View.VISIBLE
        }

        // The private preference file supplies locationId and email, which pick the local database
        // to open.
        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )

        locationID = sharedPref!!.getString("locationId", null)
        email = sharedPref!!.getString("email", null)
        // The database has to be opened before getDoc, which reads from the one just opened.
        DatabaseManager.getInstance().createOrOpenDB(requireContext(), email, locationID)
        // The "appliances" document deserializes into DB, which carries the floor plan and the
        // endpoints map keyed by id.
        val getDoc: String = DatabaseManager.getInstance().getDoc("appliances")
        val dbModel: DB = Gson().fromJson(getDoc, DB::class.java)
        Log.i(TAG, "onCreate: controllers " + dbModel.controllers)
        this.dbModel=dbModel
        // With no floors nothing is built, so the picker and tabs stay empty and the grid shows
        // nothing.
        if (dbModel.floorplan.floor.size > 0) {
            val json = Gson().toJson(dbModel.endpoints)
            Log.i(TAG, "onCreateView: endpoints---- $json")
            configureData(dbModel.floorplan, dbModel.endpoints)

        } else {
            Log.i(TAG, "onCreateView: size <0")
        }

        // Shows the floor picker popup under spinnerNav; the touch interceptor closes it on a
        // touch outside the popup.
        binding.spinnerNav!!.setOnClickListener {
                popUpReject1!!.contentView = binding1.root
                popUpReject1!!.isOutsideTouchable = true
                popUpReject1!!.setTouchInterceptor { _, event ->
                    if (event.action == MotionEvent.ACTION_OUTSIDE) {
                        dismissPasswordLayout()
                        true
                    } else {
                        false
                    }
                }
                popUpReject1!!.showAtLocation(binding.spinnerNav, Gravity.NO_GRAVITY, 60, 170)
                popUpReject1!!.showAsDropDown(binding.spinnerNav)
            // populateView runs on every open, so opening the picker resets the selection to the
            // first floor and rebuilds its tabs.
            populateView()
        }
        // Automations return immediately: CONDITION sends models under "Back", ACTION sends
        // endpointsActionList under "ActionBack", and both pop this screen. Other scene types need
        // at least one collected action; in edit mode the list is returned under "ActionBack",
        // otherwise it goes to SceneSummary together with sceneType.
        binding.add.setOnClickListener {

            Log.i(TAG, "onCreateView: onClick add")
            if(sceneType=="automations"){
                if(selectionType=="CONDITION"){
                    val bundle = Bundle()
                    // When no condition has arrived yet, models is null and Gson writes the text
                    // null.
                    val endpointsData=Gson().toJson(models)
                    bundle.putString("devicesList",endpointsData)
                    Log.i(TAG, "Save: bundle $endpointsData")
                    setConditionResultLis(bundle)
                    parentFragmentManager.popBackStack()
                }else if(selectionType=="ACTION"){
                    val bundle = Bundle()
                    val endpointsData=Gson().toJson(endpointsActionList)
                    bundle.putString("devicesList",endpointsData)
                    Log.i(TAG, "Save: bundle $endpointsData")
                    setActionResultLis(bundle)
                    parentFragmentManager.popBackStack()
                }

            }else{
                Log.i(TAG, "onCreateView: pageType = $pageType ")
                // An empty list only shows a popup asking for a device and keeps the user on this
                // screen.
                if (endpointsActionList.size>0){
                    if (pageType=="edit"){
                        val bundle = Bundle()
                        val endpointsData=Gson().toJson(endpointsActionList)
                        bundle.putString("devicesList",endpointsData)
                        Log.i(TAG, "Save: bundle $endpointsData")
                        setActionResultLis(bundle)
                        parentFragmentManager.popBackStack()
                    }else{
                        val bundle = Bundle()
                        val endpointsData=Gson().toJson(endpointsActionList)
                        bundle.putString("devicesList",endpointsData)
                        bundle.putString("sceneType",sceneType)
                        Log.i(TAG, "onCreateView: size > 0 ")
                        loadFragmentBundle(SceneSummary(),bundle)
                    }

                }
                else{
                    val showPopup=ShowPopUp()
                    showPopup.showPopUp(requireContext(),binding.add,"Please Select Device")
                }
            }


        }
        return binding.root
    }

    /**
     * The capitalised "Back" key differs from the lowercase "back" this fragment listens for, so
     * only a listener registered for "Back" receives it.
     */
    private fun setConditionResultLis(bundle: Bundle) {
        Log.i(TAG, "setResult Back: bundle $bundle")
        parentFragmentManager.setFragmentResult("Back", bundle)
    }

    /**
     * Each pass looks at the oldest entry (index 0), uses its name as a fragment tag, and then
     * synchronously pops the newest entry. The loop stops when the stack is empty or right after
     * the pass in which the looked-up fragment was a ControlSceneDevice, so that pass's pop still
     * happens.
     */
    private fun clearBackStackUntilScenesFrag() {
        Log.i(TAG, "clearBackStackUntilScenesFrag: ")
        val fragmentManager = parentFragmentManager
        var foundTargetFragment = false
        Log.i(TAG, "clearBackStackUntilScenesFrag: ${fragmentManager.backStackEntryCount}")
        // Clear back stack until the target fragment is found
        while (fragmentManager.backStackEntryCount > 0 && !foundTargetFragment) {
            Log.i(TAG, "clearBackStackUntilScenesFrag: $foundTargetFragment")
            val backStackEntry = fragmentManager.getBackStackEntryAt(0)
            val currentFragment = fragmentManager.findFragmentByTag(backStackEntry.name)
            if (currentFragment is ControlSceneDevice) {
                // Found the target fragment, set the flag to true
                Log.i(TAG, "clearBackStackUntilScenesFrag:  foundTargetFragment = true")
                foundTargetFragment = true
            }
            fragmentManager.popBackStackImmediate()
        }
    }

    /**
     * Sends the action list under "ActionBack".
     */
    private fun setActionResultLis(bundle: Bundle) {
        Log.i(TAG, "setResult Back: bundle $bundle")
        parentFragmentManager.setFragmentResult("ActionBack", bundle)
    }

    /**
     * Closes the floor picker popup if it is showing; called from the outside-touch interceptor.
     */
    private fun dismissPasswordLayout() {

        popUpReject1?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

    }

    /**
     * Publishes the bundle under "request-key" on the parent fragment manager.
     */
    private fun setResult(bundle: Bundle) {
        Log.i(TAG, "setResult: bundle $bundle")
        parentFragmentManager.setFragmentResult("request-key", bundle)
    }


    /**
     * The adapter gets endpointsList itself, not a copy, so later in-place edits of that list
     * become visible after notifyDataSetChanged.
     */
    private fun initView() {
        adapter = ControlSceneDeviceAdapter(requireContext(),endpointsList,this)
        binding!!.tablayout.tabMode = TabLayout.MODE_SCROLLABLE
        val layoutInflater =
            requireActivity().getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The detached ConstraintLayout serves only as the parent that resolves the root's layout
        // attributes; attachToParent is false, so the view stays free for the PopupWindow.
        binding1 = FloorPickerDialogBinding.inflate(layoutInflater, ConstraintLayout(requireContext()),false)
        // The final true makes the popup focusable, so it takes input while open; its height wraps
        // the picker.
        popUpReject1 = PopupWindow(binding1.root, 382, ConstraintLayout.LayoutParams.WRAP_CONTENT,true)
        if(isTablet){
            binding.rv.layoutManager = GridLayoutManager(requireContext(),3)
            binding.rv.adapter =adapter
        }
        else{
            binding.rv.layoutManager = GridLayoutManager(requireContext(),2)
            binding.rv.adapter =adapter
        }



    }
    /**
     * Rebuilds floorsList from scratch: for every floor key in the floor plan, every room gets the
     * endpoints whose floor and roomname fields match those keys. Example: floor "f1" with room
     * "r2", and endpoints a (Light, f1/r2), b (Gateway, f1/r2), c (Fan, f2/r2); room r2 of f1
     * receives only a. Rooms with no match still appear, with an empty list. The whole map is
     * scanned once per room.
     */
    private fun configureData(floorPlan:FloorPlan,endpoints: HashMap<String, EndpointsVal>) {
        floorsList.clear()
        for (floorModel in floorPlan.floor){
            Log.i(TAG, "configureData: floors ${floorModel.key}   ${floorModel.value.name}")
            val roomsList= arrayListOf<RoomModel>()

            for (room in floorModel.value.rooms){
                // Endpoints of this floor and room, gateways excluded
                val endpointsRoomList = endpoints.filter { (key, value) ->
                    value.roomname == room.key && value.floor==floorModel.key && value.type !="Gateway" }


                Log.i(TAG, "configureData:  end val ${endpointsRoomList.values}")

                val endpointsSet: ArrayList<EndpointsVal> = arrayListOf()
                if(endpointsRoomList.isNotEmpty()){
                    Log.i(TAG, "configureData: endpoints -- " + endpointsRoomList.values)
                    endpointsSet.addAll(endpointsRoomList.values)
                }

                // RoomModel takes the display name first and the room key second; onTabSelected
                // reads them back as roomName and roomId.
                roomsList.add(RoomModel(room.value.name, room.key, endpointsSet))
            }
            floorsList.add(
                FloorModel(floorModel.value.name,floorModel.key,roomsList)
            )
            Log.i(TAG, "configureData: floors model ${Gson().toJson(floorsList)}")

        }
        // Refreshes the picker and tabs from the new floorsList.
        populateView()
    }
    /**
     * Fills the picker with floor names, shows and selects the first floor, and builds its room
     * tabs. An empty floorsList leaves the picker, label and tabs as they were.
     */
    private fun populateView() {

        val floors_room_list = ArrayList<String>()
        for (floorList in floorsList) {
            floors_room_list.add(floorList.floorName)
            Log.i(TAG, "onCreateView: " + floorList.floorName)
        }
        if (floors_room_list.isNotEmpty()) {
            Log.i(TAG, "populateView: size " + floors_room_list.size)
            floornum = floors_room_list.toTypedArray()
            // Turning off wrapping stops the wheel from cycling past the last floor back to the
            // first.
            binding1?.numberPicker!!.wrapSelectorWheel = false

            binding1?.numberPicker!!.minValue = 0
            if (floornum.isNotEmpty()) {
                Log.i(TAG, "populateView: ")
                binding1?.numberPicker!!.maxValue = floornum.size - 1
                binding1?.numberPicker!!.displayedValues = floornum
                binding1?.numberPicker!!.value = 0
                binding.spinnerNav!!.text = floornum[0]
                floor_position = 0
                setTabLayout()
            }



            // The new picker value indexes floornum; indexOf then turns the name back into a
            // position, so if two floors share a name, choosing either shows the first one's
            // rooms.
            binding1?.numberPicker!!.setOnValueChangedListener { _, i, i1 ->
                Log.i(TAG, "onCreateView: value change  ")
                val currentVal = floornum[i1]
                binding.spinnerNav!!.text = currentVal
                floor_position =floornum.indexOf(currentVal)
                setTabLayout()


            }




        }

    }

    /**
     * Rebuilds the room tabs for floorsList[floor_position], so floor_position must be a valid
     * index. Tabs are added in room order, which lets a tab's position double as the room index in
     * onTabSelected.
     */
    private fun setTabLayout() {
        Log.i(TAG, "setTabLayout: ")
        // Clearing first keeps tabs from the previous floor from mixing with the new ones, and
        // makes the next addTab the first tab, which TabLayout selects, firing onTabSelected for
        // room 0.
        binding.tablayout.removeAllTabs()

        Log.i(TAG, "setTabLayout: index == $floor_position   ")
        val roomsArrayList = ArrayList<String>()
        val roomsLists = floorsList[floor_position].rooms
        Log.i(TAG, "setTabLayout: room size " + roomsLists.size)
        for (rooms in roomsLists) {
            val roomName = rooms.roomName
            Log.i(TAG, "setTabLayout: $roomName")
            roomsArrayList.add(roomName)
        }
        for (i in roomsArrayList.indices) {
            binding.tablayout.addTab(binding.tablayout.newTab().setText(roomsArrayList[i]))
        }

        // A floor without rooms gets no tabs, and endpointsList keeps its previous contents.
        if (roomsArrayList.size > 0) {
            endpointsList.clear()
            // Refills endpointsList from the first room, leaving out CCTV, VDB and AC entries; no
            // adapter refresh follows here.
            for (list in floorsList[floor_position].rooms[0].endpoints) {
                if (list.type == "CCTV") {
                    Log.i(TAG, "onDeviceAdd: Device Not Add in Arraylist " + list.type)
                } else if (list.type == "VDB") {
                    Log.i(TAG, "onDeviceAdd: Device Not Add in Arraylist " + list.type)
                } else if (list.type == "AC") {
                    Log.i(TAG, "onDeviceAdd: Device Not Add in Arraylist " + list.type)
                } else {
                    Log.i(TAG, "onDeviceAdd: Device Add in Arraylist " + list.type)
                    endpointsList.add(list)

                }
            }

            binding.tablayout.getTabAt(0)
        }
    }

    /**
     * onTabSelected swaps in every endpoint of the chosen room on the current floor, with no type
     * filter, refreshes the grid, and switches the side panel back to the empty-state view until a
     * device is tapped.
     */
    private fun initializeUI() {
        binding.tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                Log.i(TAG, "onTabSelected: floor position "+floor_position)
                Log.i(TAG, "onTabSelected: tab position " + tab.position)
                binding.fragmentContainer?.visibility =View.GONE
                binding.nodata?.visibility = View.VISIBLE
                // Tab position equals room index because setTabLayout adds tabs in room order.
                val currentPosition = tab.position
                endpointsList.clear()
                val rooms = floorsList[floor_position].rooms
                val json = Gson().toJson(rooms[currentPosition])
                Log.i(TAG, "onTabSelected: size "+rooms.size+"   room json $json")
                val roomId = floorsList[floor_position].rooms[currentPosition].roomId
                val roomName = floorsList[floor_position].rooms[currentPosition].roomName
                val floorName = floorsList[floor_position].floorName
                Log.i(TAG, "onTabSelected: " + floorsList[floor_position].floorId + " " + floorName + " " + roomId + " " + roomName)
                Log.i(TAG, "onTabSelected: ${floorsList.toString()}")
                Log.i(TAG, "onTabSelected: floor pos $floor_position   room pos $currentPosition")
                Log.i(TAG, "onTabSelected: floor list  ${Gson().toJson(floorsList[floor_position].rooms[currentPosition].endpoints)}")
                endpointsList.addAll(floorsList[floor_position].rooms[currentPosition].endpoints)
                adapter.notifyDataSetChanged()
                Log.i(TAG, "onTabSelected: "+endpointsList.size)
                Log.i(TAG, "onTabSelected: " + Gson().toJson(endpointsList))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                Log.d(TAG, "onTabUnselected: ")
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * popBackStack is queued before the commit, so the current top entry is removed first and the
     * new fragment takes its place in settings_detail_container.
     */
    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            val fragmentManager = requireActivity().supportFragmentManager
            fragmentManager.popBackStack()
            val ft = fragmentManager.beginTransaction()
            ft.replace(R.id.settings_detail_container, fragment)
            ft.addToBackStack(null)
            ft.commit()
        }
    }
    /**
     * Arguments are attached before the transaction commits, so the new fragment sees them on
     * creation; back returns to this screen.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle) {
        fragment.arguments = bundle
        if (activity != null) {
            val fragmentManager = requireActivity().supportFragmentManager
            fragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.settings_detail_container, fragment, ControlSceneDevice::class.java.simpleName)
                .addToBackStack(null)
                .commit()
        }
    }
    /**
     * Places the device dialog in the side container; it does nothing when the current layout has
     * no fragmentContainer view. Exceptions are printed, not rethrown.
     */
    private fun openDialogFragment(fragment: Fragment, bundle: Bundle) {
        try {
            fragment.arguments = bundle
            if (activity != null &&  binding.fragmentContainer !=null) {
                val fragmentManager = requireActivity().supportFragmentManager
                val ft = fragmentManager.beginTransaction()
                ft.replace(R.id.fragment_container, fragment)
                ft.addToBackStack(null)
                ft.commit()
            }
        }catch (ex:Exception){
            ex.printStackTrace()        }

    }

    /**
     * Builds the fragment with the two values under the keys that onCreate reads.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ControlSceneDevice().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }

            }
    }

    /**
     * deviceID is the tapped tile's position in endpointsList. Portrait opens a bottom sheet and
     * landscape fills the side container; any other orientation value only records the selection.
     */
    override fun clickInterface(deviceID: Int, name: HashMap<String, EndpointsVal>) {
        Log.i(TAG, "clickInterface: " +Gson().toJson(name))
        Log.i(TAG, "clickInterface: size is "+name.size)
        Log.i(TAG, "clickInterface: size is "+Gson().toJson((name.values)))
        selectedDevicesList.clear()
        selectedDevicesList.addAll(name.values)
        binding.nodata?.visibility = View.GONE
        binding.fragmentContainer?.visibility =View.VISIBLE
        savedataid = deviceID
        if(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
            openBottomSheet(deviceID)
        }else if(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            addDialog(deviceID)
        }

    }

    /**
     * Branches on manufacturer. For the controller manufacturer it needs a non-empty device id and
     * a current home id other than "0", then opens a Light, Fan or Curtain dialog. Other
     * manufacturers also get Switch_scene (as a light) and AC. Each dialog receives the endpoint
     * JSON, selectionType and sceneType. An out-of-range position throws
     * IndexOutOfBoundsException, which the catch swallows.
     */
    private fun addDialog(position: Int) {
        try {
            Log.i(TAG, "addDialog: ")
            val endpointvals = endpointsList[position]

        Log.i(TAG, "addDialog: "+endpointvals.manufacturer)
        if(endpointvals.manufacturer == "System Tuya Controller"){
            Log.i(TAG, "addDialog: ")
            val devId = endpointvals.properties.events.deviceID
            Log.i(TAG, "addDialog: $devId ${endpointvals.master} ${endpointvals.id}")

            // Devices without an id get no dialog at all.
            if (devId.isNotEmpty()) {
                Log.i(TAG, "recyclerviewOnClick: $devId")
                // A home id of "0" stops the flow with a toast.
                if (HomeModel.CURRENT_HOME_ID == "0") {
                    Toast.makeText(requireContext(), "Please select home", Toast.LENGTH_LONG).show()
                }
                else {
                    Log.i(TAG, "addDialog: home id is not null ")
                    val types = endpointvals.type
                    Log.i(TAG, "addDialog: type $types ")
                  val endpointBundle=Gson().toJson(endpointvals)
                  val bundle = Bundle()
                  bundle.putString( "endpoints",endpointBundle)
                  bundle.putString("selectionType",selectionType)
                  bundle.putString("sceneType",sceneType)
                    when (types) {
                        "Light" -> {
                            Log.i(TAG, "addDialog: light ")
                            openDialogFragment(SceneLightDialog(), bundle)

                        }
                        "Fan" -> {

                            Log.i(TAG, "addDialog: fan ${Gson().toJson(endpointBundle)}")
                            bundle.putString("endpoints",endpointBundle)
                            openDialogFragment(SceneFanDialog(), bundle)

                        }
                        "Curtain" -> {

                            Log.i(TAG, "addDialog: curtain ")
                            bundle.putString("endpoints",endpointBundle)
                            openDialogFragment(SceneCurtainDialog(), bundle)

                        }

                        else -> {
                            Log.i(TAG, "addDialog: type different")
                        }
                    }

                    // The SDK lookup only feeds a log line; it returns null when the SDK holds no
                    // such device, and the log is then skipped.
                    val deviceBeans: DeviceBean? = ThingHomeSdk.getDataInstance()
                        .getDeviceBean(devId)
                    deviceBeans?.let {
                        Log.i(
                            TAG,
                            "onCreateViewHolder: " + it.isInfraredSubDev +
                                    " infrared-- " + it.productBean.hasInfrared()
                        )
                    }
                }
            }
        }
        else{
            // Non-controller devices skip the id and home checks entirely.
            Log.i(TAG, "addDialog: others ")
            val types = endpointvals.type

            val endpointBundle=Gson().toJson(endpointvals)
            val bundle = Bundle()
            bundle.putString( "endpoints",endpointBundle)
            bundle.putString("selectionType",selectionType)
            bundle.putString("sceneType",sceneType)
            when (types) {
                "Light" -> {
                    Log.i(TAG, "addDialog: light ")
                    openDialogFragment(SceneLightDialog(), bundle)


                }
                "Switch_scene" -> {
                    Log.i(TAG, "addDialog: light ")
                    openDialogFragment(SceneLightDialog(), bundle)
                }
                "AC" -> {
                    Log.i(TAG, "addDialog: ac ")
                    bundle.putString("endpoints",endpointBundle)
                    openDialogFragment(SceneAcDialog(), bundle)
                }

                "Fan" -> {

                    Log.i(TAG, "addDialog: fan ${Gson().toJson(endpointBundle)}")
                    bundle.putString("endpoints",endpointBundle)
                    openDialogFragment(SceneFanDialog(), bundle)

                }
                "Curtain" -> {

                    Log.i(TAG, "addDialog: curtain ")
                    bundle.putString("endpoints",endpointBundle)
                    openDialogFragment(SceneCurtainDialog(), bundle)

                }
                else -> {
                    Log.i(TAG, "addDialog: type different")
                }
            }

        }
        }catch (ex:Exception){
            ex.printStackTrace()
        }

    }


    /**
     * Mirrors addDialog for portrait, but shows bottom sheets on the activity's fragment manager,
     * tagged with this class's simple name. In the controller branch Switch_scene also opens the
     * light sheet, while AC appears only in the other branch.
     */
    private fun openBottomSheet(position: Int) {
        try {
            Log.i(TAG, "addDialog: ")
            // An invalid position throws IndexOutOfBoundsException here, which is caught and
            // printed.
            val endpointvals = endpointsList[position]

            Log.i(TAG, "addDialog: "+endpointvals.manufacturer)
            if(endpointvals.manufacturer == "System Tuya Controller"){
                Log.i(TAG, "addDialog: ")
                val devId = endpointvals.properties.events.deviceID
                Log.i(TAG, "addDialog: $devId ${endpointvals.master} ${endpointvals.id}")

                if (devId.isNotEmpty()) {
                    Log.i(TAG, "recyclerviewOnClick: $devId")
                    if (HomeModel.CURRENT_HOME_ID == "0") {
                        Toast.makeText(requireContext(), "Please select home", Toast.LENGTH_LONG).show()
                    }
                    else {
                        Log.i(TAG, "addDialog: home id is not null ")
                        val types = endpointvals.type
                        Log.i(TAG, "addDialog: type $types ")
                        val endpointBundle=Gson().toJson(endpointvals)
                        val bundle = Bundle()
                        bundle.putString( "endpoints",endpointBundle)
                        bundle.putString("selectionType",selectionType)
                        bundle.putString("sceneType",sceneType)
                        when (types) {
                            "Light" -> {
                                Log.i(TAG, "addDialog: light ")
                                val sheet = SceneLightBottomSheet()
                                sheet.arguments = bundle
                                sheet.show(requireActivity().supportFragmentManager, ControlSceneDevice::class.java.simpleName)

                            }
                            "Switch_scene" -> {
                                Log.i(TAG, "addDialog: light ")
                                val sheet = SceneLightBottomSheet()
                                sheet.arguments = bundle
                                sheet.show(requireActivity().supportFragmentManager, ControlSceneDevice::class.java.simpleName)
                            }
                            "Fan" -> {

                                Log.i(TAG, "addDialog: fan ${Gson().toJson(endpointBundle)}")
                                bundle.putString("endpoints",endpointBundle)
                                val sheet = SceneFanBottomSheet()
                                sheet.arguments = bundle
                                sheet.show(requireActivity().supportFragmentManager, ControlSceneDevice::class.java.simpleName)

                            }
                            "Curtain" -> {

                                Log.i(TAG, "addDialog: curtain ")
                                bundle.putString("endpoints",endpointBundle)
                                val sheet = SceneCurtainBottomSheet()
                                sheet.arguments = bundle
                                sheet.show(requireActivity().supportFragmentManager, ControlSceneDevice::class.java.simpleName)

                            }

                            else -> {
                                Log.i(TAG, "addDialog: type different")
                            }
                        }

                        val deviceBeans: DeviceBean? = ThingHomeSdk.getDataInstance()
                            .getDeviceBean(devId)
                        deviceBeans?.let {
                            Log.i(
                                TAG,
                                "onCreateViewHolder: " + it.isInfraredSubDev +
                                        " infrared-- " + it.productBean.hasInfrared()
                            )
                        }
                    }
                }
            }
            else{
                Log.i(TAG, "addDialog: others ")
                val types = endpointvals.type

                val endpointBundle=Gson().toJson(endpointvals)
                val bundle = Bundle()
                bundle.putString( "endpoints",endpointBundle)
                bundle.putString("selectionType",selectionType)
                bundle.putString("sceneType",sceneType)
                when (types) {
                    "Light" -> {
                        Log.i(TAG, "addDialog: light ")
                        val sheet = SceneLightBottomSheet()
                        sheet.arguments = bundle
                        sheet.show(requireActivity().supportFragmentManager, ControlSceneDevice::class.java.simpleName)


                    }
                    "Switch_scene" -> {
                        Log.i(TAG, "addDialog: light ")
                        val sheet = SceneLightBottomSheet()
                        sheet.arguments = bundle
                        sheet.show(requireActivity().supportFragmentManager, ControlSceneDevice::class.java.simpleName)
                    }
                    "AC" -> {
                        Log.i(TAG, "addDialog: ac ")
                        bundle.putString("endpoints",endpointBundle)
                        val sheet = SceneAcBottomSheet()
                        sheet.arguments = bundle
                        sheet.show(requireActivity().supportFragmentManager, ControlSceneDevice::class.java.simpleName)
                    }

                    "Fan" -> {

                        Log.i(TAG, "addDialog: fan ${Gson().toJson(endpointBundle)}")
                        bundle.putString("endpoints",endpointBundle)
                        val sheet = SceneFanBottomSheet()
                        sheet.arguments = bundle
                        sheet.show(requireActivity().supportFragmentManager, ControlSceneDevice::class.java.simpleName)

                    }
                    "Curtain" -> {

                        Log.i(TAG, "addDialog: curtain ")
                        bundle.putString("endpoints",endpointBundle)
                        val sheet = SceneCurtainBottomSheet()
                        sheet.arguments = bundle
                        sheet.show(requireActivity().supportFragmentManager, ControlSceneDevice::class.java.simpleName)

                    }
                    else -> {
                        Log.i(TAG, "addDialog: type different")
                    }
                }

            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }

    }
    /**
     * Makes one unselected FanModel per range entry and, when rv is set, shows them in a
     * horizontal list with this fragment as the FanAdapter's listener.
     */
    private fun getFanData(range: Array<String>) {
        val fanOffModelList = arrayListOf<FanModel>()
        for (list in range){
            fanOffModelList.add(FanModel(list,false))
            Log.i(TAG, "getData: $list")
        }
        val fanAdapter= FanAdapter(requireContext(),fanOffModelList,this)
        rv?.layoutManager =LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,false)
        rv?.adapter = fanAdapter
        Log.i(TAG, "getData: ${fanOffModelList.size}")
    }

    /**
     * Clears the collected lists and loaded state so a recreated view rebuilds everything from the
     * database; popUpReject1 is dropped and a new popup is made in initView.
     */
    override fun onDestroyView() {
        param1 = null
        param2= null
        dbModel = null
        floorsList.clear()
        endpointsList.clear()
        selectedDevicesList.clear()
        sharedPref = null
        locationID = null
        email = null
        sceneType = null
        popUpReject1 = null
        super.onDestroyView()
    }
    /**
     * Rereads the "appliances" document and rebuilds the endpoint with its floor and room keys
     * swapped for display names, keeping every other field and sceneData and using the given
     * actionType. Example: floor "f1" and room "r2" become floorplan.floor["f1"].name and that
     * floor's rooms["r2"].name. It throws when endpoints is null or either key is missing from the
     * floor plan.
     */
    private fun getFloorRoom(endpointsData: EndpointsSceneData, actionType: String): EndpointsSceneData {
        val getDoc: String = DatabaseManager.getInstance().getDoc("appliances")
        val dbModel: DB = Gson().fromJson(getDoc, DB::class.java)
        val floorplan=dbModel.floorplan
        Log.i(TAG, "onCreateView: $floorplan")
        val endpoints = endpointsData.endpoints!!
        val capabilities = endpoints.capabilities
        val class_ = endpoints.class_2
        val floor = endpoints.floor
        val roomname = endpoints.roomname
        val id = endpoints.id
        val manufacturer = endpoints.manufacturer
        val master = endpoints.master
        val model = endpoints.model
        val name = endpoints.name
        val owner = endpoints.owner
        val permissions = endpoints.permissions
        val properties = endpoints.properties
        val type = endpoints.type
        Log.i(TAG, "onCreateView: $floor $roomname")
        val floorName = floorplan.floor[floor]!!.name
        val roomNames = floorplan.floor[floor]!!.rooms[roomname]!!.name
        Log.i(TAG, "onCreateView: $floorName $roomNames")
         // The constructor order puts the floor name third and the room name second to last, in
         // the slots the original floor and roomname keys held.
         return  EndpointsSceneData(actionType,EndpointsVal(capabilities, class_, floorName, id, manufacturer, master, model, name, owner, permissions, properties, roomNames, type), endpointsData.sceneData)

    }




    /**
     * Dismisses popUpReject if it exists and is showing.
     */
    fun mDismiss_popup() {
        if (popUpReject != null) {
            if (popUpReject!!.isShowing) popUpReject!!.dismiss()
        }
    }

    /**
     * Round-trips the endpoint through JSON to test for properties and events.dpID, then reads the
     * dpID "enum" entry's range. The same position picks both the endpoint and the range option.
     * On success function becomes "enum" and stateValue and value the option text; missing keys, a
     * failed cast or a bad index are only logged.
     */
    override fun enumClickInterface(position: Int) {
        if (endpointsList[position] != null) {
            try {
                val ojData = JSONObject(Gson().toJson(endpointsList[position]))
                Log.i(TAG, "checkCapabilities: $ojData")
                if (ojData.has("properties")) {
                    Log.i(TAG, "checkCapabilities: contains prop")
                    // getJSONObject throws JSONException when events is absent, and the catch
                    // below logs it.
                    if (ojData.getJSONObject("properties").getJSONObject("events")
                            .has("dpID")
                    ) {
                        val enumData =
                            endpointsList[position].properties.events.dpID["enum"]!! as TuyaSchemaModel

                        val range1 = enumData.property!!.range
                        val items = range1[position]
                        Log.i(TAG, "clickInterface: range value  ${range1[position]}")
                        function = "enum"
                        stateValue = items
                        value = items

                    }
                } else {
                    Log.i(TAG, "clickInterface: does not contain properties")
                }
            } catch (err: Exception) {
                Log.d("ControlSceneDevice", " Error: $err")
            }
        }

    }

    /**
     * Takes the chosen curtain option's name as the enum value; the endpoint id is only logged,
     * and an out-of-range position in either list throws.
     */
    override fun enumInterface(position: Int) {
        Log.i(TAG, "clickInterface: $position")
        val model = curtainModelList[position]
        val id= endpointsList[position].id
        Log.i(TAG, "clickInterface: v ${model.name}  $id")
        function="enum"
        stateValue = model.name
        value= model.name
    }

    /**
     * Appends to curtainModelList without clearing it, so repeated calls accumulate options. The
     * curtain adapter and a horizontal layout manager replace the device grid's adapter and layout
     * manager on binding.rv.
     */
    private fun getCurtainData(range: Array<String>) {
        for (list in range){
            curtainModelList.add(CurtainModel(list,false))
            Log.i(TAG, "getData: $list")
        }
        val curtainAdapter= CurtainAdapter(requireContext(),curtainModelList,this)
        binding.rv.layoutManager =LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,false)
        binding.rv.adapter = curtainAdapter
        Log.i(TAG, "getData: ${curtainModelList.size}")
    }

}
