/*
 * Checks Android runtime permissions, with a helper aimed at the Bluetooth permissions added in
 * API 31. hasPermissions returns true only if every given permission is granted, and stops at the
 * first one that is missing. needsBluetoothPermissionRequest returns true only on API 31 or higher
 * when any given permission is missing.
 */
package com.calverex.sdk.matterlib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.calverex.smart.android.common.utils.L;

public class PermissionUtils {
    private static final String TAG = "PermissionsUtils";

    public static final String BLUETOOTH_CONNECT_PERMISSION = "android.permission.BLUETOOTH_CONNECT";

    public static final String BLUETOOTH_SCAN_PERMISSION = "android.permission.BLUETOOTH_SCAN";

    public static final String BLUETOOTH_ADVERTISE_PERMISSION = "android.permission.BLUETOOTH_ADVERTISE";

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null or empty permission list counts as fully granted, so the method returns true.
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    // 没有权限
                    L.i(TAG, "no Permission :" + permission);
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * 检查蓝牙权限是否被允许
     *
     * @param context context
     * @return true 表示拦截
     */
    public static boolean needsBluetoothPermissionRequest(Context context, String... permissions) {
        // Below API 31 these Bluetooth runtime permissions do not exist, so the method never asks
        // for a request there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            L.i(TAG, "SDK_INT is " + Build.VERSION.SDK_INT + ",needn't intercept");
            return false;
        }
        // The check covers whatever permissions the caller passes in, not just the constants
        // above. Passing none gives false.
        return !hasPermissions(context, permissions);
    }

}
