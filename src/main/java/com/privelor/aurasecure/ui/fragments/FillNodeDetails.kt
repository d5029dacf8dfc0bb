package com.privelor.aurasecure.ui.fragments

import androidx.fragment.app.Fragment

/**
 * Log tag named after this class.
 */
private const val TAG = "FillNodeDetails"
/**
 * A simple [Fragment] subclass.
 */
class FillNodeDetails : Fragment() {
}
