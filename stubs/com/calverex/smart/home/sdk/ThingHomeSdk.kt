// Stand-in for the device-cloud SDK's entry point ThingHomeSdk and the managers it hands out (user,
// homes, device data, devices, push, pairing over Wi-Fi, BLE and gateways), with only the members the
// app calls. They work on the stand-in cloud in ThingCloud.kt; results arrive on the main thread.
package com.calverex.smart.home.sdk

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.android.ble.api.BleConfigType
import com.calverex.smart.android.ble.api.LeScanSetting
import com.calverex.smart.android.ble.api.ScanDeviceBean
import com.calverex.smart.android.ble.builder.BleConnectBuilder
import com.calverex.smart.android.hardware.bean.HgwBean
import com.calverex.smart.android.user.api.ILoginCallback
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.android.user.api.IRegisterCallback
import com.calverex.smart.android.user.api.IResetPasswordCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.home.sdk.bean.ConfigProductInfoBean
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.builder.ActivatorBuilder
import com.calverex.smart.home.sdk.builder.ThingGwActivatorBuilder
import com.calverex.smart.home.sdk.builder.ThingGwSubDevActivatorBuilder
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.sdk.api.IBleActivator
import com.calverex.smart.sdk.api.IBleActivatorListener
import com.calverex.smart.sdk.api.IDevListener
import com.calverex.smart.sdk.api.IMultiModeActivator
import com.calverex.smart.sdk.api.IMultiModeActivatorListener
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingActivator
import com.calverex.smart.sdk.api.IThingActivatorGetToken
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.sdk.api.IThingDevice
import com.calverex.smart.sdk.api.IThingSmartActivatorListener
import com.calverex.smart.sdk.api.bluemesh.IMeshDevListener
import com.calverex.smart.sdk.bean.BleActivatorBean
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.sdk.bean.MultiModeActivatorBean
import com.calverex.smart.sdk.bean.SigMeshBean
import com.calverex.smart.sdk.enums.ThingDevicePublishModeEnum
import org.json.JSONObject

fun interface ILogInterception {
    fun onLog(level: Int, tag: String, message: String)
}

fun interface INeedLoginListener {
    fun onNeedLogin(context: Context)
}

object ThingHomeSdk {
    /** Keeps the key and secret as given; the stand-in cloud signs no request with them. */
    @JvmStatic
    fun init(application: Application, appKey: String, appSecret: String) {
        ThingSmartSdk.appkey = appKey
        ThingSmartSdk.appSecret = appSecret
        ThingSmartSdk.application = application
        ThingCloud.open(application)
    }

    @JvmStatic
    fun init(application: Application) = ThingCloud.open(application)

    /**
     * The flag is ignored here, so calling this changes nothing; the SDK's own setDebugMode turns
     * its debug logging on or off.
     */
    @JvmStatic
    fun setDebugMode(debug: Boolean) {
    }

    @JvmStatic
    fun setLogInterception(level: Int, interception: ILogInterception) {
        ThingCloud.log = { interception.onLog(level, "ThingCloud", it) }
    }

    @JvmStatic
    fun setOnNeedLoginListener(listener: INeedLoginListener) {
        ThingUser.needLogin = listener
    }

    @JvmStatic
    fun onDestroy() {
        ThingCloud.listeners.clear()
    }

    @JvmStatic
    fun getUserInstance() = ThingUser

    @JvmStatic
    fun getHomeManagerInstance() = ThingHomeManager

    @JvmStatic
    fun newHomeInstance(homeId: Long) = ThingHome(homeId)

    @JvmStatic
    fun getDataInstance() = ThingDataManager

    @JvmStatic
    fun newDeviceInstance(devId: String): IThingDevice = ThingDevice(devId)

    @JvmStatic
    fun getPushInstance() = ThingPush

    @JvmStatic
    fun getActivatorInstance() = ThingActivatorManager

    @JvmStatic
    fun getActivator() = ThingActivatorManager

    @JvmStatic
    fun getBleOperator() = ThingBleOperator

    @JvmStatic
    fun getBleManager() = ThingBleManager

    @JvmStatic
    fun newSigMeshDeviceInstance(meshId: String?) = ThingMeshDevice(meshId)

    @JvmStatic
    fun getSigMeshInstance() = ThingSigMesh

    @JvmStatic
    fun getThingSigMeshClient() = ThingSigMesh
}

