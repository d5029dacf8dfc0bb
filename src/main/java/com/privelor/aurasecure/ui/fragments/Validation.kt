/*
 * Tells whether an EditText holds anything besides whitespace; "  " fails.
 */
package com.privelor.aurasecure.ui.fragments

import android.widget.EditText

/** Input checks of the forms. */
class Validation {

    fun isNotNullOrEmpty(editText: EditText): Boolean = editText.text.toString().trim().isNotEmpty()
}
