/*
 * Logging switch for the async library: e and d go to an installed L sink when one is set,
 * otherwise to Android's Log. A separate boolean flag is stored for callers to read.
 */
package com.calverex.smart.asynclib;

import android.util.Log;

public final class AsyncLog {
    private L log;
    private boolean monitorThreadPool = false;

    public static final AsyncLog asyncLog = new AsyncLog();

    private AsyncLog() {
    }

    public boolean isMonitorThreadPool() {
        return monitorThreadPool;
    }

    public void setMonitorThreadPool(boolean monitorThreadPool) {
        this.monitorThreadPool = monitorThreadPool;
    }

    public void e(String tag,String msg){
        // Reading the field once means a concurrent setAsyncLog(null) cannot clear it between the
        // null check and the call.
        L log = this.log;
        if(log != null){
            log.e(tag,msg);
        }else{
            Log.e(tag,msg);
        }
    }

    public void d(String tag,String msg){
        L log = this.log;
        if(log != null){
            log.d(tag,msg);
        }else{
            Log.d(tag,msg);
        }
    }

    public void setAsyncLog(L log){
        this.log = log;
    }


    public static interface L{
        void d(String tag,String msg);
        void e(String tag,String msg);
    }
}
