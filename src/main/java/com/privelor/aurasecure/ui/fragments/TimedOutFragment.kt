/*
 * Shows the timed-out screen and wires its retry button to the back dispatcher.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R

/**
 * Shown in place of a device search (FragmentSerchingDevice, DiscoveryDevice, WIFIBLEDevices) that
 * ended without finding a device; "Try again" goes back to the screen before the search.
 */
class TimedOutFragment : Fragment(R.layout.fragment_timed_out) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.retry).setOnClickListener {
            // Goes through the dispatcher, so any registered back callback runs before the back
            // stack is popped.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }
}
