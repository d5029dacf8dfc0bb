package com.privelor.aurasecure.ui.fragments

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.ATPv1ControllerModel
import com.privelor.auradatabase.models.ATPv1EndpointsModel
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.aurasecure.interfaces.VolleyResponseListener
import com.privelor.aurasecure.interfaces.VolleyResponseWithTag
import com.privelor.aurasecure.interfaces.VolleyUtils
import com.privelor.aurasecure.models.KNXEditModel
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.couchbase.lite.DataSource.database
import com.couchbase.lite.QueryBuilder.select
import com.couchbase.lite.SelectResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

/**
 * Sends KNX device add and save requests to the controller at controller_ip, and copies the
 * controller's appliances document into the local database.
 */
class KnxSaveDevice : Fragment() {


    private var sharedPref: SharedPreferences? = null
    private lateinit var email: String
    private lateinit var locationID: String

    private lateinit var model1: String
    private lateinit var response1: String
    private var endpointId: JSONObject? = null
    lateinit var model: KNXEditModel

    var floor_input: String? = null
    internal var controller_ip: String? = null

    private lateinit var name: String

    /**
     * Network callbacks check this before touching the activity.
     */
    private var isAttach = false

    private var floorPlan: FloorPlan? = null
    private var duplicate_floorPlan: FloorPlan? = null


    private var ATPv1ControllerModel: ATPv1ControllerModel? = null

    private var ATPv1EndpointModel: ArrayList<ATPv1EndpointsModel> = ArrayList()

    internal val progressDialog = ProgressDialog()

