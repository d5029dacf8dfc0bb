/*
 * Offers the choice between logging in and signing up: one button opens TuyaLoginFragment and the
 * other TuyaRegistrationFragment. Each is pushed onto the back stack in the container chosen by
 * isDrawerFixed. param1 and param2 come from the arguments set by newInstance and are read in
 * onCreate.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentTuyaLoginSignupBinding

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class Tuya_login_signup : Fragment(R.layout.fragment_tuya_login_signup) {
    private var param1: String? = null
    private var param2: String? = null
    private var _binding: FragmentTuyaLoginSignupBinding? = null
    private var isTablet: Boolean = false
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentTuyaLoginSignupBinding.inflate(inflater, container, false)
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        binding.toolbar.visibility = View.VISIBLE
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding.login.setOnClickListener {
            loadFragment(TuyaLoginFragment())
        }
        binding.signup.setOnClickListener {
            loadFragment(TuyaRegistrationFragment())
        }
        return binding.root
    }
    /**
     * Does not pop first, so back returns to this choice screen.
     */
    private fun loadFragment(fragment: Fragment) {
        if (activity!=null){
            if (isTablet){
                val fragmentManager = requireActivity().supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.settings_container, fragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }
            else {
                val fragmentManager = requireActivity().supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.settings_detail_container, fragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }
        }
    }

    /**
     * The binding and both parameters are cleared before the superclass call.
     */
    override fun onDestroyView() {
        _binding = null
        param1 = null
        param2 = null
        super.onDestroyView()
    }

    /**
     * Stores both values under ARG_PARAM1 and ARG_PARAM2, which onCreate reads back.
     */
    companion object {
        fun newInstance(param1: String, param2: String) =
            Tuya_login_signup().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
