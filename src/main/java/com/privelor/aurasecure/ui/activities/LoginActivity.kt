/*
 * Checks the login form and starts an asynchronous AWSMobileClient sign-in. Its callback may run
 * off the main thread, so all UI work is sent through runOnUiThread. Only a DONE state followed by
 * a successful attribute read stores the account details and moves on. Every other outcome goes
 * through showError, which undoes the progress and button state that signIn set before the call.
 */
package com.privelor.aurasecure.ui.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.SignInResult
import com.amazonaws.mobile.client.results.SignInState
import com.privelor.aurasecure.Api.VolleyUtils
import com.privelor.aurasecure.R
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.singleton.enable

private const val TAG = "LoginActivity"

/**
 * Signs in to the cloud account with AWSMobileClient, keeps the user's details in the app's
 * preferences and moves on to the location choice; links to sign-up and password reset.
 */
class LoginActivity : AppCompatActivity(R.layout.activity_login) {

    /**
     * Shown at the start of signIn. It is hidden either on the success path or in showError.
     */
    val progressDialog = ProgressDialog()
    private lateinit var sharedPref: SharedPreferences
    private lateinit var username: EditText
    private lateinit var password: EditText
    private lateinit var loginButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // The same preferences file that signIn later fills with the account details and the
        // logged_in flag.
        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        username = findViewById(R.id.username)
        password = findViewById(R.id.password)
        loginButton = findViewById(R.id.btn_login)

        // The sign-in call is made only when every form check passes.
        loginButton.setOnClickListener { if (isValid()) signIn() }
        findViewById<TextView>(R.id.forgot_password).setOnClickListener {
            startActivity(Intent(this, ForgetPasswowd::class.java))
        }
        findViewById<TextView>(R.id.signup).setOnClickListener {
            startActivity(Intent(this, SignupActivity::class.java))
        }
    }

    /**
     * The checks run in order, and the first failure marks its field and stops. A username of only
     * spaces fails the first check. A 7-character password fails the length check. The password is
     * not trimmed, so spaces count toward the 8.
     */
    private fun isValid(): Boolean {
        if (username.text.toString().trim().isEmpty()) {
            username.error = getString(R.string.enter_username)
            return false
        }
        if (password.text.toString().isEmpty()) {
            password.error = getString(R.string.enter_password)
            return false
        }
        if (password.text.length < 8) {
            password.error = getString(R.string.must_be_atleast_8_characters)
            return false
        }
        return true
    }

    private fun signIn() {
        progressDialog.showProgress(this)
        // Paired with enable(true) in showError. The success path leaves it as is because the
        // activity finishes.
        loginButton.enable(false)
        // The trimmed name is used both to sign in and as the stored username.
        val name = username.text.toString().trim()
        AWSMobileClient.getInstance().signIn(name, password.text.toString(), null,
            object : Callback<SignInResult> {
                override fun onResult(result: SignInResult) {
                    Log.i(TAG, "onResult: ${result.signInState}")
                    // Any state other than DONE, such as a further sign-in challenge, is reported
                    // as a failed authentication.
                    if (result.signInState == SignInState.DONE) {
                        // The attributes are a call to the user pool, so they are read here, off
                        // the main thread.
                        val attributes = try {
                            AWSMobileClient.getInstance().userAttributes
                        } catch (e: Exception) {
                            Log.i(TAG, "userAttributes: $e")
                            // When checkAwsError returns null, the generic message is used. The
                            // return leaves onResult before anything is written to preferences.
                            showError(VolleyUtils.getInstance().checkAwsError(e) ?: getString(R.string.authentication_failed))
                            return
                        }
                        // If the email attribute is missing, the username is stored in its place.
                        // A missing phone_number or sub writes null, which SharedPreferences
                        // treats as removing that key. apply updates the in-memory values at once,
                        // so the next screen reads them.
                        sharedPref.edit()
                            .putString("username", name)
                            .putString("email", attributes["email"] ?: name)
                            .putString("phone", attributes["phone_number"])
                            .putString("sub", attributes["sub"])
                            .putBoolean("logged_in", true)
                            .apply()
                        runOnUiThread {
                            progressDialog.hideProgress()
                            // finish takes the login screen off the task, so back from the
                            // location screen does not return here.
                            startActivity(Intent(this@LoginActivity, SelectLocationActivity::class.java))
                            finish()
                        }
                    } else {
                        showError(getString(R.string.authentication_failed))
                    }
                }

                override fun onError(e: Exception) {
                    Log.i(TAG, "onError: $e")
                    showError(VolleyUtils.getInstance().checkAwsError(e) ?: getString(R.string.authentication_failed))
                }
            })
    }

    /**
     * Called from callback threads, so all its work is posted to the main thread.
     */
    private fun showError(message: String) {
        runOnUiThread {
            progressDialog.hideProgress()
            loginButton.enable(true)
            ShowPopUp().errorDialog(message, this)
        }
    }
}
