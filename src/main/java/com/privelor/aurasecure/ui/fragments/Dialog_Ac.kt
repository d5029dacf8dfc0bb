/*
 * Controls one air-conditioner endpoint: its name, a power toggle, a temperature dial, a fan-speed
 * slider and a favourite star. onCreateView parses the endpoint JSON from the arguments, seeds the
 * controls from the stored appliance_state document through setStateUpdate, and marks the star
 * through fetchFavDB. Each user change goes through controlJson, which wraps it in a control
 * message for CheckProtocol. While the screen is resumed, one broadcast receiver applies live
 * state for this endpoint and another reloads favourites. favDevices is the shared set of
 * favourite ids that the star edits and addToFavourites writes back.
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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "Dialog_Ac"

/**
 * Registers itself as the AcEnumInterface listener of AcAdapter, so a tap on a mode tile arrives
 * in enumClickInterface with the tile's position and label.
 */
class Dialog_Ac  : Fragment(R.layout.fragment_dialog__ac), AcEnumInterface {
    private var bind: FragmentDialogAcBinding? = null
    private val binding get() = bind!!
    /**
     * Tile labels. getData pairs name[i] with images[i], so images must have at least as many
     * entries as name.
     */
    lateinit var name:Array<String>
    private var range= arrayOf<String>()
    lateinit var images:Array<Int>
    /**
     * Backing list of AcAdapter; the adapter holds this same list object.
     */
    private lateinit var ac_model_list: ArrayList<AcModel>
    private lateinit var adapter: AcAdapter

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Parsed from the endpoints argument in onCreateView. Most handlers dereference it with !!, so
     * that argument has to be present.
     */
    private var endpointsModel: EndpointsVal? = null
    /**
     * Capability names of the endpoint. enumClickInterface shows a control only when its name,
     * temperature or fan_percent, is listed here.
     */
    private var capabilities: List<String>? = null
    var receiver: BroadcastReceiver? = null
    var favouriteReceiver: BroadcastReceiver? = null
    /**
     * value, power and speed hold the key and fields of the state entry currently read in the
     * notification receiver, and are overwritten for each key.
     */
    private var value: String? = null
    private var power: String? = null
    /**
     * Temp and Fan are both the tile labels and the type strings compared in enumClickInterface,
     * so renaming one changes both.
     */
    private val  Temp="Temp"
    private val  Fan="Fan"
    private val  Cool="Cool"
    private val  Heat="Heat"
    private var speed: String? = null
    private var unit: String? = null
    /**
     * Raw favourites document as last read by fetchFavDB. Null means none was found, which makes
     * addToFavourites create a new one instead of updating.
     */
    private var favDB: String? = null
    private var dbModel: FavouritesModel? = null
    /**
     * Favourite appliance ids: seeded from the favourite_appliances argument, then merged with the
     * stored copy.
     */
    private var favDevices = HashSet<String>()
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
        bind = FragmentDialogAcBinding.inflate(inflater, container, false)


        // The endpoint arrives as a JSON string of EndpointsVal.
        val endpoints = arguments?.getString("endpoints")

        // With a sceneAddn argument the screen serves scene editing: it shows Save and hides the
        // device name, but the name is shown again below whenever the endpoint parsed.
        if (arguments?.getString("sceneAddn")!=null) {
            binding.deviceName.visibility = View.GONE
            binding.save.visibility = View.VISIBLE
        }
        var gson = Gson()
        // The endpoints argument must be present: Gson yields null for null input, and the next
        // log line dereferences endpointsModel with !!.
        endpointsModel = gson.fromJson(endpoints, EndpointsVal::class.java)
        Log.i("Dialog_Ac", "onCreateView: endpoints "+gson.toJson(endpointsModel))
        Log.i("Dialog_Ac", "onCreateView:  aid  "+endpointsModel!!.id)



        val fav  = arguments?.getString("favourite_appliances")
        if(fav !=null){
            // The TypeToken keeps the generic HashSet<String> type, which Gson needs to rebuild
            // the set from a JSON array.
            val type = object : TypeToken<HashSet<String>>() {}.type
            favDevices = Gson().fromJson(fav, type)
        }

        if (endpointsModel != null) {
            capabilities = endpointsModel!!.capabilities
            binding.deviceName.visibility = View.VISIBLE
            binding.deviceName.text=endpointsModel!!.name
        }


        name = arrayOf(Temp,Fan)
        images = arrayOf(R.drawable.temp, R.drawable.fan_mode, R.drawable.cool, R.drawable.heat)
        ac_model_list = ArrayList()

