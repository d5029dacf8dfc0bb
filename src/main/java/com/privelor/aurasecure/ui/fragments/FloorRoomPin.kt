/*
 * Lets the user pick one floor from the stored floor plan and saves that floor's map key in shared
 * preferences with pinning turned on. onCreateView sets the binding and then calls initView, which
 * calls reloadData; reloadData parses the floor plan from Couchbase Lite into floorPlan and fills
 * the floor dropdown. Picking a floor rebuilds the room dropdown from floorPlan. The Next button
 * looks up the key whose floor name matches the chosen text, writes it, and pops the back stack.
 * floorPlan is shared by these three steps, so the dropdowns and Next only work once reloadData
 * has found a floor plan.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentFloorRoomPinBinding
import com.privelor.aurasecure.models.SelectFloorPlan
import com.privelor.aurasecure.singleton.ShowPopUp
import com.couchbase.lite.DataSource
import com.couchbase.lite.Query
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.ResultSet
import com.couchbase.lite.SelectResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "FloorRoomPin"

class FloorRoomPin : Fragment(R.layout.fragment_floor_room_pin) {
    private var param1: String? = null
    private var param2: String? = null

    private var sharedPref: SharedPreferences? = null

    private var bind: FragmentFloorRoomPinBinding? = null
    /**
     * Throws if bind is null, so it can only be read after onCreateView assigns bind.
     */
    private val binding get() = bind!!
    private var isTablet = false

    private var selectFloorPlan: SelectFloorPlan? = null
    private var floorPlan: FloorPlan? = null
    private val floor = ArrayList<String>()
    private val room = ArrayList<String>()
    private var floorAdapter: ArrayAdapter<String>? = null
    private var roomAdapter: ArrayAdapter<String>? = null

    var selectedfloor: String? = null
    var selectedroom: String? = null

    var roomName: String? = null
    var floorName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        bind = FragmentFloorRoomPinBinding.inflate(inflater, container, false)

        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)

        // initView and reloadData both read binding, so this call must come after bind is
        // assigned. sharedPref is only read by the Next click, which cannot fire before this
        // method returns.
        initView()
        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )

        //setting the appBar
        val activity: AppCompatActivity? = activity as AppCompatActivity?
        if (activity != null) {
            activity.setSupportActionBar(binding.toolbar)
        }

        //toolbar navigation button
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        binding.next.setOnClickListener {

            // The floor field takes no keyboard input, so this text is either empty or the name of
            // a picked floor.
            floorName = binding.floor.text.toString().trim()
            if (TextUtils.isEmpty(floorName)) {
                Log.i(TAG, "onCreateView: floor is empty")
                ShowPopUp().validationDialog(requireContext(), binding.floor, "Floor Field is empty")
            } else {
                Log.i(TAG, "onCreateView: floor room val is  $floorName $roomName")
                Log.i(TAG, "onCreateView: $floorPlan ")
                // Finds the map key of the first floor whose name equals the chosen text. For
                // example, with floors {"f1" named "Ground", "f2" named "First"} and "First"
                // chosen, the key is "f2". If two floors share a name, the first one in map order
                // wins. A null floorPlan gives a null key, and then only a log line is written.
                val key = floorPlan?.floor?.filterValues { value ->
                    value.name == floorName
                }?.keys?.firstOrNull()

                if (key != null) {
                    // Stores the pin flag and the floor id together in one asynchronous apply.
                    // sharedPref was set in onCreateView before this listener could run.
                    sharedPref!!.edit().apply {
                        putBoolean("enablePinning", true)
                        putString("floorId", key)
                        apply()
                    }
                    ShowPopUp().confirmMessege(requireContext(), "Updated Floor pinning successfully!")
                    // Pops the back stack only while the fragment is still attached. Otherwise it
                    // only logs.
                    if (this@FloorRoomPin.activity != null) {
                        requireActivity().getSupportFragmentManager().popBackStack()
                    }else{
                        Log.i(TAG, "onCreateView: activity is null")
                    }
                } else {

                    Log.i(TAG, "onCreateView: key is empty ")
                }

            }
        }

        return binding.root
    }

    /**
     * Reads the "floorplan" property from every document in the database. Each matching row
     * overwrites floorPlan, so the last row returned wins. If the database is null, or no row has
     * a floor plan, the floor list and adapter are left as they were.
     */
    private fun reloadData() {

        if (DatabaseManager.getInstance().database != null) {
            val query: Query = QueryBuilder.select(SelectResult.property("floorplan"))
                .from(DataSource.database(DatabaseManager.getInstance().database))
            val result: ResultSet = query.execute()
            for (data in result) {
                Log.i(TAG, "initView: ${data.toJSON()}")
                if (data.contains("floorplan")) {
                    Log.i(TAG, "initView: contains floor plan ")
                    // Index 0 is the only column selected, so this is the floorplan dictionary
                    // itself. It is turned back into JSON so that Gson can map it onto FloorPlan.
                    val result = data.getDictionary(0)
                    val json: String = result!!.toJSON()
                    val type = object : TypeToken<FloorPlan?>() {}.type
                    val floorPlanData: FloorPlan = Gson().fromJson(json, type)
                    Log.i(TAG, "initView: $floorPlanData")

                    floorPlan = floorPlanData
                }
            }
            if (floorPlan != null) {

                // Clearing first keeps a repeat load from listing the same floors twice.
                floor.clear()

                for ((keyy1, keyy2) in floorPlan!!.floor) {
                    val floName = keyy2.name
                    Log.i(TAG, "initView: $floName")
                    floor.add(floName)
                }


                floorAdapter =
                    ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, floor)
                binding.floor.setAdapter(floorAdapter)
                floorAdapter!!.notifyDataSetChanged()
                binding.floor.requestFocus()

            }
        }


    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        Log.i(TAG, "onPause: ")
    }

    private fun initView() {

        // An inputType of 0 (TYPE_NULL) stops the soft keyboard from editing these fields, so
        // their text comes only from dropdown picks.
        binding.floor.inputType = 0
        binding.room.inputType = 0

        reloadData()

        binding.floor.setOnClickListener {
            Log.i(TAG, "onCreateView: floor onClick")
            hideKeyboard(it)
            binding.floor.showDropDown()
        }

        binding.room.setOnClickListener {
            Log.i(TAG, "onCreateView: room onClick")
            hideKeyboard(it)
            binding.room.showDropDown()
        }



        // Clears any earlier room choice and then gathers the rooms of every floor whose name
        // equals the chosen one. If two floors share that name, the rooms of both are listed.
        binding.floor.setOnItemClickListener { parent, view, position, id ->
            selectedfloor = floorAdapter!!.getItem(position)
            Log.i(TAG, "initView: floor value $selectedfloor")

            binding.room.setText(null)
            binding.room.requestFocus()
            room.clear()

            if (floorPlan != null) {
                for ((_, floorData) in floorPlan!!.floor) {
                    val floName = floorData.name
                    Log.i(TAG, "initView: $floName")
                    if (floName == selectedfloor) {
                        for ((_, roomData) in floorData.rooms) {
                            val rooName = roomData.name
                            Log.i(TAG, "checkFloorPlan : room $rooName")
                            room.add(rooName)
                        }
                    }

                }
                binding.room.alpha = 1F

                roomAdapter =
                    ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, room)
                // A threshold of 0 lets the room dropdown open while its text is empty, which is
                // always the case right after a floor is picked.
                binding.room.threshold = 0
                binding.room.setAdapter(roomAdapter)
                roomAdapter!!.notifyDataSetChanged()
            }
        }
        // Only records the chosen room. The Next click saves the floor alone.
        binding.room.setOnItemClickListener { parent, view, position, id ->
            selectedroom = parent!!.getItemAtPosition(position) as String
            Log.i(TAG, "initView: $selectedroom")
        }


    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The arguments set here are copied into param1 and param2 in onCreate.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            FloorRoomPin().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
