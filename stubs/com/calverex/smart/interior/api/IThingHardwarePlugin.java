// Stand-in for the device-cloud SDK's hardware plugin: the gateways (LAN hardware) found on the LAN, requests sent to
// devices over the LAN, and LAN queries that wait for a reply.
package com.calverex.smart.interior.api;

import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.interior.hardware.ThingLocalNormalControlBean;
import com.calverex.smart.interior.hardware.builder.ThingQueryInfoBuilder;
import com.calverex.smart.sdk.api.IResultCallback;

public interface IThingHardwarePlugin {
    interface IThingHardware {
        /** The gateway entry of the device, null when it is not seen on the LAN. */
        HgwBean getDevId(String devId);

        void putHgwBean(String devId, HgwBean hgwBean);

        void normalControl(ThingLocalNormalControlBean bean, IResultCallback callback);
    }

    interface IThingHardwareBusiness {
        IFrameTypeQueryManager getFrameTypeQueryManager();
    }

    interface IFrameTypeQueryManager {
        IHardwareQuery newHardwareQueryInstance(ThingQueryInfoBuilder builder);
    }

    interface IHardwareQuery {
        /** Sends the query; the reply goes to the builder's result callback. */
        void query();
    }

    IThingHardware getHardwareInstance();

    IThingHardwareBusiness getHardwareBusinessInstance();
}
