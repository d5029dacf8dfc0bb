/*
 * Shows a location's devices as a grid, grouped by floor and room: a floor is chosen in a
 * number-picker popup, and each room of that floor is a tab. onCreateView reads the location and
 * email from shared preferences, opens the local database, parses its "appliances" document into a
 * DB model and passes the floor plan and endpoints to configureData. configureData builds
 * floorsList, populateView fills the picker from it, and setTabLayout and the tab listener refill
 * the shared endpointsList that the grid adapter shows. On each resume the home's devices are
 * loaded from ThingHomeSdk into deviceList and device listeners are registered. A grid click
 * matches the endpoint to a device in deviceList and opens AddRemoteControl with it.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.DevicesAdapter
import com.privelor.aurasecure.databinding.FloorPickerDialogBinding
import com.privelor.aurasecure.databinding.FragmentIrDevicesListBinding
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.FloorModel
import com.privelor.aurasecure.models.RoomModel
import com.privelor.aurasecure.singleton.ReadGlobalVariables
import com.privelor.aurasecure.singleton.TuyaUpdateState
import com.privelor.tuya.HomeModel
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.calverex.smart.android.ble.builder.BleConnectBuilder
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.sdk.api.IDevListener
import com.calverex.smart.sdk.api.bluemesh.IMeshDevListener
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.SigMeshBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "IRDeviceList"
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class IrDevicesList : Fragment() , OnItemClickInterface{
    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter below throws
     * NullPointerException whenever it is null, so it may only be used while the view exists.
     */
    private var bind: FragmentIrDevicesListBinding? = null
    private val binding get() = bind!!
    private var param1: String? = null
    private var param2: String? = null
    private var isTablet = false
    private var sharedPref: SharedPreferences? = null
    private var locationID: String? = null
    private var email: String? = null
    private var username: String? = null

    /**
     * Built by configureData, one entry per floor in the floor plan's iteration order;
     * floor_position and the picker index both address this list.
     */
    private var floorsList = java.util.ArrayList<FloorModel>()
    /**
     * Floor names in floorsList order, so a picker value is also an index into floorsList.
     */
    private var floornum: Array<String> = emptyArray()
    /**
     * Layout of the floor-picker popup, inflated in initView; populateView writes the picker's
     * range and names into it.
     */
    private lateinit var binding1: FloorPickerDialogBinding

    private var popUpReject1: PopupWindow? = null
    private var isAttach = false
    var dbModel: DB? = null
    private var range = emptyArray<String>()
    /**
     * Index into floorsList of the floor whose rooms are shown as tabs; populateView resets it to
     * 0 and the picker listener updates it.
     */
    var floor_position = 0
        private set
    private lateinit var adapter_devices: DevicesAdapter
    private var clickedPosition: Int?=null




    /**
     * Replaced by the home's device list each time registerTuyaListener succeeds; clickInterface
     * searches it by device ID, so it stays empty until the first load completes.
     */
    var deviceList = java.util.ArrayList<DeviceBean>()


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
        // The binding must exist before initView, because initView wires the toolbar's tab mode,
        // the popup and the grid adapter.
        bind = FragmentIrDevicesListBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // initView must run first: it assigns sharedPref, which the next lines dereference with
        // !!, and it creates binding1, popUpReject1 and adapter_devices, which populateView and
        // setTabLayout use.
        initView()
        initializeUI()

        locationID = sharedPref!!.getString("locationId", null)
        email = sharedPref!!.getString("email", null)

        // Both values may be null if the preferences lack them; they are passed on as is.
        DatabaseManager.getInstance().createOrOpenDB(requireContext(),email, locationID)
        val docMap = DatabaseManager.getInstance().getDoc("appliances")
        // With no document or an empty one, floorsList stays empty, and the picker and tabs are
        // never filled.
        if (docMap!= null && docMap.length > 0) {
            // The map building runs on the IO dispatcher, and the parse below on the main thread,
            // as two independent coroutines; the parse does not wait for the maps.
            lifecycleScope.launch(Dispatchers.IO) {
                ReadGlobalVariables.createAidMaps(docMap)
                ReadGlobalVariables.createTuyaAidMaps(docMap)
                ReadGlobalVariables.createDataMap()

            }

            lifecycleScope.launch(Dispatchers.Main) {
                // Parsing happens on the main thread, so configureData and the view updates it
                // triggers run there too.
                val dbModel1 = Gson().fromJson(docMap, DB::class.java)
                Log.i("IRDeviceList", "onCreate: controllers " + dbModel1.controllers)
                dbModel = dbModel1
                Log.i("IRDeviceList", "onCreateView: location is " + dbModel!!.location)
                // A floor plan with no floors skips configureData, leaving the screen empty.
                if (dbModel!!.floorplan.floor.size > 0
                ) {
                    Log.i("IRDeviceList", "onCreateView: endpoints---- "+ Gson().toJson(dbModel1.endpoints))

                    configureData(dbModel!!.floorplan, dbModel!!.endpoints)
                } else {
                    Log.i("IRDeviceList", "onCreateView: size <0")
                }
            }

        }


        binding.spinnerNav?.setOnClickListener {
            // The same popup and content view are reused on every open; setContentView only
            // re-attaches binding1's root.
            popUpReject1!!.setContentView(binding1.getRoot())
            popUpReject1!!.isOutsideTouchable = true
            // Close the floor picker when the user touches outside of it
            popUpReject1!!.setTouchInterceptor { v, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    dismissPasswordLayout()
                    true
                } else {
                    false
                }
            }
            popUpReject1!!.showAtLocation(
                binding.spinnerNav,
                Gravity.NO_GRAVITY,
                60,
                170
            )
            popUpReject1!!.showAsDropDown(binding.spinnerNav)
            // populateView resets the picker to value 0 and floor_position to 0 and rebuilds the
            // tabs, so each opening starts again from the first floor.
            populateView()

        }



        return binding.root
    }



    private fun initView() {
        // Opened in private mode; the same file supplies locationId and email in onCreateView.
        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key),
            Context.MODE_PRIVATE
        )

        sharedPref?.getString("location", null)

        username = sharedPref?.getString("username", null)

        binding.tablayout?.tabMode = TabLayout.MODE_SCROLLABLE


        Log.i("IRDeviceList", "onCreateView: ")

        // The current home ID is a Long, and 0 is treated as no home, in which case no SDK request
        // is made.
        val houseString = HomeModel.getCurrentHome(requireContext())

        Log.i("IRDeviceList", "onCreateView: $houseString")
        if (houseString != 0L) {
            ThingHomeSdk.newHomeInstance(houseString).getHomeDetail(object : IThingHomeResultCallback {
                override fun onSuccess(bean: HomeBean) {

                }

                override fun onError(errorCode: String, errorMsg: String) {
                }
            })
        }

        val inflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A fresh ConstraintLayout is passed only as the parent for layout params, with
        // attachToRoot false, so the picker view stays detached until the popup shows it.
        binding1 =
            FloorPickerDialogBinding.inflate(
                inflater,
                ConstraintLayout(requireContext()),
                false
            )

        val view: View = binding1.root
        val focusable = true // lets taps outside the popup also dismiss it
        // The width is in pixels and the height wraps the picker; focusable lets the popup receive
        // input while it is shown.
        popUpReject1 = PopupWindow(view, 382, ViewGroup.LayoutParams.WRAP_CONTENT, focusable)

        // The isDrawerFixed resource selects the layout: 3 grid columns when true, 2 otherwise; it
        // also picks the container used by the fragment loaders.
        isTablet = resources.getBoolean(R.bool.isDrawerFixed)
        if (isTablet) {
            // The adapter is given endpointsList, which is later changed in place and followed by
            // notifyDataSetChanged rather than being replaced.
            adapter_devices =  DevicesAdapter(requireContext(), endpointsList,this)
            binding.rv.layoutManager = GridLayoutManager(requireContext(), 3)
            binding.rv.adapter = adapter_devices


        } else {
            adapter_devices =  DevicesAdapter(requireContext(), endpointsList, this)
            binding.rv.layoutManager = GridLayoutManager(requireContext(), 2)
            binding.rv.adapter = adapter_devices
        }

    }


    /**
     * Rebuilds the room tabs for floorsList[floor_position] and shows the first room's endpoints;
     * floor_position must be a valid index, or the lookup throws.
     */
    private fun setTabLayout() {

        Log.i("IRDeviceList", "setTabLayout: ")
        binding.tablayout?.removeAllTabs()
        Log.i("IRDeviceList", "setTabLayout: index == $floor_position   ")


        val list = mutableListOf<String>()

        val rooms = floorsList[floor_position].rooms
        Log.i("IRDeviceList", "setTabLayout: room size " + rooms.size)
        for (room in rooms) {
            Log.i("IRDeviceList", "setTabLayout: " + room.roomName)
            list.add(room.roomName)

        }
        // Tabs are added in the same order as rooms, so a tab's position equals its room's index,
        // which onTabSelected depends on.
        for (i in list.indices) {
            binding.tablayout?.addTab(binding.tablayout?.newTab()!!.setText(list[i]))
        }


        // A floor with no rooms adds no tabs and leaves endpointsList and the grid as they were.
        if (list.isNotEmpty()) {

            endpointsList.clear()
            // For example, if room 0 of the floor has 4 endpoints, endpointsList now holds those 4
            // and the grid is shown; with 0 endpoints the grid is hidden instead.
            endpointsList.addAll(floorsList[floor_position].rooms.get(0).endpoints)
            if(endpointsList.size ==0)
            {
                binding.rv.visibility= View.GONE

            }else{
                binding.rv.visibility= View.VISIBLE
                adapter_devices.notifyDataSetChanged()
            }

            binding.tablayout?.getTabAt(0)

        }


    }

    private fun initializeUI() {


        // The listener is added once per view, and each selection replaces endpointsList with the
        // selected room's endpoints on the current floor.
        binding.tablayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {

                Log.i("IRDeviceList", "onTabSelected: floor position $floor_position")
                Log.i("IRDeviceList", "onTabSelected: tab position ${tab.position}")

                // The tab position is used directly as a room index into
                // floorsList[floor_position].rooms; this holds because setTabLayout builds the
                // tabs from that same list in order.
                val tab_position = tab.position
                endpointsList.clear()
                val room = floorsList[floor_position].rooms
                Log.i(
                    "IRDeviceList",
                    "onTabSelected: size "+ room.size +"   room json " +
                            Gson().toJson(room[tab_position])
                )

                val room_id =  floorsList[floor_position].rooms.get(tab_position).roomId
                val room_name =  floorsList[floor_position].rooms.get(tab_position).roomName
                val floor_name = floorsList[floor_position].floorName
                Log.i("IRDeviceList", "onTabSelected: " + floorsList[floor_position].floorId + " " + floor_name+" " +room_id+" "+room_name)
                Log.i("IRDeviceList", "onTabSelected: $floorsList")
                Log.i("IRDeviceList", "onTabSelected: floor pos $floor_position   room pos $tab_position")
                Log.i("IRDeviceList", "onTabSelected: floor list  ${Gson().toJson(floorsList[floor_position].rooms.get(tab_position).endpoints)}")


                // endpointsList is refilled in place, and the adapter is then told the whole data
                // set changed.
                endpointsList.addAll(floorsList[floor_position].rooms.get(tab_position).endpoints)
                adapter_devices.notifyDataSetChanged()

                Log.i("IRDeviceList", "onTabSelected: "+ endpointsList.size)
                Log.i("IRDeviceList", "onTabSelected: "+ Gson().toJson(endpointsList))

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

                Log.d("IRDeviceList", "onTabUnselected: ")

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })


    }

    /**
     * Declared after its first uses in the code, but property initializers run at construction,
     * before any lifecycle callback, so it is ready by initView.
     */
    private val endpointsList = ArrayList<EndpointsVal>()


    /**
     * Turns the flat endpoint map into floors of rooms; it clears floorsList first, so a repeated
     * call replaces the previous plan instead of adding to it.
     */
    fun configureData(floorPlan: FloorPlan, endpoints: HashMap<String, EndpointsVal>) {
        floorsList.clear()
        floorPlan.floor.forEach { floor ->
            Log.i("IRDeviceList", "configureData: floors "+floor.key+"   "+floor.value.name)

            val roomsList = java.util.ArrayList<RoomModel>()
            // Endpoints are matched on the room's key and the floor's key, not on display names.
            // For example, an endpoint with roomname "r1", floor "f1" and type "Sensor" goes to
            // room r1 of floor f1, while one with the same keys and type "Gateway" is left out.
            floor.value.rooms.forEach { room ->

                // endpoints of this room on this floor, gateways excluded
                val endpointsforRoom = endpoints.filter { end->
                    end.value.roomname ==  room.key &&
                    end.value.floor ==   floor.key && end.value.type!="Gateway"
                }
                Log.i("IRDeviceList", "configureData:  end val ${endpointsforRoom.values}")
                val endVal  = ArrayList<EndpointsVal>()
                // A room with no matching endpoints still becomes a RoomModel with an empty list,
                // so it still gets a tab.
                if(endpointsforRoom.isNotEmpty()) {

                    Log.i("IRDeviceList", "configureData: endpoints -- ${endpointsforRoom.values}")
                    endVal.addAll(endpointsforRoom.values)
                }

                roomsList.add(
                    RoomModel(room.value.name, room.key, endVal))

              }

            floorsList.add(FloorModel(floor.value.name, floor.key ,roomsList))

            Log.i("IRDeviceList", "configureData: floors model " + Gson().toJson(floorsList));
        }

        // Once floorsList is rebuilt, the picker and tabs are refreshed so the first floor is
        // shown.
        populateView()
    }


    /**
     * Fills the floor picker from floorsList and selects the first floor; with no floors it
     * changes nothing and registers no listener.
     */
    private fun populateView() {
        val floors = mutableListOf<String>()
        for (indx in floorsList.indices) {
            floors.add(floorsList[indx].floorName)
            Log.i("IRDeviceList", "onCreateView: ${floorsList[indx].floorName}")
        }
        if(floors.size>0){
            Log.i("IRDeviceList", "populateView: size "+floors.size)

            floornum = floors.toTypedArray()

            // Without wrapping, the wheel stops at the first and last floor. For 3 floors the
            // range is 0 to 2, and each value shows the floor name at that index.
            binding1.numberPicker.wrapSelectorWheel = false;
            binding1.numberPicker.minValue = 0
            if(floornum.isNotEmpty()){
                Log.i("IRDeviceList", "populateView: ")
                binding1.numberPicker.maxValue = floornum.size -1
                binding1.numberPicker.displayedValues = floornum
                binding1.numberPicker.value=0

                binding.spinnerNav?.text = floornum[0]
                floor_position =0
                setTabLayout()

            }

            // setOnValueChangedListener replaces any earlier listener, so calling populateView
            // again does not stack listeners.
            binding1.numberPicker.setOnValueChangedListener { picker, oldVal, newVal ->
                Log.i(
                    "IRDeviceList",
                    "onCreateView: value change  "
                )
                val name = floornum[newVal]
                binding.spinnerNav?.text = name
                // indexOf returns the first match, so if two floors share a name, choosing the
                // second shows the first one's rooms.
                floor_position = floornum.indexOf(name)
                setTabLayout()

            }
        }

    }

    /**
     * Runs on each onResume; on success it replaces deviceList, registers deviListener on every
     * device, and connects all Bluetooth devices in one batch.
     */
    private fun registerTuyaListener() {
        val houseString = HomeModel.getCurrentHome(requireContext())
        if (houseString != 0L) {
            ThingHomeSdk.newHomeInstance(houseString).getHomeDetail(object : IThingHomeResultCallback {
                override fun onSuccess(bean: HomeBean) {
                    deviceList = bean.deviceList as java.util.ArrayList<DeviceBean>
                    if (deviceList.size > 0) {
                        val bleConnectBuilders = java.util.ArrayList<BleConnectBuilder>()
                        for (info in deviceList) {
                            // A listener is registered per device on every successful load, and
                            // the code never unregisters it.
                            ThingHomeSdk.newDeviceInstance(info.devId).registerDevListener(deviListener)
                            if (info.isBluetooth) {
                                val bleConnectBuilder = BleConnectBuilder()
                                bleConnectBuilder.devId = info.devId
                                bleConnectBuilders.add(bleConnectBuilder)
                            }
                        }
                        // connectBleDevice is called only when at least one Bluetooth device
                        // exists.
                        if (bleConnectBuilders.size > 0) {
                            ThingHomeSdk.getBleManager().connectBleDevice(bleConnectBuilders);
                        }
                    }
                    // Only the first mesh of the home is used. The listener goes on the mesh from
                    // this home bean, but the client is started with the first mesh of the SDK's
                    // global mesh instance.
                    if (bean.sigMeshList != null && bean.sigMeshList.size > 0) {
                        val mesh = ThingHomeSdk.newSigMeshDeviceInstance(
                            (bean.sigMeshList[0] as SigMeshBean).meshId)
                        mesh.registerMeshDevListener(meshDevListener)
                        ThingHomeSdk.getThingSigMeshClient().startClient(ThingHomeSdk.getSigMeshInstance().sigMeshList[0] as SigMeshBean?)
                    }
                }

                override fun onError(errorCode: String, errorMsg: String) {

                }
            })
        }
    }

    /**
     * Each data-point update is passed on together with the context. requireContext throws
     * IllegalStateException when the fragment is not attached, and the catch covers that as well
     * as any failure in the update.
     */
    private val deviListener: IDevListener = object : IDevListener {
        override fun onDpUpdate(devId: String, dpStr: String) {
            Log.i("IRDeviceList", "onDpUpdate: id and string---$devId $dpStr")
            try {
                TuyaUpdateState.updateStatusChange(
                    devId,
                    dpStr, requireContext()
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()

            }
        }
        override fun onRemoved(devId: String) {
            Log.i("IRDeviceList", "onRemoved: $devId")

            // dbModel must already be set by the parse in onCreateView, or the !! throws when a
            // removal arrives.
            val endPoints = dbModel!!.endpoints
            endPoints.values.forEach { endPoint ->

                if (endPoint.properties.events.deviceID == devId)
                    endPoint.id

            }
        }

        override fun onStatusChanged(devId: String, online: Boolean) {
            Log.i("IRDeviceList", "onStatusChanged: $devId $online")
        }

        override fun onNetworkStatusChanged(devId: String, status: Boolean) {
            Log.i("IRDeviceList", "onNetworkStatusChanged: ")
        }

        override fun onDevInfoUpdate(devId: String) {
            Log.i("IRDeviceList", "onDevInfoUpdate: $devId")

        }
    }


    /**
     * Every callback is empty, so mesh events registered in registerTuyaListener do not change
     * this screen.
     */
    private val meshDevListener: IMeshDevListener = object : IMeshDevListener {
        override fun onDpUpdate(nodeId: String?, dpStr: String?, isFromLocal: Boolean) {

        }

        override fun onRemoved(devId: String?) {

        }

        override fun onStatusChanged(onlines: List<String>?, offlines: List<String>?, fromGwId: String?) {

        }

        override fun onNetworkStatusChanged(meshId: String?, status: Boolean) {

        }

        override fun onDevInfoUpdate(devId: String?) {

        }

        override fun onRawDataUpdate(rawData: ByteArray?) {

        }
    }

    private fun removeDevice(aid: String)
    {

        Log.i("IRDeviceList", "removeDevice: aid ")
    }


    /**
     * On tablets the fragment replaces settings_container, otherwise settings_detail_container;
     * the transaction goes on the back stack, so back returns here. Nothing happens while the
     * fragment has no activity.
     */
    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            if (isTablet) {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_container, fragment)
                    .addToBackStack(null)
                    .commit()
            } else {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_detail_container, fragment)
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle) {
        // The arguments are set before the activity check, so the bundle is attached even if no
        // transaction follows.
        fragment.arguments = bundle
        if (activity != null) {
            if (isTablet) {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_container, fragment)
                    .addToBackStack(null)
                    .commit()
            } else {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_detail_container, fragment)
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    override fun onResume() {
            // onResume runs after onCreateView, so email and locationID already hold the values
            // read there.
            DatabaseManager.getInstance().createOrOpenDB(requireContext(), email ,locationID)
            Log.i(
                "IRDeviceList",
                "onCreate: appliances -- ${DatabaseManager.getInstance().getDoc("appliances")}"
            )
           // Registration happens before super.onResume, on every resume, so deviceList is
           // reloaded each time the screen returns.
           registerTuyaListener()

        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, binding throws until the next onCreateView; callbacks that touch the view
        // must not run in the meantime.
        bind = null
        Log.i("IRDeviceList", "onDestroyView: ")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttach = true
    }

    override fun onDetach() {
        super.onDetach()
        isAttach = false
    }


    private fun dismissPasswordLayout() {
        if (popUpReject1 != null && popUpReject1!!.isShowing) {
            popUpReject1!!.dismiss()
        }
    }



    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment IrDevicesList.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            IrDevicesList().apply {
                // The keys match the literal strings that onCreate reads back.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

    override fun clickInterface(device: Int) {

        // device is the grid position in endpointsList. Its device ID is looked up in deviceList,
        // which stays empty until the home detail has loaded. Until then, with no match, or for an
        // endpoint without events or a device ID (such as a camera), a click does nothing.
        val endpointDevId = endpointsList[device].properties?.events?.deviceID ?: return
        val deviceBean = deviceList.firstOrNull { it.devId == endpointDevId }
        if (deviceBean != null){
            // The whole matched device bean is serialized to JSON and passed under the
            // "deviceList" key as a single string.
            val deviceDetail = Gson().toJson(deviceBean)
            val bundle = Bundle().apply {
                putString("deviceList", deviceDetail)
            }
            // Goes through loadFragmentBundle, so the container depends on isTablet and back
            // returns to this list.
            loadFragmentBundle(AddRemoteControl(), bundle)
        }

    }
}
