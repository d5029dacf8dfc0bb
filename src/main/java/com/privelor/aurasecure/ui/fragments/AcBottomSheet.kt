/*
 * Shows a bottom sheet that controls one endpoint, passed in as JSON, through a power toggle, a
 * temperature dial and a fan seek bar, and turns user actions into control commands. onCreateView
 * parses the endpoint and builds a two-item mode list. Taps on that list come back through
 * enumClickInterface, which shows the dial or the seek bar. It also restores power, temperature
 * and fan values from the stored appliance_state document. Each control action goes through
 * controlJson, which wraps one function/value pair in a command with a fresh UUID. While the sheet
 * is resumed, two receivers refresh the controls from state notifications and reload favourites,
 * and favDevices holds the favourite id set that the star button edits and writes back through
 * DatabaseManager.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.AcAdapter
import com.privelor.aurasecure.databinding.FragmentDialogAcBinding
import com.privelor.aurasecure.interfaces.AcEnumInterface
import com.privelor.aurasecure.models.AcModel
import com.privelor.aurasecure.models.FavouritesModel
import com.privelor.aurasecure.singleton.CheckProtocol
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type
import java.util.Date
import java.util.UUID

private const val TAG = "Dialog_Ac"

/**
 * Serves as the AcEnumInterface for its own AcAdapter, so taps on mode items in the list land in
 * enumClickInterface with the tapped item's label as the type.
 */
class AcBottomSheet : BottomSheetDialogFragment(), AcEnumInterface {
    /**
     * Non-null only between onCreateView and onDestroyView; code reads it through binding, which
     * throws once bind is cleared.
     */
    private var bind: FragmentDialogAcBinding? = null
    /**
     * Filled once by getData in onCreateView and emptied in onDestroyView; the adapter is built on
     * this same list instance.
     */
    private lateinit var ac_model_list: ArrayList<AcModel>
    private lateinit var adapter: AcAdapter
    /**
     * name and images are parallel arrays that getData pairs by index, with the count taken from
     * name.
     */
    lateinit var name: Array<String>
    lateinit var images: Array<Int>
    /**
     * Both receivers are created anew in each onResume and unregistered in onPause.
     */
    var receiver: BroadcastReceiver? = null
    var favouriteReceiver: BroadcastReceiver? = null
    /**
     * Scratch values that each notification overwrites: value holds the appliance id being read,
     * and power and speed hold the last values parsed for whatever id that was.
     */
    private var power: String? = null
    private var speed: String? = null
    private var value: String? = null
    private var range: Array<String> = emptyArray()
    private var unit: String? = null
    private val Temp = "Temp"
    private val Fan = "Fan"
    private val Cool = "Cool"
    private val Heat = "Heat"
    /**
     * Capability names of the endpoint; enumClickInterface shows a control only when its name is
     * listed here.
     */
    private var capabilities: List<String>? = null
    private var endpointsModel: EndpointsVal? = null
    /**
     * Raw favourites document from the last fetchFavDB; null makes addToFavourites create a new
     * document instead of updating one.
     */
    private var favDB: String? = null
    private var dbModel: FavouritesModel? = null
    /**
     * Ids of favourite appliances, seeded from the favourite_appliances argument and merged with
     * the stored document; the star button adds or removes this endpoint's id.
     */
    private var favDevices: HashSet<String> = HashSet()
    private val binding get() = bind!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {
        bind = FragmentDialogAcBinding.inflate(inflater, container, false)
        val data = arguments?.getString("endpoints")
        val scene = arguments?.getString("sceneAddn")
        // Opening the sheet with sceneAddn shows the save button; the name field hidden here is
        // made visible again below whenever the endpoint parses.
        if(scene!=null){
            binding.deviceName.visibility = View.GONE
            binding.save.visibility = View.VISIBLE
        }
        // Gson leaves out null fields by default, so later has("properties") checks on a
        // re-serialized copy of this model hold only when the endpoint carries properties.
        endpointsModel = Gson().fromJson(data, EndpointsVal::class.java)
        Log.i("Dialog_Ac", "onCreateView: endpoints " + Gson().toJson(endpointsModel))
        Log.i("Dialog_Ac", "onCreateView:  aid  " + endpointsModel!!.id)
        val favApps = arguments?.getString("favourite_appliances")
        if (favApps != null) {
            // The TypeToken keeps the generic HashSet<String> type, which a plain class literal
            // would lose to erasure.
            val typeToken: Type = object : TypeToken<HashSet<String>>() {}.type
            favDevices = Gson().fromJson(favApps, typeToken)
        }
        if (endpointsModel != null) {
            val endpoint = endpointsModel
            capabilities = endpoint?.capabilities
            binding.deviceName.visibility = View.VISIBLE
            binding.deviceName.setText(endpoint?.name)
        }
        // Each label is also the type string that enumClickInterface compares against Temp and
        // Fan.
        name = arrayOf(
            Temp,
            Fan
        )
        images = arrayOf(
            R.drawable.temp,
            R.drawable.fan_mode,
            R.drawable.cool,
            R.drawable.heat
        )
        ac_model_list = ArrayList()
        // getData must fill the list before the adapter is built, because the adapter receives
        // this list at construction.
        getData()
        adapter =
            AcAdapter(requireContext(), ac_model_list, this)
        binding.rv.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL, false
        )
        binding.rv.adapter = adapter
        Log.i("Dialog_Ac", "getData: " + ac_model_list.size)
        // Both setStateUpdate and fetchFavDB read their documents through getDoc's return value,
        // so the controls are set before the view is returned.
        setStateUpdate();

