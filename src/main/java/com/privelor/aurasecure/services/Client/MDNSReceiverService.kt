/*
 * A foreground Android service that, each time it is started, browses the Wi-Fi network for
 * "_aurasecure._tcp.local." services for about 29 seconds on a background thread and opens a
 * WebSocket to a host read from shared preferences. onCreate must promote the service to the
 * foreground first; onStartCommand then launches both the discovery thread and the socket client.
 * Discovery holds a reference-counted multicast lock while a JmDNS instance bound to the device's
 * Wi-Fi IPv4 address listens, then releases the lock and closes JmDNS. The socket client lives in
 * mWebSocketClient, is replaced on every start and is closed in onDestroy.
 */
package com.privelor.aurasecure.services.Client

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.annotation.RequiresApi
import com.privelor.aurasecure.R
import com.privelor.aurasecure.services.Gateway.MDNSBroadcastServer
import java.io.IOException
import java.net.InetAddress
import java.net.URI
import java.net.URISyntaxException
import java.net.UnknownHostException
import java.util.Locale
import javax.jmdns.JmDNS
import javax.jmdns.ServiceEvent
import javax.jmdns.ServiceListener
import tech.gusavila92.websocketclient.WebSocketClient

private const val TAG="MDNSReceiverService"

class MDNSReceiverService : Service() {

    /**
     * True from the end of onCreate until onDestroy begins.
     */
    var service_state = false
    private var manager: NotificationManager? = null
    private var multicastLock: WifiManager.MulticastLock? = null
    private var instance: MDNSBroadcastServer? = null
    private val SERVICE_INFO_TYPE = "_aurasecure._tcp.local."
    fun isReady(): Boolean {
        return instance != null
    }

