/*
 * Finds the current process name and the foreground activity. getProcessName first asks
 * getProcessNameFromActivityThread. When that gives null or an empty string, it falls back to
 * matching this process id against ActivityManager's running processes. getRunningActivity reads
 * the framework's internal activity records through reflection and returns the first one whose
 * paused flag is false.
 */
package com.calverex.security.prompt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class SecurityPromptUtil {

    public static String getProcessName(Context context) {
        String currentProcessName = getProcessNameFromActivityThread();
        if (TextUtils.isEmpty(currentProcessName)) {
            // Fallback scan by pid. If the service or list is null, or no entry matches, the first
            // lookup's result is returned unchanged.
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
                if (processInfos != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                        if (appProcess.pid == pid) {
                            currentProcessName = appProcess.processName;
                            break;
                        }
                    }
                }
            }
        }
        return currentProcessName;
    }

    public static String getProcessNameFromActivityThread() {
        try {
            // API 28 and above use the public Application method; older versions invoke a static
            // ActivityThread method by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Application.getProcessName();
            } else {
                Class activityThreadClass = Class.forName("android.app.ActivityThread");
                Method methodName;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    methodName = activityThreadClass.getDeclaredMethod("currentProcessName");
                } else {
                    // Before API 18 the package name is read instead of the process name.
                    methodName = activityThreadClass.getDeclaredMethod("currentPackageName");
                }
                return (String) methodName.invoke(null);
            }
        } catch (Throwable t) {
            // Any reflection or platform error gives an empty string, which getProcessName treats
            // as a miss.
            return "";
        }
    }
    public static Activity getRunningActivity() {
        try {
            //反射ActivityThread的实例
            @SuppressLint("PrivateApi") Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            ArrayMap activities = (ArrayMap) activitiesField.get(activityThread);

            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                // The first unpaused record in the map's iteration order wins.
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            // Reflection errors, such as a missing hidden field, are rethrown unchecked, so
            // callers must be ready for RuntimeException.
            throw new RuntimeException(e);
        }

        // Also thrown when every record is paused or the map is empty.
        throw new RuntimeException("Didn't find the running activity");
    }
}
