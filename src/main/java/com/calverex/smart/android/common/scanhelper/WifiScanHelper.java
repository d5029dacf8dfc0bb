/*
 * Singleton front end for Wi-Fi scans. startScanWithType checks the runtime permissions that the
 * device's Android level requires. It then either answers from the last result, when the same scan
 * type was started within TIME_HOLD, or starts a fresh scan through WifiScanManager. The caller's
 * callback is kept in one shared field, so a newer call replaces the callback that pending results
 * will reach. Results are cached in mCacheScanBean, alongside the start time and type that the
 * cache check compares against.
 */
package com.calverex.smart.android.common.scanhelper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IThingDataCallback;

import java.util.List;

/**
 * wifi 扫描信息获取类 ，一些逻辑上的判断
 * */
public class WifiScanHelper {

    /**
     * Error codes passed to onError: the first when the permission check fails, the second when
     * the system refuses to start a scan.
     */
    public static final String ERROR_CODE_NO_PERMISSION = "-1";

    public static final String ERROR_CODE_SCAN_FAILURE = "-2";

    private static final String TAG = "WifiScanHelper";

    private static final String CHANGE_WIFI_STATE = Manifest.permission.CHANGE_WIFI_STATE;

    private static final String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    private List<WifiScanBean> mCacheScanBean;
    /**
     * This field is overwritten on every start call. The scan callback reads it when results
     * arrive, so results reach the latest caller, not the one that started the scan.
     */
    private IThingDataCallback<List<WifiScanBean>> mDataCallback;
    private int preScanType;
    private long preStartScanTime = 0;



    private WifiScanHelper() {
    }

    private static class SingleHolder {
        private static final WifiScanHelper S_INSTANCE = new WifiScanHelper();
    }

    public static WifiScanHelper getInstance() {
        return SingleHolder.S_INSTANCE;
    }

    /**
     * 仅开始扫描，默认获取2.4 G 的设备
     * */
    public void startScan(final Context context, IThingDataCallback<List<WifiScanBean>> resultCallback) {
        // Type 1 is the 2.4 GHz-only filter in WifiScanManager.
        startScanWithType(context, 1, resultCallback);
    }

    /**
     * 开始扫描，默认使用缓存
     * */
    public void startScanWithType(final Context context, final int type, IThingDataCallback<List<WifiScanBean>> resultCallback) {
        startScanWithType(context, type, true, resultCallback);
    }

    /**
     * 开始扫描
     * @param   usePre 是否使用上一次的数据
     * @param   type 扫描的类型
     * */
    public void startScanWithType(
            final Context context,
            final int type,
            final boolean usePre,
            IThingDataCallback<List<WifiScanBean>> resultCallback
    ) {
        this.mDataCallback = resultCallback;
        boolean hasPermission;
        // Q and above need CHANGE_WIFI_STATE plus fine location. P needs CHANGE_WIFI_STATE plus
        // either location permission. O and O_MR1 accept any one of the three, and below O no
        // check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasPermission = hasPermissions(context, CHANGE_WIFI_STATE, ACCESS_FINE_LOCATION);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            hasPermission = hasPermissions(context, CHANGE_WIFI_STATE)
                    && (hasPermissions(context, ACCESS_COARSE_LOCATION) || hasPermissions(context, ACCESS_FINE_LOCATION));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasPermission = hasPermissions(context, CHANGE_WIFI_STATE)
                    || hasPermissions(context, ACCESS_COARSE_LOCATION) || hasPermissions(context, ACCESS_FINE_LOCATION);
        } else {
            hasPermission = true;
        }
        if (!hasPermission) {
            L.i(TAG, "has no scan permission");
            this.mDataCallback.onError(ERROR_CODE_NO_PERMISSION, "has no scan permission");
            return;
        }

        // The cache is used only from P upward, for the same type, within TIME_HOLD of the
        // previous start, and only after a result has arrived. For example, a type 4 scan started
        // 30 s ago with results is reused for type 4 but not for type 1.
        if (
                usePre
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        && preScanType == type
                        && preStartScanTime != 0
                        && (System.currentTimeMillis() - preStartScanTime) <= TIME_HOLD
                        && mCacheScanBean != null
        ) {
            //60s 内同一个扫描类型，那么使用缓存的数据。
            L.i(TAG, "use cache");
            if (mDataCallback != null) {
                mDataCallback.onSuccess(mCacheScanBean);
            }
            return;
        }

        L.i(TAG, "startWifiScan");
        // The time and type are recorded and the cache is cleared before starting. A repeat call
        // made before results arrive therefore finds mCacheScanBean null and starts another scan.
        preStartScanTime = System.currentTimeMillis();
        preScanType = type;
        mCacheScanBean = null;

        boolean ret = WifiScanManager.getInstance().startScan(context, type, new IWifiScanResult<List<WifiScanBean>>(){
            @Override
            public void onResult(List<WifiScanBean> result) {
                mCacheScanBean = result;
                if (mDataCallback != null) {
                    mDataCallback.onSuccess(result);
                }
            }
        });

        // The time and type were already recorded, but the cache stays null, so the next call
        // scans again instead of serving a cache.
        if (!ret) {
            if (mDataCallback != null) {
                mDataCallback.onError(ERROR_CODE_SCAN_FAILURE,"start scan return false");
            }
        }
    }

    /**
     * 扫描还没返回时，手动调用。
     * */
    public void stopScan() {
        WifiScanManager.getInstance().stopScan();
    }

    /**
     * Returns true only when every listed permission is granted; a null or empty list counts as
     * granted.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        if (null != permissions && permissions.length > 0) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    L.i(TAG, "no Permission :" + permission);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Cache lifetime in milliseconds, 60 000.
     */
    private static long TIME_HOLD = 1000 * 60;
}
