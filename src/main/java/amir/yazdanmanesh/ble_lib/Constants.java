package amir.yazdanmanesh.ble_lib;

/**
 * Constants shared across the library's components, such as intent actions,
 * the main activity class name and the notification channel.
 */
class Constants {

    static final int  NOTIFY_MANAGER_START_FOREGROUND_SERVICE = 1001;
    /**
     * Held as a plain string rather than a class reference, so renaming or moving that activity
     * won't be caught at compile time.
     */
    static final String INTENT_CLASS_MAIN_ACTIVITY = "amir.yazdanmanesh.ble_lib.MainActivity";

    static final String INTENT_ACTION_DISCONNECT = "amir.yazdanmanesh.ble_lib.Disconnect";
    static final String NOTIFICATION_CHANNEL = "amir.yazdanmanesh.ble_lib.Channel";

    /**
     * The constructor is made private to definitely prevent object creation
     * from outside this object scope.
     */
    private Constants() { }
}
