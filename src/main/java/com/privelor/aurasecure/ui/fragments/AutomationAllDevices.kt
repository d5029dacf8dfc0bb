/*
 * Shows the devices passed in as JSON under the "devicesList" argument and lets the user choose
 * one action for a light, fan or curtain to add to an automation. Tapping a row calls
 * clickInterface, which records the device, clears the pending action and opens a popup for that
 * device type. Every control in a popup writes the same three fields, function, stateValue and
 * value, so only the last control touched is kept. The capability checks run after each popup
 * binding is inflated; they decide which controls appear and what ranges the sliders take from the
 * device's dpID schema. Save wraps the three fields and a copy of the device in an
 * "aura.appliance.control" scene entry and replaces the floor and room keys with names from the
 * stored floor plan. It then posts the entry as JSON under the "ACTION" fragment result and pops
 * the back stack, while the toolbar arrow posts an empty "back" result instead.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.recyclerview.widget.LinearLayoutManager
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.TuyaSchemaModel
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.AutomationAllDeviceAdapter
import com.privelor.aurasecure.adapter.CurtainAdapter
import com.privelor.aurasecure.adapter.FanAdapter
import com.privelor.aurasecure.databinding.DialogBrightness2Binding
import com.privelor.aurasecure.databinding.DialogCurtain2Binding
import com.privelor.aurasecure.databinding.DialogFan2Binding
import com.privelor.aurasecure.databinding.FragmentAutomationAllDevicesBinding
import com.privelor.aurasecure.interfaces.DialogOpenInterface
import com.privelor.aurasecure.interfaces.OnCurtainEnumInterface
import com.privelor.aurasecure.interfaces.OnFanEnumListener
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.Aura_ApplianceControl
import com.privelor.aurasecure.models.CurtainModel
import com.privelor.aurasecure.models.EndpointsSceneData
import com.privelor.aurasecure.models.FanModel
import com.privelor.aurasecure.models.ScenesData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.math.roundToInt
import org.json.JSONObject

/**
 * This fragment is the listener handed to the device list adapter, the fan adapter and the curtain
 * adapter. Taps in those lists come back through the overridden callbacks below rather than
 * through listeners set on the views.
 */
