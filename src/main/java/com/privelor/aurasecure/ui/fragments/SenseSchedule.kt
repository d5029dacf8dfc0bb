package com.privelor.aurasecure.ui.fragments

import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * Private top-level, so it is visible only in this file and never clashes.
 */
private const val ARG_PARAM2 = "param2"

/**
 * The schedule condition of a sense rule, opened by ChooseSenseCondition ("Schedule").
 * A plain template screen on its layout fragment_sense_schedule, with no views or arguments that the code reads.
 */
class SenseSchedule : Fragment(R.layout.fragment_sense_schedule)
