/*
 * Shows transient messages, hints and a progress dialog as popups over whatever screen the caller
 * passes in. Popups live in two fields: popUpReject for the message, confirmation and error
 * popups, and popUpReject1 for the password hint, validation message and anchored message, each
 * with its own dismiss methods. Most show methods schedule their own dismissal on the main looper
 * after a fixed delay. That callback reads the field when it fires, not when it was posted. The
 * progress dialog lives in a third field, which customProgress clears before making a new one.
 */
package com.privelor.aurasecure.singleton

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.PasswordInfoBinding
import com.privelor.aurasecure.databinding.ValidationErrorDialogBinding
import com.kaopiz.kprogresshud.KProgressHUD

class ShowPopUp {
    /**
     * Each show call overwrites this reference without dismissing the previous window, so
     * mDismiss_popup and Dismiss_popup only ever reach the newest popup.
     */
    private var popUpReject: PopupWindow? = null
    private lateinit var binding1: ValidationErrorDialogBinding

    private var kProgressHUD: KProgressHUD? = null
    private var dialog: Dialog? = null

    private var textView: TextView? = null



    private var popUpReject1: PopupWindow? = null
    private val TAG = "ShowPopUp"
    /**
     * Shows message full width at the top, offset 70 px right and 30 px down, closed by its icon
     * or after 4000 ms.
     */
    fun ShowPopUp(message: String?, context: Context) {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentview: View = inflater.inflate(R.layout.custom_dialog, null)

        textView = contentview.findViewById(R.id.dialog_message)
        textView?.setText(message)




        val dialog_close = contentview.findViewById<ImageView>(R.id.dialog_close)
        dialog_close.setOnClickListener { mDismiss_popup() }


        // create the popup window
        popUpReject = PopupWindow(contentview, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false)
        // Taps outside pass to the screen behind and leave the popup open, so only the icon or the
        // timer removes it.
        popUpReject?.isOutsideTouchable = false
        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popUpReject?.showAtLocation(contentview, Gravity.TOP, 70, 30)

        // dismiss the popup window after a delay
        Handler(Looper.getMainLooper()).postDelayed({
            // If another popup of this group was shown within those 4 s, this closes that newer
            // one and leaves the first one up.
            mDismiss_popup()
        }, 4000)
    }

    fun ShowPopUp() {

    }

    /**
     * Does nothing when nothing was shown yet or the window is already closed, so the icon and the
     * timer can both call it.
     */
    fun mDismiss_popup() {
        if (popUpReject?.isShowing == true) {
            popUpReject?.dismiss()
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    fun showPasswordPopup(context: Context, anchorview: View) {
        Log.i("TAG", "ShowPopUp:Password ")
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The new ConstraintLayout only supplies layout params, and attachToRoot false keeps the
        // root detached so it can become popup content.
        binding = PasswordInfoBinding.inflate(inflater, ConstraintLayout(context), false)
        popUpReject1 = PopupWindow(binding.root,
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false)

        popUpReject1!!.contentView = binding.root
        // lets taps outside the popup also dismiss it
        popUpReject1!!.isOutsideTouchable = true

        // dismiss the popup window when touched outside
        popUpReject1!!.setTouchInterceptor(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismissPasswordLayout()
                return@OnTouchListener true
            }
            false
        })

        popUpReject1!!.showAsDropDown(anchorview);

    }


