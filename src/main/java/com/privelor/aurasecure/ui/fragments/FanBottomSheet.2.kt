/*
 * Shows a bottom sheet that controls one fan endpoint, passed in as JSON arguments, and keeps a
 * favourite-appliances set for it. onCreateView decodes the endpoint and lets checkCapabilities
 * reveal the power switch, level slider or enum chip list. It then seeds those widgets from the
 * stored appliance_state document and the favourites document. User actions on the switch, slider
 * or enum list go through controlJson, which wraps each command with a random request uuid and
 * hands it to CheckProtocol. While the sheet is resumed, two receivers apply state pushes and
 * favourite changes, and shared fields such as fan_model_list, range, power and favDevices carry
 * state between these callbacks.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.adapter.FanAdapter
import com.privelor.aurasecure.databinding.DialogSpeedBinding
import com.privelor.aurasecure.interfaces.OnFanEnumListener
import com.privelor.aurasecure.models.FanModel
import com.privelor.aurasecure.models.FavouritesModel
import com.privelor.aurasecure.singleton.CheckProtocol
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galnorex.apps.circularsliderlibrary.CircularSlider
import java.util.Date
import java.util.UUID
import kotlin.math.round as rint
import org.json.JSONException
import org.json.JSONObject

/**
 * Also acts as the OnFanEnumListener of the FanAdapter it creates, so taps on enum chips arrive in
 * enumClickInterface.
 */
class FanBottomSheet : BottomSheetDialogFragment(), OnFanEnumListener {

    /**
     * Holds the view binding from onCreateView onward; the binding getter below throws if it is
     * read while this is null.
     */
    private var bind: DialogSpeedBinding? = null
    private val binding get() = bind!!
    /**
     * Both receivers are created anew in each onResume and unregistered in onPause, so they stay
     * registered only while the sheet is resumed.
     */
    var receiver: BroadcastReceiver? = null
    var favouriteReceiver: BroadcastReceiver? = null
    private var adapter_fan: FanAdapter? = null
    /**
     * Rebuilt from range by getData and updateData, with one FanModel per enum label and a flag
     * marking the selected one; the adapter shares this same list object.
     */
    private var fan_model_list: ArrayList<FanModel> = ArrayList<FanModel>()
    private var endpointsModel: EndpointsVal? = null
    /**
     * Last power value seen in a state broadcast; it outlives a single message and is consulted
     * when a level of 0 arrives.
     */
    private var power: String? = null
    private var speed: String? = null
    /**
     * Reused as the key currently being examined while looping over a broadcast's state object.
     */
    private var value: String? = null
    /**
     * Enum labels from the endpoint's dpID enum property; stays empty until checkCapabilities
     * handles an enum capability.
     */
    private var range = arrayOf<String>()
    /**
     * Raw favourites document; null means none was found, which makes addToFavourites create a new
     * document instead of updating one.
     */
    private var favDB: String? = null
    private var dbModel: FavouritesModel? = null
    /**
     * Ids of favourite appliances, seeded from the favourite_appliances argument and merged with
     * the stored favourites document.
     */
    private var favDevices: HashSet<String> = HashSet()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bind = DialogSpeedBinding.inflate(inflater, container, false)

        val deviceData = arguments?.getString("endpoints")
        // Gson returns null for a null argument string, leaving endpointsModel null and skipping
        // the capability setup below.
        endpointsModel = Gson().fromJson(deviceData, EndpointsVal::class.java)
        val favAppliance = arguments?.getString("favourite_appliances")
        if(favAppliance != null){
            // A TypeToken keeps the generic HashSet<String> type, which a plain class literal
            // would lose to erasure.
            val typee = object : TypeToken<HashSet<String>>() {}.type
            favDevices = Gson().fromJson(favAppliance, typee)
        }

        Log.i("FanBottomSheet", "onCreateView: ${Gson().toJson(endpointsModel)}")

        if(endpointsModel!=null){

            // Capabilities are handled before setStateUpdate because the enum lookup there
            // searches fan_model_list, which checkCapabilities fills through getData.
            checkCapabilities(endpointsModel!!.capabilities)
            binding.name.text = endpointsModel!!.name
        }

