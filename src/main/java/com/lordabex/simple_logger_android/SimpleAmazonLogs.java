/*
 * Keeps a daily text log under the app's internal files directory, and can read a day back or send
 * it to an S3 bucket. init must run first, because it builds the Storage instance and the
 * directory path that every other method reaches through logPath. It also creates the directory
 * when it is absent. addLog always writes to today's file, while reads and uploads choose a day by
 * counting back from the current date with day. An upload puts a listener on its transfer, and
 * when the transfer fails it starts a fresh upload of the same file with the retry count raised by
 * one.
 */
package com.lordabex.simple_logger_android;

import android.app.Application;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.snatik.storage.Storage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A log kept in one text file a day (internal files, "SimpleAmazonLogs/yyyy-MM-dd.txt"), each
 * line stamped with the time it was added; a day's file can be read back or uploaded to a bucket.
 */
public class SimpleAmazonLogs {
	private static final String LOG_DIRECTORY = "SimpleAmazonLogs";
	private static final int MAX_RETRIES = 3;

	/**
	 * Both are set only by init, which must run before any other call.
	 */
	private static Storage storage;
	private static String logDirectory;

	private SimpleAmazonLogs() {}

	public static void init(Application application) {
		storage = SimpleAmazonLogsHelper.newStorageInstance(application);
		logDirectory = storage.getInternalFilesDirectory() + File.separator + LOG_DIRECTORY;
		if (!storage.isDirectoryExists(logDirectory)) {
			storage.createDirectory(logDirectory);
		}
	}

	public static void addLog(String log) {
		// Only the time of day is stamped here, because the file name carries the date; a line
		// added at 14:05:09 reads "14:05:09 : message".
		String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
		storage.appendFile(logPath(0), time + " : " + log);
	}

	/**
	 * The whole log of the day daysAgo days before today (0 is today), or "" when that day has none.
	 */
	public static String getLogsFromDaysAgo(int daysAgo) {
		String path = logPath(daysAgo);
		return storage.isFileExist(path) ? storage.readTextFile(path) : "";
	}

	/**
	 * Uploads the log of the day daysAgo days before today to bucketName as directory + day + ".txt",
	 * retrying a failed upload up to three times; each failure and the final success reach callback.
	 */
	public static void uploadLogsFromDaysAgo(int daysAgo, TransferUtility transferUtility, String bucketName,
											 String directory, SimpleAmazonLogCallback callback) {
		File file = new File(logPath(daysAgo));
		// The size is read once and passed unchanged to every retry and callback. A file that does
		// not exist gives length 0.
		upload(transferUtility, bucketName, directory, day(daysAgo), file, (int) file.length(), 0, callback);
	}

	private static void upload(final TransferUtility transferUtility, final String bucketName, final String directory,
							   final String key, final File file, final int logSize, final int retryCount,
							   final SimpleAmazonLogCallback callback) {
		TransferHelper.getTransferObserver(transferUtility, directory, bucketName, key, file)
				.setTransferListener(new TransferListener() {
					// Holds the exception last reported by onError so that the FAILED state can
					// pass on the real cause. Each attempt makes a new listener, so this starts as
					// null for every attempt.
					private Exception error;

					@Override
					public void onStateChanged(int id, TransferState state) {
						if (state == TransferState.COMPLETED) {
							callback.onSuccess(logSize);
						} else if (state == TransferState.FAILED) {
							callback.onFailure(error != null ? error : new Exception("Upload failed"), retryCount, logSize);
							// retryCount starts at 0, so there are at most four attempts, and
							// onFailure can fire with counts 0 to 3. Once the attempt with count 3
							// fails, no further upload starts and onSuccess never fires.
							if (retryCount < MAX_RETRIES) {
								upload(transferUtility, bucketName, directory, key, file, logSize, retryCount + 1, callback);
							}
						}
					}

					@Override
					public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
					}

					@Override
					public void onError(int id, Exception ex) {
						error = ex;
					}
				});
	}

	private static String logPath(int daysAgo) {
		return logDirectory + File.separator + day(daysAgo) + ".txt";
	}

	private static String day(int daysAgo) {
		Calendar calendar = Calendar.getInstance();
		// Going back through the calendar crosses the ends of months and years, so daysAgo 1 on
		// the first of a month gives the last day of the month before. A negative daysAgo counts
		// forward.
		calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
	}
}
