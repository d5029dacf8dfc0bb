/*
 * Stores and reads device, notification and appliance state in SQLite through one
 * SQLiteOpenHelper. onCreate builds three tables: device keyed by wmac, notification with no key,
 * and appliance_state keyed by aid. onUpgrade drops and rebuilds them, so any version change
 * discards all stored rows. Writes go through replace or update. Reads either fetch one row by key
 * or walk a cursor into DeviceData or ViewAllData lists. A second group reads brand, model and
 * type tables that onCreate never makes, and a third reads through the companion sqliteDataBase,
 * which openDataBase must set before use.
 */
package com.privelor.aurasecure.database

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabase.CursorFactory
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.privelor.aurasecure.models.DeviceData
import com.privelor.aurasecure.models.ViewAllData
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * The constructor arguments go unchanged to SQLiteOpenHelper, so name picks the database file and
 * a higher version than the stored one triggers onUpgrade; the context is also kept for asset
 * access in copyDataBase.
 */
class DatabaseHandler(context: Context?, name: String?, factory: CursorFactory?, version: Int) :
    SQLiteOpenHelper(context, name, factory, version) {
    /**
     * Assigned in init and read only by copyDataBase through !!, so a null context passes
     * construction but fails there with a NullPointerException.
     */
    private val context: Context?
    override fun onCreate(db: SQLiteDatabase) {
        // Runs when the helper first opens a database with no stored version; IF NOT EXISTS lets
        // it also be re-run by onUpgrade without errors.
        Log.i(TAG, "onCreate: ")
        // wmac is the primary key, so replace in add deletes any row with the same wmac before
        // inserting; subid is the only nullable column, so a null in any other field makes the
        // insert fail.
        val CREATE_DEVICE_TABLE =
            "CREATE TABLE IF NOT EXISTS device(" +
                "wmac TEXT PRIMARY KEY NOT NULL," +
                "ip_type TEXT NOT NULL," +
                "subid TEXT," +
                "state INTEGER NOT NULL," +
                "emac TEXT NOT NULL," +
                "ip TEXT NOT NULL," +
                "connintf TEXT NOT NULL," +
                "rss TEXT NOT NULL," +
                "loc TEXT NOT NULL," +
                "app_rev TEXT NOT NULL," +
                "sce_rev TEXT NOT NULL," +
                "device_sign_in INTEGER NOT NULL," +
                "head TEXT NOT NULL)"
        db.execSQL(CREATE_DEVICE_TABLE)
        // No primary key or unique column, so replace in insertData never finds a conflict and
        // each call adds a new row, duplicates included.
        val CREATE_NOTIFICATION_TABLE =
            "CREATE TABLE IF NOT EXISTS notification(" +
                "type TEXT NOT NULL," +
                "message TEXT NOT NULL," +
                "floor INTEGER NOT NULL," +
                "name TEXT NOT NULL," +
                "room_name TEXT NOT NULL," +
                "aid TEXT NOT NULL," +
                "value INTEGER NOT NULL" + ")"
        db.execSQL(CREATE_NOTIFICATION_TABLE)
        // aid is the primary key with no declared type, and every other column is nullable, so
        // callers may pass ContentValues holding only some of the state columns.
        val CREATE_APPLIANCE_STATE_TABLE =
            "CREATE TABLE IF NOT EXISTS appliance_state(" +
                    "aid PRIMARY KEY NOT NULL," +
                    "power TEXT ," +
                    "level TEXT ," +
                    "rgbw TEXT ," +
                    "white_tuning TEXT ," +
                    "curtain TEXT ," +
                    "doorLock TEXT " + ")"
        db.execSQL(CREATE_APPLIANCE_STATE_TABLE)
    }

    /**
     * Every version change, up or down in value, drops all three tables and recreates them empty;
     * nothing is migrated.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Log.i(TAG, "onUpgrade: called" + newVersion + "-->" + oldVersion)
        db.execSQL("DROP TABLE IF EXISTS " + "device")
        db.execSQL("DROP TABLE IF EXISTS " + "notification")
        db.execSQL("DROP TABLE IF EXISTS " + "appliance_state")
        onCreate(db)
    }

    /**
     * Returns the ip and loc of the first device row whose loc matches, built with the
     * two-argument DeviceData constructor; returns null when no row matches or the query throws.
     */
    fun getIP_Loc(loc: String): DeviceData? {
        val db = readableDatabase
        var deviceData: DeviceData? = null

        try {
            Log.i(TAG, "getIP_Port: 1 $loc")
            val cursor = db!!.query(
                "device", arrayOf("loc", "ip"), "loc=?", arrayOf(loc),
                null, null, null, null
            )
            // The count check guards moveToFirst, so an empty result leaves deviceData null rather
            // than reading from an invalid position.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                Log.i(
                    TAG,
                    "getIP_Port:ipp  " + cursor.getString(cursor.getColumnIndex("ip"))
                )
                val ip_port: String = cursor.getString(cursor.getColumnIndex("ip"))
                val location = cursor.getString(cursor.getColumnIndex("loc"))
                deviceData = DeviceData(ip_port, location)
            }
            cursor.close()
        } catch (s: SQLException) {
            s.printStackTrace()
            db!!.close()
        }
        return deviceData
    }

    /**
     * Writes all thirteen device columns with replace, so an existing row with the same wmac is
     * removed and rewritten in full. replace returns the new rowid, or -1 when a NOT NULL column
     * gets null, and that result is only logged.
     */
    fun add(deviceData: DeviceData) {
        Log.i(TAG, "addIp: writing to db")
        val db = writableDatabase
        val values = ContentValues()
        values.put("ip", deviceData.ip)
        values.put("ip_type", deviceData.ip_type)
        values.put("emac", deviceData.emac)
        values.put("state", deviceData.state)
        values.put("wmac", deviceData.wmac)
        values.put("connintf", deviceData.connintf)
        values.put("rss", deviceData.rss)
        values.put("loc", deviceData.loc)
        values.put("subid", deviceData.subid)
        values.put("app_rev", deviceData.app_rev)
        values.put("sce_rev", deviceData.sce_rev)
        values.put("device_sign_in", deviceData.device_signin)
        values.put("head", deviceData.head)
        Log.i(TAG, "addIp: " + db!!.replace("device", null, values))
    }

    fun replaceData(deviceData: DeviceData) {
        val db = writableDatabase
        val values = ContentValues()
        values.put("ip", deviceData.ip)
        values.put("ip_type", deviceData.ip_type)
        values.put("emac", deviceData.emac)
        values.put("state", deviceData.state)
        values.put("wmac", deviceData.wmac)
        values.put("connintf", deviceData.connintf)
        values.put("rss", deviceData.rss)
        values.put("loc", deviceData.loc)
        values.put("subid", deviceData.subid)
        values.put("app_rev", deviceData.app_rev)
        values.put("sce_rev", deviceData.sce_rev)
        values.put("device_sign_in", deviceData.device_signin)
        values.put("head", deviceData.head)
    }

    /**
     * Matches id against emac or wmac by binding the same value to both placeholders. For example,
     * id "AA" finds a row whose emac is "AA" even if its wmac differs. The first match fills the
     * three-argument DeviceData; the result is null when nothing matches.
     */
    fun getIP_Port(id: String): DeviceData? {
        val db = readableDatabase
        var deviceData: DeviceData? = null
        try {
            Log.i(TAG, "getIP_Port: 1 $id")
            val cursor = db!!.query(
                "device", arrayOf("emac", "wmac", "ip"), "emac=? OR wmac=?",
                arrayOf(id, id), null, null, null
            )
            if (cursor.count > 0) {
                cursor.moveToFirst()
                Log.i(
                    TAG,
                    "getIP_Port:2  " + cursor.getString(cursor.getColumnIndex("ip"))
                )
                val ip_port: String = cursor.getString(cursor.getColumnIndex("ip"))
                val e_mac = cursor.getString(cursor.getColumnIndex("emac"))
                val w_mac = cursor.getString(cursor.getColumnIndex("wmac"))
                deviceData = DeviceData(ip_port, e_mac, w_mac)
            }
            cursor.close()
        } catch (ex: SQLException) {
            ex.printStackTrace()
        }
        return deviceData
    }

    /**
     * Returns one four-field DeviceData (ip, head, loc, ip_type) per device row, and an empty list
     * for an empty table; there is no catch, so SQL errors reach the caller.
     */
    fun get_ip(): ArrayList<DeviceData> {
        val ipList = ArrayList<DeviceData>()
        val db = readableDatabase
        val cursor = db!!.rawQuery(
            "SELECT ip,head,loc,ip_type FROM device",
            null
        )
        // moveToFirst is false on an empty cursor, so the do-while body never runs on zero rows.
        if (cursor.moveToFirst()) {
            do {
                val ip: String = cursor.getString(cursor.getColumnIndex("ip"))
                val m_head = cursor.getString(cursor.getColumnIndex("head"))
                val m_loc = cursor.getString(cursor.getColumnIndex("loc"))
                val ip_type = cursor.getString(cursor.getColumnIndex("ip_type"))
                val data = DeviceData(ip, m_head, m_loc,ip_type)
                ipList.add(data)
                Log.i(TAG, "get_ip: ip+port " + cursor.getString(cursor.getColumnIndex("ip")))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return ipList
    }

    /**
     * Reads every column of every device row into the thirteen-argument DeviceData; the argument
     * order must match that constructor, and a swap of two String fields would still compile. An
     * SQLException yields whatever rows were added before it.
     */
    fun get_all(): ArrayList<DeviceData> {
        val ipList = ArrayList<DeviceData>()
        val db = readableDatabase
        try {
            val cursor = db!!.rawQuery("SELECT * FROM device", null)

            if (cursor.moveToFirst()) {
                do {
                    val ip: String = cursor.getString(cursor.getColumnIndex("ip"))
                    val ip_type = cursor.getString(cursor.getColumnIndex("ip_type"))
                    val wmac = cursor.getString(cursor.getColumnIndex("wmac"))
                    // state and device_sign_in are read with getInt to match their INTEGER
                    // columns; the rest are strings.
                    val state: Int = cursor.getInt(cursor.getColumnIndex("state"))
                    val emac = cursor.getString(cursor.getColumnIndex("emac"))
                    val connintf = cursor.getString(cursor.getColumnIndex("connintf"))
                    val rss = cursor.getString(cursor.getColumnIndex("rss"))
                    val loc = cursor.getString(cursor.getColumnIndex("loc"))
                    val subid = cursor.getString(cursor.getColumnIndex("subid"))
                    val app_rev = cursor.getString(cursor.getColumnIndex("app_rev"))
                    val sce_rev = cursor.getString(cursor.getColumnIndex("sce_rev"))
                    val device_sign: Int =
                        cursor.getInt(cursor.getColumnIndex("device_sign_in"))
                    val head = cursor.getString(cursor.getColumnIndex("head"))
                    val data = DeviceData(
                        ip, ip_type, wmac, state, emac, connintf, rss,
                        loc, subid, app_rev, sce_rev, device_sign, head
                    )
                    ipList.add(data)
                    Log.i(
                        TAG,
                        "mac " + cursor.getString(cursor.getColumnIndex("wmac"))
                    )
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (s: SQLException) {
            s.printStackTrace()
        }
        return ipList
    }

    /**
     * Replaces the whole appliance_state row for the aid in values, so state columns missing from
     * values come back null. For example, values holding only aid and power clear a stored level.
     */
    fun addAll(values: ContentValues?) {
        val db = writableDatabase
        Log.i(TAG, "addAll: " + db!!.replace("appliance_state", null, values))
    }

    /**
     * Unlike addAll, update changes only the columns present in values and never inserts; for an
     * unknown id it changes 0 rows, which is only logged.
     */
    fun replaceAll(values: ContentValues?, id: String) {
        val db = writableDatabase
        val updated: Long = db!!.update(
            "appliance_state",
            values,
            "aid=?", arrayOf(id)
        ).toLong()
        Log.i(TAG, "replaceAll: $updated")
    }

    /**
     * aid is the primary key, so at most one row matches; the result is null both for an unknown
     * aid and for a stored null power.
     */
    fun getPower(aid: String): String? {
        val db = readableDatabase
        Log.i(TAG, "getPower: aid $aid")
        val cursor: Cursor = db!!.query(
            "appliance_state",
            arrayOf("aid", "power"),
            "aid=?",
            arrayOf(aid), null, null, null
        )

        var devicePower: String? = null
        if (cursor.count > 0) {
            cursor.moveToFirst()
            devicePower = cursor.getString(cursor.getColumnIndex("power"))
            Log.i(TAG, "getPower: power  $devicePower")
        }
        cursor.close()
        return devicePower
    }

    /**
     * Returns a list with zero or one ViewAllData built from aid, power and level;
     * getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
     * projection.
     */
    fun getPowerLevel(aid: String): ArrayList<ViewAllData> {
        val viewAllDataList = ArrayList<ViewAllData>()
        val db = readableDatabase
        Log.i(TAG, "getPowerLevel: aid $aid")
        val cursor: Cursor = db!!.query(
            "appliance_state",
            arrayOf("aid", "power", "level"),
            "aid=?",
            arrayOf(aid), null, null, null
        )
        if (cursor.count > 0) {
            cursor.moveToFirst()
            Log.i(TAG, "getPowerLevel: power " + cursor.getString(cursor.getColumnIndex("power")))
            val data = ViewAllData(
                cursor.getString(cursor.getColumnIndexOrThrow("aid")),
                cursor.getString(cursor.getColumnIndexOrThrow("power")),
                cursor.getString(cursor.getColumnIndexOrThrow("level"))
            )
            viewAllDataList.add(data)
        }
        cursor.close()
        return viewAllDataList
    }

    /**
     * Same single-row lookup as getPower, reading the rgbw column; null for an unknown aid or a
     * null value.
     */
    fun getRgbValue(aid: String): String? {
        var dbRGBValue: String? = null
        val db = readableDatabase
        Log.i(TAG, "getRgbValue: aid $aid")
        val cursor: Cursor = db!!.query(
            "appliance_state", arrayOf("aid", "rgbw"),
            "aid=?", arrayOf(aid), null, null, null
        )
        if (cursor.count > 0) {
            cursor.moveToFirst()
            dbRGBValue = cursor.getString(cursor.getColumnIndexOrThrow("rgbw"))
            Log.i(TAG, "getRgbValue: rgbw $dbRGBValue")
        }
        cursor.close()
        return dbRGBValue
    }

    /**
     * Same single-row lookup, reading white_tuning; null for an unknown aid or a null value.
     */
    fun getWTValue(aid: String): String? {
        var whiteValue: String? = null
        val db = readableDatabase
        Log.i(TAG, "getWhiteTune: aid $aid")
        val cursor = db!!.query(
            "appliance_state", arrayOf("aid", "white_tuning"),
            "aid=?", arrayOf(aid), null, null, null
        )
        if (cursor.count > 0) {
            cursor.moveToFirst()
            whiteValue = cursor.getString(cursor.getColumnIndexOrThrow("white_tuning"))
            Log.i(TAG, "getWhiteTune: white_tune $whiteValue")
        }
        cursor.close()
        return whiteValue
    }

    /**
     * @return the stored curtain state for the given appliance, or null if none
     */
    fun getCurtainValue(aid: String): String? {
        var curtainValue: String? = null
        val db = readableDatabase
        Log.i(TAG, "getCurtainVal: aid $aid")
        val cursor = db!!.query(
            "appliance_state", arrayOf("aid", "curtain"),
            "aid=?", arrayOf(aid), null, null, null
        )
        // Only the first row is read; with aid as the primary key there is never a second.
        if (cursor.count > 0) {
            cursor.moveToFirst()
            curtainValue = cursor.getString(cursor.getColumnIndexOrThrow("curtain"))
            Log.i(TAG, "getCurtainVal: curtain $curtainValue")
            Log.i(
                TAG, "getCurtainVal: curtain c " + cursor.getString(cursor
                    .getColumnIndexOrThrow("curtain"))
            )
        }
        cursor.close()
        return curtainValue
    }

    /**
     * Returns every appliance_state row as a five-field ViewAllData; curtain and doorLock are not
     * read here.
     */
    fun getDetails(): ArrayList<ViewAllData> {
        val applianceList = ArrayList<ViewAllData>()
        val db = readableDatabase
        val cursor: Cursor = db!!.rawQuery("SELECT * FROM appliance_state", null)
        if (cursor.moveToFirst()) {
            do {
                val data = ViewAllData(
                    cursor.getString(cursor.getColumnIndexOrThrow("aid")),
                    cursor.getString(cursor.getColumnIndexOrThrow("power")),
                    cursor.getString(cursor.getColumnIndexOrThrow("level")),
                    cursor.getString(cursor.getColumnIndexOrThrow("rgbw")),
                    cursor.getString(cursor.getColumnIndexOrThrow("white_tuning"))
                )
                applianceList.add(data)
                Log.i(
                    TAG,
                    "getDetails: aid " + cursor.getString(cursor.getColumnIndexOrThrow("aid"))
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        return applianceList
    }

    /**
     * Returns an open cursor over all appliance_state rows, which the caller must close; the safe
     * call can only give null if readableDatabase does.
     */
    fun readData(): Cursor? {
        Log.i(TAG, "readAllData: ")
        val db: SQLiteDatabase? = this.readableDatabase
        return db?.rawQuery("SELECT * FROM appliance_state", null)
    }

    /**
     * Clears the device table only; notification and appliance_state rows remain.
     */
    fun deleteAll() {
        val db = writableDatabase
        db!!.execSQL("DELETE FROM device")
    }

    /**
     * Because aid is the primary key, the count is 0 or 1, so this is true exactly when addAll has
     * stored that aid.
     */
    fun checkAidExists(aid: String): Boolean {
        Log.i(TAG, "checkAidExists: ")
        val db = readableDatabase
        val cursor: Cursor = db!!.rawQuery(
            " Select aid " + "FROM appliance_state " + "where aid =?",
            arrayOf(aid)
        )
        val exist: Boolean
        exist = cursor.count > 0
        cursor.close()
        return exist
    }

    /**
     * Same mapping as getDetails, limited to one aid, so the list holds zero or one element.
     */
    fun checkIsDataExistsInTable(fieldValue: String): ArrayList<ViewAllData> {
        Log.i(TAG, "checkIsDataExistsInTable: ")
        val db = readableDatabase
        val applianceList = ArrayList<ViewAllData>()
        val cursor: Cursor = db!!.rawQuery(
            "Select * FROM " + "appliance_state " + "where aid =? ", arrayOf(fieldValue)
        )
        if (cursor.moveToFirst()) {
            do {
                val data = ViewAllData(
                    cursor.getString(cursor.getColumnIndexOrThrow("aid")),
                    cursor.getString(cursor.getColumnIndexOrThrow("power")),
                    cursor.getString(cursor.getColumnIndexOrThrow("level")),
                    cursor.getString(cursor.getColumnIndexOrThrow("rgbw")),
                    cursor.getString(cursor.getColumnIndexOrThrow("white_tuning"))
                )
                applianceList.add(data)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return applianceList
    }

    /**
     * Same update as replaceAll without logging; for an unknown aid nothing changes.
     */
    fun updateTable(values: ContentValues?, aid: String) {
        val db = writableDatabase
        db!!.update("appliance_state", values, "aid=?", arrayOf(aid))
    }

    /**
     * Adds one notification row; since the table has no key, replace acts as a plain insert. Null
     * type, message, name, room or aid breaks a NOT NULL rule, and replace then returns -1.
     */
    fun insertData(
        type: String?,
        message: String?,
        floor: Int,
        name: String?,
        room: String?,
        aid: String?,
        value: Int
    ) {
        Log.i(TAG, "addNotification: writing to db ")
        val db = writableDatabase
        val values = ContentValues()
        values.put("name", name)
        values.put("floor", floor)
        values.put("type", type)
        values.put("message", message)
        values.put("room_name", room)
        values.put("aid", aid)
        values.put("value", value)
        val id: Long = db!!.replace("notification", null, values)
        // Closes the helper's connection after each insert; the next readableDatabase or
        // writableDatabase call reopens it.
        db.close()
        Log.i(TAG, "insertData: $id")
    }

    /**
     * Returns an open cursor over every notification row with no ORDER BY; the caller must close
     * it.
     */
    fun readAllData(): Cursor {

        Log.i(TAG, "readAllData: ")
        val db = readableDatabase
        return db!!.rawQuery("SELECT * FROM notification", null)
    }

    /**
     * Empties the notification table and leaves the other tables untouched.
     */
    fun deleteAllData() {
        val db = writableDatabase
        db!!.execSQL("DELETE FROM notification")
    }

    /**
     * Maps BrandID to BrandName from M_Brands. The SQL sorts by name, but a HashMap keeps no
     * order, so that sort is lost, and a repeated BrandID keeps the last row read. Range is
     * suppressed because getColumnIndex may return -1 for an absent column.
     */
    @SuppressLint("Range")
    fun get_brand(): HashMap<String, String> {
        val brandNameID: ArrayList<String> = ArrayList()
        val irBrandList = HashMap<String, String>()
        val db = readableDatabase
        val cursor: Cursor = db!!
            .rawQuery("SELECT * FROM M_Brands ORDER BY brandname ASC", null)
        if (cursor.moveToFirst()) {
            do {
                irBrandList[cursor.getString(cursor.getColumnIndex("BrandID"))] =
                    cursor.getString(cursor.getColumnIndex("BrandName"))
                Log.i(
                    TAG,
                    "get_ir_brand: " + cursor.getString(cursor.getColumnIndex("BrandID")) + " name " + cursor.getString(
                        cursor.getColumnIndex("BrandName")
                    )
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        return irBrandList
    }

    /**
     * Maps SetOfCodesID to ModelName for one BrandID; as in get_brand, the HashMap discards the
     * ModelName ordering.
     */
    @SuppressLint("Range")
    fun get_Model(id: String): HashMap<String, String> {
        val irModelList = HashMap<String, String>()
        val db = readableDatabase
        val cursor: Cursor = db!!.rawQuery(
            "SELECT * FROM M_SetOfCodes where BrandID = ? ORDER BY ModelName ASC", arrayOf(
                id
            )
        )
        if (cursor.moveToFirst()) {
            do {
                irModelList[cursor.getString(cursor.getColumnIndex("SetOfCodesID"))] =
                    cursor.getString(cursor.getColumnIndex("ModelName"))
                Log.i(
                    TAG,
                    "get_ip: " + cursor.getString(cursor.getColumnIndex("ModelName")) + "type id" + cursor.getString(
                        cursor.getColumnIndex("TypeID")
                    )
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        return irModelList
    }

    /**
     * Returns the TypeID of the first M_SetOfCodes row with that SetOfCodesID, or "0" when none
     * exists; the return inside the loop means at most one row is read.
     */
    @SuppressLint("Range")
    fun get_TypeID(data: String): String {
        Log.i(TAG, "get_TypeID: $data")
        val db = readableDatabase
        val cursor: Cursor = db!!.rawQuery(
            "SELECT * FROM M_SetOfCodes where SetOfCodesID = ?", arrayOf(
                data
            )
        )
        var Type_ID = "0"
        if (cursor.moveToFirst()) {
            do {
                Log.i(
                    TAG,
                    "get_TypeID: " + cursor.getString(cursor.getColumnIndex("TypeID"))
                )
                Type_ID = cursor.getString(cursor.getColumnIndex("TypeID"))
                cursor.close()
                return Type_ID
            } while (cursor.moveToNext())
        }
        cursor.close()
        return Type_ID
    }

    /**
     * Collects TypeName values for a TypeID into a list, which, unlike the maps above, keeps the
     * ascending order from the query.
     */
    @SuppressLint("Range")
    fun get_Protocol_Name(id: String): ArrayList<String> {
        val protocolName = ArrayList<String>()
        val db = readableDatabase
        val cursor: Cursor = db!!.rawQuery(
            "SELECT TypeName FROM M_DeviceTypes where TypeID = ? ORDER BY TypeName ASC", arrayOf(
                id
            )
        )
        if (cursor.moveToFirst()) {
            do {
                protocolName.add(cursor.getString(cursor.getColumnIndex("TypeName")))
                Log.i(
                    TAG,
                    "get_ip: " + cursor.getString(cursor.getColumnIndex("TypeName"))
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        return protocolName
    }

    /**
     * Leaves an existing file alone; otherwise it opens the helper's database, which creates an
     * empty database, closes every connection, and copies the asset file over the fixed path. It
     * must run before any method that reads the copied tables.
     */
    @Throws(IOException::class)
    fun createDataBase() {
        val dbExist: Boolean = checkDataBase()
        if (dbExist) {
            Log.i(TAG, "createDataBase: db exits")
        } else {
            //creating new empty db
            val db = writableDatabase
            close()
            //copy db from assets folder
            copyDataBase()
        }
    }

    /**
     *
     * @return true if data base exist else false
     */
    private fun checkDataBase(): Boolean {
        val path = "/data/data/com.privelor.auramaster/databases/devicemanager.db"
        val dbFile: File = File("$path")
        // exists() checks only that the file is present, so an empty or partly copied file still
        // counts as existing and the copy is skipped.
        return dbFile.exists()
    }

    /**
     * Streams the asset in 1024-byte chunks to the fixed path; FileOutputStream truncates any
     * existing file first.
     */
    @Throws(IOException::class)
    private fun copyDataBase() {
        //copying process
        val inputStream: InputStream = this.context!!.getAssets().open("devicemanager.db")
        val outFileName = "/data/data/com.privelor.auramaster/databases/devicemanager.db"
        val outputStream: OutputStream = FileOutputStream(outFileName)

//transfer in form of bytes
        val buffer: ByteArray = ByteArray(1024)
        var length: Int

        length = inputStream.read(buffer)

        // InputStream.read returns -1 at end of stream, which ends the loop; a full 1024-byte read
        // writes the whole buffer and a shorter last read writes only its length.
        while (length > 0) {
            outputStream.write(buffer, 0, length)
            length = inputStream.read(buffer)
        }
        outputStream.flush()
        outputStream.close()
        inputStream.close()
    }

    /**
     * Stores the opened database in the companion field shared by every instance. isDbOpen,
     * getAllManufacture, getBrandId and getProtocol dereference it with !!, so they throw until
     * this has run. openDatabase throws SQLiteException if the file cannot be opened.
     */
    @Throws(SQLException::class)
    fun openDataBase() {

//Open existing db in read-write mode
        sqliteDataBase = SQLiteDatabase.openDatabase(
            "/data/data/com.privelor.auramaster/databases/devices", null,
            SQLiteDatabase.OPEN_READWRITE
        )

    }


     /**
      * The return type widens to nullable, which is why callers use !! or ?. on writableDatabase
      * and readableDatabase.
      */
     override fun getWritableDatabase(): SQLiteDatabase? {
        return super.getWritableDatabase()
    }

     override fun getReadableDatabase(): SQLiteDatabase? {
        return super.getReadableDatabase()
    }

     /**
      * super.onOpen runs first, then the open is logged.
      */
     override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        Log.i(TAG, "onOpen: ")
    }

    /**
     * Throws a NullPointerException if openDataBase never ran. After close it returns false,
     * because close does not reset the field.
     */
    fun isDbOpen():Boolean {
        return sqliteDataBase!!.isOpen
    }
 /**
  * Synchronized on this instance; it closes the shared companion connection before the helper's
  * own, so one instance's close also affects every other instance that uses sqliteDataBase.
  */
 @Synchronized
 override fun close() {
        if (sqliteDataBase != null)
            sqliteDataBase!!.close()
        super.close()
    }

     /**
      * Reads the brand table through the companion connection; the caller must close the returned
      * cursor.
      */
     fun getAllManufacture():Cursor{
        val db = sqliteDataBase
        val cursor:Cursor = db!!.rawQuery("select * From brand",null)
        return cursor
    }
     /**
      * Returns a cursor over the model column for rows whose brandid equals arguments.
      */
     fun getBrandId(arguments:String):Cursor{
        val db = sqliteDataBase
        val cursor = db!!.rawQuery("select model From model Where brandid =?",
            arrayOf(arguments))
        return cursor
    }

     /**
      * The first parameter binds to model and the second to brandid; passing them the other way
      * round matches no rows.
      */
     fun getProtocol(arguments: String,arg:String):Cursor{
        val db = sqliteDataBase
        val cursor = db!!.rawQuery("select protocol From model Where model =? and brandid =?",
            arrayOf(arguments,arg))
        return cursor
    }

    /**
     * Sends an UPDATE setting state to 1 on every device row through rawQuery and returns the
     * resulting cursor to the caller.
     */
    fun setAllFalse():Cursor{
        val db = writableDatabase
        return db!!.rawQuery("update device set state = 1 ",null)
    }
    /**
     * Same UPDATE as above, limited to the row whose wmac equals mac.
     */
    fun setAllFalse(mac:String):Cursor{
        val db = writableDatabase
        return db!!.rawQuery("update device set state = 1 where wmac = ?", arrayOf(mac))
    }

    /**
     * Sends an UPDATE setting state to 0 for the row whose wmac equals mac, mirroring the
     * setAllFalse overload.
     */
    fun setLocalConnected(mac:String):Cursor{
        val db = writableDatabase
        return db!!.rawQuery("update device set state = 0 where wmac = ?", arrayOf(mac))
    }

    /**
     * sqliteDataBase belongs to the class, not to an instance, so every DatabaseHandler shares the
     * connection that openDataBase last opened.
     */
    companion object {
        private const val TAG = "DatabaseHandler"
        var sqliteDataBase: SQLiteDatabase? = null

    }

    /**
     * Keeps the constructor's context so copyDataBase can open the asset later.
     */
    init {
        this.context = context
    }
}
