/*
 * Inflates six dialog layouts from the given context when the object is created, and exposes each
 * one as a view property that callers can place into their own dialogs.
 */
package com.privelor.aurasecure.singleton

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.privelor.aurasecure.R

class DialogView(context: Context) {
    /**
     * The view is inflated with a null parent, so its root layout params are not resolved against
     * any container.
     */
    @SuppressLint("InflateParams")
    var view: View = LayoutInflater.from(context).inflate(R.layout.dialog_brightness, null, false)
    @SuppressLint("InflateParams")
    var view1: View = LayoutInflater.from(context).inflate(R.layout.dialog_brightness2, null, false)
    @SuppressLint("InflateParams")
    var view2:View = LayoutInflater.from(context).inflate(R.layout.dialog_curtain, null, false)
    @SuppressLint("InflateParams")
    var view3:View = LayoutInflater.from(context).inflate(R.layout.dialog_speed, null, false)
    @SuppressLint("InflateParams")
    var view4:View = LayoutInflater.from(context).inflate(R.layout.dialog_temperature, null, false)
    @SuppressLint("InflateParams")
    var view5:View = LayoutInflater.from(context).inflate(R.layout.validation_error_dialog, null, false)
}
