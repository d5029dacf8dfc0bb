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
import com.privelor.aurasecure.databinding.FragmentAddCCTVBinding
import com.privelor.aurasecure.models.EndpointFloorKeys
import com.privelor.aurasecure.models.EndpointsModel
import com.privelor.aurasecure.models.SelectFloorPlan
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * A simple [Fragment] subclass.
 * Use the [AddCCTVFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
private const val ARG_PARAM1 = "param1"
/**
 * Keys that onCreate reads and newInstance writes for param1 and param2.
 */
private const val ARG_PARAM2 = "param2"
private const val TAG = "AddCCTVFragment"

/**
 * Builds its view from fragment_add_c_c_t_v through view binding held in bind, which is valid from
 * onCreateView to onDestroyView.
 */
class AddCCTVFragment : Fragment(R.layout.fragment_add_c_c_t_v) {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * cameraIp through password are read again from the fields, trimmed, on every save press, and
     * addCCTV reads name, cameraIp and port from them.
     */
    private var cameraIp: String? = null
    private var port: String? = null
    private var path: String? = null
    private var name: String? = null
    private var username: String? = null
    private var password: String? = null
    private var bind: FragmentAddCCTVBinding? = null
    private val binding get() = bind!!
    private var isTablet = false
    /**
     * Set only by the checkbox listener. False means the credential fields are hidden, not
     * required and left out of the URL.
     */
    private var isAuthorized = false
    private var floorRoomData: String? = null
    /**
     * Parsed from the "floorRoomList" argument, and supplies the floor and room keys for the
     * stored endpoint.
     */
    private var floorPlanData: EndpointFloorKeys? = null
    private var endpoints: EndpointsModel? = null
    private var selectFloorRoomModel: SelectFloorPlan? = null
    private var floorPlan: FloorPlan? = null
    private var progressDialog: ProgressDialog? = ProgressDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        Log.i(TAG, "onCreateView: ")
        bind = FragmentAddCCTVBinding.inflate(inflater, container, false)
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // Replaced with a new dialog each time the view is created.
        progressDialog = ProgressDialog()

        // The argument must hold EndpointFloorKeys JSON. addCCTV dereferences floorPlanData with
        // !!, so saving without this argument throws.
        floorRoomData = arguments?.getString("floorRoomList")
        val type: Type = object : TypeToken<EndpointFloorKeys>() {}.type
        floorPlanData = Gson().fromJson(floorRoomData, type)

        binding.save.setOnClickListener {
            cameraIp = binding.cameraIp.text.toString().trim()
            port = binding.port.text.toString().trim()
            path = binding.streamingPath.text.toString().trim()
            name = binding.cctvName.text.toString().trim()
            username = binding.username.text.toString().trim()
            password = binding.password.text.toString().trim()

            // Checks run in field order. Only the first empty field gets an error message, and
            // nothing is saved until all required fields are filled.
            if (isAuthorized) {
                Log.i(TAG, "onCreateView: authorized")
                if (TextUtils.isEmpty(cameraIp)) {
                    binding.cameraIp.error = "Camera IP is empty"
                } else if (TextUtils.isEmpty(port)) {
                    binding.port.error = "Port is empty"
                } else if (TextUtils.isEmpty(name)) {
                    binding.cctvName.error = "CCTV name is empty"
                } else if (TextUtils.isEmpty(username)) {
                    binding.username.error = "Username is empty"
                } else if (TextUtils.isEmpty(password)) {
                    binding.password.error = "Password is empty"
                } else {
                    Log.i(TAG, "onCreateView: save ")
                    val rtspStream = "rtsp://" + username + ":" + password + "@" + cameraIp + ":" + port + "/" + path
                    addCCTV(rtspStream)
                }
            } else {
                Log.i(TAG, "onCreateView: not authorized")
                if (TextUtils.isEmpty(cameraIp)) {
                    binding.cameraIp.error = "Camera IP is empty"
                } else if (TextUtils.isEmpty(port)) {
                    binding.port.error = "Port is empty"
                } else if (TextUtils.isEmpty(name)) {
                    binding.cctvName.error = "CCTV name is empty"
                } else {
                    Log.i(TAG, "onCreateView: save ")
                    Log.i(TAG, "onCreateView: not authorized")
                    val rtspStream = "rtsp://" + cameraIp + ":" + port + "/" + path
                    addCCTV(rtspStream)
                }
            }
        }
        // Besides setting isAuthorized, the listener shows or hides the credentials layout and
        // swaps the checkbox drawable to match.
        binding.check.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                isAuthorized = true
                binding.authorizationLayout.visibility = View.VISIBLE
                binding.check.setButtonDrawable(R.drawable.check_svg)
            } else if (!isChecked) {
                Log.i(TAG, "onCreateView: ")
                isAuthorized = false
                binding.authorizationLayout.visibility = View.GONE
                binding.check.setButtonDrawable(R.drawable.uncheck_svg)
            }
        }
        return binding.root
    }

    /**
     * Clears the binding and the cached input. floorPlanData and progressDialog are kept.
     */
    override fun onDestroyView() {
        bind = null
        param1 = null
        param2 = null
        cameraIp = null
        port = null
        path = null
        name = null
        username = null
        password = null
        endpoints = null
        floorRoomData = null
        selectFloorRoomModel = null
        floorPlan = null
        super.onDestroyView()
    }

    /**
     * Builds the endpoint from the fields read on the last save press and the parsed floor and
     * room keys, then stores it. The progress dialog stays up until the DatabaseManager handler
     * runs.
     */
    private fun addCCTV(url: String) {
        progressDialog?.showProgress(requireContext())
        // The url may carry camera credentials, so only the host and port are logged
        Log.i(TAG, "addCCTV: $cameraIp:$port")
        // Arguments are the name, room key, floor key, the fixed strings shown, 0, the stream URL
        // and a one-element array "video".
        endpoints =
            EndpointsModel(
                name!!,
                floorPlanData!!.roomKey,
                floorPlanData!!.floorKey,
                "System RTSP Controller",
                "CCTV",
                "CCTV",
                "",
                0,
                url,
                arrayOf("video")
            )

        val gsonString = Gson().toJson(endpoints)

        // The URL is passed once on its own and once inside the endpoint JSON. Stored under the
        // appliances document with type "CCTV".
        DatabaseManager.getInstance()
            .addControllers("appliances", "CCTV", url, gsonString, floorPlan, object : CompletionHandler {
                // After confirming, the fragment removes itself from the back stack.
                override fun onSuccess() {
                    progressDialog?.hideProgress()
                    ShowPopUp().confirmMessege(requireContext(), "Device Added Successfully ")
                    requireActivity().supportFragmentManager.popBackStack()
                }

                // The failure popup is posted through ThreadUtils.runOnUiThread, and the screen
                // stays open so the user can retry.
                override fun onError(errorMessege: String) {
                    progressDialog?.hideProgress()
                    ThreadUtils.runOnUiThread { ShowPopUp().errorMessege(requireContext(), "Failed to add! Try Again") }
                }
            })
    }

    private fun loadFragment(fragment: Fragment) {
        Log.i(TAG, "loadFragment: ")
        if (activity != null) {
            requireActivity().supportFragmentManager.popBackStack()
        }
    }


    companion object {


        /**
         * Stores both strings under ARG_PARAM1 and ARG_PARAM2, which onCreate reads back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AddCCTVFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
