/*
 * Runs a single process-wide countdown on a java.util.Timer and reports expiry through a
 * CountdownListener on the main thread. A CountDownLatch of count one marks the current run: it is
 * counted down on timeout, on stop, or when a new countdown replaces it, and isTimeout reads that
 * state. Starting a countdown cancels the previous timer, which also clears the listener, so
 * setCountdownListener has to be called after startCountdown for onTimeout to be delivered.
 */
package com.calverex.sdk.matter.util;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.MainThreadPoster;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

/**
 * desc   : matter倒计时
 */
public enum CountdownUtil {
    INSTANCE;
    private static final String TAG = "CountdownUtil";
    private Timer mTimer;
    private static final long DEFAULT_TIMEOUT = 10 * 1000;

    private CountDownLatch countDownLatch;

    private CountdownListener mCountdownListener;

    public interface CountdownListener {
        void onTimeout();
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        this.mCountdownListener = countdownListener;
    }

    /**
     * True once the current countdown has either timed out or been stopped, or if none has started.
     */
    public boolean isTimeout() {
        if (null == countDownLatch || countDownLatch.getCount() < 1) {
            return true;
        }
        return false;
    }

    /**
     * 设置倒计时时长
     *
     * @param timeout 单位为毫秒，值为180时按秒处理
     */
    public void startCountdown(long timeout) {
        // Finishes the previous run before its latch is replaced.
        if (null != countDownLatch) {
            countDownLatch.countDown();
        }

        // Only the exact value 180 is read as seconds: startCountdown(180) waits 180000 ms, while
        // 181 waits 181 ms.
        if (timeout == 180L) {
            timeout = 180 * 1000;
        }
        countDownLatch = new CountDownLatch(1);
        // 重置倒计时
        cancelTimer();
        startTimeoutTimer(new java.util.TimerTask() {
            @Override
            public void run() {
                L.i(TAG, " timeout");
                // Runs on the Timer thread; if the current latch was already counted down by
                // stopCountdown or a newer start, no callback is posted.
                if (countDownLatch.getCount() < 1) {
                    L.i("thing_matter_pair ", "countDownLatch " + countDownLatch.getCount());
                    cancelTimer();
                    return;
                }
                countDownLatch.countDown();
                // The listener is captured before posting; after onTimeout it is cleared only if
                // no other listener was set in the meantime.
                final CountdownListener listener = mCountdownListener;
                if (null != listener) {
                    MainThreadPoster.INSTANCE.post(new Runnable() {
                        @Override
                        public void run() {
                            L.i("thing_matter_pair ", "discovery timeout ");
                            listener.onTimeout();
                            if (mCountdownListener == listener) {
                                mCountdownListener = null;
                            }
                        }
                    });
                }

            }
        }, timeout);
    }

    /**
     * 停止倒计时
     */
    public void stopCountdown() {
        if (isTimeout()) {
            return;
        }
        countDownLatch.countDown();

        cancelTimer();
        if (null != mCountdownListener) {
            mCountdownListener = null;
        }
    }

    /**
     * 停止定时
     */
    private void cancelTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        if (null != mCountdownListener) {
            mCountdownListener = null;
        }
    }


    private Timer getTimer() {
        if (null == mTimer) {
            mTimer = new Timer();
        }
        return mTimer;
    }

    /**
     * 启动超时定时
     *
     * @param timeout 单位为毫秒，不大于0时使用默认时长
     */
    private void startTimeoutTimer(final java.util.TimerTask timerTask, long timeout) {
        Timer timer = getTimer();
        // Zero or negative falls back to DEFAULT_TIMEOUT, so startCountdown(0) fires after 10000
        // ms.
        if (timeout <= 0) {
            timeout = DEFAULT_TIMEOUT;
        }
        timer.schedule(timerTask, timeout);
    }
}
