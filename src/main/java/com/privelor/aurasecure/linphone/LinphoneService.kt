/*
 * Holds one linphone Core in a companion field shared with static helpers, so other screens can
 * check isReady, switch the microphone, route audio or end a call without binding. onCreate
 * creates the core and records the instance, and onStartCommand goes foreground and registers the
 * account when none exists. coreListener forwards call-state changes to the live instance, which
 * opens screens, updates connected and broadcasts. onDestroy stops the core and clears both static
 * fields, after which getLc throws.
 */
package com.privelor.aurasecure.linphone

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.privelor.aurasecure.R
import com.privelor.aurasecure.linphone.linphone.LinphoneUtils
import org.linphone.core.Account
import org.linphone.core.AudioDevice
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.CoreListenerStub
import org.linphone.core.Factory
import org.linphone.core.RegistrationState

/**
 * Log tag for the core listener's messages.
 */
private const val TAG = "LinphoneService"

/**
 * Foreground service owning the linphone core. It registers the SIP account stored under
 * sip-username / sip-password / sip-domain, opens ReceiveCallActivity on an incoming call, declines
 * the call when that screen broadcasts HANG_UP, and broadcasts "com.privelor.aurasecure.decline"
 * when a call ends. [connected] tells the outgoing-call screens 0 when a call's media runs and 1
 * when it ends.
 */
class LinphoneService : Service() {

    /**
     * Lets a bound client in the same process reach the running service object directly.
     */
    inner class LocalBinder : Binder() {
        val service: LinphoneService
            get() = this@LinphoneService
    }

    private val binder = LocalBinder()
    /**
     * postValue lets this be set off the main thread; it stays null until a call first reaches
     * StreamsRunning or End.
     */
    val connected = MutableLiveData<Int?>()

    private val hangUpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            declineCall()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Created with no configuration files; the Core is stored in the companion so the static
        // helpers can reach it.
        core = Factory.instance().createCore(null, null, this)
        // Setting instance lets the static coreListener forward call states to this service.
        instance = this
        val filter = IntentFilter(HANG_UP)
        // From API 33 registerReceiver takes an export flag; RECEIVER_NOT_EXPORTED accepts only
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(hangUpReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(hangUpReceiver, filter)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on every start command, before any registration, so the service goes foreground
        // even when the stored credentials are missing.
        startForeground(NOTIFICATION_ID, notification())
        val prefs = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        val username = prefs.getString("sip-username", null)
        val password = prefs.getString("sip-password", null)
        val domain = prefs.getString("sip-domain", null)
        // No transport is stored: SIP's default, UDP.
        if (getLc().defaultAccount == null) {
            // Runs only when the core has no default account, so a repeated start command does not
            // register again; absent preference keys are passed as null.
            LinphoneUtils.getInstance().registerUserAuth(username, password, domain, "UDP")
        }
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again with a null intent.
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onDestroy() {
        // Undoes the registration made in onCreate.
        unregisterReceiver(hangUpReceiver)
        core?.removeListener(coreListener)
        core?.stop()
        // Clearing core makes isReady false and getLc throw for any later caller; clearing
        // instance stops the listener from forwarding to a destroyed service.
        core = null
        instance = null
        super.onDestroy()
    }

    private fun onCallState(call: Call, state: Call.State) {
        when (state) {
            // FLAG_ACTIVITY_NEW_TASK is needed because a Service has no activity task to start
            // into; the caller's URI travels in the sip_caller extra.
            Call.State.IncomingReceived -> startActivity(
                Intent(this, ReceiveCallActivity::class.java)
                    .putExtra("sip_caller", call.remoteAddress.asStringUriOnly())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            // StreamsRunning posts 0 and End posts 1; every other state leaves connected
            // unchanged.
            Call.State.StreamsRunning -> connected.postValue(0)
            Call.State.End -> {
                connected.postValue(1)
                // setPackage limits the broadcast to this app's own receivers.
                sendBroadcast(Intent("com.privelor.aurasecure.decline").setPackage(packageName))
            }
            else -> {}
        }
    }

    private fun notification(): Notification {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From API 26 a notification needs a channel; creating a channel with an id that already
        // exists only updates it, so this is repeated on every start.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Video door bell", NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(this, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(this)
        }
        // setOngoing keeps the user from swiping the notification away while the service runs.
        return builder.setOngoing(true)
            .setContentTitle("Video door bell")
            .setContentText("Ready for door bell calls")
            .setCategory(Notification.CATEGORY_SERVICE)
            .setSmallIcon(R.drawable.notification)
            .build()
    }

    companion object {
        private const val NOTIFICATION_ID = 4
        private const val CHANNEL_ID = "linphone"
        /**
         * Must equal the action that ReceiveCallActivity broadcasts, or hang-ups never reach
         * declineCall.
         */
        private const val HANG_UP = "com.privelor.aurasecure.END_CALL" // ReceiveCallActivity.HANG_UP
        /**
         * Static so the helpers work without a bound service; set in onCreate and cleared in
         * onDestroy.
         */
        private var core: Core? = null
        private var instance: LinphoneService? = null

        /**
         * Static, so it outlives any one service; it reaches the service only through instance and
         * does nothing with call states while instance is null.
         */
        @JvmField
        val coreListener: CoreListenerStub = object : CoreListenerStub() {
            override fun onAccountRegistrationStateChanged(
                core: Core, account: Account, state: RegistrationState, message: String
            ) {
                Log.i(TAG, "onAccountRegistrationStateChanged: $state $message")
            }

            override fun onCallStateChanged(core: Core, call: Call, state: Call.State, message: String) {
                Log.i(TAG, "onCallStateChanged: $state ${call.remoteAddress}")
                instance?.onCallState(call, state)
            }
        }

        @JvmStatic
        fun isReady(): Boolean = core != null

        /**
         * Throws NullPointerException while no service has created a core; isReady can be checked
         * first.
         */
        @JvmStatic
        fun getLc(): Core = core!!

        @JvmStatic
        fun isMicEnabled(): Boolean = getLc().micEnabled()

        @JvmStatic
        fun toggleMicro(enabled: Boolean) = getLc().enableMic(enabled)

        /**
         * True only during a call whose output device is the speaker; with no current call it is
         * false.
         */
        @JvmStatic
        fun isSpeakerEnabled(): Boolean =
            getLc().currentCall?.outputAudioDevice?.type == AudioDevice.Type.Speaker

        /** Takes whether the speaker is on now and turns it the other way. */
        @JvmStatic
        fun toggleSpeaker(speakerEnabled: Boolean) =
            route(if (speakerEnabled) AudioDevice.Type.Earpiece else AudioDevice.Type.Speaker)

        @JvmStatic
        fun setSpeakerMode() = route(AudioDevice.Type.Speaker)

        @JvmStatic
        fun removeSpeakerMode() = route(AudioDevice.Type.Earpiece)

        /**
         * Does nothing without a current call; otherwise it picks the first audio device of the
         * requested type.
         */
        private fun route(type: AudioDevice.Type) {
            val call = getLc().currentCall ?: return
            call.outputAudioDevice = getLc().audioDevices.firstOrNull { it.type == type }
        }

        /** Ends the current call, ringing or answered. */
        @JvmStatic
        fun declineCall() {
            // Falls back to the first call in the core's list when currentCall is null; with no
            // core or no call it does nothing.
            val core = core ?: return
            (core.currentCall ?: core.calls.firstOrNull())?.terminate()
        }
    }
}
