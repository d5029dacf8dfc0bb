/*
 * Lets the user switch two local broadcast services on and off and register the IP of an MQTT
 * controller. When the view is created, the toggle state is read from the list of running
 * services, and each click starts or stops both services. The Next button sends a JSON get_doc
 * request to the entered IP on port 9980. If the reply reports success, the IP is saved to shared
 * preferences, the MQTT service is restarted and the fragment pops itself off the back stack.
 * Network callbacks check isAttach before touching the activity, because a reply can arrive after
 * the fragment has been detached.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.android.volley.VolleyError
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentGatewayModeBinding
import com.privelor.aurasecure.interfaces.VolleyResponseWithTag
import com.privelor.aurasecure.interfaces.VolleyUtils
import com.privelor.aurasecure.services.Gateway.MDNSBroadcastServer
import com.privelor.aurasecure.services.Gateway.WebSocketBroadcastServer
import com.privelor.aurasecure.services.MqttLocalService
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import org.json.JSONException
import org.json.JSONObject

/**
 * Bundle keys for the two optional string arguments; newInstance writes them and onCreate reads
 * them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "GatewayModeFragment"

class GatewayModeFragment : Fragment(R.layout.fragment_gateway_mode) {
    private val progressDialog = ProgressDialog()

    private var _binding: FragmentGatewayModeBinding? = null
    /**
     * Non-null view accessor; it throws if used before onCreateView assigns _binding or after
     * onDestroyView clears it.
     */
    private val binding get() = _binding!!

    private var sharedPref: SharedPreferences? = null
    /**
     * True only between onAttach and onDetach; the Volley callbacks test it because
     * requireActivity throws on a detached fragment.
     */
    private var isAttach = false

    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttach = true
    }

    override fun onDetach() {
        super.onDetach()
        isAttach = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGatewayModeBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // The toggle starts selected only when both services are running; if just one is running
        // it shows unselected, and a click then runs enableGateway, which starts only the missing
        // one.
        if (isMyServiceRunning(MDNSBroadcastServer::class.java, requireActivity())
            && isMyServiceRunning(
                WebSocketBroadcastServer::class.java,
                requireActivity()
            )
        ) {
            binding.gateway.isSelected = true
        }
        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        // Prefills the field with the last accepted IP; a missing or empty value leaves the field
        // as inflated.
        val mqtt_ip = sharedPref!!.getString("mqtt_ip", null)
        if (!mqtt_ip.isNullOrEmpty()) {
            binding.controllerIp.setText(mqtt_ip.toString())
        }
        // isSelected doubles as the on/off state and is flipped before the service call, so the
        // toggle changes even when the call throws and the exception is only printed.
        binding.gateway.setOnClickListener {
            if (binding.gateway.isSelected) {
                binding.gateway.isSelected = false
                try {
                    disableGateway()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                binding.gateway.isSelected = true
                try {
                    enableGateway()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Blank or whitespace-only input shows an error dialog instead of sending a request.
        binding.btnNext.setOnClickListener {
            val ip = binding.controllerIp.text.toString().trim()
            if (ip.isNotEmpty()) {
                progressDialog.showProgress(requireContext())
                executeJson(ip)
            } else {
                ThreadUtils.runOnUiThread {

                    ShowPopUp().errorDialog(
                        "Please enter the MQTT Controller IP",
                        requireActivity()
                    )
                }
                Log.i(TAG, "onCreateView: ip is null")
            }
        }
        return binding.root
    }

    /**
     * Builds
     * {"general":{"function":"get_doc","module-name":"db","payload":{"doc_name":"appliances"}}};
     * general is put into request before it is filled, which still works because the org.json
     * object holds the reference and serializes its later contents.
     */
    private fun executeJson(ip: String) {
        val request = JSONObject()
        val general = JSONObject()
        val payload = JSONObject()

        request.put("general", general)

        general.put("function", "get_doc")
        general.put("module-name", "db")
        general.put("payload", payload)

        payload.put("doc_name", "appliances")

        val json_request1 = request.toString()

        val getDevice = "http://$ip:9980/api/0000/auc"

        Log.i(TAG, "init Listener: json_request1$json_request1")

        Log.i(TAG, "executeJson: $getDevice")

        // The "add_knx" tag is handed back to both callbacks, but neither callback reads it.
        VolleyUtils.getInstance().makeJsonObjectRequestWithTag(requireContext(),
            20000, 1, getDevice, json_request1,
            "add_knx", object : VolleyResponseWithTag {
                // When the fragment is detached, the error is only logged and no dialog is shown.
                override fun onErrorWithTag(tag: String?, message: VolleyError?) {
                    Log.i(TAG, "onErrorWithTag: ", message)
                    if (isAttach) {
                        progressDialog.hideProgress()
                        ShowPopUp().errorDialog("Error occurred - $message", requireActivity())
                    }
                }

                override fun onResponseWithTag(tag: String?, response1: String) {
                    Log.i(TAG, "onResponseWithTag:$response1")
                    if (isAttach) {
                        try {
                            progressDialog.hideProgress()
                            Log.i(TAG, "onResponseWithTag: res is $response1")
                            // A non-JSON body makes this throw, and a missing "success" key makes
                            // getBoolean throw; both are handled by the JSONException catch below.
                            val json = JSONObject(response1)
                            Log.i(TAG, "onResponseWithTag: json obj  $json")
                            val status = json.getBoolean("success")
                            Log.i(TAG, "onResponseWithTag: status is $status")
                            if (status) {
                                // The IP is stored only after a successful reply, so the prefill
                                // in onCreateView always reflects an address the controller
                                // accepted.
                                sharedPref!!.edit {
                                    putString("mqtt_ip", ip)
                                }
                                // Saves the IP first, so the service is (re)started only after the
                                // new value is in preferences.
                                startMqttService()

                                ThreadUtils.runOnUiThread {
                                    ShowPopUp().confirmMessege(
                                        requireActivity(), " MQTT IP addition successful!"
                                    )
                                    // Leaves this screen once the confirmation has been shown.
                                    requireActivity().supportFragmentManager.popBackStack()
                                    Log.i(TAG, "getDoc: Added successfully ")
                                }
                            } else {
                                // On "success": false the controller's status_message is shown; if
                                // that key is absent, getString throws and the catch shows the
                                // generic error dialog instead.
                                ShowPopUp().errorDialog(
                                    "Error occurred - ${
                                        json.getString(
                                            "status_message"
                                        )
                                    }", requireActivity()
                                )
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            progressDialog.hideProgress()
                            Log.i(TAG, "getDoc: error occurred")
                            ThreadUtils.runOnUiThread {
                                ShowPopUp().errorDialog(
                                    "Error Occurred! \n${e.localizedMessage}",
                                    requireActivity()
                                )
                            }
                        }
                    }
                }

            })
    }

    /**
     * A running instance is stopped before a new one is started, so any existing service is
     * replaced rather than left as is. On Android 8.0 and later, startForegroundService is used,
     * which obliges the service to call startForeground soon after it starts. Any exception is
     * only printed.
     */
    private fun startMqttService() {
        try {
            if (isMyServiceRunning(MqttLocalService::class.java, requireActivity())) {
                requireActivity().stopService(
                    Intent(
                        requireContext().applicationContext,
                        MqttLocalService::class.java
                    )
                )
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requireActivity().startForegroundService(
                    Intent(
                        requireContext().applicationContext,
                        MqttLocalService::class.java
                    )
                )
            } else {
                requireActivity().startService(
                    Intent(
                        requireContext().applicationContext,
                        MqttLocalService::class.java
                    )
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops both broadcast services unconditionally; calling stopService on a service that is not
     * running has no effect.
     */
    private fun disableGateway() {
        Log.i(TAG, "disableGateway: ")
        requireContext().stopService(Intent(requireContext(), MDNSBroadcastServer::class.java))
        requireContext().stopService(
            Intent(
                requireContext(),
                WebSocketBroadcastServer::class.java
            )
        )
    }

    /**
     * Each start sits in its own try, so a failure starting the mDNS service does not prevent the
     * WebSocket service from starting. The running check skips a start that would otherwise
     * deliver another start command to a live service.
     */
    private fun enableGateway() {
        Log.i(TAG, "enableGateway: ")
        try {
            if (!isMyServiceRunning(MDNSBroadcastServer::class.java, requireActivity())) {
                requireContext().startService(
                    Intent(
                        requireContext(),
                        MDNSBroadcastServer::class.java
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (!isMyServiceRunning(
                    WebSocketBroadcastServer::class.java, requireActivity()
                )
            ) {
                requireContext().startService(
                    Intent(
                        requireContext(),
                        WebSocketBroadcastServer::class.java
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compares the fully qualified class name against every entry returned by ActivityManager,
     * with Integer.MAX_VALUE meaning no cap on the list size. Returns false when nothing matches
     * or the list is empty.
     */
    private fun isMyServiceRunning(serviceClass: Class<*>, context: Activity): Boolean {
        Log.i("TAG", "isMyServiceRunning: ${serviceClass.name}")
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Factory that stores both parameters in the fragment arguments, which the framework keeps
     * when it recreates the fragment.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            GatewayModeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    /**
     * Clears the binding before super so the fragment holds no references to the destroyed view
     * hierarchy.
     */
    override fun onDestroyView() {
        _binding = null
        param1 = null
        param2 = null
        super.onDestroyView()
    }
}
