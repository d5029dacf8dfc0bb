/*
 * Shows the stored endpoints that sit on a known floor and room in a grid, and lets the user open
 * one for editing or delete it. loadData reads the "appliances" document on an IO coroutine,
 * rebuilds endpointsList with floor and room display names, and refreshes the adapter on Main. The
 * adapter calls back into clickInterface, which passes the chosen endpoint as JSON to EditDevice,
 * and into deleteListener, which stores the endpoint in the shared endpoints field and opens a
 * confirmation pop-up. The pop-up picks a removal path by model: "knx" first asks the host at
 * mqtt_ip to drop the appliance, "tuya" first goes through TuyaDeletion, and the rest go straight
 * to the database. Each successful database deletion ends in syncData, which shows a confirmation
 * and reloads the list.
 */
package com.privelor.aurasecure.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.android.volley.Request
import com.android.volley.VolleyError
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.ControllerVal
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.FloorDetails
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.ManageDevicesAdapter
import com.privelor.aurasecure.databinding.AreYouSureDialogBinding
import com.privelor.aurasecure.databinding.FragmentManageAllDevicesBinding
import com.privelor.aurasecure.interfaces.FloorRoomInterface
import com.privelor.aurasecure.interfaces.StatusInterface
import com.privelor.aurasecure.interfaces.VolleyResponseWithTag
import com.privelor.aurasecure.interfaces.VolleyUtils
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.tuya.HomeModel
import com.privelor.tuya.TuyaDeletion
import com.google.gson.Gson
import com.calverex.smart.sdk.api.IResultCallback

import java.util.NoSuchElementException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

/**
 * Argument key constants whose values match the literal keys written by newInstance and read back
 * in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "ManageAllDevices"

/**
 * Implements FloorRoomInterface and StatusInterface so ManageDevicesAdapter can report taps
 * (clickInterface) and delete requests (deleteListener) back to it; the fragment is passed to the
 * adapter once for each interface.
 */
