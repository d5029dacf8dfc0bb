/*
 * Pairs a Zigbee gateway found on the local network, then lists the devices of the current home.
 * When the view is created, it shows a progress bar and registers a gateway search listener. Each
 * gateway found leads to a pairing token request for the current home, and each token received
 * starts a gateway activator. When activation succeeds, the progress bar is hidden and the home
 * detail is fetched; every device's fields are logged, and so is the schema of each device flagged
 * isZigBeeWifi or is433Wifi. The nullable bind is the shared state: callbacks that touch the view
 * return early once onDestroyView has cleared it and stopped the activator and search listener.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.GatewayListAdapter
import com.privelor.aurasecure.databinding.FragmentZigbeeSearchGatewayBinding
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.tuya.HomeModel
import com.calverex.smart.android.hardware.bean.HgwBean
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.builder.ThingGwActivatorBuilder
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.sdk.api.IThingActivator
import com.calverex.smart.sdk.api.IThingActivatorGetToken
import com.calverex.smart.sdk.api.IThingSmartActivatorListener
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * Keys under which newInstance stores its two strings and onCreate reads them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [ZigbeeSearchGateway.newInstance] factory method to
 * create an instance of this fragment.
 */
class ZigbeeSearchGateway : Fragment(R.layout.fragment_zigbee_search_gateway),
    OnItemClickInterface {
    private val TAG: String = ZigbeeSearchGateway::class.java.simpleName

    /**
     * Filled from the fragment arguments in onCreate; they stay null when the fragment is created
     * without arguments.
     */
    private var param1: String? = null
    private var param2: String? = null

    private var adapter: GatewayListAdapter? = null

    /**
     * Created lazily on the first searchGatewayDevice call. The same instance is then reused, so
     * the unregister calls in searchGatewayDevice and onDestroyView act on the searcher that holds
     * this fragment's listener.
     */
    private val gwSearcher by lazy {
        ThingHomeSdk.getActivatorInstance().newThingGwActivator().newSearcher()
    }

    // 定义 gateway_id 和 gateway_name 的常量
    val CURRENT_GATEWAY_ID = "current_gateway_id"
    val CURRENT_GATEWAY_NAME = "current_gateway_name"

    private var currentGatewayId: String? = null
    private var currentGatewayName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment is built without newInstance; then both params keep
        // their null defaults.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }

    }

    /**
     * Non-null only from onCreateView until onDestroyView. Asynchronous SDK callbacks compare it
     * with null before they touch any view.
     */
    private var bind: FragmentZigbeeSearchGatewayBinding? = null
    /**
     * Throws NullPointerException if read while bind is null, so callbacks must check bind rather
     * than use binding.
     */
    private val binding get() = bind!!
    /**
     * Holds the latest activator so onDestroyView can stop and destroy it; each startNetworkConfig
     * call replaces it.
     */
    private var gwActivator: IThingActivator? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bind = FragmentZigbeeSearchGatewayBinding.inflate(inflater, container, false)

        // toolbar and research are nullable binding fields, so these safe calls skip wiring when
        // the inflated layout lacks those views.
        binding.toolbar?.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // The search starts on every view creation without user input; the research button only
        // repeats it.
        searchGatewayDevice()
        binding.research?.setOnClickListener { searchGatewayDevice() }
        return binding.root
    }



    private fun searchGatewayDevice() {
        Toast.makeText(activity,"searchGatewayDevice",Toast.LENGTH_SHORT).show()
        setPbViewVisible(true)
        // Removing any earlier listener before registering a new one keeps a rerun search from
        // leaving this fragment's older listener active next to the new one.
        gwSearcher.unRegisterGwSearchListener()
        // The lambda runs once per gateway reported. Two gateways would start two token requests
        // and two activators, and gwActivator would keep only the later one.
        gwSearcher.registerGwSearchListener { gw ->
                getNetworkConfigToken(gw)
            }
    }

    /**
     * The spinner and the research button are switched together: while progress shows, the button
     * is disabled, so a new search can't start mid-run. Passing false reverses both.
     */
    private fun setPbViewVisible(isShow: Boolean) {
        // ProgressBar 的可见性
        binding.cpiLoading?.visibility = if (isShow) View.VISIBLE else View.GONE
        binding.research?.isEnabled = !isShow
    }


    private fun getNetworkConfigToken(gw: HgwBean) {
        Toast.makeText(activity,"get networking token",Toast.LENGTH_SHORT).show()
        // The token is requested for the home id that HomeModel returns, so the paired gateway
        // joins that home.
        val currentHome = HomeModel.getCurrentHome(requireContext())
        ThingHomeSdk.getActivatorInstance()
            .getActivatorToken(currentHome, object : IThingActivatorGetToken {
                override fun onSuccess(token: String) {
                    // If the view is gone, the flow stops here and no activator is started.
                    if (bind == null) return
                    Toast.makeText(activity,"get networking success",Toast.LENGTH_SHORT).show()
                    startNetworkConfig(token, gw)
                }

                override fun onFailure(errorCode: String, errorMsg: String) {
                    if (bind == null) return
                    Toast.makeText(activity,"get networking fail",Toast.LENGTH_SHORT).show()
                    // A token failure ends the run: the spinner is hidden and research is enabled
                    // again.
                    setPbViewVisible(false)
                }
            })
    }



