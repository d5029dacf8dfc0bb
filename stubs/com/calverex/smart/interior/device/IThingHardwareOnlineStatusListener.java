// Stand-in for the device-cloud SDK's IThingHardwareOnlineStatusListener: a gateway (LAN hardware) come online or gone offline.
package com.calverex.smart.interior.device;

import com.calverex.smart.android.hardware.bean.HgwBean;

public interface IThingHardwareOnlineStatusListener {
    void onDeviceOnlineStatusUpdate(HgwBean hgwBean, boolean online);
}
