// Stand-in for the device-cloud SDK's IThingActivator (see ThingHomeSdk.kt): a pairing run.
package com.calverex.smart.sdk.api;

public interface IThingActivator {
    void start();

    void stop();

    void onDestroy();
}
