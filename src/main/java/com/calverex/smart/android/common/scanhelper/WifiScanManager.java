/*
 * Turns raw scan results into WifiScanBean lists for a chosen band type. startScan cancels any
 * earlier request, stores the callback and type, and starts a new WifiScanRequest. When results
 * arrive, dealWithResult stops that request, filters them on an executor and posts the list to the
 * main looper. Filtering groups networks by SSID into 2.4 GHz, 5 GHz and dual-band sets, and the
 * type chooses which sets are returned, each entry tagged with its set number.
 */
package com.calverex.smart.android.common.scanhelper;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.text.TextUtils;

import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.SafeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 过滤wifi 的结果，将其进行回调
 * */
class WifiScanManager {

    private static final String TAG = "####ScanManager";
    private static final WifiScanManager S_INSTANCE = new WifiScanManager();
    private IWifiScanResult<List<WifiScanBean>> mResultCallback;
    private WifiScanRequest mScanRequest;
    private int mScanType = 1;
    private SafeHandler mHandler = new SafeHandler(Looper.getMainLooper());

    public static WifiScanManager getInstance() {
        return S_INSTANCE;
    }

    /**
     * @param scanType 类型如下：
     *                 <br>1：仅 2.4G
     *                 <br>2：仅 5G
     *                 <br>3：2.4G 与 5G 同名
     *                 <br>4：1 与 3 的合集
     *                 <br>5：1、2 与 3 的合集
     * @param resultCallback 如果开启成功，则返回扫描结果
     * @return WifiManager 是否成功开始扫描
     */
    public boolean startScan(final Context context, final int scanType, IWifiScanResult<List<WifiScanBean>> resultCallback) {
        // Unregisters the previous request's receiver first, so only one request at a time can
        // deliver results.
        stopScan();
        mScanRequest = new WifiScanRequest();
        mResultCallback = resultCallback;
        mScanType = scanType;

        return mScanRequest.startScanRequest(context, new IWifiScanResult<List<ScanResult>>() {
            @Override
            public void onResult(List<ScanResult> scanResults) {
                dealWithResult(scanResults);
            }
        });
    }

    public void stopScan() {
        if (null != mScanRequest) {
            mScanRequest.stopScan();
            mScanRequest = null;
        }
    }

    public void dealWithResult(final List<ScanResult> data) {
        // The receiver is unregistered on the first result broadcast, so each startScan delivers
        // at most one result set.
        stopScan();
        // 在后台线程过滤，在主线程回调
        ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                final List<WifiScanBean> list = filterResult(data);
                mHandler.post(() -> {
                    if (mResultCallback != null) {
                        mResultCallback.onResult(list);
                    }
                });
            }
        });
    }

    private List<WifiScanBean> filterResult(List<ScanResult> data) {
        // Maps are keyed by SSID, so several access points with the same name keep only the last
        // one seen in each band.
        Map<String, ScanResult> m24GMap = new HashMap<>();
        Map<String, ScanResult> m5GMap = new HashMap<>();
        Map<String, ScanResult> mFullMap = new HashMap<>();
        for (ScanResult result : data) {
            String name = result.SSID;
            // Each result lands in at most one band, and frequencies outside both ranges are
            // dropped.
            if (is24GHz(result)) {
                m24GMap.put(name, result);
                continue;
            }
            if (is5G(result)) {
                m5GMap.put(name, result);
            }
        }
        // An SSID seen in both bands goes to mFullMap with its 2.4 GHz entry. For example, a name
        // found at 2437 and 5180 MHz ends up in the dual-band set.
        if (!m24GMap.isEmpty() && !m5GMap.isEmpty()) {
            for (Map.Entry<String, ScanResult> next24G: m24GMap.entrySet()) {
                for (Map.Entry<String, ScanResult> next5G: m5GMap.entrySet()) {
                    if (TextUtils.equals(next24G.getKey(), next5G.getKey())) {
                        mFullMap.put(next24G.getKey(), next24G.getValue());
                        break;
                    }
                }
            }
        }
        // Removing shared names makes the three sets disjoint, so types 4 and 5 never list a name
        // twice.
        m24GMap.keySet().removeAll(mFullMap.keySet());
        m5GMap.keySet().removeAll(mFullMap.keySet());

        if (mScanType == 1) {
            return generateResultList(1, m24GMap);
        } else if (mScanType == 2) {
            return generateResultList(2, m5GMap);
        } else if (mScanType == 3) {
            return generateResultList(3, mFullMap);
        } else if (mScanType == 4) {
            List<WifiScanBean> list = new ArrayList<>();
            list.addAll(generateResultList(1, m24GMap));
            list.addAll(generateResultList(3, mFullMap));
            return list;
        } else if (mScanType == 5) {
            List<WifiScanBean> list = new ArrayList<>();
            list.addAll(generateResultList(1, m24GMap));
            list.addAll(generateResultList(2, m5GMap));
            list.addAll(generateResultList(3, mFullMap));
            return list;
        }
        // Any type other than 1 to 5 yields null, which is passed to the callback unchanged.
        return null;
    }

    private List<WifiScanBean> generateResultList(int type, Map<String, ScanResult> map) {
        List<WifiScanBean> list = new ArrayList<>(map.size());
        // Returns a fresh empty list rather than null so the combining branches can addAll it.
        if (map.isEmpty()) {
            return list;
        }
        for (Map.Entry<String, ScanResult> entry : map.entrySet()) {
            ScanResult result = entry.getValue();
            // Entries with an empty SSID are left out of the list.
            if (!TextUtils.isEmpty(result.SSID)) {
                list.add(new WifiScanBean(type, result.SSID, result.BSSID, result.level));
            }
        }
        // Clears the map that was passed in; each set is read only once per filter pass.
        map.clear();
        return list;
    }

    private boolean is24GHz(ScanResult wifi){
        // The bounds are exclusive MHz values, so 2412 counts as 2.4 GHz and 5180 as 5 GHz.
        return wifi.frequency > 2400 && wifi.frequency < 2900;
    }

    private boolean is5G(ScanResult wifi) {
        return wifi.frequency > 4900 && wifi.frequency < 5900;
    }
}
