/*
 * Shows a non-focusable dropdown popup under an anchor view with five password-rule checkboxes,
 * lets the caller tick each one, and reports whether all are ticked. showPasswordPopup must run
 * first, because it builds the binding and popup the other methods read, and each call replaces
 * both. The setters and checkAll use only the binding, so they still work after the popup is
 * dismissed.
 */
package com.privelor.aurasecure.singleton

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout

import com.privelor.aurasecure.databinding.PasswordCheckLayoutBinding

class ShowPopUpDialog {
    private var popUpReject: PopupWindow? = null
    private var popUpReject1: PopupWindow? = null
    private var check_length: CheckBox? = null
    private var check_lower: CheckBox? = null
    private var check_number: CheckBox? = null
    private var check_symbol: CheckBox? = null
    private var check_upper: CheckBox? = null
    private lateinit var binding : PasswordCheckLayoutBinding

    fun showPasswordPopup(context: Context, anchorview: View) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // The throwaway ConstraintLayout parent only supplies layout params for the root, and with
        // attach set to false it is never added to a hierarchy.
        binding = PasswordCheckLayoutBinding.inflate(inflater, ConstraintLayout(context), false)
        popUpReject1 = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popUpReject1!!.setContentView(binding.root)
        // Needed so touches outside the popup reach the interceptor below as ACTION_OUTSIDE.
        popUpReject1!!.isOutsideTouchable = true
        popUpReject1!!.setTouchInterceptor { v, event ->
            // A touch outside the popup closes it
            if (event.action == MotionEvent.ACTION_OUTSIDE)
            {
                dismissPasswordLayout()
                // Consumes the outside touch, while any other touch returns false and is handled
                // by the popup as usual.
                return@setTouchInterceptor true
            }
            false
        }
        popUpReject1!!.showAsDropDown(anchorview)
    }

    fun dismissPasswordLayout() {
        if (popUpReject1 != null) {
            if (popUpReject1!!.isShowing()) {
                popUpReject1!!.dismiss()
            }
        }
    }

    /**
     * Needs showPasswordPopup to have run first, since popUpReject1 is read with !!.
     */
    fun isPopupShowing(): Boolean {
        return popUpReject1!!.isShowing()
    }

    fun setCheck_lower(check_lower: Boolean) {
        binding.passwordLowerChar.isChecked=check_lower
    }

    fun setCheck_upper(check_upper: Boolean) {
        binding.passwordCapitalChar.isChecked=check_upper
    }

    fun setCheck_symbol(check_special: Boolean) {
        binding.passwordSpecial.isChecked=check_special

    }

    fun setCheck_number(check_number: Boolean) {
        binding.passwordNumber.isChecked=check_number
    }

    fun setCheck_length(check_length: Boolean) {

        binding.passwordChar.isChecked=check_length
    }

    /**
     * True only when all five rule checkboxes are ticked, so a single false setter call makes it
     * false.
     */
    fun checkAll():Boolean{
      return  binding.passwordLowerChar.isChecked
        && binding.passwordCapitalChar.isChecked
        && binding.passwordChar.isChecked
        && binding.passwordSpecial.isChecked
        && binding.passwordNumber.isChecked
    }
}
