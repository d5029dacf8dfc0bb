/*
 * Loads the TV brands supported for an IR device category and shows them in a two-column grid.
 * onCreateView reads the category JSON under brandList and the deviceId argument. apiCall then
 * posts an IRGetSupportedBrandlist request through ApiManager with this fragment as the callback.
 * The adapter is bound to brandList while it is still empty; isSuccess later refills that same
 * list and notifies the adapter, and both callbacks hide the progress dialog that apiCall shows.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.privelor.aurasecure.Api.ApiManager
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.TvBrandListAdapter
import com.privelor.aurasecure.databinding.FragmentSelectTvBrandBinding
import com.privelor.aurasecure.interfaces.ApiResponseInterface
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.IRPostModel
import com.privelor.aurasecure.models.IrCategoriesModel
import com.privelor.aurasecure.models.TvBrandListModel
import com.privelor.aurasecure.singleton.ProgressDialog
import com.google.gson.Gson
import com.google.gson.JsonObject

import kotlin.jvm.JvmStatic

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "IrCategoriesList"

class SelectTvBrand : Fragment(),OnItemClickInterface,ApiResponseInterface {

    private var param1: String? = null
    private var param2: String? = null
    private var _binding:FragmentSelectTvBrandBinding?=null
    private val binding get() = _binding!!
    private lateinit var adapter: TvBrandListAdapter
    /**
     * Shared with the adapter by reference, so it is updated in place rather than replaced.
     */
    private var brandList= ArrayList<IrCategoriesModel>()
    private var isTablet=false
    /**
     * Holds a ProgressDialog instance under a name equal to its type; the show and hide calls
     * below go to this instance.
     */
    private val ProgressDialog= ProgressDialog()
    var endpoints: String? = null
    var deviceId: String? = null
    private var model_list: ArrayList<TvBrandListModel>?=null
    private var mApiManager: ApiManager? = null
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
    ): View? {
        // Inflate the layout for this fragment
        _binding=FragmentSelectTvBrandBinding.inflate(inflater,container,false)

        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        isTablet=requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        // Both arguments must be set before apiCall runs, since it parses endpoints and sends
        // deviceId.
        endpoints = arguments?.getString("brandList");
        deviceId= arguments?.getString("deviceId");

        // isSuccess calls adapter.notifyDataSetChanged, so the adapter must be assigned before the
        // response is delivered.
        apiCall()

        if (brandList!=null)
        {
            adapter= TvBrandListAdapter(requireContext(),brandList,this)
            binding.availabelIrList.layoutManager=GridLayoutManager(requireContext(),2)
            binding.availabelIrList.adapter=adapter
        }


        return binding.root
    }

    fun apiCall() {
        ProgressDialog.showProgress(requireContext())
        // endpoints is a JSON object parsed as IrCategoriesModel; only its category_id goes into
        // the request.
        val endPointDetails: IrCategoriesModel =
            Gson().fromJson(endpoints, IrCategoriesModel::class.java)
        mApiManager = ApiManager(requireContext(), this)

        val params = JsonObject().apply {
            addProperty("device_id", deviceId)
            addProperty("categories_id", endPointDetails.category_id)
        }
        mApiManager?.getBrand(IRPostModel("IRGetSupportedBrandlist", params))

    }


    override fun clickInterface(deviceID: Int) {

    }

    override fun isError(error: String?) {
        ProgressDialog.hideProgress()
        Log.i(TAG, "isError: " +error)

    }

    /**
     * response must not be null, as the !! throws. Only a non-empty list whose first element is an
     * IrCategoriesModel replaces brandList; an empty list or any other type leaves the grid as it
     * was, but the dialog is hidden either way.
     */
    override fun isSuccess(response: Any?, id: Int) {

        Log.i(TAG, "isSuccess: " +response!!::class.java)
        if (response is List<*>) {
            if (response.isNotEmpty() && response[0] is IrCategoriesModel) {
                Log.i(TAG, "isSuccess: " +(response as ArrayList<IrCategoriesModel>).size)

                   // The brands replace whatever brandList held.
                   brandList.clear()
                   brandList.addAll(response)
                   adapter.notifyDataSetChanged()
               


                }
            }
        ProgressDialog.hideProgress()
        }






    override fun onDestroyView() {
        _binding=null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SelectTvBrand().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
