/*
 * Shows the brightness dialog layout and reads a JSON "endpoints" argument into an EndpointsVal
 * while the view is built. controlTuyaDevices sends one boolean data point to a device through the
 * device SDK. It builds a single-entry map from the data point id to the state and turns that map
 * into JSON with fastjson. It takes the device id from the parsed endpoints model and only logs
 * the result.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSONObject
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.DialogBrightness2Binding
import com.google.gson.Gson
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDevice

private const val TAG = "FragmentBrightness"
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class FragmentBrightness2 : Fragment(R.layout.dialog_brightness2) {
    private var param1: String? = null
    private var param2: String? = null
    private var bind: DialogBrightness2Binding? = null
    /**
     * Works only between onCreateView and onDestroyView; outside that window bind is null and this
     * throws.
     */
    private val binding get() = bind!!
    private var endpointsModel: EndpointsVal? = null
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
    ): View {
        bind = DialogBrightness2Binding.inflate(inflater, container, false)
        // When the "endpoints" argument is absent, Gson gives null here, so the later !! reads of
        // endpointsModel would throw.
        endpointsModel = Gson().fromJson(
            arguments?.getString("endpoints"),
            EndpointsVal::class.java
        )

        return binding.root
    }
    private fun controlTuyaDevices(dpID: String, state: Boolean) {
        // For example, dpID "1" with state true gives the payload {"1":true}.
        val params: MutableMap<String, Boolean> = HashMap()
        params[dpID] = state
        Log.i(TAG, "controlTuyaDevices: dev id "+endpointsModel!!.properties.events.deviceID)
        Log.i(TAG, "controlTuyaDevices: ${params.keys}")
        // If the SDK returns no instance, the safe call below skips publishing entirely.
        val mDevice: IThingDevice? = ThingHomeSdk.newDeviceInstance(endpointsModel!!.properties.events.deviceID)
        mDevice?.publishDps(JSONObject.toJSONString(params), object : IResultCallback {
            override fun onError(code: String, error: String) {
                Log.i(TAG, "onError: $error")
            }

            override fun onSuccess() {
                Log.i(TAG, "onSuccess: ")
            }
        })

    }

    override fun onDestroyView() {
        // Dropped before super so the fragment keeps no view references after its view is gone.
        bind = null
        super.onDestroyView()
    }


}
