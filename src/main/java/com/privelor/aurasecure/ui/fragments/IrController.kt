/*
 * Shows a list of IR appliances and, when one is tapped, sends an "add-appliance" configuration
 * request for it to a controller over HTTP. onCreateView inflates the binding, wires back
 * navigation and calls init, which backs the two list views with their adapters and installs the
 * tap listener. A tap checks the repeat and offset fields, builds a nested JSON body from the
 * tapped entry and the form fields, and posts it through VolleyUtils. The progress dialog stays up
 * until one of the two callbacks arrives, or until building the body fails.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.privelor.aurasecure.R
import com.privelor.aurasecure.database.DatabaseHandler
import com.privelor.aurasecure.databinding.FragmentIrControllerBinding
import com.privelor.aurasecure.interfaces.VolleyResponseWithTag
import com.privelor.aurasecure.interfaces.VolleyUtils
import com.privelor.aurasecure.models.IrEndpoints
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp

import org.json.JSONException
import org.json.JSONObject

/**
 * These strings match the literal keys that onCreate reads and newInstance writes.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class IrController : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private var mDb: DatabaseHandler? = null
    private var ip: String? = null
    private var cip: String? = null
    private var isTablet = false
    private val TAG = "IrController"
    private var bn: FragmentIrControllerBinding? = null
    private var arrayAdapter: ArrayAdapter<String>? = null
    var progressDialog: ProgressDialog? = ProgressDialog()
    private var response: String? = null
    private val mac_id = ArrayList<String>()
    private val device = ArrayList<String>()
    private val location = ArrayList<String>()
    private val ir_devices = ArrayList<String>()
    /**
     * Kept in step with ir_devices: the tapped list position indexes this list, so both must have
     * the same order and length or get(position) throws IndexOutOfBoundsException.
     */
    private val ir_devices_id = ArrayList<IrEndpoints>()
    private val mac_data = HashMap<String, String>()
    private val port = ":9980"
    private var ir_list_adapter: ArrayAdapter<String>? = null
    private var response1: JSONObject? = null
    private var location_adapter: ArrayAdapter<String>? = null
    /**
     * Throws NullPointerException if used after onDestroyView has cleared bn and before the next
     * onCreateView sets it.
     */
    private val binding get() = bn!!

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

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        bn = FragmentIrControllerBinding.inflate(inflater, container, false)

        isTablet = requireContext().getResources().getBoolean(R.bool.isDrawerFixed);
        // The request URL reads the field again when a device is tapped.
        cip = binding.cip?.text.toString()
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        init()
        return binding.root
    }

    private fun init() {
        // Each new view gets a fresh dialog instance, replacing the one set at construction.
        progressDialog = ProgressDialog()
        // The adapter holds the location list itself, so later changes to that list show only
        // after notifyDataSetChanged.
        location_adapter=   ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, location).also {

            // Specify the layout to use when the list of choices appears
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        binding.locationSpinner?.adapter=location_adapter

        // Backed by ir_devices, which supplies the row text; the tap handler reads the matching
        // IrEndpoints entry by position.
        ir_list_adapter= ArrayAdapter(requireContext(), R.layout.custom_dropdown_item,ir_devices)
        binding.availabelIrList?.adapter=ir_list_adapter
        binding.availabelIrList?.setOnItemClickListener { parent, view, position, id ->
            if (binding.repeat?.text.toString().length==0){
                binding.repeat?.setError("Field cannot be empty")
            }
            else if (binding.offset?.text.toString().length==0){
                binding.offset?.setError("Field cannot be empty")
            }
            else {
                progressDialog?.showProgress(requireContext(), "Please wait, Processing...")
                // The body takes the form {"config": {"module-name": "irx", "payload":
                // {"add-appliance": {...}}}}. It can be linked before it is filled because
                // org.json stores the object reference, not a snapshot.
                val json_render = JSONObject()
                val sub_config = JSONObject()
                val payload = JSONObject()
                val json_request = JSONObject()
                try {
                    json_render.put("config", json_request)

                    json_request.put("module-name", "irx")
                    json_request.put("payload", sub_config)
                    sub_config.put("add-appliance", payload)
                    payload.put("manufacturer", ir_devices_id.get(position).manufacturer)
                    payload.put("model", ir_devices_id.get(position).model)
                    payload.put("devicetype", ir_devices_id.get(position).type)
                    payload.put("protocol", "irx")
                    payload.put("repeater-id", ir_devices_id.get(position).id)
                    // This timeout belongs to the payload sent to the controller and is separate
                    // from the request timeout passed to VolleyUtils below.
                    payload.put("timeout", 30)
                    // Repeat and offset are sent as JSON strings, not numbers.
                    payload.put("repeat", binding.repeat?.text.toString())
                    payload.put("offset", binding.offset?.text.toString())
                    Log.i("TAG", "initListner: json_request"+json_render)
                    // The field is read again here so that edits made since the view was created
                    // are used.
                    cip = binding.cip?.text.toString()
                    val device_config_url: String = ("http://"+ cip +port+"/api/0000/auc")
                    // The tag "add_ir" is handed back to whichever callback runs.
                    VolleyUtils.getInstance().makeJsonObjectRequestWithTag(
                        requireContext(),
                        5000, 1, device_config_url, json_render.toString(),
                        "add_ir", object : VolleyResponseWithTag {
                            override fun onErrorWithTag(tag: String?, message: VolleyError?) {
                                Log.e("TAG", "onErrorWithTag: ", message)
                                progressDialog?.hideProgress()
                                val up= ShowPopUp()
                                // The dialog is shown only if the fragment is still attached
                                // when the reply arrives.
                                activity?.let { up.errorDialog("Something went wrongTIMED OUT, PLEASE TRY AGAIN", it) }

                            }

                            override fun onResponseWithTag(tag: String?, response1: String) {
                                Log.i("TAG", "onResponseWithTag: "+response1)
                                progressDialog?.hideProgress()
                                try {
                                    val jsonObject=JSONObject(response1)
                                    // The value is discarded; a missing or non-boolean "success"
                                    // only throws the JSONException caught below.
                                    jsonObject.getBoolean("success")
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    )

                } catch (e: JSONException) {
                    // The dialog is hidden here so that it does not stay up when no request was
                    // sent.
                    e.printStackTrace()
                    progressDialog?.hideProgress()
                }
            }
        }

    }

    override fun onDestroyView() {
        // Clearing bn lets the view hierarchy be released while the fragment instance lives on.
        bn=null
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            IrController().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
