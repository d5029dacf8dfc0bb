/*
 * Runs the first step of a password reset: it takes a username, asks
 * AWSMobileClient.forgotPassword to send a verification code, and on success passes the username
 * and the returned destination to the host activity through Communicator.passMail. While the
 * request is pending, a progress dialog shows and the button is disabled; an error hides the
 * progress and re-enables the button. Both callbacks return early if forgotBinding is null, which
 * is the case after onDestroyView has run. A text watcher marks the field red whenever it is
 * empty.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.ForgotPasswordResult
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentForgotPassBinding
import com.privelor.aurasecure.interfaces.Communicator
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.singleton.enable

class ForgotPass : Fragment() {

    private var forgotBinding: FragmentForgotPassBinding? = null
    /**
     * Throws once forgotBinding is null, which is why the callbacks check forgotBinding before
     * reading it.
     */
    private val binding get() = forgotBinding!!
    val  progressDialog = ProgressDialog()
    lateinit var communicator: Communicator

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        forgotBinding = FragmentForgotPassBinding.inflate(inflater, container, false)

        // Throws ClassCastException if the host activity does not implement Communicator.
        communicator = activity as Communicator
        binding.button.setOnClickListener {

            if (TextUtils.isEmpty(binding.email.text.toString())) {
                binding.email.setBackgroundResource(R.drawable.et_error_bg)
                binding.email.error = "Username field is empty"
            } else {
                progressDialog.showProgress(requireContext())
                binding.button.enable(false)
                AWSMobileClient.getInstance().forgotPassword(binding.email.text.toString(),
                    object : Callback<ForgotPasswordResult> {
                        override fun onResult(result: ForgotPasswordResult) {
                            progressDialog.hideProgress()
                            // Progress is hidden first in every case. The rest needs the view, so
                            // it is skipped once the view is gone.
                            if (forgotBinding == null) return

                            ShowPopUp().showPopUp(requireContext(),binding.email,"Verification Code Sent To Your Registered Email Id ${result.parameters.destination}" )

                            try {

                                // Hands over the entered username and the destination reported by
                                // AWS. If this throws, the button is restored so the user can try
                                // again.
                                communicator.passMail(binding.email.text.toString(), result.parameters.destination)

                            }catch (e:Exception){
                                progressDialog.hideProgress()
                                binding.button.enable(true)
                                binding.button.setBackgroundResource(R.drawable.btn_bg)
                                e.printStackTrace()
                            }
                        }

                        override fun onError(e: Exception) {
                            e.printStackTrace()
                            progressDialog.hideProgress()
                            if (forgotBinding == null) return
                            binding.button.enable(true)
                            // Shows the raw exception message, without any mapping.
                            ShowPopUp().errorDialog(e.message,requireActivity())

                        }
                    })
            }


        }

        binding.email.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(binding.email.text.toString())) {
                    binding.email.error = "Username field is empty"
                    binding.email.setBackgroundResource(R.drawable.et_error_bg)
                } else {
                    binding.email.setBackgroundResource(R.drawable.rounded_border_edittext)

                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        return binding.root
    }

    /**
     * Clearing the binding here is what makes the null checks in the callbacks stop late results
     * from touching the view.
     */
    override fun onDestroyView() {
        forgotBinding = null
        super.onDestroyView()
    }

}
