/*
 * Acts as the launch screen: it applies the saved theme and orientation, starts several background
 * services that are not already running, then initializes the AWS mobile client and sends the user
 * on to login, location selection or the main screen. onCreate reads preferences into the fields,
 * starts the services, and ends by calling initializeAWSClient. Only that call's onResult or
 * onError callback chooses the next activity and finishes this one. Both callbacks read the
 * sharedPref, email and status fields, and when a location exists they call checkATPv1Present,
 * which may restart MqttLocalService.
 */
package com.privelor.aurasecure

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserState
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.regions.Region
import com.amazonaws.services.iot.AWSIotClient
import com.amazonaws.services.iot.model.AttachPolicyRequest
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.aurasecure.services.Gateway.MDNSBroadcastServer
import com.privelor.aurasecure.services.Gateway.WebSocketBroadcastServer
import com.privelor.aurasecure.services.MqttLocalService
import com.privelor.aurasecure.services.MyService
import com.privelor.aurasecure.services.TuyaStateUpdateService
import com.privelor.aurasecure.singleton.AWSMqtt
import com.privelor.aurasecure.ui.activities.LoginActivity
import com.privelor.aurasecure.ui.activities.SelectLocationActivity
import com.privelor.aurasecure.ui.customclass.UiUtils
import com.privelor.tuya.HomeModel
import com.google.gson.Gson
import com.lordabex.simple_logger_android.SimpleAmazonLogs
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Most log lines here use this tag; the service check and the connectivity probe log under their
 * own tags instead.
 */
private const val TAG = "SplashActivity"

/**
 * The layout is passed to the constructor and also set again in onCreate; the splash stays on
 * screen until an AWS callback starts another activity.
 */
