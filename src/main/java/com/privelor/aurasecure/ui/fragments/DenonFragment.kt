package com.privelor.aurasecure.ui.fragments

import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R

/**
 * These argument keys are file-private, so keys with the same names in other files don't clash.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The Denon receiver's screen, opened by DenonStart once the receiver at the entered address
 * answers.
 */
class DenonFragment : Fragment(R.layout.fragment_denon)
