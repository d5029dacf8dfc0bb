/*
 * Holds the app's shared string keys, labels, MQTT topic names, database names and ports in one
 * Kotlin object, so every class stores and compares against the same spellings. Nearly every
 * member is a val marked @JvmField, which Java code reads as a plain static field instead of
 * through a getter. The var members (isNetworkConnected, login_mail, wifi_pass2, wifi_pass) are
 * mutable state shared by the whole process; without @JvmField, Java reaches them through
 * generated getters and setters. Several constants carry identical strings, so they are
 * interchangeable wherever only the value is compared.
 */
package com.privelor.aurasecure.Data.network

object GlobalVariables {
    @JvmField
    val TCP = "TCP"
    @JvmField
    val TLS = "TLS"
    @JvmField
    val UDP = "UDP"

    @JvmField
    val SIP_REGISTRATION = "SIP_REGISTRATION"

    @JvmField
    val CLOUD_SIGN_IN = "CLOUD_SIGN_IN"

    @JvmField
    val CLOUD_CONNECTED = "CLOUD_CONNECTED"

    @JvmField
    val LOCAL_CONNECTED = "LOCAL_CONNECTED"

    @JvmField
    val INTERNET_SLOW = "INTERNET_SLOW"

    @JvmField
    val NO_CONNECTION = "NO_CONNECTION"


    @JvmField
    val ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"

    @JvmField
    val TABLE_STATE = "appliance_state"

    @JvmField
    val TABLE_NOTIFICATION = "notification"

    //To know  the application is connect to the wifi or not
    @JvmField
    val NO_WIFI_INTERNET = "NO_WIFI_INTERNET"

    /**
     * Process-wide flag that starts false until some caller sets it; it lives only in memory, so
     * it is false again after every process restart.
     */
    var isNetworkConnected = false

    @JvmField
    val ADD_EXTENSION = "add_extension"

    @JvmField
    val UPDATE_EXTENSION = "update_extension"

    /**
     * A var whose initial value equals its own name; any caller may reassign it, and every later
     * reader sees the new value.
     */
    var login_mail = "login_mail"

    @JvmField
    val TABLE_DEVICES = "device"

    @JvmField
    val HEAD = "head"

    @JvmField
    val TYPE_SEND = "send"

    @JvmField
    val CONNECTION_STATUS = "CONNECTION_STATUS"

    /**
     * Ready-made display text rather than a key, as is error_occurred below.
     */
    @JvmField
    val time_out_error = "TIMED OUT, PLEASE TRY AGAIN"

    @JvmField
    val error_occurred = "Something went wrong"

    @JvmField
    val SHOW_DISPLAY_STATUS = "SHOW_DISPLAY_STATUS"

    @JvmField
    val KEY_IP = "ip"

    @JvmField
    val KEY_WMAC = "wmac"

    @JvmField
    val KEY_EMAC = "emac"

    /**
     * Same string as KEY_IP, so either name addresses the same key.
     */
    @JvmField
    val ip = "ip"

    @JvmField
    val rss = "rss"

    @JvmField
    val message = "message"

    @JvmField
    val rgbw = "rgbw"

    @JvmField
    val move = "move"

    @JvmField
    val loc = "loc"

    /**
     * Differs from Stop further down only in letter case; String equality in Kotlin and Java is
     * case-sensitive, so the two never match each other.
     */
    @JvmField
    val stop = "stop"

    @JvmField
    val add = "add_device"

    @JvmField
    val edit = "edit_device"

    /**
     * These status values differ from LOCAL_CONNECTED, CLOUD_CONNECTED and NO_CONNECTION above, so
     * a value from one set never equals one from the other.
     */
    @JvmField
    val Connected_to_Local = "Local_connection"

    @JvmField
    val Not_connected = "No_connection"

    /**
     * Includes the trailing dots, so an equality check must use exactly this text.
     */
    @JvmField
    val Connecting = "Connecting..."

    @JvmField
    val Connected_to_Cloud = "Cloud_connection"

    @JvmField
    val home_screen_appeared = "home_screen_appeared"

    @JvmField
    val switch_scene = "Switch_scene"

    @JvmField
    val from_connect_to_cloud = "from_cloud_connect"

    @JvmField
    val enablePinning = "enablePinning"

    @JvmField
    val welcomeScreenShown = "welcomeScreenShown"

    @JvmField
    val Stop = "Stop"



    @JvmField
    val ACTION_SCHEDULE_RECEIVER = "ACTION_SCHEDULE_RECEIVER"

    @JvmField
    val device_sign_in = "device_sign_in"

    @JvmField
    val device_login = "device_login"

