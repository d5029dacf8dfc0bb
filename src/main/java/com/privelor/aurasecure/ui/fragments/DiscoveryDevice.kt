/*
 * Finds nearby Bluetooth LE devices and pairs one into the current home. onCreateView checks
 * location permission and Bluetooth, starts an LE scan and a 120-second countdown. Each scan
 * result is looked up for product info, which fills the list and cancels the countdown. Tapping a
 * row stops the scan and starts a Bluetooth-only activation or, for Wi-Fi devices, a dialog asking
 * for SSID and password, then a multi-mode activation with a home token. Success on that path
 * opens Fill_Node_Details; an expired countdown opens TimedOutFragment.
 */
package com.privelor.aurasecure.ui.fragments

import android.annotation.SuppressLint
import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Preconditions
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privelor.aurasecure.Data.network.GlobalVariables
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentDiscoveryDeviceBinding
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.tuya.HomeModel
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.calverex.smart.android.ble.api.BleConfigType
import com.calverex.smart.android.ble.api.LeScanSetting
import com.calverex.smart.android.ble.api.ScanDeviceBean
import com.calverex.smart.android.ble.api.ScanType
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.ConfigProductInfoBean
import com.calverex.smart.sdk.api.IBleActivator
import com.calverex.smart.sdk.api.IBleActivatorListener
import com.calverex.smart.sdk.api.IMultiModeActivator
import com.calverex.smart.sdk.api.IMultiModeActivatorListener
import com.calverex.smart.sdk.api.IThingActivatorGetToken
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.sdk.bean.BleActivatorBean
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.MultiModeActivatorBean

import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.TimeUnit

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "DiscoveryDevice"

class DiscoveryDevice : Fragment(R.layout.fragment_discovery__device)  {
    private lateinit var adapter:BleDeviceListAdapter
    private val binding get() = bind!!
    private var bind: FragmentDiscoveryDeviceBinding? =null
    /**
     * Both activators are created once per fragment instance; stopActivator cancels through them
     * using the uuid of any bean still set.
     */
    private val mBleActivator: IBleActivator = ThingHomeSdk.getActivator().newBleActivator()
    private val mMultiModeActivator: IMultiModeActivator = ThingHomeSdk.getActivator().newMultiModeActivator()
    /**
     * Product info of each device whose lookup succeeded, in arrival order; the adapter draws
     * names and icons from it.
     */
    private val infoBeanList: ArrayList<ConfigProductInfoBean> = ArrayList()
    // The scan result behind each entry of infoBeanList, at the same index.
    private val infoScanBeanList: ArrayList<ScanDeviceBean> = ArrayList()
    var bleActivatorBean: BleActivatorBean? = null
    var multiModeActivatorBean: MultiModeActivatorBean? = null
    /**
     * Every scan result, including those whose lookup failed or is pending, so it can be longer
     * than infoBeanList. startActivator and the activation methods index into this list.
     */
    private val scanDeviceBeanList: ArrayList<ScanDeviceBean> = ArrayList()
    private var alertDialog: AlertDialog? = null
    private var backBtn: Toolbar? = null
    private var Okay: Button? = null
    private var param1: String? = null
    private var param2: String? = null
    private var isShow: Boolean = false
    /**
     * SSID of the current Wi-Fi with surrounding quotes removed, used to prefill the credential
     * dialog.
     */
    private var string_ssid: String? = null
    /**
     * True on layouts where R.bool.isDrawerFixed is set; it picks settings_container instead of
     * settings_detail_container for navigation.
     */
    private var isTablet: Boolean = false
    /**
     * True between onAttach and onDetach. Toasts and the multi-mode progress and error paths check
     * it, so they are skipped while no activity is attached.
     */
    internal var isAttach: Boolean = false
    internal var floorRoomData: String? = null
    internal var protocol: String? = null
    /**
     * Holds the IPAddress text captured once in onCreateView and sent to NodeSettings; later
     * changes to that view are not picked up.
     */
    var s : String = "Null"
    private lateinit var ipAdd : TextView

