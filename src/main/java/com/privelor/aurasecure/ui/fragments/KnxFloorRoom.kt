/*
 * Lets the user choose a floor and a room for a new KNX device before moving on to the save
 * screen. loadView reads the controller and KNX identifiers from the arguments, wires the toolbar
 * back button and calls initView. initView queries the local database for a floorplan, decodes it
 * into FloorPlan with Gson and fills the floor dropdown. Choosing a floor rebuilds the room
 * dropdown from that floor's rooms. The Next button requires both text fields to be non-empty,
 * then replaces this screen with KnxSaveDevice, passing the collected values plus the type
 * "add_device".
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentKnxFloorRoomBinding
import com.privelor.aurasecure.models.SelectFloorPlan
import com.couchbase.lite.DataSource
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "KnxFloorRoom"

class KnxFloorRoom : Fragment(R.layout.fragment_knx_floor_room){
    private var param1: String? = null
    private var param2: String? = null
    private var bn: FragmentKnxFloorRoomBinding? = null
    /**
     * Throws if used outside the view lifecycle, because bn is non-null only from onCreateView
     * until onDestroyView.
     */
    private val binding: FragmentKnxFloorRoomBinding get() = bn!!
    private var selectFloorPlan: SelectFloorPlan? = null
    var selectedfloor:String? = null
    var selectedroom:String? = null
    private val floor =  ArrayList<String>()
    private val room = ArrayList<String>()
    private var floorPlan: FloorPlan? = null
    private var floorAdapter: ArrayAdapter<String>? = null
    private var roomAdapter: ArrayAdapter<String>? = null
    private var isTablet: Boolean = false
    var floorName: String? = null
    var roomName: String? = null
    var controller_ip: String? = null
    var knx_id: String? = null
    var knx_ip: String? = null
    var response1: String? = null
   override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
       arguments?.let {
           param1 = it.getString(ARG_PARAM1)
           param2 = it.getString(ARG_PARAM2)
       }
   }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Overriding onCreateView means this binding's root is the view used, not the layout id
        // passed to the Fragment constructor.
        bn = FragmentKnxFloorRoomBinding.inflate(inflater,container,false)
        loadView()
        return binding.root
    }
    private fun loadView(){
        val activity = requireContext()
        isTablet = activity.resources.getBoolean(R.bool.isDrawerFixed)
        controller_ip = arguments?.getString("controller_ip", null)
        knx_ip = arguments?.getString("knx_ip", null)
        knx_id = arguments?.getString("knx_id", null)
        binding.toolbar.setNavigationOnClickListener {
            // Going through the dispatcher lets any registered back callbacks handle the press
            // before the default back behaviour.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        initView()
        binding.next.setOnClickListener {
            // Uses the typed text rather than selectedfloor and selectedroom, so a name not in the
            // dropdown is accepted. Trimming makes whitespace-only input count as empty: "  "
            // becomes "" and fails the check below.
            floorName = binding.floor.text.toString().trim()
            roomName =  binding.room.text.toString().trim()
            Log.i(TAG, "loadView: floor and room "+floorName + " " +roomName)
            // Floor is checked first, so when both fields are empty only the floor field shows an
            // error.
            if(TextUtils.isEmpty(floorName)){
                binding.floor.error = "Floor Field is Empty"
            }else if(TextUtils.isEmpty(roomName)){
                binding.room.error = "Room Field is Empty"
            }else{
                val bundle = Bundle()
                bundle.putString("controller_ip",controller_ip)
                bundle.putString("knx_ip",knx_ip)
                bundle.putString("knx_id",knx_id)
                bundle.putString("floor",floorName)
                bundle.putString("room",roomName)
                bundle.putString("type","add_device")
                Log.d(TAG, "KNX adding ${controller_ip} ,, ${knx_ip} ,, ${knx_id} ,, ${floorName} ,, ${roomName}")
                loadFragmentBundle(KnxSaveDevice(),bundle)
            }

        }
    }
    private fun initView(){
        // Selects the floorplan property of every document in the database, so each result row has
        // a single column.
        val query = QueryBuilder.select(SelectResult.property("floorplan"))
            .from(DataSource.database(DatabaseManager.getInstance().database))
        val result1 = query.execute()
        // If several documents carry a floorplan, each match overwrites floorPlan, so the last row
        // returned wins. Rows that do not contain the key are skipped.
        for (r in result1) {
            Log.i(TAG, "initView: "+r.toJSON())
            if(r.contains("floorplan")){
                Log.i(TAG, "initView: contains floor plan ")
                // Reads the single selected column; the !! throws if that value is not a
                // dictionary.
                val `data` = r.getDictionary(0)!!
                // Converts the dictionary back to JSON text so Gson can map it onto FloorPlan.
                val floor = `data`.toJSON()
                val gson = Gson()
                val jsonType = object : TypeToken<FloorPlan>() {}.type
                val floorPlan1: FloorPlan = gson.fromJson(floor, jsonType)
                Log.i(TAG, "initView: $floorPlan1")
                floorPlan = floorPlan1
            }
        }
        binding.floor.setOnClickListener {
            Log.i(TAG, "onCreateView: floor onClick")
            binding.floor.showDropDown()
        }
        binding.room.setOnClickListener{
            Log.i(TAG, "onCreateView: room onClick")
            binding.room.showDropDown()
        }
        // With no floorplan the floor dropdown gets no adapter, so it has nothing to show and its
        // item listener cannot fire.
        if(floorPlan != null){
            floor.clear()
            // Iterates the entries of floorPlan.floor and takes each value's name, so the dropdown
            // follows the collection's iteration order. The !! throws if the floorplan has no
            // floor field.
            for(floor1 in floorPlan!!.floor!!){
                val floorDetails = floor1.value
                val name1 = floorDetails.name
                Log.i(TAG, "initView: $name1")
                floor.add(name1)
            }

            // The adapter keeps a reference to the floor list, which is cleared and refilled in
            // place above.
            floorAdapter =  ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, floor)
            binding.floor.setAdapter(floorAdapter)
            floorAdapter?.notifyDataSetChanged()
            binding.floor.requestFocus()
        }
        // Selecting a floor clears the room list and refills it with the rooms of every floor
        // whose name equals the selection, so two floors sharing a name merge their rooms.
        // Example: choosing "Ground" with rooms "Kitchen" and "Hall" gives a two-item room
        // dropdown.
        binding.floor.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            selectedfloor = floorAdapter!!.getItem(position)
            Log.i(TAG, "initView: floor value $selectedfloor")
            binding.room.requestFocus()
            room.clear()
            if(floorPlan != null) {
                for (floor1 in floorPlan!!.floor!!) {
                    val floorDetails = floor1.value
                    val floor = floorDetails.name
                    Log.i(TAG, "initView: $floor")
                    if (floor == selectedfloor) {
                        // The !! throws if the matched floor has no rooms field.
                        for (room1 in floor1.value.rooms!!) {
                            val rooms = room1.value
                            val name1 = rooms.name
                            Log.i(TAG, "checkFloorPlan : room $name1")
                            room.add(name1)
                        }
                    }
                }
                // A fresh adapter is built on each floor selection instead of updating the
                // previous one.
                roomAdapter =  ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, room)
                binding.room.threshold = 0
                binding.room.setAdapter(roomAdapter)
                roomAdapter?.notifyDataSetChanged()
            }
        }
        binding.room.onItemClickListener = android.widget.AdapterView.OnItemClickListener { parent, _, position, _ ->
            selectedroom = parent.getItemAtPosition(position) as String
            Log.i(TAG, "initView: $selectedroom")
        }
    }
    private fun loadFragment(fragment: Fragment){
        if(isTablet){
            activity?.let {
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.popBackStack()
                val fragmentTransaction: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.settings_container, fragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }
        }else{
            activity?.let {
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.popBackStack()
                val fragmentTransaction: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.settings_detail_container, fragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }
        }
    }
    /**
     * Attaches the bundle, then pops the most recent back-stack entry before replacing the
     * container and adding the new transaction to the back stack. Back from the next screen
     * therefore does not return to the popped entry. Tablet layouts (isDrawerFixed true) use
     * settings_container, others use settings_detail_container. Nothing happens while the fragment
     * is detached from an activity.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle){
        fragment.arguments = bundle
        if(activity !== null) {
            if (isTablet) {
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.popBackStack()
                val fragmentTransaction: FragmentTransaction =
                    requireActivity().supportFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.settings_container, fragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            } else {
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.popBackStack()
                val fragmentTransaction: FragmentTransaction =
                    requireActivity().supportFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.settings_detail_container, fragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }
        }
    }
    /**
     * Stores only the two param values; loadView reads "controller_ip", "knx_ip" and "knx_id",
     * which must be put into the arguments separately.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            KnxFloorRoom().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun onDestroyView() {
        // Dropping the binding releases the views; the dropdown listeners go with them until the
        // view is created again.
        bn = null
        super.onDestroyView()
    }
}