/** How a device that leaves its home pairs again. */
internal fun link(device: DeviceBean) = when {
    device.isBluetooth -> "ble"
    device.isZigBeeWifi -> "gateway"
    else -> "wifi"
}

object ThingUser {
    internal var needLogin: INeedLoginListener? = null

    val isLogin: Boolean
        get() = user != null

    val user: User?
        get() = synchronized(ThingCloud) { ThingCloud.call({ _, _ -> }) { session?.let { accounts[it] } }?.toUser() }

    private fun Account.toUser() = User().also {
        it.uid = uid
        it.username = email
        it.email = email
        it.phoneCode = countryCode
    }

    /** Makes a code for [type] (1 register, 2 login, 3 reset password) and "mails" it: the stand-in logs it. */
    fun sendVerifyCodeWithUserName(userName: String, region: String, countryCode: String, type: Int, callback: IResultCallback) {
        ThingCloud.call(callback::onError) {
            val key = ThingCloud.key(countryCode, userName)
            if (type == 1 && key in accounts) throw CloudError("USER_NAME_IS_EXIST", "This account is already registered")
            if (type != 1 && key !in accounts) throw CloudError("USER_NOT_EXISTS", "No account with this email")
            val code = ThingCloud.newCode()
            codes["$type:$key"] = code
            ThingCloud.log("verification code for $userName: $code")
        } ?: return
        ThingCloud.post { callback.onSuccess() }
    }

    fun checkCodeWithUserName(userName: String, region: String, countryCode: String, code: String, type: Int, callback: IResultCallback) {
        ThingCloud.call(callback::onError) { checkCode(type, ThingCloud.key(countryCode, userName), code) } ?: return
        ThingCloud.post { callback.onSuccess() }
    }

    private fun CloudState.checkCode(type: Int, key: String, code: String) {
        if (codes["$type:$key"] != code.trim()) throw CloudError("ILLEGAL_VERIFY_CODE", "Wrong verification code")
    }

    /** Registers the account and logs it in. */
    fun registerAccountWithEmail(countryCode: String, email: String, password: String, code: String, callback: IRegisterCallback) {
        val user = ThingCloud.call(callback::onError) {
            val key = ThingCloud.key(countryCode, email)
            if (key in accounts) throw CloudError("USER_NAME_IS_EXIST", "This account is already registered")
            checkCode(1, key, code)
            codes.remove("1:$key")
            val account = Account(email.trim(), countryCode, ThingCloud.hash(password), ThingCloud.newId())
            accounts[key] = account
            session = key
            account.toUser()
        } ?: return
        ThingCloud.post { callback.onSuccess(user) }
    }

    fun loginWithEmail(countryCode: String, email: String, password: String, callback: ILoginCallback) {
        val user = ThingCloud.call(callback::onError) {
            val key = ThingCloud.key(countryCode, email)
            val account = accounts[key] ?: throw CloudError("USER_NOT_EXISTS", "No account with this email")
            if (account.passwordHash != ThingCloud.hash(password)) throw CloudError("USER_PASSWD_WRONG", "Wrong password")
            session = key
            account.toUser()
        } ?: return
        ThingCloud.post { callback.onSuccess(user) }
    }

    fun resetEmailPassword(countryCode: String, email: String, code: String, newPassword: String, callback: IResetPasswordCallback) {
        ThingCloud.call(callback::onError) {
            val key = ThingCloud.key(countryCode, email)
            val account = accounts[key] ?: throw CloudError("USER_NOT_EXISTS", "No account with this email")
            checkCode(3, key, code)
            codes.remove("3:$key")
            account.passwordHash = ThingCloud.hash(newPassword)
        } ?: return
        ThingCloud.post { callback.onSuccess() }
    }

    fun logout(callback: ILogoutCallback) {
        ThingCloud.call(callback::onError) { account(); session = null } ?: return
        ThingCloud.post { callback.onSuccess() }
    }

    /** Deletes the account and its homes; their devices go back to the network, unpaired. */
    fun cancelAccount(callback: IResultCallback) {
        ThingCloud.call(callback::onError) {
            account()
            homes.filter { it.owner == session }.forEach { home ->
                home.devIds.forEach { id -> devices.remove(id)?.let { network[id] = it; links[id] = link(it) } }
                homes.remove(home)
            }
            accounts.remove(session)
            session = null
        } ?: return
        ThingCloud.post { callback.onSuccess() }
    }

