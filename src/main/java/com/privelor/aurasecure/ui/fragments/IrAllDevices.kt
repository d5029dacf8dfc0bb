/*
 * Shows a fixed grid of infrared device types and opens the TV brand picker when the TV entry is
 * tapped. onCreateView fills the parallel img and name arrays, getData turns each index into an
 * IrAllDeviceModel, and the adapter reports taps back through clickInterface with that same index.
 * The grid has 3 columns in portrait and 6 in landscape. Navigation replaces settings_container
 * where isDrawerFixed is true and settings_detail_container otherwise, adding each step to the
 * back stack.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.IrAllDeviceAdapter
import com.privelor.aurasecure.databinding.FragmentIrAllDevicesBinding
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.IrAllDeviceModel
import com.privelor.aurasecure.models.SelectProtocolModel

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
class IrAllDevices : Fragment(),OnItemClickInterface {

    private var param1: String? = null
    private var param2: String? = null

    /**
     * Parallel to name: index i in both describes the same device and the same grid cell, so both
     * must keep the same length and order.
     */
    lateinit var img: Array<Int?>
    lateinit var name: Array<String>
    private lateinit var model_list: ArrayList<IrAllDeviceModel>
    private lateinit var adapter: IrAllDeviceAdapter
    /**
     * Read from the isDrawerFixed resource in onCreateView; it picks which container loadFragment
     * replaces.
     */
    private var isTablet: Boolean = false

    private var _binding: FragmentIrAllDevicesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, which sets _binding back to null; reading
     * it outside that window throws.
     */
    private val binding get() = _binding!!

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
        _binding = FragmentIrAllDevicesBinding.inflate(inflater,container,false)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        img = arrayOf(
            R.drawable.tvicon, R.drawable.tvboxicon, R.drawable.acicon,
            R.drawable.tvboxicon, R.drawable.acicon
        )
        name = arrayOf("Tv", "Tv Box", "Air Conditioner", "Projector","AVR")

        // A new list on each view creation, so coming back from the back stack rebuilds the five
        // entries instead of appending duplicates.
        model_list = ArrayList()
        // Must run after img and name are set and before the adapter is built, since the adapter
        // is given model_list.
        getData()
        adapter = IrAllDeviceAdapter(requireContext(),model_list,this)

        // Portrait gives 3 columns, so the five entries fill two rows (3 + 2); landscape gives 6,
        // which fits them in one row.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.rv.layoutManager = GridLayoutManager(requireContext(),3)
            binding.rv.adapter = adapter
        }else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.rv.layoutManager = GridLayoutManager(requireContext(),6)
            binding.rv.adapter = adapter
        }

        return binding.root
    }

    private fun loadFragment(fragment: Fragment){
        // Skips navigation when the fragment is not attached to an activity, where requireActivity
        // would throw.
        if(activity!=null){
            if (isTablet){
                requireActivity().supportFragmentManager.beginTransaction().replace(
                    R.id.settings_container,
                    fragment
                ).addToBackStack(null).commit()
            }else{
                requireActivity().supportFragmentManager.beginTransaction().replace(
                    R.id.settings_detail_container,
                    fragment
                ).addToBackStack(null).commit()
            }
        }
    }

    private fun loadFragmentBundle(fragment: Fragment,bundle: Bundle){
        fragment.arguments =  bundle
        if(activity!=null){
            if (isTablet){
                requireActivity().supportFragmentManager.beginTransaction().replace(
                    R.id.settings_container,
                    fragment
                ).addToBackStack(null).commit()
            }else{
                requireActivity().supportFragmentManager.beginTransaction().replace(
                    R.id.settings_detail_container,
                    fragment
                ).addToBackStack(null).commit()
            }
        }
    }

    private fun getData() {
        // Walks img's indices and reads name at the same index, so name needs at least as many
        // entries as img; img[i]!! throws if an entry is null.
        for (i in img.indices) {
            val appsModel = IrAllDeviceModel(img[i]!!, name[i])
            model_list.add(appsModel)
        }
    }

    /**
     * deviceID is the grid position, used as an index into img and name; for example 0 gives "Tv"
     * and opens SelectTvBrand, while 1 to 4 do nothing.
     */
    override fun clickInterface(deviceID: Int) {
        val model = SelectProtocolModel(img[deviceID]!!, name[deviceID])
        if (model.name.equals("Tv")){
            loadFragment(SelectTvBrand())
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
    companion object {
        /**
         * Stores both strings in the arguments bundle that onCreate reads back into param1 and
         * param2.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            IrAllDevices().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
