/*
 * Shows a bottom sheet for controlling one curtain or blind appliance, described by JSON passed in
 * the "endpoints" argument and parsed into endpointsModel. The device's capabilities decide which
 * layouts are visible and what range the level slider has. The stored "appliance_state" document
 * then sets the controls to their starting state. Each user action is turned into a control
 * message by controlJson and handed to CheckProtocol. While the sheet is resumed, two broadcast
 * receivers update the controls from live state pushes and keep the favourites toggle in sync with
 * the stored "favourites" document, which favDevices mirrors.
 */
package com.privelor.aurasecure.ui.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.CurtainAdapter
import com.privelor.aurasecure.databinding.DialogCurtainBinding
import com.privelor.aurasecure.interfaces.OnCurtainEnumInterface
import com.privelor.aurasecure.models.CurtainModel
import com.privelor.aurasecure.models.FavouritesModel
import com.privelor.aurasecure.singleton.CheckProtocol
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import java.util.Date
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "FragmentCurtain"
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Implements OnCurtainEnumInterface so that CurtainAdapter can report which enum option was
 * tapped, through enumInterface.
 */
class FragmentCurtain : BottomSheetDialogFragment(R.layout.dialog_curtain), OnCurtainEnumInterface {
    private var bind:DialogCurtainBinding?=null
    /**
     * Valid only between onCreateView and onDestroyView, because bind is nulled in onDestroyView;
     * any access outside that window throws NullPointerException.
     */
    private val binding get() = bind!!
    private var param1: String? = null
    private var param2: String? = null
    private var favDB:String?=null
    /**
     * Parsed once in onCreateView; most handlers below dereference it with !!, so they all require
     * the "endpoints" argument to have parsed.
     */
    private var endpointsModel: EndpointsVal? = null
     private var curtain:String?=null
    private lateinit var curtainAdapter: CurtainAdapter
    /**
     * Enum option labels, index-aligned with curtainModelList and the adapter positions; filled
     * from dpID["enum"].property.range or from the open/stop/close defaults.
     */
    private var range = arrayOf<String>()
    /**
     * Shared by reference with CurtainAdapter; it is cleared and refilled in place and the adapter
     * is then notified, never replaced.
     */
    private val curtainModelList = ArrayList<CurtainModel>()
    /**
     * Ids of favourited appliances; the whole set is serialised to JSON and written back on every
     * favourite toggle.
     */
    private val favDevices = HashSet<String>()

    private var selectedFunction:String?=null

    var receiver: BroadcastReceiver? = null

    private var dbModel:FavouritesModel?=null
    /**
     * Holds the state key currently being examined while a NOTIFI broadcast is iterated.
     */
    private var value:String?=null
    var favouriteReceiver:  BroadcastReceiver? = null

