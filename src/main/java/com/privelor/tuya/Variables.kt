/*
 * Gathers the string and integer constants this package shares into one singleton, used as keys,
 * category codes, labels and type tags. Every member is a compile-time constant except floorName
 * and roomName, which are mutable process-wide state that any caller can overwrite.
 */
package com.privelor.tuya

object Variables {

    /**
     * Each const value is copied into the code that uses it, so changing one needs that code
     * rebuilt.
     */
    const val tuya = "tuya"

    /**
     * The key texts differ in case: Email is lower case while the others are capitalised.
     */
    const val CountryCode = "CountryCode"
    const val Email = "email"
    const val VerificationCode = "VerificationCode"

    /**
     * Each tag's text equals its constant name, so the two map one to one.
     */
    const val LOGIN = "LOGIN"
    const val SIGNUP = "SIGNUP"
    const val SEND_VERIFICATION = "SEND_VERIFICATION"
    const val REGISTRATION = "REGISTRATION"
    const val VERIFY_CODE = "VERIFY_CODE"
    const val RESET_PASSWORD = "RESET_PASSWORD"
    const val Level = "Level"
    const val Power = "Power"

    /**
     * Codes are matched as exact strings, so a sub-category such as wf_tgkg never matches its
     * parent tgkg.
     */
    const val TUYA_LIGHT_CATEGORY = "dj"
    const val TUYA_DIMMER_SWITCH_CATEGORY = "tgkg"
    const val TUYA_SWITCH_SUB_CATEGORY = "wf_tgkg"
    /**
     * Has the same value as TUYA_RGB_CATEGORY, so a check on either constant matches the same
     * category.
     */
    const val TUYA_STRIP_LIGHT_CATEGORY = "dd"
    const val TUYA_FAN_CATEGORY = "fs"
    const val TUYA_CURTAIN_SWITCH_CATEGORY = "clkg"
    const val TUYA_RESIDENTIAL_LOCK_CATEGORY = "ms"
    const val TUYA_RGB_CATEGORY = "dd"

    const val TUYA_SOCKET_CATEGORY = "cz"
    const val TUYA_SWITCH_CATEGORY = "kg"
    const val TUYA_FAN_SWITCH_CATEGORY = "fskg"
    const val TUYA_FAN_SWITCH_SUB_CATEGORY_GM1 = "fskg_2b1w_2"

    const val TUYA_MULTIFUNCTIONAL_GATEWAY_CATEGORY = "wg"
    const val TUYA_MULTIFUNCTIONAL_GATEWAY_CATEGORY2 = "wg2"
    const val System_Tuya_Controller = "System Tuya Controller"
    const val Curtain = "Curtain"
    const val Fan = "Fan"
    const val White_Tuning = "White Tuning"
    const val RGBW = "Rgbw"

    const val REQUEST_KEY = "request-key"
    const val KEY_NUMBER = "key-number"

    const val DualModeDevices = "Dual Mode Devices"
    const val ZigbeeSubDevices = "Zigbee Sub Devices"
    const val WIFI_BLE_SubDev = "Pair Devices to Gateway"
    const val WIFI_Devices = "WIFI Devices"


    const val ACTION = "ACTION"
    const val CONDITION = "CONDITION"

    /**
     * Both start as floor and room; unlike the consts, a write here is seen by every reader in the
     * process.
     */
    var floorName = "floor"
    var roomName = "room"
    const val success = "success"
    const val version = "1.0.0"
    /**
     * Integer tags numbered 1 to 3 for register, login and reset password, kept apart from the
     * LOGIN and SIGNUP strings.
     */
    const val type_register: Int = 1
    const val type_login: Int = 2
    const val type_resetpassword: Int = 3

    const val level = "level"
    const val type = "type"
    const val vdp = "vdp"
    const val smartNode = "smartNode"
    const val aura_application = "aura_application"
    const val locationId = "locationId"
    const val location = "location"
    const val locations = "locations"
    const val rgb = "rgb"
    const val fan = "fan"
    const val curtain = "curtain"
    const val cctv = "cctv"
    const val ir = "ir"
    const val sip = "sip"
    const val ipControl = "ipControl"
    const val dynalite = "dynalite"
    const val knx = "knx"
    const val lan = "lan"
    const val zwave = "zwave"
    const val appliances = "appliances"
    const val endpoints = "endpoints"
    /**
     * Has the same text as success, so the two compare equal.
     */
    const val tuya_login = "success"
    const val endpointsCondition = "condition"
    const val endpointsAction = "action"
    const val floor = "floor"
    const val room = "room"
    /**
     * Spelled dpID; a case-sensitive lookup with dpId or dpid would not match.
     */
    const val dpID = "dpID"
    const val power = "power"
    const val brightness = "brightness"
    const val error = "error"
    const val capabilities = "capabilities"
    const val products = "products"
    const val scenes = "scenes"
    const val localScenes = "localScenes"
    const val globalScenes = "globalScenes"
    const val automations = "automations"
    const val sceneName = "sceneName"
    const val sceneType = "sceneType"

    const val floorPlan = "floorPlan"

    const val navigation = "navigation"
    const val loginFrag = "loginFrag"
    const val signupFrag = "signupFrag"
    const val forgotPwdFrag = "forgotPwdFrag"

    const val username = "username"
    const val password = "password"
    const val SSID = "SSID"

    const val appliance_state = "appliance_state"
    const val white_tuning = "white_tuning"
    const val min = "min"
    const val max = "max"
    /**
     * integer_type is capitalised while the other type tags are lower case, so exact comparisons
     * depend on that case.
     */
    const val integer_type = "Integer"
    const val enum_type = "enum"
    const val range_type = "range"
    const val bool_type = "bool"
    const val step = "step"
    const val value_type = "value"
    const val unit = "unit"
    const val scale = "scale"
}
