// Stand-in for the device cloud behind ThingHomeSdk and for the network its devices sit on: accounts,
// verification codes, homes, their scenes, bound devices and the devices waiting to be paired, kept in one JSON file
// under the app's files dir so a restart sees them. It commands no real device.
package com.calverex.smart.home.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener
import com.calverex.smart.interior.event.DpUpdateEventModel
import com.calverex.smart.sdk.api.IDevListener
import com.calverex.smart.sdk.bean.DeviceBean
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import de.greenrobot.event.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.CopyOnWriteArraySet

internal class Account(
    var email: String = "",
    var countryCode: String = "",
    var passwordHash: String = "",
    var uid: String = "",
    var pushToken: String? = null
)

internal class Home(
    var homeId: Long = 0,
    var name: String = "",
    var geoName: String = "",
    var rooms: MutableList<String> = mutableListOf(),
    var owner: String = "",
    var devIds: MutableList<String> = mutableListOf(),
    var lat: Double = 0.0,
    var lon: Double = 0.0
)

/** A home's scene: its actions set data points of the home's devices ([Action.entityId]) when it runs. */
internal class Scene(var id: String = "", var homeId: Long = 0, var name: String = "", var actions: List<Action> = listOf()) {
    class Action(var actionExecutor: String? = null, var entityId: String? = null, var executorProperty: Map<String, Any>? = null)
}

internal class CloudState(
    /** countryCode:email -> account */
    var accounts: MutableMap<String, Account> = mutableMapOf(),
    /** type:countryCode:email -> verification code */
    var codes: MutableMap<String, String> = mutableMapOf(),
    /** key of the logged-in account */
    var session: String? = null,
    var homes: MutableList<Home> = mutableListOf(),
    /** devices bound to a home, by devId */
    var devices: MutableMap<String, DeviceBean> = mutableMapOf(),
    /** devices on the network waiting to be paired, by devId */
    var network: MutableMap<String, DeviceBean> = mutableMapOf(),
    /** devId -> how a waiting device pairs: "wifi", "ble", "ble+wifi", "gateway" or "zigbee" (a gateway's sub-device) */
    var links: MutableMap<String, String> = mutableMapOf(),
    /** pairing token -> homeId */
    var tokens: MutableMap<String, Long> = mutableMapOf(),
    /** the homes' scenes */
    var scenes: MutableList<Scene> = mutableListOf(),
    var nextHomeId: Long = 1000
)

object ThingCloud {
    private const val TAG = "ThingCloud"
    private const val FILE = "thing_cloud.json"
    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    private val random = SecureRandom()
    private var file: File? = null
    private var state = CloudState()
    internal var context: Context? = null
    internal var log: ((String) -> Unit)? = null

    /** devId -> listeners registered through IThingDevice.registerDevListener (held in memory, as the SDK does). */
    internal val listeners = mutableMapOf<String, MutableSet<IDevListener>>()

    /** Listeners of every device's reports (the device plugin's event center) and of the cloud's MQTT messages. */
    val globalListeners: MutableSet<IDevListener> = CopyOnWriteArraySet()
    val mqttListeners: MutableSet<IThingMqttRetainChannelListener> = CopyOnWriteArraySet()

    @Synchronized
    internal fun open(context: Context) {
        this.context = context.applicationContext
        val f = File(context.filesDir, FILE)
        file = f
        state = if (f.exists()) gson.fromJson(f.readText(), CloudState::class.java) else CloudState()
        EventBus.getDefault().let { if (!it.isRegistered(DeviceReports)) it.register(DeviceReports) }
    }

    /** Puts a device on the stand-in network, in pairing mode, for an activator of its [link] to find. */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun plugIn(device: DeviceBean, link: String = "wifi") {
        state.network[device.devId] = device
        state.links[device.devId] = link
        save()
    }

    internal fun <T> call(onError: (String, String) -> Unit, block: CloudState.() -> T): T? {
        synchronized(this) {
            if (file == null) {
                post { onError("SDK_NOT_INIT", "ThingHomeSdk.init was not called") }
                return null
            }
            return try {
                state.block().also { save() }
            } catch (e: CloudError) {
                post { onError(e.code, e.message!!) }
                null
            }
        }
    }

    /** Runs [block] on the state for a cloud API call of ThingCloudApi; a CloudError goes to the caller. */
    @Synchronized
    internal fun <T> api(block: CloudState.() -> T): T {
        if (file == null) throw CloudError("SDK_NOT_INIT", "ThingHomeSdk.init was not called")
        return state.block().also { save() }
    }

    internal fun post(r: () -> Unit) {
        Handler(Looper.getMainLooper()).post(r)
    }

    internal fun log(message: String) {
        Log.i(TAG, message)
        log?.invoke(message)
    }

    private fun save() {
        file?.writeText(gson.toJson(state))
    }

    internal fun key(countryCode: String, email: String) = "$countryCode:${email.trim().lowercase()}"

    internal fun hash(password: String): String =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

    internal fun newCode(): String = (100000 + random.nextInt(900000)).toString()

    internal fun newId(): String = ByteArray(8).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
}

internal class CloudError(val code: String, message: String) : Exception(message)

internal fun CloudState.account(): Account =
    session?.let { accounts[it] } ?: throw CloudError("USER_SESSION_INVALID", "Not logged in")

internal fun CloudState.home(homeId: Long): Home =
    homes.firstOrNull { it.homeId == homeId && it.owner == session }
        ?: throw CloudError("HOME_NOT_EXIST", "No such home")

/** The waiting devices paired by [link]. */
internal fun CloudState.waiting(vararg link: String) = network.values.filter { links[it.devId] in link }

/** Pairs a waiting device: it leaves the network and joins the home. */
internal fun CloudState.bind(devId: String, homeId: Long): DeviceBean {
    val home = home(homeId)
    val device = network.remove(devId) ?: throw CloudError("DEVICE_NOT_FOUND", "No device $devId waiting to pair")
    device.isBluetooth = links.remove(devId)!!.startsWith("ble")
    devices[devId] = device
    home.devIds.add(devId)
    return device
}

internal fun CloudState.device(devId: String): DeviceBean {
    account()
    val home = homes.firstOrNull { it.owner == session && devId in it.devIds }
    return devices[devId]?.takeIf { home != null } ?: throw CloudError("DEVICE_NOT_EXIST", "No such device")
}

/**
 * Takes the data points a device reports on the SDK's event bus (a Matter device's, through ThingMatterController)
 * into the device's values and hands them to its listeners, as the cloud does with a device's report.
 */
object DeviceReports {
    fun onEvent(event: DpUpdateEventModel) {
        val devId = event.devId ?: return
        val dps = ThingCloud.call({ _, _ -> }) {
            val device = devices[devId] ?: return@call null
            val values = try { JSONObject(event.dps) } catch (e: JSONException) { return@call null }
            values.keys().forEach { id -> device.dps[id] = values.get(id) }
            values.toString()
        } ?: return
        val listeners = synchronized(ThingCloud) { ThingCloud.listeners[devId]?.toList().orEmpty() }
        ThingCloud.post { (listeners + ThingCloud.globalListeners).forEach { it.onDpUpdate(devId, dps) } }
    }
}