    /**
     * Items shown by openDialog's list; starts as a single empty entry.
     */
    var options = arrayOf<String>("")
    lateinit var alertDialog: AlertDialog.Builder
    lateinit var listView: ListView
    lateinit var adapter: ArrayAdapter<String>
    lateinit var dialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }
    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View{
        bind = DialogCurtainBinding.inflate(inflater,container,false)
        val endpoint = arguments?.getString("endpoints")
        // Gson returns null for a null string, so a missing "endpoints" argument leaves
        // endpointsModel null and the later !! dereferences throw.
        endpointsModel = Gson().fromJson(endpoint, EndpointsVal::class.java)
        // The adapter must exist before checkCapabilities runs, because getData and getDefaultData
        // notify it.
        curtainAdapter = CurtainAdapter(requireContext(),curtainModelList,this)
        binding.rv.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,false)
        binding.rv.adapter = curtainAdapter

        Log.i("FragmentCurtain", "onCreateView: ${Gson().toJson(endpointsModel)}")

        endpointsModel?.let {
            binding.deviceName.text = it.name

            // checkCapabilities sets SeekBar.min, which exists only from API 26, so on older
            // devices no capability-specific layout or slider range is applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                checkCapabilities(it.capabilities)
            }
        }

        // Runs after checkCapabilities so the slider bounds and the enum list are already in place
        // when stored progress and the selected enum index are applied.
        setStateUpdate() //state update

        fetchFavDB()

        // The switch state is flipped manually on ACTION_UP and true is returned for that event,
        // so the switch's own click handling does not toggle it a second time; other events return
        // false and reach the view. Turning on sends power "1", turning off sends "0".
        binding.switchToggle.setOnTouchListener { back,we->
            var pressed = false
            if (we.action == MotionEvent.ACTION_UP) {
                Log.i("FragmentCurtain", "onCreateView: UP")
                val applianceId = endpointsModel!!.id
                   if (!binding.switchToggle.isChecked){
                        controlJson(applianceId,"power","1")
                       binding.switchToggle.isChecked = true
                   } else {
                        controlJson(applianceId,"power","0")
                       binding.switchToggle.isChecked = false
                   }
                pressed = true
            }
            pressed
        }

        binding.fav!!.setOnClickListener {
            Log.i("FragmentCurtain", "onCreateView: on click ")
            // Selecting adds this appliance's id to favDevices and deselecting removes it; either
            // way the full set is then persisted by addToFavourites.
            if (!binding.fav!!.isSelected){
                Log.i("FragmentCurtain", "onCreateView: is selected ")

                binding.fav!!.isSelected = true
                if (favDevices.size > 0) {
                    Log.i("FragmentCurtain", "onCreateView: > 0")
                    if (!(favDevices.contains(endpointsModel!!.id))) {
                        Log.i("FragmentCurtain", "onCreateView: add ")
                        favDevices.add(endpointsModel!!.id)
                    } else {
                        Log.i("FragmentCurtain", "onCreateView: already contains")
                    }
                } else {
                    Log.i("FragmentCurtain", "onCreateView: <0 ")
                    favDevices.add(endpointsModel!!.id)
                }
            } else {
                binding.fav!!.isSelected = false
                Log.i("FragmentCurtain", "onCreateView: not selected ")
                if (favDevices.size > 0){
                    Log.i("FragmentCurtain", "onCreateView: size > 0")
                    if (favDevices.contains(endpointsModel!!.id)){
                        Log.i("FragmentCurtain", "onCreateView: contains --- remove")
                        favDevices.remove(endpointsModel!!.id)
                    }
                }
            }
            addToFavourites()
        }


        // The three blinds buttons work alike: highlight the pressed one, clear the other two, and
        // send "Up", "Stop" or "Down". The highlight changes before the device confirms; a later
        // NOTIFI broadcast re-applies whatever state the device reports.
        binding.cOn.setOnClickListener {
            val applianceId = endpointsModel!!.id
                binding.cOff.setBackgroundResource(R.color.transparent)
                binding.cPause.setBackgroundResource(R.color.transparent)
                binding.cOn.setBackgroundResource(R.drawable.curtain_selector)
                controlJson(applianceId,"blinds","Up")
        }
        binding.cPause.setOnClickListener {
            val applianceId = endpointsModel!!.id
                binding.cOff.setBackgroundResource(R.color.transparent)
                binding.cOn.setBackgroundResource(R.color.transparent)
                binding.cPause.setBackgroundResource(R.drawable.curtain_selector)
                controlJson(applianceId,"blinds","Stop")
        }
        binding.cOff.setOnClickListener {
            val applianceId = endpointsModel!!.id
                binding.cPause.setBackgroundResource(R.color.transparent)
                binding.cOn.setBackgroundResource(R.color.transparent)
                binding.cOff.setBackgroundResource(R.drawable.curtain_selector)
                controlJson(applianceId,"blinds","Down")
        }

        // The binding property is nullable, so the options button is wired only when the inflated
        // layout contains it.
        binding.options?.let {
            it.setOnClickListener(
                View.OnClickListener {
                    openDialog()
                })
        }

        // The percentage label follows every move, but a level command is sent only once, when the
        // user releases the thumb.
        binding.colorSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.progressValue.text = "$progress%"

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val pos = seekBar.progress
                if (endpointsModel != null){
                    val endpointId = endpointsModel!!.id
                    // endpointsModel is round-tripped through Gson into a JSONObject only to test
                    // which keys exist before reading the typed dpID map.
                    val propJson = JSONObject(Gson().toJson(endpointsModel))
                    if (propJson.has("properties")){
                        val eventsJson = propJson.getJSONObject("properties")
                        if (eventsJson.has("events")){
                            Log.i("FragmentCurtain", "checkCapabilities: contains prop")
                            val eventsPropJson = eventsJson.getJSONObject("events")
                            if (eventsPropJson.has("dpID")){
                                // Throws NullPointerException if dpID has no "level" entry or that
                                // entry has no property.
                                val levelJson = endpointsModel!!.properties.events.dpID["level"]
                                val property = levelJson!!.property
                                val step = property!!.step
                                Log.i("FragmentCurtain", "onCreateView: ")
                                // A step of 0 sends nothing at all.
                                if (step != 0){
                                    // integer division, so the value is floored to a multiple of step
                                    val floatValue = (pos / step).toFloat()
                                    // Math.rint receives an already whole number, so the result is
                                    // just the floored multiple; for example, progress 37 with
                                    // step 5 gives 37/5 = 7, then 7.0, then 35, and "35" is sent.
                                    val roundedFloat = Math.rint(floatValue.toDouble()).toFloat() * step
                                    controlJson(endpointId,"level",roundedFloat.toInt().toString())
                                }
                            } else {
                                // Without dpID, events or "properties", the raw progress is sent
                                // unrounded.
                                controlJson(endpointId,"level",pos.toString())
                            }
                        } else {
                            controlJson(endpointId,"level",pos.toString())
                        }
                    } else {
                        controlJson(endpointId,"level",pos.toString())
                    }
                }
            }
        })


        return binding.root
    }

    override fun onDestroyView() {
        // Clearing the binding before super releases the view hierarchy once the view is
        // destroyed, while the fragment itself may live on.
        bind = null
        super.onDestroyView()
    }

    /**
     * Reads the stored "appliance_state" document, shaped as
     * {"endpoints":{id:{power,blinds,level,curtain}}}, and applies only this appliance's entry. A
     * missing "endpoints" key throws JSONException, and this method has no catch.
     */
    private fun setStateUpdate(){
        val jsonString = DatabaseManager.getInstance().getDoc("appliance_state")
        if (jsonString != null){
            Log.i("FragmentCurtain", "onCreate: appliance_state -- $jsonString")
            val rootJson = JSONObject(jsonString)
            val endpointJson = rootJson.getJSONObject("endpoints")
            Log.i("FragmentCurtain", "setStateUpdate: end $endpointJson")
            Log.i("FragmentCurtain", "setStateUpdate: aid is ${endpointsModel!!.id}")
            if (endpointJson.has(endpointsModel!!.id)){
                val idJson = endpointJson.getJSONObject(endpointsModel!!.id)
                Log.i("FragmentCurtain", "setStateUpdate: state $idJson")
                if (idJson.has("power")){
                    val state = idJson.getString("power")
                    if (state.isNotEmpty()){
                        Log.i("FragmentCurtain", "setStateUpdate: power $state")
                        // runOnUiThread runs immediately when already on the UI thread, as it is
                        // when called from onCreateView.
                        requireActivity().runOnUiThread {
                            // Only "1" means on; any other non-empty value turns the switch off.
                            binding.switchToggle.isChecked = state == "1"
                        }
                    }
                }

                if (idJson.has("blinds")){
                    val state = idJson.getString("blinds")
                    if (state.isNotEmpty()){
                        Log.i("FragmentCurtain", "setStateUpdate: curtain $state")
                        requireActivity().runOnUiThread{
                            // Maps "Up" to cOn, "Stop" to cPause and "Down" to cOff; any other
                            // value leaves the current highlights as they are.
                            if (state == "Up") {
                                binding.cOff.setBackgroundResource(R.color.transparent)
                                binding.cPause.setBackgroundResource(R.color.transparent)
                                binding.cOn.setBackgroundResource(R.drawable.curtain_selector)
                            } else if (state == "Stop") {
                                binding.cOff.setBackgroundResource(R.color.transparent)
                                binding.cOn.setBackgroundResource(R.color.transparent)
                                binding.cPause.setBackgroundResource(R.drawable.curtain_selector)
                            } else if (state == "Down") {
                                binding.cPause.setBackgroundResource(R.color.transparent)
                                binding.cOn.setBackgroundResource(R.color.transparent)
                                binding.cOff.setBackgroundResource(R.drawable.curtain_selector)
                            }
                        }


                    }
                }


                if (idJson.has("level")) {
                    val value = idJson.getString("level")
                    if (value.isNotEmpty()) {
                        requireActivity().runOnUiThread {
                            Log.i("FragmentCurtain", "setStateUpdate: level is $value")
                            // A level that is not an integer string makes toInt throw
                            // NumberFormatException.
                            binding.colorSeekBar.progress = value.toInt()
                        }
                    }
                }

                if (idJson.has("curtain")){
                    val value = idJson.getString("curtain")
                    if (value.isNotEmpty()){
                        requireActivity().runOnUiThread {
                            Log.i("FragmentCurtain", "setStateUpdate: level is $value")
                            // indexOfFirst yields -1 when no option has this name, and that -1 is
                            // passed to the adapter unchanged.
                            val index = curtainModelList.indexOfFirst { it.name == value }
                            Log.i("FragmentCurtain", "setStateUpdate: index is $index")
                            curtainAdapter.setSelectedPosition(index)
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the option list so that only index pos is marked selected; for example, three
     * labels with pos 1 give false, true, false. Only item pos is then notified.
     */
    private fun updateData(pos:Int) {
        curtainModelList.clear()
        for (i in range.indices){
            if (pos == i){
                Log.i("FragmentCurtain", "updateData: same index")
                curtainModelList.add(CurtainModel(range[i],true))
            } else {
                Log.i("FragmentCurtain", "updateData: diff index")
                curtainModelList.add(CurtainModel(range[i],false))
            }
            Log.i("FragmentCurtain", "getData: " + range[i])
        }
        curtainAdapter.notifyItemChanged(pos)
    }

    /**
     * Each call builds a new builder, view and dialog and overwrites the lateinit fields; tapping
     * an option sends it as a command and closes the dialog.
     */
    private fun openDialog(){
        alertDialog = AlertDialog.Builder(requireContext())
        val view = layoutInflater.inflate(R.layout.item_listview,null)
        listView = view.findViewById(R.id.listView)
        adapter= ArrayAdapter(requireContext(), R.layout.item_textview1, options)
        listView.adapter = adapter
        adapter.notifyDataSetChanged()

        alertDialog.setView(view)
        dialog = alertDialog.create()
        dialog.show()

        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val itemValue = parent.getItemAtPosition(position).toString()
            Log.i("FragmentCurtain", "onCreateView: selected optn $itemValue")
            val applianceId = endpointsModel!!.id
            // While selectedFunction is null, the picked option is sent under the function name
            // "control_back".
            if (selectedFunction != null){
                controlJson(applianceId,selectedFunction!!,itemValue)
            } else {
                controlJson(applianceId,"control_back",itemValue)
            }

            if (dialog.isShowing){
                closeDialog()
            }
        }
    }

    /**
     * Requires openDialog to have run first; otherwise the lateinit dialog throws
     * UninitializedPropertyAccessException.
     */
    fun closeDialog(){
        dialog.dismiss()
    }

    /**
     * A new receiver pair is registered on every resume and unregistered in onPause, so live
     * updates arrive only while the sheet is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        val filter = IntentFilter()
        filter.addAction("com.privelor.aurasecure.NOTIFI")
        // Expects a "message" extra holding JSON shaped as {"state":{id:{blinds,level,curtain}}};
        // only the key equal to this appliance's id is acted on.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    val data = intent.getStringExtra("message")
                    if (data != null){
                        val jsonObject1= JSONObject(data)
                        Log.i("FragmentCurtain", "onReceived: data received$data")
                        val stateJson = jsonObject1.getJSONObject("state")
                        val it: Iterator<*> = stateJson.keys()
                        while (it.hasNext()) {
                            value = it.next() as String?
                            Log.i("FragmentCurtain", "app-id: $value" + "  aid " + endpointsModel!!.id)
                            if (value == endpointsModel!!.id) {
                                // Entries whose value is not a JSON object are skipped.
                                if (stateJson[value!!] is JSONObject) {
                                    Log.i("FragmentCurtain", "Value is ${stateJson.getJSONObject(value)}")
                                    Log.i("FragmentCurtain", "onReceive: aid is ${endpointsModel!!.id}")
                                    if (stateJson.getJSONObject(value).has("blinds")){
                                        // Stored in the field so that the UI-thread runnable reads
                                        // the latest value.
                                        curtain = stateJson.getJSONObject(value).getString("blinds")
                                        Log.i("FragmentCurtain", "onReceive: $curtain")
                                        requireActivity().runOnUiThread(Runnable {
                                            if (curtain == "Up") {
                                                Log.i("FragmentCurtain", "onReceive: open")
                                                binding.cOff.setBackgroundResource(R.color.transparent)
                                                binding.cPause.setBackgroundResource(R.color.transparent)
                                                binding.cOn.setBackgroundResource(R.drawable.curtain_selector)
                                            } else if (curtain == "Stop") {
                                                Log.i("FragmentCurtain", "onReceive: stop")
                                                binding.cOff.setBackgroundResource(R.color.transparent)
                                                binding.cOn.setBackgroundResource(R.color.transparent)
                                                binding.cPause.setBackgroundResource(R.drawable.curtain_selector)
                                            } else if (curtain == "Down") {
                                                Log.i("FragmentCurtain", "onReceive: close")
                                                binding.cPause.setBackgroundResource(R.color.transparent)
                                                binding.cOn.setBackgroundResource(R.color.transparent)
                                                binding.cOff.setBackgroundResource(R.drawable.curtain_selector)
                                            }
                                        })
                                    }
                                    if (stateJson.getJSONObject(value).has("level")) {
                                        val level = stateJson.getJSONObject(value).getString("level")
                                        Log.i("FragmentCurtain", "onReceive: both power n level present")
                                        if (value.equals(endpointsModel!!.id,true)){
                                            // A pushed level of "0" is ignored, so a broadcast
                                            // never moves the slider to 0.
                                            if (level != "0"){
                                                requireActivity().runOnUiThread {
                                                    binding.colorSeekBar.progress = level.toInt()
                                                }
                                            }
                                        }
                                    }
                                    if (stateJson.getJSONObject(value).has("curtain")){
                                        val jValue = stateJson.getJSONObject(value).getString("curtain")
                                        if (jValue.isNotEmpty()){
                                            requireActivity().runOnUiThread{
                                                Log.i("FragmentCurtain", "setStateUpdate: curtain valuer is $jValue")
                                                // As in setStateUpdate, an unknown name gives index
                                                // -1, which is passed on as-is.
                                                val index = curtainModelList.indexOfFirst { it.name == jValue }
                                                Log.i("FragmentCurtain", "setStateUpdate: index is $index")
                                                curtainAdapter.setSelectedPosition(index)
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
        ContextCompat.registerReceiver(requireContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        val filters = IntentFilter()
        filters.addAction("com.privelor.aurasecure.FAV_APPLIANCES")
        // Reloads favourites when another screen changes them. fetchFavDB replaces the ids in
        // favDevices with the stored ones.
        favouriteReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    fetchFavDB()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        ContextCompat.registerReceiver(requireContext(), favouriteReceiver, filters, ContextCompat.RECEIVER_NOT_EXPORTED)

    }

    /**
     * Updates the existing favourites document when the last fetchFavDB found one; otherwise
     * creates a new one for the stored location. In both cases the serialised favDevices set goes
     * under "appliances", and the results are only logged.
     */
    private fun addToFavourites(){
        if (favDB != null) {
            Log.i("FragmentCurtain", "addToFavourites: $favDevices")
            Log.i("FragmentCurtain", "addToFavourites: ${Gson().toJson(favDevices)}")

            DatabaseManager.getInstance().addFavourite("favourites", Gson().toJson(favDevices),"appliances", object : CompletionHandler {
                override fun onSuccess() {
                    Log.i("FragmentCurtain", "onSuccess: ")
                }

                override fun onError(error: String) {
                    Log.i("FragmentCurtain", "onError: $error")
                }
            })
        } else {
            Log.i("FragmentCurtain", "addToFavourites: add new FAV")
            // locationId is null when the preference was never stored, and it is passed on as
            // null.
            val sharedPref = requireContext().applicationContext.getSharedPreferences(requireContext().applicationContext.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
            val locationId = sharedPref.getString("locationId", null)
            // The current time in epoch milliseconds is passed along when the new favourites
            // document is created.
            val currentTime = Date().time

            DatabaseManager.getInstance().createNewFavouriteDB(locationId,currentTime,Gson().toJson(favDevices),"appliances", object : CompletionHandler {
                override fun onSuccess() {
                    Log.i("FragmentCurtain", "onSuccess: ")
                }

                override fun onError(error: String) {
                    Log.i("FragmentCurtain", "onError: $error")
                }
            })
        }
    }

    /**
     * Replaces favDevices with the stored "appliances" list and sets the favourite toggle to
     * match. When no document exists, favDB becomes null, and both the set and the toggle are left
     * untouched.
     */
    private fun fetchFavDB() {
        Log.i("FragmentCurtain", "fetchFavDB: ")
        favDB = DatabaseManager.getInstance().getDoc("favourites")
        if (favDB != null) {
            favDevices.clear()
            val favouritesModel = Gson().fromJson(favDB, FavouritesModel::class.java)
            // An empty stored list leaves favDevices cleared, turns the toggle off and keeps the
            // previous dbModel.
            if (favouritesModel!!.appliances.size > 0){
                dbModel = favouritesModel
                if (dbModel!!.appliances.size > 0){
                    favDevices.addAll(dbModel!!.appliances)
                    binding.fav!!.isSelected = favDevices.contains(endpointsModel!!.id)
                } else {
                    binding.fav!!.isSelected = false
                }
            } else {
                binding.fav!!.isSelected = false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Both receivers are assigned in every onResume, so these null checks matter only when no
        // resume has happened yet.
        if(receiver!=null) requireContext().unregisterReceiver(receiver)
        if(favouriteReceiver != null) requireContext().unregisterReceiver(favouriteReceiver)
    }

    /**
     * Walks the capability list in order, and later entries can undo earlier ones: "blinds" shows
     * stateLayout and hides enumLayout, while "curtain" does the reverse. For example,
     * ["curtain","blinds"] ends with stateLayout visible. "level" shows the slider and sets its
     * bounds.
     */
    private fun checkCapabilities(capabilities: List<String>) {
        for (item in capabilities) {
            if (item == "blinds") {
                binding.stateLayout.visibility = View.VISIBLE
                binding.enumLayout.visibility = View.GONE
                val endpointsJson = JSONObject(Gson().toJson(endpointsModel))
                if (endpointsJson.has("properties")){
                    val eventsJson = endpointsJson.getJSONObject("properties")
                    if (eventsJson.has("events")){
                        val eventsPropJson = eventsJson.getJSONObject("events")
                        if (eventsPropJson.has("dpID")){
                        }
                    }
                }

            } else if (item == "level"){
                Log.i("FragmentCurtain", "checkCapabilities: level")
                binding.levelLayout.visibility = View.VISIBLE
                val propJson = JSONObject(Gson().toJson(endpointsModel))
                Log.i("FragmentCurtain", "checkCapabilities: $propJson")
                if (propJson.has("properties")){
                    val eventsJson = propJson.getJSONObject("properties")
                    if (eventsJson.has("events")){
                        Log.i("FragmentCurtain", "checkCapabilities: contains prop")
                        val eventsPropJson = eventsJson.getJSONObject("events")
                        if (eventsPropJson.has("dpID")){
                            Log.i("FragmentCurtain", "checkCapabilities: has events ")
                            // The bounds come from dpID["level"].property; a missing entry or
                            // property throws NullPointerException.
                            val minJson = endpointsModel!!.properties.events.dpID["level"]
                            val minProp = minJson!!.property
                            val min = minProp!!.min
                            val maxJson = endpointsModel!!.properties.events.dpID["level"]
                            val maxProp = maxJson!!.property
                            val max = maxProp!!.max
                            binding.colorSeekBar.max = max
                            binding.colorSeekBar.min = min
                        } else {
                            Log.i("FragmentCurtain", "checkCapabilities: no events")
                            // Without events or dpID the slider falls back to 0..99; without
                            // "properties" its bounds are left at the layout defaults.
                            binding.colorSeekBar.max = 99
                            binding.colorSeekBar.min = 0
                        }
                    } else {
                        Log.i("FragmentCurtain", "checkCapabilities: no events")
                        binding.colorSeekBar.max = 99
                        binding.colorSeekBar.min = 0
                    }
                }

            } else if (item == "power") {
                Log.i("FragmentCurtain", "checkCapabilities: power")
            } else if (item == "curtain"){
                Log.i("FragmentCurtain", "checkCapabilities: curtain")
                binding.stateLayout.visibility = View.GONE
                binding.enumLayout.visibility = View.VISIBLE
                val propJson = JSONObject(Gson().toJson(endpointsModel))
                if (propJson.has("properties")){
                    val eventsJson = propJson.getJSONObject("properties")
                    if (eventsJson.has("events")){
                        val eventsPropJson = eventsJson.getJSONObject("events")
                        if (eventsPropJson.has("dpID")){
                            val enumJson = endpointsModel!!.properties.events.dpID["enum"]
                            val property = enumJson!!.property
                            // The enum labels come from dpID["enum"]; a missing entry throws
                            // NullPointerException before the list is filled.
                            range = property!!.range
                            Log.i("FragmentCurtain", "checkCapabilities: $range")
                            getData()
                        } else {
                            getDefaultData()
                        }
                    } else {
                        getDefaultData()
                    }
                }
            }
        }
    }

    /**
     * Fills the list from range with nothing selected and redraws the whole adapter.
     */
    private fun getData() {
        curtainModelList.clear()
        for (i in range.indices){
                curtainModelList.add(CurtainModel(range[i],false))
                Log.i("FragmentCurtain", "getData: " + range[i])
        }
        curtainAdapter.notifyDataSetChanged()
    }

    /**
     * Fallback used when the device defines no enum range: three options, none selected.
     */
    private fun getDefaultData() {
        curtainModelList.clear()
        range = arrayOf("open","stop","close")
        for (i in range.indices){
            curtainModelList.add(CurtainModel(range[i],false))
            Log.i("FragmentCurtain", "getDefaultData: " + range[i])
            curtainAdapter.notifyItemChanged(i)
        }
        curtainAdapter.notifyDataSetChanged()
    }

    /**
     * Called by CurtainAdapter with the tapped option's index. With dpID, the label comes from
     * dpID["enum"] and is sent as function "enum". Without "events" or without "properties", the
     * label comes from the range field and is sent as "curtain". With events but no dpID, nothing
     * is sent. An out-of-range position throws inside the try and is only logged.
     */
    override fun enumInterface(position: Int) {
        Log.i("FragmentCurtain", "clickInterface: $position")
        endpointsModel?.let {
            try {
            val endpointId = it.id
            val endpointsJson = JSONObject(Gson().toJson(endpointsModel))
            Log.i("FragmentCurtain", "checkCapabilities: $endpointsJson")
            if (endpointsJson.has("properties")) {
                Log.i("FragmentCurtain", "checkCapabilities: contains prop")
                val eventsJson = endpointsJson.getJSONObject("properties")
                if (eventsJson.has("events")){
                    val eventsPropJson = eventsJson.getJSONObject("events")
                    if (eventsPropJson.has("dpID")){
                        val enumJson = it.properties.events.dpID["enum"]
                        val property = enumJson!!.property
                        // This local range shadows the range field.
                        val range = property!!.range
                        val rangeValue = range[position]
                        Log.i("FragmentCurtain", "clickInterface: range value  ${range[position]}")
                        controlJson(endpointId, "enum", rangeValue)
                    }
                } else {
                    Log.i("FragmentCurtain", "clickInterface: does not contain properties")
                    val rangeValue = range[position]
                    Log.i("FragmentCurtain", "clickInterface: range value  ${range[position]}")
                    controlJson(endpointId, "curtain", rangeValue)
                }
            } else {
                Log.i("FragmentCurtain", "clickInterface: does not contain properties")
                val rangeValue = range[position]
                Log.i("FragmentCurtain", "clickInterface: range value  ${range[position]}")
                controlJson(endpointId, "curtain", rangeValue)
            }
            } catch (e: Exception) {
                Log.i("FragmentCurtain", "clickInterface Error: $e")
            }
        }
    }

    /**
     * Builds a control message and hands it to a new CheckProtocol instance. The nested objects
     * are attached before they are filled; this works because JSONObject keeps the references. For
     * example, ("abc","blinds","Up") produces
     * {"uuid":…,"control":{"abc":{"function":"blinds","value":"Up"}}}.
     */
    private fun controlJson( appId:String, function: String, state:String){
        val jsonObject = JSONObject()
        val controlJson = JSONObject()
        val paramsJson = JSONObject()
        // Every command carries a fresh random UUID.
        val uuid = UUID.randomUUID().toString()

        try {
            jsonObject.put("uuid", uuid)
            jsonObject.put("control",controlJson)
            controlJson.put(appId,paramsJson)
            paramsJson.put("function",function)
            paramsJson.put("value",state)
            Log.i("FragmentCurtain", "controlJson: $jsonObject")
            val checkProtocol = CheckProtocol()
            checkProtocol.controlDevice(jsonObject.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
