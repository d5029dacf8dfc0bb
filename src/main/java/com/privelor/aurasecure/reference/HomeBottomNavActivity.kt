/*
 * Builds the home screen, where a bottom navigation bar drives the main navigation host and a
 * logout action clears a stored login flag and returns to the login activity. One bottom item does
 * not navigate the main host; it reveals a side panel with its own navigation host, toolbar and
 * navigation view, which it wires up on each selection. Any other item hides that panel and
 * navigates the main host. Up navigation goes to the side panel's controller with the
 * configuration built when the panel was shown. That configuration is assigned only in
 * loadDrawerLayout, so the panel must have been shown before onSupportNavigateUp reads it.
 */
package com.privelor.aurasecure.reference

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.content.SharedPreferences
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupWithNavController
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.ActivityHomeBottomNavBinding
import com.privelor.aurasecure.ui.activities.LoginActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

private const val TAG = "HomeBottomNavActivity"

class HomeBottomNavActivity : AppCompatActivity(R.layout.activity_home_bottom_nav) {
    private lateinit var binding: ActivityHomeBottomNavBinding
    private lateinit var appConfiguration: AppBarConfiguration
    private lateinit var navController: NavController
    private var mTwoPane: Boolean? = null
    private var isDrawerFixed: Boolean = false
    private var sharedPref: SharedPreferences? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBottomNavBinding.inflate(layoutInflater)
        val view = binding.root
        // Replaces the content set from the constructor's layout id with the binding's root, so
        // the binding and findViewById refer to the same view tree.
        setContentView(view)
        Log.i(TAG, "onCreate: ")
        val navView: BottomNavigationView = binding.navView
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_home_bottom_nav) as NavHostFragment
        navController = navHostFragment.navController

        // These four destinations count as top level, so the toolbar shows no Up arrow on them;
        // with no openable layout and a fallback that returns false, a failed navigate-up is
        // reported as unhandled.
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications,R.id.userInfoFragment
            )
        ).setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        findViewById<Toolbar>(R.id.no_action_toolbar).setupWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        // One editor is created here and reused by every logout click.
        val editor = sharedPref!!.edit()
        // The logout view is nullable in the binding, so layouts without it get no listener.
        binding.logout?.setOnClickListener {
            // apply writes the flag asynchronously; finishing afterwards removes this screen from
            // the back stack behind the login screen.
            editor.putBoolean("logged_in", false)
            editor.apply()
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
        // Set after setupWithNavController, this replaces the listener that call installed, so
        // tapping an item toggles the drawer pane and navigates to the other destinations itself.
        // Returning true keeps the tapped item selected.
        navView.setOnItemSelectedListener { item ->
            when (item.itemId) {
                // Shows the side panel instead of navigating the main host.
                R.id.tuyaLoginFragment ->{
                    Log.i(TAG, "onCreate: item selected")
                    loadDrawerLayout()
                }
                else -> {
                    // Hides the side panel before navigating; the boolean from
                    // onNavDestinationSelected is ignored because the listener returns true
                    // anyway.
                    binding.navViewLayout?.visibility = View.GONE
                    item.onNavDestinationSelected(navController)
                }
            }
            true
        }
    }
    /**
     * Runs on every selection of that item, so the configuration is rebuilt and the toolbar and
     * navigation view are wired again each time.
     */
    private fun loadDrawerLayout() {
        binding.navViewLayout?.visibility = View.VISIBLE
        // Read from a resource that can differ by configuration; here the value is only logged.
        isDrawerFixed = resources.getBoolean(R.bool.isDrawerFixed)
        Log.i(TAG, "onCreate: $isDrawerFixed")
        val navView: NavigationView = binding.navigationView
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_container) as NavHostFragment
        // This controller belongs to the nav_container host, not the main one stored in the field.
        val navController = navHostFragment.navController
        mTwoPane = true
        appConfiguration = AppBarConfiguration.Builder(
            R.id.userInfoFragment,
            R.id.tuyaLoginFragment,
            R.id.nav_slideshow
        )

            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        findViewById<Toolbar>(R.id.common_toolbar).setupWithNavController(
            navController, appConfiguration
        )
        navView.setupWithNavController(navController)
    }
    /**
     * Asks the side panel's controller first and falls back to the default handling when it cannot
     * go up.
     */
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_container)
        return navController.navigateUp(appConfiguration) || super.onSupportNavigateUp()
    }
}
