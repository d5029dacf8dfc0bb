/*
 * Shows a fan control inside a scene or automation editor, lets the user pick a power state, a
 * level on a circular slider or one of a list of enum modes, and hands the choice back to the
 * parent through the fragment result API. onCreateView parses the endpoint JSON from the
 * arguments, lets checkFanCapabilities reveal only the controls named in the endpoint's capability
 * list, and wires listeners that all write the same three fields function, stateValue and value,
 * so the last control touched decides what is saved. The save button builds an EndpointsSceneData
 * from a copy of the endpoint plus either an appliance-control or an action payload, chosen by the
 * sceneType, selectionType and edit arguments. New entries get their floor and room keys swapped
 * for display names by getFloorRoom, and global scenes also get a separate delay entry built from
 * the time picked in openTimeDialog. Each save that completes posts a Bundle under ACTION,
 * CONDITION or edit and then pops the back stack.
 */
package com.privelor.aurasecure.ui.fragments

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.FloorDetails
import com.privelor.auradatabase.models.RoomDetails
import com.privelor.auradatabase.models.TuyaSchemaModel
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.FanAdapter
import com.privelor.aurasecure.databinding.DelayActionTimeLayoutBinding
import com.privelor.aurasecure.databinding.FragmentSceneFanDialogBinding
import com.privelor.aurasecure.interfaces.OnFanEnumListener
import com.privelor.aurasecure.models.Aura_Action
import com.privelor.aurasecure.models.Aura_ApplianceControl
import com.privelor.aurasecure.models.Aura_Delay
import com.privelor.aurasecure.models.EndpointsSceneData
import com.privelor.aurasecure.models.FanModel
import com.privelor.aurasecure.models.ScenesData
import com.google.gson.Gson
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Argument keys written by newInstance and read back in onCreate into param1 and param2.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Fragment that also acts as the OnFanEnumListener handed to FanAdapter, so taps on enum chips
 * come back through enumClickInterface.
 */
class SceneFanDialog : Fragment(R.layout.fragment_scene_fan_dialog),OnFanEnumListener {
    /**
     * Backing reference for the view binding; the binding getter force-unwraps it, so any access
     * before onCreateView assigns it throws.
     */
    private var _binding: FragmentSceneFanDialogBinding? = null
    private val binding get() = _binding!!
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Delay length in seconds, derived as hr*3600 + min*60 + sec; with the defaults (0, 0, 1) it
     * is 1 until the user confirms another time in the popup.
     */
    private var time:Long? = null
    private var hr=0
    private var min=0
    private var sec=1
    /**
     * Picks the payload shape in automations: "ACTION" builds an appliance-control entry and
     * "CONDITION" builds an action entry; in edit mode it is also returned in the result bundle.
     */
    var selectionType:String?=null
    /**
     * When equal to "edit", save posts under the "edit" key with the position instead of creating
     * a new entry.
     */
    var edit:String?=null
    /**
     * Index returned with an edited entry; read with getInt, so it is 0 when arguments exist but
     * lack the key, and null only when there are no arguments.
     */
    private var position: Int? = null
    /**
     * Assigned only inside openTimeDialog; the popup's ok listener reads it, so it must not be
     * touched before the popup has been opened once.
     */
    private lateinit var binding6: DelayActionTimeLayoutBinding
    /**
     * Time popup currently on screen; each openTimeDialog call replaces it, and mDismiss_popup
     * closes it.
     */
    private var popUpReject:PopupWindow? = null

    /**
     * function, value and stateValue are shared state: the switch writes "power" with "1"/"On" or
     * "0"/"Off", the slider writes "level" with a number, and an enum tap writes "enum" with the
     * chosen range entry; save reads whichever was written last.
     */
    private var function:String? = null
    private var value:String? = null
    private var stateValue:String? = null

    /**
     * Routes the save handler: "automations" and "globalScenes" have branches, and any other value
     * makes save do nothing.
     */
    private var sceneType:String? = null
    /**
     * Delay entry assigned only on the new global-scene path, right before sendSceneResult.
     */
    lateinit var data1: EndpointsSceneData

