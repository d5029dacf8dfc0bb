/*
 * Collects the settings for a new appliance (type, name, floor and room), sends an add-appliance
 * request to a controller and then moves on to a follow-up screen. The controller and device
 * addresses arrive as fragment arguments in onCreateView. initView fills the floor and room
 * dropdowns from a floor plan read out of the local Couchbase Lite database. The Next button
 * checks the fields, posts a nested JSON request over Volley and, on a successful reply, hands the
 * raw response to SmartnodeEndpoints through startAddition and loadFragmentBundle. The view
 * binding lives only between onCreateView and onDestroyView.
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
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentSmartnodeBinding
import com.privelor.aurasecure.interfaces.VolleyResponseWithTag
import com.privelor.aurasecure.interfaces.VolleyUtils
import com.privelor.aurasecure.models.SelectFloorPlan
import com.privelor.aurasecure.singleton.ProgressDialog
import com.android.volley.VolleyError
import com.couchbase.lite.DataSource
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import okhttp3.ResponseBody.Companion.toResponseBody

import org.json.JSONObject

/**
 * Bundle keys shared by newInstance and onCreate; the values read from them are only stored.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class Smartnode : Fragment() {
    val TAG : String = "Smartnode"
    private var param1: String? = null
    private var param2: String? = null
    var sharedPreferences : SharedPreferences? = null
    var device_type_adapter: ArrayAdapter<String>? = null
    var selected_device_type: String? = null
    var selected_device_name: String? = null
    var selectedfloor: String? = null
    var selectedroom:String? = null
    val progressDialog = ProgressDialog()
    var c_ip :String? = null
    var d_ip :String? = null
    private var bn: FragmentSmartnodeBinding? = null
    /**
     * Non-null view of bn; it throws if read before onCreateView or after onDestroyView has
     * cleared bn.
     */
    private val binding get() = bn!!
    /**
     * Fixed choices for the type dropdown; the selected entry is sent on to the next screen as
     * device_type.
     */
    var device_types : Array<String> = arrayOf("Light", "Curtain")
    private var floor = ArrayList<String>()
    private var room = ArrayList<String>()
    private var floorAdapter : ArrayAdapter<String>? = null
    private var roomAdapter : ArrayAdapter<String>? = null
    /**
     * Picks which container loadFragment and loadFragmentBundle replace: settings_container when
     * true, settings_detail_container otherwise.
     */
    private var isTablet = false
    private var selectFloorPlan: SelectFloorPlan? = null
    private var floorPlan : FloorPlan? = null
    private var attach:Boolean = false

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
        bn = FragmentSmartnodeBinding.inflate(inflater,container,false)
        // Read from a boolean resource, so the value can differ by device configuration.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        // Both addresses may be null; only a missing controller_ip stops the Next button, while a
        // null sn_ip still lets the request go out.
        c_ip = arguments?.getString("controller_ip",null)
        d_ip = arguments?.getString("sn_ip",null)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // initView uses binding, so it must run after inflate.
        initView()

        device_type_adapter = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, device_types)
        binding.type.isEnabled = true
        binding.type.isFocusableInTouchMode = true
        binding.type.setAdapter(device_type_adapter)
        binding.type.requestFocus()
        binding.type.setOnClickListener {binding.type.showDropDown()}
        // selected_device_type is set only here, so text typed into the field without picking an
        // entry leaves it null and fails the check below.
        binding.type.setOnItemClickListener { _, _, i, _ ->
            selected_device_type = device_type_adapter!!.getItem(i)
            Log.i(TAG, "initView: ${selected_device_type}")
        }

        binding.next.setOnClickListener {
            if (c_ip != null){
                // Floor and room are taken from the field text at click time, overwriting any
                // value stored by the dropdown listeners, so typed text that is not in the floor
                // plan is accepted.
                selected_device_name = binding.name.text.toString()
                selectedfloor = binding.floor.text.toString()
                selectedroom = binding.room.text.toString()
                // TextUtils.isEmpty is true for both null and "", so each of the four values must
                // be non-null and non-empty.
                if (!TextUtils.isEmpty(selected_device_type)  && !TextUtils.isEmpty(selected_device_name)
                    && !TextUtils.isEmpty(selectedfloor) && !TextUtils.isEmpty(selectedroom)){
                    progressDialog.showProgress(requireContext(), "Saving device..")
                    // Builds
                    // {"config":{"module-name":"smartnode","payload":{"add-appliance":{...}}}}.
                    // org.json keeps references to the objects it stores, so filling config,
                    // payload and module_data after putting them still shows up in the result.
                    val json = JSONObject()
                    val config = JSONObject()
                    val module_data = JSONObject()
                    val inner = JSONObject()
                    val payload = JSONObject()
                    try {
                        json.put("config", config)
                        config.put("module-name", "smartnode")
                        config.put("payload", payload)
                        payload.put("add-appliance", module_data)
                        module_data.put("manufacturer", "smartnode")
                        module_data.put("model", "smartnode")
                        module_data.put("user", "Admin")
                        module_data.put("pin", "1234")
                        module_data.put("protocol", "smartnode")
                        // With org.json, putting a null value removes the key, so a missing sn_ip
                        // sends no ip field at all.
                        module_data.put("ip", d_ip)

                        val url = "http://${c_ip}:9980/api/0000/auc"
                        Log.i(TAG, "sync: $json $url")
                        // The tag "add_knx" is passed back as the tag argument of both callbacks
                        // below.
                        VolleyUtils.getInstance().makeJsonObjectRequestWithTag(requireContext(),
                            30000,
                            1,url, json.toString(),
                            "add_knx",object : VolleyResponseWithTag{
                                // Any Volley error, not only a timeout, ends up here and shows the
                                // same timeout message.
                                override fun onErrorWithTag(tag: String?, message: VolleyError?) {
                                    Log.i(TAG, "onFailure: $message")
                                    progressDialog.hideProgress()
                                    // context?.let skips the toast if the fragment has been
                                    // detached while the request was in flight.
                                    context?.let { Toast.makeText(it,"Sorry! Request timed out!",Toast.LENGTH_SHORT).show() }
                                }
                                override fun onResponseWithTag(tag: String?, response: String?) {
                                    Log.i(TAG, "onResponseWithTag:$response")
                                    progressDialog.hideProgress()
                                    // The reply must be a JSON object with a "success" field.
                                    // getBoolean also accepts the strings "true" and "false".
                                    val jo = JSONObject(response!!)
                                    Log.i(TAG, "onResponseWithTag: json obj  $jo")
                                    val status = jo.getBoolean("success")
                                    Log.i(TAG, "onResponseWithTag: status is $status")
                                    if (status){
                                        val objectMapper= ObjectMapper()
                                        val node = response
                                        Log.i(TAG, "response -  $node")

                                        // The unparsed response string is passed on for the next
                                        // screen to read.
                                        startAddition(node)
                                    }else{
                                        // On failure the controller's "status_msg" is shown, for
                                        // example "Failed - <status_msg>".
                                        val error  = jo.getString("status_msg")
                                        context?.let { Toast.makeText(it,"Failed - $error",Toast.LENGTH_SHORT).show() }
                                    }
                                }
                            }
                        )
                    } catch (e: JsonProcessingException) {
                        e.printStackTrace()
                        progressDialog.hideProgress()
                    }
                }else{
                    // Shown when any one of the four required values is empty.
                    Toast.makeText(requireContext(),"All Fields are required!",Toast.LENGTH_SHORT).show()
                }
            }else{
                Toast.makeText(requireContext(),"Controller IP not available",Toast.LENGTH_SHORT).show()
            }
        }

        return binding.root
    }

    /**
     * Passes the controller address, the response, the same /api/0000/auc URL and the chosen type
     * to SmartnodeEndpoints. It does nothing when c_ip is null.
     */
    fun startAddition(response: String?) {
        if (c_ip != null){
            val url = "http://${c_ip}:9980/api/0000/auc"
            val bundle = Bundle()
            bundle.putString("controller_ip",c_ip)
            bundle.putString("response",response)
            bundle.putString("url",url)
            bundle.putString("type","Smart Node")
            bundle.putString("device_type",selected_device_type)
            loadFragmentBundle(SmartnodeEndpoints(),bundle)
        }
    }

    /**
     * Selects the floorplan property of every document in the database. Each row that has it is
     * parsed with Gson, so when several documents hold a floor plan, the last row returned wins.
     */
    private fun initView() {
        val query = QueryBuilder.select(SelectResult.property("floorplan"))
            .from(DataSource.database(DatabaseManager.getInstance().database))
        for (result in query.execute()) {
            Log.i(TAG, "initView: ${result.toJSON()}")
            when {
                result.contains("floorplan") -> {
                    Log.i(TAG, "initView: contains floor plan ")
                    // getDictionary(0) reads the first and only selected column, which is the
                    // floorplan dictionary.
                    val fp: String = result.getDictionary(0)!!.toJSON()
                    val type = object : TypeToken<FloorPlan>() {}.type
                    val plan: FloorPlan = Gson().fromJson(fp, type)
                    Log.i(TAG, "initView: $plan")
                    floorPlan = plan
                }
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
        // Floor names come from the values of the floor map in the map's iteration order. With no
        // floor plan, the floor dropdown gets no adapter and stays empty.
        if (floorPlan!=null){
            floor.clear()
            floorPlan!!.floor.forEach{ (_, value) ->
                val value1:String  = value.name
                Log.i(TAG, "initView: $value1")
                floor.add(value1)
            }
            floorAdapter = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, floor)
            binding.floor.setAdapter(floorAdapter)
            floorAdapter?.notifyDataSetChanged()
            binding.floor.requestFocus()
        }

        // Picking a floor rebuilds the room list from every floor whose name equals the choice, so
        // two floors sharing a name would merge their rooms. A new adapter replaces the old one on
        // each pick.
        binding.floor.setOnItemClickListener { _, _, i, _ ->
            selectedfloor = floorAdapter!!.getItem(i)
            Log.i(TAG, "initView: floor value $selectedfloor")
            binding.room.requestFocus()
            room.clear()
            floorPlan?.let {
                it.floor.forEach{ (_, value) ->
                    val v = value.name
                    Log.i(TAG, "initView: $v")
                    if (v == selectedfloor){
                        value.rooms.forEach { (_, value1) ->
                            Log.i(TAG, "checkFloorPlan : room ${value1.name}")
                            room.add(value1.name)
                        }
                    }
                }
                roomAdapter = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, room)
                // Threshold 0 lets the room dropdown open without any typed characters.
                binding.room.threshold = 0
                binding.room.setAdapter(roomAdapter)
                roomAdapter?.notifyDataSetChanged()
            }

        }
        // The room is read from the adapter view itself, so it always matches the list currently
        // attached.
        binding.room.setOnItemClickListener { parent, _, i, _ ->
            val selected = parent.getItemAtPosition(i) as String
            selectedroom = selected
            Log.i(TAG, "initView: $selectedroom")
        }

    }

    /**
     * Pops the current back-stack entry before replacing, so this screen is swapped out instead of
     * stacked beneath the new one.
     */
    private fun loadFragment(fragment: Fragment) {
        if (isTablet) {
            activity?.let {
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.popBackStack()
                fragmentManager
                    .beginTransaction()
                    .replace(R.id.settings_container, fragment)
                    .addToBackStack(null)
                    .commit()
            }
        } else {
            activity?.let {
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.popBackStack()
                fragmentManager
                    .beginTransaction()
                    .replace(R.id.settings_detail_container, fragment)
                    .addToBackStack(null)
                    .commit()
            }
        }
    }
    /**
     * Unlike loadFragment, this does not pop first, so Back from the new fragment returns here.
     */
    private fun loadFragmentBundle(fragment: Fragment, args:Bundle) {
        fragment.arguments = args
        activity?.let{
            if (isTablet) {
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager
                    .beginTransaction()
                    .replace(R.id.settings_container, fragment)
                    .addToBackStack(null)
                    .commit()
            } else {
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager
                    .beginTransaction()
                    .replace(R.id.settings_detail_container, fragment)
                    .addToBackStack(null)
                    .commit()
            }

        }
    }

    /**
     * A member extension, so it can only be called on a View inside this fragment's scope.
     */
    fun View.hideKeyboard(){
        val manage = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manage.hideSoftInputFromWindow(this.windowToken,0)
    }
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment smartnode.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            Smartnode().apply {
                // Stores both values under the keys that onCreate reads back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    /**
     * Clearing bn before super releases the view hierarchy. Later binding access throws, which is
     * why the network callbacks use context rather than binding.
     */
    override fun onDestroyView() {
        bn = null
        super.onDestroyView()
    }

}
