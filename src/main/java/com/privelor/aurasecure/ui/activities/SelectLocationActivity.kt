/*
 * Lets the user pick one of their saved locations or create a new one, then prepares that
 * location's local databases and opens BottomActivity. Each onStart downloads locations.json from
 * S3, and LocationsTransferListener handles the result. A row tap arrives in locationList and the
 * create-new action in onCreateNewClick; both set selectType and the edit text that the save
 * button reads. Saving either re-downloads the chosen location's appliances.json into
 * DatabaseManager, or runs saveLocation on a worker thread. That thread chains updateDB,
 * createDBWithLocation and the skeleton-DB callbacks until favCompletionHandler opens
 * BottomActivity. Steps share state through fields (location_id, selected_location,
 * currentLocationId, file, locationDetails) and the preference keys location and locationId, so
 * the order of these calls matters.
 */
package com.privelor.aurasecure.ui.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amazonaws.AmazonServiceException
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.LocationDBManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.BottomActivity
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.LocationsAdapter
import com.privelor.aurasecure.models.LocationDetails
import com.privelor.aurasecure.models.TuyaDetails
import com.privelor.aurasecure.models.WifiDetails
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ReadWrite
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.singleton.enable
import com.privelor.aurasecure.ui.customclass.UiUtils
import com.google.gson.Gson

import java.io.File
import java.math.BigInteger
import java.net.InetAddress
import java.util.Base64
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * File-private log tag of location selection (each location selection class declares its own copy).
 */
private const val TAG = "SelectLocationActivity"

/**
 * Also acts as LocationsAdapter's LocationListener, so row taps come in through locationList and
 * the create-new action through onCreateNewClick. The layout is passed to the AppCompatActivity
 * constructor and is also set again in onCreate.
 */
