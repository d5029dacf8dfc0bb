/*
 * Shows every floor of the current location with its rooms and the devices in each room, and opens
 * a room's device list when one is tapped. onCreateView reads the location and email from shared
 * preferences, opens the database for them, parses the "appliances" document into a DB model and
 * hands its floor plan and endpoints to configureData. configureData builds the FloorModel and
 * RoomModel lists for the adapter. The adapter reports a tapped room through clickInterface, which
 * puts that room's endpoints into a Bundle and swaps in SingleRoomDevicesFragment with a back
 * stack entry.
 */
package com.privelor.aurasecure.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.AllDeviceAdapter
import com.privelor.aurasecure.databinding.FragmentAllDeviceBinding
import com.privelor.aurasecure.interfaces.RoomItemClickInterface
import com.privelor.aurasecure.models.FloorModel
import com.privelor.aurasecure.models.RoomModel
import com.google.gson.Gson

private const val TAG = "AllDeviceFragment"

private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [AllDeviceFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AllDeviceFragment : Fragment(R.layout.fragment_all_device), RoomItemClickInterface {
    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null
    private var sharedPref: SharedPreferences? = null
    private var _binding : FragmentAllDeviceBinding?=null
    /**
     * Throws a NullPointerException when read before onCreateView sets _binding or after
     * onDestroyView clears it, so use it only between those two callbacks.
     */
    private val binding get() = _binding!!
    /**
     * Holds one FloorModel per floor entry; configureData clears and refills it, and the adapter
     * is built over it.
     */
    private val floorsList = ArrayList<FloorModel>()
    private lateinit var adapter_alldevices: AllDeviceAdapter
    /**
     * configureData gives each floor a fresh list here, so after its loop this refers to the last
     * floor's rooms only.
     */
    private var roomList = ArrayList<RoomModel>()
    private var dbModel: DB? = null

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AllDeviceFragment.
         */
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AllDeviceFragment().apply {
                // The values go into a Bundle rather than a constructor so the framework can
                // restore them when it recreates the fragment.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, as when built with the constructor instead of newInstance, both
        // params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

       // This must run before the locationId and email reads below, which dereference sharedPref
       // with !!.
       sharedPref = requireActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)

        // Inflate the layout for this fragment
        _binding = FragmentAllDeviceBinding.inflate(inflater,container,false)

        // Either value is null when its key was never saved, and is passed to createOrOpenDB as it
        // is.
        val locationId= sharedPref!!.getString("locationId", null)
        val email= sharedPref!!.getString("email", null)
        // createOrOpenDB runs before getDoc so the document is read from the database for this
        // email and location; both calls block the main thread during view creation.
        DatabaseManager.getInstance()
            .createOrOpenDB(requireContext(), email, locationId)
        val doc = DatabaseManager.getInstance().getDoc("appliances")

        // Gson maps the JSON text onto DB, and the floorplan and endpoints passed on below come
        // from that mapping.
        val db = Gson().fromJson(doc, DB::class.java)
        Log.i(TAG, "onCreate: controllers ${db.controllers}")
        Log.i(TAG, "onCreate: values  ${db.floorplan}")
        dbModel= db
        configureData(db.floorplan,db.endpoints)
        return binding.root
    }

    /**
     * For each floor and each of its rooms, keeps the endpoints whose roomname equals the room
     * key, whose floor equals the floor key and whose type is not "Gateway". With rooms r1 and r2
     * on floor f1 and endpoints A (f1, r1, Light), B (f1, r1, Gateway) and C (f2, r1, Light), r1
     * gets only A and r2 gets an empty list. Every room scans all endpoints, so the work grows
     * with rooms times endpoints.
     */
    private fun configureData(floorplan: FloorPlan, endpoints: HashMap<String, EndpointsVal>) {
        // Cleared first so a second call does not append the floors again.
        floorsList.clear()
        for (floors in floorplan.floor){
            Log.i(TAG, "configureData: floors ${floors.key}   ${floors.value.name}")
            // A new list per floor, so each FloorModel keeps its own rooms instead of all floors
            // sharing one list.
            roomList = arrayListOf()
            for (rooms in floors.value.rooms){
                Log.i(TAG, "configureData: rooms ${rooms.key}  ${rooms.value}")
                val endpoint = endpoints.filter {
                    it.value.roomname == rooms.key && it.value.floor==floors.key && it.value.type != "Gateway"
                }
                // A room with no matching endpoint still gets a RoomModel, with an empty list.
                val roomEndpoints= arrayListOf<EndpointsVal>()
                if (endpoint.isNotEmpty()){
                    Log.i(TAG, "configureData: endpoints -- ${endpoint.values}")
                    roomEndpoints.addAll(endpoint.values)
                }
                roomList.add(RoomModel(rooms.value.name,rooms.key,roomEndpoints))
            }
            floorsList.add(FloorModel(floors.value.name,floors.key,roomList))
            Log.i(TAG, "configureData: floors model ${Gson().toJson(floorsList)}")
        }

        // Each call sets a new adapter and layout manager on the RecyclerView; passing this lets
        // the adapter report taps through clickInterface.
        adapter_alldevices = AllDeviceAdapter(requireContext(),floorsList,requireActivity().supportFragmentManager,this)
        binding.rv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.rv.adapter = adapter_alldevices
    }
    /**
     * Replaces the detail container without a back stack entry, so Back does not return here; the
     * activity check skips the transaction when detached, where requireActivity would throw.
     */
    private fun loadFragment(fragment: Fragment) {
        if (activity!=null){
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.settings_detail_container, fragment)
                .commit()
        }
    }
    /**
     * Like loadFragment, but sets the arguments first and adds the transaction to the back stack,
     * so Back returns to this list.
     */
    private fun loadFragmentBundle(fragment: Fragment, args: Bundle) {
        fragment.arguments = args
        if (activity!=null){
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.settings_detail_container, fragment)
                .addToBackStack(null)
                .commit()
        }
    }

    /**
     * The next fragment receives the room's endpoints as one JSON array under "endpoints", and the
     * two names under "room" and "floor".
     */
    override fun clickInterface(floorName: String, roomName: String, endpoints: ArrayList<EndpointsVal>) {
        Log.i(TAG, "clickInterface: end size ${endpoints.size}")
        Log.i(TAG, "clickInterface: $floorName $roomName")
        for (i in 0 until endpoints.size){
        }
        val gson = Gson().toJson(endpoints)
        val loadFragmentBundle = Bundle()
        loadFragmentBundle.putString("endpoints",gson)
        loadFragmentBundle.putString("room",roomName)
        loadFragmentBundle.putString("floor",floorName)
        loadFragmentBundle(SingleRoomDevicesFragment(), loadFragmentBundle)
    }
    override fun onDestroyView() {
        // Releases the adapter from the RecyclerView once that view detaches from the window,
        // taking the view from the listener's argument.
        binding.rv.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {

            }

            override fun onViewDetachedFromWindow(v: View) {
                // the binding is already cleared when the list detaches
                (v as RecyclerView).adapter=null
            }
        })
        // From here on binding throws until onCreateView runs again.
        _binding=null
        param1=null
        param2=null
        // The lists are emptied; the next onCreateView rebuilds them from the database.
        floorsList.clear()
        roomList.clear()
        sharedPref=null
        dbModel=null
        super.onDestroyView()

    }
}
