/*
 * Runs a password-reset screen: it collects an email and a country code, asks a view model shared
 * with the host activity to send a reset verification code, and on success opens TuyaVerifyAccount
 * with those values. Edits to the email field validate the address, store the trimmed text in
 * email and refresh countryCode. They also enable the verification button once both are non-empty.
 * A tap re-reads the country picker and calls sendVerification, and the LiveData observer
 * registered in onCreateView hides the progress dialog and then either navigates or shows an error
 * popup.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentTuyaForgotpwdBinding
import com.privelor.aurasecure.models.TuyaResponse
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.singleton.enable
import com.privelor.aurasecure.ui.viewmodels.TuyaForgotPaswdVM
import com.privelor.tuya.Variables
import java.util.regex.Pattern

private const val TAG = "TuyaForgotPassword"

class TuyaForgotPassword : Fragment(R.layout.fragment_tuya_forgotpwd) {
    private var _binding: FragmentTuyaForgotpwdBinding? = null
    /**
     * Throws if read after onDestroyView, because _binding is null from then until the next
     * onCreateView.
     */
    private val binding get() = _binding!!
    private val viewModel: TuyaForgotPaswdVM by activityViewModels()
    private var isTablet = false
    private val progressDialog = ProgressDialog()
    private var email: String? = null
    /**
     * Assigned in afterTextChanged and again on each tap, so it is set before any response reaches
     * the observer.
     */
    private lateinit var countryCode: String
    // Inflate the layout for this fragment
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentTuyaForgotpwdBinding.inflate(inflater, container, false)
        observeLiveData()
        // This resource flag decides which container loadFragmentBundle replaces.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.back)

        // Set back navigation
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding.eTEmail.addTextChangedListener(textWatcher)
        // Stays disabled until afterTextChanged finds both email and countryCode non-empty.
        binding.btnVerification.enable(false)

        binding.btnVerification.setOnClickListener {
            // The picker is read again at the tap, so a country picked after the last text change
            // is the one sent.
            countryCode = binding.countrycode.selectedCountryCode.toString()
            // The progress dialog is shown only when a request is actually sent, and the
            // observer's hideProgress closes it.
            if (!email.isNullOrEmpty() && countryCode.isNotEmpty()) {
                progressDialog.showProgress(requireContext())
                sendVerification()
            }
        }

        return binding.root
    }
    fun isEmailValid(email: String?): Boolean =
        Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})\$")
            .matcher(email.toString()).matches()
    private fun sendVerification() {
        // Passes the reset-password type constant to the view model, and sends nothing while email
        // is null.
        email?.let { viewModel.sendCode(it, countryCode, Variables.type_resetpassword) }
    }
    private fun observeLiveData() {
        viewModel.stringMessage.observe(viewLifecycleOwner, Observer<TuyaResponse> { result ->
            val Status = result.status_msg
            val Code = result.error_code
            // Closed before branching so that both success and failure dismiss the dialog.
            progressDialog.hideProgress()

            // Only the exact status text "success" navigates; any other status is shown to the
            // user as the error popup's message.
            if (Status == "success") {
                val bundle = Bundle()
                bundle.putString("email", email)
                bundle.putString("CountryCode", countryCode)
                // These keys become the next fragment's arguments, and the navigation value names
                // this screen.
                bundle.putString("navigation", "forgotPwdFrag")
                val tuyaVerification = TuyaVerifyAccount()
                loadFragmentBundle(tuyaVerification, bundle)
                Log.i(TAG, "observeLiveData: successfully sent verification code to registered number")
            } else {
                val up = ShowPopUp()
                up.errorDialog(Status, (requireActivity() as Activity))
                Log.i(TAG, "observeLiveData: $Status $Code")
            }
        })
    }
    private fun setupBackButton() {
        val appCompat = activity as? AppCompatActivity
        appCompat?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Only afterTextChanged does real work; the other two callbacks just log.
     */
    private var textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            Log.i(TAG, "beforeTextChanged: ")
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            Log.i(TAG, "onTextChanged: ")
        }
        override fun afterTextChanged(editable: Editable) {
            Log.i(TAG, "afterTextChanged: ")
            // Trimmed so surrounding spaces neither fail the pattern nor get sent.
            email = binding.eTEmail.text.toString().trim()
            countryCode = binding.countrycode.selectedCountryCode.toString()
            // Emptiness is checked first, so a cleared field shows "Email Field is Empty" rather
            // than the invalid-address message.
            when {
                email.isNullOrEmpty() -> {
                    binding.eTEmail.setBackgroundResource(R.drawable.et_error_bg)
                    binding.eTEmail.error = "Email Field is Empty"
                }
                isEmailValid(email) -> {
                    binding.eTEmail.setBackgroundResource(R.drawable.et_success_bg)
                }
                else -> {
                    binding.eTEmail.setBackgroundResource(R.drawable.et_error_bg)
                    binding.eTEmail.error = "Enter a valid email id"
                }
            }
            // Enabling depends only on non-emptiness: typing "abc" gives the error background, yet
            // the button still turns on.
            val isFieldNotEmpty = !email.isNullOrEmpty() && countryCode.isNotEmpty()
            binding.btnVerification.enable(isFieldNotEmpty)
        }
    }
    private fun loadFragmentBundle(fragment: Fragment, args: Bundle) {
        fragment.arguments = args
        // Skips navigation when the fragment is no longer attached to an activity.
        if (activity != null) {
            // Both branches add to the back stack, so pressing back returns here; they differ only
            // in the container replaced.
            if (isTablet) {
                requireActivity().supportFragmentManager.beginTransaction().apply {
                    replace(R.id.settings_container, fragment)
                    addToBackStack(null)
                    commit()
                }
            } else {
                requireActivity().supportFragmentManager.beginTransaction().apply {
                    replace(R.id.settings_detail_container, fragment)
                    addToBackStack(null) // Add this fragment to the back stack
                    commit()
                }
            }
        }
    }
    /**
     * Works like the non-tablet branch of loadFragmentBundle, but with no arguments and always
     * into settings_detail_container.
     */
    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            requireActivity().supportFragmentManager.beginTransaction().apply {
                replace(R.id.settings_detail_container, fragment)
                addToBackStack(null) // Add this fragment to the back stack
                commit()
            }
        }
    }
    override fun onDestroyView() {
        // Cleared before super so the destroyed view is not kept alive by this fragment.
        _binding = null
        super.onDestroyView()
    }
}
