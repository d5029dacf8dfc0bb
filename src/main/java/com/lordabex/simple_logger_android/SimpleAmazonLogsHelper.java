/*
 * Factory for Storage objects bound to an Android Context; each call builds a new one.
 */
package com.lordabex.simple_logger_android;

import android.content.Context;

import com.snatik.storage.Storage;

public class SimpleAmazonLogsHelper {
	
	protected SimpleAmazonLogsHelper(){}

	protected static Storage newStorageInstance(Context context) {
		return new Storage(context);
	}
	
}
