package com.calverex.smart.sdk.bean;

import java.io.Serializable;

/**
 * The UI package a device or action is shown with.
 */
public class UiInfo implements Serializable {
}
