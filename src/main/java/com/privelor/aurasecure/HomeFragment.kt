/*
 * Shows the user's appliances grouped by floor and room and opens a control panel for whichever
 * one is tapped. The local document database supplies the data: configureData turns a floor plan
 * and an endpoint map into floorsList, populateView loads the floor names into a picker, and
 * setTabLayout together with the tab listener copies one room's endpoints into endpointsList, the
 * list handed to DevicesAdapter. Taps come back through clickInterface, which stores the position
 * and opens a bottom sheet in portrait or a fragment in the viewl pane in landscape; the enum
 * callbacks reuse that position to send commands built by controlJson. Appliance state is
 * requested from a controller over HTTP when a local connection is recorded, otherwise through
 * AWSMqtt, and device SDK listeners forward data-point updates and removals. floor_position,
 * endpointsList and fromFavourites are shared by these steps, so they must only be changed on the
 * UI thread paths shown here.
 */
package com.privelor.aurasecure

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.VolleyError
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.aurasecure.adapter.CurtainAdapter
import com.privelor.aurasecure.adapter.DevicesAdapter
import com.privelor.aurasecure.adapter.FanAdapter
import com.privelor.aurasecure.databinding.FloorPickerDialogBinding
import com.privelor.aurasecure.databinding.FragmentHomeBinding
import com.privelor.aurasecure.interfaces.OnCurtainEnumInterface
import com.privelor.aurasecure.interfaces.OnFanEnumListener
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.interfaces.VolleyResponseWithTag
import com.privelor.aurasecure.interfaces.VolleyUtils
import com.privelor.aurasecure.models.CurtainModel
import com.privelor.aurasecure.models.FanModel
import com.privelor.aurasecure.models.FavouritesModel
import com.privelor.aurasecure.models.FloorModel
import com.privelor.aurasecure.models.RoomModel
import com.privelor.aurasecure.models.ViewAllData
import com.privelor.aurasecure.services.MqttLocalService
import com.privelor.aurasecure.singleton.AWSMqtt
import com.privelor.aurasecure.singleton.ReadGlobalVariables
import com.privelor.aurasecure.ui.fragments.AcBottomSheet
import com.privelor.aurasecure.ui.fragments.CctvBottomSheet
import com.privelor.aurasecure.ui.fragments.CurtainBottomSheet
import com.privelor.aurasecure.ui.fragments.DialogRemoteFragment
import com.privelor.aurasecure.ui.fragments.Dialog_Ac
import com.privelor.aurasecure.ui.fragments.FanBottomSheet
import com.privelor.aurasecure.ui.fragments.FragmentBrightness
import com.privelor.aurasecure.ui.fragments.FragmentCCTV
import com.privelor.aurasecure.ui.fragments.FragmentCurtain
import com.privelor.aurasecure.ui.fragments.FragmentSpeed
import com.privelor.aurasecure.ui.fragments.LightBottomSheet
import com.privelor.aurasecure.ui.fragments.SettingsFragment
import com.privelor.aurasecure.ui.fragments.VDBOutgoingCall
import com.privelor.aurasecure.ui.fragments.VdbBottomSheet
import com.privelor.tuya.HomeModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.sdk.api.IDevListener
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.bluemesh.IMeshDevListener
import com.calverex.smart.sdk.bean.DeviceBean

import java.util.Calendar
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the item, fan-enum and curtain-enum listener itself. DevicesAdapter receives this
 * instance in initView, and the two enum callbacks rely on clickedPosition, which only
 * clickInterface sets, so an item must be clicked before any enum choice is handled.
 */
