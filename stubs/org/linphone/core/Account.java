// Stand-in for linphone (org.linphone.core, native SIP/VoIP core, not served): see Core.java.
package org.linphone.core;

public class Account {
    private final Core core;
    private AccountParams params;
    RegistrationState state = RegistrationState.None;
    Address contactAddress;

    Account(Core core, AccountParams params) {
        this.core = core;
        this.params = params;
    }

    public AccountParams getParams() {
        return params;
    }

    /** New params take effect at once: registering or unregistering as registerEnabled says. */
    public void setParams(AccountParams params) {
        this.params = params;
        core.updateRegistration(this);
    }

    public RegistrationState getState() {
        return state;
    }

    /** Set once the account is registered; null before. */
    public Address getContactAddress() {
        return contactAddress;
    }
}
