/*
 * Collects a controller IP and a device IP, then continues setup according to the "name" argument.
 * For "knx" it posts an add-controller request to the controller through VolleyUtils. When that
 * succeeds, or the device already exists, it fetches the controller's appliances document. It then
 * stores the first KNX controller's id and the controller IP in shared preferences and opens
 * SelectFloorRoom. For "smartnode" it only checks that both fields are filled and opens Smartnode
 * with the two IPs. The attach flag, kept by onAttach and onDetach, decides whether the first
 * response is handled at all.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentSelectControllerBinding
import com.privelor.aurasecure.interfaces.VolleyResponseWithTag
import com.privelor.aurasecure.interfaces.VolleyUtils
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "BluetoothListFragment"

class SelectController : Fragment(R.layout.fragment_select_controller) {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if read outside that span.
     */
    private var bn: FragmentSelectControllerBinding?=null
    private val binding get() = bn!!
    private val progressDialog = ProgressDialog()
    /**
     * Assigned in onCreateView; both response handlers use it with a non-null assertion.
     */
    var sharedPreferences: SharedPreferences? = null
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Copied from the fields when Next is pressed and read later by the async callbacks, so they
     * hold the values from the latest press.
     */
    var c_ip: String?=null
    var d_ip:String?= null

    private var isTablet=false
    /**
     * True from onAttach until onDetach; a response arriving while it is false is ignored.
     */
    private var attach:Boolean=false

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
    ): View{
        bn=FragmentSelectControllerBinding.inflate(inflater,container,false)
        isTablet= requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        val sharedPref =requireContext().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        sharedPreferences=sharedPref
        // Chooses the flow for Next. Any value other than "knx" or "smartnode", including a
        // missing argument, makes the button do nothing.
        val name=arguments?.getString("name",null)
        val current_cont_ip=arguments?.getString("current_controller_ip",null)
        // When the caller passes the current controller IP, the controller field starts filled in.
        if (current_cont_ip!=null){
            Log.i("SelectController", "onCreateView: ip $current_cont_ip")
            binding.controller.setText(current_cont_ip)
        }
        binding.toolbar.setNavigationOnClickListener {
        requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // The device field starts with a fixed default that the user can overwrite.
        binding.ip.setText("127.0.0.1")
        binding.next.setOnClickListener {
                if (name=="knx"){
                    // Fields are trimmed first, so blanks count as empty. Only the first empty
                    // field, checked controller before device, gets an error.
                    if (TextUtils.isEmpty(binding.controller.text.toString().trim())) {
                     binding.controller.error = "Controller IP Field is Empty"
                      } else if (TextUtils.isEmpty(binding.ip.text.toString().trim())) {
                      binding.ip.error = "Device IP Field is Empty"
                       }else{
                           AddIpInterface()
                    }
                }else if (name=="smartnode"){
                    c_ip = binding.controller.text.toString().trim()
                    d_ip = binding.ip.text.toString().trim()
                    if (TextUtils.isEmpty(binding.controller.text.toString().trim())) {
                        binding.controller.error = "Controller IP Field is Empty"
                    } else if (TextUtils.isEmpty(binding.ip.text.toString().trim())) {
                             binding.ip.error = "Device IP Field is Empty"
                         }else{
                             var smartnode=Smartnode()
                             var bundle=Bundle()
                            bundle.putString("controller_ip",c_ip)
                            bundle.putString("sn_ip",d_ip)
                            loadFragmentBundle(smartnode,bundle)
                        }

                }
            }
      return binding.root
    }

    /**
     * Builds {"config":{"module-name":"knx","payload":{"add-controller":{...,"ip":device IP}}}}.
     * The nested objects are attached before they are filled, and org.json keeps references, so
     * the later puts still appear in the sent string. The progress dialog shown here stays up into
     * loadControllerIp on success.
     */
    private fun AddIpInterface() {
       c_ip = binding.controller.text.toString().trim()
       d_ip = binding.ip.text.toString().trim()
        Log.i("SelectController", "AddIpInterface: $c_ip $d_ip")
        progressDialog.showProgress(requireContext())
        val jsonObjectMain = JSONObject()
        val jsonObjectConfig = JSONObject()
        val jsonObjectPayload = JSONObject()
        val jsonObjectAdd_controller = JSONObject()
        try {
            jsonObjectMain.put("config",jsonObjectConfig)
            //config
            jsonObjectConfig.put("module-name","knx")
            jsonObjectConfig.put("payload", jsonObjectPayload)
            //payload
            jsonObjectPayload.put("add-controller", jsonObjectAdd_controller)
            //add controller
            jsonObjectAdd_controller.put("model", "knx ip interface")
            jsonObjectAdd_controller.put("manufacturer", "zennio")
            jsonObjectAdd_controller.put("devicetype", "knx-ip-interface")
            jsonObjectAdd_controller.put("protocol", "knx")
            jsonObjectAdd_controller.put("ip", d_ip)
            Log.i("TAG", "init Listener: json_request$jsonObjectMain")
            val url = "http://$c_ip:9980/api/0000/auc"
            VolleyUtils.getInstance().makeJsonObjectRequestWithTag(
                requireContext(), 20000, 1, url, jsonObjectMain.toString(), "add_knx",
                object : VolleyResponseWithTag {
                    override fun onErrorWithTag(tag: String?, message: VolleyError?) {
                        Log.i("SelectController", "onErrorWithTag: ", message)
                        progressDialog.hideProgress()
                        activity?.let { ShowPopUp().errorDialog("Error occurred - $message", it) }
                    }


                    override fun onResponseWithTag(tag: String?, response: String) {
                        Log.i("SelectController", "onResponseWithTag: $response")
                        // The next steps need requireActivity and an attached fragment, so the
                        // response is skipped when detached.
                        if (attach) {
                            try {
                                val json_res = JSONObject(response)
                                // getBoolean throws when "success" is missing; the catch below
                                // hides the dialog without a message.
                                val success = json_res.getBoolean("success")
                                val preferencesEditor =
                                    sharedPreferences!!.edit()
                                // The controller IP is saved before the outcome is checked, so it
                                // is stored even when the request failed.
                                preferencesEditor.putString("IP", c_ip)
                                preferencesEditor.apply()
                                if (success) {
                                    loadControllerIp()
                                } else {
                                    progressDialog.hideProgress()
                                    val errmsg=json_res.getString("status_msg")
                                    // An already-existing device is treated as usable, so the flow
                                    // goes on to read its appliances. The dialog was hidden just
                                    // above, so that request runs without it. Below API 24 the
                                    // flow stops with only a log line.
                                    if (errmsg.equals("ERR_DEVICE_ALREADY_EXISTS")) {
                                        Log.e("SelectController", "onResponseWithTag: ip is nil " + json_res.getString("status_msg"))
                                        if (c_ip != null) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                loadControllerIp()
                                            } else {
                                                Log.e("SelectController", "onResponseWithTag: its sdk not matched")
                                            }
                                        } else {
                                            Log.e("SelectController", "onResponseWithTag: ip is nil")
                                        }
                                    } else {
                                        Log.i(
                                            "SelectController",
                                            "onResponseWithTag: " + json_res.getString("status_msg")
                                        )
                                        // Any other status is shown to the user together with its
                                        // message.
                                        ShowPopUp().errorDialog("Error occurred - ${json_res.getString("status_msg")}",requireActivity())
                                    }
                                }

                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                progressDialog.hideProgress()

                            }
                        }
                    }
                })
        } catch (e: JSONException) {
            e.printStackTrace()
            progressDialog.hideProgress()
        }
    }


    /**
     * Requests the "appliances" document through the controller's general get_doc function. It
     * runs after a successful add and also after an already-exists reply. The request body is
     * {"general":{"function":"get_doc","module-name":"db","payload":{"doc_name":"appliances"}}}.
     */
    fun loadControllerIp() {
        Log.i("SelectController", "loadControllerIp: getDoc ip  " + c_ip)
        val url = "http://$c_ip:9980/api/0000/auc"
        try {
            val jsonObjectsh = JSONObject()
            val jsonObjectsg = JSONObject()
            val jsonObjectspayload = JSONObject()
            //general
            jsonObjectsh.put("general", jsonObjectsg)
            //get db
            jsonObjectsg.put("function", "get_doc")
            jsonObjectsg.put("module-name", "db")
            jsonObjectsg.put("payload", jsonObjectspayload)
            //payload
            jsonObjectspayload.put("doc_name", "appliances")
            val json_request_String = jsonObjectsh.toString()
            VolleyUtils.getInstance().makeJsonObjectRequestWithTag(
                requireContext(), 2000,
                1, url, json_request_String, "get_db",
                object : VolleyResponseWithTag {
                    override fun onErrorWithTag(tag: String?, message: VolleyError) {
                        Log.i("SelectController", "onErrorWithTag: $message")
                        progressDialog.hideProgress()
                        activity?.let { ShowPopUp().errorDialog("Error occurred - $message", it) }

                    }


                    override fun onResponseWithTag(tag: String?, response: String?) {
                        try {
                            val jsonObject = JSONObject(response)
                            val jsonApplinces = jsonObject.getJSONObject("appliances")
                            val jsonController = jsonApplinces.getJSONObject("controllers")

                            var node_id = ""
                            val keysIt = jsonController.keys()
                            // Use the first controller speaking the KNX protocol
                            while (keysIt.hasNext()) {
                                val key = keysIt.next()
                                println("-----$key-----")
                                // Entries of controllers that are not JSON objects are skipped. A
                                // missing "protocol" throws and ends the scan through the catch,
                                // which hides the dialog.
                                if (jsonController[key] is JSONObject) {
                                    val controllers = jsonController.getJSONObject(key)
                                    val cont_prot = controllers.getString("protocol")
                                    // The loop stops at the first KNX controller.
                                    if (cont_prot.equals("knx", ignoreCase = true)) {
                                        // The id and IP are saved and passed on, so
                                        // SelectFloorRoom gets the controller IP, the device IP,
                                        // the controller id and "knx" as intent_from.
                                        node_id = controllers.getString("id")
                                        progressDialog.hideProgress()
                                        val preferencesEditor =
                                            sharedPreferences!!.edit()
                                        preferencesEditor.putString("knx_controller_id", node_id)
                                        preferencesEditor.putString("IP", c_ip)
                                        preferencesEditor.apply()
                                        Log.i("SelectController", "onResponseWithTag: id $node_id")
                                        Log.i("SelectController", "onResponseWithTag: ip $d_ip  cont_ip $c_ip")
                                        val bundle = Bundle()
                                        Log.i("SelectController", "onResponseWithTag: bundle cip $c_ip")
                                        bundle.putString("controller_ip", c_ip)
                                        bundle.putString("knx_ip", d_ip)
                                        bundle.putString("knx_id",node_id)
                                        bundle.putString("intent_from","knx")

                                        loadFragmentBundle(SelectFloorRoom(), bundle)
                                        break
                                    }
                                }
                            }
                            // node_id stays empty when no KNX controller was found. The dialog is
                            // then hidden and the user stays on this screen with no message.
                            if (node_id.isEmpty()) {
                                progressDialog.hideProgress()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            progressDialog.hideProgress()
                        }
                    }
                })
        } catch (e: JSONException) {
            e.printStackTrace()
            if(progressDialog!=null){
                progressDialog.hideProgress()
            }
        }
    }

    /**
     * Pops the top back-stack entry before replacing. Tablets use settings_container and phones
     * use settings_detail_container.
     */
    private fun loadFragment(fragment: Fragment) {
        if (isTablet) {
            if (activity != null) {
                requireActivity().supportFragmentManager.popBackStack()
                requireActivity().supportFragmentManager.beginTransaction().apply {
                    replace(R.id.settings_container,fragment).addToBackStack(null).commit()
                }
            }
        } else {
            if (activity != null) {
                requireActivity().supportFragmentManager.popBackStack()
                requireActivity().supportFragmentManager.beginTransaction().apply {
                    replace(R.id.settings_detail_container,fragment).addToBackStack(null).commit()
                }
            }
        }
    }

    /**
     * Same container choice as loadFragment, with the bundle set as arguments before the
     * transaction; nothing happens when detached.
     */
    private fun loadFragmentBundle(fragment: Fragment,bundle: Bundle) {
        fragment.arguments=bundle
        if (activity != null) {
            if (isTablet) {
                requireActivity().supportFragmentManager.popBackStack()
                requireActivity().supportFragmentManager.beginTransaction().apply {
                    replace(R.id.settings_container,fragment).addToBackStack(null).commit()
                }
            } else {
                requireActivity().supportFragmentManager.popBackStack()
                requireActivity().supportFragmentManager.beginTransaction().apply {
                    replace(R.id.settings_detail_container,fragment).addToBackStack(null).commit()
                }
            }
        }
    }
    override fun onDetach() {
        attach = false
        super.onDetach()
    }

    override fun onAttach(context: Context) {
        attach = true
        super.onAttach(context)
    }
    override fun onDestroyView() {
        bn=null
        super.onDestroyView()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment SelectController.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SelectController().apply {
                // These keys match the literal strings onCreate reads.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

}