private fun startNetworkConfig(token:String,hgwBean:HgwBean){
    // The builder joins the token from getNetworkConfigToken with the gateway found by the search;
    // setTimeOut(100) passes its number to the SDK unchanged.
    gwActivator = ThingHomeSdk.getActivatorInstance().newGwActivator(
        ThingGwActivatorBuilder()
            .setContext(requireContext())
            .setTimeOut(100)
            .setToken(token)
            .setHgwBean(hgwBean)
            .setListener(object : IThingSmartActivatorListener {
                override fun onError(errorCode: String, errorMsg: String) {
                    if (bind == null) return
                    setPbViewVisible(false)
                    Toast.makeText(
                        activity,
                        "Activate Error$errorMsg",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Success hides the spinner and then reads the home detail, which lists the newly
                // paired gateway with the other devices.
                override fun onActiveSuccess(devResp: DeviceBean) {
                    if (bind == null) return
                    setPbViewVisible(false)
                    Toast.makeText(activity,"Activate success",Toast.LENGTH_SHORT).show()

                    getZigBeeGatewayList()

                }
                // Step reports are ignored, so the spinner stays until onError or onActiveSuccess
                // arrives.
                override fun onStep(step: String, data: Any) {

                }
            }))
    // start runs only after the activator is stored, so onDestroyView can always reach a running
    // activator.
    gwActivator?.start()
}


    private fun getZigBeeGatewayList() {


        // homeID is the same home id used for the pairing token, so the detail shown is that of
        // the home the gateway joined.
        val currentHome = HomeModel.getCurrentHome(requireContext())
        val homeID = currentHome

            ThingHomeSdk.newHomeInstance(homeID)
                .getHomeDetail(object : IThingHomeResultCallback {
                    // This callback has no bind check because it only writes to the log and never
                    // touches the view.
                    override fun onSuccess(bean: HomeBean) {
                        Log.i(TAG, "onSuccess: ")

                        val deviceList = bean.deviceList

                        // orEmpty turns a null device list into an empty loop, so nothing is
                        // logged for it.
                        for (devices in deviceList.orEmpty()) {
                            Log.i(TAG, "onSuccess: getDevId " + devices.devId)
                            Log.i(TAG, "onSuccess: getName " + devices.name)
                            Log.i(TAG, "onSuccess: category " + devices.category)
                            Log.i(TAG, "onSuccess:prod id  " + devices.productId)
                            Log.i(TAG, "onSuccess: gw type " + devices.gwType)
                            Log.i(TAG, "onSuccess: ui type " + devices.uiType)
                            Log.i(TAG, "onSuccess: getUiPhase " + devices.uiPhase)
                            Log.i(TAG, "onSuccess: getUiConfig " + devices.uiConfig)
                            Log.i(TAG, "onSuccess: getAppRnVersion " + devices.appRnVersion)
                            Log.i(TAG, "onSuccess: getUi " + devices.ui)
                            Log.i(TAG, "onSuccess: getBv " + devices.bv)
                            Log.i(TAG, "onSuccess: getCadv " + devices.cadv)
                            Log.i(TAG, "onSuccess: getCategoryCode " + devices.categoryCode)
                            Log.i(TAG, "onSuccess: getCommunicationId " + devices.communicationId)
                            Log.i(TAG, "onSuccess: getDeviceCategory " + devices.deviceCategory)
                            // The device key is a secret, so only its presence is logged
                            Log.i(TAG, "onSuccess: getDevKey " + if (devices.devKey != null) "***" else "null")
                            Log.i(TAG, "onSuccess: ")
                            Log.i(TAG, "onSuccess: isZigBeeWifi " + devices.isZigBeeWifi)
                            Log.i(TAG, "onSuccess: isZigBeeSubDev" + devices.isZigBeeSubDev)
                            Log.i(TAG, "onSuccess: is433Wifi " + devices.is433Wifi)
                            Log.i(TAG, "onSuccess: is433SubDev" + devices.is433SubDev)
                            Log.i(TAG, "onSuccess: isWifiDevice " + devices.isWifiDevice)
                            Log.i(TAG, "onSuccess: isBeacon" + devices.isBeacon)
                            Log.i(TAG, "onSuccess: isBlueMesh " + devices.isBlueMesh)
                            Log.i(TAG, "onSuccess: isBlueMeshWifi" + devices.isBlueMeshWifi)
                            Log.i(TAG, "onSuccess: isBluetooth " + devices.isBluetooth)
                            Log.i(TAG, "onSuccess: isCloudOnline" + devices.isCloudOnline)
                            Log.i(TAG, "onSuccess: isEncrypt " + devices.isEncrypt)
                            Log.i(TAG, "onSuccess: isHasBleCommunication" + devices.isHasBleCommunication)
                            Log.i(TAG, "onSuccess: isHasHttpCommunication " + devices.isHasHttpCommunication)
                            Log.i(TAG, "onSuccess: isHasLanCommunication" + devices.isHasLanCommunication)
                            Log.i(TAG, "onSuccess: isHasSigmeshCommunication " + devices.isHasSigmeshCommunication)
                            Log.i(TAG, "onSuccess: isInfraredSubDev" + devices.isInfraredSubDev)
                            Log.i(TAG, "onSuccess: isHasMqttCommunication " + devices.isHasMqttCommunication)
                            Log.i(TAG, "onSuccess: isInfraredWifi" + devices.isInfraredWifi)
                             Log.i(TAG, "onSuccess: isSigMesh " + devices.isSigMesh)
                            Log.i(TAG, "onSuccess: isSigMeshWifi" + devices.isSigMeshWifi)
                            Log.i(TAG, "onSuccess: isHasSigmeshCommunication " + devices.isHasSigmeshCommunication)
                            Log.i(TAG, "onSuccess: isSingleBle" + devices.isSingleBle)
                            Log.i(TAG, "onSuccess: isBleMesh " + devices.isBleMesh)
                            Log.i(TAG, "onSuccess: isBleMeshWifi" + devices.isBleMeshWifi)


                        }
                                // Keeps only devices whose isZigBeeWifi or is433Wifi flag is true.
                                // From three devices where just one has isZigBeeWifi set, one
                                // schema is logged; a null deviceList gives null, and the forEach
                                // below is skipped.
                                val filteredDevices = deviceList?.filter { device ->
                                    device.isZigBeeWifi || device.is433Wifi
                                }

                        filteredDevices?.forEach {

                            Log.i(TAG, "onSuccess: "+it.schema)

                        }

                    }

                    // This only shows the error code. The spinner was already hidden in
                    // onActiveSuccess, so nothing needs resetting.
                    override fun onError(errorCode: String, errorMsg: String) {
                        if (bind == null) return
                        Toast.makeText(activity,"error"+errorCode,Toast.LENGTH_SHORT).show()
                    }
                })
    }
    override fun onDestroyView() {
        // bind is cleared so the destroyed view isn't kept alive. SDK callbacks that arrive after
        // this must not read binding. The pairing run ends with the view.
        gwActivator?.stop()
        gwActivator?.onDestroy()
        // Cleared so a later view creation can't stop or destroy an activator it didn't start.
        gwActivator = null
        // After this, no further gateway found can start a token request for the destroyed view.
        gwSearcher.unRegisterGwSearchListener()
        bind = null
        super.onDestroyView()
    }


    companion object {

        /**
         * Stores both strings under the argument keys so onCreate restores them, also when the
         * system recreates the fragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ZigbeeSearchGateway().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    /**
     * Item clicks reported through OnItemClickInterface are ignored here.
     */
    override fun clickInterface(deviceID: Int) {

    }
}
