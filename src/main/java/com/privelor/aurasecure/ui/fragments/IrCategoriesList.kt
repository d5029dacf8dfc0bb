/*
 * Fetches the infrared categories for one device and shows them in a two-column grid, then opens
 * the brand picker for the chosen category. onCreateView parses the DeviceBean passed as JSON
 * under "deviceList", and when it has a devId, getCategories posts an "IRGetCategories" request
 * through ApiManager. ApiManager answers through isSuccess or isError on this fragment; isSuccess
 * refills categoriesModelList and refreshes the adapter. A tap in onClickListner passes the chosen
 * category and device id in a bundle to SelectTvBrand.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.Api.ApiManager
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.IrCategoriesAdapter
import com.privelor.aurasecure.databinding.FragmentIrCategoriesListBinding
import com.privelor.aurasecure.interfaces.ApiResponseInterface
import com.privelor.aurasecure.interfaces.RecyclerViewClickListener
import com.privelor.aurasecure.models.IRPostModel
import com.privelor.aurasecure.models.IrCategoriesModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.calverex.smart.sdk.bean.DeviceBean

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

private const val TAG = "IrCategoriesList"
class IrCategoriesList : Fragment(), ApiResponseInterface, RecyclerViewClickListener {

    private var param1: String? = null
    private var param2: String? = null

    lateinit var img: Array<Int?>
    lateinit var name: Array<String>

    private lateinit var adapter: IrCategoriesAdapter
    private var isTablet: Boolean = false

    private var _binding: FragmentIrCategoriesListBinding? = null
    private val binding get() = _binding!!

    /**
     * Lives as long as the fragment, not the view. isSuccess replaces its contents.
     */
    private val categoriesModelList = ArrayList<IrCategoriesModel>()
    /**
     * Set from devicelist.devId in onCreateView; sent as device_id in the request and forwarded to
     * SelectTvBrand as "deviceId".
     */
    private var deviceID: String? = null

    private var mApiManager: ApiManager? = null
    private var endpointsModel: EndpointsVal? = null
    private var devicelist : DeviceBean? = null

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
        _binding = FragmentIrCategoriesListBinding.inflate(inflater, container, false)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // A missing argument gives a null string, which Gson turns into a null DeviceBean, so the
        // grid setup and request below are skipped.
        val strDeviceList = arguments?.getString("deviceList")
        devicelist = Gson().fromJson(strDeviceList,DeviceBean::class.java)
        Log.i(TAG, "onCreateView: endpoints ${Gson().toJson(devicelist)}")
        Log.i(TAG, "onCreateView:  aid  ${devicelist?.devId}")

        if(devicelist!=null) {
            deviceID = devicelist!!.devId
            adapter = IrCategoriesAdapter(requireContext(), categoriesModelList, this)
            binding.rv.layoutManager = GridLayoutManager(requireContext(), 2)
            binding.rv.adapter = adapter

            // A device without a devId gets an empty grid and no request; otherwise the id is
            // shown in a toast before fetching.
            if(deviceID!=null) {
                Toast.makeText(activity,deviceID.toString(),Toast.LENGTH_SHORT).show()
                getCategories()
            }
        }

        // Chooses the container in loadFragment and loadFragmentBundle: settings_container when
        // true, settings_detail_container otherwise.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)

        return binding.root
    }

    fun getCategories() {
        // A new ApiManager per call, with this fragment as the callback for both success and
        // error.
        mApiManager = ApiManager(requireContext(), this)
        val payload = JsonObject()
        // The payload is {"device_id": deviceID}, wrapped together with the action name in
        // IRPostModel.
        payload.addProperty("device_id", deviceID)
        mApiManager!!.getInfraredCategories(IRPostModel("IRGetCategories", payload))
    }

    override fun isError(error: String?) {
        // Errors are only logged; the grid keeps whatever it showed before.
        Log.e(TAG, "isError: " + error )
    }

    override fun isSuccess(response: Any?, i: Int) {
        // Only a non-empty list whose first element is an IrCategoriesModel is accepted; an empty
        // list or any other response leaves the old categories in place, and the request code i is
        // not checked.
        if (response is List<*> && response.size > 0 && response[0] is IrCategoriesModel) {
            Log.i(TAG, "isSuccess: " + response.size)
            categoriesModelList.clear()
            // Only the first element's type was checked before this cast.
            categoriesModelList.addAll(response as Collection<IrCategoriesModel>)
            Toast.makeText(activity,categoriesModelList.size.toString(),Toast.LENGTH_SHORT).show()
            adapter.notifyDataSetChanged()
        }
    }

    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            if (isTablet) {
                requireActivity().supportFragmentManager.beginTransaction().replace(
                    R.id.settings_container,
                    fragment
                ).addToBackStack(null).commit()
            } else {
                requireActivity().supportFragmentManager.beginTransaction().replace(
                    R.id.settings_detail_container,
                    fragment
                ).addToBackStack(null).commit()
            }
        }
    }

    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle) {
        fragment.arguments = bundle
        if (activity != null) {
            if (isTablet) {
                requireActivity().supportFragmentManager.beginTransaction().replace(
                    R.id.settings_container,
                    fragment
                ).addToBackStack(null).commit()
            } else {
                requireActivity().supportFragmentManager.beginTransaction().replace(
                    R.id.settings_detail_container,
                    fragment
                ).addToBackStack(null).commit()
            }
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onClickListner(position: Int) {
        // Ignores taps while no categories have arrived; position indexes categoriesModelList, the
        // same list the adapter displays.
        if (categoriesModelList.size > 0) {
            // The category goes in as JSON so it fits in the bundle as a string next to the device
            // id.
            val brandModel = Gson().toJson(categoriesModelList.get(position))
            val bundle = Bundle().apply {
                putString("brandList", brandModel)
                putString("deviceId",deviceID)
            }
            loadFragmentBundle(SelectTvBrand(),bundle)
        }
    }

    override fun onLongClick(position: Int) {

    }

    companion object {
        /**
         * Sets only param1 and param2; onCreateView also reads a "deviceList" string from the same
         * arguments.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            IrCategoriesList().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

}