    internal fun <T> loggedIn(onError: (String, String) -> Unit, block: CloudState.() -> T): T? =
        ThingCloud.call({ code, msg ->
            if (code == "USER_SESSION_INVALID") ThingCloud.context?.let { needLogin?.onNeedLogin(it) }
            onError(code, msg)
        }) { account(); block() }
}

object ThingHomeManager {
    fun createHome(name: String, lon: Double, lat: Double, geoName: String, rooms: List<String>, callback: IThingHomeResultCallback) {
        val bean = ThingUser.loggedIn(callback::onError) {
            val home = Home(nextHomeId++, name, geoName, rooms.toMutableList(), session!!)
            homes.add(home)
            toBean(home)
        } ?: return
        ThingCloud.post { callback.onSuccess(bean) }
    }

    fun queryHomeList(callback: IThingGetHomeListCallback) {
        val list = ThingUser.loggedIn(callback::onError) { homes.filter { it.owner == session }.map { toBean(it) } } ?: return
        ThingCloud.post { callback.onSuccess(list) }
    }
}

internal fun CloudState.toBean(home: Home) = HomeBean().also {
    it.homeId = home.homeId
    it.name = home.name
    it.geoName = home.geoName
    it.rooms = home.rooms
    it.deviceList = home.devIds.mapNotNull { id -> devices[id] }.toMutableList()
}

class ThingHome(private val homeId: Long) {
    fun getHomeDetail(callback: IThingHomeResultCallback) {
        val bean = ThingUser.loggedIn(callback::onError) { toBean(home(homeId)) } ?: return
        ThingCloud.post { callback.onSuccess(bean) }
    }
}

object ThingDataManager {
    /** The device as the cloud last knew it, or null when no home of the user holds it. */
    fun getDeviceBean(devId: String?): DeviceBean? = devId?.let { ThingCloud.call({ _, _ -> }) { device(it) } }

    /** The devices of all the user's homes; none when no one is logged in. */
    fun getDeviceList(): List<DeviceBean> =
        ThingCloud.call({ _, _ -> }) { homes.filter { it.owner == session }.flatMap { it.devIds }.mapNotNull { devices[it] } }.orEmpty()

    /** The stand-in cloud keeps no device groups. */
    fun getGroupBean(groupId: Long): GroupBean? = null
}

object ThingPush {
    fun registerDevice(token: String?, pushProvider: String, callback: IResultCallback) {
        ThingUser.loggedIn(callback::onError) { account().pushToken = token } ?: return
        ThingCloud.post { callback.onSuccess() }
    }
}

internal class ThingDevice(private val devId: String) : IThingDevice {
    private var listener: IDevListener? = null

    private fun listeners() = synchronized(ThingCloud) { ThingCloud.listeners[devId]?.toList().orEmpty() }

    /**
     * Sets the data points given as {"dpId": value} on the device; it then reports them to every
     * registered listener. Unknown and read-only data points are refused. The stand-in network is
     * local, so every mode reaches the device.
     */
    override fun publishDps(dps: String, mode: ThingDevicePublishModeEnum, callback: IResultCallback) {
        val applied = ThingCloud.call(callback::onError) {
            val device = device(devId)
            val values = try { JSONObject(dps) } catch (e: Exception) { throw CloudError("DP_FORMAT_ERROR", "Bad dps: $dps") }
            values.keys().forEach { id ->
                val schema = device.schemaMap[id] ?: throw CloudError("DP_NOT_EXIST", "No data point $id")
                if (schema.mode == "ro") throw CloudError("DP_READ_ONLY", "Data point $id is read-only")
            }
            values.keys().forEach { id -> device.dps[id] = values.get(id) }
            values.toString()
        } ?: return
        ThingCloud.post {
            callback.onSuccess()
            (listeners() + ThingCloud.globalListeners).forEach { it.onDpUpdate(devId, applied) }
        }
    }

    override fun registerDevListener(listener: IDevListener) {
        unRegisterDevListener()
        this.listener = listener
        synchronized(ThingCloud) { ThingCloud.listeners.getOrPut(devId) { LinkedHashSet() }.add(listener) }
    }

    override fun unRegisterDevListener() {
        listener?.let { l -> synchronized(ThingCloud) { ThingCloud.listeners[devId]?.remove(l) } }
        listener = null
    }

