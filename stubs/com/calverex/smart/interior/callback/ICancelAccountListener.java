// Stand-in for the device-cloud SDK's ICancelAccountListener: the user's account was cancelled.
package com.calverex.smart.interior.callback;

public interface ICancelAccountListener {
    void onCancelAccountSuccess();
}
