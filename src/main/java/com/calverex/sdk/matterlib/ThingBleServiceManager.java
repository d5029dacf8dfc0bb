/*
 * Creates one ConnectService bound to the application and exposes it as IThingBleService. Through
 * the holder class, creation is put off until BleServiceHolder is first used, normally by
 * getBleService.
 */
package com.calverex.sdk.matterlib;

import com.calverex.sdk.ble.service.connect.ConnectService;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.ble.connect.api.IThingBleService;

public class ThingBleServiceManager {
    private ConnectService connectService;

    private ThingBleServiceManager() {
        this.connectService = new ConnectService(ThingSmartSdk.getApplication());
    }

    public static IThingBleService getBleService() {
        return BleServiceHolder.getInstance().connectService;
    }

    public static class BleServiceHolder {
        private static final ThingBleServiceManager INSTANCE = new ThingBleServiceManager();

        public static ThingBleServiceManager getInstance() {
            return INSTANCE;
        }
    }
}
