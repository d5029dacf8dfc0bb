/*
 * Signs a user in with country code, email and password, makes sure the account has a current
 * home, restarts TuyaStateUpdateService and downloads a product JSON file from S3 before opening
 * SelectFloorRoom. The login button calls login, which hands the values to TuyaLoginVM. On
 * "success", the stringMessage observer calls loadHome, and listCallback either takes the first
 * home or has CreateHome add a default one through callback. Both paths end in loginSuccess, which
 * restarts the service and calls fetchTuyaDataFromS3; its TransferListener drives the progress,
 * retry and error views. The textWatcher fills the lateinit countryCode, email and password fields
 * and is the only code that enables the login button.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.amazonaws.AmazonServiceException
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.privelor.auradatabase.LocationDBManager
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentTuyaLoginBinding
import com.privelor.aurasecure.models.LocationDetails
import com.privelor.aurasecure.models.LocationsDB
import com.privelor.aurasecure.models.TuyaResponse
import com.privelor.aurasecure.services.TuyaStateUpdateService
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ReadWrite
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.singleton.enable
import com.privelor.aurasecure.ui.viewmodels.TuyaLoginVM
import com.privelor.tuya.CreateHome
import com.privelor.tuya.HomeModel
import com.privelor.tuya.QueryHomeList
import com.couchbase.lite.DataSource
import com.couchbase.lite.From
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.Result
import com.couchbase.lite.SelectResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import java.io.File
import java.util.regex.Matcher
import java.util.regex.Pattern

private const val TAG = "TuyaLoginFragment"


class TuyaLoginFragment : Fragment(R.layout.fragment_tuya_login) {

    /**
     * Read from R.bool.isDrawerFixed; true makes loadFragment and loadFragmentWithBundle replace
     * settings_container instead of settings_detail_container.
     */
    private var isTablet: Boolean = false


    private var sharedPref: SharedPreferences? = null
    /**
     * Taken from the "locationId" preference; getTuyaHomeDetails keeps only location entries whose
     * location_id equals it.
     */
    private var locationId: String? = null
    /**
     * Stored address that prefills the email field; separate from the lateinit email, which only
     * the textWatcher sets.
     */
    private var Email: String? = null

    val progressDialog = ProgressDialog()
    /**
     * These three are assigned only in textWatcher.afterTextChanged. The login button starts
     * disabled and only that method enables it, so the click handler never reads them unassigned.
     */
    private lateinit var countryCode: String
    private lateinit var email: String
    private lateinit var password: String


    private val viewmodel: TuyaLoginVM by activityViewModels()


    private var _binding: FragmentTuyaLoginBinding? = null
    private val binding get() = _binding!!

    /**
     * An empty list leads to createTuyaHome. Otherwise the first home becomes current through
     * ThingHomeSdk.newHomeInstance and HomeModel's id and name, and then loginSuccess runs. For
     * homes [A (id 11), B (id 12)], id 11 and A's name are stored. A null list does nothing.
     */
    private val listCallback = object : IThingGetHomeListCallback {
        override fun onSuccess(homeBeans: List<HomeBean>?) {
            Log.i(TAG, "onSuccess: ")
            homeBeans?.let {

                if (it.isEmpty()) {
                    Log.i(TAG, "onSuccess: home beans is empty ")
                    createTuyaHome()
                    // Leaves only the let block, so the first-home code below is skipped for an
                    // empty list.
                    return@let
                }

                Log.i(TAG, "onSuccess: ${homeBeans.size}")
                Log.i(TAG, "onSuccess: ${homeBeans[0].homeId}")

                ThingHomeSdk.newHomeInstance(homeBeans[0].homeId)
                HomeModel.setCurrentHome(requireContext(), homeBeans[0].homeId)
                HomeModel.setCurrentTuyaHome(requireContext(), homeBeans[0].name)
                loginSuccess()

            }


        }

        // The dialog is posted to the UI thread, and the login button is enabled again so the user
        // can retry.
        override fun onError(errorCode: String?, error: String?) {
            ThreadUtils.runOnUiThread {
                val up = ShowPopUp()
                up.errorDialog(error, (requireActivity() as Activity))
            }
            binding.btnLogin.enable(true)
            Log.i(TAG, "onError: $error")
        }

    }

    /**
     * Result of CreateHome.addDefaultHome. A bean sets the current home id and continues with
     * loginSuccess; a null bean re-queries the home list through loadHome. An error hides
     * progress, re-enables login and shows the message on the UI thread.
     */
    private val callback = object : IThingHomeResultCallback {
        override fun onSuccess(bean: HomeBean?) {
            if (bean != null) {
                ThingHomeSdk.newHomeInstance(bean.homeId)
                HomeModel.setCurrentHome(requireContext(), bean.homeId)
                Log.i(TAG, "onSuccess: home created success ${bean.name} , ${bean.homeId}")
                loginSuccess()
            } else {
               loadHome()
            }
        }

        override fun onError(errorCode: String?, errorMsg: String?) {
            Log.i(TAG, "onError: $errorMsg")
            ThreadUtils.runOnUiThread {
                progressDialog.hideProgress()
                binding.btnLogin.enable(true)
                val up = ShowPopUp()
                up.errorDialog(errorMsg, (requireActivity() as Activity))
            }
        }

    }
    /**
     * Name of the file in filesDir that the S3 object is written to and that ReadWrite.read reads
     * back after the download.
     */
    val tuyaDetails = "tuyaDetails.json"
    /**
     * The ?. calls mean the binding types these views as nullable, present only in some layout
     * variants; where a view is absent, the call does nothing. setVisible below works the same
     * way.
     */
    private fun setRetryVisibilty(status:Boolean) {
        if (status) {
            binding.retryCardView?.visibility = View.VISIBLE
        } else {
            binding.retryCardView?.visibility = View.GONE
        }
    }

    fun setVisible(status:Boolean) {
        if (status) {
            binding.errorDialog?.visibility = View.VISIBLE
        } else {
            binding.errorDialog?.visibility = View.GONE
        }
    }

    /**
     * Used for the download's network-wait states; the error view's tryAgain button restarts the
     * download.
     */
    fun showNetworkError(){
        setVisible(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.i(TAG, "onCreateView: ")
        _binding = FragmentTuyaLoginBinding.inflate(inflater, container, false)
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        initView()
        observeLiveData()

        return binding.root
    }


    private fun initView() {

        setupBackButton()

        sharedPref =
            requireActivity().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE
            )

        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // Both preferences are null when absent, and setText(null) leaves the email field empty.
        locationId = sharedPref!!.getString("locationId", null)
        Email = sharedPref!!.getString("email", null)
        binding.eTEmail.setText(Email)
        binding.btnLogin.enable(false)


        // The prefilled email was set before the watcher is attached, so it does not run the
        // watcher; the three lateinit fields stay unset until the user edits a field.
        binding.eTEmail.addTextChangedListener(textWatcher)
        binding.etPassword.addTextChangedListener(textWatcher)
        binding.etPassword.transformationMethod = PasswordTransformationMethod.getInstance()


        binding.eyeVisibility.setOnClickListener {

            // The field counts as hidden only while it holds the shared
            // PasswordTransformationMethod instance; setting null shows the text, and any other
            // state falls to the branch that hides it again.
            if (binding.etPassword.transformationMethod == PasswordTransformationMethod.getInstance()) {
                //show password
                binding.etPassword.transformationMethod = null
                binding.eyeVisibility.setImageResource(R.drawable.visibility_off)
                Log.i(TAG, "onCreateView: visibility off")
            } else {
                //hide password
                binding.etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                binding.eyeVisibility.setImageResource(R.drawable.visibility_on)
                Log.i(TAG, "onCreateView: visibility on")
            }

        }

        // Retry and try-again behave the same: close any progress, hide the error and retry views,
        // show a new progress and repeat only the S3 download, not the sign-in.
        binding.retryBtn?.setOnClickListener {
            Log.i(TAG, "onCreate: retryBtn ")
            progressDialog.hideProgress()
            setVisible(false)
            setRetryVisibilty(false)
            progressDialog.showProgress(requireContext(), "Fetching data from cloud!!")
            fetchTuyaDataFromS3()
        }

        binding.tryAgain?.setOnClickListener {
            Log.i(TAG, "onCreate: tryAgainBtn ")
            progressDialog.hideProgress()
            setVisible(false)
            setRetryVisibilty(false)
            progressDialog.showProgress(requireContext(), "Fetching data from cloud!!")
            fetchTuyaDataFromS3()
        }

        // Both links go through loadFragmentWithBundle, which pops this screen first, and pass a
        // "navigation" value naming where the request came from.
        binding.Signup.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("navigation", "SIGNUP")
            loadFragmentWithBundle(TuyaRegistrationFragment(), bundle)
        }

        underline(binding.tvForgotpwd,R.string.forgot_password)
        binding.tvForgotpwd.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("navigation", "loginFrag")
            loadFragmentWithBundle(TuyaForgotPassword(), bundle)
        }

        // The non-empty check is repeated here. The button is then disabled so a second tap cannot
        // start another login, and the observer's failure branch or the home callbacks' error
        // paths enable it again.
        binding.btnLogin.setOnClickListener {
            Log.i(TAG, "onCreated: btn clicked ")
            if (countryCode.length > 0 && email.length > 0 && password.length > 0) {
                progressDialog.showProgress(requireContext())
                binding.btnLogin.enable(false)
                login()

            }

        }


    }

    /**
     * Shared by the email and password fields; every edit in either one re-reads all three inputs
     * and recomputes the button state.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            Log.i(TAG, "beforeTextChanged: ")
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            Log.i(TAG, "onTextChanged: ")
        }

        override fun afterTextChanged(editable: Editable) {

            Log.i(TAG, "afterTextChanged: ")

            // The country code is read from the picker here for the button check; login reads the
            // picker again, so a country picked after the last text change is the one sent.
            countryCode = binding.countrycode.selectedCountryCode.toString()
            email = binding.eTEmail.text.toString().trim()
            password = binding.etPassword.text.toString().trim()

            // An empty email gets no background or error change; only non-empty text is checked
            // against isEmailValid.
            if (email.isNotEmpty()) {
                if (isEmailValid(email)) {
                    binding.eTEmail.setBackgroundResource(R.drawable.et_success_bg)
                } else {
                    binding.eTEmail.setBackgroundResource(R.drawable.et_error_bg)
                    binding.eTEmail.setError("Enter a valid email id")
                }
            }
            if (password.isEmpty()) {
                binding.etPassword.setBackgroundResource(R.drawable.et_error_bg)
                binding.etPassword.setError("Please Enter Password")
                binding.eyeVisibility.setPadding(0, 0, 40, 0)
            } else {
                // isValidPassword only styles the field and sets the error text; the button rule
                // below asks only for a non-empty password.
                if (isValidPassword(password)) {
                    binding.etPassword.setBackgroundResource(R.drawable.et_success_bg)
                    binding.eyeVisibility.setPadding(0, 0, 18, 0)
                } else {
                    binding.etPassword.setBackgroundResource(R.drawable.et_error_bg)
                    binding.etPassword.setError("Enter 8 digits password")
                    binding.eyeVisibility.setPadding(0, 0, 40, 0)
                }
            }



            binding.btnLogin.enable(countryCode.isNotEmpty() && email.isNotEmpty() && isEmailValid(
                email
            ) && password.isNotEmpty())

        }
    }

    /**
     * Runs a Couchbase Lite query for the "locations" property over the location database, parses
     * each matching row into LocationsDB with Gson and keeps the entries whose location_id equals
     * locationId. The first match's tuya home id and name become the current home, and then
     * loginSuccess runs. A missing tuya block or a blank id or name shows an error dialog instead.
     * Nothing happens while the database is null.
     */
    private fun getTuyaHomeDetails(){
        Log.i(TAG, "getTuyaHomeDetails: ")
        Log.i(TAG, "getTuyaHomeDetails: email "+Email)
        var resu: String? = null

        if (LocationDBManager.getInstance().locationDatabase != null) {

            val otiRs: From = QueryBuilder
                .select(SelectResult.property("locations"))
                .from(
                    DataSource.database(
                        LocationDBManager.getInstance().locationDatabase
                    )
                )

            val result: com.couchbase.lite.ResultSet = otiRs.execute()
            for (r: Result in result) {

                Log.i(TAG, "initView: " +
                        "" + r.toJSON())

                if (r.contains("locations")) {
                    Log.i(TAG, "initView: contains floor plan ")

                    // The query selects one column, so index 0 is the "locations" dictionary
                    // already confirmed by contains above.
                    val s = r.getDictionary(0)!!.toJSON()
                    Log.i(TAG, "getTuyaHomeDetails: results "+s)
                    resu = s

                    val obj = object : TypeToken<LocationsDB>() {}.type
                    val respModel: LocationsDB = Gson().fromJson(resu, obj)
                    Log.i(TAG, "initView: " +
                            "" + Gson().toJson(respModel))

                    val locations = respModel.locations.filter { entry ->

                        entry.value.location_id == locationId

                    }

                    val list: List<LocationDetails> = locations.values.toList()

                    val tuyaService = list.first().tuya
                    if (tuyaService != null) {
                        val home_id: String = tuyaService.home_id
                        val home_name = tuyaService.home_name

                        if (home_id.isNotEmpty() && home_name.isNotEmpty()) {
                            // home_id is held as text and parsed with toLong for the SDK and
                            // HomeModel.
                            ThingHomeSdk.newHomeInstance(home_id.toLong())
                            HomeModel.setCurrentHome(requireContext(), home_id.toLong())
                            HomeModel.setCurrentTuyaHome(requireContext(), home_name)
                            loginSuccess()
                        } else {

                            ThreadUtils.runOnUiThread {
                                val up = ShowPopUp()
                                up.errorDialog("Tuya home is null", (requireActivity() as Activity))
                            }

                        }
                    } else {
                        ThreadUtils.runOnUiThread {
                            val up = ShowPopUp()
                            up.errorDialog("Tuya home is null", (requireActivity() as Activity))
                        }
                    }


                }

            }
        }
    }


    /**
     * The span covers the whole string, from 0 to its length.
     */
    private fun underline(textView: TextView,resource:Int) {
        val forgot_password: String = textView.context.getString(resource)
        val content = SpannableString(forgot_password)
        content.setSpan(UnderlineSpan(), 0, forgot_password.length, 0)
        textView.text = content

    }


    /**
     * Progress is hidden on every response. Any status other than "success" is shown as the error
     * text and re-enables the login button; success moves on to the home list without re-enabling
     * it.
     */
    private fun observeLiveData() {
        viewmodel.stringMessage.observe(viewLifecycleOwner, Observer<TuyaResponse> {


            val status_msg = it.status_msg
            val error_code = it.error_code
            progressDialog.hideProgress()
            if (status_msg == "success") {
                Log.i(TAG, "observeLiveData: successful login")
                loadHome()



            } else {
                Log.i(TAG, "observeLiveData: $status_msg $error_code")
                val up = ShowPopUp()
                up.errorDialog(status_msg, (requireActivity() as Activity))
                binding.btnLogin.enable(true)
            }

        })
    }

    /**
     * The list result arrives in listCallback.
     */
    private fun loadHome(){
        Log.i(TAG, "loadHome: ")
        QueryHomeList().queryHome(listCallback)
    }

    private fun createTuyaHome() {
        Log.i(TAG, "createTuyaHome: ")
        CreateHome(callback).addDefaultHome()
    }

    fun setCurrentHome(homeBeans: List<HomeBean>) {

        val location = sharedPref?.getString("location", null)
        if (location != null) {
            var data: MutableList<HomeBean?>? = null
            data = ArrayList(homeBeans)
            Log.i(TAG, "setCurrentHome: data size ${data.size}")
            data.clear()
            createTuyaHome()
        }
    }

    /**
     * Stops a running TuyaStateUpdateService, waits 100 ms on the calling thread, then starts a
     * new instance. It uses startForegroundService on Android 8.0 (API 26) and later and
     * startService before that. The S3 download follows.
     */
    fun loginSuccess() {
        if (isMyServiceRunning(
                TuyaStateUpdateService::class.java,
                requireContext()
            )
        ) {
            requireContext().applicationContext.stopService(
                Intent(
                    requireContext().applicationContext,
                    TuyaStateUpdateService::class.java
                )
            )
            Thread.sleep(100)
        }

        Log.i(TAG, "onReceive: start service again ")
        val sendBackLocationIntent = Intent(
            requireContext().applicationContext,
            TuyaStateUpdateService::class.java
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireContext().startForegroundService(sendBackLocationIntent)
        } else {
            requireContext().startService(sendBackLocationIntent)
        }

        fetchTuyaDataFromS3()

    }

    /**
     * Builds an S3 client from AWSMobileClient's credentials and starts a TransferUtility download
     * of the product JSON into filesDir under tuyaDetails; every result arrives through the
     * listener. An exception while setting up the transfer is only printed, so the user sees no
     * dialog in that case. AmazonServiceException is caught before the general Exception, so it is
     * matched first.
     */
    private fun fetchTuyaDataFromS3() {

        try {


            val write = ReadWrite()

            val s3 = AmazonS3Client(
                AWSMobileClient.getInstance() as AWSCredentialsProvider,
                Region.getRegion("ap-south-1")
            )

            val bucket = "aurabucket2"
            val key = "tuyamodels/tuyaproducts.json"

            Log.i(TAG, "download: key is $key")

            // Download object from S3 into a local file.
            val path = requireContext().filesDir.path
            Log.i(TAG, "download: path is $path")


            val transferUtility: TransferUtility =
                TransferUtility.builder().context(requireContext().applicationContext)
                    .awsConfiguration(AWSMobileClient.getInstance().configuration).s3Client(s3)
                    .build()

            val observer = transferUtility.download(bucket, key, File(path, tuyaDetails))
            // The File checked for existence once the transfer completes.
            val filename =
                write.getFilename(
                    requireContext().applicationContext, tuyaDetails
                )
            // Attach a listener to get state updates
            observer.setTransferListener(object : TransferListener {
                override fun onStateChanged(id: Int, state: TransferState) {
                    Log.i(TAG, state.toString())
                    Log.i(TAG, "onStateChanged: bytesTotal " + observer.bytesTotal)
                    Log.i(
                        TAG,
                        "onStateChanged: bytesTransferred " + observer.bytesTransferred
                    )
                    // bytesTotal is read at each state change; a value of 0 is taken to mean the
                    // object was not present.
                    val res: Long = observer.bytesTotal
                    when (state) {

                        TransferState.COMPLETED -> {
                            // The view may be gone by the time the download finishes, and
                            // setVisible and setRetryVisibilty use binding.
                            if (_binding == null) return
                            setVisible(false)
                            setRetryVisibilty(false)
                            Log.i(TAG, "onStateChanged: COMPLETED")
                            progressDialog.hideProgress()

                            if (res == 0L) {
                                Log.i(TAG, "tuya json file not present")
                            } else if (res > 0 && observer.bytesTotal == observer.bytesTransferred) {

                                Log.i(TAG, "Locations file is downloaded")

                                if (filename.exists()) {
                                    Log.i(TAG, "onStateChanged: download success ")

                                    val data = ReadWrite.read(requireContext(), tuyaDetails)
                                    Log.i(TAG, "download: json $data")


                                    if (data != null && data.isNotEmpty()) {

                                        ThreadUtils.runOnUiThread {
                                            progressDialog.hideProgress()

                                            val up = ShowPopUp()
                                            up.confirmMessege(requireActivity(),"Logged-in successfully !")
                                            Handler(Looper.getMainLooper()).postDelayed({
                                                val bundle = Bundle()
                                                bundle.putString("intent_from", "tuya")
                                                loadFragmentWithBundle(
                                                    SelectFloorRoom(), bundle
                                                )
                                            }, 2200)

                                        }

                                    } else {
                                        Log.i(TAG, "onStateChanged: json string is null")
                                    }


                                } else {
                                    Log.i(TAG, "onStateChanged: file does not exist")
                                }


                            }

                        }

                        // CANCELED shows the retry view only when a size was known (res > 0);
                        // FAILED below shows it in both cases.
                        TransferState.CANCELED -> {
                            ThreadUtils.runOnUiThread {
                                Log.i(TAG, "onStateChanged: CANCELED")
                                progressDialog.hideProgress()

                                Log.i(TAG, "onStateChanged: FAILED")
                                if (res == 0L) {
                                    Log.i(TAG, "Locations file not present")

                                } else if (res > 0) {
                                    setRetryVisibilty(true)
                                    Log.i(TAG, "onStateChanged: res > 0")
                                }
                            }
                        }

                        TransferState.FAILED -> {
                            ThreadUtils.runOnUiThread {
                                progressDialog.hideProgress()
                                Log.i(TAG, "onStateChanged: FAILED")
                                if (res == 0L) {
                                    Log.i(TAG, "Locations file not present")
                                    setRetryVisibilty(true)

                                } else if (res > 0) {
                                    setRetryVisibilty(true)
                                    Log.i(TAG, "onStateChanged: res > 0")
                                }


                            }
                        }
                        // Both network-wait states hide progress and show the error view instead
                        // of the retry card.
                        TransferState.PENDING_NETWORK_DISCONNECT -> {
                            ThreadUtils.runOnUiThread {
                                progressDialog.hideProgress()

                                Log.i(TAG, "onStateChanged: PENDING_NETWORK_DISCONNECT")
                                showNetworkError()
                            }
                        }
                        TransferState.WAITING_FOR_NETWORK -> {
                            ThreadUtils.runOnUiThread {
                                progressDialog.hideProgress()

                                Log.i(TAG, "onStateChanged: WAITING_FOR_NETWORK")
                                showNetworkError()
                            }
                        }
                        // The remaining states only log.
                        TransferState.PENDING_CANCEL -> {
                            Log.i(TAG, "onStateChanged: PENDING_CANCEL")
                        }
                        TransferState.PART_COMPLETED -> {
                            Log.i(TAG, "onStateChanged: PART_COMPLETED")
                        }
                        TransferState.IN_PROGRESS -> {
                            Log.i(TAG, "onStateChanged: IN_PROGRESS")
                        }
                        TransferState.PAUSED -> {
                            Log.i(TAG, "onStateChanged: PAUSED")
                        }
                        TransferState.WAITING -> {
                            Log.i(TAG, "onStateChanged: WAITING")
                        }
                        TransferState.RESUMED_WAITING -> {
                            Log.i(TAG, "onStateChanged: RESUMED_WAITING")
                        }
                        TransferState.UNKNOWN -> {
                            Log.i(TAG, "onStateChanged: UNKNOWN")
                        }
                        TransferState.PENDING_PAUSE -> {
                            Log.i(TAG, "onStateChanged: PENDING_PAUSE")
                        }
                    }
                }

                override fun onProgressChanged(id: Int, current: Long, total: Long) {
                    Log.i(TAG, "onProgressChanged: ")
                    // Example: 2048 of 8192 bytes gives 25. With a total of 0 the float division
                    // gives NaN or infinity, which toInt turns into 0 or Int.MAX_VALUE; the value
                    // is only logged.
                    val done = (current.toFloat() / total) * 100
                    val percentDone = done.toInt() //tells the percentage
                    Log.i(
                        TAG,
                        "   ID:" + id + "   bytesCurrent: " + current + "   bytesTotal: " + total + " " + percentDone + "%"
                    )

                }

                // Shows the exception's localized message; the retry view is not shown from here.
                override fun onError(id: Int, ex: java.lang.Exception) {
                    progressDialog.hideProgress()

                    Log.i(TAG, "onError: $ex.")
                    val up = ShowPopUp()

                    up.errorMessege(requireContext(), ex.localizedMessage)


                }
            })


        } catch (e: AmazonServiceException) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }



    /**
     * email and password are the values the textWatcher last stored.
     */
    private fun login() {
        viewmodel.login(binding.countrycode.selectedCountryCode.toString(), email, password)
    }

    fun isEmailValid(email: String?): Boolean {
        val pattern: Pattern =
            Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*" + "(\\.[A-Za-z]{2,})$")
        val matcher: Matcher = pattern.matcher(email.toString())
        return matcher.matches()
    }

    /**
     * Needs at least one lowercase letter, one uppercase letter, one digit and one listed symbol,
     * within 6 to 99 characters and no whitespace. "Abcde1!" matches; "abcdef1!" fails for lack of
     * an uppercase letter.
     */
    fun isValidPassword(password: String?): Boolean {
        val pattern: Pattern =
            Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[\\^$*.\\[\\]{}\\(\\)?\\-“!@#%&/,><\\’:;|_~`])\\S{6,99}\$")
        val matcher: Matcher = pattern.matcher(password.toString())
        return matcher.matches()
    }


    override fun onStart() {
        Log.i(TAG, "onStart: ")
        super.onStart()
    }

    override fun onResume() {
        Log.i(TAG, "onResume: ")
        super.onResume()
    }

    /**
     * After this point the binding getter throws; of the download listener's branches, only
     * COMPLETED checks _binding first.
     */
    override fun onDestroyView() {
        Log.i(TAG, "onDestroyView: ")
        super.onDestroyView()
        val up = ShowPopUp()
        up.hideProgress()
        _binding = null

    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy: ")
        super.onDestroy()
        val up = ShowPopUp()
        up.hideProgress()
    }

    /**
     * Pops the top entry, then replaces the container chosen by isTablet and pushes the new
     * screen, so the new screen takes the popped entry's place. loadFragmentWithBundle does the
     * same after attaching the arguments.
     */
    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            if (isTablet) {
                requireActivity().supportFragmentManager.popBackStack()
                val transaction: FragmentTransaction =
                    requireActivity().supportFragmentManager.beginTransaction()
                transaction.replace(R.id.settings_container, fragment)
                transaction.addToBackStack(null)
                transaction.commit()

            } else {
                requireActivity().supportFragmentManager.popBackStack()
                val transaction: FragmentTransaction =
                    requireActivity().supportFragmentManager.beginTransaction()
                transaction.replace(R.id.settings_detail_container, fragment)
                transaction.addToBackStack(null)
                transaction.commit()


            }
        }
    }

    fun loadFragmentWithBundle(fragment: Fragment, bundle: Bundle) {
        fragment.arguments = bundle
        if (activity != null) {
            if (isTablet) {
                requireActivity().supportFragmentManager.popBackStack()
                val transaction: FragmentTransaction =
                    requireActivity().supportFragmentManager.beginTransaction()
                transaction.replace(R.id.settings_container, fragment)
                transaction.addToBackStack(null)
                transaction.commit()

            } else {
                requireActivity().supportFragmentManager.popBackStack()
                val transaction: FragmentTransaction =
                    requireActivity().supportFragmentManager.beginTransaction()
                transaction.replace(R.id.settings_detail_container, fragment)
                transaction.addToBackStack(null)
                transaction.commit()

            }
        }
    }

    /**
     * Hides the action bar's up arrow on this screen.
     */
    private fun setupBackButton() {
        val mainActivity = activity as? AppCompatActivity
        mainActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }
    /**
     * Compares fully qualified class names against getRunningServices. Since Android 8.0 that call
     * lists only the caller's own services, which include TuyaStateUpdateService.
     */
    fun isMyServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
        Log.i(TAG, "isMyServiceRunning: " + serviceClass.name)
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }


}
