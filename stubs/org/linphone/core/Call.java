// Stand-in for linphone (org.linphone.core, native SIP/VoIP core, not served): see Core.java.
package org.linphone.core;

import android.util.Log;

public class Call {
    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, Connected, StreamsRunning,
        Pausing, Paused, Resuming, End, Released
    }

    private final Core core;
    private final Address remoteAddress;
    private CallParams currentParams;
    private CallParams remoteParams;
    private AudioDevice outputAudioDevice;
    private Object nativeVideoWindowId;
    private State state = State.Idle;
    private boolean incoming;
    private boolean answered;
    boolean ended;

    Call(Core core, Address remoteAddress, CallParams params, CallParams remoteParams, AudioDevice output) {
        this.core = core;
        this.remoteAddress = remoteAddress;
        this.currentParams = params;
        this.remoteParams = remoteParams;
        this.outputAudioDevice = output;
    }

    /** The state changes and the listeners hear of it on the main looper; nothing after the end. */
    private void move(State next, Runnable before) {
        core.post(() -> {
            if (ended && next != State.End && next != State.Released) return;
            if (before != null) before.run();
            state = next;
            core.notifyCall(this, next);
        });
    }

    void dial() {
        move(State.OutgoingInit, null);
        move(State.OutgoingProgress, null);
        move(State.OutgoingRinging, null);
        // the far end answers, taking the call as offered
        move(State.Connected, () -> {
            answered = true;
            remoteParams = currentParams.copy();
        });
        move(State.StreamsRunning, null);
    }

    void incoming() {
        incoming = true;
        move(State.IncomingReceived, null);
    }

    /**
     * Returns nothing and silently ignores a call that is not incoming, is already answered or has
     * ended; linphone's acceptWithParams returns an int status, negative on failure.
     */
    public void acceptWithParams(CallParams params) {
        if (!incoming || answered || ended) return;
        answered = true;
        if (params != null) currentParams = params.copy();
        move(State.Connected, null);
        move(State.StreamsRunning, null);
    }

    public void terminate() {
        if (ended) return;
        ended = true;
        move(State.End, null);
        move(State.Released, null);
    }

    public void pause() {
        if (ended || state != State.StreamsRunning) return;
        move(State.Pausing, null);
        move(State.Paused, null);
    }

    public void resume() {
        if (ended || state != State.Paused) return;
        move(State.Resuming, null);
        move(State.StreamsRunning, null);
    }

    /**
     * Goes straight to StreamsRunning, unlike linphone, where a local update first passes through
     * the Updating state.
     */
    public void update(CallParams params) {
        if (ended || params == null) return;
        currentParams = params.copy();
        move(State.StreamsRunning, null);
    }

    /** No network here: the tones are only logged. */
    public void sendDtmfs(String dtmfs) {
        Log.i("linphone", "sendDtmfs " + dtmfs + " to " + remoteAddress);
    }

    public State getState() {
        return state;
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public CallParams getCurrentParams() {
        return currentParams;
    }

    /** What the far end offered or answered with; null while an outgoing call is unanswered. */
    public CallParams getRemoteParams() {
        return remoteParams;
    }

    public AudioDevice getOutputAudioDevice() {
        return outputAudioDevice;
    }

    public void setOutputAudioDevice(AudioDevice device) {
        outputAudioDevice = device;
    }

    public Object getNativeVideoWindowId() {
        return nativeVideoWindowId;
    }

    public void setNativeVideoWindowId(Object view) {
        nativeVideoWindowId = view;
    }
}
