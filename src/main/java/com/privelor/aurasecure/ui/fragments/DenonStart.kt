/*
 * Loads the native library, runs a background thread that calls the native receive over and over,
 * and lets the user enter an IP that must pass the native checkip and connectionSuccess before
 * DenonFragment opens. The thread starts the first time a view is created; onDestroy interrupts it
 * and waits for it to end. isTablet, read from a boolean resource, decides which container the
 * next fragment replaces.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentDenonStartBinding

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class DenonStart : Fragment() {
    /**
     * Read from R.bool.isDrawerFixed in onCreateView: true replaces settings_container, false
     * replaces settings_detail_container.
     */
    private var isTablet = false

    /**
     * Runs for every instance, but System.loadLibrary ignores repeat loads of a library already
     * loaded; the library must be loaded before any external function is called.
     */
    init {
        System.loadLibrary("aurasecure")
    }

    /**
     * Native code; Thread.interrupt does not stop a native call, so stopping the thread waits for
     * any call in progress to return.
     */
    external fun receive(port: Int)

    private var param1: String? = null
    private var param2: String? = null

    private var bind: FragmentDenonStartBinding? = null

    private val binding get() = bind!!

    /**
     * Null whenever no thread is running; the check in onCreateView uses it so a recreated view
     * does not start a second thread.
     */
    private var receiveThread: Thread? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bind = FragmentDenonStartBinding.inflate(inflater, container, false)
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // The receiver thread starts with the first view created and is stopped only in
        // onDestroy.
        if (receiveThread == null) startReceiveThread()
        binding.send.setOnClickListener {
            val ip = binding.edittextip.text.toString()
            // && short-circuits, so connectionSuccess runs only for input that passes checkip;
            // both native calls run on the main thread.
            if (checkip(ip) && connectionSuccess(ip)) {
                Log.d("Success", "ip : Moved to next page")
                loadFragment(DenonFragment())
            } else Log.d("Fail", "ip : Invalid")
        }
        return binding.root
    }

    /**
     * Adds the transaction to the back stack so Back returns here; it does nothing when the
     * fragment is not attached to an activity.
     */
    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            if (isTablet) {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_container, fragment).addToBackStack(null)
                    .commit()
            } else {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_detail_container, fragment)
                    .addToBackStack(null).commit()
            }
        }
    }

    /**
     * Sets the arguments before the transaction and otherwise behaves the same as loadFragment.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle?) {
        fragment.arguments = bundle
        if (activity != null) {
            if (isTablet) {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_container, fragment).addToBackStack(null)
                    .commit()
            } else {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_detail_container, fragment).addToBackStack(null).commit()
            }
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment DenonStart.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            DenonStart().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    private external fun checkip(s: String): Boolean
    private external fun connectionSuccess(ip: String): Boolean


    /**
     * Stopping here rather than in onDestroyView keeps the thread running while this fragment sits
     * on the back stack without a view.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopReceiveThread()
    }

    // Polls the native receiver on port 13002 once a second until interrupted
    private fun startReceiveThread() {
        receiveThread = Thread {
            // The loop ends either at this flag check or when an interrupt arrives during sleep;
            // that throws and clears the flag, so the break is needed.
            while (!Thread.currentThread().isInterrupted) {
                receive(13002)
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    break
                }
            }
        }
        receiveThread?.start()
    }

    /**
     * Interrupts and then joins, so onDestroy returns only after the loop has ended; an interrupt
     * received during join is ignored, and the reference is cleared either way.
     */
    private fun stopReceiveThread() {
        receiveThread?.let {
            it.interrupt()
            try {
                it.join()
            } catch (e: InterruptedException) {
            }
            receiveThread = null
        }
    }

}
