/*
 * Shows an incoming SIP call over the lock screen and lets the user answer or reject it. onCreate
 * first wakes the screen and asks to dismiss the keyguard. It then shows the caller from the
 * "sip_caller" extra and registers a receiver that closes the screen on the decline broadcast.
 * Answering passes the same extra on to VideoActivity, and rejecting broadcasts HANG_UP and opens
 * BottomActivity. The receiver registered in onCreate is unregistered in onDestroy, so the two
 * calls must stay paired.
 */
package com.privelor.aurasecure.linphone;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.privelor.aurasecure.BottomActivity;
import com.privelor.aurasecure.R;

/**
 * Incoming-call screen. Answer opens VideoActivity and reject broadcasts HANG_UP. It closes itself
 * when a "com.privelor.aurasecure.decline" broadcast arrives.
 */
public class ReceiveCallActivity extends AppCompatActivity {

    private static final String TAG = ReceiveCallActivity.class.getSimpleName();
    /**
     * Broadcast action sent when the user rejects; it is public so other classes can match the
     * same string.
     */
    public static final String HANG_UP = "com.privelor.aurasecure.END_CALL";
    /**
     * Created and registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the wake and lock-screen settings are
        // on the window before it is first shown.
        turnScreenOnAndKeyguardOff();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_call);
        String caller = "";
        final Intent intent = getIntent();
        if (intent != null) {
            caller = intent.getStringExtra("sip_caller");
            TextView callerTxt = findViewById(R.id.caller_txt);
            callerTxt.setText("Incoming Call \n" + caller);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.privelor.aurasecure.decline");
        // Closes the screen on any broadcast matching the filter; it does not itself answer or end
        // the call.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
                Log.i(TAG, "onReceive: destroy");
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);

        // Reads the caller extra again from the launch intent and forwards it unchanged, then
        // finishes so this screen does not stay behind the video screen.
        findViewById(R.id.answer).setOnClickListener(v -> {
            Log.i(TAG, "onCreate: answer ");
            if (intent != null) {
                String caller1 = intent.getStringExtra("sip_caller");
                Intent videoIntent = new Intent(this, VideoActivity.class);
                videoIntent.putExtra("sip_caller", caller1);
                videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(videoIntent);
                finish();
            }
        });


        // Sends HANG_UP and finishes, then opens BottomActivity in its place. startActivity still
        // works after finish because finish only schedules the teardown.
        findViewById(R.id.reject).setOnClickListener(v -> {
            Intent intent1 = new Intent();
            intent1.setAction(HANG_UP);
            sendBroadcast(intent1);
            finish();
            startActivity(new Intent(ReceiveCallActivity.this, BottomActivity.class));
        });
    }

    /**
     * API 27 and later use the activity methods setShowWhenLocked and setTurnScreenOn. Older
     * releases add the equivalent window flags.
     */
    private void turnScreenOnAndKeyguardOff() {
        Log.i(TAG, "turnScreenOnAndKeyguardOff: ");
        Window window = getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            Log.i(TAG, "turnScreenOnAndKeyguardOff: >27");
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            // requestDismissKeyguard only asks the system to dismiss it; the callbacks below just
            // log the outcome, and the screen still shows over the lock because of
            // setShowWhenLocked.
            if (keyguardManager != null)
                keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public void onDismissCancelled() {
                        super.onDismissCancelled();
                        Log.i(TAG, "onDismissError: Keyguard Dismiss cancelled");
                    }

                    @Override
                    public void onDismissError() {
                        super.onDismissError();
                        Log.i(TAG, "onDismissError: Keyguard Dismiss Error");
                    }

                    @Override
                    public void onDismissSucceeded() {
                        super.onDismissSucceeded();
                        Log.i(TAG, "onDismissError: Keyguard Dismiss succeeded");
                    }
                });
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // This check overlaps the one above. On API 27 and later both blocks run, so the flags are
        // added as well and dismissal is requested a second time. On API 26 this block runs after
        // the else branch above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            Log.i(TAG, "turnScreenOnAndKeyguardOff: >=26");
            final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

            if (keyguardManager != null) {
                Log.i(TAG, "onCreate: " + keyguardManager.isDeviceLocked());
                Log.i(TAG, "onCreate: " + keyguardManager.isKeyguardLocked());
                keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public void onDismissError() {
                        super.onDismissError();
                    }

                    @Override
                    public void onDismissSucceeded() {
                        super.onDismissSucceeded();
                        Log.i(TAG, "onDismissSucceeded: Keyguard Dismiss Success");
                    }

                    @Override
                    public void onDismissCancelled() {
                        super.onDismissCancelled();
                        Log.i(TAG, "onDismissCancelled: Keyguard Dismiss Cancelled");
                    }
                });
            }
        }
    }

    /**
     * On API 27 and later it clears the two activity settings; on older releases it clears only
     * the keep-screen-on and allow-lock flags.
     */
    private void turnScreenOffAndKeyguardOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(false);
            setTurnScreenOn(false);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate so the registration does not outlive the
        // activity.
        unregisterReceiver(broadcastReceiver);
    }
}
