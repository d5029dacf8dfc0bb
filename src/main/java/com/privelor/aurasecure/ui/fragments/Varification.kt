/*
 * Collects a six-digit code typed into six boxes and submits it to AWSMobileClient. When the
 * username argument is "email", it confirms the signed-in user's email attribute; otherwise it
 * confirms sign-up for that username. GenericTextWatcher moves focus forward as digits arrive and
 * GenericKeyListener moves it back on delete, so the boxes behave like one field. A CountDownTimer
 * labels the resend control, and resend clears the boxes, restarts the timer and asks for a new
 * code. Callbacks wrap their UI work in ThreadUtils.runOnUiThread, report errors through the one
 * PopupWindow held in popUpReject, and end by finishing the activity or opening LoginActivity.
 */
package com.privelor.aurasecure.ui.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.SignUpResult
import com.privelor.aurasecure.Api.VolleyUtils
import com.privelor.aurasecure.Data.network.GlobalVariables
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentVarificationBinding
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.singleton.enable
import com.privelor.aurasecure.ui.activities.LoginActivity
import java.util.Locale
import java.util.concurrent.TimeUnit

private const val TAG = "Varification"

/**
 * Expects "username" and "destination" string arguments. The handlers share the timer, the popup
 * in popUpReject and the progress spinner; the timer and popup are released in onDestroyView.
 */
class Varification : Fragment() {

    private var _binding: FragmentVarificationBinding? = null
    private lateinit var sharedPref: SharedPreferences
    /**
     * Holds the most recently shown error popup. Each errorDialog call overwrites it, and
     * mDismiss_popup acts on whatever it holds at that moment.
     */
    private var popUpReject: PopupWindow? = null
    /**
     * Valid only between onCreateView and onDestroyView. Any access outside that window throws,
     * because _binding is null.
     */
    val binding get() = _binding!!
    /**
     * Shown when a complete code is submitted and hidden on every result and error path of that
     * submission.
     */
    public val progressDialog = ProgressDialog()
    var username: String? = null
    var destination: String? = null
    private var dialog: Dialog? = null
    /**
     * The active countdown. Resend cancels it before replacing it, and onDestroyView cancels it
     * because its callbacks read binding, which throws once _binding is null.
     */
    private var timer: CountDownTimer? = null