        override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
            // Registered in onCreate with this fragment as owner, so the listener spans view
            // recreations; results are delivered only once the fragment is started, when the view
            // exists.
            setUpResultListener()
    }
    private fun setUpResultListener(){
        parentFragmentManager.setFragmentResultListener("request-key",this){
                requestKey,result->onFragmentResult(requestKey, result)
        }
    }
    /**
     * Handles request-key results by reading key-number as an adapter position, hiding the search
     * view, showing the list and redrawing that row. checkState throws IllegalStateException for
     * any other key.
     */
    private  fun onFragmentResult(requestKey: String,result: Bundle){
        Preconditions.checkState("request-key" == requestKey)
        val key= result.getInt("key-number")
        Log.i(TAG, "onFragmentResult: position $key")
        binding.search.visibility = View.GONE
        binding.rvlist.visibility = View.VISIBLE
        adapter.notifyItemChanged(key)
    }

    @SuppressLint("MissingInflatedId", "SuspiciousIndentation")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        bind= FragmentDiscoveryDeviceBinding.inflate(inflater,container,false)
         s = binding.root.findViewById<TextView>(R.id.IPAddress).text.toString()
        ipAdd = binding.root.findViewById(R.id.IPAddress)

        val button = binding.root.findViewById<CardView>(R.id.addDevice)
        button.setOnClickListener {
                Log.i(TAG, "onCreateView: button on click")
                val intent = Intent(requireActivity(), NodeSettings::class.java)

                intent.putExtra("IPAddress", s)
                startActivity(intent)
        }
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        (activity as AppCompatActivity?)?.setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        checkPermission()
        floorRoomData=arguments?.getString("floorRoomList")
        protocol =arguments?.getString("protocol")
        adapter = BleDeviceListAdapter(this)
        binding.rvlist.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.rvlist.adapter = adapter
        val wifiManager: WifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The platform reports a UTF-8 SSID wrapped in double quotes, so the regex strips one
        // leading and one trailing quote: "Home" becomes Home.
        val ssid = wifiManager.connectionInfo.ssid
        if(ssid!=null){
            val cleanSSID = ssid.replace("^\"|\"$".toRegex(), "") // Remove quotes
            string_ssid=cleanSSID
            Log.i(TAG, "onCreate: ssid $string_ssid")
        }
        // Scan and countdown start together, and the first successful info lookup cancels the
        // countdown.
        startScan()
        showTimer()
        // startScan clears all three lists before scanning again; the countdown is not restarted
        // here.
        binding.research.setOnClickListener {
            startScan()
        }
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttach =true
    }
    override fun onDetach() {
        super.onDetach()
        isAttach =false
    }
    var countDownTimer: CountDownTimer? =null
    var time=100
    var currentIndex: Int =-1
    /**
     * Hint messages; currentIndex cycles through their indexes in showTimer, and messageCount is
     * their count, three.
     */
    var strings: Array<String> = arrayOf("Power on the device", "Keep the network stable", "Make sure your device is near the router")
    var messageCount = strings.size
    /**
     * Counts down 120 seconds with one tick per second and writes mm:ss to the timer text; for
     * example, 95000 ms left gives 1 minute and 95 − 60 = 35 seconds, shown as 01:35. currentIndex
     * goes 0, 1, 2, 0 and so on. When the time runs out, TimedOutFragment replaces this screen.
     * onTick writes through binding, which is why onDestroyView cancels the timer.
     */
    private fun showTimer() {
         countDownTimer = object : CountDownTimer((120 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val minutes =
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished).toInt()
                val seconds =
                    (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                    )).toInt()
                binding.timertext.text =
                    checkDigit(minutes) + ":" + checkDigit(seconds)
                time -= 1
                currentIndex++

                if (currentIndex == messageCount) {
                    currentIndex = 0
                }

            }
            override fun onFinish() {
                Log.i(TAG, "onFinish: ")
                loadFragment(TimedOutFragment())
            }
        }
        countDownTimer?.start()
    }
    /**
     * Pads to two digits: 5 becomes 05, while 12 stays 12.
     */
    fun checkDigit(number: Int): String {
        return if (number <= 9) "0$number" else number.toString()
    }
    /**
     * Requests both location permissions with code 1001 when either is missing; the answer comes
     * to onRequestPermissionsResult. It also warns when the device has no Bluetooth adapter and
     * asks to turn Bluetooth on when it is off. onCreateView starts the scan right after this
     * call, without waiting for either answer.
     */
    private fun checkPermission() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), 1001
            )
        }
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null) {
            if (isAttach){
                Toast.makeText(activity, "Does not support Bluetooth", Toast.LENGTH_SHORT).show()
            } }
        if(bluetoothAdapter!=null) {
            if (!bluetoothAdapter.isEnabled) {
              showEnableBluetoothDialog()
            }
        }
}
    /**
     * The positive button launches the system enable request through openBluetoothSettings; Cancel
     * only closes the dialog.
     */
    private  fun showEnableBluetoothDialog(){
        val builder = android.app.AlertDialog.Builder(requireContext(),R.style.Theme_AuraSecure_AlertDialog)

        builder.setTitle("Enable Bluetooth")
        builder.setMessage("Bluetooth is required for scanning. Please enable Bluetooth in your device settings.")

        builder.setPositiveButton("Open Settings") { dialog, which ->
            openBluetoothSettings()
        }

        builder.setNegativeButton("Cancel", null)

        val dialog = builder.create()
        dialog.show()
}
    /**
     * Request code for the enable-Bluetooth intent, matched again in onActivityResult.
     */
    private  val REQUEST_ENABLE_BLUETOOTH = 1

    /**
     * Only results for REQUEST_ENABLE_BLUETOOTH are handled; other request codes go to super only.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "onActivityResult: enabled bluetooth")
                showEnableBluetoothDialog()
                // Bluetooth is now enabled
            } else {
                // User canceled enabling Bluetooth or an error occurred
                Log.i(TAG, "onActivityResult: cancelled")
            }
        }
    }

    private fun openBluetoothSettings() {
        // ACTION_REQUEST_ENABLE shows a system prompt to turn Bluetooth on, and its outcome
        // returns to onActivityResult under REQUEST_ENABLE_BLUETOOTH.
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH)
    }
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any request code other than 1001 throws IllegalStateException, so every permission
        // request made by this fragment must use 1001.
        when (requestCode) {
            1001 -> resultPermission(grantResults)
            else -> throw IllegalStateException("Unexpected value: $requestCode")
        }
    }
    private fun resultPermission(grantResults: IntArray) {
        // Only the first entry (coarse location) is checked. Denial leaves this screen; the host
        // activity stays.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.i("DeviceConfigBleActivity", "onRequestPermissionsResult: agree")
        } else {
            parentFragmentManager.popBackStack()
            Log.e("DeviceConfigBleActivity", "onRequestPermissionsResult: denied")
        }
    }
    /**
     * Empties earlier results, then starts a scan for single-type devices. Each result is stored
     * in scanDeviceBeanList and its product info requested at once, so one lookup runs per scan
     * callback.
     */
    private fun startScan() {
        infoBeanList.clear()
        infoScanBeanList.clear()
        scanDeviceBeanList.clear()
        val leScanSetting = LeScanSetting.Builder().setTimeout(60000).addScanType(ScanType.SINGLE)
            .build()
        ThingHomeSdk.getBleOperator().startLeScan(leScanSetting) { bean ->
            Log.d(TAG,"uuid : " + bean.configType)
            scanDeviceBeanList.add(bean)
            getDeviceInfo(bean)
        }
    }

    private fun stopScan() {
        ThingHomeSdk.getBleOperator().stopLeScan()
    }
    private fun getDeviceInfo(scanDeviceBean: ScanDeviceBean) {
        // Query product info for the scanned device (product id, uuid, mac)
        ThingHomeSdk.getActivatorInstance()
            .getActivatorDeviceInfo(
                scanDeviceBean.productId,
                scanDeviceBean.uuid,
                scanDeviceBean.mac,
                object : IThingDataCallback<ConfigProductInfoBean> {
                    override fun onSuccess(configProductInfoBean: ConfigProductInfoBean) {
                        // Results arriving after the view is gone are dropped, because everything
                        // below writes through binding.
                        if (bind == null) return
                        countDownTimer?.cancel()
                        binding.timertext.visibility=View.GONE
                        binding.search.visibility=View.GONE
                        countDownTimer?.cancel()
                        binding.rvlist.visibility=View.VISIBLE
                        // The info and its scan result are appended together, so both lists share
                        // an index for each listed device.
                        infoBeanList.add(configProductInfoBean)
                        infoScanBeanList.add(scanDeviceBean)
                        adapter?.let { it.notifyDataSetChanged() }
                        Log.d(TAG, "getDeviceInfo:" + configProductInfoBean.name)
                    }
                    // A failed lookup shows the SDK's message in a popup while a context exists,
                    // and the device gets no list entry.
                    override fun onError(s: String, s1: String) {
                        Log.d(TAG, "getDeviceInfoError:$s1")
                        val up= ShowPopUp()
                        context?.let { up.errorMessege(it,"Error Occurred"+s1) }
                    }
                })
    }
    /**
     * pos indexes scanDeviceBeanList. The scanned configType picks the path: single-mode devices
     * activate over Bluetooth alone, Wi-Fi devices first need credentials from the dialog, and any
     * other type gets a toast.
     */
    private fun startActivator(pos: Int) {
        val configType = scanDeviceBeanList[pos].configType
        if (BleConfigType.CONFIG_TYPE_SINGLE.type == configType) {
            Log.i(TAG, "startActivator: single  ")
            singleActivator(pos)
        } else if (BleConfigType.CONFIG_TYPE_WIFI.type == configType) {
            Log.i(TAG, "startActivator: dual ")
            dualActivatorDialog(pos)
        } else {
            if(isAttach){
                Toast.makeText(activity, "Device type not supported", Toast.LENGTH_SHORT).show() }
        }
    }
    /**
     * Fills a BleActivatorBean from the chosen scan result and the current home id and keeps it in
     * bleActivatorBean, so stopActivator can cancel it; success clears it. The search view stays
     * visible until a callback hides it, and the bind?. calls do nothing once the view is gone.
     */
    private fun singleActivator(pos: Int) {
        binding.search.visibility=View.VISIBLE
        bleActivatorBean = BleActivatorBean()
        bleActivatorBean!!.homeId = HomeModel.getCurrentHome(requireContext())

        bleActivatorBean!!.address = scanDeviceBeanList[pos].address
        bleActivatorBean!!.deviceType = scanDeviceBeanList[pos].deviceType
        bleActivatorBean!!.uuid = scanDeviceBeanList[pos].uuid
        bleActivatorBean!!.productId = scanDeviceBeanList[pos].productId
        mBleActivator.startActivator(bleActivatorBean!!, object : IBleActivatorListener {
            override fun onSuccess(deviceBean: DeviceBean) {
                bind?.search?.visibility=View.GONE
                countDownTimer?.cancel()
                bind?.rvlist?.visibility=View.VISIBLE
                bleActivatorBean = null
                Log.d(TAG, "activator success:" + deviceBean.name)

                val up= ShowPopUp()
                context?.let { up.confirmMessege(it,"Added Succesfully") }
            }

            override fun onFailure(code: Int, msg: String, handle: Any) {
                Log.i(TAG, "onFailure: ")
                bind?.search?.visibility=View.GONE
                countDownTimer?.cancel()
                val up= ShowPopUp()
                context?.let { up.errorMessege(it,msg) }
            }
        })
    }
    /**
     * Cancels any activation whose bean is still set; the success paths clear their bean, so a
     * finished activation is not stopped again.
     */
    private fun stopActivator() {
        if (bleActivatorBean != null) {
            mBleActivator.stopActivator(bleActivatorBean?.uuid)
        }
        if (multiModeActivatorBean != null) {
            mMultiModeActivator.stopActivator(multiModeActivatorBean?.uuid)
        }
    }
     /**
      * Opens a full-screen, non-cancelable credential dialog prefilled with the current SSID and
      * the password kept in GlobalVariables.wifi_pass2. OK goes ahead only when both fields are
      * non-empty. It then stores the password for next time, closes the dialog and, if attached,
      * shows progress and starts the multi-mode activation for pos.
      */
     private fun dualActivatorDialog(pos: Int) {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.fragment_select_wifi2, null)
        builder.setView(view)
         builder.setCancelable(false)
         alertDialog = builder.create()
         alertDialog?.show()
         isShow=true
         // The window is sized after show() so the dialog covers the whole screen.
         alertDialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
         backBtn= alertDialog?.findViewById(R.id.toolbar)
         Okay= alertDialog?.findViewById(R.id.btn)
        val ssidText = view.findViewById<EditText>(R.id.wifiname)
        val visibilityImg = view.findViewById<ImageView>(R.id.eye_visibility)
        string_ssid?.let { ssidText.setText(it) }
        val passwordText = view.findViewById<EditText>(R.id.password)
         GlobalVariables.wifi_pass2?.let { passwordText.setText(it) }

         visibilityImg.setOnClickListener {
             // The comparison is with the shared PasswordTransformationMethod instance. While
             // masked, it shows plain text and the visibility_off icon; otherwise it masks again
             // and shows visibility_on.
             if (passwordText.transformationMethod == PasswordTransformationMethod.getInstance()) {
                 passwordText.transformationMethod = null
                 visibilityImg.setImageResource(R.drawable.visibility_off)
                 Log.i(TAG, "onCreateView: visibility off")
             }else{
                 passwordText.transformationMethod = PasswordTransformationMethod.getInstance()
                 visibilityImg.setImageResource(R.drawable.visibility_on)
                 Log.i(TAG, "onCreateView: visibility on")
             }
         }

         Okay?.setOnClickListener {
             if (ssidText.text.isNotEmpty()) {
                 if (passwordText.text.isNotEmpty()) {
                     val ssid = ssidText.text.toString()
                     val pwd = passwordText.text.toString()
                     if (TextUtils.isEmpty(ssid)) {
                         if (isAttach) {
                             Toast.makeText(activity, "SSID is null", Toast.LENGTH_SHORT).show()
                         }
                     } else if (TextUtils.isEmpty(pwd)) {
                         if (isAttach) {
                             Toast.makeText(activity, "Password is null", Toast.LENGTH_SHORT).show()
                         }
                     } else {
                         GlobalVariables.wifi_pass2 = passwordText.text.toString()
                         dismissDialog()
                         Log.i(TAG, "dualActivatorDialog: show dialog ")
                         if (isAttach) {
                             progressDialog.showProgress(requireContext())
                             startDualActivator(pos, ssid, pwd)
                             // Progress is hidden after 13 seconds whatever the outcome; the
                             // activation callbacks may hide it sooner.
                             Handler().postDelayed({
                                 progressDialog.hideProgress()
                                 Log.i(TAG, "dualActivatorDialog: dismiss dialog")
                             }, 13000)
                         }
                     }
                 }
             }
        }
         backBtn?.setOnClickListener {
             dismissDialog()
         }
}
    internal val progressDialog=ProgressDialog()
    /**
     * Runs in two steps. First it fetches an activation token for the current home. Then it starts
     * multi-mode activation with the chosen scan result, the credentials, the token and a 90000
     * timeout. On success the DeviceBean is serialized with Gson and passed to Fill_Node_Details
     * along with floorRoomList, protocol and intent_from DiscoveryDevice. A failure at either step
     * hides progress, cancels the countdown, clears the bean and shows the message; the activation
     * failure does this only while attached.
     */
    private fun startDualActivator(pos: Int, ssid: String, pwd: String) {
     val currentHome = HomeModel.getCurrentHome(requireContext())
        ThingHomeSdk.getActivatorInstance().getActivatorToken(currentHome, object : IThingActivatorGetToken {
            override fun onSuccess(token: String) {
                Log.d(TAG, "getToken success")
                multiModeActivatorBean = MultiModeActivatorBean()
                multiModeActivatorBean?.apply {
                    deviceType = scanDeviceBeanList[pos].deviceType
                    uuid = scanDeviceBeanList[pos].uuid
                    address = scanDeviceBeanList[pos].address
                    mac = scanDeviceBeanList[pos].mac
                    this.ssid = ssid
                    this.pwd = pwd
                    this.token = token
                    homeId = currentHome
                    this.timeout = 90000;
                }
                if (mMultiModeActivator != null) {
                    try {
                        mMultiModeActivator.startActivator(multiModeActivatorBean!!, object : IMultiModeActivatorListener {
                            override fun onSuccess(deviceBean: DeviceBean) {
                                countDownTimer?.cancel()
                                Log.d(TAG, "Success:  dev id" + deviceBean!!.devId)
                                multiModeActivatorBean = null

                                val gson = Gson()
                                val deviceJson: String = gson.toJson(deviceBean)

                                Log.i(TAG, "onSuccess: device data ${deviceBean.devId}")
                                // Without both the floorRoomList and protocol arguments, the new
                                // device is only logged and this screen stays.
                                if(floorRoomData!=null && protocol!=null) {
                                    val bundle = Bundle()
                                    bundle.putString("deviceList", deviceJson)
                                    bundle.putString("floorRoomList", floorRoomData)
                                    bundle.putString("protocol", protocol)
                                    bundle.putString("intent_from", "DiscoveryDevice")
                                    progressDialog.hideProgress()
                                    countDownTimer?.cancel()
                                    loadFragmentBundle(Fill_Node_Details(),bundle)
                                }
                                else{
                                    Log.i(TAG, "onSuccess: floor room data empty")
                                }
                                }
                            override fun onFailure(code: Int, msg: String, handle: Any) {
                               if (isAttach){
                                   progressDialog.hideProgress()
                                   Log.d(TAG, "error:" +msg)
                                   countDownTimer?.cancel()
                                   val up= ShowPopUp()
                                   up.errorMessege(requireContext(),msg)
                                   multiModeActivatorBean = null }
                            }
                        })
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Log.i(TAG, "onSuccess: activator is null")
                }
            }
            override fun onFailure(s: String, s1: String) {
                progressDialog.hideProgress()
                countDownTimer?.cancel()
                multiModeActivatorBean = null
               val up= ShowPopUp()
                up.errorMessege(requireContext(),s1)
                Log.i(TAG, "getToken failed:$s1")
            }
        })
}
    /**
     * Holds the name text, the clickable root and the product image of one discovery row.
     */
    private class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTvDeviceName: TextView = itemView.findViewById<TextView>(R.id.deviceName)
        var mLlItemRoot : ConstraintLayout = itemView.findViewById(R.id.llroot)
        var product_image : ImageView = itemView.findViewById(R.id.img)
    }
    /**
     * Reads the fragment's lists directly. The row count is the number of scan results, while a
     * row's content is bound only when product info exists at its position.
     */
    private class BleDeviceListAdapter(private val activity: DiscoveryDevice) :
        RecyclerView.Adapter<VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.discovery_device_layout, parent, false)
            )
        }
        override fun onBindViewHolder(holder: VH, position: Int) {
            if (activity.infoBeanList.size > position) {
                holder.mTvDeviceName.text = activity.infoBeanList[position].name
                Log.i(TAG, "onBindViewHolder: ${activity.infoBeanList[position].icon}")
                val bean = activity.infoBeanList[position]

                val placeholder =
                    AppCompatResources.getDrawable(activity.requireContext(), R.drawable.search)
                Objects.requireNonNull(placeholder)

                val error =
                    AppCompatResources.getDrawable(activity.requireContext(), R.drawable.error_circle)
                Objects.requireNonNull(error)

                if (error != null && placeholder != null) {
                    // Picasso loads the product icon scaled to 50 by 50, showing the search
                    // drawable while loading and error_circle if the load fails.
                    Picasso.get().load(bean.icon)
                        .placeholder(placeholder)
                        .error(error).resize(50, 50)
                        .into(holder.product_image)
                }

                // Hides the search view, cancels the countdown and stops the scan, then maps the
                // info row back to its scan result with indexOf, since scanDeviceBeanList also
                // holds devices without info. For example, with results A, B and C where only A
                // and C got info, tapping row 1 (C) activates index 2. A result no longer in the
                // list, where indexOf gives −1, starts nothing.
                holder.mLlItemRoot.setOnClickListener {
                    Log.d(TAG,"position " + position)
                    activity.setViewVisible(false)
                    cancelTimer()
                    activity.stopScan()
                    val scanIndex = activity.scanDeviceBeanList.indexOf(activity.infoScanBeanList[position])
                    if (scanIndex >= 0) activity.startActivator(scanIndex)
                }
            }
        }
        fun cancelTimer() {
            if (activity.countDownTimer != null) activity.countDownTimer!!.cancel()
        }
        override fun getItemCount(): Int {
            return activity.scanDeviceBeanList.size
        }
    }
    /**
     * Pops the top back stack entry, then replaces settings_container on fixed-drawer layouts or
     * settings_detail_container otherwise and pushes that change, so the target takes the place of
     * the popped entry instead of stacking on it.
     */
    private fun loadFragment(fragment: Fragment) {
        if(isTablet) {
            if (activity != null) {
                // Pop the top back stack entry
                requireActivity().supportFragmentManager.popBackStack()
                // Replace the current fragment with the target fragment
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_container, fragment)
                    .addToBackStack(null)
                    .commit()
            }
        }else{
            if (activity != null) {
                // Pop the top back stack entry
                requireActivity().supportFragmentManager.popBackStack()
                // Replace the current fragment with the target fragment
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_detail_container, fragment)
                    .addToBackStack(null)
                    .commit()
            }
        }
    }
    /**
     * Same navigation as loadFragment, with the bundle attached as arguments; nothing happens, not
     * even attaching the arguments, while detached.
     */
    internal fun loadFragmentBundle(fragment: Fragment,bundle:Bundle) {
        if (activity != null) {
            fragment.arguments=bundle
            if(isTablet) {
                // Pop the top back stack entry
                requireActivity().supportFragmentManager.popBackStack()
                // Replace the current fragment with the target fragment
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_container, fragment)
                    .addToBackStack(null)
                    .commit()
            }
            else{
                // Pop the top back stack entry
                requireActivity().supportFragmentManager.popBackStack()
                // Replace the current fragment with the target fragment
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_detail_container, fragment)
                    .addToBackStack(null)
                    .commit()
            }
        }
    }
    private fun setViewVisible(visible: Boolean) {
        binding.search.visibility = if (visible) View.VISIBLE else View.GONE
    }
    /**
     * Closes the credential dialog if it is showing and clears isShow, which isShowing reports.
     */
    fun dismissDialog() {
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
                isShow=false
            }
        }
    }
    fun isShowing(): Boolean {
        return isShow
    }
    /**
     * Scan and activation are stopped in onDestroy, not when only the view goes away. Their
     * callbacks check bind or context to cope with a missing view.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopScan()
        stopActivator()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        Log.i(TAG, "onDestroyView: ")
        bind = null
        // The countdown is cancelled with the view because onTick writes through binding.
        countDownTimer?.cancel()
    }
    companion object {
        private const val TAG = "DiscoveryDevice"
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            DiscoveryDevice().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
