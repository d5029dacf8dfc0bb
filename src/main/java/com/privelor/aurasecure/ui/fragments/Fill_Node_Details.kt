/*
 * Shows a screen that turns one device, passed in as JSON fragment arguments, into editable
 * endpoint rows, then saves a controller record and its endpoints to the local database.
 * onCreateView parses the floor/room keys and the DeviceBean. When both keys are non-empty and the
 * protocol is "tuya", startTuyaAddition fills the rows from the TuyaAddition response. The save
 * button clears the endpoint and value lists and runs saveTuyaDevice, which reads each row back
 * from the adapter and hands the models to saveDocument. The exception flag that saveTuyaDevice
 * sets decides whether saveDocument writes anything.
 */
package com.privelor.aurasecure.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.Values
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.Events
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.auradatabase.models.TuyaControllerModel
import com.privelor.auradatabase.models.TuyaDetailsModel
import com.privelor.auradatabase.models.TuyaEndpointsModel
import com.privelor.auradatabase.models.TuyaResponseModel
import com.privelor.auradatabase.models.TuyaSchemaModel
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.EndpointsListAdapter
import com.privelor.aurasecure.databinding.AreYouSureDialogBinding
import com.privelor.aurasecure.databinding.FragmentFillNodeDetailsBinding
import com.privelor.aurasecure.models.EndpointFloorKeys
import com.privelor.aurasecure.models.EndpointsListData
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.tuya.TuyaAddition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calverex.smart.sdk.bean.DeviceBean
import org.json.JSONException

@Suppress("DEPRECATION")
class Fill_Node_Details : Fragment(R.layout.fragment_fill__node__details),CompletionHandler {
    /**
     * The adapter receives this same list instance, so rows appended here show up after
     * notifyDataSetChanged without handing the adapter a new list.
     */
    private var endpointsListData: ArrayList<EndpointsListData> = ArrayList()
    private lateinit var adapter: EndpointsListAdapter
    private var bind : FragmentFillNodeDetailsBinding?=null
    private var endpointType: String? = null
    private var tuyaResponseModel: TuyaResponseModel? = null
    /**
     * Becomes tuyaArray of the controller model. It is cleared on every save click so that
     * repeated clicks do not pile up entries from earlier attempts.
     */
    private var tuyavaluelist: MutableList<Values> = ArrayList()
    private var tuyaDetailsModel: ArrayList<TuyaDetailsModel> = ArrayList()
    private var tuyaCapabilities: Array<String>? = null
    private var protocol: String? = null
    /**
     * deviceId, localKey and deviceName are set only in startTuyaAddition. Until that runs they
     * stay null, so saveTuyaDevice adds no endpoints and builds no controller.
     */
    private var deviceId: String? = null
    private var localKey: String? = null
    private var deviceName: String? = null
    private var intent_from: String? = null
    private var position : Int? = null
    val tuyaDetails = "tuyaDetails.json"
    /**
     * Save status flag: 0 means every processed row was accepted, 1 means a row failed.
     * saveTuyaDevice resets it to 0 at the start, and saveDocument refuses to write while it is 1.
     */
    private var exception: Int = 0

    /**
     * Passed as the floor plan argument of addControllers through saveDocument.
     */
    private var floorPlan: FloorPlan ?= null
    private var tuyaEndpointsModel: ArrayList<TuyaEndpointsModel> = ArrayList()
    private var tuyaControllerModel: TuyaControllerModel ?= null
    /**
     * The only device types a row may be saved with. The match is exact and case-sensitive, so a
     * row typed "light" is rejected while "Light" passes.
     */
    private var typeArray = arrayOf(
        "Light","Fan","Gateway",
        "TV","Curtain","Door Lock",
        "AC","Nonc","Motion Sensor",
        "Temperature Sensor","Door/Window Sensor","Smoke Sensor",
        "Lux Sensor"
    )
    /**
     * Parsed from the "floorRoomList" argument. Its floorKey and roomKey are stamped on every row
     * and on every saved endpoint.
     */
    private var selectFloorRoomModel: EndpointFloorKeys ?= null
    private var deviceBean: DeviceBean?=null
    private var floorRoomData : String?=null
    private var count: Int?=null
    private lateinit var binding1 : AreYouSureDialogBinding
    private var isTablet: Boolean = false
    /**
     * Valid only between onCreateView and onDestroyView, because bind is set in the first and
     * nulled in the second. Reading it outside that window throws.
     */
    private val binding get() = bind!!
    private var popUpReject1: PopupWindow?=null
    private var sharedPref: SharedPreferences?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("FillNodeDetails", "onCreate: ")
        setHasOptionsMenu(true)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bind = FragmentFillNodeDetailsBinding.inflate(inflater, container, false)

