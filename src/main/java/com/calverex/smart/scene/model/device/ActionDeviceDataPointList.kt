package com.calverex.smart.scene.model.device

/** The data points of a device or group that an action can set, as the cloud lists them. */
class ActionDeviceDataPointList