        // Filling the list before the adapter is created means the first layout needs no notify
        // call.
        getData()
        adapter = AcAdapter(requireContext(), ac_model_list, this)
        binding.rv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rv.adapter = adapter
        Log.i("Dialog_Ac", "getData: "+ac_model_list.size)

        // setStateUpdate reads endpointsModel, so it must follow the parsing. fetchFavDB marks the
        // star from favDevices, so it runs after the argument set is loaded.
        setStateUpdate()

        fetchFavDB()

        // The star mirrors favDevices. Selecting adds the endpoint id, and a set ignores a
        // duplicate add. Deselecting removes the id. Either way addToFavourites then writes the
        // whole set.
        binding.fav.setOnClickListener(View.OnClickListener {
            Log.i("Dialog_Ac", "onCreateView: on click ")
            if(!binding.fav.isSelected) {
                Log.i("Dialog_Ac", "onCreateView: is selected ")
                binding.fav.setSelected(true)
                if(favDevices.size>0){
                    Log.i("Dialog_Ac", "onCreateView: > 0")
                    if(!favDevices.contains(endpointsModel!!.id)) {
                        Log.i("Dialog_Ac", "onCreateView: add ")
                        favDevices.add(endpointsModel!!.id)
                    }else{
                        Log.i("Dialog_Ac", "onCreateView: already contains")
                    }
                }else{
                    Log.i("Dialog_Ac", "onCreateView: <0 ")
                    favDevices.add(endpointsModel!!.id)
                }
            }else {
                binding.fav.setSelected(false)
                Log.i("Dialog_Ac", "onCreateView: not selected ")
                if(favDevices.size>0) {
                    Log.i("Dialog_Ac", "onCreateView: size > 0")
                    if(favDevices.contains(endpointsModel!!.id)) {
                        Log.i("Dialog_Ac", "onCreateView: contains --- remove")
                        favDevices.remove(endpointsModel!!.id)
                    }
                }
            }
           addToFavourites()
        })

        // The toggle's selected flag is the local view of power. A tap flips it at once and sends
        // power 1 or 0 with no unit; broadcasts and stored state may set it again later.
        binding.powerToggle.setOnClickListener(View.OnClickListener {

            var id =endpointsModel!!.id
            Log.i("Dialog_Ac", "onCreateView: ")
            if(!binding.powerToggle.isSelected) {
                binding.powerToggle.setSelected(true)
                controlJson(id, "power", "1","")
            }else {
                binding.powerToggle.setSelected(false)
                controlJson(id, "power", "0","")
            }
        })


