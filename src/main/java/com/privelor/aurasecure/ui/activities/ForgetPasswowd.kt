/*
 * Runs the three-step password reset inside one fragment container. On a fresh start it adds the
 * first step, the ForgotPass fragment. The passMail and passCode callbacks from Communicator each
 * replace the container's fragment with the next step. Each passes its values as fragment
 * arguments and records the replace on the back stack. The toolbar arrow goes through back
 * handling, so it walks back through those steps. The activity also clears focus and hides the
 * keyboard on taps outside the focused edit field, and it locks orientation by device type.
 */
package com.privelor.aurasecure.ui.activities

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.ActivityForgetPasswowdBinding
import com.privelor.aurasecure.interfaces.Communicator
import com.privelor.aurasecure.ui.customclass.UiUtils
import com.privelor.aurasecure.ui.fragments.ForgetPassCode
import com.privelor.aurasecure.ui.fragments.ForgotPass
import com.privelor.aurasecure.ui.fragments.ResetPassword

class ForgetPasswowd : AppCompatActivity(R.layout.activity_forget_passwowd),
    Communicator {
    lateinit var forgetBinding: ActivityForgetPasswowdBinding
    private val binding get() = forgetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        forgetBinding = ActivityForgetPasswowdBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Setting requestedOrientation here can make the system recreate the activity. On that
        // recreation savedInstanceState is non-null, so the first step is not added twice.
        handleOrientationConfiguration()

        val toolbar = findViewById<Toolbar>(R.id.common_toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setHomeAsUpIndicator(R.drawable.back_arrow)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.elevation = 0f
        }
        // The shared toolbar layout includes a save action, which this flow has no use for.
        val save = findViewById<TextView>(R.id.save)
        save.visibility = View.GONE

        // After a recreation the fragment manager restores the existing fragments and back stack
        // itself. Adding ForgotPass again would stack a second copy in the container.
        if (savedInstanceState == null) {
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            val forgot = ForgotPass()
            fragmentTransaction.add(R.id.fragment_container, forgot)
            fragmentTransaction.commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar arrow acts like the back button. It pops the current step or closes the
            // screen.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The email and the des text travel under the keys "mail" and "des". Fragment arguments are
     * kept across recreation, so the code step still has them.
     */
    override fun passMail(mailid: String, des: String) {
        val bundle = Bundle()
        bundle.putString("mail", mailid)
        bundle.putString("des", des)
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val code = ForgetPassCode()
        code.arguments = bundle
        fragmentTransaction.replace(R.id.fragment_container, code)
        // Because this replace is on the back stack, back from the code step brings ForgotPass
        // back.
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * This replace is recorded on the back stack, so back returns to the code step.
     */
    override fun passCode(code: String) {
        val bundle = Bundle()
        bundle.putString("code", code)
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val resetPassword = ResetPassword()
        resetPassword.arguments = bundle
        fragmentTransaction.replace(R.id.fragment_container, resetPassword)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    // for hiding keyboard when touch screen
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                // Both the global visible rect and rawX/rawY are in screen coordinates, so they
                // compare directly. For example, if the field spans y 200–300, a tap at y 500 is
                // outside: focus is cleared and the keyboard hidden.
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    Log.d("focus", "touchevent")
                    v.clearFocus()
                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // Super always runs, so the tap still reaches its target after the keyboard handling.
        return super.dispatchTouchEvent(event)
    }

    private fun handleOrientationConfiguration() {
        val dms = UiUtils()

        // When isTablet reports false the screen is held in portrait, otherwise in landscape.
        requestedOrientation = if (!dms.isTablet(this)) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }
}