    /** Unbinds the device: it leaves its home and goes back to the network, waiting to be paired. */
    override fun removeDevice(callback: IResultCallback) {
        ThingCloud.call(callback::onError) {
            device(devId)
            homes.forEach { it.devIds.remove(devId) }
            network[devId] = devices.remove(devId)!!.also { it.dps.clear(); links[devId] = link(it) }
        } ?: return
        ThingCloud.post {
            callback.onSuccess()
            listeners().forEach { it.onRemoved(devId) }
        }
    }

    override fun renameDevice(name: String, callback: IResultCallback) {
        ThingCloud.call(callback::onError) { device(devId).name = name } ?: return
        ThingCloud.post {
            callback.onSuccess()
            listeners().forEach { it.onDevInfoUpdate(devId) }
        }
    }

    override fun onDestroy() = unRegisterDevListener()
}

object ThingActivatorManager {
    /** A pairing token for one of the user's homes. */
    fun getActivatorToken(homeId: Long, callback: IThingActivatorGetToken) {
        val token = ThingUser.loggedIn(callback::onFailure) {
            home(homeId)
            ThingCloud.newId().also { tokens[it] = homeId }
        } ?: return
        ThingCloud.post { callback.onSuccess(token) }
    }

    /** Wi-Fi pairing (EZ or AP) of the Wi-Fi devices waiting on the network. */
    fun newMultiActivator(builder: ActivatorBuilder): IThingActivator =
        TokenActivator(builder.token, builder.timeOut, builder.listener) { waiting("wifi") }

    /** Finds the gateways waiting on the LAN. */
    fun newThingGwActivator() = GwSearch

    fun newGwActivator(builder: ThingGwActivatorBuilder): IThingActivator =
        TokenActivator(builder.token, builder.timeOut, builder.listener) { waiting("gateway").filter { it.devId == builder.hgwBean?.gwId } }

    /** Pairs the Zigbee devices waiting near the gateway [ThingGwSubDevActivatorBuilder.devId] into its home. */
    fun newGwSubDevActivator(builder: ThingGwSubDevActivatorBuilder): IThingActivator = object : TimedActivator(builder.timeOut, builder.listener) {
        override fun CloudState.pair(): List<DeviceBean> {
            device(builder.devId)
            val homeId = homes.first { builder.devId in it.devIds }.homeId
            return waiting("zigbee").map { bind(it.devId, homeId) }
        }
    }

    /** Name and icon of a device a BLE scan found. */
    fun getActivatorDeviceInfo(productId: String?, uuid: String?, mac: String?, callback: IThingDataCallback<ConfigProductInfoBean>) {
        val info = ThingUser.loggedIn(callback::onError) {
            val device = network[uuid] ?: throw CloudError("DEVICE_NOT_FOUND", "No device $uuid waiting to pair")
            ConfigProductInfoBean().also { it.name = device.name; it.icon = device.iconUrl }
        } ?: return
        ThingCloud.post { callback.onSuccess(info) }
    }

    fun newBleActivator(): IBleActivator = BleActivators

    fun newMultiModeActivator(): IMultiModeActivator = BleActivators
}

/**
 * Pairs what [pair] finds, reporting "device_find" and "device_bind_success" steps, then
 * onActiveSuccess for each; with none found, onError after the time-out (seconds).
 */
internal abstract class TimedActivator(private val timeOut: Int, private val listener: IThingSmartActivatorListener?) : IThingActivator {
    private val handler = Handler(Looper.getMainLooper())

    abstract fun CloudState.pair(): List<DeviceBean>

    override fun start() {
        val listener = listener ?: return
        val found = ThingUser.loggedIn(listener::onError) { pair() } ?: return
        if (found.isEmpty()) {
            handler.postDelayed({ listener.onError("ACTIVATOR_TIMEOUT", "No device found") }, timeOut * 1000L)
            return
        }
        ThingCloud.post {
            found.forEach { device ->
                listener.onStep("device_find", device.devId)
                listener.onStep("device_bind_success", device)
                listener.onActiveSuccess(device)
            }
        }
    }

    override fun stop() = handler.removeCallbacksAndMessages(null)

    override fun onDestroy() = stop()
}

