// Stand-in for LibVLC's MediaPlayer (native, not served here): takes the media and the video
// layout and moves through its states (play, stop, release) with no decoding; the layout stays empty.
package org.videolan.libvlc;

import android.view.View;

import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {
    /** Player states, as LibVLC numbers them. */
    public static final int STATE_IDLE = 0, STATE_PLAYING = 3, STATE_STOPPED = 5, STATE_RELEASED = 7;

    private Media media;
    private VLCVideoLayout layout;
    private int state = STATE_IDLE;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void attachViews(VLCVideoLayout surfaceFrame, View displayManager, boolean subtitles, boolean textureView) {
        layout = surfaceFrame;
    }

    public void detachViews() {
        layout = null;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public void setAspectRatio(String aspect) {
    }

    public void play() {
        if (media == null || layout == null) throw new IllegalStateException("no media or no views attached");
        state = STATE_PLAYING;
    }

    public void stop() {
        if (state == STATE_PLAYING) state = STATE_STOPPED;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public void release() {
        state = STATE_RELEASED;
        media = null;
    }
}
