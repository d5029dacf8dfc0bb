/*
 * Shows the signed-in user's stored name, email and phone, and offers sign-out and account
 * deletion. Sign-out goes through a confirmation popup and AWSMobileClient; deletion goes straight
 * to the Cognito user pool. Both succeed into clearDataAndOpenLogin, which deletes the user's
 * local files, logs out of ThingHomeSdk, clears preferences, stops the two gateway services and
 * starts LoginActivity in a new task. The isAttach flag, kept by onAttach and onDetach, guards
 * callbacks that may arrive after the fragment has left its activity. popUpReject1 holds the
 * current confirmation popup, which several methods dismiss.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.SignOutOptions
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.AreYouSureDialogBinding
import com.privelor.aurasecure.databinding.FragmentUserInfoBinding
import com.privelor.aurasecure.services.Gateway.MDNSBroadcastServer
import com.privelor.aurasecure.services.Gateway.WebSocketBroadcastServer
import com.privelor.aurasecure.singleton.AlexaVoiceManager
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.ui.activities.LoginActivity
import com.privelor.tuya.HomeModel
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.home.sdk.ThingHomeSdk

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "UserInfoFragment"

class UserInfoFragment : Fragment(R.layout.fragment_user_info) {

    private var _binding: FragmentUserInfoBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * because _binding is null then.
     */
    private val binding get() = _binding!!
    private var sharedPref: SharedPreferences?=null
    private lateinit var binding1: AreYouSureDialogBinding
    private var popUpReject1: PopupWindow? = null
    private var dialog: Dialog?=null
    /**
     * Set true in onAttach and false in onDetach, so asynchronous callbacks can skip
     * requireContext(), which throws once the fragment is detached.
     */
    private var isAttach: Boolean=false
    /**
     * Shown before each network call and hidden on every outcome, and again in onDestroyView and
     * onDestroy so it cannot outlive the screen.
     */
    internal val progressDialog= ProgressDialog()
    private var isTablet: Boolean = false
    /**
     * Read from preferences in onCreateView and used later by deleteFiles to find the per-user
     * folder; when it is null, no folder is deleted.
     */
    var email: String?=null
    override fun onCreateView(

        inflater: LayoutInflater,

        container: ViewGroup?,

        savedInstanceState: Bundle?

    ): View? {

        _binding = FragmentUserInfoBinding.inflate(inflater, container, false)

        val view = binding.root

        setupBackButton()

        Log.i(TAG, "onCreateView: ")
        requireActivity().apply {
            sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        }
        // When this resource flag is false, the layout gets its own back button that forwards to
        // the activity's back dispatcher.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)

        Log.i(TAG, "onCreateView: isTablet -  ${isTablet}")
        if(!isTablet){
            binding.back?.visibility = View.VISIBLE
            binding.back?.setOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        // The result is only logged; nothing else in this fragment waits for initialization to
        // finish.
        AWSMobileClient.getInstance().initialize(requireContext(), object : Callback<UserStateDetails> {
            override fun onResult(result: UserStateDetails) {
                Log.i(TAG, "onResult: ${result}")
                Log.i(TAG, "onResult: ${AWSMobileClient.getInstance().getUserSub()}")
            }

            override fun onError(e: java.lang.Exception) {
                Log.i(TAG, "onError: ${e}")
            }
        })

        with(sharedPref) {

            email = this?.getString("email", null)
            val isLoggedIn = this?.getBoolean("logged_in", false)
            val username = this?.getString("username", null)
            val phone = this?.getString("phone",null)
            // With no stored email, the fields are filled only when logged_in is true or a
            // username is stored; with an email present they are always filled.
            if (email.equals(null)) {
                if (!isLoggedIn?.equals(false)!! || !username.equals(null)) {
                    binding.Username.setText(username)
                    binding.Email.setText(email)
                    binding.Phone.setText(phone)
                }

            } else {
                binding.Username.setText(username)
                binding.Email.setText(email)
                binding.Phone.setText(phone)
            }
        }

        binding.uploadButton.setOnClickListener {
            val selectedLocationId = sharedPref?.getString("locationId",null)
            if(selectedLocationId != null){
                if(selectedLocationId.length>0){
                    lifecycleScope.launch(Dispatchers.IO) {
                        AlexaVoiceManager(requireContext().applicationContext,selectedLocationId)
                    }
                }
            }
        }

        // Sign-out first asks for confirmation through the popup built in AreYouSureDialog.
        binding.signOut.setOnClickListener {
            AreYouSureDialog(requireContext())

        }
        binding.uploadButton.setOnClickListener {
            val selectedLocationId = sharedPref?.getString("locationId",null)
            if(selectedLocationId != null){
                if(selectedLocationId.length>0){
                    AlexaVoiceManager(requireContext(),selectedLocationId)

                }
            }
        }
        // Unlike sign-out, deletion starts at once without a confirmation step.
        binding.deleteUser.setOnClickListener {
            deleteUser()

        }

        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    private fun setupBackButton() {

        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)

    }

    /**
     * Deletes the signed-in user from the user pool with the session the SDK keeps, then leaves
     * for the login screen as sign-out does.
     */
    private fun deleteUser() {
        progressDialog.showProgress(requireContext())
        try {
            // The pool is built from the configuration AWSMobileClient already loaded, and
            // currentUser is the user cached on the device.
            CognitoUserPool(requireContext(), AWSMobileClient.getInstance().configuration).currentUser
                .deleteUserInBackground(object : GenericHandler {
                    override fun onSuccess() {
                        // Clears the AWSMobileClient session locally before the app data is wiped.
                        AWSMobileClient.getInstance().signOut()
                        clearDataAndOpenLogin()
                    }

                    override fun onFailure(exception: Exception) {
                        progressDialog.hideProgress()
                        // The failure callback may arrive off the main thread, so the error popup
                        // is posted to the UI thread.
                        ThreadUtils.runOnUiThread {
                            ShowPopUp().errorDialog(exception.message, requireActivity())
                        }
                    }
                })
        } catch (e: Exception) {
            // Catches exceptions thrown while building the pool or starting the request, before
            // any callback can run.
            e.printStackTrace()
            progressDialog.hideProgress()
            ShowPopUp().errorDialog(e.message, requireActivity())
        }
    }

    /**
     * ThingHomeSdk logout finishes asynchronously and its callback only acts while attached, so
     * preferences are also cleared here directly rather than left to that callback.
     */
    private fun clearDataAndOpenLogin() {
        val context = requireContext()
        deleteFiles(context)
        tuyaLogOut()
        clearSharedPref()
        stopServices()
        progressDialog.hideProgress()
        val i = Intent(requireContext(), LoginActivity::class.java)
        i.putExtra("type","new_login")
        // NEW_TASK together with CLEAR_TASK discards the current activity stack, so back from the
        // login screen cannot return to this signed-in screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(i)
    }
    /**
     * Builds a new popup on each tap and overwrites binding1 and popUpReject1, so
     * dismissPasswordLayout acts on the latest one.
     */
    private fun AreYouSureDialog(context: Context) {

        val layoutInflater: LayoutInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a throwaway parent so the root's layout params resolve; attachToRoot is
        // false, so nothing is added to that parent.
        binding1 = AreYouSureDialogBinding.inflate(layoutInflater,ConstraintLayout(requireContext()),false)
        val view: View = binding1.root
        // Passing true makes the popup focusable, so it takes touches and the back key away from
        // the fragment.
        popUpReject1 = PopupWindow(view, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, true)

        binding1.mainHeading.text = "Are you sure you want to Sign Out ?"
        binding1.cancel.text = "Cancel"
        binding1.ok.text = "Sign Out"
        binding1.subHeading.visibility = View.GONE


        binding1.cancel.setOnClickListener {
            dismissPasswordLayout()
        }
        binding1.ok.setOnClickListener {
            progressDialog.showProgress(requireContext())
            try {
                    // The default SignOutOptions are used; on success the same cleanup path as
                    // account deletion runs.
                    AWSMobileClient.getInstance().signOut(SignOutOptions.builder().build(), object :
                    Callback<Void?> {
                    override fun onResult(result: Void?) {
                        clearDataAndOpenLogin()
                    }

                    override fun onError(e: Exception) {
                        progressDialog.hideProgress()
                        // As in deleteUser, the error popup is posted to the UI thread because the
                        // callback may run elsewhere.
                        ThreadUtils.runOnUiThread {
                            ShowPopUp().errorDialog(e.message,requireActivity())

                        }
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
                progressDialog.hideProgress()
                ShowPopUp().errorDialog(e.message,requireActivity())

            }

        }


        popUpReject1!!.contentView = binding1.root
        // Outside touches are reported only when this is true; the interceptor below catches
        // ACTION_OUTSIDE and dismisses the popup.
        popUpReject1!!.isOutsideTouchable = true

        // Dismiss the popup window when touched outside
        popUpReject1!!.setTouchInterceptor(OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismissPasswordLayout()
                return@OnTouchListener true
            }
            false
        })
        popUpReject1!!.showAtLocation(binding.signOut, Gravity.CENTER, 0, 0)
        popUpReject1!!.showAsDropDown(binding.signOut)

    }
    /**
     * Stops both gateway services by class; stopService on a service that is not running just
     * returns false.
     */
    internal fun stopServices() {
        val serviceIntent = Intent(requireContext(),
            MDNSBroadcastServer::class.java)
        requireContext().stopService(serviceIntent)

        val wsIntent = Intent(requireContext(),
            WebSocketBroadcastServer::class.java)
        requireContext().stopService(wsIntent)
    }
    /**
     * Depth-first: children are deleted before their directory, because File.delete fails on a
     * non-empty directory.
     */
    private fun deleteFolderRecursive(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) for (child in fileOrDirectory!!.listFiles()) deleteFolderRecursive(
            child
        )
        fileOrDirectory.delete()
    }


    /**
     * Called from clearDataAndOpenLogin, which has usually started LoginActivity before this
     * callback arrives.
     */
    internal fun tuyaLogOut(){
        ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
            override fun onSuccess() {
                // Without this check, requireContext() would throw if logout completes after the
                // fragment has detached.
                if(isAttach){
                    HomeModel.clear(requireContext())
                    Log.i(TAG, "onSuccess: Logout successful")
                    clearSharedPref()
                    dismissPasswordLayout()
                }
            }

            override fun onError(errorCode: String, errorMsg: String) {
                if(isAttach){
                    Toast.makeText(requireContext(),"Error "+errorMsg, Toast.LENGTH_SHORT).show()
                }
                // Runs whether or not the fragment is attached; dismissPasswordLayout only touches
                // the popup field.
                dismissPasswordLayout()
            }

        })


    }
    internal fun clearSharedPref(){
        // commit writes synchronously, so the preferences are already empty when LoginActivity
        // starts.
        requireContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit().clear().commit()
        // Also resets the current-home selections kept by HomeModel, which live outside the
        // cleared preference file.
        HomeModel.setCurrentHome(requireContext(), 0)
        HomeModel.setCurrentTuyaHome(requireContext(), null)
    }

    internal fun deleteFiles(context: Context){
        val root = context.filesDir
        Log.i(TAG, "deleteFiles: root ${root}")
        Log.i(TAG, "deleteFiles: email is ${email}")
        var folder: File?=null
        if(email!=null){
            folder = File(root, email.toString())
        }
        if (folder != null && folder.exists()) {
            deleteFolderRecursive(folder)
            Log.i(TAG, "deleteFiles: ${folder}")
        }
        val fileList = File(root,"locations.json")
        // Returns false when the file does not exist; the result is only logged.
        val isDeleted = fileList.delete()
        Log.i(TAG, "deleteFiles: boolean locations.json ${isDeleted}")
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttach = true
    }
    override fun onDetach() {
        super.onDetach()
        isAttach = false
    }

    /**
     * Safe to call with no popup or a hidden popup; it dismisses only a popup that is currently
     * showing.
     */
    fun dismissPasswordLayout() {
        if (popUpReject1 != null && popUpReject1!!.isShowing) {
            popUpReject1?.dismiss()
        }
    }
    /**
     * Drops the view binding and closes any open popup so neither outlives the view hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        progressDialog.hideProgress()
        _binding = null
        dismissPasswordLayout()
    }

    override fun onDestroy() {
        // Releases the fragment's remaining references when the fragment itself is destroyed.
        progressDialog.hideProgress()
        _binding = null
        sharedPref = null
        dialog = null
        popUpReject1 = null
        dismissPasswordLayout()
        super.onDestroy()
    }
}
