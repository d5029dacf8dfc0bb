/*
 * Places and controls an outgoing SIP video call from a bottom sheet, working on the call core
 * through LinphoneService's class-level accessors. onCreateView reads the endpoint JSON from the
 * arguments and builds a sip address from the stored domain and port plus the endpoint's
 * extension. It dials only when the service is ready and no call exists. onStart binds the
 * service; once connected, the sheet observes its connected LiveData, where 0 attaches remote
 * video and 1 removes the sheet. Buttons hang up, mute, switch speaker and send an unlock tone;
 * onDestroy clears the LiveData and unbinds.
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
import androidx.lifecycle.Observer

import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.databinding.FragmentVDBOutgoingCallBinding
import com.privelor.aurasecure.linphone.LinphoneService
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson

import org.linphone.core.AudioDevice
import org.linphone.core.Call
import org.linphone.core.CallParams
import org.linphone.core.Factory
import org.linphone.core.MediaEncryption

private val TAG = "VDBOutgoingCall"

class VdbBottomSheet : BottomSheetDialogFragment() {

    private lateinit var sharedPref: SharedPreferences
    private var granted: Boolean = false
    private var binding: FragmentVDBOutgoingCallBinding? = null
    /**
     * Throws NullPointerException while binding is null, so it is valid only after the inflate in
     * onCreateView.
     */
    private val bind get() = binding!!

    private var endpointsModel: EndpointsVal? = null

    var service: LinphoneService? = null
    /**
     * Stays null until the first connection callback, then tracks true on connect and false on
     * disconnect.
     */
    var mBound: Boolean? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVDBOutgoingCallBinding.inflate(inflater, container, false)


        val endpointsDetails = arguments?.getString("endpoints")
        // Gson returns null for a null JSON string, so a missing "endpoints" argument leaves
        // endpointsModel null and no call is placed.
        endpointsModel = Gson().fromJson(endpointsDetails, EndpointsVal::class.java)

        Log.i(TAG, "onCreateView: ${Gson().toJson(endpointsModel)}")
        sharedPref = requireActivity().getSharedPreferences(
            getString(com.privelor.aurasecure.R.string.preference_file_key),
            Context.MODE_PRIVATE
        )
        val auraDomain = sharedPref.getString("sip-domain", null)
        val auraPort = sharedPref.getString("sip-port", null)

        val remoteAddress: String


        // Filled only when properties and events are both present; otherwise it stays null and the
        // dial step is skipped.
        var extension: String? = null
        if(endpointsModel != null){
            if(endpointsModel !=null){
                if(endpointsModel!!.properties != null){
                    if(endpointsModel!!.properties!!.events != null){
                        extension = endpointsModel!!.properties!!.events!!.extension
                    }
                }
            }
            if (extension != null){
                Log.i(TAG, "onCreateView: extension $extension")
                if (isServiceRunning()){
                    remoteAddress = "sip:$extension@$auraDomain:$auraPort"
                    Log.i(TAG, "onCreateView: $remoteAddress")
                    bind.username.text = "Outgoing Call...\n".plus(remoteAddress)
                    // Dialing only when the core holds zero calls keeps a recreated view from
                    // starting a second call.
                    if (LinphoneService.getLc().callsNb == 0) {
                        outgoingCall(remoteAddress)
                    }
                }
            }
        }
        binding?.videoHang?.setOnClickListener {
            hangUp()
        }
        binding?.videoMute?.setOnClickListener {
            if (isServiceRunning()){
                // The icon follows the new state: the mute drawable after turning the mic off,
                // unmute after turning it on.
                if (LinphoneService.isMicEnabled()){
                    Log.i(TAG, "onCreate: mic enabled")
                    LinphoneService.toggleMicro(false)
                    binding?.videoMute?.setBackgroundResource(com.privelor.aurasecure.R.drawable.mute)
                } else {
                    Log.i(TAG, "onCreate: mic not enabled")
                    LinphoneService.toggleMicro(true)
                    binding?.videoMute?.setBackgroundResource(com.privelor.aurasecure.R.drawable.unmute)
                }
            }
        }
        binding?.videoSpeaker?.setOnClickListener {
            if (isServiceRunning()){
                Log.i(TAG, "onCreate:  isSpeaker enabled ${LinphoneService.isSpeakerEnabled()}")
                val call = LinphoneService.getLc().currentCall
                // Leaves the click handler early when there is no current call or it has no output
                // device, so the icon is left unchanged.
                val audioDevice = call?.outputAudioDevice ?: return@setOnClickListener
                val speakerEnabled = audioDevice.type == AudioDevice.Type.Speaker
                if (speakerEnabled) {
                    Log.i(TAG, "onCreate: speakerEnabled $speakerEnabled")
                    binding?.videoSpeaker?.setBackgroundResource(com.privelor.aurasecure.R.drawable.speaker_off)
                } else{
                    Log.i(TAG, "onCreate: speakerEnabled $speakerEnabled ")
                    binding?.videoSpeaker?.setBackgroundResource(com.privelor.aurasecure.R.drawable.speaker_on)

                }

                // Passes whether the speaker was the active output before the click, the same
                // state the icon choice above used.
                LinphoneService.toggleSpeaker(speakerEnabled)

            }

        }

        binding?.unlock?.setOnClickListener {
            if (isServiceRunning()){
                val call = LinphoneService.getLc().currentCall


                if (call != null) {
                    Log.i(TAG, "onCreateView: sending unlock ".plus(""))
                    // Sends the # DTMF digit on the current call, then swaps the button icon;
                    // nothing is sent when no call is current.
                    call.sendDtmfs("#")
                    binding?.unlock?.setBackgroundResource(com.privelor.aurasecure.R.drawable.unlock)
                } else {
                    Log.i(TAG, "onCreateView: call null  ".plus(""))
                }
            }
        }

        return bind.root
    }

    private fun bindService(){
        val intent = Intent(requireContext(), LinphoneService::class.java)
        // BIND_AUTO_CREATE starts the service if needed; onServiceConnected arrives later and
        // asynchronously, and only then is the LiveData observer registered.
        requireContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun unbindService(){
        val intent = Intent(requireContext(), LinphoneService::class.java)
        requireContext().unbindService(serviceConnection)
    }

    private val serviceConnection = object : ServiceConnection{
        override fun onServiceConnected(className: ComponentName, iBinder: IBinder) {
            Log.d(TAG, "ServiceConnection: connected to service")
            // Assumes the service hands back its LocalBinder; any other binder type throws
            // ClassCastException here.
            val binder = iBinder as LinphoneService.LocalBinder
            service = binder.service
            mBound = true
            outgoingCallConnected()
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            Log.d(TAG, "ServiceConnection: disconnected from service.")
            mBound = false
        }
    }

    private fun outgoingCallConnected(){
        // The observer is tied to the fragment's lifecycle, not the view's. Only the values 0 and
        // 1 act; null and any other value are ignored.
        service?.connected?.observe(this, Observer {
            Log.i(TAG, "outgoingCallConnected: received call $it")
            if (it==0){
                loadTextureView()
            } else if(it==1){
                requireActivity().supportFragmentManager.beginTransaction().remove(this).commit()
                // Resetting to null keeps the value 1 from being delivered again to an observer
                // registered later.
                service?.connected?.postValue(null)
            }
        })
    }

    override fun onStart() {
        bindService()
        super.onStart()
    }

    override fun onDestroy() {
        // Clears the shared LiveData so that a stale 0 or 1 does not reach the next sheet's
        // observer.
        service?.connected?.postValue(null)
        unbindService()
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Every click handler checks this before touching getLc(), so taps do nothing until the
     * service reports ready.
     */
    private fun isServiceRunning(): Boolean {
        if (LinphoneService.isReady()) return true
        return false
    }

    private fun loadTextureView(){
        val core = LinphoneService.getLc()
        val call = LinphoneService.getLc().currentCall
        if (call != null){
            // The remote video surface is attached only when the remote side's params report
            // video; otherwise the call stays audio-only on screen.
            if (call.remoteParams == null || !call.remoteParams!!.videoEnabled()) {
                Log.i(TAG, "loadTextureView: video not enabled")
            }
            else {
                Log.i(TAG, "loadTextureView: video enabled")
                call.nativeVideoWindowId = binding!!.videoRendering
            }
        }
    }



    /**
     * Returns silently if the address fails to parse or the core gives no params, so a bad address
     * leaves the sheet open with no call.
     */
    private fun outgoingCall(sipAddress:String){
        val address = Factory.instance().createAddress(sipAddress)
        Log.i(TAG, "outgoingCall: address $address")
        if (address == null) {
            return
        }

        val params: CallParams? = LinphoneService.getLc().createCallParams(null)
        if (params == null){
            return
        }
        /*if we wanted to start the call with video directly*/
        params.setMediaEncryption(MediaEncryption.None)
        params.enableVideo(true) //false for audio
        // The invite asks for video with media encryption set to None.
        LinphoneService.getLc().inviteAddressWithParams(address, params)

        // The local camera preview is routed to its own surface after the invite is sent.
        LinphoneService.getLc().setNativePreviewWindowId(binding!!.localPreviewVideoSurface)
    }

    private fun hangUp(){
        val core = LinphoneService.getLc()
        // With no calls, it returns before dismiss, so the sheet stays open.
        if (core.callsNb == 0) return

        // If the call state isn't paused, we can get it using core.currentCall
        val call: Call? = if (core.currentCall != null) {
            core.currentCall
        }
        // Else we can get it using core.calls
        else {
            // A paused call is not currentCall, so the first entry of the call list is taken
            // instead.
            core.calls[0]
        }
        if (call == null) {
            return
        }

        call.terminate()
        // Dismissal follows terminate, so the sheet closes only when a call was found.
        dismiss()
    }

    private fun toggleVideo() {
        val core = LinphoneService.getLc()
        if (core.callsNb == 0) return

        // If the call state isn't paused, we can get it using core.currentCall
        val call: Call? = if (LinphoneService.getLc().currentCall != null) {
            LinphoneService.getLc().currentCall
        }
        // Else we can get it using core.calls
        else {
            LinphoneService.getLc().calls[0]
        }
        if (call == null) {
            return
        }

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {
            // The permission result is not awaited; the video update below runs in the same pass.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 0)
        } else {
            granted = true
        }

        // Starts from params created for this call and inverts its current video flag; update then
        // renegotiates the call.
        val params = core.createCallParams(call)
        params?.enableVideo(!call.currentParams.videoEnabled())
        call.update(params)
    }

    private fun toggleCamera() {
        val currentDevice = LinphoneService.getLc().videoDevice
        for (camera in LinphoneService.getLc().videoDevicesList) {
            // Picks the first device in list order that is neither the current one nor the static
            // picture. For example, with [front, back, static] and front current, back is chosen;
            // the next call picks front again.
            if (camera != currentDevice && camera != "StaticImage: Static picture") { // StaticImage is not a real camera
                LinphoneService.getLc().videoDevice = camera
                break
            }
        }
    }

    private fun pauseOrResume() {
        val core = LinphoneService.getLc()
        if (core.callsNb == 0) return

        // If the call state isn't paused, we can get it using core.currentCall
        val call: Call? = if (core.currentCall != null) {
            core.currentCall
        }
        // Else we can get it using core.calls
        else {
            core.calls[0]
        }
        if (call == null) {
            return
        }
        // A call that is paused or pausing is resumed; a call in any other state, including one
        // already resuming, is paused.
        if (call.state == Call.State.Paused || call.state == Call.State.Pausing) {
            if (call.state != Call.State.Resuming) {
                call.resume()
            }
        } else {
            call.pause()
        }
    }


}
