// Stand-in for linphone (org.linphone.core, native SIP/VoIP core, not served): see Core.java.
package org.linphone.core;

public enum RegistrationState { None, Progress, Ok, Cleared, Failed }
