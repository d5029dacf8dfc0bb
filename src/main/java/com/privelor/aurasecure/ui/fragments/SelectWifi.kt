/*
 * Collects the Wi-Fi name and password for device setup and passes them, together with the
 * floor/room data and protocol it was given, to FragmentSerchingDevice. onCreateView inflates the
 * view binding and refills the last password from GlobalVariables.wifi_pass. It then checks
 * location permissions and Bluetooth, prefills the SSID from the current connection, and flags
 * networks whose frequency lies outside 2400..2500 MHz. wifiStateReceiver repeats that SSID and
 * frequency logic whenever a Wi-Fi state broadcast arrives. The binding exists only between
 * onCreateView and onDestroyView, so every listener and the receiver depend on the view being
 * alive.
 */
package com.privelor.aurasecure.ui.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Context.WIFI_SERVICE
import android.content.Intent
import android.content.pm.PackageManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.privelor.aurasecure.Data.network.GlobalVariables
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentSelectWifiBinding
import com.privelor.aurasecure.singleton.ShowPopUp
import com.calverex.smart.sdk.api.IThingActivator

/**
 * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back into
 * param1 and param2.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "SelectWifi"

class SelectWifi : Fragment(R.layout.fragment_select__wifi) {
    private var param1: String? = null
    private var param2: String? = null
    private var isTablet: Boolean = false
    private var mTuyaActivator: IThingActivator? = null
    private var bind : FragmentSelectWifiBinding? = null
    /**
     * Non-null access to bind; it throws if used before onCreateView or after onDestroyView has
     * set bind to null.
     */
    private val binding get() = bind!!
    var wifiManager : WifiManager?= null
    private var wifiname : String? = null
    var password : String? = null
    private var floorRoomData : String? = null
    /**
     * Frequency in MHz of the connection read in onCreateView; it stays null when no SSID was
     * read, and the button handler treats null as acceptable.
     */
    var channel_frequency: Int? = null
    private var protocol : String? = null
    var time = 100
    var strings = arrayOf(
        "Power on the device",
        "Keep the network stable",
        "Make sure your device is near the router"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bind = FragmentSelectWifiBinding.inflate(inflater, container, false)
        // Decides which container loadFragmentBundle replaces.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        //for storing ssid password when we go back and forward for times
        if (GlobalVariables.wifi_pass != null){
            // wifi_pass is only written after a successful submit, so this refills the password
            // that was last used to move on.
            binding.password.setText(GlobalVariables.wifi_pass)
        }
        // for tool bar
        val activity = activity as AppCompatActivity?
        activity?.setSupportActionBar(binding.toolbar)

        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // getting bundle arguments
        floorRoomData = arguments?.getString("floorRoomList")
        protocol = arguments?.getString("protocol")
        Log.i(TAG, "onCreateView: "+floorRoomData)

        // requestPermissions does not wait for the user, so connectionInfo below is read whether
        // or not location access has been granted yet.
        checkPermission()

        wifiManager = requireContext().applicationContext.getSystemService(WIFI_SERVICE) as WifiManager?
        val wifiInfo: WifiInfo? = wifiManager!!.connectionInfo

        if (wifiInfo != null) {
            var s = wifiInfo.ssid
            val address: Int? = wifiInfo.ipAddress
            if (!TextUtils.isEmpty(s)) {
                // Strips one leading and one trailing double quote, so an SSID reported as
                // "\"Home\"" shows as Home.
                s = s.replace("^\"|\"$".toRegex(), "")
                // Example: 2437 passes the 2400..2500 check and clears the error, while 5180 shows
                // the 5 GHz error on the field.
                channel_frequency = wifiInfo.frequency
                // show ssid
                binding.wifiname?.setText(s)

                // validate frequency between 2.4 and 2.5 ghz
                if (channel_frequency!! in 2400..2500) {
                    binding.wifiname?.error = null
                } else {
                    binding.wifiname?.error = "Connected network is 5 GHz"
                }

            } else {
                // With an empty SSID only the hint changes, and channel_frequency stays null.
                binding.wifiname?.hint = "Enter SSID"
            }
        }


        // Checks run in order: empty SSID, then frequency, then empty password, then floor/room
        // data. Navigation and saving the password happen only when all of them pass.
        binding.btn.setOnClickListener {
            wifiname = binding.wifiname.text.toString()
            password = binding.password.text.toString()

            //validation
            if (TextUtils.isEmpty(binding.wifiname.text.toString())) {
                binding.wifiname.setBackgroundResource(R.drawable.et_error_bg1)
                binding.wifiname.error = "Wifi Field is Empty"
            } else if (channel_frequency.let { it == null || it in 2400..2500 }) {

                // Reached when no frequency was read, so a manually typed SSID is let through, or
                // when the read frequency is in 2400..2500.
                if (TextUtils.isEmpty(binding.password?.text.toString())) {
                    binding.password.setBackgroundResource(R.drawable.et_error_bg1)
                    binding.password.error = "Password Field is Empty"
                    //shift visibility image
                    binding.eyeVisibility.setPadding(18, 18, 40, 18)
                } else if (floorRoomData!!.isNotEmpty()) {
                    //  floor & room data add to lets move to setup device.
                    val bundle = Bundle()
                    // These four keys become the arguments of the next fragment through
                    // loadFragmentBundle.
                    bundle.putString("SSID", wifiname)
                    bundle.putString("password", password)
                    bundle.putString("floorRoomList", floorRoomData)
                    bundle.putString("protocol", protocol)
                    loadFragmentBundle(FragmentSerchingDevice(), bundle)
                    // Saved after the transaction is committed, so coming back to this screen
                    // shows the same password.
                    GlobalVariables.wifi_pass = password

                } else {
                    Toast.makeText(requireContext(), "Floor room is empty", Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                // Reached only when a frequency was read and it lies outside 2400..2500.
                binding.wifiname.error = "Connected network is 5 GHz"
                binding.wifiname.setBackgroundResource(R.drawable.et_error_bg1)
            }
        }

        //password visibility on off
        binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.eyeVisibility.setOnClickListener {
            // getInstance returns a shared instance, so this equality tells whether the field is
            // currently masked.
            if (binding.password.transformationMethod == PasswordTransformationMethod.getInstance()) {
                binding.password.transformationMethod = null
                binding.eyeVisibility.setImageResource(R.drawable.visibility_off)
                Log.i(TAG, "onCreateView: visibility off")
            } else {
                binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
                binding.eyeVisibility.setImageResource(R.drawable.visibility_on)
                Log.i(TAG, "onCreateView: visibility on")

            }
        }



        // Live validation of the password. The eye icon's right padding grows from 24 to 40 while
        // the field is empty and shows an error, then goes back once text is present.
        binding.password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Reads the field itself rather than s; both hold the same text at this point.
                if (TextUtils.isEmpty(binding.password?.text.toString())) {
                    binding.password.setBackgroundResource(R.drawable.et_error_bg1)
                    binding.password.error = "Password Field is Empty"
                    //shift visibility image
                    binding.eyeVisibility.setPadding(18, 18, 40, 18)
                } else{
                    binding.password.setBackgroundResource(R.drawable.scene_card_bg)
                    binding.eyeVisibility.setPadding(18, 18, 24, 18)

                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Live validation of the SSID field: it marks the field red when empty and restores the
        // normal background otherwise.
        binding.wifiname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                if (TextUtils.isEmpty(binding.wifiname?.text.toString())) {
                    binding.wifiname.setBackgroundResource(R.drawable.et_error_bg1)
                    binding.wifiname.error = "Wifi Field is Empty"
                } else{
                    binding.wifiname.setBackgroundResource(R.drawable.scene_card_bg)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        return binding.root
    }

    /**
     * Reads EXTRA_WIFI_STATE and ignores every state except ENABLED and DISABLING. Its local
     * channel_frequency shadows the field, so the button handler keeps using the frequency read in
     * onCreateView.
     */
    private val wifiStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context, intent: Intent) {
            wifiManager = requireContext().applicationContext.getSystemService(
                WIFI_SERVICE
            ) as WifiManager?
            val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
            when (wifiState) {
                WifiManager.WIFI_STATE_ENABLED -> {
                    val info = wifiManager!!.connectionInfo
                    if (info != null) {
                        var ssid = info.ssid
                        if (!TextUtils.isEmpty(ssid)) {
                            ssid = ssid.replace("^\"|\"$".toRegex(), "")
                            val channel_frequency = info.frequency
                            binding.wifiname?.setText(ssid)
                            if (channel_frequency in 2400..2500) {
                                binding.wifiname?.error = null
                            } else {
                                binding.wifiname?.error = "Connected network is 5 GHz"
                            }
                        } else {
                            binding.wifiname?.hint = "Enter SSID"
                        }
                    }
                }
                WifiManager.WIFI_STATE_DISABLING -> {

                    // Shows a popup when Wi-Fi is being turned off.
                    ShowPopUp().errorMessege(requireContext(),"Please Turn On Wifi")
                    // This text is not empty, so the button's empty-SSID check does not flag it.
                    binding.wifiname?.setText("No Wifi Selecter")

                }
            }
        }
    }

    /**
     * Pads values up to 9 with a leading zero: 7 gives "07", and 12 gives "12".
     */
    fun checkDigit(number: Int): String? {
        return if (number <= 9) "0$number" else number.toString()
    }

    // request location permissions and check the bluetooth state
    private fun checkPermission() {
        // Asks for both location permissions with request code 1001 if either one is missing; the
        // result arrives later and is not awaited here.
        if (ContextCompat.checkSelfPermission(
                requireContext(),Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            ||
            ContextCompat.checkSelfPermission(
                requireContext(),Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(requireActivity(),
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 1001
            )
        }

        // getDefaultAdapter returns null on devices without Bluetooth. Both popups below only
        // inform the user and do not block setup.
        var mBluetoothAdapter: BluetoothAdapter? = null

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth

            ShowPopUp().errorMessege(requireActivity(),"Does not support Bluetooth")
        }

        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                // Bluetooth is not enable :)
                ShowPopUp().errorMessege(requireActivity(),"Bluetooth not turned ON, Please enable bluetooth to continue")
            }
        }
    }

    /**
     * Sets the arguments, pops the most recent back-stack entry, then replaces the container and
     * pushes a new entry. Nothing happens if the fragment is detached.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle1: Bundle) {
        fragment.arguments = bundle1
        if (activity != null) {
            val fragmentManager: FragmentManager
            // Tablets use settings_container, and other devices use settings_detail_container.
            if (isTablet) {
                fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.popBackStack()
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.settings_container, fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            } else {
                fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.popBackStack()
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.settings_detail_container, fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }
    }

    /**
     * Stops and destroys the activator if one is held; both calls are skipped when it is null.
     */
    override fun onDestroy() {
        super.onDestroy()
        val activator = mTuyaActivator
        activator?.stop()
        activator?.onDestroy()
    }

    /**
     * Hides the soft keyboard for the window that the given view belongs to.
     */
    private fun closeKeyboard(view: View) {
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onDestroyView() {
        // Releases the binding so the views are not kept while the fragment instance lives on
        // without a view, for example on the back stack.
        bind = null
        super.onDestroyView()
    }


    companion object {
        /**
         * Builds the fragment with param1 and param2 stored in its arguments under the keys above.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SelectWifi().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
