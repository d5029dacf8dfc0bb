/*
 * Shared constants: extra keys for a device name and toast text, message-type codes 1 to 5, a
 * notification ID and the file name final.json.
 */
package com.privelor.aurasecure.singleton;

public interface Constants {

    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public final static int NOTIFICATION_ID = 1;
    public final static String FILE_NAME = "final.json";
}
