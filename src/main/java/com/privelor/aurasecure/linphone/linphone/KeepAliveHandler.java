/*
 * Broadcast receiver that accepts any delivered intent and ignores it, since its onReceive is
 * empty.
 */
package com.privelor.aurasecure.linphone.linphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KeepAliveHandler extends BroadcastReceiver {
	private static final String TAG = KeepAliveHandler.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
