// Stand-in for the device-cloud SDK's ConfigErrorRespBean: an error a device reported while being activated (the code only
// passes the list on as JSON).
package com.calverex.smart.android.config.bean;

public class ConfigErrorRespBean {
}
