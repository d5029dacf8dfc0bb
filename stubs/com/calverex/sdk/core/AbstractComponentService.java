// Stand-in for the device-cloud SDK's AbstractComponentService: the base of an SDK component, which the SDK initialises with the application.
package com.calverex.sdk.core;

import android.app.Application;

public abstract class AbstractComponentService {
    public abstract void init(Application context);

    public abstract void dependencies();
}
