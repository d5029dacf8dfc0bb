// Stand-in for the device-cloud SDK's ThingMatterPairInfoBean: the pairing information of a Matter setup code (the built code only hands it on).
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class ThingMatterPairInfoBean implements Serializable {
}
