/*
 * Lets the user pick one air-conditioner action for a scene (power, fan percent or target
 * temperature) and returns it together with a delay entry to the calling fragment. The endpoint
 * arrives as JSON in the arguments, is parsed into EndpointsVal, and its capabilities and
 * properties decide which control panel is shown and what ranges the sliders get. Every control
 * writes into the same function, stateValue, value and units fields, so only the last control
 * touched is saved. The save button turns those fields into two EndpointsSceneData objects,
 * resolves floor and room names from the local database, posts both as a fragment result under
 * "ACTION" and pops the back stack.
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
import android.widget.PopupWindow
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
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
import com.google.gson.Gson
import org.json.JSONObject
import java.util.concurrent.TimeUnit

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SceneAcDialog : Fragment(R.layout.fragment_scene_ac_dialog), AcEnumInterface {
    private var param1: String? = null
    private var param2: String? = null
    private var bind: FragmentSceneAcDialogBinding? = null
    private val binding get() = bind!!
    /**
     * The fields from here through value, plus units, hold the pending action; a later control
     * press overwrites whatever an earlier one stored.
     */
    private var function: String? = null
    private var value: String? = null
    /**
     * Delay in whole seconds, always recomputed from hr, min and sec; with the defaults 0, 0, 1 it
     * is 1.
     */
    private var time: Long ?= null
    lateinit var images : Array<Int>
    lateinit var name : Array<String>
    private lateinit var adapter : AcAdapter
    /**
     * The tab labels Temp, Fan, Cool and Heat below are compared by value in enumClickInterface
     * against the type string the adapter passes back.
     */
    private var range = arrayOf<String>()
    private  val Temp = "Temp"
    private  val Fan = "Fan"
    private  val Cool = "Cool"
    private  val Heat= "Heat"
    private var unit: String ?= null
    var receiver:BroadcastReceiver?=null
    private var acModelList = ArrayList<AcModel>()
    private var endpointsModel: EndpointsVal? = null
    private var capabilities: List<String>? = null
    private var popUpReject: PopupWindow? = null
    private var stateValue:String ?= null
    private  var binding6: DelayActionTimeLayoutBinding? =null
    /**
     * Delay parts picked in the time popup; they start at 0 h 0 m 1 s until the user confirms
     * other values.
     */
    private var hr: Int? = 0
    private var min: Int? = 0
    private var sec: Int? = 1
    lateinit var data1: EndpointsSceneData
    var edit : String ?= null
    /**
     * Unit string of the temperature property, set only by the circular slider and passed on in
     * Aura_ApplianceControl; it stays null for power and fan actions.
     */
    private var units: String? = null
    private var position : Int?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bind = FragmentSceneAcDialogBinding.inflate(inflater, container, false)

        // The endpoint JSON, "sceneAddn", "edit" and "position" are read straight from the
        // arguments; getInt gives 0 when "position" is absent but arguments exist.
        val endpoints=arguments?.getString("endpoints")
        val addToDeviceList=arguments?.getString("sceneAddn")
        edit =arguments?.getString("edit",null)
        position=arguments?.getInt("position")

        binding.circularSlider.setCurrentValue(20)
        // In edit mode the delay row is hidden, so the delay entry sent on save keeps whatever hr,
        // min and sec already hold.
        if(edit=="edit"){
            binding.delay.visibility=View.GONE
            binding.nameLayout?.setBackgroundResource(R.drawable.scene_card_bg_23b)
        }
        if(addToDeviceList!=null){

            binding.save.visibility= View.VISIBLE
        }

        // Gives time its starting value from the default parts, e.g. 0 h, 0 m, 1 s gives 0 + 0 + 1
        // = 1 second.
        time = TimeUnit.HOURS.toSeconds(hr?.toLong()!!) + TimeUnit.MINUTES.toSeconds(min?.toLong()!!) + sec?.toLong()!!

        // Everything below dereferences endpointsModel with !!, so the "endpoints" argument has to
        // hold JSON that Gson can map to EndpointsVal.
        endpointsModel = Gson().fromJson(endpoints, EndpointsVal::class.java)
        Log.i("SceneAcDialog", "onCreateView: endpoints " + Gson().toJson(endpointsModel))
        Log.i("SceneAcDialog", "onCreateView:  aid  "+ endpointsModel!!.id)
        capabilities = endpointsModel!!.capabilities

        // Only Temp and Fan become tabs; getData pairs each name with the image at the same index.
        name= arrayOf(Temp,Fan)

        images = arrayOf(
            R.drawable.temp,
            R.drawable.fan_mode,
            R.drawable.cool,
            R.drawable.heat
        )
        acModelList = ArrayList()

        // The list is filled before the adapter is built around it, so the adapter starts with
        // both tabs.
        getData()
        adapter = AcAdapter(requireContext(),acModelList,this)
        binding.rv.layoutManager= LinearLayoutManager(requireContext(),
            RecyclerView.HORIZONTAL,false)
        binding.rv.adapter = adapter
        Log.i("SceneAcDialog", "getData: "  +acModelList.size)
        binding.save.visibility = View.VISIBLE

        binding.powerToggle.setOnClickListener {
            Log.i("SceneAcDialog", "onCreateView: ")
            // isSelected doubles as the power state: the first press records power on with
            // stateValue "1", the next records off with "0".
            if (!binding.powerToggle.isSelected) {
                binding.powerToggle.isSelected = true
                function = "power"
                stateValue = "1"
                value = "On"
            } else {
                binding.powerToggle.isSelected = false
                function = "power"
                stateValue = "0"
                value = "Off"
            }

        }

        binding.brightSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The fan value is recorded only when a drag ends, not on every progress step, and the
            // SeekBar's progress is kept as text.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val progressValue = seekBar?.progress.toString()
                if (endpointsModel != null) {
                    val aid = endpointsModel!!.id
                    // The model is round-tripped through Gson into a JSONObject to test for keys;
                    // Gson drops null fields by default, so a null properties field makes
                    // has("properties") false and nothing is recorded.
                    val obj = JSONObject(Gson().toJson(endpointsModel))
                    Log.i("SceneAcDialog", "checkCapabilities: ${obj}")
                    if (obj.has("properties")) {
                        Log.i("SceneAcDialog", "checkCapabilities: contains prop")
                        function = "fan_percent"
                        stateValue = progressValue
                        value = progressValue
                    }
                }
            }
        })
        // Runs on every value change; each time it rereads min, max and units from the endpoint's
        // temperature property and reapplies the range to the slider.
        binding.circularSlider.addOnValueChangedListener { view, progress ->
            val progressValue = progress.toString()
            if (endpointsModel != null) {
                val aid = endpointsModel!!.id
                val obj = JSONObject(Gson().toJson(endpointsModel))
                Log.i("SceneAcDialog", "checkCapabilities: ${obj}")
                if (obj.has("properties")) {
                    Log.i("SceneAcDialog", "checkCapabilities: contains prop")
                    if (obj.getJSONObject("properties").has("temperature")) {
                        val units = obj.getJSONObject("properties")
                            .getJSONObject("temperature")
                            .getString("units")
                        // min and max are read as strings and parsed to Int, so non-numeric values
                        // make toInt throw inside the listener.
                        val min = obj.getJSONObject("properties")
                            .getJSONObject("temperature")
                            .getString("min")
                        val max = obj.getJSONObject("properties")
                            .getJSONObject("temperature")
                            .getString("max")
                        max.toInt()
                        min.toInt()
                        binding.circularSlider.setMaxValue(max.toInt())
                        binding.circularSlider.setMinValue(min.toInt())
                        // The label is updated only for the three known unit strings; any other
                        // unit leaves the text as it was but the value is still recorded.
                        if (units == "celsius") {
                            binding.lampProgressText.setText(" $progress ℃ ")
                        } else if (units == "kelvin") {
                            binding.lampProgressText.setText(" $progress °K ")
                        } else if (units == "fahrenheit") {
                            binding.lampProgressText.setText(" $progress °F ")
                        }
                        function = "temperature"
                        stateValue = progressValue
                        value = progressValue
                        // Inside this lambda this is the fragment, and the local units shadows the
                        // field, so the qualifier is what stores the unit on the fragment.
                        this.units = units
                    }
                }
            }
        }

        binding.save.setOnClickListener {
            try {
                Log.i("SceneAcDialog", "openLightDialog: ${function} ${stateValue} ${value} ${units}")
                // A press before any control has set function and stateValue throws here and ends
                // in the catch below, so no result is sent.
                if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {
                    var data: EndpointsSceneData? = null
                    if (function != null && value != null) {
                        // Builds a field-by-field copy of the parsed endpoint to place in the
                        // scene entry.
                        val endpoint = EndpointsVal(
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
                            endpointsModel!!.roomname,endpointsModel!!.type
                        )
                        val applianceControl = function?.let {
                            Aura_ApplianceControl(it, stateValue!!,value!!,units)
                        }
                        // ScenesData takes the appliance control in its third slot and the delay
                        // in its fifth; the other slots stay null for this action type.
                        val scenes =  ScenesData(
                            "aura.appliance.control",
                            null,
                            applianceControl,
                            null,
                            null
                        )
                        data =  EndpointsSceneData(
                            "aura.appliance.control", endpoint,scenes
                        )
                    }
                    Log.i("SceneAcDialog", "openLightDialog: data $data")
                    // Swaps the stored floor and room keys for display names; this needs data to
                    // be non-null, otherwise null is sent as the device entry.
                    val sceneDetails = if (data != null) getFloorRoom(data,"aura.appliance.control") else null
                    val delayData = time.toString()
                    var hrsData = hr.toString()
                    var minData=min.toString()
                    var secData =sec.toString()
                    // The delay goes out as a total in seconds plus each part as text, e.g. 1 h 2
                    // m 3 s gives "3723", "1", "2", "3".
                    val delay = Aura_Delay("seconds",delayData,hrsData,minData,secData)
                    val scenes =  ScenesData(
                        "aura.delay",
                        null,
                        null,
                        null,
                        delay
                    )
                    this.data1 = EndpointsSceneData(
                        "aura.delay", null,scenes
                    )
                    Log.i("SceneAcDialog", "onCreateView: sec $sec")
                    Log.i("SceneAcDialog", "openLightDialog: sceneDetails $sceneDetails")


                    // data1 is a lateinit field that is only assigned just above, so it is valid
                    // here only after a save.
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

    private fun getFloorRoom(e: EndpointsSceneData,actionType:String): EndpointsSceneData {
        // Reads the "appliances" document and parses it into DB to reach the floor plan.
        val db = DatabaseManager.getInstance().getDoc("appliances")
        val fpVal = Gson().fromJson(db, DB::class.java)
        val floorPlan = fpVal.floorplan
        Log.i("SceneAcDialog", "onCreateView: $floorPlan")
        val f = e.endpoints!!.floor
        val r = e.endpoints!!.roomname
        Log.i("SceneAcDialog", "onCreateView: $f $r")
        // The endpoint's floor value is a key into floorPlan.floor and roomname is a key into that
        // floor's rooms; a missing key makes !! throw, which the save handler's catch absorbs.
        val floorname = floorPlan.floor[f]!!.name
        val roomname = floorPlan.floor[f]!!.rooms[r]!!.name
        Log.i("SceneAcDialog", "onCreateView: $floorname $roomname")
        val endpoint = EndpointsVal(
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
            roomname,
            e.endpoints!!.type
        )
        // Returns a new entry with the given action type and the original scene data; only the
        // floor and room fields differ from the input endpoint.
        return EndpointsSceneData(actionType ,endpoint, e.sceneData)
    }

    private fun sendSceneResult(sceneDetails: EndpointsSceneData?, data: EndpointsSceneData) {
        val bundle = Bundle()
        // Both entries are sent as JSON strings, the device action under "devicesList" and the
        // delay under "devicesList1"; a null sceneDetails becomes the JSON text null.
        val clickedAppData = Gson().toJson(sceneDetails)
        val delayData=Gson().toJson(data)
        bundle.putString("devicesList",clickedAppData)
        bundle.putString("devicesList1",delayData)
        // The result is posted before the back stack is popped, so the listener registered for
        // "ACTION" on the parent fragment manager receives it as this fragment leaves.
        setResult(bundle)
        parentFragmentManager.popBackStack()
    }

    private fun setResult(bundle: Bundle) {
        Log.i("SceneAcDialog", "setResult: bundle ${bundle}")
        parentFragmentManager.setFragmentResult("ACTION", bundle)
    }

    private fun openTimeDialog() {

            val layoutInflater: LayoutInflater =
                requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // A temporary ConstraintLayout is passed only so the inflated root gets layout params;
            // attachToRoot is false, so the popup owns the view.
            binding6 = DelayActionTimeLayoutBinding.inflate(
                layoutInflater,
                ConstraintLayout(requireContext()), false
            )

            // The popup is not focusable; with isOutsideTouchable set, a touch outside reaches the
            // interceptor as ACTION_OUTSIDE and closes it.
            popUpReject = PopupWindow(binding6!!.root, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, false)
            popUpReject!!.contentView = binding6!!.root
            popUpReject!!.isOutsideTouchable = true
            popUpReject!!.setTouchInterceptor(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    if (event?.action == MotionEvent.ACTION_OUTSIDE) {
                        mDismiss_popup()
                        return true
                    }

                    return false
                }
            })
            popUpReject!!.showAtLocation(binding.delay, Gravity.CENTER, 0, 0)
            popUpReject!!.showAsDropDown(binding.delay)

            // Hour picker allows 0 to 24, minute and second pickers 0 to 59, so the longest delay
            // is 24 h 59 m 59 s, i.e. 89999 seconds.
            binding6!!.nphr.minValue = 0
            binding6!!.nphr.maxValue = 24
            binding6!!.npmin.minValue = 0
            binding6!!.npmin.maxValue = 59
            binding6!!.npsec.minValue = 0
            binding6!!.npsec.maxValue = 59


            binding6!!.nphr.setTextColor(Color.BLACK)
            binding6!!.npmin.setTextColor(Color.BLACK)
            binding6!!.npsec.setTextColor(Color.BLACK)




        // Confirming copies the three picker values into hr, min and sec, recomputes time and
        // shows the choice, e.g. 0 h 5 m 0 s gives 300 seconds.
        binding6!!.ok.setOnClickListener {
            Log.i("SceneAcDialog", "openTimeDialog: time  hr value " + binding6!!.nphr.value)
            Log.i("SceneAcDialog", "openTimeDialog: time min  value " + binding6!!.npmin.value)
            Log.i("SceneAcDialog", "openTimeDialog: time sec value " + binding6!!.npsec.value)

             hr = binding6!!.nphr.value
             min = binding6!!.npmin.value
             sec = binding6!!.npsec.value

            time = TimeUnit.HOURS.toSeconds(hr?.toLong()!!) + TimeUnit.MINUTES.toSeconds(min?.toLong()!!) + sec?.toLong()!!

            Log.i("SceneAcDialog", "openTimeDialog: time in sec $time")
            binding.time?.setText("${hr} hrs ${min} mins ${sec} secs")
            mDismiss_popup()
            Log.i("SceneAcDialog", "openTimeDialog: ")
        }

    }
    /**
     * Does nothing when no popup has been created or it is already hidden, so it can be called
     * both from the outside-touch handler and from onDestroyView.
     */
    fun mDismiss_popup() {
            popUpReject?.let {
                if (it.isShowing) {
                    popUpReject?.dismiss()
                }
            }

    }



    /**
     * Walks the indices of name, so images must have at least as many entries as name; here index
     * 0 pairs Temp with the temp drawable and index 1 pairs Fan with the fan drawable.
     */
    private fun getData() {
        for (i in name.indices){
            val acModel  = AcModel(name[i],images[i])
            acModelList.add(acModel)
        }
    }

    /**
     * Called by the adapter when a tab is tapped; type is the tab's label. Nothing happens if the
     * endpoint lists no capabilities, and a missing capability hides both panels.
     */
    override fun enumClickInterface(position: Int, type: String) {

            if (!capabilities!!.isNullOrEmpty()) {
                if (type == Temp) {
                    if (capabilities!!.contains("temperature")) {

                        binding.tempLayout.visibility = View.VISIBLE
                        binding.FanPercentLayout.visibility = View.GONE


                        val obj = JSONObject(Gson().toJson(endpointsModel))
                        if (obj.has("properties")) {
                            Log.i("SceneAcDialog", "checkCapabilities: contains prop")
                            if (obj.getJSONObject("properties").has("temperature")) {
                                // The temperature range comes from the endpoint's properties and
                                // is applied to the slider and shown as the min and max labels.
                                val min = obj.getJSONObject("properties").getJSONObject("temperature").getString("min")
                                val max = obj.getJSONObject("properties").getJSONObject("temperature").getString("max")
                                max.toInt()
                                min.toInt()
                                binding.circularSlider.setMaxValue(max.toInt())
                                binding.circularSlider.setMinValue(min.toInt())
                                binding.min.setText(min)
                                binding.max.setText(max)
                            }
                        }

                    } else {
                        binding.tempLayout.visibility = View.GONE
                        binding.FanPercentLayout.visibility = View.GONE

                    }
                } else if (type == Fan) {
                    if (capabilities!!.contains("fan_percent")) {
                        binding.FanPercentLayout.visibility = View.VISIBLE
                        binding.tempLayout.visibility = View.GONE


                        // The fan slider runs from 1 to 100; its value is stored only when a drag
                        // ends.
                        binding.brightSlider.setMin(1)
                        binding.brightSlider.setMax(100)


                    } else {
                        binding.tempLayout.visibility = View.GONE
                        binding.FanPercentLayout.visibility = View.GONE

                    }
                }
            }
    }

    override fun onDestroyView() {

        // Registered before bind is cleared because it needs binding; the adapter is dropped only
        // once the RecyclerView actually detaches from the window.
        binding.rv.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit
            override fun onViewDetachedFromWindow(v: View) {
                (v as RecyclerView).adapter = null
            }
        })
        // The popup is closed before binding is cleared, since it is shown against a view in this
        // layout.
        mDismiss_popup()
        bind=null
        param1=null
        param2=null
        value=null
        // Clearing the list is enough here because onCreateView makes a fresh list and adapter
        // each time the view is rebuilt.
        acModelList.clear()
        super.onDestroyView()

    }
    companion object {

        /**
         * Only param1 and param2 are set here; the "endpoints", "sceneAddn", "edit" and "position"
         * values that onCreateView reads are not added by this factory.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SceneAcDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
