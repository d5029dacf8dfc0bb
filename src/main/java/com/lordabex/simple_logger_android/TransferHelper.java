/*
 * Starts an S3 upload through TransferUtility and returns the observer that tracks it.
 */
package com.lordabex.simple_logger_android;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;

import java.io.File;

public class TransferHelper {
	
	protected TransferHelper(){}
	
	/**
	 * The object key is directory + key + ".txt" with no separator added: "logs/" and "a" give
	 * "logs/a.txt".
	 */
	protected static TransferObserver getTransferObserver(TransferUtility transferUtility, String directory, String bucketName, String key, File file) {
		return transferUtility.upload(bucketName, directory + key + ".txt", file);
	}

}
