/*
 * Advertises the device on the local network over mDNS (JmDNS) as type "_aurasecure._tcp.local."
 * on port 7555, with the stored locationId as a TXT property, from inside a foreground service.
 * onCreate promotes the service to the foreground and opens the shared preferences. Each
 * onStartCommand then starts a background thread that reads the Wi-Fi IPv4 address, takes a
 * multicast lock, closes any previous JmDNS instance and registers the service on a new one. The
 * mdnsInstance field is the shared state, guarded by synchronizing on the service object;
 * onDestroy clears it and closes it off the main thread.
 */
package com.privelor.aurasecure.services.Gateway

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.util.Log
import com.privelor.aurasecure.R
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Hashtable
import java.util.Locale
import javax.jmdns.JmDNS
import javax.jmdns.ServiceEvent
import javax.jmdns.ServiceInfo
import javax.jmdns.ServiceTypeListener

private const val TAG = "MDNSBroadcastServer"

class MDNSBroadcastServer : Service() {
    private var instance: MDNSBroadcastServer? = null
    private var service_state: Boolean = false
    private var sharedPref: SharedPreferences? = null
    private var mdnsInstance: JmDNS? = null
    /**
     * Handler() binds to the looper of the thread that constructs the service; periodicUpdate and
     * onDestroy both go through it.
     */
    val handler = Handler()