    /**
     * Endpoint parsed from the "endpoints" argument; it stays null when that argument is missing,
     * which skips capability setup and slider handling.
     */
    private var endpoints: EndpointsVal? = null
    /**
     * One FanModel per enum range label, cleared and rebuilt by getData.
     */
    private var fan_model_list: ArrayList<FanModel> = ArrayList<FanModel>()
    private var adapter_fan: FanAdapter? =null
    /**
     * Enum option labels taken from the dpID "enum" property; empty until checkFanCapabilities
     * handles an enum capability whose events carry dpID.
     */
    private var range:Array<String> = arrayOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the two param keys are read here; everything else comes from arguments inside
        // onCreateView.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {
        // Binding is inflated first because the listeners and checkFanCapabilities below all reach
        // views through it.
        _binding = FragmentSceneFanDialogBinding.inflate(inflater, container, false)

        // Initial delay from the default fields: 0*3600 + 0*60 + 1 = 1 second.
        time = TimeUnit.HOURS.toSeconds(hr.toLong()) + TimeUnit.MINUTES.toSeconds(min.toLong()) + sec;
        var jsonTxt = getArguments()?.getString("endpoints")
        // Gson returns null for a null JSON string, so a missing argument leaves endpoints null
        // instead of throwing.
        endpoints = Gson().fromJson(jsonTxt, EndpointsVal::class.java)

        selectionType = getArguments()?.getString("selectionType",null)
        sceneType = getArguments()?.getString("sceneType",null)
        edit = getArguments()?.getString("edit",null)
        position = getArguments()?.getInt("position")

        // String?.equals is false for null, so a missing sceneType takes the visible branch;
        // automations have no delay step.
        if (sceneType.equals("automations")){

            binding.delay?.visibility = View.GONE
        }else{
            binding.delay?.visibility = View.VISIBLE
        }

        // Editing hides the delay row whatever the scene type, and swaps the card background.
        if (edit.equals("edit")){
            binding.delay?.visibility = View.GONE
            binding.rlView?.setBackgroundResource(R.drawable.scene_card_bg_23b)
        }


        Log.d("SceneFanDialog","selectionType : ${selectionType}")

        if(endpoints!= null){
        // Capabilities are force-unwrapped, so an endpoint parsed without a capability list throws
        // here.
        checkFanCapabilities(endpoints?.capabilities!!)

        }

        binding.save?.visibility = View.VISIBLE


        // The listener ignores its arguments and reads isChecked from the binding, mapping checked
        // to power "1"/"On" and unchecked to "0"/"Off".
        binding.switchToggle?.setOnCheckedChangeListener { _, _ ->
            Log.i("SceneFanDialog", "onCreateView: ")
            if (binding.switchToggle!!.isChecked()) {
                Log.i("SceneFanDialog", "openLightDialog: checked ")

                function = "power"
                stateValue = "1"
                value = "On"
            } else {
                Log.i("SceneFanDialog", "openLightDialog: false ")

                function = "power"
                stateValue = "0"
                value = "Off"
            }
        }

