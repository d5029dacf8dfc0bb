// Stand-in for linphone (org.linphone.core, native SIP/VoIP core, not served): see Core.java.
package org.linphone.core;

public class CallParams {
    private boolean video;
    private MediaEncryption mediaEncryption = MediaEncryption.None;

    public void enableVideo(boolean enabled) {
        video = enabled;
    }

    public boolean videoEnabled() {
        return video;
    }

    public void setMediaEncryption(MediaEncryption mediaEncryption) {
        this.mediaEncryption = mediaEncryption;
    }

    public MediaEncryption getMediaEncryption() {
        return mediaEncryption;
    }

    CallParams copy() {
        CallParams copy = new CallParams();
        copy.video = video;
        copy.mediaEncryption = mediaEncryption;
        return copy;
    }
}
