// Stand-in for linphone (org.linphone.core, native SIP/VoIP core, not served): see Core.java.
package org.linphone.core;

public class AudioDevice {
    public enum Type { Earpiece, Speaker }

    private final Type type;

    AudioDevice(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
