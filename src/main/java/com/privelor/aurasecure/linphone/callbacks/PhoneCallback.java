/*
 * Base class for call-state listeners; every hook is an empty default, so a subclass overrides
 * only the events it needs.
 */
package com.privelor.aurasecure.linphone.callbacks;

import org.linphone.core.Call;

public abstract class PhoneCallback {
	public void outgoingInit() {}

	public void outgoingProgress() {}

	public void outgoingRinging() {}

	public void outgoingEarlyMedia() {}

	public void callConnected() {}

	public void callEnd() {}

	public void callReleased() {}

	public void error() {}

	public void incomingCall(Call call) {}

}
