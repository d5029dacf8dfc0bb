/*
 * Shows the endpoints reported for a controller as a one-column list of editable rows, then on
 * Save turns those rows into a JSON request and POSTs it. onCreateView reads the controller IP,
 * the response JSON, the target url and the type from the fragment arguments, and updateView fills
 * the shared data list from the response's endpoint keys. The Save handler reads each row back
 * through the adapter, checks it, and builds a nested config payload that VolleyUtils sends to
 * url. The isAttach flag is set in onCreateView and cleared in onDestroyView, and the network
 * callbacks check it before touching the UI.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.android.volley.Request
import com.android.volley.VolleyError
import com.privelor.aurasecure.adapter.SmartnodeEndpointsAdapter
import com.privelor.aurasecure.databinding.FragmentSmartnodeEndpointsBinding
import com.privelor.aurasecure.interfaces.VolleyResponseListener
import com.privelor.aurasecure.interfaces.VolleyUtils
import com.privelor.aurasecure.models.SmartnodeEndpointsModel
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections

/**
 * Bundle keys that newInstance writes and onCreate reads back into param1 and param2.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SmartnodeEndpoints : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    val TAG="SmartnodeEndpoints"
    private var bn: FragmentSmartnodeEndpointsBinding?=null
    /**
     * Usable only between onCreateView and onDestroyView, because onDestroyView sets bn to null
     * and the !! then throws.
     */
    private val binding get() = bn!!
    /**
     * Assigned in updateView before any endpoint keys are parsed, so the Save handler can use it
     * once the response string itself has parsed.
     */
    private lateinit var adapter_sn:SmartnodeEndpointsAdapter
    private var all_state=false
    var c_ip:String?=null
     var response:String?=null
     var url:String?=null
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    var deviec_type:String?=null
    var type:String?=null
    /**
     * Network callbacks skip all UI work when this is false, so a reply that arrives after the
     * view is gone does nothing.
     */
    var isAttach=false
    /**
     * One row per endpoint key from the response; the adapter shows this same list, and the Save
     * loop uses its indexes and addresses.
     */
    var data:ArrayList<SmartnodeEndpointsModel> = arrayListOf()
    /**
     * The device_type values Save accepts, matched exactly and case-sensitively through
     * List.contains; any other value stops the save.
     */
    var type_array= arrayOf("Light","Fan","TV","Curtain","Door Lock","Ac","Nonc","Motion Sensor","Temperature Sensor","Door/Window Sensor","Smoke Sensor","Lux Sensor")
    /**
     * A single instance shared by every show and hide call in the Save flow and in the network
     * callbacks.
     */
    val progressDialog=ProgressDialog()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bn=FragmentSmartnodeEndpointsBinding.inflate(inflater,container,false)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // These keys must be in the arguments for updateView to run; newInstance only sets param1
        // and param2.
        c_ip = arguments?.getString("controller_ip", null)
        response = arguments?.getString("response", null)
        url = arguments?.getString("url", null)
        deviec_type = arguments?.getString("deviec_type", null)
        type = arguments?.getString("type", null)
        isAttach = true
            // The !! calls require response, url and controller_ip to be present; only a
            // JSONException from parsing is caught and logged here.
            try {
                updateView(response!!, url!!,c_ip!!)
            }catch(e: JSONException){
                Log.e(TAG, "onCreate: " ,e )
            }
        binding.save.setOnClickListener {
            // Save does nothing unless type is "Smart Node", ignoring case.
            if(type!=null&&type.equals("Smart Node", ignoreCase = true)){
                Log.i(TAG, "onClick: smart node ")
                try {
                    // These objects nest as
                    // {"config":{"payload":{"save-appliance":{"endpoints":{<address>:{name,roomname,floor,...}}}}}},
                    // built from the inside out after the loop.
                    val jsonObject_device=JSONObject()
                    val jsonObject_config=JSONObject()
                    val jsonObject_payload=JSONObject()
                    val jsonObject_appliance=JSONObject()
                    val jsonObject_endpoint=JSONObject()
                    // set when an endpoint fails validation; the request is then not sent
                    var break_flag=0
                // Each valid row reaches continue; the first row that fails shows a dialog, sets
                // break_flag and ends the loop, so no request goes out.
                for(i in 0 until data.size){
                    // Reads back the values entered for row i from the adapter; the returned model
                    // carries the error marker and the typed fields.
                    val temp = adapter_sn.getValue(i, data.size)
                    // A null temp makes this equals false, so it falls through to the type check,
                    // fails it, and shows "Type not found".
                    if ((temp?.get_Error()).equals("error", ignoreCase = false)) {
                        ThreadUtils.runOnUiThread {
                            progressDialog.hideProgress()
                            val showPopUp= ShowPopUp()
                            showPopUp.errorDialog("All input fields are required!",requireActivity())
                        }
                        break_flag=1
                        break
                    }else{
                        if(type_array.toList().contains(temp?.device_type)){
                            try {
                                // Called once for each valid row; every error path and callback
                                // below hides it again.
                                progressDialog.showProgress(requireContext())
                                val jsonObject = JSONObject()
                                // The empty object is attached under the row's address first and
                                // filled afterwards; this works because JSONObject keeps a
                                // reference to the same object.
                                jsonObject_endpoint.put(data.get(i).address, jsonObject)
                                jsonObject.put("name", temp?.device_name)
                                jsonObject.put("roomname", temp?.room_name)
                                // The floor text must parse as an Int, for example "2" gives 2;
                                // text such as "two" throws NumberFormatException, which is caught
                                // below and stops the loop.
                                jsonObject.put("floor", temp?.floor_no!!.toInt())
                                jsonObject.put("type", temp!!.device_type)
                                jsonObject.put("manufacturer", "smartnode")
                                jsonObject.put("model", "smartnode")
                                jsonObject.put("owner", "Abc")
                                jsonObject.put("permissions", 0)
                                // Skips the break_flag and break below, so only a failed row ends
                                // the loop.
                                continue
                            }catch(e: JSONException){
                                e.printStackTrace()
                                ThreadUtils.runOnUiThread {
                                    Log.e(TAG, "onClick: JSONException ", e)
                                    progressDialog.hideProgress()
                                    val showPopUp= ShowPopUp()
                                    val error = "Error " + e.message
                                    showPopUp.errorDialog(error,requireActivity())
                                }
                            }catch(e: NumberFormatException){
                                e.printStackTrace()
                                ThreadUtils.runOnUiThread {
                                    Log.e(TAG, "onClick: NumberFormatException ", e)
                                    progressDialog.hideProgress()
                                    val showPopUp= ShowPopUp()
                                    val error = "Error " + e.message
                                    showPopUp.errorDialog(error,requireActivity())
                                }
                            }catch(e: IndexOutOfBoundsException){
                                e.printStackTrace()
                                ThreadUtils.runOnUiThread {
                                    Log.e(TAG, "onClick: IndexOutOfBoundsException ", e)
                                    progressDialog.hideProgress()
                                    val showPopUp= ShowPopUp()
                                    val error = "Error " + e.message
                                    showPopUp.errorDialog(error,requireActivity())
                                }
                            }
                        }else{
                            ThreadUtils.runOnUiThread {
                                progressDialog.hideProgress()
                                val showPopUp= ShowPopUp()
                                showPopUp.errorDialog("Type not found please see the list of Type ",requireActivity())
                            }
                        }
                        // Reached after a caught exception or an unknown type; both end the save
                        // without sending anything.
                        break_flag=1
                        break
                    }
                 }
                    try {
                        // Wraps the collected endpoints in the nesting shown above; the finished
                        // JSON is logged before the break_flag check.
                        jsonObject_appliance.put("endpoints", jsonObject_endpoint)
                        jsonObject_payload.put("save-appliance", jsonObject_appliance)
                        jsonObject_config.put("payload", jsonObject_payload)
                        jsonObject_device.put("config", jsonObject_config)
                        Log.i(TAG, "onClick:save json device$jsonObject_device")
                        // After a failed row the built JSON is discarded and the click returns
                        // early, with the error dialog already shown.
                        if(break_flag==1){
                            Log.i(TAG, "onClick: exception occurred")
                         return@setOnClickListener}
                        if(jsonObject_endpoint.toString().count()>0)
                            // Sends the whole device object as the POST body to the url taken from
                            // the arguments.
                            VolleyUtils.getInstance().makeJsonObjectRequest(requireContext(), Request.Method.POST, url!!, jsonObject_device.toString(), object :VolleyResponseListener{
                            override fun onError(message: VolleyError?) {
                                  if(isAttach)
                                  ThreadUtils.runOnUiThread {
                                    progressDialog.hideProgress()
                                    // checkError turns the VolleyError into a log message; no
                                    // dialog is shown to the user.
                                    Log.e(TAG,     VolleyUtils.getInstance().checkError(message,requireContext()))
                                }
                            }

                            override fun onResponse(message: String?) {

                                if(isAttach)
                                    try {
                                        Log.e(TAG, message!!)
                                        val jsonObject = JSONObject(message)
                                        // A reply with "success" true shows a confirmation and
                                        // closes the hosting activity; otherwise its "status" is
                                        // only logged and the progress hidden.
                                        if (jsonObject.getBoolean("success")) {
                                            ThreadUtils.runOnUiThread {
                                                progressDialog.hideProgress()
                                                val showPopUp= ShowPopUp()
                                                showPopUp.confirmMessege(requireContext(), "Added successfully!")
                                                requireActivity().finish()
                                            }
                                        } else {
                                            Log.i(TAG, "onResponse: " + jsonObject.getString("status"))
                                            ThreadUtils.runOnUiThread { progressDialog.hideProgress() }
                                        }
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                        ThreadUtils.runOnUiThread {
                                            progressDialog.hideProgress()
                                            val showPopUp= ShowPopUp()
                                            val error = e.localizedMessage
                                            showPopUp.errorDialog(error,requireActivity())
                                        }
                                    }
                            }

                        })
                        else{
                            ThreadUtils.runOnUiThread {
                                val showPopUp= ShowPopUp()
                                showPopUp.errorDialog("All input fields are required!",requireActivity())}

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        ThreadUtils.runOnUiThread { progressDialog.hideProgress() }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return binding.root
    }
    /**
     * Parses response_address, attaches a fresh adapter over data to the RecyclerView, then adds
     * one row per endpoint key, each built with id 0 and the controller ip.
     */
    private fun updateView(response_address: String,url: String, ip: String) {
        val jsonObject = JSONObject(response_address)
        Log.i(TAG, "updateView: $response_address")
        adapter_sn=
            SmartnodeEndpointsAdapter(requireContext(),all_state,data)
        binding.rv.setHasFixedSize(true)
        binding.rv.layoutManager = GridLayoutManager(requireContext(), 1)
        binding.rv.adapter = adapter_sn
        // Expects {"add-appliance":{"endpoints":{...}}}; if either object is missing,
        // getJSONObject throws JSONException, which onCreateView catches.
        val add = jsonObject.getJSONObject("add-appliance")
        val endpoints_object = add.getJSONObject("endpoints")
        val keys = endpoints_object.keys()
        var key_flag = false
        while (keys.hasNext()) {
            val key = keys.next()
            // Only keys whose value is a JSON object become rows; keys holding strings, numbers or
            // arrays are skipped.
            if (endpoints_object[key] is JSONObject) {
                data.add(SmartnodeEndpointsModel(0,ip,key))
                key_flag = true
            }
        }
        // Sorts by the model's own Comparable order and refreshes the adapter only when at least
        // one row was added.
        if (key_flag) {
            Collections.sort(data)
            adapter_sn.notifyDataSetChanged()
        }
    }

    /**
     * Clearing isAttach here keeps pending Volley callbacks from using requireContext or the
     * binding after the view is gone.
     */
    override fun onDestroyView() {
        bn=null
        isAttach=false
        super.onDestroyView()
    }

    /**
     * Builds the fragment with only the two param arguments; the keys onCreateView reads must be
     * supplied some other way.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SmartnodeEndpoints().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
