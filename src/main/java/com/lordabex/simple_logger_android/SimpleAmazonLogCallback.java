/*
 * Success callback receives a log size; failure also gets the exception and retry count.
 */
package com.lordabex.simple_logger_android;

public interface SimpleAmazonLogCallback {
	public void onSuccess(int logSize);
	public void onFailure(Exception e, int retryCount, int logSize);
}
