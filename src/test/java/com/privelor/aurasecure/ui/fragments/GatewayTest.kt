/*
 * Runs the app's gateway and client networking against a local controller that records the
 * commands it gets and keeps a state per channel. Setup gives the phone a loopback Wi-Fi address,
 * stores the controller IP and location, writes an appliances document with one lamp and waits for
 * MqttLocalService to connect. Teardown destroys that service, stops the controller and closes the
 * database. The tests click the gateway switch and run the two services it starts, let the client
 * service greet a local WebSocket server, and open a controller's details from the Wi-Fi list.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.BottomActivity
import com.privelor.aurasecure.R
import com.privelor.aurasecure.services.Client.MDNSReceiverService
import com.privelor.aurasecure.services.Gateway.MDNSBroadcastServer
import com.privelor.aurasecure.services.Gateway.WebSocketBroadcastServer
import com.privelor.aurasecure.services.MqttLocalService
import com.privelor.controllerstub.AuraControllerStub
import org.java_websocket.WebSocket
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.handshake.ServerHandshake
import org.java_websocket.server.WebSocketServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import javax.jmdns.JmDNS
import com.privelor.aurasecure.waitFor

/**
 * Gateway mode and the controller's details on the Aura controller stand-in at
 * 127.0.0.1, its stored IP; the phone's Wi-Fi address is 127.0.0.1, so JmDNS stays on this machine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GatewayTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
    private val controller = AuraControllerStub()
    private lateinit var mqtt: org.robolectric.android.controller.ServiceController<MqttLocalService>
    /**
     * Both outcomes are ignored, so a failed database write only shows up through the later
     * assertions.
     */
    private val done = object : CompletionHandler {
        override fun onSuccess() {}
        override fun onError(error: String) {}
    }

    /** A light (aid-2) on channel 1 (controller aid ch-1) of an ATPv1 controller. */
    @Before
    fun controllerAtItsStoredIp() {
        // The Wi-Fi info the app reads must carry an address before the gateway services start;
        // the mDNS browser in the gateway test is created on the same address so it can see the
        // announcement.
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"))
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifi)
        // commit writes synchronously, so the IP and location are in place before the service and
        // screens read them.
        prefs.edit().putString("mqtt_ip", "127.0.0.1").putString("locationId", "L1").commit()
        DatabaseManager.getInstance().createOrOpenDB(app, "user@example.com", "L1")
        // The command path runs from endpoint aid-2 through its slave address 1 to channel 1 and
        // that channel's aid, so a power command for aid-2 shows up at the controller under ch-1.
        DatabaseManager.getInstance().createApplianceDB("""{"location":"L1","lastId":2,
            "controllers":{"cid-1":{"class":"controller","id":"cid-1","manufacturer":"AuraSmart","model":"ATPv1",
                "protocol":"ATPv1","properties":{"ip":"127.0.0.1","channels":{"1":{"aid":"ch-1"}}},"slave-addresses":{"aid-2":1}}},
            "endpoints":{"aid-2":{"id":"aid-2","master":"cid-1","name":"Lamp","type":"light","floor":"1","roomname":"1",
                "manufacturer":"AuraSmart","model":"ATPv1","owner":"me","permissions":0,"capabilities":["power"]}},
            "floorplan":{"floor":{"1":{"name":"Floor 1","rooms":{"1":{"name":"Hall"}}}}}}""", done)
        controller.start()
        mqtt = Robolectric.buildService(MqttLocalService::class.java).create().startCommand(0, 1)
        // Every test needs the broker link, so setup blocks here until MqttLocalService reports
        // that it is connected.
        waitFor("the controller's broker") { MqttLocalService.isMqttConnected() }
    }

    @After
    fun stop() {
        // Guarded because a failure earlier in setup leaves mqtt unassigned.
        if (::mqtt.isInitialized) mqtt.destroy()
        controller.stop()
        DatabaseManager.getInstance().closeDB()
    }

    /**
     * A client whose callbacks do nothing; the tests only connect, send and check isClosed.
     */
    private fun client(path: String, host: String) = object : WebSocketClient(URI("ws://$host$path")) {
        override fun onOpen(handshake: ServerHandshake) {}
        override fun onMessage(message: String) {}
        override fun onClose(code: Int, reason: String, remote: Boolean) {}
        override fun onError(ex: Exception) {}
    }

    /**
     * The one valid command: a control directive that sets aid-2's power to 1. The invalid
     * messages are built from it.
     */
    private val lampOn = """{"directive":{"type":"aura.appliance.control"},"payload":{"aid-2":{"function":"power","value":"1"}}}"""

    @Test
    fun gatewayModeAnnouncesItselfAndTakesAWebsocketCommandToTheControllerDroppingWrongOnes() {
        val main = Robolectric.buildActivity(BottomActivity::class.java).setup().get()
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, GatewayModeFragment()).commitNow()
        // Drains the services started while the activity and fragment came up, so the two taken
        // after the click are the gateway's own.
        while (shadowOf(app).nextStartedService != null) Unit
        main.findViewById<TextView>(R.id.gateway).performClick()
        // The first started intent belongs to MDNSBroadcastServer and the second to
        // WebSocketBroadcastServer; each service is built with the intent the click produced.
        val services = List(2) { shadowOf(app).nextStartedService }
        val mdns = Robolectric.buildService(MDNSBroadcastServer::class.java, services[0]).create().startCommand(0, 1)
        val gateway = Robolectric.buildService(WebSocketBroadcastServer::class.java, services[1]).create().startCommand(0, 1)
        val browser = JmDNS.create(InetAddress.getByName("127.0.0.1"), "browser")
        try {
            // single() fails unless exactly one _aurasecure._tcp service answers within 6000 ms,
            // and its location_id record must hold the stored location.
            val found = browser.list("_aurasecure._tcp.local.", 6000).single()
            assertEquals("L1", found.getPropertyString("location_id"))
            // Host and port are taken from the announcement, so the WebSocket server is reached
            // through mDNS and not through a fixed port.
            val host = "${found.inet4Addresses.single().hostAddress}:${found.port}"
            // The server must close a connection on any path other than /aurasecure.
            val wrongPath = client("/other", host).apply { connectBlocking() }
            waitFor("the wrong path closed") { wrongPath.isClosed }

            val ws = client("/aurasecure", host).apply { connectBlocking() }
            // Not JSON, an unknown directive, an endpoint the appliances document lacks: dropped.
            ws.send("not a command")
            ws.send("""{"directive":{"type":"aura.unknown"},"payload":{"aid-2":{"function":"power","value":"0"}}}""")
            ws.send(lampOn.replace("aid-2", "aid-9"))
            ws.send(lampOn)
            // ch-1 appears in the controller's state only once the valid command arrives. The
            // short sleep then gives a late invalid message time to land before the count is
            // checked.
            waitFor("the command at the controller") { controller.state.has("ch-1") }
            Thread.sleep(300)
            // Exactly one command arrived, so all three invalid messages were dropped.
            assertEquals(1, controller.received.size)
            assertEquals("1", controller.state.getJSONObject("ch-1").getString("power"))
            ws.closeBlocking()
        } finally {
            browser.close()
            gateway.destroy()
            mdns.destroy()
        }
    }

    @Test
    fun theClientServiceGreetsTheHubAtTheStoredAddress() {
        // A concurrent list, because the server callbacks run on the server's threads while the
        // test thread polls the list.
        val greetings = java.util.concurrent.CopyOnWriteArrayList<String>()
        val listening = java.util.concurrent.CountDownLatch(1)
        // Listens on port 8765 at the stored loopback IP. onStart releases the latch, so the
        // client service starts only after the server accepts connections.
        val hub = object : WebSocketServer(InetSocketAddress("127.0.0.1", 8765)) {
            // The handshake path is recorded first and the greeting message second, giving the
            // two-item list that is asserted.
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) { greetings.add(handshake.resourceDescriptor) }
            override fun onClose(conn: WebSocket, code: Int, reason: String, remote: Boolean) {}
            override fun onMessage(conn: WebSocket, message: String) { greetings.add(message) }
            override fun onError(conn: WebSocket?, ex: Exception) {}
            override fun onStart() = listening.countDown()
        }
        hub.start()
        listening.await()
        try {
            Robolectric.buildService(MDNSReceiverService::class.java).create().startCommand(0, 1)
            waitFor("the client's greeting") { greetings.size == 2 }
            assertEquals(listOf("/aurawebsocket", "Hello from Android!"), greetings)
        } finally {
            hub.stop()
        }
    }

    @Test
    fun aControllerOfTheWifiListShowsItsDetails() {
        // Puts one controller entry into the controller's appliances document, which the details
        // screen reports as controllers: 1.
        controller.appliances.getJSONObject("controllers").put("cid-1", org.json.JSONObject().put("id", "cid-1"))
        val main = Robolectric.buildActivity(BottomActivity::class.java).setup().get()
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, WifiFragment()).commitNow()
        val list = main.findViewById<RecyclerView>(R.id.rv)
        // The RecyclerView binds view holders only after it has been measured and laid out, so
        // this is needed for position 0 to exist.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The details arrive asynchronously from the controller. The text begins with the
        // controller's IP and includes its controller count.
        waitFor("the details") { main.findViewById<TextView>(R.id.info)?.text?.contains("controllers: 1") == true }
        assertTrue(main.findViewById<TextView>(R.id.info).text.startsWith("127.0.0.1"))
    }
}
