/*
 * Runs the second step of a password reset: it takes the verification code and a new password,
 * checks them locally, and confirms the reset with AWSMobileClient.confirmForgotPassword. The
 * username and a destination text arrive as the "mail" and "des" arguments. A 60-second countdown
 * keeps the resend button disabled; pressing resend restarts the countdown and asks for a new code
 * for the same username. Text watchers give live feedback on each field, and the info popup shows
 * which password rules the current text meets. The submit click repeats the field checks in a
 * fixed order and calls Forgotpasswordconfirming only when all of them pass. onDestroyView cancels
 * the countdown before the binding is dropped.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.ForgotPasswordResult
import com.privelor.aurasecure.Api.VolleyUtils
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentForgetPassCodeBinding
import com.privelor.aurasecure.interfaces.Communicator
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.singleton.ShowPopUpDialog
import com.privelor.aurasecure.singleton.enable
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

private const val TAG = "ForgotPassCode"

class ForgetPassCode : Fragment() {
    private var _binding: FragmentForgetPassCodeBinding? = null
    private val progressDialog = ProgressDialog()
    /**
     * Throws once _binding is null, which is the case before onCreateView and after onDestroyView.
     */
    private val binding get() = _binding!!
    private var communicator: Communicator? = null
    var username: String? = null
    var code: String? = null
    var des: String? = null
    var email: String? = null
    private var vcode: String? = null
    private lateinit var password: String
    private lateinit var confirmPassword: String
    private var selected = false
    private var dialog: Dialog? = null
    private var timer: CountDownTimer? = null
    private lateinit var showPopUpDialog: ShowPopUpDialog

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = FragmentForgetPassCodeBinding.inflate(inflater, container, false)

        // Throws ClassCastException if the host activity does not implement Communicator.
        communicator = activity as Communicator
        // This username is the one sent again by the resend button.
        username = arguments?.getString("mail")
        des = arguments?.getString("des")

        binding.emailId.text = des

        // Runs for 60 s, ticking every 100 ms. The label rounds up: 59,950 ms gives 59 + 1 = 60,
        // and 900 ms gives 0 + 1 = 1, so it never shows 0. It ends with the view (onDestroyView).
        timer = object : CountDownTimer(60000, 100) {
            override fun onTick(millisUntilFinished: Long) {
                binding.resend.isEnabled = false
                binding.resend.text = String.format(Locale.getDefault(), "%s (%d)",
                    "Resend Otp in ",
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1)
            }

            override fun onFinish() {
                binding.resend1.visibility = View.VISIBLE

                binding.resend.isEnabled = true
                binding.resend.text = "Resend Otp"
            }
        }.start()

        // Cancels the running countdown before starting a new one, so two timers never write the
        // label at the same time. Then it asks AWS for a fresh code. The results are posted to the
        // UI thread before any dialog is shown.
        binding.resend.setOnClickListener {
            binding.resend1.visibility = View.GONE
            timer?.cancel()
            timer = object : CountDownTimer(60000, 100) {
                override fun onTick(millisUntilFinished: Long) {
                    binding.resend.isEnabled = false
                    binding.resend.text = String.format(Locale.getDefault(), "%s (%d)",
                        "Resend Otp in ",
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1)
                }

                override fun onFinish() {
                    binding.resend1.visibility = View.VISIBLE

                    binding.resend.isEnabled = true
                    binding.resend.text = "Resend Otp"
                }
            }.start()
            try {
                Toast.makeText(activity, username, Toast.LENGTH_LONG).show()
                AWSMobileClient.getInstance()
                    .forgotPassword(username, object : Callback<ForgotPasswordResult> {
                        override fun onResult(result: ForgotPasswordResult) {
                            ThreadUtils.runOnUiThread {
                                ShowPopUp().ShowPopUp("Verification Code Sent to Your Registered mail id " +
                                        result.parameters.destination, requireContext())
                            }
                        }

                        override fun onError(e: Exception) {
                            e.printStackTrace()
                            ThreadUtils.runOnUiThread {
                                // Uses the shared VolleyUtils mapper, not this class's
                                // checkAwsError. If getInstance() returns null, the dialog gets a
                                // null message.
                                ShowPopUp().errorDialog(VolleyUtils.getInstance()?.checkAwsError(e),
                                    requireActivity())
                            }
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The checks run in this order: code empty, password empty, password failing
        // isValidPassword or shorter than 8, re-entry empty, and re-entry different. Only the
        // first failing field is marked. For example, "Abc1!xyz" passes the password checks and
        // moves on to the re-entry checks.
        binding.button.setOnClickListener {
            // Stored before validation because Forgotpasswordconfirming reads code with !! and has
            // no other source for it.
            code = binding.etvarification?.text.toString()
            Log.d("TAG", "onClick")
            if (TextUtils.isEmpty(binding.etvarification?.text.toString())) {
                binding.etvarification?.setBackgroundResource(R.drawable.et_error_bg)
                binding.etvarification?.error = "Varification Code Field is Empty"
            } else if (TextUtils.isEmpty(binding.newPass?.text.toString())) {
                binding.imageVerified?.visibility = View.GONE
                binding.newPass?.setBackgroundResource(R.drawable.et_error_bg)
                binding.newPass?.error = "Password Field is Empty"
                // The eye icon gets 40 px of right padding in every error state and 18 px when the
                // verified image shows, which presumably keeps it clear of the icon drawn at the
                // field's end.
                binding.eyeVisibility?.setPadding(0, 0, 40, 0)
            } else if (!isValidPassword(binding.newPass?.text.toString())
                || binding.newPass?.text.toString().length < 8) {
                binding.imageVerified?.visibility = View.GONE
                binding.newPass?.setBackgroundResource(R.drawable.et_error_bg)
                binding.newPass?.error = "Invalid Password"
                binding.eyeVisibility?.setPadding(0, 0, 40, 0)
            } else if (TextUtils.isEmpty(binding.rePass?.text.toString())) {
                binding.rePass?.setBackgroundResource(R.drawable.et_error_bg)
                binding.rePass?.error = "Password Field is Empty"

            } else if (binding.rePass?.text.toString() !=
                binding.newPass?.text.toString()) {
                binding.rePass?.setBackgroundResource(R.drawable.et_error_bg)
                binding.rePass?.error = "Password Not Matched"
            } else {
                Forgotpasswordconfirming()
            }
        }

        // Starts with the text masked. The eye toggle below compares against this same shared
        // instance to decide which state the field is in.
        binding.newPass?.transformationMethod = PasswordTransformationMethod.getInstance()

        binding.eyeVisibility?.setOnClickListener(View.OnClickListener {
            if (binding.newPass?.transformationMethod == PasswordTransformationMethod.getInstance()) {
                binding.newPass?.setTransformationMethod(null)
                binding.eyeVisibility?.setImageResource(R.drawable.visibility_off)
                Log.i("ForgotPassCode", "onCreateView: visibility off")
            } else {
                binding.newPass?.setTransformationMethod(PasswordTransformationMethod.getInstance())
                binding.eyeVisibility?.setImageResource(R.drawable.visibility_on)
                Log.i("ForgotPassCode", "onCreateView: visibility on")
            }
        })

        // Set OnClick listener for the pop-up button
        binding.info.setOnClickListener(View.OnClickListener {
            // Builds a new popup on each click and then sets its five checks from the current
            // password. An empty password clears all five.
            showPopUpDialog = ShowPopUpDialog()
            Log.i("TAG", "onClick: Info button clicked")
            showPopUpDialog.showPasswordPopup(requireContext(),
                binding.info)

            if (binding.newPass.text.toString().isNotEmpty()) {


                if (hasLength(binding.newPass.text.toString())) {
                    showPopUpDialog.setCheck_length(true)
                } else {
                    showPopUpDialog.setCheck_length(false)
                }

                if (hasSymbol(binding.newPass.text.toString())) {
                    showPopUpDialog.setCheck_symbol(true)
                } else {
                    showPopUpDialog.setCheck_symbol(false)
                }

                if (hasUpperCase(binding.newPass.text.toString())) {
                    showPopUpDialog.setCheck_upper(true)
                } else {
                    showPopUpDialog.setCheck_upper(false)
                }


                if (hasLowerCase(binding.newPass.text.toString())) {
                    showPopUpDialog.setCheck_lower(true)
                } else {
                    showPopUpDialog.setCheck_lower(false)
                }

                if (hasDigit(binding.newPass.text.toString())) {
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
        })

        // Marks the code field as an error whenever it becomes empty and restores the normal
        // background otherwise.
        binding.etvarification.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(binding.etvarification?.text.toString())) {
                    binding.etvarification?.setBackgroundResource(R.drawable.et_error_bg)
                    binding.etvarification?.error = "Varification Code Field is Empty"
                } else {
                    binding.etvarification?.setBackgroundResource(R.drawable.edittext_bg)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Repeats the submit click's password checks on every keystroke. Only here does a passing
        // password get the verified image and the success background.
        binding.newPass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (binding.newPass.text.toString().length == 0) {
                    binding.imageVerified?.visibility = View.GONE
                    binding.newPass.setBackgroundResource(R.drawable.et_error_bg)
                    binding.newPass.error = "Password Field is Empty"
                    binding.eyeVisibility?.setPadding(0, 0, 40, 0)
                } else if (!isValidPassword(binding.newPass?.text.toString())
                    || binding.newPass?.text.toString().length < 8) {
                    binding.imageVerified?.visibility = View.GONE
                    binding.newPass.setBackgroundResource(R.drawable.et_error_bg)
                    binding.newPass.error = "Invalid Password"
                    binding.eyeVisibility?.setPadding(0, 0, 40, 0)
                } else {
                    binding.imageVerified?.visibility = View.VISIBLE
                    binding.imageVerified?.setImageResource(R.drawable.image_verified)
                    binding.newPass?.setBackgroundResource(R.drawable.et_success_bg)
                    binding.eyeVisibility?.setPadding(0, 0, 18, 0)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.rePass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Both passwords are trimmed of leading and trailing characters up to a space before
            // they are compared. A non-empty match turns the field green; a mismatch keeps the
            // error background and shows "Password Not Matched".
            override fun afterTextChanged(s: Editable?) {
                password = binding.newPass.text.toString().trim { it <= ' ' }
                confirmPassword = binding.rePass.text.toString().trim { it <= ' ' }
                vcode = binding.etvarification.text.toString().trim { it <= ' ' }
                if (confirmPassword.isNotEmpty()) {

                    binding.rePass.setBackgroundResource(R.drawable.et_error_bg)
                    if (confirmPassword != password) {
                        binding.rePass.setBackgroundResource(R.drawable.et_error_bg)
                        binding.rePass.error = "Password Not Matched"
                    } else {
                        binding.rePass.setBackgroundResource(R.drawable.et_success_bg)
                    }

                } else {
                    binding.rePass?.setBackgroundResource(R.drawable.et_error_bg)
                    binding.rePass?.error = "Password Field is Empty"
                }
            }
        })

        return binding.root
    }

    /**
     * Shows progress and disables the button, then sends the new password with the stored code. On
     * success it posts the confirmation to the UI thread, sleeps 3 s on the callback's thread, and
     * finishes the activity. On error it re-enables the button on the UI thread and shows the
     * message from checkAwsError.
     */
    fun Forgotpasswordconfirming() {
        progressDialog.showProgress(requireContext())

        binding.button.enable(false)
        AWSMobileClient.getInstance()
            .confirmForgotPassword(binding.newPass?.text.toString()!!, code!!,
                object : Callback<ForgotPasswordResult> {
                    override fun onResult(result: ForgotPasswordResult) {
                        progressDialog.hideProgress()
                        Log.d("userState", "onResult: " +
                                result)
                        ThreadUtils.runOnUiThread {
                            ShowPopUp().confirmMessege(requireActivity(),
                                "New Password Confirmed Successfully !")
                        }
                        Thread.sleep(3000)
                        ShowPopUp().hideProgress()
                        activity?.finish()
                    }

                    override fun onError(e: Exception) {
                        Log.e("userState", "onError: ", e)
                        progressDialog.hideProgress()

                        ThreadUtils.runOnUiThread {
                            binding.button.enable(true)
                            ShowPopUp().errorMessege(requireContext(), checkAwsError(e))
                        }
                    }
                })
    }

    /**
     * The lookaheads require at least one lowercase letter, one uppercase letter, one digit, and
     * one character from the symbol class. The whole string must be 6 to 99 non-whitespace
     * characters, and callers also require at least 8, so in practice the range is 8 to 99.
     * "Passw0rd!" passes; "Password1" fails because it has no symbol.
     */
    fun isValidPassword(password: String?): Boolean {
        val pattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[\\^$*" +
                ".\\[\\]{}\\(\\)?\\-“!@#%&/,><\\’:;|_~`])\\S{6,99}$")
        val matcher = pattern.matcher(password!!)
        return matcher.matches()
    }

    /**
     * Looks for known exception names in the message, in this order, and the first match sets the
     * text. Any other non-null message becomes the support text, and a null message returns null.
     * Three branches also move focus to the code field, and two of them show their own popup, so
     * the caller's error message appears as well. For example, a message containing
     * "CodeMismatchException" returns "Invalid verification code provided, please try again.".
     */
    fun checkAwsError(e: Exception): String? {
        val error = arrayOf(e.message)
        if (e.message != null && e.message!!.contains("UsernameExistsException")) {
            error[0] = "Username already Exists"
            binding.etvarification?.requestFocus()
            ShowPopUp().errorMessege(requireContext(), "Username already Exists")
        } else if (e.message != null && e.message!!.contains("ResourceNotFoundException")) {
            error[0] = "Resource not found"
        } else if (e.message != null && e.message!!.contains("ResourceConflictException")) {
            error[0] = "Resource conflict error"
        } else if (e.message != null && e.message!!.contains("InvalidParameterException")) {
            error[0] = "Invalid Parameter"
        } else if (e.message != null && e.message!!.contains("UserNotConfirmedException")) {
            error[0] = "User not confirmed"
        } else if (e.message != null && e.message!!.contains("UserNotFoundException")) {
            error[0] = "User not found"
            binding.etvarification?.requestFocus()
            ShowPopUp().errorMessege(requireContext(), "User not found")
        } else if (e.message != null && e.message!!.contains("InvalidPasswordException")) {
            error[0] = "Invalid Password Format"
            binding.etvarification?.requestFocus()
        } else if (e.message != null && e.message!!.contains("NotAuthorizedException")) {
            error[0] = "Invalid Username or Password"
        } else if (e.message != null && e.message!!.contains("AliasExistsException")) {
            error[0] = "An account with the phone_number already exists"
        } else if (e.message != null && e.message!!.contains("CodeMismatchException")) {
            error[0] = "Invalid verification code provided, please try again."
        } else if (e.message != null) {
            error[0] = "Please Contact Aura's Support Team"
        }
        return error[0]
    }

    /**
     * Used only by the info popup, with the same 8-character minimum as the submit check.
     */
    private fun hasLength(data: CharSequence): Boolean {
        return data.toString().length >= 8
    }

    /**
     * Pattern.matches must match the whole string, so the surrounding .* turns each of these
     * helpers into a "contains at least one" test. This symbol set is smaller than the one in
     * isValidPassword.
     */
    private fun hasSymbol(data: CharSequence): Boolean {
        return Pattern.matches("(.*[:?!@#$%^&*()].*)", data.toString())
    }

    /** Checks if the password contains at least 1 upper case character
     * @param data the password to be checked
     *  @return true if the password contains at least 1 upper case character, false otherwise
     */
    private fun hasUpperCase(data: CharSequence): Boolean {
        return Pattern.matches("(.*[A-Z].*)", data.toString())
    }

    /** Checks if the password contains at least 1 lowercase character
     * @param data the password to be checked
     *  @return true if the password contains at least 1 lowercase character, false otherwise
     */
    private fun hasLowerCase(data: CharSequence): Boolean {
        return Pattern.matches("(.*[a-z].*)", data.toString())
    }

    private fun hasDigit(data: CharSequence): Boolean {
        return Pattern.matches("(.*\\d.*)", data.toString())
    }

    override fun onDestroyView() {
        // Drops the view references once the view is gone, so binding must not be used after this
        // point; the countdown that writes to them ends first.
        timer?.cancel()
        _binding = null
        super.onDestroyView()
    }
}
