/*
 * Collects a six-character code sent by email and checks it for either registration or password
 * reset. The "navigation" argument chooses which: "forgotPwdFrag" means reset, anything else means
 * register. The fields c1 to c6 hold one character each; GenericTextWatcher moves focus forward
 * and GenericKeyEvent moves it back on delete. The verify button runs checkFields, executeCode
 * joins the characters, and Verification.verifySentCode reports to callbackResult. On success it
 * passes email, "CountryCode" and "VerificationCode" to TuyaResetPassword or TuyaSetPassword. A
 * 60-second countdown hides the resend link, and resending clears the fields and restarts the
 * countdown.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentTuyaVerificationBinding
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.singleton.enable
import com.privelor.aurasecure.ui.viewmodels.TuyaVerifyAcctVM
import com.privelor.tuya.Auth.Verification
import com.privelor.tuya.Variables
import com.calverex.smart.sdk.api.IResultCallback

private const val TAG = "TuyaVerifyAccount"

class TuyaVerifyAccount : Fragment(R.layout.fragment_tuya_verification){

    private var _binding: FragmentTuyaVerificationBinding? = null
    private val binding get() = _binding!!

    /**
     * Filled from the arguments in onCreateView. After toString they are never null, but a missing
     * argument becomes "null".
     */
    private var email: String? = null
    private var countryCode: String? = null
    private var isTablet = false
    /**
     * Decides the flow: "forgotPwdFrag" selects reset password, and any other value selects
     * registration.
     */
    private lateinit var navigation_from: String //forgotPwdFrag
    private val viewModel: TuyaVerifyAcctVM by activityViewModels()
    private val progressDialog = ProgressDialog()
    private var code1: String? = null
    private var code2: String? = null
    private var code3: String? = null
    private var code4: String? = null
    private var code5: String? = null
    private var code6: String? = null
    /**
     * The six parts joined by executeCode; callbackResult forwards it as "VerificationCode".
     */
    private var code: String? = null
    /**
     * Created by countDownTimer and cancelled on verification success and in onDestroyView.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTuyaVerificationBinding.inflate(
            inflater, container, false
        )
        val resources = requireContext().resources
        isTablet = resources.getBoolean(R.bool.isDrawerFixed)

        email = arguments?.getString("email").toString()
        countryCode = arguments?.getString("CountryCode").toString()
        navigation_from = arguments?.getString("navigation").toString()

        //Set Back Functionality
        Log.i("TuyaVerifyAccount", "onCreateView: email $email  country code  $countryCode")
        (activity as? AppCompatActivity)?.setSupportActionBar(binding.titleToolbar)
        binding.titleToolbar.setNavigationIcon(R.drawable.back)
        binding.titleToolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        if(navigation_from == "forgotPwdFrag") binding.titleToolbar.title = "Forgot Password" else binding.titleToolbar.title = "Account Verification"

        binding.emailId.text = email
        initView()
        // Runs once right away, so with empty fields a validation dialog points at c1 when the
        // screen opens.
        checkFields()

        binding.resend.setOnClickListener(View.OnClickListener {
           resendCode()
        })
        binding.btnVerify.setOnClickListener {
            Log.i("TuyaVerifyAccount", "onCreateView: on click")
            checkFields()
        }

        return binding.root
    }

    private fun initView() {
        countDownTimer()
        binding.c1.isSelected = true
        binding.c1.addTextChangedListener(GenericTextWatcher(binding.c1, binding.c2))
        binding.c2.addTextChangedListener(GenericTextWatcher(binding.c2, binding.c3))
        binding.c3.addTextChangedListener(GenericTextWatcher(binding.c3, binding.c4))
        binding.c4.addTextChangedListener(GenericTextWatcher(binding.c4, binding.c5))
        binding.c5.addTextChangedListener(GenericTextWatcher(binding.c5, binding.c6))
        binding.c6.addTextChangedListener(GenericTextWatcher(binding.c6, null))

        binding.c1.setOnKeyListener(GenericKeyEvent(binding.c1, null))
        binding.c2.setOnKeyListener(GenericKeyEvent(binding.c2, binding.c1))
        binding.c3.setOnKeyListener(GenericKeyEvent(binding.c3, binding.c2))
        binding.c4.setOnKeyListener(GenericKeyEvent(binding.c4, binding.c3))
        binding.c5.setOnKeyListener(GenericKeyEvent(binding.c5, binding.c4))
        binding.c6.setOnKeyListener(GenericKeyEvent(binding.c6, binding.c5))

    }

    /**
     * Deleting in an empty field other than c1 clears the previous field, moves focus there and
     * consumes the key. Example: with c3 empty, delete clears c2 and focuses it. Every other key
     * or case returns false and is handled normally.
     */
    class GenericKeyEvent internal constructor(private val currentView: EditText, private val previousView: EditText?) :
        View.OnKeyListener {

        override fun onKey(p0: View?, keyCode: Int, event: KeyEvent?): Boolean {
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // previousView is null only for c1, which this id check excludes.
                    if (currentView.id != R.id.c1 && currentView.text.isEmpty()) {
                        //If current is empty then previous EditText's number will also be deleted
                        previousView!!.text = null
                        previousView.requestFocus()
                        return true
                    }
                }
            }
            return false
        }

    }

    /**
     * Once c1 to c5 hold one character, selection and focus move to the next field; c6 only loses
     * its selection. nextView is null only for c6, whose branch never dereferences it.
     */
    class GenericTextWatcher internal constructor(private val currentView: View, private val nextView: View?) :
        TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, l: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            val text = editable.toString()
            when (currentView.id) {

                R.id.c1 -> if (text.length == 1) {
                    currentView.isSelected = false
                    nextView!!.requestFocus()
                    nextView.isSelected = true
                }

                R.id.c2 -> if (text.length == 1) {
                    currentView.isSelected = false
                    nextView!!.requestFocus()
                    nextView.isSelected = true
                }

                R.id.c3 -> if (text.length == 1) {
                    currentView.isSelected = false
                    nextView!!.requestFocus()
                    nextView.isSelected = true
                }

                R.id.c4 -> if (text.length == 1) {
                    currentView.isSelected = false
                    nextView!!.requestFocus()
                    nextView.isSelected = true
                }

                R.id.c5 -> if (text.length == 1) {
                    currentView.isSelected = false
                    nextView!!.requestFocus()
                    nextView.isSelected = true
                }
                R.id.c6 -> if (text.length == 1) {
                    currentView.isSelected = false
                }
            }
        }
    }

    // Checks that no code field is empty
    private fun checkFields() {
        // Each part is trimmed, so a space counts as empty.
        code1 = binding.c1.text.toString().trim()
        code2 = binding.c2.text.toString().trim()
        code3 = binding.c3.text.toString().trim()
        code4 = binding.c4.text.toString().trim()
        code5 = binding.c5.text.toString().trim()
        code6 = binding.c6.text.toString().trim()

        // The first empty field gets the dialog, anchored to it; executeCode runs only when all
        // six have text.
        if (code1.isNullOrEmpty()){
            ShowPopUp().validationDialog(
                requireActivity(),
                binding.c1,
                "Verification code should not be empty"
            )
        }else if (code2.isNullOrEmpty()){
            ShowPopUp().validationDialog(
                requireActivity(),
                binding.c2,
                "Verification code should not be empty"
            )
        }
        else if (code3.isNullOrEmpty()){
            ShowPopUp().validationDialog(
                requireActivity(),
                binding.c3,
                "Verification code should not be empty"
            )
        }
        else if (code4.isNullOrEmpty()){
            ShowPopUp().validationDialog(
                requireActivity(),
                binding.c4,
                "Verification code should not be empty"
            )
        }
        else if (code5.isNullOrEmpty()){
            ShowPopUp().validationDialog(
                requireActivity(),
                binding.c5,
                "Verification code should not be empty"
            )
        }
        else if (code6.isNullOrEmpty()){
            ShowPopUp().validationDialog(
                requireActivity(),
                binding.c6,
                "Verification code should not be empty"
            )
        }
        else{
           executeCode()
        }
    }

    private fun executeCode() {
        // Joins the six parts in order, e.g. "1","2","3","4","5","6" gives "123456".
        code = code1+code2+code3+code4+code5+code6
        Log.i("TuyaVerifyAccount", "onCreateView: $email $countryCode $code")
        if (code?.isNotEmpty() == true) {
            // email and countryCode were set through toString, so they are not null here.
            if (email!!.isNotEmpty() && countryCode!!.isNotEmpty()) {
                Log.i("TuyaVerifyAccount", "onCreateView: $email $countryCode $code")
                verify(code!!)
                return
            }
            Log.i("TuyaVerifyAccount", "onCreateView: email is empty ")
        } else {
            Log.i("TuyaVerifyAccount", "onCreateView: code is empty")
        }
    }

    private fun resendCode() {
        binding.c1.setText("")
        binding.c1.requestFocus()
        binding.c2.setText("")
        binding.c3.setText("")
        binding.c4.setText("")
        binding.c5.setText("")
        binding.c6.setText("")
        // initView always creates a timer, so this restarts the countdown and hides the resend
        // link again.
        if (countDownTimer !=null)countDownTimer()
        Log.i("TuyaVerifyAccount","sendVerification: ")

        // The same type as verify: reset password from forgot-password, register otherwise.
        email?.let { em ->
            countryCode?.let { code ->
                sendCode(em, code, if (navigation_from == "forgotPwdFrag") Variables.type_resetpassword else Variables.type_register)
            }
        }
    }

    /**
     * Result of a resend request. On success the confirmation is posted to the UI thread, then the
     * calling thread sleeps 1000 ms before progress is hidden. On error the dialog is skipped once
     * the fragment is detached, and the verify button is enabled again if the view still exists.
     */
    private val callbackSendVerification: IResultCallback = object : IResultCallback {
        override fun onSuccess() {
            ThreadUtils.runOnUiThread {
                ShowPopUp().confirmMessege(requireActivity(), "Verification code sent to email $email")
            }
            Thread.sleep(1000)
            ShowPopUp().hideProgress()
        }

        override fun onError(code: String?, error: String?) {
            ThreadUtils.runOnUiThread {
                val act = activity ?: return@runOnUiThread
                ShowPopUp().errorDialog(error, act)
                _binding?.btnVerify?.enable(true)
            }
            Log.i("TuyaVerifyAccount", "observeLiveData: $code $error")
        }
    }

    /**
     * Returns whatever getVerificationCode returns; resendCode ignores the value.
     */
    private fun sendCode(email: String, countryCode: String, verificationType: Int): IResultCallback {
        return Verification(callbackSendVerification).getVerificationCode(email, countryCode, verificationType)
    }
    private fun verify(code: String) {
        Log.i("TuyaVerifyAccount","onCreateView: email $email $countryCode")
        progressDialog.showProgress(requireContext())
        // The button stays disabled until callbackResult's error branch enables it again.
        binding.btnVerify.enable(false)

        if(navigation_from == "forgotPwdFrag") {
            Log.i("TuyaVerifyAccount", "verify: reset")
            // Reset password when arriving from forgot-password, register otherwise.
            verifyCode(code, Variables.type_resetpassword)
        } else {
            Log.i("TuyaVerifyAccount", "verify: register")

            verifyCode(code, Variables.type_register)
        }
    }

    /**
     * Both email and countryCode must be non-null for the request to go out.
     */
    private fun verifyCode(code: String, type: Int)  {
        Log.i("TuyaVerifyAccount", "VerifyCode: $email $countryCode")
        email?.let { email ->
            countryCode?.let { code1 ->
                Log.i("TuyaVerifyAccount", "verifyCode: verify code --- ")
                verify(email, code1, code, type)
            }
        }
    }

    fun verify(
        email: String,
        countryCode: String,
        verificationCode: String,
        type: Int,
    ): IResultCallback? {
        Log.i("TuyaVerifyAccount", "verify: ")
        return Verification(callbackResult).verifySentCode(
            email,
            countryCode,
            verificationCode,
            type
        )
    }

    /**
     * On success the countdown is cancelled, the confirmation is posted, and the calling thread
     * waits 1000 ms before popups close. The next screen then opens with email, country code and
     * the joined code: TuyaResetPassword after forgot-password, TuyaSetPassword otherwise.
     */
    private val callbackResult: IResultCallback = object : IResultCallback {
        override fun onSuccess() {
            Log.i("TuyaVerifyAccount", "onSuccess: verify code ")
            progressDialog.hideProgress()
            countDownTimer?.cancel()
            ThreadUtils.runOnUiThread {
                ShowPopUp().confirmMessege(requireActivity(),"Verification successful!")
            }
            Thread.sleep(1000)
            ShowPopUp().mDismiss_popup()
            ShowPopUp().hideProgress()
            Log.i("TuyaVerifyAccount", "observeLiveData: successful ")
            val bundle = Bundle()
            bundle.putString("email",email)
            bundle.putString("CountryCode",countryCode)
            bundle.putString("VerificationCode",code)

            if (navigation_from == "forgotPwdFrag"){
                val fragment = TuyaResetPassword()
                loadFragmentBundle(fragment,bundle)
            }else{
                val fragment = TuyaSetPassword()
                loadFragmentBundle(fragment,bundle)

            }
        }

        override fun onError(code: String?, error: String?) {
            progressDialog.hideProgress()
            // With neither a code nor a message, the user sees a generic prompt to check the code;
            // otherwise the SDK's message is shown. In both cases the verify button is enabled
            // again if the view exists.
            if (code == null && error == null) {
                Log.i("TuyaVerifyAccount", "onError: $error")
                activity?.let { ShowPopUp().errorDialog("Please check the verification code", it) }
                _binding?.btnVerify?.enable(true)
            }else{
                activity?.let { ShowPopUp().errorDialog(error, it) }
                _binding?.btnVerify?.enable(true)
            }
        }
    }

    /**
     * Counts 60000 ms in 1000 ms ticks; the label shows whole seconds left by integer division, so
     * 59400 ms remaining reads "59s". On finish the timer hides and the resend link appears
     * underlined.
     */
    private fun countDownTimer() {
        if (binding.timer.visibility != View.VISIBLE) {
            binding.timer.visibility = View.VISIBLE
            binding.resendLayout.visibility = View.GONE
        }
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(sec: Long) {
                binding.timer.text = "Resend code in (" + sec / 1000 + "s)"
            }

            override fun onFinish() {
                binding.timer.visibility = View.GONE
                binding.resendLayout.visibility = View.VISIBLE
                underline(binding.resend, R.string.resend)

            }
        }.start()
    }
    /**
     * The span covers the whole text, from 0 to its length.
     */
    private fun underline(textView: TextView, resString: Int){
        val text = textView.context.getString(resString)
        val spanString = SpannableString(text)
        spanString.setSpan(UnderlineSpan(), 0, text.length, 0)
        textView.text = spanString
    }

    /**
     * The countdown is cancelled here so no tick or finish callback runs against a view that is
     * gone.
     */
    override fun onDestroyView() {
        Log.i("TuyaVerifyAccount", "onDestroyView: ")
        _binding = null
        ShowPopUp().mDismiss_popup()
        ShowPopUp().hideProgress()
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("TuyaVerifyAccount", "onDestroy: ")
        ShowPopUp().mDismiss_popup()
        ShowPopUp().hideProgress()
    }
    /**
     * Attaches the arguments, then pushes into the container chosen by isTablet without popping,
     * so back returns here.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle?) {
        fragment.setArguments(bundle)
        if (activity != null) {
            if (isTablet) {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_container, fragment)
                    .addToBackStack(null).commit()
            } else {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_detail_container, fragment)
                    .addToBackStack(null).commit()
            }
        }
    }
    private fun loadFragment(fragment: Fragment) {

        if (activity != null) {
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.settings_detail_container, fragment)
                .addToBackStack(null).commit()
        }
    }

    private fun setupBackButton() {
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity?)?.supportActionBar?.setDisplayHomeAsUpEnabled(
                true
            )
        }
    }
}
