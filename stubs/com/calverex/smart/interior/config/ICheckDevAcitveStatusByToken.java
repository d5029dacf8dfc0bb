// Stand-in for the device-cloud SDK's ICheckDevAcitveStatusByToken: a search for the devices activated with a pairing token.
package com.calverex.smart.interior.config;

public interface ICheckDevAcitveStatusByToken {
    /** Whether the search looks for Matter devices. */
    void activeMatterDev(boolean matter);

    void startSearch();

    void stopSearch();

    void onDestroy();
}
