/*
 * Holds the string keys, type names and broadcast action names used across the database code, all
 * as compile-time constants. Because const val values are inlined into each caller, a changed
 * value takes effect only in code recompiled against it. Several constants share one text, such as
 * LOCATION and location, which are both "location", so either can be used. Matches are
 * case-sensitive, so names that differ only in case are different keys.
 */
package com.privelor.auradatabase

/**
 * A singleton with no state; members are read as DBConstants.X with no instance.
 */
object DBConstants {

    /**
     * "knx" and KNX's "KNX" never compare equal, so a match using one misses text written with the
     * other.
     */
    const val knx = "knx"
    const val LOCATION = "location"
    const val ATPv1 = "ATPv1"
    const val ATPv2 = "ATPv2"
    const val ATPv1_Addition = "ATPv1_Addition"
    /**
     * Differs from ATPv2 only by case, so the two are distinct strings.
     */
    const val atpv2 = "atpv2"
    const val Tuya = "Tuya"
    const val Dynalite = "Dynalite"
    const val Denon = "Denon"
    const val Zwave = "Zwave"
    const val KNX = "KNX"
    const val LAN = "LAN"
    const val CCTV = "CCTV"
    const val SCHEMA = "schema"
    /**
     * Same text as floor, so FLOOR and floor are interchangeable.
     */
    const val FLOOR = "floor"
    /**
     * Same text as emacid below, as MACID and WMACID match macid and wmacid.
     */
    const val EMACID = "emacid"
    /**
     * Same text as NAME under Controller Value.
     */
    const val name = "name"
    const val VERSION = "version"
    const val MANUFACTURER = "manufacturer"
    const val MODEL = "model"
    const val PROTOCOL = "protocol"
    const val ENDPOINTS = "endpoints"
    const val PERMISSIONS = "permissions"

    const val MACID = "macid"
    const val WMACID = "wmacid"
    const val Yearly = "Yearly"
    const val Daily = "Daily"
    const val Weekly = "Weekly"
    const val days = "days"
    const val Monthly = "Monthly"
    const val Hikvision = "Hikvision"
    const val home_id = "home_id"

    const val sense = "sense"
    const val payload_version = "payload_version"

    const val locationId = "locationId"
    const val location = "location"
    /**
     * The stored key uses an underscore, "location_name", unlike the constant's name.
     */
    const val locationName = "location_name"
    const val floor = "floor"
    const val floorPlan = "floorplan"
    const val rooms = "rooms"
    /**
     * The key is "roomname", not "room", so lookups must go through this constant.
     */
    const val ROOM = "roomname"
    const val CONTROLLERS = "controllers"
    const val controller = "controller"
    /**
     * Same text as AuraController, including the space, "Aura Controller".
     */
    const val aura_controller = "Aura Controller"
    const val gateway = "Gateway"
    const val aid = "aid"
    const val appliance_control = "appliance_control"
    const val wmacid = "wmacid"
    const val IPControl="IP Control"
    const val SetUPSip = "SetUP Sip"
    const val gateway_ip = "gateway_ip"
    const val IR="IR"
    const val APPLIANCES="appliances"
    /**
     * The plural APPLIANCES_STATE and the singular APPLIANCE_STATE are separate keys.
     */
    const val APPLIANCES_STATE="appliances_state"
    const val APPLIANCE_STATE="appliance_state"
    const val AuraController="Aura Controller"
    const val control="control"
    const val active="active"
    const val EVENTS="events"
    const val MASTER="master"
    const val AuraSmart="AuraSmart"
    const val actions="actions"
    const val type="type"
    const val function="function"
    const val value="value"
    const val schedules="schedules"
    const val automations="automations"
    const val reactions="reactions"
    const val time="time"
    const val url="url"
    const val state="state"
    const val CLASS="class"
    const val cid="cid"
    /**
     * Hyphenated and plural, "slave-addresses", unlike the underscore keys elsewhere.
     */
    const val SLAVE_ADDRESS="slave-addresses"

    /**
     * These type names keep their capitals and spaces, such as "Motion Sensor", so they must be
     * matched exactly.
     */
    const val ac = "AC"
    const val fan= "Fan"
    const val light="Light"
    const val motion_sensor = "Motion Sensor"
    /**
     * TYPE and STATE hold the same text as type and state.
     */
    const val TYPE = "type"
    const val STATE = "state"
    const val FAVOURITES="favourites"


