/*
 * Extension helpers that start an activity as a fresh task and toggle a view's visibility, enabled
 * state and snackbar.
 */
package com.privelor.aurasecure.singleton

import android.app.Activity
import android.content.Intent
import android.view.View

import com.google.android.material.snackbar.Snackbar

fun <A : Activity> Activity.startNewActivity(activity : Class<A>){
    Intent(this,activity).also {
        // Clearing the task leaves the new activity alone in it, so Back cannot return to earlier
        // screens.
        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(it)
    }
}
fun View.visible(isVisible: Boolean){
    visibility = if(isVisible) View.VISIBLE else View.GONE
}

fun View.enable(enabled: Boolean){
    isEnabled = enabled
    alpha = if (enabled) 1f else 0.5f
}
fun View.snackbar(message: String, action: (() -> Unit)? = null) {
    val snackbar = Snackbar.make(this, message, Snackbar.LENGTH_LONG)
    // The Retry button is added only when an action is passed.
    action?.let {
        snackbar.setAction("Retry") {
            it()
        }
    }
    snackbar.show()
}
fun View.visible() {
    visibility = View.VISIBLE
}
fun View.gone() {
    visibility = View.GONE
}
