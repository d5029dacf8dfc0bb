/*
 * Shows the account of the user signed in through ThingHomeSdk and lets them sign out or delete
 * the account, each only after a confirmation popup. onCreateView fills the fields from the SDK
 * user and from the home name stored by HomeModel. The two buttons open AreYouSureDialog with a
 * target string that picks tuyaLogOut or cancelAccount. Pressing OK shows progressDialog; every
 * result callback hides it and the popup again, and on success clears the stored home selection
 * and replaces this screen via loadFragment. The callbacks return early once the fragment is no
 * longer added, since they call requireContext.
 */
package com.privelor.aurasecure.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.AreYouSureDialogBinding
import com.privelor.aurasecure.databinding.FragmentTuyaLoginDetailsBinding
import com.privelor.aurasecure.receiver.OnRebootReceiver
import com.privelor.aurasecure.services.TuyaStateUpdateService
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.tuya.HomeModel
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "TuyaLoginDetails"

class TuyaLoginDetails : Fragment(R.layout.fragment_tuya_login_details) {
    private var param1: String? = null
    private var param2: String? = null

    private var _binding: FragmentTuyaLoginDetailsBinding? = null
    /**
     * Throws between onDestroyView, which sets _binding to null, and the next onCreateView, so
     * only code that runs while the view exists may use it.
     */
    private val binding get() = _binding!!
    private lateinit var binding1 : AreYouSureDialogBinding
    /**
     * Holds the popup from the latest AreYouSureDialog call; each call replaces it, and
     * dismissPasswordLayout only ever closes this one.
     */
    private var popUpReject1: PopupWindow? = null
    private lateinit var sharedPref: SharedPreferences
    private var isTablet: Boolean = false
    private val progressDialog = ProgressDialog()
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
    ): View? {
        _binding = FragmentTuyaLoginDetailsBinding.inflate(inflater, container, false)
        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        // The fields are filled only when the SDK reports a login and returns a user; otherwise
        // they keep the layout's defaults.
        if (ThingHomeSdk.getUserInstance().isLogin) {
            val user = ThingHomeSdk.getUserInstance().user
            val homeName = HomeModel.getCurrentTuyaHome(requireContext())
            if (user != null) {
                binding.Username.setText(user.username)
                binding.Phone.setText(user.uid)
                binding.Email.setText(user.email)
                binding.CountryCode.setText(user.phoneCode)
                binding.locationName.setText(homeName)
            }
        }
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding.signOut.setOnClickListener{
            AreYouSureDialog(requireContext(),
                "Are you sure you want to Sign Out ?", "Sign Out", "logout")
        }
        binding.delete.setOnClickListener{
            AreYouSureDialog(requireContext(),
                "Are you sure you want to delete account ?", "Delete Account", "delete")
        }
        return binding.root
    }
     /**
      * Resets HomeModel to home id 0 and a null home name, so no home of the signed-out or deleted
      * account stays stored as current.
      */
     private fun clearSharedPref(){
        HomeModel.setCurrentHome(requireContext(),0)
        HomeModel.setCurrentTuyaHome(requireContext(),null)

    }
    @SuppressLint("SuspiciousIndentation")
    private fun tuyaLogOut() {
        // On success the stored home data is wiped (HomeModel.clear, then clearSharedPref) before
        // the service is stopped and Tuya_login_signup replaces this screen; progress and popup
        // close last. On error only a toast appears and the user stays on this screen.
        ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
            override fun onSuccess() {
                // The SDK may answer after the fragment was detached, where requireContext would
                // throw.
                if (!isAdded) return
                HomeModel.clear(requireContext())
                Log.i(TAG, "onSuccess: Logout successful")
                clearSharedPref()
                stopTuyaStateSevice()
                loadFragment(Tuya_login_signup())
                progressDialog.hideProgress()
                dismissPasswordLayout()

            }

            override fun onError(errorCode: String, errorMsg: String) {
                if (!isAdded) return
                Toast.makeText(requireContext(),"Error $errorMsg", Toast.LENGTH_SHORT).show()
                progressDialog.hideProgress()
                dismissPasswordLayout()
            }
        })
    }
    /**
     * Stops TuyaStateUpdateService only when OnRebootReceiver reports it running. The stop request
     * uses the application context on a separate thread, so once issued it does not depend on this
     * fragment's context.
     */
    private fun stopTuyaStateSevice(){
        if(OnRebootReceiver.isMyServiceRunning(TuyaStateUpdateService::class.java,requireContext())){
            val appContext = requireContext().applicationContext
            val intent = Intent(appContext, TuyaStateUpdateService::class.java)
            val intentThread = Thread {
                appContext.stopService(intent)
            }
            intentThread.start()
        }

    }
    /**
     * Pops the top back-stack entry, then replaces settings_container on fixed-drawer layouts or
     * settings_detail_container otherwise and pushes the new screen. The new screen takes the
     * popped entry's place instead of stacking on top of it.
     */
    private fun loadFragment(fragment: Fragment) {
        if(activity == null) return
        if (isTablet){
            val fragmentManager = requireActivity().supportFragmentManager
            fragmentManager.popBackStack()
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.settings_container, fragment)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }
        else {
            val fragmentManager = requireActivity().supportFragmentManager
            fragmentManager.popBackStack()
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.settings_detail_container, fragment)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }
    }
    /**
     * A target of "logout" runs tuyaLogOut and any other value runs cancelAccount with callback.
     * The popup is focusable, and touches outside it dismiss it through the interceptor below.
     */
    fun AreYouSureDialog(context: Context, message: String, title: String, target: String, ) {
        val inflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding1 = AreYouSureDialogBinding.inflate(inflater, ConstraintLayout(requireContext()), false)
        val customView: View = binding1.root
        popUpReject1 = PopupWindow(
            customView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        binding1.mainHeading.setText(message)
        binding1.cancel.setText("Cancel")
        binding1.ok.setText(title)
        binding1.cancel.setOnClickListener{
            dismissPasswordLayout()
        }
        binding1.subHeading.visibility = View.GONE
        binding1.ok.setOnClickListener {
            // Progress is shown before either request; each success and error path of both
            // requests hides it again.
            progressDialog.showProgress(requireContext())
            if (target == "logout") {
                tuyaLogOut()
            } else {
                ThingHomeSdk.getUserInstance().cancelAccount(callback)
            }
        }
        popUpReject1!!.contentView = binding1.root
        popUpReject1!!.isOutsideTouchable = true
        // Outside touches dismiss the popup and are consumed; every other event returns false so
        // the popup's own buttons still receive it.
        popUpReject1!!.setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismissPasswordLayout()
                true
            } else {
                false
            }
        }
        popUpReject1!!.showAtLocation(binding.signOut, Gravity.CENTER,0,0)
        popUpReject1!!.showAsDropDown(binding.signOut)
    }

    /**
     * Handles the cancelAccount result. An error is logged before the isAdded check, so it is
     * logged even after detach, and is then shown in an error dialog. On success a confirmation
     * appears, the home selection is cleared, and 1000 ms later TuyaLoginFragment replaces this
     * screen.
     */
    private var callback: IResultCallback = object : IResultCallback {
        override fun onError(code: String?, error: String?) {
            Log.i(TAG, "onError: $error   $code")
            if (!isAdded) return
            progressDialog.hideProgress()
            dismissPasswordLayout()
            ShowPopUp().errorDialog("Error occurred - $error", requireActivity())
        }

        override fun onSuccess() {
            Log.i(TAG, "onSuccess: ")
            if (!isAdded) return
            progressDialog.hideProgress()
            dismissPasswordLayout()
            ShowPopUp().confirmMessege(requireContext(),"Deleted Account successfully! ")

            clearSharedPref()
            // The posted runnable is not tied to the view's lifecycle; loadFragment's
            // null-activity check is its only guard.
            Handler(Looper.getMainLooper()).postDelayed({
                ShowPopUp().hideProgress()
                loadFragment(TuyaLoginFragment())
            }, 1000)
        }
    }
    /**
     * Does nothing when no popup was created or it is already hidden, so every path can call it
     * unconditionally.
     */
    fun dismissPasswordLayout() {
        if(popUpReject1?.isShowing==true){
            popUpReject1?.dismiss()
        }
    }

    /**
     * Progress and popup are closed before the binding is dropped, so neither stays on screen
     * after its view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        progressDialog.hideProgress()
        dismissPasswordLayout()
        _binding = null
    }

}
