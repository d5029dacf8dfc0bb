/*
 * Wraps one WifiManager scan and hands back unfiltered results. The first startScanRequest
 * registers a receiver for SCAN_RESULTS_AVAILABLE_ACTION and stores the callback. Later calls made
 * while registered only trigger another scan. When the broadcast reports updated results, the
 * internal Boolean callback reads getScanResults and passes them to the stored callback. stopScan
 * unregisters the receiver and drops all three callbacks.
 */
package com.calverex.smart.android.common.scanhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.calverex.smart.android.common.utils.L;

import java.util.List;

/**
 * 输出的是原始结果
 * */
class WifiScanRequest {

    private static final String TAG = "WifiScanRequest";

    private Context mContext;
    private WifiManager mWifiManager;
    private IWifiScanResult<List<ScanResult>> mResponse;
    private BroadcastReceiver mReceiver;
    private IWifiScanResult<Boolean> mScanResult;

    /**
     * Volatile with a double check under the lock, so only one caller registers, and only one
     * unregisters, the receiver.
     */
    private volatile boolean hasRegister = false;

    /**
     * @param resultCallback 如果开启成功，则返回扫描结果
     * @return WifiManager 是否成功开始扫描
     */
    public boolean startScanRequest(final Context context, IWifiScanResult<List<ScanResult>> resultCallback) {
        if (!hasRegister) {
            synchronized (this) {
                if (!hasRegister) {
                    hasRegister = true;
                } else {
                    // Already registered: the existing receiver and callback stay, and the new
                    // callback argument is not stored.
                    return startScan();
                }
            }
        } else {
            return startScan();
        }

        // The application context is kept so that registering and unregistering use the same
        // context.
        mContext = context.getApplicationContext();
        checkReceiverAndResult();
        mWifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mContext.registerReceiver(mReceiver, intentFilter);

        // Set after registration, so a broadcast arriving before this line finds mResponse null
        // and delivers nothing.
        mResponse = resultCallback;

        return startScan();
    }

    /**
     * @return WifiManager.startScan 的结果
     * */
    protected boolean startScan() {
        return mWifiManager.startScan();
    }

    public void stopScan() {
        if (!hasRegister) {
            return;
        }
        synchronized (this) {
            if (!hasRegister) {
                return;
            }
            hasRegister = false;
        }
        // Only the caller that cleared the flag reaches this point, so unregisterReceiver runs
        // once per registration.
        mContext.unregisterReceiver(mReceiver);
        mReceiver = null;
        mResponse = null;
        mScanResult = null;
    }

    private void checkReceiverAndResult(){
        if (null == mReceiver) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // When EXTRA_RESULTS_UPDATED is false or missing, the callback receives false
                    // and no results are read.
                    boolean isScanSuccess = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                    if (mScanResult != null) {
                        mScanResult.onResult(isScanSuccess);
                    }
                }
            };
        }
        if (null == mScanResult) {
            mScanResult = new IWifiScanResult<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    L.i(TAG,"scan result = " + aBoolean);
                    if (aBoolean) {
                        if (mResponse != null) {
                            List<ScanResult> data = mWifiManager.getScanResults();
                            mResponse.onResult(data);
                        }
                    }
                }
            };
        }
    }

}
