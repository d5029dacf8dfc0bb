package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.VolleyResponseWithTag
import com.privelor.aurasecure.interfaces.VolleyUtils
import com.privelor.aurasecure.models.Config
import com.privelor.aurasecure.models.GetControllerDetails
import com.privelor.aurasecure.models.GetControllerDetailsX
import com.privelor.aurasecure.models.Payload
import org.json.JSONObject

/**
 * Bundle keys private to this file, so the same names elsewhere never clash.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The controller's details, opened from WifiFragment's list: asks the controller at the stored
 * IP (mqtt_ip) for get-controller-details and shows each detail it answers.
 */
class ControllerAllInfo : Fragment(R.layout.fragment_controller_all_info) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val info = view.findViewById<TextView>(R.id.info)
        val ip = requireContext().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        ).getString("mqtt_ip", null) ?: return
        val request = Gson().toJson(GetControllerDetails(Config("/", Payload(GetControllerDetailsX()))))
        VolleyUtils.getInstance().makeJsonObjectRequestWithTag(requireContext(), 20000, Request.Method.POST,
            "http://$ip:9980/api/0000/auc", request, "controller_details", object : VolleyResponseWithTag {
                override fun onErrorWithTag(tag: String?, message: VolleyError?) {
                    info.text = "Error occurred - $message"
                }

                override fun onResponseWithTag(tag: String?, response: String) {
                    val details = JSONObject(response).optJSONObject("get-controller-details") ?: JSONObject()
                    info.text = details.keys().asSequence().joinToString("\n", "$ip\n") { "$it: ${details.get(it)}" }
                }
            })
    }
}
