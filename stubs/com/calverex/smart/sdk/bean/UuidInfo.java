// Stand-in for the device-cloud SDK's UuidInfo: the product information a Matter device advertises (the built code only holds it).
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class UuidInfo implements Serializable {
}
