/*
 * Shows a horizontal list of devices passed in through arguments and opens a detail editor for the
 * one the user picks. onCreateView copies the serialized "deviceList" argument into devRes, builds
 * the adapter on it, and keeps the "floorRoomList" and "protocol" strings. clickInterface turns
 * the picked device into JSON and sends it, with those two strings, to Fill_Node_Details. When a
 * result arrives under "request-key", only the row at the returned "key-number" is redrawn. The
 * Done button pops one entry from the activity's back stack.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Preconditions
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.Node_Details_Adapter
import com.privelor.aurasecure.databinding.FragmentShowNodesBinding
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.google.gson.Gson
import com.calverex.smart.sdk.bean.DeviceBean

private const val TAG = "Show_Nodes"

class ShowNodes : Fragment(R.layout.fragment_show__nodes), OnItemClickInterface {

    private lateinit var adapter: Node_Details_Adapter
    private var protocol: String? = null
    /**
     * Holds the devices the adapter displays; it is emptied and refilled on each onCreateView, so
     * recreating the view does not pile up duplicate entries.
     */
    var devRes: ArrayList<DeviceBean> = ArrayList<DeviceBean>()
    private var floorRoomData: String? = null

    private var bind: FragmentShowNodesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because bind is null.
     */
    private val binding get() = bind!!
    private var isTablet: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpResultListener()
    }


    private fun setUpResultListener() {
        // The listener is registered with this fragment as lifecycle owner, so results are
        // delivered only while it is at least started; by then onCreateView has already set
        // adapter.
        parentFragmentManager.setFragmentResultListener(
            "request-key", this
        ) { requestKey, result -> onFragmentResult(requestKey, result) }
    }

    private fun onFragmentResult(requestKey: String, result: Bundle) {
        // Throws IllegalStateException if a result comes in under any other key.
        Preconditions.checkState(requestKey == "request-key")
        val position = result.getInt("key-number")
        Log.i(TAG, "onFragmentResult: position $position")
        adapter.notifyItemChanged(position)


    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        Log.i(TAG, "onCreateView: ")

        // Inflate the layout for this fragment
        bind = FragmentShowNodesBinding.inflate(
            inflater,
            container,
            false
        )

        // This resource boolean decides which container loadFragmentBundle replaces.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)


        val appCompatActivity = activity as AppCompatActivity?
        appCompatActivity?.setSupportActionBar(binding.toolbar )


        binding.toolbar.setNavigationOnClickListener {

            requireActivity().onBackPressedDispatcher.onBackPressed()

        }

        floorRoomData = arguments?.getString("floorRoomList")
        Log.i(TAG, "onCreateView: $floorRoomData")
        protocol = arguments?.getString("protocol")
        val arrayRes = requireArguments().getSerializable("deviceList")

        devRes.clear()
        if (arrayRes!=null) {
            // The argument is cast without a check to a list of DeviceBean before its items are
            // copied in.
            val ids = arrayRes as ArrayList<DeviceBean>
            devRes.addAll(ids)
        }

        adapter = Node_Details_Adapter(requireContext(),devRes, this)

        binding.rvNodes.layoutManager = LinearLayoutManager(requireContext(),  LinearLayoutManager.HORIZONTAL,false)
        binding.rvNodes.adapter = adapter

        binding.done.setOnClickListener {
            clearStack()
        }


        return binding.root
    }

    private fun clearBackStack(){
        for(i in 0 until requireActivity().supportFragmentManager.backStackEntryCount){
            requireActivity().supportFragmentManager.popBackStack()
        }
    }
    /**
     * Pops only the top back-stack entry of the activity's fragment manager, which returns to the
     * previous screen; it does nothing when the fragment has no activity.
     */
    private fun clearStack() {

        if (activity != null) {
            val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
            fragmentManager.popBackStack()
        }


    }

    private fun loadFragmentBundle(fragment: Fragment, bundle:Bundle) {

        fragment.arguments = bundle
        // When isTablet is true the editor replaces settings_container, otherwise
        // settings_detail_container; both paths use parentFragmentManager and add to the back
        // stack so Back returns here.
        if (isTablet){
            if(activity!=null){
                val fm: FragmentManager =  parentFragmentManager
                val transaction = fm.beginTransaction()
                transaction.replace(
                    R.id.settings_container,
                    fragment
                )
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }else{
            if(activity!=null){
            val fm: FragmentManager = parentFragmentManager
            val transaction = fm.beginTransaction()
            transaction.replace(
                R.id.settings_detail_container,
                fragment
            )
            transaction.addToBackStack(null)
            transaction.commit()
            }
        }

    }

    /**
     * deviceID is the adapter position and is used directly as an index into devRes.
     */
    override fun clickInterface(deviceID: Int) {

        Log.i(TAG, "clickInterface: ")

        if (devRes.isNotEmpty()) {
            val id = devRes[deviceID].devId
            val bundle = Bundle()
            bundle.putInt("count", 4)
            bundle.putInt("position", deviceID)
            // The whole bean is serialized with Gson, so the receiving fragment gets a JSON string
            // rather than the object.
            val json = Gson().toJson(devRes[deviceID])



            // Navigation needs both the floor/room data and the protocol; if either is null, only
            // the toast is shown and no fragment is opened.
            if (floorRoomData == null ||  protocol==null){
                Toast.makeText(requireContext(),"Floor room is empty",Toast.LENGTH_SHORT).show()
            }else{
                bundle.putString("deviceList", json)
                bundle.putString("floorRoomList", floorRoomData )
                bundle.putString("protocol", protocol )
                bundle.putString("intent_from", "ShowNodes" )

                loadFragmentBundle(Fill_Node_Details(),bundle)
            }

            Log.i(TAG,
                "clickInterface: longPressedClicked:  device bean size  ${devRes.size}"
            )

            Log.i(TAG, "clickInterface: longPressedClicked:  dev id position " + "${devRes[deviceID]}")

            Log.i(TAG, "clickInterface: longPressedClicked:  id  $id")
            Log.i(TAG, "clickInterface: longPressedClicked:  schema  ${devRes[deviceID].schema}")

            Log.i(TAG, "clickInterface: longPressedClicked:  schema map entry size  ${devRes[deviceID].schemaMap.entries.size}")

            Log.i(TAG, "longPressedClicked: size  ${devRes[deviceID].schemaMap.size}")
            Log.i(TAG, "clickInterface: longPressedClicked: keys size  ${devRes[deviceID].schemaMap.keys.size}")

        }


    }

    override fun onDestroyView() {
        Log.i(TAG, "onDestroyView: ")
        // The binding is cleared before super so it does not keep the destroyed view tree alive.
        bind = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy: ")
        super.onDestroy()
    }
}
