/*
 * Lists the KNX devices of one floor and room and opens KnxSaveDevice to edit a device when it is
 * tapped. onCreateView reads "model", "floor", "room" and "controller_ip" from the arguments and
 * parses "model" with Gson into a list of KNXEditModel. initView then binds that list to the
 * RecyclerView adapter. A click serializes the tapped item and passes it, with its position and
 * the floor, room and IP, in a new bundle to the editor fragment, which goes into the container
 * that isTablet selects.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.KnxDevicesAdapter
import com.privelor.aurasecure.databinding.FragmentKnxDeviceSummaryBinding
import com.privelor.aurasecure.interfaces.KnxDeviceClickInterface
import com.privelor.aurasecure.models.KNXEditModel
import com.privelor.aurasecure.singleton.ProgressDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "KnxDeviceSummary"

class KnxDeviceSummary : Fragment() , KnxDeviceClickInterface {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * This property shadows the top-level TAG, so this class logs under "KnxDevicesSummary".
     */
    private val TAG="KnxDevicesSummary"
    /**
     * Null only when the fragment has no arguments; onRecyclerViewClick then throws on floor!!.
     */
    private var floor:Int?=null
    private var isShow=false
    private var room:String?=null
    private var model1:String?=null
    private var bn:FragmentKnxDeviceSummaryBinding?=null
    private lateinit var adapter:KnxDevicesAdapter
    private var controller_ip:String?=null
    var model:ArrayList<KNXEditModel>?=null
    var sharedPreferences:SharedPreferences?=null
    private var isTablet=false
    private val binding get() = bn!!
    var knx_ip:String?=null
    var progressDialog: ProgressDialog? = ProgressDialog()
    var deviceClickInterface: KnxDeviceClickInterface? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(

        inflater: LayoutInflater, container: ViewGroup?,

        savedInstanceState: Bundle?
    ): View {

        bn= FragmentKnxDeviceSummaryBinding.inflate(inflater,container,false)
        isTablet = requireContext().getResources().getBoolean(R.bool.isDrawerFixed);
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        model1=arguments?.getString("model",null)
        // Missing keys give 0, so a fragment that has arguments always gets a non-null floor.
        floor=arguments?.getInt("floor",0)
        room=arguments?.getString("room",null)
        controller_ip=arguments?.getString("controller_ip",null)
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // KNXEditModel objects rather than maps.
        val integerarraylist = object : TypeToken<ArrayList<KNXEditModel>>() {}.type
        // Gson returns null for a null string, so model is null when the "model" argument is
        // absent.
        model = Gson().fromJson(model1, integerarraylist)
        initView()
        return binding.root
    }

    private fun initView() {
        sharedPreferences =
            requireContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        // Null when the preference file has no "IP" entry.
        knx_ip = sharedPreferences?.getString("IP", null)
        // For example, floor 2 and room "Hall" give "Floor 2 , Hall"; a missing room prints
        // "null".
        binding.floorroom.text="Floor $floor , $room"
        // Clicks go to deviceClickInterface if it is set before the view is created, otherwise to
        // this fragment.
        adapter= KnxDevicesAdapter(requireContext(),model,deviceClickInterface ?: this)
        binding.rv.adapter=adapter
    }

    override fun onEventListener(knxEditModels: KNXEditModel?) {

    }

    override fun onRecyclerViewClick(knxEditModels: KNXEditModel?, position: Int) {
        // Only the tapped item is serialized, not the whole list; the editor gets its position
        // separately.
        val json = Gson().toJson(knxEditModels)
        val bundle = Bundle()
        bundle.putString("controller_ip", controller_ip)
        bundle.putString("model", json)
        bundle.putInt("position", position)
        bundle.putInt("floor", floor!!)
        bundle.putString("room", room)
        bundle.putString("type", "edit_device")
        // The back stack entry is added without popping this fragment first, so Back returns to
        // this summary.
        loadFragmentBundle(KnxSaveDevice(), bundle)
    }
    /**
     * Unlike loadFragmentBundle, this pops the top back stack entry first, so the new fragment
     * takes its place instead of stacking on it.
     */
    private fun loadFragment(fragment: Fragment) {
        if (isTablet) {
            if (activity != null) {
                val fm = requireActivity().supportFragmentManager
                fm.popBackStack()
                val fragmentTransaction = fm.beginTransaction()
                fragmentTransaction.replace(R.id.settings_container, fragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }
        } else {
            if (activity != null) {
                val fm = requireActivity().supportFragmentManager
                fm.popBackStack()
                val fragmentTransaction = fm.beginTransaction()
                fragmentTransaction.replace(R.id.settings_detail_container, fragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }
        }
    }

    /**
     * Tablets use settings_container and other devices use settings_detail_container; the
     * arguments are set before either transaction.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle) {
        fragment.arguments = bundle
        // If the fragment is detached, the tap is dropped without navigating.
        if (activity != null) {
            if (isTablet) {
                val fm = requireActivity().supportFragmentManager
                val ft = fm.beginTransaction()
                ft.replace(R.id.settings_container, fragment)
                ft.addToBackStack(null)
                ft.commit()

            } else {
                val fm = requireActivity().supportFragmentManager
                val ft = fm.beginTransaction()
                ft.replace(R.id.settings_detail_container, fragment)
                ft.addToBackStack(null)
                ft.commit()
            }

        }
    }
    /**
     * This and the other lifecycle overrides below only log before or after calling super.
     */
    override fun onStop() {
        Log.i(TAG, "onStop: ")
        super.onStop()
    }

    override fun onResume() {
        Log.i(TAG, "onResume: ")
        super.onResume()
    }

    override fun onStart() {
        Log.i(TAG, "onStart: ")
        super.onStart()
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy: ")
        super.onDestroy()
    }
    override fun onDestroyView() {
        Log.i(TAG, "onDestroyView: ")
        // Cleared before super so that the binding getter fails fast if views are used after
        // destruction.
        bn=null
        super.onDestroyView()
    }
    companion object {

        /**
         * Fragments created here get only param1 and param2, so they have floor 0, no model, room
         * or controller_ip.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            KnxDeviceSummary().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

}
