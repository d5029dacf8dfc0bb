/*
 * Drives the device screens of BottomActivity through Robolectric, replacing the fragment in
 * settings_detail_container and clicking views as a user would. Before each test a location is
 * stored for a signed-in user, AuraControllerStub is started and the activity is set up; after
 * each test the controller is stopped. Helpers wait for a fragment type before touching its views
 * and lay out RecyclerViews so that rows exist. Results are read from two places: the local
 * appliances document through DatabaseManager, and the controller's own appliances and received
 * messages. Cameras, IR remotes, renames and removals, Smart Node and KNX flows, and form checks
 * are covered.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.calverex.smart.home.sdk.ThingCloud
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.google.gson.Gson
import com.privelor.apistub.HttpsStub
import com.privelor.apistub.IrApiStub
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.Values
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.Events
import com.privelor.auradatabase.models.TuyaControllerModel
import com.privelor.auradatabase.models.TuyaEndpointsModel
import com.privelor.aurasecure.BottomActivity
import com.privelor.aurasecure.R
import com.privelor.controllerstub.AuraControllerStub
import com.privelor.tuya.CreateHome
import com.privelor.tuya.HomeModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.privelor.aurasecure.waitFor
import com.privelor.aurasecure.signedInUser
import com.privelor.aurasecure.pairOverWifi
import com.privelor.aurasecure.deviceCloudUser
import com.privelor.aurasecure.storedLocation

/**
 * Adding and managing devices through the real screens in the main
 * screen's container, reached from SelectProtocolFragment, on the controller stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AddDevicesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var controller: AuraControllerStub
    /**
     * The controller is kept so a test can recreate the activity; main is reassigned to the new
     * instance after the recreate.
     */
    private lateinit var screens: ActivityController<BottomActivity>
    private lateinit var main: BottomActivity

    @Before
    fun signedInWithALocation() {
        // storedLocation runs before buildActivity, ahead of any screen being created.
        storedLocation(app, "eve@example.com", signedInUser(app).userSub)
        controller = AuraControllerStub().start()
        // setup() takes the activity through create, start and resume, so its fragment manager is
        // ready for transactions.
        screens = Robolectric.buildActivity(BottomActivity::class.java).setup()
        main = screens.get()
    }

    @After
    fun stop() = controller.stop()

    /**
     * The fragment currently in the detail container, or null when it holds none.
     */
    private fun screen() = main.supportFragmentManager.findFragmentById(R.id.settings_detail_container)

    /**
     * Waits until the container holds a fragment of the given type whose view exists, so later
     * lookups do not hit a screen still being created, then returns it cast to that type.
     */
    private fun <T : Fragment> on(type: Class<T>): T {
        waitFor(type.simpleName) { type.isInstance(screen()) && screen()!!.view != null }
        return type.cast(screen())!!
    }

    /**
     * Views are looked up in whichever fragment is in the container at the moment of the call.
     */
    private fun <T : View> view(id: Int): T = screen()!!.requireView().findViewById(id)

    private fun type(id: Int, text: String) = view<TextView>(id).setText(text)

    /**
     * The list is measured and laid out at 1080 by 1920 so that the RecyclerView binds view
     * holders. Without a layout pass, findViewHolderForAdapterPosition returns null.
     */
    private fun row(list: RecyclerView, position: Int): View {
        waitFor("row $position") { (list.adapter?.itemCount ?: 0) > position }
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Picks [item] from a dropdown the way a tap on its list does. */
    private fun pick(field: AutoCompleteTextView, item: String) {
        // The item's index is found by its string form; first throws if the dropdown has no such
        // item.
        val items = field.adapter
        val i = (0 until items.count).first { items.getItem(it).toString() == item }
        // Passing false sets the text without filtering, so the adapter keeps every item for the
        // click below.
        field.setText(item, false)
        // The listener is called with a ListView holding the same adapter, so code that reads the
        // item from the parent at position i gets the picked item.
        field.onItemClickListener.onItemClick(ListView(main).apply { adapter = items }, null, i, i.toLong())
    }

    /** A tile of SelectProtocolFragment, as the settings screen opens it. */
    private fun protocol(name: String) {
        // commitNow shows SelectProtocolFragment at once, so its list exists for the row lookup.
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, SelectProtocolFragment()).commitNow()
        // The tiles in their list order, where a name's index is its adapter position. This list
        // must follow the fragment's order, and an unknown name gives -1, for which no view holder
        // exists.
        val names = listOf("Tuya", "Zwave", "KNX", "IP Control", "CCTV", "LAN", "IR", "SetUP Sip", "VDB", "Smart Node", "Dynalite", "Aura Controller", "Denon")
        row(view(R.id.rv), names.indexOf(name)).performClick()
    }

    /** SelectFloorRoom: the skeleton's floor "1" and room "1". */
    private fun floorAndRoom() {
        // The names typed must be those of the skeleton's floor and room; the stored device then
        // gets floor 1 and roomname 1, as the camera test checks.
        on(SelectFloorRoom::class.java)
        type(R.id.floor, "Floor 1")
        type(R.id.room, "Master Bedroom")
        view<View>(R.id.next).performClick()
    }

    /**
     * The endpoints of the local appliances document, read fresh on each call.
     */
    private fun local() = JSONObject(DatabaseManager.getInstance().getDoc("appliances")).getJSONObject("endpoints")

    /**
     * Returns the first endpoint whose name matches, or null; the wait conditions use this to see
     * a save land.
     */
    private fun named(endpoints: JSONObject, name: String): JSONObject? =
        endpoints.keys().asSequence().map { endpoints.getJSONObject(it) }.firstOrNull { it.optString("name") == name }

    private fun addCamera(name: String = "Porch cam", login: Pair<String, String>? = null) {
        protocol("CCTV")
        floorAndRoom()
        on(AddCCTVFragment::class.java)
        if (login != null) {
            view<CheckBox>(R.id.check).isChecked = true
            type(R.id.username, login.first)
            type(R.id.password, login.second)
        }
        type(R.id.camera_ip, "10.0.0.5")
        type(R.id.port, "554")
        type(R.id.streaming_path, "live")
        type(R.id.cctv_name, name)
        view<View>(R.id.save).performClick()
        // Waits both for the stored endpoint and for the screen to leave AddCCTVFragment, so the
        // next navigation does not start while the save screen is still up.
        waitFor("the camera stored") { named(local(), name) != null && screen() !is AddCCTVFragment }
    }

    @Test
    fun aCameraIsStoredWithItsRtspUrlInItsRoom() {
        addCamera()
        val camera = named(local(), "Porch cam")!!
        assertEquals("rtsp://10.0.0.5:554/live", camera.getJSONObject("properties").getJSONObject("events").getString("url"))
        assertEquals("1", camera.getString("floor"))
        assertEquals("1", camera.getString("roomname"))

        addCamera("Gate cam", "ann" to "pw")
        assertEquals("rtsp://ann:pw@10.0.0.5:554/live",
            named(local(), "Gate cam")!!.getJSONObject("properties").getJSONObject("events").getString("url"))
    }

    /** A logged-in device-cloud account with a home holding an IR blaster, paired over Wi-Fi. */
    private fun homeWithAnIrBlaster(): String {
        // A device-cloud session for the same user as the stored location.
        deviceCloudUser(app, "eve@example.com")
        var homeId = 0L
        // addDefaultHome creates a home. Its callback records the id and makes that home current,
        // and any error fails the test.
        CreateHome(object : IThingHomeResultCallback {
            override fun onSuccess(bean: HomeBean) { homeId = bean.homeId; HomeModel.setCurrentHome(app, bean.homeId) }
            override fun onError(errorCode: String?, errorMsg: String?) = fail(errorMsg)
        }).addDefaultHome()
        // homeId stays 0 until the callback has run.
        waitFor("the home") { homeId != 0L }
        // The blaster is registered with ThingCloud as ir-1 before the home is paired over Wi-Fi.
        ThingCloud.plugIn(DeviceBean().apply { devId = "ir-1"; name = "IR blaster"; productStandardConfig.category = "wnykq" })
        pairOverWifi(app, homeId)
        return "ir-1"
    }

    /** The paired device [devId]'s card in floor 1, room 1, stored as Fill_Node_Details saves it. */
    private fun storeCard(devId: String, name: String) {
        // A controller record keyed by the device id with a key derived from that id, and one
        // endpoint card in floor 1, room 1, whose events point back at the device id.
        val tuya = TuyaControllerModel(devId, "key-$devId", name, listOf(Values(emptyArray(), emptyArray())))
        val card = TuyaEndpointsModel("", name, "1", "1", "System Tuya Controller", "tuya", "TV", "", 0, emptyArray(), Events(HashMap(), devId, null, null))
        var saved = false
        // Stored through addControllers under the same protocol string as the model; any error
        // fails the test.
        DatabaseManager.getInstance().addControllers("appliances", "tuya", Gson().toJson(tuya), Gson().toJson(listOf(card)), null, object : CompletionHandler {
            override fun onSuccess() { saved = true }
            override fun onError(error: String) = fail(error)
        })
        waitFor("the card stored") { saved }
    }

    @Test
    fun anIrRemotesCategoriesAndBrandsComeFromTheIrApi() {
        val blaster = homeWithAnIrBlaster()
        storeCard(blaster, "IR blaster") // the blaster's card in the first room
        // The camera's card gives the IR list a second entry with no device-cloud device behind
        // it, which the test uses below to check that tapping it leads nowhere.
        addCamera() // a card with no device-cloud device behind it
        val api = IrApiStub()
        // HttpsStub serves IrApiStub at the path shown, and the finally block stops the server
        // even when an assertion fails.
        val server = HttpsStub.start(mapOf("/aura/tuyacloud" to api))
        try {
            protocol("IR")
            val devices = on(IrDevicesList::class.java)
            val list = devices.requireView().findViewById<RecyclerView>(R.id.rv)
            // The IR list is ready once the screen has its devices and both cards, the blaster and
            // the camera, are in the adapter.
            waitFor("the home's devices") { devices.deviceList.isNotEmpty() && list.adapter!!.itemCount == 2 }
            // Cards are found by name among positions 0 and 1, so the test does not depend on
            // their order.
            fun card(name: String) = (0..1).map { row(list, it) }.first { it.findViewById<TextView>(R.id.deviceName).text == name }
            card("Porch cam").performClick()
            // After the main looper is idled, any navigation from the tap would have run, yet the
            // list is still shown.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertTrue(screen() is IrDevicesList)
            card("IR blaster").performClick()
            on(AddRemoteControl::class.java).requireView().findViewById<View>(R.id.add).performClick()
            val categories = on(IrCategoriesList::class.java).requireView().findViewById<RecyclerView>(R.id.rv)
            assertEquals("TV", row(categories, 0).findViewById<TextView>(R.id.name).text.toString())
            row(categories, 0).performClick()
            val brands = on(SelectTvBrand::class.java).requireView().findViewById<RecyclerView>(R.id.availabel_ir_list)
            assertEquals("Samsung", row(brands, 0).findViewById<TextView>(R.id.name).text.toString())
            // The last request the IR API received names the blaster and category 1, the row
            // tapped above.
            val asked = api.received.last().getJSONObject("payload")
            assertEquals(blaster, asked.getString("device_id"))
            assertEquals("1", asked.getString("categories_id"))
        } finally {
            server.stop(0)
        }
    }

    /** ManageAllDevices' first device card. */
    private fun manageFirstDevice(): View {
        // ManageAllDevices is shown directly; with one stored device, its first card is that
        // device.
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, ManageAllDevices()).commitNow()
        return row(view(R.id.endpointsRv), 0)
    }

    @Test
    fun aDeviceIsRenamedAndRemoved() {
        addCamera()
        manageFirstDevice().findViewById<View>(R.id.edit).performClick()
        on(EditDevice::class.java)
        type(R.id.name, "Gate cam")
        view<View>(R.id.save).performClick()
        waitFor("the rename") { named(local(), "Gate cam") != null }
        // The rename replaces the name in place rather than adding a second endpoint.
        assertEquals(null, named(local(), "Porch cam"))

        manageFirstDevice().findViewById<View>(R.id.delete).performClick()
        // The delete asks for confirmation in a popup window, and its ok button confirms it.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.ok).performClick()
        waitFor("the removal") { local().length() == 0 }
    }

    @Test
    fun aSmartnodesEndpointsAreReadFromTheControllerAndSaved() {
        protocol("Smart Node")
        on(SelectController::class.java)
        type(R.id.controller, "127.0.0.1")
        view<View>(R.id.next).performClick()
        on(Smartnode::class.java)
        pick(view(R.id.type), "Light")
        type(R.id.name, "Node 1")
        type(R.id.floor, "Floor 1")
        type(R.id.room, "Master Bedroom")
        view<View>(R.id.next).performClick()

        val card = row(on(SmartnodeEndpoints::class.java).requireView().findViewById(R.id.rv), 0)
        // The test takes the controller's first endpoint id as the id of the card at row 0.
        val aid = controller.appliances.getJSONObject("endpoints").keys().next()
        card.findViewById<EditText>(R.id.name).setText("Desk lamp")
        card.findViewById<EditText>(R.id.floor).setText("1")
        card.findViewById<EditText>(R.id.room).setText("1")
        pick(card.findViewById(R.id.type), "Light")
        view<View>(R.id.save).performClick()
        // The save is checked at the controller rather than in the local document: its record for
        // aid gets the new name and type.
        waitFor("the endpoint saved") { controller.appliances.getJSONObject("endpoints").getJSONObject(aid).optString("name") == "Desk lamp" }
        assertEquals("Light", controller.appliances.getJSONObject("endpoints").getJSONObject(aid).getString("type"))
    }

    @Test
    fun aKnxDeviceIsSentWithItsAddressesStoredEditedAndRemoved() {
        protocol("KNX")
        on(SelectController::class.java)
        type(R.id.controller, "127.0.0.1")
        view<View>(R.id.next).performClick()
        floorAndRoom()
        on(KnxSaveDevice::class.java)
        type(R.id.device_name, "Hall switch")
        pick(view(R.id.knx_device_type), "Switch_scene")
        type(R.id.pga, "1/1/1")
        pick(view(R.id.spga), "1-bit")
        type(R.id.psa, "1/1/2")
        pick(view(R.id.spsa), "1-bit")
        view<View>(R.id.save).performClick()

        waitFor("the device stored") { named(local(), "Hall switch") != null }
        // The first message to the controller that mentions add-appliance holds the group
        // addresses, with pga under power and psa under power_state.
        val sent = controller.received.first { it.toString().contains("add-appliance") }
        val addresses = sent.getJSONObject("config").getJSONObject("payload").getJSONObject("add-appliance").getJSONObject("group_addresses")
        assertEquals("1/1/1", addresses.getJSONObject("power").getString("value"))
        assertEquals("1/1/2", addresses.getJSONObject("power_state").getString("value"))
        assertEquals("Hall switch", named(controller.appliances.getJSONObject("endpoints"), "Hall switch")!!.getString("name"))

        // The save screen must be gone before KNX is opened again. With a device stored, the KNX
        // tile now leads to KnxSummary instead of SelectController.
        waitFor("the saved message") { screen() !is KnxSaveDevice }
        protocol("KNX")
        val summary = on(KnxSummary::class.java).requireView().findViewById<RecyclerView>(R.id.rv)
        waitFor("the KNX device listed") { summary.adapter!!.itemCount == 1 }
        row(summary, 0).findViewById<View>(R.id.edit).performClick()
        on(EditDevice::class.java)
        type(R.id.name, "Hall light")
        view<View>(R.id.save).performClick()
        waitFor("the edit stored") { named(local(), "Hall light") != null }
        // Editing only the name leaves the type at the controller as Switch_scene.
        assertEquals("Switch_scene", named(controller.appliances.getJSONObject("endpoints"), "Hall light")!!.getString("type"))

        waitFor("back from the edit") { screen() !is EditDevice }
        protocol("KNX")
        row(on(KnxSummary::class.java).requireView().findViewById(R.id.rv), 0).findViewById<View>(R.id.delete).performClick()
        // Idling lets the delete question appear before the activity is recreated.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The phone turned while the question shows: the screen comes back, and the question is asked again.
        main = screens.recreate().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // After recreation no dialog tagged MyCustomFragment remains, so the question is not
        // restored.
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("MyCustomFragment"))
        // The delete is tapped again on the recreated screen, and this time the dialog is found by
        // its tag and confirmed.
        row(on(KnxSummary::class.java).requireView().findViewById(R.id.rv), 0).findViewById<View>(R.id.delete).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (main.supportFragmentManager.findFragmentByTag("MyCustomFragment") as DialogFragment).requireView().findViewById<View>(R.id.ok).performClick()
        // The removal must reach both the controller and the local document.
        waitFor("the removal at the controller") { controller.appliances.getJSONObject("endpoints").length() == 0 }
        waitFor("the removal stored") { local().length() == 0 }
    }

    @Test
    fun theAddScreensCheckAddressesFloorsAndRooms() {
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, AddAuraController()).commitNow()
        // With the address empty, Next shows a popup message instead of moving on.
        view<View>(R.id.btn_next).performClick()
        assertEquals("Please enter the Aura Controller IP", shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.dialog_message).text.toString())

        protocol("KNX")
        on(SelectController::class.java)
        view<View>(R.id.next).performClick()
        assertEquals("Controller IP Field is Empty", view<EditText>(R.id.controller).error)
        type(R.id.controller, "127.0.0.1")
        // The device address is cleared so that only its own check can stop Next.
        type(R.id.ip, "")
        view<View>(R.id.next).performClick()
        assertEquals("Device IP Field is Empty", view<EditText>(R.id.ip).error)
        assertTrue(screen() is SelectController)

        // SelectFloorRoom is shown with intent_from CCTV. Next checks the floor first and then the
        // room, one message at a time.
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, SelectFloorRoom().apply {
            arguments = androidx.core.os.bundleOf("intent_from" to "CCTV")
        }).commitNow()
        view<View>(R.id.next).performClick()
        assertEquals("Floor Field is empty", shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.msg).text.toString())
        type(R.id.floor, "Floor 1")
        view<View>(R.id.next).performClick()
        assertEquals("Room Field is empty", shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.msg).text.toString())
        assertTrue(screen() is SelectFloorRoom)

        // The KNX controller id is written to the app's preference file before KnxSaveDevice is
        // created with its arguments.
        app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit().putString("knx_controller_id", "1001").commit()
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, KnxSaveDevice().apply {
            arguments = androidx.core.os.bundleOf("controller_ip" to "127.0.0.1", "floor" to "1", "room" to "1", "type" to "add_device")
        }).commitNow()
        view<View>(R.id.save).performClick()
        // Save checks the fields in turn, starting with the name.
        assertEquals("Field required", view<EditText>(R.id.device_name).error)
        type(R.id.device_name, "Hall switch")
        pick(view(R.id.knx_device_type), "Switch_scene")
        // Switching to Light shows the type row again; Switch_scene is then picked once more
        // before the addresses are entered.
        pick(view(R.id.knx_device_type), "Light")
        assertEquals(View.VISIBLE, view<View>(R.id.ll_device_type).visibility) // the light's type row again
        pick(view(R.id.knx_device_type), "Switch_scene")
        type(R.id.pga, "1/1/1")
        view<View>(R.id.save).performClick()
        // Once pga is set, its size field spga is required, and after that psa.
        assertEquals("Field required", view<EditText>(R.id.spga).error)
        pick(view(R.id.spga), "1-bit")
        view<View>(R.id.save).performClick()
        assertEquals("Field required", view<EditText>(R.id.psa).error)
        // No save passed the checks, so the controller never received an add-appliance message.
        assertTrue(controller.received.none { it.toString().contains("add-appliance") })
    }
}
