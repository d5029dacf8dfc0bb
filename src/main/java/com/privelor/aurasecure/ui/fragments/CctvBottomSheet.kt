/*
 * Plays a live camera stream inside a bottom sheet using LibVLC. onCreateView reads the
 * "endpoints" JSON argument into an EndpointsVal and creates one LibVLC instance and its
 * MediaPlayer. Each onResume attaches the player to videoLayout and starts the URL from
 * properties.events.url, and each onPause stops and detaches it. onDestroyView releases the player
 * and the library, so onCreateView must run before any resume.
 */
package com.privelor.aurasecure.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.databinding.FragmentCctvBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

private const val TAG = "CctvBottomSheet"

class CctvBottomSheet : BottomSheetDialogFragment() {

    private var endpointsModel: EndpointsVal? = null

    /**
     * Passed to attachViews: false renders into a SurfaceView instead of a TextureView, and the
     * subtitle flag enables the subtitle surface.
     */
    private var USE_TEXTURE_VIEW = false
    private val ENABLE_SUBTITLES = true

    private var mLibVLC: LibVLC? = null
    private var mMediaPlayer: MediaPlayer? = null

    private var bind: FragmentCctvBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, while bind is set.
     */
    private val binding get() = bind!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        bind = FragmentCctvBinding.inflate(inflater, container, false)

        // If the argument is missing, endpointsModel stays null, and the URL lookup in onResume
        // then throws inside its try, so nothing plays.
        val value = arguments?.getString("endpoints")
        endpointsModel = Gson().fromJson(value, EndpointsVal::class.java)
        Log.i(TAG, "onCreateView: ${Gson().toJson(endpointsModel)}")


        val options: MutableList<String> = ArrayList()
        options.add("--no-drop-late-frames")
        options.add("--no-skip-frames")
        // These are LibVLC command-line options: frames are neither dropped nor skipped, RTSP is
        // carried over TCP, and -vvv turns on verbose logging.
        options.add("--rtsp-tcp")
        options.add("-vvv")

        // Create the LibVLC instance and a MediaPlayer bound to it
        mLibVLC = LibVLC(requireContext(), options)
        mMediaPlayer = MediaPlayer(mLibVLC)

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Skips playback when no player was created.
        if (mMediaPlayer == null) return

        mMediaPlayer!!.attachViews(
            binding.videoLayout,
            null,
            ENABLE_SUBTITLES,
            USE_TEXTURE_VIEW
        )
        try {

            var mediaUrl =
                Uri.parse(endpointsModel!!.properties.events.url.toString())
            val media = Media(mLibVLC, mediaUrl)
            // Hardware decoding is enabled but not forced, so LibVLC may fall back to software
            // decoding.
            media.setHWDecoderEnabled(true, false)
            // A 150 ms network cache and the clock options keep the delay of the live view short.
            media.addOption(":network-caching=150")
            media.addOption(":clock-jitter=0")
            media.addOption(":clock-synchro=0")
            mMediaPlayer!!.setMedia(media)
            mMediaPlayer!!.setAspectRatio("4:3")
            media.release()
            mMediaPlayer!!.play()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // This undoes the attachViews from onResume, so the next resume can attach the views again
        // to a fresh layout.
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
