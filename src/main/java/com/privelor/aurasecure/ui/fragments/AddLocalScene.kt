/*
 * A form for creating a local scene. initView reads a stored floor plan from the Couchbase Lite
 * database and fills the floor dropdown. Picking a floor fills the room dropdown with that floor's
 * rooms. The controller location field is prefilled from shared preferences. On the button, the
 * four text fields are checked and passed in a Bundle to AddLocalSceneNext, which replaces this
 * form inside settings_detail_container with a back stack entry.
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
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentAddLocalSceneBinding
import com.couchbase.lite.DataSource
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "AddLocalScene"

class AddLocalScene : Fragment() {
    private var _binding: FragmentAddLocalSceneBinding ?= null
    /**
     * Throws if read before onCreateView inflates the view or after onDestroyView clears _binding,
     * so it is only valid between those two calls.
     */
    private val binding get() = _binding!!
    private var param1: String? = null
    private var param2: String? = null

    private var floorAdapter: ArrayAdapter<String>?= null
    private var roomAdapter: ArrayAdapter<String>?= null

    private var sharedPref : SharedPreferences?= null

    /**
     * Set by initView from the last database row that has a "floorplan" property; it stays null
     * when no row has one.
     */
    private var floorPlan: FloorPlan? = null

    var s_name: String ?= null
    var c_loc:String ?= null
    var roomName: String ?= null
    var floorName:String ?= null
    private val floor = ArrayList<String>()
    private val room = ArrayList<String>()
    var selectedfloor : String?= null
    var selectedroom: String?= null
    lateinit var models: ArrayList<EndpointsVal>


    /**
     * Clears the lists, adapters and selections, so a recreated view rebuilds its dropdowns from
     * the database instead of adding to old entries.
     */
    override fun onDestroyView() {
        _binding = null
        s_name = null
        c_loc = null
        roomName = null
        floorName = null
        floorAdapter = null
        roomAdapter = null
        selectedroom = null
        selectedfloor = null
        floor.clear()
        room.clear()
        floorPlan = null
        param1 = null
        param2 = null
        super.onDestroyView()
    }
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

        _binding = FragmentAddLocalSceneBinding.inflate(inflater,container,false)

        // Must come after inflation, since initView sets adapters and listeners through binding.
        initView()

        (activity as AppCompatActivity?)?.setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener{
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        sharedPref = requireActivity().getSharedPreferences(getString(R.string.preference_file_key),
            Context.MODE_PRIVATE)



        val locationValue = sharedPref?.getString("locationId",null)
        val locationName = sharedPref?.getString("location",null)
        binding.controllerLocation.setText(locationName)


        binding.btn.setOnClickListener {
            // Values are trimmed before they are stored, but the check below tests the raw text of
            // the controller location and scene name fields; if any of the four is empty, the
            // click does nothing.
            floorName = binding.floor?.text.toString().trim()
            roomName = binding.room?.text.toString().trim()
            c_loc = binding.controllerLocation?.text.toString().trim()
            s_name = binding.sceneName?.text.toString().trim()

            if(!TextUtils.isEmpty(binding.controllerLocation?.text.toString()) &&
                    !TextUtils.isEmpty(floorName) && !TextUtils.isEmpty(roomName) &&
                    !TextUtils.isEmpty(binding.sceneName?.text.toString())){

                // These four keys are the only data handed to the next fragment; selectedfloor and
                // selectedroom are not sent, so typed text counts as much as a dropdown pick.
                val bundle = Bundle()
                bundle.putString("controller",c_loc)
                bundle.putString("floor",floorName)
                bundle.putString("room",roomName)
                bundle.putString("scene",s_name)

                loadFragmentBundle(AddLocalSceneNext(),bundle)
            }
        }

        return binding.root
    }

    private fun initView(){
        // Selects the floorplan property from every document in the database; documents without it
        // still return rows, which the contains check skips.
        val locquer = QueryBuilder.select(SelectResult.property("floorplan"))
            .from(DataSource.database(DatabaseManager.getInstance().database))

        for (r in locquer.execute()) {
                Log.i(TAG, "initView: ${r.toJSON()}")
                if(r.contains("floorplan")){
                    Log.i(TAG, "initView: contains floor plan ")
                    // Column 0 is the only selected column; it is turned into JSON and parsed by
                    // Gson into a FloorPlan.
                    val data = r.getDictionary(0)
                    val json = data!!.toJSON()
                    val planobj = Gson().fromJson<FloorPlan>(json, object:TypeToken<FloorPlan>(){}.type)
                    Log.i(TAG, "initView: $planobj")
                    floorPlan = planobj
                }
        }


        binding.floor.setOnClickListener {

            Log.i(TAG, "onCreateView: floor onClick")
            binding.floor.showDropDown()
        }
        binding.room.setOnClickListener {

            Log.i(TAG, "onCreateView: room onClick")
            binding.room.showDropDown()
        }

        // With no floor plan, the floor dropdown gets no adapter and stays empty, so its item
        // listener never runs.
        if (floorPlan != null) {

            floor.clear()
            // Only the names of the floor map's values are listed, in the map's iteration order;
            // the keys are ignored.
            for ((_, v) in floorPlan!!.floor) {
                val floorName = v.name
                Log.i(TAG, "initView: $floorName")

                floor.add(floorName)
            }
            floorAdapter = ArrayAdapter<String>(
                requireContext(),
                R.layout.custom_dropdown_item,
                floor
            )
            binding.floor?.setAdapter(floorAdapter)
            floorAdapter?.notifyDataSetChanged()
            binding.floor?.requestFocus()
        }
        // Each floor pick clears and rebuilds the room list. Rooms from every floor whose name
        // equals the pick are added, so two floors both named "Ground" with rooms A and B, and C,
        // give [A, B, C].
        binding.floor?.setOnItemClickListener { adapterView, view, i, l ->
            selectedfloor = floorAdapter!!.getItem(i)
            Log.i(TAG, "initView: floor value $selectedfloor")
            binding.room.requestFocus()
            room.clear()
            floorPlan?.let {
                for ((k,v) in it.floor) {
                    val f = v.name //get Floor name
                    Log.i(TAG, "initView: $f")
                    if (f == selectedfloor) {
                        for ((key, value) in v.rooms) {
                            val r = value.name //get room of particular floor parent
                            Log.i(TAG, "checkFloorPlan : room $r")
                            room.add(r)
                        }
                    }
                }
                // A new adapter is built over the same room list on every pick, so the dropdown
                // shows only the latest floor's rooms.
                roomAdapter = ArrayAdapter<String>(
                    requireContext(),
                    R.layout.custom_dropdown_item,
                    room
                )
                binding.room?.threshold = 0
                binding.room?.setAdapter(roomAdapter)
                roomAdapter?.notifyDataSetChanged()
            }
        }

        // Records the picked room for logging only; the button reads the room field's text.
        binding.room?.setOnItemClickListener { adapterView, view, i, l ->
            selectedroom = adapterView.getItemAtPosition(i) as String
            Log.i(TAG, "initView: $selectedroom")
        }




    }

    /**
     * Pops the top back stack entry before the replace, so the new fragment takes that entry's
     * place instead of stacking above it.
     */
    private fun loadFragment(fragment: Fragment) {
        // load fragment
        if (activity != null) {
            val fm = requireActivity().supportFragmentManager
            fm.popBackStack()
            val transaction = fm.beginTransaction()
            transaction.replace(R.id.settings_detail_container, fragment)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }
    private fun loadFragmentBundle(fragment: Fragment,bundle : Bundle) {
        // Arguments are attached before the transaction, so the new fragment can read them when it
        // is created.
        fragment.arguments = bundle
        // load fragment
        if (activity != null) {
            val fm = requireActivity().supportFragmentManager
            val transaction = fm.beginTransaction()
            transaction.setReorderingAllowed(true)
            transaction.replace(R.id.settings_detail_container, fragment, TAG)
            // Adding the entry under TAG lets back navigation return to this form.
            transaction.addToBackStack((TAG))
            transaction.commit()
        }
    }
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AddLocalScene.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AddLocalScene().apply {
                // These keys match the ones onCreate reads, so the values passed to newInstance
                // reach param1 and param2.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