class ManageAllDevices : Fragment(R.layout.fragment_manage_all_devices), FloorRoomInterface,
    StatusInterface {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter below asserts non-null,
     * so it may only be read while the view exists.
     */
    private var bind: FragmentManageAllDevicesBinding? = null

    private var adapter_singleroom: ManageDevicesAdapter? = null
    /**
     * Shared by reference with the adapter. loadData replaces its contents in place rather than
     * assigning a new list, so the adapter keeps reading the same instance.
     */
    private var endpointsList: ArrayList<EndpointsVal> = ArrayList()
    /**
     * Endpoint chosen for deletion, set in deleteListener; the delete methods read its id and type
     * with !!, so they rely on deleteListener having run first, and onDestroyView clears it.
     */
    private var endpoints: EndpointsVal? = null
    private var popUpReject1: PopupWindow? = null
    /**
     * Inflated anew on each AreYouSureDialog call; being lateinit, it must not be read before the
     * first dialog has been built.
     */
    private lateinit var binding1: AreYouSureDialogBinding
    /**
     * Read from shared preferences in onCreateView. When it is null or empty, the knx path skips
     * the network request and deletes only from the database.
     */
    var mqtt_ip: String? = null
    /**
     * Comes from the isDrawerFixed resource and decides whether the back view is shown and which
     * container loadFragmentBundle replaces.
     */
    private var isTablet = false
    private var sharedPref: SharedPreferences? = null
    /**
     * Together with locationID, picks which local database loadData opens.
     */
    private var email: String? = null
    private var locationID: String? = null

    private val binding
        get() = bind!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        bind = FragmentManageAllDevicesBinding.inflate(inflater, container, false)
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        Log.i("ManageAllDevices", "onCreateView: isTablet -  $isTablet")

        // Only when the drawer is not fixed is the back view shown, forwarding to the activity's
        // back dispatcher; it is accessed null-safely because the binding exposes it as nullable.
        if (!isTablet) {
            binding.back?.visibility = View.VISIBLE
            binding.back?.setOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }

        }
        // Read here, before onViewCreated calls loadData, because loadData needs email and
        // locationID to open the database.
        sharedPref = requireContext().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        mqtt_ip = sharedPref?.getString("mqtt_ip", null)
        locationID = sharedPref?.getString("locationId", null)
        email = sharedPref?.getString("email", null)

        // The adapter gets endpointsList itself plus this fragment twice, once as each callback
        // interface.
        adapter_singleroom =
            ManageDevicesAdapter(requireContext(), endpointsList, this, this)

        // Two columns in portrait, four in landscape; any other orientation value leaves the
        // RecyclerView without a layout manager or adapter.
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.endpointsRv.layoutManager = GridLayoutManager(requireContext(), 2)
            binding.endpointsRv.adapter = adapter_singleroom
        } else if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.endpointsRv.layoutManager = GridLayoutManager(requireContext(), 4)
            binding.endpointsRv.adapter = adapter_singleroom
        }


        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // First load once the view exists; syncData calls loadData again after each successful
        // deletion.
        loadData()
    }

    /**
     * Opens the database for the stored email and location on an IO coroutine tied to the
     * fragment's lifecycle and parses "appliances" into DB. An endpoint is kept only if its floor
     * key is in floorplan.floor and its room key is in that floor's rooms. For example, floor "f1"
     * named "Ground" and room "r2" named "Kitchen" are listed as "Ground" and "Kitchen". If the
     * document is missing, the list and grid stay as they were.
     */
    private fun loadData() {
        Log.i("ManageAllDevices", "loadData: ")

        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on every call, including each reload after a deletion.
            DatabaseManager.getInstance().createOrOpenDB(requireContext(), email, locationID)
            val appliances = DatabaseManager.getInstance().getDoc("appliances")
            if (appliances != null) {
                // Gson maps the whole document onto DB; only the values of db.endpoints are
                // iterated below, so their map keys are not used.
                val db: DB = Gson().fromJson(appliances, DB::class.java)
                Log.i("ManageAllDevices", "onCreate: controllers ${db.endpoints}")
                // Built into a fresh list and swapped in on Main so a reload after a deletion does
                // not duplicate entries. An empty endpoints map still reaches reloadAdapter, which
                // shows an empty grid.
                val newList = ArrayList<EndpointsVal>()
                if (db.endpoints.isNotEmpty()) {
                    Log.i("ManageAllDevices", "loadData: ")
                    val floorPlan: FloorPlan = db.floorplan

                    Log.i(
                        "ManageAllDevices", "onCreateView: ${Gson().toJson(floorPlan.floor)}"
                    )

                    for (endpoint in db.endpoints.values) {
                        var floor = endpoint.floor
                        var room = endpoint.roomname
                        Log.i("ManageAllDevices", "onCreateView: $floor $room")
                        Log.i(
                            "ManageAllDevices",
                            "onCreateView: ${Gson().toJson(floorPlan.floor[floor])}"
                        )
                        // Only endpoints whose floor and room exist in the floor plan are listed
                        if (floorPlan.floor.containsKey(floor)) {
                            val floorDetails: FloorDetails = floorPlan.floor[floor]!!
                            val floorName: String = floorDetails.name
                            if (floorDetails.rooms.containsKey(room)) {
                                val roomName: String =
                                    floorDetails.rooms[room]!!.name
                                Log.i("ManageAllDevices", "onCreateView: $floorName $roomName")
                                // Every field is copied from the stored endpoint except the floor
                                // and room slots, which take the display names found above in
                                // place of the keys.
                                newList.add(
                                    EndpointsVal(
                                        endpoint.capabilities,
                                        endpoint.class_2,
                                        floorName,
                                        endpoint.id,
                                        endpoint.manufacturer,
                                        endpoint.master,
                                        endpoint.model,
                                        endpoint.name,
                                        endpoint.owner,
                                        endpoint.permissions,
                                        endpoint.properties,
                                        roomName,
                                        endpoint.type
                                    )
                                )
                            }
                        }
                    }

                }
                // The shared list is changed only on the main thread, where the adapter reads it.
                withContext(Dispatchers.Main) {
                    endpointsList.clear()
                    endpointsList.addAll(newList)
                }
                // Called after withContext has returned, so the refresh is queued only once the
                // new entries are in place.
                reloadAdapter()
            }
        }


    }

    /**
     * Posts a full notifyDataSetChanged to Main because the list is replaced wholesale; once
     * onDestroyView has nulled the adapter, this does nothing.
     */
    private fun reloadAdapter() {
        lifecycleScope.launch(Dispatchers.Main) {
            adapter_singleroom?.notifyDataSetChanged()
        }
    }


    /**
     * Both branches set the bundle as the fragment's arguments and replace a container with it on
     * the back stack, so back returns to this list. Tablets use settings_container, other layouts
     * settings_detail_container. Nothing is committed when the fragment has no activity.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle) {

        if (isTablet) {
            fragment.arguments = bundle
            if (activity != null) {
                val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
                val fragmentTransaction: FragmentTransaction =
                    fragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.settings_container, fragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

        } else {
            fragment.arguments = bundle
            if (activity != null) {
                val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
                val fragmentTransaction: FragmentTransaction =
                    fragmentManager.beginTransaction()
                fragmentTransaction.replace(
                    R.id.settings_detail_container, fragment
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }
        }


    }

    /**
     * position indexes endpointsList directly, so it must come from the current list. The endpoint
     * goes to EditDevice as Gson JSON under "endpoint", together with the floor and room display
     * names.
     */
    override fun clickInterface(floorName: String, roomName: String, position: Int) {
        Log.i("ManageAllDevices", "clickInterface: $position")
        val bundle = Bundle()

        val tempEndpoint: String = Gson().toJson(endpointsList[position])
        Log.i("ManageAllDevices", "clickInterface: $tempEndpoint")
        bundle.putString("endpoint", tempEndpoint)
        bundle.putString("floor", floorName)
        bundle.putString("room", roomName)
        loadFragmentBundle(EditDevice(), bundle)
    }

    override fun onResume() {
        Log.i("ManageAllDevices", "onResume: ")
        super.onResume()
    }

    override fun onStart() {
        Log.i("ManageAllDevices", "onStart: ")
        super.onStart()
    }


    /**
     * runOnUiThread lets callers on any thread show the success message; loadData is started right
     * away and does not wait for it.
     */
    private fun syncData() {
        ThreadUtils.runOnUiThread {
            ShowPopUp().confirmMessege(requireActivity(), " Device Removed successfully! ")
            Handler(Looper.getMainLooper()).postDelayed({}, 4000)
        }
        loadData()
    }

    /**
     * Deletes the selected endpoint by the id and type held in endpoints from "appliances". On
     * success it also deletes its "appliance_state" entry and reloads through syncData; on failure
     * it shows an error. The pop-up is dismissed as soon as deleteEndpoints returns, whatever the
     * outcome.
     */
    fun deleteEndpoint() {
        DatabaseManager.getInstance()
            .deleteEndpoints("appliances",endpoints!!.id,endpoints!!.type, object :
                CompletionHandler {
                override fun onError(error: String) {
                    Log.i("ManageAllDevices", "deleteController: failed to delete")
                    ShowPopUp().errorDialog("Failed to delete!", requireActivity())
                }

                override fun onSuccess() {
                    deleteStateDBEndpoint()
                    syncData()
                }

            })
        dismissPasswordLayout()
    }

    /**
     * Touches "appliance_state" only when that document exists. Its failures are only logged and
     * are not reported to the caller.
     */
    private fun deleteStateDBEndpoint() {
        val applianceState = DatabaseManager.getInstance().getDoc("appliance_state")
        if (applianceState != null) {
            DatabaseManager.getInstance()
                .deleteStateDBEndpoints(
                    "appliance_state",
                    endpoints!!.id,
                    object : CompletionHandler {
                        override fun onError(error: String) {
                            Log.i("ManageAllDevices", "deleteController: $error")
                        }

                        override fun onSuccess() {

                            Log.i("ManageAllDevices", "onSuccess: ")
                        }

                    }
                )
        }

    }


    /**
     * Used for the "CCTV" and "VDB" models and deletes by the id and type of endpoints. Besides
     * syncData, its success path posts the same confirmation message itself.
     */
    private fun deleteEndpoint(type: String) {
        DatabaseManager.getInstance()
            .deleteEndpoints("appliances",endpoints!!.id, endpoints!!.type, object :
                CompletionHandler {
                override fun onError(error: String) {
                    Log.i("ManageAllDevices", "deleteController: failed to delete")
                    ShowPopUp().errorDialog("Failed to delete!", requireActivity())
                }

                override fun onSuccess() {
                    deleteStateDBEndpoint()
                    Log.i("ManageAllDevices", "deleteEndpoint: success")
                    syncData()
                    ThreadUtils.runOnUiThread {
                        ShowPopUp().confirmMessege(requireActivity(), " Device Removed successfully! ")
                        Handler(Looper.getMainLooper()).postDelayed({}, 4000)
                    }
                }

            })
        Log.i("ManageAllDevices", "deleteEndpoint: status ${Unit}")
        dismissPasswordLayout()
    }

    /**
     * Stores the endpoint for the later delete callbacks before asking for confirmation.
     */
    override fun deleteListener(type: String, endpointsVal: EndpointsVal, pos: Int) {
        Log.i("ManageAllDevices", "deleteListener: ")
        endpoints = endpointsVal

        AreYouSureDialog(requireContext(), endpointsVal, pos)

    }


    /**
     * Builds a focusable, wrap-content pop-up with Cancel and Delete. Delete routes on
     * endpointsVal.model, matched case-sensitively: "knx", "tuya", "CCTV" and "VDB" have their own
     * paths, and any other value, including a differently cased one, falls to deleteEndpoint().
     * popUpReject1 is replaced on each call, so dismissPasswordLayout only reaches the latest
     * pop-up.
     */
    fun AreYouSureDialog(context: Context, endpointsVal: EndpointsVal, position: Int) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A fresh ConstraintLayout is passed only as the parent for resolving the root's layout
        // params; it is not attached.
        binding1 = AreYouSureDialogBinding.inflate(inflater, ConstraintLayout(context), false)
        val view = binding1.root
        popUpReject1 = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        binding1.mainHeading.text = "Are you sure you want to Delete ?"

        binding1.cancel.text = "Cancel"
        binding1.ok.text = "Delete"
        binding1.subHeading.visibility = View.GONE
        binding1.cancel.setOnClickListener {
            dismissPasswordLayout()
        }
        binding1.ok.setOnClickListener {

            Log.i(
                "ManageAllDevices",
                "AreYouSureDialog: model type is ${endpointsVal.model}"
            )
            when (endpointsVal.model) {
                "knx" -> {
                    Log.i("ManageAllDevices", "AreYouSureDialog: knx type ")
                    removeKNXAppliances(endpointsVal, position)
                }

                "tuya" -> {
                    Log.i("ManageAllDevices", "AreYouSureDialog: tuya type ")
                    removeTuyaController(endpointsVal, position)
                }
                "CCTV" -> {
                    deleteEndpoint("CCTV")
                }
                "VDB" -> {
                    deleteEndpoint("VDB")
                }
                else -> {
                    Log.i(
                        "ManageAllDevices",
                        "AreYouSureDialog: others ---  zwave, smart node etc "
                    )
                    deleteEndpoint()
                }
            }

        }
        popUpReject1?.contentView = binding1.root
        popUpReject1?.isOutsideTouchable = true
        // Touches outside the window dismiss the pop-up and are consumed; every other touch
        // returns false and reaches the pop-up's own views.
        popUpReject1?.setTouchInterceptor { v, event ->

            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismissPasswordLayout()
                return@setTouchInterceptor true
            }
            false
        }
        // Show the pop-up centered over the list
        popUpReject1?.showAtLocation(binding.endpointsRv, Gravity.CENTER, 0, 0)

        // Show the pop-up below the current view
        popUpReject1?.showAsDropDown(binding.endpointsRv)
    }

    /**
     * Walks controller, then slave address, then channel: the db.controllers entry keyed by
     * endpoints.master, its slave_addresses value keyed by the endpoint id, then that value as an
     * integer string keys properties.channels. For example, "07" becomes 7 and then "7", matching
     * channel key "7" but not "07". A channel with a non-empty aid is removed remotely when
     * mqtt_ip is set; otherwise only the database deletion runs.
     */
    private fun removeKNXAppliances(endpoints: EndpointsVal, position: Int) {
        val cid = endpoints.master
        val aid = endpoints.id

        try {
            Log.i("ManageAllDevices", "removeKNXAppliances: ")
            Log.i("ManageAllDevices", "removeKNXAppliances: aid $aid")
            val appliances = DatabaseManager.getInstance().getDoc("appliances")
            // The length check also keeps an empty document away from Gson.
            if (appliances != null && appliances.length > 0) {
                val db: DB = Gson().fromJson(appliances, DB::class.java)
                Log.i("ManageAllDevices", "onCreate: controllers ${db.controllers}")
                Log.i("ManageAllDevices", "removeKNXAppliances: cid = $cid")
                val controller: ControllerVal =
                    db.controllers.filter { (k: String, _) -> k == cid }.values.first()
                val slave_address: String = controller.slave_addresses.filter { (k: String, _) ->
                    k == aid
                }.values.first().toInt().toString()
                val child = controller.properties.channels.filter { (k: String, _) ->
                    k == slave_address
                }.values.first()
                if (child.aid.isNotEmpty()) {
                    if (!mqtt_ip.isNullOrEmpty()) {
                        removeKNXEndpoints(child.aid, mqtt_ip!!)
                    } else {
                        deleteEndpoint()
                    }
                } else Log.i("ManageAllDevices", "removeKNXAppliances: empty")

            }
        } catch (e: NoSuchElementException) {
            // A missing controller, slave address or channel still deletes the endpoint from the
            // database.
            Log.e("ManageAllDevices", "removeKNXAppliances: NoSuchElementException")
            deleteEndpoint()
        } catch (e: Exception) {
            // Any other failure, such as a slave address that toInt cannot parse, also falls back
            // to the database deletion.
            e.printStackTrace()
            Log.e("ManageAllDevices", "removeKNXAppliances: error $e")
            deleteEndpoint()
        }
    }


    /**
     * One instance per fragment; removeKNXEndpoints shows it and hides it in each of its result
     * and catch branches.
     */
    val progressDialog = ProgressDialog()
    /**
     * Shows progress, builds the body on the calling thread, then, on a new thread, POSTs it
     * through VolleyUtils with 20000 as the timeout and the tag "remove_knx". A true success flag
     * or a network error leads to the database deletion if endpoints is still set. A reply without
     * it also does, provided it carries status_msg. A null or non-JSON reply, or a missing
     * status_msg, lands in the JSONException catch, which only hides the dialog.
     */
    private fun removeKNXEndpoints(id: String, ip: String) {
        try {
            progressDialog.showProgress(requireContext(), "Removing device..")
            val body: JSONObject = getRemoveKnx(id)

            Thread {
                val url = "http://$ip:9980/api/0000/auc"
                Log.i("ManageAllDevices", "onClick: url" + url)
                Log.i("ManageAllDevices", "removeAppliance: body = $body")

                VolleyUtils.getInstance().makeJsonObjectRequestWithTag(
                    requireContext(),
                    20000,
                    Request.Method.POST,
                    url,
                    body.toString(),
                    "remove_knx",
                    object : VolleyResponseWithTag {
                        override fun onResponseWithTag(tag: String?, response: String?) {

                            try {
                                Log.i("ManageAllDevices", "onResponseWithTag: $response")
                                val responseObject = JSONObject(response)

                                if (responseObject.has("success") && responseObject.getBoolean("success")) {
                                    progressDialog.hideProgress()
                                    if (endpoints != null) deleteEndpoint()
                                } else {
                                    Log.i(
                                        "ManageAllDevices",
                                        "onResponse: " + responseObject.getString("status_msg")
                                    )
                                    progressDialog.hideProgress()
                                    if (endpoints != null) deleteEndpoint()
                                }
                            } catch (e: JSONException) {
                                progressDialog.hideProgress()
                                e.printStackTrace()
                            }

                        }

                        override fun onErrorWithTag(tag: String?, message: VolleyError?) {
                            Log.i("ManageAllDevices", "onError: ")
                            progressDialog.hideProgress()
                            if (endpoints != null) deleteEndpoint()
                        }

                    }
                )

            }.start()
        } catch (e: JSONException) {
            e.printStackTrace()
            progressDialog.hideProgress()
        }
    }

    @Throws(JSONException::class)
    private fun getRemoveKnx(id: String): JSONObject {
        /*
        "{
             "config": {
             "module-name": "knx",
              "payload": {
                     "delete-appliance": {
                         "appliance-id": "1",
                }
             }
           }
        }"
         */

        val mainObject = JSONObject()
        // The id is put as a string, so appliance-id is a JSON string even when it looks numeric,
        // as in the sketch above.
        val configuration = JSONObject()
        val payload = JSONObject()
        val deleteAppliance = JSONObject()

        mainObject.put("config", configuration)
        configuration.put("module-name", "knx")
        configuration.put("payload", payload)
        payload.put("delete-appliance", deleteAppliance)
        deleteAppliance.put("appliance-id", id)

        return mainObject
    }


    /**
     * Reached from the "tuya" removal callback. It calls deleteController rather than
     * deleteEndpoints and does not touch "appliance_state"; on success it reloads through
     * syncData.
     */
    private fun deleteController() {
        DatabaseManager.getInstance().deleteController("appliances",endpoints!!.id,endpoints!!.type, object :
            CompletionHandler {
            override fun onError(error: String) {
                Log.i("ManageAllDevices", "deleteController: failed to delete")
                ShowPopUp().errorDialog("Failed to delete!", requireActivity())
            }

            override fun onSuccess() {
                syncData()
            }

        })
        dismissPasswordLayout()
    }

    /**
     * Reads the device id from properties.events.deviceID. An empty id shows an error and closes
     * the pop-up without deleting anything. Otherwise the id is handed to TuyaDeletion, whose
     * result arrives in callbackSendVerification.
     */
    @SuppressLint("NewApi")
    private fun removeTuyaController(endpoints: EndpointsVal, pos: Int) {
        val tuyaDev = endpoints.properties.events.deviceID

        if (tuyaDev.isNotEmpty()) {
            Log.i("ManageAllDevices", "removeTuyaController: $tuyaDev")

            val currentHome = HomeModel.getCurrentHome(requireContext())
            if (currentHome == 0L) {
                Log.i("ManageAllDevices", "removeTuyaController: home is null")
                ShowPopUp().errorDialog("Tuya Home is null! ", requireActivity())
                dismissPasswordLayout()
            }

            val del = TuyaDeletion(callbackSendVerification)
            del.removeTuyaDevice(tuyaDev)

        } else {
            Log.i("ManageAllDevices", "removeTuyaController: device not exists")
            ShowPopUp().errorDialog("Tuya device does not exist ", requireActivity())
            dismissPasswordLayout()
        }


    }

    /**
     * On success, and on an error that carries both a code and a message, the endpoint is deleted
     * from the database through deleteController. An error with a null code or message does
     * nothing here.
     */
    private val callbackSendVerification = object : IResultCallback {
        override fun onSuccess() {
            Log.i("ManageAllDevices", "onSuccess: ")
            deleteController()
        }

        override fun onError(code: String?, error: String?) {
            if (code != null && error != null) {
                Log.i("ManageAllDevices", "onError: $error")
                deleteController()
                dismissPasswordLayout()
            }

        }
    }


    /**
     * The adapter is detached before bind is cleared, because the binding getter asserts non-null.
     * Clearing endpoints and endpointsList means any later load starts from an empty list.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Log.i("ManageAllDevices", "onDestroyView: ")
        binding.endpointsRv.adapter = null
        param1 = null
        param2 = null
        bind = null
        endpoints = null
        endpointsList.clear()
        locationID = null
        popUpReject1 = null
        mqtt_ip = null
        sharedPref = null
        adapter_singleroom = null
        email = null

    }


    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ManageAllDevices.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ManageAllDevices().apply {
                // These keys are the ones onCreate reads back into param1 and param2.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

    /**
     * Closes the confirmation pop-up only if one exists and is showing, so calls from Cancel,
     * outside touches and the delete paths have no effect once it is gone or before one was
     * created.
     */
    private fun dismissPasswordLayout() {
        if (popUpReject1 != null && popUpReject1!!.isShowing) {
            popUpReject1!!.dismiss()
        }
    }
}
