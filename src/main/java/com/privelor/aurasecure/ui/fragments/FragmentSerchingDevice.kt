/*
 * Runs a Wi-Fi pairing screen for one device. When the view is created, it starts a two-minute
 * countdown and asks ThingHomeSdk for an activator token for the current home. It then starts an
 * EZ-mode activator with the SSID and password taken from the fragment arguments. Activator steps
 * advance a three-state progress bar. A successful activation forwards the device list, floor-room
 * data and protocol to ShowNodes, while a token failure, an activator error or the timer running
 * out each swap in TimedOutFragment. The timer and activator are shared by these callbacks and are
 * torn down in onDestroyView.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.SearchingDeviceBinding
import com.privelor.tuya.HomeModel
import com.kofigyan.stateprogressbar.StateProgressBar
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.builder.ActivatorBuilder
import com.calverex.smart.sdk.api.IThingActivator
import com.calverex.smart.sdk.api.IThingActivatorGetToken
import com.calverex.smart.sdk.api.IThingSmartActivatorListener
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.enums.ActivatorModelEnum
import java.util.concurrent.TimeUnit

/**
 * Argument key written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"

private const val TAG = "FragmentSerchingDevice"

class FragmentSerchingDevice : Fragment(R.layout.searching_device){
    private var param1: String? = null
    private var param2: String? = null
    private var mTuyaActivator: IThingActivator? = null
    /**
     * Timeout value handed to the activator builder. Each timer tick subtracts one, so if the
     * token arrives after three ticks the builder gets 97. Both error paths reset it to 100.
     */
    var time :Int = 100
    private var password: String? = null
    private var wifiname: String? = null
    private var isTablet :Boolean = false
    private var bind: SearchingDeviceBinding? = null
    /**
     * Non-null accessor for the view binding; it throws if read before onCreateView assigns bind.
     */
    private val binding get() = bind!!
    /**
     * Two-minute countdown. It is cancelled on activator error, on token failure and in
     * onDestroyView, so onFinish does not navigate after any of those.
     */
    var countDownTimer: CountDownTimer? = null
    private var floor: String? = null
    private var room: String? = null
    /**
     * Index into strings, advanced on every tick and wrapped to 0 when it reaches messageCount, so
     * with three messages it cycles 0, 1, 2, 0.
     */
    var currentIndex = -1
    var strings = arrayOf("Power on the device","Keep the network stable","Make sure your device is near the router")
    var messageCount = strings.size
    internal var floorRoomData: String? = null
    /**
     * Devices reported by onActiveSuccess; the list is cleared at each startAddition and passed
     * whole to ShowNodes as a Serializable ArrayList.
     */
    private val device_list : ArrayList<DeviceBean> = ArrayList()
    /**
     * Set in onAttach and cleared in onDetach. Asynchronous SDK callbacks check it before calling
     * requireActivity or requireContext, which throw once the fragment is detached.
     */
    internal var isAttach = false
    internal var protocol : String? = null
    // Step labels shown in the progress bar
    var descriptionData = arrayOf("Scan Device", "Register on cloud", "Initialize the device")
    /**
     * Cancelling the timer and stopping and destroying the activator here keeps their callbacks
     * from navigating after the view is gone; argument-derived fields are cleared too.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Log.i(TAG, "onDestroyView: ")
        protocol =null
        floorRoomData =null
        param2 = null
        param1 = null
        wifiname = null
        password = null
        countDownTimer?.cancel()
        countDownTimer = null
        mTuyaActivator?.stop()
        mTuyaActivator?.onDestroy()
        mTuyaActivator = null
    }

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
        // Inflate the layout for this fragment
        bind = SearchingDeviceBinding.inflate(inflater, container, false)
        // Layout mode comes from a boolean resource; loadFragment and loadFragmentBundle use it to
        // pick which container to replace.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        // The toolbar becomes the support action bar only when the host is an AppCompatActivity,
        // and its title is hidden.
        if (activity is AppCompatActivity){
            (activity as AppCompatActivity?)?.also {
                it.setSupportActionBar(binding.toolbar)
                it.supportActionBar?.setDisplayShowTitleEnabled(false)
            }
        }
        // The navigation icon sends an ordinary back press through the activity's dispatcher.
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        // toString turns a missing argument into the text "null", so wifiname and password are
        // never null after these two lines.
        wifiname = arguments?.getString("SSID").toString()
        password = arguments?.getString("password").toString()
        // floorRoomData and protocol stay nullable; onActiveSuccess only moves on to ShowNodes
        // when both are set.
        floorRoomData  = arguments?.getString("floorRoomList")
        Log.i(TAG, "onCreateView: $floorRoomData")
        protocol = arguments?.getString("protocol")
        Log.i(TAG, "onCreateView: $protocol")
        binding.stateProgress.setStateDescriptionData(descriptionData)
        // The timer starts before the token request, so the countdown covers token retrieval as
        // well as activation.
        showTimer()
        startAddition()
        return binding.root
    }
    private fun showTimer() {
        // Counts down 120000 ms with a tick every 1000 ms.
        countDownTimer = object : CountDownTimer(120000L, 1000L) {
            override fun onTick(p0: Long) {
                // Splits the remaining milliseconds into minutes and leftover seconds. For
                // example, 95000 gives 1 minute and 95 - 60 = 35 seconds, displayed as 01:35.
                val minutes = TimeUnit.MILLISECONDS.toMinutes(p0).toInt()
                val seconds = (TimeUnit.MILLISECONDS.toSeconds(p0) -
                        TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(p0)
                        )).toInt()
                binding.timertext?.text = checkDigit(minutes) + ":" + checkDigit(seconds)
                time -= 1

                currentIndex++
                if (currentIndex == messageCount){
                    currentIndex=0
                }
            }

            // Reaching zero without success or error replaces this screen with TimedOutFragment.
            override fun onFinish() {
                Log.i(TAG, "onFinish: ")
                loadFragment(TimedOutFragment())
            }
        }
        countDownTimer?.start()
    }

    /**
     * Pads single-digit values with a leading zero, so 5 becomes "05" and 12 stays "12".
     */
    fun checkDigit(number: Int): String {
        return if (number <= 9) "0$number" else number.toString()
    }

    override fun onDetach() {
        isAttach = false
        super.onDetach()
    }

    override fun onAttach(context: Context) {
        isAttach = true
        super.onAttach(context)
    }
    /**
     * Requests a pairing token for the home returned by HomeModel, then builds and starts the
     * activator inside the token callback. Any exception thrown while setting up the request is
     * only logged.
     */
    private fun startAddition(){
        try {
            device_list.clear()
            val token = HomeModel.getCurrentHome(requireContext())
            Log.i(TAG, "startAddition: "+HomeModel.CURRENT_HOME+"  "+ token)
            ThingHomeSdk.getActivatorInstance().getActivatorToken(token, object :
                IThingActivatorGetToken {
                override fun onSuccess(name: String) {
                    // Returns early if the fragment detached while waiting for the token, since
                    // the builder needs requireActivity.
                    if (!isAttach) return
                    Log.i(TAG, "onSuccess: $wifiname")
                    // Builds an EZ-mode activator from the argument SSID and password, the token
                    // just received, and the current time value as its timeout.
                    val builder = ActivatorBuilder()
                        .setSsid(wifiname)
                        .setContext(requireActivity())
                        .setPassword(password)
                        .setActivatorModel(ActivatorModelEnum.THING_EZ)
                        .setTimeOut(time)
                        .setToken(name)
                        .setListener(object : IThingSmartActivatorListener {
                            // An activator error stops the countdown, resets time and shows
                            // TimedOutFragment; any exception from that navigation is caught and
                            // printed.
                            override fun onError(errorCode: String, errorMsg: String) {
                                Log.i(TAG, "onError: activator --- $errorMsg")
                                try {
                                    if(countDownTimer !=null) {
                                        countDownTimer?.cancel()
                                    }
                                    time = 100
                                    loadFragment(TimedOutFragment())
                                }catch (e:Exception){
                                    e.printStackTrace()
                                }
                            }

                            // Each activated device is appended to the list. When floor-room data
                            // and protocol are both present, the list is sent to ShowNodes;
                            // otherwise a toast appears if the fragment is still attached, and
                            // this screen stays.
                            override fun onActiveSuccess(devResp: DeviceBean) {
                                Log.i(
                                    TAG,
                                    "onActiveSuccess: " + devResp.devId
                                )
                                device_list.add(devResp)
                                if (floorRoomData != null && protocol != null) {
                                    val bundle = Bundle()
                                    bundle.putSerializable("deviceList", device_list)
                                    bundle.putString("floorRoomList", floorRoomData)
                                    bundle.putString("protocol", protocol)
                                    loadFragmentBundle(ShowNodes(), bundle)
                                }else{
                                    if (isAttach)
                                        Toast.makeText(requireContext(), "Floor room is empty", Toast.LENGTH_SHORT).show()
                                }
                            }

                            // "device_find" moves the bar to state two, and "device_bind_success"
                            // moves it to state three and marks all states completed. Other step
                            // names leave the bar unchanged, and the payload is only logged.
                            override fun onStep(step: String, data: Any) {
                                if (step == "device_find") {
                                    binding.stateProgress.setCurrentStateNumber(StateProgressBar.StateNumber.TWO)
                                } else if (step == "device_bind_success") {
                                    binding.stateProgress.setCurrentStateNumber(StateProgressBar.StateNumber.THREE)
                                    binding.stateProgress.setAllStatesCompleted(true)
                                }
                                if (data is DeviceBean) {
                                    Log.i(TAG, "onStep: not null " + data.schema)
                                } else if (data is String) {
                                    Log.i(TAG, "onStep: $data")
                                }
                            }
                        })
                    // The activator is kept in mTuyaActivator so onDestroyView can stop and
                    // destroy it.
                    mTuyaActivator = ThingHomeSdk.getActivatorInstance()
                        .newMultiActivator(builder)
                    mTuyaActivator?.start()
                }
                // Token failure takes the same route as an activator error: cancel the timer,
                // reset time and show TimedOutFragment.
                override fun onFailure(s: String, s1: String) {
                    Log.i(TAG, "onFailure: $s1")
                    if (countDownTimer != null) {
                        countDownTimer?.cancel()
                    }
                    time = 100
                    loadFragment(TimedOutFragment())
                }
            })
        } catch (e: Exception) {
            Log.i(TAG, "catch block: ${e.printStackTrace()}")
        }
    }
    /**
     * Pops the top back-stack entry, then replaces settings_container on tablets or
     * settings_detail_container otherwise, and adds the new fragment to the back stack. Nothing
     * happens when the fragment has no activity.
     */
    internal fun loadFragment(fragment: Fragment) {
        if (isTablet) {
            if (activity != null) {
                requireActivity().supportFragmentManager.popBackStack()
                val fragmentManager = requireActivity().supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.settings_container, fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }
        } else {
            if (activity != null) {
                requireActivity().supportFragmentManager.popBackStack()
                val fragmentManager = requireActivity().supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.settings_detail_container, fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }
    }
    /**
     * Navigates the same way as loadFragment, after setting bundle as the new fragment's arguments
     * so it can read them once created.
     */
    internal fun loadFragmentBundle(fragment: Fragment,bundle: Bundle) {
        fragment.arguments = bundle
        if (isTablet) {
            if (activity != null) {
                requireActivity().supportFragmentManager.popBackStack()
                val fragmentManager = requireActivity().supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.settings_container, fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }
        } else {
            if (activity != null) {
                requireActivity().supportFragmentManager.popBackStack()
                val fragmentManager = requireActivity().supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.settings_detail_container, fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Stores the two params under ARG_PARAM1 and ARG_PARAM2. It does not write the SSID, password,
     * floorRoomList or protocol keys that onCreateView reads.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            FragmentSerchingDevice().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
