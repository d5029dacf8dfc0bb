/*
 * Full-screen call screen for a Linphone video call that can appear over the lock screen. onCreate
 * first wakes the display and asks for the keyguard to be lifted. It then wires four buttons that
 * act on LinphoneService's current call: send a tone, hang up, mute, and switch the speaker. Each
 * button does nothing unless the service reports ready. Every onResume accepts the current call
 * with video enabled, attaches the TextureView when the remote side sends video, and re-registers
 * a receiver for the decline broadcast that leads to BottomActivity. The receiver field is shared
 * by onResume and onDestroy, so a resume must happen before destroy.
 */
package com.privelor.aurasecure.linphone

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.TextureView
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.BottomActivity
import com.privelor.aurasecure.R
import org.linphone.core.AudioDevice
import org.linphone.core.Call

private const val TAG = "VideoActivity"
class VideoActivity : AppCompatActivity()  {
    /**
     * Surface handed to the Linphone core as its native video window, but only once the remote
     * party is sending video.
     */
    private lateinit var textureView : TextureView
    private lateinit var status: TextView
    /**
     * Receiver for the decline broadcast. It is replaced on every resume and unregistered in
     * onDestroy, so only one is registered at a time.
     */
    private lateinit var receiver: BroadcastReceiver
    private lateinit var video_mute:ImageButton
    private lateinit var video_hang:ImageButton
    private lateinit var video_speaker:ImageButton
    private lateinit var door_unlock:ImageButton
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView so the lock-screen and wake settings are
        // in place before the window is shown.
        turnScreenOnAndKeyguardOff()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frag_video_call)
        // The caller text is optional; when the extra is missing, the username view keeps whatever
        // text the layout gives it.
        val incomingCall: String? = intent.getStringExtra("sip_caller")
        textureView =  findViewById(R.id.video_rendering)
        video_mute = findViewById(R.id.video_mute)
        video_hang =  findViewById(R.id.video_hang)
        video_speaker =  findViewById(R.id.video_speaker)
        door_unlock = findViewById(R.id.door_unlock)
        status = findViewById(R.id.username)
        incomingCall?.let { status.text = it } //set incoming call details
        // Sends the DTMF string "#" on the current call and swaps the button to the unlock image;
        // with no active call, only a log line is written.
        door_unlock.setOnClickListener {
            if (isServiceRunning()) {
                val call = LinphoneService.getLc().currentCall
                if (call != null) {
                    Log.i(TAG, "onCreateView: sending unlock ")
                    call.sendDtmfs("#")
                    door_unlock.setBackgroundResource(R.drawable.unlock)
                } else
                    Log.i(TAG, "onCreateView: call null  ")
            }
        }

        // Hang-up asks the service to decline the call, clears this task's activities with
        // finishAffinity and starts BottomActivity fresh; if the service isn't ready, the tap only
        // logs.
        video_hang.setOnClickListener {
            Log.i(TAG, "onCreate: pressed hang up")
            if (isServiceRunning()) {
                Log.i(TAG, "onCreate: service is running ")
                LinphoneService.declineCall()
                finishAffinity()
                val intent = Intent(this, BottomActivity::class.java)
                startActivity(intent)
            }
            else{
                Log.i(TAG, "onCreate: service destroyed")
            }
        }
        // Flips the microphone based on the state the service reports: enabled turns it off and
        // shows the mute image, and disabled turns it on and shows the unmute image.
        video_mute.setOnClickListener {
            if (isServiceRunning()) {
                if (LinphoneService.isMicEnabled()) {
                    Log.i(TAG, "onCreate: mic enabled")
                    LinphoneService.toggleMicro(false)
                    video_mute.setBackgroundResource(R.drawable.mute)
                } else {
                    Log.i(TAG, "onCreate: mic not enabled")
                    LinphoneService.toggleMicro(true)
                    video_mute.setBackgroundResource(R.drawable.unmute)
                }

            }
        }
        // Without a current call or output audio device the speaker reads as off; the state read
        // here is what toggleSpeaker receives.
        video_speaker.setOnClickListener {
            if (isServiceRunning()) {
                Log.i(TAG, "onCreate:  isSpeaker enabled ${LinphoneService.isSpeakerEnabled()}")
                // isSpeakerEnabled is only logged; the decision uses the output device type. For
                // example, output on Speaker gives true, so the speaker_off image is shown.
                val speakerEnabled =
                    LinphoneService.getLc().currentCall?.outputAudioDevice?.type == AudioDevice.Type.Speaker
                if (speakerEnabled) {
                    Log.i(TAG, "onCreate: speakerEnabled $speakerEnabled")
                    video_speaker.setBackgroundResource(R.drawable.speaker_off)
                }
                else {
                    Log.i(TAG, "onCreate: speakerEnabled $speakerEnabled ")
                    video_speaker.setBackgroundResource(R.drawable.speaker_on)
                }
                LinphoneService.toggleSpeaker(speakerEnabled)
            }
        }

    }
    /**
     * Adds the fragment on top of the R.id.replace container instead of replacing what is there,
     * and records the transaction under tag so Back pops it and reveals what lay beneath.
     */
    private fun loadFragment(fragment: Fragment, tag: String) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.addToBackStack(tag)
        fragmentTransaction.add(R.id.replace, fragment)
        fragmentTransaction.commit()
    }
    /**
     * Chooses the wake and unlock mechanism by API level; the dismiss callbacks only log the
     * result.
     */
    private fun turnScreenOnAndKeyguardOff() {
        Log.i(TAG, "turnScreenOnAndKeyguardOff: ")
        val window = window
        // API 27 and up use the Activity methods setShowWhenLocked and setTurnScreenOn instead of
        // window flags, then ask the system to dismiss the keyguard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            Log.i(TAG, "turnScreenOnAndKeyguardOff: >27")
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager =
                getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {
                    override fun onDismissError() {
                        super.onDismissError()
                        Log.i(TAG, "onDismissError: Keyguard Dismiss Error")
                    }

                    override fun onDismissSucceeded() {
                        super.onDismissSucceeded()
                        Log.i(TAG, "onDismissError: Keyguard Dismiss succeeded")
                    }

                    override fun onDismissCancelled() {
                        super.onDismissCancelled()
                        Log.i(TAG, "onDismissError: Keyguard Dismiss cancelled")
                    }
                })
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 lacks those Activity methods, so window flags give the same effect;
            // requestDismissKeyguard exists from this level, so it is still requested.
            Log.i(TAG, "turnScreenOnAndKeyguardOff: >=26")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
            val keyguardManager =
                getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            Log.i(TAG, "onCreate: ${keyguardManager.isDeviceLocked}")
            Log.i(TAG, "onCreate: ${keyguardManager.isKeyguardLocked}")
            keyguardManager.requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {
                    override fun onDismissError() {
                        super.onDismissError()
                    }

                    override fun onDismissSucceeded() {
                        super.onDismissSucceeded()
                        Log.i(TAG, "onDismissSucceeded: Keyguard Dismiss Success")
                    }

                    override fun onDismissCancelled() {
                        super.onDismissCancelled()
                        Log.i(TAG, "onDismissCancelled: Keyguard Dismiss Cancelled")
                    }
                })
        } else {
            // Below API 26 no keyguard dismiss request is made; the flags show the window over the
            // lock screen, turn the screen on, keep it on while visible, and still let the device
            // lock while the screen is on.
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
    }

    /**
     * Only logs. The decline receiver stays registered while paused, so a decline broadcast still
     * opens BottomActivity.
     */
    override fun onPause() {
        Log.i(TAG, "onPause: ")
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume: ")
        // Call setup runs on every resume, so returning to this screen accepts the current call
        // with video params again and re-attaches the view.
        if(isServiceRunning()){
            val lc = LinphoneService.getLc()
            val call: Call? = LinphoneService.getLc().currentCall
            if (call != null ) {
                // Params are built from the current call; video is enabled in them, and display
                // and capture are turned on in the core before accepting.
                val params = lc.createCallParams(call)
                if (params != null) {
                    params.enableVideo(true)
                    lc.enableVideoDisplay(true)
                    lc.enableVideoCapture(true)

                } else {
                    Log.i(TAG, "onCallStateChanged: params is null")
                }
                call.acceptWithParams(params)
                // remoteParams is nullable, so it is checked before videoEnabled is read; the
                // TextureView is attached only when the remote side has video enabled.
                val isVideoEnabled = call.remoteParams != null && call.remoteParams!!.videoEnabled()
                if (isVideoEnabled) {
                    val lc = LinphoneService.getLc()
                    lc.setNativeVideoWindowId(textureView)
                    Log.i(TAG, "onCreateView: call is not null $textureView")
                }
                if(isServiceRunning()){
                    val speakerEnabled =
                        LinphoneService.getLc().currentCall?.outputAudioDevice?.type == AudioDevice.Type.Speaker
                    Log.i(TAG, "onCreate: enable speaker")
                    // Passes false to toggleSpeaker on each resume, the same value the speaker
                    // button passes when output is not on the speaker.
                    LinphoneService.toggleSpeaker(false)
                }
            } else            Log.i(TAG, "onCreateView: call is null ")
        }
        // Registered after call setup, so a decline broadcast is only caught once this activity
        // has resumed at least once.
        onReceive()

    }
    /**
     * Every button handler and the resume setup are gated on this readiness flag from
     * LinphoneService.
     */
    private fun isServiceRunning(): Boolean {
        return LinphoneService.isReady()

    }
    private fun onReceive() {
        val filter = IntentFilter()
        filter.addAction("com.privelor.aurasecure.decline")
        // drop the receiver from an earlier resume before registering a new one
        if (::receiver.isInitialized) {
            unregisterReceiver(receiver)
        }
        // On a decline broadcast it starts BottomActivity but does not call finish on this
        // activity.
        receiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val int = Intent(this@VideoActivity, BottomActivity::class.java)
                startActivity(int)
            }
        }
        registerReceiver(receiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Relies on onResume having run at least once, because the lateinit receiver field is
        // otherwise unset.
        unregisterReceiver(receiver)
        Log.i(TAG, "onDestroy: ")
    }

}
