// Stand-in for the device-cloud SDK's User bean (see ThingHomeSdk.kt): the logged-in account.
package com.calverex.smart.android.user.bean;

public class User {
    public String uid;
    public String username;
    public String email;
    public String phoneCode;

    public String getUid() { return uid; }
    public String getUsername() { return username; }
    public String getEmail() { return email; }
    public String getPhoneCode() { return phoneCode; }
}
