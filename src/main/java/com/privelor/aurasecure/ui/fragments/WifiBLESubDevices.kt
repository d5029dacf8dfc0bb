/*
 * Builds the list of gateway endpoints stored in the local "appliances" document and opens a
 * device screen for the gateway the user taps. onCreateView opens the database chosen by the
 * stored email and location id, parses the document with Gson into DB, and keeps only endpoints
 * whose type is "Gateway". It then passes them to GatewayListAdapter with this fragment as the
 * click callback. The adapter reports a position to clickInterface, which sends that gateway as
 * JSON to WIFIBLEDevices, together with the incoming floorRoomList and protocol arguments.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.GatewayListAdapter
import com.privelor.aurasecure.databinding.FragmentWifiBLESubDevicesBinding
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.singleton.ProgressDialog
import com.google.gson.Gson
import kotlin.jvm.JvmStatic

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

private const val TAG = "WifiBLESubDevices"
class WifiBLESubDevices : Fragment(R.layout.fragment_wifi_b_l_e_sub_devices),OnItemClickInterface {
    private var param1: String? = null
    private var param2: String? = null

    private var bind: FragmentWifiBLESubDevicesBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because bind is null outside that
     * span.
     */
    private val binding get() = bind!!
    private val progressDialog = ProgressDialog()
    private var isTablet:Boolean = false
    private var alertDialog: AlertDialog? = null
    private var sharedPref: SharedPreferences? = null
    private var floorRoomData: String? = null
    private var protocol: String? = null
    private var adapter : GatewayListAdapter? = null
    /**
     * The adapter gets this same list instance, so a position passed to clickInterface indexes
     * straight into it.
     */
    private var gatewayList : ArrayList<EndpointsVal> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        bind = FragmentWifiBLESubDevicesBinding.inflate(inflater,container,false)
        // Read from a resource so that layouts can differ by screen configuration;
        // loadFragmentBundle uses it to pick the target container.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        (activity as AppCompatActivity?)?.setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // These come from the fragment arguments; if either is absent, clickInterface does
        // nothing.
        floorRoomData = arguments?.getString("floorRoomList")
        protocol = arguments?.getString("protocol")
        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        // Either value may be null when the key has not been stored; both are passed as-is to
        // choose the database.
        val locID = sharedPref?.getString("locationId",null)
        val email = sharedPref?.getString("email",null)

        // The database must be created or opened before getDoc can read the "appliances" document
        // from it.
        DatabaseManager.getInstance().createOrOpenDB(requireContext(),email,locID)
        val doc = DatabaseManager.getInstance().getDoc("appliances")
        val gson = Gson()
        val output = gson.fromJson(doc,DB::class.java)
        Log.i(TAG, "onCreate: endpoints ${output.endpoints.values}")
        // Only entries whose type equals "Gateway" exactly are kept: endpoints {a: Gateway, b:
        // Sensor} leave only a, and the order follows the map's iteration order.
        val endpointsList = output.endpoints.filter { (endpointID, endpointDetail) ->
            endpointDetail.type == "Gateway"
        }
        Log.i(TAG, "onCreateView: ${Gson().toJson(endpointsList)}")

        // Clearing first stops entries from doubling when the view is recreated, for example on
        // returning from the back stack, since the field outlives the view.
        gatewayList.clear()
        gatewayList.addAll(endpointsList.values)

        adapter = GatewayListAdapter(gatewayList, context, this)
        binding.rvGateway?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        binding.rvGateway?.adapter = adapter

        return binding.root
    }

    override fun onStop() {
        super.onStop()

    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Opens the device list for the gateway at the clicked position.
     */
    override fun clickInterface(deviceID: Int) {
        Log.i(TAG, "clickInterface: $deviceID")
       if (floorRoomData != null && protocol != null){
           val bundle = Bundle().apply {
               putString("floorRoomList",floorRoomData)
               putString("protocol",protocol)
               val gson = Gson()
               // deviceID is the adapter position, used directly as an index into gatewayList.
               val obj = gson.toJson(gatewayList[deviceID])
               putString("gateway",obj)
               Log.i(TAG, "clickInterface: $obj")
           }

           loadFragmentBundle(WIFIBLEDevices(),bundle)
       }
    }

    private fun loadFragmentBundle(
        fragment: Fragment,
        bundle: Bundle
    ){
        // The tablet layout replaces settings_container and the other layout replaces
        // settings_detail_container; both add a back stack entry, so Back returns here.
        if (isTablet) {
            fragment.arguments = bundle
            activity?.run {
                requireActivity().supportFragmentManager.beginTransaction().apply {
                    setReorderingAllowed(true)
                    replace(R.id.settings_container, fragment, "WifiBLESubDevices")
                    addToBackStack("WifiBLESubDevices")
                    commit()
                }
            }
        } else {
            fragment.arguments = bundle
            activity?.run {
                requireActivity().supportFragmentManager.beginTransaction().apply {
                    setReorderingAllowed(true)
                    replace(R.id.settings_detail_container, fragment, "WifiBLESubDevices")
                    addToBackStack("WifiBLESubDevices")
                    commit()
                }
            }
        }
    }

    override fun onDestroyView() {
        // Dropping the binding lets the views be collected while the fragment instance stays on
        // the back stack.
        bind = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment WifiBLESubDevices.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            WifiBLESubDevices().apply {
                // This bundle carries only param1 and param2; the floorRoomList and protocol keys
                // read in onCreateView are not set here.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
