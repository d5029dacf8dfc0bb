/*
 * Shows a settings screen whose toolbar acts as the action bar and whose navigation view drives
 * one navigation host. The action bar shows an Up arrow but no title, and three destinations are
 * treated as top level, so Up is hidden on them. Up presses go to the same host's controller
 * first, then fall back to the default handling.
 */
package com.privelor.aurasecure.reference

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.ActivitySettingsBinding
import com.google.android.material.navigation.NavigationView

private const val TAG = "SettingsActivity"

class SettingsActivity : AppCompatActivity(R.layout.activity_settings) {

    private lateinit var binding: ActivitySettingsBinding
    private lateinit var appBarConfiguration: AppBarConfiguration
    private var mTwoPane: Boolean? = null
    private var isDrawerFixed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Read from a resource that can differ by configuration; here it is only logged.
        isDrawerFixed = resources.getBoolean(R.bool.isDrawerFixed)
        setSupportActionBar(binding.commonToolbar)
        // Hiding the title leaves the toolbar to show only the navigation icon.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }
        Log.i(TAG, "onCreate: $isDrawerFixed")

        val navView: NavigationView = binding.navView

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_settings) as NavHostFragment
        val navController = navHostFragment.navController

        mTwoPane = true
        // These three destinations count as top level; with no openable layout and a fallback
        // returning false, a failed navigate-up is reported as unhandled.
        appBarConfiguration = AppBarConfiguration.Builder(
            R.id.tuyaLoginFragment, R.id.nav_slideshow,R.id.userInfoFragment
        )
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        // Keeps the action bar's Up arrow in step with the current destination through this
        // configuration.
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment_content_settings)
        // If the controller cannot go up, as on a top-level destination, the default handling
        // runs.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }
}
