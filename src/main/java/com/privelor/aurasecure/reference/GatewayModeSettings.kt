/*
 * Shows a screen inflated from its view binding, and holds a helper that reports whether a given
 * service class appears among the running services the system lists.
 */
package com.privelor.aurasecure.reference

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.privelor.aurasecure.databinding.ActivityGatewayModeSettingsBinding

class GatewayModeSettings : AppCompatActivity() {
    /**
     * Assigned only in onCreate, so reading it (or binding) earlier throws.
     */
    lateinit var loginBinding: ActivityGatewayModeSettingsBinding
    private val binding get() = loginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginBinding = ActivityGatewayModeSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

    }
    /**
     * Matches on the fully qualified class name; Int.MAX_VALUE asks for as many entries as the
     * system will give, and an empty list yields false.
     */
    private fun isMyServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
        Log.i("TAG", "isMyServiceRunning: " + serviceClass.name)
        val manager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }
}