        // Check if favorite database is present
        fetchFavDB()

        // The star flips its own selected state first and then mirrors it in favDevices. Adding an
        // id already in the set leaves it unchanged, so the id appears at most once. The whole set
        // is then written by addToFavourites.
        binding.fav.setOnClickListener {
            Log.i("Dialog_Ac", "onCreateView: on click ")
            if (!binding.fav.isSelected) {
                Log.i("Dialog_Ac", "onCreateView: is selected ")
                binding.fav.isSelected = true
                if (favDevices.size > 0) {
                    Log.i("Dialog_Ac", "onCreateView: > 0")
                    if (!favDevices.contains(endpointsModel!!.id)) {
                        Log.i("Dialog_Ac", "onCreateView: add ")
                        favDevices.add(endpointsModel!!.id)
                    } else {
                        Log.i("Dialog_Ac", "onCreateView: already contains")
                    }
                } else {
                    Log.i("Dialog_Ac", "onCreateView: <0 ")
                    favDevices.add(endpointsModel!!.id)
                }

            } else {
                binding.fav.isSelected = false
                Log.i("Dialog_Ac", "onCreateView: not selected ")
                if (favDevices.size > 0) {
                    Log.i("Dialog_Ac", "onCreateView: size > 0")
                    if (favDevices.contains(endpointsModel!!.id)) {
                        Log.i("Dialog_Ac", "onCreateView: contains --- remove")
                        favDevices.remove(endpointsModel!!.id)
                    }
                }
            }
            addToFavourites()
        }
        // The toggle's state before the tap picks the command: unselected sends power 1 and
        // becomes selected, selected sends 0 and clears. The view changes before any state
        // notification arrives.
        binding.powerToggle.setOnClickListener {
            val aid = endpointsModel!!.id
            var state: String?
            Log.i("Dialog_Ac", "onCreateView: ")
            if (!binding.powerToggle.isSelected) {
                binding.powerToggle.isSelected = true
                state = "1"
                controlJson(aid, "power", state, "")
            } else {
                binding.powerToggle.isSelected = false
                state = "0"
                controlJson(aid, "power", state, "")
            }
        }
        binding.brightSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Only the release sends a command, so dragging from 20 to 60 sends a single
            // fan_percent of 60 rather than every step between.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val progressPercent = seekBar?.progress.toString()

