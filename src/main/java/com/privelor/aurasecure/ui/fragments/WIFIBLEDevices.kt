/*
 * Drives the pairing screen for a gateway's sub-devices. The gateway JSON in the arguments is
 * parsed for its device ID, and a 100-second countdown starts. If the cached device bean is a
 * sig-mesh-wifi or 433-wifi gateway, a sub-device activator is started with
 * mTuyaSmartActivatorListener. Each activation success adds the device to device_list and passes
 * the list, with the floor-room and protocol strings, to ShowNodes; if the countdown runs out
 * first, TimedOutFragment replaces this screen. The timer, activator and nullable binding follow
 * the lifecycle: onDestroyView cancels the timer and clears the binding, and onDestroy destroys
 * the activator, so listener callbacks check bind before touching views.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentWIFIBLEDevicesBinding
import com.privelor.tuya.HomeModel
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.builder.ThingGwSubDevActivatorBuilder
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.sdk.api.IThingActivator
import com.calverex.smart.sdk.api.IThingSmartActivatorListener
import com.calverex.smart.sdk.bean.DeviceBean
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.concurrent.TimeUnit

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

private const val TAG = "WIFIBLEDevices"

class WIFIBLEDevices : Fragment(R.layout.fragment_w_i_f_i_b_l_e_devices) {
    private var param1: String? = null
    private var param2: String? = null
    private var bind: FragmentWIFIBLEDevicesBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because bind is null outside the
     * view lifecycle; callbacks that may arrive late check bind first.
     */
    private val binding get() = bind!!
    var countDownTimer: CountDownTimer? = null
    private var cpiLoading: CircularProgressIndicator? = null
    private var protocol: String? = null
    /**
     * Counts remaining ticks: it starts at 100, showTimer lowers it by one per tick and onError
     * puts it back to 100.
     */
    var time = 100
    /**
     * Cycles through indexes of strings on each tick: from -1, the first tick gives 0, the third
     * gives 2, and the fourth reaches messageCount (3) and wraps to 0.
     */
    var currentIndex: Int = -1
    var strings = arrayOf(
        "Power on the device",
        "Keep the network stable",
        "Make sure your device is near the router"
    )

    var messageCount = strings.size
    private var mTvShowGatewayName: TextView? = null
    private var floorRoomData: String? = null
    private var endpoints: EndpointsVal? = null
    private var mTuyaGWSubActivator: IThingActivator? = null
    private var isTablet: Boolean = false
    /**
     * Collects every device reported by onActiveSuccess during this screen's life, so each
     * navigation to ShowNodes carries all devices found so far, not only the latest.
     */
    private val device_list: ArrayList<DeviceBean> = ArrayList()
    private
    /**
     * Receives results from the gateway sub-device activator started in searchDevices.
     */
    val mTuyaSmartActivatorListener: IThingSmartActivatorListener = object : IThingSmartActivatorListener {
        override fun onError(errorCode: String, errorMsg: String) {
            Log.d(TAG, "activator error:$errorMsg")
            // The activator may report after onDestroyView has cleared the binding; returning here
            // keeps setPbViewVisible from reading a null binding.
            if (bind == null) return
            setPbViewVisible(false)
            // Stopping the countdown here means onFinish will not later replace the screen with
            // TimedOutFragment.
            countDownTimer?.cancel()
            time = 100
        }

        override fun onActiveSuccess(devResp: DeviceBean) {
            if (bind == null) return
            setPbViewVisible(false);
            Log.d(TAG, "activator success")
            device_list.add(devResp)
            // Navigation needs both strings read from the arguments in onCreateView; if either is
            // missing, the device stays in device_list but only a toast is shown.
            if (floorRoomData != null && protocol != null) {
                val bundle = Bundle()
                bundle.putSerializable("deviceList", device_list)
                bundle.putString("floorRoomList", floorRoomData)
                bundle.putString("protocol", protocol)
                loadFragmentBundle(ShowNodes(), bundle)

            }else{
                Toast.makeText(requireContext(),"Floor room is empty",Toast.LENGTH_SHORT).show()
            }
        }

        override fun onStep(step: String, data: Any) {
            Log.i(TAG, "onStep: ")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back the two values that newInstance stored; the keys must match ARG_PARAM1 and
        // ARG_PARAM2.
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

        bind = FragmentWIFIBLEDevicesBinding.inflate(inflater, container, false)
        // Decides which container loadFragment and loadFragmentBundle replace: settings_container
        // when true, settings_detail_container otherwise.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher
                .onBackPressed()
        }

        floorRoomData = arguments?.getString("floorRoomList")
        protocol = arguments?.getString("protocol")

        // The gateway argument is JSON that Gson maps to EndpointsVal; its
        // properties.events.deviceID names the gateway whose sub-devices are paired.
        val resultJson = arguments?.getString("gateway")

        val type: Type = object : TypeToken<EndpointsVal>() {}.type
        val endpoints: EndpointsVal = Gson().fromJson(resultJson, type)
        val deviceID = endpoints.properties.events.deviceID
        Log.i(TAG, "onCreateView: device id $deviceID")
        // The countdown starts before the home lookup and the device search, so the timeout covers
        // the whole pairing attempt.
        showTimer()
        val currentHome: Long = HomeModel.getCurrentHome(this@WIFIBLEDevices.requireContext())
        Log.i(TAG, "onCreateView: $currentHome")

        // The home detail is fetched only for a logged-in user with a positive current home ID;
        // searchDevices runs either way.
        if (ThingHomeSdk.getUserInstance().isLogin) {
            if (currentHome > 0) {
                Log.i(TAG, "onResume: calling new list")
                loadDeviceAll(currentHome)
            }
        } else {
            Log.i(TAG, "onCreateView: not logged in")

        }
        searchDevices(deviceID)


        return binding.root
    }

    /**
     * Requests the home's detail and only logs each device and the values of its schema map as
     * JSON; nothing is stored and errors are ignored.
     */
    fun loadDeviceAll(homeId: Long) {
        if (homeId > 0) {
            ThingHomeSdk.newHomeInstance(homeId).getHomeDetail(object : IThingHomeResultCallback {
                override fun onSuccess(bean: HomeBean) {
                    Log.i(TAG, "onSuccess: ${bean.getDeviceList()}")
                    
                    Log.i(TAG, "onSuccess: s ${Gson().toJson(bean.getDeviceList())}")
                    for (i in bean.getDeviceList().indices) {
                        Log.i(
                            TAG,
                            "onSuccess: device list  ${bean.getDeviceList().get(i)}"
                        )
                        Log.i(
                            TAG,
                            "onSuccess: ${bean.getDeviceList().get(i).getSchemaMap().values}"
                        )
                        val s =
                            Gson().toJson(bean.getDeviceList().get(i).getSchemaMap().values)

                        Log.i(TAG, "onSuccess: schema bean $s")
                    }
                }

                override fun onError(code: String, error: String) {
                }
            })
        }
    }

    private fun showTimer() {
        // Runs for 100 seconds with one tick per second, so onTick fires about 100 times before
        // onFinish.
        countDownTimer = object : CountDownTimer(100 * 1000.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Splits the remaining time into whole minutes and leftover seconds: 65000 ms
                // gives 1 minute and 65 - 60 = 5 seconds, shown as "01:05".
                val minutes = (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)).toInt()
                val seconds = (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                    .toInt()
                binding.timertext?.text = "${checkDigit(minutes)}:${checkDigit(seconds)}"
                time = time.minus(1)
                currentIndex++;
                if (currentIndex == messageCount) {
                    currentIndex = 0;
                }
            }

            override fun onFinish() {
                Log.i(TAG, "onFinish: ")
                // Reached only if no error cancelled the timer and the view was not destroyed
                // first, since onDestroyView also cancels it.
                loadFragment(TimedOutFragment())

            }
        }.start()
    }

    /**
     * Pads single digits with a leading zero: 5 becomes "05", and 12 stays "12".
     */
    fun checkDigit(number: Int): String {
        return if (number <= 9) "0$number" else number.toString()
    }

    private fun loadFragment(fragment: Fragment) {

        if (isTablet) {
            if (activity != null) {
                val fm = requireActivity().supportFragmentManager
                // Pops the top back-stack entry before replacing, so the timed-out screen takes
                // this screen's place instead of stacking on top of it.
                fm.popBackStack()

                val tx = fm.beginTransaction()
                tx.replace(R.id.settings_container, fragment, "WIFIBLEDevices")
                tx.addToBackStack("WIFIBLEDevices")
                tx.commit()
            }
        } else {
            if (activity != null) {
                val fm = requireActivity().supportFragmentManager
                fm.popBackStack()

                val tx = fm.beginTransaction()
                tx.replace(R.id.settings_detail_container, fragment, "WIFIBLEDevices")
                tx.addToBackStack("WIFIBLEDevices")
                tx.commit()
            }
        }
    }

    private fun searchDevices(deviceId: String?) {
        Log.i(TAG, "searchDevices: $deviceId")
        // Looks the gateway up in the SDK's local data; if it is not there, nothing is started and
        // only the countdown stays active.
        val dev: DeviceBean? = ThingHomeSdk.getDataInstance().getDeviceBean(deviceId)
        if (dev == null) {
            return
        }
        Log.i(TAG, "searchDevices: schema ${dev.getSchema()}")
        Log.i(TAG, "searchDevices: ${deviceId}    ${dev.isSigMeshWifi}   ${dev.isSigMesh}  ${dev.isBlueMeshWifi}")
        Log.i(TAG, "onCreateViewHolder: infrared  ${dev.isInfraredSubDev} is433Wifi-- ${dev.is433SubDev}")
        // Only sig-mesh-wifi and 433-wifi gateways get an activator; for any other device type
        // this method does nothing further.
        if (dev.isSigMeshWifi || dev.is433Wifi) {
            Log.i(TAG, "searchDevices: is sigmesh ")
            val builder = ThingGwSubDevActivatorBuilder()
                .setDevId(dev.getDevId())
                .setTimeOut(2000)
                .setListener(mTuyaSmartActivatorListener)
            // Destroys any activator from an earlier call before the field is overwritten, so only
            // one runs at a time.
            mTuyaGWSubActivator?.onDestroy()
            mTuyaGWSubActivator = ThingHomeSdk.getActivatorInstance().newGwSubDevActivator(builder)
            mTuyaGWSubActivator!!.start()
        }    }

    override fun onStart() {
        Log.i(TAG, "onStart: ")

        super.onStart()
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy: ")

        super.onDestroy()
        // The activator can outlive the view, so it is released here when the fragment itself is
        // destroyed rather than in onDestroyView.
        mTuyaGWSubActivator?.let {
            it.onDestroy()
        }
    }

    private fun setPbViewVisible(isShow: Boolean) {
        binding.search.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Unlike loadFragment, leaves the back stack as it is, so going back from ShowNodes returns
     * here; setReorderingAllowed lets the manager optimize the replace.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle) {


        if (isTablet) {
            fragment.arguments = bundle
            if (activity != null) {
                val fm = requireActivity().supportFragmentManager
                val tx = fm.beginTransaction()
                tx.setReorderingAllowed(true)
                tx.replace(R.id.settings_container, fragment, "WIFIBLEDevices")
                tx.addToBackStack("WIFIBLEDevices")
                tx.commit()
            }
        } else {
            fragment.arguments = bundle
            if (activity != null) {
                val fm = requireActivity().supportFragmentManager
                val tx = fm.beginTransaction()
                tx.setReorderingAllowed(true)
                tx.replace(R.id.settings_detail_container, fragment, "WIFIBLEDevices")
                tx.addToBackStack("WIFIBLEDevices")
                tx.commit()
            }
        }
    }


    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            WIFIBLEDevices().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1001 is handled: a granted first result is logged and anything else
        // finishes the host activity; any other code throws.
        when (requestCode) {
            1001 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "onRequestPermissionsResult: agree")
                } else {
                    requireActivity().finish()
                    Log.i(TAG, "onRequestPermissionsResult: denied")
                }
                return
            }
            else -> throw IllegalStateException("Unexpected value: $requestCode")
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops onTick from writing to the binding after it is cleared on the next
        // line.
        countDownTimer?.cancel()
        bind = null
    }

}
