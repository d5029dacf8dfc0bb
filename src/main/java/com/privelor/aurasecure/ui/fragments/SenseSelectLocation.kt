package com.privelor.aurasecure.ui.fragments

import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R

/**
 * The place a temperature condition is read at, opened by SenseTempControl (select_loc).
 * A plain template screen on its layout fragment_sense_select_location; the first commit holds only its
 * file's constants (SenseSelectLocationKt.kt) and no views or arguments that the code reads.
 */
class SenseSelectLocation : Fragment(R.layout.fragment_sense_select_location)
