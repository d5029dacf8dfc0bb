/*
 * Shows the KNX appliances stored in the local "appliances" document as a grid, and routes the
 * user to controller selection, device adding, editing and deletion. On view creation it reads the
 * saved controller settings from SharedPreferences and loads the floor plan with checkFloorData.
 * ReadData then turns the document's KNX endpoints into EndpointsVal rows for
 * ManageDevicesAdapter, replacing floor and room keys with their names. Deletion runs in a fixed
 * order: deleteListener stores the chosen row in endpoints, the confirmation dialog calls
 * positiveListener, and that branches by model into a controller HTTP request plus local deletes
 * for "knx", or a TuyaDeletion call for "tuya". syncApplianceDoc fetches the appliances document
 * from a controller, maps each endpoint's floor and room onto duplicate_floorPlan through
 * checkPlanForATP, and stores the result with DatabaseManager.addControllers, after which ReadData
 * refreshes the grid.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.android.volley.VolleyError
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.ATPv1ControllerModel
import com.privelor.auradatabase.models.ATPv1EndpointsModel
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.FloorDetails
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.auradatabase.models.RoomDetails
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.KnxSummaryLayoutAdapter
import com.privelor.aurasecure.adapter.ManageDevicesAdapter
import com.privelor.aurasecure.databinding.AreYouSureDialogBinding
import com.privelor.aurasecure.databinding.FragmentKnxSummaryBinding
import com.privelor.aurasecure.interfaces.CustomDialogListener
import com.privelor.aurasecure.interfaces.FloorRoomInterface
import com.privelor.aurasecure.interfaces.KnxClickInterface
import com.privelor.aurasecure.interfaces.StatusInterface
import com.privelor.aurasecure.interfaces.VolleyResponseListener
import com.privelor.aurasecure.interfaces.VolleyResponseWithTag
import com.privelor.aurasecure.interfaces.VolleyUtils
import com.privelor.aurasecure.models.KNXEditModel
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.ui.customclass.MyCustomDialog
import com.privelor.tuya.HomeModel
import com.privelor.tuya.TuyaDeletion
import com.couchbase.lite.DataSource
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calverex.smart.sdk.api.IResultCallback
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "KnxSummary"

// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Registers itself as the click, floor-room, status and dialog listener, so ManageDevicesAdapter
 * and MyCustomDialog call back into this same instance rather than into separate objects.
 */
