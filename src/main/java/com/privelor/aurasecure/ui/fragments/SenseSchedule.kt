package com.privelor.aurasecure.ui.fragments

import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R

/**
 * The schedule condition of a sense rule, opened by ChooseSenseCondition ("Schedule").
 * A plain template screen on its layout fragment_sense_schedule; the first commit holds only its
 * file's constants (SenseScheduleKt.kt) and no views or arguments that the code reads.
 */
class SenseSchedule : Fragment(R.layout.fragment_sense_schedule)
