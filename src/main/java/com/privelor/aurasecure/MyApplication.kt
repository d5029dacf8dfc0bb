/*
 * Sets up app-wide state when the process starts: it initializes the ThingHomeSdk, sets a flag in
 * the app's private preferences, then starts up to three background services. Each service start
 * sits in its own try block, so an exception from one is printed and the next is still attempted.
 * The SIP service starts only when stored credentials exist and are non-empty. On terminate the
 * SDK is destroyed and the held references are cleared.
 */
package com.privelor.aurasecure

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.util.Log

import com.privelor.aurasecure.linphone.LinphoneService
import com.privelor.aurasecure.services.MyService
import com.privelor.aurasecure.services.NetworkService
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.home.sdk.ThingHomeSdk

private const val TAG = "MyApplication"

class MyApplication : Application() {
    /**
     * Preferences handle opened in onCreate, reopened before reading the SIP keys, and set to null
     * in onTerminate; the !! reads assume onCreate has set it.
     */
    var mPrefs:SharedPreferences? = null
    var context: Context? = null
    override fun onCreate() {
        super.onCreate()
        initializeTuya()
        Log.i(TAG, "onCreate: ")
        val Pref = getString(R.string.preference_file_key)
        // The preference file name comes from a string resource, so every open here reaches the
        // same private file.
        mPrefs = getSharedPreferences(Pref, Context.MODE_PRIVATE)
        MyApplication().context = applicationContext
        Log.i(TAG, "onCreate: aura app int")
        val editor = mPrefs!!.edit()
        // The "aura_app" flag is rewritten as true on every process start; apply() saves it
        // asynchronously.
        editor.putBoolean("aura_app", true)
        editor.apply()

        try {
            // Skips the start when a service with the same class name is already listed as
            // running.
            if (!isMyServiceRunning(NetworkService::class.java)) {
                Log.i(TAG, "onCreate: network service not running")
                // From API 26 (O) a service must be started with startForegroundService and must
                // then call startForeground itself; older versions use plain startService.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    applicationContext.startForegroundService(
                        Intent(
                            applicationContext,
                            NetworkService::class.java
                        )
                    )
                } else {
                    startService(Intent(applicationContext, NetworkService::class.java))
                }
            } else {
                Log.i(TAG, "onCreate: network service already running")
            }
        } catch (e: Exception) {
            // The error is only printed, so onCreate goes on to start MyService.
            e.printStackTrace()
        }
        //MyService Start Service
        try {
            if (!isMyServiceRunning(MyService::class.java)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    this.startForegroundService(Intent(this, MyService::class.java))
                } else {
                    startService(Intent(this, MyService::class.java))
                }
            } else {
                Log.i(TAG, "onCreate: MyService service already running")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //Linphone Service Start
        try {
            if (!isMyServiceRunning(LinphoneService::class.java)){
                mPrefs = applicationContext.getSharedPreferences(getString(R.string.preference_file_key),
                    Context.MODE_PRIVATE)
                val UserName: String? = mPrefs!!.getString("sip-username",null)
                val Password: String? = mPrefs!!.getString("sip-password",null)
                val Domain: String? = mPrefs!!.getString("sip-domain",null)
                if (UserName == null || Domain == null || Password == null){
                    Log.i(TAG, "onCreate: null")
                }
                else if(UserName.isNotEmpty() && Domain.isNotEmpty() && Password.isNotEmpty()){
                    Log.i(TAG, "onCreate: not empty")
                    val intent = Intent(applicationContext, LinphoneService::class.java)
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        applicationContext.startForegroundService(intent)
                    } else {
                        applicationContext.startService(intent)
                    }
                } else {
                    Log.i(TAG, "onCreate: sip user details is empty ")
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Compares the fully qualified class name with the component class name of each running
     * service. Int.MAX_VALUE removes the limit on how many entries are returned. On API 26 and
     * later, getRunningServices lists only the caller's own services.
     */
    fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                Log.i("Service status", "Running")
                return true
            }
        }
        Log.i("Service status", "Not running")
        return false
    }

    private fun initializeTuya() {
        // Initializes the SDK with the key and secret, then calls init again with the context
        // only.
        ThingHomeSdk.init(
            this,
            "YOUR_APP_KEY",
            "YOUR_APP_SECRET"
        )
        ThingHomeSdk.init(this)
        ThingHomeSdk.setDebugMode(true)
        // Forward SDK log output to Logcat
        ThingHomeSdk.setLogInterception(100) { _, _, message ->
        Log.i(TAG, "initializeTuya: $message")
        }
        ThingHomeSdk.setOnNeedLoginListener { _ ->
            Log.i(TAG, "onCreate: logged in ")
        }
        // Logs only whether a secret is present, printing "<redacted>" or null rather than its
        // value.
        Log.i(TAG, "onCreate: app secret - ${if (ThingSmartSdk.appSecret != null) "<redacted>" else null}")
        Log.i(TAG, "onCreate: app key - ${ThingSmartSdk.appkey}")
    }

    override fun onTerminate() {
        super.onTerminate()
        // Releases the SDK first, then stops services and drops the cached context and
        // preferences.
        ThingHomeSdk.onDestroy()
        stopAllServices()
        context = null
        mPrefs = null
        Log.i(TAG, "onTerminate: ")
    }

    private fun stopAllServices() {

    }
}
