/*
 * Places an outgoing SIP video call to a device extension and shows in-call controls while the
 * call runs. onCreateView parses an EndpointsVal from the "endpoints" JSON argument and joins its
 * extension with the stored sip-domain and sip-port into a SIP address. It dials that address
 * through the static LinphoneService core as soon as the core reports ready, so dialing happens
 * before the bind started in onStart completes. Once bound, the service's connected LiveData is
 * observed: a 0 attaches remote video to the rendering view and a 1 removes this fragment.
 * Hang-up, mute, speaker and unlock buttons act on the core's current call, and onDestroy resets
 * connected to null before unbinding.
 */
package com.privelor.aurasecure.ui.fragments

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentVDBOutgoingCallBinding
import com.privelor.aurasecure.linphone.LinphoneService
import com.google.gson.Gson

import kotlin.jvm.JvmStatic

import org.linphone.core.AudioDevice
import org.linphone.core.Call
import org.linphone.core.Factory
import org.linphone.core.MediaEncryption

/**
 * Argument keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "VDBOutgoingCall"


/**
 * The layout id given to Fragment is not inflated by it, because onCreateView is overridden and
 * inflates the same screen through FragmentVDBOutgoingCallBinding instead.
 */
class VDBOutgoingCall : Fragment(R.layout.fragment_v_d_b_outgoing_call) {