    /**
     * etNext is the box to focus next, or null for the last box; context is used only to get the
     * InputMethodManager.
     */
    class GenericTextWatcher(private val etNext: EditText?, private val etPrev: EditText?,private val context: Context) :
        TextWatcher {
        // Moves focus to the next field once a digit is entered; the last field hides the keyboard
        @SuppressLint("NonConstantResourceId")
        override fun afterTextChanged(editable: Editable) {
            // Pasting several characters into one box gives a length above one, for example 2 for
            // "12", so focus stays where it is.
            val text = editable.toString()
            // etPrev is always the box this watcher is attached to, so its id says which box
            // changed. Focus moves only when the box holds exactly one character, so clearing a
            // box (length 0) leaves focus where it is.
            when (etPrev?.id) {
                // et1 through et5 follow the same rule; only the target box differs, and it comes
                // from etNext.
                R.id.et1 -> if (text.length == 1) etNext?.requestFocus()
                R.id.et2 -> if (text.length == 1) etNext?.requestFocus()
                R.id.et3 -> if (text.length == 1) etNext?.requestFocus()
                R.id.et4 -> if (text.length == 1) etNext?.requestFocus()
                R.id.et5 -> if (text.length == 1) etNext?.requestFocus()
                // et6 has no next box (etNext is null), so a digit here hides the keyboard using
                // et6's window token instead of moving focus.
                R.id.et6 -> if (text.length == 1) {
                    val imm = context.getSystemService(
                        Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(etPrev?.windowToken,
                        0)
                }
            }
        }

        /**
         * Both callbacks are left empty because the watcher acts only on the finished text in
         * afterTextChanged.
         */
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int) {
        }

        override fun onTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int) {
        }
    }

    /**
     * Handles the delete key across the six boxes. current is the box the listener is attached to,
     * and previous is the box before it.
     */
    class GenericKeyListener(var current: EditText?, var previous: EditText?) :
        View.OnKeyListener {
        override fun onKey(
            v: View,
            keyCode: Int,
            event: KeyEvent,
        ): Boolean {
            // Delete on an empty box clears the previous box and moves focus back to it. A box
            // that still has a digit is left to delete its own digit. et1 is skipped because it
            // has no previous box (previous is null).
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                if (current?.id != R.id.et1) {
                    if ((current?.text.toString()).isEmpty()) {
                        // Clearing previous fires its watcher with length 0, so focus is not
                        // pushed forward again. For example, Delete on an empty et3 clears et2 and
                        // focuses it.
                        previous?.setText("")
                        previous?.requestFocus()
                    }
                }
            }
            // Returning false leaves the key event unconsumed, so the EditText still handles the
            // delete itself.
            return false
        }
    }

     /**
      * Wires the whole screen each time the view is created: arguments, the first countdown, the
      * box listeners, resend and submit.
      */
     override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
         _binding = FragmentVarificationBinding.inflate(inflater, container, false)


        binding.toolbar.setNavigationOnClickListener {
            // The toolbar's back arrow goes through the activity's back dispatcher, so it behaves
            // like the system back action.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }


        // Open Shared Preference Directory for storage in one key value pair
        sharedPref =
            requireActivity().getSharedPreferences(getString(R.string.preference_file_key),
                Context.MODE_PRIVATE)

        // Both values come from the fragment arguments and may be null. destination is shown in
        // emailId and later stored as login_mail.
        username = this.arguments?.getString("username")
        destination = this.arguments?.getString("destination")
        // A null destination leaves the field empty, since TextView treats null text as empty.
        binding.emailId.setText(destination)
        // Declared var because the resend handler resets it before starting a new timer.
        var resetTimeinMillies = 60000L

        // 60000 ms with 100 ms ticks. One second is added so the label counts 60 down to 1 instead
        // of 59 to 0. For example, 59,950 ms gives 59 + 1 = 60.
        timer = object : CountDownTimer(resetTimeinMillies, 100) {
            // Unlike the timer that resend starts, this first timer only updates the label and
            // does not change whether resend is enabled.
            override fun onTick(millisUntilFinished: Long) {
                binding.resend.text = String.format(
                    Locale.getDefault(),
                    "%s (%d)",
                    "Resend code in ",
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
                )
            }

            // Also reveals resend1, which each resend press hides again.
            override fun onFinish() {
                binding.resend1.visibility = View.VISIBLE
                binding.resend.text = "Resend code"

            }
        }.start()

        // Otp Fields
        binding.et1.addTextChangedListener(GenericTextWatcher(binding.et2, binding.et1,requireContext()))
        // Each watcher gets the following box as etNext and its own box as etPrev, so the chain
        // runs from et1 to et6 and ends at et6.
        binding.et2.addTextChangedListener(GenericTextWatcher(binding.et3, binding.et2,requireContext()))
        binding.et3.addTextChangedListener(GenericTextWatcher(binding.et4, binding.et3,requireContext()))
        binding.et4.addTextChangedListener(GenericTextWatcher(binding.et5, binding.et4,requireContext()))
        binding.et5.addTextChangedListener(GenericTextWatcher(binding.et6, binding.et5,requireContext()))
        binding.et6.addTextChangedListener(GenericTextWatcher(null, binding.et6,requireContext()))

// Disable  the cursor
        binding.et1.isCursorVisible = false
        binding.et2.isCursorVisible = false
        binding.et3.isCursorVisible = false
        binding.et4.isCursorVisible = false
        binding.et5.isCursorVisible = false
        binding.et6.isCursorVisible = false
        // Each listener pairs its box with the one before it; et1 has no previous box and is given
        // null.
        binding.et1.setOnKeyListener(GenericKeyListener(binding.et1, null))
        binding.et2.setOnKeyListener(GenericKeyListener(binding.et2, binding.et1))
        binding.et3.setOnKeyListener(GenericKeyListener(binding.et3, binding.et2))
        binding.et4.setOnKeyListener(GenericKeyListener(binding.et4, binding.et3))
        binding.et5.setOnKeyListener(GenericKeyListener(binding.et5, binding.et4))
        binding.et6.setOnKeyListener(GenericKeyListener(binding.et6, binding.et5))


// Resend Otp
        binding.resend.setOnClickListener {

            // All six boxes are cleared and et1 focused before a new code is requested. Clearing
            // fires the watchers with length 0, so focus does not jump.
            binding.resend1.visibility = View.GONE
            binding.et1.setText("")
            binding.et1.requestFocus()
            binding.et2.setText("")
            binding.et3.setText("")
            binding.et4.setText("")
            binding.et5.setText("")
            binding.et6.setText("")
            resetTimeinMillies = 60000

            // Each press starts a fresh 60 s timer. onTick keeps resend disabled until onFinish
            // turns it back on.
            timer?.cancel()
            // The new timer reads resetTimeinMillies, which was just set to 60000, so every press
            // restarts a full 60-second countdown.
            timer = object : CountDownTimer(resetTimeinMillies, 100) {
                override fun onTick(millisUntilFinished: Long) {
                    binding.resend.isEnabled = false
                    binding.resend.text = String.format(
                        Locale.getDefault(),
                        "%s (%d)",
                        "Resend Code in ",
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
                    )
                }

                override fun onFinish() {
                    binding.resend1.visibility = View.VISIBLE
                    binding.resend.isEnabled = true
                    binding.resend.text = "Resend Code"
                }
            }.start()


            // The catch handles only exceptions thrown while starting the request; failures
            // reported later go to onError.
            try {
                // resendSignUp uses the username from the arguments, not the destination shown on
                // screen.
                AWSMobileClient.getInstance().resendSignUp(username, object : Callback<SignUpResult> {
                    // On success only a toast appears, because the countdown was already restarted
                    // before the request was sent.
                    override fun onResult(signUpResult: SignUpResult) {
                        Log.i("TAG", "onResult: " + signUpResult.userCodeDeliveryDetails)
                        ThreadUtils.runOnUiThread {
                            // requireContext throws IllegalStateException if the fragment has been
                            // detached by the time this runs.
                            Toast.makeText(requireContext(),
                                "code sent to" + signUpResult.userCodeDeliveryDetails,
                                Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(e: Exception) {
                        Log.d("signup error", e.toString())
                        // onError shows the popup on the UI thread, because popups and views must
                        // be touched from the main thread.
                        ThreadUtils.runOnUiThread {
                            // Any earlier popup is dismissed first, so the new error takes its
                            // place on screen.
                            mDismiss_popup()
                            errorDialog(e.message, requireContext())
                        }
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // explicitly define onSubmit for signup
        binding.button.setOnClickListener {
            // The leading "" makes the chain String concatenation, so each Editable adds its text.
            // For example, boxes 1,2,3,4,5,6 give "123456".
            val otpcode = "" +
                    binding.et1.text +
                    binding.et2.text +
                    binding.et3.text +
                    binding.et4.text +
                    binding.et5.text +
                    binding.et6.text
            Log.d("TAG", "onClick: $otpcode")
            // All six boxes must be non-empty before any request is sent. Otherwise only the
            // "Field cannot be empty" popup is shown.
            if (binding.et1.text.toString().isNotEmpty() && binding.et2.text.isNotEmpty() && binding.et3.text.toString()
                    .isNotEmpty() && binding.et4.text.toString().isNotEmpty() && binding.et5.text.toString().isNotEmpty() && binding.et6.text.toString().isNotEmpty()) {
                // The spinner is shown and the button disabled before the call. The error paths
                // below turn the button back on so the user can retry.
                binding.let { progressDialog.showProgress(requireContext()) }
                binding.let { binding.button.enable(false) }
                // A username of "email" verifies the email attribute of the current user. Any
                // other value confirms a sign-up for that username.
                if(username == "email"){
                    // Exceptions thrown while starting the request land in the catch below; the
                    // verification outcome arrives in the callback.
                    try {
                        Log.d("email", "verifying email")
                        Log.i("Varification", "onCreateView: $")
                        // Checks the code against the email attribute of the user who is currently
                        // signed in.
                        AWSMobileClient.getInstance()
                            .confirmVerifyUserAttribute("email", otpcode, object : Callback<Void> {
                                override fun onResult(p0: Void?) {
                                    // On success the spinner is hidden and the host activity
                                    // finishes; no popup is shown.
                                    ThreadUtils.runOnUiThread {
                                        progressDialog.hideProgress()
                                        Log.i("TAG", "onResult: $p0")
                                        requireActivity().finish()
                                    }
                                }

                                override fun onError(e: Exception) {
                                    progressDialog.hideProgress()
                                    // With a null message neither the popup nor the re-enabled
                                    // button appears, so the button stays disabled.
                                    if (e.message != null) {
                                        ThreadUtils.runOnUiThread {
                                            binding.button.enable(true)
                                            // The exception message is matched against two service
                                            // error names to show friendlier text. Any other
                                            // message is shown as is.
                                            when (e.message) {
                                                "CodeMismatchException" -> errorDialog("Invalid verification code provided, please try again.", requireContext())
                                                "ExpiredCodeException" -> errorDialog("Invalid code provided, please request a code again.", requireContext())
                                                else -> errorDialog(e.message, requireContext())
                                            }
                                        }
                                    } else {
                                        e.printStackTrace()
                                    }
                                }
                            })
                    }
                    catch (e: Exception) {
                        // This catch runs on the click's thread, so the popup is shown directly
                        // while the button is re-enabled through runOnUiThread.
                        progressDialog.hideProgress()
                        ThreadUtils.runOnUiThread {
                            binding.button.enable(true)
                        }
                        e.printStackTrace()
                        errorDialog(e.message, requireContext())
                    }

                }
                else{
                    try {
                        Log.d("signup result", "confirm signup started " + Thread.currentThread())
                        // The outcome comes back either through onResult with a confirmation flag
                        // or through onError.
                        AWSMobileClient.getInstance().confirmSignUp(username,
                            otpcode,
                            object : Callback<SignUpResult> {
                                override fun onResult(p0: SignUpResult) {
                                            Log.d("signup result", p0.confirmationState.toString())
                                            // confirmationState true means the account is
                                            // confirmed. The destination is stored as the login
                                            // mail before LoginActivity starts.
                                            if (p0.confirmationState) {
                                                // A null destination becomes the text "null" through
                                                // the string template.
                                                GlobalVariables.login_mail = "$destination"
                                                ThreadUtils.runOnUiThread {
                                                    val up = ShowPopUp()
                                                    up.confirmMessege(requireContext(),"Successfully Registered")
                                                }
                                                // Keeps the success popup on screen for about one
                                                // second before it is dismissed and this activity
                                                // finishes.
                                                Thread.sleep(1000)
                                                ShowPopUp().mDismiss_popup()
                                                ShowPopUp().hideProgress()
                                                progressDialog.hideProgress()
                                                // The current activity finishes after LoginActivity
                                                // starts, so going back from the login screen does
                                                // not return here.
                                                val intent =
                                                    Intent(requireActivity(), LoginActivity::class.java)
                                                startActivity(intent)
                                                activity?.finish()
                                            } else {
                                                // An unconfirmed result keeps the user on this
                                                // screen with the button enabled so they can retry.
                                                ThreadUtils.runOnUiThread {
                                                    errorDialog("Verification Failed", requireContext())
                                                    binding.button.enable(true)
                                                }
                                            }

                                }

                                override fun onError(e: Exception) {
                                    Log.i(
                                        "Varification", "onError: " +Thread.currentThread())
                                    progressDialog.hideProgress()
                                    ThreadUtils.runOnUiThread {
                                        // checkAwsError turns the exception into display text. If
                                        // getInstance returns null, erroMsg is null and the popup
                                        // shows no text.
                                        val volleyUtils:VolleyUtils? = VolleyUtils.getInstance()
                                        val erroMsg = volleyUtils?.checkAwsError(e)
                                        errorDialog(erroMsg, requireContext())
                                        binding.button.enable(true)
                                    }
                                    Log.i("Varification",
                                        "onError: exception is ${e.message}")
                                    Log.e("Varification", "onError: ", e)
                                }
                            })
                    }

                    catch(e:Exception){
                        // Unlike the email branch, a synchronous failure here shows no popup; it
                        // only re-enables the button and prints the trace.
                        progressDialog.hideProgress()
                        ThreadUtils.runOnUiThread {
                            binding.button.enable(true)
                        }
                        e.printStackTrace()
                    }
                }

            }
            else{
                // Reached when any box is empty. Nothing is sent and the button was never
                // disabled, so it stays usable.
                progressDialog.hideProgress()
                errorDialog("Field cannot be empty", requireContext())
            }
        }
        return binding.root
    }

    /**
     * Dismisses again after onDestroyView; mDismiss_popup does nothing when the popup is already
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDismiss_popup()
    }
    /**
     * The timer is cancelled before _binding is cleared, because its onTick and onFinish read
     * binding and would throw once it is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy. Any open popup is
        // dismissed along with the view.
        timer?.cancel()
        _binding = null
        mDismiss_popup()
    }
    /**
     * Shows a message popup anchored at the top with a 50,50 offset. A null context fails the
     * LayoutInflater cast and throws.
     */
    fun errorDialog(message: String?, context: Context?) {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent, so the PopupWindow supplies the size instead: full width
        // and the content's height.
        val popupView: View? = inflater.inflate(R.layout.error_dialog, null)
        val dialog_text = popupView?.findViewById<TextView>(R.id.dialog_message)
        dialog_text?.text = message
        val close = popupView?.findViewById<ImageView>(R.id.dialog_close)
        // Runs later and dismisses whatever popUpReject holds at that time, which is this popup
        // unless a newer one has replaced it.
        close?.setOnClickListener{
            mDismiss_popup()
        }
        // Not focusable and not dismissed by outside touches, so it closes only through the close
        // icon or mDismiss_popup.
        popUpReject = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popUpReject!!.isOutsideTouchable = false
        popUpReject!!.showAtLocation(popupView,Gravity.TOP, 50, 50)
    }

    /**
     * Does nothing when no popup exists or it is already hidden, so it can be called from any
     * teardown path.
     */
    fun mDismiss_popup() {
        if (popUpReject != null && popUpReject!!.isShowing) {
            popUpReject!!.dismiss()
        }
    }

    /**
     * Always returns true with no other effect.
     */
    fun onSupportNavigateUp(): Boolean {
        return true
    }

}
