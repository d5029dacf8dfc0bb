/*
 * Drives BottomActivity under Robolectric and checks the rooms tab, the dashboard's favourites, a
 * TV's remote in landscape and the Bluetooth terminal reached from settings. Most tests write the
 * location to SharedPreferences and the DatabaseManager appliance document before building the
 * activity, so the screens find it when they load. The @After hook closes that database so the
 * next test opens its own. The helpers run the main looper, read the fragment in
 * settings_detail_container and poll until a fragment of a given type has its view. The terminal
 * test instead builds an enabled adapter, a named remote device and its GATT service through
 * Robolectric shadows.
 */
package com.privelor.aurasecure.ui.fragments

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.HomeFragment
import androidx.test.core.app.ApplicationProvider
import com.privelor.aurasecure.BottomActivity
import com.privelor.aurasecure.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.UUID
import com.privelor.aurasecure.waitFor
import com.privelor.aurasecure.startAppProcess

/**
 * The settings and rooms tabs of the main screen and the pages they open, through the real
 * fragments in BottomActivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsTabTest {
    /**
     * Shared by the preferences, the database and the Bluetooth shadows; every test uses this same
     * application context.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Runs every task already posted to the main looper without moving the clock; it is called
     * after clicks and selections whose effects are posted rather than run inline.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The fragment now in settings_detail_container, or null; the bottom tabs and the pages they
     * open are all placed in that container.
     */
    private fun screen(main: BottomActivity) = main.supportFragmentManager.findFragmentById(R.id.settings_detail_container)

    /**
     * Polls until the container holds a T whose view exists, then returns it cast. The view check
     * matters because a fragment can be attached before its view is created, and requireView would
     * then throw. The wait is labelled with the class's simple name.
     */
    private fun <T : Fragment> on(main: BottomActivity, type: Class<T>): T {
        waitFor(type.simpleName) { type.isInstance(screen(main)) && screen(main)!!.view != null }
        return type.cast(screen(main))!!
    }

    /**
     * DatabaseManager is a singleton that outlives one test, so closing the location here lets the
     * next test's createOrOpenDB start from its own location.
     */
    @After
    fun closeLocation() = DatabaseManager.getInstance().closeDB()

    /** A stored location with rooms Hall and Kitchen on floor Ground and a Lamp (or a device of [type]) in [lampRoom]. */
    private fun storeLocation(lampRoom: String, type: String = "Light") {
        // commit() writes synchronously, so the email, location id and location name are stored
        // before the database is opened and the activity starts.
        val prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        prefs.edit().putString("email", "user@example.com").putString("locationId", "L1").putString("location", "Home").commit()
        // Opened for the same email and location id as the preferences; the appliance document can
        // only be written once this database is open.
        DatabaseManager.getInstance().createOrOpenDB(app, "user@example.com", "L1")
        // Floor key "1" holds room keys "1" (Hall) and "2" (Kitchen). The endpoint's roomname
        // holds a room key, not a name, so storeLocation("1") puts the Lamp in Hall and
        // storeLocation("2") puts it in Kitchen.
        DatabaseManager.getInstance().createApplianceDB("""{"location":"L1","controllers":{},
            "floorplan":{"floor":{"1":{"name":"Ground","rooms":{"1":{"name":"Hall"},"2":{"name":"Kitchen"}}}}},
            "endpoints":{"aid-2":{"id":"aid-2","master":"","name":"Lamp","type":"$type","floor":"1","roomname":"$lampRoom",
            "manufacturer":"AuraSmart","model":"ATPv1","owner":"me","permissions":0,"capabilities":["power"],
            "properties":{"events":{"deviceID":"","dpID":{}}}}}}""", done)
    }

    /**
     * Shared by storeLocation and createNewFavouriteDB; it ignores both outcomes, so a failed
     * write shows up only in the later assertions.
     */
    private val done = object : CompletionHandler {
        override fun onSuccess() {}
        override fun onError(error: String) {} // the upload to the cloud; the document is stored
    }

    /**
     * Creates a fresh holder of view type 0 and binds the given position to it, instead of reading
     * an on-screen row, so the RecyclerView need not be laid out. The view-type-0 item layout must
     * contain deviceName.
     */
    private fun deviceName(list: RecyclerView, position: Int): String {
        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, position)
        return holder.itemView.findViewById<TextView>(R.id.deviceName).text.toString()
    }

    @Test
    fun roomsTabShowsTheStoredLocationsRoomsAndTheirDevices() {
        // The Lamp goes in room key "1", Hall, which is the first tab.
        storeLocation("1")

        val main = Robolectric.buildActivity(BottomActivity::class.java).setup().get()
        // Choosing the rooms item of the bottom navigation is what puts HomeFragment into the
        // container.
        main.bottomNavigationView.selectedItemId = R.id.roomFragment
        val rooms = on(main, HomeFragment::class.java).requireView()
        val tabs = rooms.findViewById<TabLayout>(R.id.tablayout)
        // The tabs are filled asynchronously; two rooms give two tabs, in the floorplan's order.
        waitFor("the rooms") { tabs.tabCount == 2 }
        assertEquals(listOf("Hall", "Kitchen"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The floor selector shows the floor's name, not its key "1".
        assertEquals("Ground", rooms.findViewById<TextView>(R.id.spinner_nav).text.toString())
        // The adapter is read once; the later count check uses the same object, so choosing the
        // Kitchen tab has to refill this adapter in place.
        val devices = rooms.findViewById<RecyclerView>(R.id.rvdevice).adapter!!
        waitFor("the devices") { devices.itemCount == 1 }
        assertEquals("Lamp", deviceName(rooms.findViewById(R.id.rvdevice), 0))
        // Kitchen holds no devices: the list empties and the add-device control shows.
        tabs.getTabAt(1)!!.select()
        idle()
        assertEquals(0, devices.itemCount)
        assertEquals(android.view.View.VISIBLE, rooms.findViewById<android.view.View>(R.id.addDevice).visibility)
    }

    /** In landscape the rooms tab shows a TV's remote beside the list; its keypad takes the keys. */
    @Test
    @Config(application = Application::class, qualifiers = "land")
    fun aTvTappedOnTheRoomsTabOpensItsRemoteWhoseKeypadTakesTheKeys() {
        // Type "TV" is the only change from the previous test; it is what makes a tap open a
        // remote.
        storeLocation("1", type = "TV")

        val main = Robolectric.buildActivity(BottomActivity::class.java).setup().get()
        main.bottomNavigationView.selectedItemId = R.id.roomFragment
        val devices = on(main, HomeFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvdevice)
        waitFor("the TV") { devices.adapter!!.itemCount == 1 }
        // Without a measure and a layout the RecyclerView creates no rows, and
        // findViewHolderForAdapterPosition would return null.
        devices.measure(0, 0); devices.layout(0, 0, 1000, 1000)
        devices.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        // In landscape the remote is placed in viewl, beside the list, rather than replacing it.
        val remote = main.supportFragmentManager.findFragmentById(R.id.viewl)
        assertTrue(remote is DialogRemoteFragment)
        // numpad swaps the remote in viewl for the keypad, which is read again from viewl below.
        remote!!.requireView().findViewById<android.view.View>(R.id.numpad).performClick()
        idle()
        val keypad = main.supportFragmentManager.findFragmentById(R.id.viewl)!!.requireView()
        // OK with no digits gives the toast and leaves the keypad in place.
        keypad.findViewById<android.view.View>(R.id.numberOk).performClick()
        assertEquals("Keypad empty. Please enter number", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // After one digit, OK returns viewl to the remote.
        keypad.findViewById<android.view.View>(R.id.number1).performClick()
        keypad.findViewById<android.view.View>(R.id.numberOk).performClick()
        idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.viewl) is DialogRemoteFragment)
    }

    @Test
    fun aFavouriteTappedOnTheDashboardOpensItsRoomOnTheRoomsTab() {
        // Room key "2" puts the Lamp in Kitchen, the second tab, so the favourite's room differs
        // from the default first tab.
        storeLocation("2")
        // A favourites document for location L1 lists aid-2 under "appliances"; it reuses done, so
        // a failed write is ignored here too.
        DatabaseManager.getInstance().createNewFavouriteDB("L1", 1L, """["aid-2"]""", "appliances", done)

        val main = Robolectric.buildActivity(BottomActivity::class.java).setup().get()
        // The favourites list is on the dashboard, the screen shown when the activity starts.
        val favourites = main.findViewById<RecyclerView>(R.id.favourites)
        waitFor("the favourite") { favourites.adapter!!.itemCount == 1 }
        favourites.measure(0, 0); favourites.layout(0, 0, 1000, 1000)
        // The tap both switches the bottom navigation to rooms and selects the device's room.
        favourites.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val rooms = on(main, HomeFragment::class.java).requireView()
        assertEquals(R.id.roomFragment, main.bottomNavigationView.selectedItemId)
        val tabs = rooms.findViewById<TabLayout>(R.id.tablayout)
        // Both conditions are needed, because the tabs can exist before the selection moves to
        // Kitchen at index 1.
        waitFor("the favourite's room") { tabs.tabCount == 2 && tabs.selectedTabPosition == 1 }
        assertEquals("Kitchen", tabs.getTabAt(tabs.selectedTabPosition)!!.text.toString())
        assertEquals("Lamp", deviceName(rooms.findViewById(R.id.rvdevice), 0))
    }

    @Test
    fun terminalSendsATypedLineToTheChosenDeviceAndShowsItsAnswer() {
        // With the location and Bluetooth permissions granted, the Bluetooth feature declared and
        // the adapter enabled, scanning and connecting are not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        // The fixed address gives the device found by the scan; its name is what the list row
        // shows.
        val device = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setName("Aura controller")
        // the device's serial service: a characteristic the phone writes, one that notifies it
        val rx = BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE, 0)
        // Randomly generated UUIDs, so each run's service and characteristics are new.
        val tx = BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        tx.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0))
        val serial = BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        serial.addCharacteristic(rx)
        serial.addCharacteristic(tx)
        // Runs when the app connects to this device: it makes the serial service discoverable and
        // lets tx send notifications.
        shadowOf(device).setGattConnectionInterceptor { gatt ->
            shadowOf(gatt).addDiscoverableService(serial)
            shadowOf(gatt).allowCharacteristicNotification(tx)
        }
        // Started before the activity, like the real application's start-up.
        startAppProcess(app)

        val main = Robolectric.buildActivity(BottomActivity::class.java).setup().get()
        main.bottomNavigationView.selectedItemId = R.id.settingsFragment
        // addController opens BluetoothList in the container.
        on(main, SettingsFragment::class.java).requireView().findViewById<android.view.View>(R.id.addController).performClick()
        val list = on(main, BluetoothList::class.java)
        list.requireView().findViewById<android.view.View>(R.id.scan).performClick()
        // The callback exists only after the app starts its scan; the device is then reported with
        // RSSI -50 and an empty scan record.
        waitFor("the LE scan") { shadowOf(adapter).leScanCallbacks.isNotEmpty() }
        shadowOf(adapter).singleLeScanCallback.onLeScan(device, -50, ByteArray(0))
        idle()
        // The single scanned device makes one row; clicking row 0 opens TerminalFragment.
        val items = list.listView as ListView
        assertEquals(1, items.adapter.count)
        items.performItemClick(items.adapter.getView(0, null, items), 0, 0)

        val terminal = on(main, TerminalFragment::class.java)
        // Waits for the app's connectGatt, then reports the connection on the first GATT object.
        waitFor("the GATT connection") { shadowOf(device).bluetoothGatts.isNotEmpty() }
        val gatt = shadowOf(device).bluetoothGatts[0]
        shadowOf(gatt).notifyConnection(device.address)
        val received = terminal.requireView().findViewById<TextView>(R.id.receive_text)
        waitFor("connected") { received.text.contains("connected\n") }

        terminal.requireView().findViewById<EditText>(R.id.editText).setText("status")
        terminal.requireView().findViewById<android.view.View>(R.id.send).performClick()
        // The typed "status" is written with "\r\n" appended, giving "status\r\n".
        assertEquals("status\r\n", String(shadowOf(gatt).latestWrittenBytes))

        // A notification on tx carrying "online\r\n" must be appended to the terminal's received
        // text.
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, tx, "online\r\n".toByteArray())
        idle()
        assertTrue(received.text.toString(), received.text.endsWith("online\r\n"))
    }
}
