// Stand-in for the device-cloud SDK's activator plugin: its device activator and token-based searches for newly activated devices.
package com.calverex.smart.interior.api;

import android.content.Context;

import com.calverex.smart.home.sdk.api.IThingDeviceActivator;
import com.calverex.smart.interior.config.ICheckDevAcitveStatusByToken;
import com.calverex.smart.interior.config.ICheckDevActiveStatusByTokenListener;

public interface IThingDeviceActivatorPlugin {
    IThingDeviceActivator getActivatorInstance();

    ICheckDevAcitveStatusByToken newCheckDevAcitveStatusByToken(Context context, String token,
                                                               ICheckDevActiveStatusByTokenListener listener);
}
