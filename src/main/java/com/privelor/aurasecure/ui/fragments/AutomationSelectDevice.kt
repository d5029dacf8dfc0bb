/*
 * Lets the user pick one device from the home's floor plan and set a single action for it, then
 * returns that choice to the fragment that opened this one. onCreateView opens the database for
 * the stored email and location and parses the appliances document into DB. configureData then
 * groups endpoints into floors and rooms. The floor picker popup sets floor_position, and the room
 * tabs fill endpointsList, which backs the device list. Tapping a device opens a light, fan or
 * curtain popup whose controls write the shared function, stateValue and value fields. Save wraps
 * those fields into an EndpointsSceneData that carries floor and room names, posts it under the
 * CONDITION result key and pops this fragment.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.Context.LAYOUT_INFLATER_SERVICE
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.auradatabase.models.TuyaSchemaModel
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.ConditionDevicesAdapter
import com.privelor.aurasecure.adapter.CurtainAdapter
import com.privelor.aurasecure.adapter.FanAdapter
import com.privelor.aurasecure.databinding.DialogBrightness2Binding
import com.privelor.aurasecure.databinding.DialogCurtain2Binding
import com.privelor.aurasecure.databinding.DialogFan2Binding
import com.privelor.aurasecure.databinding.FloorPickerDialogBinding
import com.privelor.aurasecure.databinding.FragmentAutomationSelectDeviceBinding
import com.privelor.aurasecure.interfaces.DialogOpenInterface
import com.privelor.aurasecure.interfaces.OnCurtainEnumInterface
import com.privelor.aurasecure.interfaces.OnFanEnumListener
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.Aura_Action
import com.privelor.aurasecure.models.CurtainModel
import com.privelor.aurasecure.models.EndpointsSceneData
import com.privelor.aurasecure.models.FanModel
import com.privelor.aurasecure.models.FloorModel
import com.privelor.aurasecure.models.RoomModel
import com.privelor.aurasecure.models.ScenesData
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Serves as the click target for the device rows (clickInterface) and for the enum option rows
 * (enumClickInterface, enumInterface). All of these callbacks write into the same pending-action
 * fields, so only the last control touched before Save is sent.
 */