    // Re-posts itself and re-broadcasts the mDNS service on every run
    private val periodicUpdate: Runnable = object : Runnable {
        override fun run() {
            Log.i(TAG, "run: running every 15 secs")
            // The next run is queued before the broadcast, so the chain continues whatever the
            // broadcast does; each run only starts another background thread.
            handler.postDelayed(this, 25000L)
            broadcastMDNSServer()
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "onCreate: ")
        // From Android O, startForeground needs a notification on a registered channel; older
        // versions accept a bare Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground()
        } else {
            startForeground(1, Notification())
        }
        instance = this
        service_state = true
        // This must be set before any broadcast thread runs, because broadcastMDNSServer
        // dereferences it with !!.
        sharedPref = getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun startMyOwnForeground() {
        startForeground(1, getMyActivityNotification())
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun getMyActivityNotification(): Notification? {
        // Channel id "1000" and notification id 1 are the same values WebSocketBroadcastServer
        // uses, so both services create and post to one channel.
        val channelId = "1000"
        val channelName: String = "AuraSecure Service"
        val chan = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE)
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(chan)
        val notificationBuilder = Notification.Builder(this, channelId)
        val notification: Notification = notificationBuilder.setOngoing(true)
            .setContentText("This is required to receive notifications/calls while in background")
            .setContentTitle("AuraSecure Service")
            .setCategory(Notification.CATEGORY_SERVICE)
            .setSmallIcon(R.drawable.notification)
            .build()
        return notification
    }

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }


    /**
     * The intent is ignored, so the null intent of a sticky restart is fine; every start command
     * triggers a fresh registration that replaces the previous JmDNS instance.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int):Int {
        broadcastMDNSServer()
        return START_STICKY
    }




    /**
     * All lookups, the lock and the JmDNS work run on a new thread, off the main thread; any
     * exception is only logged and the service keeps running.
     */
    private fun broadcastMDNSServer() {
        val t = Thread {
            try {
                val locationId: String? = sharedPref!!.getString("locationId", null)

                val wifi = this.applicationContext.getSystemService(WIFI_SERVICE) as WifiManager?
                    ?: throw NullPointerException("null cannot be cast to non-null type android.net.wifi.WifiManager")
                // getLocalIpAddress returns null only after an UnknownHostException; the !! then
                // throws, and the catch below ends this attempt.
                val addr: InetAddress = getLocalIpAddress()!!
                // hostName may perform a reverse lookup on a literal address, which is one more
                // reason this runs off the main thread.
                val host: String = addr.hostName
                Log.i(TAG, "run: addr $addr  hostname $host")
                Log.d("J:", "discover: address $addr" + "hostname" + host)
                val ip: InetAddress? = getDeviceIpAddress(wifi)
                val ip1: String = ip.toString()
                val hostName: String = ip!!.hostName
                Log.i(TAG, "discover: device ip add" + ip1 + "host" + hostName)
                val lock: WifiManager.MulticastLock = wifi.createMulticastLock(javaClass.name)

                // Without a multicast lock the Wi-Fi stack may drop incoming multicast packets,
                // which mDNS queries rely on.
                lock.setReferenceCounted(true)
                lock.acquire()

                val values: Hashtable<String, String?> = Hashtable()
                // Hashtable rejects null values, so a missing locationId throws here and the
                // attempt ends in the catch below.
                values.put("location_id", locationId)

                val serviceType = "_aurasecure._tcp.local."
                // The instance name keeps its leading space; port 7555 is the port
                // WebSocketBroadcastServer listens on, and weight and priority are both 0.
                val info: ServiceInfo = ServiceInfo.create(
                    serviceType, " Aura Secure GW", "Aura Office", 7555, 0, 0, values
                )
                // Locking on the service serializes overlapping broadcast threads and onDestroy,
                // so the old instance is closed before its replacement is stored.
                val mdnsServer: JmDNS? = synchronized(this@MDNSBroadcastServer) {
                    mdnsInstance?.close()
                    JmDNS.create(addr).also { mdnsInstance = it }
                }
                if (mdnsServer != null) {
                    mdnsServer.registerService(info)
                    mdnsServer.addServiceTypeListener(ServiceListner())
                }
            } catch (e: Exception) {
                Log.e(TAG, "broadcastMDNSServer: ", e)
                e.printStackTrace()
            }
        }
        t.start()
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy: ")

        // hasCallbacks exists only from API 29; both branches do the same removal, and the Q
        // branch only adds a log line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && handler.hasCallbacks(periodicUpdate)) {
            Log.i(TAG, "onDestroy: has callbacks")
            handler.removeCallbacksAndMessages(periodicUpdate)
        } else {
            handler.removeCallbacksAndMessages(periodicUpdate)
        }

        // Swapping the field to null under the lock keeps a later broadcast thread from closing
        // this instance too; the close itself runs on a new thread.
        val server = synchronized(this) { mdnsInstance.also { mdnsInstance = null } }
        if (server != null) Thread { try { server.close() } catch (e: Exception) { Log.e(TAG, "onDestroy: ", e) } }.start()

        super.onDestroy()
    }

    /**
     * When the user removes the app's task, an explicit intent asks the system to start this
     * service again.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        val restartService = Intent(
            applicationContext,
            this.javaClass
        )
        restartService.setPackage(packageName)
        startService(restartService)
        super.onTaskRemoved(rootIntent)
    }

    private class ServiceListner : ServiceTypeListener {
        override fun serviceTypeAdded(serviceEvent: ServiceEvent) {
            Log.i(TAG, "serviceTypeAdded: $serviceEvent")
        }

        override fun subTypeForServiceTypeAdded(serviceEvent: ServiceEvent) {
            Log.i(TAG, "subTypeForServiceTypeAdded: " + serviceEvent.type)
        }
    }

    private fun getLocalIpAddress(): InetAddress? {
        val wifiManager: WifiManager =
            this@MDNSBroadcastServer.applicationContext
                .getSystemService(WIFI_SERVICE) as WifiManager
        val wifiInfo: WifiInfo = wifiManager.connectionInfo
        val ipAddress = wifiInfo.ipAddress
        var iAddress: InetAddress? = null
        try {
            val ipStr = String.format(
                Locale.ENGLISH,
                "%d.%d.%d.%d",
                ipAddress and 0xff,
                ipAddress shr 8 and 0xff,
                ipAddress shr 16 and 0xff,
                ipAddress shr 24 and 0xff
            ) // Little Endian

            iAddress = InetAddress.getByName(ipStr)
        } catch (e: UnknownHostException) {
            e.printStackTrace()
        }
        return iAddress
    }

    /**
     * Builds the same address from the four raw bytes instead of a string; broadcastMDNSServer
     * only logs the result.
     */
    private fun getDeviceIpAddress(wifi: WifiManager): InetAddress? {
        var address: InetAddress? = null
        try {
            // try to get the internet address if we can
            address = InetAddress.getByName("10.0.0.2")
            // turn address to an int
            val wifiInfo: WifiInfo = wifi.getConnectionInfo()
            val ipAddress = wifiInfo.ipAddress
            address = InetAddress.getByAddress(
                byteArrayOf(
                    (ipAddress and 0xff).toByte(),
                    (ipAddress shr 8 and 0xff).toByte(),
                    (ipAddress shr 16 and 0xff).toByte(),
                    (ipAddress shr 24 and 0xff).toByte()
                )
            )
        } catch (ex: UnknownHostException) {
            val errMsg = String.format("getDeviceIpAddress Error: %s", ex.message)
            Log.w(TAG, errMsg)
        }

        return address
    }

}
