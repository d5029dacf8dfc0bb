// Stand-in for the device-cloud SDK's IThingMatterMultipleFabricDevice: only its passcode bean (the
// passcode the cloud derives for opening a device to another fabric) is used by the built code.
package com.calverex.smart.sdk.api;

import java.io.Serializable;

public interface IThingMatterMultipleFabricDevice {
    class MultipleFabricPasscode implements Serializable {
    }
}
