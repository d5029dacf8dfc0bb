/*
 * Runs a line-based serial terminal to a Bluetooth device through a bound SerialService. onCreate
 * binds the service; onServiceConnected stores it, attaches this fragment as listener when started
 * and opens the connection, and the SerialListener callbacks move connected from False through
 * Pending to True. Typed lines go out with the chosen newline, and all received data and status
 * lines are appended to receiveText. The listener is attached only between onStart and onStop, and
 * onDestroy closes any connection and unbinds.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import amir.yazdanmanesh.ble_lib.SerialListener
import amir.yazdanmanesh.ble_lib.SerialService
import amir.yazdanmanesh.ble_lib.SerialSocket
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentTermainalBinding

private const val TAG = "TerminalFragment"

/**
 * The serial terminal of the Bluetooth device BluetoothList hands in (its address under "device"):
 * it connects through ble_lib's SerialService, sends each typed line with the chosen newline and
 * shows what the device sends back.
 */
class TerminalFragment : Fragment(), ServiceConnection, SerialListener {

    /**
     * Pending covers the time between connect() and onSerialConnect; send accepts text only in
     * True.
     */
    private enum class Connected {
        False, Pending, True
    }

    private var bn: FragmentTermainalBinding? = null
    private var sendText: EditText? = null
    private var deviceAddress: String? = null
    private var service: SerialService? = null
    private var connected = Connected.False
    /**
     * Replaced in onCreate by the first entry of newline_values, and later by the newline dialog.
     */
    private var newline = "\r\n"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        deviceAddress = arguments?.getString("device")
        newline = resources.getStringArray(R.array.newline_values)[0]
        // Bound on the application context, so the same context unbinds in onDestroy;
        // BIND_AUTO_CREATE starts the service if needed, and the connection waits for
        // onServiceConnected.
        requireContext().applicationContext.bindService(
            Intent(requireContext(), SerialService::class.java), this, Context.BIND_AUTO_CREATE
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bn = FragmentTermainalBinding.inflate(inflater, container, false)
        bn!!.receiveText.movementMethod = ScrollingMovementMethod()
        sendText = bn!!.root.findViewById(R.id.editText)
        // The field is cleared after every click, even when send refuses the text for want of a
        // connection.
        bn!!.root.findViewById<View>(R.id.send).setOnClickListener {
            send(sendText!!.text.toString())
            sendText!!.setText("")
        }
        return bn!!.root
    }

    override fun onStart() {
        super.onStart()
        // Null until the binding arrives; onServiceConnected then attaches instead.
        service?.attach(this)
    }

    override fun onStop() {
        service?.detach()
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bn = null
        sendText = null
    }

    override fun onDestroy() {
        // Pending counts too, so a connection still being opened is also closed.
        if (connected != Connected.False) disconnect()
        try {
            // unbindService throws IllegalArgumentException when this connection is not
            // registered, which is ignored here.
            requireContext().applicationContext.unbindService(this)
        } catch (ignored: IllegalArgumentException) {
        }
        super.onDestroy()
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        service = (binder as SerialService.SerialBinder).service
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) service!!.attach(this)
        // Only from False, so a repeated service connection does not reopen a pending or open
        // link.
        if (connected == Connected.False) connect()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_terminal, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.clear -> bn?.receiveText?.text = ""
            R.id.newline -> {
                val names = resources.getStringArray(R.array.newline_names)
                val values = resources.getStringArray(R.array.newline_values)
                AlertDialog.Builder(activity)
                    .setTitle("Newline")
                    .setSingleChoiceItems(names, values.indexOf(newline)) { dialog, which ->
                        newline = values[which]
                        dialog.dismiss()
                    }
                    .show()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun connect() {
        try {
            val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress)
            status("connecting...")
            connected = Connected.Pending
            // State is Pending before the call; any exception, such as an invalid address from
            // getRemoteDevice, goes to onSerialConnectError, which sets it back to False.
            service!!.connect(SerialSocket(requireContext().applicationContext, device))
        } catch (e: Exception) {
            onSerialConnectError(e)
        }
    }

    private fun disconnect() {
        connected = Connected.False
        service?.disconnect()
    }

    private fun send(str: String) {
        if (connected != Connected.True) {
            Toast.makeText(activity, "not connected", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            // For example "AT" with newline "\r\n" goes out as four UTF-8 bytes; a write failure
            // is handled like a lost connection.
            service!!.write((str + newline).toByteArray())
        } catch (e: Exception) {
            onSerialIoError(e)
        }
    }

    private fun status(str: String) {
        Log.i(TAG, "status: $str")
        // Status lines always end with \n, whatever newline is chosen; without a view they are
        // only logged.
        bn?.receiveText?.append(str + "\n")
    }

    override fun onSerialConnect() {
        status("connected")
        connected = Connected.True
    }

    override fun onSerialConnectError(e: Exception) {
        status("connection failed: " + e.message)
        disconnect()
    }

    override fun onSerialRead(data: ByteArray?) {
        // Decoded as UTF-8 and appended as it comes; data arriving while the view is destroyed is
        // dropped.
        if (data != null) bn?.receiveText?.append(String(data))
    }

    override fun onSerialIoError(e: Exception) {
        status("connection lost: " + e.message)
        disconnect()
    }
}