class AutomationSelectDevice : Fragment(R.layout.fragment_automation_select_device),
    DialogOpenInterface, OnItemClickInterface, OnFanEnumListener, OnCurtainEnumInterface {

    /**
     * Popup for the light dialog. openLightDialog replaces it with a new PopupWindow each time it
     * runs.
     */
    private var popUpReject: PopupWindow? = null
    private var param1: String? = null
    private var param2: String? = null
    private var _binding: FragmentAutomationSelectDeviceBinding? = null
    /**
     * Floor picker popup. initView builds it once around binding1, and every tap on spinnerNav
     * reuses it.
     */
    private var popUpReject1: PopupWindow? = null
    private lateinit var binding1: FloorPickerDialogBinding
    /**
     * Floors built by configureData, in the floor map's iteration order. floornum, floor_position
     * and the room tabs all index into this list.
     */
    private var floorsList = ArrayList<FloorModel>()
    /**
     * Floor names in the same order as floorsList, so a picker index is also a floorsList index.
     */
    private var floornum: Array<String> = arrayOf()
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val viewBinding get() = _binding!!
    private var dbModel: DB? = null
    /**
     * Shared by reference with ConditionDevicesAdapter. It is cleared and refilled in place and
     * never reassigned, so the adapter always sees its current contents.
     */
    private val endpointsList = ArrayList<EndpointsVal>()
    /**
     * Index into floorsList of the floor now shown. Other classes can read it, but only the floor
     * picker code in this class sets it.
     */
    var floor_position: Int = 0
        private set
    /**
     * The add button serializes this list under devicesList, and onDestroyView empties it.
     */
    private val selectedDevicesList = ArrayList<EndpointsVal>()
    private var sharedPref: SharedPreferences? = null
    private var locationID: String? = null
    private var email: String? = null
    private lateinit var adapter: ConditionDevicesAdapter

    // light dialog
    private lateinit var binding2: DialogBrightness2Binding
    /**
     * Device last tapped in the list. The capability checks and the enum callbacks read this field
     * rather than their own arguments, so clickInterface must set it before any dialog opens.
     */
    private var endpoints: EndpointsVal? = null
    /**
     * function, stateValue and value hold the pending action built by the dialog controls and read
     * by save. They are cleared when a device is clicked and in onDestroyView.
     */
    var function: String? = null
    private var popUpReject2: PopupWindow? = null
    lateinit var binding3: DialogFan2Binding
    var value: String? = null
    var stateValue: String? = null


    // curtains dialog
    private var popUpReject3: PopupWindow? = null
    private lateinit var binding4: DialogCurtain2Binding
    /**
     * Options shown in the curtain dialog's enum list. enumInterface indexes into it by the row
     * position it is given.
     */
    private val curtainModelList = ArrayList<CurtainModel>()

    /**
     * Reads the two optional factory arguments; when no arguments bundle was set, both stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Releases everything tied to the view and clears the pending action, so a recreated view
     * starts empty.
     */
    override fun onDestroyView() {

        _binding = null
        param1 = null
        param2 = null


        // clear all variables
        this.dbModel = null
        this.floorsList.clear()
        this.endpointsList.clear()
        this.floorsList.clear()
        this.selectedDevicesList.clear()
        this.sharedPref = null
        this.locationID = null
        this.email = null
        // The dismiss helpers must run before the popup fields are nulled below. Each helper does
        // nothing when its field is null, so nulling first would leave a showing popup on screen
        // after the view is gone.
        dismissPasswordLayout()
        dismissLightDialog()
        dismissFanDialog()
        dismissCurtainDialog()
        this.popUpReject1 = null
        this.popUpReject = null
        this.popUpReject2 = null
        this.popUpReject3 = null
        this.curtainModelList.clear()
        this.function = null
        this.stateValue = null
        this.value = null
        super.onDestroyView()
    }


    /**
     * Order matters here. initView creates the adapter and the floor picker, and initializeUI
     * registers the tab listener, both before configureData builds the tabs. Adding the first tab
     * selects it, and that listener is what fills the device list.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentAutomationSelectDeviceBinding.inflate(inflater, container, false)
        viewBinding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        initView()

        initializeUI()


        // locationId and email choose which database createOrOpenDB opens. The getDoc call below
        // reads from that database, so it has to be opened first.
        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        locationID = sharedPref!!.getString("locationId", null)
        email = sharedPref!!.getString("email", null)
        DatabaseManager.getInstance().createOrOpenDB(requireContext(), email, locationID)

        val usersDb = DatabaseManager.getInstance().getDoc("appliances")
        val gson = Gson()
        // Gson maps the appliances JSON into DB. The size check below dereferences db.floorplan
        // and its floor map directly, so both must be present in the document.
        val db = gson.fromJson(usersDb, DB::class.java)
        Log.i(TAG, "onCreate: controllers " + db.controllers)

        dbModel = db
        // With no floors, the picker, the tabs and the device list all stay empty.
        if (db.floorplan.floor.size > 0) {
            Log.i(TAG, "onCreateView: endpoints---- " + gson.toJson(db.endpoints))
            configureData(dbModel!!.floorplan, dbModel!!.endpoints)
        } else {
            Log.i(TAG, "onCreateView: size <0")
        }

        // Each tap re-attaches binding1's root and installs an outside-touch handler that closes
        // the picker. It then shows the picker next to spinnerNav and calls populateView, which
        // resets the picker and the tabs to the first floor.
        viewBinding.spinnerNav.setOnClickListener {
            popUpReject1!!.contentView = binding1.getRoot()
            popUpReject1!!.isOutsideTouchable = true
            popUpReject1!!.setTouchInterceptor(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_OUTSIDE) {
                        dismissPasswordLayout()
                        return true
                    }
                    return false
                }
            })
            popUpReject1!!.showAtLocation(
                viewBinding.spinnerNav,
                Gravity.NO_GRAVITY,
                60,
                170
            )
            popUpReject1!!.showAsDropDown(
                viewBinding.spinnerNav
            )
            populateView()
        }

        viewBinding.add.visibility

        // When the list has entries, sends selectedDevicesList back under the CONDITION key and
        // pops this fragment. In either case it then passes the same list, with scenename set, to
        // AutomationAllDevices through loadFragmentBundle.
        viewBinding.add.setOnClickListener {
            Log.i(TAG, "onCreateView: onClick add")
            if (selectedDevicesList.size > 0) {
                val bundle = Bundle()
                bundle.putString("devicesList", Gson().toJson(selectedDevicesList))
                Log.i(TAG, "onCreateView: size >0 ")
                setResult(bundle)
                parentFragmentManager.popBackStack()
            } else {
                Log.i(TAG, "onCreateView: size is 0 ")
            }

            val bundle = Bundle()
            bundle.putString("devicesList", Gson().toJson(selectedDevicesList))
            bundle.putString("scenename", "scene")
            loadFragmentBundle(AutomationAllDevices(), bundle)
        }
        return viewBinding.root
    }

    /**
     * Closes the floor picker only if it exists and is showing. That lets both onDestroyView and
     * the outside-touch handler call it without checking first.
     */
    private fun dismissPasswordLayout() {
        if (popUpReject1 != null && popUpReject1!!.isShowing) {
            if (popUpReject1 != null) {
                popUpReject1!!.dismiss()

            }
        }
    }

    /**
     * Posts bundle under the CONDITION key. The fragment that opened this one must listen on the
     * same key to receive it.
     */
    private fun setResult(bundle: Bundle) {
        Log.i(TAG, "setResult: bundle $bundle")
        parentFragmentManager.setFragmentResult("CONDITION", bundle)
    }

    /**
     * Builds the objects that live as long as the view: the device adapter over endpointsList, the
     * floor picker binding and its popup, and the vertical device list with dividers. This must
     * run before configureData, because populateView writes into binding1 and the tab listener
     * notifies adapter.
     */
    private fun initView() {
        adapter = ConditionDevicesAdapter(requireContext(), endpointsList, this)
        viewBinding.tablayout.tabMode = TabLayout.MODE_SCROLLABLE
        // Inflated against a throwaway ConstraintLayout with attachToRoot false. That resolves the
        // root's layout params without adding the root to any parent.
        binding1 = FloorPickerDialogBinding.inflate(
            requireActivity().getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            ConstraintLayout(requireContext()), false
        )
        // The last argument makes the popup focusable, so it takes touch and key input while it is
        // showing.
        popUpReject1 = PopupWindow(
            binding1.getRoot(),
            382,
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            true
        )

        val lm = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        viewBinding.rv.layoutManager = lm
        viewBinding.rv.adapter = adapter
        viewBinding.rv.addItemDecoration(
            DividerItemDecoration(
                viewBinding.rv.context,
                lm.orientation
            )
        )
    }

    /**
     * Builds floorsList from the floor map and the flat endpoint map. Each floor gets one
     * RoomModel per room, holding the endpoints whose floor equals the floor key and whose
     * roomname equals the room key; Gateway endpoints are left out. For example, an endpoint with
     * floor f1, roomname r2 and type Light lands in floor f1, room r2, while the same endpoint
     * with type Gateway is dropped. A room with no matching endpoints still gets a tab, with an
     * empty list.
     */
    private fun configureData(
        homeOwner: FloorPlan, endpoints: HashMap<String, EndpointsVal>
    ) {

        floorsList.clear()
        // Floors and rooms are taken in the maps' iteration order, and that order fixes their
        // picker and tab positions.
        for ((key, value) in homeOwner.floor!!.entries) {
            Log.i(TAG, "configureData: floors ${key}   ${value.name}")
            val roomsList: ArrayList<RoomModel> = arrayListOf()
            for ((key1, value) in value.rooms!!) {
                // Matching is done on keys, not names: at this point an endpoint's floor and
                // roomname fields hold the floor and room keys. getFloorRoom later replaces them
                // with names.
                val endpointTypes: Map<String, EndpointsVal> = endpoints.filterValues {
                    it.roomname == key1 && it.floor == key && it.type != "Gateway"
                }

                Log.i(TAG, "configureData:  end val ${endpointTypes.values}")
                val list = ArrayList<EndpointsVal>()
                if (endpointTypes.isNotEmpty()) {
                    Log.i(TAG, "configureData: endpoints -- ${endpointTypes.values}")
                    list.addAll(endpointTypes.values)
                }
                roomsList.add(RoomModel(value.name, key1, list))
            }
            floorsList.add(FloorModel(value.name, key!!, roomsList))

            Log.i(TAG, "configureData: floors model ${Gson().toJson(floorsList)}")


        }
        // Rebuilds the picker and the tabs from the new floorsList.
        populateView()
    }

    /**
     * Loads the floor names into the picker and resets it to index 0, which also loads the first
     * floor's tabs. With no floors it leaves the picker untouched. The value listener maps each
     * newly picked index back to a floor.
     */
    private fun populateView() {

        val floorsNames = ArrayList<String>()
        for (i in floorsList.indices) {
            floorsNames.add(floorsList[i].floorName!!)
            Log.i(TAG, "onCreateView: " + floorsList[i].floorName)
        }
        if (floorsNames.size > 0) {

            Log.i(TAG, "populateView: size ${floorsNames.size}")
            floornum = floorsNames.toTypedArray()
            // The picker runs from 0 to size-1 over displayedValues, so its value is a direct
            // index into floornum. With three floors, min is 0 and max is 2.
            binding1.numberPicker.wrapSelectorWheel = false
            binding1.numberPicker.minValue = 0
            if (floornum.isNotEmpty()) {
                Log.i(TAG, "populateView: ")
                binding1.numberPicker.maxValue = floornum.size - 1
                binding1.numberPicker.displayedValues = floornum
                binding1.numberPicker.value = 0
                viewBinding.spinnerNav.setText(floornum[0])
                floor_position = 0
                setTabLayout()
            }

            // i2 is the new picker value. floor_position is found with indexOf on the floor name,
            // which equals i2 as long as floor names are distinct. If two floors share a name, it
            // resolves to the first of them.
            binding1.numberPicker.setOnValueChangedListener { numberPicker, i, i2 ->
                Log.i(TAG, "onCreateView: value change  ")
                val floor = floornum[i2]
                viewBinding.spinnerNav.setText(floor)
                floor_position = floornum.indexOf(floor)
                setTabLayout()
            }


        }
    }

    /**
     * Replaces the room tabs with the rooms of floor_position, one tab per room in list order.
     * TabLayout selects the first tab added to an empty layout, which runs onTabSelected and loads
     * room 0's devices. The refill below then leaves endpointsList holding the same room 0
     * endpoints.
     */
    private fun setTabLayout() {
        Log.i(TAG, "setTabLayout: ")
        viewBinding.tablayout.removeAllTabs()
        Log.i(TAG, "setTabLayout: index == $floor_position   ")
        val roomsNames = ArrayList<String>()
        val rooms = floorsList[floor_position].rooms
        Log.i(TAG, "setTabLayout: room size ${rooms.size}")
        for (room in rooms) {
            Log.i(TAG, "setTabLayout: " + room.roomName)
            roomsNames.add(room.roomName!!)
        }
        for (i in roomsNames.indices) {
            viewBinding.tablayout.addTab(viewBinding.tablayout.newTab().setText(roomsNames[i]))
        }

        if (roomsNames.size > 0) {
            endpointsList.clear()
            endpointsList.addAll(floorsList[floor_position].rooms[0].endpoints)
            viewBinding.tablayout.getTabAt(0)

        }

    }


    /**
     * Registers the only listener that loads a room's devices. On selection it clears
     * endpointsList, copies in floorsList[floor_position].rooms[tab.position].endpoints and
     * notifies the adapter. Tab positions match room positions because setTabLayout adds tabs in
     * room order. For example, floor_position 1 with tab 2 shows the third room of the second
     * floor.
     */
    private fun initializeUI() {

        viewBinding.tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                Log.i(TAG, "onTabSelected: floor position $floor_position")
                Log.i(TAG, "onTabSelected: tab position ${tab.position}")
                val position = tab.position

                endpointsList.clear()

                val rooms = floorsList[floor_position].rooms
                Log.i(
                    TAG,
                    "onTabSelected: size ${rooms.size}   room json ${Gson().toJson(rooms[position])}"
                )

                val roomId = floorsList[floor_position].rooms[position].roomId
                val roomName = floorsList[floor_position].rooms[position].roomName
                val floorId = floorsList[floor_position].floorName
                Log.i(
                    TAG,
                    "onTabSelected: " + floorsList[floor_position].floorId + " " + floorId + " " + roomId + " " + roomName
                )
                Log.i(TAG, "onTabSelected: " + floorsList.toString())
                Log.i(
                    TAG,
                    "onTabSelected: floor pos $floor_position   room pos $position"
                )
                Log.i(
                    TAG,
                    "onTabSelected: floor list  ${Gson().toJson(floorsList[floor_position].rooms[position].endpoints)}"
                )
                endpointsList.addAll(floorsList[floor_position].rooms[position].endpoints)

                // The adapter holds endpointsList itself, so a full refresh is needed after the
                // in-place clear and refill.
                adapter.notifyDataSetChanged()
                Log.i(TAG, "onTabSelected: " + endpointsList.size)
                Log.i(TAG, "onTabSelected: " + Gson().toJson(endpointsList))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                Log.d(TAG, "onTabUnselected: ")
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

    }

    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            // load fragment
            val transaction = requireActivity().supportFragmentManager
            transaction.popBackStack()
            transaction.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null).commit()
        }
    }

    /**
     * Sets bundle as the new fragment's arguments, pops the top back-stack entry and replaces the
     * content of settings_detail_container. The change is recorded under the
     * AutomationSelectDevice name so Back can return to it. Once the fragment is detached,
     * activity is null and nothing happens.
     */
    private fun loadFragmentBundle(frag: Fragment, bundle: Bundle) {
        frag.arguments = bundle
        if (activity != null) {
            // load fragment
            val transaction = requireActivity().supportFragmentManager
            transaction.popBackStack()
            transaction.beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.settings_detail_container, frag, "AutomationSelectDevice")
                .addToBackStack("AutomationSelectDevice")
                .commit()
        }

    }


    companion object {
        private const val TAG = "AutomationSelectDevice"
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AutomationSelectDevice.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AutomationSelectDevice().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    /**
     * Handles a tap on a device row. It stores the device in endpoints, clears any pending action
     * left from an earlier device, and opens the dialog for the device's type. Types other than
     * Light, Fan and Curtain open nothing. position must be a valid index into endpointsList,
     * which the adapter's rows mirror.
     */
    override fun clickInterface(position: Int) {
        if (endpointsList.size > 0) {
            val endpointVal = endpointsList[position]
            this.endpoints = endpointVal
            function = null
            stateValue = null
            value = null
            when (endpointVal.type) {
                "Light" -> {
                    openLightDialog(endpointVal, position)
                }
                "Fan" -> {
                    openFanDialog(endpointVal, position)
                }
                "Curtain" -> {
                    openCurtainDialog(endpointVal, position)
                }
            }
        } else {
            Log.i(TAG, "clickInterface: endpoints size is 0")
        }

    }

    /**
     * Builds a new popup on each call and shows only the controls the device's capabilities name.
     * Each control overwrites the pending action, so the last control changed before Save decides
     * what is sent. For example, turning the switch on and then picking pure red on the color
     * wheel leaves function rgb with stateValue [255, 0, 0, 0], not power.
     */
    fun openLightDialog(endpoints: EndpointsVal, pos: Int) {
        Log.i(TAG, "openLightDialog: $pos")
        binding2 = DialogBrightness2Binding.inflate(
            requireActivity().getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            ConstraintLayout(requireContext()),
            false
        )

        // Unlike the fan and curtain popups, this one is focusable, so it receives input while it
        // is showing.
        popUpReject = PopupWindow(
            binding2.root,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            true
        )

        popUpReject!!.contentView = binding2.getRoot()

        popUpReject!!.isOutsideTouchable = true
        if (popUpReject != null) {
            // ACTION_OUTSIDE reaches this interceptor because isOutsideTouchable is set. The
            // handler closes the popup and consumes the event.
            popUpReject!!.setTouchInterceptor(View.OnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    dismissLightDialog()
                    true
                } else false
            })

        }
        popUpReject!!.showAtLocation(viewBinding.rv, Gravity.CENTER, 0, 0)
        popUpReject!!.showAsDropDown(viewBinding.rv)

        // capabilities must not be null. The check itself reads the endpoints field, which
        // clickInterface has just set to this same device.
        checkLightCapabilities(endpoints.capabilities!!)
        binding2.save.visibility = View.VISIBLE

        // Sets power, with stateValue 1 or 0 and value On or Off. It fires only when the switch
        // changes, so leaving the switch in its starting position records no pending action.
        binding2.switchToggle.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Log.i(TAG, "onCreateView: ")
            if (binding2.switchToggle.isChecked) {
                Log.i(TAG, "openLightDialog: checked ")
                function = "power"
                stateValue = "1"
                value = "On"
            } else {
                Log.i(TAG, "openLightDialog: false ")
                function = "power"
                stateValue = "0"
                value = "Off"
            }
        }

        // BrightSliderListener handles brightness changes; it is given the device and this
        // fragment.
        binding2.brightSlider.setOnSeekBarChangeListener(BrightSliderListener(endpoints, this))

        binding2.seekbarProgress.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                Log.i(TAG, "onStartTrackingTouch: ")
            }

            // Records a value only when the drag ends. stateValue is a four-element list with the
            // slider value last: progress 120 gives function white_tuning, stateValue [0, 0, 0,
            // 120] and value 120.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Log.i(TAG, "onStopTrackingTouch: ")

                val progress1 = seekBar!!.progress
                Log.i(TAG, "onProgressChanged: val $progress1")

                val list = ArrayList<Int>()
                list.add(0)
                list.add(0)
                list.add(0)
                list.add(progress1)
                function = "white_tuning"
                stateValue = list.toString()
                value = progress1.toString()
            }
        })

        // Splits the picked color int into its channels and stores them as red, green, blue and a
        // trailing 0. A color with red 255, green 128 and blue 0 gives [255, 128, 0, 0] in both
        // stateValue and value.
        binding2.rgbColorWheel.setColorChangeListener { i ->

            val red = Color.red(i)
            val blue = Color.blue(i)
            val green = Color.green(i)

            val list = ArrayList<Int>()
            list.add(red)
            list.add(green)
            list.add(blue)
            list.add(0)
            function = "rgb"
            stateValue = list.toString()
            value = list.toString()
        }

        // Builds an EndpointsSceneData from a field-by-field copy of the device plus the pending
        // action, replaces the floor and room keys with names via getFloorRoom, sends the result
        // and closes the popup. If no control was used, function is null and the !! throws; the
        // catch prints the stack trace and the popup stays open. An empty function or stateValue
        // also leaves the popup open without sending anything.
        binding2.save.setOnClickListener {
            try {
                Log.i(TAG, "openLightDialog: $function $stateValue $value")

                if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {
                    // The local copies let the null checks below smart-cast, which the mutable
                    // fields would not allow.
                    val value = this.value
                    val function = this.function
                    val data = if (function != null && value != null) {
                        // The copy keeps the device's own floor and roomname keys, because
                        // getFloorRoom uses them to look up the names.
                        EndpointsSceneData(
                            "aura.appliance.control", EndpointsVal(
                                endpoints.capabilities,
                                endpoints.class_2,
                                endpoints.floor,
                                endpoints.id,
                                endpoints.manufacturer,
                                endpoints.master,
                                endpoints.model,
                                endpoints.name,
                                endpoints.owner,
                                endpoints.permissions,
                                endpoints.properties,
                                endpoints.roomname,
                                endpoints.type
                            ), ScenesData(
                                "aura.action", Aura_Action(
                                    function, stateValue!!, value
                                ), null, null, null
                            )
                        )
                    } else null
                    Log.i(TAG, "openLightDialog: data $data")

                    val sceneDetails =
                        if (data != null) getFloorRoom(data, "aura.action") else null

                    Log.i(TAG, "openLightDialog: sceneDetails $sceneDetails")

                    // sendSceneResult also pops this fragment, so after Save the user goes back to
                    // the screen that opened it.
                    sendSceneResult(sceneDetails)

                    dismissLightDialog()

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same flow as the light dialog, for a fan: a new non-focusable popup, controls shown per
     * capability, each control writing the shared pending action, and Save sending it.
     * FanValueChangedListener handles changes on the level slider, and getFanData lists the enum
     * options.
     */
    private fun openFanDialog(endpoints: EndpointsVal, pos: Int) {

        binding3 = DialogFan2Binding.inflate(
            requireActivity().getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            ConstraintLayout(requireContext()),
            false
        )
        popUpReject2 = PopupWindow(
            binding3.getRoot(),
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            false
        )

        popUpReject2!!.contentView = binding3.getRoot()
        popUpReject2!!.isOutsideTouchable = true
        if (popUpReject2 != null) {
            popUpReject2!!.setTouchInterceptor(View.OnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    dismissFanDialog()
                    true
                } else false
            })
        }

        popUpReject2!!.showAtLocation(viewBinding.rv, Gravity.CENTER, 0, 0)
        popUpReject2!!.showAsDropDown(viewBinding.rv)

        checkFanCapabilities(endpoints.capabilities!!)
        binding3.save.visibility = View.VISIBLE

        binding3.switchToggle.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Log.i(TAG, "onCreateView: ")
            if (binding3.switchToggle.isChecked) {
                Log.i(TAG, "openLightDialog: checked ")
                function = "power"
                stateValue = "1"
                value = "On"
            } else {
                Log.i(TAG, "openLightDialog: false ")
                function = "power"
                stateValue = "0"
                value = "Off"
            }
        }

        // Colors the level slider with the app's button color resource.
        binding3.circularSlider.setSliderColor(R.color.btn_color)
        binding3.circularSlider.addOnValueChangedListener(
            FanValueChangedListener(
                endpoints,
                this
            )
        )


        // Works the same as the light dialog's Save, but closes the fan popup instead.
        binding3.save.setOnClickListener {
            try {
                Log.i(TAG, "openLightDialog: $function $stateValue $value")
                if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {
                    val value = this.value
                    val function = this.function

                    val data = if (function != null && value != null) {
                        EndpointsSceneData(
                            "aura.appliance.control", EndpointsVal(
                                endpoints.capabilities,
                                endpoints.class_2,
                                endpoints.floor,
                                endpoints.id,
                                endpoints.manufacturer,
                                endpoints.master,
                                endpoints.model,
                                endpoints.name,
                                endpoints.owner,
                                endpoints.permissions,
                                endpoints.properties,
                                endpoints.roomname,
                                endpoints.type
                            ), ScenesData(
                                "aura.action", Aura_Action(
                                    function, stateValue!!, value
                                ), null, null, null
                            )
                        )
                    } else null
                    Log.i(TAG, "openLightDialog: data $data")

                    val sceneDetails =
                        if (data != null) getFloorRoom(data, "aura.action") else null

                    Log.i(TAG, "openLightDialog: sceneDetails $sceneDetails")
                    sendSceneResult(sceneDetails)

                    dismissFanDialog()

                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Curtain version of the dialog. The three state buttons set function curtain with open, stop
     * or close in both stateValue and value, and getCurtainData lists the enum options. Save works
     * as in the other dialogs.
     */
    private fun openCurtainDialog(endpoints: EndpointsVal, pos: Int) {
        binding4 = DialogCurtain2Binding.inflate(
            requireActivity().getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            ConstraintLayout(requireContext()),
            false
        )
        popUpReject3 = PopupWindow(
            binding4.getRoot(),
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            false
        )

        popUpReject3!!.contentView = binding4.getRoot()
        popUpReject3!!.isOutsideTouchable = true
        if (popUpReject3 != null) {
            popUpReject3!!.setTouchInterceptor(View.OnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    dismissCurtainDialog()
                    true
                } else false
            })
        }
        popUpReject3!!.showAtLocation(viewBinding.rv, Gravity.CENTER, 0, 0)
        popUpReject3!!.showAsDropDown(viewBinding.rv)

        binding4.save.visibility = View.VISIBLE


        checkCurtainCapabilities(endpoints.capabilities!!)

        // Each tap swaps backgrounds so that only the tapped button shows the selector drawable
        // and the other two are transparent.
        binding4.cOn.setOnClickListener {
            binding4.cOn.setBackgroundResource(R.drawable.curtain_selector)
            binding4.cOff.setBackgroundResource(R.color.transparent)
            binding4.cPause.setBackgroundResource(R.color.transparent)
            function = "curtain"
            stateValue = "open"
            value = "open"
        }
        binding4.cPause.setOnClickListener {
            binding4.cOn.setBackgroundResource(R.color.transparent)
            binding4.cOff.setBackgroundResource(R.color.transparent)
            binding4.cPause.setBackgroundResource(R.drawable.curtain_selector)
            function = "curtain"
            stateValue = "stop"
            value = "stop"
        }
        binding4.cOff.setOnClickListener {
            binding4.cOn.setBackgroundResource(R.color.transparent)
            binding4.cPause.setBackgroundResource(R.color.transparent)
            binding4.cOff.setBackgroundResource(R.drawable.curtain_selector)
            function = "curtain"
            stateValue = "close"
            value = "close"
        }


        binding4.save.setOnClickListener {
            try {
                Log.i(TAG, "openLightDialog: $function $stateValue $value")
                if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {
                    val value = this.value
                    val function = this.function

                    val data = if (function != null && value != null) {
                        EndpointsSceneData(
                            "aura.appliance.control", EndpointsVal(
                                endpoints.capabilities,
                                endpoints.class_2,
                                endpoints.floor,
                                endpoints.id,
                                endpoints.manufacturer,
                                endpoints.master,
                                endpoints.model,
                                endpoints.name,
                                endpoints.owner,
                                endpoints.permissions,
                                endpoints.properties,
                                endpoints.roomname,
                                endpoints.type
                            ), ScenesData(
                                "aura.action", Aura_Action(
                                    function, stateValue!!, value
                                ), null, null, null
                            )
                        )
                    } else null
                    Log.i(TAG, "openLightDialog: data $data")

                    val sceneDetails =
                        if (data != null) getFloorRoom(data, "aura.action") else null

                    Log.i(TAG, "openLightDialog: sceneDetails $sceneDetails")
                    sendSceneResult(sceneDetails)

                    dismissCurtainDialog()

                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows one section per known capability and sets slider ranges from the device's schema;
     * unknown capability names are skipped. The presence of properties, events and dpID is tested
     * on a JSON copy of the endpoints field. Gson leaves null fields out by default, so has()
     * returns false for any missing level.
     */
    private fun checkLightCapabilities(capabilities: List<String>) {
        capabilities.forEach {
            when (it) {
                "power" -> {
                    Log.i(TAG, "checkCapabilities: power")
                    binding2.deviceImage.visibility = View.VISIBLE
                }
                "white_tuning" -> {
                    Log.i(TAG, "checkCapabilities: wt")
                    binding2.WTLayout.visibility = View.VISIBLE

                    val jsonObject = JSONObject(Gson().toJson(endpoints))
                    Log.i(TAG, "checkCapabilities: $jsonObject")
                    if (jsonObject.has("properties")) {

                        if (jsonObject.getJSONObject("properties").has("events")) {
                            if (jsonObject.getJSONObject("properties").getJSONObject("events")
                                    .has("dpID")
                            ) {
                                Log.i(TAG, "checkCapabilities: has dpId ")

                                // When dpID is present, it must hold a white_tuning entry with min
                                // and max, and these become the white-tuning seekbar's range.
                                val min =
                                    (endpoints!!.properties.events.dpID["white_tuning"] as TuyaSchemaModel).property!!.min!!
                                val max = (endpoints!!.properties.events.dpID["white_tuning"]
                                        as TuyaSchemaModel).property!!.max!!
                                binding2.seekbarProgress.max = max
                                binding2.seekbarProgress.min = min
                            } else {
                                Log.i(TAG, "checkCapabilities: no dpId")
                                // This is the fallback range when events or dpID is missing. When
                                // properties itself is missing, the seekbar keeps the range from
                                // its layout.
                                binding2.seekbarProgress.max = 255
                                binding2.seekbarProgress.min = 0
                            }
                        } else {
                            Log.i(TAG, "checkCapabilities: no dpId")
                            binding2.seekbarProgress.max = 255
                            binding2.seekbarProgress.min = 0
                        }
                    }
                }

                "rgb" -> {
                    Log.i(TAG, "checkCapabilities: rgb")
                    binding2.colorWheelLayout.visibility = View.VISIBLE

                    val jsonObject = JSONObject(Gson().toJson(endpoints))
                    Log.i(TAG, "checkCapabilities: $jsonObject")
                    if (jsonObject.has("properties")) {
                        if (jsonObject.getJSONObject("properties").has("events")) {
                            if (jsonObject.getJSONObject("properties").getJSONObject("events")
                                    .has("dpID")
                            ) {
                                Log.i(TAG, "checkCapabilities: has dpId ")

                                val min =
                                    (endpoints!!.properties.events.dpID["rgb"] as TuyaSchemaModel?)?.property?.min
                                val max = (endpoints!!.properties.events.dpID["rgb"]
                                        as TuyaSchemaModel?)?.property?.max
                            } else {
                                Log.i(TAG, "checkCapabilities: no dpId")
                            }
                        } else {
                            Log.i(TAG, "checkCapabilities: no dpId")
                        }
                    }
                }
                "level" -> {
                    Log.i(TAG, "checkCapabilities: level")
                    binding2.LevelLayout.visibility = View.VISIBLE

                    val jsonObject = JSONObject(Gson().toJson(endpoints))
                    Log.i(TAG, "checkCapabilities: $jsonObject")
                    if (jsonObject.has("properties")) {
                        Log.i(TAG, "checkCapabilities: contains prop")
                        if (jsonObject.getJSONObject("properties").has("events")) {
                            if (jsonObject.getJSONObject("properties").getJSONObject("events")
                                    .has("dpID")
                            ) {
                                Log.i(TAG, "checkCapabilities: has events ")
                                val min =
                                    (endpoints!!.properties.events.dpID["level"] as TuyaSchemaModel).property!!.min

                                val max = (endpoints!!.properties.events.dpID["level"]
                                        as TuyaSchemaModel).property!!.max
                                // The level entry's range becomes the brightness slider's range.
                                // Without events or dpID, the range falls back to 0..99.
                                binding2.brightSlider.max = max
                                binding2.brightSlider.min = min
                            } else {
                                Log.i(TAG, "checkCapabilities: no events")
                                binding2.brightSlider.max = 99
                                binding2.brightSlider.min = 0
                            }
                        } else {
                            Log.i(TAG, "checkCapabilities: no events")
                            binding2.brightSlider.max = 99
                            binding2.brightSlider.min = 0
                        }
                    }
                }
            }
        }

    }

    /**
     * Same scheme for fans. Capabilities are applied in list order, and a later one can undo an
     * earlier one's visibility. level hides fanImage, so [power, level] shows no fan image, while
     * [level, enum] shows it again.
     */
    private fun checkFanCapabilities(capabilities: List<String>) {

        capabilities.forEach {
            when (it) {
                "power" -> {
                    Log.i(TAG, "checkCapabilities: power")
                    binding3.fanImage.visibility = View.VISIBLE
                    binding3.switchToggle.visibility = View.VISIBLE
                }
                "enum" -> {
                    Log.i(TAG, "checkCapabilities: wt")
                    binding3.fanImage.visibility = View.VISIBLE
                    binding3.enumLayout.visibility = View.VISIBLE
                    val jsonObject = JSONObject(Gson().toJson(endpoints))
                    Log.i(TAG, "checkCapabilities: $jsonObject")
                    if (jsonObject.has("properties")) {
                        Log.i(TAG, "checkCapabilities: contains prop")
                        // optJSONObject returns null instead of throwing when events is missing,
                        // so that case drops to the else branch.
                        if (jsonObject.getJSONObject("properties").optJSONObject("events")
                                ?.has("dpID") == true
                        ) {
                            Log.i(TAG, "checkCapabilities: has prop ")

                            val property =
                                (endpoints!!.properties.events.dpID["enum"] as TuyaSchemaModel).property!!
                            // range lists the enum options, and each one becomes a row in the fan
                            // dialog.
                            getFanData(property.range!!)
                        } else {
                            Log.i(TAG, "checkCapabilities: properties null ")
                        }
                    }
                }
                "level" -> {

                    Log.i(TAG, "checkCapabilities: wt")
                    binding3.fanImage.visibility = View.GONE
                    binding3.levelLayout.visibility = View.VISIBLE
                    val jsonObject = JSONObject(Gson().toJson(endpoints))
                    Log.i(TAG, "checkCapabilities: $jsonObject")
                    if (jsonObject.has("properties")) {
                        Log.i(TAG, "checkCapabilities: contains prop")
                        if (jsonObject.getJSONObject("properties").optJSONObject("events")
                                ?.has("dpID") == true
                        ) {
                            Log.i(TAG, "checkCapabilities: has properties")
                            Log.i(TAG, "checkCapabilities: contains properties")
                            val min =
                                (endpoints!!.properties.events.dpID["level"] as TuyaSchemaModel).property!!.min!!
                            val max = (endpoints!!.properties.events.dpID["level"]
                                    as TuyaSchemaModel).property!!.max!!
                            // The level range comes from the schema, or 0..99 when dpID is
                            // missing. Without properties, neither range is applied.
                            binding3.circularSlider.setMaxValue(max)
                            binding3.circularSlider.setMinValue(min)
                        } else {
                            Log.i(TAG, "checkCapabilities: no prop")
                            binding3.circularSlider.setMaxValue(99)
                            binding3.circularSlider.setMinValue(0)
                        }
                    }
                }
            }
        }

    }


    /**
     * power and curtain show the open/stop/close buttons, and enum shows the option list instead.
     * Later entries win: [curtain, enum] ends with only the option list visible, and [enum,
     * curtain] with only the buttons. level and level_1 change nothing.
     */
    private fun checkCurtainCapabilities(capabilities: List<String>) {
        capabilities.forEach {
            when (it) {
                "power" -> {
                    Log.i(TAG, "checkCapabilities: power")
                    binding4.stateLayout.visibility = View.VISIBLE
                    binding4.enumLayout.visibility = View.GONE
                }
                "curtain" -> {
                    Log.i(TAG, "checkCapabilities: curtain")
                    binding4.stateLayout.visibility = View.VISIBLE
                    binding4.enumLayout.visibility = View.GONE
                }
                "enum" -> {
                    Log.i(TAG, "checkCapabilities: wt")
                    binding4.stateLayout.visibility = View.GONE
                    binding4.enumLayout.visibility = View.VISIBLE
                    val jsonObject = JSONObject(Gson().toJson(endpoints))
                    if (jsonObject.has("properties") &&
                        jsonObject.getJSONObject("properties").optJSONObject("events")
                            ?.has("dpID") == true
                    ) {
                        val property =
                            (endpoints!!.properties.events.dpID["enum"] as TuyaSchemaModel).property!!
                        Log.i(TAG, "checkCapabilities: ${property.range}")
                        getCurtainData(property.range!!)
                    }
                }
                "level" -> {

                    Log.i(TAG, "checkCapabilities: wt")

                }
                "level_1" -> {

                    Log.i(TAG, "checkCapabilities: wt")

                }
            }
        }

    }

    /**
     * Turns each range string into an unselected FanModel row and shows the rows in a horizontal
     * list; an empty range gives an empty list. The local adapter hides the fragment's device
     * adapter within this method, so the device list is left untouched.
     */
    private fun getFanData(rang: Array<String>) {
        val list = ArrayList<FanModel>()
        for (i in rang.indices) {
            list.add(FanModel(rang[i], false))
            Log.i(TAG, "getData: ${rang[i]}")
        }
        val adapter = FanAdapter(requireContext(), list, this)
        binding3.rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding3.rv.adapter = adapter
        Log.i(TAG, "getData: ${list.size}")
    }

    /**
     * Sets the pending action to the option at pos in the device's enum range, with function enum
     * and that option string in both stateValue and value. For example, range [low, mid, high]
     * with pos 2 gives high. pos must index the same range array that getFanData listed. Here,
     * properties must contain events.
     */
    override fun enumClickInterface(pos: Int) {
        if (endpoints != null) {
            val jsonObject = JSONObject(Gson().toJson(endpoints))
            Log.i(TAG, "checkCapabilities: $jsonObject")
            if (jsonObject.has("properties")) {
                Log.i(TAG, "checkCapabilities: contains prop")
                if (jsonObject.getJSONObject("properties").getJSONObject("events")
                        .has("dpID")
                ) {
                    val property =
                        (endpoints!!.properties.events.dpID["enum"] as TuyaSchemaModel).property!!
                    val range = property.range
                    Log.i(TAG, "clickInterface: range value  ${range!!.get(pos)}")

                    val v = range.get(pos)
                    function = "enum"
                    stateValue = v
                    value = v
                }
            } else {
                Log.i(TAG, "clickInterface: does not contain properties")
            }
        }


    }

    /**
     * Fills curtainModelList with the curtain's enum options, one unselected row each, and shows
     * them in a horizontal list. enumInterface later reads rows back by index from this same list.
     */
    private fun getCurtainData(rang: Array<String>) {
        // options of a previously opened curtain must not carry over
        curtainModelList.clear()
        for (i in rang.indices) {
            curtainModelList.add(CurtainModel(rang[i], false))
            Log.i(TAG, "getData: ${rang[i]}")
        }
        val adapter = CurtainAdapter(requireContext(), curtainModelList, this)
        binding4.rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding4.rv.adapter = adapter
        Log.i(TAG, "getData: ${curtainModelList.size}")
    }


    /**
     * Sets the pending action from the tapped curtain option: function enum, with the option's
     * name in both stateValue and value. v must be a valid index into curtainModelList, and
     * endpoints must be set, because the log line dereferences it.
     */
    override fun enumInterface(v: Int) {
        Log.i(TAG, "clickInterface: $v")
        val curtainModel = curtainModelList[v]
        Log.i(TAG, "clickInterface: v ${curtainModel.name!!}  ${endpoints!!.id}")
        function = "enum"
        stateValue = curtainModel.name!!
        value = curtainModel.name!!
    }

    /**
     * Returns a copy of e with the floor and room keys replaced by display names, the type set to
     * the given string and sceneData carried over. It re-reads the appliances document to get the
     * names. For example, floor key f1 named Ground and room key r2 named Kitchen give floor
     * Ground and roomname Kitchen. Both keys must exist in the floor plan, or a !! throws, and the
     * Save handlers catch that.
     */
    private fun getFloorRoom(e: EndpointsSceneData, type: String): EndpointsSceneData {


        val usersDb = DatabaseManager.getInstance().getDoc("appliances")
        val gson = Gson()
        val db = gson.fromJson(usersDb, DB::class.java)

        val homeOwner = db.floorplan

        Log.i(TAG, "onCreateView: $homeOwner")
        val floorId = e.endpoints!!.floor!!
        val id = e.endpoints!!.roomname!!
        Log.i(TAG, "onCreateView: $floorId $id")

        val floor = homeOwner.floor!![floorId]!!.name
        val rooms = homeOwner.floor!![floorId]!!.rooms!![id]!!.name
        Log.i(TAG, "onCreateView: $floor $rooms")

        val endpointVal = EndpointsVal(
            e.endpoints.capabilities, e.endpoints.class_2, floor, e.endpoints.id,
            e.endpoints.manufacturer, e.endpoints.master, e.endpoints.model, e.endpoints.name,
            e.endpoints.owner, e.endpoints.permissions, e.endpoints.properties, rooms,
            e.endpoints.type
        )
        return EndpointsSceneData(
            type,
            endpointVal, e.sceneData
        )
    }

    /**
     * Serializes the single result under devicesList, the same key the add button uses for a whole
     * list, posts it as the CONDITION result and pops this fragment. When sceneDetails is null,
     * Gson writes the string null.
     */
    private fun sendSceneResult(sceneDetails: EndpointsSceneData?) {
        val bundle = Bundle()
        bundle.putString("devicesList", Gson().toJson(sceneDetails))
        setResult(bundle)
        parentFragmentManager.popBackStack()
    }

    /**
     * Closes the light popup if it is showing and otherwise does nothing, so onDestroyView,
     * outside touches and Save can all call it.
     */
    fun dismissLightDialog() {
        if (popUpReject != null && popUpReject!!.isShowing) {
            if (popUpReject != null) {
                popUpReject!!.dismiss()
            }

        }
    }

    /**
     * Closes the fan popup only if it exists and is showing.
     */
    fun dismissFanDialog() {
        if (popUpReject2 != null && popUpReject2!!.isShowing) {
            if (popUpReject2 != null) popUpReject2!!.dismiss()
        }
    }

    /**
     * Closes the curtain popup only if it exists and is showing.
     */
    fun dismissCurtainDialog() {
        if (popUpReject3 != null && popUpReject3!!.isShowing) {
            if (popUpReject3 != null) {
                popUpReject3!!.dismiss()
            }

        }
    }


}
