/*
 * Shows a centred, dimmed popup for adding a floor with a room, or a room alone, and hands the
 * trimmed inputs to a CustomPopupInterface. showPopupWindow inflates the layout, stores the window
 * in popupWindow and adjusts the root's layout params. It then picks the title and visible fields
 * by type and wires the buttons. dismiss closes whichever window was shown last, since each call
 * overwrites popupWindow.
 */
package com.privelor.aurasecure.ui.customclass

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.PopupWindow.OnDismissListener
import android.widget.TextView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.CustomPopupInterface

class PopUpClass {
    var popupWindow: PopupWindow? = null

    fun showPopupWindow(view: View, listener: CustomPopupInterface, type: String): Unit {
        val layoutInflater =
            view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView: View = layoutInflater.inflate(R.layout.new_floor_room, null)

        // Passing true makes the window focusable, so its text fields can take keyboard input.
        val window = PopupWindow(
            popupView,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow = window
        popupWindow!!.showAtLocation(view, Gravity.CENTER, 0, 0)

        // set dim ammount
        val root: View = popupWindow!!.getContentView().getRootView()
        val wm: WindowManager = popupWindow!!.getContentView().getContext()
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The popup's root view holds WindowManager layout params only once it is shown, so this
        // cast must follow showAtLocation.
        val p: WindowManager.LayoutParams = root.layoutParams as WindowManager.LayoutParams
        p.flags = p.flags or 2
        p.dimAmount = 0.3f // Dim level. 0.0 - no dim, 1.0 - completely opaque
        wm.updateViewLayout(root, p)

        val floor: EditText = popupWindow!!.getContentView().findViewById(R.id.newfloor)
        val room: EditText = popupWindow!!.getContentView().findViewById(R.id.newroom)
        val title: TextView = popupWindow!!.getContentView().findViewById(R.id.title_text)
        val floorLayout: LinearLayout =
            popupWindow!!.getContentView().findViewById(R.id.floorLayout)
        val roomLayout: LinearLayout =
            popupWindow!!.getContentView().findViewById(R.id.roomLayout)
        val ok: Button =
            popupWindow!!.getContentView().findViewById(R.id.ok)
        val cancel: Button = popupWindow!!.getContentView().findViewById(R.id.cancel)
        // Any type other than "floor" is treated as a room, with the floor field hidden.
        if (type == "floor") {
            title.text = "Add new floor"
            floorLayout.visibility = View.VISIBLE
            roomLayout.visibility = View.VISIBLE
        } else {
            title.text = "Add new Room"
            floorLayout.visibility = View.GONE
            roomLayout.visibility = View.VISIBLE
        }
        // OK never closes the window: it stays open after okButtonClicked, and a blank required
        // field just leaves it open with nothing sent.
        ok.setOnClickListener {
            if (type == "floor") {
                // Both fields must be non-blank, e.g. floor " 2 " with room "" sends nothing,
                // while " 2 " with "Hall" sends "2" and "Hall".
                if (floor.text.trim().isNotEmpty() && room.text.trim().isNotEmpty()) {
                    listener.okButtonClicked(
                        floor.text.toString().trim(),
                        room.text.toString().trim(),
                        type
                    )
                }
            } else {
                if (room.text.trim().isNotEmpty()) {
                    // The hidden floor field's text is still sent, trimmed, alongside the room.
                    listener.okButtonClicked(
                        floor.text.toString().trim(),
                        room.text.toString().trim(),
                        type
                    )
                }
            }
        }
        // Cancel notifies the listener before closing the window this call created.
        cancel.setOnClickListener {
            listener.cancelButtonClicked()
            window.dismiss()
        }

        popupWindow!!.setOnDismissListener(OnDismissListener {
            window.dismiss()
        })
    }
    fun dismiss() {
        if (popupWindow != null) {
            val iscontainspopupWindow = popupWindow != null
            if (!iscontainspopupWindow) return
            popupWindow!!.dismiss()

        }
    }
}

private const val TAG = "PopUpClass"
