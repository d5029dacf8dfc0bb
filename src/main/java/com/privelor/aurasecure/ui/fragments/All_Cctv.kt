/*
 * Shows the location's CCTV devices in a two-column grid, with the toolbar's navigation button
 * acting as Back. onCreateView reads the location, email and mqtt_ip values from shared
 * preferences and attaches the adapter over the still empty ep list. onViewCreated then starts
 * loadData, which opens the database on an IO coroutine, keeps the endpoints whose floor and room
 * exist in the floor plan, and hands them to the main thread. reloadAdapter narrows them to type
 * "CCTV" and refreshes the grid, so the grid stays empty until loading finishes.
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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.AllCCTVDeviceAdapter
import com.privelor.aurasecure.databinding.FragmentAllCctvBinding
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"

private const val TAG = "FragmentAllCCTV"

class All_Cctv : Fragment() {

    private var param1: String? = null
    private var param2: String? = null
    private var sharedPref: SharedPreferences? =null
    private var  bind: FragmentAllCctvBinding?=null
    /**
     * Throws a NullPointerException outside the span from onCreateView to onDestroyView, where
     * bind is null.
     */
    private val binding: FragmentAllCctvBinding get() = bind!!

    /**
     * Nullable so onDestroyView can drop it and a late reloadAdapter skips the refresh.
     */
    private var adapter : AllCCTVDeviceAdapter? =null
    private val endpointsList= ArrayList<EndpointsVal>()
    /**
     * The adapter holds this list. It is changed only on the main thread, in reloadAdapter.
     * endpointsList is the staging list, replaced on the main thread with the IO result.
     */
    private val ep = ArrayList<EndpointsVal>()

    private var locationID: String? = null
    /**
     * Read from the "mqtt_ip" preference in onCreateView and reset to null in onDestroyView.
     */
    var mqtt_ip: String? = null
    private var email: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }

    }
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            All_Cctv().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bind= FragmentAllCctvBinding.inflate(inflater, container,false)
           // Must come before the three reads below; the locationId and email reads dereference it
           // with !!.
           sharedPref = requireContext().getSharedPreferences(getString(R.string.preference_file_key),
            Context.MODE_PRIVATE
        )
        // The safe call skips the listener when the binding has no toolbar; otherwise the
        // navigation button acts like the system Back press.
        binding.toolbar?.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        mqtt_ip =  sharedPref?.getString("mqtt_ip",null)
        locationID = sharedPref!!.getString("locationId", null)
        email = sharedPref!!.getString("email", null)
        // Clears the saved back stack stored under the name "FragmentAllCCTV" in the activity's
        // fragment manager.
        requireActivity().supportFragmentManager.clearBackStack("FragmentAllCCTV")
        Log.d(tag,"All cctv: ${ep} ${endpointsList}")
        // The adapter is built over ep, which stays empty until reloadAdapter fills it, so the
        // grid first shows no devices.
        adapter = AllCCTVDeviceAdapter(requireContext(),ep)
        // Two columns, so three CCTV endpoints fill two rows.
        binding.allcctv.layoutManager = GridLayoutManager(requireContext(),2)
        binding.allcctv.adapter = adapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // loadData runs after onCreateView, so email and locationID have already been read from
        // preferences.
        loadData()
    }
    private fun loadData() {
        Log.i(TAG, "loadData: $email $locationID")
        // Opening the database and parsing run off the main thread; results go into a local list,
        // so no shared list is touched from IO.
        lifecycleScope.launch(Dispatchers.IO) {
            DatabaseManager.getInstance()
                .createOrOpenDB(requireContext(), email, locationID)
            val doc = DatabaseManager.getInstance().getDoc("appliances")
            // A null document ends the work without a main-thread step, leaving the grid empty.
            if (doc != null) {
                val db = Gson().fromJson(doc, DB::class.java)
                Log.i(TAG, "onCreate: controllers ${db.endpoints}")
                val loaded = ArrayList<EndpointsVal>()
                // With no endpoints the main-thread step still runs, so endpointsList ends up
                // empty.
                if (db.endpoints.size>0){
                    Log.i(TAG, "loadData: ")
                    val floorplan= db.floorplan
                    Log.i(TAG, "onCreateView: ${Gson().toJson(floorplan.floor)}")
                    for (endpoint in db.endpoints.values) {
                        val floor = endpoint.floor
                        val room = endpoint.roomname
                        Log.i(TAG, "onCreateView: $floor $room")
                        Log.i(TAG, "onCreateView: ${Gson().toJson(floorplan.floor[floor])}")
                        // An endpoint whose floor key is absent from the floor plan, or whose room
                        // key is absent from that floor, is dropped.
                        if (floorplan.floor.containsKey(floor)) {
                            val floorname = floorplan.floor[floor]!!.name
                            if (floorplan.floor[floor]!!.rooms.containsKey(room)) {
                                val roomName = floorplan.floor[floor]!!.rooms[room]!!.name
                                Log.i(TAG, "onCreateView floor and room: $floorname $roomName")

                                // The copy keeps the endpoint's other fields but carries the floor
                                // and room display names in place of their keys. An endpoint with
                                // floor f1 and roomname r1, where f1 is named Ground and r1 Hall,
                                // is stored with Ground and Hall.
                                loaded.add(
                                    EndpointsVal(
                                        endpoint.capabilities,
                                        endpoint.class_2,
                                        floorname,
                                        endpoint.id,
                                        endpoint.manufacturer,
                                        endpoint.master,
                                        endpoint.model,
                                        endpoint.name,
                                        endpoint.owner,
                                        endpoint.permissions,
                                        endpoint.properties,
                                        roomName,
                                        endpoint.type
                                    )
                                )
                            }
                        }
                    }
                }
                // endpointsList is replaced only here on the main thread, the same thread
                // reloadAdapter reads it on.
                withContext(Dispatchers.Main) {
                    endpointsList.clear()
                    endpointsList.addAll(loaded)
                    reloadAdapter()
                }
            }
        }
    }
    /**
     * Starts a new main-thread coroutine, so it runs after the current one returns. Only endpoints
     * of type "CCTV" go into ep: with types CCTV, Light, CCTV, ep ends with two items.
     */
    private fun reloadAdapter() {
        lifecycleScope.launch(Dispatchers.Main) {
            ep.clear()
            for (i in 0 until endpointsList.size) {
                if (endpointsList[i].type == "CCTV") {
                    ep.add(endpointsList[i])
                    Log.i(TAG, "onCreateView endpoint: cctv ")
                } else {
                    Log.i(TAG, "onCreateView endpoint: else ")
                }
            }
            Log.i(TAG, "onCreateView endpoint: $ep ")
        // adapter is null after onDestroyView, so a refresh that arrives then does nothing.
        adapter?.notifyDataSetChanged()
        }


    }

    override fun onDestroy() {
        super.onDestroy()

    }
    override fun onDestroyView() {
        super.onDestroyView()
        Log.i(TAG, "onDestroyView: ")
         // Must stay before bind=null, since binding throws once bind is cleared.
         binding.allcctv.adapter = null
        param1=null
        param2=null
        bind=null
        adapter =null
        // ep is left as it is; reloadAdapter empties it before each refill.
        endpointsList.clear()
        locationID = null
        mqtt_ip=null
        sharedPref =null
        email=null

    }
}