    /**
     * The value holds a space, "One Touch".
     */
    const val One_Touch="One Touch"


    const val minutes = "minutes"
    const val delete = "delete"
    const val temperature = "temperature"
    const val delay = "delay"
    const val min = "min"
    const val max = "max"
    const val repeat = "repeat"

    const val timestamp = "timestamp"
    const val dpID = "dpID"

    const val ID = "id"
    const val SSID = "SSID"
    const val VDB = "VDB"
    const val CAPABILITIES="capabilities"


    const val CountryCode = "CountryCode"

    //Local Value
    const val local = "local"

    //Mac Value
    const val macid = "macid"
    const val emacid = "emacid"
    /**
     * Differs from SSID only by case, so the two never match each other.
     */
    const val ssid = "ssid"
    const val extension = "extension"
    const val password = "password"
    const val desired = "desired"
    const val abc = "abc"

    // Controller Value
    const val NAME = "name"


    //device details
    const val DEVICENAME = "devicename"
    const val ip = "ip"




    //DAILY SCHEDULE
    const val minute = "minute"
    const val hour = "hour"
    const val hours = "hours"

    //Weekly Schedule
    const val weekdays = "weekdays"

    //Monthly Schedule
    const val months = "months"


    //Common
    const val sceneType = "sceneType"


    // Scene Value
    const val seconds = "seconds"


    const val SmartNode = "Smart Node"
    const val curtain="Curtain"


    const val CONTROLLER_ID = "controller_id"
    /**
     * The key is the short "sub".
     */
    const val subId="sub"
    /**
     * Lower-case; Tuya holds "Tuya", a different string.
     */
    const val tuya="tuya"


    const val ENDPOINT = "endpoint"
    const val PROPERTIES = "properties"
    const val payload = "payload"
    const val directive = "directive"
    const val request = "request"

    const val scenes = "scenes"
    /**
     * The explicit String type changes nothing, since const val already gives this type.
     */
    const val tv: String = "TV"


    const val CHANNELs = "channels"


    const val OWNER = "owner"


    //Tuya
    const val TUYA_ID = "tuya_id"
    const val TUYA_NAME = "tuya_name"
    const val TUYA_LOCALKEY = "tuya_local_key"
    const val TUYA_CAP = "tuya_cap"
    const val home_name = "home_name"
    /**
     * These controller names keep capitals and spaces, so comparisons must use the exact text.
     */
    const val System_tuya_controller = "System Tuya Controller"
    const val System_rtsp_controller = "System RTSP Controller"
    const val system_atpv2_controller = "System AtpV2 Controller"

    const val wifi="wifi"


    //Broadcast
    const val ACTION = "aura.action"


    //Version Payload Value
    const val version_payload = "1"


    const val logout="logout"

    const val deviceID = "deviceID"
    const val LASTID = "lastId"
    const val globalScenes = "globalScenes"
    const val localScenes = "localScenes"
    const val global="global"
    const val control_commands="control_commands"

    //Broadcast
    const val GLOBAL_SCENE_CONTROL = "aura.scene.global.control"
    /**
     * An action name with the aura. prefix; it is distinct from schedules, which holds
     * "schedules".
     */
    const val SCHEDULE = "aura.appliance.schedule"
    const val APPLIANCE_CONTROL = "aura.appliance.control"


    const val intent_from = "intent_from"
    /**
     * "aura.delay" differs from delay, which holds "delay".
     */
    const val DELAY = "aura.delay"
    /**
     * The value starts with a space, so senders and receivers must both use this constant rather
     * than retyping the text.
     */
    const val ACTION_STARTFOREGROUND_ACTION = " ACTION.STARTFOREGROUND_ACTION"
    const val ACTION_STOPFOREGROUND_ACTION = " ACTION.STOPFOREGROUND_ACTION"
    const val locations="locations"
    /**
     * "location_id" and locationId's "locationId" are different keys.
     */
    const val location_id="location_id"

    const val units = "units"
    const val uuid = "uuid"

}
