/*
 * Shows a control panel for one endpoint that arrives as JSON in the fragment arguments: a power
 * switch, a circular level slider, a horizontal list of enum options and a favourite button.
 * onCreateView parses the endpoint and the favourite ids. checkCapabilities then reveals the
 * matching layouts and sets up the slider bounds and the option list, setStateUpdate seeds the
 * views from the stored "appliance_state" document, and fetchFavDB seeds the favourite button.
 * Every user action ends in controlJson, which wraps the command with a fresh uuid and hands it to
 * CheckProtocol. onResume registers two broadcast receivers that keep views and favourites
 * current, and onPause unregisters them.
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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.TuyaSchemaModel
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.FanAdapter
import com.privelor.aurasecure.databinding.DialogSpeedBinding
import com.privelor.aurasecure.interfaces.OnFanEnumListener
import com.privelor.aurasecure.models.FanModel
import com.privelor.aurasecure.models.FavouritesModel
import com.privelor.aurasecure.singleton.CheckProtocol
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"

private const val TAG = "FragmentSpeed"

/**
 * Controls one endpoint's power, level and enum (speed) capabilities. Commands go out through
 * CheckProtocol, and state pushed on the "com.privelor.aurasecure.NOTIFI" broadcast is mirrored back
 * into the views.
 */
class FragmentSpeed : Fragment(R.layout.dialog_speed), OnFanEnumListener {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set in onCreateView; reading binding while bind is null throws a NullPointerException, so
     * binding must only be used while the view exists.
     */
    private var bind: DialogSpeedBinding? = null
    private val binding get() = bind!!
    /**
     * Enum options in the same order as range, so position i here, in range and in
     * enumClickInterface all name the same option; getData and updateData clear and refill it in
     * place.
     */
    private var fanModelList: ArrayList<FanModel> = arrayListOf()
    private var adapterFan: FanAdapter? = null
    /**
     * Parsed from the "endpoints" argument; most methods below dereference it with !!, so they
     * depend on that argument having been supplied.
     */
    private var endpointsModel: EndpointsVal? = null
    /**
     * Written by the state receiver in onResume; power keeps its last value across messages, which
     * the level-zero branch there relies on.
     */
    private var power: String? = null
    /**
     * Holds the key currently being examined while the receiver walks the "state" object.
     */
    private var value: String? = null
    /**
     * Option labels taken from dpID["enum"].property.range in checkCapabilities; empty until an
     * "enum" capability with a dpID schema is seen.
     */
    private var range = arrayOf<String>()
    private var speed: String? = null
    /**
     * Both receivers are created anew in every onResume and unregistered in onPause.
     */
    var receiver: BroadcastReceiver? = null
    var favouriteReceiver: BroadcastReceiver? = null
    /**
     * Raw JSON of the "favourites" document; null means none was found, which makes
     * addToFavourites create a new document instead of updating one.
     */
    private var favDB: String? = null
    private var dbModel: FavouritesModel? = null
    /**
     * Ids of favourite appliances; starts from the "favourite_appliances" argument and is merged
     * with the stored document by fetchFavDB, and duplicates are absorbed because it is a set.
     */
    private var favDevices: HashSet<String> = hashSetOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bind = DialogSpeedBinding.inflate(inflater, container, false)

        val endpoint = arguments?.getString("endpoints")
        val gsonaxis = Gson()
        // Gson returns null for a null string, so without the "endpoints" argument endpointsModel
        // stays null and the let block below is skipped.
        endpointsModel = gsonaxis.fromJson(endpoint, EndpointsVal::class.java)


        val favourites = arguments?.getString("favourite_appliances")
        favourites?.let {
            // The TypeToken carries the full HashSet<String> type, which Gson needs because the
            // generic argument is erased at run time.
            val type = object : TypeToken<HashSet<String>>() {}.type
            favDevices = gsonaxis.fromJson(favourites, type)
        }


