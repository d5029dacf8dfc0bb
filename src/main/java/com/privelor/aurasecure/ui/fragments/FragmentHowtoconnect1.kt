/*
 * First step of a device connection guide. It inflates its layout and wires the next button to
 * replace the settings detail container with FragmentSerchingDevice.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.HowToConnect1Binding

class FragmentHowtoconnect1 : Fragment(R.layout.how_to_connect1) {
    private var bind: HowToConnect1Binding? = null
    private val binding get() = bind!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bind = HowToConnect1Binding.inflate(inflater, container, false)
        // next is nullable in the binding, so when it is absent no listener is set.
        binding.next?.setOnClickListener {
            loadFragment(FragmentSerchingDevice())
        }
        return binding.root
    }

    private fun loadFragment(fragment: Fragment) {
        // Does nothing if the fragment has no activity.
        activity?.let {
            val manager = it.supportFragmentManager
            // The pop is queued before the new transaction, so the search step takes this step's
            // back-stack entry instead of stacking on top of it.
            manager.popBackStack()
            val ft = manager.beginTransaction()
            ft.replace(R.id.settings_detail_container, fragment)
            ft.addToBackStack(null)
            ft.commit()
        }
    }

    override fun onDestroyView() {
        bind = null
        super.onDestroyView()
    }

}
