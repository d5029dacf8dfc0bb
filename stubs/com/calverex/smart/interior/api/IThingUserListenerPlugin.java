// Stand-in for the device-cloud SDK's user listener plugin: listeners of the user logging in, logging out and cancelling the account.
package com.calverex.smart.interior.api;

import com.calverex.smart.interior.callback.ICancelAccountListener;
import com.calverex.smart.interior.callback.ILoginSuccessListener;
import com.calverex.smart.interior.callback.ILogoutSuccessListener;

public interface IThingUserListenerPlugin {
    void registerLogoutListener(ILogoutSuccessListener listener);

    void registerLoginSuccessListener(ILoginSuccessListener listener);

    void registerCancelAccountListener(ICancelAccountListener listener);
}
