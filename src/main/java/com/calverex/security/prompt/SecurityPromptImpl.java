/*
 * Hooks activity creation in the app's main process. Once the main thread is idle, it runs a
 * background check that calls the SDK validation API only when more than 48 hour-units have passed
 * since the stored attempt. Any validation messages the server returns are joined into one string.
 * That string is stored under KEY_PROMPT_MESSAGE and shown in a non-cancelable dialog through
 * SecurityHandler. The checked flag, the lazily built PreferencesManager and a single-thread
 * scheduler are shared by the lifecycle callback, the worker task and the periodic logger.
 */
package com.calverex.security.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calverex.sdk.core.AbstractComponentService;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.components.annotation.ThingComponentsService;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@ThingComponentsService(ISecurityPrompt.class)
public class SecurityPromptImpl extends AbstractComponentService implements ISecurityPrompt {
    private final String TAG = "__SecurityPromptImpl__";
    private static final String KEY_PROMPT_TIME = "thing_security_prompt_key";
    private static final String KEY_PROMPT_MESSAGE = "thing_security_prompt_message";
    /**
     * Volatile so that a value written on the worker thread is seen by the main-thread lifecycle
     * callback. It is set only when a non-main process is found or a request is issued.
     */
    private volatile boolean checked = false;
    private volatile PreferencesManager preferencesManager;
    private volatile ScheduledThreadPoolExecutor scheduledExecutor;
    /**
     * Shared by showDialog and SecurityHandler; the handler ignores messages with any other what
     * value.
     */
    private static final int MSG_WHAT = 1231989;

    /**
     * Shows the dialog on the main looper and holds the activity only through a weak reference, so
     * a queued message does not keep the activity strongly reachable.
     */
    static class SecurityHandler extends Handler {
        private final String message;
        private final WeakReference<Activity> activityWeakReference;

        public SecurityHandler(Activity activity, String message) {
            super(Looper.getMainLooper());
            activityWeakReference = new WeakReference<>(activity);
            this.message = message;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT) {
                // If the activity has already been collected, the message is dropped and no dialog
                // appears.
                if (activityWeakReference != null && activityWeakReference.get() != null) {
                    AlertDialog alertDialog = new AlertDialog.Builder(activityWeakReference.get())
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .create();
                    alertDialog.show();
                }
            }
        }
    }

    @Override
    public void init(Application context) {
        // Registration happens only in the process whose name equals the package name, which by
        // Android default is the main process.
        if (! TextUtils.equals(SecurityPromptUtil.getProcessName (context), context.getPackageName ()))
            return;
        Log.e(TAG, "SecurityPromptImpl#init");
        // Only onActivityCreated does any work; the other callbacks are empty.
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (checked) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and above the check waits until the main queue is idle; returning
                    // false removes the idle handler after one run.
                    Looper.getMainLooper().getQueue().addIdleHandler(() -> {
                        checkPrompt(activity);
                        return false;
                    });
                } else {
                    checkPrompt(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * The lock covers only the checked test and the task submission; the task body runs later on a
     * ThingExecutor thread, outside this lock.
     */
    private synchronized void checkPrompt(Activity activity) {
        if (checked) return;
        ThingExecutor.getInstance().executorBackupPolicy(() -> {
            String processName = SecurityPromptUtil.getProcessName(activity);
            // A null name leaves checked unset, so the next created activity retries.
            if (processName == null) return;
            // In a secondary process the check is marked done without contacting the server.
            if (!TextUtils.equals(processName, activity.getPackageName())) {
                checked = true;
                return;
            }
            // Double-checked lazy creation; the field is volatile, so other threads see a fully
            // built manager.
            if (this.preferencesManager == null) {
                synchronized (this) {
                    if (this.preferencesManager == null) {
                        this.preferencesManager = new PreferencesManager(activity.getApplicationContext());
                    }
                }
            }
            if (this.preferencesManager == null) return;
            // Starts the 10-second logger on its first call; later calls find the scheduler
            // already set.
            loopLogPromptMessage();
            long preTime = this.preferencesManager.getLong(KEY_PROMPT_TIME, 0);
            // Time is counted in whole hours since the epoch. With the default 0 the interval is
            // far above 48, so a first run requests. For example, a stored 1000 with now 1049
            // gives 49 and requests, while 1048 does not.
            long nowHourTime = System.currentTimeMillis() / 1000 / 60 / 60;
            long interval = nowHourTime - preTime;
            // ask the server at most once every 48 hours
            if (interval > 48) {
                // The hour and checked are saved before the request, so a failed or empty reply
                // also waits for the next window.
                this.preferencesManager.putLong(KEY_PROMPT_TIME, nowHourTime);
                checked = true;
                getPromptMessage(message -> {
                    // Null stands for failure, passed validation or no messages; in those cases
                    // nothing is stored or shown.
                    if (message == null) {
                        return;
                    }
                    this.preferencesManager.putString(KEY_PROMPT_MESSAGE, message);
                    // showDialog posts to the main looper, so this callback may run on any thread.
                    showDialog(activity, message);
                });
            }
        });
    }

    // logs the stored prompt message every 10 seconds
    private void loopLogPromptMessage() {
        if (scheduledExecutor == null) {
            synchronized (this) {
                if (scheduledExecutor == null) {
                    scheduledExecutor = new ScheduledThreadPoolExecutor(1);
                    // One worker thread, with a first run at once and then one every 10 seconds.
                    // It rereads the manager on each run, so nothing is logged until a message is
                    // stored.
                    scheduledExecutor.scheduleAtFixedRate(() -> {
                        String message = null;
                        if (this.preferencesManager != null) {
                            message = preferencesManager.getString(KEY_PROMPT_MESSAGE, null);
                        }
                        if (message != null) {
                            Log.e("ALERT", message);
                        }
                    }, 0, 10, TimeUnit.SECONDS);
                }
            }
        }
    }


    /**
     * Turns the API reply into one string, or into null, for the callback.
     */
    private void getPromptMessage(PromptMessageCallback callback) {
        Log.i(TAG, "This is a placeholder for payment prompt");
        new SecurityPromptBusiness().getPromptMessage(new Business.ResultListener<SecurityPromptBean>() {
            @Override
            public void onFailure(BusinessResponse response, SecurityPromptBean data, String error) {
                callback.message(null);
            }

            @Override
            public void onSuccess(BusinessResponse response, SecurityPromptBean data, String error) {
                try {
                    // A missing response, an unsuccessful response or an empty body all give null.
                    if (response != null && response.success && data != null) {
                        // When data.success is true, validation passed and there is nothing to
                        // show.
                        if (data.success) {
                            callback.message(null);
                            return;
                        }
                        // Messages are joined with no separator; for example, ["A", "B"] becomes
                        // "AB".
                        if (data.validateMsg != null && data.validateMsg.size() > 0) { // 不等于true 表示异常
                            StringBuilder result = new StringBuilder();
                            for (String msg : data.validateMsg) {
                                result.append(msg);
                            }
                            callback.message(result.toString());
                        } else {
                            callback.message(null);
                        }
                    } else {
                        callback.message(null);
                    }
                } catch (Exception e) {
                    // Exceptions are printed and swallowed, in which case the callback may not be
                    // called.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a new handler on each call; the message is handled on the main thread.
     */
    private void showDialog(Activity activity, String message) {
        Handler handler = new SecurityHandler(activity, message);
        handler.sendEmptyMessage(MSG_WHAT);
    }

    @Override
    public void dependencies() {

    }

    /**
     * Receives the joined prompt text, or null when there is nothing to show.
     */
    private interface PromptMessageCallback {
        void message(String message);
    }
}