    @JvmField
    val Up = "Up"

    @JvmField
    val Down = "Down"

    @JvmField
    val mqtt_ip = "mqtt_ip"

    @JvmField
    val mqtt_port = ":1883"

    @JvmField
    val port = ":9980"

    @JvmField
    val transportType = "transportType"

    @JvmField
    val knx = "knx"

    @JvmField
    val tv = "tv"

    @JvmField
    val rgbw_state = "rgbw_state"

    @JvmField
    val smoke_sensor = "Smoke Sensor"

    @JvmField
    val white_tuning_state = "white_tuning_state"

    @JvmField
    val Fan = "Fan"

    @JvmField
    val Light = "Light"

    @JvmField
    val Curtain = "Curtain"

    @JvmField
    val motion_sensor = "Motion Sensor"

    @JvmField
    val temp_sensor = "Temperature Sensor"

    @JvmField
    val lux_sensor = "Lux Sensor"

    @JvmField
    val door_window_sensor = "Door/Window Sensor"

    @JvmField
    val mqtt_connected = "mqtt_connected"

    @JvmField
    val smartnode = "smartnode"

    /**
     * This spelling with a space is distinct from doorLock and control_door_lock ("door-lock"), so
     * the three never compare equal.
     */
    @JvmField
    val door_lock = "door lock"

    @JvmField
    val power_state = "power_state"

    @JvmField
    val level_state = "level_state"

    @JvmField
    val kelvin = "kelvin"

    @JvmField
    val light_on_off = "Light ON/OFF"

    @JvmField
    val light_dimmable = "Light Dimmable"

    @JvmField
    val light_tunable = "Light Tunable"

    @JvmField
    val light_rgbw = "Light RGBW"

    @JvmField
    val curtain = "curtain"

    @JvmField
    val rgb = "rgb"

    @JvmField
    val temperature = "temperature"

    @JvmField
    val blinds = "blinds"

    @JvmField
    val aura_app = "aura_app"

    @JvmField
    val splash_screen = "from_splash_screen"

    @JvmField
    val sce_rev = "sce_rev"

    @JvmField
    val floor = "floor"

    @JvmField
    val control_back = "control_back"

    @JvmField
    val ip_type = "ip_type"

    @JvmField
    val TypeName = "TypeName"

    @JvmField
    val TypeID = "TypeID"

    @JvmField
    val BrandName = "BrandName"

    @JvmField
    val SetOfCodesID = "SetOfCodesID"

    @JvmField
    val ModelName = "ModelName"

    @JvmField
    val auth_code1 = "1947"

    @JvmField
    val username = "username"

    @JvmField
    val cctv = "CCTV"

    @JvmField
    val doorLock = "doorLock"

    @JvmField
    val smart_node = "Smart Node"

    @JvmField
    val control_door_lock = "door-lock"

    @JvmField
    val enum_ = "enum"

    @JvmField
    val celsius = "celsius"

    @JvmField
    val fahrenheit = "fahrenheit"

    @JvmField
    val fan_percent = "fan_percent"

    @JvmField
    val value = "value"

    /**
     * Same value as appliance_name, so both refer to the same "name" key.
     */
    @JvmField
    val controller_name = "name"

    @JvmField
    val controller_ip = "IP"

    @JvmField
    val bluetooth_setup = "bluetooth_setup"

    @JvmField
    val app_id = "aid"

    /**
     * Same value as app_id; either name yields "aid".
     */
    @JvmField
    val aid = "aid"

    @JvmField
    val app_rev = "app_rev"

    @JvmField
    val location_changed = "location_changed"

    @JvmField
    val location_selected = "location_postion"

    @JvmField
    val from_favourites = "from_favourites"

    @JvmField
    val logged_in = "logged_in"

    @JvmField
    val login_type = "type"

    /**
     * Same value as login_type; either name yields "type".
     */
    @JvmField
    val type = "type"

    @JvmField
    val show_ui = "show_ui"

    @JvmField
    val new_setup = "new_setup"

    @JvmField
    val new_login = "new_login"

    @JvmField
    val bluetooth = "from_bluetooth"

    @JvmField
    val wifi = "from_wifi"

    @JvmField
    val forgot_password = "password"

    @JvmField
    val connected = "connected"

    @JvmField
    val disconnected = "disconnected"

    @JvmField
    val connintf = "connintf"

    @JvmField
    val white_tuning = "white_tuning"

    @JvmField
    val appliance_name = "name"

    @JvmField
    val nonc = "nonc"

    @JvmField
    val mac_id = "mac"

    @JvmField
    val subscribe_status = "subscribed"

