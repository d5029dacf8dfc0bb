/*
 * Shows nearby Bluetooth devices in a list and opens a terminal screen for the one the user taps.
 * The Scan button starts a Bluetooth LE scan, which a delayed callback stops after ten seconds. If
 * location services are off, it runs classic discovery instead. Found devices arrive through the
 * LE callback or a broadcast receiver, are kept once each, sorted by name then address, and shown
 * through a custom ArrayAdapter. The scanState field is shared by startScan, updateScan, stopScan
 * and the receiver, so only one scan starts at a time and results that arrive after a stop are
 * dropped.
 */
package com.privelor.aurasecure.ui.fragments

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.ListFragment

import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentBluetoothListBinding

private const val TAG = "BluetoothListFragment"

class BluetoothList : ListFragment() {
    /**
     * NONE means idle, and LE_SCAN and DISCOVERY name the running kind of scan. DISCOVERY_FINISHED
     * marks a discovery the system already ended, so stopScan does not cancel it.
     */
    private enum class ScanState {
        NONE, LE_SCAN, DISCOVERY, DISCOVERY_FINISHED
    }

    private enum class Connected {
        False, Pending, True
    }

    /**
     * Usable only between onCreateView and onDestroyView; outside that window bn is null and the
     * !! throws.
     */
    private val binding get() = bn!!
    private var bn: FragmentBluetoothListBinding? = null
    /**
     * Backing list shared by the adapter, updateScan and onListItemClick; updateScan keeps it free
     * of duplicates and sorted by compareTo.
     */
    private val listItems = ArrayList<BluetoothDevice>()
    private var listAdapter: ArrayAdapter<BluetoothDevice>? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var scanState: ScanState = ScanState.NONE
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; it holds
     * the delayed stopScan that ends an LE scan.
     */
    private val leScanStopHandler = Handler()
    /**
     * Set from the isDrawerFixed resource and used by loadFragment to choose which container to
     * replace.
     */
    private var isTablet = false
    private var sharedPref: SharedPreferences? = null
    private var deviceAddress: String? = null