    /**
     * null until the first connection callback, then true after onServiceConnected and false after
     * onServiceDisconnected.
     */
    var mBound: Boolean? = null
    /**
     * Bound service instance, used here only to reach its connected LiveData; call control goes
     * through LinphoneService's static methods.
     */
    var service: LinphoneService? = null
    private lateinit var sharedPref: SharedPreferences
    private var endpointsModel: EndpointsVal?=null
    private var param1: String? = null
    private var param2: String? = null
    private var binding: FragmentVDBOutgoingCallBinding? = null
    /**
     * Non-null view of binding; reading it before onCreateView has set binding throws.
     */
    private val bind get() = binding!!
    private var granted = false
    /**
     * Set before the first dial so that a second onCreateView on the same instance, such as a view
     * rebuilt from the back stack with a null savedInstanceState, does not place another call.
     */
    private var callPlaced = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, iBinder: IBinder) {
            Log.d(TAG, "ServiceConnection: connected to service")
            // The cast throws ClassCastException if the binder is not a
            // LinphoneService.LocalBinder.
            val binder = iBinder as LinphoneService.LocalBinder
            service = binder.service
            mBound = true
            // The observer is registered only after binding succeeds; LiveData hands a new
            // observer its latest value, so a connected value set before this still arrives.
            outgoingCallConnected()
        }

        override fun onServiceDisconnected(className: ComponentName) {
            Log.d(TAG, "ServiceConnection: disconnected from service.")
            // Only the flag changes; service keeps its old reference and the observer stays
            // registered.
            mBound = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    private fun bindService() {
        val intent = Intent(requireContext(), LinphoneService::class.java)
        // BIND_AUTO_CREATE creates the service if needed; onServiceConnected is delivered later,
        // not during this call.
        requireContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun unbindService() {
        val intent = Intent(requireContext(), LinphoneService::class.java)
        requireContext().unbindService(serviceConnection)
    }

    private fun outgoingCallConnected() {
        // The fragment itself is the lifecycle owner, so observation stops once it is destroyed. A
        // null value, which is posted as a reset, matches neither branch below.
        service?.connected?.observe(this) {
            Log.i(TAG, "outgoingCallConnected: received call $it")
            if (it != null && it == 0)
                loadTextureView()
            if (it != null && it == 1) {
                // The removal is not added to the back stack, so this fragment is destroyed and
                // its onDestroy later posts null and unbinds.
                requireActivity().supportFragmentManager.beginTransaction()
                    .remove(this).commit()
                // Resetting to null stops the stored 1 from reaching a later observer, such as the
                // next instance of this fragment, which would otherwise remove itself as soon as
                // it starts observing.
                service?.connected?.postValue(null)
            }
        }
    }

    override fun onStart() {
        // Runs on every start, after the call may already have been placed in onCreateView.
        bindService()
        super.onStart()
    }

    override fun onDestroy() {
        // Cleared for the same reason as after removal, so the last 0 or 1 is not replayed to the
        // next observer.
        service?.connected?.postValue(null)
        this.unbindService()
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentVDBOutgoingCallBinding.inflate(inflater, container, false)

        // Gson returns null for a null string, so a missing endpoints argument leaves
        // endpointsModel null and no call is placed, while the buttons below are still wired.
        val extension =  arguments?.getString("endpoints")
        endpointsModel = Gson().fromJson(extension, EndpointsVal::class.java)
        Log.i(TAG, "onCreateView: ${Gson().toJson(endpointsModel)}")
        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        // Either value may be null, and the string template then writes the text null into the
        // address. For example, extension 101 with domain d and port p gives sip:101@d:p.
        val sipdomain = sharedPref.getString("sip-domain", null)
        val sipport= sharedPref.getString("sip-port",null)

        if (endpointsModel != null){
        val callextension=endpointsModel?.properties?.events?.extension
            if (callextension!=null){
                Log.i(TAG, "onCreateView: extension $callextension")
                // If the core is not ready, the label stays unchanged and nothing in this fragment
                // retries the call.
                if (isServiceRunning()) {
                    val sipAddress = "sip:$callextension@$sipdomain:$sipport"
                    Log.i(TAG, "onCreateView: " + sipAddress)
                    bind.username.text = "Outgoing Call...\n$sipAddress"
                    // A non-null savedInstanceState means the fragment was recreated, and the new
                    // instance has callPlaced false, so this check keeps it from dialing a second
                    // time.
                    if (!callPlaced && savedInstanceState == null) {
                        callPlaced = true
                        outgoingCall(sipAddress)
                    }
                }

            }



        }

        bind.videoHang.setOnClickListener { hangUp() }

        bind.videoMute.setOnClickListener { toggle@
            if (isServiceRunning()) {
                // The icon follows the new mic state: mute after the mic is turned off, unmute
                // after it is turned on.
                if (LinphoneService.isMicEnabled()) {
                    Log.i(TAG, "onCreate: mic enabled")
                    LinphoneService.toggleMicro(false)
                    binding?.videoMute?.setBackgroundResource(R.drawable.mute)

                } else {
                    Log.i(TAG, "onCreate: mic not enabled")
                    LinphoneService.toggleMicro(true)
                    binding?.videoMute?.setBackgroundResource(R.drawable.unmute)
                }
            }
        }

        bind.videoSpeaker.setOnClickListener {
            if (isServiceRunning()) {
                Log.i(TAG, "onCreate:  isSpeaker enabled ${LinphoneService.isSpeakerEnabled()}")
                // True only when a current call exists and its output device is the speaker, and
                // false when there is no current call. Both the icon and the argument to
                // toggleSpeaker come from this state as it was before the press.
                val currentAudioDevice=LinphoneService.getLc().currentCall?.outputAudioDevice?.type==AudioDevice.Type.Speaker
                if(currentAudioDevice){
                    Log.i(TAG, "onCreate: speakerEnabled $currentAudioDevice")
                    binding?.videoSpeaker?.setBackgroundResource(R.drawable.speaker_off)
                } else{
                    Log.i(TAG, "onCreate: speakerEnabled $currentAudioDevice ")
                    binding?.videoSpeaker?.setBackgroundResource(R.drawable.speaker_on)
                }

                LinphoneService.toggleSpeaker(currentAudioDevice)

            }
        }

        bind.unlock.setOnClickListener {
            if (isServiceRunning()) {
                // Only the current call is used, and the unlock icon changes only when the tone
                // was actually sent.
                val call = LinphoneService.getLc().currentCall
                if (call != null) {
                    Log.i(TAG, "onCreateView: sending unlock ")
                    call.sendDtmfs("#")
                    binding?.unlock?.setBackgroundResource(R.drawable.unlock)
                } else Log.i(TAG, "onCreateView: call null  ")
            }
        }

        return bind.root
    }

    private fun isServiceRunning(): Boolean {
        return LinphoneService.isReady()
    }

    /**
     * Called when connected reports 0. The rendering view is handed to the call only if the remote
     * parameters report video; otherwise nothing is attached.
     */
    private fun loadTextureView() {
        val core = LinphoneService.getLc()
        val currentCall = (core).currentCall
        if (currentCall != null) {
            if (currentCall.remoteParams?.videoEnabled() == true) {
                Log.i(TAG, "loadTextureView: video enabled")
                currentCall.nativeVideoWindowId = bind.videoRendering

            } else
                Log.i(TAG, "loadTextureView: video not enabled")
        }
    }

    private fun outgoingCall(sipAddress: String) {
        //first check if we enter a valid SIP address, otherwise it's no use
        val remoteAddress = Factory.instance().createAddress(sipAddress)
        Log.i(TAG, "outgoingCall: address $remoteAddress")
        remoteAddress ?: return  //wrong destination address
        // Passing null asks the core for default parameters that are not based on an existing
        // call.
        val params = LinphoneService.getLc().createCallParams(null)

        if (params == null) {
            return
        }

        params.mediaEncryption = MediaEncryption.None

        params.enableVideo(true)
        LinphoneService.getLc().inviteAddressWithParams(remoteAddress, params)
        // The local camera preview is attached after the invite has been sent.
        LinphoneService.getLc().setNativePreviewWindowId(bind.localPreviewVideoSurface)
    }

    private fun hangUp() {
        // Returns at once when the core reports no calls, so calls[0] below is only read when at
        // least one call exists.
        if (LinphoneService.getLc().callsNb == 0) return
        //If the call state isn't paused, we can get it using core.currentCall
        val coreCall = (
                if (LinphoneService.getLc().currentCall != null)
                //We only have one call
                    LinphoneService.getLc().currentCall
                else
                //We have more than one call or a call in a conference
                    LinphoneService.getLc().calls[0]
                ) ?: return
        coreCall.terminate()
    }

    /**
     * Flips video on the chosen call relative to its current parameters and sends the update. The
     * camera permission request is asynchronous and does not hold the update back, and granted is
     * set only when the permission was already held.
     */
    private fun toggleVideo() {
        if (LinphoneService.getLc().callsNb == 0) return

        // If the call state isn't paused, we can get it using core.currentCall
        val call = (
                if (LinphoneService.getLc().currentCall != null)
                // We only have one call
                    LinphoneService.getLc().currentCall
                else
                // We have more than one call or a call in a conference
                    LinphoneService.getLc().calls[0]
                ) ?: return

        if(ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ){
           requestPermissions(arrayOf(Manifest.permission.CAMERA), 0)
        }
        else granted = true
        val params = LinphoneService.getLc().createCallParams(call)

        if (params != null) {
            params.enableVideo(!call.currentParams.videoEnabled())
        }

        call.update(params)
    }

    private fun toggleCamera() {
        val currentDevice = LinphoneService.getLc().videoDevice
        for (camera in LinphoneService.getLc().videoDevicesList) {
            // Picks the first device that differs from the current one and is not the static
            // picture source. For example, with front, back and the static picture listed and
            // front in use, back is chosen; if no device qualifies, the current one stays.
            if (camera != currentDevice && camera != "StaticImage: Static picture") {
                LinphoneService.getLc().videoDevice = camera
                break
            }
        }
    }

    /**
     * Resumes a paused or pausing call and pauses a call in any other state.
     */
    private fun pauseOrResume() {
        if (LinphoneService.getLc().callsNb == 0) return
        //If the call state isn't paused, we can get it using core.currentCall
        val coreCall = (
                if (LinphoneService.getLc().currentCall != null)
                //We only have one call
                    LinphoneService.getLc().currentCall
                else
                //We have more than one call or a conference
                    LinphoneService.getLc().calls[0]
                ) ?: return
        if (coreCall.state == Call.State.Paused || coreCall.state == Call.State.Pausing) {
            if (coreCall.state != Call.State.Resuming) {
                coreCall.resume()
            }
        } else {
            coreCall.pause()
        }
    }

    companion object {
        /**
         * Only param1 and param2 are stored here; the endpoints JSON that onCreateView dials from
         * is not set.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            VDBOutgoingCall().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
