/*
 * Shows a bottom sheet for one curtain or blind appliance and turns taps into control commands. It
 * parses the appliance from the "endpoints" argument and uses its capability list to pick which
 * sections to show, along with the seek bar bounds and the enum chip labels. Every control path
 * ends in controlJson, which wraps one function/value pair in a JSON command. The UI is filled
 * first from the cached "appliance_state" document and later from "NOTIFI" broadcasts, which are
 * received only between onResume and onPause. The favourite mark keeps a set of appliance ids that
 * is reloaded from, and written back to, the "favourites" document.
 */
package com.privelor.aurasecure.ui.fragments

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
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.TuyaSchemaModel
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.CurtainAdapter
import com.privelor.aurasecure.databinding.DialogCurtainBinding
import com.privelor.aurasecure.interfaces.OnCurtainEnumInterface
import com.privelor.aurasecure.models.CurtainModel
import com.privelor.aurasecure.models.FavouritesModel
import com.privelor.aurasecure.singleton.CheckProtocol
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.UUID
import kotlin.math.round

private const val TAG = "CurtainBottomSheet"

/**
 * Passed to CurtainAdapter as its OnCurtainEnumInterface, so a tap on an enum chip comes back
 * through enumInterface with the row position.
 */
class CurtainBottomSheet() : BottomSheetDialogFragment(), OnCurtainEnumInterface {
    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws between those
     * two points.
     */
    private var _binding: DialogCurtainBinding? = null
    var receiver: BroadcastReceiver? = null
    /**
     * Holds the key currently being read by the NOTIFI receiver's loop over the broadcast "state"
     * object.
     */
    private var value: String? = null
    /**
     * Last "blinds" value read from a broadcast; the UI-thread block reads it to choose which
     * button to highlight.
     */
    private var curtain: String? = null
    var favouriteReceiver: BroadcastReceiver? = null
    lateinit var adapter: ArrayAdapter<String>
    lateinit var listView: ListView
    private lateinit var curtainAdapter: CurtainAdapter
    /**
     * Parsed once in onCreateView; most click handlers read it with !!, so they throw if the sheet
     * was opened without an "endpoints" argument.
     */
    private var endpointsModel: EndpointsVal? = null
    /**
     * Enum chip labels, index-aligned with curtainModelList; filled by checkCapabilities from the
     * schema or the defaults, then read by updateData and enumInterface.
     */
    private var range: Array<String> = arrayOf()
    /**
     * Items of the options dialog; it is public and starts as one empty entry, so the list shows
     * whatever it holds when openDialog runs.
     */
    var options = arrayOf("")
    /**
     * The same list instance is given to CurtainAdapter, so every refill here must be followed by
     * a notify call for the adapter to redraw.
     */
    private val curtainModelList: ArrayList<CurtainModel> = arrayListOf()
    lateinit var alertDialog: AlertDialog.Builder
    lateinit var dialog: AlertDialog
    /**
     * Function name used for options dialog selections; while it is null the dialog sends under
     * "control_back".
     */
    private var selectedFunction: String? = null
    /**
     * Raw favourites document from the last fetchFavDB; null makes addToFavourites create a new
     * document instead of updating one.
     */
    private var favDB: String? = null
    private var dbModel: FavouritesModel? = null
    /**
     * Appliance ids marked as favourite; the HashSet keeps them unique, and Gson writes it out as
     * a JSON array when saving.
     */
    private val favDevices: HashSet<String> = hashSetOf()
    /**
     * Non-null view access; only valid between onCreateView and onDestroyView.
     */
    private val binding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding =
            DialogCurtainBinding.inflate(inflater, container, false)
        // The "endpoints" argument is a JSON string of EndpointsVal. If the argument is absent,
        // Gson yields null and the title, capabilities, cached state and favourite mark are skipped.
        val model = arguments?.getString("endpoints")
        endpointsModel = Gson().fromJson(model, EndpointsVal::class.java)
        // The adapter must exist before checkCapabilities and setStateUpdate run, because both
        // refill curtainModelList and notify it.
        curtainAdapter = CurtainAdapter(requireContext(), curtainModelList, this)
        // Enum chips scroll horizontally.
        binding.rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rv.adapter = curtainAdapter