    /*
     * Lifecycle
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment system attaches the returned root view
        // itself.
        bn = FragmentBluetoothListBinding.inflate(inflater,container,false)
        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        Log.i(TAG, "onCreateView: isTablet -  $isTablet")

        // Initialize the toolbar
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // Both helpers run on each view creation. checkPermission requests location and reports
        // the adapter state by toast, and checkBlePermission asks for Bluetooth permissions or for
        // Bluetooth to be turned on, depending on API level.
        checkPermission()
        checkBlePermission()

        // Only look up the Bluetooth adapter if the device has Bluetooth functionality.
        if (requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            // Get a reference to the default Bluetooth adapter.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        }

        // Create the adapter that will be used to populate the ListView with the scanned devices.
        listAdapter = object : ArrayAdapter<BluetoothDevice>(
            requireContext(), 0, listItems
        ) {
            // Overriding ArrayAdapter.getView funtion for controlling how an item in the list is
            // displayed. The parameters are as follows: position = The position of the item in the
            // list, convertView = A recycled view that can be used instead of blindly inflating a
            // new one, and parent = The containing ListView.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reads listItems directly; the adapter was built over this same list, so
                // positions agree.
                val device = listItems[position]
                var retView = convertView

                // If there wasn't an existing view to recycle, inflate a new one.
                if (retView == null) {
                    retView =
                        layoutInflater.inflate(R.layout.bluetooth_list_items, parent, false)
                }

                // Get references to the TextView pieces in the list item.
                val text1 = retView!!.findViewById<TextView>(R.id.text1)
                val text2 = retView.findViewById<TextView>(R.id.text2)

                // Give each TextView their appropriate text; the first TextView will get the
                // devices friendly name, and the second will be given the devices address.
                if ((device.name == null || device.name.isEmpty())) {
                    // A null or empty name gets a placeholder, the same case compareTo treats as
                    // unnamed.
                    text1.text = "<unnamed>"
                } else {
                    text1.text = device.name
                }
                text2.text = device.address

                // Return the fully populated view for this list item.
                return retView
            }
        }

        // Set the ListView to the adapter we just created.
        setListAdapter(listAdapter)
        // startScan and stopScan swap the visibility of these two buttons, so only one shows at a
        // time.
        binding.scan.setOnClickListener { startScan() }
        binding.stop.setOnClickListener { stopScan() }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Registered here and unregistered in onPause, so found-device and discovery-end
        // broadcasts are handled only while the fragment is resumed.
        requireActivity().registerReceiver(discoveryBroadcastReceiver, discoveryIntentFilter)
        if (bluetoothAdapter != null) {
            // With Bluetooth off, old results are cleared and Scan stays disabled until a later
            // resume finds the adapter enabled.
            if (!bluetoothAdapter!!.isEnabled) {
                listItems.clear()
                listAdapter!!.notifyDataSetChanged()
                binding.scan.isEnabled = false
            } else {
                binding.scan.isEnabled = true
            }
        }
    }

    override fun onPause() {
        Log.i(TAG, "onPause: ")
        super.onPause()
        // Stopping before unregistering ends any LE scan or discovery and resets scanState to
        // NONE, so the next resume starts idle.
        stopScan()
        requireActivity().unregisterReceiver(discoveryBroadcastReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bn = null
        deviceAddress = null
        sharedPref = null
        bluetoothAdapter = null
        listAdapter = null
    }

    /*
     * Scan
     */
    private fun startScan() {
        Log.i(TAG, "startScan: ")
        // A scan starts only from idle, so repeated taps do not stack scans.
        if (scanState != ScanState.NONE) return
        if (bluetoothAdapter == null) return
        // LE scan is the default; the checks below may reset to NONE (fine location not granted)
        // or switch to DISCOVERY (location off).
        scanState = ScanState.LE_SCAN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android M Permission check
            if (requireActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // Reset to idle before the dialog so Scan can be pressed again; the request uses
                // code 0, and a grant retries through onRequestPermissionsResult.
                scanState = ScanState.NONE
                val builder = AlertDialog.Builder(
                    activity
                )
                builder.setTitle(R.string.location_permission_title)
                builder.setMessage(R.string.location_permission_message)
                builder.setPositiveButton(android.R.string.ok) { dialog: DialogInterface?, which: Int ->
                    this.requestPermissions(
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        0
                    )
                }
                builder.show()
                return
            }
            val locationManager =
                requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            var locationEnabled = false
            // Each provider is checked in its own try, so an exception from one still lets the
            // other be tried; the result is true if GPS or network location is on.
            try {
                locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (ignored: Exception) {
            }
            try {
                locationEnabled =
                    locationEnabled or locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (ignored: Exception) {
            }
            // With both providers off, classic discovery runs instead of an LE scan.
            if (!locationEnabled) scanState = ScanState.DISCOVERY
        }
        listItems.clear()
        listAdapter!!.notifyDataSetChanged()
        binding.scan.visibility = View.GONE
        binding.stop.visibility = View.VISIBLE
        if (scanState == ScanState.LE_SCAN) {
            // Ends the LE scan after LE_SCAN_PERIOD (10000 ms); stopScan removes this callback if
            // the user stops earlier.
            leScanStopHandler.postDelayed({ stopScan() }, LE_SCAN_PERIOD)

            object : AsyncTask<Void?, Void?, Void?>() {
                override fun doInBackground(vararg paramArrayOfVoid: Void?): Void? {
                    // On API S and above, startLeScan needs BLUETOOTH_SCAN. Without it, the
                    // request is launched and no scan starts, while scanState stays LE_SCAN until
                    // the delayed stop runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        ActivityCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.BLUETOOTH_SCAN
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Ask for the missing Bluetooth permissions
                        checkBlePermission()
                    } else {
                        bluetoothAdapter!!.startLeScan(null, leScanCallback)
                    }
                    return null
                }
            }.execute()
        } else {
            // Discovery results come back through discoveryBroadcastReceiver, not leScanCallback.
            bluetoothAdapter!!.startDiscovery()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first result is checked, matching the single fine-location request from
        // startScan. A grant retries the scan 1 ms later on the main looper.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            val handler: Handler = Handler(Looper.getMainLooper())
            handler.postDelayed({ startScan() }, 1)
        } else {
            val builder = AlertDialog.Builder(
                activity
            )
            builder.setTitle(this.getText(R.string.location_denied_title))
            builder.setMessage(this.getText(R.string.location_denied_message))
            builder.setPositiveButton(android.R.string.ok, null)
            builder.show()
        }
    }

