/*
 * Handles the tagged Volley callbacks for the KNX device save request made by KnxSaveDevice. Each
 * callback does nothing unless the fragment reports itself attached. Otherwise it hides the
 * fragment's progress dialog and shows either a confirmation or an error popup. When the response
 * JSON has success set to true, it also starts syncing the appliance document from the fragment's
 * controller IP.
 */
package com.privelor.aurasecure.ui.fragments

import android.util.Log
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.android.volley.VolleyError
import com.privelor.aurasecure.interfaces.VolleyResponseWithTag
import com.privelor.aurasecure.singleton.ShowPopUp
import com.fasterxml.jackson.core.JsonProcessingException
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "KnxSaveDevice"

class KnxSaveDeviceExecuteJsonOnResponseWithTag(
    var device: KnxSaveDevice,
    val jsonObject3: JSONObject
) : VolleyResponseWithTag {
    /**
     * On a network failure the popup text comes from the status_msg of jsonObject3, not from the
     * VolleyError, which is only logged.
     */
    override fun onErrorWithTag(tag: String?, message: VolleyError?) {
        Log.i(TAG, "onErrorWithTag: $message");
        if (device.isAttach) {
            Log.i(TAG, "onError: " + message)
            device.progressDialog.hideProgress()
            var confirmPopUp = ShowPopUp()
            confirmPopUp.errorDialog(
                "Error occurred - ${jsonObject3.getString("status_msg")}",
                device.requireActivity()
            )
        }
    }

    override fun onResponseWithTag(tag: String?, response: String?) {
        Log.i(TAG, "onResponseWithTag: responsess ${response}");
        if (device.isAttach) {
            try {
                var responseObj: JSONObject
                Log.i(TAG, "onResponse: response $response")
                responseObj = JSONObject(response)
                // The body must be JSON with a boolean success key; a missing key or a body that
                // is not JSON throws JSONException and lands in the first catch.
                if (responseObj.getBoolean("success")) {
                    // The success path hides the dialog, confirms and triggers the sync on the UI
                    // thread; controller_ip!! throws if the fragment has no controller IP.
                    ThreadUtils.runOnUiThread(Runnable {
                        device.progressDialog.hideProgress()
                        var confirmPopUp = ShowPopUp()
                        confirmPopUp.confirmMessege(
                            device.requireContext(), "Device Added Successfully "
                        )
                        device.syncApplianceDoc(device.controller_ip!!)
                    })
                } else {
                    // When success is false, the server's own status_msg is shown in the error
                    // popup.
                    device.progressDialog.hideProgress()
                    Log.i(TAG, "onResponseWithTag: ${responseObj.getString("status_msg")}")
                    var confirmPopUp = ShowPopUp()
                    confirmPopUp.errorDialog(
                        "Error occurred - ${responseObj.getString("status_msg")}",
                        device.requireActivity()
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                device.progressDialog.hideProgress()
                var confirmPopUp = ShowPopUp()
                confirmPopUp.errorDialog(
                    "Error occurred - ${e.localizedMessage}",
                    device.requireActivity()
                )
            } catch (e: JsonProcessingException) {
                e.printStackTrace()
                device.progressDialog.hideProgress()
                var confirmPopUp = ShowPopUp()
                confirmPopUp.errorDialog(
                    "Error occurred - ${jsonObject3.getString(e.localizedMessage)}",
                    device.requireActivity()
                )
            }
        }
    }
}