        // Set the Toolbar as the ActionBar
        (activity as AppCompatActivity?)?.setSupportActionBar(binding.toolbar)
        binding.toolbar.apply {
            setNavigationIcon(R.drawable.back)
            setNavigationOnClickListener{
                AreYouSureDialog()
            }
        }
        setHasOptionsMenu(true)
        // floorRoomList, protocol and intent_from are read as strings from the arguments.
        // intent_from is later dereferenced with !!, so a successful save needs it present.
        floorRoomData = arguments?.getString("floorRoomList")
        protocol = arguments?.getString("protocol")
        intent_from = arguments?.getString("intent_from")

        Log.i("FillNodeDetails", "onCreateView: intent from is $intent_from")

        // Gson returns null for a null JSON string, so a missing "floorRoomList" leaves this null
        // and the !! check below throws.
        selectFloorRoomModel = Gson().fromJson<EndpointFloorKeys>(
            floorRoomData,object : TypeToken<EndpointFloorKeys?>() {}.type
        )
        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        // Bundle.getInt returns 0 for a missing key, so count and position are never null here. An
        // absent position is reported back as 0.
        count = arguments?.getInt("count")
        position = arguments?.getInt("position")
        val mRes = Gson()
        val str = arguments?.getString("deviceList")
        // checkLogs dereferences this with !!, so the "deviceList" argument must hold a DeviceBean
        // JSON for the view to be created.
        deviceBean = mRes.fromJson<DeviceBean>(
            str,
            object : TypeToken<DeviceBean?>() {}.type
        )
        Log.i("FillNodeDetails", "onCreateView: device ${if (str.isNullOrEmpty()) "none" else "present"}")
        Log.i("FillNodeDetails", "onCreateView: prod id ${deviceBean?.productId}")
        // The isDrawerFixed resource marks a tablet layout, which gets a two-column vertical grid.
        // Otherwise the grid has a single column; orientation 1 is vertical.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        if (isTablet) {
            adapter = EndpointsListAdapter(requireContext(), endpointsListData)
            binding.recyclerview.layoutManager = GridLayoutManager(requireContext(), 2, 1, false)
            binding.recyclerview.adapter = adapter
        } else {
            adapter = EndpointsListAdapter(requireContext(), endpointsListData)
            binding.recyclerview.layoutManager = GridLayoutManager(requireContext(), 1, 1, false)
            binding.recyclerview.adapter = adapter
        }
        // Rows are built only when both floor and room keys are present and the protocol is
        // "tuya". With an empty key the screen shows a toast and stays with no rows.
        if(selectFloorRoomModel!!.floorKey.isNotEmpty() && selectFloorRoomModel!!.roomKey.isNotEmpty()) {
            if(protocol.equals("tuya")){
                startTuyaAddition()
            }
        }
        else{
            Toast.makeText(requireContext(), "Floor room is empty" , Toast.LENGTH_SHORT).show()
        }

        // Both lists are cleared before each save attempt, so a second click rebuilds them from
        // the adapter's current row values instead of appending duplicates.
        binding.save.setOnClickListener {
            tuyaEndpointsModel.clear()
            tuyavaluelist.clear()
            if(protocol.equals("tuya")) {
                saveTuyaDevice()
            }
        }