        // Sends fan_percent only in onStopTrackingTouch, so one drag produces one command. The
        // command goes out only if the serialized endpoint has a properties object.
        binding.brightSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val value = seekBar?.progress.toString()
                if (endpointsModel != null) {
                    var id =endpointsModel!!.id
                    val jsonObject = JSONObject(Gson().toJson(endpointsModel))
                    Log.i("Dialog_Ac", "checkCapabilities: $jsonObject")
                    if (jsonObject.has("properties")) {
                        Log.i("Dialog_Ac", "checkCapabilities: contains prop")
                        controlJson(id, "fan_percent",value,"")
                    }
                }
            }
        })

        // Each value change reported by the dial sends a temperature command with the units from
        // properties.temperature. The bounds are re-applied from that object every time, and a
        // value of 24 shows as Temp 24.
        binding.circularSlider.addOnValueChangedListener { view, currentValue ->
            val value = currentValue.toString()
            value.toInt()
            if (endpointsModel != null) {
                var id = endpointsModel!!.id
                val jsonObject = JSONObject(Gson().toJson(endpointsModel))
                Log.i("Dialog_Ac", "checkCapabilities: $jsonObject")
                if (jsonObject.has("properties")) {
                    Log.i("Dialog_Ac", "checkCapabilities: contains prop")
                    if(jsonObject.getJSONObject("properties").has("temperature")){
                        // units, min and max must exist under properties.temperature, or getString
                        // throws JSONException. min and max are parsed with toInt, so a
                        // non-numeric bound throws NumberFormatException.
                        var unit=jsonObject.getJSONObject("properties").getJSONObject("temperature").getString("units")
                        var min=jsonObject.getJSONObject("properties").getJSONObject("temperature").getString("min")
                        var max=jsonObject.getJSONObject("properties").getJSONObject("temperature").getString("max")
                        binding.circularSlider.maxValue = max.toInt()
                        binding.circularSlider.minValue = min.toInt()
                        binding.lampProgressText.text = "Temp $value"
                        controlJson(id, "temperature", value, unit)
                    }
                }
            }
        }
        return binding.root
    }

    /**
     * Writes the full favDevices set as a JSON array under appliances. If a favourites document
     * exists it is updated; otherwise a new favourites database is created from the saved
     * locationId and the current time in milliseconds. Both outcomes are only logged.
     */
    private fun addToFavourites() {
        if(favDB!=null){
            Log.i("Dialog_Ac", "addToFavourites: $favDevices")
            Log.i("Dialog_Ac", "addToFavourites: "+Gson().toJson(favDevices))
            DatabaseManager.getInstance().addFavourite("favourites", Gson().toJson(favDevices), "appliances", object : CompletionHandler {
                override fun onSuccess() {
                    Log.i("Dialog_Ac", "onSuccess: ")
                }

                override fun onError(error: String) {
                    Log.i("Dialog_Ac", "onError: $error")
                }
            })
        }else{
            Log.i("Dialog_Ac", "addToFavourites: add new FAV")
            val sharedPref = requireContext().applicationContext.getSharedPreferences(
                requireContext().applicationContext.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
            // locationId is passed through unchanged and is null if it was never saved.
            var locationIds = sharedPref.getString("locationId",null)
            var time=Date().time
            DatabaseManager.getInstance().createNewFavouriteDB(locationIds,time,Gson().toJson(favDevices),"appliances",object :
                    CompletionHandler {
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
     * Reads the favourites document synchronously and merges its appliances into favDevices, then
     * selects the star when this endpoint's id is among them. An empty appliances list clears the
     * star. A missing document leaves both favDevices and the star unchanged.
     */
    private fun fetchFavDB() {
        Log.i("Dialog_Ac", "fetchFavDB: " )
        favDB = DatabaseManager.getInstance().getDoc("favourites")
        if(favDB!=null){
            val f: FavouritesModel = Gson().fromJson(favDB, FavouritesModel::class.java)
            if (f.appliances.size>0){
                dbModel = f
                if (dbModel!!.appliances.size>0) {
                    favDevices.addAll(dbModel!!.appliances)
                    // Merging never removes ids, which is why the favourites receiver clears
                    // favDevices before calling here.
                    binding.fav.setSelected(favDevices.contains(endpointsModel!!.id))
                }
                else  binding.fav.setSelected(false);
            }else  binding.fav.setSelected(false);
        }

    }

    /**
     * Seeds the controls from the stored appliance_state document, shaped {endpoints: {<id>:
     * {power, temperature, fan_percent}}}. Each field is applied only when present and non-empty.
     * For example, {"power":"1","fan_percent":"40"} selects the toggle and moves the fan slider to
     * 40. Any power other than 1 clears the toggle. View changes are posted with runOnUiThread.
     */
    private fun setStateUpdate() {
        val state = DatabaseManager.getInstance().getDoc("appliance_state")
        if(state!=null){
            Log.i("Dialog_Ac", "onCreate: appliance_state -- $state")
            // The document must hold an endpoints object, or getJSONObject throws JSONException
            // here.
            val endpoints = JSONObject(state).getJSONObject("endpoints")
            Log.i("Dialog_Ac", "setStateUpdate: end $endpoints")
            Log.i("Dialog_Ac", "setStateUpdate: aid is ${endpointsModel!!.id}")
            // An endpoint absent from the stored state leaves every control at its layout default.
            if(endpoints.has(endpointsModel!!.id)){
                val aid = endpoints.getJSONObject(endpointsModel!!.id)
                Log.i("Dialog_Ac", "setStateUpdate: state $aid")
                if(aid.has("power")){
                    val power = aid.getString("power")
                    if (power.isNotEmpty()) {
                        Log.i("Dialog_Ac", "setStateUpdate: power $power")
                        requireActivity().runOnUiThread(java.lang.Runnable {
                            binding.powerToggle.setSelected(power == "1")
                        })
                    }
                }

                if (aid.has("temperature")){
                    var temp = aid.getString("temperature")
                  if  (temp.isNotEmpty()){
                      // Clamp the reported temperature to the device's min/max range
                      requireActivity().runOnUiThread(java.lang.Runnable {
                          // Bounds come from the endpoint's "properties": a stored state entry
                          // holds only the reported values.
                          val bounds = JSONObject(Gson().toJson(endpointsModel)).getJSONObject("properties").getJSONObject("temperature")
                          // The bounds are strings parsed with toInt, so the endpoint needs
                          // numeric min and max under properties.temperature when a temperature is
                          // stored.
                          var max =  bounds.getString("max")
                          var min =  bounds.getString("min")

                          if (temp.toInt() < min.toInt()){
                              binding.circularSlider.currentValue = min.toInt()
                              binding.lampProgressText.text = "Temp $min"
                          } else {
                              binding.circularSlider.currentValue = temp.toInt()
                              binding.lampProgressText.text = "Temp $temp"
                          }
                          if (temp.toInt() > max.toInt()){
                              binding.circularSlider.currentValue = max.toInt()
                              binding.lampProgressText.text = "Temp $max"
                          } else {
                              binding.circularSlider.currentValue = temp.toInt()
                              binding.lampProgressText.text = "Temp $temp"
                          }
                      })
                  }
                }

                if (aid.has("fan_percent")){
                    var speed = aid.getString("fan_percent")
                    // fan_percent is parsed with toInt, so it must be a whole number. The slider's
                    // 1 to 100 range is set only when the Fan tile is chosen.
                    if  (speed.isNotEmpty()){
                        requireActivity().runOnUiThread(java.lang.Runnable {
                            Log.i("Dialog_Ac", "setStateUpdate: fan_percent is $speed")
                            binding.brightSlider.setProgress(speed.toInt())
                        })
                    }
                }
            }
        }
    }


    /**
     * Builds {uuid, control: {<appId>: {function, value, units}}} with a fresh random UUID per
     * call and hands the string to a new CheckProtocol's controlDevice. units is included only for
     * temperature. For example, controlJson(id, "power", "1", "") sends {"uuid":…,
     * "control":{id:{"function":"power","value":"1"}}}.
     */
    private fun controlJson(appId:String?,function:String,state:String?,unit:String) {
        val mainObj = JSONObject()
        val controlObj = JSONObject()
        val attrObj = JSONObject()
        val uuid = UUID.randomUUID().toString()

        try {
            mainObj.put("uuid", uuid)
            // controlObj is attached before it is filled. JSONObject stores the reference, so the
            // later puts still appear in mainObj's output.
            mainObj.put("control", controlObj)
            controlObj.put(appId, attrObj)
            attrObj.put("function", function)
            attrObj.put("value", state)
            if(function =="temperature") {
                attrObj.put("units", unit)
            }
            Log.i("Dialog_Ac", "controlJson: $mainObj")
            val key = CheckProtocol()
            val string=mainObj.toString()
            key.controlDevice(string)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Adds one AcModel per entry of name, using the drawable at the same index. With name = {Temp,
     * Fan}, it builds two tiles with the temp and fan_mode drawables, and the Cool and Heat images
     * get no tile. Each call appends, so the list must be empty beforehand.
     */
    private fun getData() {
            for (i in name.indices) {
                val aModel = AcModel(name[i], images[i])
                ac_model_list.add(aModel)
        }
    }

    /**
     * Shows the control panel for the tapped tile by its type string. Temp shows the temperature
     * layout and loads min and max into the dial and its labels. Fan shows the fan layout with a 1
     * to 100 range. A tile whose capability is missing hides both layouts. An empty capabilities
     * list changes nothing. capabilities!! needs the endpoint to have parsed.
     */
    override fun enumClickInterface(position: Int, type: String) {
        if(!capabilities!!.isEmpty()) {
            if (type == Temp) {
                if (capabilities!!.contains("temperature")) {
                    binding.tempLayout.visibility =View.VISIBLE
                    binding.FanPercentLayout.visibility = View.GONE
                    val jsonObject = JSONObject(Gson().toJson(endpointsModel))
                    if (jsonObject.has("properties")) {
                        Log.i("Dialog_Ac", "checkCapabilities: contains prop")
                        if(jsonObject.getJSONObject("properties").has("temperature")){
                            val min=jsonObject.getJSONObject("properties").getJSONObject("temperature").getString("min")
                            val max=jsonObject.getJSONObject("properties").getJSONObject("temperature").getString("max")
                            binding.circularSlider.maxValue = max.toInt()
                            binding.circularSlider.minValue = min.toInt()
                            binding.min.text=min
                            binding.max.text=max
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
                    binding.brightSlider.setMin(1)
                    binding.brightSlider.setMax(100)
                } else {
                    binding.tempLayout.visibility = View.GONE
                    binding.FanPercentLayout.visibility =View.GONE
                }
            }
        }

    }

    /**
     * Receivers are created and registered on each resume and unregistered in onPause, so live
     * updates reach the screen only while it is in the foreground. Registration is not exported,
     * so other apps cannot deliver these actions to them.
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
                    // Broadcasts on this action must carry extras: bundle!! throws otherwise, and
                    // only JSONException is caught below.
                    val message = bundle!!.getString("message")
                    if (message != null) {

                        // The message is expected as {"state": {<id>: {"power": ...,
                        // "fan_percent": ..., "temperature": ...}}}. Entries that are not objects
                        // are skipped. Power, fan_percent and temperature are applied only when the
                        // key matches this endpoint's id, ignoring case.
                        val data = JSONObject(message)
                        Log.i("Dialog_Ac", "onReceive: data received$data")
                        val state = data.getJSONObject("state")
                        val keys: Iterator<String> = state.keys()

                        while (keys.hasNext()) {
                            value = keys.next()
                            Log.i("Dialog_Ac", "app-id: $value")
                            if (state[value!!] is JSONObject) {
                                if (state.getJSONObject(value!!).has("power")) {
                                    power = state.getJSONObject(value!!).getString("power")
                                    Log.i("Dialog_Ac", "Power: $power")
                                    if(value!!.equals(endpointsModel!!.id, ignoreCase = true)) {
                                        if (power.equals("1", ignoreCase = true)) {
                                            requireActivity().runOnUiThread { binding.powerToggle.isSelected = true }
                                        } else if (power.equals("0", ignoreCase = true)) {
                                            requireActivity().runOnUiThread { binding.powerToggle.isSelected = false }
                                        }
                                    }
                                }
                                if (state.getJSONObject(value!!).has("fan_percent")) {
                                    speed = state.getJSONObject(value!!).getString("fan_percent")
                                    Log.i("Dialog_Ac", "Speed: $speed")
                                    if (speed!=null && value!!.equals(endpointsModel!!.id, ignoreCase = true)){
                                        Log.i("Dialog_Ac", "Speed...: $speed")
                                        // fan_percent is parsed with toInt, so the broadcast value
                                        // must be a whole number.
                                        requireActivity().runOnUiThread { binding.brightSlider.setProgress(speed!!.toInt()) }
                                    }
                                }

                                if (state.getJSONObject(value!!).has("temperature")) {
                                    var temp = state.getJSONObject(value!!).getString("temperature")
                                    if  (temp.isNotEmpty() && value!!.equals(endpointsModel!!.id, ignoreCase = true)) {
                                        Log.i("Dialog_Ac", "temp...: $temp")
                                        requireActivity().runOnUiThread(java.lang.Runnable {
                                            val bounds = JSONObject(Gson().toJson(endpointsModel)).getJSONObject("properties").getJSONObject("temperature")
                                            var max =  bounds.getString("max")
                                            var min =  bounds.getString("min")

                                        if (temp.toInt() < min.toInt()){
                                            binding.circularSlider.currentValue = min.toInt()
                                            binding.lampProgressText.text = "Temp $min"
                                        } else {
                                            binding.circularSlider.currentValue = temp.toInt()
                                            binding.lampProgressText.text = "Temp $temp"
                                        }
                                        if (temp.toInt() > max.toInt()){
                                            binding.circularSlider.currentValue = max.toInt()
                                            binding.lampProgressText.text = "Temp $max"
                                        } else {
                                            binding.circularSlider.currentValue = temp.toInt()
                                            binding.lampProgressText.text = "Temp $temp"
                                        }
                                    })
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
        ContextCompat.registerReceiver(requireContext(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)

        val filter = IntentFilter()
        filter.addAction("com.privelor.aurasecure.FAV_APPLIANCES")
        favouriteReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    // Clearing first lets ids removed elsewhere drop out; fetchFavDB then rebuilds
                    // the set from the stored document and re-marks the star.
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
     * Each registration from onResume is undone here, so at most one instance of each receiver is
     * registered at a time.
     */
    override fun onPause() {
        super.onPause()
        if(receiver !=null) requireContext().unregisterReceiver(receiver)
        if(favouriteReceiver !=null) requireContext().unregisterReceiver(favouriteReceiver)
    }

    /**
     * The RecyclerView adapter is detached only when the list leaves its window, not at once; the
     * binding is dropped right away.
     */
    override fun onDestroyView() {
        val rv = binding.rv
        rv.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                rv.adapter = null
            }
        })
        bind = null
        param1 = null
        param2 = null
        value = null
        // onCreateView calls getData again on the next view, which appends, so clearing here keeps
        // the tiles from doubling.
        ac_model_list.clear()
        receiver =null
        super.onDestroyView()

    }
    /**
     * The bundle built here holds only param1 and param2. onCreateView also needs an endpoints
     * entry, so callers must add it.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String): Dialog_Ac {
            val fragment = Dialog_Ac()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }
}
