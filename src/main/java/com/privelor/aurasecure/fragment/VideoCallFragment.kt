/*
 * Runs the screen for a call that is in progress: when its view is built, it accepts the current
 * call with video turned on and draws the remote video into a TextureView. Its buttons unlock the
 * door by sending DTMF "#", hang up, and switch the microphone and speaker. Every call action
 * first checks LinphoneService.isReady() and then works on LinphoneService.getLc().currentCall. A
 * broadcast receiver is registered on the first onResume and removed in onDestroy. The isAttach
 * flag, set in onAttach and cleared in onDetach, keeps that receiver from needing a host activity
 * once the fragment is detached.
 */
package com.privelor.aurasecure.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.BottomActivity
import com.privelor.aurasecure.R
import com.privelor.aurasecure.linphone.LinphoneService
import com.privelor.aurasecure.singleton.ReadWrite

/**
 * Keys for the arguments Bundle that newInstance fills in and onCreate reads back; the second
 * value becomes the status label's text.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class VideoCallFragment : Fragment() {
    private val PERMISSION_REQUEST_CODE: Int = 200
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var textureView: TextureView
    private lateinit var video_mute: ImageButton
    private lateinit var video_hang: ImageButton
    private lateinit var video_speaker: ImageButton
    private lateinit var door_unlock: ImageButton
    private lateinit var status: TextView
    /**
     * This is nullable and tested with == true, so a null value counts as detached.
     */
    private var isAttach: Boolean? = false
    private val sample_json = "sampleJson"

    private var controller_ip: String? = null
    var readWrite: ReadWrite? = null;
    private lateinit var receiver: BroadcastReceiver

    private var aid: String? = null
    private lateinit var sharedpref: SharedPreferences
    private val TAG = "VideoCallFragment"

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
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.frag_video_call, container, false)
        textureView = view.findViewById(R.id.video_rendering)

        video_mute = view.findViewById(R.id.video_mute)
        video_hang = view.findViewById(R.id.video_hang)
        video_speaker = view.findViewById(R.id.video_speaker)
        door_unlock = view.findViewById(R.id.door_unlock)
        status = view.findViewById(R.id.username)

        sharedpref = requireContext().getSharedPreferences(
            getString(R.string.preference_file_key),
            Context.MODE_PRIVATE
        )

        // The unlock only works while a call exists: it sends "#" as DTMF tones on that call and
        // swaps the button's drawable. With no current call it only logs.
        door_unlock.setOnClickListener {
            if (isServiceRunning()) {
                val call = LinphoneService.getLc().currentCall
                if (call != null) {
                    Log.i(TAG, "onCreateView: sending unlock ");
                    call.sendDtmfs("#")
                    door_unlock.setBackgroundResource(R.drawable.door_unlock)
                } else {
                    Log.i(TAG, "onCreateView: call null  ")
                }
            }
        }

        // This runs on every onCreateView, so recreating the view accepts the current call again.
        if (isServiceRunning()) {
            val lc = LinphoneService.getLc()
            val call = LinphoneService.getLc().currentCall
            if (call != null) {
                // The params are built from the current call and have video turned on, and the
                // core's video display and capture are switched on with them.
                val params = lc.createCallParams(call)

                if (params != null) {
                    params.enableVideo(true)
                    lc.enableVideoDisplay(true)
                    lc.enableVideoCapture(true)
                } else {
                    Log.i(TAG, "onCallStateChanged: params is null");
                }
                // This is reached whether or not params is null, so the call is accepted either
                // way.
                call.acceptWithParams(params)
                val remoteParam = call.remoteParams
                // The TextureView is set as the native video window only when the remote params
                // report video. Otherwise nothing is bound to it and it shows no picture.
                if (remoteParam != null && remoteParam.videoEnabled()) {
                    LinphoneService.getLc().setNativeVideoWindowId(textureView)
                    Log.i(TAG, "onCreateView: call is not null ${textureView}");
                }
            } else {
                Log.i(TAG, "onCreateView: call is null ");
            }
        }



        // On hang-up the call is declined first. Then finishAffinity closes this task's
        // activities, and BottomActivity is started as the new screen.
        video_hang.setOnClickListener {
            Log.i(TAG, "onCreate: pressed hang up")
            if (isServiceRunning()) {
                Log.i(TAG, "onCreate: service is running ")
                LinphoneService.declineCall()
                requireActivity().finishAffinity()
                startActivity(Intent(requireActivity(),BottomActivity::class.java))

            } else {
                Log.i(TAG, "onCreate: service destroyed");
            }
        }

        // This flips the current mic state: a disabled mic is turned on and shows the unselected
        // icon, and an enabled mic is turned off and shows the selected mute icon.
        video_mute.setOnClickListener {
            if (isServiceRunning()) {
                val mic = LinphoneService.isMicEnabled()
                if (!mic) {
                    Log.i(TAG, "onCreate: mic not enabled")
                    LinphoneService.toggleMicro(true)
                    video_mute.setBackgroundResource(R.drawable.unselected__mute)
                } else {
                    LinphoneService.toggleMicro(false)
                    video_mute.setBackgroundResource(R.drawable.selected_mute)

                }
            }
        }
        // param2 is only set when the fragment was built through newInstance; otherwise the label
        // keeps its layout text.
        param2?.let {
            status.text = it
        }

        // This flips speaker mode based on LinphoneService.isSpeakerEnabled() and shows the
        // matching selected or unselected icon.
        video_speaker.setOnClickListener {
            if (isServiceRunning()) {
                Log.i(TAG, "onCreate:  isSpeaker enabled " + LinphoneService.isSpeakerEnabled())
                if (LinphoneService.isSpeakerEnabled()) {
                    Log.i(TAG, "onCreate: speaker is enabled")
                    LinphoneService.removeSpeakerMode()
                    video_speaker.setBackgroundResource(R.drawable.speaker_unselect)
                } else {
                    Log.i(TAG, "onCreate: speaker not enabled ----enable speaker mode ")
                    LinphoneService.setSpeakerMode()
                    video_speaker.setBackgroundResource(R.drawable.selected_speaker)

                }
            }
        }
        return view
    }

    companion object {

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            VideoCallFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    /**
     * The isInitialized check stops a second registration when the fragment resumes again, for
     * example after coming back from the background.
     */
    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume: ")
        // The decline receiver is registered on the first resume only.
        if (!this::receiver.isInitialized) {
            onReceive()
        }
    }

    //checking service running or not
    private fun isServiceRunning(): Boolean {
        // This simply passes on LinphoneService.isReady(); each button listener and the call setup
        // check it before using the core.
        if (LinphoneService.isReady()) {
            return true
        } else {
            return false
        }
    }

    /**
     * A "com.privelor.aurasecure.decline" broadcast returns to BottomActivity. It does so only while
     * attached, since requireActivity throws when there is no host.
     */
    private fun onReceive() {
        val intentFilter = IntentFilter().apply {
            addAction("com.privelor.aurasecure.decline")
        }
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (isAttach == true) {
                    val i= Intent(requireActivity(), BottomActivity::class.java)
                    startActivity(i)
                }
            }
        }
        // The receiver is registered on the fragment's context and stays registered until
        // onDestroy unregisters the same instance.
        requireContext().registerReceiver(receiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        requireContext().unregisterReceiver(receiver);
        Log.i(TAG, "onDestroy: ")
    }

    override fun onDetach() {
        // Clearing the flag here makes any later decline broadcast do nothing, because
        // requireActivity would throw without a host.
        isAttach = false
        super.onDetach()
        Log.i(TAG, "onDetach: ")
    }

    override fun onAttach(context: Context) {
        // The flag is set before super.onAttach, so it is already true by the time onResume
        // registers the receiver.
        isAttach = true
        super.onAttach(context)
        Log.i(TAG, "onAttach: ")
    }

    private fun sendApiUnlock(ip: String) {
    }
}
