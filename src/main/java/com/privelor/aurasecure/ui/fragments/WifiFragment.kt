/*
 * Shows a vertical list through WifiListAdapter, which receives this fragment as its click
 * callback. Any item click opens a new ControllerAllInfo in settings_detail_container and pushes
 * it onto the back stack. The view binding exists only between onCreateView and onDestroyView.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.WifiListAdapter
import com.privelor.aurasecure.databinding.FragmentWifiBinding
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import kotlin.jvm.JvmStatic

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [WifiFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WifiFragment : Fragment(),OnItemClickInterface {
    private var param1: String? = null
    private var param2: String? = null

    private var _binding:FragmentWifiBinding? = null
    /**
     * Throws whenever _binding is null, that is, before the view is created or after it is
     * destroyed.
     */
    private val binding get() = _binding!!
    /**
     * Set in onCreateView; reading it earlier throws an UninitializedPropertyAccessException.
     */
    private lateinit var adapter: WifiListAdapter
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
        _binding = FragmentWifiBinding.inflate(inflater,container,false)
        adapter = WifiListAdapter(requireContext(),this)
        // Because of the safe calls, no layout manager or adapter is set if the binding has no rv
        // view.
        binding.rv?.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL, false)
        binding.rv?.adapter = adapter


        return binding.root
    }
    private fun loadFragment(fragment: Fragment) {
        // The transaction runs only while the fragment is attached, since activity is null
        // otherwise.
        activity?.run {
            requireActivity().supportFragmentManager.beginTransaction().apply {
                replace(R.id.settings_detail_container, fragment)
                // A null back stack name still records the entry, so Back restores this list.
                addToBackStack(null)
                commit()
            }
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment WifiFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            WifiFragment().apply {
                // Stored under the keys that onCreate reads back into param1 and param2.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    /**
     * The clicked position is ignored, so every item opens the same screen.
     */
    override fun clickInterface(deviceID: Int) {
        loadFragment(ControllerAllInfo())
    }
}