    private fun executeJson(jsonObject: String) {
        // Add, save and sync all post to this same path. The JSON body decides which operation the
        // controller runs.
        val url = "http://$controller_ip:9980/api/0000/auc"
        Log.i("KnxSaveDevice", "init Listener: json_request1$jsonObject")
        Log.i("KnxSaveDevice", "executeJson: $url")
        VolleyUtils.getInstance().makeJsonObjectRequestWithTag(requireContext(), 30000, 1, url, jsonObject, "add_knx", object : VolleyResponseWithTag {
            override fun onErrorWithTag(tag: String?, message: VolleyError?) {
                Log.i("KnxSaveDevice", "onErrorWithTag: ", message)
                // requireActivity throws IllegalStateException once the fragment is detached, so
                // the dialog is only shown while isAttach is true.
                if (isAttach) {
                    progressDialog.hideProgress()
                    ShowPopUp().errorDialog("Error occurred - $message", requireActivity())
                }
            }

            override fun onResponseWithTag(tag: String?, response: String) {
                Log.i("KnxSaveDevice", "onResponseWithTag:$response")
                try {
                    Log.i("KnxSaveDevice", "onResponseWithTag: res is $response")

                    val rootobj = JSONObject(response)

                    Log.i("KnxSaveDevice", "onResponseWithTag: json obj  $rootobj")
                    val statusIs = rootobj.getBoolean("success")
                    Log.i("KnxSaveDevice", "onResponseWithTag: status is $statusIs")
                    if (statusIs) {
                        // A missing "add-appliance" or "endpoints" object throws JSONException,
                        // which the outer catch reports with the exception message.
                        val data = rootobj.getJSONObject("add-appliance")
                        endpointId = data.getJSONObject("endpoints")
                        val iterator = endpointId?.keys()
                        // Send the details of each newly added endpoint back to the controller
                        while (iterator!!.hasNext()) {
                            val key = iterator.next()
                            val rootObject = JSONObject()
                            val configObject = JSONObject()
                            val payloadObject = JSONObject()
                            val paramsObject = JSONObject()
                            val endPointsObject = JSONObject()
                            Log.d("KnxSaveDevice", "onResponseWithTag: endpoit id $endpointId")
                            try {
                                paramsObject.put("endpoints", endPointsObject)
                                payloadObject.put("save-appliance", paramsObject)
                                configObject.put("payload", payloadObject)
                                rootObject.put("config", configObject)

                                val url4 = "http://$controller_ip:9980/api/0000/auc"
                                Log.i("KnxSaveDevice", "onResponseWithTag: url $url4")
                                val applianceObject = JSONObject()
                                // applianceObject is attached before its fields are set.
                                // JSONObject keeps the reference, so the later puts still appear
                                // in rootObject.toString().
                                endPointsObject.put(key, applianceObject)
                                applianceObject.put("name", name)
                                applianceObject.put("roomname",room_input.toString())
                                // JSONObject.put with a null value removes the key, so a null
                                // floor_input leaves "floor" out of the request. A non-numeric
                                // floor_input throws NumberFormatException, which neither catch
                                // below handles.
                                applianceObject.put("floor",if (floor_input != null) floor_input!!.toInt() else null)
                                applianceObject.put("type", selected_device_type)
                                applianceObject.put("manufacturer", "Zennio")
                                applianceObject.put("model", "knx")
                                applianceObject.put("owner", "Abc")
                                applianceObject.put("permissions",0)

                                // One save request is sent per endpoint key. Every handler
                                // receives the same add response object, which each one mutates in
                                // onResponseWithTag.
                                VolleyUtils.getInstance().makeJsonObjectRequestWithTag(requireContext(), 5000, 1, url4, rootObject.toString(), "", ApplianceResponseHandler(rootobj))

                            } catch (e: IndexOutOfBoundsException) {
                                e.printStackTrace()
                                progressDialog.hideProgress()
                                ShowPopUp().errorDialog("Error occurred - " + rootobj.getString(e.localizedMessage), requireActivity())
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                progressDialog.hideProgress()
                                ShowPopUp().errorDialog("Error occurred - " + rootobj.getString(e.localizedMessage), requireActivity())
                            }

                        }
                    } else {
                        progressDialog.hideProgress()
                        // If "status_msg" is absent, getString throws and the outer catch shows
                        // the exception message instead.
                        ShowPopUp().errorDialog("Error occurred - " + rootobj.getString("status_msg"), requireActivity())
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    progressDialog.hideProgress()
                    ShowPopUp().errorDialog("Error occurred - " + e.message, requireActivity())
                }

            }
        })
    }

    /**
     * Opens KnxSummary and passes controller_ip along so it can reach the same controller.
     */
    internal fun loadFrag() {
        val knxSummary = KnxSummary()
        val bundle = Bundle()
        bundle.putString("controller_ip", controller_ip)
        loadFragmentBundle(knxSummary, bundle)
    }

    internal fun syncApplianceDoc(ip: String) {
        try {
            val jsonObject = JSONObject()
            val generalObject = JSONObject()
            val payloadObject = JSONObject()
            // The nested objects are filled after being attached. This works because org.json
            // stores references.
            jsonObject.put("general", generalObject)
            generalObject.put("function", "sync_doc")
            generalObject.put("module-name", "db")
            generalObject.put("payload", payloadObject)
            payloadObject.put("doc_name", "appliances")

            // url1 holds the request body, not an address.
            val url1 = jsonObject.toString()
            val url2 = "http://$ip:9980/api/0000/auc"

            Log.i("KnxSaveDevice", "sync: $url1 $url2")
            VolleyUtils.getInstance().makeJsonObjectRequest(requireContext(), 1, url2, url1, object : VolleyResponseListener {
                override fun onError(error: VolleyError?) {

                    Log.i("KnxSaveDevice", "onError: ")
                    loadFrag()
                }

                override fun onResponse(response: String?) {
                    Log.i("KnxSaveDevice", "onResponse: $response")
                    // A null response throws at the !!. An empty response, or a detached fragment,
                    // is ignored without loading the summary.
                    if (response!!.isNotEmpty() && isAttach) {
                        try {
                            val object1 = JSONObject(response)
                            // A missing "success" key throws here, before the has() check below.
                            // The catch at the end then loads the summary.
                            Log.d("KnxSaveDevice", "onResponse from sync:  " + object1.getBoolean("success"))
                            if (object1.has("success") && object1.getBoolean("success")) {
                                val bundle = Bundle()
                                bundle.putString("response", response)
                                Log.i("KnxSaveDevice", "onResponse: $response")
                                val jsonObject2 = JSONObject(response)
                                        .getJSONObject("appliances")
                                        .getJSONObject("endpoints")
                                Log.d("Endpoints", jsonObject2.toString())
                                ATPv1ControllerModel = ATPv1ControllerModel(ip)
                                // apply() writes asynchronously. The value is available in memory
                                // right away.
                                sharedPref!!.edit().apply {
                                    putString("mqtt_ip", ip)
                                    apply()
                                }

                                // email and locationID are lateinit and must be set before a sync
                                // response arrives.
                                DatabaseManager.getInstance().createOrOpenDB(requireContext(), email, locationID)
                                Log.i("KnxSaveDevice", "getDoc: cont model $ATPv1ControllerModel")
                                val keysIterator = jsonObject2.keys()
                                while (keysIterator.hasNext()) {
                                    val key = keysIterator.next()
                                    Log.i("KnxSaveDevice", "getDoc: $key ")
                                    Log.i("KnxSaveDevice", "getDoc: endpoints  " + jsonObject2.getJSONObject(key))
                                    val jsonData = jsonObject2.getJSONObject(key)
                                    val type = object : TypeToken<ATPv1EndpointsModel>() {}.type
                                    // Each endpoint JSON is mapped onto ATPv1EndpointsModel.
                                    // Fields missing from the JSON stay at Gson defaults.
                                    val model: ATPv1EndpointsModel = Gson().fromJson(jsonData.toString(), type)
                                    Log.i("KnxSaveDevice", "getDoc: model == " + Gson().toJson(model))


                                    // Endpoints on floor "-1" are skipped
                                    if (model.floor == "-1") {
                                        Log.i("KnxSaveDevice", "saveData: is -1")
                                        continue
                                    } else {
                                        Log.i("KnxSaveDevice", "onResponseWithTag: not -1 ")
                                        val plan = checkPlanForATP(model.floor, model.roomname)
                                        Log.i("KnxSaveDevice", "getDoc: models is --- " + Gson().toJson(plan))
                                        if (plan != null) {
                                            // The endpoint's JSON key becomes its id, and the
                                            // controller's room and floor names are replaced by
                                            // ids from the matched plan.
                                            val models = ATPv1EndpointsModel(key, model.name, plan.room_id, plan.floor_id, model.manufacturer, model.master, model.model, model.type, model.owner, model.permissions, model.capabilities, model.properties)
                                            ATPv1EndpointModel.add(models)
                                        } else {
                                            // No matching floor plan entry: use the default room and floor ids
                                            val models = ATPv1EndpointsModel(key, model.name, "1", "1", model.manufacturer, model.master, model.model, model.type, model.owner, model.permissions, model.capabilities, model.properties)
                                            ATPv1EndpointModel.add(models)
                                        }
                                    }

                                }
                                // Nothing is written when every endpoint was skipped or none came
                                // back. In that case no completion runs and no screen change
                                // happens.
                                if (ATPv1EndpointModel.size > 0 && ATPv1ControllerModel != null) {

                                    val gsonEndpoints = Gson().toJson(ATPv1EndpointModel)
                                    val gsonController = Gson().toJson(ATPv1ControllerModel)

                                    Log.i("KnxSaveDevice", "getDoc: con model -- $gsonController")
                                    Log.i("KnxSaveDevice", "getDoc: end model -- $gsonEndpoints")
                                    Log.i("KnxSaveDevice", "onResponse: dup floor plan $duplicate_floorPlan")
                                    // duplicate_floorPlan stays null unless checkFloorData found a
                                    // floor plan row.
                                    DatabaseManager.getInstance().addControllers("appliances", "ATPv1", gsonController, gsonEndpoints, duplicate_floorPlan, ApplianceDocCompletion(this@KnxSaveDevice))

                                }

                            } else {
                                loadFrag()
                                Log.i("KnxSaveDevice", "onResponse: success is false")
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Log.e("KnxSaveDevice", "onResponse: ", e)
                            loadFrag()
                        }

                    }
                }
            })
        } catch (e: JSONException) {
            e.printStackTrace()
            loadFrag()
            Log.e("KnxSaveDevice", "controlJson: $e")
        }

    }


    /**
     * Every row holding a floor plan overwrites the previous one, so the last row read wins. Both
     * fields end up pointing at the same parsed object.
     */
    private fun checkFloorData() {
        var floorId: String
        val query = select(SelectResult.property("floorplan"))
                .from(database(DatabaseManager.getInstance().database))
        val result = query.execute()
        for (next in result) {
            Log.i("KnxSaveDevice", "initView: " + next.toJSON())
            if (next.contains("floorplan")) {
                Log.i("KnxSaveDevice", "initView: contains floor plan ")
                // Index 0 is the single "floorplan" column. A row whose value is not a dictionary
                // yields null, and the !! throws.
                floorId = next.getDictionary(0)!!.toJSON()
                val type = object : TypeToken<FloorPlan>() {}.type
                val plan: FloorPlan = Gson().fromJson(floorId, type)
                Log.i("KnxSaveDevice", "initView: $plan")
                floorPlan = plan
                duplicate_floorPlan = plan
            }
        }
    }



    /**
     * Handles the per-endpoint save reply. When "status" is true, it sends a further request whose
     * config is the add response with a fixed "save-appliance" entry.
     */
    internal inner class ApplianceResponseHandler(private val rootObject: JSONObject) : VolleyResponseWithTag {

        override fun onErrorWithTag(tag: String?, message: VolleyError) {

            progressDialog.hideProgress()
            val alertDialog = ShowPopUp()
            alertDialog.errorDialog("Error occured -$message", requireActivity())
        }

        override fun onResponseWithTag(tag: String?, response: String) {
            try {
                val payload = JSONObject()
                val params = JSONObject()
                val endPoints = JSONObject()
                // Putting rootObject into payload before adding "save-appliance" still sends that
                // entry, because payload holds a reference and not a copy.
                payload.put("config", rootObject)
                rootObject.put("save-appliance", params)
                params.put("endpoints", endPoints)
                // The endpoints entry always carries id "00" and ep "0000", whatever key triggered
                // this handler.
                endPoints.put("id", "00")
                endPoints.put("ep", "0000")

                val rootobject = JSONObject(response)

                Log.d("KnxSaveDevice", "onResponseWithTag: $rootobject")
                // This response is checked for "status", not "success". If the key is missing,
                // getBoolean throws and the catch shows the exception text.
                val statusIs = rootobject.getBoolean("status")
                if (statusIs) {

                    val url = "http://$controller_ip:9980/api/0000/auc"
                    VolleyUtils.getInstance().makeJsonObjectRequest(requireContext(), 1, url, payload.toString(), object : VolleyResponseListener {
                        override fun onError(error: VolleyError) {

                            progressDialog.hideProgress()
                            val alertDialog = ShowPopUp()
                            alertDialog.errorDialog("Error occured -$error", requireActivity())
                        }

                        override fun onResponse(response: String?) {

                            try {

                                val rootobject = JSONObject(response!!)
                                Log.d("KnxSaveDevice", "onResponseWithTag: $response")
                                val statusIs = rootobject.getBoolean("status")
                                if (!statusIs) {
                                    val error = rootobject.getString("status_msg")
                                    progressDialog.hideProgress()
                                    val alertDialog = ShowPopUp()
                                    alertDialog.errorDialog("Error occurred - $error", requireActivity())
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                progressDialog.hideProgress()
                                val alertDialog = ShowPopUp()
                                alertDialog.errorDialog("Error occurred - ${e.localizedMessage}", requireActivity())
                            }

                        }
                    })

                } else {
                    val error = rootobject.getString("status_msg")
                    progressDialog.hideProgress()
                    val alertDialog = ShowPopUp()
                    alertDialog.errorDialog("Error occurred - $error", requireActivity())
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                progressDialog.hideProgress()
                val alertDialog = ShowPopUp()
                alertDialog.errorDialog("Error occurred - ${e.localizedMessage}", requireActivity())
            }

        }
    }


    /**
     * Completion for addControllers. It stores response1 under "response_json" and shows the saved
     * dialog through knxFragment.
     */
    inner class ApplianceDocCompletion(private val knxFragment: KnxSaveDevice) : CompletionHandler {
        override fun onCompletion(success: Boolean?) {
            try {

                // A null success throws here and is swallowed by the catch. A false value does
                // nothing, so the progress dialog stays up.
                if (success!!) {
                    progressDialog.hideProgress()
                    Log.i("KnxSaveDevice", "onCompletion: Data added Successfully")
                    val documentDialog = ShowPopUp()
                    sharedPref!!.edit().apply {
                        // response1 is lateinit. If it was never assigned, the throw is caught
                        // below and the saved dialog is not shown.
                        putString("response_json", response1)
                        apply()
                    }
                    documentDialog.documentSaved("Device added Successfully", knxFragment)

                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.i("KnxSaveDevice", "onCompletion: ", e)
            }

        }
    }

}
