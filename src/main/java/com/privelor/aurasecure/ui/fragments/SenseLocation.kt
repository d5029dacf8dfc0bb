package com.privelor.aurasecure.ui.fragments

import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R

/**
 * The location condition of a sense rule, opened by ChooseSenseCondition ("Location").
 * A plain template screen on its layout fragment_sense_location; the first commit holds only its
 * file's constants (SenseLocationKt.kt) and no views or arguments that the code reads.
 */
class SenseLocation : Fragment(R.layout.fragment_sense_location)
