/*
 * Integer codes for scene condition types and their client-side variants, with arrays grouping
 * them into device-based and special types, plus string sub-ids for armed conditions.
 */
package com.calverex.smart.scene.model.constant

const val CONDITION_TYPE_DEVICE = 1
const val CONDITION_TYPE_WEATHER = 3
const val CONDITION_TYPE_TIMER = 6
const val CONDITION_TYPE_PIR = 7
const val CONDITION_TYPE_GEO_FENCING = 10
/**
 * This code and CONDITION_TYPE_ARM_ALARM are both 12, so a comparison cannot tell them apart.
 */
const val CONDITION_TYPE_ARMED_STATE = 12
const val CONDITION_TYPE_ARM_ALARM = 12
const val CONDITION_TYPE_WEATHER_SUN = 16
const val CONDITION_TYPE_WITH_TIME = 13
const val CONDITION_TYPE_FACE_DETECT = 9
const val CONDITION_TYPE_LOCK = 11
const val CONDITION_TYPE_KAFKA = 23
const val CONDITION_TYPE_MANUAL = 99
/**
 * 32780 is 0x800C, which is 12 with bit 15 set; ARM_MASK shares this value.
 */
const val CLIENT_INTERNAL_CONDITION_TYPE_ARMED_STATE = 32780
const val CLIENT_INTERNAL_CONDITION_TYPE_ARM_MASK = 32780
const val CLIENT_INTERNAL_CONDITION_TYPE_ARM_CLEAR_CLIENT_BIT = 12

/**
 * 33036 is 0x810C, the value above with bit 8 also set.
 */
const val CLIENT_INTERNAL_CONDITION_TYPE_ARM_ALARM = 33036

const val CONDITION_SUB_IDS_ARMED_STATE = "condition"
const val CONDITION_SUB_IDS_ARM_REMINDER = "alarm"
val armedConditionSubIdsArray = arrayOf(CONDITION_SUB_IDS_ARMED_STATE, CONDITION_SUB_IDS_ARM_REMINDER)

val deviceTypeConditionArray = arrayOf(CONDITION_TYPE_DEVICE, CONDITION_TYPE_FACE_DETECT, CONDITION_TYPE_LOCK, CONDITION_TYPE_PIR, CONDITION_TYPE_WITH_TIME)

val specialConditionTypeArray = arrayOf(CONDITION_TYPE_TIMER, CONDITION_TYPE_GEO_FENCING, CONDITION_TYPE_WEATHER_SUN)

/**
 * Plain vals rather than const, with 0 and 1 as the two styles.
 */
val CONDITION_STYLE_TRIGGER = 0
val CONDITION_STYLE_STATUS = 1
