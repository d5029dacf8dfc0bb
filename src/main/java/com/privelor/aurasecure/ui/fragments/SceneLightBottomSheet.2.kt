/*
 * Bottom sheet that lets the user pick one light setting (power, level, white tuning or RGB
 * colour) and hands it back to the parent fragment as a JSON scene entry. onCreateView reads the
 * device and mode from arguments and shows only the controls that the device's capabilities list
 * names. Every control overwrites the same three fields, function, stateValue and value, so the
 * last control touched before save is the one sent. The save button branches on edit, sceneType
 * and selectionType to wrap those fields in an Aura_ApplianceControl or Aura_Action, optionally
 * adds floor and room names from the local database, and posts the result under the request key
 * "ACTION", "CONDITION" or "edit". A popup with three number pickers sets hr, min and sec, which
 * only the create path for global scenes turns into a delay entry.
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
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.aurasecure.databinding.DelayActionTimeLayoutBinding
import com.privelor.aurasecure.databinding.FragmentSceneLightDialogBinding
import com.privelor.aurasecure.models.Aura_Action
import com.privelor.aurasecure.models.Aura_ApplianceControl
import com.privelor.aurasecure.models.Aura_Delay
import com.privelor.aurasecure.models.EndpointsSceneData
import com.privelor.aurasecure.models.ScenesData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import kotlin.math.round

private const val TAG = "SceneLightBottomSheet"

class SceneLightBottomSheet : BottomSheetDialogFragment() {
    /**
     * Delay parts chosen in the time popup; until the user presses ok there, these defaults give a
     * delay of one second.
     */
    private var hr: Int?=0
    private var min: Int?=0
    private var sec: Int?=1
    /**
     * stateValue, function and value hold the pending setting. They start null and each control
     * listener overwrites all three, so save sends whichever control fired last; moving the level
     * slider after toggling the switch discards the power choice.
     */
    private var stateValue: String? = null
    private var function: String? = null
    private var value : String?= null
    /**
     * Device description parsed from the "endpoints" argument; its capabilities pick which
     * controls appear, and its properties.events.dpID entries give slider ranges and the level
     * step.
     */
    private var endpoints: EndpointsVal? = null
    /**
     * Delay length in seconds, derived from hr, min and sec as hours*3600 + minutes*60 + seconds.
     */
    private var time : Long?=null
    /**
     * Save acts only on "automations" or "globalScenes"; any other value, including null, makes
     * the save button do nothing.
     */
    private var sceneType : String?=null
    /**
     * For automations, "ACTION" or "CONDITION" picks the payload shape and the result key. For
     * globalScenes it is not read when creating, and the edit path sends the literal "aura.action"
     * in its place.
     */
    var selectionType: String? = null
    private var deviceData: String? = null
    private var _binding: FragmentSceneLightDialogBinding? = null
    /**
     * "edit" switches save to the edit result path and hides the delay row; any other value,
     * including null, creates a new entry.
     */
    var edit:String?=null
    /**
     * Index of the entry being edited, echoed back in the edit result; read with a default of 0,
     * so it stays null only when no arguments were given.
     */
    private var position:Int?=null
    /**
     * Throws a NullPointerException while _binding is still null, so every view access must come
     * after the inflate in onCreateView.
     */
    private val binding get() = _binding!!
    /**
     * Reassigned by every openTimeDialog call and read through this field by the popup's ok
     * listener.
     */
    private lateinit var binding6: DelayActionTimeLayoutBinding
    /**
     * Most recently created time popup; mDismiss_popup can only dismiss the one stored here.
     */
    private var popUpReject: PopupWindow? = null
    /**
     * Delay entry built on the create path for global scenes and sent alongside the device entry;
     * reading it before that save throws, as with any unassigned lateinit.
     */
    lateinit var data1: EndpointsSceneData
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSceneLightDialogBinding.inflate(inflater, container, false)
        // With the default fields this is 0*3600 + 0*60 + 1 = 1 second, the value sent if the user
        // never confirms a time in the popup.
        time=TimeUnit.HOURS.toSeconds(hr!!.toLong())+ TimeUnit.MINUTES.toSeconds(min!!.toLong())+sec!!
        // Without arguments every setting below keeps its default and endpoints stays null.
        // "position" falls back to 0 when only that key is absent.
        arguments?.let {
            // This local data1 is the endpoints JSON string, not the lateinit field of the same
            // name.
            val data1 = it.getString("endpoints")
            // A missing or null "endpoints" string makes Gson return null, which skips the
            // capability setup below.
            endpoints = Gson().fromJson(data1, EndpointsVal::class.java)
            selectionType = it.getString("selectionType", null)
            sceneType = it.getString("sceneType", null)
            edit=it.getString("edit", null)
            position=it.getInt("position", 0)
        }
       // The delay row stays visible only when creating a global scene: automations hide it here,
       // and the edit check below hides it for every sceneType.
       if (sceneType=="automations"){
        binding.delay?.visibility= View.GONE
       }else{
           binding.delay?.visibility= View.VISIBLE
       }
        if (edit=="edit"){
            binding.delay?.visibility= View.GONE
        }
        Log.d(TAG, "selectionType : $selectionType")
        if (endpoints != null) {
            // capabilities must be non-null whenever endpoints is; a null list throws here and
            // view creation fails.
            checkLightCapabilities(endpoints?.capabilities!!)
        }
        binding.save.visibility = View.VISIBLE
        // Both branches record function "power"; stateValue carries "1" or "0" and value carries
        // the display text "On" or "Off".
        binding.switchToggle.setOnCheckedChangeListener { buttonView, isChecked ->
            Log.i(TAG, "onCreateView: ")
            if (binding.switchToggle.isChecked) {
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
        // A value is recorded only when the thumb is released, so dragging without letting go
        // leaves the previous pending setting untouched.
        binding.brightSlider.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // progress1 is the raw slider text that the unsnapped branches send; progress may
                // later be rounded to the device step.
                val progress1 = seekBar?.progress.toString()
                var progress: Int = Integer.parseInt(progress1)
                Log.i(TAG, "checkCapabilities: ${JSONObject(Gson().toJson(this@SceneLightBottomSheet.endpoints))}")

                // The endpoint is round-tripped through Gson so that an absent properties, events
                // or dpID shows up as a missing key; Gson leaves null fields out by default, so
                // has() returns false for them.
                val colorTemExist = JSONObject(Gson().toJson(this@SceneLightBottomSheet.endpoints)).has("properties")
                // Without a properties object the raw slider value is recorded.
                if (colorTemExist) {
                    Log.i(TAG, "checkCapabilities: contains prop")

                    val isEvent = JSONObject(Gson().toJson(this@SceneLightBottomSheet.endpoints)).getJSONObject("properties").has("events")
                    if (isEvent) {
                        val dpId = JSONObject(Gson().toJson(this@SceneLightBottomSheet.endpoints)).getJSONObject("properties").getJSONObject("events").has("dpID")
                        if (dpId) {
                            // This log dereferences properties, events and dpID with !!, which
                            // holds only because the JSON checks just found all three.
                            Log.i(TAG, "openLightDialog: properties ${this@SceneLightBottomSheet.endpoints!!.properties.events.dpID}")
                            // Snap example: progress 47 with step 5 gives 9.4, rounded to 9, so
                            // 45. kotlin.math.round sends ties to the even integer, so 25 with
                            // step 10 gives 2.5, rounded to 2, so 20. The step comes from the
                            // "level" entry, or from "brightness" when dpID has no "level" entry.
                            // Without either, the value is recorded unsnapped.
                            val dpIdMap = this@SceneLightBottomSheet.endpoints?.properties?.events?.dpID
                            val step = (dpIdMap?.get("level") ?: dpIdMap?.get("brightness"))?.property?.step
                            Log.i(TAG, "onCreateView: ")
                            // snap the slider value to the nearest multiple of the device step
                            if (step != null) {
                                progress = (round(progress.toFloat() / step) * step).toInt()
                            }
                            // Snapped and unsnapped branches all record function "level" with the
                            // same string in stateValue and value, for example "45".
                            function = "level"
                            stateValue = progress.toString()
                            value = progress.toString()
                        } else {
                            function = "level"
                            stateValue = progress1
                            value = progress1
                        }
                    } else {
                        function = "level"
                        stateValue = progress1
                        value = progress1
                    }
                } else {
                    function = "level"
                    stateValue = progress1
                    value = progress1
                }
            }
        })
        // White tuning slider; like the brightness slider, it records a value only on release.
        binding.seekbarProgress.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                Log.i(TAG, "onStartTrackingTouch: ")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Log.i(TAG, "onStopTrackingTouch: ")
                val valu = seekBar!!.progress
                Log.i(TAG, "onProgressChanged: val $valu")
                // The value goes in the fourth slot after three zeros, so 128 gives stateValue
                // "[0, 0, 0, 128]" through List.toString, while value carries just "128".
                val colorArray: MutableList<Int> = ArrayList()
                colorArray.add(0)
                colorArray.add(0)
                colorArray.add(0)
                colorArray.add(valu)
                function = "white_tuning"
                stateValue = colorArray.toString()
                value = valu.toString()
            }
        })
        // Unlike the sliders, every colour change the wheel reports overwrites the pending setting
        // at once.
        binding.rgbColorWheel.setColorChangeListener { color: Int ->
            val red = Color.red( color)
            val blue = Color.blue( color)
            val green = Color.green( color)
            // Channels are listed red, green, blue, then 0, the opposite layout to the white
            // tuning list; colour 0xFF336699 gives "[51, 102, 153, 0]" in both stateValue and
            // value.
            val colorArray: MutableList<Int> = ArrayList()
            colorArray.add(red)
            colorArray.add(green)
            colorArray.add(blue)
            colorArray.add(0)
            function = "rgb"
            stateValue = colorArray.toString()
            value = colorArray.toString()
        }
        // Save dispatches on three flags: edit picks update or create, sceneType picks automations
        // or globalScenes, and for automations selectionType picks ACTION or CONDITION. Any
        // combination outside these leaves the sheet open and sends nothing.
        binding.save.setOnClickListener{
            if (edit=="edit"){
                if (sceneType=="automations"){
                    if (selectionType != null){
                        if (selectionType .equals("ACTION")) {
                            // If no control was touched, function is null and the !! throws; the
                            // catch prints the stack trace and no result is sent, so the sheet
                            // stays open. An exception from any later step in the block ends the
                            // same way.
                            try {
                                Log.i(TAG, "openLightDialog: $function $stateValue $value")
                                // An empty function or stateValue also skips sending; value is
                                // checked for null separately just below.
                                if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {
                                    var data1: EndpointsSceneData? = null
                                    val function1 = function
                                    val value1 = value
                                    if (function1 != null && value1 != null) {
                                        // This local shadows the field and is built from the
                                        // field's thirteen values; floor and roomname keep their
                                        // stored values because the edit path does no database
                                        // lookup.
                                        val  endpoints=  EndpointsVal(endpoints!!.capabilities, endpoints!!.class_2, endpoints!!.floor, endpoints!!.id, endpoints!!.manufacturer, endpoints!!.master, endpoints!!.model, endpoints!!.name, endpoints!!.owner, endpoints!!.permissions, endpoints!!.properties, endpoints!!.roomname, endpoints!!.type)

                                        // ACTION payload: an Aura_ApplianceControl with a null
                                        // last argument, placed in the third slot of ScenesData
                                        // under type "aura.appliance.control".
                                        val  Aura_ApplianceControl=Aura_ApplianceControl(function1,stateValue!!,value1,null)
                                        val  ScenesData=ScenesData("aura.appliance.control",null, Aura_ApplianceControl,null,null)
                                        data1=EndpointsSceneData("aura.appliance.control",endpoints, ScenesData)
                                    }
                                    Log.i(TAG, "openLightDialog: data $data1")
                                    // data1 is null here only if value was null, in which case
                                    // Gson serializes it as the JSON text null; position must be
                                    // non-null for sendEditResult.
                                    sendEditResult(data1,position,selectionType!!)
                                }
                            }
                            catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        else if (selectionType .equals("CONDITION")) {
                            try {
                                Log.i(TAG, "openLightDialog: $function $stateValue $value")
                                if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {
                                    var data1: EndpointsSceneData? = null
                                    val function1 = function
                                    val value1 = value
                                    if (function1 != null && value1 != null) {
                                        val endpoints=EndpointsVal(endpoints!!.capabilities, endpoints!!.class_2, endpoints!!.floor, endpoints!!.id, endpoints!!.manufacturer, endpoints!!.master, endpoints!!.model, endpoints!!.name, endpoints!!.owner, endpoints!!.permissions, endpoints!!.properties, endpoints!!.roomname, endpoints!!.type)
                                        // CONDITION payload: an Aura_Action in the second slot of
                                        // ScenesData under type "aura.action", while the outer
                                        // entry keeps type "aura.appliance.control" on this edit
                                        // path.
                                        val action= Aura_Action(function1, stateValue!!,value1)
                                        val  ScenesData=ScenesData("aura.action",action,null,null,null)
                                        data1=EndpointsSceneData("aura.appliance.control",endpoints, ScenesData)
                                    }
                                    Log.i(TAG, "openLightDialog: data $data1")

                                    sendEditResult(data1,position,selectionType!!)
                                }
                            }
                            catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }        }
                else if(sceneType=="globalScenes"){
                    try {
                        Log.i(TAG, "openLightDialog: $function $stateValue $value")
                        if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {
                            var data1: EndpointsSceneData? = null
                            val function1 = function
                            val value1 = value
                            if (function1 != null && value1 != null) {
                                val endpoints=EndpointsVal(endpoints!!.capabilities, endpoints!!.class_2, endpoints!!.floor, endpoints!!.id, endpoints!!.manufacturer, endpoints!!.master, endpoints!!.model, endpoints!!.name, endpoints!!.owner, endpoints!!.permissions, endpoints!!.properties, endpoints!!.roomname, endpoints!!.type)
                                val  Aura_ApplianceControl=Aura_ApplianceControl(function1,stateValue!!,value1,null)
                                val  ScenesData=ScenesData("aura.appliance.control",null, Aura_ApplianceControl,null,null)
                                data1=EndpointsSceneData("aura.appliance.control",endpoints, ScenesData)
                            }
                            Log.i(TAG, "openLightDialog: data $data1")
                            // For global scenes, the edit result reports "aura.action" as its
                            // selectionType, whatever the selectionType field holds.
                            sendEditResult(data1,position,"aura.action")
                        }
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            else {
                // Create path: the payloads match the edit path, but each entry goes through
                // getFloorRoom before sending, so floor and roomname carry display names instead
                // of stored values.
                if (sceneType=="automations"){
                    if (selectionType != null){
                        if (selectionType .equals("ACTION")) {
                            try {
                                Log.i(TAG, "openLightDialog: $function $stateValue $value")
                                if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {
                                    val function1 = function
                                    val value1 = value
                                    val  data1: EndpointsSceneData?=if (function1 != null && value1 != null) {
                                        val endpoints=EndpointsVal(endpoints!!.capabilities, endpoints!!.class_2, endpoints!!.floor, endpoints!!.id, endpoints!!.manufacturer, endpoints!!.master, endpoints!!.model, endpoints!!.name, endpoints!!.owner, endpoints!!.permissions, endpoints!!.properties, endpoints!!.roomname, endpoints!!.type)

                                        val  actionControl= Aura_ApplianceControl(function1,stateValue!!,value1,null)
                                        val  ScenesData=ScenesData("aura.appliance.control",null, actionControl,null,null)
                                        EndpointsSceneData("aura.appliance.control",endpoints, ScenesData)

                                    }else{
                                        null
                                    }

                                        Log.i(TAG, "openLightDialog: data $data1")
                                    var sceneDetails: EndpointsSceneData?=null
                                    if (data1 != null) {
                                        // getFloorRoom also sets the outer type; for an ACTION it
                                        // stays "aura.appliance.control".
                                        sceneDetails=getFloorRoom(data1,"aura.appliance.control")
                                    }
                                    Log.i(TAG, "openLightDialog: sceneDetails $sceneDetails")
                                    // Posted under the "ACTION" key with only devicesList; a null
                                    // sceneDetails is serialized as JSON null.
                                    sendSceneActionResult(sceneDetails)
                                }
                            }
                            catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        else if (selectionType .equals("CONDITION")) {
                            try {
                                Log.i(TAG, "openLightDialog: $function $stateValue $value")
                                if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {
                                    val function1 = function
                                    val value1 = value
                                    val data1: EndpointsSceneData?=if (function1 != null && value1 != null) {
                                        val endpoints=EndpointsVal(endpoints!!.capabilities, endpoints!!.class_2, endpoints!!.floor, endpoints!!.id, endpoints!!.manufacturer, endpoints!!.master, endpoints!!.model, endpoints!!.name, endpoints!!.owner, endpoints!!.permissions, endpoints!!.properties, endpoints!!.roomname, endpoints!!.type)
                                        val action= Aura_Action(function1, stateValue!!,value1)
                                        val  ScenesData=ScenesData("aura.action",action,null,null,null)
                                        EndpointsSceneData("aura.appliance.control",endpoints, ScenesData)

                                    }else{
                                        null
                                    }

                                        Log.i(TAG, "openLightDialog: data $data1")
                                    var sceneDetails: EndpointsSceneData?=null
                                    if (data1 != null) {
                                        // For a CONDITION the outer type becomes "aura.action",
                                        // unlike the edit path, which keeps
                                        // "aura.appliance.control".
                                        sceneDetails=getFloorRoom(data1,"aura.action")
                                    }
                                    Log.i(TAG, "openLightDialog: sceneDetails $sceneDetails")
                                    // Posted under the "CONDITION" key.
                                    sendSceneConditionResult(sceneDetails)
                                }
                            }
                            catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }        }
                else if(sceneType=="globalScenes"){
                    try {
                        Log.i(TAG, "openLightDialog: $function $stateValue $value")
                        if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {
                            val function1 = function
                            val value1 = value
                            val data1: EndpointsSceneData?=if (function1 != null && value1 != null) {
                                val endpoints=EndpointsVal(endpoints!!.capabilities, endpoints!!.class_2, endpoints!!.floor, endpoints!!.id, endpoints!!.manufacturer, endpoints!!.master, endpoints!!.model, endpoints!!.name, endpoints!!.owner, endpoints!!.permissions, endpoints!!.properties, endpoints!!.roomname, endpoints!!.type)
                                val actionControl= Aura_ApplianceControl(function1, stateValue!!, value1,null)
                                val  ScenesData=ScenesData("aura.appliance.control",null, actionControl,null,null)
                                EndpointsSceneData("aura.appliance.control",endpoints, ScenesData)
                            }else{
                                null
                            }

                            Log.i(TAG, "openLightDialog: data $data1")
                            // sceneDetails stays null only when value was null; the delay entry is
                            // still built and sent next to it.
                            var sceneDetails: EndpointsSceneData?=null
                            if (data1 != null) {
                                sceneDetails=getFloorRoom(data1,"aura.appliance.control")
                            }
                            Log.i(TAG, "openLightDialog: sceneDetails $sceneDetails")
                            // Delay entry built from the current fields; 0 h 1 min 30 s gives unit
                            // "seconds", time "90", hr "0", min "1" and sec "30".
                            val delay=Aura_Delay("seconds",time.toString(),hr.toString(),min.toString(),sec.toString())
                            val  ScenesData=ScenesData("aura.delay",null,null,null,delay)
                            // Stored in the lateinit field, then sent as devicesList1 next to the
                            // device entry in devicesList, both under the "ACTION" key.
                            this@SceneLightBottomSheet.data1=EndpointsSceneData("aura.delay",null, ScenesData)
                            sendSceneResult(sceneDetails,this@SceneLightBottomSheet.data1)
                        }
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }



        }
        // The ?. call means a layout without chaneTime offers no way to open the time popup.
        binding.chaneTime?.setOnClickListener {
            openTimeDialog()}
        return binding.root
    }


    /**
     * Shows a popup of hour, minute and second pickers over the delay row; pressing ok stores the
     * picks, recomputes time, updates the time label and closes the popup.
     */
    private fun openTimeDialog() {
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A throwaway ConstraintLayout is passed only so that the root's layout params are
        // resolved; attachToRoot is false, so the popup holds the view alone.
        binding6 = DelayActionTimeLayoutBinding.inflate(inflater, ConstraintLayout(requireContext()), false)
        // The final false makes the popup non-focusable; together with isOutsideTouchable, this
        // lets touches outside reach the interceptor as ACTION_OUTSIDE.
        popUpReject = PopupWindow(binding6.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popUpReject!!.contentView = binding6.root
        popUpReject!!.isOutsideTouchable = true
        // A touch outside closes the popup without applying the pickers, so hr, min, sec and time
        // keep their earlier values.
        popUpReject?.setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                mDismiss_popup()
                true
            } else false
        }
        popUpReject!!.showAtLocation(binding.delay, Gravity.CENTER, 0, 0)
        popUpReject!!.showAsDropDown(binding.delay)

        // Hours range over 0..24 and minutes and seconds over 0..59, so the largest delay is
        // 24*3600 + 59*60 + 59 = 89999 seconds.
        binding6.nphr.minValue = 0
        binding6.nphr.maxValue = 24
        binding6.npmin.minValue = 0
        binding6.npmin.maxValue = 59
        binding6.npsec.minValue = 0
        binding6.npsec.maxValue = 59
        binding6.nphr.textColor = Color.BLACK
        binding6.npmin.textColor = Color.BLACK
        binding6.npsec.textColor = Color.BLACK
        binding6.ok.setOnClickListener {
            Log.i(TAG, "openTimeDialog: time  hr value "+binding6.nphr.value)
            Log.i(TAG, "openTimeDialog: time min  value "+binding6.npmin.value)
            Log.i(TAG, "openTimeDialog: time sec value "+binding6.npsec.value)
            hr=binding6.nphr.value
            min=binding6.npmin.value
            sec=binding6.npsec.value
            // Same formula as in onCreateView; 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723.
            time=TimeUnit.HOURS.toSeconds(hr!!.toLong())+ TimeUnit.MINUTES.toSeconds(min!!.toLong())+sec!!
            Log.i(TAG, "openTimeDialog: time in sec $time")
            // The label shows the parts, not the total, for example "1 hrs 2 mins 3 secs".
            binding.time?.text="${hr.toString()} hrs ${min} mins ${sec} secs"
            mDismiss_popup()
            Log.i(TAG, "openTimeDialog: ")
        }
    }
    /**
     * Dismisses the stored popup if one exists and is showing; calling it again, or before any
     * popup was made, does nothing.
     */
    fun mDismiss_popup() {
        val popup_window = popUpReject
        if (popup_window != null) {
            if (popup_window.isShowing) {
                popup_window.dismiss()
            }
        }
    }
    /**
     * Reveals the control layouts matching the device's capabilities and sets slider ranges from
     * the dpID entries. Each capability string is matched by substring, and when takes only the
     * first matching branch, in the order power, brightness, level, rgb, white_tuning.
     */
    private fun checkLightCapabilities(capabilities: List<String>) {
        val iterator = capabilities.iterator()

        // The outer loop runs once: the inner loop consumes the iterator, and the return follows
        // it.
        while (true) {
            while (iterator.hasNext()) {
                val item = iterator.next()
                when {
                    // Any capability containing "power", such as "power_state", shows both the
                    // device image and the switch.
                    item.contains("power") -> {
                        binding.deviceImage.visibility = View.VISIBLE
                        binding.switchToggle.visibility = View.VISIBLE
                    }

                    // brightness and level share the level layout and the same slider; a
                    // capability name containing both words takes this branch.
                    item.contains("brightness") -> {
                        binding.LevelLayout.visibility = View.VISIBLE
                        Log.i(TAG, "checkCapabilities: ${JSONObject(Gson().toJson(endpoints))}")
                        val colorTemExist = JSONObject(Gson().toJson(endpoints)).has("properties")
                        // Without properties the slider keeps its layout range. With properties
                        // but no events or dpID, the range becomes 1..99; with dpID, only a
                        // "brightness" entry changes it, to that entry's min and max.
                        if (colorTemExist) {
                            Log.i(TAG, "checkCapabilities: contains prop")

                            val isEvent = JSONObject(Gson().toJson(endpoints)).getJSONObject("properties").has("events")
                            if (isEvent) {
                                val dpId = JSONObject(Gson().toJson(endpoints)).getJSONObject("properties").getJSONObject("events").has("dpID")
                                if (dpId) {
                                    Log.i(TAG, "checkCapabilities: has events ")
                                    // property must be non-null once the brightness entry exists;
                                    // otherwise the !! throws during view creation.
                                    if (endpoints!!.properties.events.dpID.get("brightness") != null) {
                                        val min = endpoints!!.properties.events.dpID.get("brightness")!!.property!!.min
                                        val max = endpoints!!.properties.events.dpID.get("brightness")!!.property!!.max
                                        binding.brightSlider.max = max
                                        binding.brightSlider.min = min
                                    }
                                } else {
                                    Log.i(TAG, "checkCapabilities: no events")
                                    binding.brightSlider.max = 99
                                    binding.brightSlider.min = 1
                                }
                            } else {
                                Log.i(TAG, "checkCapabilities: no events")
                                binding.brightSlider.max = 99
                                binding.brightSlider.min = 1
                            }
                        }
                    }

                    // Same logic as brightness, but keyed on the "level" entry. If both
                    // capabilities are listed, whichever comes later in the list sets the final
                    // range.
                    item.contains("level") -> {
                        binding.LevelLayout.visibility = View.VISIBLE
                        Log.i(TAG, "checkCapabilities: ${JSONObject(Gson().toJson(endpoints))}")
                        val colorTemExist = JSONObject(Gson().toJson(endpoints)).has("properties")
                        if (colorTemExist) {
                            Log.i(TAG, "checkCapabilities: contains prop")

                            val isEvent = JSONObject(Gson().toJson(endpoints)).getJSONObject("properties").has("events")
                            if (isEvent) {
                                val dpId = JSONObject(Gson().toJson(endpoints)).getJSONObject("properties").getJSONObject("events").has("dpID")
                                if (dpId) {
                                    Log.i(TAG, "checkCapabilities: has events ")
                                    if (endpoints!!.properties.events.dpID.get("level") != null) {
                                        val min = endpoints!!.properties.events.dpID.get("level")!!.property!!.min
                                        val max = endpoints!!.properties.events.dpID.get("level")!!.property!!.max
                                        binding.brightSlider.max = max
                                        binding.brightSlider.min = min
                                    }
                                } else {
                                    Log.i(TAG, "checkCapabilities: no events")
                                    binding.brightSlider.max = 99
                                    binding.brightSlider.min = 1
                                }
                            } else {
                                Log.i(TAG, "checkCapabilities: no events")
                                binding.brightSlider.max = 99
                                binding.brightSlider.min = 1
                            }
                        }
                    }

                    // Only the colour wheel layout's visibility changes here; the min and max read
                    // below do not touch the wheel.
                    item.contains("rgb") -> {

                        binding.colorWheelLayout.visibility = View.VISIBLE
                        Log.i(TAG, "checkCapabilities: ${JSONObject(Gson().toJson(endpoints))}")
                        val dpId = JSONObject(Gson().toJson(endpoints)).has("properties")
                        if (dpId) {
                            if (JSONObject(Gson().toJson(endpoints)).getJSONObject("properties").has("events")) {
                                if (JSONObject(Gson().toJson(endpoints)).getJSONObject("properties").getJSONObject("events").has("dpID")) {
                                    Log.i(TAG, "checkCapabilities: has dpId ")
                                    val min = endpoints!!.properties.events.dpID.get("rgb")?.property?.min
                                    val max = endpoints!!.properties.events.dpID.get("rgb")?.property?.max
                                } else {
                                    Log.i(TAG, "checkCapabilities: no dpId")
                                }
                            }
                        }
                    }

                    // White tuning follows the brightness pattern with its own slider. When
                    // properties is absent, the slider keeps its layout range.
                    item.contains("white_tuning") -> {
                        binding.WTLayout.visibility = View.VISIBLE
                        Log.i(TAG, "checkCapabilities: ${JSONObject(Gson().toJson(endpoints))}")
                        val dpId = JSONObject(Gson().toJson(endpoints)).has("properties")
                        if (dpId) {
                            if (JSONObject(Gson().toJson(endpoints)).getJSONObject("properties").has("events")) {
                                if (JSONObject(Gson().toJson(endpoints)).getJSONObject("properties").getJSONObject("events").has("dpID")) {
                                    Log.i(TAG, "checkCapabilities: has dpId ")
                                    // Without a "white_tuning" entry in dpID the slider keeps its
                                    // current range. Without dpID or events the range falls
                                    // back to 0..255.
                                    if (endpoints!!.properties.events.dpID.get("white_tuning")?.property != null) {
                                        val min = endpoints!!.properties.events.dpID.get("white_tuning")!!.property!!.min
                                        val max = endpoints!!.properties.events.dpID.get("white_tuning")!!.property!!.max
                                        binding.seekbarProgress.max = max
                                        binding.seekbarProgress.min = min
                                    }
                                } else {
                                    Log.i(TAG, "checkCapabilities: no dpId")
                                    binding.seekbarProgress.max = 255
                                    binding.seekbarProgress.min = 0
                                }
                            } else {
                                Log.i(TAG, "checkCapabilities: no dpId")
                                binding.seekbarProgress.max = 255
                                binding.seekbarProgress.min = 0
                            }
                        }
                    }
                }
            }

            return
        }
    }
    /**
     * Returns a copy of e whose floor and roomname hold the names found in the "appliances"
     * database document, with type actionType and the same scene data. The floor key must exist in
     * floorplan.floor and the room key in that floor's rooms, or the !! throws; callers run inside
     * the save try block, so such a failure sends nothing.
     */
    private fun getFloorRoom(e: EndpointsSceneData,actionType:String): EndpointsSceneData {
        var floor:String?=null
        var room:String?=null
        // The document is read and parsed on every call, here from the save click handler, so the
        // lookup runs on the UI thread.
        val doc = DatabaseManager.getInstance().getDoc("appliances")
        val db: DB = Gson().fromJson(doc, DB::class.java)
        val floorplan: FloorPlan = db.floorplan
        Log.i(TAG, "onCreateView: $floorplan")
            floor = e.endpoints!!.floor
            room = e.endpoints!!.roomname
        Log.i(TAG, "onCreateView: $floor $room" )
            // Suppose floor key "f1" maps to name "Ground" and room key "r2" to "Kitchen"; the
            // copy then carries floor "Ground" and roomname "Kitchen".
            val name = floorplan.floor.get(floor)!!.name
            val name1 = floorplan.floor.get(floor)!!.rooms.get(room)!!.name
            Log.i(TAG, "onCreateView: $name $name1")
        val endpoints=EndpointsVal(
            e.endpoints!!.capabilities,
            e.endpoints!!.class_2,
            name,
            e.endpoints!!.id,
            e.endpoints!!.manufacturer,
            e.endpoints!!.master,
            e.endpoints!!.model,
            e.endpoints!!.name,
            e.endpoints!!.owner,
            e.endpoints!!.permissions,
            e.endpoints!!.properties,
            name1,
            e.endpoints!!.type)
        val sceneDetails= EndpointsSceneData(
            actionType,endpoints,e.sceneData)

            return sceneDetails
    }
    /**
     * Posts the device entry and the delay entry as JSON strings under devicesList and
     * devicesList1 with request key "ACTION", then closes the sheet.
     */
    private fun sendSceneResult(sceneDetails: EndpointsSceneData?, data1: EndpointsSceneData?){
        val bundle = Bundle()
        val res=Gson().toJson(sceneDetails)
        val res1=Gson().toJson(data1)
        bundle.putString("devicesList", res)
        bundle.putString("devicesList1", res1)
        setResult(bundle)
        dismiss()
    }
    /**
     * setResult and setActionResult both use the "ACTION" key, so the two kinds of result differ
     * only in whether devicesList1 is present.
     */
    private fun setResult(bundle: Bundle) {
        Log.i(TAG, "setResult: bundle $bundle")
        parentFragmentManager.setFragmentResult("ACTION", bundle)
    }

    /**
     * Posts the condition entry under the "CONDITION" key and closes the sheet.
     */
    private fun sendSceneConditionResult(sceneDetails: EndpointsSceneData?){
        val bundle = Bundle()
        val res=Gson().toJson(sceneDetails)
        bundle.putString("devicesList", res)
        setConditionResult(bundle)
        dismiss()
    }

    private fun sendSceneActionResult(sceneDetails: EndpointsSceneData?){
        val bundle = Bundle()
        val res=Gson().toJson(sceneDetails)
        bundle.putString("devicesList", res)
        setActionResult(bundle)
        dismiss()
    }
    private fun setConditionResult(bundle: Bundle) {
        Log.i(TAG, "setResult: bundle $bundle")
        parentFragmentManager.setFragmentResult("CONDITION", bundle)
    }
    private fun setActionResult(bundle: Bundle) {
        Log.i(TAG, "setResult: bundle $bundle")
        parentFragmentManager.setFragmentResult("ACTION", bundle)
    }
    /**
     * Posts the edited entry with its list position and selectionType under the "edit" key.
     * position must be non-null, so a sheet opened without arguments throws here, and the save
     * handler's catch absorbs it.
     */
    private fun sendEditResult(sceneDetails: EndpointsSceneData?,position:Int?, selectionType: String){
        val bundle = Bundle()
        val res=Gson().toJson(sceneDetails)
        bundle.putString("devicesList", res)
        bundle.putInt("position",position!!)
        bundle.putString("selectionType", selectionType)
        setEditResult(bundle)
        dismiss()
    }
    private fun setEditResult(bundle: Bundle) {
        Log.i(TAG, "setResult: bundle $bundle")
        parentFragmentManager.setFragmentResult("edit", bundle)
    }
}