class KnxSummary : Fragment(R.layout.fragment_knx_summary), KnxClickInterface, FloorRoomInterface,
    StatusInterface, CustomDialogListener {

    private var param1: String? = null
    private var param2: String? = null
    val FILTER_ACTION_KEY = "any_key"
    private var email: String? = null
    /**
     * Holds 1 while the sync button's rotate animation runs (set by startRotaion) and 0 again
     * after stopRotation's delayed reset. The sync button's listener only shows its toast when
     * this is non-zero.
     */
    private var sync_btn_pressed: Int = 0
    /**
     * Controller address that is shown in knxIp and sent to other screens. It is read from the
     * "IP" preference in onCreateView and passIntent, and ReadData overwrites it from the ATPv1
     * controller's properties. removeKNXAppliances dereferences it with !!.
     */
    private var controller_ip: String? = null
    private var locationID: String? = null
    /**
     * Non-null view of bindingField, so any access before onCreateView assigns the field throws.
     */
    private val binding get() = bindingField!!
    private var bindingField: FragmentKnxSummaryBinding? = null
    private var sharedPref: SharedPreferences? = null
    private lateinit var dataAdapter: ManageDevicesAdapter
    /**
     * Backing list shared by reference with dataAdapter. ReadData clears and refills it in place,
     * so the adapter sees the new rows after notifyDataSetChanged without being rebuilt.
     * clickInterface indexes into it by adapter position.
     */
    private val list = ArrayList<EndpointsVal>()
    private var constraintLayout: ConstraintLayout? = null
    private var adapter: KnxSummaryLayoutAdapter? = null
    /**
     * Read from the isDrawerFixed boolean resource. It decides whether replacement fragments go
     * into settings_container (true) or settings_detail_container (false).
     */
    private var isTablet: Boolean = false
    private var type: String? = null
    private var aid: String? = null
    private var onClickInterface: KnxClickInterface? = null
    /**
     * Collects the endpoints that syncApplianceDoc rebuilds, before they are serialised with Gson
     * and handed to addControllers.
     */
    private var ATPv1EndpointModel = ArrayList<ATPv1EndpointsModel>()
    private var ATPv1ControllerModel: ATPv1ControllerModel? = null
    private var dialogBinding: AreYouSureDialogBinding? = null
    private var popUpReject1: PopupWindow? = null
    /**
     * cid of the first "knx" channel on the ATPv1 controller. ReadData sets it and persists it as
     * "knx_controller_id", and the add button passes it to SelectFloorRoom as "knx_id".
     */
    private var knx_controller_id: String? = null
    private var mqtt_ip: String? = null
    private var knx_ip_interface: String? = null
    /**
     * True from onAttach until onDetach. Network callbacks check it before they touch the context
     * or the view.
     */
    private var isAttach: Boolean = false
    /**
     * Row picked for deletion by deleteListener. positiveListener reads it, and deleteEndpoint,
     * deleteController and deleteStateDBEndpoint dereference it with !!, so deleteListener has to
     * run before any of them.
     */
    private var endpoints: EndpointsVal? = null
    private var floordata: String? = null
    private var roomdata: String? = null
    val progressDialog = ProgressDialog()
    /**
     * checkFloorData assigns the same FloorPlan object to both fields. Floors and rooms that
     * checkPlanForATP adds through duplicate_floorPlan therefore also appear through floorPlan.
     */
    private var floorPlan: FloorPlan? = null
    private var duplicate_floorPlan: FloorPlan? = null

    companion object {
        /**
         * Log tag used by every log call in this class.
         */
        private const val T = "KnxSummary"

        @JvmStatic
        fun newInstance(param1: String, param2: String) = KnxSummary().apply {
            arguments = Bundle().apply {

                putString("param1", param1)
                putString("param2", param2)
            }
        }
    }

    fun getKnx_controller_id(): String? {
        return knx_controller_id
    }

    fun setKnx_controller_id(knx_controller_id: String?) {
        this.knx_controller_id = knx_controller_id
    }

    fun getKnx_ip_interface(): String? {
        return knx_ip_interface
    }

    fun setKnx_ip_interface(knx_ip_interface: String?) {
        this.knx_ip_interface = knx_ip_interface
    }

    /**
     * onCreateView reassigns floordata, roomdata, aid, type and mqtt_ip from arguments and
     * preferences, even when those are null. Values set through these setters before the view is
     * created are therefore replaced.
     */
    fun getFloordata(): String? {
        return floordata
    }

    fun setFloordata(floordata: String?) {
        this.floordata = floordata
    }

    fun getRoomdata(): String? {
        return roomdata
    }

    fun setRoomdata(roomdata: String?) {
        this.roomdata = roomdata
    }

    fun getAid(): String? {
        return aid
    }

    fun setAid(aid: String?) {
        this.aid = aid
    }

    fun getType(): String? {
        return type
    }

    fun setType(type: String?) {
        this.type = type
    }

    fun getOnClickInterface(): KnxClickInterface? {
        return onClickInterface
    }


    fun setOnClickInterface(onClickInterface: KnxClickInterface?) {
        this.onClickInterface = onClickInterface
    }

    fun getMqtt_ip(): String? {
        return mqtt_ip
    }

    fun setMqtt_ip(mqtt_ip: String?) {
        this.mqtt_ip = mqtt_ip
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment created without arguments leaves param1 and param2 null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        bindingField = FragmentKnxSummaryBinding.inflate(inflater, container, false)
        // Must be set before any navigation, because loadFragmentBundle and loadFragmentWithBundle
        // pick their container from it.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)

        // Going through the activity's OnBackPressedDispatcher lets any registered back callbacks
        // run before the default pop.
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // emptyLayout is nullable in the binding, so constraintLayout can be null. ReadData's
        // visibility changes then do nothing.
        constraintLayout = binding.emptyLayout?.constraintLayoutEmpty
        // Each missing argument key yields null, which overwrites whatever the matching setter
        // stored earlier.
        floordata = arguments?.getString("floor", null)
        roomdata = arguments?.getString("room", null)
        aid = arguments?.getString("key", null)
        type = arguments?.getString("type", null)

        // Mode 0 is Context.MODE_PRIVATE. The later !! on sharedPref relies on
        // getSharedPreferences returning a non-null object.
        sharedPref =
            requireContext().getSharedPreferences(getString(R.string.preference_file_key), 0)
        mqtt_ip = sharedPref?.getString("mqtt_ip", null)

        controller_ip = sharedPref!!.getString("IP", null)
        locationID = sharedPref!!.getString("locationId", null)
        email = sharedPref!!.getString("email", null)


        // Runs before anything that can call checkPlanForATP, because that method dereferences
        // duplicate_floorPlan with !!.
        checkFloorData()

        // The same fragment instance is passed for both listener parameters of the adapter.
        dataAdapter = ManageDevicesAdapter(requireContext(), list, this, this)

        // The grid has 2 columns in portrait and 4 in landscape, and the adapter is attached in
        // both branches.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.rv.layoutManager = GridLayoutManager(requireContext(), 2)
            binding.rv.adapter = dataAdapter
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.rv.layoutManager = GridLayoutManager(requireContext(), 4)
            binding.rv.adapter = dataAdapter
        }

        // Must come after dataAdapter is assigned. ReadData calls
        // dataAdapter.notifyDataSetChanged, and reading the lateinit field earlier would throw.
        ReadData()




        // Opens SelectController with the name "knx" and the current IP, replacing this screen on
        // the back stack (see loadFragmentBundle).
        binding.knxIp.setOnClickListener {
            val intent = Bundle()
            intent.putString("name", "knx")
            intent.putString("current_controller_ip", controller_ip)
            loadFragmentBundle(SelectController(), intent)
        }

        // Either stored address triggers passIntent. passIntent itself always reads the "IP" and
        // "knx_controller_id" preferences, whichever of the two was found here.
        if (controller_ip != null) {
            passIntent()
        } else if (mqtt_ip != null) {
            passIntent()
        }

        // Passes the controller IP and the KNX controller id captured so far. Both can be null if
        // ReadData found no ATPv1 controller.
        binding.add.setOnClickListener {
            Log.i(T, "onCreateView: add click listner")
            val intent = Bundle()
            intent.putString("controller_ip", controller_ip)
            intent.putString("knx_id", knx_controller_id)
            intent.putString("intent_from", "knx")
            loadFragmentBundle(SelectFloorRoom(), intent)
        }


        // With sync_btn_pressed at 0 the tap is only logged. While a rotation is marked and the
        // fragment is attached, a long toast asks the user to wait.
        binding.syncBtn.setOnClickListener {
            if (sync_btn_pressed == 0) {
                Log.i(T, "onClick: sync = 0")
            } else {
                if (isAttach) {
                    Log.i(T, "onClick: sync in progress ")
                    Toast.makeText(
                        requireContext(),
                        "Syncing is in progress! \nWait until it completes",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }




        return binding.root
    }

    private fun sync() {
        startRotaion()

        val ip = sharedPref!!.getString("mqtt_ip", null)
        if (ip != null) {
            Log.i(T, "sync: ")
            syncApplianceDoc(ip)
        }
        stopRotation()
    }

    /**
     * Loads R.anim.rotate onto syncBtn and raises sync_btn_pressed so the sync button reports an
     * in-progress sync.
     */
    private fun startRotaion() {
        val my_rotate_anim: Animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.rotate)
        binding.syncBtn.startAnimation(my_rotate_anim)
        sync_btn_pressed = 1
    }

    /**
     * The no-argument Handler posts to the looper of the calling thread. After 3000 ms it clears
     * the animation and resets the flag. Each call schedules its own reset, so several calls
     * produce several resets.
     */
    private fun stopRotation() {
        Handler().postDelayed(
            {
                binding.syncBtn.clearAnimation()
                sync_btn_pressed = 0
            }, 3000
        )
    }

    /**
     * Selects the "floorplan" property of every document in the Couchbase Lite database and
     * converts each one to a FloorPlan with Gson. Results without the property are skipped, and
     * when several documents have one, the last result read wins. If none match, both floor plan
     * fields keep their previous values, which start as null.
     */
    private fun checkFloorData() {
        val q = QueryBuilder
            .select(SelectResult.property("floorplan"))
            .from(DataSource.database(DatabaseManager.getInstance().database))
        val rs = q.execute()
        for (result in rs) {
            Log.i(T, "initView: ${result.toJSON()}")
            if (result.contains("floorplan")) {
                Log.i(T, "initView: contains floor plan ")
                // Index 0 is the only selected column, the "floorplan" dictionary. Its JSON form
                // is passed to Gson.
                val floor = result.getDictionary(0)
                val tmp = floor!!.toJSON()
                val customFloorPlan = object : TypeToken<FloorPlan>() {}.type


                var gFloor: FloorPlan = Gson().fromJson(tmp, customFloorPlan)
                Log.i(T, "initView: ${gFloor}")


                floorPlan = gFloor
                duplicate_floorPlan = gFloor

            }
        }

    }

    private fun syncApplianceDoc(ip: String) {
        try {
            val mainObject = JSONObject()
            val AuraModule = JSONObject()
            val payload = JSONObject()


            // org.json stores the child object by reference, so AuraModule and payload can still
            // be filled after being attached. The body becomes
            // {"general":{"function":"sync_doc","module-name":"db","payload":{"doc_name":"appliances"}}}.
            mainObject.put("general", AuraModule)
            AuraModule.put("function", "sync_doc")
            AuraModule.put("module-name", "db")
            AuraModule.put("payload", payload)


            payload.put("doc_name", "appliances")


            val str = mainObject.toString()

            val url = "http://$ip:9980/api/0000/auc"
            Log.i(T, "sync: $str $url")


            // Method 1 is Volley's Request.Method.POST. The body is the JSON string built above.
            VolleyUtils.getInstance()
                .makeJsonObjectRequest(
                    requireContext(),
                    1,
                    url,
                    str,
                    object : VolleyResponseListener {
                        override fun onResponse(response: String?) {
                            Log.i(T, "onResponse: $response")
                            // Empty replies are ignored, and so are replies that arrive after the
                            // fragment has detached. In both cases no stopRotation is scheduled
                            // here.
                            if (response!!.length > 0) {
                                if (isAttach) {
                                    stopRotation()

                                    try {
                                        var jsonToObject = JSONObject(response)
                                        Log.d(
                                            T,
                                            "onResponse from sync:  ${jsonToObject.getBoolean("success")}"
                                        )
                                        // Endpoints are only processed when the reply carries
                                        // "success": true. Any other value just logs.
                                        if (jsonToObject.has("success") && jsonToObject.getBoolean("success")) {
                                            val bundle = Bundle()
                                            bundle.putString("response", response)
                                            Log.i(T, "onResponse: $response")
                                            val appliances = JSONObject(response)
                                            // Expected reply shape:
                                            // {"success":true,"appliances":{"endpoints":{"<id>":{...}}}}.
                                            // The endpoint map's keys become the endpoint ids.
                                            val jsonToObject = appliances.getJSONObject("appliances")
                                            val endpoints = jsonToObject.getJSONObject("endpoints")
                                            Log.d("Endpoints", endpoints.toString())

                                            // The controller record is built from the IP alone.
                                            // The same IP is then saved as "mqtt_ip" for later
                                            // runs.
                                            ATPv1ControllerModel =
                                                ATPv1ControllerModel(ip)
                                            with(sharedPref!!.edit()) {
                                                putString("mqtt_ip", ip)
                                                apply()
                                            }
                                            // Opens or creates the per-user, per-location database
                                            // from the stored email and locationId before
                                            // addControllers writes to it.
                                            DatabaseManager.getInstance()
                                                .createOrOpenDB(requireContext(), email, locationID)

                                            Log.i(
                                                T,
                                                "getDoc: cont model " + ATPv1ControllerModel
                                            )
                                            var key = endpoints.keys()

                                            // Visits every endpoint key once. Each value is parsed
                                            // twice: once into obj for logging and once into the
                                            // Gson model.
                                            while (key.hasNext()) {
                                                val id = key.next()

                                                Log.i(T, "getDoc: $id ")
                                                val obj = endpoints.getJSONObject(id)
                                                Log.i(T, "getDoc: endpoints  " + obj)

                                                val tmpEndpoint = endpoints.getJSONObject(id)
                                                val type = object :
                                                    TypeToken<ATPv1EndpointsModel?>() {}.type
                                                val model: ATPv1EndpointsModel =
                                                    Gson().fromJson(tmpEndpoint.toString(), type)


                                                Log.i(T, "getDoc: model == ${Gson().toJson(model)}")
                                                // An endpoint whose floor is "-1" is skipped
                                                // entirely and never reaches ATPv1EndpointModel.
                                                if (model.floor == "-1") {
                                                    Log.i(T, "saveData: is -1")
                                                } else {
                                                    Log.i(T, "onResponseWithTag: not -1 ")
                                                    // Converts the controller's floor and room (keys or
                                                    // names) into keys of duplicate_floorPlan. This may
                                                    // add a floor or room to that plan as a side effect.
                                                    val models =
                                                        checkPlanForATP(model.floor, model.roomname)
                                                    Log.i(T, "getDoc: models is --- ${Gson().toJson(models)}")
                                                    if (models != null) {
                                                        // Copies the endpoint with its map key as id and
                                                        // with the resolved room_id and floor_id in place of
                                                        // the controller's values. All other fields pass
                                                        // through unchanged.
                                                        ATPv1EndpointModel.add(
                                                            ATPv1EndpointsModel(
                                                                id,
                                                                model.name,
                                                                models.room_id,
                                                                models.floor_id,
                                                                model.manufacturer, model.master, model.model, model.type,
                                                                model.owner,
                                                                model.permissions,
                                                                model.capabilities,
                                                                model.properties
                                                            )
                                                        )
                                                    } else {
                                                        ATPv1EndpointModel.add(
                                                            ATPv1EndpointsModel(
                                                                id,
                                                                model.name,
                                                                "1",
                                                                "1",
                                                                model.manufacturer, model.master, model.model, model.type,
                                                                model.owner,
                                                                model.permissions,
                                                                model.capabilities,
                                                                model.properties
                                                            )
                                                        )
                                                    }


                                                }

                                            }
                                            // Writes only when at least one endpoint was
                                            // collected. duplicate_floorPlan is saved in the same
                                            // call, so any floors and rooms created during mapping
                                            // are stored alongside the endpoints that refer to
                                            // them.
                                            if (ATPv1EndpointModel.size > 0 && ATPv1ControllerModel != null) {
                                                val endpointsjson =
                                                    Gson().toJson(ATPv1EndpointModel)
                                                val controlsjson =
                                                    Gson().toJson(ATPv1ControllerModel)
                                                Log.i(T, "getDoc: con model -- $controlsjson")
                                                Log.i(T, "getDoc: end model -- $endpointsjson")
                                                Log.i(T,"getDoc:duplicate floor+plan ${Gson().toJson(duplicate_floorPlan)}")
                                                DatabaseManager.getInstance()
                                                    .addControllers(
                                                        "appliances",
                                                        "ATPv1",
                                                        controlsjson,
                                                        endpointsjson,
                                                        duplicate_floorPlan,
                                                        object : CompletionHandler {
                                                            override fun onError(error: String) {
                                                                Log.i(
                                                                    T,
                                                                    "Error Occurred! Controller addition failed! $error"
                                                                )
                                                            }

                                                            // Reloads the grid from the updated "appliances"
                                                            // document.
                                                            override fun onSuccess() {
                                                                ReadData()
                                                            }
                                                        })
                                            }


                                        } else {
                                            Log.i(T, "onResponse: success is false")
                                        }

                                    } catch (e: JSONException) {
                                        // A malformed reply, or a missing "success", "appliances"
                                        // or "endpoints" field, ends up here and schedules the
                                        // animation reset.
                                        e.printStackTrace()
                                        stopRotation()
                                        Log.e(T, "onResponse: ", e)
                                    }
                                }
                            }

                        }

                        // Network failures only log and schedule the animation reset. The user
                        // sees no message.
                        override fun onError(error: VolleyError?) {
                            Log.i(T, "onError: ")
                            stopRotation()
                        }


                    })


        } catch (e: JSONException) {
            e.printStackTrace()
            Log.e(T, "controlJson: $e")
            stopRotation()
        }


    }

    /**
     * Maps a floor and room from the controller onto keys of duplicate_floorPlan. The floor is
     * matched against floor keys, then floor names, and the room against room names. There are three outcomes. A
     * known floor with a known room name returns that floor key and the first matching room key. A
     * known floor with an unknown room adds a new room on that floor. An unknown floor adds a new
     * floor, using the incoming floor value as its name, with a single room "1". It never returns
     * null.
     */
    private fun checkPlanForATP(floor: String, room: String): AtpFloorPlan{
        var atpFloors = HashMap<String,String>()
        var atpRooms= HashMap<String,String>()

        val test = ArrayList<String>()
        val test1 = ArrayList<String>()
        val keys = duplicate_floorPlan!!.floor.keys
        Log.i(T, "checkFloorPlan: key  $keys")
        // Key match comes first: incoming "2" matches floor key "2". Otherwise the first floor
        // whose name equals the value is used, so "Ground" matches a floor named "Ground".
        val floorKey = if (keys.contains(floor)) floor
            else duplicate_floorPlan!!.floor.entries.firstOrNull { it.value.name == floor }?.key
        if (floorKey != null) {
            val rooMap = duplicate_floorPlan!!.floor[floorKey]!!.rooms
            val filteredRooMap: Map<String, RoomDetails> =
                rooMap.filter { it.value.name == room }
            val roomkeys = filteredRooMap.keys
            if (roomkeys.isNotEmpty()) {
                // With several rooms of the same name, the key returned is the first one in the
                // map's iteration order.
                val first = roomkeys.first()
                Log.i(T, "checkFloorPlan: room matches ")
                atpFloors.put(floorKey,floorKey)
                atpRooms.put(first,room)
                return AtpFloorPlan(floorKey,first)
            } else {
                val rooMap = duplicate_floorPlan!!.floor[floorKey]!!.rooms
                Log.i(T, "checkFloorPlan: room diff")


                // Collects the floor's room keys to find the highest one.
                for (element in rooMap) {
                    test1.add(element.key)
                }

                // Keys are compared by numeric value, and non-numeric keys rank lowest. If every
                // key is non-numeric, parseInt throws NumberFormatException, which this method
                // does not catch.
                val millMax = test1.maxByOrNull { it.toIntOrNull() ?: Int.MIN_VALUE }
                var max :Int?=null
                if (millMax != null) {
                    // The new room key is the highest numeric key plus one. For room keys "1", "2"
                    // and "5", millMax is "5" and the new key is "6".
                    max = Integer.parseInt(millMax) + 1
                }

                atpFloors.put(floorKey,floorKey)
                atpRooms.put("$max",room)

                val newRooms = HashMap<String, RoomDetails>()
                newRooms.put("$max",RoomDetails(room))
                Log.i(T, "checkFloorPlan: rooms $millMax  $max  ")
                // Adding the room to the shared plan means a later endpoint in the same sync with
                // the same room name is matched by name at the step above and reuses key "6"
                // instead of creating another room.
                duplicate_floorPlan!!.floor[floorKey]!!.rooms.put("$max",RoomDetails(room))
                return AtpFloorPlan(floorKey,max.toString())
            }


        } else {
            Log.i(T, "checkFloorPlan: key empty")
            Log.i(T, "checkFloorPlan: new floor ")


            // Collects every floor key to find the next free one.
            for (element in duplicate_floorPlan!!.floor.keys) {
                test.add(element)
            }



            val millMax = test.maxByOrNull { it.toIntOrNull() ?: Int.MIN_VALUE }
            var max :Int?=null
            if (millMax != null) {
                // For floor keys "0" and "1", millMax is "1", so the new floor gets key "2".
                max = Integer.parseInt(millMax) + 1
            }


            atpFloors.put("$max",floor)
            atpRooms.put("1",room)


            val newRooms = HashMap<String, RoomDetails>()
            newRooms.put("1",RoomDetails(name = room))
            // The new floor is named after the incoming floor value. A later endpoint with the
            // same value then matches it by name and gets this key.
            duplicate_floorPlan!!.floor.put("$max", FloorDetails(floor, newRooms))
        Log.i(T, "checkFloorPlan: floors values  $millMax  $max  ")


            // Room key "1" is always used because the new floor contains only that one room.
            return AtpFloorPlan(max.toString(),"1")

        }
    }


    /**
     * Refreshes knx_controller_id and controller_ip from preferences and writes the IP into the
     * knxIp label. Values ReadData persisted earlier are picked up here.
     */
    private fun passIntent() {
        Log.i(T, "passIntent: ")
        knx_controller_id = sharedPref!!.getString("knx_controller_id", null)
        controller_ip = sharedPref!!.getString("IP", null)
        binding.knxIp.text = "Controller IP : $controller_ip"
    }


    private fun loadFragment(fragment: Fragment) {

        if (isTablet == true) {
            if (activity != null) {
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.popBackStack()
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.settings_container, fragment)
                transaction.addToBackStack(null)

                transaction.commit()
            }
        } else {
            if (activity != null) {
                val fm = requireActivity().supportFragmentManager
                fm.popBackStack()
                val fragmentTransaction = fm.beginTransaction()
                fragmentTransaction.replace(R.id.settings_detail_container, fragment)
                fragmentTransaction.addToBackStack(null)

                fragmentTransaction.commit()
            }
        }
    }

    /**
     * Attaches the arguments, pops the top back-stack entry and then commits a replace that is
     * added to the back stack. popBackStack is asynchronous but queued ahead of the commit, so the
     * pop runs first. Back then skips this summary. Nothing happens while the fragment has no
     * activity.
     */
    private fun loadFragmentBundle(fragment: Fragment, args: Bundle) {
        fragment.arguments = args
        if (activity != null) {
            if (isTablet == true) {
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.popBackStack()
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.settings_container, fragment)
                transaction.addToBackStack(null)

                transaction.commit()
            } else {
                val fm = requireActivity().supportFragmentManager
                fm.popBackStack()
                val fragmentTransaction = fm.beginTransaction()
                fragmentTransaction.replace(R.id.settings_detail_container, fragment)
                fragmentTransaction.addToBackStack(null)

                fragmentTransaction.commit()
            }
        }
    }

    /**
     * Works like loadFragmentBundle but without popping first, so Back from the new screen returns
     * to this summary.
     */
    private fun loadFragmentWithBundle(fragment: Fragment, args: Bundle) {
        fragment.arguments = args
        if (activity != null) {
            if (isTablet == true) {
                val fragmentManager = requireActivity().supportFragmentManager

                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.settings_container, fragment)
                transaction.addToBackStack(null)

                transaction.commit()
            } else {
                val fm = requireActivity().supportFragmentManager

                val fragmentTransaction = fm.beginTransaction()
                fragmentTransaction.replace(R.id.settings_detail_container, fragment)
                fragmentTransaction.addToBackStack(null)

                fragmentTransaction.commit()
            }
        }
    }

    /**
     * Rebuilds the grid from the "appliances" document. If that string is empty, only the
     * empty-state layout is shown and the list is left untouched. Otherwise the ATPv1 controller
     * and its KNX channel update controller_ip and knx_controller_id (persisted as "IP" and
     * "knx_controller_id"), and every KNX endpoint that can be placed on the floor plan becomes a
     * row.
     */
    fun ReadData() {

        val doc = DatabaseManager.getInstance().getDoc("appliances")
        if (doc.isNotEmpty()) {
            constraintLayout?.visibility = View.GONE

            Log.i(T, "ReadData: $doc")
            val db = Gson().fromJson(doc, DB::class.java)

            // Several ATPv1 controllers or knx channels may match. Only the first of each, in map
            // iteration order, is used.
            val controllerVal = db.controllers
                .filter {
                    it.value.protocol == "ATPv1"
                }

            if (controllerVal.isNotEmpty()) {
                val channel = controllerVal.values.first().properties.channels
                    .filter {
                        it.value.protocol == "knx"

                    }
                Log.i(T, "ReadData: $channel")
                if (channel.isNotEmpty()) {
                    // For example, a controller
                    // {"protocol":"ATPv1","properties":{"ip":"<ip>","channels":{"ch1":{"protocol":"knx","cid":"k1"}}}}
                    // sets controller_ip to its ip and knx_controller_id to "k1".
                    controller_ip = controllerVal.values.first().properties.ip
                    knx_controller_id = channel.values.first().cid
                    Log.i(T, "ReadData: $knx_controller_id")
                    sharedPref?.let {
                        with(it.edit()) {
                            putString("knx_controller_id", knx_controller_id)
                            putString("IP", controller_ip)
                            apply()
                        }
                    }
                } else {
                    Log.e(T, "ReadData: knx controller are empty")
                    val intent = Bundle()
                    intent.putString("name", "knx")
                    // With no KNX channel, the user is sent to SelectController. The endpoint rows
                    // below are still built and shown.
                    loadFragmentBundle(SelectController(), intent)
                }
            } else {
                Log.e(T, "ReadData: knx controller are empty")
                val intent = Bundle()
                intent.putString("name", "knx")
                loadFragmentBundle(SelectController(), intent)
            }


            // Endpoints are selected by model "knx". Their floor and roomname fields hold
            // floor-plan keys, and these are replaced by names in the rows.
            val endPoint = db.endpoints.filter {
                it.value.model == "knx"
            }
            // The list is cleared even when no KNX endpoint exists. The grid then empties while
            // the empty-state layout stays hidden.
            list.clear()
            if (endPoint.isNotEmpty()) {
                Log.i(T, "loadData: ")
                var floorPlanInfo = db.floorplan
                Log.i(T, "onCreateView: ${Gson().toJson(floorPlanInfo.floor)}")

                endPoint.values.forEach {
                    var floorID = it.floor
                    var roomID = it.roomname
                    Log.i(T, "onCreateView: $floorID $roomID")
                    Log.i(T, "onCreateView: ${Gson().toJson(floorPlanInfo.floor[floorID])}")

                    // An endpoint is dropped silently when its floor key or room key is missing
                    // from the plan. For example, floor "1" named "Ground" with room "3" named
                    // "Kitchen" gives a row with "Ground" and "Kitchen", while room "9" on that
                    // floor gives no row.
                    if (floorPlanInfo.floor.containsKey(floorID)) {
                        val floorDetails = floorPlanInfo.floor[floorID]!!
                        val floorName = floorDetails!!.name
                        if (floorDetails!!.rooms.containsKey(roomID)) {
                            val roomDetail = floorDetails!!.rooms[roomID]!!
                            val roomName = roomDetail.name
                            Log.i(T, "onCreateView: $floorName $roomName")
                            list.add(
                                EndpointsVal(
                                    it.capabilities,
                                    it.class_2,
                                    floorName,
                                    it.id,
                                    it.manufacturer,
                                    it.master,
                                    it.model,
                                    it.name,
                                    it.owner,
                                    it.permissions,
                                    it.properties,
                                    roomName,
                                    it.type
                                )
                            )
                        }
                    }

                }


            }
            // Runs once after the whole list is rebuilt, so the adapter redraws all rows in one
            // pass.
            dataAdapter.notifyDataSetChanged()

        } else {
            // An empty document shows the empty-state layout and leaves the previous rows in the
            // list.
            constraintLayout?.visibility = View.VISIBLE
        }

    }


    override fun onStart() {
        Log.i(T, "onStart: ")
        super.onStart()
    }

    override fun onStop() {
        Log.i(T, "onStop: ")
        super.onStop()
    }

    override fun onDestroyView() {
        Log.i(T, "onDestroyView: ")
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the flag that network callbacks check before using the context.
        isAttach = false

    }

    override fun onDestroy() {
        Log.i(T, "onDestroy: ")
        super.onDestroy()
    }


    override fun onAttach(context: Context) {
        // Set before super.onAttach, so the flag is already true by the time the rest of
        // attachment runs.
        isAttach = true
        super.onAttach(context)
    }

    /**
     * Serialises the tapped row to JSON and opens EditDevice with it and the display names.
     * position must be a valid index into list. This screen stays on the back stack.
     */
    override fun clickInterface(floorName: String, roomName: String, position: Int) {
        Log.i(T, "clickInterface: $position")
        val bundle = Bundle()
        val data = Gson().toJson(list[position])
        Log.i(T, "clickInterface: $data")
        bundle.putString("endpoint", data)
        bundle.putString("floor", floorName)
        bundle.putString("room", roomName)
        loadFragmentWithBundle(EditDevice(), bundle)

    }

    /**
     * Opens KnxDeviceSummary with the edit models as JSON, the floor as an int and the controller
     * IP. It uses loadFragmentBundle, so this summary is popped first.
     */
    override fun clickInterface(
        model: ArrayList<KNXEditModel>,
        floor: Int,
        room: String,
        pos: Int
    ) {
        val data = Gson().toJson(model)
        val bundle = Bundle()
        bundle.putString("controller_ip", controller_ip)
        bundle.putString("model", data)
        bundle.putInt("floor", floor)
        bundle.putString("room", room)
        loadFragmentBundle(KnxDeviceSummary(), bundle)
    }

    /**
     * Only records the row and opens MyCustomDialog with pos. The dialog hands pos back to
     * positiveListener, which performs the deletion using this stored row.
     */
    override fun deleteListener(type: String, endpointsVal: EndpointsVal, pos: Int) {
        Log.i(T, "deleteListener: ")
        this.endpoints = endpointsVal
        var dialog = MyCustomDialog(pos, this, "delete")
        dialog.show(requireActivity().supportFragmentManager, "MyCustomFragment")
    }

    /**
     * Builds a focusable, wrap-content PopupWindow for confirming a delete. The throwaway
     * ConstraintLayout parent lets the inflated root get layout params without being attached. Its
     * Delete button branches by model the same way positiveListener does.
     */
    fun AreYouSureDialog(context: Context, endpointsVal: EndpointsVal, position: Int) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        dialogBinding = AreYouSureDialogBinding.inflate(
            inflater,
            ConstraintLayout(context),
            false
        )

        popUpReject1 = PopupWindow(
            dialogBinding!!.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        dialogBinding!!.mainHeading.text = "Are you sure you want to Delete ?"
        dialogBinding!!.cancel.text = "Cancel"
        dialogBinding!!.ok.text = "Delete"
        dialogBinding!!.subHeading.visibility = View.GONE

        dialogBinding!!.cancel.setOnClickListener {
            dismissPasswordLayout()
        }

        dialogBinding!!.ok.setOnClickListener {

            Log.i(T, "AreYouSureDialog: model type is $endpointsVal.model")
            when (endpointsVal.model) {
                "tuya" -> {
                    Log.i(T, "AreYouSureDialog: tuya type ")
                    removeTuyaController(endpointsVal, position)
                }
                "knx" -> {
                    Log.i(T, "AreYouSureDialog: knx type ")
                    removeKNXAppliances(endpointsVal, position)
                    dismissPasswordLayout()
                }
                else -> {
                    Log.i(T, "AreYouSureDialog: others --- knx, zwave etc ")
                }

            }


        }
        // Set content view for the popup window
        popUpReject1!!.contentView = dialogBinding!!.root
        popUpReject1!!.isOutsideTouchable = true
        // The interceptor consumes ACTION_OUTSIDE touches to dismiss the popup. It returns false
        // for everything else, so those touches reach the popup content.
        popUpReject1!!.setTouchInterceptor(OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismissPasswordLayout()
                return@OnTouchListener true
            }
            false
        })

        // Show the popup window
        popUpReject1!!.showAtLocation(
            binding.rv,
            Gravity.CENTER,
            0,
            0
        )
        popUpReject1!!.showAsDropDown(binding.rv)


    }

    /**
     * The device id comes from properties.events.deviceID. An empty id only shows an error popup.
     * Otherwise TuyaDeletion removes the device, and its callback, callbackSendVerification,
     * continues with deleteController.
     */
    private fun removeTuyaController(endpointsVal: EndpointsVal, pos: Int) {
        val deviceId = endpointsVal.properties.events.deviceID
        if (deviceId.isNotEmpty()) {
            Log.i(T, "removeTuyaController: $deviceId")

            val home = HomeModel.getCurrentHome(requireContext())
            if (home == 0L) {
                Log.i(T, "removeTuyaController: home is null")
                val pop = ShowPopUp()
                pop.errorDialog("Tuya Home is null! ", requireActivity())
                dismissPasswordLayout()

            }
            var tuyaDeletion = TuyaDeletion(callbackSendVerification)
            tuyaDeletion.removeTuyaDevice(deviceId)
        } else {
            Log.i(T, "removeTuyaController: device not exists")
            val pop = ShowPopUp()
            pop.errorDialog("Tuya device does not exist ", requireActivity())
            dismissPasswordLayout()

        }
    }


    /**
     * Follows a chain of lookups: the controller keyed by the row's master, its slave_addresses
     * entry for the row id, that value as a channel key, and the channel's aid. For example,
     * master "c1", id "e7" and slave_addresses {"e7":"3"} lead to channel "3" and its aid. first()
     * throws NoSuchElementException at any missing link, and both catches then delete the row
     * locally only.
     */
    private fun removeKNXAppliances(endpointsVal: EndpointsVal, position: Int) {
        var cid = endpointsVal.master
        var aid = endpointsVal.id
        try {
            Log.i(T, "removeKNXAppliances: ")

            Log.i(T, "removeKNXAppliances: aid $aid")
            val doc = DatabaseManager.getInstance().getDoc("appliances")
            // A null or empty document skips all lookups, so nothing is deleted and no message is
            // shown.
            if (doc != null && doc.isNotEmpty()) {
                val db = Gson().fromJson(doc, DB::class.java)

                Log.i(T, "onCreate: controllers ${db.controllers}")
                Log.i(T, "removeKNXAppliances: cid = $cid")


                val controllerVal = db.controllers.filter {
                    it.key == cid
                }.values.first()

                val first =
                    controllerVal.slave_addresses.filter { it.key == aid }
                        .values.first().toString()

                val channelVal = controllerVal.properties.channels.filter { it.key == first }.values.first()

                // The aid is what the controller knows the appliance by. With an empty aid the row
                // stays in place.
                if (!channelVal.aid.isEmpty()) {

                    // A null controller_ip throws here. That lands in the generic catch, which
                    // deletes the row locally.
                    removeAppliance(channelVal.aid, controller_ip!!)

                } else {
                    Log.i(T, "removeKNXAppliances: empty")
                }


            }
        } catch (e: NoSuchElementException) {
            Log.e(T, "removeKNXAppliances: NoSuchElementException")

            deleteEndpoint()

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(T, "removeKNXAppliances: error $e")
            deleteEndpoint()

        }
    }

    /**
     * Shows the progress dialog on the calling thread and enqueues the request from a new thread.
     * A reply with "success": true leads to deleteEndpoint. Any other reply shows its "status_msg"
     * in an error popup, and a network failure shows the Volley error.
     */
    private fun removeAppliance(id: String, ip: String) {

        try {

            progressDialog.showProgress(requireContext(), "Removing device..")

            val mainObject = getRemoveKnx(id)
            val Thread = Thread {
                val url = "http://$ip:9980/api/0000/auc"
                Log.i(T, "onClick: url$url")
                Log.i(T, "removeAppliance: body = $mainObject")
                // The request carries the tag "remove_knx", which is passed back to both
                // callbacks.
                VolleyUtils.getInstance()
                    .makeJsonObjectRequestWithTag(
                        requireContext(),
                        20000,
                        1,
                        url,
                        mainObject.toString(),
                        "remove_knx",
                        object : VolleyResponseWithTag {
                            override fun onResponseWithTag(tag: String?, response: String?) {
                                try {
                                    progressDialog.hideProgress()
                                    Log.i(T, "onResponseWithTag: $response")
                                    var jsonToObject = JSONObject(response)
                                    if (jsonToObject.has("success") && jsonToObject.getBoolean("success")
                                    ) {
                                        deleteEndpoint()
                                    } else {
                                        Log.i(T, "onResponse: ${jsonToObject.getString("status_msg")}")
                                        val pop = ShowPopUp()

                                        pop.errorDialog(
                                            "Error Occurred - ${jsonToObject.getString("status_msg")}",
                                            requireActivity()
                                        )
                                    }
                                } catch (e: JSONException) {
                                    progressDialog.hideProgress()
                                    e.printStackTrace()
                                }
                            }

                            override fun onErrorWithTag(tag: String?, message: VolleyError?) {
                                Log.i(T, "onError: ")
                                progressDialog.hideProgress()
                                val pop = ShowPopUp()
                                activity?.let { pop.errorDialog("Error Occurred - $message", it) }
                            }
                        })
            }
            Thread.start()


        } catch (e: JSONException) {
            e.printStackTrace()
            progressDialog.hideProgress()
        }

    }

    /**
     * Builds
     * {"config":{"module-name":"knx","payload":{"delete-appliance":{"appliance-id":"<id>"}}}}. The
     * parts can be filled after being attached because org.json holds them by reference.
     */
    private fun getRemoveKnx(id: String): JSONObject {
        val mainObject = JSONObject()
        val config = JSONObject()
        val payload = JSONObject()
        val deleteappliance = JSONObject()
        mainObject.put("config", config)
        config.put("module-name", "knx")
        config.put("payload", payload)
        payload.put("delete-appliance", deleteappliance)
        deleteappliance.put("appliance-id", id)




        return mainObject
    }

    /**
     * Removes the controller entry for the stored row from "appliances". On success the grid is
     * reloaded and a confirmation is shown on the UI thread. The popup is dismissed right after
     * the request is issued, without waiting for the result.
     */
    private fun deleteController() {
        DatabaseManager.getInstance()
            .deleteController("appliances", endpoints!!.id, endpoints!!.type, object :
                CompletionHandler {
                override fun onError(error: String) {

                    val pop = ShowPopUp()
                    pop.errorDialog("Failed to delete!", requireActivity())
                }

                override fun onSuccess() {
                    ReadData()
                    ThreadUtils.runOnUiThread {
                        val pop = ShowPopUp()
                        pop.confirmMessege(requireActivity(), " Device Removed successfully! ")
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed(Runnable {
                        }, 4000)
                    }
                }
            })

        // Runs as soon as deleteController is issued, whatever the outcome.
        dismissPasswordLayout()
    }

    /**
     * Deletes the stored row's endpoint from "appliances" using its id and type. On success it
     * also removes the row's state entry, reloads the grid and shows a confirmation on the UI
     * thread. The return value of deleteEndpoints is only logged.
     */
    fun deleteEndpoint() {
        Log.i(T, "deleteEndpoint: ")
        val status = DatabaseManager.getInstance()
            .deleteEndpoints("appliances", endpoints!!.id, endpoints!!.type, object :
                CompletionHandler {
                override fun onError(error: String) {
                    Log.i(T, "deleteController: failed to delete")
                    val pop = ShowPopUp()


                    pop.errorDialog("Failed to delete!", requireActivity())
                }

                override fun onSuccess() {
                    deleteStateDBEndpoint()
                    Log.i(T, "deleteController: success")
                    ReadData()
                    ThreadUtils.runOnUiThread {
                        val pop = ShowPopUp()
                        pop.confirmMessege(requireActivity(), " Device Removed successfully! ")
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed(Runnable {
                        }, 4000)
                    }

                }
            })

        Log.i(T, "deleteController: status $status")
        dismissPasswordLayout()
    }

    private fun deleteStateDBEndpoint() {
        // The state entry is removed only when getDoc returns a non-null result for
        // "appliance_state". Failures of that delete are only logged.
        if (DatabaseManager.getInstance().getDoc("appliance_state") != null) {
            DatabaseManager.getInstance().deleteStateDBEndpoints(
                "appliance_state",
                endpoints!!.id,
                object : CompletionHandler {
                    override fun onError(error: String) {
                        Log.i(T, "onError: $error")
                    }

                    override fun onSuccess() {
                        Log.i(T, "onSuccess: ")
                    }

                }

            )
        }

    }

    /**
     * Result handler for TuyaDeletion. Success moves on to deleteController. An error shows a
     * popup and closes the confirmation only when both code and message are non-null. Otherwise
     * the error is ignored without any message.
     */
    private val callbackSendVerification: IResultCallback = object : IResultCallback {
        override fun onSuccess() {
            Log.i(T, "onSuccess: ")

            deleteController()

        }

        override fun onError(code: String?, error: String?) {
            if (code != null && error != null) {
                Log.i(T, "onError: $error")
                val pop = ShowPopUp()

                pop.errorDialog("Error Occurred - $error ", requireActivity())
                dismissPasswordLayout()

            }
        }
    }

    /**
     * Does nothing when the popup was never created or is no longer showing, so callers can invoke
     * it more than once.
     */
    private fun dismissPasswordLayout() {
        if (popUpReject1 != null && popUpReject1!!.isShowing) {
            popUpReject1!!.dismiss()
        }
    }

    /**
     * Branches on the row stored by deleteListener. Nothing happens if no row was stored. position
     * is dereferenced with !!, so a null from the dialog throws for "tuya" and "knx". For "knx"
     * the popup closes right after removal starts, and results arrive later as popups.
     */
    override fun positiveListener(position: Int?) {
        Log.i(T, "positiveListener: ")
        Log.i(T, "AreYouSureDialog: model type is $endpoints.model")
        endpoints?.let {
            when (it.model) {
                "tuya" -> {
                    Log.i(T, "AreYouSureDialog: tuya type ")
                    removeTuyaController(it, position!!)
                }
                "knx" -> {
                    Log.i(T, "AreYouSureDialog: knx type ")
                    removeKNXAppliances(it, position!!)
                    dismissPasswordLayout()
                }
                else -> {
                    Log.i(T, "AreYouSureDialog: others --- knx, zwave etc ")
                }

            }
        }
    }

    /**
     * Cancelling only logs. endpoints keeps the last chosen row until deleteListener replaces it.
     */
    override fun negativeListener() {
        Log.i(T, "negativeListener: ")
    }


    private fun readData() {

    }
}
