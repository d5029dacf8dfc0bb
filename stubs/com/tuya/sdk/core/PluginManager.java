// Stand-in for the Tuya device SDK's PluginManager: hands out the SDK's plugin services; the one the
// central-control devices use, ITuyaDevicePlugin, is CloudDevicePlugin (the device-cloud stand-in).
package com.tuya.sdk.core;

import com.tuya.smart.interior.api.ITuyaDevicePlugin;

public class PluginManager {
    private static final CloudDevicePlugin DEVICE_PLUGIN = new CloudDevicePlugin();

    /**
     * Any type but ITuyaDevicePlugin gives null here; the SDK also serves its other plugin
     * interfaces.
     */
    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> type) {
        return type == ITuyaDevicePlugin.class ? (T) DEVICE_PLUGIN : null;
    }
}