    @SuppressLint("ClickableViewAccessibility")
    fun validationDialog(context: Context, anchorview: View,messege:String) {
        Log.i("TAG", "ShowPopUp:Password ")
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding1 = ValidationErrorDialogBinding.inflate(inflater, ConstraintLayout(context), false)
        popUpReject1 = PopupWindow(binding1.root,
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false)
        binding1.msg.text=messege
        popUpReject1!!.contentView = binding1.root
        // lets taps outside the popup also dismiss it
        popUpReject1!!.isOutsideTouchable = true

        // dismiss the popup window when touched outside
        popUpReject1!!.setTouchInterceptor(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismissPasswordLayout()
                return@OnTouchListener true
            }
            false
        })

        popUpReject1!!.showAsDropDown(anchorview);
        Handler(Looper.getMainLooper()).postDelayed({
            dismissPasswordLayout()
        }, 2000)

    }








    private lateinit var binding: PasswordInfoBinding
    private var check_length: CheckBox? = null
    private var check_symbol: CheckBox? = null
    private var check_number: CheckBox? = null
    private var check_upper: CheckBox? = null
    private var check_lower: CheckBox? = null


    /**
     * Here custom_dialog is inflated into a new ConstraintLayout with attachToRoot defaulting to
     * true. That makes contentview the wrapper, not the layout's own root. It shows full width at
     * the top, 30 px down, and closes by icon or after 2000 ms.
     */
    fun showPopUp(context: Context, anchorview: View?, message: String?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentview: View? = inflater.inflate(R.layout.custom_dialog, ConstraintLayout(context))
        textView = contentview?.findViewById(R.id.dialog_message)

        val dialog_close = contentview?.findViewById<ImageView>(R.id.dialog_close)
        dialog_close?.setOnClickListener {
            dismissPasswordLayout()
        }
        textView?.setText(message)
        Log.i("TAG", "ShowPopUp: ")
        popUpReject1 = PopupWindow(
            contentview, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false
        )
        popUpReject1?.contentView = contentview
        popUpReject1?.isOutsideTouchable = false
        popUpReject1?.showAtLocation(anchorview, Gravity.TOP, 0, 30)

        Handler(Looper.getMainLooper()).postDelayed({
            dismissPasswordLayout()
        }, 2000)
    }


    /**
     * Shared by all three popUpReject1 popups' icon, outside-touch handler and timers; it does
     * nothing when the field is null or the window is closed.
     */
    fun dismissPasswordLayout() {
        if (popUpReject1 != null && popUpReject1!!.isShowing) {
            popUpReject1?.dismiss()
        }
    }


    /**
     * Calls hideProgress first, so at most one progress dialog is tracked. The dialog is not
     * cancelable, so only the timer or hideProgress closes it.
     */
    fun customProgress(context: Context, message: String?) {
        hideProgress()
        dialog = Dialog(context)
        dialog?.setContentView(R.layout.custom_progress_dialog)
        // setLayout takes pixels, so the width stays 242 px on every screen density.
        dialog?.window?.setLayout(242, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.setCancelable(false)
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        val Messsage = dialog?.findViewById<TextView>(R.id.tv1)
        Messsage?.text = message
        dialog?.show()
        // Calling again at 2 s makes this timer close the newer dialog at 3 s, one second after it
        // opened.
        Handler(Looper.getMainLooper()).postDelayed({
            dialog?.dismiss()
        }, 3000)
    }


    fun confirmMessege(context: Context, message: String?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentview: View? = inflater.inflate(R.layout.confirm_window, null)
        val tvmsg = contentview?.findViewById<TextView>(R.id.tvmsg)
        tvmsg?.text=message
        // create the popup window
        popUpReject = PopupWindow(contentview, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false)
        popUpReject?.isOutsideTouchable = false
        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popUpReject?.showAtLocation(contentview, Gravity.CENTER, 0, 0)
        // dismiss the popup window after a delay

        Handler(Looper.getMainLooper()).postDelayed({
            mDismiss_popup()
        }, 1000)
    }

    /**
     * Reuses confirmMessege's layout, swaps img to the error icon and stays 3000 ms.
     */
    fun errorMessege(context: Context, message: String?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentview: View? = inflater.inflate(R.layout.confirm_window, null)
        val tvmsg = contentview?.findViewById<TextView>(R.id.tvmsg)
        val img = contentview?.findViewById<ImageView>(R.id.img)
        img?.setImageResource(R.drawable.error_icon)
        tvmsg?.text=message
        // create the popup window
        popUpReject = PopupWindow(contentview, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false)
        popUpReject?.isOutsideTouchable = false
        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popUpReject?.showAtLocation(contentview, Gravity.CENTER, 0, 0)
        // dismiss the popup window after a delay

        Handler(Looper.getMainLooper()).postDelayed({
            mDismiss_popup()
        }, 3000)
    }


    // Confirms a saved document, then returns from the screen that saved it.
    fun documentSaved(message: String?, fragment: androidx.fragment.app.Fragment) {
        // requireContext throws unless the fragment is attached. popBackStack only enqueues the
        // pop, which runs later on the main thread.
        confirmMessege(fragment.requireContext(), message)
        fragment.parentFragmentManager.popBackStack()
    }

    /**
     * Only dismisses and keeps the reference, so later calls see isShowing false and do nothing.
     */
    fun hideProgress() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }


    /**
     * Top, full width, offset 50 px on both axes; the icon closes it through Dismiss_popup and the
     * 3000 ms timer through mDismiss_popup, both on popUpReject.
     */
    fun errorDialog(message: String?, context: Activity) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentview: View? = inflater.inflate(R.layout.error_dialog, null)
        val textView = contentview?.findViewById<TextView>(R.id.dialog_message)
        textView?.setText(message)
        val dialog_close = contentview?.findViewById<ImageView>(R.id.dialog_close)
        dialog_close?.setOnClickListener { Dismiss_popup() }

        // create the popup window
        popUpReject = PopupWindow(contentview, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false)
        popUpReject?.isOutsideTouchable = false
        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popUpReject?.showAtLocation(contentview, Gravity.TOP, 50, 50)
        // dismiss the popup window after a delay

        Handler(Looper.getMainLooper()).postDelayed({
            mDismiss_popup()
        }, 3000)
    }

    /**
     * Same check as mDismiss_popup, callable only inside this class.
     */
    private fun Dismiss_popup() {
        if (popUpReject?.isShowing == true) {
            popUpReject?.dismiss()
        }
    }


}
