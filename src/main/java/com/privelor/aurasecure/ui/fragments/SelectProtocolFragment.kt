/*
 * Shows a grid of integration protocols and opens the setup screen for the one the user taps.
 * onCreateView builds two parallel arrays of icons and labels. getData pairs them by index into
 * the list the adapter shows, and the adapter reports taps back through clickInterface with a
 * position. clickInterface maps that position to its label, picks the next fragment by the label
 * text, and loadFragment or loadFragmentBundle swaps it in. The tablet flag decides both whether
 * the back button is wired and which container receives the next fragment.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.SelectProtocolAdapter
import com.privelor.aurasecure.databinding.FragmentSelectProtocolBinding
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.SelectProtocolModel
import com.calverex.smart.home.sdk.ThingHomeSdk

// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "SelectProtocolFragment"

class SelectProtocolFragment : Fragment(R.layout.fragment_select__protocol),OnItemClickInterface {
    private var param1: String? = null
    private var param2: String? = null
    private var bind:FragmentSelectProtocolBinding?=null
    /**
     * Throws if used before onCreateView sets bind or after onDestroyView clears it.
     */
    private val binding get() = bind!!
    private var sharedPref: SharedPreferences? = null

    private var protocol_model_list: ArrayList<SelectProtocolModel> = ArrayList()

    /**
     * Icon resources, matched by index with name; both are filled in onCreateView before getData
     * and clickInterface index into them.
     */
    lateinit var img: Array<Int>
    lateinit var name: Array<String>

    private var adapter_protocol:SelectProtocolAdapter?=null
    private var isTablet=false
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
        // Inflate the layout for this fragment
        bind=FragmentSelectProtocolBinding.inflate(inflater,container,false)
        sharedPref=requireActivity().getSharedPreferences(getString(R.string.preference_file_key),
            Context.MODE_PRIVATE)

        // Read from the isDrawerFixed boolean resource; loadFragment and loadFragmentBundle also
        // use it to pick the target container.
        isTablet=requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        Log.i(TAG, "onCreateView: isTablet -  $isTablet" )

        // The back view is nullable in the binding, so the safe calls skip it when the inflated
        // layout lacks it; on tablets it is left as the layout defines it and gets no click
        // listener.
        if (!isTablet){
            binding.back?.visibility=View.VISIBLE
            binding.back?.setOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }

        Log.i(TAG, "onCreateView: $param1 $param2")

        // Thirteen icons; position i here goes with name[i], and clickInterface dispatches on the
        // name, so both arrays must be reordered together.
        img= arrayOf<Int>(R.drawable.tuya_new,R.drawable.zwave_new, R.drawable.knx_new,
            R.drawable.ip_control_new,R.drawable.cctv_new,R.drawable.lan_new,R.drawable.ir_new,
            R.drawable.setup_sip_new,R.drawable.doorbell_new,R.drawable.smartnode_new,R.drawable.dynalite_new,
            R.drawable.atp_new,R.drawable.dynalite_new)

        name= arrayOf("Tuya","Zwave","KNX","IP Control","CCTV","LAN","IR","SetUP Sip","VDB",
        "Smart Node","Dynalite","Aura Controller","Denon")

        // A fresh list on each view creation keeps getData from appending a second copy when the
        // view is rebuilt.
        protocol_model_list= ArrayList<SelectProtocolModel>()

        getData()

            adapter_protocol=SelectProtocolAdapter(requireContext(),protocol_model_list,this)

        // Portrait uses 3 columns and landscape 5; any other orientation value leaves the
        // RecyclerView with no layout manager or adapter.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait mode
            binding.rv.layoutManager = GridLayoutManager(requireContext(), 3)
            binding.rv.adapter=adapter_protocol
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape mode
            binding.rv.layoutManager = GridLayoutManager(requireContext(), 5)
            binding.rv.adapter=adapter_protocol
        }

        return binding.root
    }

    /**
     * Walks img's indices, so name must hold at least as many entries; with 13 of each, the list
     * gets 13 models, e.g. index 2 yields the KNX icon and label.
     */
    private fun getData() {

        for(i in img.indices)
        {
            val model= SelectProtocolModel(img[i],name[i])
            protocol_model_list.add(model)

        }
    }

    /**
     * On a tablet the fragment replaces the settings_container content, otherwise the
     * settings_detail_container content; addToBackStack lets back return here. Does nothing when
     * this fragment is not attached to an activity.
     */
    private fun loadFragment(fragment: Fragment) {
        // replace fragment
        if (activity!=null){

            if (isTablet) {
                requireActivity().supportFragmentManager.beginTransaction().replace(R.id.settings_container, fragment)
                    .addToBackStack(null).commit()
            } else {
                requireActivity().supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, fragment)
                    .addToBackStack(null).commit()
            }
        }


    }

    /**
     * Same as loadFragment, but first stores data as the new fragment's arguments; that assignment
     * happens even when the activity is absent and no transaction follows.
     */
    private fun loadFragmentBundle(fragment: Fragment,data:Bundle?) {
        // replace fragment

        fragment.arguments=data

        if (activity!=null){
            if (isTablet) {
                requireActivity().supportFragmentManager.beginTransaction().replace(R.id.settings_container, fragment)
                    .addToBackStack(null).commit()
            } else {
                requireActivity().supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, fragment)
                    .addToBackStack(null).commit()
            }
        }


    }


    /**
     * deviceID is the tapped grid position and must lie within 0..12 for the array reads. Labels
     * with no branch, such as Zwave, IP Control and LAN, fall through and nothing opens.
     */
    override fun clickInterface(deviceID: Int) {

        val activeUserViewModel= SelectProtocolModel(img[deviceID],name[deviceID])

        if (activeUserViewModel.name=="Tuya")
        {
            Log.i(TAG, "clickInterface: Tuya")
            // A logged-in Tuya user goes straight to floor and room selection tagged
            // intent_from=tuya; otherwise the login and signup screen opens first.
            if (ThingHomeSdk.getUserInstance().isLogin) {
                val data = Bundle()
                data.putString("intent_from", "tuya")
                Log.i(TAG, "clickInterface: bundle is " + data)
                loadFragmentBundle(SelectFloorRoom(), data)
            }
            else
            {
                loadFragment(Tuya_login_signup())
            }
        }else if (activeUserViewModel.name=="Aura Controller")
        {
            Log.i(TAG, "clickInterface: AuraController")
            loadFragment(AddAuraController())
        } else if (activeUserViewModel.name=="KNX")
        {
            Log.i(TAG, "clickInterface: KNX")
            val knx=Bundle()
            knx.putString("name","knx")
            loadFragmentBundle(KnxSummary(),knx)
        } else if (activeUserViewModel.name=="CCTV")
        {
            Log.i(TAG, "clickInterface: CCTV")
            val data=Bundle()
            data.putString("intent_from","CCTV")
            loadFragmentBundle(SelectFloorRoom(),data)
        }else if (activeUserViewModel.name=="SetUP Sip")
        {
            Log.i(TAG, "clickInterface: ")
            val data=Bundle()
           loadFragmentBundle(SetUpSipFragment(),data)
        }else if (activeUserViewModel.name=="Smart Node")
        {
            loadFragmentBundle(SelectController(), Bundle().apply { putString("name", "smartnode") })

        }else if (activeUserViewModel.name=="IR")
        {
            Log.i(TAG, "clickInterface: ")
            loadFragment(IrDevicesList())
        }else if (activeUserViewModel.name=="VDB")
        {
            val data=Bundle()
            data.putString("intent_from","VDB")
            loadFragmentBundle(SelectFloorRoom(),data)
        }else if (activeUserViewModel.name=="Denon")
        {
            loadFragment(DenonStart())
        }else if (activeUserViewModel.name=="Dynalite")
        {
            loadFragment(DynaliteAddController())

        }


    }

    /**
     * Drops the binding and other view-time references; onCreateView recreates the binding, list
     * and adapter if the view is built again.
     */
    override fun onDestroyView() {
        bind=null
        param1=null
        param2=null
        sharedPref=null
        adapter_protocol=null
        super.onDestroyView()
    }

}
