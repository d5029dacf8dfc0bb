/*
 * Finishes the forgot-password flow: email, "CountryCode" and "VerificationCode" come from the
 * arguments, the user types and confirms a new password, and TuyaResetPwdVM.resetPassword sends
 * it. While the user types, the has* helpers fill a five-item checklist in ShowPopUpDialog. The
 * checklist is refreshed from the info button, the password field's focus listener and the text
 * watcher. A "success" status shows a confirmation and, 1000 ms later, replaces this screen with
 * TuyaLoginFragment. Any other status is shown as an error and re-enables the button.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentTuyaResetPasswordBinding
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.singleton.ShowPopUpDialog
import com.privelor.aurasecure.singleton.enable
import com.privelor.aurasecure.ui.viewmodels.TuyaResetPwdVM
import java.util.regex.Pattern

private const val TAG = "TuyaResetPassword"

class TuyaResetPassword : Fragment(R.layout.fragment_tuya_reset_password),
    View.OnFocusChangeListener {

    private var _binding: FragmentTuyaResetPasswordBinding? = null
    private val binding get() = _binding!!

    private val viewModel: TuyaResetPwdVM by activityViewModels()
    private val progressDialog = ProgressDialog()
    private var isTablet: Boolean = false
    /**
     * password and confirmPassword are set only in textWatcher.afterTextChanged. The confirm
     * button starts disabled and is enabled only there, so the click handler reads them after
     * assignment.
     */
    private lateinit var password: String
    private lateinit var confirmPassword: String
    /**
     * Created in onCreateView before the focus and text listeners are attached, because those
     * listeners call it.
     */
    private lateinit var showPopUpDialog: ShowPopUpDialog
    private lateinit var email: String
    private lateinit var countryCode: String
    private lateinit var verificationCode: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTuyaResetPasswordBinding.inflate(inflater, container, false)
        observeLiveData()

        // Determine if device is tablet
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)

        // For back navigation
        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)
        binding.toolbar.apply {
            setNavigationIcon(R.drawable.back)
            setNavigationOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        showPopUpDialog = ShowPopUpDialog()
        // A missing argument becomes the text "null" through toString, which passes the length
        // checks on the button.
        email = arguments?.getString("email").toString()
        countryCode = arguments?.getString("CountryCode").toString()
        verificationCode = arguments?.getString("VerificationCode").toString()

        // Opens the checklist anchored to the password field and sets all five flags from its
        // current text; an empty field clears every flag.
        binding.info.setOnClickListener {
            showPopUpDialog.showPasswordPopup(requireContext(), binding.etPassword)
            if (binding.etPassword.text.toString().length > 0) {
                if (hasLength(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_length(true)
                } else {
                    showPopUpDialog.setCheck_length(false)
                }

                if (hasSymbol(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_symbol(true)
                } else {
                    showPopUpDialog.setCheck_symbol(false)
                }

                if (hasUpperCase(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_upper(true)
                } else {
                    showPopUpDialog.setCheck_upper(false)
                }
                if (hasLowerCase(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_lower(true)
                } else {
                    showPopUpDialog.setCheck_lower(false)
                }

                if (hasDigit(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_number(true)
                } else {
                    showPopUpDialog.setCheck_number(false)
                }
            } else {
                showPopUpDialog.setCheck_number(false)
                showPopUpDialog.setCheck_length(false)
                showPopUpDialog.setCheck_symbol(false)
                showPopUpDialog.setCheck_upper(false)
                showPopUpDialog.setCheck_lower(false)
            }
        }

        binding.etPassword.addTextChangedListener(textWatcher)
        // Only the password field shows the checklist on focus; the confirm field has just the
        // watcher.
        binding.etPassword.onFocusChangeListener = this
        binding.etConfirmPassword.addTextChangedListener(textWatcher)
        binding.eyeVisibility.setOnClickListener {

            if (binding.etPassword.transformationMethod == PasswordTransformationMethod.getInstance()) {
                binding.etPassword.transformationMethod = null
                binding.eyeVisibility.setImageResource(R.drawable.visibility_off)
                Log.i("TuyaResetPassword", "onCreateView: visibility off")

            } else {
                binding.etPassword.transformationMethod =
                    PasswordTransformationMethod.getInstance()
                binding.eyeVisibility.setImageResource(R.drawable.visibility_on)
                Log.i("TuyaResetPassword", "onCreateView: visibility on")

            }
        }


        binding.btnConfirm.enable(false)
        // Nothing happens while either field is empty. The trimmed values stored by the watcher
        // are compared, so "Abcdef1!" and "Abcdef1! " count as equal and the request is sent. Any
        // other difference puts "Password mismatched" on the confirm field.
        binding.btnConfirm.setOnClickListener {

            if (email.length > 0 && countryCode.length > 0 && verificationCode.length > 0) {

                Log.i("TuyaResetPassword", "onCreated: btn clicked ")
                if (binding.etPassword.text.length > 0) {
                    if (binding.etConfirmPassword.text.length > 0) {
                        if (confirmPassword == password) {
                            confirmPassword(password)
                        } else {
                            binding.etConfirmPassword.error = "Password mismatched"
                        }
                    }
                }

            } else {
                Log.i("TuyaResetPassword", "onCreateView: email code empty")

            }
        }

        return binding.root
    }

    /**
     * Progress shows and the button stays disabled until the observer gets a response.
     */
    private fun confirmPassword(password: String) {
        progressDialog.showProgress(requireContext())
        binding.btnConfirm.enable(false)

        Log.i(
            "TuyaResetPassword",
            "confirmPassword: ${email} ${countryCode}"
        )
        viewModel.resetPassword(email, countryCode, password, verificationCode)
    }

    private fun observeLiveData() {
        // Progress is hidden on every response; on failure the status text itself is the dialog
        // message.
        viewModel.stringMessage.observe(viewLifecycleOwner, Observer {
            val msg = it.status_msg
            val code = it.error_code
            progressDialog.hideProgress()
            if (msg == "success") {
                Log.i("TuyaResetPassword", "observeLiveData: Password confirmed Successfully")
                val up = ShowPopUp()
                up.confirmMessege(requireActivity(), "Password confirmed successfully!")
                Handler(Looper.getMainLooper()).postDelayed({
                    ShowPopUp().hideProgress()
                    navigateToHome()
                }, 1000)
            } else {
                val up = ShowPopUp()
                up.errorDialog(msg, requireActivity())
                binding.btnConfirm.enable(true)
                Log.i("TuyaResetPassword", "observeLiveData: $msg $code")
            }
        })
    }

    private fun navigateToHome() {
        val firstFragment = TuyaLoginFragment()

        loadFragment(firstFragment)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null

    }

    /**
     * The one watcher is attached to both fields, so onTextChanged re-checks the password field
     * even when only the confirm field changed.
     */
    private var textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            Log.i("TuyaResetPassword", "beforeTextChanged: ")
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            Log.i("TuyaResetPassword", "onTextChanged: ")
            if (binding.etPassword.text.toString().length > 0) {
                // The error background is set first and replaced by the success one only when
                // checkAll reports every rule met, which also closes the checklist.
                binding.etPassword.setBackgroundResource(R.drawable.et_error_bg)
                if (hasLength(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_length(true)
                } else {
                    showPopUpDialog.setCheck_length(false)
                }

                if (hasSymbol(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_symbol(true)
                } else {
                    showPopUpDialog.setCheck_symbol(false)
                }

                if (hasUpperCase(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_upper(true)
                } else {
                    showPopUpDialog.setCheck_upper(false)
                }
                if (hasLowerCase(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_lower(true)
                } else {
                    showPopUpDialog.setCheck_lower(false)
                }

                if (hasDigit(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_number(true)
                } else {
                    showPopUpDialog.setCheck_number(false)
                }
                if (showPopUpDialog.checkAll()) {
                    showPopUpDialog.dismissPasswordLayout()
                    binding.etPassword.setBackgroundResource(R.drawable.et_success_bg)

                } else {
                    binding.etPassword.setBackgroundResource(R.drawable.et_error_bg)
                }
            } else {
                // An empty password clears all five flags and closes the checklist.
                showPopUpDialog.setCheck_number(false)
                showPopUpDialog.setCheck_length(false)
                showPopUpDialog.setCheck_symbol(false)
                showPopUpDialog.setCheck_upper(false)
                showPopUpDialog.setCheck_lower(false)
                showPopUpDialog.dismissPasswordLayout()
            }
        }

        override fun afterTextChanged(editable: Editable) {
            Log.i("TuyaResetPassword", "afterTextChanged: ")
            password = binding.etPassword.text.toString().trim()
            confirmPassword = binding.etConfirmPassword.text.toString().trim()

            // The confirm field is styled only once it has text: success when it equals the
            // password, error otherwise.
            if (confirmPassword.length > 0) {
                binding.etConfirmPassword.setBackgroundResource(R.drawable.et_error_bg)
                if (confirmPassword != password) {
                    binding.etConfirmPassword.setBackgroundResource(R.drawable.et_error_bg)
                } else {
                    binding.etConfirmPassword.setBackgroundResource(R.drawable.et_success_bg)
                }
            }

            // Both fields only need to be non-empty here; the match is checked on the click.
            binding.btnConfirm.enable(password.length > 0 && confirmPassword.length > 0)

        }

    }


    /**
     * Reacts to whether the password field has focus, not to the hasFocus argument; losing focus
     * leaves the checklist as it was.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {


        if (binding.etPassword.hasFocus()) {
            showPopUpDialog.showPasswordPopup(requireContext(), binding.etPassword)

            if (binding.etPassword.text.toString().length > 0) {

                if (hasLength(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_length(true)
                } else {
                    showPopUpDialog.setCheck_length(false)

                }

                if (hasSymbol(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_symbol(true)
                } else {
                    showPopUpDialog.setCheck_symbol(false)
                }

                if (hasUpperCase(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_upper(true)
                } else {
                    showPopUpDialog.setCheck_upper(false)
                }
                if (hasLowerCase(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_lower(true)
                } else {
                    showPopUpDialog.setCheck_lower(false)
                }

                if (hasDigit(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_number(true)
                } else {
                    showPopUpDialog.setCheck_number(false)
                }
            } else {
                showPopUpDialog.setCheck_number(false)
                showPopUpDialog.setCheck_length(false)
                showPopUpDialog.setCheck_symbol(false)
                showPopUpDialog.setCheck_upper(false)
                showPopUpDialog.setCheck_lower(false)
            }

        }
    }

    /**
     * Example: "Abc1!xyz" has 8 characters and passes; "Abc1!xy" fails.
     */
    private fun hasLength(data: CharSequence): Boolean {
        return data.toString().length >= 8
    }

    /**
     * The ${':'} template puts a colon into the class, so the accepted symbols are : ? ! @ # $ % ^
     * & * ( ). "Pass:1" passes and "Pass-1" does not.
     */
    private fun hasSymbol(data: CharSequence): Boolean {
        return Pattern.matches(
            "(.*[${':'}?!@#\$%^&*()].*)",
            data.toString()
        )
    }

    /**
     * Pattern.matches must match the whole text, so the .* on each side lets the single letter
     * appear anywhere. Because . does not match line terminators, text containing a newline does
     * not match.
     */
    private fun hasUpperCase(data: CharSequence): Boolean {
        return Pattern.matches(
            "(.*[A-Z].*)",
            data.toString()
        )
    }

    private fun hasLowerCase(data: CharSequence): Boolean {
        return Pattern.matches(
            "(.*[a-z].*)",
            data.toString()
        )
    }

    private fun hasDigit(data: CharSequence): Boolean {
        return Pattern.matches(
            "(.*\\d.*)",
            data.toString()
        )
    }

    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle) {
        fragment.arguments = bundle
        if (activity != null) {
            val fragmentManager = requireActivity().supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.settings_detail_container, fragment)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }


    /**
     * Pops the top entry, then replaces the container chosen by isTablet, so TuyaLoginFragment
     * takes the popped entry's place.
     */
    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            if (isTablet) {

                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.popBackStack()
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.settings_container, fragment)
                transaction.addToBackStack(null)
                transaction.commit()


            } else {
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.popBackStack()
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.settings_detail_container, fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }

    }

    /**
     * Shows the up arrow when the host is an AppCompatActivity with an action bar.
     */
    private fun setupBackButton() {
        if (activity is AppCompatActivity) {
            val actionBar = (activity as AppCompatActivity).supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true) // shows back button
        }
    }

}
