// Stand-in for the device-cloud SDK's ILoginSuccessListener: the user logged in.
package com.calverex.smart.interior.callback;

public interface ILoginSuccessListener {
    void loginSuccess();
}
