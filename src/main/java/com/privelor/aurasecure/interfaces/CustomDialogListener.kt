/*
 * Dialog callbacks: the positive action passes a position that may be null, and the negative
 * action passes nothing.
 */
package com.privelor.aurasecure.interfaces

interface CustomDialogListener {
    fun positiveListener(position: Int?)
    fun negativeListener()
}