                if (endpointsModel != null) {
                    val id = endpointsModel!!.id
                    val endpoints = JSONObject(Gson().toJson(endpointsModel))
                    Log.i("Dialog_Ac", "checkCapabilities: " + endpoints)
                    if (endpoints.has("properties")) {
                        Log.i("Dialog_Ac", "checkCapabilities: contains prop")
                        controlJson(id, "fan_percent", progressPercent, "")
                    }
                }
            }
        })
        // Every value change re-reads the endpoint's temperature bounds, reapplies them to the
        // dial, updates the label and sends a temperature command with the endpoint's units.
        // Nothing is sent when the endpoint has no temperature properties.
        binding.circularSlider.addOnValueChangedListener { sliderView, value ->
            val progressValue = value.toString()
            val progress = progressValue.toInt()

            if (endpointsModel != null) {
                val id = endpointsModel!!.id
                val endpoints = JSONObject(Gson().toJson(endpointsModel))
                Log.i("Dialog_Ac", "checkCapabilities: " + endpoints)
                if (endpoints.has("properties")) {
                    Log.i("Dialog_Ac", "checkCapabilities: contains prop")
                    val properties = endpoints.getJSONObject("properties")
                    if (properties.has("temperature")) {
                        val tempProper = properties.getJSONObject("temperature")
                        val unit = tempProper.getString("units")
                        val temp_min = tempProper.getString("min")
                        val temp_max = tempProper.getString("max")
                        binding.circularSlider.setMaxValue(temp_max.toInt())
                        binding.circularSlider.setMinValue(temp_min.toInt())
                        binding.lampProgressText.text = "Temp $progressValue"
                        controlJson(id, "temperature",progressValue,unit)
                    }
                }
            }

        }
        return binding.root
    }

    /**
     * Writes the whole favDevices set as JSON under the appliances key. It updates the favourites
     * document when fetchFavDB found one. Otherwise it creates a new document tied to the stored
     * locationId and the current time in epoch milliseconds. Results are only logged.
     */
    private fun addToFavourites() {
        if (favDB != null) {
            Log.i("Dialog_Ac", "addToFavourites: " + favDevices.toString() + "")
            Log.i("Dialog_Ac", "addToFavourites: " + Gson().toJson(favDevices))
            DatabaseManager.getInstance().addFavourite(
                "favourites",
                Gson().toJson(favDevices),
                "appliances",
                object : CompletionHandler {
                    override fun onSuccess() {
                        Log.i("Dialog_Ac", "onSuccess: ")
                    }

                    override fun onError(error: String) {
                        Log.i("Dialog_Ac", "onError: $error")
                    }
                })
        } else {
            Log.i("Dialog_Ac", "addToFavourites: add new FAV")
            val sharedPref = requireContext().applicationContext
                .getSharedPreferences(
                    requireContext().applicationContext.getString(
                        R.string.preference_file_key
                    ), Context.MODE_PRIVATE
                )
            // A missing locationId preference yields null, which is passed on unchanged.
            val locId = sharedPref.getString("locationId", null)
            val created_at = Date().time
            DatabaseManager.getInstance().createNewFavouriteDB(locId, created_at,
                Gson().toJson(favDevices), "appliances", object : CompletionHandler {
                    override fun onSuccess() {
                        Log.i("Dialog_Ac", "onSuccess: ")
                    }

                    override fun onError(error: String) {
                        Log.i("Dialog_Ac", "onError: $error")
                    }
                })
        }
    }

    /**
     * Merges the stored favourite ids into favDevices and selects the star when this endpoint's id
     * is among them. An empty appliance list clears the star, while a missing document leaves the
     * star and the set as they are.
     */
    private fun fetchFavDB() {
        Log.i("Dialog_Ac", "fetchFavDB: ")
        favDB = DatabaseManager.getInstance().getDoc("favourites")
        if (favDB != null) {
            val model: FavouritesModel = Gson().fromJson(favDB, FavouritesModel::class.java)
            if (model.appliances.size > 0) {
                dbModel = model
                if (dbModel!!.appliances.size > 0) {
                    val list = dbModel!!.appliances
                    favDevices.addAll(list)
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
     * Seeds the controls from the stored appliance_state document so the sheet opens with the last
     * known values. No control changes when that document is absent.
     */
    private fun setStateUpdate() {
        // Expected shape: {"endpoints": {<id>: {"power", "temperature", "fan_percent"}}}; the
        // temperature bounds are the endpoint's. An id missing from endpoints leaves
        // every control untouched.
        val appDB = DatabaseManager.getInstance().getDoc("appliance_state")
        if (appDB != null) {
            Log.i("Dialog_Ac", "onCreate: appliance_state -- $appDB")
            val devices = JSONObject(appDB)
            val endpoints = devices.getJSONObject("endpoints")
            Log.i("Dialog_Ac", "setStateUpdate: end $endpoints")
            Log.i("Dialog_Ac", "setStateUpdate: aid is " + endpointsModel!!.id)
            if (endpoints.has(endpointsModel!!.id)) {
                val state = endpoints.getJSONObject(endpointsModel!!.id)
                Log.i("Dialog_Ac", "setStateUpdate: state $state")

                if (state.has("power")) {
                    val power = state.getString("power")
                    if (power.length > 0) {
                        Log.i("Dialog_Ac", "setStateUpdate: power $power")
                        // UI changes are posted with runOnUiThread; power counts as on only for
                        // the exact string 1, and any other non-empty value clears the toggle.
                        requireActivity().runOnUiThread {
                            binding.powerToggle.isSelected = power == "1"
                        }
                    }
                }
                if (state.has("temperature")) {
                    val temp_state = state.getString("temperature")
                    if (temp_state.length > 0) {
                        requireActivity().runOnUiThread {
                            // Bounds come from the endpoint's "properties": a stored state entry
                            // holds only the reported values.
                            val tempProper =
                                JSONObject(Gson().toJson(endpointsModel)).optJSONObject("properties")?.optJSONObject(
                                    "temperature"
                                ) ?: return@runOnUiThread
                            val temp_max = tempProper.getString("max")
                            val temp_min = tempProper.getString("min")
                            if (temp_state.toInt() < temp_min.toInt()) {
                                binding.circularSlider.setCurrentValue(temp_min.toInt())
                                binding.lampProgressText.text = "Temp $temp_min"
                            } else {
                                binding.circularSlider.setCurrentValue(temp_state.toInt())
                                binding.lampProgressText.text = "Temp $temp_state"
                            }

                            if (temp_state.toInt() > temp_max.toInt()) {
                                binding.circularSlider.setCurrentValue(temp_max.toInt())
                                binding.lampProgressText.text = "Temp $temp_max"
                            } else {
                                binding.circularSlider.setCurrentValue(temp_state.toInt())
                                binding.lampProgressText.text = "Temp $temp_state"
                            }
                        }
                    }
                }
                if (state.has("fan_percent")) {
                    val speed = state.getString("fan_percent")
                    // An empty fan_percent string is skipped, since toInt would throw on it.
                    if (speed.length > 0) {
                        requireActivity().runOnUiThread {
                            Log.i("Dialog_Ac", "setStateUpdate: fan_percent is " + speed)
                            binding.brightSlider.setProgress(speed.toInt())
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a command in which the endpoint id keys the function and value. For example,
     * controlJson("a1", "power", "1", "") yields
     * {"uuid":<random>,"control":{"a1":{"function":"power","value":"1"}}}. A units field is added
     * only for temperature.
     */
    private fun controlJson(appId: String, function: String, state: String, unit: String) {
        val DeviceControlJSON = JSONObject()
        val childRootJson = JSONObject()
        val currentJSONObj = JSONObject()
        val uuid = UUID.randomUUID().toString()
        try {
            DeviceControlJSON.put("uuid", uuid)
            // childRootJson is attached before it is filled; org.json keeps the object reference,
            // so the later puts still appear when the command is serialized.
            DeviceControlJSON.put("control", childRootJson)
            childRootJson.put(appId, currentJSONObj)
            currentJSONObj.put("function", function)
            currentJSONObj.put("value", state)
            if (function == "temperature") {
                currentJSONObj.put("units", unit)
            }
            Log.i("Dialog_Ac", "controlJson: $DeviceControlJSON")
            // The command is handed over as a string; only a JSONException raised while building
            // it is caught here.
            CheckProtocol().controlDevice(DeviceControlJSON.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Walks name's indices and pairs each label with the image at the same index, so the two
     * labels produce two items: Temp with temp and Fan with fan_mode.
     */
    private fun getData() {
        for (i in name.indices) {
            val ac_model = AcModel(
                name[i],
                images[i]
            )
            ac_model_list.add(ac_model)
        }
    }

    /**
     * Handles a mode tap by showing one of the two control layouts, and only when the endpoint
     * lists the matching capability; otherwise both layouts are hidden. capabilities must be set,
     * which onCreateView does only when the endpoint parses. An empty list ignores the tap.
     */
    override fun enumClickInterface(position: Int, type: String) {
        if (!capabilities!!.isEmpty()) {
            if (type == Temp) {
                if (capabilities!!.contains("temperature")) {
                    binding.tempLayout.visibility = View.VISIBLE
                    binding.FanPercentLayout.visibility = View.GONE
                    val endpoints = JSONObject(Gson().toJson(endpointsModel))
                    if (endpoints.has("properties")) {
                        Log.i("Dialog_Ac", "checkCapabilities: contains prop")
                        val properties = endpoints.getJSONObject("properties")
                        if (properties.has("temperature")) {
                            val tempProper = properties.getJSONObject("temperature")
                            val temp_min = tempProper.getString("min")
                            val temp_max = tempProper.getString("max")
                            binding.circularSlider.setMaxValue(temp_max.toInt())
                            // The dial takes the endpoint's min and max, and the same strings
                            // label both ends; a non-numeric bound would throw from toInt.
                            binding.circularSlider.setMinValue(temp_min.toInt())
                            binding.min.text = temp_min
                            binding.max.text = temp_max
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
                    // The fan seek bar is fixed to the range 1 to 100, whatever the endpoint
                    // reports.
                    binding.brightSlider.min = 1
                    binding.brightSlider.max = 100

                } else {
                    binding.tempLayout.visibility = View.GONE
                    binding.FanPercentLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Registers a state-notification receiver and a favourites receiver each time the sheet
     * resumes. The first receiver updates the controls from pushed appliance state.
     */
    override fun onResume() {
        super.onResume()
        Log.i("Dialog_Ac", "onResume: fan control")
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.privelor.aurasecure.NOTIFI")
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    val bundle = intent.extras
                    // The payload arrives as a JSON string in the message extra; a payload without
                    // a state object throws JSONException, which the catch below prints.
                    val jsonNotification = bundle!!.getString("message")
                    if (jsonNotification != null) {
                        val jsonObject = JSONObject(jsonNotification)
                        Log.i("Dialog_Ac", "onReceive: data received$jsonObject")
                        val inner = jsonObject.getJSONObject("state")
                        // Each appliance in the payload is read, but the controls change only for
                        // ids equal to this endpoint's id, ignoring case; entries that are not
                        // objects are skipped.
                        val applianceIds: Iterator<String> = inner.keys()
                        while (applianceIds.hasNext()) {
                            value = applianceIds.next()
                            Log.i("Dialog_Ac", "app-id: $value")
                            if (inner[value!!] is JSONObject) {
                                if (inner.getJSONObject(value!!).has("power")) {
                                    power = inner.getJSONObject(value!!).getString("power")
                                    Log.i("Dialog_Ac", "Power: $power")
                                    if (value.equals(endpointsModel!!.id, ignoreCase = true)) {
                                        // Power values other than 1 and 0 leave the toggle as it
                                        // is.
                                        if (power.equals("1", ignoreCase = true)) {
                                            requireActivity().runOnUiThread {
                                                binding.powerToggle.isSelected = true
                                            }
                                        } else if (power.equals("0", ignoreCase = true)) {
                                            requireActivity().runOnUiThread {
                                                binding.powerToggle.isSelected = false
                                            }
                                        }
                                    }
                                }
                                if (inner.getJSONObject(value!!).has("fan_percent")) {
                                    speed = inner.getJSONObject(value!!).getString("fan_percent")
                                    Log.i("Dialog_Ac", "Speed: $speed")
                                    if (speed != null && value.equals(endpointsModel!!.id, ignoreCase = true)) {
                                        Log.i("Dialog_Ac", "Speed...: $speed")
                                        requireActivity().runOnUiThread {
                                            binding.brightSlider.setProgress(
                                                speed!!.toInt()
                                            )
                                        }
                                    }
                                }
                                if (inner.getJSONObject(value!!).has("temperature")) {
                                    val temper = inner.getJSONObject(value!!).getString("temperature")
                                    if (temper.length>0 && value.equals(endpointsModel!!.id, ignoreCase = true)) {
                                        Log.i("Dialog_Ac", "temp...: $temper")
                                        requireActivity().runOnUiThread {
                                            val tempProper = JSONObject(Gson().toJson(endpointsModel)).optJSONObject(
                                                "properties"
                                            )?.optJSONObject(
                                                "temperature"
                                            ) ?: return@runOnUiThread
                                            val temp_max = tempProper.getString("max")
                                            val temp_min = tempProper.getString("min")
                                            if (temper.toInt() < temp_min.toInt()) {
                                                binding.circularSlider.setCurrentValue(temp_min.toInt())
                                                binding.lampProgressText.text = "Temp $temp_min"
                                            } else {
                                                binding.circularSlider.setCurrentValue(temper.toInt())
                                                binding.lampProgressText.text = "Temp $temper"
                                            }

                                            if (temper.toInt() > temp_max.toInt()) {
                                                binding.circularSlider.setCurrentValue(temp_max.toInt())
                                                binding.lampProgressText.text = "Temp $temp_max"
                                            } else {
                                                binding.circularSlider.setCurrentValue(temper.toInt())
                                                binding.lampProgressText.text = "Temp $temper"
                                            }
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
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(
            requireContext(),
            receiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        val intentFilter1 = IntentFilter()
        intentFilter1.addAction("com.privelor.aurasecure.FAV_APPLIANCES")
        favouriteReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    // Updates the star when favourites change elsewhere. favDevices is emptied
                    // first, because fetchFavDB only merges.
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
            intentFilter1,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Unregistering here pairs with registration in onResume; without it, the old receivers would
     * stay bound to the context, and the next resume would add a second pair.
     */
    override fun onPause() {
        super.onPause()
        if (receiver != null) requireContext().unregisterReceiver(receiver)
        if (favouriteReceiver != null) requireContext().unregisterReceiver(favouriteReceiver)
    }

    /**
     * The adapter is released only once the list detaches from the window, through a listener that
     * uses the detached view rather than binding. bind is then cleared, so later binding reads
     * throw, and the mode list is emptied.
     */
    override fun onDestroyView() {
        binding.rv.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                // Clean up RecyclerView adapter; the binding is already cleared at this point
                (v as RecyclerView).adapter = null
            }
        })

        bind = null
        value = null
        ac_model_list.clear()
        // The receivers were already unregistered in onPause, which runs before onDestroyView in
        // the fragment lifecycle.
        receiver = null
        super.onDestroyView()
    }
}
