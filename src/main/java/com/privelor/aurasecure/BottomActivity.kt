/*
 * Hosts the bottom navigation and swaps one fragment per tab into a single container. Each
 * selection builds a new fragment for that item and hands it any pending tabArguments. Those
 * arguments are then cleared, so they reach only the next tab opened and never a later manual tap.
 * clickInterface fills them and then selects the rooms tab in code, which runs the same listener.
 */
package com.privelor.aurasecure

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.privelor.aurasecure.databinding.ActivityBottomBinding
import com.privelor.aurasecure.interfaces.OnFavItemClickListener
import com.privelor.aurasecure.ui.fragments.AllHomeFragment
import com.privelor.aurasecure.ui.fragments.NotificationsFragment
import com.privelor.aurasecure.ui.fragments.ScenesFragment
import com.privelor.aurasecure.ui.fragments.SettingsFragment

private const val TAG = "BottomActivity"

/**
 * The main screen: a bottom navigation over the home dashboard, the rooms, the scenes, the
 * notifications and the settings; each tab's fragment is shown in settings_detail_container.
 */
class BottomActivity : AppCompatActivity(), OnFavItemClickListener {

    private lateinit var binding: ActivityBottomBinding
    /**
     * Assigned in onCreate, so the switch methods below must not run before it.
     */
    lateinit var bottomNavigationView: BottomNavigationView
    /** Arguments for the next tab opened (a favourite's floor, room and device). */
    private var tabArguments: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBottomBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bottomNavigationView = binding.navView
        bottomNavigationView.setOnItemSelectedListener { item ->
            val fragment = tabFragment(item.itemId) ?: return@setOnItemSelectedListener false
            fragment.arguments = tabArguments
            tabArguments = null
            openFragment(fragment)
            true
        }
        // Skipped on recreation, because the fragment manager restores the fragment that was
        // already in the container.
        if (savedInstanceState == null) openFragment(AllHomeFragment())
    }

    private fun tabFragment(itemId: Int): Fragment? = when (itemId) {
        R.id.homeFragment -> AllHomeFragment()
        R.id.roomFragment -> HomeFragment()
        R.id.dashboardFragment -> ScenesFragment()
        R.id.notificationsFragment -> NotificationsFragment()
        R.id.settingsFragment -> SettingsFragment()
        else -> null
    }

    private fun openFragment(fragment: Fragment) {
        // replace removes whatever fragment the container holds, and no back-stack entry is added,
        // so Back does not return to the previous tab.
        supportFragmentManager.beginTransaction()
            .replace(R.id.settings_detail_container, fragment)
            .commit()
    }

    fun switchToScenesFragment() {
        // Setting selectedItemId fires the item listener just as a tap does, so the new fragment
        // is built and opened there.
        bottomNavigationView.selectedItemId = R.id.dashboardFragment
    }

    fun switchToRoomsFragment() {
        bottomNavigationView.selectedItemId = R.id.roomFragment
    }

    /**
     * A favourite tapped on the dashboard opens the rooms tab at its floor and room, where
     * HomeFragment opens the device's control.
     */
    override fun clickInterface(appId: String, floor: String, room: String) {
        Log.i(TAG, "clickInterface: $appId $floor $room")
        val bundle = Bundle()
        bundle.putBoolean("from_favourites", true)
        bundle.putString("floorId", floor)
        bundle.putString("roomId", room)
        bundle.putString("aid", appId)
        // This must be set before the tab switch below, because the listener reads tabArguments as
        // soon as the selection changes.
        tabArguments = bundle
        switchToRoomsFragment()
    }
}