        setStateUpdate()
        // Runs after the state seed so the favourite icon reflects the stored favourites document;
        // the icon is left untouched when that document is absent.
        fetchFavDB()

        // The click flips this endpoint's membership in favDevices based on the icon's current
        // selected state, then saves the whole set; the icon itself is reselected only by
        // fetchFavDB, not here.
        binding.fav.setOnClickListener(View.OnClickListener {
            Log.i("FanBottomSheet", "onCreateView: on click ")
            if(!binding.fav.isSelected()){
                Log.i("FanBottomSheet", "onCreateView: is selected ")
                // HashSet.add ignores duplicates, so both branches add the id at most once
                // whatever the set's size.
                if(favDevices.size > 0){
                    Log.i("FanBottomSheet", "onCreateView: > 0")
                    if(!favDevices.contains(endpointsModel!!.id)){
                        Log.i("FanBottomSheet", "onCreateView: add ")
                        favDevices.add(endpointsModel!!.id)
                    }
                    else{
                        Log.i("FanBottomSheet", "onCreateView: already contains")
                    }
                }
                else{
                    Log.i("FanBottomSheet", "onCreateView: <0 ")
                    favDevices.add(endpointsModel!!.id)
                }
            }
            else{
                // A selected icon means the endpoint is already a favourite, so its id is removed;
                // an id not in the set leaves it unchanged.
                Log.i("FanBottomSheet", "onCreateView: not selected ")
                if(favDevices.size > 0){
                    Log.i("FanBottomSheet", "onCreateView: size > 0")
                    if(favDevices.contains(endpointsModel!!.id)){
                        Log.i("FanBottomSheet", "onCreateView: contains --- remove")
                        favDevices.remove(endpointsModel!!.id)
                    }
                }
            }
            // Persists the set whether or not the click changed it.
            addToFavourites()

        })

