/*
 * Adds, unregisters and removes SIP accounts on the Linphone Core that LinphoneService holds. The
 * lazily built singleton captures the core once, at the first getInstance call. If the service is
 * not ready then, the core stays null and every method does nothing.
 */
package com.privelor.aurasecure.linphone.linphone;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.privelor.aurasecure.linphone.LinphoneService;

import java.util.Objects;

import org.linphone.core.Account;
import org.linphone.core.AccountParams;
import org.linphone.core.Address;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.CoreException;
import org.linphone.core.Factory;
import org.linphone.core.TransportType;

public class LinphoneUtils {
	private static final String TAG = "LinphoneUtils";

	/**
	 * Set only in the constructor and never refreshed.
	 */
	private Core mLinphoneCore = null;

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile LinphoneUtils sLinphoneUtils;
	public static final String action_unregister = "ACTION_UNREGISTER";

	private LinphoneUtils() {
		if (LinphoneService.isReady()) {
			mLinphoneCore = LinphoneService.getLc();
		} else {
			Log.e(TAG, "LinphoneUtils: core/service is destroyed ");
		}
	}



	public static LinphoneUtils getInstance() {
		if (sLinphoneUtils == null) {
			synchronized (LinphoneUtils.class) {
				if (sLinphoneUtils == null) {
					sLinphoneUtils = new LinphoneUtils();
				}
			}
		}
		return sLinphoneUtils;
	}

	public void registerUserAuth(String name, String pw, String host, String type) throws CoreException {
		if (mLinphoneCore != null) {
			if (name != null && pw != null && host != null) {
				Log.e(TAG, "registerUserAuth name = " + name);
				Log.e(TAG, "registerUserAuth host = " + host);
				AuthInfo authInfo = Factory.instance().createAuthInfo(name, null, pw,
						null, null, host, null);
				AccountParams accountParams = mLinphoneCore.createAccountParams();
				Address identity = Factory.instance().createAddress("sip:" + name + "@" + host);
				accountParams.setIdentityAddress(identity);
				Address address = Factory.instance().createAddress("sip:" + host);
				// If the host does not parse, the account is still created, but with no server
				// address and without the register flag set here.
				if (address != null) {
					if (type.equalsIgnoreCase("TCP")) {
						address.setTransport(TransportType.Tcp);
					} else if (type.equalsIgnoreCase("UDP")) {
						address.setTransport(TransportType.Udp);
					} else if (type.equalsIgnoreCase("TLS")) {
						address.setTransport(TransportType.Tls);
					} else {
						Log.i(TAG, "registerUserAuth: type is dTLS");
					}
					accountParams.setServerAddress(address);
					accountParams.setRegisterEnabled(true);
				}
				Account account = mLinphoneCore.createAccount(accountParams);
				mLinphoneCore.addAuthInfo(authInfo);
				mLinphoneCore.addAccount(account);
				mLinphoneCore.setDefaultAccount(account);
				mLinphoneCore.addListener(LinphoneService.coreListener);
				mLinphoneCore.start();
			}
		}
	}


	/**
	 * With a default account, it only turns registration off; accounts, auth info and logs stay.
	 * With none, it broadcasts action_unregister and clears proxy configs, accounts, auth info and
	 * call logs.
	 */
	public void unRegister(Context context) {
		Log.i(TAG, "unregister: user ");
		if (mLinphoneCore != null) {
			Core core = Objects.requireNonNull(mLinphoneCore);
			Account account = mLinphoneCore.getDefaultAccount();
			if (account != null) {
				Log.i(TAG, "unRegister: default acct not null");
				AccountParams params = account.getParams().clone();
				params.setRegisterEnabled(false);
				account.setParams(params);
				account = Objects.requireNonNull(mLinphoneCore.getDefaultAccount());
				// The contact address is null if no contact address has been assigned yet.
				Address address = account.getContactAddress();
				Log.i(TAG, "unregister: default acct " + (address != null ? address.getDisplayName() : null));
				Log.i(TAG, "unregister: default acct " + mLinphoneCore.getDefaultAccount().getParams().getIdentityAddress());
			} else {
				Log.i(TAG, "unRegister: default acct is null");
				context.sendBroadcast(new Intent(action_unregister));
				mLinphoneCore.clearProxyConfig();
				mLinphoneCore.setDefaultProxyConfig(null);
				mLinphoneCore.clearAccounts();
				mLinphoneCore.clearAllAuthInfo();
				mLinphoneCore.clearCallLogs();
			}
		}
	}

	/**
	 * Removes only the default account; auth info stays in the core.
	 */
	public void delete() {
		if (mLinphoneCore != null) {
			Log.i(TAG, "deleteUser: ");
			Account account = mLinphoneCore.getDefaultAccount();
			Log.i(TAG, "delete: default acct "+mLinphoneCore.getDefaultAccount());
			if (account != null) {
				mLinphoneCore.removeAccount(account);
			} else {
				Log.i(TAG, "delete: account is null ");
			}
		}
	}

	/**
	 * Clears accounts only; auth info, proxy configs and call logs remain.
	 */
	public void deleteAllUsers() {
		if (mLinphoneCore != null) {
			Log.i(TAG, "deleteAllUsers: ");
			mLinphoneCore.clearAccounts();
		}
	}


}
