/*
 * Provides a sign-up screen that checks username, email, phone and password as the user types and
 * again on submit, then registers the account through AWSMobileClient. onCreateView inflates the
 * binding, wires the toolbar, checkbox, password-eye and login handlers, and starts
 * AWSMobileClient initialization. Only when that initialization reports a result does init()
 * attach the live TextWatchers and the submit button get its click listener. makeSignup builds the
 * attribute map and calls signUp on a worker thread. On an unconfirmed result it hands the
 * username and email to the host activity through Communicator. The view binding lives in
 * signupBinding between onCreateView and onDestroyView, and most handlers reach it through the
 * non-null binding getter.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.client.results.SignUpResult
import com.privelor.aurasecure.Api.VolleyUtils
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentSignupBinding
import com.privelor.aurasecure.interfaces.Communicator
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.singleton.ShowPopUpDialog
import com.privelor.aurasecure.singleton.enable

import java.util.regex.Matcher
import java.util.regex.Pattern

class Signup : Fragment(R.layout.fragment_signup) {
    /**
     * Backing field for the view binding. It is set in onCreateView and cleared in onDestroyView
     * so the fragment does not keep views past their lifetime.
     */
    private var signupBinding: FragmentSignupBinding? = null
    /**
     * Throws NullPointerException if read while signupBinding is null, that is, before
     * onCreateView or after onDestroyView. The asynchronous callbacks in makeSignup use
     * signupBinding?. instead for that reason.
     */
    private val binding get() = signupBinding!!
    /**
     * Shown while the sign-up request is in flight and hidden again in both signUp callbacks.
     */
    val progressDialog = ProgressDialog()
    /**
     * Assigned by casting the host activity in onCreateView, so the host must implement
     * Communicator or that cast throws ClassCastException.
     */
    lateinit var communicator: Communicator
    /**
     * Holds the popup created by errorDialog, which mDismiss_popup later dismisses. Each
     * errorDialog call replaces the reference.
     */
    private var popUpReject: PopupWindow? = null
    private var showPopUp:ShowPopUp? =null
    private var selected=false
    /**
     * Created in init(), so it can only be used after AWSMobileClient initialization has delivered
     * a result.
     */
    private lateinit var showPopUpDialog: ShowPopUpDialog
    private val TAG = "Signup"


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The false attach flag leaves adding the root view to the fragment framework, which
        // receives it as the return value.
        signupBinding = FragmentSignupBinding.inflate(inflater, container, false)
        communicator = activity as Communicator

        // The navigation arrow goes through the back dispatcher, so any registered back callbacks
        // run just as they do for the system back key.
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }


        /**
         * Initialization of AWSMobileClient for AWS SDK Calls
         */
        AWSMobileClient.getInstance().initialize(
            activity,
            object : Callback<UserStateDetails> {
                // Live field validation and the submit handler are attached only here. Until
                // initialization returns a result, the button has no click listener and typing
                // triggers no checks.
                override fun onResult(result: UserStateDetails?) {
                    init()
                    binding.button.setOnClickListener {
                        // Checks run top to bottom and stop at the first failure, so only one
                        // field is flagged per tap. For example, a 5-character name shows "Invalid
                        // Username" even when the email is also empty.
                        if (TextUtils.isEmpty(binding.editTextName.text.toString())) {
                            binding.editTextName.error = "Username Field is Empty"
                            binding.editTextName.setBackgroundResource(R.drawable.et_error_bg)
                        } else if (binding.editTextName.text.toString().length < 6) {
                            binding.editTextName.setBackgroundResource(R.drawable.et_error_bg)
                            binding.editTextName.error = "Invalid Username"
                        } else if (TextUtils.isEmpty(binding.editTextEmail.text.toString())) {
                            binding.editTextEmail.setBackgroundResource(R.drawable.et_error_bg)
                            binding.editTextEmail.error = "Email Field is Empty"
                        } else if (!isEmailValid(binding.editTextEmail.text.toString())) {
                            binding.editTextEmail.setBackgroundResource(R.drawable.et_error_bg)
                            binding.editTextEmail.error = "Invalid Email"
                        }else if (TextUtils.isEmpty(binding.editTextPhone.text.toString())) {
                            // The phone error background goes on the llphone container, while the
                            // error text is set on editTextPhone itself.
                            binding.llphone.setBackgroundResource(R.drawable.et_error_bg)
                            binding.editTextPhone.error = "Phone Number Field is Empty"
                        } else if (!isValidMobile(binding.editTextPhone.text.toString())) {
                            binding.llphone.setBackgroundResource(R.drawable.et_error_bg)
                            binding.editTextPhone.error = "Invallid Phone Number"
                        } else if (TextUtils.isEmpty(binding.editTextPassword.text.toString())) {
                            binding.editTextPassword.setBackgroundResource(R.drawable.et_error_bg)
                            binding.editTextPassword.error = "Password Field is Empty"
                            // Extra right padding makes room for imageVerified, which is shown
                            // with the red alert icon next to the eye.
                            binding.eyeVisibility.setPadding(0,0,40,0)
                            binding.imageVerified.visibility=View.VISIBLE
                            binding.imageVerified.setImageResource(R.drawable.alert_red_svg)
                        } else if (!isValidPassword(
                                binding.editTextPassword.text.toString()
                            ) || binding.editTextPassword.text.toString().length < 8
                        ) {
                            // Reached when the regex fails or the text is shorter than 8
                            // characters. The regex alone accepts 6, so "Ab1!xy" passes
                            // isValidPassword but is still rejected here by the length test.
                            binding.editTextPassword.setBackgroundResource(R.drawable.et_error_bg)
                            binding.editTextPassword.error = "Invalid Password"
                            binding.eyeVisibility.setPadding(0,0,40,0)
                        } else if (!binding.check.isChecked) {
                            // The terms checkbox must be ticked. The error drawable stays until
                            // the checkbox change listener swaps it out.
                            binding.check.setButtonDrawable(R.drawable.checherror_svg)
                        } else {

                            // makeSignup checks the phone and email again before contacting the
                            // service.
                            makeSignup()
                        }
                    }
                }

                override fun onError(e: Exception?) {


                }

            })

        // Swaps the drawable on every toggle, which also replaces the error drawable set by the
        // submit handler.
        binding.check.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.check.setButtonDrawable(R.drawable.check_svg)
            } else if (!isChecked) {
                binding.check.setButtonDrawable(R.drawable.uncheck_svg)
            }
        }


        // Set explicitly so that the identity comparison in the eye listener starts from the
        // masked state.
        binding.editTextPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.eyeVisibility?.setOnClickListener {
            // Compares against the shared PasswordTransformationMethod instance. A null method
            // (password revealed) falls to the else branch, which masks the field again.
            if (binding.editTextPassword.transformationMethod == PasswordTransformationMethod.getInstance()) {
                binding.editTextPassword.transformationMethod = null
                binding.eyeVisibility?.setImageResource(R.drawable.visibility_off)
                Log.i(TAG, "onCreateView: visibility off")
            }else{
                binding.editTextPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                binding.eyeVisibility?.setImageResource(R.drawable.visibility_on)
                Log.i(TAG, "onCreateView: visibility on")

            }
        }

        // Finishes the whole host activity rather than popping this fragment.
        binding.login.setOnClickListener {
            requireActivity().finish()

        }
        return binding.root

    }
    /**
     * Creates the password-rules popup helper and attaches a live validator to each field. It is
     * called only from the initialization callback, which is what makes showPopUpDialog usable
     * afterwards.
     */
    private fun init(){
        showPopUpDialog = ShowPopUpDialog()
        binding.infopass.setOnClickListener {
            Log.i("TAG", "onClick: Info button clicked")
            // The popup is shown first, and then each rule flag is set from the current password
            // text. An empty password sets all five flags to false.
            showPopUpDialog.showPasswordPopup(requireContext(),binding.infopass)
        if (binding.editTextPassword.text.toString().isNotEmpty()){
            // hasLength requires 8 or more characters, matching the submit length test rather than
            // the regex's minimum of 6.
            if (hasLength(binding.editTextPassword.text.toString())){
                showPopUpDialog.setCheck_length(true)
            }else{
                showPopUpDialog.setCheck_length(false)
            }
            // hasSymbol accepts a smaller symbol set than isValidPassword. For example, "_" or "~"
            // satisfies the regex but leaves this symbol flag false.
            if (hasSymbol(binding.editTextPassword.text.toString())){
                showPopUpDialog.setCheck_symbol(true)
            }else{
                showPopUpDialog.setCheck_symbol(false)
            }
            if (hasUpperCase(binding.editTextPassword.text.toString())){
                showPopUpDialog.setCheck_upper(true)
            }else{
                showPopUpDialog.setCheck_upper(false)
            }
            if (hasLowerCase(binding.editTextPassword.text.toString())){
                showPopUpDialog.setCheck_lower(true)
            }else{
                showPopUpDialog.setCheck_lower(false)
            }
            if (hasDigit(binding.editTextPassword.text.toString())){
                showPopUpDialog.setCheck_number(true)
            }else{
                showPopUpDialog.setCheck_number(false)
            }

        }else{
            showPopUpDialog.setCheck_number(false)
            showPopUpDialog.setCheck_length(false)
            showPopUpDialog.setCheck_symbol(false)
            showPopUpDialog.setCheck_upper(false)
            showPopUpDialog.setCheck_lower(false)
        }

        }

        binding.editTextPassword.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Runs on every text change and mirrors the submit password checks. One difference:
            // the empty case hides imageVerified instead of showing the red alert.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


                    if (TextUtils.isEmpty(binding.editTextPassword.text.toString())) {
                        binding.imageVerified.visibility=View.GONE
                        binding.editTextPassword.setBackgroundResource(R.drawable.et_error_bg)
                        binding.editTextPassword.error =
                            "Password Field is Empty"
                        binding.eyeVisibility?.setPadding(0,0,40,0)

                    }else if (!(isValidPassword(
                            binding.editTextPassword.text.toString()
                        )) || binding.editTextPassword.text.toString().length < 8) {
                        binding.imageVerified.visibility=View.GONE
                        binding.editTextPassword.setBackgroundResource(R.drawable.et_error_bg)
                        binding.editTextPassword.error = "Invalid Password"
                        binding.eyeVisibility?.setPadding(0,0,40,0)

                    } else {
                        // Valid state shows the verified icon, sets the success background and
                        // reduces the right padding from 40 to 18, since the icon no longer needs
                        // the error spacing.
                        binding.imageVerified.visibility=View.VISIBLE
                        binding.imageVerified.setImageResource(R.drawable.image_verified)
                        binding.editTextPassword.setBackgroundResource(R.drawable.et_success_bg)
                        binding.eyeVisibility?.setPadding(0,0,18,0)

                    }


            }

            override fun afterTextChanged(s: Editable) {

            }

        })
        binding.editTextName.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // The username needs at least 6 characters. For example, "alice" (5 characters) is
                // flagged, while "alice1" gets the success background.
                if (TextUtils.isEmpty(binding.editTextName.text.toString())) {
                    binding.editTextName.setBackgroundResource(R.drawable.et_error_bg)
                    binding.editTextName.error = "Username Field is Empty"
                } else if (binding.editTextName.text.toString().length < 6) {
                    binding.editTextName.setBackgroundResource(R.drawable.et_error_bg)
                    binding.editTextName.error = "Invalid Username"
                }else{
                    binding.editTextName.setBackgroundResource(R.drawable.et_success_bg)
                }

            }

            override fun afterTextChanged(s: Editable) {

            }

        })
        binding.editTextEmail.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (TextUtils.isEmpty(binding.editTextEmail.text.toString())) {
                    binding.editTextEmail.setBackgroundResource(R.drawable.et_error_bg)
                    binding.editTextEmail.error = "Email Field is Empty"
                } else if (!isEmailValid(binding.editTextEmail.text.toString())) {
                    binding.editTextEmail.setBackgroundResource(R.drawable.et_error_bg)
                    binding.editTextEmail.error = "Invalid Email"
                } else{
                    binding.editTextEmail.setBackgroundResource(R.drawable.et_success_bg)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })
        binding.editTextPhone.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Uses the same rules as submit. The typed number must be exactly 10 characters,
                // because the country code comes from the picker and is not typed here.
                if (TextUtils.isEmpty(binding.editTextPhone.text.toString())) {
                    binding.llphone.setBackgroundResource(R.drawable.et_error_bg)
                    binding.editTextPhone.error = "Phone Number Field is Empty"
                } else if (!isValidMobile(binding.editTextPhone.text.toString())) {
                    binding.llphone.setBackgroundResource(R.drawable.et_error_bg)
                    binding.editTextPhone.error = "Invalid Phone Number"
                } else{
                    binding.llphone.setBackgroundResource(R.drawable.et_success_bg)
                }

            }

            override fun afterTextChanged(s: Editable) {

            }

        })

    }

    /**
     *signup method here calls the aws methods
     */
    private fun makeSignup() {
        // Progress is shown and the button disabled before any network work starts, so a second
        // tap cannot start another request.
        progressDialog.showProgress(requireContext())
        binding.button.enable(false)
        // Repeats the phone and email checks. The submit handler has already required both, so
        // this normally passes.
        if (isValidMobile(binding.editTextPhone.text.toString())) {
            if (isEmailValid(binding.editTextEmail.text.toString())) {
                val obj = HashMap<String, String>()

                // Registers the phone field with ccp, so that fullNumberWithPlus reads the typed
                // number together with the picker's country code.
                binding.ccp.registerCarrierNumberEditText(binding.editTextPhone)
                val phone = binding.ccp.fullNumberWithPlus
                Log.i("TAG", "onClick: $phone")

                // Email and phone_number are sent as user attributes. The username and password
                // are passed to signUp as separate arguments.
                obj["email"] = binding.editTextEmail.text.toString()
                obj["phone_number"] =
                    phone.toString()
                // Captured on the main thread before the worker starts, so the success callback
                // can pass these values without reading the views.
                val userName = binding.editTextName.text.toString()
                val userEmail = binding.editTextEmail.text.toString()
                // signUp is started from a new thread. Its callbacks are not assumed to be on the
                // main thread, which is why onError posts its UI work to the main looper.
                Thread {
                    AWSMobileClient.getInstance().signUp(
                        binding.editTextName.text.toString(),
                        binding.editTextPassword.text.toString(),
                        obj, null, object : Callback<SignUpResult> {
                            // Only an unconfirmed result moves on, handing the username and email
                            // to the host through passDataFrag.
                            override fun onResult(result: SignUpResult) {
                                progressDialog.hideProgress()
                                println("user details" + result.userCodeDeliveryDetails.destination)
                                if (!result.confirmationState) {
                                    try {
                                        communicator.passDataFrag(
                                            userName,
                                            userEmail
                                        )

                                    } catch (e: Exception) {
                                        // If the host's passDataFrag throws, progress is hidden
                                        // and the button re-enabled through signupBinding?., so a
                                        // destroyed view is skipped rather than causing a crash.
                                        progressDialog.hideProgress()
                                        signupBinding?.button?.enable(true)
                                        e.printStackTrace()
                                    }
                                }
                            }

                            override fun onError(e: Exception) {
                                progressDialog.hideProgress()
                                e.printStackTrace()
                                // UI work is posted to the main looper. Both signupBinding?. and
                                // activity ?: return@post skip that work if the view or the
                                // activity is gone by the time it runs.
                                Handler(Looper.getMainLooper()).post {
                                    signupBinding?.button?.enable(true)
                                    val popUp = ShowPopUp()
                                    // VolleyUtils maps the exception to display text. The result
                                    // is null if getInstance() returns null, and that null is
                                    // passed on to errorDialog.
                                    val awsexceptionError = VolleyUtils.getInstance()?.checkAwsError(e)
                                    popUp.errorDialog(
                                        awsexceptionError, activity ?: return@post
                                    )

                                }

                            }

                        })
                }.start()
            }

        }
    }


    /**
     * isValidMobile method here check for mobile number is valid
     * return true or else false
     */
    fun isValidMobile(phone: String): Boolean {
        // Text made only of letters fails at once. Otherwise the value must be exactly 10
        // characters (both >= 10 and <= 10) and match Patterns.PHONE, so "0123456789" passes while
        // "+10123456789" (12 characters) fails.
        return if (!Pattern.matches("[a-zA-Z]+", phone)) {
            phone.length >= 10 && phone.length <= 10 && Patterns.PHONE.matcher(phone).matches()
        } else false
    }

    /**
     * isEmailValid method here check for email is valid
     * return true or else false
     */
    fun isEmailValid(email: String?): Boolean {
        val EMAIL_STRING = ("^[_A-Za-z0-9-\\+]+" + "(\\.[_A-Za-z0-9-]+)*" + "@" + "[A-Za-z0-9-]+" + "(\\.[A-Za-z0-9]+)*" + "(\\.[A-Za-z]{2,})$")
        val pattern: Pattern = Pattern.compile(EMAIL_STRING)
        // The !! operator throws on null. The callers here always pass toString() results, which
        // are never null.
        val matcher: Matcher = pattern.matcher(email!!)
        return matcher.matches()
    }

    /**
     * isValidPassword method here check for password format is valid
     * return true or else false
     */
    fun isValidPassword(password: String?): Boolean {
        // Four lookaheads each require, somewhere in the text, a lower-case letter, an upper-case
        // letter, a digit and one listed symbol. The body then accepts 6 to 99 non-whitespace
        // characters. So "Ab1!xy" matches, while "Ab1 !xy" fails on the space.
        val STRING_REGEX = ("^" +
                "(?=.*[a-z])" +  // at least 1 lower case
                "(?=.*[A-Z])" +  // at least 1 upper case
                "(?=.*[0-9])" +  // at least 1 digit
                "(?=.*[\\^$*.\\[\\]{}\\(\\)?\\-“!@#%&/,><\\’:;|_~`])" + // at least one special character
                "\\S" + "{6,99}" + "$")
        val pat: Pattern = Pattern.compile(STRING_REGEX)
        val mat: Matcher = pat.matcher(password!!)
        return mat.matches()
    }

    /**
     * checkAwsError method here used for exception to show the user
     * return messages
     */
    fun checkAwsError(e: Exception): String? {
        // A one-element array holds the message, and each branch overwrites slot 0. A null message
        // skips every branch and returns null.
        val awsErrorMessage = arrayOf(e.message)

        if (e.message != null) {
            // Matching is by substring of the exception message, and the branches are tried in
            // order, so the first listed name found in the message wins.
            if (e.message?.contains("UsernameExistsException") == true) {
                binding.editTextName.requestFocus()
                // Besides returning text, this branch moves focus to the username field and shows
                // this fragment's own popup.
                errorDialog("Username already Exists", requireContext())
                awsErrorMessage[0] = "Username already Exists"
            } else if (e.message?.contains("ResourceNotFoundException") == true) {
                awsErrorMessage[0] = "Resource not found"

            } else if (e.message?.contains("ResourceConflictException") == true) {
                awsErrorMessage[0] = "Resource conflict error"

            } else if (e.message?.contains("InvalidParameterException") == true) {
                awsErrorMessage[0] = "Invalid Parameter"

            } else if (e.message?.contains("UserNotConfirmedException") == true) {
                awsErrorMessage[0] = "User not confirmed"

            } else if (e.message?.contains("UserNotFoundException") == true) {
                awsErrorMessage[0] = "User not found"
                binding.editTextName.requestFocus()
                errorDialog("Username already Exists", requireContext())
            } else if (e.message?.contains("InvalidPasswordException") == true) {
                awsErrorMessage[0] = "Invalid Password Format"
                // Moves focus to the password field so the user lands where the rejected input is.
                binding.editTextPassword.requestFocus()

            } else if (e.message?.contains("NotAuthorizedException") == true) {
                awsErrorMessage[0] = "Invalid Username or Password"

            } else if (e.message?.contains("AliasExistsException") == true) {
                awsErrorMessage[0] = "An account with the phone_number already exists"

            } else if (e.message?.contains("CodeMismatchException") == true) {
                awsErrorMessage[0] = "Invalid verification code provided, please try again."

            } else {
                // Any non-null message that names none of the listed exceptions gets this generic
                // text.
                awsErrorMessage[0] = "Please Contact Aura's Support Team"

            }
        }
        return awsErrorMessage[0]
    }


    /**
     * returns if string contains at least 8 characters
     */
    private fun hasLength(data: CharSequence): Boolean {
        // Counts every character of the string, including spaces, toward the 8.
        return (data.toString().length >= 8)
    }

    /**
     * returns if string contains at least one symbol
     */
    private fun hasSymbol(data: CharSequence): Boolean {
        //Pattern for Symbol
        return Pattern
            .matches(
                "(.*[:?!@#$%^&*()].*)", data.toString()
            )
    }

    /**
     * returns if string contains at least one uppercase character
     */
    private fun hasUpperCase(data: CharSequence): Boolean {
        //Pattern for Uppercase
        return Pattern.matches("(.*[A-Z].*)", data.toString())
    }

    /**
     * returns if string contains at least one lowercase character
     */
    private fun hasLowerCase(data: CharSequence): Boolean {
        //Pattern for Lowercase
        return Pattern.matches("(.*[a-z].*)", data.toString())
    }

    /**
     * returns if string contains at least one digit
     */
    private fun hasDigit(data: CharSequence): Boolean {
        //Pattern for Digits
        return Pattern.matches("(.*\\d.*)", data.toString())
    }

    /**
     * errorDialog method here
     * used for exception to show the user
     */
    private fun errorDialog(message: String?, context: Context) {
        // Inflated with a null parent, because the view becomes the content of a PopupWindow
        // rather than part of this fragment's layout.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.error_dialog, null)
        view?.findViewById<TextView>(R.id.dialog_message)?.text = message
        view?.findViewById<ImageView>(R.id.dialog_close)?.setOnClickListener { v: View? ->
            mDismiss_popup()
        }


        // Uses full width and wrap height. The false focusable flag means the popup does not take
        // focus, so a field focused by checkAwsError keeps it.
        popUpReject = PopupWindow(
            view, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false
        )

        //touches outside are not delivered to the popup
        popUpReject?.isOutsideTouchable = false
        // Placed at the top of the window, offset 50 pixels on each axis.
        popUpReject?.showAtLocation(view, Gravity.TOP, 50, 50)
        //Auto dismiss popup after certain time
        Handler(Looper.getMainLooper()).postDelayed({
            // Auto-dismisses after 4000 ms. If the close button already dismissed the popup,
            // mDismiss_popup finds it not showing and does nothing.
            mDismiss_popup()

        }, 4000)
    }
    /**
     * mDismiss_popup method here used to dismiss dialog
     */
    fun mDismiss_popup() {
        // The null and isShowing checks let both the close button and the timer call this without
        // dismissing twice.
        if ((popUpReject != null) && popUpReject!!.isShowing) popUpReject?.dismiss()
    }

    override fun onDestroyView() {
        // Cleared before super, so later asynchronous callbacks that use signupBinding?. see null,
        // and reading binding from this point on throws.
        signupBinding = null
        super.onDestroyView()
    }
}