    override fun onCreate() {
        super.onCreate()

        Log.i(TAG, "onCreate: ")
        // Below API 26 notification channels do not exist, so a bare Notification is used; from O
        // onward a channel-backed notification is built instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startMyOwnForeground() else startForeground(
            1,
            Notification()
        )
        service_state = true
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startMyOwnForeground() {
        startForeground(1, getMyActivityNotification())
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun getMyActivityNotification(): Notification {
        // The user-visible name of the channel.
        val channel = NotificationChannel(
            "1000",
            "AuraSecure Service",
            NotificationManager.IMPORTANCE_NONE
        )
        channel.lightColor = Color.BLUE
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager!!.createNotificationChannel(channel)
        return Notification.Builder(this, "1000")
            .setOngoing(true)
            .setContentText("This is required to receive notifications/calls while in background")
            .setContentTitle("AuraSecure Service")
            .setCategory(Notification.CATEGORY_SERVICE)
            .setSmallIcon(R.drawable.notification)
            .build()
    }

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    override fun onDestroy() {
        service_state = false
        mWebSocketClient?.close()
        super.onDestroy()
    }

    /**
     * Every start command spawns a new discovery thread and replaces the socket client, so
     * repeated starts overlap discovery windows.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startMDNSDiscovery()
        initializeWebSocketClient()
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startMDNSDiscovery() {
        // Runs on its own thread because JmDNS.create and the 29-second sleep block.
        object : Thread() {
            override fun run() {
                try {
                    Log.i(TAG, "Starting Mutlicast Lock...")
                    val wifi =
                        applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
                    val address = getLocalIpAddress()
                    // If getLocalIpAddress returned null, this !! throws a NullPointerException,
                    // which neither catch clause handles.
                    val hostname = address!!.hostName
                    Log.i(
                        TAG,
                        "discover: address ${address}hostname$hostname"
                    )

                    val address2 = getDeviceIpAddress(wifi)

                    Log.i(
                        TAG,
                        "discover: device ip add$address2${"host" + address2!!.hostName}"
                    )
                    // Android drops incoming multicast on Wi-Fi unless a multicast lock is held;
                    // being reference-counted, each acquire needs one matching release.
                    val lock = wifi.createMulticastLock(javaClass.name)
                    multicastLock = lock
                    lock.setReferenceCounted(true)
                    lock.acquire()
                    Log.i(TAG, "Starting ZeroConf probe....")
                    // Binding JmDNS to the Wi-Fi address makes it send and receive mDNS on that
                    // interface.
                    val jmdns = JmDNS.create(address)
                    jmdns.addServiceListener(SERVICE_INFO_TYPE, object : ServiceListener {
                        override fun serviceAdded(serviceEvent: ServiceEvent) {
                            Log.d(TAG, "service added")
                            Log.i(TAG, "serviceAdded: ")

                        }

                        override fun serviceRemoved(serviceEvent: ServiceEvent) {
                            Log.d(TAG, "service removed")
                            Log.i(TAG, "serviceRemoved: ")
                        }

                        override fun serviceResolved(serviceEvent: ServiceEvent) {
                            Log.d("J:", "Service resolved")
                            Log.i(TAG, "serviceResolved: ")
                        }
                    })
                    // Length of the listening window; the listener callbacks only log and keep no
                    // results.
                    sleep(29000)
                    lock.release()
                    jmdns.close()
                } catch (ex: IOException) {
                    Log.e(TAG, ex.message, ex)
                } catch (e: InterruptedException) {
                    throw RuntimeException(e)
                }
            }
        }.start()
    }

    private fun getLocalIpAddress(): InetAddress? { val wifi =
        applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        val wifiInfo: WifiInfo = wifi.connectionInfo
        val ip : Int = wifiInfo.ipAddress
        var ipAddress: InetAddress? = null
        try {
            // getByName with a numeric literal parses it without a DNS lookup; on
            // UnknownHostException the method returns null.
            ipAddress = InetAddress.getByName(
                String.format(
                    Locale.ENGLISH,
                    "%d.%d.%d.%d",
                    ip and 0xff,
                    ip shr 8 and 0xff,
                    ip shr 16 and 0xff,
                    ip shr 24 and 0xff
                )
            )
        } catch (e: UnknownHostException) {
            e.printStackTrace()
        }
        return ipAddress
    }
    /**
     * Builds the same address as getLocalIpAddress, but straight from the four bytes instead of a
     * formatted string.
     */
    private fun getDeviceIpAddress(wifi: WifiManager): InetAddress? {
        var addr: InetAddress? = null
        try {
            addr = InetAddress.getByName("10.0.0.2")
            val wifiInfo:WifiInfo = wifi.connectionInfo
            val ip = wifiInfo.ipAddress
            // If this conversion throws, addr keeps the value from the earlier getByName call
            // instead of null.
            addr =
                InetAddress.getByAddress(
                    byteArrayOf(
                        (ip and 0xff).toByte(),
                        (ip shr 8 and 0xff).toByte(),
                        (ip shr 16 and 0xff).toByte(),
                        (ip shr 24 and 0xff).toByte()
                    )
                )

        } catch (e1: UnknownHostException) {
            Log.i(TAG, "getDeviceIpAddress: $e1")
        }
        return addr
    }
    /**
     * Held so that onDestroy and the next initializeWebSocketClient call can close it.
     */
    var mWebSocketClient: WebSocketClient? = null
    private fun initializeWebSocketClient() {
        var uri:URI?=null
       // The second argument is used only when "mqtt_ip" is absent from the preference file.
       val ip = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE).getString("mqtt_ip", "192.168.1.201")
       // Port 8765, path /aurawebsocket; if the URI cannot be parsed, uri stays null and is still
       // passed to the client.
       try{uri = URI("ws://$ip:8765/aurawebsocket")}
       catch (e: URISyntaxException){
           e.printStackTrace()
           Log.i(TAG, "initializeWebSocketClient: $e")
       }
        // Closes any previous client before replacing it, so repeated starts do not leave older
        // sockets open.
        mWebSocketClient?.close()
        mWebSocketClient = object: WebSocketClient(uri) {
            override fun onOpen() {
                Log.d("J: Websocket", "Opened")
                Log.i(TAG, "onOpen: web socket is opened")
                // Sends one greeting each time the connection opens.
                mWebSocketClient!!.send("Hello from Android!")
            }

            override fun onTextReceived(s: String?) {
                if(s!=null) {
                    Log.i(TAG, "onTextReceived: $s")
                    Log.d("J: Websocket message", s)
                }
            }

            // Binary frames, pings, pongs and exceptions are ignored without logging.
            override fun onBinaryReceived(data: ByteArray?) {}
            override fun onPingReceived(data: ByteArray?) {}
            override fun onPongReceived(data: ByteArray?) {}
            override fun onException(e: Exception?) {}
            override fun onCloseReceived() {
                Log.i(TAG, "onCloseReceived: Socket closed")
                Log.d("J: Websocket", "Closed ")
            }
        }
        // connect starts the handshake; onOpen and the other callbacks fire later.
        mWebSocketClient!!.connect()
    }

}