        Log.i("FragmentSpeed", "onCreateView: ${Gson().toJson(endpointsModel)}")
        endpointsModel?.let {
            val capabilities = it.capabilities
            // Must run before setStateUpdate, because the enum lookup there searches fanModelList,
            // which checkCapabilities fills through getData.
            checkCapabilities(capabilities)
            binding.name.text = endpointsModel!!.name
        }

        setStateUpdate()

        //fetch Favourites db
        fetchFavDB()


        // The button's selection before the click decides the action: unselected adds the endpoint
        // id, selected removes it. This listener never changes binding.fav.isSelected itself; only
        // fetchFavDB sets it.
        binding.fav.setOnClickListener {
            Log.i("FragmentSpeed", "onCreateView: on click ")
            if (!binding.fav.isSelected) {
                Log.i("FragmentSpeed", "onCreateView: is selected ")
                if (favDevices.size > 0) {
                    Log.i("FragmentSpeed", "onCreateView: > 0")
                    if (!favDevices.contains(endpointsModel!!.id)) {
                        Log.i("FragmentSpeed", "onCreateView: add ")
                        favDevices.add(endpointsModel!!.id)
                    } else {
                        Log.i("FragmentSpeed", "onCreateView: already contains")
                    }
                } else {
                    Log.i("FragmentSpeed", "onCreateView: <0 ")
                    favDevices.add(endpointsModel!!.id)
                }

            } else {
                Log.i("FragmentSpeed", "onCreateView: not selected ")
                if (favDevices.size > 0) {
                    Log.i("FragmentSpeed", "onCreateView: size > 0")
                    if (favDevices.contains(endpointsModel!!.id)) {
                        Log.i("FragmentSpeed", "onCreateView: contains --- remove")
                        favDevices.remove(endpointsModel!!.id)
                    }
                }
            }

            // Writes the whole set each time, not just the changed id.
            addToFavourites()

        }
        // Acts only on ACTION_UP and consumes that event by returning true, so the switch does not
        // also toggle itself through its own click handling; the listener sets isChecked and sends
        // "1" when the switch was off and "0" when it was on. Other actions return false so the
        // switch still gets its down and move events.
        binding.switchToggle.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_UP) {
                Log.i("FragmentSpeed", "onCreateView: UP")
                val aid = endpointsModel!!.id
                if (!binding.switchToggle.isChecked) {
                    controlJson(aid, "power", "1")
                    binding.switchToggle.isChecked = true
                } else {
                    controlJson(aid, "power", "0")
                    binding.switchToggle.isChecked = false
                }
                return@setOnTouchListener true
            }
            return@setOnTouchListener false
        }

        // Every value change sends a "level" command. Nothing is sent when endpointsModel is null.
        binding.circularSlider.addOnValueChangedListener { _, newValue ->
            Log.i("FragmentSpeed", "onCreateView: value changed ")
            val value = newValue.toString()
            val int = value.toInt()
            Log.i("FragmentSpeed", "onCreateView: value $value")
            if (endpointsModel != null) {
                val aid = endpointsModel!!.id

                //check for properties
                val json = JSONObject(Gson().toJson(endpointsModel))
                Log.i("FragmentSpeed", "checkCapabilities: $json")
                if (json.has("properties")) {
                    val prop = json.getJSONObject("properties")
                    if (prop.has("events")) {
                        Log.i("FragmentSpeed", "checkCapabilities: contains prop")
                        val event = prop.getJSONObject("events")
                        if (event.has("dpID")) {
                            // The cast requires dpID to hold a TuyaSchemaModel under "level".
                            val properties = endpointsModel!!.properties.events.dpID["level"] as TuyaSchemaModel
                            val property = properties.property
                            val step = property?.step
                            Log.i("FragmentSpeed", "onCreateView: ")
                            // With no step data the value is sent unchanged. Example with step 5
                            // and slider value 37: 37 / 5 gives 7 by integer division, rint keeps
                            // 7, and 7 * 5 gives 35, which is shown and sent. When step is 0 or
                            // the id is empty, nothing is shown or sent.
                            if (step != 0 && aid.isNotEmpty()) {
                                // integer division snaps the value down to a multiple of the step
                                val temp2 = int.div(step!!)
                                val temp3 = temp2.toFloat()
                                val temp = temp3.toDouble()
                                val rInt = Math.rint(temp)
                                val temp4 = rInt.toFloat()
                                val a =  temp4.times(step).toInt()
                                binding.lampProgressText.text = a.toString()
                                controlJson(aid, "level", a.toString())
                            }
                        } else {
                            Log.i("FragmentSpeed", "onCreateView: ")
                            binding.lampProgressText.text = value
                            controlJson(aid, "level", value)
                        }
                    } else {
                        Log.i("FragmentSpeed", "onCreateView: ")
                        binding.lampProgressText.text = value
                        controlJson(aid, "level", value)
                    }
                } else {
                    binding.lampProgressText.text = value
                    controlJson(aid, "level", value)
                }

            }
        }


        return binding.root
    }

    /**
     * Walks the capability names; each recognised one reveals its own layout and any other name is
     * ignored, so a capability list can turn on several panels at once.
     */
    private fun checkCapabilities(cap: List<String>) {
        for (i in cap) {
            when (i) {
                "power" -> {
                    Log.i("FragmentSpeed", "checkCapabilities: power")
                    Log.i("FragmentSpeed", "checkCapabilities: no level and enum")
                    binding.layoutToggle.visibility = View.VISIBLE
                }
                "level" -> {
                    Log.i("FragmentSpeed", "checkCapabilities: wt")
                    binding.fanImage.visibility = View.GONE
                    binding.levelLayout.visibility = View.VISIBLE
                    val json = JSONObject(Gson().toJson(endpointsModel))
                    Log.i("FragmentSpeed", "checkCapabilities: $json")
                    if (json.has("properties")) {
                        val prop = json.getJSONObject("properties")
                        if (prop.has("events")) {
                            Log.i("FragmentSpeed", "checkCapabilities: contains prop")
                            val event = prop.getJSONObject("events")
                            if (event.has("dpID")) {
                                Log.i("FragmentSpeed", "checkCapabilities: has properties")
                                Log.i("FragmentSpeed", "checkCapabilities: contains properties")
                                // The same dpID["level"] entry is read twice, once for min and
                                // once for max; both must be non-null for the !! below.
                                val properties = endpointsModel!!.properties.events.dpID["level"] as TuyaSchemaModel
                                val property = properties.property
                                val min = property?.min
                                val properties1 = endpointsModel!!.properties.events.dpID["level"] as TuyaSchemaModel
                                val property1 = properties1.property
                                val max = property1?.max
                                binding.circularSlider.maxValue = max!!
                                binding.circularSlider.minValue = min!!
                            } else {
                                Log.i("FragmentSpeed", "checkCapabilities: no prop")
                                binding.circularSlider.maxValue = 99
                                binding.circularSlider.minValue = 1

                            }
                        } else {
                            Log.i("FragmentSpeed", "checkCapabilities: no prop")
                            binding.circularSlider.maxValue = 99
                            binding.circularSlider.minValue = 1
                        }
                    }
                }
                "enum" -> {
                    Log.i("FragmentSpeed", "checkCapabilities: wt")
                    binding.fanImage.visibility = View.GONE
                    binding.enumLayout.visibility = View.VISIBLE
                    val json = JSONObject(Gson().toJson(endpointsModel))
                    Log.i("FragmentSpeed", "checkCapabilities: $json")
                    if (json.has("properties")) {
                        val prop = json.getJSONObject("properties")
                        if (prop.has("events")) {
                            Log.i("FragmentSpeed", "checkCapabilities: contains prop")
                            val event = prop.getJSONObject("events")
                            if (event.has("dpID")) {
                                Log.i("FragmentSpeed", "checkCapabilities: has prop ")
                                val properties = endpointsModel!!.properties.events.dpID["enum"] as TuyaSchemaModel
                                val property = properties.property
                                range = property!!.range!!
                                Log.i("FragmentSpeed", "checkCapabilities: $range")
                                getData()
                            } else {
                                Log.i("FragmentSpeed", "checkCapabilities: properties null ")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the stored "appliance_state" document, whose "endpoints" object is keyed by endpoint
     * id, and applies each of power, level and enum when present and non-empty. Example:
     * {"power":"1","level":"40"} checks the switch, shows "40" and moves the slider to 40. Nothing
     * happens when the document is missing or has no entry for this id.
     */
    private fun setStateUpdate() {
        val data = DatabaseManager.getInstance().getDoc("appliance_state")
        if (data != null) {
            Log.i("FragmentSpeed", "onCreate: appliance_state -- $data")
            val jsonData = JSONObject(data)
            val end = jsonData.getJSONObject("endpoints")
            Log.i("FragmentSpeed", "setStateUpdate: end $end")
            Log.i("FragmentSpeed", "setStateUpdate: aid is ${endpointsModel!!.id}")
            if (end.has(endpointsModel!!.id)) {
                val state = end.getJSONObject(endpointsModel!!.id)
                Log.i("FragmentSpeed", "setStateUpdate: state $state")
                if (state.has("power")) {
                    val powerS = state.getString("power")
                    if (powerS.isNotEmpty()) {
                        Log.i("FragmentSpeed", "setStateUpdate: power $powerS")
                        requireActivity().runOnUiThread {
                            binding.switchToggle.isChecked = powerS == "1"
                        }
                    }
                }
                if (state.has("level")) {
                    val levelS = state.getString("level")
                    if (levelS.isNotEmpty()) {
                        requireActivity().runOnUiThread {
                            binding.lampProgressText.text = levelS
                            Log.i("FragmentSpeed", "setStateUpdate: level is $levelS")
                            // The level string must be a whole number for toInt.
                            binding.circularSlider.currentValue = levelS.toInt()
                        }
                    }
                }
                if (state.has("enum")) {
                    val enumV = state.getString("enum")
                    if (enumV.isNotEmpty()) {
                        requireActivity().runOnUiThread {
                            Log.i("FragmentSpeed", "setStateUpdate: level is $enumV")
                            val temp = enumV.toIntOrNull()
                            // indexOfFirst returns -1 when no option name equals the stored value,
                            // and updateData(-1) then marks no option as selected.
                            val index = fanModelList.indexOfFirst { it.name == enumV }
                            Log.i("FragmentSpeed", "setStateUpdate: index is $index")
                            updateData(index)
                            adapterFan?.setSelectedPosition(index)

                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds fanModelList from range with only pos marked selected. Example: range
     * ["low","mid","high"] and pos 1 give low unselected, mid selected, high unselected. Any pos
     * outside the indices, such as -1, leaves all unselected.
     */
    private fun updateData(pos: Int) {
        fanModelList.clear()
        for (i in range.indices) {
            if (pos == i) {
                Log.i("FragmentSpeed", "updateData: same index")
                fanModelList.add(FanModel(range[i], isSelected = true))
            } else {
                Log.i("FragmentSpeed", "updateData: diff index")
                fanModelList.add(FanModel(range[i], isSelected = false))

            }
            Log.i("FragmentSpeed", "getData: ${range[i]}")
        }
        adapterFan?.notifyItemChanged(pos)
        adapterFan?.notifyDataSetChanged()


    }

    /**
     * Fills fanModelList with every option unselected, creates the adapter with this fragment as
     * its click listener and lays the list out horizontally; called from checkCapabilities for
     * each "enum" capability.
     */
    private fun getData() {
        fanModelList.clear()
        for (i in range.indices) {
            fanModelList.add(FanModel(range[i], isSelected = false))
            Log.i("FragmentSpeed", "getData: ${range[i]}")
        }
        adapterFan = FanAdapter(requireContext(), fanModelList, this)
        binding.rv.layoutManager = LinearLayoutManager(requireContext(),
            RecyclerView.HORIZONTAL, false)
        binding.rv.adapter = adapterFan
        Log.i("FragmentSpeed", "getData: ${fanModelList.size}")

    }

    /**
     * position is used as an index into dpID["enum"].property.range, read fresh from
     * endpointsModel rather than from the range field, and the label at that index is sent as the
     * "enum" value. The list selection is not changed here; updateData runs when new state arrives
     * by broadcast.
     */
    override fun enumClickInterface(position: Int) {
        Log.i("FragmentSpeed", "clickInterface: $position")

        if (endpointsModel != null) {
            val aid = endpointsModel!!.id
            //check for properties
            val json = JSONObject(Gson().toJson(endpointsModel))
            Log.i("FragmentSpeed", "checkCapabilities: $json")
            if (json.has("properties")) {
                Log.i("FragmentSpeed", "checkCapabilities: contains prop")
                val event = json.getJSONObject("properties")
                    .getJSONObject("events")
                if (event.has("dpID")) {
                    val properties = endpointsModel!!.properties.events.dpID["enum"] as TuyaSchemaModel
                    val property = properties.property
                    val range = property!!.range
                    val value = range!![position]
                    Log.i("FragmentSpeed", "clickInterface: range value  ${range[position]}")
                    controlJson(aid, "enum", value)
                }
            } else {
                Log.i("FragmentSpeed", "clickInterface: does not contain properties")
            }


        }
    }

    /**
     * Builds {"uuid":..., "control":{appId:{"function":function,"value":state}}}; for example
     * controlJson("a1", "power", "1") nests {"function":"power","value":"1"} under "a1". The inner
     * objects are put before they are filled, which works because org.json keeps the object
     * references. Each call gets a new random uuid.
     */
    private fun controlJson(appId: String, function: String, state: String) {
        val finalJson = JSONObject()
        val controlJSON = JSONObject()
        val passJSON = JSONObject()
        val uuid = UUID.randomUUID().toString()
        try {
            finalJson.put("uuid", uuid)
            finalJson.put("control", controlJSON)
            controlJSON.put(appId, passJSON)
            passJSON.put("function", function)
            passJSON.put("value", state)
            Log.i("FragmentSpeed", "controlJson: $finalJson")
            CheckProtocol().controlDevice(finalJson.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Registration happens here and removal in onPause, so receivers are live only while the
     * fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        Log.i("FragmentSpeed", "onResume: fan control")
        if (endpointsModel!!.capabilities.contains("level") || endpointsModel!!.capabilities.contains("enum")) {
            binding.fanImage.visibility = View.GONE
        }
        val filter = IntentFilter()
        val filterNoti = IntentFilter()

        filterNoti.addAction("com.privelor.aurasecure.NOTIFI")

        // Expects a "message" extra holding JSON with a "state" object keyed by endpoint id, and
        // only the entry whose key equals this endpoint's id is applied. The power-and-level,
        // power, level and enum blocks below run independently, so one message with both power and
        // level updates the same views more than once with the same values.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    val bundle = intent.extras
                    val message = bundle!!.getString("message")
                    if (message != null) {
                        val object1 = JSONObject(message)
                        Log.i("FragmentSpeed", "onReceive: data received$object1")
                        val jsonObject = object1.getJSONObject("state")
                        val iterator = jsonObject.keys()
                        while (iterator.hasNext()) {
                            value = iterator.next() as String

                            Log.i("FragmentSpeed", "app-id: $value")
                            if (value == endpointsModel!!.id) {
                                if (jsonObject[value!!] is JSONObject) {
                                    if (jsonObject.getJSONObject(value!!).has("power") && jsonObject.getJSONObject(value!!).has("level")) {
                                        power = jsonObject.getJSONObject(value!!).getString("power")
                                        val level = jsonObject.getJSONObject(value!!).getString("level")
                                        Log.i("FragmentSpeed", "onReceive: both power n level present")
                                        if (value.equals(endpointsModel!!.id, ignoreCase = true)) {
                                            if (power.equals("1", ignoreCase = true)) {
                                                // View changes are posted to the UI thread with
                                                // runOnUiThread.
                                                requireActivity().runOnUiThread {
                                                    binding.switchToggle.isChecked = true
                                                    binding.circularSlider.currentValue = level.toInt()
                                                    binding.lampProgressText.text = level.toString()
                                                }
                                            } else if (power.equals("0", ignoreCase = true)) {
                                                Log.i("FragmentSpeed", "onReceive: power is 0")
                                                requireActivity().runOnUiThread {
                                                    binding.switchToggle.isChecked = false
                                                    binding.circularSlider.currentValue = level.toInt()
                                                    binding.lampProgressText.text = level.toString()
                                                }
                                            }
                                        }
                                    }
                                    //power cap
                                    Log.i("FragmentSpeed", "onReceive: only power")
                                    if (jsonObject.getJSONObject(value!!).has("power")) {
                                        Log.i("FragmentSpeed", "Only power cap")
                                        power = jsonObject.getJSONObject(value!!).getString("power")
                                        Log.i("FragmentSpeed", "Power: $power : $value : ${endpointsModel!!.id}")

                                        if (value!!.equals(endpointsModel!!.id, ignoreCase = true)) {
                                            if (power.equals("1", ignoreCase = true)) {
                                                requireActivity().runOnUiThread {
                                                    binding.switchToggle.isChecked = true
                                                }
                                            } else if (power.equals("0", ignoreCase = true)) {
                                                requireActivity().runOnUiThread {
                                                    binding.switchToggle.isChecked = false
                                                }
                                            }
                                        }
                                    }
                                    // A non-zero level is always applied. A level of "0" is
                                    // applied only when power is "0", where power may come from
                                    // this message or an earlier one. Example: {"level":"0"} after
                                    // a last power of "1" leaves the slider unchanged.
                                    if (jsonObject.getJSONObject(value!!).has("level")) {
                                        val level = jsonObject.getJSONObject(value!!).getString("level")
                                        Log.i("FragmentSpeed", "onReceive: both power n level present")
                                        if (value!!.equals(endpointsModel!!.id, ignoreCase = true)) {
                                            if (level.toString() != "0") {
                                                requireActivity().runOnUiThread {
                                                    binding.circularSlider.currentValue = level.toInt()
                                                    binding.lampProgressText.text = level.toString()
                                                }
                                            } else if (power.equals("0", ignoreCase = true)) {
                                                Log.i("FragmentSpeed", "onReceive: power is 0")
                                                requireActivity().runOnUiThread {
                                                    binding.circularSlider.currentValue = level.toInt()
                                                    binding.lampProgressText.text = level.toString()
                                                }
                                            }
                                        }
                                    }
                                    // Selects the option whose name equals the reported value, in
                                    // the same way as setStateUpdate.
                                    if (jsonObject.getJSONObject(value!!).has("enum")) {
                                        val enumV = jsonObject.getJSONObject(value!!).getString("enum")
                                        if (enumV.isNotEmpty()) {
                                            requireActivity().runOnUiThread {
                                                Log.i("FragmentSpeed", "setStateUpdate: level is $enumV")
                                                val temp = enumV.toIntOrNull()
                                                val index = fanModelList.indexOfFirst { it.name == enumV }
                                                Log.i("FragmentSpeed", "setStateUpdate: index is $index")
                                                updateData(index)
                                                adapterFan?.setSelectedPosition(index)

                                            }
                                        }
                                    }
                                    if (jsonObject.getJSONObject(value!!).has("enum")) {
                                        // Keeps the latest enum value in speed.
                                        speed = jsonObject.getJSONObject(value!!).getString("enum")
                                        if (speed != null) {
                                            Log.i("FragmentSpeed", "Speed...: $speed")
                                            requireActivity().runOnUiThread { }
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
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
        ContextCompat.registerReceiver(requireContext(), receiver, filterNoti, ContextCompat.RECEIVER_NOT_EXPORTED)
        filter.addAction("com.privelor.aurasecure.FAV_APPLIANCES")
        // On "com.privelor.aurasecure.FAV_APPLIANCES" the set is cleared and reloaded, so it then
        // mirrors only what the stored favourites document holds; ids from the fragment argument
        // that were never stored are dropped.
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
        ContextCompat.registerReceiver(requireContext(), favouriteReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

    }


    /**
     * Saves favDevices as a JSON array string under "appliances". It updates the existing
     * "favourites" document when fetchFavDB found one, otherwise it creates a new document for the
     * stored locationId stamped with the current time in milliseconds. Both outcomes are only
     * logged.
     */
    private fun addToFavourites() {
        //update db
        if (favDB != null) {
            Log.i("FragmentSpeed", "addToFavourites: $favDevices")
            Log.i("FragmentSpeed", "addToFavourites: ${Gson().toJson(favDevices)}")

            DatabaseManager.getInstance().addFavourite("favourites", Gson().toJson(favDevices), "appliances", object : CompletionHandler {
                override fun onSuccess() {
                    Log.i("FragmentSpeed", "onSuccess: ")

                }

                override fun onError(error: String) {
                    Log.i("FragmentSpeed", "onError: $error")

                }


            })
        } else {
            Log.i("FragmentSpeed", "addToFavourites: add new FAV")
            // locationId is null when the preference file has no "locationId" entry.
            val locationId = requireContext().applicationContext.getSharedPreferences(
                requireContext().applicationContext.getString(R.string.preference_file_key),
                Context.MODE_PRIVATE).getString("locationId", null)

            val now = Date()
            val ts = now.time
            DatabaseManager.getInstance().createNewFavouriteDB(locationId, ts, Gson().toJson(favDevices),
                "appliances", object : CompletionHandler {
                    override fun onSuccess() {
                        Log.i("FragmentSpeed", "onSuccess: ")
                    }

                    override fun onError(error: String) {
                        Log.i("FragmentSpeed", "onError: $error")
                    }
                })

        }

    }


    /**
     * Re-reads the "favourites" document and adds its appliances to favDevices as a union, then
     * selects the favourite button when this endpoint's id is among them. An empty appliance list
     * unselects the button and leaves dbModel unchanged. A missing document leaves both the set
     * and the button as they were.
     */
    private fun fetchFavDB() {
        Log.i("FragmentSpeed", "fetchFavDB: ")
        favDB = DatabaseManager.getInstance().getDoc("favourites")
        if (favDB != null) {
            val model = Gson().fromJson(favDB, FavouritesModel::class.java)
            if (model.appliances.size > 0) {
                dbModel = model
                if (dbModel!!.appliances.size > 0) {
                    favDevices.addAll(dbModel!!.appliances)
                    binding.fav.isSelected = favDevices.contains(endpointsModel!!.id)

                } else {
                    binding.fav.isSelected = false
                }
            } else {
                binding.fav.isSelected = false
            }
        }

    }

    /**
     * onPause has already unregistered the receiver by the time the view is destroyed, so clearing
     * the references here drops only the objects themselves.
     */
    override fun onDestroyView() {
        adapterFan = null
        receiver = null
        super.onDestroyView()
    }


    /**
     * Must stay paired with onResume, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    override fun onPause() {
        super.onPause()
        if (receiver != null) {
            requireContext().unregisterReceiver(receiver)
        }
        if (favouriteReceiver != null) {
            requireContext().unregisterReceiver(favouriteReceiver)
        }
    }


}
