/*
 * Starts registration: the user enters an email and picks a country code, and the verification
 * button asks TuyaRegisterVM to send a code with Variables.type_register. A "success" status from
 * stringMessage opens TuyaVerifyAccount with the email, "CountryCode" and navigation "signupFrag".
 * Other statuses are shown as errors and re-enable the button. The email is prefilled from
 * preferences and checked by textWatcher. Once a home is created, the home-list and home-creation
 * callbacks lead to the same verification screen with the same bundle.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentTuyaRegistrationBinding
import com.privelor.aurasecure.models.TuyaResponse
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.singleton.enable
import com.privelor.aurasecure.ui.viewmodels.TuyaRegisterVM
import com.privelor.tuya.CreateHome
import com.privelor.tuya.HomeModel
import com.privelor.tuya.QueryHomeList
import com.privelor.tuya.Variables
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import java.util.regex.Pattern

private const val TAG = "TuyaRegistrationFrag"

class TuyaRegistrationFragment : Fragment(R.layout.fragment_tuya_registration) {

    private var _binding: FragmentTuyaRegistrationBinding? = null
    /**
     * checkNotNull throws IllegalStateException when the binding is used outside the view's
     * lifetime.
     */
    private val binding get() = checkNotNull(_binding)

    private val viewmodel by activityViewModels<TuyaRegisterVM>()
    private lateinit var email: String
    private lateinit var countryCode: String
    private val progressDialog = ProgressDialog()
    private var isTablet = false
    private var sharedPref: SharedPreferences? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTuyaRegistrationBinding.inflate(inflater, container, false)

        observeLiveData()
        setupBackButton()
        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )

        binding.toolbar.setNavigationOnClickListener {
            // Handle navigation icon press
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // Null when the preference is absent, which leaves the field empty.
        val emailfromPrefs = sharedPref!!.getString("email", null)
        binding.eTEmail.setText(emailfromPrefs)
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        // The prefilled text was set before the watcher is attached, so it is not validated until
        // the user edits it.
        binding.eTEmail.addTextChangedListener(textWatcher)

        // Pops this screen, then pushes TuyaLoginFragment into the container chosen by isTablet.
        binding.login.setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
            loadFragment(TuyaLoginFragment())
        }

        if (binding.eTEmail.text.toString().isNotEmpty() && binding.countrycode.toString().isNotEmpty()) {
            binding.btnVerification.enable(true)
        } else {
            binding.btnVerification.enable(false)
        }
        // The click reads the untrimmed email and the picker's current code. These overwrite what
        // the watcher stored and are the values the observer later puts in the bundle.
        binding.btnVerification.setOnClickListener {
            Log.i("TuyaRegistrationFrag", "onCreated: btn clicked ")
            email = binding.eTEmail.text.toString()
            countryCode = binding.countrycode.selectedCountryCode.toString()
            if (email.isNotEmpty() && countryCode.isNotEmpty()) {
                sendVerification()
            }
        }

        return binding.root
    }

    private fun sendVerification() {

        // Progress stays up and the button stays disabled until the observer receives a response.
        progressDialog.showProgress(requireContext())
        binding.btnVerification.enable(false)
        viewmodel.sendCode(email, countryCode, Variables.type_register)

    }



    private fun observeLiveData() {

        // Progress is hidden on every response; only "success" navigates.
        viewmodel.stringMessage.observe(viewLifecycleOwner) { response: TuyaResponse ->

            val status = response.status_msg
            val errormsg = response.error_code
            progressDialog.hideProgress()

            if (status == "success") {
                val bundle = Bundle()
                bundle.putString("email", email)
                bundle.putString("CountryCode", countryCode)
                bundle.putString("navigation", "signupFrag")
                loadFragmentBundle(TuyaVerifyAccount(), bundle)

                Log.i("TuyaRegistrationFrag", "observeLiveData: successfully sent verification code to registered number")

            }else{
                ShowPopUp().errorDialog(status, requireActivity())
                binding.btnVerification.enable(true)
                Log.i("TuyaRegistrationFrag", "observeLiveData: $status $errormsg")

            }


        }
    }

    private fun loadHome() {
        Log.i("TuyaRegistrationFrag", "loadHome: ")

        QueryHomeList().queryHome(listCallback)
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            Log.i("TuyaRegistrationFrag", "beforeTextChanged: ")
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            Log.i("TuyaRegistrationFrag", "onTextChanged: ")
        }

        override fun afterTextChanged(editable: Editable) {
            Log.i("TuyaRegistrationFrag", "afterTextChanged: ")
            // Trims the email; an empty one is flagged, and a non-empty one is styled by
            // isEmailValid.
            email = binding.eTEmail.text.toString().trim()
            countryCode = binding.countrycode.selectedCountryCode.toString()
            if (email.isEmpty()) {
                binding.eTEmail.setBackgroundResource(R.drawable.et_error_bg)
                binding.eTEmail.error = "Email Field is Empty"
            } else {
                if (isEmailValid(email)) {
                    binding.eTEmail.setBackgroundResource(R.drawable.et_success_bg)
                } else {
                    binding.eTEmail.setBackgroundResource(R.drawable.et_error_bg)
                    binding.eTEmail.error = "Enter a valid email id"
                }
            }

            binding.btnVerification.enable(countryCode.isNotEmpty() && email.isNotEmpty() && isEmailValid(email))
        }
    }

    /**
     * An empty list leads to createTuyaHome; a non-empty or null list only logs.
     */
    private val listCallback = object : IThingGetHomeListCallback {
        override fun onSuccess(homeBeans: MutableList<HomeBean>?) {
            if (homeBeans != null) {


                if (homeBeans.isEmpty()) {
                    Log.i("TuyaRegistrationFrag", "onSuccess: home beans is empty ")
                    createTuyaHome()
                }
                Log.i("TuyaRegistrationFrag", "onSuccess: home bean before - size ${homeBeans.size}")
                Log.i("TuyaRegistrationFrag", "onSuccess: home bean after -  size ${homeBeans.size}")


            }
        }

        override fun onError(errorCode: String?, error: String?) {

            ThreadUtils.runOnUiThread {
                ShowPopUp().errorDialog(error, requireActivity())
            }
            binding.btnVerification.enable(true)

            Log.i("TuyaRegistrationFrag", "onError: list callback $error")

        }
    }

    /**
     * A created home becomes current through ThingHomeSdk.newHomeInstance and HomeModel, and then
     * the verification screen opens. A null bean re-queries the list with loadHome.
     */
    private val callback = object : IThingHomeResultCallback {
        override fun onSuccess(bean: HomeBean?) {

            if (bean != null) {

                ThingHomeSdk.newHomeInstance(bean.homeId)
                HomeModel.setCurrentHome(requireContext(), bean.homeId)

                Log.i("TuyaRegistrationFrag", "onSuccess: home created success ${bean.name} , ${bean.homeId}")

                val bundle = Bundle()
                bundle.putString("email", email)
                bundle.putString("CountryCode", countryCode)
                bundle.putString("navigation", "signupFrag")
                loadFragmentBundle(TuyaVerifyAccount(), bundle)

            }else{
                loadHome()
            }

        }

        override fun onError(errorCode: String?, errorMsg: String?) {
            Log.i("TuyaRegistrationFrag", "onError: $errorMsg")
            ThreadUtils.runOnUiThread {
                ShowPopUp().errorDialog(errorMsg, requireActivity())
            }
            binding.btnVerification.enable(true)


        }
    }

    /**
     * A non-empty "location" preference is passed to addHome; a null or empty one leads to
     * addDefaultHome. Either result lands in callback.
     */
    private fun createTuyaHome() {

        val location = sharedPref?.getString("location", null)

        if (!location.isNullOrEmpty()) {

            Log.i("TuyaRegistrationFrag", "createTuyaHome: loc is $location")
            val createHome = CreateHome(callback)
            createHome.addHome(location)

        } else {

            Log.i("TuyaRegistrationFrag", "createTuyaHome: ")
            val createHome = CreateHome(callback)
            createHome.addDefaultHome()

        }

    }

    fun setCurrentHome(homeBeans: List<HomeBean>) {
        val deviceLocation = sharedPref?.getString("location", null)

        if (deviceLocation != null) {
            val data = ArrayList(homeBeans)
            Log.i("TuyaRegistrationFrag", "setCurrentHome: data size ${data.size}")
            data.clear()
            createTuyaHome()
        }


    }

    /**
     * A string made only of letters is rejected; anything else must be 9 to 13 characters long and
     * match Patterns.PHONE. "0123456789" passes, and "12345678" fails on length.
     */
    fun isValidMobile(phone: String): Boolean {
        return if (!Pattern.matches("[a-zA-Z]+", phone)) {
            phone.length >= 9 && phone.length <= 13 && Patterns.PHONE.matcher(phone).matches()
        } else false
    }

    fun isEmailValid(email: String?): Boolean {
        val regex =
            ("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                    + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")
        val p = Pattern.compile(regex)
        val m = p.matcher(email.toString())
        return m.matches()
    }

    /**
     * The observer is tied to viewLifecycleOwner, so it stops along with the views released here.
     */
    override fun onDestroyView() {
        Log.i("TuyaRegistrationFrag", "onDestroyView: ")
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        Log.i("TuyaRegistrationFrag", "onResume: ")

        super.onResume()
    }

    private fun setupBackButton() {
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    /**
     * Does not pop first, so back returns to this screen.
     */
    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            if (isTablet) {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_container, fragment)
                    .addToBackStack(null)
                    .commit()
            } else {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.settings_detail_container, fragment
                    )
                    .addToBackStack(null)  // This should be before commit()
                    .commit()
            }
        }
    }

    /**
     * Attaches the arguments, then pushes the same way as loadFragment.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle) {

        fragment.arguments = bundle
        if (activity != null) {
            if (isTablet) {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_container, fragment)
                    .addToBackStack(null)
                    .commit()
            } else {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.settings_detail_container, fragment
                    )
                    .addToBackStack(null)  // This should be before commit()
                    .commit()
            }
        }
    }
}
