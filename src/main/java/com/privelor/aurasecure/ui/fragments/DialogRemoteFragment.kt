/*
 * Shows a remote-control panel with two buttons that swap it for a number pad or a more-options
 * screen. onCreateView inflates the view binding and wires each button to loadFragment.
 * loadFragment replaces whatever is in the activity container R.id.viewl and records the change on
 * the back stack. The binding lives only from onCreateView to onDestroyView, and param1 and param2
 * come from the arguments that newInstance sets.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.DialogRemoteBinding

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class DialogRemoteFragment : Fragment() {

    private var bind : DialogRemoteBinding ?= null
    /**
     * Throws if read while bind is null, which is before onCreateView or after onDestroyView, so
     * click handlers may use it only while the view exists.
     */
    private val binding get() = bind!!

    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        bind = DialogRemoteBinding.inflate(inflater, container, false)

        binding.numpad.setOnClickListener {
            loadFragment(Numpad())
        }
        binding.tvMore.setOnClickListener {
            loadFragment(RemoteMore())
        }

        return binding.getRoot()
    }

    /**
     * Runs the same transaction as loadFragment, but first attaches the bundle as the new
     * fragment's arguments; a null bundle leaves it without arguments.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle?) {
        fragment.arguments = bundle
        // requireActivity throws when the fragment is detached, so the transaction is skipped in
        // that case.
        if (activity != null) {
            val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.viewl, fragment)
            // With the replace on the back stack, Back reverses it and brings back what the
            // container held before.
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.viewl, fragment)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }
    }

    override fun onDestroyView() {
        // Dropping the binding stops this fragment from holding the destroyed view while it waits
        // on the back stack.
        bind = null
        param1 = null
        param2 = null
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            DialogRemoteFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