    private val discoveryIntentFilter =
        IntentFilter().also { intentFilter ->
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND)
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        }

    private val discoveryBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (BluetoothDevice.ACTION_FOUND == intent.action) {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                // Classic-only devices are skipped, so discovery adds only LE, dual-mode or
                // unknown-type devices.
                if (device!!.type != BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                    // The activity check keeps requireActivity from throwing when the fragment is
                    // detached.
                    if (activity != null) requireActivity().runOnUiThread { updateScan(device) }
                }
            }
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED == intent.action) {
                // With this state, stopScan restores the buttons and resets to NONE without
                // calling cancelDiscovery.
                scanState = ScanState.DISCOVERY_FINISHED // don't cancel again
                stopScan()
            }
        }
    }

    /**
     * The system may report one device many times during a scan; updateScan drops the repeats.
     */
    private val leScanCallback =
        BluetoothAdapter.LeScanCallback { device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray? ->
            if (device != null && activity != null) requireActivity().runOnUiThread {
                updateScan(
                    device
                )
            }
        }
    private fun updateScan(device: BluetoothDevice) {
        Log.i(TAG, "updateScan: ")
        // Results that arrive after stopScan has reset the state to NONE are ignored.
        if (scanState == ScanState.NONE) return
        // BluetoothDevice equality compares addresses, so each device is listed once however often
        // it is reported.
        if (!listItems.contains(device)) {
            listItems.add(device)
            // The list is re-sorted after each insert. For example, devices named B, A and one
            // unnamed end up in the order A, B, unnamed.
            listItems.sortWith { a: BluetoothDevice, b: BluetoothDevice ->
                compareTo(
                    a,
                    b
                )
            }

            listAdapter!!.notifyDataSetChanged()
        }
    }

    private fun stopScan() {
        Log.i(TAG, "stopScan: ")
        // Does nothing when idle, so the calls from onPause, onListItemClick and the delayed
        // callback are harmless without a running scan.
        if (scanState == ScanState.NONE) return
        binding.scan.visibility = View.VISIBLE
        binding.stop.visibility = View.GONE
        // DISCOVERY_FINISHED falls to the else branch, so only the buttons and state are reset.
        when (scanState) {
            ScanState.LE_SCAN -> {
                // Drop the pending delayed stop posted by startScan()
                leScanStopHandler.removeCallbacksAndMessages(null)
                bluetoothAdapter!!.stopLeScan(leScanCallback)
            }

            ScanState.DISCOVERY -> bluetoothAdapter!!.cancelDiscovery()
            else -> {}
        }
        scanState = ScanState.NONE
    }

    /*
     * ListView
     */
    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // The scan is stopped before navigating so results stop arriving while the terminal opens.
        stopScan()
        Log.i(TAG, "onListItemClick: position $position")
        val device = listItems[position]
        deviceAddress = device.address
        val bundle = Bundle()
        // TerminalFragment receives the address under the key "device".
        bundle.putString("device", device.address)
        loadFragment(TerminalFragment(),bundle)
    }

    /*
     * Companion Object
     */
    companion object {
        /**
         * Named devices sort before unnamed ones, and names compare case-sensitively. Equal names,
         * or two unnamed devices, fall back to address order. For example, a named device against
         * an unnamed one returns -1, and the reverse returns +1.
         */
        fun compareTo(a: BluetoothDevice, b: BluetoothDevice): Int {
            val aValid = (a.name != null && !a.name.isEmpty())
            val bValid = (b.name != null && !b.name.isEmpty())
            if (aValid && bValid) {
                val ret = a.name.compareTo(b.name)
                return if (ret != 0) ret else a.address.compareTo(b.address)
            }
            if (aValid) return -1
            return if (bValid) +1 else a.address.compareTo(b.address)
        }

        private const val LE_SCAN_PERIOD: Long = 10000
    }

    private fun checkPermission() {
        val permission_coarse =
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
        val permission_fine =
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
        // If either location permission is missing, both are requested together through the
        // activity with request code 1001.
        if (permission_coarse != PackageManager.PERMISSION_GRANTED || permission_fine != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), 1001
            )
        }
        // Uses a local adapter lookup, because this runs before the field is set in onCreateView;
        // it reports a missing or disabled adapter by toast.
        val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null) {
            Toast.makeText(activity, "Does not support Bluetooth", Toast.LENGTH_SHORT).show()
        }
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled) {
                Toast.makeText(
                    activity,
                    "Bluetooth not turned on Please enable to continue",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Results are only logged, one line per permission with its grant flag.
     */
    private val requestMultiplePermissions =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { map -> for (entry in map.entries) Log.d("test006", entry.key.toString() + " = " + entry.value) }

    private val requestBluetooth =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            result.resultCode
        }

    fun checkBlePermission() {
        // On API S and above, the runtime scan and connect permissions are requested. Below that,
        // the user is asked to turn Bluetooth on instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestMultiplePermissions.launch(
                arrayOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            )
        } else {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            requestBluetooth.launch(enableBtIntent)
        }
    }

    private fun loadFragment(fragment: Fragment,args: Bundle){
        fragment.arguments = args
        // On fixed-drawer layouts the terminal replaces settings_container, otherwise
        // settings_detail_container. Both paths add to the back stack so Back returns to this
        // list.
        if (isTablet) {
            // Skips navigation if the fragment is no longer attached.
            if (activity == null) return
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            ft.replace(R.id.settings_container, fragment)
            ft.addToBackStack(null)
            ft.commit()
        }else{
            if (activity == null) return
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            ft.replace(R.id.settings_detail_container, fragment)
            ft.addToBackStack(null)
            ft.commit()
        }
    }
}
