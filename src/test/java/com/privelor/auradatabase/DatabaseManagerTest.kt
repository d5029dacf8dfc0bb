/*
 * Checks DatabaseManager's local document store for one user and location, reading each result
 * back as JSON through getDoc. The @Before step opens location L1 and writes the skeleton, so
 * every test starts from the same documents and the same id counter; the ids the tests assert,
 * such as cid-L1-1 and aid-L1-2, depend on that. Every write reports to an Outcome, whose list
 * shows whether the write ended in success or an error string, and the test reads the stored
 * document after each step. Appliance, scene, state, favourite and floor-plan documents are
 * covered, with the change listener last.
 */
package com.privelor.auradatabase

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.couchbase.lite.DataSource
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import com.google.gson.Gson
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.FloorDetails
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.auradatabase.models.RoomDetails
import com.privelor.aurasecure.models.ATPv1DB
import com.privelor.aurasecure.models.ControlResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

/**
 * The store of one user and location, driven through DatabaseManager's calls as the screens make
 * them. Appliances and scenes saves end in the cloud upload, which fails here (no object storage is
 * configured): the handler hears the upload error, while the document is saved locally.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db = DatabaseManager.getInstance()
    private val uploadFailed = "Failed to upload data to cloud, Retry!"

    /**
     * A CompletionHandler that records each callback in call order: ok for success, the error
     * string otherwise.
     */
    private class Outcome : CompletionHandler {
        val results = mutableListOf<String>()
        override fun onSuccess() { results += "ok" }
        override fun onError(error: String) { results += error }
    }

    /**
     * getDoc returns the document as a JSON string, or null when it does not exist; the !! turns a
     * missing document into an immediate failure.
     */
    private fun doc(id: String) = JSONObject(db.getDoc(id)!!)
    private fun appliances() = doc("appliances")
    /**
     * Keys come back in the JSONObject's iteration order. The key-list assertions compare that
     * order, except where a list is sorted first.
     */
    private fun keys(o: JSONObject) = o.keys().asSequence().toList()

    /**
     * An ATPv1 light endpoint. Its master value m1 is replaced by the controller's minted id when
     * it is stored, as the later master assertion shows.
     */
    private fun endpoint(id: String, name: String) =
        """{"id":"$id","name":"$name","roomname":"1","floor":"1","manufacturer":"AuraSmart","master":"m1","model":"ATPv1",
           "type":"light","owner":"me","permissions":0,"capabilities":["power"]}"""

    /**
     * A floor plan of one floor holding one room, both keyed by the given ids.
     */
    private fun plan(floor: String, floorName: String, room: String, roomName: String) =
        FloorPlan(hashMapOf(floor to FloorDetails(floorName, hashMapOf(room to RoomDetails(roomName)))))

    @Before
    fun openHome() {
        // createOrOpenDB selects this user's database for L1. Later calls read and write there
        // until it is closed or another location is opened.
        db.createOrOpenDB(context, "user@example.com", "L1")
        // The skeleton's Outcome is not checked. Its documents, such as the appliances document
        // with controller cid-L1-0 and room Master Bedroom, are what the tests build on.
        db.createSkeletonDB("L1", 1L, Outcome())
    }

    @Test
    fun documentsOfALocationAreKeptAcrossReopenAndApartFromOtherLocations() {
        val scenes = Outcome()
        val state = Outcome()
        val favourites = Outcome()
        db.createSceneSkeletonDB("L1", 1L, scenes)
        db.createStateSkeletonDB("L1", 1L, state)
        db.createFavouriteSkeletonDB("L1", 1L, favourites)
        // Only the scenes skeleton reports the upload failure. The state and favourites skeletons
        // succeed locally.
        assertEquals(listOf(uploadFailed), scenes.results)
        assertEquals(listOf("ok"), state.results)
        assertEquals(listOf("ok"), favourites.results)

        // Closing and reopening the same user and location must find every document written before
        // the close.
        db.closeDB()
        db.createOrOpenDB(context, "user@example.com", "L1")
        val appliances = appliances()
        assertEquals("cid-L1-0", appliances.getString("controller_id"))
        assertEquals("Master Bedroom", appliances.getJSONObject("floorplan").getJSONObject("floor")
            .getJSONObject("1").getJSONObject("rooms").getJSONObject("1").getString("name"))
        assertEquals(listOf("global", "local", "schedules"), keys(doc("scenes").getJSONObject("scenes")).sorted())
        assertEquals(0, doc("appliance_state").getJSONObject("endpoints").length())
        assertEquals(0, doc("favourites").getJSONArray("scenes").length())

        // Opening L2 switches to a separate store with no appliances document yet, so getDoc gives
        // null.
        db.createOrOpenDB(context, "user@example.com", "L2")
        assertNull(db.getDoc("appliances"))
    }

    @Test
    fun documentsTakenFromTheCloudReplaceTheStoredOnesWhole() {
        val outcome = Outcome()
        // Cloud copies replace the stored documents whole. The appliances write uploads and fails,
        // while the state write stays local and succeeds, in that order.
        db.createApplianceDB("""{"location":"L1","lastId":7,"controllers":{},"endpoints":{}}""", outcome)
        db.createStateDB("""{"endpoints":{"aid-L1-2":{"power":"on"}}}""", outcome)
        assertEquals(listOf(uploadFailed, "ok"), outcome.results)
        val appliances = appliances()
        assertEquals(7, appliances.getInt("lastId"))
        // The skeleton's floorplan is gone because the incoming document has none; nothing of the
        // old document is merged in.
        assertFalse(appliances.has("floorplan"))
        assertEquals("on", doc("appliance_state").getJSONObject("endpoints").getJSONObject("aid-L1-2").getString("power"))
    }

    @Test
    fun atpControllerMintsIdsFromLastIdAndLaterEndpointsMergeIntoIt() {
        val added = Outcome()
        // ATPv1_Addition creates a controller and mints ids from lastId, which is 0 after the
        // skeleton. The controller takes cid-L1-1, e1 and e2 take aid-L1-2 and aid-L1-3, and
        // lastId ends at 3.
        db.addControllers("appliances", "ATPv1_Addition", """{"ip":"10.1.1.5"}""",
            "[${endpoint("e1", "Lamp")},${endpoint("e2", "Fan")}]", plan("1", "Ground", "1", "Hall"), added)
        assertEquals(listOf(uploadFailed), added.results)
        var doc = appliances()
        assertEquals(listOf("cid-L1-1"), keys(doc.getJSONObject("controllers")))
        val controller = doc.getJSONObject("controllers").getJSONObject("cid-L1-1")
        assertEquals("10.1.1.5", controller.getJSONObject("properties").getString("ip"))
        // Channels are numbered from 0 in endpoint order, so the second endpoint, aid-L1-3, sits
        // on channel 1.
        assertEquals(1, controller.getJSONObject("slave-addresses").getInt("aid-L1-3"))
        assertEquals("cid-L1-1", doc.getJSONObject("endpoints").getJSONObject("aid-L1-2").getString("master"))
        assertEquals(3, doc.getInt("lastId"))
        assertEquals("Hall", doc.getJSONObject("floorplan").getJSONObject("floor").getJSONObject("1")
            .getJSONObject("rooms").getJSONObject("1").getString("name"))

        // e1 again (renamed) overwrites its endpoint; e3 is new and joins the controller on channel 2.
        db.addControllers("appliances", "ATPv1", """{"ip":"10.1.1.5"}""",
            "[${endpoint("e1", "Desk lamp")},${endpoint("e3", "Heater")}]", plan("9", "x", "9", "x"), Outcome())
        // Only e3 mints an id here, aid-L1-4, so lastId rises from 3 to 4, while e1 keeps
        // aid-L1-2.
        doc = appliances()
        assertEquals(listOf("cid-L1-1"), keys(doc.getJSONObject("controllers")))
        assertEquals("Desk lamp", doc.getJSONObject("endpoints").getJSONObject("aid-L1-2").getString("name"))
        assertEquals("Heater", doc.getJSONObject("endpoints").getJSONObject("aid-L1-4").getString("name"))
        assertEquals(2, doc.getJSONObject("controllers").getJSONObject("cid-L1-1")
            .getJSONObject("slave-addresses").getInt("aid-L1-4"))
        assertEquals(4, doc.getInt("lastId"))
        // The floor added by the first call is still present after the second call's plan.
        assertTrue(doc.getJSONObject("floorplan").getJSONObject("floor").has("1"))

        // The document, read into the app's models, can be Java-serialized whole.
        listOf(Gson().fromJson(doc.toString(), DB::class.java), Gson().fromJson(doc.toString(), ATPv1DB::class.java),
            Gson().fromJson(JSONObject().put("appliances", doc).toString(), ControlResponse::class.java))
            .forEach { ObjectOutputStream(ByteArrayOutputStream()).writeObject(it) }
    }

    @Test
    fun camerasShareOneCctvControllerAndADoorbellGetsItsOwn() {
        // A camera endpoint with a stream url; the same JSON is sent twice below.
        val camera = """{"name":"Gate","roomname":"1","floor":"1","manufacturer":"Hik","model":"cam","type":"camera",
            "owner":"me","permissions":0,"url":"rtsp://cam","capabilities":["stream"]}"""
        // For CCTV the third argument is a stream url rather than a JSON object. The first camera
        // creates cid-L1-1 with endpoint aid-L1-2.
        db.addControllers("appliances", "CCTV", "rtsp://cam/1", camera, null, Outcome())
        // The second camera joins cid-L1-1 as aid-L1-3, and its url goes to channel 1.
        db.addControllers("appliances", "CCTV", "rtsp://cam/2", camera, null, Outcome())
        // The doorbell gets its own controller, cid-L1-4, and endpoint aid-L1-5, since lastId was
        // 3 after the cameras.
        db.addControllers("appliances", "VDB", "201", """{"name":"Door","roomname":"1","floor":"1","manufacturer":"One",
            "model":"vdb","type":"doorbell","owner":"me","permissions":0,"extension":"201","capabilities":["call"]}""", null, Outcome())

        val doc = appliances()
        val controllers = doc.getJSONObject("controllers")
        assertEquals(listOf("cid-L1-1", "cid-L1-4"), keys(controllers))
        assertEquals("rtsp://cam/2", controllers.getJSONObject("cid-L1-1").getJSONObject("properties")
            .getJSONObject("channels").getJSONObject("1").getString("url"))
        assertEquals("VDB", controllers.getJSONObject("cid-L1-4").getString("protocol"))
        assertEquals(listOf("aid-L1-2", "aid-L1-3", "aid-L1-5"), keys(doc.getJSONObject("endpoints")))
    }

    @Test
    fun deletingEndpointsDropsTheirChannelsAndTheControllerWithTheLastOne() {
        // Three endpoints on one controller: aid-L1-2, aid-L1-3 and aid-L1-4, on channels 0, 1 and
        // 2.
        db.addControllers("appliances", "ATPv1_Addition", """{"ip":"10.1.1.5"}""",
            "[${endpoint("e1", "Lamp")},${endpoint("e2", "Fan")},${endpoint("e3", "Heater")}]", plan("1", "G", "1", "H"), Outcome())

        // Deleting aid-L1-3 removes its endpoint, its slave address and channel 1, and leaves
        // channels 0 and 2 with their numbers unchanged.
        db.deleteEndpoints("appliances", "aid-L1-3", "ATPv1", Outcome())
        var doc = appliances()
        val controller = doc.getJSONObject("controllers").getJSONObject("cid-L1-1")
        assertEquals(listOf("aid-L1-2", "aid-L1-4"), keys(controller.getJSONObject("slave-addresses")))
        assertEquals(listOf("0", "2"), keys(controller.getJSONObject("properties").getJSONObject("channels")))
        assertEquals(listOf("aid-L1-2", "aid-L1-4"), keys(doc.getJSONObject("endpoints")))

        // masterId names one endpoint; its controller goes with every endpoint it holds.
        db.deleteController("appliances", "aid-L1-4", "ATPv1", Outcome())
        doc = appliances()
        assertEquals(0, doc.getJSONObject("controllers").length())
        assertEquals(0, doc.getJSONObject("endpoints").length())

        // Ids are not reused after deletes. lastId was 4, so this controller becomes cid-L1-5 and
        // its only endpoint aid-L1-6.
        db.addControllers("appliances", "ATPv1_Addition", """{"ip":"10.1.1.6"}""", "[${endpoint("e9", "Lamp")}]", plan("1", "G", "1", "H"), Outcome())
        // Deleting a controller's only endpoint removes the controller as well.
        db.deleteEndpoints("appliances", "aid-L1-6", "ATPv1", Outcome())
        assertEquals(0, appliances().getJSONObject("controllers").length())
    }

    @Test
    fun scenesAutomationsAndSchedulesGetIdsAndAreDeletedByType() {
        // The scenes skeleton is written before addScene. All scene ids share the lastId counter
        // of the scenes document.
        db.createSceneSkeletonDB("L1", 1L, Outcome())
        val lampOn = """{"actionType":"aura.appliance.control","endpoints":{"id":"aid-L1-2"},
            "sceneData":{"actionType":"aura.appliance.control","auraAppliancecontrol":{"function":"power","value":"on","value_":"on"}}}"""
        val wait = """{"actionType":"aura.delay","sceneData":{"actionType":"aura.delay","auraDelay":{"units":"s","value":"5","secs":"5"}}}"""
        val motion = """{"actionType":"aura.action","endpoints":{"id":"aid-L1-3"},
            "sceneData":{"actionType":"aura.action","auraAction":{"function":"motion","value":"detected"}}}"""
        val weekly = """{"actionType":"schedule","sceneData":{"actionType":"schedule",
            "schedule":{"class":"Weekly","hour":"7","minute":"30","weekDays":["1","5"]}}}"""

        // The three calls mint sid-L1-1, sed-L1-2 and shd-L1-3 in call order across the three
        // types, so lastId ends at 3.
        db.addScene("scenes", "globalScenes", "Evening", "0", "[]", "[$lampOn,$wait]", Outcome())
        db.addScene("scenes", "automations", "Motion light", "0", "[$motion]", "[$lampOn]", Outcome())
        db.addScene("scenes", "schedules", "Wake up", "0", "[$weekly]", "[$lampOn]", Outcome())

        var doc = doc("scenes")
        // Global scenes are stored under scenes.global, automations under sense, and schedules
        // under a top-level schedules object.
        val evening = doc.getJSONObject("scenes").getJSONObject("global").getJSONObject("sid-L1-1")
        assertEquals("Evening", evening.getString("name"))
        val commands = evening.getJSONArray("control_commands")
        // Each action becomes a control command whose payload is keyed by endpoint id, here
        // aid-L1-2 set to on.
        assertEquals("on", commands.getJSONObject(0).getJSONObject("payload").getJSONObject("aid-L1-2").getString("value"))
        assertEquals("aura.delay", commands.getJSONObject(1).getJSONObject("directive").getString("type"))
        assertEquals("detected", doc.getJSONObject("sense").getJSONObject("sed-L1-2").getJSONArray("actions")
            .getJSONObject(0).getJSONObject("payload").getJSONObject("aid-L1-3").getString("value"))
        val wake = doc.getJSONObject("schedules").getJSONObject("shd-L1-3")
        assertEquals("5", wake.getJSONObject("repeat").getJSONArray("weekdays").getString(1))
        assertEquals("30", wake.getJSONObject("time").getString("minute"))
        assertEquals(3, doc.getInt("lastId"))

        // deleteScene picks the section from the type string, so each id must be passed with its
        // own type.
        db.deleteScene("sid-L1-1", "globalScenes", Outcome())
        db.deleteScene("sed-L1-2", "automations", Outcome())
        db.deleteScene("shd-L1-3", "schedules", Outcome())
        doc = doc("scenes")
        assertEquals(0, doc.getJSONObject("scenes").getJSONObject("global").length())
        assertEquals(0, doc.getJSONObject("sense").length())
        assertEquals(0, doc.getJSONObject("schedules").length())
    }

    @Test
    fun stateAndFavouritesAreReplacedPerEntryAndSavedLocally() {
        val outcome = Outcome()
        // Every call in this test reports to this one Outcome, and none of them uploads.
        db.createNewStateDB("L1", 1L, "aid-L1-2", """{"power":"on","level":40}""", outcome)
        // addState replaces an endpoint's entry whole, so the level from the first write is gone
        // after this one.
        db.addState("appliance_state", "aid-L1-2", """{"power":"off"}""", outcome)
        db.addState("appliance_state", "aid-L1-3", """{"power":"on"}""", outcome)
        var endpoints = doc("appliance_state").getJSONObject("endpoints")
        assertEquals("off", endpoints.getJSONObject("aid-L1-2").getString("power"))
        assertFalse(endpoints.getJSONObject("aid-L1-2").has("level"))
        db.deleteStateDBEndpoints("appliance_state", "aid-L1-2", outcome)
        endpoints = doc("appliance_state").getJSONObject("endpoints")
        assertEquals(listOf("aid-L1-3"), keys(endpoints))

        // The list is stored under the key named by the last argument: scenes here, appliances in
        // the next call.
        db.createNewFavouriteDB("L1", 1L, """["sid-L1-1"]""", "scenes", outcome)
        db.addFavourite("favourites", """["aid-L1-2","aid-L1-3"]""", "appliances", outcome)
        val favourites = doc("favourites")
        assertEquals("sid-L1-1", favourites.getJSONArray("scenes").getString(0))
        assertEquals(2, favourites.getJSONArray("appliances").length())
        // removeFavourite drops one id from the named list and keeps the rest in order.
        db.removeFavourite("favourites", "aid-L1-2", "appliances", outcome)
        assertEquals("[\"aid-L1-3\"]", doc("favourites").getJSONArray("appliances").toString())
        // deleteFavDBEndpoints empties the favourites document, leaving it with no keys.
        db.deleteFavDBEndpoints("favourites", outcome)
        assertEquals(0, doc("favourites").length())
        // Eight calls give eight ok results: four state calls and four favourite calls, all of
        // them local.
        assertEquals(List(8) { "ok" }, outcome.results)
    }

    @Test
    fun floorPlanGrowsByFloorsAndRoomsAndShrinksByDeletes() {
        // updateFloorPlan merges into a mutable copy of the stored appliances document; here floor
        // 2 is added with room Study.
        db.updateFloorPlan(db.database.getDocument("appliances").toMutable(), plan("2", "First", "1", "Study"), Outcome())
        // Floor 1 keeps the skeleton's room 1 and gains room 2, so its rooms become 1 and 2.
        db.updateFloorPlan(db.database.getDocument("appliances").toMutable(), plan("1", "Floor 1", "2", "Kitchen"), Outcome())

        // The floor plan as the screens read it: a query of the floorplan property, parsed by Gson.
        var stored: FloorPlan? = null
        // The query runs over every document. Only the appliances row contains floorplan, and its
        // dictionary at index 0 is the one parsed.
        for (row in QueryBuilder.select(SelectResult.property("floorplan")).from(DataSource.database(db.database)).execute()) {
            if (row.contains("floorplan")) stored = Gson().fromJson(row.getDictionary(0)!!.toJSON(), FloorPlan::class.java)
        }
        assertEquals("Study", stored!!.floor["2"]!!.rooms["1"]!!.name)
        assertEquals(setOf("1", "2"), stored.floor["1"]!!.rooms.keys)

        // deleteRoom removes room 1 from floor 1, and deleteFloor removes floor 2 together with
        // its rooms.
        db.deleteRoom("appliances", "1", "1", Outcome())
        db.deleteFloor("appliances", "2", Outcome())
        val floors = appliances().getJSONObject("floorplan").getJSONObject("floor")
        assertEquals(listOf("1"), keys(floors))
        assertEquals(listOf("2"), keys(floors.getJSONObject("1").getJSONObject("rooms")))
    }

    @Test
    fun changeListenerHearsTheSavedDocument() {
        val heard = mutableListOf<Pair<String, String>>()
        // The listener receives each saved document as a JSON string together with its id.
        db.addListener(context) { docStr, docId -> heard += docId to docStr }
        db.createNewStateDB("L1", 2L, "aid-L1-2", """{"power":"on"}""", Outcome())
        // The main looper is idled before heard is read, so anything queued on it for the listener
        // has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("appliance_state", heard.single().first)
        // The timestamp given to createNewStateDB, 2, is stored in the saved document.
        assertEquals(2L, JSONObject(heard.single().second).getLong("timestamp"))
    }
}
