/*
 * Asks a controller on the local network to sync its "appliances" document and passes a successful
 * reply to WriteIntentService. syncApplianceDoc builds the nested JSON body and sends it through
 * VolleyUtils to port 9980 on the given ip. It acts only in the response callback and does nothing
 * on a request error. The reply goes on only when it parses as JSON and its success field is true;
 * the service then gets the raw response text as an intent extra. The companion object keeps one
 * shared instance.
 */
package com.privelor.aurasecure.Data.network

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.android.volley.VolleyError
import com.privelor.aurasecure.interfaces.VolleyResponseListener
import com.privelor.aurasecure.interfaces.VolleyUtils
import com.privelor.aurasecure.services.WriteIntentService
import org.json.JSONException
import org.json.JSONObject

/**
 * The private constructor means instances come only from getInstance.
 */
class SyncDocSingleton private constructor() {
    fun syncApplianceDoc(context: Context, ip: String) {
        try {
            var url: String? = null
            url = "http://$ip" + GlobalVariables.port + "/api/0000/auc"
            var controlJson: JSONObject? = JSONObject()
            val generalJson: JSONObject? = JSONObject()
            var payloadJson: JSONObject? = JSONObject()

            // JSONObject.put keeps a reference to the nested object, so generalJson and
            // payloadJson can still be filled after nesting and appear in the string built below.
            controlJson!!.put("general", generalJson)
            generalJson!!.put("function", "sync_doc")
            generalJson.put("module-name", "db")
            generalJson.put("payload", payloadJson)
            payloadJson!!.put("doc_name", "appliances")
            var doc = controlJson.toString()
            Log.i(TAG, "sync: $doc $url")
            VolleyUtils.getInstance().makeJsonObjectRequest(
                context,
                1,
                url,
                doc,
                object : VolleyResponseListener {
                    override fun onResponse(response: String?) {

                        if (response?.length!! > 0) {
                            try {
                                var obj: JSONObject? = JSONObject(response)
                                if(obj != null) {
                                    // A reply without a boolean success field throws JSONException
                                    // here and lands in the catch below.
                                    Log.d(TAG, "onResponse from sync:  " + obj.getBoolean("success"));

                                    if ((obj.has("success"))&&(obj.getBoolean("success"))) {


                                        val bundle = Bundle()
                                        bundle.putString("response", response)

                                        Log.i(TAG, "onResponse: "+response);

                                        // On Android 8 (O) and later, which limits starting
                                        // services from the background, the work is queued through
                                        // WriteIntentService.enqueueWork; older versions call
                                        // startService directly. Both paths send the same action
                                        // and put the full response in the PARAM1 extra.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            Log.i(TAG, "onResponse: service started above version_N")

                                            var intent: Intent =
                                                Intent(context, WriteIntentService::class.java)
                                            intent.setAction("com.example.auramaster.service.action.FOO");
                                            intent.putExtra("com.example.auramaster.service.extra.PARAM1", response);
                                            WriteIntentService.enqueueWork(context, intent)
                                        } else {
                                            Log.i(TAG, "onResponse: service started version_N and below")

                                            var intent: Intent =
                                                Intent(context, WriteIntentService::class.java)
                                            intent.setAction("com.example.auramaster.service.action.FOO");
                                            intent.putExtra("com.example.auramaster.service.extra.PARAM1", response);
                                            context.startService(intent)
                                        }

                                    }
                                    else
                                    {
                                        // getString throws JSONException when status_msg is
                                        // absent, and the catch below logs that exception.
                                        Log.e(TAG, "onResponse: "+obj.getString("status_msg"))

                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                Log.e(TAG, "onResponse: ", e)
                            }
                        }

                    }

                    override fun onError(message: VolleyError?) {

                    }
                }
            )
        } catch (e: JSONException) {
            e.printStackTrace()
            Log.e(TAG, "controlJson: $e")
        }
    }


    companion object {
        val TAG: String = "SyncDocSingleton";
        /**
         * Created when the companion object is initialized, so getInstance normally returns this
         * object without entering its null branch.
         */
        private var instance: SyncDocSingleton? = SyncDocSingleton()
        fun getInstance(): SyncDocSingleton {
            if (instance == null) {
                instance = SyncDocSingleton()
            }
            return instance as SyncDocSingleton
        }
    }
}