        // Slider changes are stored as a "level" command, but only when endpoints has a properties
        // object; without it moving the slider changes nothing.
        binding.circularSlider.addOnValueChangedListener { view, sliderValue ->
            Log.i("SceneFanDialog", "onCreateView: value changed ")
            var valueStr: String? = sliderValue.toString()
            // The slider value is turned into text and back to Int so it can be divided by the
            // level step below.
            val valCircularSlider: Int = valueStr!!.toInt()
            Log.i("SceneFanDialog", "onCreateView: value " + valueStr)
            if (endpoints != null) {
                // Check is properties contain in endpoints
                val tuyaLocalKey: String = endpoints!!.id
                // Round trip through JSON because Gson omits null fields by default, so has()
                // tells whether properties, events and dpID were actually set on the model.
                val jsonObject = JSONObject(Gson().toJson(endpoints))
                Log.i("SceneFanDialog", "checkCapabilities: $jsonObject")
                if (jsonObject.has("properties")) {
                    if (jsonObject.getJSONObject("properties").has("events")) {
                        Log.i("SceneFanDialog", "checkCapabilities: contains prop")
                        if (jsonObject.getJSONObject("properties").getJSONObject("events")
                                .has("dpID")
                        ) {
                            // Snap the slider value to the level step

                            val tuyaSchemaModel = endpoints!!.properties.events.dpID[
                                    "level"] as TuyaSchemaModel
                            val property = tuyaSchemaModel.property
                            // Step of the "level" schema entry; the cast and the property!! throw
                            // if dpID lacks a usable "level" entry.
                            val step = property!!.step
                            Log.i("SceneFanDialog", "onCreateView: ")
                            // With step 0 or an empty id nothing is stored and the label keeps its
                            // old text.
                            if (step != 0 && tuyaLocalKey.length > 0) {
                                // Integer division runs before toFloat, so the result moves down
                                // to a multiple of step: 47 with step 10 gives 4, rint keeps 4.0,
                                // and 4.0 * 10 shows 40.
                                val uneven = (valCircularSlider / step).toFloat()
                                val rounded = Math.rint(uneven.toDouble())
                                val fianlVal: Int = (rounded.toFloat() * step).toInt()
                                binding.lampProgressText?.setText(fianlVal.toString())
                                function = "level"
                                stateValue = fianlVal.toString()
                                value = fianlVal.toString()
                            }
                        } else {
                            // With no dpID table there is no step, so the raw slider value is
                            // stored and shown as is.
                            Log.i("SceneFanDialog", "onCreateView: ")
                            binding.lampProgressText?.setText(valueStr)
                            function = "level"
                            stateValue = valueStr
                            value = valueStr
                        }
                    } else {
                        // Properties without events take the same raw-value path.
                        Log.i("SceneFanDialog", "onCreateView: ")
                        binding.lampProgressText?.setText(valueStr)
                        function = "level"
                        stateValue = valueStr
                        value = valueStr
                    }
                }
            }
        }
        // Save routing: edit mode posts the entry with its stored floor and room keys through
        // sendEditResult; new mode first resolves names through getFloorRoom, then posts ACTION or
        // CONDITION, or for global scenes a pair of control and delay entries.
        binding.save?.setOnClickListener { view ->
            if(edit.equals("edit")){
                if(sceneType.equals("automations")){
                    // Only "ACTION" and "CONDITION" are handled; any other selectionType makes
                    // save do nothing.
                    when(selectionType){
                        "ACTION"->{

                            try {
                                // If value is null the inner block is skipped and e stays null,
                                // which Gson writes as the JSON text null in the bundle.
                                var e:EndpointsSceneData?=null
                                Log.i("SceneFanDialog", "openLightDialog: $function $stateValue $value")

                                // function!! and stateValue!! throw when no control has been used
                                // yet; the catch below only prints the trace, so nothing is posted
                                // and the dialog stays open; empty strings skip posting silently.
                                if(function!!.isNotEmpty() && stateValue!!.isNotEmpty()){
                                    if (function != null && value != null) {
                                        // Every field of endpoints is copied into a fresh
                                        // EndpointsVal; in the edit paths floor and roomname keep
                                        // their stored keys.
                                        val epVal = EndpointsVal(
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
                                            endpoints!!.type
                                        )
                                        // Command payload from the shared fields, with the fourth
                                        // argument left null.
                                        val sceneData = Aura_ApplianceControl(
                                            function.toString(),
                                            stateValue.toString(),
                                            value.toString(),
                                            null
                                        )
                                        // The appliance-control payload goes in the third slot
                                        // under type "aura.appliance.control"; the other slots
                                        // stay null.
                                        val data = ScenesData(
                                            "aura.appliance.control",
                                            null,
                                            sceneData,
                                            null,
                                            null
                                        )
                                        e = EndpointsSceneData(
                                            "aura.appliance.control",
                                            epVal,
                                            data
                                        )
                                    }

                                    Log.i("SceneFanDialog", "openLightDialog: data $e")
                                    // selectionType!! holds here because the when branch only
                                    // matches a non-null value.
                                    sendEditResult(e,position,selectionType!!)
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }

                        }
                        "CONDITION"->{

                            try {
                                var e:EndpointsSceneData?=null
                                Log.i("SceneFanDialog", "openLightDialog: $function $stateValue $value")

                                if(function!!.isNotEmpty() && stateValue!!.isNotEmpty()){
                                    if (function != null && value != null) {
                                        val epVal = EndpointsVal(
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
                                            endpoints!!.type
                                        )

                                        // Conditions carry an Aura_Action built from the same
                                        // three fields instead of an appliance-control command.
                                        val actionData = Aura_Action(
                                            function.toString(),
                                            stateValue.toString(),
                                            value.toString()
                                        )

                                        // The action payload sits in the second slot under
                                        // "aura.action", while the outer EndpointsSceneData below
                                        // keeps type "aura.appliance.control" in this edit path.
                                        val data = ScenesData(
                                            "aura.action",
                                            actionData,
                                            null,
                                            null,
                                            null
                                        )

                                        e = EndpointsSceneData(
                                            "aura.appliance.control",
                                            epVal,
                                            data
                                        )
                                    }
                                    Log.i("SceneFanDialog", "openLightDialog: data $e")
                                    // The original selectionType is returned so the parent knows
                                    // which list the edited position belongs to.
                                    sendEditResult(e,position,selectionType!!)
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }else if (sceneType.equals("globalScenes")){
                    // Editing a global scene builds the same appliance-control entry as an
                    // automation action but adds no delay entry.
                    try {
                        var e:EndpointsSceneData?=null
                        Log.i("SceneFanDialog", "openLightDialog: $function $stateValue $value")

                        if(function!!.isNotEmpty() && stateValue!!.isNotEmpty()){
                            if (function != null && value != null) {
                                val epVal = EndpointsVal(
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
                                    endpoints!!.type
                                )
                                val sceneData = Aura_ApplianceControl(
                                    function.toString(),
                                    stateValue.toString(),
                                    value.toString(),
                                    null
                                )
                                val data = ScenesData(
                                    "aura.appliance.control",
                                    null,
                                    sceneData,
                                    null,
                                    null
                                )
                                e = EndpointsSceneData(
                                    "aura.appliance.control",
                                    epVal,
                                    data
                                )
                            }

                            Log.i("SceneFanDialog", "openLightDialog: data $e")
                            // A global-scene edit is reported with selectionType "aura.action"
                            // rather than the argument value.
                            sendEditResult(e,position,"aura.action")
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

            }else{

                if (sceneType.equals("automations")){

                    // A null selectionType makes save do nothing in automations.
                    if(selectionType != null) {

                        when (selectionType) {
                            "ACTION" -> {
                                try {
                                    var e:EndpointsSceneData?=null
                                    Log.i("SceneFanDialog", "openLightDialog: $function $stateValue $value")

                                    // Same null and empty rules as the edit branches: no control
                                    // used means the exception is swallowed and nothing is posted.
                                    if(function!!.isNotEmpty() && stateValue!!.isNotEmpty()){
                                        if (function != null && value != null) {
                                            val epVal = EndpointsVal(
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
                                                endpoints!!.type
                                            )
                                            val sceneData = Aura_ApplianceControl(
                                                function.toString(),
                                                stateValue.toString(),
                                                value.toString(),
                                                null)

                                            val data = ScenesData(
                                                "aura.appliance.control",
                                                null,
                                                sceneData,
                                                null,
                                                null
                                            )
                                            e = EndpointsSceneData(
                                                "aura.appliance.control",
                                                epVal,
                                                data
                                            )
                                        }

                                        Log.i("SceneFanDialog", "openLightDialog: data $e")

                                        var sceneDetails:EndpointsSceneData?=null

                                        if(e != null) {
                                            // getFloorRoom returns a copy whose floor and roomname
                                            // are display names and whose outer type is the given
                                            // string; it is skipped when e is null.
                                            sceneDetails = getFloorRoom(e,"aura.appliance.control")
                                        }

                                        Log.i("SceneFanDialog", "openLightDialog: sceneDetails $sceneDetails")

                                        // Posted under the "ACTION" result key, then the back
                                        // stack is popped.
                                        sendSceneActionResult(sceneDetails)
                                    }
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                            "CONDITION" -> {

                                try {
                                    var e:EndpointsSceneData?=null
                                    Log.i("SceneFanDialog", "openLightDialog: $function $stateValue $value")

                                    if(function!!.isNotEmpty() && stateValue!!.isNotEmpty()){
                                        if (function != null && value != null) {
                                            val epVal = EndpointsVal(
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
                                                endpoints!!.type
                                            )

                                            val actionData = Aura_Action(
                                                function.toString(),
                                                stateValue.toString(),
                                                value.toString()
                                            )

                                            val data = ScenesData(
                                                "aura.action",
                                                actionData,
                                                null,
                                                null,
                                                null
                                            )

                                            e = EndpointsSceneData(
                                                "aura.appliance.control",
                                                epVal,
                                                data
                                            )
                                        }
                                        Log.i("SceneFanDialog", "openLightDialog: data $e")

                                        var sceneDetails:EndpointsSceneData?=null

                                        if(e != null) {
                                            // Here the outer type becomes "aura.action", matching
                                            // the inner ScenesData type, unlike the edit path.
                                            sceneDetails = getFloorRoom(e,"aura.action")
                                        }

                                        Log.i("SceneFanDialog", "openLightDialog: sceneDetails $sceneDetails")

                                        // Posted under the "CONDITION" result key.
                                        sendSceneConditionResult(sceneDetails)
                                    }
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    }

                }else if(sceneType.equals("globalScenes")){
                    // New global scenes post two entries: the fan command and a delay that follows
                    // it.
                    try {
                        var e:EndpointsSceneData?=null
                        Log.i("SceneFanDialog", "openLightDialog: $function $stateValue $value")

                        if(function!!.isNotEmpty() && stateValue!!.isNotEmpty()){
                            if (function != null && value != null) {
                                val epVal = EndpointsVal(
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
                                    endpoints!!.type
                                )
                                val sceneData = Aura_ApplianceControl(
                                    function.toString(),
                                    stateValue.toString(),
                                    value.toString(),
                                    null
                                )
                                val data = ScenesData(
                                    "aura.appliance.control",
                                    null,
                                    sceneData,
                                    null,
                                    null
                                )
                                e = EndpointsSceneData(
                                    "aura.appliance.control",
                                    epVal,
                                    data
                                )
                            }

                            Log.i("SceneFanDialog", "openLightDialog: data $e")

                            var sceneDetails:EndpointsSceneData?=null

                            if(e != null) {
                                sceneDetails = getFloorRoom(e,"aura.appliance.control")
                            }

                            // Delay fields are sent as text; for 1 hr 30 min 15 s, timeS is "5415"
                            // and the parts are "1", "30", "15".
                            val timeS = time.toString()

                            val hrS = hr.toString()
                            val minS = min.toString()
                            val secS = sec.toString()

                            // "seconds" names the unit of timeS.
                            val actionData = Aura_Delay("seconds",timeS,hrS,minS,secS)

                            // The delay payload sits in the fifth slot under "aura.delay"; the
                            // other slots stay null.
                            val data = ScenesData(
                                "aura.delay",
                                null,
                                null,
                                null,
                                actionData
                            )

                            // A delay targets no device, so its endpoint is null.
                            data1 = EndpointsSceneData(
                                "aura.delay",
                                null,
                                data
                            )


                            Log.i("SceneFanDialog", "openLightDialog: sceneDetails $sceneDetails")

                            // Both entries go out in one bundle under the "ACTION" key.
                            sendSceneResult(sceneDetails,data1)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                }

            }

        }

        // Only opens the picker; the stored delay changes when its ok button is pressed.
        binding.chaneTime?.setOnClickListener {
            openTimeDialog()
        }

        return binding.root
    }


    /**
     * Opens a popup with hour, minute and second pickers over the delay row; its ok button stores
     * the values in hr, min and sec, recomputes time and updates the label, and a touch outside
     * closes it without changing anything.
     */
    private fun openTimeDialog() {

        // The inflater comes from the activity's system service, so the popup is styled from the
        // activity context.
        val layoutInflater = requireActivity().getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE ) as LayoutInflater
        // The throwaway ConstraintLayout only supplies layout params during inflation;
        // attachToRoot is false, so it never holds the view.
        val constraintLayout = ConstraintLayout(requireContext())

        binding6 = DelayActionTimeLayoutBinding.inflate(layoutInflater,constraintLayout,false)

        // Wraps its content and is not focusable, so outside taps reach the interceptor below.
        popUpReject = PopupWindow(
        binding6.root, LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT, false
    )

        popUpReject!!.contentView = binding6.root
        // Outside touches are delivered as ACTION_OUTSIDE only when this is true, which the
        // interceptor below depends on.
        popUpReject!!.isOutsideTouchable = true
        // Returning true consumes the outside touch after dismissing; any other event falls
        // through to the popup.
        popUpReject!!.setTouchInterceptor { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {

                mDismiss_popup()
                true
            } else {
                false
            }
        }
        // Centered over the window that holds the delay row.
        popUpReject!!.showAtLocation(binding.delay, Gravity.CENTER, 0, 0)
        popUpReject!!.showAsDropDown(binding.delay)

        // Allowed ranges are hours 0..24 and minutes and seconds 0..59, so the largest delay is
        // 24*3600 + 59*60 + 59 = 89999 seconds.
        binding6.nphr.setMinValue(0)
        binding6.nphr.setMaxValue(24)
        binding6.npmin.setMinValue(0)
        binding6.npmin.setMaxValue(59)
        binding6.npsec.setMinValue(0)
        binding6.npsec.setMaxValue(59)

        binding6.nphr.setTextColor(Color.BLACK)
        binding6.npmin.setTextColor(Color.BLACK)
        binding6.npsec.setTextColor(Color.BLACK)


        binding6.ok.setOnClickListener {

            Log.i("SceneFanDialog", "openTimeDialog: time  hr value ${binding6.nphr.getValue()}")
            Log.i("SceneFanDialog", "openTimeDialog: time min  value ${binding6.npmin.getValue()}")
            Log.i("SceneFanDialog", "openTimeDialog: time sec value ${binding6.npsec.getValue()}")

            // Stored in the fields so the global-scene save reads these values for both timeS and
            // the separate parts.
            hr = binding6.nphr.getValue()
            min = binding6.npmin.getValue()
            sec = binding6.npsec.getValue()

            // Example: 0 hr, 2 min, 5 s gives 0 + 120 + 5 = 125 seconds.
            time = TimeUnit.HOURS.toSeconds(hr.toLong()) + TimeUnit.MINUTES.toSeconds(min.toLong()) + sec;

            Log.i("SceneFanDialog", "openTimeDialog: time in sec $time")

            binding.time?.setText(""+hr.toString()+" hrs "+min.toString()+" mins "+sec.toString()+" secs")

            // The popup closes only after the values are stored and the label is updated.
            mDismiss_popup()
            Log.i("SceneFanDialog", "openTimeDialog: ")
        }

    }

    /**
     * Safe to call when no popup was ever created or it is already closed.
     */
    fun mDismiss_popup() {
        if (popUpReject != null && popUpReject!!.isShowing) {
            popUpReject!!.dismiss()
        }
    }

    /**
     * Turns range into an unselected FanModel per label and binds a new horizontal FanAdapter to
     * rv; an empty range yields an empty row.
     */
    private fun getData() {

        // Cleared first so a repeated call does not append duplicates.
        fan_model_list.clear()

        for (i in range.indices) {

            fan_model_list.add(FanModel(range[i],false))

            Log.i("SceneFanDialog", "getData: "+range[i])

        }


        // Passing this makes each chip tap call enumClickInterface with the tapped index.
        adapter_fan = FanAdapter(requireContext(), fan_model_list, this)

        binding.rv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rv.adapter = adapter_fan

        Log.i("SceneFanDialog", "getData: "+fan_model_list.size)

    }

    /**
     * Shows only the controls whose capability names appear in the list; the names are handled
     * independently, so an endpoint with power, enum and level shows all three, and unknown names
     * are ignored.
     */
    private fun checkFanCapabilities(capabilities: List<String>) {
        for (capability in capabilities) {
            when (capability) {
                "power" -> {
                    Log.i("SceneFanDialog", "checkCapabilities: power")
                    Log.i("SceneFanDialog", "checkCapabilities: no level and enum")
                    // Power needs no schema data, only the switch.
                    binding.switchToggle?.visibility = View.VISIBLE
                }
                "enum" -> {
                    // Enum hides the fan image and fills the option row from the dpID "enum"
                    // range.
                    Log.i("SceneFanDialog", "checkCapabilities: wt")
                    binding.fanImage?.visibility = View.GONE
                    binding.enumLayout?.visibility = View.VISIBLE
                    val jsonObject = JSONObject(Gson().toJson(endpoints))
                    Log.i("SceneFanDialog", "checkCapabilities: $jsonObject")
                    // Both properties and events must be present before dpID is checked; otherwise
                    // the row stays empty.
                    if (jsonObject.has("properties") && jsonObject.getJSONObject("properties").has("events")
                    ) {
                        Log.i("SceneFanDialog", "checkCapabilities: contains prop")
                        if (jsonObject.getJSONObject("properties").getJSONObject("events")
                                .has("dpID")
                        ) {
                            Log.i("SceneFanDialog", "checkCapabilities: has prop ")
                            // The cast throws if dpID has no "enum" entry.
                            val tuyaSchemaModel = endpoints!!.properties.events.dpID[
                                    "enum"] as TuyaSchemaModel
                            val property = tuyaSchemaModel.property
                            // Kept in the field for getData; enumClickInterface reads the range
                            // again from endpoints.
                            range = property!!.range

                            Log.i("SceneFanDialog", "checkCapabilities: $range")
                            getData()
                        } else {
                            Log.i("SceneFanDialog", "checkCapabilities: properties null ")
                        }
                    }
                }
                "level" -> {
                    // Level hides the fan image and bounds the slider from the dpID "level"
                    // schema.
                    Log.i("SceneFanDialog", "checkCapabilities: wt")
                    binding.fanImage?.visibility = View.GONE
                    binding.levelLayout?.visibility = View.VISIBLE
                    val jsonObject = JSONObject(Gson().toJson(endpoints))
                    Log.i("SceneFanDialog", "checkCapabilities: $jsonObject")
                    if (jsonObject.has("properties")
                    ) {
                        if (jsonObject.getJSONObject("properties").has("events")) {
                            Log.i("SceneFanDialog", "checkCapabilities: contains prop")
                            if (jsonObject.getJSONObject("properties").getJSONObject("events")
                                    .has("dpID")
                            ) {
                                Log.i("SceneFanDialog", "checkCapabilities: has properties")
                                Log.i("SceneFanDialog", "checkCapabilities: contains properties")
                                val tuyaSchemaModel = endpoints!!.properties.events.dpID[
                                        "level"] as TuyaSchemaModel
                                val property = tuyaSchemaModel.property
                                // Minimum and maximum both come from the "level" entry's property.
                                val min = property!!.min
                                val tuyaSchemaModel1 = endpoints!!.properties.events.dpID[
                                        "level"] as TuyaSchemaModel
                                val property1 = tuyaSchemaModel1.property
                                val max = property1!!.max
                                // Max is set before min.
                                binding.circularSlider.setMaxValue(max)
                                binding.circularSlider.setMinValue(min)
                            } else {
                                Log.i("SceneFanDialog", "checkCapabilities: no prop")
                                // Without dpID the slider falls back to 1..99.
                                binding.circularSlider.setMaxValue(99)
                                binding.circularSlider.setMinValue(1)
                            }
                        } else {
                            Log.i("SceneFanDialog", "checkCapabilities: no prop")
                            binding.circularSlider.setMaxValue(99)
                            binding.circularSlider.setMinValue(1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the endpoint's floor and room keys with their display names from the stored floor
     * plan, sets the outer type to actionType and keeps the scene payload.
     */
    private fun getFloorRoom(e:EndpointsSceneData,actionType:String): EndpointsSceneData {

        // getting floor and room details
        val result = DatabaseManager.getInstance().getDoc("appliances")
        // The "appliances" document is read synchronously from the local database and parsed into
        // the DB model.
        val dbData = Gson().fromJson(result, DB::class.java)

        val floorPlanModel = dbData.floorplan
        Log.i("SceneFanDialog", "onCreateView: $floorPlanModel")

        val floor = e.endpoints!!.floor
        val roomName = e.endpoints!!.roomname

        Log.i("SceneFanDialog", "onCreateView: $floor $roomName")

        // The floor key must exist in the floor plan and the room key in that floor; otherwise the
        // cast throws, the save handler's catch absorbs it and nothing is posted.
        val floorDetails = floorPlanModel.floor[floor] as FloorDetails
        val floorName = floorDetails.name

        val roomDetails = floorDetails.rooms[roomName] as RoomDetails
        val roomNamee = roomDetails.name

        Log.i("SceneFanDialog", "onCreateView: $floorName $roomNamee")


        // Same copy as in the save handler, except the floor and roomname slots now hold names.
        val endpointVal = EndpointsVal(
            e.endpoints!!.capabilities,
            e.endpoints!!.class_2,
            floorName,
            e.endpoints!!.id,
            e.endpoints!!.manufacturer,
            e.endpoints!!.master,
            e.endpoints!!.model,
            e.endpoints!!.name,
            e.endpoints!!.owner,
            e.endpoints!!.permissions,
            e.endpoints!!.properties,
            roomNamee,
            e.endpoints!!.type
        )

        // The sceneData from e is reused, so the command or action payload is unchanged.
        return EndpointsSceneData(actionType,endpointVal,e.sceneData)
    }

    /**
     * Posts a device entry and a delay entry as two JSON strings under the "ACTION" key, then
     * closes this screen.
     */
    private fun sendSceneResult(sceneDetails: EndpointsSceneData?,data1: EndpointsSceneData?) {

        val bundle = Bundle()

        // Gson writes a null argument as the text null, so a missing entry still produces a key in
        // the bundle.
        val devicesListJson = Gson().toJson(sceneDetails)
        val devicesListJson1 = Gson().toJson(data1)

        bundle.putString("devicesList", devicesListJson)
        bundle.putString("devicesList1", devicesListJson1)

        // The result is set before popping so the parent's listener for "ACTION" receives it.
        setResult(bundle)
        parentFragmentManager.popBackStack()

    }

    /**
     * Uses the same "ACTION" key as setActionResult, so the parent tells the two shapes apart by
     * whether devicesList1 is present.
     */
    private fun setResult(bundle: Bundle) {
        Log.i("SceneFanDialog", "setResult: bundle $bundle")
        parentFragmentManager.setFragmentResult("ACTION", bundle)
    }

    /**
     * Stores the tapped enum option as an "enum" command, using the same index FanAdapter received
     * from fan_model_list, which getData built from the same range order.
     */
    override fun enumClickInterface(position: Int) {

        if (endpoints != null) {
            val jsonObject = JSONObject(Gson().toJson(endpoints))
            Log.i("SceneFanDialog", "checkCapabilities: $jsonObject")
            // Without properties the tap is only logged and no command is stored.
            if (jsonObject.has("properties")) {
                Log.i("SceneFanDialog", "checkCapabilities: contains prop")
                // events is read without a has check, so an endpoint with properties but no events
                // makes getJSONObject throw.
                if (jsonObject.getJSONObject("properties").getJSONObject("events")
                        .has("dpID")
                ) {
                    val tuyaSchemaModel = endpoints!!.properties.events.dpID[
                            "enum"] as TuyaSchemaModel
                    val property = tuyaSchemaModel.property
                    // An index outside the range throws here; a matching index stores the label as
                    // both stateValue and value.
                    val range = property!!.range

                    Log.i("SceneFanDialog", "clickInterface: range value  ${range[position]}")

                    function = "enum"
                    stateValue = range[position]
                    value = range[position]

                }
            } else {
                Log.i("SceneFanDialog", "clickInterface: does not contain properties")
            }
        }


    }


    /**
     * Posts the rebuilt entry with its list position and selectionType under the "edit" key and
     * closes this screen.
     */
    private fun sendEditResult(sceneDetails:EndpointsSceneData?,position:Int?,selectionType:String) {

        val bundle = Bundle()
        bundle.putString("devicesList", Gson().toJson(sceneDetails))
        // position!! throws only when there were no arguments; in the save handler that is caught
        // and nothing is posted.
        bundle.putInt("position",position!!)
        bundle.putString("selectionType",selectionType)

        // The result is set before popping so the parent receives it on return.
        setEditResult(bundle)
        parentFragmentManager.popBackStack()

    }

    private fun setEditResult(bundle: Bundle) {
        Log.i("SceneFanDialog", "setResult: bundle $bundle")
        // Key "edit" lets the parent replace the entry at position instead of adding one.
        parentFragmentManager.setFragmentResult("edit", bundle)
    }



    /**
     * Posts a single new condition entry under the "CONDITION" key and closes this screen.
     */
    private fun sendSceneConditionResult(sceneDetails:EndpointsSceneData?) {

        val bundle = Bundle()
        bundle.putString("devicesList", Gson().toJson(sceneDetails))
        setConditionResult(bundle)
        parentFragmentManager.popBackStack()

    }

    /**
     * Posts a single new action entry under the "ACTION" key and closes this screen.
     */
    private fun sendSceneActionResult(sceneDetails:EndpointsSceneData?) {

        val bundle = Bundle()
        bundle.putString("devicesList", Gson().toJson(sceneDetails))
        setActionResult(bundle)
        parentFragmentManager.popBackStack()

    }


    private fun setConditionResult(bundle: Bundle) {
        Log.i("SceneFanDialog", "setResult: bundle $bundle")
        parentFragmentManager.setFragmentResult("CONDITION", bundle)
    }

    private fun setActionResult(bundle: Bundle) {
        Log.i("SceneFanDialog", "setResult: bundle $bundle")
        // Same key as setResult, so a new automation action and a new global scene reach the same
        // listener.
        parentFragmentManager.setFragmentResult("ACTION", bundle)
    }


    companion object {

        /**
         * Builds the fragment with only the two param keys in its arguments; the endpoints,
         * selectionType, sceneType, edit and position keys read in onCreateView are not put here.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SceneFanDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