// Runs after the adapter and rows are set up. It needs deviceBean and its productBean to be
// non-null.
checkLogs()


        return binding.root
    }
    /**
     * Copies the device identity fields, then asks TuyaAddition to classify deviceBean. It parses
     * the returned JSON string into tuyaResponseModel, which saveTuyaDevice reads later.
     */
    private fun startTuyaAddition(){
        deviceId = deviceBean?.devId
        localKey = deviceBean?.localKey
        deviceName = deviceBean?.name
        deviceBean?.productBean?.id
        val response  = TuyaAddition().checkDeviceType(deviceBean!!)
        tuyaResponseModel = Gson().fromJson<TuyaResponseModel>(response , object : TypeToken<TuyaResponseModel?>() {}.type)
        Log.i("FillNodeDetails", "startTuyaAddition: response  $response")

        // Adds one row per device node, each with an empty name and the response's deviceType
        // prefilled. For example, 3 nodes give 3 rows of the same type. Status is checked on every
        // pass, so a failed response with 2 nodes shows the toast twice, and zero nodes add
        // nothing.
        for(i in 0 until tuyaResponseModel!!.tuyaAdditionModel!!.deviceNodes.size) {
            if (tuyaResponseModel?.status == "success") {
                Log.i("FillNodeDetails", "startTuyaAddition: success")
                Log.i(
                    "FillNodeDetails",
                    "startTuyaAddition: cat size is ${tuyaResponseModel!!.tuyaAdditionModel!!.deviceCategory.size}"
                )

                endpointsListData.add(
                    EndpointsListData(
                        selectFloorRoomModel!!.floorKey,selectFloorRoomModel!!.roomKey,"",
                        tuyaResponseModel!!.tuyaAdditionModel!!.deviceType,"")
                )
                adapter.notifyDataSetChanged()

            } else {
                Log.i("FillNodeDetails", "startTuyaAddition: error ")
                Toast.makeText(requireContext(),"Error Occurred!",Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Writes the device's schema, dp, product and category fields to the log for inspection.
     */
    private fun getLogs(deviceBean: DeviceBean) {

        Log.i("FillNodeDetails", "getLogs: schema${deviceBean.schema}")
        Log.i("FillNodeDetails", "getLogs: schemaExt${deviceBean.schemaExt}")
        Log.i("FillNodeDetails", "getLogs: ${deviceBean.getSchema()[0]}")
        Log.i("FillNodeDetails", "getLogs: dps${deviceBean.dps}")
        Log.i("FillNodeDetails", "getLogs: switchDp${deviceBean.switchDp}")
        Log.i("FillNodeDetails", "getLogs: dpName${deviceBean.dpName}")
        Log.i("FillNodeDetails", "getLogs: productBean${deviceBean.productBean}")
        Log.i("FillNodeDetails", "getLogs: ability${deviceBean.ability}")
        Log.i("FillNodeDetails", "getLogs: category ${deviceBean.category}")
        Log.i("FillNodeDetails", "getLogs: categoryCode ${deviceBean.categoryCode}")
        Log.i("FillNodeDetails", "getLogs: deviceCategory${deviceBean.deviceCategory}")
        Log.i("FillNodeDetails", "getLogs: productId ${deviceBean.productId}")
        Log.i("FillNodeDetails", "getLogs: access type ${deviceBean.accessType}")
    }
    /**
     * Logs identity, schema map and radio flags of deviceBean. Every !! here requires deviceBean
     * and its productBean to be set.
     */
    private fun checkLogs() {
        Log.i("FillNodeDetails", "onCreateView: dev id ${deviceBean!!.devId}")
        Log.i("FillNodeDetails", "onCreateView: prod id ${deviceBean?.productId}")
        Log.i("FillNodeDetails", "onCreateView: prod bean id ${deviceBean!!.productBean.id}")
        Log.i("FillNodeDetails", "onCreateView: size ${deviceBean!!.schemaMap.size}")
        Log.i("FillNodeDetails", "onCreateView: keys ${deviceBean!!.schemaMap.keys}")
        Log.i("FillNodeDetails", "onCreateView: entry   ${deviceBean!!.schemaMap.entries}")
        Log.i("FillNodeDetails", "onCreateView: values ${deviceBean!!.schemaMap.values}")
        Log.i("FillNodeDetails", "onCreateView: gw type ${deviceBean!!.gwType}")
        Log.i("FillNodeDetails", "onCreateView: ui type ${deviceBean!!.uiType}")
        // The local key is a device secret, so only its presence is logged
        Log.i("FillNodeDetails", "onCreateView: dev local key ${if (deviceBean!!.localKey.isNullOrEmpty()) "none" else "****"}")
        Log.i("FillNodeDetails", "onCreateView: mesh wifi  ${deviceBean!!.isBlueMeshWifi}")
        Log.i("FillNodeDetails", "onCreateView: ir  ${deviceBean!!.isInfraredSubDev}")
        Log.i("FillNodeDetails", "onCreateView: 433 wifi  ${deviceBean!!.is433Wifi}")
        Log.i("FillNodeDetails", "onCreateView: is bluetooth  ${deviceBean!!.isBlueMesh}")
        Log.i("FillNodeDetails", "onCreateView: is ext  ${deviceBean!!.schemaExt}")
        Log.i("FillNodeDetails", "onCreateView: is schema  ${deviceBean!!.schema}")
    }
    /**
     * Publishes the index under "key-number" on the "request-key" channel, where a result listener
     * on the parent fragment manager can receive it.
     */
    private fun setResult(i:Int) {
        parentFragmentManager.setFragmentResult("request-key",
            bundleOf("key-number" to i)
        )
    }
    /**
     * Walks the rows in order and stops at the first invalid one. Each accepted row becomes one
     * TuyaEndpointsModel plus one Values entry. Afterwards the controller is built and saved only
     * if something was accepted.
     */
    private fun saveTuyaDevice() {
        exception = 0
        for (i in 0 until endpointsListData.size) {
            // It will get data from main list of the an item
            Log.i("FillNodeDetails", "saveData: size ${endpointsListData.size}")
            Log.i("FillNodeDetails", "saveTuyaDevice: position loop is")
            // Returns the row's current values as edited in the adapter. A null row is skipped
            // without marking an error.
            var item =  adapter.getValue(i, endpointsListData.size)
            if (item != null && tuyaResponseModel != null)
            {
                // This code runs when not all the data is filled
                if (item?.error=="error")
                {
                    ThreadUtils.runOnUiThread {
                        Toast.makeText(requireContext(), "All fields are mandatory", Toast.LENGTH_SHORT).show()
                    }
                    exception = 1
                    break
                }

                else {
                    Log.i("FillNodeDetails", "saveData: ${item.deviceType}")

                    if (typeArray.contains(item.deviceType) ) {


                        try {
                            var someMapTypeValue: HashMap<String, TuyaSchemaModel> = HashMap()
                            val capabilities: Array<String>

                            // This code runs for if a device only have a single deviceTypes


                            if (tuyaResponseModel!!.tuyaAdditionModel!!.deviceCategory.size == 1) {
                                Log.i("FillNodeDetails", "saveTuyaDevice: size is 1")
                                tuyavaluelist.add(
                                    Values(
                                        tuyaResponseModel!!.tuyaAdditionModel!!.capabilities,
                                        tuyaResponseModel!!.tuyaAdditionModel!!.deviceNodes
                                    )
                                )
                                capabilities = tuyaResponseModel!!.tuyaAdditionModel!!.capabilities

                                for (pos in 0 until tuyaResponseModel!!.tuyaAdditionModel!!.dpId.size) {
                                    Log.i("FillNodeDetails", "saveTuyaDevice: pos is $pos")
                                    for (entry1 in tuyaResponseModel!!.tuyaAdditionModel!!.dpId[pos].entries) {
                                        someMapTypeValue[entry1.key] = entry1.value!!
                                    }
                                }
                                Log.i("FillNodeDetails", "saveTuyaDevice: map val is " + Gson().toJson(someMapTypeValue))
                            }
                            else
                            {
                                // Multi-category device: row i takes capabilities[i],
                                // deviceNodes[i] and dpId[i]. A row index past any of these arrays
                                // raises the IndexOutOfBoundsException handled below.
                                capabilities = arrayOf(tuyaResponseModel!!.tuyaAdditionModel!!.capabilities[i])
                                tuyavaluelist.add(Values( arrayOf(tuyaResponseModel!!.tuyaAdditionModel!!.capabilities[i]),arrayOf(tuyaResponseModel!!.tuyaAdditionModel!!.deviceNodes[i])))
                                someMapTypeValue = tuyaResponseModel!!.tuyaAdditionModel!!.dpId[i]
                            }

                            Log.i("FillNodeDetails", "saveData: ${Gson().toJson(item)}")
                            Log.i("FillNodeDetails", "saveTuyaDevice: map is ${Gson().toJson(someMapTypeValue)}")
                            Log.i("FillNodeDetails", "saveData: dev id = $deviceId dev type  ${item.deviceType}")
                            // Without a device id the row is passed over without setting the flag,
                            // so it is simply missing from the saved endpoints.
                            if(deviceId!=null) {
                                    Log.i("FillNodeDetails", "saveData: dev $deviceId")
                                tuyaEndpointsModel.add(
                                    TuyaEndpointsModel(
                                        "",
                                        item.deviceName,
                                        selectFloorRoomModel!!.roomKey,
                                        selectFloorRoomModel!!.floorKey,
                                        "System Tuya Controller",
                                        "tuya",
                                        item.deviceType,
                                        "",
                                        0,
                                        capabilities ,
                                        Events(
                                            HashMap(someMapTypeValue),
                                            deviceId!!,
                                            null,
                                            null
                                        )
                                    )

                                )

                                // The flag is set back to 0 after each accepted row. Any rejection
                                // breaks out of the loop, so a 1 can only remain from the row that
                                // stopped it.
                                exception = 0
                            }

                        } catch (e: JSONException) {
                            // On any of the three caught exceptions the flag becomes 1 and the
                            // loop ends. Endpoints added before remain in the list, but
                            // saveDocument skips the write because of the flag.
                            e.printStackTrace()
                            // This code runs when an exception occurred
                            exception =  1
                            ThreadUtils.runOnUiThread { }
                            break
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            // This code runs when an exception occurred

                            Log.i("FillNodeDetails", "ERROR: ${e.printStackTrace()}")
                            exception =  1
                            ThreadUtils.runOnUiThread { }
                            break
                        } catch (e: IndexOutOfBoundsException) {
                            e.printStackTrace()
                            Log.i("FillNodeDetails", "ERROR: ${e.printStackTrace()}")
                            exception =  1
                            // This code runs when an exception occurred
                            ThreadUtils.runOnUiThread { }
                            break
                        }
                    }
                    else
                    {

                        // This code runs when the device type is not in the list
                        exception =  1
                        // The row's type is outside typeArray. The save stops here, with a toast
                        // naming the rejected type.
                        Log.i("FillNodeDetails", "saveData: type not found")
                        ThreadUtils.runOnUiThread {
                            Toast.makeText(
                                requireContext(), "${item.deviceType}"+ "Type not found please see the list of Type", Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                        break
                    }
                }
            }
        }

        // The controller model needs all three identity fields. If any is missing it stays null
        // and nothing is saved.
        tuyaControllerModel = if (deviceId != null && localKey != null && deviceName != null) {
            TuyaControllerModel(tuyaId = deviceId!!,tuyaLocalKey= localKey!!, tuyaName = deviceName!!,tuyaArray = tuyavaluelist)
        }else{
            null
        }


        // Saving also needs at least one accepted endpoint. For example, if the first row is
        // rejected, the list is empty and no write happens.
        if(tuyaControllerModel!=null && tuyaEndpointsModel.size>0)
        {
            saveDocument(tuyaControllerModel!!,tuyaEndpointsModel,floorPlan)
        }
    }

    /**
     * Writes only when the exception flag is 0. It serializes the controller and endpoints to JSON
     * and stores them in the "appliances" document under the "tuya" entry.
     */
    private fun saveDocument(
        tuyaControllerModel: TuyaControllerModel,
        tuyaEndpointsModel: ArrayList<TuyaEndpointsModel>,
        tuyafloorPlan: FloorPlan?,
    ) {
        if(exception == 1)
        {
            Log.i("FillNodeDetails", "onClick: exception occurred")
        }else {

            // The database is opened per user and location from shared preferences, and must be
            // opened before addControllers is called.
            val location_id = sharedPref!!.getString("locationId", null)
            val email = sharedPref!!.getString("email", null)
            DatabaseManager.getInstance().createOrOpenDB(requireContext(), email, location_id)
            val controllersJson = Gson().toJson(tuyaControllerModel)?.toString()
            val tuyaNodes = Gson().toJson(tuyaEndpointsModel)?.toString()
            if (tuyaEndpointsModel.size > 0) {
                DatabaseManager.getInstance().addControllers(
                    "appliances",
                    "tuya",
                    controllersJson,
                    tuyaNodes,
                    tuyafloorPlan, object : CompletionHandler {
                        override fun onSuccess() {
                            Log.i("FillNodeDetails", "onSuccess: ")

                            // Coming from device discovery, a popup is shown and the activity back
                            // stack is popped after 2000 ms. The activity check guards against the
                            // fragment having been detached during that delay. Other callers get
                            // the position result first and an immediate pop on the parent
                            // manager.
                            if(intent_from!! == "DiscoveryDevice"){
                                Log.i("FillNodeDetails", "saveDocument: DiscoveryDevice")
                                ShowPopUp().confirmMessege(requireContext(), "Device Added Successfully ")

                                // The popup stays up for 2000 ms before the pop.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    if (activity!=null) {
                                        requireActivity().supportFragmentManager.popBackStack()
                                    }
                                    else{
                                        Log.i("FillNodeDetails", "onSuccess: activity is null ")

                                    }
                                }, 2000)
                            }else{
                                if(position!=null){
                                    setResult(position!!)
                                }
                                ShowPopUp().confirmMessege(requireContext(), "Device Added Successfully ")

                                parentFragmentManager.popBackStack()
                            }
                        }

                        // The popup is posted to the UI thread so it can be shown whichever thread
                        // delivers the error.
                        override fun onError(error: String) {
                            Log.i("FillNodeDetails", "onError: $error")
                            ThreadUtils.runOnUiThread {
                                ShowPopUp().errorMessege(requireContext(), "Failed to add! Try Again")
                            }
                        }
                    })
            }
            // These lines run right after addControllers returns, not after its callback fires.
            // The logged document may therefore not yet include this save.
            Log.i("FillNodeDetails", "onCreateView:  not null")
            DatabaseManager.getInstance().createOrOpenDB(requireContext(), email, location_id)
            Log.i(
                "FillNodeDetails",
                "onCreateView: db " + DatabaseManager.getInstance()
                    .getDoc("appliances")
            )
        }
    }


    /**
     * Builds an exit-confirmation popup for the toolbar back arrow. "Exit anyways" dismisses it
     * and forwards a back press to the activity's dispatcher. "Continue to Add" only dismisses it
     * and keeps the unsaved rows.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun AreYouSureDialog(){
        val inflater: LayoutInflater =
            requireActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE ) as
                    LayoutInflater
        // A throwaway ConstraintLayout is passed as parent so the root's layout params resolve,
        // with attach false so it is not added to it.
        binding1 = AreYouSureDialogBinding.inflate(inflater,ConstraintLayout(requireContext()),false)
        val layout = binding1.root
        popUpReject1 = PopupWindow(
            layout,
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            true
        )
        binding1.mainHeading.text = "Are you sure you want to exit? "
        binding1.cancel.text = "Exit anyways"
        binding1.ok.text = "Continue to Add"
        binding1.subHeading.visibility = View.VISIBLE
        binding1.subHeading.text = "Save the device before you exit"
        binding1.cancel.setOnClickListener {
            dismissPasswordLayout()
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding1.ok.setOnClickListener {
            dismissPasswordLayout()


        }
        popUpReject1!!.contentView = binding1.root
        popUpReject1!!.isOutsideTouchable = true
        // Touches outside the popup arrive as ACTION_OUTSIDE because it is outside-touchable.
        // Returning true consumes that event after dismissing.
        popUpReject1!!.setTouchInterceptor { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
                dismissPasswordLayout()
                true
            } else {
                false
            }
        }
        popUpReject1!!.showAtLocation(binding.toolbar, Gravity.CENTER, 0, 0)
        popUpReject1!!.showAsDropDown(binding.toolbar)
    }
    private fun dismissPasswordLayout() {
        // Dismisses the confirmation popup if it is showing
        if (popUpReject1 != null && popUpReject1!!.isShowing) {

            popUpReject1!!.dismiss()
        }
    }
    /**
     * Reads the entry count once, then requests that many pops on the activity's fragment manager.
     */
    private fun clearBackStack() {
        val count = requireActivity().supportFragmentManager.backStackEntryCount
        for (i in 0 until count) {
            requireActivity().supportFragmentManager.popBackStack()
        }
    }
    /**
     * Pops the activity's back stack once, only while the fragment is attached.
     */
    private fun loadFragment(fragment: Fragment) {
        Log.i("FillNodeDetails", "loadFragment: ")
        if (activity!=null) {

            val fragmentManager = requireActivity().supportFragmentManager
            fragmentManager.popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held by the fragment, which may
        // outlive its view.
        bind = null
        Log.i("FillNodeDetails", "onDestroyView: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("FillNodeDetails", "onDestroy: ")
    }
    override fun onSuccess() {
    }

    override fun onError(error: String) {
    }
}
