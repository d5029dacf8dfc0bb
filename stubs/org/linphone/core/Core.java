// Stand-in for linphone (org.linphone.core, the native SIP/VoIP core; org.linphone:linphone-sdk-android
// is not served): a plain core with no network and no media, holding only the members the app calls.
// Accounts: once the core is started, an account whose params enable registration goes
// Progress -> Ok when it has a server address and auth info for its identity's user (else Failed);
// turning registration off again clears it. Calls: inviteAddressWithParams dials and the far end
// (a door bell) answers: OutgoingInit -> OutgoingProgress -> OutgoingRinging -> Connected ->
// StreamsRunning; acceptWithParams answers an incoming call (Connected -> StreamsRunning); terminate
// ends a call (End -> Released). Listeners are told on the main looper, where the native core runs.
// For the other side, not part of linphone: ring(from) is a caller ringing this core, an incoming
// call (IncomingReceived) that offers video. Use the core on the main thread.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Core {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<CoreListener> listeners = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private final AudioDevice[] audioDevices = {
            new AudioDevice(AudioDevice.Type.Earpiece), new AudioDevice(AudioDevice.Type.Speaker)};
    private Account defaultAccount;
    private boolean started;
    private boolean micEnabled = true;
    private String videoDevice;

    Core() {
    }

    public void addListener(CoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CoreListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        for (Account account : new ArrayList<>(accounts)) updateRegistration(account);
    }

    public void stop() {
        for (Call call : new ArrayList<>(calls)) call.terminate();
        started = false;
    }

    // accounts

    public AccountParams createAccountParams() {
        return new AccountParams();
    }

    public Account createAccount(AccountParams params) {
        return new Account(this, params);
    }

    public void addAccount(Account account) {
        if (!accounts.contains(account)) accounts.add(account);
        updateRegistration(account);
    }

    public void removeAccount(Account account) {
        accounts.remove(account);
        if (defaultAccount == account) defaultAccount = null;
    }

    public void clearAccounts() {
        accounts.clear();
        defaultAccount = null;
    }

    public void setDefaultAccount(Account account) {
        defaultAccount = account;
    }

    public Account getDefaultAccount() {
        return defaultAccount;
    }

    public void addAuthInfo(AuthInfo info) {
        authInfos.add(info);
    }

    public void clearAllAuthInfo() {
        authInfos.clear();
    }

    /** The stand-in keeps no call logs. */
    public void clearCallLogs() {
    }

    /** The stand-in keeps accounts only, no proxy configs. */
    public void clearProxyConfig() {
    }

    public void setDefaultProxyConfig(ProxyConfig config) {
    }

    void updateRegistration(Account account) {
        if (!started || !accounts.contains(account)) return;
        boolean enabled = account.getParams().registerEnabled();
        if (enabled && account.state != RegistrationState.Ok && account.state != RegistrationState.Progress) {
            account.state = RegistrationState.Progress;
            main.post(() -> notifyRegistration(account, RegistrationState.Progress, "Registration in progress"));
            main.post(() -> {
                if (account.state != RegistrationState.Progress || !accounts.contains(account)) return;
                AccountParams params = account.getParams();
                Address identity = params.getIdentityAddress();
                if (params.getServerAddress() != null && identity != null && hasAuthFor(identity)) {
                    account.contactAddress = identity.clone();
                    account.state = RegistrationState.Ok;
                    notifyRegistration(account, RegistrationState.Ok, "Registration successful");
                } else {
                    account.state = RegistrationState.Failed;
                    notifyRegistration(account, RegistrationState.Failed, "Unauthorized");
                }
            });
        } else if (!enabled && account.state == RegistrationState.Ok) {
            account.state = RegistrationState.Cleared;
            main.post(() -> notifyRegistration(account, RegistrationState.Cleared, "Unregistration done"));
        }
    }

    private boolean hasAuthFor(Address identity) {
        for (AuthInfo info : authInfos) {
            if (info.getUsername() != null && info.getUsername().equals(identity.getUsername())
                    && (info.getDomain() == null || info.getDomain().equals(identity.getDomain()))) return true;
        }
        return false;
    }

    private void notifyRegistration(Account account, RegistrationState state, String message) {
        for (CoreListener listener : new ArrayList<>(listeners)) {
            listener.onAccountRegistrationStateChanged(this, account, state, message);
        }
    }

    // calls

    public CallParams createCallParams(Call call) {
        return call == null ? new CallParams() : call.getCurrentParams().copy();
    }

    public Call inviteAddressWithParams(Address address, CallParams params) {
        Call call = new Call(this, address, params.copy(), null, audioDevices[0]);
        calls.add(call);
        call.dial();
        return call;
    }

    /** Stand-in only: a caller at {@code from} (a SIP address) rings this core, offering video. */
    public Call ring(String from) {
        Address address = Address.parse(from);
        if (address == null) return null;
        CallParams offered = new CallParams();
        offered.enableVideo(true);
        Call call = new Call(this, address, new CallParams(), offered, audioDevices[0]);
        calls.add(call);
        call.incoming();
        return call;
    }

    /** The first call that has not ended and is not paused. */
    public Call getCurrentCall() {
        for (Call call : calls) {
            if (!call.ended && call.getState() != Call.State.Paused && call.getState() != Call.State.Pausing) return call;
        }
        return null;
    }

    public Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    public int getCallsNb() {
        return calls.size();
    }

    void post(Runnable runnable) {
        main.post(runnable);
    }

    void notifyCall(Call call, Call.State state) {
        if (state == Call.State.Released) calls.remove(call);
        for (CoreListener listener : new ArrayList<>(listeners)) {
            listener.onCallStateChanged(this, call, state, state.name());
        }
    }

    // audio and video (no media here: nothing is captured, played or shown)

    public void enableMic(boolean enabled) {
        micEnabled = enabled;
    }

    public boolean micEnabled() {
        return micEnabled;
    }

    public AudioDevice[] getAudioDevices() {
        return audioDevices.clone();
    }

    public void setNativePreviewWindowId(Object view) {
    }

    public void setNativeVideoWindowId(Object view) {
    }

    public void enableVideoDisplay(boolean enabled) {
    }

    public void enableVideoCapture(boolean enabled) {
    }

    /** No cameras here. */
    public String[] getVideoDevicesList() {
        return new String[0];
    }

    public String getVideoDevice() {
        return videoDevice;
    }

    public void setVideoDevice(String device) {
        videoDevice = device;
    }
}