class HomeFragment : Fragment(R.layout.fragment_home), OnItemClickInterface, View.OnClickListener,
    OnFanEnumListener, OnCurtainEnumInterface {

    private var _binding: FragmentHomeBinding? = null
    /**
     * Throws until onCreateView assigns _binding, so nothing that touches views may run before
     * that point.
     */
    private val binding get() = _binding!!
    lateinit var listView : ListView
    lateinit var dialog : AlertDialog
    lateinit var adapter: ArrayAdapter<String>
    lateinit var alertDialog: AlertDialog.Builder
    private var param1: String? = null
    private var param2: String? = null
    private var sharedPref: SharedPreferences? = null
    private var username: String? = null
    private var locationID : String? = null
    private var email: String? = null
    /**
     * Only read in onRemoved and cleared in onDestroyView; while it is null, removal events from
     * the device SDK delete nothing.
     */
    var dbModel : DB? = null
    var favdbModel : FavouritesModel? = null
    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Index into endpointsList of the last tapped appliance; enumInterface and enumClickInterface
     * dereference it with !!, and onDestroyView resets it to null.
     */
    private var clickedPosition: Int? = null
    var mContext: Context? = null
    /**
     * True between onAttach and onDetach; the SDK update listener, populateView and the
     * fragment-loading helpers do nothing while it is false, since they need an activity.
     */
    var isAttach = false
    /**
     * Rebuilt by configureData on a background dispatcher and read on the UI thread by
     * populateView, setTabLayout and the tab listener; each FloorModel holds its rooms, and each
     * room holds the endpoints already filtered for it.
     */
    private var floorsList = ArrayList<FloorModel>()
    /**
     * Always cleared and refilled in place rather than reassigned, because this same instance is
     * passed to DevicesAdapter in initView and notifyDataSetChanged is called after each refill;
     * positions reported by the adapter are indexes into it.
     */
    private var endpointsList = ArrayList<EndpointsVal>()
    private var isTablet = false
    /**
     * Set from the from_favourites argument; while true, populateView and setTabLayout preselect
     * floorKey, roomKey and favAid, and setTabLayout sets it back to false after its first
     * favourite pass so later rebuilds take the normal path.
     */
    private var fromFavourites: Boolean? = false
    private var fromFav: Boolean? = false
    private var favDB: String? = null
    private var fModel:FavouritesModel? = null
    var opt = arrayOf("")
    private var selectedFunction: String? = null
    private var range:Array<String> = emptyArray()
    /**
     * Built in onCreateView with a selected and an unselected state.
     */
    private val stateListDrawable = StateListDrawable()
    private lateinit var adapter_devices: DevicesAdapter
    private var adapter_fan: FanAdapter? = null
    private var curtainAdapter: CurtainAdapter? = null
    private var curtainModelList = ArrayList<CurtainModel>()
    private var fan_model_list = ArrayList<FanModel>()
    private val viewAllData = ArrayList<ViewAllData>()
    private var rv: RecyclerView? = null
    var rvfan: RecyclerView? = null
    /**
     * Index into floorsList of the floor whose rooms are shown as tabs; populateView and the
     * number picker listener set it and setTabLayout and the tab listener read it.
     */
    var floor_position = 0
        private set
    /**
     * Read from the enablePinning preference; when true, configureData keeps only the floor whose
     * key equals floorId.
     */
    private var isPinEnabled = false
    private var roomId:String? = null
    /**
     * floorId and roomId come from preferences and are matched against floor keys, while floorKey
     * and roomKey come from arguments and are matched against floor and room names.
     */
    private var floorId:String? = null
    private var roomKey:String? = null
    private var floorKey:String? = null
    private var favAid:String? = null
    private var favFloorIndexPos:Int = 0
    /**
     * Written by setTabLayout from the position of roomKey among the current floor's room names.
     */
    private var favRoomIndexPos:Int = 0
    private lateinit var binding1: FloorPickerDialogBinding
    private var popUpReject1: PopupWindow? = null
    /**
     * Appliance ids loaded from the favourites document by fetchFavDB; addDialog and openBS send
     * them as JSON under favourite_appliances when the set is not empty.
     */
    val favDevices = HashSet<String>()
    private var favDev = HashSet<String>()
    /**
     * Registered on each device of the current home by registerTuyaListener; the SDK calls it with
     * the device id and a data-point string.
     */
    private val deviListener = object : IDevListener {
        override fun onDpUpdate(devId: String?, dpStr: String?) {
            Log.i("HomeFragment", "onDpUpdate: id and string---" + devId+" "+ dpStr)
            // Updates that arrive while detached are dropped, because the helper receives this
            // fragment and may need its activity.
            if(isAttach){
                try {
                    // lifecycleScope cancels this work when the fragment's lifecycle is destroyed;
                    // the try only catches failures while launching, not failures inside the
                    // coroutine.
                    lifecycleScope.launch(Dispatchers.IO) {
                        HomeFragmentDpUpdate(devId, dpStr, this@HomeFragment).execute()
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

        override fun onRemoved(devId: String?) {
            Log.i("HomeFragment", "onRemoved: " + devId)
            var aid : String? =null
            // Finds every endpoint whose events.deviceID equals the removed device id and deletes
            // each one by its appliance id; with a null dbModel or no endpoints nothing happens.
            if(dbModel!=null){
                if(dbModel?.endpoints?.size!!>0){
                    dbModel?.endpoints?.values?.forEach {
                        if(it.properties.events.deviceID==devId){
                            aid = it.id

                            removeDevice(aid!!)

                        }
                    }
                }
            }
        }

        override fun onStatusChanged(devId: String?, online: Boolean) {
            Log.i("HomeFragment", "onStatusChanged: "+devId+" "+online)
        }

        override fun onNetworkStatusChanged(devId: String?, status: Boolean) {
            Log.i("HomeFragment", "onNetworkStatusChanged: ")
        }

        override fun onDevInfoUpdate(devId: String?) {
            Log.i("HomeFragment", "onDevInfoUpdate: "+devId)
        }


    }
    /**
     * Registered on the first mesh of the home by registerTuyaListener, next to deviListener.
     */
    private val meshDevListener : IMeshDevListener = HomeFragmentMeshDevListener()
    private val callback: IResultCallback = HomeFragmentCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys match the ones written by newInstance; with no arguments both stay null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")

        }
    }

    override fun onStart() {
        Log.i("HomeFragment", "onStart: ")
        super.onStart()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        Log.i("HomeFragment", "onCreateView: ")
        // All view setup below is skipped when not attached, and the method still returns the
        // inflated root.
        if (activity != null && isAdded) {

            // Arguments from the favourites screen: floorKey and roomKey are names compared with
            // floor and room names later, and favAid is the appliance id to open directly.
            fromFavourites = arguments?.getBoolean("from_favourites", false)
            floorKey = arguments?.getString("floorId")
            roomKey = arguments?.getString("roomId")
            favAid = arguments?.getString("aid")

            Log.i(TAG, "onCreateView: floor room name is " + floorKey+" "+ roomKey + " "+fromFavourites)
            // initView assigns sharedPref, so it has to run before the preference reads below,
            // which use !! and would throw if it had not.
            initView()
            initializeUI()
            fetchFavDB()
            // locationID and email pick the database opened in onViewCreated and onResume; floorId
            // and roomId are only used by the pinning rule in configureData.
            locationID = sharedPref!!.getString("locationId", null)
            email = sharedPref!!.getString("email", null)
            isPinEnabled = sharedPref!!.getBoolean("enablePinning", false)
            floorId = sharedPref!!.getString("floorId",null)
            roomId = sharedPref!!.getString("roomId",null)

            // The floor name opens the floor-picker popup built in initView; each open reruns
            // populateView, which reloads the picker and, unless fromFavourites is still true,
            // sets floor_position back to 0 and rebuilds the tabs.
            binding.spinnerNav.setOnClickListener {
                with(popUpReject1!!) {
                    contentView = binding1.root
                    isOutsideTouchable = true
                    // Returning true for touches outside the popup consumes them after dismissing,
                    // so they do not reach the views underneath.
                    setTouchInterceptor { v, event ->

                        if (event.action == MotionEvent.ACTION_OUTSIDE) {
                            dismissPasswordLayout()
                            true
                        } else {
                            false
                        }
                    }

                    // The popup is placed at a fixed offset from the window origin with no
                    // gravity.
                    showAtLocation(binding.spinnerNav, Gravity.NO_GRAVITY, 60, 170)
                    // Show the layout
                    showAsDropDown(binding.spinnerNav)
                    // The background is dimmed by changing the popup root's window parameters; the
                    // cast to WindowManager.LayoutParams only holds once the popup window is
                    // showing, so this must follow the show calls, and updateViewLayout applies
                    // the new flag and a 0.3 dim amount.
                    var container: View? = popUpReject1!!.getContentView().getRootView()
                    val wm = popUpReject1!!.getContentView().getContext()
                        .getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val p = container!!.layoutParams as WindowManager.LayoutParams
                    p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                    p.dimAmount = 0.3f

                    wm.updateViewLayout(container, p)
                    populateView()
                }

            }

            // Switches the bottom navigation to settings, then opens SettingsFragment with an
            // add_device argument in the settings detail container.
            binding.addDevice.setOnClickListener {

                val navBar = requireActivity().findViewById<BottomNavigationView>(R.id.nav_view)
                navBar.selectedItemId = R.id.settingsFragment

                val transaction = Bundle()
                transaction.putString("add_device", "add_device")


                openFragment(SettingsFragment(), transaction)
            }


            // StateListDrawable returns the first state that matches, so the selected drawable is
            // added before the unselected one.
            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.save_btn)
            stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), drawable)

            val UnSelectedDrawable =
                ContextCompat.getDrawable(requireContext(), R.drawable.tab_bg)

            stateListDrawable.addState(intArrayOf(-android.R.attr.state_selected), UnSelectedDrawable)

        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i("HomeFragment", "onViewCreated: ")
        try {
            // Opens the database for the stored email and location before any getDoc call below;
            // any failure in this method is caught by the outer catch and only printed.
            DatabaseManager.getInstance().createOrOpenDB(requireContext(), email, locationID)

            // Called whenever a document changes; appliances and favourites changes are handed to
            // helpers on IO coroutines, and a scenes change is only read back and logged.
            DatabaseManager.getInstance().addListener(requireContext()) { docStr, docId ->
                Log.i("HomeFragment", "onViewCreated: doc id "+ docId)

                if(docId.equals("appliances")){
                    Log.i("HomeFragment", "onViewCreated: HomeFragment changed " + docStr)
                    try {
                        // locationID is copied into a local first, because onDestroyView sets the
                        // field to null; with no location the appliances change is ignored.
                        val currentLocationId = locationID
                        if(currentLocationId==null){
                            return@addListener
                        }
                        lifecycleScope.launch(Dispatchers.IO){
                            HomeFragmentAppliancesChanged(docStr,this@HomeFragment,currentLocationId).execute()
                        }
                    } catch (e:Exception) {
                        Log.e("HomeFragment", "onViewCreated: ", e)
                        e.printStackTrace()
                    }

                }
                if (docId.equals("favourites")) {
                    Log.i("HomeFragment", "onViewCreated: HomeFragment changed " + docStr)
                    try {
                        lifecycleScope.launch(Dispatchers.IO) {
                            HomeFragmentFavouritesChanged(docStr, this@HomeFragment).execute()

                        }
                    } catch (e: Exception) {
                        Log.e("HomeFragment", "onViewCreated: ", e)
                        e.printStackTrace()
                    }
                }
                if (docId.equals("scenes")) {
                    Log.i("HomeFragment", "onViewCreated: HomeFragment changed scenes db " + docStr)
                    try {
                        lifecycleScope.launch(Dispatchers.IO) {
                            val scenedb =
                                DatabaseManager.getInstance().getDoc("scenes")
                            if (scenedb != null) {
                                Log.i("HomeFragment", "onCreateView: scene db " + scenedb)
                            }
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Initial load from the stored appliances document; nothing is shown when the document
            // is missing or empty.
            val db_data= DatabaseManager.getInstance().getDoc("appliances")

             db_data?.let {
                if (db_data.isNotEmpty() && db_data.length>0){
                     // These two coroutines are started separately, one on IO and one on Main, so
                     // nothing here orders the global map load before the display of stored
                     // appliances.
                     lifecycleScope.launch(Dispatchers.IO) {
                         HomeFragmentLoadGlobalMaps(db_data).execute()
                     }
                    lifecycleScope.launch(Dispatchers.Main){
                        HomeFragmentShowStoredAppliances(db_data,this@HomeFragment).execute()
                    }
                }
            }

            // Chooses where appliance state comes from: the controller over HTTP when the
            // CONNECTION_STATUS preference is LOCAL_CONNECTED or MqttLocalService reports a
            // connection and an mqtt_ip is stored; otherwise, or on any exception, the cloud path.
            val mqtt_status = sharedPref?.getString("CONNECTION_STATUS",null)
            try {
                if(mqtt_status=="LOCAL_CONNECTED" || MqttLocalService.isMqttConnected()){
                    val controller_ip = sharedPref?.getString("mqtt_ip",null)
                    if(controller_ip !=null && controller_ip.isNotEmpty() && controller_ip.isNotEmpty()){
                        Log.i(TAG, "onViewCreated: mqtt ip present $controller_ip")


                        fetchStateDBFromController(controller_ip)

                    }else{
                        fetchStateFromCloud()
                    }
                }else{
                    fetchStateFromCloud()
                }
            }catch (e:Exception){
                e.printStackTrace()
                fetchStateFromCloud()
            }

        }catch (e:Exception){
            e.printStackTrace()
        }


    }

    /**
     * Does nothing once onDestroyView has set sharedPref to null.
     */
    private fun fetchStateFromCloud() {
        if (sharedPref != null) {
            AWSMqtt.fetchApplianceState(sharedPref!!)
        }
    }

    private fun fetchStateDBFromController(controller_ip: String) {
        // Builds a request of the form general with function get_doc, module-name db and a payload
        // naming the appliances_state document; org.json keeps the nested objects themselves, so
        // values put into them after they were added still appear in json_request.
        var request = JSONObject()
        var generaljson = JSONObject()
        var payloadjson = JSONObject()
        request.put("general",generaljson)
        generaljson.put("function","get_doc")
        generaljson.put("module-name","db")
        generaljson.put("payload",payloadjson)
        payloadjson.put("doc_name","appliances_state")
        var json_request = request.toString()
        // Runs in a new CoroutineScope rather than lifecycleScope, so the request is not cancelled
        // with the fragment; requireContext inside executeJson throws once detached, and that
        // exception is only printed here.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                executeJson(json_request, controller_ip)
            }catch (e:Exception) {
                e.printStackTrace()

            }
        }

    }

    private fun executeJson(json_request1: String, controller_ip: String) {
        // Specify the request details
        val url =
            "http://$controller_ip:9980/api/0000/auc"
        // The URL is built from the stored controller IP with a fixed port and path, and the
        // request is sent as a POST tagged get_State with a timeout value of 20000.
        Log.i(TAG, "init Listener: json_request1$json_request1")
        Log.i(TAG, "executeJson: $url")
// Create a new request with the URL and request string
        val appContext = requireContext().applicationContext
        // appContext is taken from the application before the request, so the state writes in the
        // success handler do not depend on the fragment still having a context.
        VolleyUtils.getInstance().makeJsonObjectRequestWithTag(requireContext(),
            20000, Request.Method.POST, url, json_request1, "get_State", object :
                VolleyResponseWithTag {
                // A failed HTTP call falls back to the cloud state fetch, but only while
                // sharedPref is still set.
                override fun onErrorWithTag(tag: String?, message: VolleyError?) {
                    Log.i(TAG, "onErrorWithTag: ", message)
                    if (sharedPref != null) {
                        fetchStateFromCloud()
                        AWSMqtt.fetchApplianceState(sharedPref!!)
                    }

                }

                override fun onResponseWithTag(tag: String?, response1: String) {
                    try {
                        // Convert string to json object
                        val json = JSONObject(response1)
                        Log.i(TAG, "onResponseWithTag: json obj  $json")
                        // A response with success false only logs status_msg; a missing success
                        // key throws JSONException, which takes the cloud fallback below.
                        if (json.getBoolean("success")) {
                            val appliances = json.getJSONObject("appliances_state")
                                .getJSONObject("endpoints")
                            Log.i(TAG, "onResponseWithTag: $appliances")
                            // Each key of appliances_state.endpoints is an appliance id whose JSON
                            // object is the state to store.
                            val state = appliances.keys()
                            while (state.hasNext()) {
                                val aid_key = state.next()
                                val internal_obj = appliances.getJSONObject(aid_key)
                                // The global map goes from one id to an appliance id; a state
                                // entry is written only when some key maps to this aid.
                                val app_id_key =
                                    ReadGlobalVariables.getHashMap()

                                if (app_id_key.size > 0) {
                                    if (app_id_key.containsValue(aid_key)) {
                                        val dropdown_list: MutableMap<String, String> =
                                            LinkedHashMap()
                                        // Collects every key whose value is this aid, keeping the
                                        // map's iteration order, and only the first is used.
                                        // Example: with app-1 to aid-7 and app-2 to aid-9, the
                                        // entry aid-7 is written under app-1.
                                        for ((key, value) in app_id_key) {
                                            if (value == aid_key) {
                                                dropdown_list[key] = value
                                            }
                                        }

                                        val appId = dropdown_list.keys.first()
                                        Log.i(
                                            TAG,
                                            "onResponseWithTag: app key $appId , aid key is $aid_key"
                                        )


                                        // Stored under the key from the global map, not under the
                                        // aid from the response.
                                        ReadGlobalVariables.writeToStateDB(appId, internal_obj,  appContext)

                                    }
                                }
                            }

                        } else {
                            Log.i(
                                TAG,
                                "onResponseWithTag: error " + json.getString("status_msg")
                            )
                        }
                    }catch (e:JSONException){
                        // Any malformed response also falls back to fetching state from the cloud.
                        e.printStackTrace()
                        if (sharedPref != null) {
                            fetchStateFromCloud()
                            AWSMqtt.fetchApplianceState(sharedPref!!)
                        }
                        Log.i(
                            TAG,
                            "onResponseWithTag: " + e.message
                        )
                    }

                }

            })
    }







    private fun fetchFavDB() {
            // Reads the favourites document into favdbModel and favDevices; when the document is
            // absent both keep their previous contents.
            favDB = DatabaseManager.getInstance().getDoc("favourites")
            if (favDB != null) {
                favDevices.clear()
                var fModel = Gson().fromJson(favDB, FavouritesModel::class.java)
                // favdbModel is replaced only when the document lists at least one appliance; an
                // empty list leaves favDevices cleared and favdbModel as it was.
                if (fModel.appliances.size > 0) {
                    favdbModel = fModel
                    if (favdbModel!!.appliances.size > 0) {
                        favDevices.addAll(favdbModel!!.appliances)
                    }
                }
            }

    }

    /**
     * Deletes the appliance with this aid from the appliances document and refreshes the grid on
     * success; endpointsList itself is not changed here, so the grid shows the old entries until
     * the lists are rebuilt.
     */
    private fun removeDevice(aid: String) {
        Log.i("HomeFragment", "removeDevice: aid ")
            DatabaseManager.getInstance()
                .deleteController("appliances", aid, "tuya",object : CompletionHandler{
                override fun onSuccess() {
                    adapter_devices.notifyDataSetChanged()

                }

                override fun onError(error: String) {
                    Log.i("HomeFragment", "onError: Failed to remove device")
                }

            })
    }

    private fun registerTuyaListener() {
        try {
            // A current home id of 0 skips registration; a null id passes the check, and the !!
            // then throws, which the catch only prints.
            var homeId: Long? = HomeModel.getCurrentHome(requireContext())
            if (homeId != 0L) {
                ThingHomeSdk.newHomeInstance(homeId!!).getHomeDetail(object :
                    IThingHomeResultCallback {
                    // Registers deviListener on every device of the home; because onResume calls
                    // this method each time, the same listener is registered again on each resume.
                    override fun onSuccess(homeBean: HomeBean) {
                        var deviceList: ArrayList<DeviceBean> =
                            homeBean.deviceList as ArrayList<DeviceBean>

                        if (deviceList.size > 0) {
                            val SigMeshDeviceList: ArrayList<DeviceBean> = ArrayList()
                            deviceList.forEach { devices1 ->
                                Log.i("HomeFragment", "onSuccess: " + devices1.devId)
                                Log.i("HomeFragment", "onSuccess: " + devices1.devId)
                                Log.i("HomeFragment", "onSuccess: " + devices1.name)
                                ThingHomeSdk.newDeviceInstance(devices1.devId)
                                    .registerDevListener(deviListener)
                            }

                        }
                        // Only the first mesh of the home gets meshDevListener, and the mesh
                        // client is started with the first mesh known to the SDK.
                        if (homeBean.getSigMeshList() != null && homeBean.getSigMeshList().size > 0) {
                            ThingHomeSdk.newSigMeshDeviceInstance(homeBean.sigMeshList[0].meshId)
                                .registerMeshDevListener(meshDevListener)
                            ThingHomeSdk.getThingSigMeshClient().startClient(
                                ThingHomeSdk.getSigMeshInstance().sigMeshList[0]
                            )
                        }

                    }

                    // A failed home lookup is ignored, so no device events are received until a
                    // later call succeeds.
                    override fun onError(errorCode: String, errorMsg: String) {
                    }
                })
            }
        }catch(e:Exception){
            e.printStackTrace()
        }

    }

    private fun initView() {
        // Sets sharedPref, which onCreateView and the fetch methods read afterwards.
        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        val location = sharedPref?.getString("location", null)
        username = sharedPref?.getString("username",null)
        Calendar.getInstance()
        binding.location.setText(location)
        binding.tablayout.setTabMode(TabLayout.MODE_SCROLLABLE)
        Log.i("HomeFragment", "onCreateView: ")
            var homeId: Long? = HomeModel.getCurrentHome(requireContext())
            Log.i("HomeFragment", "onCreateView: $homeId")
            // The same non-zero home check as in registerTuyaListener; here the home detail goes
            // to HomeFragmentHomeDetailCallback.
            if (homeId != 0L) {

                ThingHomeSdk.newHomeInstance(homeId!!)
                    .getHomeDetail(HomeFragmentHomeDetailCallback())
            }

            val layoutInflater2 =
                requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The picker is inflated once here and reused by every popup open; populateView writes
            // its values, displayed names and listener.
            binding1 =
                FloorPickerDialogBinding.inflate(layoutInflater2, ConstraintLayout(requireContext()), false)
            // The popup is a fixed 382 pixels wide and as tall as its content; the final true lets
            // it take focus.
            popUpReject1 =
                PopupWindow(binding1.root, 382, ViewGroup.LayoutParams.WRAP_CONTENT, true)

            // Only the column count differs: 3 columns when the isDrawerFixed resource is true and
            // 2 otherwise.
            isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
            if (isTablet) {
                adapter_devices =
                    DevicesAdapter(requireContext(), endpointsList, this@HomeFragment)
                binding.rvdevice.layoutManager = GridLayoutManager(requireContext(), 3)
                binding.rvdevice.adapter = adapter_devices
            } else {
                adapter_devices =
                    DevicesAdapter(requireContext(), endpointsList, this@HomeFragment)
                binding.rvdevice.layoutManager = GridLayoutManager(requireContext(), 2)
                binding.rvdevice.adapter = adapter_devices
            }


    }





    /**
     * Rebuilds the room tabs for floorsList[floor_position] and fills endpointsList with the
     * endpoints of the chosen room; floor_position must already point at an existing floor, or the
     * indexing throws and the catch only prints it.
     */
    private fun setTabLayout() {
        try {
            Log.i(TAG, "setTabLayout: ")
            // Adding the first tab to an empty TabLayout selects it, so the listener from
            // initializeUI also runs and loads room 0.
            binding.tablayout.removeAllTabs()


            Log.i(TAG, "setTabLayout: index == " + floor_position + "   ")
            val roomList = floorsList[floor_position].rooms.map { it.roomName }
            for (i in roomList.indices) {
                // Called from populateView on the UI thread, where runOnUiThread runs the block at
                // once, so the tabs exist before the room selection below.
                requireActivity().runOnUiThread {
                    binding.tablayout.addTab(
                        binding.tablayout.newTab().setText(roomList[i])
                    )
                }
            }

            if (roomList.isNotEmpty()) {


                if (fromFavourites == true) {
                    Log.i(TAG, "setTabLayout: from fav")
                    if (roomKey != null && roomKey!!.isNotEmpty()) {
                        // roomKey is matched against room names; if it is not found, indexOf gives
                        // -1, the indexing throws and the outer catch swallows it, leaving
                        // endpointsList cleared.
                        favRoomIndexPos = roomList.indexOf(roomKey)
                        Log.i(TAG, "setTabLayout: room index = " + favRoomIndexPos)
                        favRoomPosition = favRoomIndexPos
                        endpointsList.clear()
                        endpointsList.addAll(floorsList[floor_position].rooms[favRoomIndexPos].endpoints)
                        // Sorted with String.compareTo, which is case-sensitive: Zebra comes
                        // before apple because upper-case letters order first.
                        endpointsList.sortWith(Comparator { a, b ->
                            a.name.compareTo(
                                b.name
                            )
                        })
                    } else {
                        endpointsList.clear()


                        endpointsList.addAll(floorsList[floor_position].rooms[0].endpoints)
                        endpointsList.sortWith(Comparator { a, b ->
                            a.name.compareTo(
                                b.name
                            )
                        })
                    }

                } else {
                    endpointsList.clear()


                    endpointsList.addAll(floorsList[floor_position].rooms[0].endpoints)
                    endpointsList.sortWith(Comparator { a, b -> a.name.compareTo(b.name) })
                }
                // Shows the add-device button when the room has no endpoints and the grid
                // otherwise, then refreshes the adapter over the refilled list.
                requireActivity().runOnUiThread {
                    if (endpointsList.isEmpty()) {
                        binding.rvdevice.visibility = View.GONE
                        binding.addDevice.visibility = View.VISIBLE
                    } else {
                        binding.addDevice.visibility = View.GONE
                        binding.rvdevice.visibility = View.VISIBLE
                        Log.i(TAG, "setTabLayout: calling reload Adapter")
                        adapter_devices.notifyDataSetChanged()
                    }
                    if (fromFavourites == true) {
                        Log.i(TAG, "setTabLayout: fav  ")

                        // Selecting the favourite room's tab makes the tab listener reload that
                        // room, replacing endpointsList again before favAid is searched.
                        val currentTabPos = binding.tablayout.getTabAt(favRoomPosition)
                        Log.i(TAG, "setTabLayout: tab pos " + currentTabPos?.position)
                        currentTabPos?.select()
                        // first throws when no endpoint of the room has id favAid; the whole block
                        // then stops at the catch.
                        val f = endpointsList.filter {
                            it.id==favAid
                        }
                        val endpointIndex = endpointsList.indexOf(
                            f.first()
                        )
                        Log.i(TAG, "setTabLayout: endpointIndex " + endpointIndex)
                        // Only in landscape does the favourite appliance open at once in the viewl
                        // pane; in portrait nothing is opened.
                        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                binding.nodata?.visibility = View.GONE
                                binding.viewl?.visibility = View.VISIBLE
                                addDialog(endpointIndex)
                            }
                        }

                        // Reset after one use so that later tab rebuilds and picker changes ignore
                        // the favourite arguments.
                        fromFavourites = false
                    } else {
                        val currentTabPos = binding.tablayout.getTabAt(0)
                    }

                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun initializeUI() {
        // Every tab change reloads endpointsList from the selected room of the current floor, so
        // tab positions must line up with floorsList[floor_position].rooms.
        binding.tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                try {
                    Log.i(TAG, "onTabSelected: floor position " + floor_position)
                    Log.i(TAG, "onTabSelected: tab position " + tab.position)

                    Log.i(TAG, "onTabSelected: floor room name is " + floorKey+" "+ roomKey)

                    // Clears the landscape detail pane by hiding viewl and showing nodata; both
                    // views are nullable because they are not in every layout.
                    binding.viewl?.visibility = View.GONE
                    binding.nodata?.visibility = View.VISIBLE

                    var tabPosition = tab.position
                    endpointsList.clear()

                    // A tab position beyond the room list throws, and the catch only logs it,
                    // leaving the list empty.
                    endpointsList.addAll(floorsList[floor_position].rooms[tabPosition].endpoints)
                    endpointsList.sortWith(Comparator { a, b -> a.name.compareTo(b.name) })

                    if (endpointsList.isEmpty()) {

                        binding.rvdevice.visibility = View.GONE
                        binding.addDevice.visibility = View.VISIBLE


                    } else {
                        binding.addDevice.visibility = View.GONE
                        binding.rvdevice.visibility = View.VISIBLE

                    }


                    adapter_devices.notifyDataSetChanged()
                } catch (e: Exception) {
                    Log.e(TAG, "onTabSelected: ", e)
                    e.printStackTrace()
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                Log.d(TAG, "onTabUnselected: ")
            }

            override fun onTabReselected(tab: TabLayout.Tab) {


            }

        })

    }

    /**
     * Builds floorsList from the floor plan and the endpoint map on Dispatchers.Default, then
     * calls populateView, which posts its UI work to the main thread.
     */
    suspend fun configureData(floorplan: FloorPlan, endpoints: HashMap<String, EndpointsVal>) {
        withContext(Dispatchers.Default) {
            try {
                Log.i(TAG, "configureData: called ")
                // floorsList is cleared before rebuilding, so readers on the UI thread can briefly
                // see it partly filled.
                floorsList.clear()
                for (floor in floorplan.floor.entries) {
                    val roomModels = ArrayList<RoomModel>()
                    val rooms = floor.value.rooms
                    // With pinning on, only the floor whose key equals floorId is added, and every
                    // other floor is skipped by the continue below; with no match floorsList stays
                    // empty.
                    if (isPinEnabled) {
                        // With pinning enabled only the pinned floor is shown
                        if (floor.key == floorId) {
                            Log.i(TAG, "configureData: floor id  matched ")
                            for (room in rooms.entries) {
                                // An endpoint belongs to a room when its roomname equals the room
                                // key and its floor equals the floor key; type Gateway is left
                                // out. Example: a Light on floor F1 room R1 and a Gateway there
                                // give the room one endpoint, and an endpoint whose floor or room
                                // is not in the plan appears nowhere.
                                val roomEndpoints = endpoints.filter {
                                    it.value.roomname == room.key && it.value.floor == floor.key && it.value.type != "Gateway"
                                }
                                val endpointList = ArrayList<EndpointsVal>()
                                if (roomEndpoints.isNotEmpty()) {
                                    endpointList.addAll(roomEndpoints.values)
                                }
                                // Each RoomModel carries the room's display name, which the tabs
                                // show, its key and its endpoints.
                                roomModels.add(RoomModel(room.value.name, room.key, endpointList))
                            }
                            floorsList.add(FloorModel(floor.value.name, floor.key, roomModels))
                        }
                        continue
                    }
                    for (room in rooms.entries) {
                        val roomEndpoints = endpoints.filter {
                            it.value.roomname == room.key && it.value.floor == floor.key && it.value.type != "Gateway"
                        }
                        val endpointList = ArrayList<EndpointsVal>()
                        if (roomEndpoints.isNotEmpty()) {
                            endpointList.addAll(roomEndpoints.values)
                        }
                        roomModels.add(RoomModel(room.value.name, room.key, endpointList))
                    }
                    floorsList.add(FloorModel(floor.value.name, floor.key, roomModels))
                }
                // Runs after every floor is built; exceptions above are printed and the picker is
                // then left unchanged.
                populateView()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Loads the floor names into the popup number picker and picks the starting floor, then builds
     * that floor's tabs; it does nothing while the fragment is detached or floorsList is empty.
     */
    private fun populateView() {
        // Check if the fragment is attached to its activity
        if (isAttach) {
            try {
                // Run the following code on the UI thread
                requireActivity().runOnUiThread {
                    // Map the floor list to a list of floor names
                    val roomList = floorsList.map { it.floorName }
                    // Check if the floor name list is not empty
                    if (roomList.isNotEmpty()) {
                        try {
                            // Run the following code on the UI thread
                            requireActivity().runOnUiThread {
                                // Set the maximum value for the number picker
                                binding1.numberPicker.maxValue = roomList.size - 1
                                // Set the minimum value for the number picker
                                binding1.numberPicker.minValue = 0
                                // Set the display values for the number picker
                                binding1.numberPicker.displayedValues = roomList.toTypedArray()
                                // Set the initial value for the number picker
                                binding1.numberPicker.value = binding1.numberPicker.value - 0
                                // Disable wrap selector wheel for the number picker
                                binding1.numberPicker.wrapSelectorWheel = false

                                // Check if favourites is true
                                if (fromFavourites == true) {
                                    Log.i(TAG, "populateView: true .. floor is " + floorKey)
                                    // Check if floorKey is not null and has a length greater than 0
                                    if (floorKey != null && floorKey!!.isNotEmpty()) {
                                        // Check if roomList contains the floorKey value
                                        if (roomList.contains(floorKey)) {
                                            val index = roomList.indexOf(floorKey)

                                            // Set the text of the spinner navigation to the floorKey value
                                            binding.spinnerNav.setText(roomList[index])
                                            Log.i(
                                                TAG,
                                                "populateView: index  ---  " + roomList.indexOf(floorKey)
                                            )
                                            // Set the floor position to the index of the floorKey value
                                            floor_position = index
                                        } else {
                                            // Log a message if roomList does not contain the floorKey value
                                            Log.i(
                                                TAG,
                                                "populateView: does not contain floor"
                                            )

                                        }
                                    } else {
                                        // Log a message if floorKey is null or has a length less than 1
                                        Log.i(TAG, "populateView: floor room null")
                                        // Set the text of the spinner navigation to the first value in the room list
                                        binding.spinnerNav.setText(roomList[0])
                                        // Set the floor position to 0
                                        floor_position = 0
                                    }

                                } else {
                                    // Log a message if favourites is false
                                    Log.i(TAG, "populateView: false")

                                    // Set the text of the spinner navigation to the first value in the room list
                                    binding.spinnerNav.setText(roomList[0])
                                    // Set the floor position to 0
                                    floor_position = 0
                                }
                                // Set the tab layout for the floor
                                setTabLayout()

                            }

                            // Set a value change listener for the number picker
                            requireActivity().runOnUiThread {
                                // Replaced on each call, so only the latest floor list is used by
                                // the listener.
                                binding1.numberPicker.setOnValueChangedListener { picker, oldVal, newVal ->
                                    Log.i(TAG, "onCreateView: value change  ")

                                    // Get the selected floor name
                                    val currentRoomName = roomList[newVal]
                                    // Set the text of the spinner navigation to the selected floor name
                                    binding.spinnerNav.setText(currentRoomName)
                                    // Set the floor position to the index of the selected floor
                                    floor_position = roomList.indexOf(currentRoomName)
                                    // Set the tab layout for the selected floor
                                    setTabLayout()

                                }
                            }

                        } catch (e: ArrayIndexOutOfBoundsException) {
                            Log.e(TAG, "populateView: $e")
                        }
                    } else {
                        // Log a message if the floor name list is empty
                        Log.i(TAG, "populateView: Floor is empty")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    var favRoomPosition: Int
        get() = favFloorIndexPos
        private set(favFloorPosition) {
            favFloorIndexPos = favFloorPosition
        }

    override fun onClick(v: View?) {
        if (v!!.id.equals(binding.spinnerNav)) {


        }
    }


    /**
     * mContext and isAttach are set here and cleared in onDetach.
     */
    override fun onAttach(context: Context) {
        Log.i("HomeFragment", "onAttach: ")
        super.onAttach(context)
        mContext = context

        isAttach = true
    }

    override fun onDetach() {
        Log.i("HomeFragment", "onDetach: ")
        super.onDetach()
        isAttach = false

        mContext = null
    }

    /**
     * Reopens the database each time the fragment resumes, logs the stored documents and registers
     * the device listeners again.
     */
    override fun onResume() {
        Log.i("HomeFragment", "onResume: ")

            try {
                DatabaseManager.getInstance().createOrOpenDB(requireContext(), email, locationID)
                var appliances =
                    DatabaseManager.getInstance().getDoc("appliances")
                if (appliances != null) {
                    Log.i("HomeFragment", "onResume: appliances -- " + appliances)
                }
                var appliances_state =
                    DatabaseManager.getInstance().getDoc("appliance_state")
                if (appliances_state != null) {
                    Log.i("HomeFragment", "onResume: appliances state -- " + appliances_state)
                }
                var scenesdb = DatabaseManager.getInstance().getDoc("scenes")
                if (scenesdb != null) {
                    Log.i("HomeFragment", "onResume: scenesDB-- " + scenesdb)
                }

                var favDB = DatabaseManager.getInstance().getDoc("favourites")
                if (favDB != null) {
                    Log.i("HomeFragment", "onResume: favDB -- " + favDB)
                }

            }catch (e:Exception){
                e.printStackTrace()
            }

        registerTuyaListener()

        super.onResume()
    }

    /**
     * Dismisses the floor popup only if it exists and is showing.
     */
    private fun dismissPasswordLayout() {
        if (popUpReject1 != null && popUpReject1!!.isShowing) {
            popUpReject1!!.dismiss()
        }
    }


    /**
     * Opens the control fragment for endpointsList[deviceID] in the viewl pane, used in landscape;
     * the bundle always carries the endpoint and viewAllData as JSON, and any exception, including
     * a bad index, is only printed.
     */
    private fun addDialog(deviceID: Int) {
        try {
            Log.i("HomeFragment", "addDialog: ")
            val manufacturer = endpointsList[deviceID].manufacturer
            val type = endpointsList[deviceID].type
            val device = Gson().toJson(endpointsList[deviceID])
            val viewAll = Gson().toJson(viewAllData)
            val bundle = Bundle()
            bundle.putString("endpoints", device)
            bundle.putString("viewall", viewAll)


            Log.i("HomeFragment", "addDialog: $manufacturer")
            // Only endpoints with this manufacturer need a non-empty SDK device id and a selected
            // home; the other branch opens panels with no such checks and no favourites.
            if (manufacturer == "System Tuya Controller") {
                Log.i("HomeFragment", "addDialog: ")
                val deviceID1 = endpointsList[deviceID].properties.events.deviceID
                Log.i("HomeFragment", "addDialog: " + deviceID1 + " "+endpointsList[deviceID].master+" "+endpointsList[deviceID].id)

                if(deviceID1.isNotEmpty()) {
                    Log.i(TAG, "recyclerviewOnClick: " + deviceID1)
                    // A home id of 0 means no home is selected, so the user is asked to pick one
                    // and nothing opens.
                    if (HomeModel.CURRENT_HOME_ID == "0") {
                        Toast.makeText(
                            requireContext(),
                            "Please select home",
                            Toast.LENGTH_LONG
                        ).show()
                        return
                    }
                    Log.i("HomeFragment", "addDialog: home id is not null ")

                    Log.i("HomeFragment", "addDialog: type " + type + " ")
                    // Favourites go as a JSON array of ids, or as null when the set is empty.
                    if (favDevices.isNotEmpty()) {


                        bundle.putString("favourite_appliances", Gson().toJson(favDevices))
                    } else {
                        Log.i(TAG, "addDialog: ")
                        bundle.putString("favourite_appliances", null)
                    }
                    // This branch handles Curtain, AC, TV, Fan and Light; Light also gets its
                    // position in endpointsList, and any other type opens nothing.
                    when (type) {
                        "Curtain" -> {
                            Log.i("HomeFragment", "addDialog: curtain ")
                            bundle.putString("endpoints", device)


                            loadFragmentBundle(FragmentCurtain(), bundle)
                        }
                        "AC" -> {
                            Log.i("HomeFragment", "addDialog: ac ")
                            bundle.putString("endpoints", device)
                            loadFragmentBundle(Dialog_Ac(), bundle)
                        }
                        "TV" -> {
                            Log.i("HomeFragment", "addDialog: tv ")
                            bundle.putString("endpoints", device)
                            loadFragmentBundle(DialogRemoteFragment(), bundle)
                        }
                        "Fan" -> {
                            Log.i("HomeFragment", "addDialog: fan " + Gson().toJson(device))
                            bundle.putString("endpoints", device)
                            loadFragmentBundle(FragmentSpeed(), bundle)
                        }

                        "Light" -> {
                            Log.i("HomeFragment", "addDialog: light ")
                            bundle.putInt("position",deviceID)
                            loadFragmentBundle(FragmentBrightness(), bundle)

                        }

                        else -> {
                            Log.i("HomeFragment", "addDialog: type different")
                        }
                    }
                    // The device bean is read after the panel is opened, so a device missing from
                    // the SDK cache still gets its panel and only the log is skipped.
                    val deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(deviceID1) ?: return
                    Log.i("HomeFragment", "onCreateViewHolder: " + deviceBean.isInfraredSubDev() + " infrared-- " + deviceBean.productBean.hasInfrared())
                }else{
                    return
                }
            }
            else{
                Log.i(TAG, "addDialog: others "+type+" ")
                // Adds VDB, CCTV and Switch_scene to the types handled above; Switch_scene uses
                // the brightness fragment.
                when (type) {
                    "Curtain" -> {
                        Log.i("HomeFragment", "addDialog: curtain ")
                        bundle.putString("endpoints", device)


                        loadFragmentBundle(FragmentCurtain(), bundle)
                        return
                    }
                    "AC" -> {
                        Log.i("HomeFragment", "addDialog: ac ")
                        bundle.putString("endpoints", device)
                        loadFragmentBundle(Dialog_Ac(), bundle)
                        return
                    }

                    "TV" -> {
                        Log.i("HomeFragment", "addDialog: tv ")
                        bundle.putString("endpoints", device)
                        loadFragmentBundle(DialogRemoteFragment(), bundle)
                        return
                    }

                    "Fan" -> {
                        Log.i("HomeFragment", "addDialog: fan " + Gson().toJson(device))
                        bundle.putString("endpoints", device)
                        loadFragmentBundle(FragmentSpeed(), bundle)
                        return
                    }

                    "VDB" -> {
                        Log.i("HomeFragment", "addDialog: vdb ")
                        bundle.putString("endpoints", device)
                        loadFragmentBundle(VDBOutgoingCall(), bundle)
                        return
                    }

                    "CCTV" -> {
                        Log.i("HomeFragment", "addDialog: cctv ")
                        loadFragmentBundle(FragmentCCTV(), bundle)
                        return
                    }
                    "Light" -> {
                        Log.i("HomeFragment", "addDialog: light ")

                        requireActivity().runOnUiThread {

                            loadFragmentBundle(FragmentBrightness(), bundle)


                        }
                        return

                    }

                    "Switch_scene" -> {
                        Log.i("HomeFragment", "addDialog: switch_scene ")
                        loadFragmentBundle(FragmentBrightness(), bundle)
                        return

                    }
                    else -> {
                        Log.i("HomeFragment", "addDialog: type different")
                        return
                    }
                }


            }

        } catch (e: Exception) {
            e.printStackTrace()

        }

    }



    /**
     * Shows the opt choices in a list dialog; picking one sends controlJson for the endpoint with
     * selectedFunction, or control_back when none is set, then closes the dialog.
     */
    private fun openDialog(getEndpoints: EndpointsVal) {
        alertDialog = AlertDialog.Builder(requireContext())
        val views = layoutInflater.inflate(R.layout.item_listview,null)
        listView = views.findViewById(R.id.listView)
        adapter = ArrayAdapter(requireContext(),R.layout.item_textview1,opt)
        listView.adapter = adapter

        adapter.notifyDataSetChanged()
        alertDialog.setView(views)
        dialog = alertDialog.create()
        dialog.show()
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { listview, itemview, i, l ->
                val item = listview.getItemAtPosition(i).toString()

                Log.i("HomeFragment", "onCreateView: selected optn "+item)

                val aid = getEndpoints.id
                    if(selectedFunction!=null) {
                        controlJson(aid,selectedFunction.toString(),item)
                    }else {
                        controlJson(aid,"control_back",item)
                    }
                    if (dialog.isShowing) {
                        closeDialog()
                    }


            }

    }

    /**
     * dialog is lateinit, so calling this before openDialog throws.
     */
    fun closeDialog() {
        dialog.dismiss()

    }

    /**
     * Position in endpointsList reported by DevicesAdapter; it is stored for the enum callbacks,
     * then portrait opens a bottom sheet and landscape fills the viewl pane, while an undefined
     * orientation opens nothing.
     */
    override fun clickInterface(deviceID: Int) {
            clickedPosition = deviceID
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                openBS(deviceID)

            } else {
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    binding.nodata?.visibility = View.GONE
                    binding.viewl?.visibility = View.VISIBLE
                    addDialog(deviceID)
                }
            }


    }

    /**
     * Drops view-scoped references; afterwards the cloud fetch and the controller fallbacks do
     * nothing because sharedPref is null, and the appliances listener returns early because
     * locationID is null.
     */
    override fun onDestroyView() {
        Log.i("HomeFragment", "onDestroyView: ")
            super.onDestroyView()
        sharedPref = null
        popUpReject1 = null
        dbModel = null
        bottomSheetDialog = null
        username = null
        email= null
        sharedPref = null
        locationID=null
        clickedPosition=null

        if(rv!=null){
            rv!!.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener{
                override fun onViewAttachedToWindow(v: View) {

                }

                override fun onViewDetachedFromWindow(v: View) {

                    rv?.adapter = null
                }

            })


        }
        rv = null


        if (rvfan!=null){
            rvfan!!.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener{
                override fun onViewAttachedToWindow(v: View) {

                }

                override fun onViewDetachedFromWindow(v: View) {
                    rvfan?.adapter = null
                }
            })

        }

        rvfan =null
        Log.i("HomeFragment", "onDestroyView: ")


    }

    override fun onDestroy() {
        Log.i("HomeFragment", "onDestroy: ")
        super.onDestroy()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        Log.i("HomeFragment", "onViewStateRestored: ")
        super.onViewStateRestored(savedInstanceState)

    }

    /**
     * Logs every call before returning the host context, which is null while detached.
     */
    override fun getContext(): Context? {
        Log.i("HomeFragment", "getContext: ")
        return super.getContext()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Log.i("HomeFragment", "onConfigurationChanged: ")
        super.onConfigurationChanged(newConfig)
    }

    override fun onPause() {
        Log.i("HomeFragment", "onPause: ")
        super.onPause()
    }

    override fun onStop() {
        Log.i("HomeFragment", "onStop: ")

        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Log.i(TAG, "onSaveInstanceState: ")
        super.onSaveInstanceState(outState)

    }


    /**
     * Hides the up arrow when the host is an AppCompatActivity with an action bar; otherwise the
     * safe calls make it do nothing.
     */
    private fun setupBackButton() {
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    /**
     * Replaces the content of viewl with the given fragment and adds the change to the back stack,
     * so back returns to the previous panel.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle) {
        try {
            fragment.arguments = bundle
            // viewl is nullable in the binding because it is not in every layout, so in layouts
            // without it nothing is committed; a commit that fails is caught and printed.
            if(activity!=null && isAttach && binding.viewl!=null) {
                val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
                val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()

                fragmentTransaction.replace(R.id.viewl, fragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Like loadFragmentBundle but without arguments or a back-stack entry.
     */
    private fun loadFragment(fragment: Fragment) {

        if (activity != null && isAttach) {
            val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()

            fragmentTransaction.replace(R.id.viewl, fragment)


            fragmentTransaction.commit()

        }
    }

    /**
     * Places the fragment in settings_detail_container with a fade and tags it with its class
     * name; used by the add-device button after the bottom navigation switches to settings.
     */
    private fun openFragment(fragment: Fragment, bundle: Bundle) {
        fragment.arguments = bundle
        if (activity != null && isAttach) {
            val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()

            // Set custom animations for fragment transitions (optional)
            fragmentTransaction.setCustomAnimations(
                com.hbb20.R.anim.abc_fade_in,
                com.hbb20.R.anim.abc_fade_out
            )

            // Replace the current fragment with the new one
            fragmentTransaction.replace(
                R.id.settings_detail_container,
                fragment,
                fragment::class.java.name
            )

            fragmentTransaction.commit()
        }
    }

    /**
     * Builds a command of the form uuid plus control, with the appliance id mapping to function
     * and value, and sends it on an IO coroutine. Example: light-1, enum, high gives
     * control.light-1.function enum and control.light-1.value high.
     */
    fun controlJson(appId: String, function: String, state: String) {
        val json = JSONObject()
        val control = JSONObject()
        val aid = JSONObject()
        // A new random UUID per command, so two identical commands still carry different uuid
        // values.
        val uuid = UUID.randomUUID().toString()
        try {
            json.put("uuid", uuid)
            json.put("control", control)
            control.put(appId, aid)
            aid.put("function", function)
            aid.put("value",state)
            Log.i("HomeFragment", "controlJson: "+json)
            lifecycleScope.launch(Dispatchers.IO){
                HomeFragmentControlJson(json).execute()
            }
        }catch (e:JSONException){
            e.printStackTrace()
        }
    }

    /**
     * deviceID here is a position in curtainModelList, while the appliance comes from
     * clickedPosition; both must be valid, and no exception is caught.
     */
    override fun enumInterface(deviceID: Int) {
        Log.i("HomeFragment", "clickInterface: "+deviceID)
        var value = curtainModelList[deviceID]
        Log.i(TAG, "enumInterface: value $value")
        val aid = endpointsList[clickedPosition!!].id
        Log.i(TAG, "enumInterface: $aid")
        Log.i("HomeFragment", "clickInterface: v " + value.name+"  "+aid)
        controlJson(aid,"enum",value.name)
    }
    /**
     * deviceID is a position in the enum range of the clicked endpoint; the endpoint is serialized
     * to JSON only to check that properties.events contains dpID, and the value is then read from
     * the typed model.
     */
    override fun enumClickInterface(deviceID: Int) {
        try {

            Log.i("HomeFragment", "clickInterface: " + deviceID)
            val aid = endpointsList[clickedPosition!!].id
            val epGson = Gson()
            val endpointsString = epGson.toJson(endpointsList[clickedPosition!!])
            val endPointobj = JSONObject(endpointsString)
            Log.i(TAG, "checkCapabilities: $endPointobj")
            if (endPointobj.has("properties")) {
                Log.i(TAG, "checkCapabilities: contains prop")
                val eventsobj = endPointobj.getJSONObject("properties").getJSONObject("events")
                if (eventsobj.has("dpID")) {
                    // A dpID map without an enum entry throws at the !!, which the catch prints,
                    // so no command is sent.
                    val dpId = endpointsList[clickedPosition!!].properties.events.dpID["enum"]!!
                    val range = dpId.property!!.range
                    // Example: with range low, mid, high and deviceID 1, the command value is mid.
                    val value = range[deviceID]
                    Log.i("HomeFragment", "clickInterface: range value  " + range[deviceID])

                    controlJson(aid,"enum",value)

                }
            } else {
                Log.i(TAG, "clickInterface: does not contain properties")
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Portrait counterpart of addDialog: the same bundle and manufacturer checks, but each type
     * opens a bottom sheet on the activity's fragment manager with tag HomeFragment instead of a
     * fragment in viewl.
     */
    fun openBS(deviceID: Int) {
        try {

            Log.i("HomeFragment", "addDialog: poa " + deviceID)
            val manufacturer = endpointsList[deviceID].manufacturer
            val type = endpointsList[deviceID].type
            val device = Gson().toJson(endpointsList[deviceID])
            val viewAll = Gson().toJson(viewAllData)
            val bundle = Bundle()
            bundle.putString("endpoints", device)
            bundle.putString("viewall", viewAll)


            Log.i("HomeFragment", "addDialog: $manufacturer")
            if (manufacturer == "System Tuya Controller") {
                Log.i("HomeFragment", "addDialog: ")
                val deviceID1 = endpointsList[deviceID].properties.events.deviceID
                Log.i("HomeFragment", "addDialog: " + deviceID1+" "+ endpointsList[deviceID].master+" "+endpointsList[deviceID].id)

                if(deviceID1.isNotEmpty()) {
                    Log.i(TAG, "recyclerviewOnClick: " + deviceID1)
                    if (HomeModel.CURRENT_HOME_ID == "0") {
                        Toast.makeText(
                            requireContext(),
                            "Please select home",
                            Toast.LENGTH_LONG
                        ).show()
                        return
                    }

                    Log.i("HomeFragment", "addDialog: home id is not null ")

                    Log.i("HomeFragment", "addDialog: type " + type + " ")
                    if (favDevices.isNotEmpty()) {


                        bundle.putString("favourite_appliances", Gson().toJson(favDevices))
                    } else {
                        Log.i(TAG, "addDialog: ")
                        bundle.putString("favourite_appliances", null)
                    }

                    // Unlike addDialog there is no TV case here, so a TV falls through to the
                    // log-only branch; Light and Switch_scene both open LightBottomSheet with the
                    // endpoint position.
                    when (type) {
                        "Curtain" -> {
                            Log.i("HomeFragment", "addDialog: curtain ")
                            bundle.putString("endpoints", device)

                            val sheet = CurtainBottomSheet()
                            sheet.arguments = bundle

                            sheet.show(
                                requireActivity().supportFragmentManager,
                                "HomeFragment"
                            )
                        }

                        "AC" -> {
                            Log.i("HomeFragment", "addDialog: ac ")
                            bundle.putString("endpoints", device)
                            val sheet = AcBottomSheet()
                            sheet.arguments = bundle

                            sheet.show(
                                requireActivity().supportFragmentManager,
                                "HomeFragment"
                            )
                        }

                        "Fan" -> {
                            Log.i("HomeFragment", "addDialog: fan " + Gson().toJson(device))
                            bundle.putString("endpoints", device)
                            val sheet = FanBottomSheet()
                            sheet.arguments = bundle
                            sheet.show(
                                requireActivity().supportFragmentManager,
                                "HomeFragment"
                            )
                        }


                        "VDB" -> {

                            Log.i("HomeFragment", "addDialog: vdb ")
                            bundle.putString("endpoints", device)
                            val sheet = VdbBottomSheet()
                            sheet.arguments = bundle
                            sheet.show(
                                requireActivity().supportFragmentManager,
                                "HomeFragment"
                            )
                        }

                        "CCTV" -> {

                            Log.i("HomeFragment", "addDialog: cctv ")
                            val sheet = CctvBottomSheet()
                            sheet.arguments = bundle
                            sheet.show(
                                requireActivity().supportFragmentManager,
                                "HomeFragment"
                            )
                        }

                        "Light" -> {
                            Log.i("HomeFragment", "addDialog: light ")
                            bundle.putInt("position",deviceID)
                            val sheet = LightBottomSheet()
                            sheet.arguments = bundle
                            sheet.show(
                                requireActivity().supportFragmentManager,
                                "HomeFragment"
                            )
                        }
                        "Switch_scene" -> {

                            Log.i("HomeFragment", "addDialog: switch_scene ")
                            bundle.putInt("position",deviceID)
                            val sheet = LightBottomSheet()
                            sheet.arguments = bundle
                            sheet.show(
                                requireActivity().supportFragmentManager,
                                "HomeFragment"
                            )

                        }

                        else -> {
                            Log.i("HomeFragment", "addDialog: type different")
                        }
                    }

                    val deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(deviceID1) ?: return
                    Log.i("HomeFragment", "onCreateViewHolder: " + deviceBean.isInfraredSubDev() + " infrared-- " + deviceBean.productBean.hasInfrared())

                }else{
                    return
                }
            }
            else{
                Log.i(TAG, "addDialog: others "+type+" ")
                // Endpoints from other manufacturers open the same sheets with no home check and
                // no favourite_appliances entry.
                when (type) {

                    "Curtain" -> {
                        Log.i("HomeFragment", "addDialog: curtain ")
                        bundle.putString("endpoints", device)

                        val sheet = CurtainBottomSheet()
                        sheet.arguments = bundle

                        sheet.show(
                            requireActivity().supportFragmentManager,
                            "HomeFragment"
                        )
                        return
                    }

                    "AC" -> {
                        Log.i("HomeFragment", "addDialog: ac ")
                        bundle.putString("endpoints", device)
                        val sheet = AcBottomSheet()
                        sheet.arguments = bundle

                        sheet.show(
                            requireActivity().supportFragmentManager,
                            "HomeFragment"
                        )
                        return
                    }


                    "Fan" -> {
                        Log.i("HomeFragment", "addDialog: fan " + Gson().toJson(device))
                        bundle.putString("endpoints", device)
                        val sheet = FanBottomSheet()
                        sheet.arguments = bundle
                        sheet.show(
                            requireActivity().supportFragmentManager,
                            "HomeFragment"
                        )
                        return
                    }


                    "VDB" -> {

                        Log.i("HomeFragment", "addDialog: vdb ")
                        bundle.putString("endpoints", device)
                        val sheet = VdbBottomSheet()
                        sheet.arguments = bundle
                        sheet.show(
                            requireActivity().supportFragmentManager,
                            "HomeFragment"
                        )
                        return
                    }


                    "CCTV" -> {

                        Log.i("HomeFragment", "addDialog: cctv ")
                        val sheet = CctvBottomSheet()
                        sheet.arguments = bundle
                        sheet.show(
                            requireActivity().supportFragmentManager,
                            "HomeFragment"
                        )
                        return
                    }

                    "Light" -> {
                        Log.i("HomeFragment", "addDialog: light ")
                        bundle.putInt("position",deviceID)
                        val sheet = LightBottomSheet()
                        sheet.arguments = bundle
                        sheet.show(
                            requireActivity().supportFragmentManager,
                            "HomeFragment"
                        )

                        return
                    }
                    "Switch_scene" -> {

                        Log.i("HomeFragment", "addDialog: switch_scene ")
                        bundle.putInt("position",deviceID)
                        val sheet = LightBottomSheet()
                        sheet.arguments = bundle
                        sheet.show(
                            requireActivity().supportFragmentManager,
                            "HomeFragment"
                        )
                        return

                    }

                    else -> {
                        Log.i("HomeFragment", "addDialog: type different")
                        return
                    }
                }


            }

        } catch (e: Exception) {
            e.printStackTrace()

        }


    }


    companion object {

        private const val TAG = "HomeFragment"

        /**
         * Stores both values in the arguments bundle under param1 and param2, where onCreate reads
         * them back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            HomeFragment().apply {
                Log.i("HomeFragment", "newInstance: ")
                arguments = Bundle().apply {

                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

}
