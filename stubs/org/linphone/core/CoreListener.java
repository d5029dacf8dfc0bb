// Stand-in for linphone (org.linphone.core, native SIP/VoIP core, not served): see Core.java.
package org.linphone.core;

/** Called on the main thread, where the core runs. */
public interface CoreListener {
    void onCallStateChanged(Core core, Call call, Call.State state, String message);

    void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState state, String message);
}
