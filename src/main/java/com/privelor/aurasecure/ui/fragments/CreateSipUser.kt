/*
 * Collects email, username, display name and password from a form, sends an add request, and on
 * success sends a second request that uses the returned extension id to set the display name and
 * password. The click handler checks the fields, stores password and displayName in fields, shows
 * a progress dialog and starts a thread that calls executeJson. The two nested Volley callbacks
 * then read those fields, the extension id taken from the first reply, and the isAttach flag. When
 * the update succeeds, the returned secret goes into the password field and shared preferences, a
 * confirmation appears and the back stack pops.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.VolleyError
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentCreateSipUserBinding
import com.privelor.aurasecure.interfaces.VolleyResponseWithTag
import com.privelor.aurasecure.interfaces.VolleyUtils
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.fasterxml.jackson.core.JsonProcessingException
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "CreateSipUser"
/**
 * Argument keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class CreateSipUser : Fragment(R.layout.fragment_create_sip_user) {
    /**
     * Filled from the arguments in onCreate and cleared in onDestroyView; nothing else in this
     * class reads them.
     */
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Holds the view binding from onCreateView until onDestroyView; the binding getter throws once
     * this is null, so code that can run after the view is gone uses bind? instead.
     */
    private var bind: FragmentCreateSipUserBinding? = null

    private val binding get() = bind!!

    /**
     * Set true in onAttach and false in onDetach; each network callback checks it before touching
     * the UI, so a reply that arrives after detach is only logged.
     */
    private var isAttach = false

    /**
     * Set in onCreateView and cleared in onDestroyView; the update callback fetches the same
     * preferences again when this is null.
     */
    private var sharedPref: SharedPreferences? = null
    /**
     * Shown when the add request starts; every callback branch that runs while attached hides it.
     */
    internal val progressDialog = ProgressDialog()
    /**
     * Captured by the click handler and read later by the update callback to build the second
     * request; onDestroyView resets both to null even if a request is still pending.
     */
    private var password: String? = null
    private var displayName: String? = null

    /**
     * Copies the two factory arguments when a Bundle is present; without one, both stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Drops the binding, the captured form values and the preferences so nothing tied to the old
     * view is kept.
     */
    override fun onDestroyView() {
        bind = null
        param1 = null
        param2 = null
        password = null
        displayName = null
        sharedPref = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        bind = FragmentCreateSipUserBinding.inflate(inflater, container, false)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // Mode 0 is Context.MODE_PRIVATE.
        sharedPref =
            requireActivity().getSharedPreferences(getString(R.string.preference_file_key), 0)
        // Checks email, then username, then display name, and marks only the first empty one; the
        // password is not checked, so an empty field is sent as an empty string.
        binding.button.setOnClickListener {
            val cEmail = binding.email.text.toString().trim()
            val cUser = binding.username.text.toString().trim()
            // Trimming makes a field of only spaces count as empty, e.g. "  " becomes "" and fails
            // the isEmpty check.
            password = binding.password.text.toString().trim()
            displayName = binding.displayName.text.toString().trim()
            if (TextUtils.isEmpty(cEmail)) {
                binding.email.error = "Email must not be empty"
            } else if (TextUtils.isEmpty(cUser)) {
                binding.username.error = "Username must not be empty"
            }
            else if (TextUtils.isEmpty(displayName)) {
                binding.displayName.error = "Display name must not be empty"
            } else {
                // The add request carries only operation, username and email; display name and
                // password go in the later update request.
                val obj = JSONObject()
                val actualOperation = "add_extension"
                obj.put("operation", actualOperation)
                obj.put("username", cUser)
                obj.put("email", cEmail)
                Log.i(TAG, "onCreateView: obj $obj")

                // The dialog is shown on the main thread before the worker starts, so it is
                // visible before any reply can hide it.
                progressDialog.showProgress(requireContext())
                // executeJson runs on this new thread, including its requireContext call; if the
                // fragment is already detached, that call throws there.
                Thread{
                    val json_request = obj.toString()
                    executeJson(json_request)
                }.start()
            }
        }
        return binding.root
    }

    /**
     * The factory stores both values in the arguments Bundle, which the fragment manager keeps
     * across recreation, and onCreate reads them back.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment CreateSipUser.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            CreateSipUser().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    // Adds the SIP extension, then sets its display name and password in a second request
    private fun executeJson(json_request: String?) {
        Log.i(TAG, "init Listener: json_request1$json_request")
        val url = "https://sip-api.example/ds/add"
        Log.i(TAG,"executeJson: $url")
        // The reply goes to onResponseWithTag below, and a network or HTTP failure goes to
        // onErrorWithTag.
        VolleyUtils.getInstance().makeJsonObjectRequestWithTag(
            requireContext(),
            30000,
            Request.Method.POST,
            url,
            json_request,
            "add_SIP",
            object : VolleyResponseWithTag {
                // Expects a JSON body with a boolean status and a string message; a malformed body
                // or a missing key throws JSONException and ends in the outer catch.
                override fun onResponseWithTag(tag: String?, response: String) {

                    Log.i(TAG, "onResponseWithTag:$response")
                    // If the fragment detached while waiting, nothing below runs and the dialog is
                    // not touched.
                    if (isAttach) {

                        try {
                            Log.i(TAG, "onResponseWithTag: res is $response")
                            val obj = JSONObject(response)
                            Log.i(TAG, "onResponseWithTag: json obj  $obj")
                            // org.json getBoolean also accepts the strings "true" and "false" and
                            // throws for any other value.
                            val status = obj.getBoolean("status")
                            Log.i(TAG, "onResponseWithTag: status is $status")
                            val msg1 = obj.getString("message")
                            if (status) {

                                // getInt accepts a number or a numeric string; both inner
                                // callbacks capture this value, and it is later saved as the SIP
                                // username, e.g. 1042 is stored as "1042".
                                val extension = obj.getInt("extension_id")
                                Log.i(
                                    TAG,
                                    "onResponseWithTag: msg is $msg1 extension is $extension"
                                )

                                // Built from the new extension id and the display name and
                                // password captured by the click handler.
                                val json1 = JSONObject()
                                try {
                                    json1.put("operation", "update_extension")
                                    json1.put("extension_id", extension)
                                    // org.json put with a null value removes the key, so if
                                    // onDestroyView has already cleared these fields, the keys are
                                    // left out of the request.
                                    json1.put("disname", displayName)
                                    json1.put("new_password", password)

                                    Log.i(
                                        TAG,
                                        "onResponseWithTag:  display name ${displayName}"
                                    )
                                    val url = "https://sip-api.example/ds/update"
                                    Log.i(
                                        TAG,
                                        "onResponseWithTag: url $url"
                                    )
                                    // Nested so that the update starts only after the add reported
                                    // success; its failures go to the inner onErrorWithTag.
                                    VolleyUtils.getInstance()
                                        .makeJsonObjectRequestWithTag(
                                            requireContext(), 20000,
                                            Request.Method.POST,
                                            url,
                                            json1.toString(),
                                            "update",
                                            object : VolleyResponseWithTag {
                                                // Expects status and message, plus a string "secret"
                                                // when status is true; a missing key throws
                                                // JSONException, which is caught below.
                                                override fun onResponseWithTag(
                                                    tag: String?,
                                                    response: String?
                                                ) {
                                                    if (isAttach) {

                                                        try {
                                                            Log.i(
                                                                TAG,
                                                                "onResponse: response received"
                                                            )
                                                            val resJson = JSONObject(response)
                                                            val status = resJson.getBoolean("status")
                                                            val msg1 = resJson.getString("message")


                                                            Log.i(
                                                                TAG,
                                                                "onResponseWithTag: "
                                                            )
                                                            if (status) {

                                                                // The server's secret, not the password the user
                                                                // typed, is what gets shown and saved.
                                                                val psk =
                                                                    resJson.getString("secret")

                                                                Log.i(
                                                                    TAG,
                                                                    "onResponseWithTag: msg $msg1"
                                                                )
                                                                // Uses bind? so a destroyed view is skipped instead
                                                                // of throwing.
                                                                bind?.password?.setText(psk)

                                                                // Falls back to looking up the preferences when
                                                                // onDestroyView has already cleared sharedPref; the
                                                                // extension id is stored as a string under
                                                                // "sip-username" and the secret under
                                                                // "sip-password", and apply() writes them in the
                                                                // background.
                                                                with((sharedPref ?: requireActivity().getSharedPreferences(getString(R.string.preference_file_key), 0)).edit()) {
                                                                    putString("sip-username", extension.toString())
                                                                    putString("sip-password", psk)
                                                                    apply()
                                                                }

                                                                // Hiding the dialog and showing the confirmation are
                                                                // posted to the UI thread; the popBackStack below
                                                                // runs without waiting for this runnable.
                                                                ThreadUtils.runOnUiThread(Runnable {
                                                                    progressDialog.hideProgress()

                                                                    val up = ShowPopUp()
                                                                    up.confirmMessege(requireContext(), msg1)


                                                                })

                                                                // Leaves this screen once the credentials are
                                                                // stored.
                                                                requireActivity().supportFragmentManager.popBackStack()

                                                            } else {
                                                                // The update reported failure; the server message is
                                                                // shown, e.g. "Error occurred - <message>", and the
                                                                // extension created by the first request stays in
                                                                // place.
                                                                progressDialog.hideProgress()

                                                                val up = ShowPopUp()
                                                                up.errorDialog(
                                                                    "Error occurred - $msg1",
                                                                    requireActivity()
                                                                )


                                                            }


                                                        } catch (e: JSONException) {
                                                            // Reached when the update reply is not valid JSON or
                                                            // lacks a key that was read; the exception message
                                                            // is shown.
                                                            e.printStackTrace()
                                                            progressDialog.hideProgress()

                                                            val up = ShowPopUp()
                                                            up.errorDialog(
                                                                "Error occurred - " + e.message,
                                                                requireActivity()
                                                            )
                                                        } catch (e: JsonProcessingException) {
                                                            e.printStackTrace()
                                                            progressDialog.hideProgress()

                                                            val up = ShowPopUp()
                                                            up.errorDialog(
                                                                "Error occurred - " + obj.getString(
                                                                    e.localizedMessage
                                                                ), requireActivity()
                                                            )


                                                        }


                                                    }
                                                }

                                                // Network or HTTP failure of the update request,
                                                // which happens after the add request has already
                                                // succeeded; the VolleyError's string form is shown.
                                                override fun onErrorWithTag(
                                                    tag: String?,
                                                    volleyError: VolleyError?
                                                ) {
                                                    Log.i(
                                                        TAG,
                                                        "onErrorWithTag: $volleyError"
                                                    )
                                                    if (isAttach) {

                                                        progressDialog.hideProgress()

                                                        val up = ShowPopUp()
                                                        up.errorDialog(
                                                            "Error occurred - " + volleyError,
                                                            requireActivity()
                                                        )


                                                    }
                                                }
                                            })
                                } catch (e: IndexOutOfBoundsException) {
                                    e.printStackTrace()
                                    progressDialog.hideProgress()

                                    val up = ShowPopUp()
                                    up.errorDialog(
                                        "Error occurred - " + obj.getString(
                                            e.message
                                                .toString()
                                        ), requireActivity()
                                    )

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    progressDialog.hideProgress()

                                    val up = ShowPopUp()
                                    up.errorDialog(
                                        "Error occurred - " + obj.getString(
                                            e.localizedMessage
                                                .toString()
                                        ), requireActivity()
                                    )

                                }


                            } else {
                                // The add request reported failure, so no update request is sent.
                                progressDialog.hideProgress()

                                val up = ShowPopUp()
                                up.errorDialog("Error occurred - $msg1", requireActivity())


                            }
                        } catch (e: JSONException) {
                            // Covers any parse failure of the add reply, including a missing
                            // extension_id when status is true.
                            e.printStackTrace()
                            progressDialog.hideProgress()

                            val up = ShowPopUp()
                            up.errorDialog("Error occurred - " + e.message, requireActivity())


                        }


                    }


                }

                // The add request failed at the network or HTTP level, so no update is attempted.
                override fun onErrorWithTag(tag: String?, volleyError: VolleyError?) {
                    Log.i(TAG, "onErrorWithTag: ", volleyError)
                    if (isAttach) {

                        progressDialog.hideProgress()

                        val up = ShowPopUp()
                        up.errorDialog(
                            "Error occurred - " + volleyError,
                            requireActivity()
                        )


                    }
                }
            })
    }

    /**
     * Together with onDetach, this keeps isAttach in sync with the fragment's attachment for the
     * network callbacks.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttach = true
    }

    override fun onDetach() {
        super.onDetach()
        isAttach = false
    }
}
