/*
 * Keeps small app settings in two private SharedPreferences files, "HomeModel" and "controller",
 * behind plain get and set calls. The current home lives in "HomeModel", both as a Long id and
 * separately as a String. The FCM token, controller ip and mac, access and refresh tokens,
 * expiration, an app-initial flag and an "mqtt_ip" value live in "controller". Each setter writes
 * through apply(), so later reads see the value at once and it reaches disk in the background. A
 * value must be read from the same file it was written to, and each getter returns its own default
 * when the key is absent.
 */
package com.privelor.tuya

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity

/**
 * A Kotlin object, so methods are called on HomeModel itself; nothing is cached, and each call
 * fetches its preferences file by name again.
 */
object HomeModel {

    /**
     * Key of the Long home id in the "HomeModel" file. 0 stands for no home: it is both the
     * getter's default and what checkHomeId tests against.
     */
    val CURRENT_HOME_ID = "currentHomeId"
    /**
     * Key of the String home id, stored beside the Long one in "HomeModel"; the two are set
     * separately, and clear() removes only the Long.
     */
    val CURRENT_HOME = "currentHome"
    /**
     * The value of each of these constants is the stored key itself, so changing a value leaves
     * data saved under the old key unread.
     */
    val AURA_CURRENT_HOME_ID = "location_postion"
    val AURA_TUYA_CONTROLLER_ID = "tuya_controller_ip"
    val AURA_TUYA_CONTROLLER_MAC = "tuya_mac_id"
    val AURA_TUYA_ACCESS = "access_token"
    /**
     * The refresh, expiration and FCM keys are private, so other code reaches them only through
     * the methods below.
     */
    private val AURA_TUYA_REFRESH = "refresh_token"
    private val AURA_TUYA_EXPIRATION = "expiration"
    private val FCM_TOKEN = "fcm_token"