        Log.i("CurtainBottomSheet", "onCreateView: ${Gson().toJson(endpointsModel)}")
        if (endpointsModel != null) {
            binding.deviceName.text = endpointsModel!!.name
            // SeekBar.setMin needs API 26, which is used in the "level" branch. Below that version
            // no capability runs, so range stays empty and the sections keep their layout
            // defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                checkCapabilities(endpointsModel!!.capabilities)
            }
        }
        // Must follow checkCapabilities, because the cached "curtain" value is matched by name
        // against curtainModelList; with an empty list the match index is -1.
        setStateUpdate()
        // Loads the favourites set and sets the star to match this appliance id.
        fetchFavDB()

        // A touch listener instead of a change listener: on finger up it sends the opposite of the
        // current state and sets the switch itself. It returns true so the Switch does not toggle
        // a second time. Example: checked → release → power "0" is sent and the switch shows off.
        // Other events return false, so press feedback still passes through.
        binding.switchToggle.setOnTouchListener(View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                Log.i("CurtainBottomSheet", "onCreateView: UP")
                val id = endpointsModel!!.id
                if (binding.switchToggle.isChecked) {
                    controlJson(id, "power", "0")
                    binding.switchToggle.isChecked = false
                } else {
                    controlJson(id, "power", "1")
                    binding.switchToggle.isChecked = true
                }

                return@OnTouchListener true
            }
            false
        })

        // Flips the star, adds or removes this id in favDevices, then saves the whole set.
        // HashSet.add ignores duplicates and remove ignores absent ids, so each branch ends with
        // the id in or out of the set as the star shows.
        binding.fav!!.setOnClickListener {
            Log.i("CurtainBottomSheet", "onCreateView: on click ")
            if (!binding.fav!!.isSelected) {
                Log.i("CurtainBottomSheet", "onCreateView: is selected ")
                binding.fav!!.isSelected = true
                if (favDevices.size > 0) {
                    Log.i("CurtainBottomSheet", "onCreateView: > 0")
                    if (!favDevices.contains(endpointsModel!!.id)) {
                        Log.i("CurtainBottomSheet", "onCreateView: add ")
                        favDevices.add(endpointsModel!!.id)
                    } else {
                        Log.i("CurtainBottomSheet", "onCreateView: already contains")
                    }
                } else {
                    Log.i("CurtainBottomSheet", "onCreateView: <0 ")
                    favDevices.add(endpointsModel!!.id)
                }
            } else {
                binding.fav!!.isSelected = false
                Log.i("CurtainBottomSheet", "onCreateView: not selected ")
                if (favDevices.size > 0) {
                    Log.i("CurtainBottomSheet", "onCreateView: size > 0")
                    if (favDevices.contains(endpointsModel!!.id)) {
                        Log.i("CurtainBottomSheet", "onCreateView: contains --- remove")
                        favDevices.remove(endpointsModel!!.id)
                    }
                }
            }
            // Runs on both select and unselect, so the stored list always matches favDevices after
            // a tap.
            addToFavourites()
        }


        // Up, Stop and Down highlight their own button and clear the other two before the device
        // confirms; a later broadcast repaints them with the same three-way rule.
        binding.cOn.setOnClickListener {
            val id = endpointsModel!!.id
            binding.cOff.setBackgroundResource(R.color.transparent)
            binding.cPause.setBackgroundResource(R.color.transparent)
            binding.cOn.setBackgroundResource(R.drawable.curtain_selector)
            controlJson(id, "blinds", "Up")
        }

        binding.cPause.setOnClickListener {
            val id = endpointsModel!!.id
            binding.cOff.setBackgroundResource(R.color.transparent)
            binding.cOn.setBackgroundResource(R.color.transparent)
            binding.cPause.setBackgroundResource(R.drawable.curtain_selector)
            controlJson(id, "blinds", "Stop")
        }

        binding.cOff.setOnClickListener {
            val id = endpointsModel!!.id
            binding.cPause.setBackgroundResource(R.color.transparent)
            binding.cOn.setBackgroundResource(R.color.transparent)
            binding.cOff.setBackgroundResource(R.drawable.curtain_selector)
            controlJson(id, "blinds", "Down")
        }

        // options and fav are nullable in the binding, so they are present only in some layout
        // variants of the dialog.
        binding.options?.setOnClickListener {
            openDialog()
        }


        // The label follows every change, including ones set in code from state updates; a command
        // goes out only when a drag ends, so dragging sends one value.
        binding.colorSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Update UI element with the seek bar progress value
                binding.progressValue.text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Send the new level once the user stops dragging the seek bar
                val progressValue: Int = seekBar!!.progress

                if (endpointsModel != null) {
                    val id = endpointsModel!!.id

                    // Serialize the object to JSON using Gson
                    val gson = Gson()
                    // Serializing back to JSON lets has() test whether the nested objects exist
                    // before the typed fields are read, since Gson leaves out null fields by
                    // default.
                    val json = gson.toJson(endpointsModel)

                    // Parse the JSON string into a JSONObject
                    val jsonObject = JSONObject(json)

                    // With no "properties" nothing is sent at all. A missing "events" or "dpID"
                    // still sends the raw progress.
                    if (jsonObject.has("properties")) {

                            if (jsonObject.getJSONObject("properties")
                                    .has("events")
                            ) {
                                Log.i("CurtainBottomSheet", "checkCapabilities: contains prop")
                                if (jsonObject.getJSONObject("properties")
                                        .getJSONObject("events").has("dpID")
                                ) {
                                    // Despite its name, min holds the whole "level" schema entry;
                                    // the cast throws if the dpID map has no "level" entry.
                                    val min = endpointsModel!!.properties.events.dpID["level"] as TuyaSchemaModel
                                    val stepVal = min.property!!.step

                                    Log.i("CurtainBottomSheet", "onCreateView: ")
                                    // A step of 0 sends nothing, which also avoids dividing by
                                    // zero.
                                    if (stepVal != 0) {
                                        // Snap to a multiple of the step
                                        val roundedValue = (round((progressValue / stepVal).toFloat()) * stepVal).toInt()
                                        controlJson(id, "level", roundedValue.toString())
                                    }
                                }else {
                                    // A schema without "dpID" has no step, so the seek bar value
                                    // is sent unchanged.
                                    controlJson(id, "level", progressValue.toString())
                                }
                            } else {
                                controlJson(id, "level", progressValue.toString())
                            }

                    }
                }
            }
        })
        return binding.root
    }

    /**
     * New receiver objects are created on each resume and unregistered in onPause, so updates
     * arrive only while the sheet is in the foreground.
     */
    override fun onResume() {
        super.onResume()

        //broadcast to receive data from subscribe
        val intentFilter = IntentFilter()
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        intentFilter.addAction("com.privelor.aurasecure.NOTIFI")
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    // The "message" extra is JSON whose "state" object is keyed by appliance id;
                    // each value is an object of function → value strings.
                    val data = intent.getStringExtra("message")
                    if (data != null) {
                        val jsonObject = JSONObject(data)
                        var type: JSONObject? = null
                        Log.i("CurtainBottomSheet", "onReceived: data received$data")




                        // A message without "state" throws here and ends in the JSONException
                        // handler below, so the UI is not changed.
                        type = jsonObject.getJSONObject("state")


                        val appIdIterator: Iterator<String> = type.keys()
                        while (appIdIterator.hasNext()) {
                            value = appIdIterator.next()
                            Log.i("CurtainBottomSheet", "app-id: $value")

                            // Entries for other appliances are skipped; only this sheet's id is
                            // applied.
                            if (value.equals(endpointsModel!!.id)) {
                                if (type[value!!] is JSONObject) {

                                    val nestedObject = type.getJSONObject(value)
                                    Log.i("CurtainBottomSheet", "Value is $nestedObject")
                                    Log.i(
                                        "CurtainBottomSheet", "app-id: $value  aid ${endpointsModel!!.id}"
                                    )

                                    if (nestedObject.has("blinds")) {
                                        curtain =
                                            type.getJSONObject(value).getString("blinds")
                                        Log.i("CurtainBottomSheet", "onReceive: $curtain")
                                        requireActivity().runOnUiThread {
                                            // Values other than Up, Stop and Down leave the
                                            // highlights as they were.
                                            if (curtain.equals("Up")) {
                                                Log.i("CurtainBottomSheet", "onReceive: open")
                                                binding.cOff.setBackgroundResource(R.color.transparent)
                                                binding.cPause.setBackgroundResource(R.color.transparent)
                                                binding.cOn.setBackgroundResource(R.drawable.curtain_selector)
                                            } else if (curtain.equals("Stop")) {
                                                Log.i("CurtainBottomSheet", "onReceive: stop")
                                                binding.cOff.setBackgroundResource(R.color.transparent)
                                                binding.cOn.setBackgroundResource(R.color.transparent)
                                                binding.cPause.setBackgroundResource(R.drawable.curtain_selector)
                                            } else if (curtain.equals("Down")) {
                                                Log.i("CurtainBottomSheet", "onReceive: close")
                                                binding.cPause.setBackgroundResource(R.color.transparent)
                                                binding.cOn.setBackgroundResource(R.color.transparent)
                                                binding.cOff.setBackgroundResource(R.drawable.curtain_selector)
                                            }
                                        }
                                    }
                                    if (nestedObject.has("level")) {
                                        val progress =
                                            type.getJSONObject(value).getString("level")
                                        Log.i(
                                            "CurtainBottomSheet",
                                            "onReceive: both power n level present"
                                        )
                                        // A reported level of "0" is ignored here, so the slider
                                        // does not jump to zero; setStateUpdate applies "0" from
                                        // the cache.
                                        if (value.equals(
                                                endpointsModel!!.id, ignoreCase = true
                                            ) && progress != "0"
                                        ) {
                                            requireActivity().runOnUiThread {
                                                binding.colorSeekBar.progress = progress.toInt()
                                            }

                                        }


                                    }

                                    // The enum value is matched to a chip by label. With no match
                                    // indexOfFirst gives -1, and updateData then marks every chip
                                    // unselected.
                                    if (nestedObject.has("curtain")){
                                        val enumVal= type.getJSONObject(value).getString("curtain")
                                        if (enumVal.isNotEmpty()){
                                            requireActivity().runOnUiThread {
                                                Log.i("CurtainBottomSheet", "setStateUpdate: curtain valuer is $enumVal")
                                                val index = curtainModelList.indexOfFirst { it.name == enumVal }
                                                Log.i("CurtainBottomSheet", "setStateUpdate: index is $index")
                                                updateData(index)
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

        // Registered through ContextCompat so the NOT_EXPORTED flag also works on API levels that
        // lack it.
        ContextCompat.registerReceiver(requireContext(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)


        //broadcast to receive values from add fav button
        val intentFilterFavAppliances = IntentFilter()
        intentFilterFavAppliances.addAction("com.privelor.aurasecure.FAV_APPLIANCES")
        // Another screen signals a favourites change; the set is cleared and reloaded so it
        // matches the stored document instead of being merged with stale ids.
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
        ContextCompat.registerReceiver(requireContext(), favouriteReceiver, intentFilterFavAppliances, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Pairs with the registration in onResume; both receivers are recreated on the next resume.
     */
    override fun onPause() {
        super.onPause()
        if (receiver != null) requireContext().unregisterReceiver(receiver)
        if (favouriteReceiver != null) requireContext().unregisterReceiver(favouriteReceiver)
    }

    /**
     * Drops the binding so the fragment does not hold the destroyed view; the binding getter
     * throws after this.
     */
    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * Applies the cached "appliance_state" document, shaped as {"endpoints": {id: {power, blinds,
     * level, curtain}}}. Each field is used only when present and non-empty. If the document or
     * the appliance is missing, the controls keep their layout defaults.
     */
    private fun setStateUpdate() {
        val doc = DatabaseManager.getInstance().getDoc("appliance_state")
        if (doc != null && endpointsModel != null) {
            Log.i("CurtainBottomSheet", "onCreate: appliance_state -- $doc")
            val endpoints =
                JSONObject(doc).getJSONObject("endpoints")
            Log.i("CurtainBottomSheet", "setStateUpdate: end $endpoints")
            Log.i(
                "CurtainBottomSheet", "setStateUpdate: aid is ${endpointsModel!!.id}"
            )
            if (endpoints.has(endpointsModel!!.id)) {
                val stateObject =
                    endpoints.getJSONObject(endpointsModel!!.id)
                Log.i("CurtainBottomSheet", "setStateUpdate: state $stateObject")
                val isPowerPresent = stateObject.has("power")
                if (isPowerPresent) {
                    val getPower = stateObject.getString("power")
                    if (getPower.isNotEmpty()) {
                        Log.i("CurtainBottomSheet", "setStateUpdate: power $getPower")
                        // Called from onCreateView on the main thread, where runOnUiThread runs
                        // the block at once, so the state is in place before the view is returned.
                        requireActivity().runOnUiThread {
                            // Only "1" counts as on; any other non-empty value unchecks the
                            // switch.
                            binding.switchToggle.isChecked = getPower.equals("1")
                        }
                    }
                }

                if (stateObject.has("blinds")) {
                    val blinds = stateObject.getString("blinds")
                    if (blinds.isNotEmpty()) {
                        Log.i("CurtainBottomSheet", "setStateUpdate: curtain $blinds")

                        requireActivity().runOnUiThread {
                            if (blinds.equals("Up")) {
                                binding.cOff.setBackgroundResource(R.color.transparent)
                                binding.cPause.setBackgroundResource(R.color.transparent)
                                binding.cOn.setBackgroundResource(R.drawable.curtain_selector)
                            } else if (blinds.equals("Stop")) {
                                binding.cOff.setBackgroundResource(R.color.transparent)
                                binding.cOn.setBackgroundResource(R.color.transparent)
                                binding.cPause.setBackgroundResource(R.drawable.curtain_selector)
                            } else if (blinds.equals("Down")) {
                                binding.cPause.setBackgroundResource(R.color.transparent)
                                binding.cOn.setBackgroundResource(R.color.transparent)
                                binding.cOff.setBackgroundResource(R.drawable.curtain_selector)
                            }
                        }
                    }

                }
                if (stateObject.has("level")) {
                    val level = stateObject.getString("level")
                    if (level.isNotEmpty()) {
                        requireActivity().runOnUiThread {
                            Log.i("CurtainBottomSheet", "setStateUpdate: level is $level")
                            // Unlike the broadcast path, a cached "0" is applied.
                            binding.colorSeekBar.progress = level.toInt()
                        }

                    }
                }

                // Relies on checkCapabilities having filled curtainModelList; otherwise the index
                // is -1 and no chip is selected.
                if (stateObject.has("curtain")) {
                    val curtain = stateObject.getString("curtain")
                    if (curtain.isNotEmpty()) {
                        requireActivity().runOnUiThread {
                            Log.i("CurtainBottomSheet", "setStateUpdate: value is $curtain")
                            val index =
                                curtainModelList.indexOfFirst { it.name == curtain }
                            Log.i("CurtainBottomSheet", "setStateUpdate: index is $index")
                            updateData(index)
                            curtainAdapter.setSelectedPosition(index)
                        }
                    }
                }
            }
        }

    }

    /**
     * Rebuilds the chip list from range with only pos selected. Example: default range and pos 1 →
     * open false, stop true, close false. pos -1 leaves all chips unselected. Only pos is reported
     * to the adapter; the callers then pass the same index to setSelectedPosition.
     */
    private fun updateData(pos: Int) {
        curtainModelList.clear()
        for (i in range.indices) {
            if (pos == i) {
                Log.i("CurtainBottomSheet", "updateData: same index")
                curtainModelList.add(CurtainModel(range[i], true))
            } else {
                Log.i("CurtainBottomSheet", "updateData: diff index")
                curtainModelList.add(CurtainModel(range[i], false))
            }
            Log.i("CurtainBottomSheet", "getData: ${range[i]}")

        }
        curtainAdapter.notifyItemChanged(pos)
    }


    /**
     * Each call builds a new builder and dialog and replaces the lateinit fields, so closeDialog
     * always acts on the latest one.
     */
    private fun openDialog() {
        alertDialog = AlertDialog.Builder(requireContext())
        val view = layoutInflater.inflate(R.layout.item_listview, null)

        listView = view.findViewById(R.id.listView)

        // Create an ArrayAdapter for the ListView
        adapter = ArrayAdapter(
            requireContext(), R.layout.item_textview1, options
        )

        listView.adapter = adapter
        adapter.notifyDataSetChanged()

        // Create and show the AlertDialog
        alertDialog.setView(view)
        dialog = alertDialog.create()
        dialog.show()

        // Set an OnItemClickListener for the ListView
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val selectedOption = parent.getItemAtPosition(position).toString()

                // Handle the selected option
                Log.i("CurtainBottomSheet", "onCreateView: selected optn $selectedOption")
                // The chosen text is sent as the value, under selectedFunction or "control_back"
                // while that is null.
                val aid = endpointsModel!!.id
                if (selectedFunction != null) {
                    controlJson(aid, selectedFunction!!, selectedOption)
                } else {
                    controlJson(aid, "control_back", selectedOption)
                }
                // The dialog closes after one selection; the guard avoids dismissing a dialog that
                // is already gone.
                if (dialog.isShowing) closeDialog()
            }
    }

    /**
     * Public, but dialog is lateinit, so calling this before openDialog has run throws
     * UninitializedPropertyAccessException.
     */
    fun closeDialog() {
        dialog.dismiss()
    }

    /**
     * Saves the whole favDevices set as the "appliances" array. If a favourites document was found
     * at the last fetch, that document is updated; otherwise a new one is created. favDB is only
     * refreshed by fetchFavDB, so after a create it stays null until the FAV_APPLIANCES broadcast
     * or a new sheet fetches it again. Results are only logged.
     */
    private fun addToFavourites() {
        if (favDB != null) {
            Log.i("CurtainBottomSheet", "addToFavourites: $favDevices")
            Log.i("CurtainBottomSheet", "addToFavourites: ${Gson().toJson(favDevices)}")
            DatabaseManager.getInstance().addFavourite("favourites",
                Gson().toJson(favDevices),
                "appliances",
                object : CompletionHandler {
                    override fun onSuccess() {
                        Log.i("CurtainBottomSheet", "onSuccess: ")
                    }

                    override fun onError(error: String) {
                        Log.i("CurtainBottomSheet", "onError: $error")
                    }
                })

        } else {
            Log.i("CurtainBottomSheet", "addToFavourites: add new FAV")
            val sharedPref = requireContext().applicationContext.getSharedPreferences(
                requireContext().applicationContext.getString(R.string.preference_file_key),
                Context.MODE_PRIVATE
            )
            // Location id saved in the app's preference file; it is passed on as null if none was
            // stored.
            val locId = sharedPref.getString("locationId", null)
            // Creation time in epoch milliseconds.
            val timestamp = Date().time
            DatabaseManager.getInstance().createNewFavouriteDB(locId,
                timestamp,
                Gson().toJson(favDevices),
                "appliances",
                object : CompletionHandler {
                    override fun onSuccess() {
                        Log.i("CurtainBottomSheet", "onSuccess: ")
                    }

                    override fun onError(error: String) {
                        Log.i("CurtainBottomSheet", "onError: $error")
                    }
                })
        }
    }

    /**
     * Merges the stored appliance ids into favDevices with addAll and never removes any, which is
     * why the broadcast receiver clears the set first. With no document the set and the star are
     * left unchanged.
     */
    private fun fetchFavDB() {
        Log.i("CurtainBottomSheet", "fetchFavDB: ")
        favDB = DatabaseManager.getInstance().getDoc("favourites")

        if (favDB != null) {
            val json = Gson().fromJson(favDB, FavouritesModel::class.java)
            if (json.appliances.size > 0) {
                dbModel = json
                if (dbModel!!.appliances.size > 0) {
                    favDevices.addAll(dbModel!!.appliances)
                    // The star is selected only when this sheet's appliance id is in the set; a
                    // null model gives false.
                    binding.fav!!.isSelected = endpointsModel?.let { favDevices.contains(it.id) } == true
                } else {
                    binding.fav!!.isSelected = false
                }
            } else {
                binding.fav!!.isSelected = false
            }
        }

    }

    /**
     * Walks the capability strings in order and switches sections on or off. Later entries can
     * undo earlier ones: "curtain" then "blinds" ends with stateLayout shown and enumLayout
     * hidden. Unknown strings are ignored, and "power" only logs.
     */
    private fun checkCapabilities(capabilities: List<String>) {
        for (k in capabilities) {
            when (k) {
                "power" -> {
                    Log.i("CurtainBottomSheet", "checkCapabilities: power")
                }

                "curtain" -> {
                    Log.i("CurtainBottomSheet", "checkCapabilities: enum")
                    binding.stateLayout.visibility = View.GONE
                    binding.enumLayout.visibility = View.VISIBLE

                    val gson = Gson()
                    val json = gson.toJson(endpointsModel)

                    // Parse the JSON string into a JSONObject
                    val jsonObject = JSONObject(json)
                    // With no "properties" the enum branch loads no chips and range stays empty. A
                    // missing "events" or "dpID" falls back to the default labels.
                    if (jsonObject.has("properties")) {
                        if (jsonObject.getJSONObject("properties").has("events")) {
                            if (jsonObject.getJSONObject("properties")
                                    .getJSONObject("events").has("dpID")
                            ) {
                                // The schema's enum range becomes the chip labels; enumInterface
                                // later sends the entry at the tapped index of this same range.
                                range = (endpointsModel!!.properties.events.dpID["enum"] as TuyaSchemaModel).property!!.range
                                Log.i("CurtainBottomSheet", "checkCapabilities: $range")
                                getData()
                            } else {
                                getDefaultData()
                            }
                        }else {
                            getDefaultData()
                        }

                    }
                }

                "blinds" -> {
                    binding.stateLayout.visibility = View.VISIBLE
                    binding.enumLayout.visibility = View.GONE
                    val gson = Gson()
                    val json = gson.toJson(endpointsModel)

                    // Parse the JSON string into a JSONObject
                    val jsonObject = JSONObject(json)
                    if (jsonObject.has("properties")) {
                        if (jsonObject.getJSONObject("properties").has("events")) {
                            if (jsonObject.getJSONObject("properties")
                                    .getJSONObject("events").has("dpID")
                            ) {
                            }
                        }

                    }

                }

                "level" -> {
                    Log.i("CurtainBottomSheet", "checkCapabilities: level")
                    binding.levelLayout.visibility = View.VISIBLE
                    val gson = Gson()
                    val json = gson.toJson(endpointsModel)

                    // Parse the JSON string into a JSONObject
                    val jsonObject = JSONObject(json)
                    Log.i("CurtainBottomSheet", "checkCapabilities: $jsonObject")

                    if (jsonObject.has("properties")) {
                        if (jsonObject.getJSONObject("properties").has("events")) {
                            Log.i("CurtainBottomSheet", "checkCapabilities: contains prop")
                            if (jsonObject.getJSONObject("properties")
                                    .getJSONObject("events").has("dpID")
                            ) {
                                Log.i("CurtainBottomSheet", "checkCapabilities: has events ")

                                // The seek bar bounds come from the "level" schema entry; the cast
                                // throws if dpID has no "level" entry.
                                val min =
                                    (endpointsModel!!.properties.events.dpID["level"] as TuyaSchemaModel).property!!.min
                                val max =
                                    (endpointsModel!!.properties.events.dpID["level"] as TuyaSchemaModel).property!!.max

                                binding.colorSeekBar.max = max
                                binding.colorSeekBar.min = min


                            } else {
                                Log.i("CurtainBottomSheet", "checkCapabilities: no events")
                                // Without a dpID schema the slider covers 0..99. With no
                                // "properties" at all, the layout's own bounds are kept.
                                binding.colorSeekBar.max = 99
                                binding.colorSeekBar.min = 0
                            }
                        } else {
                            Log.i("CurtainBottomSheet", "checkCapabilities: no events")
                            binding.colorSeekBar.max = 99
                            binding.colorSeekBar.min = 0
                        }
                    }

                }
            }
        }
    }

    /**
     * Fallback labels used when the schema has no enum range; enumInterface sends them unchanged
     * as "curtain" values, e.g. tapping the middle chip sends "stop".
     */
    private fun getDefaultData(){
        curtainModelList.clear()
        range = arrayOf("open","stop", "close")
        for (i in range.indices) {
            curtainModelList.add(CurtainModel(range[i], false))
            Log.i("CurtainBottomSheet", "getData: ${range[i]}")

        }
        curtainAdapter.notifyDataSetChanged()
    }

    /**
     * Same as getDefaultData but keeps the range set from the schema; every chip starts unselected
     * until a state update marks one.
     */
    private fun getData() {
        curtainModelList.clear()
        for (i in range.indices) {
            curtainModelList.add(CurtainModel(range[i], false))
            Log.i("CurtainBottomSheet", "getData: ${range[i]}")

        }
        curtainAdapter.notifyDataSetChanged()
    }

    /**
     * deviceID is the tapped position in curtainModelList. With a dpID schema, the value comes
     * from the model's "enum" range and is sent as "enum". Without "dpID", "events" or "properties",
     * the local range is sent as "curtain".
     */
    override fun enumInterface(deviceID: Int) {
        // An index past the end of the range, or a failed cast of the "enum" entry, ends in the
        // catch below; the failure is only logged and no command is sent.
        Log.i("CurtainBottomSheet", "clickInterface: $deviceID")
        if (endpointsModel != null) {
            try {
                val id = endpointsModel!!.id

                // Serialize the object to JSON using Gson
                val gson = Gson()
                val json = gson.toJson(endpointsModel)

                // Parse the JSON string into a JSONObject
                val jsonObject = JSONObject(json)
                Log.i("CurtainBottomSheet", "checkCapabilities: $jsonObject")
                if (jsonObject.has("properties")) {
                    Log.i("CurtainBottomSheet", "checkCapabilities: contains prop")
                    if (jsonObject.getJSONObject("properties").has("events")) {
                        if (jsonObject.getJSONObject("properties")
                                .getJSONObject("events").has("dpID")
                        ) {
                            val value =
                                (endpointsModel!!.properties.events.dpID["enum"] as TuyaSchemaModel).property!!.range
                            val toSend = value[deviceID]
                            Log.i(
                                "CurtainBottomSheet",
                                "clickInterface: range value  ${value[deviceID]}"
                            )
                            controlJson(id, "enum", toSend)
                        } else {
                            controlJson(id, "curtain", range[deviceID])
                        }
                    } else {
                        controlJson(id, "curtain", range[deviceID])
                        Log.i("CurtainBottomSheet", "clickInterface: does not contain properties")
                    }

                } else {
                    controlJson(id, "curtain", range[deviceID])
                    Log.i("CurtainBottomSheet", "clickInterface: does not contain properties")
                }
            } catch (e: java.lang.Exception) {
                Log.i("CurtainBottomSheet", "clickInterface Error: $e")
            }

        }
    }

    /**
     * Builds {"uuid": <random>, "control": {appID: {"function": function, "value": state}}}, e.g.
     * for a blind Up: function "blinds", value "Up". Values are always strings, so a level goes
     * out as "55". The nested objects are attached before they are filled; JSONObject keeps the
     * references, so the later puts appear in the output. Each command gets its own UUID and is
     * handed as a string to CheckProtocol.controlDevice.
     */
    private fun controlJson(appID: String, function: String, state: String) {
        val jsonObj = JSONObject()
        val control = JSONObject()
        val device = JSONObject()
        val uniqueId = UUID.randomUUID().toString()
        try {
            jsonObj.put("uuid", uniqueId)
            jsonObj.put("control", control)
            control.put(appID, device)
            device.put("function", function)
            device.put("value", state)
            Log.i("CurtainBottomSheet", "controlJson: $jsonObj")
            val checkProtocol = CheckProtocol()
            checkProtocol.controlDevice(jsonObj.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
