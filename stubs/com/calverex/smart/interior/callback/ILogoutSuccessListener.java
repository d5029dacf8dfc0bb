// Stand-in for the device-cloud SDK's ILogoutSuccessListener: the user logged out.
package com.calverex.smart.interior.callback;

public interface ILogoutSuccessListener {
    void logoutSuccess();
}