class SplashActivity : AppCompatActivity(R.layout.activity_splash) {
    /**
     * The splash image view; it is looked up in onCreate and cleared in onDestroy.
     */
    private var img: ImageView? = null
    /**
     * Preferences opened from the file named by R.string.preference_file_key; the AWS callbacks
     * read "location" through this field, and it becomes null after onDestroy.
     */
    private var sharedPref: SharedPreferences? = null
    /**
     * The cached login email; onError uses it only as an offline sign-in marker, together with
     * status.
     */
    private var email: String? = null
    /**
     * Mirrors the "logged_in" preference and defaults to false when the key is absent.
     */
    private var status: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)
        supportActionBar?.hide()
        img = findViewById(R.id.imageView)
        // Orientation is requested before any navigation so the splash renders in the device's
        // final orientation.
        handleOrientationConfiguration()

        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE)
        // A missing "isDarkModeOn" key counts as false, so light mode is the default.
        if (sharedPref!!.getBoolean("isDarkModeOn", false)) AppCompatDelegate.setDefaultNightMode(
            AppCompatDelegate.MODE_NIGHT_YES
        )
        else AppCompatDelegate.setDefaultNightMode(
            AppCompatDelegate.MODE_NIGHT_NO
        )

        // These are read before AWS init so that the onError fallback can decide between a cached
        // session and the login screen.
        email = sharedPref?.getString("email", null)
        status = sharedPref!!.getBoolean("logged_in", false)
        val context = this@SplashActivity
        val animation = AnimationUtils.loadAnimation(context, R.anim.zoom_in)
        // The double-bang assertion throws if the layout has no view with id imageView.
        img!!.animation = animation

        // The logger is initialized before any service starts.
        SimpleAmazonLogs.init(application)

        // Each service start sits in its own try block, so a failure to start one does not stop
        // the attempts for the rest.
        try {
            if (!isMyServiceRunning(MyService::class.java)) {
                // From Android O, starting a service from the app needs startForegroundService,
                // and the service must then promote itself to the foreground within the platform's
                // time limit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(Intent(this, MyService::class.java))
                } else {
                    startService(Intent(this, MyService::class.java))
                }
            } else Log.i(TAG, "onReceive: MyService service already running")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This service starts only when HomeModel reports a current home other than 0L; unlike the
        // other starts, this block has no try/catch.
        if (HomeModel.getCurrentHome(context) != 0L) {
            if (!isMyServiceRunning(TuyaStateUpdateService::class.java)) {
                Log.i(TAG, "onReceive: start service again ")
                val serviceIntent = Intent(context, TuyaStateUpdateService::class.java)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent)
                } else {
                    startService(serviceIntent)
                }
            } else {
                Log.i(TAG, "onReceive: TuyaStateUpdateService service already running")
            }
        }


        try {
            if (!isMyServiceRunning(MDNSBroadcastServer::class.java)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(
                        Intent(
                            this,
                            MDNSBroadcastServer::class.java
                        )
                    )
                } else {
                    startService(Intent(this, MDNSBroadcastServer::class.java))
                }
            } else Log.i(TAG, "onReceive: MDNSBroadcastServer service already running")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (!isMyServiceRunning(WebSocketBroadcastServer::class.java)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(
                        Intent(
                            this,
                            WebSocketBroadcastServer::class.java
                        )
                    )
                } else {
                    startService(Intent(this, WebSocketBroadcastServer::class.java))
                }
            } else Log.i(TAG, "onReceive: WebSocketBroadcastServer service already running")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is the last step of onCreate, and navigation happens only inside its asynchronous
        // callbacks.
        initializeAWSClient()
    }

    /**
     * Initializes the AWSMobileClient singleton and routes on the result. Signed in: attach the
     * IoT policy and check cloud status if the internet is reachable, then go to location
     * selection or the main screen. Any other state: login. Init error: fall back to the cached
     * email and logged_in flags. Every exception thrown while setting this up is only printed.
     */
    private fun initializeAWSClient() {
        try {
            AWSMobileClient.getInstance().initialize(this,
                object : Callback<UserStateDetails> {
                    override fun onResult(result: UserStateDetails) {
                        Log.d(TAG, "onResult: " + result.details)
                        Log.d(TAG, "onResult: " + result.userState)
                        // Only SIGNED_IN counts as a session here; GUEST, UNKNOWN and the
                        // token-invalid states all go to LoginActivity.
                        if (result.userState === UserState.SIGNED_IN) {
                            Log.i(TAG, "onResult: signed in ")
                            // This is a blocking HTTP probe; when it returns false, the policy
                            // attach and cloud status check are skipped, but navigation still goes
                            // ahead.
                            if (isDataAvailable(this@SplashActivity)) {
                                // The attach runs on its own thread so the callback can go on to
                                // navigation; success or failure is only logged.
                                Thread({
                                    try {
                                        val attachPolicyReq = AttachPolicyRequest()
                                        attachPolicyReq.policyName = "fleet1policy"
                                        attachPolicyReq.target =
                                            AWSMobileClient.getInstance().identityId
                                        val iotClient =
                                            AWSIotClient(AWSMobileClient.getInstance())
                                        iotClient.setRegion(Region.getRegion("ap-south-1"))
                                        iotClient.attachPolicy(attachPolicyReq)
                                        Log.d("Attach", "Policy attached")
                                    } catch (e: Exception) {
                                        Log.e("Attach", "Policy attach failed", e)
                                    }

                                }, "Attach Policy").start()

                                // This scope is created on the spot and is not tied to the
                                // activity, so checkCloudStatus keeps running after finish().
                                CoroutineScope(Dispatchers.IO).launch {
                                    AWSMqtt.checkCloudStatus(applicationContext)
                                }
                            } else {
                                Log.i(
                                    TAG,
                                    "onResult: no data available -- could not attach policy"
                                )
                            }
                            // An absent or empty "location" leads to SelectLocationActivity; any
                            // non-empty value leads to BottomActivity.
                            val location = sharedPref?.getString("location", null)
                            Log.i(TAG, "onCreate: location $location")
                            if (location.isNullOrEmpty()) {
                                Log.i(TAG, "onCreate: loc is empty ")
                                startActivity(
                                    Intent(
                                        this@SplashActivity,
                                        SelectLocationActivity::class.java
                                    )
                                )
                                finish()
                            } else {
                                Log.i(TAG, "onCreate: loc present")
                                // checkATPv1Present only launches a coroutine and returns at once,
                                // so BottomActivity starts without waiting for it.
                                checkATPv1Present()
                                startActivity(
                                    Intent(
                                        this@SplashActivity,
                                        BottomActivity::class.java
                                    )
                                )
                                finish()
                            }
                        } else {
                            Log.i(TAG, "onResult: signed out ")
                            startActivity(
                                Intent(
                                    this@SplashActivity,
                                    LoginActivity::class.java
                                )
                            )
                            finish()
                        }
                    }

                    // Reached when the client cannot initialize; navigation then depends only on
                    // values cached in preferences.
                    override fun onError(e: Exception) {
                        e.printStackTrace()
                        Log.i(TAG, "onError: $e")
                        // Both conditions must hold: email "a@b" with logged_in true continues to
                        // the location check, while a null email or logged_in false goes to
                        // LoginActivity.
                        if (email != null && status) {
                            val location = sharedPref?.getString("location", null)
                            Log.i(TAG, "onCreate: $location")
                            if (location.isNullOrEmpty()) {
                                startActivity(
                                    Intent(
                                        this@SplashActivity,
                                        SelectLocationActivity::class.java
                                    )
                                )
                                finish()
                            } else {
                                checkATPv1Present()
                                startActivity(
                                    Intent(
                                        this@SplashActivity,
                                        BottomActivity::class.java
                                    )
                                )
                                finish()
                            }
                        } else {
                            Log.i(TAG, "onCreate: email is null")
                            startActivity(
                                Intent(
                                    this@SplashActivity,
                                    LoginActivity::class.java
                                )
                            )
                            finish()
                        }
                    }
                })
            // The listener only logs state changes; it is registered after initialize is called
            // and never navigates.
            AWSMobileClient.getInstance().addUserStateListener { userStateDetails ->
                when (userStateDetails.userState) {
                    UserState.SIGNED_IN -> Log.i(TAG, "onUserStateChanged: SIGNED_IN")
                    UserState.SIGNED_OUT -> Log.i(TAG, "onUserStateChanged: SIGNED_OUT")
                    UserState.GUEST -> Log.i(TAG, "onUserStateChanged: GUEST")
                    UserState.SIGNED_OUT_USER_POOLS_TOKENS_INVALID -> Log.i(
                        TAG,
                        "onUserStateChanged: SIGNED_OUT_USER_POOLS_TOKENS_INVALID"
                    )
                    UserState.SIGNED_OUT_FEDERATED_TOKENS_INVALID -> Log.i(
                        TAG,
                        "onUserStateChanged: SIGNED_OUT_FEDERATED_TOKENS_INVALID"
                    )
                    UserState.UNKNOWN -> Log.i(TAG, "onUserStateChanged: UNKNOWN")
                    else -> Log.i(TAG, "onUserStateChanged: default - ")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Runs on Dispatchers.IO in lifecycleScope. It opens the database for the stored email and
     * locationId, reads the "appliances" document, and parses it with Gson into DB. If any
     * controller entry has protocol "ATPv1", it starts the local MQTT service. Null or empty JSON,
     * or no controllers, means nothing is started.
     */
    private fun checkATPv1Present() {
        Log.i(TAG, "checkATPv1Present: ")
        lifecycleScope.launch(Dispatchers.IO) {
            val prefs = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE)
            val locationId = prefs.getString("locationId", null)
            val emailId = prefs.getString("email", null)
            DatabaseManager.getInstance().createOrOpenDB(this@SplashActivity, emailId, locationId)
            val json = DatabaseManager.getInstance().getDoc("appliances")
            // A null or empty document skips parsing, so Gson never sees empty input.
            if (json != null && json.isNotEmpty()) {
                val db: DB = Gson().fromJson(json, DB::class.java)
                if (db.controllers.isNotEmpty()) {
                    // This filters the controller map by value, keeping the keys, so the log line
                    // shows the matching entries.
                    val controllers = db.controllers.filter { it.value.protocol == "ATPv1" }
                    if (controllers.isNotEmpty()) {
                        Log.i(TAG, "checkATPv1Present: $controllers")
                        startMqttLocalService()
                    }
                }
            }
        }
    }

    /**
     * Starts MqttLocalService only when "mqtt_ip" is stored; if the key is absent, nothing is
     * stopped or started.
     */
    private fun startMqttLocalService() {
        try {
            Log.i(TAG, "startMqttLocalService: start service")
            val mqttIP = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE)
                .getString("mqtt_ip", null)

            if (mqttIP != null) {
                // A running instance is stopped before the new start, so the service is created
                // anew rather than left running from before.
                if (isMyServiceRunning(MqttLocalService::class.java)) {
                    stopService(Intent(applicationContext, MqttLocalService::class.java))
                }
                Log.i(TAG, "startMqttLocalService: mqtt ip present ")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(
                        Intent(
                            applicationContext,
                            MqttLocalService::class.java
                        )
                    )
                } else {
                    startService(Intent(applicationContext, MqttLocalService::class.java))
                }
            } else Log.i(TAG, "onCreate: mqtt ip is null ")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compares the class name with each entry from getRunningServices. On recent Android versions
     * that list holds only this app's own services, which is all this check needs. It is used both
     * before starting each service and before restarting the MQTT service.
     */
    private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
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


    /**
     * Returns true whenever any network is active, even one with no internet access;
     * isDataAvailable adds the real reachability probe.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null
    }

    /**
     * The view, email and preferences references are cleared before the superclass teardown.
     */
    override fun onDestroy() {
        img = null
        email = null
        sharedPref = null
        super.onDestroy()
    }

    // Probes a 204 endpoint to confirm the active network actually reaches the internet
    fun isDataAvailable(context: Context?): Boolean {
        // The context parameter is not used; the connectivity check always runs against this
        // activity.
        Log.i(TAG, "isDataAvailable: ")
        if (isNetworkAvailable(this)) {
            try {
                val urlConnection =
                    URL("http://clients3.google.com/generate_204").openConnection() as HttpURLConnection
                urlConnection.setRequestProperty("User-Agent", "Test")
                urlConnection.setRequestProperty("Connection", "close")
                // Only connecting is bounded, at 1500 ms; reading the response is not given its
                // own timeout here.
                urlConnection.connectTimeout = 1500
                urlConnection.connect()
                // Both conditions must hold: a 204 with an empty body gives true, while a portal
                // answering 200 with an HTML page gives false.
                return urlConnection.responseCode == 204 && urlConnection.contentLength == 0
            } catch (e: Exception) {
                // Any exception, such as a timeout or a DNS failure, falls through to return
                // false.
                Log.e("LOG_TAG", "Error checking internet connection", e)
            }
        } else {
            Log.d("LOG_TAG", "No network available!")
        }
        return false
    }

    private fun handleOrientationConfiguration() {
        // Tablets are locked to landscape and all other devices to portrait.
        requestedOrientation = if (UiUtils().isTablet(this)) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
