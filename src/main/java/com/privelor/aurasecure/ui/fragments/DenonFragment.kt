package com.privelor.aurasecure.ui.fragments

import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R

/**
 * The Denon receiver's screen, opened by DenonStart once the receiver at the entered address
 * answers.
 */
class DenonFragment : Fragment(R.layout.fragment_denon)
