/*
 * Lists the endpoints of one room in a grid and opens an editor for the one tapped. onCreateView
 * parses the "endpoints" JSON argument into endpointsList, shows "floor > room" as a title, and
 * hands the list to SingleRoomDeviceAdapter. clickInterface later reads the same list and names,
 * serializes the chosen endpoint, and passes it with the floor and room to EditDevice through the
 * activity's back stack.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.SingleRoomDeviceAdapter
import com.privelor.aurasecure.databinding.FragmentSingleRoomDevicesBinding
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.RoomModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "SingleRoomDevicesFragme"

class SingleRoomDevicesFragment : Fragment(R.layout.fragment_single_room_devices),  OnItemClickInterface  {
    private var param1: String? = null
    private var param2: String? = null
    private var bind : FragmentSingleRoomDevicesBinding? = null
    /**
     * This non-null accessor throws once onDestroyView has cleared bind.
     */
    private val binding get() = bind!!
    private lateinit var adapter_singleroom : SingleRoomDeviceAdapter
    private var endpointsList = ArrayList<EndpointsVal>()

    private var roomName: String? = null
    private var floorName: String? = null
    private var roomList: RoomModel? = null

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
    ): View? {

        bind = FragmentSingleRoomDevicesBinding.inflate(inflater, container, false);

        // The toolbar, title and grid views are nullable in this binding, so each access uses a
        // safe call and is skipped when the view is absent from the inflated layout.
        binding.toolbar?.setNavigationOnClickListener {

            requireActivity().onBackPressedDispatcher.onBackPressed()

        }
        val gson = Gson()

        floorName = arguments?.getString("floor")
        roomName = arguments?.getString("room")
        // The TypeToken keeps the generic element type, so Gson builds EndpointsVal objects
        // instead of generic maps.
        val endpoints :ArrayList<EndpointsVal> = gson.fromJson(arguments?.getString("endpoints"), object : TypeToken<ArrayList<EndpointsVal>>() {}.type)

        endpointsList.clear()
          // The field is replaced by the parsed list; the clear above only empties the previously
          // held list, so the adapter works on the new one.
          endpointsList = endpoints

 Log.i(TAG, "onCreateView: ${Gson().toJson(endpointsList)}")
            binding.roomname?.text = floorName + " > "+ roomName



        adapter_singleroom = SingleRoomDeviceAdapter(requireContext(),endpointsList,this)

        // Portrait shows two columns and landscape five; for any other orientation value neither
        // branch runs and the grid gets no layout manager or adapter.
        if(resources.configuration.orientation ==Configuration.ORIENTATION_PORTRAIT ){
            binding.rv?.layoutManager = GridLayoutManager(requireContext(),2)
            binding.rv?.adapter = adapter_singleroom
        }else if(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            binding.rv?.layoutManager = GridLayoutManager(requireContext(),5)
            binding.rv?.adapter = adapter_singleroom
        }





        return binding.root;
    }



    /*
    onClick listener activated from adapter class
     */
    override fun clickInterface(deviceID: Int) {
        // deviceID is the tapped adapter position, used as an index into endpointsList.
        val bundle = Bundle()
        val json = Gson().toJson(endpointsList[deviceID])
        Log.i(TAG, "clickInterface: $json")
        bundle.putString("endpoint", json)
        bundle.putString("floor", floorName)
        bundle.putString("room", roomName)
        loadFragmentBundle(EditDevice(),bundle)
    }

    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle) {

        fragment.arguments = bundle
        if (activity!=null){
            // This uses the activity's fragment manager, so the editor replaces
            // settings_detail_container at activity level and Back returns here through the back
            // stack.
            val fm: FragmentManager = requireActivity().supportFragmentManager
            val transaction: FragmentTransaction = fm.beginTransaction()
            // replace the container with the new Fragment
            transaction.replace(R.id.settings_detail_container, fragment)
            transaction.addToBackStack(null)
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
         * @return A new instance of fragment SingleRoomDevicesFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SingleRoomDevicesFragment().apply {
                // The values are stored under ARG_PARAM1 and ARG_PARAM2, the same keys that
                // onCreate reads back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun onDestroyView() {
        // The binding is released before super so this fragment does not hold the dropped view
        // tree.
        bind = null
        super.onDestroyView()

    }
}
