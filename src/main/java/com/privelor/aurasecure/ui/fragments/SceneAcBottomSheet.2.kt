/*
 * A bottom sheet lets the user pick one control action for an air-conditioning endpoint (power,
 * temperature or fan percent) plus a delay, and returns both to the parent fragment. The endpoint
 * arrives as JSON in the "endpoints" argument and is parsed once in onCreateView. Tapping a mode
 * tile in the horizontal list calls back into enumClickInterface, which shows the temperature or
 * fan panel. The power toggle, seek bar and circular slider each overwrite the shared function,
 * value, stateValue and units fields, so the last control touched is the one saved. On save, the
 * action and the delay set through the time popup are turned into JSON and posted as the fragment
 * result "ACTION".
 */
package com.privelor.aurasecure.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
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
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.AcAdapter
import com.privelor.aurasecure.databinding.DelayActionTimeLayoutBinding
import com.privelor.aurasecure.databinding.FragmentSceneAcDialogBinding
import com.privelor.aurasecure.interfaces.AcEnumInterface
import com.privelor.aurasecure.models.AcModel
import com.privelor.aurasecure.models.Aura_ApplianceControl
import com.privelor.aurasecure.models.Aura_Delay
import com.privelor.aurasecure.models.EndpointsSceneData
import com.privelor.aurasecure.models.ScenesData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.privelor.aurasecure.singleton.gone
import com.privelor.aurasecure.singleton.visible
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Implements AcEnumInterface so that AcAdapter can report tile clicks back to this sheet through
 * enumClickInterface.
 */
class SceneAcBottomSheet(): BottomSheetDialogFragment(), AcEnumInterface {
    private var _binding: FragmentSceneAcDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Tile models for the RecyclerView, rebuilt by getData from the parallel name and images
     * arrays.
     */
    private var ac_model_list = ArrayList<AcModel>()
    private var endpointsModel: EndpointsVal? = null
    private var adapter: AcAdapter? = null
    /**
     * Holds two entries while images holds four; getData iterates over name.size, so only the
     * first two drawables are paired with a tile.
     */
    lateinit var name: Array<String>
    lateinit var images: Array<Int>
    /**
     * Taken from the parsed endpoint; enumClickInterface checks it for "temperature" and
     * "fan_percent" before showing a panel.
     */
    private var capabilities: List<String>? = null

    /**
     * Only the temperature slider assigns this, and it is passed as-is into Aura_ApplianceControl.
     */
    private var units: String? = null
    /**
     * function, value and stateValue together describe the pending action; save requires function
     * and stateValue to be non-null and non-empty.
     */
    private var value: String? = null
    private var stateValue: String? = null
    private var function: String? = null
    private var range: Array<String> = arrayOf()
    lateinit var data1: EndpointsSceneData
    private val Temp: String = "Temp"
    private val Fan: String = "Fan"
    private val Cool: String = "Cool"
    private val Heat: String = "Heat"
    var receiver: BroadcastReceiver? = null
    /**
     * The delay defaults to 0 h 0 min 1 s, so time starts at 1 second; openTimeDialog replaces all
     * four fields together.
     */
    private var time: Long? = null
    private var hr: Int? = 0
    private var min: Int? = 0
    private var sec: Int? = 1
    private var binding6: DelayActionTimeLayoutBinding? = null
    private var popUpReject: PopupWindow? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSceneAcDialogBinding.inflate(inflater, container, false)
        val endpointJsonString = arguments?.getString("endpoints")
        if (arguments?.getString("sceneAddn") != null) {
            binding.save.visible()
        }

        // Total delay in seconds, e.g. 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723; with the
        // defaults it is 1.
        time = TimeUnit.HOURS.toSeconds(hr!!.toLong()) + TimeUnit.MINUTES.toSeconds(min!!.toLong()) + sec!!

