// Stand-in for the device-cloud SDK's EstablishResult: the outcome of a BLE session set-up with a Matter device (the built code only holds it).
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class EstablishResult implements Serializable {
}
