/*
 * Presents a bottom sheet where the user picks a fan setting for one device, then hands that
 * choice back to the parent as a scene entry through fragment results. The setting can be power
 * on/off, a level from a circular slider, or one enum option from a horizontal list. onCreateView
 * reads the arguments and shows only the controls named in the device's capabilities list. It also
 * wires listeners that each overwrite the shared fields function, stateValue and value, so the
 * last control touched decides what is saved. On save, edit and sceneType choose the payload and
 * the result key: "edit", "ACTION" or "CONDITION". New entries first get floor and room names from
 * the local "appliances" document, and a new global scene also carries a delay entry built from
 * the hr, min and sec set in the time popup.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context.LAYOUT_INFLATER_SERVICE
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.FloorDetails
import com.privelor.auradatabase.models.RoomDetails
import com.privelor.auradatabase.models.TuyaSchemaModel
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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class SceneFanBottomSheet : BottomSheetDialogFragment(), OnFanEnumListener {
    /**
     * Adapter for the enum option list; created by getData, which passes this fragment as the
     * click listener.
     */
    private var adapter_fan: FanAdapter? = null
    /**
     * Index of the entry being edited, passed back unchanged in the "edit" result; read with
     * getInt, so it is 0 when the key is absent but null when there are no arguments at all.
     */
    private var position: Int? = null
    /**
     * Holds "edit" when an existing entry is being changed; that mode hides the delay row and
     * sends every save to the "edit" result key.
     */
    var edit: String? = null
    /**
     * Expected to be "automations" or "globalScenes"; for any other value, including null, the
     * save button does nothing.
     */
    private var sceneType: String? = null
    /**
     * Within automations, "ACTION" or "CONDITION" picks both the payload shape and the result key;
     * other values make save do nothing.
     */
    var selectionType: String? = null
    /**
     * Delay in seconds, computed as hr*3600 + min*60 + sec; it is only read when a new global
     * scene is saved.
     */
    private var time: Long? = null
    /**
     * Default delay parts are 0 h, 0 min, 1 s, so a global scene saved without opening the time
     * picker gets a 1-second delay.
     */
    private var hr: Int? = 0
    private var min: Int? = 0
    private var sec: Int? = 1
    /**
     * Raw state sent to the device: "1"/"0" for power, the slider number for level, or the chosen
     * option for enum.
     */
    private var stateValue: String? = null
    /**
     * Human-readable form of the selection ("On"/"Off", the level number, or the enum option);
     * save needs it non-null to build a payload.
     */
    private var value: String? = null
    /**
     * Which control produced the current selection: "power", "level" or "enum". It stays null
     * until a control is used, and save depends on it.
     */
    private var function: String? = null
    /**
     * Enum option labels from the device's "enum" schema entry, filled by checkFanCapabilities and
     * turned into list rows by getData.
     */
    private var range: Array<String> = arrayOf()

    /**
     * Delay entry sent next to the device entry for new global scenes; it is assigned only right
     * before sendSceneResult, so reading it earlier throws.
     */
    lateinit var data1 : EndpointsSceneData

    /**
     * Backing list shared with adapter_fan; getData clears and refills it, so the adapter sees the
     * same instance.
     */
    private val fan_model_list = ArrayList<FanModel>()

    /**
     * Time picker popup; openTimeDialog creates a new one on every open, and mDismiss_popup closes
     * it.
     */
    private var popUpReject: PopupWindow? = null
    /**
     * Device parsed from the "endpoints" JSON argument; null when the argument is missing, in
     * which case no capability controls are set up.
     */
    private var endpoints: EndpointsVal? = null

    /**
     * Binding for the time picker popup, re-inflated on each open; the OK listener reads the
     * picker values from it.
     */
    private lateinit var binding6: DelayActionTimeLayoutBinding

    private var _binding: FragmentSceneFanDialogBinding? = null

    /**
     * Throws if used before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated first because every step below reads binding.
        _binding = FragmentSceneFanDialogBinding.inflate(inflater, container, false)
        // With the defaults this gives 0*3600 + 0*60 + 1 = 1 second.
        time =
            TimeUnit.HOURS.toSeconds(hr!!.toLong()) + TimeUnit.MINUTES.toSeconds(min!!.toLong()) + sec!!.toLong()

        endpoints = this@SceneFanBottomSheet.arguments?.getString("endpoints")?.let {
            GsonBuilder().create().fromJson(
                it,
                EndpointsVal::class.java
            )
        }

        selectionType = this@SceneFanBottomSheet.arguments?.getString("selectionType", null)
        sceneType = this@SceneFanBottomSheet.arguments?.getString("sceneType", null)
        edit = this@SceneFanBottomSheet.arguments?.getString("edit", null)
        position = this@SceneFanBottomSheet.arguments?.getInt("position")


        // String?.equals also accepts a null receiver and returns false, so a missing sceneType
        // leaves the delay row visible.
        if (sceneType.equals("automations")) {
            binding.delay?.visibility = View.GONE

        } else {
            binding.delay?.visibility = View.VISIBLE
        }
        // Checked after the sceneType branch so that edit mode hides the delay row even for global
        // scenes.
        if (edit.equals("edit")) {
            binding.delay?.visibility = View.GONE
        }

        Log.d("SceneFanBottomSheet", "selectionType : " + selectionType)
        // Shows only the controls this device supports; the !! throws if the device has no
        // capabilities list.
        endpoints?.let { checkFanCapabilities(it.capabilities!!) }
        binding.save.visibility = View.VISIBLE
        // Each toggle records a power selection, replacing any level or enum selection made
        // earlier.
        binding.switchToggle.setOnCheckedChangeListener { compoundButton, b ->
            Log.i("SceneFanBottomSheet", "onCreateView: ")
            if (binding.switchToggle.isChecked) {
                Log.i("SceneFanBottomSheet", "openLightDialog: checked ")
                function = "power"
                stateValue = "1"
                value = "On"
            } else {
                Log.i("SceneFanBottomSheet", "openLightDialog: false ")
                function = "power"
                stateValue = "0"
                value = "Off"
            }
        }


        // Records a level selection from the slider; the device is serialized to JSON only to
        // check whether properties.events.dpID exists before reading the typed schema.
        binding.circularSlider.addOnValueChangedListener { rotation, value ->
            Log.i("SceneFanBottomSheet", "onCreateView: value changed ")
            var valeeeue = value.toString().toInt()
            Log.i("SceneFanBottomSheet", "onCreateView: value " + value)
            if (endpoints != null) {

                // The id is only checked for being non-empty; it is not used to build the value.
                var id = endpoints?.id
                val jsonObject = JSONObject(Gson().toJson(endpoints))
                Log.i("SceneFanBottomSheet", "checkCapabilities: $jsonObject")

                // Without a "properties" key nothing is recorded, so any earlier selection stays
                // in place.
                if (jsonObject.has("properties")) {
                    if (jsonObject.getJSONObject("properties").has("events")) {
                        Log.i("SceneFanBottomSheet", "checkCapabilities: contains prop")
                        if (jsonObject.getJSONObject("properties").getJSONObject("events")
                                .has("dpID")
                        ) {
                            // The step comes from the "level" entry of the dpID map, so the cast
                            // needs that entry to be present.
                            val step: Int? =
                                (this@SceneFanBottomSheet.endpoints?.properties?.events?.dpID?.get("level") as TuyaSchemaModel).property?.step
                            Log.i("SceneFanBottomSheet", "onCreateView: ")

                            // When the step is 0, the move is ignored and the previous selection
                            // is kept.
                            if (step != 0 && id != null && id.isNotEmpty()) {
                                // Integer division snaps the value down to a multiple of the step
                                val snapped =
                                    (Math.rint((valeeeue / step!!).toFloat().toDouble()).toFloat() * step).toInt()

                                // Example: a slider value of 47 with step 10 gives 47/10 = 4; rint
                                // leaves 4.0, and 4 × 10 = 40, so the label and stateValue both
                                // become "40".
                                binding.lampProgressText.setText(snapped.toString())
                                function = "level"
                                stateValue = snapped.toString()
                                this@SceneFanBottomSheet.value = snapped.toString()

                            }
                        } else {
                            // With events but no dpID there is no step, so the raw slider value is
                            // stored.
                            Log.i("SceneFanBottomSheet", "onCreateView: ")
                            binding.lampProgressText.setText(value.toString())
                            function = "level"
                            stateValue = value.toString()
                            this@SceneFanBottomSheet.value = value.toString()
                        }
                    } else {
                        // With no events at all, the raw slider value is stored the same way.
                        Log.i("SceneFanBottomSheet", "onCreateView: ")
                        binding.lampProgressText.setText(value.toString())
                        function = "level"
                        stateValue = value.toString()
                        this@SceneFanBottomSheet.value = value.toString()
                    }
                }
            }
        }

        // Dispatches on edit, then sceneType, then selectionType. Edit saves send the device entry
        // with its position; new automation saves resolve floor and room names first; new global
        // scenes also send a delay entry.
        binding.save.setOnClickListener(View.OnClickListener {
            if (edit.equals("edit")) {
                if (sceneType.equals("automations")) {
                    when (selectionType) {
                        "ACTION" -> {
                            // Any exception here, such as the NPE from function!! when no control
                            // was used, is printed and the sheet stays open.
                            try {
                                Log.i(
                                    "SceneFanBottomSheet",
                                    "openLightDialog: " + function + " " + stateValue + " " + value
                                )

                                var data: EndpointsSceneData? = null

                                // Throws when no control has been touched yet, because function
                                // and stateValue are still null.
                                if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {

                                    // The switch, slider and enum handlers always set value
                                    // together with function.
                                    if (function != null && value != null) {
                                        // Copies the device fields into a new EndpointsVal; on the
                                        // edit path floor and roomname keep what the argument
                                        // carried, because getFloorRoom is not called.
                                        data = endpoints!!.let {
                                            EndpointsSceneData(
                                                "aura.appliance.control",
                                                EndpointsVal(
                                                    it.capabilities,
                                                    it.class_2,
                                                    it.floor,
                                                    it.id,
                                                    it.manufacturer,
                                                    it.master,
                                                    it.model,
                                                    it.name,
                                                    it.owner,
                                                    it.permissions,
                                                    it.properties,
                                                    it.roomname,
                                                    it.type
                                                ),
                                                ScenesData(
                                                    "aura.appliance.control",
                                                    null,
                                                    Aura_ApplianceControl(
                                                        function!!,
                                                        stateValue!!,
                                                        value!!,
                                                        null
                                                    ),
                                                    null,
                                                    null
                                                )

                                            )
                                        }
                                    }

                                    Log.i("SceneFanBottomSheet", "openLightDialog: data " + data)
                                    // position!! inside sendEditResult throws when the sheet was
                                    // opened without arguments.
                                    sendEditResult(data, position, selectionType!!)

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        "CONDITION" -> {
                            // A condition keeps the outer "aura.appliance.control" type, but its
                            // ScenesData is typed "aura.action" and carries an Aura_Action in the
                            // second slot instead of an appliance control in the third.
                            try {
                                Log.i(
                                    "SceneFanBottomSheet",
                                    "openLightDialog: " + function + " " + stateValue + " " + value
                                )

                                var data: EndpointsSceneData? = null

                                if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {

                                    if (function != null && value != null) {
                                        data = endpoints!!.let {
                                            EndpointsSceneData(
                                                "aura.appliance.control",
                                                EndpointsVal(
                                                    it.capabilities,
                                                    it.class_2,
                                                    it.floor,
                                                    it.id,
                                                    it.manufacturer,
                                                    it.master,
                                                    it.model,
                                                    it.name,
                                                    it.owner,
                                                    it.permissions,
                                                    it.properties,
                                                    it.roomname,
                                                    it.type
                                                ),
                                                ScenesData(
                                                    "aura.action",
                                                    Aura_Action(
                                                        function!!,
                                                        stateValue!!,
                                                        value!!
                                                    ),
                                                    null,
                                                    null,
                                                    null
                                                )

                                            )
                                        }
                                    }

                                    Log.i("SceneFanBottomSheet", "openLightDialog: data " + data)
                                    sendEditResult(data, position, selectionType!!)

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                } else if (sceneType.equals("globalScenes")) {
                    // Global scene edits always use the appliance-control shape, whatever
                    // selectionType holds.
                    try {
                        Log.i(
                            "SceneFanBottomSheet",
                            "openLightDialog: " + function + " " + stateValue + " " + value
                        )

                        var data: EndpointsSceneData? = null

                        if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {

                            if (function != null && value != null) {
                                data = endpoints!!.let {
                                    EndpointsSceneData(
                                        "aura.appliance.control",
                                        EndpointsVal(
                                            it.capabilities,
                                            it.class_2,
                                            it.floor,
                                            it.id,
                                            it.manufacturer,
                                            it.master,
                                            it.model,
                                            it.name,
                                            it.owner,
                                            it.permissions,
                                            it.properties,
                                            it.roomname,
                                            it.type
                                        ),
                                        ScenesData(
                                            "aura.appliance.control",
                                            null,
                                            Aura_ApplianceControl(
                                                function!!,
                                                stateValue!!,
                                                value!!,
                                                null
                                            ),
                                            null,
                                            null
                                        )

                                    )
                                }
                            }

                            Log.i("SceneFanBottomSheet", "openLightDialog: data " + data)
                            // The literal "aura.action" is passed as the selection type here, not
                            // the selectionType field.
                            sendEditResult(data, position, "aura.action")

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }
            } else {
                // New entries, unlike edits, have their floor and room replaced with display names
                // before they are sent.
                if (sceneType.equals("automations")) {
                    when (selectionType) {
                        "ACTION" -> {
                            try {
                                Log.i(
                                    "SceneFanBottomSheet",
                                    "openLightDialog: " + function + " " + stateValue + " " + value
                                )

                                var data: EndpointsSceneData? = null

                                if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {

                                    if (function != null && value != null) {
                                        data = endpoints!!.let {
                                            EndpointsSceneData(
                                                "aura.appliance.control",
                                                EndpointsVal(
                                                    it.capabilities,
                                                    it.class_2,
                                                    it.floor,
                                                    it.id,
                                                    it.manufacturer,
                                                    it.master,
                                                    it.model,
                                                    it.name,
                                                    it.owner,
                                                    it.permissions,
                                                    it.properties,
                                                    it.roomname,
                                                    it.type
                                                ),
                                                ScenesData(
                                                    "aura.appliance.control",
                                                    null,
                                                    Aura_ApplianceControl(
                                                        function!!,
                                                        stateValue!!,
                                                        value!!,
                                                        null
                                                    ),
                                                    null,
                                                    null
                                                )

                                            )
                                        }
                                    }

                                    Log.i("SceneFanBottomSheet", "openLightDialog: data " + data)
                                    var sceneDetails: EndpointsSceneData? = null

                                    if (data != null) {
                                        // The outer type of the returned entry is
                                        // "aura.appliance.control"; a missing floor or room in the
                                        // appliances document throws, and the catch below handles
                                        // it.
                                        sceneDetails = getFloorRoom(data!!, "aura.appliance.control")
                                    }

                                    Log.i("SceneFanBottomSheet", "openLightDialog: sceneDetails " + sceneDetails)
                                    // Goes to the "ACTION" result key and closes the sheet.
                                    sendSceneActionResult(sceneDetails)

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        "CONDITION" -> {

                            try {
                                Log.i(
                                    "SceneFanBottomSheet",
                                    "openLightDialog: " + function + " " + stateValue + " " + value
                                )

                                var data: EndpointsSceneData? = null

                                if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {

                                    if (function != null && value != null) {
                                        data = endpoints!!.let {
                                            EndpointsSceneData(
                                                "aura.appliance.control",
                                                EndpointsVal(
                                                    it.capabilities,
                                                    it.class_2,
                                                    it.floor,
                                                    it.id,
                                                    it.manufacturer,
                                                    it.master,
                                                    it.model,
                                                    it.name,
                                                    it.owner,
                                                    it.permissions,
                                                    it.properties,
                                                    it.roomname,
                                                    it.type
                                                ),
                                                ScenesData(
                                                    "aura.action",
                                                    Aura_Action(
                                                        function!!,
                                                        stateValue!!,
                                                        value!!
                                                    ),
                                                    null,
                                                    null,
                                                    null
                                                )

                                            )
                                        }
                                    }

                                    Log.i("SceneFanBottomSheet", "openLightDialog: data " + data)

                                    var sceneDetails: EndpointsSceneData? = null

                                    if (data != null) {
                                        // For conditions, getFloorRoom sets the outer type to
                                        // "aura.action", which matches the inner ScenesData type.
                                        sceneDetails = getFloorRoom(data!!, "aura.action")
                                    }

                                    Log.i("SceneFanBottomSheet", "openLightDialog: sceneDetails " + sceneDetails)
                                    // Goes to the "CONDITION" result key and closes the sheet.
                                    sendSceneConditionResult(sceneDetails)

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } else if (sceneType.equals("globalScenes")) {
                    try {
                        Log.i(
                            "SceneFanBottomSheet",
                            "openLightDialog: " + function + " " + stateValue + " " + value
                        )

                        var data: EndpointsSceneData? = null

                        if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {

                            if (function != null && value != null) {
                                data = endpoints!!.let {
                                    EndpointsSceneData(
                                        "aura.appliance.control",
                                        EndpointsVal(
                                            it.capabilities,
                                            it.class_2,
                                            it.floor,
                                            it.id,
                                            it.manufacturer,
                                            it.master,
                                            it.model,
                                            it.name,
                                            it.owner,
                                            it.permissions,
                                            it.properties,
                                            it.roomname,
                                            it.type
                                        ),
                                        ScenesData(
                                            "aura.appliance.control",
                                            null,
                                            Aura_ApplianceControl(
                                                function!!,
                                                stateValue!!,
                                                value!!,
                                                null
                                            ),
                                            null,
                                            null
                                        )

                                    )
                                }
                            }

                            Log.i("SceneFanBottomSheet", "openLightDialog: data " + data)
                            var sceneDetails: EndpointsSceneData? = null

                            if (data != null) {
                                // Global scenes use the appliance-control shape with names
                                // resolved, as automation actions do.
                                sceneDetails = getFloorRoom(data!!, "aura.appliance.control")
                            }

                            // Stores the total and the parts as strings; for example, 1 h 2 min 3
                            // s gives time "3723" with "1", "2", "3".
                            var delayData = Aura_Delay(
                                "seconds",
                                time.toString(),
                                hr.toString(),
                                min.toString(),
                                sec.toString()
                            )

                            // The delay entry has no endpoints; it only wraps the Aura_Delay in
                            // the fifth ScenesData slot.
                            data1 = EndpointsSceneData(
                                "aura.delay",
                                null,
                                ScenesData(
                                    "aura.delay",
                                    null,
                                    null,
                                    null,
                                    delayData
                                )
                            )

                            Log.i("SceneFanBottomSheet", "openLightDialog: sceneDetails " + sceneDetails)
                            // Sends the device entry and the delay entry together under the
                            // "ACTION" key.
                            sendSceneResult(sceneDetails, data1)

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })

        binding?.run {
            // Opens the time picker; the chosen duration is only used by a later global-scene
            // save.
            chaneTime?.setOnClickListener(View.OnClickListener {
                openTimeDialog()

            })
        }
        return binding.root
    }

    /**
     * Builds and shows a popup with hour, minute and second pickers; OK writes the choice back
     * into hr, min, sec and time.
     */
    private fun openTimeDialog() {
        val inflater = requireActivity().getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mContext = requireContext()
        // A throwaway ConstraintLayout is passed as the parent with attach set to false, so the
        // root's layout params are resolved without adding it to any view.
        binding6 = DelayActionTimeLayoutBinding.inflate(
            inflater,
            ConstraintLayout(mContext),
            false
        )
        // Created non-focusable; outside touches are handled by the interceptor below.
        popUpReject = PopupWindow(
            binding6.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        )

        popUpReject!!.setContentView(binding6.root)
        // Outside touch events have to reach the popup for the interceptor to see ACTION_OUTSIDE
        // and close it.
        popUpReject!!.isOutsideTouchable = true
        popUpReject?.setTouchInterceptor { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
                mDismiss_popup()
                return@setTouchInterceptor true
            }
            false
        }
        // Anchored on the delay row; the !! throws if the layout lacks that view.
        popUpReject!!.showAtLocation(binding.delay!!, Gravity.CENTER, 0, 0)
        popUpReject!!.showAsDropDown(binding.delay)
        // Hours run 0–24; minutes and seconds run 0–59.
        binding6.nphr.minValue = 0
        binding6!!.nphr.maxValue = 24
        binding6!!.npmin.minValue = 0
        binding6!!.npmin.maxValue = 59
        binding6!!.npsec.minValue = 0
        binding6!!.npsec.maxValue = 59
        binding6!!.nphr.setTextColor(Color.BLACK)
        binding6!!.npmin.setTextColor(Color.BLACK)
        binding6!!.npsec.setTextColor(Color.BLACK)
        // Example: 0 h, 5 min, 30 s gives time = 0 + 300 + 30 = 330 seconds, and the label reads
        // "0 hrs 5 mins 30 secs".
        binding6!!.ok.setOnClickListener(View.OnClickListener {
            Log.i(
                "SceneFanBottomSheet",
                "openTimeDialog: time  hr value " + binding6.nphr.value
            )
            Log.i(
                "SceneFanBottomSheet",
                "openTimeDialog: time min  value " + binding6.npmin.value
            )
            Log.i(
                "SceneFanBottomSheet",
                "openTimeDialog: time sec value " + binding6.npsec.value
            )
            hr = binding6.nphr.value
            min = binding6.npmin.value
            sec = binding6.npsec.value

            // Recomputed here so that time always matches the hr, min and sec fields that are sent
            // with the delay.
            time =
                TimeUnit.HOURS.toSeconds(hr!!.toLong()) + TimeUnit.MINUTES.toSeconds(min!!.toLong()) + sec!!.toLong()

            Log.i("SceneFanBottomSheet", "openTimeDialog: time in sec $time")
            binding?.time?.text = "$hr hrs $min mins $sec secs"
            mDismiss_popup()
            Log.i("SceneFanBottomSheet", "openTimeDialog: ")
        })
    }

    /**
     * Does nothing if the popup was never opened or is already closed.
     */
    fun mDismiss_popup() {
        if (popUpReject != null) {
            if (popUpReject!!.isShowing) {
                popUpReject?.dismiss()
            }
        }
    }

    /**
     * Rebuilds the enum option list from range and attaches a horizontal adapter; row taps come
     * back through enumClickInterface with the row index.
     */
    private fun getData() {
        // Cleared first so that a repeated call does not duplicate rows.
        fan_model_list.clear()

        for (i in range.indices) {
            fan_model_list.add(FanModel(range[i], false))
            Log.i("SceneFanBottomSheet", "getData: " + range[i])
        }
        adapter_fan = FanAdapter(requireContext(), fan_model_list, this)
        binding.rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rv.adapter = adapter_fan
        Log.i("SceneFanBottomSheet", "getData: " + fan_model_list.size)
    }

    /**
     * Walks the capability strings and reveals one control per known value; several controls can
     * be visible at once, and unknown strings are ignored.
     */
    private fun checkFanCapabilities(capabilities: List<String>) {

        for (capability in capabilities) {
            when (capability) {
                "enum" -> {
                    Log.i("SceneFanBottomSheet", "checkCapabilities: wt")
                    binding.fanImage.visibility = View.GONE
                    binding.enumLayout.visibility = View.VISIBLE
                        // The JSON copy is used only to test whether properties.events.dpID exists
                        // before the typed schema is read.
                        val jsonObject = JSONObject(Gson().toJson(endpoints))
                        Log.i("SceneFanBottomSheet", "checkCapabilities: $jsonObject")


                        if (jsonObject.has("properties")) {
                            if (jsonObject.getJSONObject("properties").has("events")) {
                                Log.i("SceneFanBottomSheet", "checkCapabilities: contains prop")
                                if (jsonObject.getJSONObject("properties").getJSONObject("events")
                                        .has("dpID")
                                ) {

                                    Log.i("SceneFanBottomSheet", "checkCapabilities: has prop ")
                                    // The options come from the "enum" entry of dpID; range!!
                                    // throws if that entry has no range.
                                    range =
                                        (endpoints?.properties?.events?.dpID?.get("enum") as TuyaSchemaModel).property?.range!!
                                    Log.i("SceneFanBottomSheet", "checkCapabilities: $range")

                                    // Runs only when dpID exists; otherwise the enum layout is
                                    // shown with an empty list.
                                    getData()

                                } else {
                                    Log.i("SceneFanBottomSheet", "checkCapabilities: properties null ")
                                }

                            }
                        }

                }
                "level" -> {
                    Log.i("SceneFanBottomSheet", "checkCapabilities: wt")
                    binding.fanImage.visibility = View.GONE
                    binding.levelLayout.visibility = View.VISIBLE

                    val jsonObject = JSONObject(Gson().toJson(endpoints))
                    Log.i("SceneFanBottomSheet", "checkCapabilities: $jsonObject")

                    if (jsonObject.has("properties")) {
                        if (jsonObject.getJSONObject("properties").has("events")) {
                            Log.i("SceneFanBottomSheet", "checkCapabilities: contains prop")
                            if (jsonObject.getJSONObject("properties").getJSONObject("events")
                                    .has("dpID")
                            ) {

                                Log.i("SceneFanBottomSheet", "checkCapabilities: has properties")
                                Log.i("SceneFanBottomSheet", "checkCapabilities: contains properties")

                                // Slider bounds come from the "level" schema entry; both are
                                // forced non-null below.
                                val min =
                                    (endpoints?.properties?.events?.dpID?.get("level") as TuyaSchemaModel).property?.min
                                val max =
                                    (endpoints?.properties?.events?.dpID?.get("level") as TuyaSchemaModel).property?.max
                                binding.circularSlider.setMaxValue(max!!)
                                binding.circularSlider.setMinValue(min!!)

                            } else {
                                Log.i("SceneFanBottomSheet", "checkCapabilities: no prop")
                                // Without dpID, the slider falls back to 1–99.
                                binding.circularSlider.setMaxValue(100 - 1)
                                binding.circularSlider.setMinValue(1)
                            }

                        } else {
                            // The same 1–99 fallback is used when properties has no events; with
                            // no properties at all, the slider bounds are left unchanged.
                            Log.i("SceneFanBottomSheet", "checkCapabilities: no prop")
                            binding.circularSlider.setMaxValue(100 - 1)
                            binding.circularSlider.setMinValue(1)
                        }
                    }
                }
                "power" -> {
                    Log.i("SceneFanBottomSheet", "checkCapabilities: power")
                    Log.i("SceneFanBottomSheet", "checkCapabilities: no level and enum")
                    // Power only reveals the switch; no selection is recorded until it is toggled.
                    binding.switchToggle.visibility = View.VISIBLE
                }
            }

        }
    }

    /**
     * Works like getData but builds a new local list and adapter from the given range, so
     * fan_model_list and adapter_fan are not updated.
     */
    private fun getFanData(range: Array<String>) {
        val fan_model_list = ArrayList<FanModel>()

        for (i in range.indices) {
            fan_model_list.add(FanModel(range[i], false))
            Log.i("SceneFanBottomSheet", "getData: " + range[i])
        }
        var adapter = FanAdapter(this@SceneFanBottomSheet.requireContext(), fan_model_list, this)
        binding.rv.layoutManager = LinearLayoutManager(
            this@SceneFanBottomSheet.requireContext(),
            RecyclerView.HORIZONTAL,
            false
        )
        binding.rv.adapter = adapter
        Log.i("SceneFanBottomSheet", "getData: " + fan_model_list.size)

    }

    /**
     * Loads the "appliances" document, parses its floorplan and looks up the entry's floor key and
     * then its room key inside that floor. It returns a new entry with those display names, the
     * given type and the original scene data.
     */
    private fun getFloorRoom(
        e: EndpointsSceneData,
        actionType: String
    ): EndpointsSceneData {


        // The appliances document is read as a JSON string and parsed with Gson into DB.
        val db = DatabaseManager.getInstance().getDoc("appliances")


        val dbFloors = GsonBuilder().create()
            .fromJson(
                db,
                DB::class.java
            )
        val floors = dbFloors.floorplan



        Log.i("SceneFanBottomSheet", "onCreateView: " + floors)

        val floor = e.endpoints?.floor
        val room = e.endpoints?.roomname
        Log.i("SceneFanBottomSheet", "onCreateView: $floor $room")


        // A null floor id is looked up as the empty-string key; an absent key makes the cast fail
        // and throws to the caller.
        val floorDetails = (floors?.floor?.get(floor ?: "") as FloorDetails)
        val floorR = floorDetails.name
        // The room is looked up inside the same floor's rooms map, so a room id filed under a
        // different floor is not found.
        val roomDetails = (floors.floor?.get(floor ?: "") as FloorDetails).rooms.get(room ?: "") as RoomDetails
        val roomR = roomDetails.name
        Log.i("SceneFanBottomSheet", "onCreateView: $floorR $roomR")


        // Example: floor key "f1" whose FloorDetails name is "Ground" and room key "r2" named
        // "Hall" yield floor "Ground" and roomname "Hall"; all other device fields are copied.
        val data = e.endpoints?.let {
                EndpointsSceneData(
                    actionType,
                    EndpointsVal(
                        it.capabilities,
                        it.class_2,
                        floorR,
                        it.id,
                        it.manufacturer,
                        it.master,
                        it.model,
                        it.name,
                        it.owner,
                        it.permissions,
                        it.properties,
                        roomR,
                        it.type
                    ),
                    e.sceneData
                )
        }
        return data!!

    }

    /**
     * Both entries are serialized with Gson; a null sceneDetails becomes the string "null".
     */
    private fun sendSceneResult(sceneDetails: EndpointsSceneData?, data1: EndpointsSceneData) {
        val bundle = Bundle()



        val sceneData = Gson().toJson(sceneDetails)
        val sceneData2 = Gson().toJson(data1)

        // "devicesList" carries the device entry and "devicesList1" the delay entry.
        bundle.putString("devicesList", sceneData)
        bundle.putString("devicesList1", sceneData2)
        setResult(bundle)
        // Dismissed only after the result is posted, so the parent receives it before the sheet
        // closes.
        dismiss()
    }

    /**
     * Uses the same "ACTION" key as setActionResult; a listener can tell a global scene apart by
     * the extra "devicesList1" entry.
     */
    private fun setResult(bundle: Bundle) {
        Log.i("SceneFanBottomSheet", "setResult: bundle $bundle")
        parentFragmentManager.setFragmentResult("ACTION", bundle)

    }

    /**
     * Called by FanAdapter when a row is tapped; position indexes the same "enum" range the rows
     * were built from, and the chosen option becomes both stateValue and value.
     */
    override fun enumClickInterface(position: Int) {
        if (endpoints != null) {
            val jsonObject = JSONObject(Gson().toJson(endpoints))
            Log.i("SceneFanBottomSheet", "checkCapabilities: $jsonObject")

            if (jsonObject.has("properties")) {
                Log.i("SceneFanBottomSheet", "checkCapabilities: contains prop")

                // getJSONObject("events") throws JSONException if properties has no events key.
                if (jsonObject.getJSONObject("properties").getJSONObject("events").has("dpID")) {

                    // The range is read again from the schema instead of the range field, but it
                    // comes from the same "enum" entry.
                    var range =
                        (endpoints?.properties?.events?.dpID?.get("enum") as TuyaSchemaModel).property?.range!!
                    var rangevalue = range.get(position)
                    Log.i("SceneFanBottomSheet", "clickInterface: range value  " + rangevalue)

                    function = "enum"
                    stateValue = rangevalue
                    value = rangevalue
                }
            } else {
                Log.i("SceneFanBottomSheet", "clickInterface: does not contain properties")

            }
        }
    }

    /**
     * Posts a single condition entry under "CONDITION" and closes the sheet.
     */
    private fun sendSceneConditionResult(sceneDetails: EndpointsSceneData?) {
        val bundle = Bundle()



        val sceneData = Gson().toJson(sceneDetails)

        bundle.putString("devicesList", sceneData)
        setConditionResult(bundle)
        dismiss()
    }

    /**
     * Posts a single action entry under "ACTION" and closes the sheet.
     */
    private fun sendSceneActionResult(sceneDetails: EndpointsSceneData?) {
        val bundle = Bundle()



        val sceneData = Gson().toJson(sceneDetails)

        bundle.putString("devicesList", sceneData)

        setActionResult(bundle)
        dismiss()
    }

    private fun setConditionResult(bundle: Bundle) {
        Log.i("SceneFanBottomSheet", "setResult: bundle $bundle")
        parentFragmentManager.setFragmentResult("CONDITION", bundle)

    }

    private fun setActionResult(bundle: Bundle) {
        Log.i("SceneFanBottomSheet", "setResult: bundle $bundle")
        parentFragmentManager.setFragmentResult("ACTION", bundle)

    }

    /**
     * Posts the edited entry with its list position and selection type under the "edit" key, then
     * closes the sheet.
     */
    private fun sendEditResult(
        sceneDetails: EndpointsSceneData?,
        position: Int?,
        selectionType: String
    ) {
        val bundle = Bundle()
        val sceneData = Gson().toJson(sceneDetails)

        bundle.putString("devicesList", sceneData)
        // Throws when position is null, which happens only when the sheet had no arguments.
        bundle.putInt("position", position!!)
        bundle.putString("selectionType", selectionType)
        setEditResult(bundle)
        dismiss()


    }

    private fun setEditResult(bundle: Bundle) {
        Log.i("SceneFanBottomSheet", "setResult: bundle $bundle")
        // Uses a separate "edit" key, so listeners for new entries do not receive edits.
        parentFragmentManager.setFragmentResult("edit", bundle)

    }
}
