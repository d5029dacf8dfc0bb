/*
 * Lets the user pick one setting for a light endpoint (power, brightness or level, RGB colour, or
 * white tuning) and hands it back to the screen that opened it as a scene action, a condition or
 * an edited entry. onCreateView reads the endpoint JSON and mode strings from the arguments and
 * makes visible the widgets whose capability names match. It wires every widget listener to
 * overwrite the shared function, stateValue and value fields, so the last control used decides
 * what is saved. Save wraps those three strings and a rebuilt EndpointsVal into EndpointsSceneData
 * and posts it as a fragment result under "edit", "ACTION" or "CONDITION", then pops the back
 * stack. For a new global scene, a second delay entry built from the hour/minute/second picker is
 * posted alongside it.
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
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.DelayActionTimeLayoutBinding
import com.privelor.aurasecure.databinding.FragmentSceneLightDialogBinding
import com.privelor.aurasecure.models.Aura_Action
import com.privelor.aurasecure.models.Aura_ApplianceControl
import com.privelor.aurasecure.models.Aura_Delay
import com.privelor.aurasecure.models.EndpointsSceneData
import com.privelor.aurasecure.models.ScenesData
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Argument keys written by newInstance and read back in onCreate; the endpoint and mode keys used
 * in onCreateView are plain string literals instead.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SceneLightDialog : Fragment(R.layout.fragment_scene_light_dialog) {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Backing field for the view binding; it is set in onCreateView, and every access through
     * binding before that throws.
     */
    private var _binding: FragmentSceneLightDialogBinding? = null
    /**
     * Binding for the delay-time popup; it is re-inflated each time openTimeDialog runs, so it
     * only refers to the most recent popup.
     */
    private lateinit var binding6: DelayActionTimeLayoutBinding
    /**
     * The light being configured, parsed from the "endpoints" argument; stays null if that
     * argument is missing, and then no capability widgets are shown and the sliders set nothing.
     */
    private var endpoints: EndpointsVal? = null
    /**
     * Command name chosen by the last control used: "power", "level", "brightness", "rgb" or
     * "white_tuning"; null until a control fires, and save needs it to be non-null and non-empty.
     */
    private var function: String? = null
    /**
     * Payload sent with function, e.g. "1"/"0" for power, a step-rounded number for level, or a
     * bracketed four-number list for colour and white tuning.
     */
    private var stateValue: String? = null
    /**
     * Human-readable counterpart to stateValue, e.g. "On"/"Off"; for white tuning it holds just
     * the slider number, not the list.
     */
    private var value: String? = null
    private var sceneType: String? = null
    lateinit var data1:EndpointsSceneData
    private var endppointsList: ArrayList<EndpointsVal> = ArrayList()
    /**
     * "ACTION" or "CONDITION" from the arguments; only used for automations, where it selects both
     * the ScenesData shape and the result key.
     */
    var selectionType :String? = null
    /**
     * Equals "edit" when an existing entry is being changed; any other value, including null,
     * takes the create path on save.
     */
    var edit :String? =  null
    /**
     * Index of the entry being edited, passed back unchanged in the "edit" result; Bundle.getInt
     * yields 0 when the key is absent, and this is null only if there are no arguments at all.
     */
    private var position :Int? = null
    /**
     * Delay length in seconds, always recomputed from hr, min and sec; with the defaults 0, 0, 1
     * it starts at 1.
     */
    private var time :Long? =  null
    /**
     * Delay components shown and edited through the time popup; they start at 0 h, 0 min, 1 s and
     * are only read when saving a new global scene.
     */
    private var hr: Int? =  0
    private var min: Int? =  0
    private var sec: Int? =  1
    private var deviceData: String? =  null
    /**
     * Current time-picker popup; replaced on each openTimeDialog call and closed through
     * mDismiss_popup.
     */
    private var popUpReject: PopupWindow? = null
    private val binding get() = _binding!!
    /**
     * Stores the two newInstance strings; nothing else here depends on them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Builds the view, reads the mode arguments, sets up capability widgets and attaches every
     * listener; all choices are held in fields until save is pressed.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentSceneLightDialogBinding.inflate(inflater, container, false)
        // Same formula as the popup's OK handler: hours*3600 + minutes*60 + seconds, so with the
        // defaults 0, 0, 1 this gives 1.
        time = TimeUnit.HOURS.toSeconds(hr?.toLong()!!) + TimeUnit.MINUTES.toSeconds(min?.toLong()!!) + sec?.toLong()!!
        // Gson returns null for a null string, so a missing "endpoints" argument leaves endpoints
        // null rather than throwing.
        endpoints = Gson().fromJson(arguments?.getString("endpoints"), EndpointsVal::class.java)
        selectionType = arguments?.getString("selectionType", null)
        sceneType = arguments?.getString("sceneType", null)
        edit = arguments?.getString("edit", null)
        // Unlike the string reads, getInt on a present Bundle never returns null; an absent key
        // gives 0.
        position = arguments?.getInt("position")
        // The delay row is only offered for non-automation scenes; the delay it sets is only used
        // by the globalScenes create path on save.
        if (sceneType == "automations"){
            binding.delay?.visibility = GONE
        }else{
            binding.delay?.visibility = VISIBLE
        }
        // Editing also hides the delay row, since the edit paths never send a delay entry, and
        // switches the card background.
        if (edit =="edit"){
            binding.delay?.visibility = GONE
            binding.rlView?.setBackgroundResource(R.drawable.scene_card_bg_23b)
        }
        Log.d("SceneLightDialog", "selectionType : $selectionType")
        // Capability parsing must run before any slider input, because it sets the slider min/max
        // that bound the progress values read later.
        if (endpoints != null) {
            checkLightCapabilities(endpoints?.capabilities!!)
        }
        // Save is always visible, but pressing it does nothing useful until some control has set
        // function and stateValue.
        binding.save.visibility = VISIBLE
        // Fires on every toggle change and reads isChecked again, so function, stateValue and
        // value always match the final switch state.
        binding.switchToggle.setOnCheckedChangeListener { _, _ ->
            Log.i("SceneLightDialog", "onCreateView: ")
            if (binding.switchToggle.isChecked) {
                Log.i("SceneLightDialog", "openLightDialog: checked ")
                function = "power"
                stateValue = "1"
                value = "On"
            } else {
                Log.i("SceneLightDialog", "openLightDialog: false ")
                function = "power"
                stateValue = "0"
                value = "Off"
            }
        }
        // The brightness/level slider only acts when tracking stops, so dragging sends one final
        // value rather than every intermediate step.
        binding.brightSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Picks the command from the endpoint's dpID map: "level" takes priority over
            // "brightness" when both exist, and either is snapped to its step; if the JSON has
            // properties but no events or no dpID, the raw progress is sent as "level"; if there
            // are no properties, nothing is set.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val progressValue = seekBar?.progress.toString()
                // Round-trips the progress through its string form; progressValue is kept as the
                // string sent in the fallback branches.
                val progressVal = progressValue.toInt()
                if (endpoints != null) {
                    val devId = endpoints!!.id
                    // Serialising with Gson drops null fields, so these has() checks tell whether
                    // properties, events and dpID were actually present in the endpoint.
                    val endpointsJson = JSONObject(Gson().toJson(endpoints))
                    Log.i("SceneLightDialog", "checkCapabilities: $endpointsJson")
                    if (endpointsJson.has("properties")) {
                        if (endpointsJson.getJSONObject("properties").has("events")) {
                            if (endpointsJson.getJSONObject("properties").getJSONObject("events")
                                    .has("dpID")
                            ) {
                                // Any exception from the !! lookups below, such as a missing
                                // property block, is printed and leaves the previous function,
                                // stateValue and value untouched.
                                try {
                                    if (endpoints?.properties?.events?.dpID?.containsKey("level") == true) {
                                        Log.i("SceneLightDialog", "level")
                                        var step = endpoints!!.properties.events.dpID["level"]!!
                                            .property!!.step
                                        // A zero step is skipped entirely, so an endpoint with
                                        // step 0 never updates the fields from this slider.
                                        if (step != 0) {
                                            // quotient is integer-divided before rounding, then scaled back by the step
                                            step = (Math.rint((progressVal / step).toDouble())
                                                .toFloat() * step).toInt()
                                            Log.i("SceneLightDialog", step.toString())
                                            function = "level"
                                            stateValue = step.toString()
                                            value = step.toString()
                                        }
                                    } else if (endpoints?.properties?.events?.dpID?.containsKey("brightness") == true) {
                                        // Same snapping as the level branch, but the result is
                                        // sent under "brightness"; if dpID has neither key,
                                        // nothing is set.
                                        var step = endpoints!!.properties.events.dpID["brightness"]!!.property!!.step
                                        Log.i("SceneLightDialog", "brightness: ")
                                        if (step != 0) {
                                            step = (Math.rint((progressVal / step).toDouble())
                                                .toFloat() * step).toInt()
                                            Log.i("SceneLightDialog", step.toString())
                                            function = "brightness"
                                            stateValue = step.toString()
                                            value = step.toString()
                                        }
                                    }


                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                // Properties and events exist but carry no dpID, so the raw slider
                                // value is sent as a level with no step snapping.
                                function = "level"
                                stateValue = progressValue
                                value = progressValue
                            }
                        } else {
                            // Properties exist but have no events, handled the same way as a
                            // missing dpID.
                            function = "level"
                            stateValue = progressValue
                            value = progressValue
                        }

                    }
                }

            }

        })
        // The white-tuning slider also acts only on release; its range is 0..255 unless the
        // endpoint's dpID gives white_tuning bounds.
        binding.seekbarProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                Log.i("SceneLightDialog", "onStartTrackingTouch: ")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Log.i("SceneLightDialog", "onStopTrackingTouch: ")

                val progressValue = seekBar!!.progress
                Log.i("SceneLightDialog", "onProgressChanged: val $progressValue")
                // Builds the four-value list in the same order the colour wheel uses, with the
                // three colour slots zeroed and the tuning value last.
                val result = mutableListOf<Int>()
                val rgb = 0
                result.add(rgb)
                result.add(rgb)
                result.add(rgb)
                result.add(progressValue)
                function = "white_tuning"
                // List.toString yields e.g. "[0, 0, 0, 120]" for progress 120, while value carries
                // just "120".
                stateValue = result.toString()
                value = progressValue.toString()
            }

        })

        // Each colour change overwrites the fields, e.g. pure red 0xFFFF0000 gives "[255, 0, 0,
        // 0]" for both stateValue and value; alpha is dropped.
        binding.rgbColorWheel.setColorChangeListener { color ->
            val red = Color.red(color)
            val blue = Color.blue(color)
            val green = Color.green(color)
            val result = mutableListOf<Int>()
            result.add(red)
            result.add(green)
            result.add(blue)
            result.add(0)
            function = "rgb"
            stateValue = result.toString()
            value = result.toString()
        }

        // Dispatches on edit, then sceneType, then selectionType; any combination not matched
        // below, such as an unknown sceneType or a selectionType other than ACTION/CONDITION, does
        // nothing and the fragment stays open.
        binding.save.setOnClickListener {
            // Edit paths send the entry back with the endpoint's floor and room as received,
            // without the name lookup that getFloorRoom does on the create paths.
            if (edit == "edit"){
                if (sceneType == "automations"){
                    when (selectionType) {
                        "ACTION" -> {
                            try {
                                Log.i("SceneLightDialog", "openLightDialog: $function $stateValue $value")
                                // If no control has been used, function is null, so this !! throws
                                // a NullPointerException; the catch below prints it and no result
                                // is posted.
                                if (function?.isNotEmpty()!! && stateValue?.isNotEmpty()!!
                                ) {

                                    // The endpoint is rebuilt field by field into a new
                                    // EndpointsVal, so the result carries every field including
                                    // properties; endpoints being null here throws and is caught
                                    // below.
                                    val data = if (function!= null && value != null) {
                                         EndpointsSceneData("aura.appliance.control",
                                            EndpointsVal(
                                                endpoints!!.capabilities,
                                                 endpoints!!.class_2,
                                                 endpoints!!.floor,
                                                 endpoints!!.id,
                                                 endpoints!!.manufacturer,
                                                 endpoints!!.master,
                                                 endpoints!!.model,
                                                 endpoints!!.name,
                                                 endpoints!!.owner,
                                                 endpoints!!.permissions,
                                                 endpoints!!.properties,
                                                 endpoints!!.roomname,
                                                 endpoints!!.type),
                                            ScenesData("aura.appliance.control",
                                            null,
                                           Aura_ApplianceControl(
                                                function!!,
                                                stateValue!!,
                                                value!!,null
                                            ),null,null)
                                        )
                                    }else{
                                        null
                                    }
                                    Log.i("SceneLightDialog", "openLightDialog: data $data")
                                    // Result goes out under the "edit" key with the received
                                    // position, and the selectionType is echoed so the receiver
                                    // knows which list the entry belongs to.
                                    sendEditResult(data, position, selectionType!!)
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }

                        "CONDITION" -> {
                            // Conditions use a different ScenesData shape: type "aura.action" with
                            // an Aura_Action in the second slot instead of an appliance control in
                            // the third.
                            try {
                                Log.i("SceneLightDialog", "openLightDialog: $function $stateValue $value")
                                if (function?.isNotEmpty()!! && stateValue?.isNotEmpty()!!
                                ) {

                                    val data = if (function!= null && value != null) {
                                         EndpointsSceneData("aura.appliance.control",
                                            EndpointsVal(
                                                endpoints!!.capabilities,
                                                endpoints!!.class_2,
                                                endpoints!!.floor,
                                                endpoints!!.id,
                                                endpoints!!.manufacturer,
                                                endpoints!!.master,
                                                endpoints!!.model,
                                                endpoints!!.name,
                                                endpoints!!.owner,
                                                endpoints!!.permissions,
                                                endpoints!!.properties,
                                                endpoints!!.roomname,
                                                endpoints!!.type),

                                            ScenesData("aura.action",
                                           Aura_Action(
                                                function!!,
                                                stateValue!!,
                                                value!!
                                            ),null,null,null)
                                        )
                                    }else{
                                        null
                                    }
                                    Log.i("SceneLightDialog", "openLightDialog: data $data")
                                    // Same "edit" result as the action case, distinguished only by
                                    // the echoed "CONDITION" selectionType.
                                    sendEditResult(data, position, selectionType!!)
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }

                    }
                }else if (sceneType == "globalScenes"){
                    // Global scenes always use the appliance-control shape regardless of
                    // selectionType.
                    try {
                        Log.i("SceneLightDialog", "openLightDialog: $function $stateValue $value")
                        if (function?.isNotEmpty()!! && stateValue?.isNotEmpty()!!
                        ) {

                            val data = if (function!= null && value != null) {
                                 EndpointsSceneData("aura.appliance.control",
                                    EndpointsVal(
                                        endpoints!!.capabilities,
                                        endpoints!!.class_2,
                                        endpoints!!.floor,
                                        endpoints!!.id,
                                        endpoints!!.manufacturer,
                                        endpoints!!.master,
                                        endpoints!!.model,
                                        endpoints!!.name,
                                        endpoints!!.owner,
                                        endpoints!!.permissions,
                                        endpoints!!.properties,
                                        endpoints!!.roomname,
                                        endpoints!!.type),
                                    ScenesData("aura.appliance.control",
                                        null,
                                   Aura_ApplianceControl(
                                        function!!,
                                        stateValue!!,
                                        value!!,null
                                    ),null,null)
                                )
                            }else{
                                null
                            }
                            Log.i("SceneLightDialog", "openLightDialog: data $data")
                            // The selection type is fixed to "aura.action" here because
                            // selectionType is not consulted for global scenes.
                            sendEditResult(data, position, "aura.action")
                        }
                    }catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }else{
                if (sceneType == "automations"){
                    when (selectionType) {
                        "ACTION" -> {
                            try {
                                Log.i("SceneLightDialog", "openLightDialog: $function $stateValue $value")
                                if (function?.isNotEmpty()!! && stateValue?.isNotEmpty()!!
                                ) {

                                    // New automation actions build the same payload as the edit
                                    // path, then replace floor and room ids with names before
                                    // sending.
                                    val data = if (function!= null && value != null) {
                                         EndpointsSceneData("aura.appliance.control",
                                            EndpointsVal(
                                                endpoints!!.capabilities,
                                                 endpoints!!.class_2,
                                                 endpoints!!.floor,
                                                 endpoints!!.id,
                                                 endpoints!!.manufacturer,
                                                 endpoints!!.master,
                                                 endpoints!!.model,
                                                 endpoints!!.name,
                                                 endpoints!!.owner,
                                                 endpoints!!.permissions,
                                                 endpoints!!.properties,
                                                 endpoints!!.roomname,
                                                 endpoints!!.type),
                                            ScenesData("aura.appliance.control",
                                            null,
                                           Aura_ApplianceControl(
                                                function!!,
                                                stateValue!!,
                                                value!!,null
                                            ),null,null)
                                        )
                                    }else{
                                        null
                                    }
                                    Log.i("SceneLightDialog", "openLightDialog: data $data")
                                    var sceneDetails :  EndpointsSceneData?  = null
                                    if (data!=null){
                                        // The outer type stays "aura.appliance.control";
                                        // getFloorRoom throws if the floor or room id is not in
                                        // the floor plan, and the catch below then swallows it so
                                        // nothing is sent.
                                        sceneDetails = getFloorRoom(data, "aura.appliance.control")
                                    }
                                    Log.i("SceneLightDialog", "openLightDialog: sceneDetails $sceneDetails")
                                    // Posts under "ACTION" with only devicesList; no position is
                                    // sent because this is a new entry.
                                    sendSceneActionResult(sceneDetails)
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }

                        "CONDITION" -> {
                            try {
                                Log.i("SceneLightDialog", "openLightDialog: $function $stateValue $value")
                                if (function?.isNotEmpty()!! && stateValue?.isNotEmpty()!!
                                ) {

                                    // New conditions keep the Aura_Action payload but their outer
                                    // type becomes "aura.action" after getFloorRoom.
                                    val data = if (function!= null && value != null) {
                                         EndpointsSceneData("aura.appliance.control",
                                            EndpointsVal(
                                                endpoints!!.capabilities,
                                                endpoints!!.class_2,
                                                endpoints!!.floor,
                                                endpoints!!.id,
                                                endpoints!!.manufacturer,
                                                endpoints!!.master,
                                                endpoints!!.model,
                                                endpoints!!.name,
                                                endpoints!!.owner,
                                                endpoints!!.permissions,
                                                endpoints!!.properties,
                                                endpoints!!.roomname,
                                                endpoints!!.type),

                                            ScenesData("aura.action",
                                           Aura_Action(
                                                function!!,
                                                stateValue!!,
                                                value!!
                                            ),null,null,null)
                                        )
                                    }else{
                                        null
                                    }
                                    Log.i("SceneLightDialog", "openLightDialog: data $data")
                                    var sceneDetails :  EndpointsSceneData?  = null
                                    if (data != null) {
                                        sceneDetails = getFloorRoom(data,"aura.action")
                                    }
                                    Log.i("SceneLightDialog", "openLightDialog: sceneDetails $sceneDetails")
                                    // Posted under "CONDITION"; the receiver tells it apart from
                                    // an action only by that key.
                                    sendSceneConditionResult(sceneDetails)
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }

                    }
                }else if (sceneType == "globalScenes"){
                    // New global scenes send two entries: the device command and a delay built
                    // from the picker values.
                    try {
                        Log.i("SceneLightDialog", "openLightDialog: $function $stateValue $value")
                        if (function?.isNotEmpty()!! && stateValue?.isNotEmpty()!!
                        ) {

                            val data = if (function!= null && value != null) {
                                 EndpointsSceneData("aura.appliance.control",
                                    EndpointsVal(
                                        endpoints!!.capabilities,
                                        endpoints!!.class_2,
                                        endpoints!!.floor,
                                        endpoints!!.id,
                                        endpoints!!.manufacturer,
                                        endpoints!!.master,
                                        endpoints!!.model,
                                        endpoints!!.name,
                                        endpoints!!.owner,
                                        endpoints!!.permissions,
                                        endpoints!!.properties,
                                        endpoints!!.roomname,
                                        endpoints!!.type),
                                    ScenesData("aura.appliance.control",
                                        null,
                                   Aura_ApplianceControl(
                                        function!!,
                                        stateValue!!,
                                        value!!,null
                                    ),null,null)
                                )
                            }else{
                                null
                            }
                            Log.i("SceneLightDialog", "openLightDialog: data $data")
                            var sceneDetails :  EndpointsSceneData?  = null
                            if (data!=null){
                                sceneDetails = getFloorRoom(data, "aura.appliance.control")
                            }
                            Log.i("SceneLightDialog", "openLightDialog: sceneDetails $sceneDetails")
                            // Fields are the unit "seconds", the total in seconds, then hours,
                            // minutes and seconds as strings; with the defaults this is "1", "0",
                            // "0", "1".
                            val delay = Aura_Delay(
                                "seconds",
                                time.toString(),
                                hr.toString(),
                                min.toString(),
                                sec.toString()
                            )
                            // The delay entry has no endpoint; its ScenesData carries only the
                            // delay in the last slot.
                            data1 = EndpointsSceneData("aura.delay",
                            null,
                            ScenesData("aura.delay",
                            null,
                            null,
                            null,
                            delay))
                            // Both entries go out together under the "ACTION" key, the device
                            // first as devicesList and the delay as devicesList1.
                            sendSceneResult( sceneDetails,data1)
                        }
                    }catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }

        }
        // The time row may be absent from the layout, hence the safe call; when present it opens
        // the picker popup.
        binding.chaneTime?.setOnClickListener {
            openTimeDialog()
        }
        return binding.root
    }

    /**
     * Shows a popup with hour, minute and second pickers; only OK writes back to hr, min, sec and
     * time, while closing by an outside touch keeps the old values.
     */
    private fun openTimeDialog() {
        val layoutInflater1: LayoutInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated against a throwaway ConstraintLayout so layout params resolve without attaching
        // the view to anything.
        binding6 = DelayActionTimeLayoutBinding.inflate(layoutInflater1, ConstraintLayout(requireContext()), false)
        // Not focusable, so outside taps reach the touch interceptor below as ACTION_OUTSIDE
        // events when isOutsideTouchable is set.
        popUpReject = PopupWindow(binding6.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popUpReject!!.contentView = binding6.root
        popUpReject!!.isOutsideTouchable = true
        // Consumes outside touches and closes the popup; all other events return false and pass on
        // to the popup's own views.
        popUpReject?.setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                mDismiss_popup()
                return@setTouchInterceptor true
            }

            false
        }
        popUpReject!!.showAtLocation(binding.delay, Gravity.CENTER, 0 , 0 );
        popUpReject!!.showAsDropDown(binding.delay);
        // Picker bounds: hours 0..24, minutes and seconds 0..59, so the largest total is 24*3600 +
        // 59*60 + 59 = 89999 seconds.
        binding6.nphr.minValue = 0
        binding6.nphr.maxValue = 24
        binding6.npmin.minValue = 0
        binding6.npmin.maxValue = 59
        binding6.npsec.minValue = 0
        binding6.npsec.maxValue = 59
        binding6.nphr.setTextColor(Color.BLACK)
        binding6.npmin.setTextColor(Color.BLACK)
        binding6.npsec.setTextColor(Color.BLACK)

        // Commits the picked values, recomputes the total and updates the label; e.g. 1 h 2 min 3
        // s gives 3600 + 120 + 3 = 3723 and the label "1 hrs 2 mins 3 secs".
        binding6.ok.setOnClickListener {
            Log.i("SceneLightDialog", "openTimeDialog: time  hr value ${binding6.nphr.value}")
            Log.i("SceneLightDialog", "openTimeDialog: time min  value ${binding6.npmin.value}")
            Log.i("SceneLightDialog", "openTimeDialog: time sec value ${binding6.npsec.value}")
            hr = binding6.nphr.value
            min = binding6.npmin.value
            sec = binding6.npsec.value
            time = TimeUnit.HOURS.toSeconds(hr?.toLong()!!) + TimeUnit.MINUTES.toSeconds(min?.toLong()!!) + sec?.toLong()!!
            Log.i("SceneLightDialog", "openTimeDialog: time in sec $time")
            binding.time?.text = "$hr hrs $min mins $sec secs"
            mDismiss_popup()
            Log.i("SceneLightDialog", "openTimeDialog: ")
        }
    }

    /**
     * Closes the current time popup if it exists and is showing, so calling it twice, or before
     * any popup was opened, does nothing.
     */
    fun mDismiss_popup() {
        if (popUpReject!= null && popUpReject!!.isShowing) {
            popUpReject?.dismiss()
        }
    }

    /**
     * For each capability string, makes visible the matching widget group and sets the slider
     * bounds from the endpoint's dpID properties, or uses defaults when properties exist but lack
     * events or dpID.
     */
    private fun checkLightCapabilities(capabilities: List<String>) {
        // Substring matches are tested in a fixed order (power, brightness, level, rgb,
        // white_tuning), and each string takes only the first match, so "power_level" only shows
        // the power switch.
        for (id in capabilities) {
            if (id.contains("power")) {
                binding.deviceImage.visibility = VISIBLE
                binding.switchToggle.visibility = VISIBLE
            }else if(id.contains("brightness")) {
                // Brightness and level share the same slider; when both capabilities are present,
                // whichever appears later in the list sets the final bounds.
                binding.LevelLayout.visibility = VISIBLE
                val endpointsJson = JSONObject(Gson().toJson(endpoints))
                Log.i("SceneLightDialog", "checkCapabilities: $endpointsJson")
                // With no properties in the serialised endpoint, the slider keeps the layout's
                // bounds.
                if (endpointsJson.has("properties")) {
                    Log.i("SceneLightDialog", "checkCapabilities: contains prop")
                    if (endpointsJson.getJSONObject("properties").has("events")) {
                        if (endpointsJson.getJSONObject("properties").getJSONObject("events")
                                .has("dpID")
                        ) {
                            Log.i("SceneLightDialog", "checkCapabilities: has events ")
                            // Bounds come from the brightness property; a present entry with a
                            // null min or max throws here, and nothing here catches it.
                            if (endpoints?.properties?.events?.dpID?.get("brightness") != null) {
                                val minVal =
                                    endpoints?.properties?.events?.dpID?.get("brightness")?.property?.min
                                val maxVal =
                                    endpoints?.properties?.events?.dpID?.get("brightness")?.property?.max
                                binding.brightSlider.setMax(maxVal!!)
                                binding.brightSlider.setMin(minVal!!)
                            }
                        } else {
                            // Without events, the slider falls back to 1..99.
                            Log.i("SceneLightDialog", "checkCapabilities: no events")
                            binding.brightSlider.setMax(99)
                            binding.brightSlider.setMin(1)
                        }
                    } else {
                        Log.i("SceneLightDialog", "checkCapabilities: no events")
                        binding.brightSlider.setMax(99)
                        binding.brightSlider.setMin(1)
                    }

                }
            }else if(id.contains("level")){
                // Mirrors the brightness branch but reads the "level" entry.
                binding.LevelLayout.visibility = VISIBLE
                val endpointsJson = JSONObject(Gson().toJson(endpoints))
                Log.i("SceneLightDialog", "checkCapabilities: $endpointsJson")
                if (endpointsJson.has("properties")) {
                    Log.i("SceneLightDialog", "checkCapabilities: contains prop")
                    if (endpointsJson.getJSONObject("properties").has("events")) {
                        if (endpointsJson.getJSONObject("properties").getJSONObject("events")
                                .has("dpID")
                        ) {
                            Log.i("SceneLightDialog", "checkCapabilities: has events ")
                            if (endpoints?.properties?.events?.dpID?.get("level") != null) {
                                val minVal =
                                    endpoints?.properties?.events?.dpID?.get("level")?.property?.min
                                val maxVal =
                                    endpoints?.properties?.events?.dpID?.get("level")?.property?.max
                                binding.brightSlider.setMax(maxVal!!)
                                binding.brightSlider.setMin(minVal!!)
                            }
                        } else {
                            Log.i("SceneLightDialog", "checkCapabilities: no events")
                            binding.brightSlider.setMax(99)
                            binding.brightSlider.setMin(1)
                        }
                    } else {
                        Log.i("SceneLightDialog", "checkCapabilities: no events")
                        binding.brightSlider.setMax(99)
                        binding.brightSlider.setMin(1)
                    }

                }
            } else if(id.contains("rgb")){
                // Only reveals the colour wheel; the colour result does not depend on any rgb min
                // or max.
                binding.colorWheelLayout.visibility = VISIBLE
                val endpointsJson = JSONObject(Gson().toJson(endpoints))
                Log.i("SceneLightDialog", "checkCapabilities: $endpointsJson")
                if (endpointsJson.has("properties")) {
                    if (endpointsJson.getJSONObject("properties").has("events")) {
                        if (endpointsJson.getJSONObject("properties").getJSONObject("events")
                                .has("dpID")
                        ) {
                            Log.i("SceneLightDialog", "checkCapabilities: has dpId ")
                            val minVal =
                                endpoints?.properties?.events?.dpID?.get("rgb")?.property?.min
                            val maxVal =
                                endpoints?.properties?.events?.dpID?.get("rgb")?.property?.max
                        } else {
                            Log.i("SceneLightDialog", "checkCapabilities: no dpId")
                        }
                    }

                }
            }else if(id.contains("white_tuning")){
                // White tuning gets its own slider; the dpID bounds are applied only when both min
                // and max are present, otherwise the layout's range stays.
                binding.WTLayout.visibility = VISIBLE
                val endpointsJson = JSONObject(Gson().toJson(endpoints))
                Log.i("SceneLightDialog", "checkCapabilities: $endpointsJson")
                if (endpointsJson.has("properties")) {
                    if (endpointsJson.getJSONObject("properties").has("events")) {
                        if (endpointsJson.getJSONObject("properties").getJSONObject("events")
                                .has("dpID")
                        ) {
                            Log.i("SceneLightDialog", "checkCapabilities: has dpId ")
                            val minVal =
                                endpoints?.properties?.events?.dpID?.get("white_tuning")?.property?.min
                            val maxVal =
                                endpoints?.properties?.events?.dpID?.get("white_tuning")?.property?.max
                            if (maxVal != null && minVal != null) {
                                binding.seekbarProgress.setMax(maxVal)
                                binding.seekbarProgress.setMin(minVal)
                            }
                        } else {
                            Log.i("SceneLightDialog", "checkCapabilities: no dpId")
                            // Without events or dpID, white tuning falls back to 0..255.
                            binding.seekbarProgress.setMax(255)
                            binding.seekbarProgress.setMin(0)
                        }
                    } else {
                        Log.i("SceneLightDialog", "checkCapabilities: no dpId")
                        binding.seekbarProgress.setMax(255)
                        binding.seekbarProgress.setMin(0)
                    }

                }
            }
        }
    }

    /**
     * Returns a copy of the entry whose floor and roomname hold display names instead of ids, and
     * whose outer type is replaced by the given one; the sceneData passes through unchanged.
     */
    private fun getFloorRoom(e: EndpointsSceneData, type: String) : EndpointsSceneData{

        // Reads the "appliances" document synchronously on the calling thread (the save click) and
        // parses it into the floor plan model.
        val floorDetailsJson = DatabaseManager.getInstance().getDoc("appliances")
        val floorPlan = Gson().fromJson(floorDetailsJson, DB::class.java)
        val floorplan = floorPlan.floorplan
        Log.i("SceneLightDialog", "onCreateView: $floorplan")
        // Any missing endpoint, floor id or room id throws through these !! calls, and the
        // callers' catch blocks then stop the save.
        val endpoints = e.endpoints!!
        val floorId  = endpoints.floor
        val roomId = endpoints.roomname
        Log.i("SceneLightDialog", "onCreateView: $floorId $roomId")
        // Floor ids index the floor map, and each floor's own room map is indexed by the
        // endpoint's roomname, which is treated as a room id.
        val selectedFloorName = floorplan.floor.get(floorId)!!.name
        val selectedRoomName =floorplan.floor.get(floorId)!!.rooms.get(roomId)!!.name
        Log.i("SceneLightDialog", "onCreateView: $selectedFloorName $selectedRoomName")
        // All other endpoint fields are carried over by reference into the new EndpointsVal.
        val endpointsVal = EndpointsVal(
            endpoints.capabilities,
            endpoints.class_2,
            selectedFloorName,
            endpoints.id,
            endpoints.manufacturer,
            endpoints.master,
            endpoints.model,
            endpoints.name,
            endpoints.owner,
            endpoints.permissions,
            endpoints.properties,
            selectedRoomName,
            endpoints.type)
         return EndpointsSceneData(type,
            endpointsVal,
            e.sceneData)
    }

    /**
     * Packs the edited entry as JSON together with its position and selection type, posts it under
     * "edit", then leaves the dialog.
     */
    private fun sendEditResult(sceneDetails: EndpointsSceneData?, position: Int?, selectionType: String){
        val bundle = Bundle()
        val data = Gson().toJson(sceneDetails)
        bundle.putString("devicesList",data)
        // Throws if position is null; every caller runs inside a try, so the result is then not
        // posted and the back stack is not popped.
        bundle.putInt("position",position!!)
        bundle.putString("selectionType",selectionType)
        setEditResult(bundle)
        // The result is set before popping, so the listener registered for this key gets it as
        // this fragment closes.
        parentFragmentManager.popBackStack()
    }

    private fun setEditResult(id : Bundle){
        Log.i("SceneLightDialog", "setResult: bundle $id")
        parentFragmentManager.setFragmentResult("edit",id)
    }

    /**
     * Posts the device entry and the delay entry under "ACTION" with keys devicesList and
     * devicesList1, then leaves the dialog.
     */
    private fun sendSceneResult(sceneDetails: EndpointsSceneData?, data1: EndpointsSceneData){
        val bundle = Bundle()
        val endpointSceneData = Gson().toJson(sceneDetails)
        val endpointDelay = Gson().toJson(data1)
        bundle.putString("devicesList",endpointSceneData)
        bundle.putString("devicesList1",endpointDelay)
        setResult(bundle)
        parentFragmentManager.popBackStack()
    }

    /**
     * Shares the "ACTION" key with setActionResult, so a receiver tells a global-scene result
     * apart by the presence of devicesList1.
     */
    private fun setResult(id : Bundle){
        Log.i("SceneLightDialog", "setResult: bundle $id")
        parentFragmentManager.setFragmentResult("ACTION",id)
    }

    /**
     * Serialises the condition as devicesList; a null entry is written by Gson as the string
     * "null".
     */
    private fun sendSceneConditionResult(sceneDetails: EndpointsSceneData?){
        val bundle = Bundle()
        val data = Gson().toJson(sceneDetails)
        bundle.putString("devicesList",data)
        setConditionResult(bundle)
        parentFragmentManager.popBackStack()
    }

    /**
     * Same bundle shape as the condition result, sent under the "ACTION" key instead.
     */
    private fun sendSceneActionResult(sceneDetails: EndpointsSceneData?){
        val bundle = Bundle()
        val data = Gson().toJson(sceneDetails)
        bundle.putString("devicesList",data)
        setActionResult(bundle)
        parentFragmentManager.popBackStack()
    }

    /**
     * Only the key differs from setActionResult; the receiver listens on "CONDITION".
     */
    private fun setConditionResult(id : Bundle){
        Log.i("SceneLightDialog", "setResult: bundle $id")
        parentFragmentManager.setFragmentResult("CONDITION",id)
    }

    private fun setActionResult(id : Bundle){
        Log.i("SceneLightDialog", "setResult: bundle $id")
        parentFragmentManager.setFragmentResult("ACTION",id)
    }
    companion object {

        /**
         * Factory that stores the two strings under the ARG keys; the endpoint and mode arguments
         * read in onCreateView are not set here, so callers must add them to the arguments
         * separately.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SceneLightDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
