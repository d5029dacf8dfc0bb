/*
 * Shows a scrolling log view, first filled with the logs SimpleAmazonLogs returns for today. While
 * the fragment is resumed, each message broadcast on the NOTIFI action is appended with the
 * current time and also stored through SimpleAmazonLogs. The fragment binds to MqttLocalService
 * from onStart until onDestroyView, and on connection it registers itself with the service as its
 * bound fragment. The broadcast receiver is registered in onResume and unregistered in onPause, so
 * live messages arrive only between those two calls.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.privelor.aurasecure.databinding.FragmentLoggerViewBinding
import com.privelor.aurasecure.services.MqttLocalService
import com.privelor.aurasecure.ui.viewmodels.LogCatViewModel
import com.lordabex.simple_logger_android.SimpleAmazonLogs
import java.util.Calendar
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "LoggerViewFragment"

// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class LoggerViewFragment : Fragment() {

    private var bind: FragmentLoggerViewBinding? = null
    /**
     * Reading binding before onCreateView has set bind throws a NullPointerException.
     */
    private val binding
        get() = bind!!

    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null
    val logCatViewModel: LogCatViewModel by viewModels()
    /**
     * Stays null until the service first connects or disconnects, then holds true or false.
     */
    var mBound: Boolean? = null
    var service: MqttLocalService? = null
    var receiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bind = FragmentLoggerViewBinding.inflate(inflater, container, false)
        // The TextView scrolls its own text, which the scrollTo in onDataReceived relies on.
        binding.logMessage.movementMethod = ScrollingMovementMethod()

        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // Today's stored logs are loaded once per view creation, before any live message is
        // appended.
        getLogs()

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        val b = IntentFilter()
        b.addAction("com.privelor.aurasecure.NOTIFI")
        // A new receiver is built on each resume, replacing the one unregistered in the previous
        // pause.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {

                try {
                    val uploadMessage = intent.getStringExtra("message")
                    if (uploadMessage != null) {
                        // Parsing only checks that the message is JSON; a message that is not JSON
                        // throws JSONException and is dropped without being shown.
                        val jsonObject = JSONObject(uploadMessage)
                        Log.i(TAG, "onReceived : data received$uploadMessage")
                        onDataReceived(uploadMessage)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(requireContext(), receiver, b, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onPause() {
        super.onPause()
        if (receiver != null)
            requireContext().unregisterReceiver(receiver)
    }


    private fun getLogs() {
        val logs = SimpleAmazonLogs.getLogsFromDaysAgo(0)
        // listOf wraps the whole result in a one-element list, so the body runs once and appends
        // everything in one step.
        for (log in listOf(logs)) {
            binding.logMessage.append(log)
            Log.i(TAG, "getLogs: $log")
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun getCurrentTime(): Date {
        val calendar = Calendar.getInstance()
        return calendar.time
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            LoggerViewFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    /**
     * service connection class
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, iBinder: IBinder) {
            Log.d(TAG, "ServiceConnection: connected to service")
            // The cast requires the bound service to return its LocalBinder; any other binder
            // throws ClassCastException.
            val binder = iBinder as MqttLocalService.LocalBinder
            val serviceA = binder.service
            serviceA.setBoundFragment(this@LoggerViewFragment)
            mBound = true
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            Log.d(TAG, "ServiceConnection: disconnected from service.")
            mBound = false
        }


    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun isServiceRunning(): Boolean {
        if (MqttLocalService.isServiceRunning) {
            return true
        }
        return false
    }

    override fun onStart() {
        // BIND_AUTO_CREATE creates the service if it is not already running, so the connection
        // callback can fire even when nothing else started it.
        bindService()
        super.onStart()
    }

    override fun onDestroyView() {
        // Unbinding on a normal teardown does not call onServiceDisconnected, so mBound keeps its
        // last value.
        unbindService()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStop() {
        Log.i(TAG, "onStop: ")
        super.onStop()
    }

    /**
     * binds service to fragment
     */
    private fun bindService() {
        Log.i(TAG, "bindService: ")
        val intent = Intent(requireContext(), MqttLocalService::class.java)
        requireContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }


    /**
     * unbinds service to fragment
     */
    private fun unbindService() {
        Log.i(TAG, "unbindService: ")
        val serviceIntent = Intent(requireContext(), MqttLocalService::class.java)
        requireContext().unbindService(serviceConnection)
    }

    fun onDataReceived(data: String) {
        Log.i(TAG, "onDataReceived: $data")
        // Each live line is prefixed with the Date text of the current moment and ends with a
        // newline.
        binding.logMessage.append(getCurrentTime().toString()+" :  "+ data+"\n")
        SimpleAmazonLogs.addLog(data)
        /**
         * code to scroll the text down as new text comes in.
         */
        binding.logMessage.post {
            val scrollAmount = binding.logMessage.layout.getLineTop(binding.logMessage.lineCount) - binding.logMessage.height
            binding.logMessage.scrollTo(0, scrollAmount)
        }

    }


}