class AutomationAllDevices : Fragment(R.layout.fragment_automation_all_devices), DialogOpenInterface,
    OnItemClickInterface, OnFanEnumListener,OnCurtainEnumInterface {
    /**
     * Copied from the arguments in onCreate and cleared in onDestroyView; nothing else in this
     * class reads them.
     */
    private var param1: String? = null
    private var param2: String? = null
    private var _binding: FragmentAutomationAllDevicesBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding or after onDestroyView nulls it, so
     * popups and listeners that reach binding.rv assume the view still exists.
     */
    private val binding get() = _binding!!
    /**
     * Replaced wholesale in onCreateView by the parsed argument list, and shared with the device
     * adapter, so clickInterface positions index straight into it.
     */
    private var endppointsList : ArrayList<EndpointsVal> = ArrayList()
    /**
     * Built by getCurtainData in the same order as the schema's enum range, so a position reported
     * to enumInterface maps to the option shown at that row.
     */
    private var curtainModelList : ArrayList<CurtainModel> = ArrayList()
    /**
     * The three dialog bindings are assigned only when the matching open*Dialog runs. The
     * check*Capabilities methods and the listeners use them afterwards, so those must not run
     * before the inflate.
     */
    private  lateinit var binding2:DialogBrightness2Binding
    internal lateinit var binding3:DialogFan2Binding
    private  lateinit var binding4:DialogCurtain2Binding
    /**
     * One popup reference per dialog kind. Opening the same kind again overwrites the reference,
     * and the dismiss helpers act only on the latest popup.
     */
    private  var popUpReject: PopupWindow? = null
    private  var popUpReject2: PopupWindow? = null
    private  var popUpReject3: PopupWindow? = null
    /**
     * The device picked in clickInterface. The capability checks and the enum handlers read this
     * field, not the dialog's parameter, so it must be set before a dialog opens.
     */
    private  var endpoints: EndpointsVal?=null
    private  lateinit var adapter:AutomationAllDeviceAdapter
    /**
     * The pending action: function names the control, stateValue is what gets sent and value is
     * the display text. All three are cleared on each new pick and overwritten together by each
     * control.
     */
    internal var function:String? = null
    internal var value:String? = null
    internal var stateValue:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Filled by newInstance.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    /**
     * Clears the selection state so a recreated view starts with nothing chosen. Open popups are
     * dismissed before their references are dropped.
     */
    override fun onDestroyView() {
        _binding = null
        param1 = null
        param2 = null
        endppointsList.clear()
        curtainModelList.clear()
        function = null
        stateValue = null
        value = null
        endpoints = null
        dismissLightDialog()
        dismissFanDialog()
        dismissCurtainDialog()
        popUpReject = null
        popUpReject2 = null
        popUpReject3 = null
        super.onDestroyView()
    }
    /**
     * Parses the device list from the arguments and binds it to a vertical RecyclerView whose
     * adapter reports row taps back to clickInterface.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentAutomationAllDevicesBinding.inflate(inflater, container, false)
        binding.toolbar.setNavigationOnClickListener {
            sendBackResult()
        }
        var obj = this.arguments
        var data = obj?.getString("devicesList")
        // A TypeToken keeps the ArrayList<EndpointsVal> element type, which Gson could not recover
        // from the erased ArrayList class.
        var listType = object : TypeToken<ArrayList<EndpointsVal>>(){}.type
        var hueList = Gson().fromJson<ArrayList<EndpointsVal>>(data,listType)
        // Clearing first empties the old list object before the field points at the newly parsed
        // one.
        endppointsList.clear()
        endppointsList = hueList
        Log.i("AutomationAllDevice", "onCreateView: list of devices $data")
        // Passing this makes the fragment the row click listener.
        adapter =
            AutomationAllDeviceAdapter(requireContext(),
                endppointsList, this)
        var linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.rv.layoutManager = linearLayoutManager
        binding.rv.adapter = adapter
        return binding.root
    }
    /**
     * Pops the current back stack entry, then replaces the container and pushes a new entry. The
     * stack depth stays the same and the new fragment takes the popped one's place.
     */
    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            val fragmentManager = requireActivity().supportFragmentManager
            fragmentManager.popBackStack()
            fragmentManager.beginTransaction().apply {
                replace(R.id.fragment_container, fragment)
                addToBackStack(null)
                commit()
            }
        }
    }
    /**
     * Works like loadFragment, but it first attaches args to the new fragment and then tags both
     * the fragment and its back stack entry "AutomationAllDevice" in one reordering-allowed
     * commit.
     */
    private fun loadFragmentBundle(fragment: Fragment, args: Bundle?) {
        fragment.arguments = args
        if (activity != null) {
            val fragmentManager = requireActivity().supportFragmentManager
            fragmentManager.popBackStack()
            fragmentManager.commit {
                setReorderingAllowed(true)
                replace(R.id.fragment_container, fragment,"AutomationAllDevice" )
                addToBackStack("AutomationAllDevice")
            }
        }
    }
    /**
     * Tells the parent that the user left without choosing: an empty bundle goes under the "back"
     * key before this fragment is popped.
     */
    private fun sendBackResult() {
        val result = Bundle()
        setBackResult(result)
        parentFragmentManager.popBackStack()
    }
    /**
     * The "ACTION" key carries a chosen scene entry; sendSceneResult is the caller.
     */
    private fun setResult(result: Bundle) {
        Log.i("AutomationAllDevice", "setResult: bundle $result")
        parentFragmentManager.setFragmentResult("ACTION", result)
    }
    private fun setBackResult(result: Bundle) {
        Log.i("AutomationAllDevice", "setResult: back pressed")
        parentFragmentManager.setFragmentResult("back", result)
    }
    /**
     * Picks the device at position and opens the popup for its type. An empty or null list only
     * logs.
     */
    override fun clickInterface(position: Int) {
        if(!endppointsList.isNullOrEmpty()) {
            val model = endppointsList[position]
            endpoints = model
            // Clearing the pending action here keeps a value chosen for an earlier device out of
            // this device's save.
            function = null
            stateValue = null
            value = null
            // A type other than "Light", "Curtain" or "Fan" opens nothing, though the device is
            // still recorded and the action cleared.
            when(model.type){
                "Light" -> {
                    openLightDialog(model,position)
                }
                "Curtain" -> {
                    openCurtainDialog(model,position)
                }
                "Fan" -> {
                    openFanDialog(model,position)
                }
            }
        }else{
            Log.i("AutomationAllDevice", "clickInterface: endpoints size is 0")
        }
    }
    /**
     * Builds the light popup, shows only the controls the capabilities allow, and wires each
     * control to overwrite the pending action. Save turns that action into a scene result.
     */
    fun openLightDialog(endpoints: EndpointsVal,position: Int){
        Log.i("AutomationAllDevice", "openLightDialog: $position")
        val inflater: LayoutInflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating against a throwaway ConstraintLayout with attachToRoot false lets the root
        // resolve its layout params without being added to any parent.
        binding2 = DialogBrightness2Binding.inflate(inflater, ConstraintLayout(requireContext()),false)
        // The last argument makes this popup focusable, unlike the fan and curtain popups, which
        // pass false.
        popUpReject = PopupWindow(binding2.root,  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popUpReject!!.contentView = binding2.root
        popUpReject!!.isOutsideTouchable = true
        // Dismiss the popup when the user touches outside of it
        popUpReject?.setTouchInterceptor { v, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                // isOutsideTouchable is what makes ACTION_OUTSIDE reach this interceptor, and
                // returning true consumes that touch.
                dismissLightDialog()
                return@setTouchInterceptor true
            }
            false
        }
        popUpReject!!.showAtLocation(binding.rv, Gravity.CENTER, 0, 0)
        popUpReject!!.showAsDropDown(binding.rv)
        // Runs after binding2 is inflated, because it sets visibility and slider ranges on
        // binding2's views.
        checkLightCapabilities(endpoints.capabilities)
        binding2.save.visibility =  View.VISIBLE
        // Fires on any checked change, including ones made in code. It records power on as
        // stateValue "1", value "On", and off as "0", "Off".
        binding2.switchToggle.setOnCheckedChangeListener { s, isChecked ->
            Log.i("AutomationAllDevice", "onCreateView: ")
            if (binding2.switchToggle.isChecked){
                Log.i("AutomationAllDevice", "openLightDialog: checked ")
                function = "power"
                stateValue = "1"
                value = "On"
            }else{
                Log.i("AutomationAllDevice", "openLightDialog: false ")
                function = "power"
                stateValue = "0"
                value = "Off"
            }
        }
        binding2.brightSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            // The level is recorded only when the finger lifts, so dragging through values stores
            // nothing until release.
            override fun onStopTrackingTouch(p0: SeekBar?) {
                val value = p0?.progress.toString()
                val ognal = value.toInt()
                // new Gson() leaves null fields out of its JSON, so these has() checks test
                // whether properties, events and dpID are non-null on the device.
                var obj = JSONObject(Gson().toJson(endpoints))
                Log.i("AutomationAllDevice", "checkCapabilities: $obj")

                if (obj.has("properties")) {
                    Log.i("AutomationAllDevice", "checkCapabilities: contains prop")
                    if (obj.getJSONObject("properties").has("events")) {
                        if (obj.getJSONObject("properties").getJSONObject("events").has("dpID")) {
                            Log.i("AutomationAllDevice", "openLightDialog: properties ${endpoints.properties.events.dpID}")
                            // The step size comes from the device schema's "level" entry. The
                            // three else branches below all store the raw progress when no schema
                            // is present.
                            val step = (endpoints.properties.events.dpID["level"] as TuyaSchemaModel).property!!.step
                            Log.i("AutomationAllDevice", "onCreateView: ")
                            // ognal / step divides two integers, so the remainder is dropped
                            // before toFloat and roundToInt see it, and the level snaps down to a
                            // multiple of step. For example, progress 57 with step 10 gives 5,
                            // which is stored as 50.
                            val calculatedValue = step * (ognal / step).toFloat().roundToInt()
                            function = "level"
                            stateValue = "$calculatedValue"
                            this@AutomationAllDevices.value = "$calculatedValue"
                        }else{
                            function = "level"
                            stateValue = value
                            this@AutomationAllDevices.value = value
                        }
                    }else{
                        function = "level"
                        stateValue = value
                        this@AutomationAllDevices.value = value
                    }
                }else{
                    function = "level"
                    stateValue = value
                    this@AutomationAllDevices.value = value
                }
            }
        })
        binding2.seekbarProgress.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(p0: SeekBar?) {
                    Log.i("AutomationAllDevice", "onStartTrackingTouch: ")
                }

                // White tuning is sent as a four-element list with the slider value last. For
                // example, progress 120 stores stateValue "[0, 0, 0, 120]" and value "120".
                override fun onStopTrackingTouch(p0: SeekBar?) {
                    Log.i("AutomationAllDevice", "onStopTrackingTouch: ")
                    val value = p0!!.progress
                    Log.i("AutomationAllDevice", "onProgressChanged: val $value")
                    val ret = java.util.ArrayList<Int>()
                    ret.add(0)
                    ret.add(0)
                    ret.add(0)
                    ret.add(value)
                    function = "white_tuning"
                    stateValue = "$ret"
                    this@AutomationAllDevices.value = "$value"
                }

                override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {

                }
            })
        // Each colour change stores red, green and blue followed by a 0. For example, pure red
        // gives "[255, 0, 0, 0]" for both stateValue and value.
        binding2.rgbColorWheel.setColorChangeListener {
            val r = Color.red(it)
            val b = Color.blue(it)
            val g = Color.green(it)
            val ret = java.util.ArrayList<Int>()
            ret.add(0,r)
            ret.add(1,g)
            ret.add(2,b)
            ret.add(3,0)
            function = "rgb"
            stateValue = "$ret"
            this@AutomationAllDevices.value = "$ret"
        }
        // Inside this listener, endpoints is the dialog's parameter, not the field, although
        // clickInterface sets both to the same device.
        binding2.save.setOnClickListener {
            try {
                Log.i("AutomationAllDevice", "openLightDialog: $function $stateValue $value")
                // function, stateValue and value are reset when a device is picked in
                // clickInterface, so save sends only what a control in this dialog set.
                if (function!!.isNotEmpty() && stateValue!!.isNotEmpty() ) {
                    val data = if(function != null && value != null){
                        // A fresh EndpointsVal built from the picked device's fields, so the scene
                        // entry carries its own copy of the model.
                        val endpoints1:EndpointsVal = EndpointsVal(endpoints.capabilities,endpoints.class_2,endpoints.floor,endpoints.id,endpoints.manufacturer,endpoints.master,endpoints.model,endpoints.name,endpoints.owner,endpoints.permissions,endpoints.properties,endpoints.roomname,endpoints.type)
                        // The last constructor argument is left null; the scene holds this control
                        // object in its third slot.
                        val data3 = Aura_ApplianceControl(function!!,stateValue!!,value!!,null)
                        val sceneData = ScenesData("aura.appliance.control",null,data3,null,null)
                        val data2 = EndpointsSceneData("aura.appliance.control",endpoints1,sceneData)
                        data2
                    }else{
                        null
                    }
                    Log.i("AutomationAllDevice", "openLightDialog: data $data")
                    // Replaces the floor and room keys in the copy with display names. A failure
                    // there throws into the catch, so no result is sent.
                    val sceneDetails = if(data!=null) getFloorRoom(data,"aura.appliance.control") else null
                    Log.i("AutomationAllDevice", "openLightDialog: sceneDetails $sceneDetails")
                        // sendSceneResult already pops this fragment; the popup is dismissed
                        // afterwards so it does not stay over the next screen.
                        sendSceneResult(sceneDetails)
                        dismissLightDialog()
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
    /**
     * Same flow as the light popup, with a power switch, a circular level slider and, for enum
     * capable fans, a row of speed options handled by enumClickInterface.
     */
    private fun openFanDialog(endpoints: EndpointsVal,position: Int){
        val inflater: LayoutInflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding3 = DialogFan2Binding.inflate(inflater, ConstraintLayout(requireContext()),false)
        popUpReject2 = PopupWindow(binding3.root,  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popUpReject2!!.contentView = binding3.root
        popUpReject2!!.isOutsideTouchable = true
        // Dismiss the popup when the user touches outside of it
        popUpReject2?.setTouchInterceptor { v, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismissFanDialog()
                return@setTouchInterceptor true
            }
            false
        }
        popUpReject2!!.showAtLocation(binding.rv, Gravity.CENTER, 0, 0)
        popUpReject2!!.showAsDropDown(binding.rv)
        checkFanCapabilities(endpoints.capabilities)
        binding3.save.visibility =  View.VISIBLE
        // A click listener, unlike the light's checked-change listener, so only user taps record
        // power, not changes made in code.
        binding3.switchToggle.setOnClickListener {
            Log.i("AutomationAllDevice", "onCreateView: ")
            if (binding3.switchToggle.isChecked){
                Log.i("AutomationAllDevice", "openLightDialog: checked ")
                function = "power"
                stateValue = "1"
                value = "On"
            }else{
                Log.i("AutomationAllDevice", "openLightDialog: false ")
                function = "power"
                stateValue = "0"
                value = "Off"
            }
        }
        binding3.circularSlider.setSliderColor(R.color.btn_color)
        // Records a level on every value change. If the device has no properties at all, neither
        // branch runs and nothing is stored.
        binding3.circularSlider.addOnValueChangedListener { view, value ->
            val ognal = value.toString()
            val finalValue = ognal.toInt()
            val id = endpoints.id
            var obj = JSONObject(Gson().toJson(endpoints))
            Log.i("AutomationAllDevice", "checkCapabilities: $obj")
            if (obj.has("properties")) {
                Log.i("AutomationAllDevice", "checkCapabilities: contains prop")
                // As in the light path, a missing events object falls through to the plain value
                // below.
                if (obj.getJSONObject("properties").has("events") && obj.getJSONObject("properties").getJSONObject("events").has("dpID")) {
                    // Same integer division as the light slider; for example, a value of 57 with
                    // step 5 gives 11, which is stored and shown as 55.
                    val step = (endpoints.properties.events.dpID["level"] as TuyaSchemaModel).property!!.step
                    Log.i("AutomationAllDevice", "onCreateView: ")
                    // A zero step or an empty id skips the update, leaving the previous action and
                    // the label unchanged.
                    if (step != 0 && id.isNotEmpty()) {
                        val calculatedValue = (step * (finalValue / step).toFloat().roundToInt())
                        binding3.lampProgressText.text = "$calculatedValue"
                        function = "level"
                        stateValue = "$calculatedValue"
                        this@AutomationAllDevices.value = "$calculatedValue"
                    }
                } else {
                    Log.i("AutomationAllDevice", "onCreateView: ")
                    binding3.lampProgressText.text = ognal
                    function = "level"
                    // Without a schema the raw slider value is stored as both stateValue and
                    // value.
                    stateValue = value.toString()
                    this@AutomationAllDevices.value = value.toString()
                }
            }
        }
        // Same save sequence as the light popup, ending in dismissFanDialog.
        binding3.save.setOnClickListener {
            try {
                Log.i("AutomationAllDevice", "openLightDialog: $function $stateValue $value")
                if (function!!.isNotEmpty() && stateValue!!.isNotEmpty() ) {
                    val data = if(function != null && value != null){
                        val endpoints1:EndpointsVal = EndpointsVal(endpoints.capabilities,endpoints.class_2,endpoints.floor,endpoints.id,endpoints.manufacturer,endpoints.master,endpoints.model,endpoints.name,endpoints.owner,endpoints.permissions,endpoints.properties,endpoints.roomname,endpoints.type)
                        val data3 = Aura_ApplianceControl(function!!,stateValue!!,value!!,null)
                        val sceneData = ScenesData("aura.appliance.control",null,data3,null,null)
                        val data2 = EndpointsSceneData("aura.appliance.control",endpoints1,sceneData)
                        data2
                    }else{
                        null
                    }
                    Log.i("AutomationAllDevice", "openLightDialog: data $data")
                    val sceneDetails = if(data!=null) getFloorRoom(data,"aura.appliance.control") else null
                    Log.i("AutomationAllDevice", "openLightDialog: sceneDetails $sceneDetails")
                    sendSceneResult(sceneDetails)
                    dismissFanDialog()
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Curtain popup: either open, stop and close buttons or a list of schema enum options,
     * depending on the capabilities. Both paths feed the same save as the other dialogs.
     */
    private fun openCurtainDialog(endpoints: EndpointsVal,position: Int){
        val inflater: LayoutInflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding4 = DialogCurtain2Binding.inflate(inflater, ConstraintLayout(requireContext()),false)
        popUpReject3 = PopupWindow(binding4.root,  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popUpReject3!!.contentView = binding4.root
        popUpReject3!!.isOutsideTouchable = true
        // Dismiss the popup when the user touches outside of it
        popUpReject3?.setTouchInterceptor { v, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismissCurtainDialog()
                return@setTouchInterceptor true
            }
            false
        }
        popUpReject3!!.showAtLocation(binding.rv, Gravity.CENTER, 0, 0)
        popUpReject3!!.showAsDropDown(binding.rv)
        binding4.save.visibility =  View.VISIBLE
        checkCurtainCapabilities(endpoints.capabilities)
        // The three buttons act as a radio group. Each clears the other two backgrounds,
        // highlights itself and stores "open", "stop" or "close" as both stateValue and value
        // under function "curtain".
        binding4.cOn.setOnClickListener {
            binding4.cOff.setBackgroundResource(R.color.transparent)
            binding4.cPause.setBackgroundResource(R.color.transparent)
            binding4.cOn.setBackgroundResource(R.drawable.curtain_selector)
            function = "curtain"
            stateValue = "open"
            value = "open"
        }
        binding4.cPause.setOnClickListener {
            binding4.cOff.setBackgroundResource(R.color.transparent)
            binding4.cOn.setBackgroundResource(R.color.transparent)
            binding4.cPause.setBackgroundResource(R.drawable.curtain_selector)
            function = "curtain"
            stateValue = "stop"
            value = "stop"
        }
        binding4.cOff.setOnClickListener {
            binding4.cPause.setBackgroundResource(R.color.transparent)
            binding4.cOn.setBackgroundResource(R.color.transparent)
            binding4.cOff.setBackgroundResource(R.drawable.curtain_selector)
            function = "curtain"
            stateValue = "close"
            value = "close"
        }
        // Same save sequence as the light popup, ending in dismissCurtainDialog.
        binding4.save.setOnClickListener {
            try {
                Log.i("AutomationAllDevice", "openLightDialog: $function $stateValue $value")
                if (function!!.isNotEmpty() && stateValue!!.isNotEmpty() ) {
                    val data = if(function != null && value != null){
                        val endpoints1:EndpointsVal = EndpointsVal(endpoints.capabilities,endpoints.class_2,endpoints.floor,endpoints.id,endpoints.manufacturer,endpoints.master,endpoints.model,endpoints.name,endpoints.owner,endpoints.permissions,endpoints.properties,endpoints.roomname,endpoints.type)
                        val data3 = Aura_ApplianceControl(function!!,stateValue!!,value!!,null)
                        val sceneData = ScenesData("aura.appliance.control",null,data3,null,null)
                        val data2 = EndpointsSceneData("aura.appliance.control",endpoints1,sceneData)
                        data2
                    }else{
                        null
                    }
                    Log.i("AutomationAllDevice", "openLightDialog: data $data")
                    val sceneDetails = if(data!=null) getFloorRoom(data,"aura.appliance.control") else null
                    Log.i("AutomationAllDevice", "openLightDialog: sceneDetails $sceneDetails")
                    sendSceneResult(sceneDetails)
                    dismissCurtainDialog()
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
    /**
     * Walks the capability names in order and reveals the matching light controls. For white
     * tuning and level, it also sets slider bounds from the dpID schema on the endpoints field, or
     * else fixed defaults.
     */
    private fun checkLightCapabilities(capabilities: List<String>) {
        for (cap in capabilities){
            when(cap){
                "rgb" ->{
                    Log.i("AutomationAllDevice", "checkCapabilities: rgb")
                    // Only the colour wheel becomes visible here; the schema lookup below logs but
                    // does not change any view.
                    binding2.colorWheelLayout.visibility = View.VISIBLE
                    var obj = JSONObject(Gson().toJson(endpoints))
                    Log.i("AutomationAllDevice", "checkCapabilities: $obj")
                    if (obj.has("properties")) {
                        if (obj.getJSONObject("properties").has("events")) {
                            if (obj.getJSONObject("properties").getJSONObject("events").has("dpID")) {
                                Log.i("AutomationAllDevice", "checkCapabilities: has dpId ")
                                val min = (endpoints!!.properties.events.dpID["rgb"] as TuyaSchemaModel?)?.property?.min
                                val max = (endpoints!!.properties.events.dpID["rgb"] as TuyaSchemaModel?)?.property?.max
                            }else{
                                Log.i("AutomationAllDevice", "checkCapabilities: no dpId")
                            }
                        }else{
                            Log.i("AutomationAllDevice", "checkCapabilities: no dpId")
                        }
                    }
                }
                "white_tuning" ->{
                    Log.i("AutomationAllDevice", "checkCapabilities: wt")
                    // Bounds come from the "white_tuning" schema entry. When dpID exists but has
                    // no such entry, the elvis keeps the seek bar's current min or max.
                    binding2.WTLayout.visibility = View.VISIBLE
                    var obj = JSONObject(Gson().toJson(endpoints))
                    Log.i("AutomationAllDevice", "checkCapabilities: $obj")
                    if (obj.has("properties")) {
                        if (obj.getJSONObject("properties").has("events")) {
                            if (obj.getJSONObject("properties").getJSONObject("events").has("dpID")) {
                                Log.i("AutomationAllDevice", "checkCapabilities: has dpId ")
                                val min = (endpoints!!.properties.events.dpID["white_tuning"] as TuyaSchemaModel?)?.property?.min ?: binding2.seekbarProgress.min
                                val max = (endpoints!!.properties.events.dpID["white_tuning"] as TuyaSchemaModel?)?.property?.max ?: binding2.seekbarProgress.max
                                // Max is set before min because ProgressBar clamps a new minimum
                                // to the current maximum. Going from 0..100 to 150..300, setting
                                // min first would leave min at 100.
                                binding2.seekbarProgress.max = max
                                binding2.seekbarProgress.min = min
                            }else{
                                Log.i("AutomationAllDevice", "checkCapabilities: no dpId")
                                // Without events or dpID the white tuning range falls back to
                                // 0..255. With no properties at all, the bounds are left as
                                // inflated.
                                binding2.seekbarProgress.max = 255
                                binding2.seekbarProgress.min = 0
                            }
                        }else{
                            Log.i("AutomationAllDevice", "checkCapabilities: no dpId")
                            binding2.seekbarProgress.max = 255
                            binding2.seekbarProgress.min = 0
                        }
                    }
                }
                "level" ->{
                    Log.i("AutomationAllDevice", "checkCapabilities: level")
                    // The brightness range comes from the "level" schema entry; the same has()
                    // checks guard it as in the slider listener.
                    binding2.LevelLayout.visibility = View.VISIBLE
                    val obj = JSONObject(Gson().toJson(endpoints))
                    Log.i("AutomationAllDevice", "checkCapabilities: $obj")
                    if (obj.has("properties")) {
                        Log.i("AutomationAllDevice", "checkCapabilities: contains prop")
                        if (obj.getJSONObject("properties").has("events")) {
                            if (obj.getJSONObject("properties").getJSONObject("events").has("dpID")) {
                                Log.i("AutomationAllDevice", "checkCapabilities: has events ")
                                val min = (endpoints!!.properties.events.dpID["level"] as TuyaSchemaModel).property!!.min
                                val max = (endpoints!!.properties.events.dpID["level"] as TuyaSchemaModel).property!!.max
                                binding2.brightSlider.max = max
                                binding2.brightSlider.min = min
                            }else{
                                Log.i("AutomationAllDevice", "checkCapabilities: no events")
                                // Fallback brightness range when events or dpID is missing.
                                binding2.brightSlider.max = 99
                                binding2.brightSlider.min = 0
                            }
                        }else{
                            Log.i("AutomationAllDevice", "checkCapabilities: no events")
                            binding2.brightSlider.max = 99
                            binding2.brightSlider.min = 0
                        }
                    }
                }
                "power" ->{
                    Log.i("AutomationAllDevice", "checkCapabilities: power")
                    // Power shows only the device image; the switch's listener is wired in
                    // openLightDialog regardless.
                    binding2.deviceImage.visibility = View.VISIBLE
                }
            }
        }
    }
    /**
     * Reveals fan controls per capability, in list order. Later entries can undo earlier ones:
     * ["power", "level"] ends with the fan image hidden, while ["level", "power"] shows it again.
     */
    private fun checkFanCapabilities(capabilities: List<String>) {
        for (cap in capabilities){
            when(cap){
                "power" ->{
                    Log.i("AutomationAllDevice", "checkCapabilities: power")
                    binding3.fanImage.visibility = View.VISIBLE
                    binding3.switchToggle.visibility = View.VISIBLE
                }
                "enum" ->{
                    Log.i("AutomationAllDevice", "checkCapabilities: wt")
                    binding3.fanImage.visibility = View.VISIBLE
                    binding3.enumLayout.visibility = View.VISIBLE
                    val obj = JSONObject(Gson().toJson(endpoints))
                    Log.i("AutomationAllDevice", "checkCapabilities: $obj")
                    if (obj.has("properties")) {
                        Log.i("AutomationAllDevice", "checkCapabilities: contains prop")
                        // optJSONObject returns null for a missing events object, so the safe call
                        // makes this a single test for events and dpID.
                        if (obj.getJSONObject("properties").optJSONObject("events")?.has("dpID") == true) {
                            Log.i("AutomationAllDevice", "checkCapabilities: has prop ")
                            // The enum range lists the speed options, in the order
                            // enumClickInterface later indexes.
                            val range = (endpoints!!.properties.events.dpID["enum"] as TuyaSchemaModel).property!!.range
                            getFanData(range)
                        }else{
                            Log.i("AutomationAllDevice", "checkCapabilities: properties null ")
                        }
                    }
                }
                "level" ->{
                    Log.i("AutomationAllDevice", "checkCapabilities: wt")
                    // A level slider replaces the fan image, so this hides it.
                    binding3.fanImage.visibility = View.GONE
                    binding3.levelLayout.visibility = View.VISIBLE
                    var obj = JSONObject(Gson().toJson(endpoints))
                    Log.i("AutomationAllDevice", "checkCapabilities: $obj")
                    if (obj.has("properties")) {
                        Log.i("AutomationAllDevice", "checkCapabilities: contains prop")
                        if (obj.getJSONObject("properties").has("events") && obj.getJSONObject("properties").getJSONObject("events").has("dpID")) {
                            Log.i("AutomationAllDevice", "checkCapabilities: has properties")
                            Log.i("AutomationAllDevice", "checkCapabilities: contains properties")
                            val min = (endpoints!!.properties.events.dpID["level"] as TuyaSchemaModel).property!!.min
                            val max = (endpoints!!.properties.events.dpID["level"] as TuyaSchemaModel).property!!.max
                            // Same max-then-min order as the light sliders. The 0..99 fallback
                            // applies when events or dpID is missing.
                            binding3.circularSlider.maxValue = max
                            binding3.circularSlider.minValue = min
                        }else{
                            Log.i("AutomationAllDevice", "checkCapabilities: no prop")
                            binding3.circularSlider.maxValue = 99
                            binding3.circularSlider.minValue = 0
                        }
                    }
                }
            }
        }
    }
    /**
     * Switches between the button row and the enum list per capability. The last matching entry
     * wins, so ["curtain", "enum"] ends with the enum list visible and the buttons hidden.
     */
    private fun checkCurtainCapabilities(capabilities: List<String>) {
        for (cap in capabilities){
            when(cap){
                "power" ->{
                    Log.i("AutomationAllDevice", "checkCapabilities: power")
                    binding4.stateLayout.visibility = View.VISIBLE
                    binding4.enumLayout.visibility = View.GONE
                }
                "curtain" ->{
                    Log.i("AutomationAllDevice", "checkCapabilities: curtain")
                    binding4.stateLayout.visibility = View.VISIBLE
                    binding4.enumLayout.visibility = View.GONE
                }
                "enum" ->{
                    Log.i("AutomationAllDevice", "checkCapabilities: wt")
                    binding4.stateLayout.visibility = View.GONE
                    binding4.enumLayout.visibility = View.VISIBLE
                    var obj = JSONObject(Gson().toJson(endpoints))
                    if (obj.has("properties")) {
                        if (obj.getJSONObject("properties").optJSONObject("events")?.has("dpID") == true) {
                            val range = (endpoints!!.properties.events.dpID["enum"] as TuyaSchemaModel).property!!.range
                            Log.i("AutomationAllDevice", "checkCapabilities: $range")
                            getCurtainData(range)
                        }
                    }

                }
                "level_1" ->{
                    // Level capabilities only log; no curtain slider is wired here.
                    Log.i("AutomationAllDevice", "checkCapabilities: wt")
                }
                "level" ->{
                    Log.i("AutomationAllDevice", "checkCapabilities: wt")
                }
            }
        }
    }
    /**
     * Builds one unselected FanModel per range string and shows them in a horizontal list. The
     * list is local, and enumClickInterface reads the schema range again rather than this list.
     */
    private fun getFanData(range: Array<String>) {
        var fanList = ArrayList<FanModel>()
        for (i in range.indices) {
            fanList.add(FanModel(range[i], false))
            Log.i("AutomationAllDevice", "getData: ${range[i]}")
        }
        // The adapter gets this fragment as its listener, so a tap on an option reaches an enum
        // callback here.
        val adapter = FanAdapter(requireContext(), fanList,this)
        binding3.rv.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding3.rv.adapter = adapter
        Log.i("AutomationAllDevice", "getData: ${fanList.size}")
    }

    /**
     * Maps a tapped option back to the schema's enum range on the picked device and records that
     * string as the pending action. Without a picked device, or without properties, nothing is
     * stored.
     */
    override fun enumClickInterface(position: Int) {
        if(endpoints != null){
            var obj = JSONObject(Gson().toJson(endpoints))
            Log.i("AutomationAllDevice", "checkCapabilities: $obj")
            if (obj.has("properties")) {
                Log.i("AutomationAllDevice", "checkCapabilities: contains prop")
                if (obj.getJSONObject("properties").getJSONObject("events").has("dpID")) {
                    val range = (endpoints!!.properties.events.dpID["enum"] as TuyaSchemaModel).property!!.range
                    // Indexes the same range getFanData iterated, so row 2 gives the third range
                    // string.
                    val rangeValue = range.get(position)
                    Log.i("AutomationAllDevice", "clickInterface: range value  ${range.get(position)}")
                    function = "enum"
                    stateValue = "$rangeValue"
                    this@AutomationAllDevices.value = "$rangeValue"
                }
            }else{
                Log.i("AutomationAllDevice", "clickInterface: does not contain properties")
            }
        }
    }
    /**
     * Unlike getFanData, this keeps the list in a field, so enumInterface can look up the tapped
     * option by position.
     */
    private fun getCurtainData(range: Array<String>) {
        // Start from an empty list so reopening the dialog does not duplicate the options
        curtainModelList.clear()
        for (i in range.indices) {
            curtainModelList.add(CurtainModel(range[i], false))
            Log.i("AutomationAllDevice", "getData: ${range[i]}")
        }
        // CurtainAdapter gets this fragment as its listener.
        val adapter = CurtainAdapter(requireContext(), curtainModelList,this)
        binding4.rv.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding4.rv.adapter = adapter
        Log.i("AutomationAllDevice", "getData: ${curtainModelList.size}")
    }
    /**
     * Records the curtain option at position from curtainModelList as an "enum" action. It relies
     * on a device having been picked and on getCurtainData having filled the list.
     */
    override fun enumInterface(position: Int) {
        Log.i("AutomationAllDevice", "clickInterface: $position")
        val model = curtainModelList[position]
        val id = endpoints!!.id
        Log.i("AutomationAllDevice", "clickInterface: v ${model.name} $id")
        function = "enum"
        stateValue = model.name
        value = model.name
    }
    /**
     * Looks up the "appliances" document, parses it as DB, and uses the device's floor and
     * roomname as keys into the floor plan. It returns a new scene entry whose endpoint copy
     * carries the names in place of the keys, while the scene data passes through unchanged.
     */
    private fun getFloorRoom(e : EndpointsSceneData, actionType: String): EndpointsSceneData {
        val appliances = DatabaseManager.getInstance().getDoc("appliances")
        var db1 = Gson().fromJson(appliances, DB::class.java)
        val floorplan = db1.floorplan
        Log.i("AutomationAllDevice", "onCreateView: $floorplan")
        val floor = e.endpoints!!.floor
        val room = e.endpoints!!.roomname
        Log.i("AutomationAllDevice", "onCreateView: $floor $room")
        // A floor or room key missing from the floor plan makes !! throw, and the save handler's
        // catch then drops the result.
        val floorName = floorplan.floor[floor]!!.name
        val roomName = floorplan.floor[floor]!!.rooms[room]!!.name
        Log.i("AutomationAllDevice", "onCreateView: $floorName $roomName")
        // Every field is copied from the incoming endpoint except floor and roomname, which become
        // floorName and roomName.
        var endpoints1= EndpointsVal(e.endpoints!!.capabilities,e.endpoints!!.class_2,floorName,e.endpoints!!.id,e.endpoints!!.manufacturer,e.endpoints!!.master,e.endpoints!!.model,e.endpoints!!.name,e.endpoints!!.owner,e.endpoints!!.permissions,e.endpoints!!.properties,roomName,e.endpoints!!.type)
        var sceneData1 = e.sceneData
        // The result carries actionType instead of the incoming entry's first value; the save
        // handlers pass the same "aura.appliance.control" string.
        val data = EndpointsSceneData(actionType,endpoints1,sceneData1)
        return data
    }
    /**
     * Serializes the entry with Gson under "devicesList", the same key this fragment reads its
     * input from, posts it as "ACTION" and leaves. A null entry serializes to the JSON text null.
     */
    private fun sendSceneResult(sceneDetails: EndpointsSceneData?) {
        val result = Bundle()
        val gson = Gson().toJson(sceneDetails)
        result.putString("devicesList",gson)
        setResult(result)
        parentFragmentManager.popBackStack()
    }
    /**
     * Safe to call when the popup was never created or is already closed; the dismiss happens only
     * while it is showing.
     */
    fun dismissLightDialog(){
        if (popUpReject?.isShowing == true)
            popUpReject?.dismiss()
    }
    fun dismissFanDialog(){
        if (popUpReject2?.isShowing == true)
            popUpReject2?.dismiss()
    }
    fun dismissCurtainDialog(){
        if (popUpReject3?.isShowing == true)
            popUpReject3?.dismiss()
    }

    /**
     * Puts param1 and param2 into the arguments that onCreate later reads back; callers that also
     * need the device list must add "devicesList" to those arguments themselves.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AutomationAllDevices().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