        // Acts only on the finger lift: it sends the opposite of the current checked state, sets
        // the switch itself, and returns true so the switch's own touch handling does not toggle
        // it a second time; other actions return false and pass through.
        binding.switchToggle.setOnTouchListener(View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                Log.i("FanBottomSheet", "onCreateView: UP")
                val aid = endpointsModel!!.id

                if (!binding.switchToggle.isChecked) {
                    // Unchecked means off, so lifting sends power 1 and shows the switch on before
                    // any device confirmation arrives.
                    controlJson(aid, "power", "1")
                    binding.switchToggle.isChecked = true

                } else {
                    controlJson(aid, "power", "0")
                    binding.switchToggle.isChecked = false

                }
                return@OnTouchListener true
            }
            false
        })

        // Each slider change sends a level command at once, and the label shows the same value
        // that is sent.
        binding.circularSlider.addOnValueChangedListener { view: CircularSlider, newValue: Int ->
            Log.i("FanBottomSheet", "onCreateView: value changed ")
            val value = newValue.toString()
            val values = Integer.parseInt(value)
            Log.i("FanBottomSheet", "onCreateView: value $value")
            if(endpointsModel!=null){

                val appId = endpointsModel!!.id

                // Gson leaves null fields out of its output, so these has checks tell whether
                // properties, events and dpID are set before the typed fields are dereferenced;
                // with no properties key nothing is sent.
                val jsonObjectTemperature = JSONObject(Gson().toJson(endpointsModel))
                Log.i("FanBottomSheet", "checkCapabilities: $jsonObjectTemperature")
                if (jsonObjectTemperature.has("properties")) {
                    if (jsonObjectTemperature.getJSONObject("properties").has("events")) {
                        Log.i("FanBottomSheet", "checkCapabilities: contains prop")
                        if (jsonObjectTemperature.getJSONObject("properties")
                                .getJSONObject("events").has("dpID")
                        ) {
                            // Despite its name, min holds the level property's step.
                            val min =
                                endpointsModel!!.properties.events.dpID["level"]!!.property!!.step
                            Log.i("FanBottomSheet", "onCreateView: ")
                            // A step of 0 sends nothing and leaves the label as it was, which also
                            // avoids dividing by zero.
                            if (min != 0 && appId.isNotEmpty()) {
                                // align the value to a multiple of the level step
                                val data: Int = (rint((values / min).toFloat()) * min).toInt()

                                binding.lampProgressText.text = data.toString()
                                controlJson(appId, "level", data.toString())

                            }
                        } else {
                            // Without a dpID map there is no step, so the raw slider value is
                            // shown and sent.
                            Log.i("FanBottomSheet", "onCreateView: ")
                            binding.lampProgressText.text = value
                            controlJson(appId, "level", value)
                        }
                    } else {
                        Log.i("FanBottomSheet", "onCreateView: ")
                        binding.lampProgressText.text = value
                        controlJson(appId, "level", value)
                    }
                }
            }
        }

        return binding.root
    }

    /**
     * Walks the capability names in order and reveals the matching controls; names other than
     * power, level and enum are ignored, and a list with several entries reveals several layouts.
     */
    private fun checkCapabilities(capabilities: List<String>) {

        for(capability in capabilities){

            when (capability) {
                "power"->{
                    Log.i("FanBottomSheet", "checkCapabilities: power")

                    Log.i("FanBottomSheet", "checkCapabilities: no level and enum")

                    binding.layoutToggle.visibility = View.VISIBLE
                }

                "level" -> {
                    Log.i("FanBottomSheet", "checkCapabilities: wt")
                    // Level and enum both hide the fan picture in favour of their own controls.
                    binding.fanImage.visibility = View.GONE
                    binding.levelLayout.visibility = View.VISIBLE
                    val jsonObjectTemperature = JSONObject(Gson().toJson(endpointsModel))
                    Log.i("FanBottomSheet", "checkCapabilities: $jsonObjectTemperature")
                    // If properties is absent altogether, the slider keeps whatever bounds it
                    // already had.
                    if (jsonObjectTemperature.has("properties")) {
                        if (jsonObjectTemperature.getJSONObject("properties").has("events")) {
                            Log.i("FanBottomSheet", "checkCapabilities: contains prop")
                            if (jsonObjectTemperature.getJSONObject("properties")
                                    .getJSONObject("events").has("dpID")
                            ) {
                                Log.i("FanBottomSheet", "checkCapabilities: has properties")
                                Log.i("FanBottomSheet", "checkCapabilities: contains properties")
                                // Slider bounds come from the level property's min and max; when
                                // dpID or events are missing, the fallback range is 1 to 99.
                                val min =  endpointsModel!!.properties.events.dpID["level"]!!.property!!.min
                                val max =
                                    endpointsModel!!.properties.events.dpID["level"]!!.property!!.max
                                binding.circularSlider.maxValue = max
                                binding.circularSlider.minValue = min
                            } else {
                                Log.i("FanBottomSheet", "checkCapabilities: no prop")
                                binding.circularSlider.maxValue = 99
                                binding.circularSlider.minValue = 1
                            }
                        } else {
                            Log.i("FanBottomSheet", "checkCapabilities: no prop")
                            binding.circularSlider.maxValue = 99
                            binding.circularSlider.minValue = 1
                        }

                    }
                }

                "enum" -> {
                    Log.i("FanBottomSheet", "checkCapabilities: wt")
                    binding.fanImage.visibility = View.GONE
                    binding.enumLayout.visibility = View.VISIBLE

                    val jsonObjectTemperature = JSONObject(Gson().toJson(endpointsModel))

                    Log.i("FanBottomSheet", "checkCapabilities: $jsonObjectTemperature")

                    if (jsonObjectTemperature.has("properties")) {
                        if (jsonObjectTemperature.getJSONObject("properties").has("events")) {
                            Log.i("FanBottomSheet", "checkCapabilities: contains prop")
                            if (jsonObjectTemperature.getJSONObject("properties")
                                    .getJSONObject("events").has("dpID")
                            ) {
                                Log.i("FanBottomSheet", "checkCapabilities: has prop ")

                                // These labels become the chips shown; enumClickInterface reads
                                // the same range again from the model by position to choose the
                                // value sent.
                                range = endpointsModel!!.properties.events.dpID["enum"]!!.property!!.range

                                Log.i("FanBottomSheet", "checkCapabilities: $range")

                                // Builds the chip list and the adapter; only this branch creates
                                // adapter_fan, so without an enum capability the later adapter
                                // calls through ?. do nothing.
                                getData()
                            } else {
                                Log.i("FanBottomSheet", "checkCapabilities: properties null ")

                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Seeds the widgets from the locally stored appliance_state document, which holds an endpoints
     * object keyed by endpoint id, each entry carrying string power, level and enum values; absent
     * keys and empty strings are skipped.
     */
    private fun setStateUpdate() {

        val response = DatabaseManager.getInstance().getDoc("appliance_state")

        if(response != null) {
            Log.i("FanBottomSheet", "onCreate: appliance_state -- $response")
            // The document must contain an endpoints object, since getJSONObject throws
            // JSONException otherwise and this method does not catch it.
            val jsonObject = JSONObject(response)
            val end = jsonObject.getJSONObject("endpoints")
            Log.i("FanBottomSheet", "setStateUpdate: end $end")
            // Requires endpointsModel to be set, as the id lookups use !!.
            Log.i("FanBottomSheet", "setStateUpdate: aid is ${endpointsModel!!.id}")
            if(end.has(endpointsModel!!.id)) {
                val state = end.getJSONObject(endpointsModel!!.id)
                Log.i("FanBottomSheet", "setStateUpdate: state $state")
                if(state.has("power")){
                    val check = state.getString("power")
                    if(check.isNotEmpty()){
                        Log.i("FanBottomSheet", "setStateUpdate: power $check")
                        // runOnUiThread runs the block at once when already on the main thread, as
                        // it is when called from onCreateView.
                        requireActivity().runOnUiThread(Runnable {
                            // Only the exact string 1 checks the switch; any other non-empty value
                            // unchecks it.
                            binding.switchToggle.isChecked = check == "1"
                        })

                    }
                }

                if(state.has("level")){
                    val check = state.getString("level")
                    if(check.isNotEmpty()){
                        requireActivity().runOnUiThread(Runnable {
                            binding.lampProgressText.text = check
                            Log.i("FanBottomSheet", "setStateUpdate: level is $check")
                            // The stored level must be an integer string, since Integer.parseInt
                            // throws NumberFormatException otherwise.
                            binding.circularSlider.currentValue = Integer.parseInt(check)
                        })

                    }
                }

                if(state.has("enum")){
                    val check = state.getString("enum")
                    if(check.isNotEmpty()){
                        requireActivity().runOnUiThread(Runnable {
                            Log.i("FanBottomSheet", "setStateUpdate: level is $check")
                            check.toIntOrNull()
                            // The stored enum value is matched against chip labels by exact text;
                            // no match gives index -1, so updateData then marks no chip selected.
                            val index =
                                fan_model_list.indexOfFirst { it.name == check }

                            Log.i("FanBottomSheet", "setStateUpdate: index is $index")

                            updateData(index)
                            adapter_fan?.setSelectedPosition(index)

                        })
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the chip list from range with only position pos flagged, then tells the adapter the
     * whole data set changed; a pos outside range, such as -1, leaves every chip unselected.
     */
    private fun updateData(pos: Int) {
        fan_model_list.clear()
        for (i in range.indices) {
            if (pos == i) {
                Log.i("FanBottomSheet", "updateData: same index")
                fan_model_list.add(FanModel(range[i], true))
            } else {
                Log.i("FanBottomSheet", "updateData: diff index")
                fan_model_list.add(FanModel(range[i], false))
            }
            Log.i("FanBottomSheet", "getData: ${range[i]}")
        }
        adapter_fan?.notifyItemChanged(pos)
        adapter_fan?.notifyDataSetChanged()
    }

    /**
     * Creates fresh, unselected models for each enum label and attaches a new horizontal
     * FanAdapter with this sheet as its click listener; because the adapter holds this list,
     * updateData later edits it in place.
     */
    private fun getData() {
        fan_model_list.clear()
        for (i in range.indices) {
            fan_model_list.add(FanModel(range[i], false))
            Log.i("FanBottomSheet", "getData: ${range[i]}")
        }

        adapter_fan = FanAdapter(requireContext(), fan_model_list,this)
        binding.rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rv.adapter = adapter_fan

        Log.i("FanBottomSheet", "getData: ${fan_model_list.size}")

    }

    /**
     * Called by the adapter with the tapped position, which is mapped to its enum label and sent
     * as an enum command; the chip selection is not changed here and follows the next state
     * broadcast.
     */
    override fun enumClickInterface(position: Int) {
        Log.i("FanBottomSheet", "clickInterface: $position")

        if(endpointsModel!=null){
            val appId = endpointsModel!!.id

            val jsonObjectPower = JSONObject(Gson().toJson(endpointsModel))
            Log.i("FanBottomSheet", "checkCapabilities: $jsonObjectPower")
            if (jsonObjectPower.has("properties")) {
                Log.i("FanBottomSheet", "checkCapabilities: contains prop")
                if (jsonObjectPower.getJSONObject("properties").getJSONObject("events").has("dpID")
                ) {
                    // This reads range afresh from the model rather than the field, so position
                    // must index into the dpID enum range.
                    val range = endpointsModel!!.properties.events.dpID["enum"]!!.property!!.range
                    val value = range[position]

                    Log.i("FanBottomSheet", "clickInterface: range value  ${range[position]}")

                    controlJson(appId, "enum", value)
                }
            } else {
                Log.i("FanBottomSheet", "clickInterface: does not contain properties")
            }
        }
    }
    /**
     * Builds one command of the form uuid plus control, where control maps the appliance id to its
     * function and value, and passes the JSON text to a new CheckProtocol; for example power on
     * for id a1 gives {"uuid":"<random>","control":{"a1":{"function":"power","value":"1"}}}.
     */
    private fun controlJson(
        appId: String,
        function: String,
        state: String
    ) {

        val data = JSONObject()
        val control = JSONObject()
        val command = JSONObject()

        // A fresh random UUID labels each request separately.
        val requestId = UUID.randomUUID().toString()

        try {
            data.put("uuid", requestId)
            // control is attached before it is filled; org.json stores the object reference, so
            // the later puts still appear in data.
            data.put("control", control)
            control.put(appId, command)
            command.put("function",function)
            command.put("value", state)

            Log.i("FanBottomSheet", "controlJson: $data")

            val ct = CheckProtocol()

            ct.controlDevice(data.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Re-registers both receivers on every resume so updates apply only while the sheet is in the
     * foreground.
     */
    override fun onResume() {
        super.onResume()

        Log.i("FanBottomSheet", "onResume: fan control")

        if(!endpointsModel!!.capabilities.equals("level")) {
            if (endpointsModel!!.capabilities.equals("enum")) {
                binding.fanImage.visibility = View.GONE
            }
        }
        else{
            binding.fanImage.visibility = View.GONE
        }

        // State pushes arrive on the NOTIFI action with a message extra holding JSON whose state
        // object is keyed by appliance id.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.privelor.aurasecure.NOTIFI")

        // Only the entry whose key equals this endpoint's id and holds an object is applied; the
        // blocks below are not exclusive, so one message carrying power and level updates the
        // widgets through several of them.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    val b = intent.extras
                    val message = b!!.getString("message")

                    if (message != null) {
                        // The message must be JSON with a state object; parse failures end in the
                        // catch below, which only prints the trace.
                        val json = JSONObject(message)

                        Log.i("FanBottomSheet", "onReceive: data received$json")

                        val state = json.getJSONObject("state")

                        // loop through keys
                        val jsonKeys: Iterator<*> = state.keys()
                        while (jsonKeys.hasNext()) {

                            value = jsonKeys.next() as String

                            Log.i("FanBottomSheet", "app-id: $value")

                            if (value.equals(endpointsModel!!.id)) {
                                if ((state.get(value!!) is JSONObject)) {
                                    // With both power and level present, the switch, slider and
                                    // label are set together; a power value other than 0 or 1
                                    // changes nothing in this block.
                                    if (state.getJSONObject(value).has("power") && state.getJSONObject(value).has("level")
                                    ) {
                                        val sPower = state.getJSONObject(value).getString("power")
                                        power = sPower
                                        val slevel = state.getJSONObject(value).getString("level")
                                        Log.i("FanBottomSheet", "onReceive: both power n level present")

                                        if (value.equals(endpointsModel!!.id, true)) {
                                            if (power.equals("1", true)) {

                                                requireActivity().runOnUiThread(Runnable {
                                                    binding.switchToggle.setChecked(true)
                                                    binding.circularSlider.currentValue = Integer.parseInt(slevel)
                                                    binding.lampProgressText.text = slevel
                                                })

                                            } else if (power.equals("0", true)) {
                                                Log.i("FanBottomSheet", "onReceive: power is 0")

                                                requireActivity().runOnUiThread(Runnable {
                                                    binding.switchToggle.setChecked(false)
                                                    binding.circularSlider.currentValue = Integer.parseInt(slevel)
                                                    binding.lampProgressText.text = slevel
                                                })

                                            }
                                        }
                                    }

                                    // This block runs for any entry with power, including one
                                    // already handled above, and sets only the switch.
                                    Log.i("FanBottomSheet", "onReceive: only power")
                                    if (state.getJSONObject(value).has("power")) {
                                        Log.i("FanBottomSheet", "Only power cap")
                                        power = state.getJSONObject(value).getString("power")

                                        Log.i("FanBottomSheet", "Power: $power : $value : ${endpointsModel!!.id}")

                                        if (value.equals(endpointsModel!!.id, true)) {
                                            if (power.equals("1", true)) {

                                                requireActivity().runOnUiThread(Runnable {
                                                    binding.switchToggle.setChecked(true)
                                                })

                                            } else if (power.equals("0", true)) {
                                                requireActivity().runOnUiThread(Runnable {
                                                    binding.switchToggle.setChecked(false)
                                                })

                                            }
                                        }
                                    }
                                    if (state.getJSONObject(value).has("level")) {
                                        val j = state.getJSONObject(value).getString("level")
                                        Log.i("FanBottomSheet", "onReceive: both power n level present")

                                        if (value.equals(endpointsModel!!.id, true)) {
                                            // A non-zero level is always shown; a level of 0 is
                                            // shown only when the last known power is 0, which may
                                            // come from an earlier message since power is a field.
                                            if (j != "0") {

                                                requireActivity().runOnUiThread(Runnable {
                                                    binding.circularSlider.currentValue = Integer.parseInt(j)
                                                    binding.lampProgressText.text = j
                                                })

                                            } else if (power.equals("0", true)) {
                                                Log.i("FanBottomSheet", "onReceive: power is 0")

                                                requireActivity().runOnUiThread(Runnable {
                                                    binding.circularSlider.currentValue = Integer.parseInt(j)
                                                    binding.lampProgressText.text = j
                                                })

                                            }
                                        }
                                    }
                                    // Enum updates reuse the label lookup from setStateUpdate,
                                    // rebuilding the chips with the matching label selected.
                                    if (state.getJSONObject(value).has("enum")) {
                                        val j = state.getJSONObject(value).getString("enum")
                                        if(j.isNotEmpty()){
                                            requireActivity().runOnUiThread(Runnable {
                                                Log.i("FanBottomSheet", "setStateUpdate: level is $j")

                                                j.toIntOrNull()

                                                val index =
                                                    fan_model_list.indexOfFirst { it.name == j }

                                                Log.i("FanBottomSheet", "setStateUpdate: index is $index")

                                                updateData(index)
                                                adapter_fan?.setSelectedPosition(index)

                                            })
                                        }
                                    }

                                    if (state.getJSONObject(value).has("enum")) {
                                        speed = state.getJSONObject(value).getString("enum")
                                        if (speed != null) {
                                            Log.i("FanBottomSheet", "Speed...: $speed")
                                            requireActivity().runOnUiThread(Runnable {
                                            })
                                        }
                                    }

                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        // RECEIVER_NOT_EXPORTED means broadcasts from other apps cannot reach this receiver.
        ContextCompat.registerReceiver(
            requireContext(),
            receiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        val intentFilter2 = IntentFilter()
        intentFilter2.addAction("com.privelor.aurasecure.FAV_APPLIANCES")

        // A favourites-changed broadcast clears the set and reloads it from the favourites
        // document, which also refreshes the icon.
        favouriteReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    favDevices.clear()
                    fetchFavDB()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        ContextCompat.registerReceiver(
            requireContext(),
            favouriteReceiver,
            intentFilter2,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

    }

    /**
     * Saves the whole favDevices set as JSON under the appliances field: it updates the existing
     * favourites document when favDB was found, otherwise creates one for the stored locationId
     * stamped with the current time in milliseconds; both outcomes are only logged.
     */
    private fun addToFavourites() {

        //log favdevices json
        if(favDB!=null) {

            Log.i("FanBottomSheet", "addToFavourites: $favDevices")
            Log.i("FanBottomSheet", "addToFavourites: ${Gson().toJson(favDevices)}")

            DatabaseManager.getInstance().addFavourite(
                "favourites",
                Gson().toJson(favDevices),
                "appliances",
                object : CompletionHandler {

                    override fun onError(error: String) {
                        Log.i("FanBottomSheet", "onError: $error")
                    }

                    override fun onSuccess() {
                        Log.i("FanBottomSheet", "onSuccess: ")
                    }

                })
        }
        else{
            Log.i("FanBottomSheet", "addToFavourites: add new FAV")
            // locationId is read from the app's private preference file and is null when it was
            // never stored; it is passed on as is.
            val key = requireContext().applicationContext.getSharedPreferences(
                requireContext().applicationContext.getString(
                    com.privelor.aurasecure.R.string.preference_file_key
                ),
                Context.MODE_PRIVATE
            )
                .getString("locationId", null)

            val ts = Date().time
            DatabaseManager.getInstance().createNewFavouriteDB(
                key, ts,Gson().toJson(favDevices), "appliances",

                object : CompletionHandler {

                    override fun onError(error: String) {
                        Log.i("FanBottomSheet", "onError: $error")
                    }

                    override fun onSuccess() {
                        Log.i("FanBottomSheet", "onSuccess: ")
                    }

                })
        }

    }

    /**
     * Reads the favourites document into favDB, merges its appliance ids into favDevices without
     * clearing it first, and selects the icon when this endpoint is among them; an empty
     * appliances list deselects the icon, and a missing document leaves icon and set as they are.
     */
    private fun fetchFavDB() {
        Log.i("FanBottomSheet", "fetchFavDB: ")
        favDB = DatabaseManager.getInstance().getDoc("favourites")
        if (favDB != null) {

            val response: FavouritesModel =  Gson().fromJson(favDB, FavouritesModel::class.java)

            if (response.appliances.size > 0) {
                dbModel = response
                if (dbModel!!.appliances.size>0) {
                    val favApp = dbModel!!.appliances

                    favDevices.addAll(favApp)

                    binding.fav.setSelected(favDevices.contains(endpointsModel!!.id))

                } else {
                    binding.fav.setSelected(false)
                }
            }
            else{
                binding.fav.setSelected(false)
            }

        }
    }

    /**
     * onPause has already unregistered the receivers by the time this runs, so clearing receiver
     * here does not skip its unregistering; favouriteReceiver keeps its old instance until the
     * next onResume replaces it.
     */
    override fun onDestroyView() {
        adapter_fan= null
        receiver = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        // Each receiver is unregistered once per pause, matching the single registration made in
        // the preceding onResume.
        if (receiver != null) requireContext().unregisterReceiver(receiver)
        if (favouriteReceiver != null) requireContext().unregisterReceiver(favouriteReceiver)
    }

}
