/*
 * Hosts the signup flow in one fragment container. On first creation it shows Signup. When a
 * fragment calls passDataFrag through Communicator, it swaps in Varification with the username and
 * destination, keeping Signup on the back stack. Orientation is locked once in onCreate from
 * UiUtils. Every touch passes through dispatchTouchEvent, which drops focus and hides the keyboard
 * when the touch misses the focused text field.
 */
package com.privelor.aurasecure.ui.activities

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.ActivitySignupBinding
import com.privelor.aurasecure.interfaces.Communicator
import com.privelor.aurasecure.ui.customclass.UiUtils
import com.privelor.aurasecure.ui.fragments.Signup
import com.privelor.aurasecure.ui.fragments.Varification

class SignupActivity : AppCompatActivity(R.layout.activity_signup), Communicator {

    /**
     * Reads the lateinit binding, so any use before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    private val binding get() = signupBinding

    lateinit var signupBinding: ActivitySignupBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        signupBinding = ActivitySignupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        handleOrientationConfiguration()
        // After recreation the fragment manager restores the existing fragment itself, so adding
        // Signup again would put a second copy in the container.
        if (savedInstanceState == null) {
            val manager: FragmentManager = supportFragmentManager
            val transaction: FragmentTransaction = manager.beginTransaction()
            val signup: Signup = Signup()
            transaction.add(R.id.fragment_container, signup)
            transaction.commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar up arrow acts like back, which pops Varification and returns to Signup.
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun passDataFrag(username: String, destination: String) {
        val data = Bundle()
        data.putString("username", username)
        data.putString("destination", destination)
        val transaction = supportFragmentManager.beginTransaction()
        val varification = Varification()
        varification.arguments = data
        transaction.replace(R.id.fragment_container, varification)
        // Recording the replace lets back undo it and bring Signup back instead of closing the
        // activity.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    // Hides the keyboard when a touch lands outside the focused text field
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // The raw touch coordinates are checked against the field's visible bounds; a tap
                // inside the field keeps both focus and keyboard.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    Log.d("focus", "touchevent")
                    v.clearFocus()
                    val imm: InputMethodManager =  getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so the tapped view still receives it after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(event)
    }

    private fun handleOrientationConfiguration() {
        val uiUtils: UiUtils = UiUtils()
        requestedOrientation = if (uiUtils.isTablet(this)) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
