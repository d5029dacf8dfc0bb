/*
 * Shows a confirmation dialog and reports the user's choice to a CustomDialogListener. The type
 * "delete" or "edit" sets its heading and button labels. The listener, type and position live in
 * the companion object, so the secondary constructor writes state shared by every instance and the
 * last dialog built wins. OK passes the stored position to positiveListener, cancel calls
 * negativeListener, and both then dismiss.
 */
package com.privelor.aurasecure.ui.customclass

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.CustomDialogListener

/**
 * The empty constructor lets the fragment manager recreate the dialog; such an instance sees only
 * what the companion still holds.
 */
class MyCustomDialog() :
    DialogFragment() {

    constructor(
        pos: Int,
        listener: CustomDialogListener,
        type: String,
    ) : this() {
        customlistener = listener
        subType = type
        posiiton = pos
    }

    companion object {
        var customlistener: CustomDialogListener? = null
        var subType: String? = null
        var posiiton: Int? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One the fragment manager recreates (rotation) would answer the listener of a screen
        // that is gone, so it closes, and the question is asked again from the new screen.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.are_you_sure_dialog, container, false)
        val mainHeading: TextView = view.findViewById(R.id.main_heading)
        val subHeading: TextView = view.findViewById(R.id.sub_heading)
        val ok: TextView = view.findViewById(R.id.ok)
        val cancel: TextView = view.findViewById(R.id.cancel)
        cancel.setOnClickListener {
            customlistener?.negativeListener()
            dismiss()
        }
        ok.setOnClickListener {
            customlistener?.positiveListener(posiiton)
            dismiss()
        }
        // Any other type leaves the layout's own texts in place and keeps the sub heading visible.
        when (subType) {
            "delete" -> {
                mainHeading.text = "Are you sure you want to Delete ?"
                ok.text = "Delete"
                cancel.text = "Cancel"
                subHeading.visibility = View.GONE
            }
            "edit" -> {
                mainHeading.text = "Are you sure you want to Edit ?"
                ok.text = "Proceed"
                cancel.text = "Cancel"
                subHeading.visibility = View.GONE
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Sizes the window to its content; the dialog is created before onStart, which the
        // non-null assertion relies on.
        dialog!!.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