class SelectLocationActivity : AppCompatActivity(R.layout.activity_select_location),
    LocationsAdapter.LocationListener {

    /**
     * One dialog instance shared by the fetch and save flows; the success and error handlers all
     * call hideProgress on this same object rather than on a new one.
     */
    val progressDialog = ProgressDialog()

    private var sharedPref: SharedPreferences? = null
    /**
     * Save button. It starts disabled and the text watcher enables it once the field holds text.
     * The click handler hides it while work runs, and the failure handlers and the final
     * navigation make it visible and enabled again.
     */
    var saveb: TextView? = null
    private var editText: EditText? = null
    private var locationsRv: RecyclerView? = null

    /**
     * Used by createDBWithLocation for the folder check; each fetch method creates its own local
     * ReadWrite instead.
     */
    private var readWrite = ReadWrite()

    /**
     * These names serve twice: as the local file under filesDir and as the last segment of the S3
     * key. With sub prefix abc and location id X, the keys are abc/aurasecure/locations.json and
     * abc/aurasecure/X/appliances.json, and likewise for scenes.json and state.json.
     */
    val locationDB = "locations.json"
    val appliances = "appliances.json"
    val scenes = "scenes.json"
    val stateJson = "state.json"

    private var tryAgainBtn: Button? = null
    private var retryCardView: CardView? = null
    private var retryBtn: Button? = null
    private var networkErrorDialog: CardView? = null

    /**
     * Id of the row chosen in the list. saveData reuses an existing location only when this is
     * non-null and non-empty and the typed name still matches selected_location.
     */
    private var location_id: String? = null

    /**
     * Values for selectType. selectType starts null, which equals neither value, so a save before
     * any choice takes the same path as an existing selection and skips the duplicate-name check.
     */
    private var newLocation = 0
    private val existingLocation = 1

    /**
     * Name of the chosen row, compared with the edit text in saveData to choose between reloading
     * that location and creating a new one.
     */
    private var selected_location: String? = null

    //loc data class object
    val locationDetails = ArrayList<LocationDetails>()

    /**
     * Null until locationList or onCreateNewClick sets it.
     */
    private var selectType: Int? = null
    private var isFileDownloaded = false
    private var isFilePresent = false
    var location: String? = null
    var adapter: LocationsAdapter? = null
    var file: File? = null
    private var email: String? = null
    /**
     * Set in updateDB from the locationId preference and read back by sceneCompletionHandler
     * through getLocationID when it builds the state skeleton.
     */
    private var currentLocationId: String? = null
    /**
     * Both are filled in onResume and written into WifiDetails by createDBWithLocation. If the
     * Wi-Fi lookup has not run or threw before assigning them, they stay null and the new location
     * gets empty Wi-Fi details.
     */
    var ssid: String? = null
    var gateway_ip: String? = null

    fun setFilePresent(bool: Boolean) {
        isFilePresent = bool
    }

    fun isFilePresent(): Boolean {
        return isFilePresent
    }

    fun setFileDownloaded(bool: Boolean) {
        isFileDownloaded = bool
    }

    fun isFileDownloaded(): Boolean {
        return isFileDownloaded
    }

    private fun setLocationID(locationId: String?) {
        currentLocationId = locationId
    }

    fun getLocationID(): String? {
        return currentLocationId
    }

    /**
     * Wires views, adapter, toolbar and listeners only; the first download starts in onStart,
     * which the framework runs after this returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_location)
        Log.i("SelectLocationActivity", "onCreate: ")
        handleOrientationConfiguration()
        sharedPref = getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )

        // find views by id
        val toolbar: Toolbar = findViewById(R.id.include)
        saveb = findViewById(R.id.save)
        // The email is read once here and later reused as the owner argument of createOrOpenDB and
        // passed to saveLocation(email, location).
        email = sharedPref!!.getString("email", null)
        editText = findViewById(R.id.location)
        var text: TextView = findViewById(R.id.textView)
        text.text = "Select/Create Location"

        // The field stays non-editable until onCreateNewClick. After a row is picked it shows that
        // row's name read-only, so the text then always equals selected_location.
        editText?.isFocusable = false
        locationsRv = findViewById(R.id.locationsRv)
        adapter = LocationsAdapter(this, locationDetails)
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        locationsRv?.layoutManager = mLayoutManager
        locationsRv?.adapter = adapter
        adapter!!.setLocationListener(this)

        // Disabled until the text watcher sees a non-empty name.
        saveb?.enable(false)

        networkErrorDialog = findViewById(R.id.error_dialog)
        tryAgainBtn = findViewById(R.id.tryAgain)
        retryCardView = findViewById(R.id.retryCardView)
        retryBtn = findViewById(R.id.retry_btn)

        // sets the toolbar as actionbar for the activity
        setSupportActionBar(toolbar)

        // gets the actionbar
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }

        //save button is clicked
        saveb?.setOnClickListener {
            // shows progress bar
            progressDialog.showProgress(this)
            // Hidden for the duration of the work so it cannot start a second save; each branch
            // that stops the save shows it again.
            saveb?.visibility = View.GONE
            // hides keyboard
            closeKeyboard(editText!!)
            //Get length of edittxt
            val length: Int = editText?.text.toString().length
            //Validation for editText , if not empty proceed further
            if (length > 0) {
                // Only newLocation gets the duplicate check. With existing rows Home and Office,
                // typing " Home " as a new location matches after trim and shows the error. Typing
                // "home" does not match, because the comparison is case-sensitive, and saveData
                // runs.
                if (selectType != newLocation) {
                    saveData()
                } else {
                    var checkIfLocationNamePresent = false
                    for (loc in locationDetails) {
                        if (loc.location_name.trim() == editText?.text.toString().trim()) {
                            checkIfLocationNamePresent = true
                            break
                        }
                    }

                    if (checkIfLocationNamePresent) {//if loc name already present
                        runOnUiThread {
                            progressDialog.hideProgress()
                            saveb?.visibility = View.VISIBLE
                            ShowPopUp().errorDialog("Location name already exists, Create new location", this)
                        }
                    } else {
                        saveData()
                    }
                }//if user clicked on create new location
            } else {//if edittext in empty show cannot be empty
                // Empty name: the save is abandoned and the field is marked with the error text
                // and error background.
                progressDialog.hideProgress()
                saveb?.visibility = View.VISIBLE
                editText?.error = "Enter the Location Name"
                editText?.setBackgroundResource(R.drawable.et_error_bg)
                Log.i("SelectLocationActivity", "onOptionsItemSelected: empty")
            }
        }

        // Add text change listener
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Empty text shows the error but does not disable saveb, so once enabled the button
            // stays enabled. The click handler's length check is what rejects an empty name.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Test whether input name is empty
                if (TextUtils.isEmpty(editText?.text.toString())) {
                    editText?.error = "Enter the Location name"
                    editText?.setBackgroundResource(R.drawable.et_error_bg)
                } else {
                    editText?.error = null
                    editText?.setBackgroundResource(R.drawable.edittext_bg)
                    saveb?.enable(true)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Both retry controls restart the whole load from locations.json, clearing the error cards
        // first.
        retryBtn?.setOnClickListener {
            Log.i("SelectLocationActivity", "onCreate: retryBtn ")
            fetchData()
        }

        tryAgainBtn?.setOnClickListener {
            Log.i("SelectLocationActivity", "onCreate: tryAgainBtn ")
            fetchData()
        }
    }

    /**
     * Picks the save path. If a row is chosen and its name equals the typed text, the location
     * exists and only its appliances are downloaded. Otherwise a new location is created. For
     * example, choosing Home and saving reloads Home. Choosing Home, then create-new and typing
     * Garage keeps location_id set, but the names differ, so Garage is created.
     */
    private fun saveData() {
        Log.i("SelectLocationActivity", "onOptionsItemSelected: ")
        // Stored untrimmed; the comparison with selected_location uses this raw text, while
        // saveLocation receives the trimmed copy.
        location = editText?.text.toString()
        Log.i("SelectLocationActivity", "onCreate: loc $location")

        //Logic for checking if email is not empty
        if (email!!.isNotEmpty()) {
            //check if locations array is > then 0 --- loc upload failed or not exists
            if (locationDetails.size > 0) {
                Log.i("SelectLocationActivity", "onCreate: size > 0")
                //if loc id is present fetch other dbs
                if (location_id != null && location_id!!.isNotEmpty()) {
                    Log.i("SelectLocationActivity", "onCreate: loc id exists ")
                    // if selected loc and created loc name are same no need to create new loc
                    if (selected_location == location) {
                        fetchAppliancesDB(location_id!!)
                    }//ends --- if selected and given location are same
                    else {//start --- else just create new loc
                        // saveLocation(email, location) needs API 26 because createDBWithLocation
                        // encodes the id with java.util.Base64. Below that level, none of the
                        // create branches calls anything.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            saveLocation(email!!.trim(), location!!.trim())
                        }
                    }//ends  -- if loc names are different
                }//ends --- loc id is present
                else {//start --- if loc id is null
                    Log.i(
                        "SelectLocationActivity",
                        "onCreate: loc is null --  create new location"
                    )
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        saveLocation(email!!.trim(), location!!.trim())
                    }
                }//ends --- loc id is null
            } else {//start --- fetch locations.json is empty create new location
                Log.i("SelectLocationActivity", "onCreate: ")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    saveLocation(email!!.trim(), location!!.trim())
                }
            }//ends --- fetch locations.json is empty create new location
        }//ends --email is not empty
        else {
            // With an empty email nothing is saved; only the progress is hidden and the button
            // restored.
            runOnUiThread {
                progressDialog.hideProgress()
                saveb?.enable(true)
                saveb?.visibility = View.VISIBLE
                Log.i(
                    "SelectLocationActivity",
                    "onOptionsItemSelected: email is empty"
                )
            }
        }//ends --email is empty

    }

    /**
     * Runs on every return to the screen, not just the first creation, so the location list is
     * downloaded again each time the activity becomes visible.
     */
    override fun onStart() {
        Log.i("SelectLocationActivity", "onStart: ")
        fetchData()
        super.onStart()
    }

    /**
     * Resets the screen to a loading state. It hides both error cards, then hides and shows
     * progressDialog again with the fetching message before the locations download starts. Retry
     * clicks and repeated onStart calls therefore go through the same single dialog.
     */
    private fun fetchData() {
        progressDialog.hideProgress()
        setVisible(false)
        setRetryVisibilty(false)
        progressDialog.showProgress(this, "Fetching data from cloud!!")
        fetchLocationsDB()
    }

    /**
     * Shows or hides the retry card; fetchData always hides it before a new attempt.
     */
    fun setRetryVisibilty(status: Boolean) {
        if (status) {
            retryCardView?.visibility = View.VISIBLE
        } else {
            retryCardView?.visibility = View.GONE
        }
    }

    /**
     * Overrides Activity.setVisible without calling super, so in this class it toggles the network
     * error card instead of window visibility. fetchData and showNetworkError rely on that
     * meaning.
     */
    override fun setVisible(status: Boolean) {
        if (status) {
            networkErrorDialog?.visibility = View.VISIBLE
        } else {
            networkErrorDialog?.visibility = View.GONE
        }
    }

    fun showNetworkError() {
        setVisible(true)
    }

    /**
     * Reads the current Wi-Fi connection so that a location created later records an SSID and an
     * address. Any exception during the lookup is caught and printed, and the fields keep whatever
     * they held.
     */
    override fun onResume() {
        Log.i("SelectLocationActivity", "onResume: ")
        try {
            val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            if (wifiInfo != null) {

                val ip = wifiManager.connectionInfo.ipAddress

                val ipAddress: ByteArray =
                    BigInteger.valueOf(ip.toLong()).toByteArray().reversedArray()
                val inetAddress: InetAddress = InetAddress.getByAddress(ipAddress)
                gateway_ip = inetAddress.hostAddress
                // get ssid
                val ssid_org = wifiInfo.ssid
                // The platform returns the SSID wrapped in double quotes; the regex removes one
                // leading and one trailing quote, so "\"Home\"" becomes Home.
                ssid = ssid_org.replace("^\"|\"$".toRegex(), "")
                if (ssid!!.isNotEmpty() && gateway_ip != null) {
                    Log.i(
                        "SelectLocationActivity",
                        "onStateChanged: ssid ${ssid!!.trim()} ip $gateway_ip"
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onResume()
    }

    /**
     * Downloads scenes.json for locationId from S3 into filesDir and loads it into
     * DatabaseManager. Non-empty JSON opens the DB for email and locationId, then calls
     * createScenesDB with ScenesErrorCompletionHandler. Empty JSON calls createScenesDB with
     * SaveLocationCompletionHandler without opening the DB first. FAILED shows a retry popup and
     * the two network-wait states show the network error card.
     */
    fun fetchScenesDB(locationId: String) {

        val readWrite = ReadWrite()
        // The sub preference is the first key segment; if it is absent, the literal four-letter
        // string null is used in the key.
        val prefix = sharedPref!!.getString("sub", "null")

        val s3Client = AmazonS3Client(
            AWSMobileClient.getInstance() as AWSCredentialsProvider,
            Region.getRegion("ap-south-1")
        )

        // With prefix abc and id MTAwMA== the key is abc/aurasecure/MTAwMA==/scenes.json.
        val key = "$prefix/aurasecure/$locationId/scenes.json"
        Log.i("SelectLocationActivity", "download: key is $key")

        val path = filesDir.path
        Log.i("SelectLocationActivity", "download: path is $path")

        val transferUtility = TransferUtility.builder()
            .context(this)
            .awsConfiguration(AWSMobileClient.getInstance().configuration)
            .s3Client(s3Client)
            .build()

        val downloadObserver: TransferObserver =
            transferUtility.download("YOUR_BUCKET_NAME", key, File(path, scenes))
        // file is a field shared with the other fetch methods. The COMPLETED branch reads it when
        // the transfer ends, so one download should finish before another fetch reassigns it.
        file = readWrite.getFilename(this, scenes)

        downloadObserver.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                Log.d("s3", state.toString())
                when (state) {
                    TransferState.COMPLETED -> {
                        Log.i("SelectLocationActivity", "onStateChanged: download success ")
                        // A completed transfer with no local file falls through without touching
                        // the database or the UI.
                        if (file?.exists() == true) {
                            val json = ReadWrite.read(this@SelectLocationActivity, scenes)
                            Log.i("SelectLocationActivity", "download: json $json")

                            if (json!!.isNotEmpty()) {
                                DatabaseManager.getInstance().createOrOpenDB(
                                    this@SelectLocationActivity, email, locationId
                                )
                                DatabaseManager.getInstance().createScenesDB(
                                    json, ScenesErrorCompletionHandler(this@SelectLocationActivity)
                                )
                            } else {
                                Log.i(
                                    "SelectLocationActivity",
                                    "onStateChanged: json is empty --- create empty scene DB"
                                )
                                DatabaseManager.getInstance().createScenesDB(
                                    json, SaveLocationCompletionHandler(this@SelectLocationActivity)
                                )
                            }
                        }
                    }
                    TransferState.FAILED -> {
                        progressDialog.hideProgress()
                        saveb?.enable(true)
                        saveb?.visibility = View.VISIBLE
                        ShowPopUp().errorDialog(
                            "Check network connection and Retry",
                            this@SelectLocationActivity
                        )
                        Log.i("SelectLocationActivity", "onStateChanged: FAILED")
                    }
                    TransferState.PENDING_NETWORK_DISCONNECT -> {
                        runOnUiThread {
                            progressDialog.hideProgress()
                            saveb?.enable(true)
                            saveb?.visibility = View.VISIBLE
                            Log.i(
                                "SelectLocationActivity",
                                "onStateChanged: PENDING_NETWORK_DISCONNECT"
                            )
                            showNetworkError()
                        }
                    }
                    TransferState.WAITING_FOR_NETWORK -> {
                        runOnUiThread {
                            progressDialog.hideProgress()
                            saveb?.enable(true)
                            saveb?.visibility = View.VISIBLE
                            Log.i("SelectLocationActivity", "onStateChanged: WAITING_FOR_NETWORK")
                            showNetworkError()
                        }
                    }
                    else -> {}
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                Log.d(
                    "Your Activity",
                    "   ID:$id   bytesCurrent: $bytesCurrent   bytesTotal: $bytesTotal " + (bytesCurrent.toFloat() / bytesTotal * 100f).toInt() + "%"
                )
            }

            // A transfer error is not shown to the user. When location is set,
            // saveLocation(String) stores it and moves on to BottomActivity; when it is null
            // nothing happens.
            override fun onError(id: Int, ex: Exception) {
                // Handle errors
                location?.let {
                    saveLocation(it)
                }
                Log.i("SelectLocationActivity", "onError: error while writing to file")
            }
        })
    }

    /**
     * Same download flow as fetchScenesDB, but for state.json. Non-empty JSON opens the DB and
     * calls createStateDB with StateErrorCompletionHandler. Empty JSON or a transfer error saves
     * the typed location and opens BottomActivity through saveLocation(String).
     */
    private fun fetchStateDB(locationId: String) {
        val readWrite = ReadWrite()
        val prefix = sharedPref!!.getString("sub", "null")

        val s3Client = AmazonS3Client(
            AWSMobileClient.getInstance() as AWSCredentialsProvider,
            Region.getRegion("ap-south-1")
        )

        // With prefix abc and id X the key is abc/aurasecure/X/state.json.
        val key = "$prefix/aurasecure/$locationId/state.json"
        Log.i("SelectLocationActivity", "download: key is $key")

        val path = filesDir.path
        Log.i("SelectLocationActivity", "download: path is $path")

        val transferUtility = TransferUtility.builder()
            .context(this)
            .awsConfiguration(AWSMobileClient.getInstance().configuration)
            .s3Client(s3Client)
            .build()

        val downloadObserver: TransferObserver =
            transferUtility.download("YOUR_BUCKET_NAME", key, File(path, stateJson))
        file = readWrite.getFilename(this, stateJson)

        downloadObserver.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                Log.d("s3", state.toString())
                when (state) {
                    TransferState.COMPLETED -> {
                        Log.i("SelectLocationActivity", "onStateChanged: download success ")
                        if (file!!.exists()) {
                            val json = ReadWrite.read(this@SelectLocationActivity, stateJson)
                            Log.i("SelectLocationActivity", "download: json $json")
                            if (json!!.isNotEmpty()) {
                                DatabaseManager.getInstance().createOrOpenDB(
                                    this@SelectLocationActivity, email, locationId
                                )
                                DatabaseManager.getInstance().createStateDB(
                                    json, StateErrorCompletionHandler(this@SelectLocationActivity)
                                )
                            } else {
                                Log.i(
                                    "SelectLocationActivity",
                                    "onStateChanged: state json is empty---save location "
                                )
                                location?.let {
                                    saveLocation(it)
                                }
                            }
                        }
                    }
                    TransferState.FAILED -> {
                        progressDialog.hideProgress()
                        saveb?.enable(true)
                        saveb?.visibility = View.VISIBLE
                        ShowPopUp().errorDialog(
                            "Check network connection and Retry",
                            this@SelectLocationActivity
                        )
                        Log.i("SelectLocationActivity", "onStateChanged: FAILED")
                    }
                    TransferState.PENDING_NETWORK_DISCONNECT -> {
                        runOnUiThread {
                            progressDialog.hideProgress()
                            saveb?.enable(true)
                            saveb?.visibility = View.VISIBLE
                            Log.i(
                                "SelectLocationActivity",
                                "onStateChanged: PENDING_NETWORK_DISCONNECT"
                            )
                            showNetworkError()
                        }

                    }
                    TransferState.WAITING_FOR_NETWORK -> {
                        runOnUiThread {
                            progressDialog.hideProgress()
                            saveb?.enable(true)
                            saveb?.visibility = View.VISIBLE
                            Log.i("SelectLocationActivity", "onStateChanged: WAITING_FOR_NETWORK")
                            showNetworkError()
                        }

                    }
                    else -> {}
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                Log.d(
                    "Your Activity",
                    "   ID:$id   bytesCurrent: $bytesCurrent   bytesTotal: $bytesTotal " + (bytesCurrent.toFloat() / bytesTotal * 100f).toInt() + "%"
                )
            }

            override fun onError(id: Int, ex: Exception) {
                // Handle errors
                location?.let {
                    saveLocation(it)
                }
                Log.i("SelectLocationActivity", "onError: error while writing to file---- state db")
            }
        })
    }

    /**
     * Middle step of the new-location chain started in updateDB. After the scene skeleton
     * succeeds, it builds the state skeleton for getLocationID(), stamped with the current time.
     * favCompletionHandler is declared below, but the property is read only when onSuccess runs,
     * after all properties are initialized.
     */
    var sceneCompletionHandler: CompletionHandler = object : CompletionHandler {
        override fun onSuccess() {
            DatabaseManager.getInstance().createStateSkeletonDB(
                getLocationID(), Date().time, favCompletionHandler
            )
        }

        // Any error text from the scene step ends the chain; the button is restored and the
        // message shown.
        override fun onError(error: String) {
            runOnUiThread {
                progressDialog.hideProgress()
                saveb?.visibility = View.VISIBLE
                saveb?.enable(true)
                ShowPopUp().errorDialog(error, this@SelectLocationActivity)
            }
        }
    }

    /**
     * Final step of the new-location chain. On success it shows the confirmation, then opens
     * BottomActivity; on error it stops and restores the button.
     */
    val favCompletionHandler: CompletionHandler = object : CompletionHandler {
        override fun onSuccess() {
            runOnUiThread {
                progressDialog.hideProgress()
                ShowPopUp().confirmMessege(this@SelectLocationActivity, "Location Saved Successfully!")
                // The popup stays up for two seconds before it is hidden and the activity
                // finishes.
                Handler(Looper.getMainLooper()).postDelayed({
                    ShowPopUp().hideProgress()
                    saveb?.enable(true)
                    saveb?.visibility = View.VISIBLE
                    val intent = Intent(this@SelectLocationActivity, BottomActivity::class.java)
                    startActivity(intent)
                    finish()
                }, 2000)
            }
        }

        override fun onError(error: String) {
            runOnUiThread {
                progressDialog.hideProgress()
                saveb?.visibility = View.VISIBLE
                saveb?.enable(true)
                ShowPopUp().errorDialog(error, this@SelectLocationActivity)
            }
        }
    }

    /**
     * Accepts a location without building its databases; the download error paths and an empty
     * state.json use it. It stores the name under location and runs the same 2000 ms confirmation
     * and navigation as favCompletionHandler. apply() updates the in-memory preferences at once
     * and writes to disk later.
     */
    fun saveLocation(location: String) {
        val editor = sharedPref?.edit()
        editor?.putString("location", location)
        editor?.apply()

        runOnUiThread {
            progressDialog.hideProgress()
            ShowPopUp().confirmMessege(this, "Location Saved Successfully!")
            Handler(Looper.getMainLooper()).postDelayed({
                ShowPopUp().hideProgress()
                saveb?.enable(true)
                saveb?.visibility = View.VISIBLE

                val intent = Intent(this, BottomActivity::class.java)
                startActivity(intent)
                finish()
            }, 2000)
        }
    }

    /**
     * Reload path for an existing location: downloads appliances.json for locationId. Non-empty
     * JSON opens the DB and hands the JSON to createApplianceDB, with a
     * FetchAppliancesCompletionHandler that carries locationId. A null or empty file, a missing
     * file or an exception only stops the progress, and an exception also shows its text.
     */
    private fun fetchAppliancesDB(locationId: String) {
        Log.i("SelectLocationActivity", "fetchAppliancesDB: $locationId")
        val readWrite = ReadWrite()
        val prefix = sharedPref!!.getString("sub", "null")

        val s3Client = AmazonS3Client(
            AWSMobileClient.getInstance() as AWSCredentialsProvider,
            Region.getRegion("ap-south-1")
        )

        // With prefix abc and id X the key is abc/aurasecure/X/appliances.json.
        val key = "$prefix/aurasecure/$locationId/appliances.json"
        Log.i("SelectLocationActivity", "download: key is $key")

        val path = filesDir.path
        Log.i("SelectLocationActivity", "download: path is $path")

        val transferUtility = TransferUtility.builder()
            .context(this)
            .awsConfiguration(AWSMobileClient.getInstance().configuration)
            .s3Client(s3Client)
            .build()

        val downloadObserver: TransferObserver =
            transferUtility.download("YOUR_BUCKET_NAME", key, File(path, appliances))
        file = readWrite.getFilename(this, appliances)

        downloadObserver.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                Log.d("s3", state.toString())
                when (state) {
                    TransferState.COMPLETED -> {
                        Log.i("SelectLocationActivity", "onStateChanged: COMPLETED")
                        try {
                            if (file != null && file!!.exists()) {
                                Log.i("SelectLocationActivity", "onStateChanged: file exists")
                                val json: String? =
                                    ReadWrite.read(this@SelectLocationActivity, appliances)

                                // With a null or empty appliances file, the progress is hidden and
                                // the save button restored.
                                if (!json.isNullOrEmpty()) {
                                    Log.i("SelectLocationActivity", "download: json $json")
                                    DatabaseManager.getInstance().createOrOpenDB(
                                        this@SelectLocationActivity, email, locationId
                                    )
                                    DatabaseManager.getInstance().createApplianceDB(
                                        json, FetchAppliancesCompletionHandler(this@SelectLocationActivity, locationId)
                                    )
                                    // The coroutine runs on the IO dispatcher in a fresh
                                    // CoroutineScope. It is not tied to the activity's lifecycle,
                                    // and nothing orders it against createApplianceDB.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        saveAppliancesDoc(json)
                                    }
                                } else {
                                    runOnUiThread {
                                        progressDialog.hideProgress()
                                        saveb?.enable(true)
                                        saveb?.visibility = View.VISIBLE
                                    }
                                }
                            } else {
                                runOnUiThread {
                                    progressDialog.hideProgress()
                                    Log.i(
                                        "SelectLocationActivity",
                                        "onStateChanged: file does not exist"
                                    )
                                    saveb?.enable(true)
                                    saveb?.visibility = View.VISIBLE
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            runOnUiThread {
                                progressDialog.hideProgress()
                                saveb?.enable(true)
                                saveb?.visibility = View.VISIBLE
                                Log.i("SelectLocationActivity", "onStateChanged: FAILED")
                                ShowPopUp().errorDialog("Error Occurred $e", this@SelectLocationActivity)
                            }
                        }
                    }
                    TransferState.FAILED -> {
                        runOnUiThread {
                            progressDialog.hideProgress()
                            saveb?.enable(true)
                            saveb?.visibility = View.VISIBLE
                            Log.i("SelectLocationActivity", "onStateChanged: FAILED")
                            ShowPopUp().errorDialog(
                                "Check network connection and Retry",
                                this@SelectLocationActivity
                            )
                        }
                    }
                    TransferState.PENDING_NETWORK_DISCONNECT -> {
                        runOnUiThread {
                            progressDialog.hideProgress()
                            saveb?.enable(true)
                            saveb?.visibility = View.VISIBLE
                            Log.i(
                                "SelectLocationActivity",
                                "onStateChanged: PENDING_NETWORK_DISCONNECT"
                            )
                            showNetworkError()
                        }
                    }
                    TransferState.WAITING_FOR_NETWORK -> {
                        runOnUiThread {
                            progressDialog.hideProgress()
                            saveb?.enable(true)
                            saveb?.visibility = View.VISIBLE
                            Log.i("SelectLocationActivity", "onStateChanged: WAITING_FOR_NETWORK")
                            showNetworkError()
                        }
                    }
                    else -> {
                        Log.i("SelectLocationActivity", "onStateChanged: ")
                    }
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                Log.d(
                    "Your Activity",
                    "   ID:$id   bytesCurrent: $bytesCurrent   bytesTotal: $bytesTotal " + (bytesCurrent.toFloat() / bytesTotal * 100f).toInt() + "%"
                )
            }

            // Only logs the exception; the UI is not changed here.
            override fun onError(id: Int, ex: Exception) {
                // Handle errors
                Log.i("SelectLocationActivity", "onError:  $ex")
            }
        })


    }

    /**
     * Starts the locations.json download used by every onStart and retry. Its result is handled by
     * LocationsTransferListener, which receives the observer and this activity. Exceptions while
     * setting up the transfer are only printed.
     */
    private fun fetchLocationsDB() {
        try {
            val readWrite = ReadWrite()
            val prefix = sharedPref!!.getString("sub", "null")

            val s3Client = AmazonS3Client(
                AWSMobileClient.getInstance() as AWSCredentialsProvider,
                Region.getRegion("ap-south-1")
            )

            // Unlike the per-location files, this key has no location segment: with prefix abc it
            // is abc/aurasecure/locations.json.
            val key = "$prefix/aurasecure/$locationDB"
            Log.i("SelectLocationActivity", "download: key is $key")

            val path = filesDir.path
            Log.i("SelectLocationActivity", "download: path is $path")

            val transferUtility = TransferUtility.builder()
                .context(this)
                .awsConfiguration(AWSMobileClient.getInstance().configuration)
                .s3Client(s3Client)
                .build()

            val downloadObserver: TransferObserver =
                transferUtility.download("YOUR_BUCKET_NAME", key, File(path, locationDB))
            file = readWrite.getFilename(this, locationDB)

            downloadObserver.setTransferListener(LocationsTransferListener(downloadObserver, this))
        } catch (e: AmazonServiceException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a new location entry and runs on the save worker thread, called from updateDB. It
     * derives an id and stores it under locationId. Then it appends a LocationDetails to
     * locationDetails and writes the whole list as JSON through LocationDBManager.
     */
    private fun createDBWithLocation(email: String, loc: String) {
        // timestamp encoded in base64 is used as the location id
        val timeStamp = Date().time
        // Example: a time value of 1000 ms becomes the text 1000, whose Base64 form MTAwMA== is
        // the id. Two saves in the same millisecond would get the same id.
        val data = timeStamp.toString()
        val encodedString = Base64.getEncoder().encodeToString(data.toByteArray())
        val editor = sharedPref!!.edit()
        editor.putString("locationId", encodedString)
        // updateDB reads locationId back right after this method returns. apply() updates the
        // in-memory preferences immediately, so that read sees the new id.
        editor.apply()
        Log.i(
            "SelectLocationActivity",
            "createFolderWithLocation: encoded string is $encodedString"
        )

        Log.i("SelectLocationActivity", "createDBWithLocation: email id $email $loc")

        //check if folder with email exists or not
        if (readWrite.isFolderPresent(this, email)) {
            LocationDBManager.getInstance().createLocationDB(this, email)

            val noDatabasePath =
                filesDir.absolutePath + File.separator + email + loc
            if (noDatabasePath.isNotEmpty()) {
                Log.i(
                    "SelectLocationActivity",
                    "createFolderWithLocation: no dir path $noDatabasePath"
                )

                Log.i("SelectLocationActivity", "createDBWithLocation: $loc $encodedString")
                // Wi-Fi details are kept only when both SSID and address were read in onResume;
                // otherwise both strings are empty.
                if (ssid != null && gateway_ip != null) {
                    val tuyaDetails = TuyaDetails("", "")
                    val wifiDetails = WifiDetails(ssid!!, gateway_ip!!)
                    locationDetails.add(LocationDetails(loc, encodedString, tuyaDetails, wifiDetails))
                } else {
                    val tuyaDetails = TuyaDetails("", "")
                    val wifiDetails = WifiDetails("", "")
                    locationDetails.add(LocationDetails(loc, encodedString, tuyaDetails, wifiDetails))
                }

                // The whole list is serialized, so the document holds whatever locationDetails
                // already contained plus the new entry. For example, two entries already present
                // plus Garage give a three-element JSON array.
                val json = Gson().toJson(locationDetails)
                Log.i("SelectLocationActivity", "createDBWithLocation: ssid $ssid ip $gateway_ip")
                Log.i("SelectLocationActivity", "createDBWithLocation: loc data $json")

                // The same timeStamp that produced the id is passed as the document's time value.
                LocationDBManager.getInstance().createLocationDocument(
                    json, timeStamp, this, CreateDbWithLocationCompletionHandler()
                )
                Log.i(
                    "SelectLocationActivity",
                    "createDBWithLocation: ${locationDetails.size}   ${Gson().toJson(locationDetails)}"
                )
            } else {
                Log.i("SelectLocationActivity", "createFolderWithLocation: path present ")
            }
        } else {
            Log.i(
                "SelectLocationActivity",
                "createFolderWithEmail: "
            )
        }
    }

    /**
     * Moves the save off the UI thread. A plain Thread stores the name under location and then
     * runs updateDB. The callbacks that follow touch views only inside runOnUiThread.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun saveLocation(email: String, location: String) {
        // make thread of save button
        val saveThread = Thread {
            kotlin.run {
                //saves loc in shared preferences
                val editor = sharedPref?.edit()
                editor?.putString("location", location)
                editor?.apply()
                updateDB(email, location)
            }
        }
        saveThread.start()
    }

    /**
     * Creates the location entry, then opens the DB for the stored email and the new id. It builds
     * skeletons in a fixed order: location, then scenes through sceneCompletionHandler, then state
     * through favCompletionHandler. Each step starts only from the previous step's onSuccess, and
     * a reported error ends the chain with a popup.
     */
    private fun updateDB(s: String, location: String) {
        //here location is given by the user
        //create db with loc name as root name
        createDBWithLocation(s, location)
        Log.i("SelectLocationActivity", "updateDB: ")
        // Normally the id just written by createDBWithLocation. If its folder check failed, this
        // is whatever locationId held before, such as an id stored by locationList.
        val locId = sharedPref?.getString("locationId", null)
        val emailId = sharedPref?.getString("email", null)
        Log.i("SelectLocationActivity", "updateDB: email id is $emailId")
        setLocationID(locId)
        DatabaseManager.getInstance().createOrOpenDB(this, emailId, locId)
        DatabaseManager.getInstance()
            .createSkeletonDB(
                location, Date().time,
                object : CompletionHandler {
                    override fun onSuccess() {
                        DatabaseManager.getInstance()
                            .createSceneSkeletonDB(locId, Date().time, sceneCompletionHandler)
                    }

                    override fun onError(error: String) {
                        runOnUiThread {
                            progressDialog.hideProgress()
                            saveb?.visibility = View.VISIBLE
                            saveb?.enable(true)
                            ShowPopUp().errorDialog(error, this@SelectLocationActivity)
                        }
                    }
                })
    }

    // Handles the toolbar navigation up button.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    // Method which is called when the activity is destroyed
    override fun onDestroy() {
        // Superclass implementation called
        super.onDestroy()
        Log.i("SelectLocationActivity", "onDestroy: ")
        sharedPref = null
        location = null
        editText = null
        locationsRv = null
        location_id = null
        selected_location = null
        ssid = null
        gateway_ip = null
        email = null
        file = null
        adapter = null
    }

    override fun onStop() {
        super.onStop()
        Log.i("SelectLocationActivity", "onStop: ")
    }

    /**
     * Closes keyboard when called
     *
     * @param view object of view class to access a screen
     */
    private fun closeKeyboard(view: View) {
        val inputManager: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Marks the selection as existing and shows the name read-only. It also records the id and
     * name that saveData compares against. The id is written to the locationId preference at once,
     * before any save.
     */
    override fun locationList(location: String?, locationId: String?) {
        selectType = existingLocation
        editText?.isFocusable = false
        Log.i("SelectLocationActivity", "locationList: name $location  $locationId")
        editText!!.setText(location)
        location_id = locationId
        selected_location = location
        val editor = sharedPref!!.edit()
        editor.putString("locationId", locationId)
        editor.apply()
    }

    /**
     * Switches to new-location mode by clearing the field and making it editable. location_id and
     * selected_location from an earlier pick are kept, which is why saveData compares names and
     * does not rely on selectType alone.
     */
    override fun onCreateNewClick() {
        selectType = newLocation
        editText?.setText("")
        editText?.isFocusable = true
        editText?.isClickable = true
        editText?.isFocusableInTouchMode = true
        editText?.requestFocus()
        Log.i("SelectLocationActivity", "onCreateNewClick: ")
    }

    /**
     * On each touch-down outside the focused EditText's visible bounds, focus is dropped and the
     * keyboard hidden. The event still goes to super, so the tapped view receives it as usual.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            //if editText is on focus and out of focus then remove focus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    Log.d("focus", "touchevent")
                    //remove focus from edittext
                    v.clearFocus()
                    // hide keyboard
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Requests landscape when UiUtils().isTablet(this) returns true and portrait otherwise. It
     * runs in onCreate before any view lookup.
     */
    private fun handleOrientationConfiguration() {
        requestedOrientation = if (UiUtils().isTablet(this)) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

}
