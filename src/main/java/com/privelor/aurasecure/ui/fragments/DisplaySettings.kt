/*
 * Lets the user switch between dark and light mode and keeps the choice in the app's shared
 * preferences as isDarkModeOn. onCreateView applies the stored choice through AppCompatDelegate
 * and marks the matching radio image. Each option's click applies its mode at once, swaps the
 * radio images and saves the flag.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentDisplaySettingsBinding

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [DisplaySettings.newInstance] factory method to
 * create an instance of this fragment.
 */
class DisplaySettings : Fragment() {

    private var param1: String? = null
    private var param2: String? = null

    private var bind: FragmentDisplaySettingsBinding? = null
    /**
     * Valid only between onCreateView and the end of the view's life, because it unwraps bind with
     * !!.
     */
    private val binding get() = bind!!
    private var sharedPref: SharedPreferences? = null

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
        bind = FragmentDisplaySettingsBinding.inflate(inflater, container, false)

        val activity = activity as AppCompatActivity?
        if (activity != null) {
            activity.setSupportActionBar(binding.toolbar)
        }
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        // One editor serves both click handlers for this view; each click calls apply, which
        // updates memory at once and writes to disk in the background.
        val editor = sharedPref?.edit()

        // A missing flag counts as light mode. The stored mode is applied again each time the view
        // is built. setDefaultNightMode affects the whole app, and AppCompat recreates running
        // activities when the mode actually changes.
        if (sharedPref!!.getBoolean("isDarkModeOn", false)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            binding.imgDarkMode.setImageResource(R.drawable.checked_radio)
            binding.imgLightMode.setImageResource(R.drawable.unchecked_radio)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            binding.imgDarkMode.setImageResource(R.drawable.unchecked_radio)
            binding.imgLightMode.setImageResource(R.drawable.checked_radio)
        }

        // The mode switches before the flag is saved, and the images are updated directly so the
        // choice shows even if no recreation follows.
        binding.darkMode.setOnClickListener {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            binding.imgDarkMode.setImageResource(R.drawable.checked_radio)
            binding.imgLightMode.setImageResource(R.drawable.unchecked_radio)
            editor?.putBoolean("isDarkModeOn", true)?.apply()
        }
        binding.lightMode.setOnClickListener {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            binding.imgDarkMode.setImageResource(R.drawable.unchecked_radio)
            binding.imgLightMode.setImageResource(R.drawable.checked_radio)
            editor?.putBoolean("isDarkModeOn", false)?.apply()
        }

        return binding.root
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment DisplaySettings.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            DisplaySettings().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