    fun setCurrentHome(context: Context,homeId:Long){
        val graphPref = context.getSharedPreferences("HomeModel", AppCompatActivity.MODE_PRIVATE)
        val editor = graphPref.edit()
        editor.putLong(CURRENT_HOME_ID, homeId)
        editor.apply()
    }
    /**
     * A null token is accepted; SharedPreferences treats putString with null as removing the key,
     * so getCurrentFCM then falls back to "0".
     */
    fun setCurrentFCM(context: Context,token:String?){
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)
        val editor = graphPref.edit()
        editor.putString(FCM_TOKEN, token)
        editor.apply()
    }

    /**
     * Stored under the literal "aura_application" in "controller"; getIsAppInitial returns false
     * until this has been called once.
     */
    fun setIsAppInitial(context: Context,value: Boolean){
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)
        val editor = graphPref.edit()
        editor.putBoolean("aura_application", value)
        editor.apply()
    }

    fun getIsAppInitial(context: Context): Boolean {
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)
        return graphPref.getBoolean("aura_application", false)
    }

    /**
     * True once a non-zero id is stored; storing 0 reads the same as storing nothing.
     */
    fun checkHomeId(context: Context):Boolean{
        return getCurrentHome(context)!= 0L

    }
    /**
     * True when the String home id is non-empty. TextUtils.isEmpty treats null and "" alike, and
     * "" is the getter's default, so a missing key gives false.
     */
    fun checkHome(context: Context):Boolean{
        return !TextUtils.isEmpty(getCurrentTuyaHome(context))

    }

    fun setCurrentTuyaHome(context: Context, homeId:String?){
        val graphPref = context.getSharedPreferences("HomeModel", AppCompatActivity.MODE_PRIVATE)
        val editor = graphPref.edit()
        editor.putString(CURRENT_HOME, homeId)
        editor.apply()
    }

    /**
     * Removes only the Long id, so checkHomeId turns false while checkHome may stay true.
     */
    fun clear(context: Context){
        val graphPref = context.getSharedPreferences("HomeModel", AppCompatActivity.MODE_PRIVATE)
        val editor = graphPref.edit()
        editor.remove(CURRENT_HOME_ID)
        editor.apply()

    }

    /**
     * Removes only the FCM token from "controller"; getCurrentFCM returns "0" afterwards.
     */
    fun clearToken(context: Context){
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)
        val editor = graphPref.edit()
        editor.remove(FCM_TOKEN)
        editor.apply()
    }


    /**
     * The mac and ip setters accept null, which removes the key, so the matching getter goes back
     * to "".
     */
    fun setAuraTuyaMac(context: Context, mac: String?){
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)
        val editor = graphPref.edit()
        editor.putString(AURA_TUYA_CONTROLLER_MAC, mac)
        editor.apply()
    }
    fun setAuraTuyaController(context: Context,ip: String?){
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)
        val editor = graphPref.edit()
        editor.putString(AURA_TUYA_CONTROLLER_ID, ip)
        editor.apply()
    }
    fun setAuraTuyaAccess(context: Context,token: String?){
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)
        val editor = graphPref.edit()
        editor.putString(AURA_TUYA_ACCESS, token)
        editor.apply()
    }
    fun setAuraTuyaRefresh(context: Context,token: String?){
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)
        val editor = graphPref.edit()
        editor.putString(AURA_TUYA_REFRESH, token)
        editor.apply()
    }
    /**
     * Expiration is stored as text and never converted here; callers parse and compare it
     * themselves.
     */
    fun setAuraTuyaExpiration(context: Context,mills: String){
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)
        val editor = graphPref.edit()
        editor.putString(AURA_TUYA_EXPIRATION, mills)
        editor.apply()
    }

    fun getCurrentHome(context: Context): Long {
        val graphPref = context.getSharedPreferences("HomeModel", AppCompatActivity.MODE_PRIVATE)

        return graphPref.getLong(CURRENT_HOME_ID, 0)
    }
    /**
     * The default is "0" rather than "", so code testing for a missing token must compare against
     * "0".
     */
    fun getCurrentFCM(context: Context): String? {
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)

        return graphPref.getString(FCM_TOKEN, "0")
    }

    fun getCurrentTuyaHome(context: Context): String? {
        val graphPref = context.getSharedPreferences("HomeModel", AppCompatActivity.MODE_PRIVATE)

        return graphPref.getString(CURRENT_HOME, "")
    }

    /**
     * Reads "location_postion" from "controller". No setter in this object writes that key, so
     * this returns "" unless some other code stores it.
     */
    fun getAuraHome(context: Context): String? {
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)

        return graphPref.getString(AURA_CURRENT_HOME_ID, "")
    }

    fun getAuraTuyaController(context: Context): String? {
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)

        return graphPref.getString(AURA_TUYA_CONTROLLER_ID, "")
    }
    fun getAuraTuyaMac(context: Context): String? {
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)

        return graphPref.getString(AURA_TUYA_CONTROLLER_MAC, "")
    }
    fun getAuraTuyaAccess(context: Context): String? {
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)

        return graphPref.getString(AURA_TUYA_ACCESS, "")
    }
    fun getAuraTuyaRefresh(context: Context): String? {
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)

        return graphPref.getString(AURA_TUYA_REFRESH, "")
    }
    fun getAuraTuyaExpiration(context: Context): String? {
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)

        return graphPref.getString(AURA_TUYA_EXPIRATION, "")
    }
    //ATP ip
    fun getATPIP(context: Context): String? {
        // Defaults to null, unlike the other String getters here, so callers must handle null
        // until setATPIP has run.
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)

        return graphPref.getString("mqtt_ip", null)
    }
    fun setATPIP(context: Context,ip:String) {
        val graphPref = context.getSharedPreferences("controller", AppCompatActivity.MODE_PRIVATE)

        // apply() returns Unit, so this return only ends the function; the write reaches disk in
        // the background.
        return graphPref.edit().putString("mqtt_ip", ip).apply()
    }

}
