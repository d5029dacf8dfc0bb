/*
 * String codes for scene action types, grouped into arrays that classify them: notify-or-wait
 * actions, actions that can run locally, device actions, scene or automation actions, and push
 * actions. A code can sit in several arrays, so a membership check against one array says nothing
 * about the others.
 */
package com.calverex.smart.scene.model.constant

const val ACTION_TYPE_DEVICE = "dpIssue"
const val ACTION_TYPE_DEVICE_GROUP = "deviceGroupDpIssue"
const val ACTION_TYPE_BATCH_CONTROL_DEVICE = "batchControl"
const val ACTION_TYPE_INFRARED = "irIssue"
const val ACTION_TYPE_IRISSUEVII = "irIssueVii"
const val ACTION_TYPE_SMS = "smsSend"
const val ACTION_TYPE_PHONE = "mobileVoiceSend"
const val ACTION_TYPE_MESSAGE = "appPushTrigger"
const val ACTION_TYPE_DELAY = "delay"
const val ACTION_TYPE_LIGHT = "ruleLightTrigger"
const val ACTION_TYPE_ENABLE_AUTOMATION = "ruleEnable"
const val ACTION_TYPE_DISABLE_AUTOMATION = "ruleDisable"
const val ACTION_TYPE_TRIGGER = "ruleTrigger"
const val ACTION_TYPE_ARMED = "armedState"
const val ACTION_TYPE_TOGGLE = "toggle"
const val ACTION_TYPE_DP_STEP = "dpStep"

//不设置具体设备状态 只是做提示作用的
val notExecuteArray = arrayOf(
    ACTION_TYPE_SMS,
    ACTION_TYPE_PHONE,
    ACTION_TYPE_MESSAGE,
    ACTION_TYPE_DELAY
)

/**
 * Holds the same codes as localExecuteArray plus ACTION_TYPE_TOGGLE.
 */
val newLocalExecuteArray = arrayOf(
    ACTION_TYPE_DEVICE,
    ACTION_TYPE_DEVICE_GROUP,
    ACTION_TYPE_TOGGLE,
    ACTION_TYPE_IRISSUEVII
)

val localExecuteArray = arrayOf(
    ACTION_TYPE_DEVICE,
    ACTION_TYPE_DEVICE_GROUP,
    ACTION_TYPE_IRISSUEVII
)

/**
 * Leaves out ACTION_TYPE_DEVICE_GROUP and ACTION_TYPE_BATCH_CONTROL_DEVICE.
 */
val deviceTypeActionArray = arrayOf( ACTION_TYPE_DP_STEP, ACTION_TYPE_TOGGLE,ACTION_TYPE_IRISSUEVII, ACTION_TYPE_DEVICE, ACTION_TYPE_INFRARED)

/**
 * Equals automationTypeArray plus ACTION_TYPE_TRIGGER.
 */
val sceneTypeArray = arrayOf(ACTION_TYPE_DISABLE_AUTOMATION, ACTION_TYPE_ENABLE_AUTOMATION, ACTION_TYPE_TRIGGER)
val automationTypeArray = arrayOf(ACTION_TYPE_DISABLE_AUTOMATION, ACTION_TYPE_ENABLE_AUTOMATION)
val pushTypeArray = arrayOf(ACTION_TYPE_SMS, ACTION_TYPE_PHONE, ACTION_TYPE_MESSAGE)
