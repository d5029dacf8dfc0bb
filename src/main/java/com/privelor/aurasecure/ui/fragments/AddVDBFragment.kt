/*
 * Collects a username and a name, checks that both are filled in, and saves them as a new
 * controller entry through DatabaseManager. onCreateView parses the "floorRoomList" argument from
 * JSON into selectFloorRoomModel. The save button checks the form, shows progress and calls
 * saveVDB. saveVDB builds a VDBModel from the form values and the room and floor keys, serialises
 * it with Gson and passes it to addControllers. Its callback hides progress and either shows an
 * error popup, or shows a confirmation and pops the back stack. saveVDB depends on onCreateView
 * having parsed a non-null floor/room selection.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentAddVDBBinding
import com.privelor.aurasecure.models.EndpointFloorKeys
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "AddVDBFragment"

class AddVDBFragment : Fragment(R.layout.fragment_add_v_d_b) {

    private var param1: String? = null
    private var param2: String? = null

    private var bind : FragmentAddVDBBinding? = null
    private val binding get() = bind!!
    private var floorPlan : FloorPlan? = null
    /**
     * The instance created here is replaced by a new one in onCreateView.
     */
    private var progressDialog : ProgressDialog? = ProgressDialog()
    private var endpoints : VDBModel? = null
    private var floorRoomData : String? = null
    private var selectFloorRoomModel : EndpointFloorKeys? = null
    private var isTablet: Boolean = false

    override fun onDestroyView() {
        param1 = null
        param2 = null
        endpoints = null
        floorPlan = null
        floorRoomData = null
        selectFloorRoomModel = null
        bind = null
        super.onDestroyView()
    }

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
        bind = FragmentAddVDBBinding.inflate(inflater, container, false)

        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        // The cast throws if the host activity is not an AppCompatActivity. A null activity only
        // skips setting the toolbar.
        val appCompatActivity: AppCompatActivity? = activity as AppCompatActivity?
        appCompatActivity?.setSupportActionBar(binding.toolbar)

        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        progressDialog = ProgressDialog()
        floorRoomData = arguments?.getString("floorRoomList")
        val type_ = object : TypeToken<EndpointFloorKeys>() {}.type
        // Gson returns null for a null JSON string, and saveVDB's !! would then throw. The
        // argument must therefore be present before saving.
        selectFloorRoomModel = Gson().fromJson(floorRoomData, type_)

        binding.save.setOnClickListener {
            val username = binding.username.text.toString().trim()
            val cctvName = binding.cctvName.text.toString().trim()

            // The fields are checked in order, so only the first empty one gets an error. Values
            // are trimmed first, so input of only spaces counts as empty.
            if(TextUtils.isEmpty(username)) {
                binding.username.error = "username is required"
            }else if(TextUtils.isEmpty(cctvName)) {
                binding.cctvName.error = "name is required"
            }else {
                // Progress is shown before the save starts and is hidden in both callback
                // branches.
                progressDialog?.showProgress(requireContext())
                saveVDB(username, cctvName)
            }
        }
        return binding.root
    }

    /**
     * The username entered on the form arrives here as extension. It is used both in the model and
     * as an argument to addControllers.
     */
    private fun saveVDB(extension : String, name : String) {
        Log.i(TAG, "saveVDB: ROOM FLOOR --- ${selectFloorRoomModel!!.roomKey}  , ${selectFloorRoomModel!!.floorKey}")
        // Apart from the name, keys and extension, every field is a fixed literal.
        endpoints = VDBModel(name, selectFloorRoomModel!!.roomKey, selectFloorRoomModel!!.floorKey, "One Touch", "VDB", "VDB", "", 0, extension, arrayOf("vdb"))
        val controllerData = Gson().toJson(endpoints)
        DatabaseManager.getInstance().addControllers("appliances", "VDB", extension, controllerData, floorPlan, object : CompletionHandler {
            override fun onError(error: String) {
                progressDialog?.hideProgress()
                // The error popup is posted to the UI thread through ThreadUtils.
                ThreadUtils.runOnUiThread {
                    ShowPopUp().errorMessege(requireContext(), "Failed to add! Try Again")
                }
            }
            override fun onSuccess() {
                progressDialog?.hideProgress()
                // On success a confirmation is shown and the back stack is popped, leaving this
                // form.
                ShowPopUp().confirmMessege(requireContext(), "VDB Added Successfully ")
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.popBackStack()
            }
        })
    }

    companion object {
        /**
         * Stores both values in the arguments Bundle, which onCreate reads back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AddVDBFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