/** A [TimedActivator] that pairs into the home of a token from getActivatorToken (used once). */
internal class TokenActivator(
    private val token: String?, timeOut: Int, listener: IThingSmartActivatorListener?,
    private val candidates: CloudState.() -> List<DeviceBean>
) : TimedActivator(timeOut, listener) {
    override fun CloudState.pair(): List<DeviceBean> {
        val homeId = tokens.remove(token) ?: throw CloudError("TOKEN_INVALID", "Pairing token unknown or used")
        return candidates().map { bind(it.devId, homeId) }
    }
}

fun interface GwSearchListener {
    fun onDevFind(gw: HgwBean)
}

object GwSearch {
    private var listener: GwSearchListener? = null

    fun newSearcher() = this

    /** Gateways waiting in the cloud are reported to [listener] unless it is unregistered first. */
    fun registerGwSearchListener(listener: GwSearchListener) {
        this.listener = listener
        val found = ThingCloud.call({ _, _ -> }) { waiting("gateway") } ?: return
        ThingCloud.post {
            if (this.listener === listener) found.forEach { listener.onDevFind(HgwBean().also { gw -> gw.gwId = it.devId; gw.productKey = it.productId }) }
        }
    }

    fun unRegisterGwSearchListener() {
        listener = null
    }
}

/** BLE-only pairing into bean.homeId, and BLE + Wi-Fi pairing into the home of bean.token. */
object BleActivators : IBleActivator, IMultiModeActivator {
    override fun startActivator(bean: BleActivatorBean, listener: IBleActivatorListener) {
        val device = ThingCloud.call({ _, msg -> listener.onFailure(1, msg, bean.uuid) }) {
            account()
            if (waiting("ble").none { it.devId == bean.uuid }) throw CloudError("DEVICE_NOT_FOUND", "No BLE device ${bean.uuid}")
            bind(bean.uuid, bean.homeId)
        } ?: return
        ThingCloud.post { listener.onSuccess(device) }
    }

    override fun startActivator(bean: MultiModeActivatorBean, listener: IMultiModeActivatorListener) {
        val device = ThingCloud.call({ _, msg -> listener.onFailure(1, msg, bean.uuid) }) {
            account()
            if (waiting("ble+wifi").none { it.devId == bean.uuid }) throw CloudError("DEVICE_NOT_FOUND", "No BLE + Wi-Fi device ${bean.uuid}")
            val homeId = tokens.remove(bean.token) ?: throw CloudError("TOKEN_INVALID", "Pairing token unknown or used")
            bind(bean.uuid, homeId)
        } ?: return
        ThingCloud.post { listener.onSuccess(device) }
    }

    /** Pairing here completes at once: nothing is left to stop. */
    override fun stopActivator(uuid: String?) {
    }
}

fun interface BleScanResponse {
    fun onResult(bean: ScanDeviceBean)
}

/** Scans for the BLE devices waiting on the stand-in network; each is reported once per scan. */
object ThingBleOperator {
    fun startLeScan(setting: LeScanSetting, response: BleScanResponse) {
        val found = ThingCloud.call({ _, _ -> }) { waiting("ble", "ble+wifi").map { it to links[it.devId] } } ?: return
        ThingCloud.post {
            found.forEach { (device, link) ->
                response.onResult(ScanDeviceBean().also {
                    it.uuid = device.devId
                    it.mac = device.devId
                    it.address = device.devId
                    it.productId = device.productId
                    it.configType = (if (link == "ble") BleConfigType.CONFIG_TYPE_SINGLE else BleConfigType.CONFIG_TYPE_WIFI).type
                })
            }
        }
    }

    /**
     * Empty in this stub. startLeScan has already posted every result it found, so a stop made
     * after a start still lets those results reach the BleScanResponse; the SDK's stopLeScan ends
     * the scan that is running.
     */
    fun stopLeScan() {
    }
}

/** Devices on the stand-in network are always in reach: connecting is a no-op. */
object ThingBleManager {
    fun connectBleDevice(builders: List<BleConnectBuilder>) {
    }
}

/** The stand-in network has no Bluetooth mesh: no mesh list, nothing reported to mesh listeners. */
object ThingSigMesh {
    val sigMeshList: List<SigMeshBean> = emptyList()

    fun startClient(mesh: SigMeshBean?) {
    }
}

class ThingMeshDevice(private val meshId: String?) {
    fun registerMeshDevListener(listener: IMeshDevListener) {
    }
}
