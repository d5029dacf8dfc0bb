/*
 * Registration-state listener base; each hook does nothing unless a subclass overrides it.
 */
package com.privelor.aurasecure.linphone.callbacks;

public abstract class RegistrationCallback {
	public void registrationOk() {}

	public void registrationCleared() {}

	public void registrationFailed() {}

	public void registrationNone() {}

	public void registrationProgress() {}
}
