/*
 * Plays a camera stream in a bottom sheet using LibVLC. onCreateView parses the endpoints argument
 * and creates the LibVLC instance and its MediaPlayer. Each onResume attaches the player to the
 * video layout, builds a Media from events.url with low-latency options and starts playback.
 * onPause stops and detaches, and onDestroyView releases the player and then LibVLC. Because
 * onPause and onDestroyView use !!, the player must already exist, which holds once onCreateView
 * has run.
 */
package com.privelor.aurasecure.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentCctvBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

private const val TAG = "FragmentCCTV"
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class FragmentCCTV : BottomSheetDialogFragment(R.layout.fragment_cctv) {
    /**
     * Passed to attachViews; USE_TEXTURE_VIEW false makes LibVLC render into a SurfaceView rather
     * than a TextureView.
     */
    private val ENABLE_SUBTITLES = true
    private var param1: String? = null
    private var param2: String? = null
    private var USE_TEXTURE_VIEW = false

    private var mLibVLC: LibVLC? = null
    private var mMediaPlayer: MediaPlayer? = null
    private var bind: FragmentCctvBinding? = null
    private val binding get() = bind!!
    private var endpointsModel: EndpointsVal? = null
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
    ): View {
        bind = FragmentCctvBinding.inflate(inflater, container, false)
        endpointsModel = Gson().fromJson(
            arguments?.getString("endpoints"),
            com.privelor.auradatabase.models.EndpointsVal::class.java
        )
        Log.i(TAG, "onCreateView: "+Gson().toJson(endpointsModel))
        // These apply to the whole LibVLC instance: keep late or skipped frames, carry RTSP over
        // TCP, and use verbose (-vvv) logging.
        val vlcArgs = arrayListOf<String>()
        vlcArgs.add("--no-drop-late-frames")
        vlcArgs.add("--no-skip-frames")
        vlcArgs.add("--rtsp-tcp")
        vlcArgs.add("-vvv")

        // A new LibVLC and player are made for each view and released together in onDestroyView.
        mLibVLC = LibVLC(requireContext(), vlcArgs)
        mMediaPlayer = MediaPlayer(mLibVLC)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        mMediaPlayer?.run {
            // Inside run, this is the player, so the views attach before any media is set or
            // played.
            attachViews(binding.videoLayout, null, ENABLE_SUBTITLES, USE_TEXTURE_VIEW)
            // Any failure here, including a null endpoints model or properties hit by !!, is only
            // printed, and playback does not start.
            try {
                val media = Media(
                    mLibVLC,
                    Uri.parse("${endpointsModel!!.properties!!.events.url}")
                ).apply {
                    // Hardware decoding is enabled but not forced, so software decoding stays
                    // available.
                    setHWDecoderEnabled(true, false)
                    // Uses a 150 ms network buffer and turns off clock jitter and synchronisation
                    // to keep latency low.
                    addOption(":network-caching=150");
                    addOption(":clock-jitter=0");
                    addOption(":clock-synchro=0");
                }
                mMediaPlayer!!.setMedia(media)
                mMediaPlayer!!.setAspectRatio("4:3")


                // The local Media is released once it has been handed to the player.
                media.release()
                mMediaPlayer!!.play()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // Reverses onResume: playback stops before the views detach, and the next onResume
        // rebuilds the media.
        mMediaPlayer!!.stop()
        mMediaPlayer!!.detachViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is released before the LibVLC instance it was created from.
        mMediaPlayer!!.release()
        mLibVLC!!.release()
        mLibVLC = null
        bind = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