    @JvmField
    val M_SetOfCodes = "M_SetOfCodes"

    @JvmField
    val M_Brands = "M_Brands"

    @JvmField
    val M_DeviceTypes = "M_DeviceTypes"

    @JvmField
    val state = "state"

    @JvmField
    val open = "open"

    @JvmField
    val close = "close"

    @JvmField
    val unlock = "unlock"

    @JvmField
    val lock = "lock"



    @JvmField
    val floorId = "floorId"

    @JvmField
    val roomId = "roomId"

    @JvmField
    val room_name = "room_name"

    @JvmField
    val endpoints = "endpoints"

    /**
     * Same value as state above; either name yields "state".
     */
    @JvmField
    val state_ = "state"

    @JvmField
    val AC = "AC"

    /**
     * Same value as manufacturer_tuya further down.
     */
    @JvmField
    val tuya = "tuya"

    @JvmField
    val sub_id = "sub"

    @JvmField
    val subid = "subid"

    @JvmField
    val zennio = "Zennio"

    @JvmField
    val mpin = "mpin"

    @JvmField
    val sign = "sign"

    @JvmField
    val success = "success"

    @JvmField
    val camera = "camera"

    @JvmField
    val fan = "fan"

    @JvmField
    val light = "light"

    @JvmField
    val level = "level"

    @JvmField
    val power = "power"

    @JvmField
    val brightness = "brightness"

    @JvmField
    val NOTIFI_LOGGER = "com.privelor.aurasecure.NOTIFI"

    /**
     * Same value as NOTIFI_LOGGER, so both names stand for the same action string.
     */
    @JvmField
    val NOTIFI = "com.privelor.aurasecure.NOTIFI"

    //TUYA - APP & DEVICE DETAILS
    @JvmField
    val manufacturer_tuya = "tuya"

    @JvmField
    val tuya_app_key = "YOUR_TUYA_APP_KEY"

    @JvmField
    val tuya_app_secret = "YOUR_TUYA_APP_SECRET"

    @JvmField
    val tuya_mac_id = "tuya_mac_id"


    @JvmField
    val tuya_controller_ip = "tuya_controller_ip"

    //MQTT TOPICS
    @JvmField
    val topic_api = "aura/api"

    /**
     * Every topic name here shares the aura/ prefix, so an MQTT subscription to aura/# would cover
     * all of them.
     */
    @JvmField
    val topic_callback = "aura/callback"

    @JvmField
    val topic_state = "aura/state"

    @JvmField
    val topic_notification = "aura/notification"

    @JvmField
    val topic_response = "aura/response"

    @JvmField
    val topic_info = "aura/info"

    @JvmField
    val DB_PATH = "/data/data/com.privelor.auramaster/databases/"

    @JvmField
    val NEW_DATABASE_NAME = "devices"

    @JvmField
    val DATABASE_NAME = "devicemanager.db"

    @JvmField
    val DATABASE_VERSION = 29

    @JvmField
    val ACTION_NETWORK_STATUS = "network_status_update"

    @JvmField
    val FAV_APPLIANCES="com.privelor.aurasecure.FAV_APPLIANCES"

    //SIP Module Details
    @JvmField
    val SIP_USERNAME = "sip-username"

    @JvmField
    val SIP_PASSWORD = "sip-password"


    @JvmField
    val SIP_DOMAIN = "sip-domain"

    @JvmField
    val SIP_PORT = "sip-port"

    /**
     * The lowercase trio repeats the values of SIP_USERNAME, SIP_PASSWORD and SIP_DOMAIN, so
     * either spelling addresses the same entry.
     */
    @JvmField
    val sip_username = "sip-username"

    @JvmField
    val sip_password = "sip-password"

    @JvmField
    val sip_domain = "sip-domain"

    @JvmField
    val ac = "ac"

    /**
     * Nullable and null until assigned, so any reader must handle null.
     */
    var wifi_pass2: String? = null

    /**
     * Also null until some caller assigns it; it is separate from wifi_pass2 and is not kept in
     * step with it.
     */
    var wifi_pass: String?=null
    @JvmField
    val sn_room = "sn_room"

    @JvmField
    val sn_floor = "sn_floor"

    @JvmField
    val sn_controller_id = "sn_controller_id"

    @JvmField
    val knx_ip = "knx_ip"

    @JvmField
    val knx_controller_id = "knx_controller_id"

    @JvmField
    val vdb = "VDB"

    @JvmField
    val NOTIFY = "notify"

    @JvmField
    val Notification = "Notification"

    @JvmField
    val NO_DEVICE_DATA_AVAILABLE="NO_DEVICE_DATA_AVAILABLE"
}
