/*
 * Keeps a device's PASE session busy during commissioning by reading its vendor and product
 * attributes on a main-looper Handler. startKeeper stores the device pointer and schedules the
 * first read. When a read succeeds or fails, the next one is queued. A run counter ends the loop,
 * and stopKeeper clears the pointer and drops the Handler; a later startKeeper builds a new
 * Handler through init.
 */
package com.calverex.sdk.matter.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calverex.sdk.matterlib.MatterAttributeReader;
import com.calverex.sdk.matterlib.MatterControllerManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

/**
 * Keep the PASE connection to avoid automatic disconnection during add device process.
 */
public enum  PaseConnectionKeeper {
    INSTANCE;

    private final static String TAG = "thing_matter  PaseConnectionKeeper";

    /**
     * The pointer(long) of device which is being commissioned
     */
    private long deviceBeingCommissionedPointer = 0;

    private Handler handler = null;

    private final static int WHAT = 0x000D;

    /**
     * Delay in milliseconds before the first read after startKeeper.
     */
    private final static int READ_DELAY = 10 * 1000;

    /**
     * Delay in milliseconds before the next read, counted from the end of the previous read.
     */
    private final static int READ_INTERVAL = 7500;

    /**
     * Counts handled messages since the last start. After a start at 0 ms, reads run near 10000 ms
     * and 17500 ms, and the third message, about 7500 ms after the second read ends, pushes the
     * count to 3 and stops the keeper.
     */
    private int count = 0;

    private volatile boolean isStart = false;

    PaseConnectionKeeper() {
        // The constructor builds the Handler up front; startKeeper calls init again because
        // stopKeeper sets the Handler to null.
        init();
    }

    private void init() {
        if(handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    count ++;
                    if (count > 2) {
                        count = 0;
                        L.d(TAG, "Running times is more than 2, stop the handler");
                        stopKeeper();
                        return;
                    }
                    // After stopKeeper has cleared the pointer, a late message schedules nothing,
                    // so the loop ends.
                    if(msg.what == WHAT && deviceBeingCommissionedPointer != 0) {
                        L.d(TAG, "Read vid and pid, keep the PASE connection.");
                        MatterAttributeReader.readVendorAndProduct(MatterControllerManager.getInstance().getControllerPointer(), deviceBeingCommissionedPointer, new IThingResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer value) {
                                // stopKeeper may null the Handler while a read is still running;
                                // the check keeps that read's callback from queuing another
                                // message.
                                if (handler != null) {
                                    handler.sendEmptyMessageDelayed(WHAT, READ_INTERVAL);
                                }
                            }

                            @Override
                            public void onError(String code, String error) {
                                if (handler != null) {
                                    handler.sendEmptyMessageDelayed(WHAT, READ_INTERVAL);
                                }
                            }
                        });
                    } else {
                        L.d(TAG, "the handler was stop, do nothing.");
                    }
                }
            };
        }
    }

    public synchronized void startKeeper(long deviceBeingCommissionedPointer){
        isStart = true;
        count = 0;
        init();
        L.d(TAG, "startKeeper() called.");
        this.deviceBeingCommissionedPointer = deviceBeingCommissionedPointer;
        if(handler != null) {
            handler.sendEmptyMessageDelayed(WHAT, READ_DELAY);
        }
    }

    public synchronized void stopKeeper() {
        // The pointer is cleared even when the keeper was never started.
        deviceBeingCommissionedPointer = 0;
        if (!isStart) {
            L.d(TAG, "stopKeeper not start, no need to stop.");
            return;
        }
        isStart = false;
        L.d(TAG, "stopKeeper() called.");
        if (handler != null) {
            handler.removeMessages(WHAT);
            handler = null;
        }
    }
}