        // Every later handler assumes this parse produced a model; the log just below already
        // dereferences it with !!.
        endpointsModel =
            Gson().fromJson<EndpointsVal>(endpointJsonString, EndpointsVal::class.java)
        Log.i("SceneAcBottomSheet", "onCreateView: endpoints ${Gson().toJson(endpointsModel)}")
        Log.i("SceneAcBottomSheet", "onCreateView:  aid  ${endpointsModel!!.id}")

        if (endpointsModel != null) {
            val gson = endpointsModel!!.capabilities
            capabilities = gson
        }
        name = arrayOf(Temp, Fan)
        images = arrayOf(
            R.drawable.temp,
            R.drawable.fan_mode,
            R.drawable.cool,
            R.drawable.heat
        )
        // A fresh list is created on each view creation, so tiles are not duplicated when the view
        // is rebuilt.
        ac_model_list = ArrayList()
        getData()
        // Set before the value listener is attached further down, so this starting value is shown
        // but not recorded as a temperature action.
        binding.circularSlider.currentValue = 20
        // Passing this as the callback routes tile clicks to enumClickInterface.
        adapter = AcAdapter(requireContext(), ac_model_list,this )
        binding.rv.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rv.adapter = adapter
        Log.i("SceneAcBottomSheet", "getData: " + ac_model_list.size)
        binding.save.visible()
        binding.powerToggle.setOnClickListener {
            Log.i("SceneAcBottomSheet", "onCreateView: ")
            // The toggle's selected state stands for the power state; each tap flips it and
            // records power On with "1" or Off with "0".
            if (binding.powerToggle.isSelected() == false) {
                binding.powerToggle.setSelected(true)
                function = "power"  ;   value  ="On"  ; stateValue= "1"
            } else {
                binding.powerToggle.setSelected(false)
                function = "power" ;   value  ="Off" ;    stateValue = "0"

            }


        }
        // The fan percentage is recorded only when the user releases the bar, so dragging stores
        // just the final position, e.g. releasing at 45 sets function "fan_percent" and both value
        // and stateValue to "45".
        binding.brightSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(p0: SeekBar?) {
                val percent = p0?.progress.toString()
                if (endpointsModel != null) {
                    val endpointId = endpointsModel!!.id
                    // The model is round-tripped through Gson into a JSONObject so its optional
                    // "properties" can be probed by key.
                    val obj = JSONObject(Gson().toJson(endpointsModel))
                    Log.i("SceneAcBottomSheet", "checkCapabilities: $obj")
                    if (obj.has("properties")) {
                        Log.i("SceneAcBottomSheet", "checkCapabilities: contains prop")
                        function = "fan_percent"
                        stateValue = percent
                        value = percent
                    }
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
            }
        })
        // Runs on every value change: it reads units, min and max from properties.temperature,
        // resets the slider bounds, updates the label and records a temperature action; min and
        // max must be integer strings because toInt throws otherwise.
        binding.circularSlider.addOnValueChangedListener { _, progress ->
            val temp = progress.toString()
            temp.toInt()
            if (endpointsModel != null) {
                val endpointId = endpointsModel!!.id
                val obj = JSONObject(Gson().toJson(endpointsModel))
                Log.i("SceneAcBottomSheet", "checkCapabilities: $obj")
                if (obj.has("properties")) {
                    Log.i("SceneAcBottomSheet", "checkCapabilities: contains prop")
                    if (obj.getJSONObject("properties").has("temperature")) {
                        val unit = obj.getJSONObject("properties")
                            .getJSONObject("temperature").getString("units")
                        val min = obj.getJSONObject("properties")
                            .getJSONObject("temperature").getString("min")
                        val max = obj.getJSONObject("properties")
                            .getJSONObject("temperature").getString("max")
                        max.toInt()
                        min.toInt()


                        binding.circularSlider.maxValue = max.toInt()
                        binding.circularSlider.minValue = min.toInt()

                        // For progress 24 with units "celsius" the label becomes " 24 ℃ "; an
                        // unknown unit leaves the label unchanged, but the action is still
                        // recorded below.
                        if (unit == "celsius") {
                            binding.lampProgressText.text = " $temp ℃ "
                        } else if (unit == "kelvin") {
                            binding.lampProgressText.text = " $temp °K "
                        } else if (unit == "fahrenheit") {
                            binding.lampProgressText.text = " $temp °F "
                        }
                        function = "temperature";    stateValue= temp ; value = temp ;units = unit


                    }
                }
            }

        }


        // Builds the scene entry from the last recorded action; if no control was touched,
        // function is null, the !! throws, and the catch below swallows it, so nothing is sent.
        binding.save.setOnClickListener {
            try {
                var data: EndpointsSceneData? = null
                Log.i(
                    "SceneAcBottomSheet",
                    "openLightDialog: $function $stateValue $value $units"
                )


                if (function!!.length > 0 && stateValue!!.length > 0) {
                    if (function != null && value != null) {
                        // A new EndpointsVal is built field by field from the parsed model,
                        // carrying its floor and roomname keys unchanged until getFloorRoom
                        // replaces them.
                        val endpoints = EndpointsVal(
                            endpointsModel!!.capabilities,
                            endpointsModel!!.class_2,
                            endpointsModel!!.floor,
                            endpointsModel!!.id,
                            endpointsModel!!.manufacturer,
                            endpointsModel!!.master,
                            endpointsModel!!.model,
                            endpointsModel!!.name,
                            endpointsModel!!.owner,
                            endpointsModel!!.permissions,
                            endpointsModel!!.properties,
                            endpointsModel!!.roomname,
                            endpointsModel!!.type
                        )
                        val aura_control_action = Aura_ApplianceControl(
                            function!!,
                            stateValue!!,
                            value!!,
                            units
                        )
                        // The action occupies the third ScenesData slot here, while the delay
                        // entry below uses the fifth.
                        val scenesData =
                            ScenesData("aura.appliance.control", null, aura_control_action, null, null)
                        data = EndpointsSceneData("aura.appliance.control", endpoints, scenesData)
                    }
                    Log.i("SceneAcBottomSheet", "openLightDialog: data $data")
                    // When data is null, sceneDetails stays null and is serialized as JSON null in
                    // the result.
                    val sceneDetails = data?.let { it1 -> getFloorRoom(it1, "aura.appliance.control") }
                    // Carries the unit "seconds", the total and its parts; with the defaults this
                    // is "1", "0", "0", "1".
                    val delay = Aura_Delay(
                        "seconds",
                        time.toString(),
                        hr.toString(),
                        min.toString(),
                        sec.toString()
                    )
                    val scenesData = ScenesData("aura.delay", null, null, null, delay)
                    data1 = EndpointsSceneData("aura.delay", null, scenesData)


                    Log.i("SceneAcBottomSheet", "onCreateView: sec $sec")
                    Log.i("SceneAcBottomSheet", "openLightDialog: sceneDetails $sceneDetails")

                    // The delay travels as a separate entry beside the device action rather than
                    // inside it.
                    sendSceneResult(sceneDetails, data1)


                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        binding.chaneTime.setOnClickListener {
            openTimeDialog()
        }
        return binding.root
    }

    /**
     * Reads the "appliances" document through DatabaseManager, parses it as DB, and looks up the
     * floor by the endpoint's floor key and the room within it by its roomname key; a missing
     * document or map entry throws through the !! operators. It returns a copy of the entry with
     * the display names of the floor and room in place of those keys, keeping the scene data as it
     * is.
     */
    private fun getFloorRoom(
        e: EndpointsSceneData,
        action: String
    ): EndpointsSceneData? {
        var sceneData: EndpointsSceneData? = null
        val applianceData1 =
            DatabaseManager.getInstance()
                .getDoc("appliances")
        val db: DB? = Gson().fromJson(applianceData1, DB::class.java)


        val floorplan = db!!.floorplan
        Log.i("SceneAcBottomSheet", "onCreateView: " + floorplan)
        val floor = e.endpoints!!.floor
        val roomname = e.endpoints!!.roomname
        Log.i("SceneAcBottomSheet", "onCreateView: $floor $roomname")
        val floorname = db.floorplan.floor.get(floor)!!.name
        val roomn = db.floorplan.floor.get(floor)!!.rooms.get(roomname)!!.name
        Log.i("SceneAcBottomSheet", "onCreateView: $floorname $roomn")
        sceneData = EndpointsSceneData(
            action,
            EndpointsVal(
                e.endpoints!!.capabilities,
                e.endpoints!!.class_2,
                floorname,
                e.endpoints!!.id,
                e.endpoints!!.manufacturer,
                e.endpoints!!.master,
                e.endpoints!!.model,
                e.endpoints!!.name,
                e.endpoints!!.owner,
                e.endpoints!!.permissions,
                e.endpoints!!.properties,
                roomn,
                e.endpoints!!.type
            ),
            e.sceneData
        )

        return sceneData
    }

    /**
     * The parent must listen for "ACTION" on the parent fragment manager and read the device entry
     * from "devicesList" and the delay entry from "devicesList1".
     */
    private fun sendSceneResult(
        sceneDetails: EndpointsSceneData?,
        data1: EndpointsSceneData
    ) {
        val bundle = Bundle()
        val devicesJson = Gson().toJson(sceneDetails)
        val delay_json = Gson().toJson(data1)

        bundle.putString("devicesList", devicesJson)
        bundle.putString("devicesList1", delay_json)


        setResult(bundle)
        // The result is posted before dismissing, so the parent receives it as the sheet closes.
        dismiss()
    }

    private fun setResult(bundle: Bundle) {
        Log.i("SceneAcBottomSheet", "setResult: bundle $bundle")
        parentFragmentManager.setFragmentResult("ACTION", bundle)
    }


    /**
     * Shows a popup with hour, minute and second pickers; it is inflated against a throwaway
     * ConstraintLayout with attachToRoot false, so layout params are resolved without attaching it
     * to any parent.
     */
    private fun openTimeDialog() {
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding6 = DelayActionTimeLayoutBinding.inflate(inflater, ConstraintLayout(requireContext()), false)
        popUpReject = PopupWindow(binding6!!.root, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false)
        popUpReject!!.contentView = binding6!!.root
        popUpReject!!.isOutsideTouchable = true
        // The popup is created non-focusable, so outside touches arrive as ACTION_OUTSIDE and
        // close it here without changing the delay.
        popUpReject!!.setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                mDismiss_popup()
                return@setTouchInterceptor true
            }
            false
        }
        popUpReject!!.showAtLocation(binding.delay, Gravity.CENTER, 0, 0)

        popUpReject!!.showAsDropDown(binding.delay)

        binding6!!.nphr.setMinValue(0)
        // Hours range from 0 to 24, minutes and seconds from 0 to 59, so the largest delay is
        // 24·3600 + 59·60 + 59 = 89999 seconds.
        binding6!!.nphr.setMaxValue(24)

        binding6!!.npmin.setMinValue(0)
        binding6!!.npmin.setMaxValue(59)

        binding6!!.npsec.setMinValue(0)
        binding6!!.npsec.setMaxValue(59)
        binding6!!.nphr.setTextColor(Color.BLACK)
        binding6!!.npmin.setTextColor(Color.BLACK)
        binding6!!.npsec.setTextColor(Color.BLACK)

        // Only OK commits the pickers: e.g. 2 h 30 min 15 s gives time 7200 + 1800 + 15 = 9015,
        // and the label shows "2 hrs 30 mins 15 secs".
        binding6!!.ok.setOnClickListener { view -> // Handle the logic when the OK button is clicked

            Log.i("SceneAcBottomSheet", "openTimeDialog: time  hr value ${binding6!!.nphr.getValue()}")
            Log.i("SceneAcBottomSheet", "openTimeDialog: time min  value ${binding6!!.npmin.getValue()}")

            Log.i("SceneAcBottomSheet", "openTimeDialog: time sec value ${binding6!!.npsec.getValue()}")
            hr = binding6!!.nphr.getValue()
            min = binding6!!.npmin.getValue()
            sec = binding6!!.npsec.getValue()
            time = TimeUnit.HOURS.toSeconds(hr!!.toLong()) + TimeUnit.MINUTES.toSeconds(min!!.toLong()) + sec!!
            Log.i("SceneAcBottomSheet", "openTimeDialog: time in sec $time")
            binding.time?.text = "$hr hrs $min mins $sec secs"
            mDismiss_popup()
            Log.i("SceneAcBottomSheet", "openTimeDialog: ")
        }

    }

    /**
     * Does nothing when the popup was never opened or is already closed, so both onDestroyView and
     * the handlers above may call it.
     */
    fun mDismiss_popup() {
        if (popUpReject?.isShowing == true) {
            popUpReject?.dismiss()
        }
    }

    /**
     * Pairs name[i] with images[i] for each index of name, in order.
     */
    private fun getData() {
        val size = name.size
        for (item in 0 until size) {
            val model = AcModel(name[item], images[item])
            ac_model_list?.add(model)
        }
    }

    /**
     * Matches the tile's type against Temp or Fan; a panel is shown only when the endpoint lists
     * the matching capability, otherwise both panels are hidden, and any other type changes
     * nothing. capabilities must be non-null here or the !! throws.
     */
    override fun enumClickInterface(position: Int, type: String) {
                if (capabilities!!.isNotEmpty()) {
                    if (type == Temp) {
                        if (capabilities!!.contains("temperature")) {
                            binding.tempLayout.visible()
                            binding.FanPercentLayout.gone()
                            val obj = JSONObject(Gson().toJson(endpointsModel))
                            if (obj.has("properties")) {
                                Log.i("SceneAcBottomSheet", "checkCapabilities: contains prop")
                                if (obj.getJSONObject("properties").has("temperature")) {
                                    val min = obj.getJSONObject("properties")
                                        .getJSONObject("temperature").getString("min")
                                    val max = obj.getJSONObject("properties")
                                        .getJSONObject("temperature").getString("max")
                                    // The slider bounds and the min and max labels come from the
                                    // same properties.temperature entry that the value listener
                                    // reads.
                                    binding.circularSlider.maxValue = max.toInt()
                                    binding.circularSlider.minValue = min.toInt()
                                    binding.min.text = min
                                    binding.max.text = max
                                }
                            }
                        } else {
                            binding.tempLayout.gone()
                            binding.FanPercentLayout.gone()
                        }
                    } else if (type == Fan) {
                        if (capabilities!!.contains("fan_percent")) {
                            binding.FanPercentLayout.visible()
                            binding.tempLayout.gone()
                            // The fan bar is limited to 1 through 100, so a recorded fan_percent
                            // is never 0.
                            binding.brightSlider.min = 1
                            binding.brightSlider.max = 100
                        } else {
                            binding.tempLayout.gone()
                            binding.FanPercentLayout.gone()
                        }
                    }
        }

    }

    /**
     * The detach listener clears the adapter once the RecyclerView leaves the window; the popup,
     * binding and tile list are released before super.onDestroyView.
     */
    override fun onDestroyView() {
        binding.rv.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                // The listener is registered on the RecyclerView itself; the binding may already be cleared
                (v as RecyclerView).setAdapter(null)
            }
        })
        mDismiss_popup()
        _binding = null
        value = null
        ac_model_list.clear()
        super.onDestroyView()
    }
}
