package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentGeneralBinding

/**
 * The settings page "General": each row opens its page the way SettingsFragment opens its pages.
 */
class General : Fragment() {

    private var bind: FragmentGeneralBinding? = null
    private val binding get() = bind!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bind = FragmentGeneralBinding.inflate(inflater, container, false)
        (activity as AppCompatActivity?)?.setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding.appNotification.setOnClickListener { loadFragment(NotificationsFragment()) }
        binding.authentication.setOnClickListener { loadFragment(SettingsAuthentication()) }
        binding.displaySettings.setOnClickListener { loadFragment(DisplaySettings()) }
        binding.logs.setOnClickListener { loadFragment(LoggerViewFragment()) }
        binding.pinning.setOnClickListener { loadFragment(FloorRoomPin()) }
        binding.privacySettings.setOnClickListener { loadFragment(PrivacySettings()) }
        binding.removeFloor.setOnClickListener {
            loadFragment(ClearRoomData().apply { arguments = Bundle().apply { putString("remove", "floor") } })
        }
        binding.removeRoom.setOnClickListener {
            loadFragment(ClearRoomData().apply { arguments = Bundle().apply { putString("remove", "room") } })
        }
        return binding.root
    }

    private fun loadFragment(fragment: Fragment) {
        if (activity == null || !isAdded) return
        val container = if (resources.getBoolean(R.bool.isDrawerFixed)) R.id.settings_container
        else R.id.settings_detail_container
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(container, fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bind = null
    }
}
