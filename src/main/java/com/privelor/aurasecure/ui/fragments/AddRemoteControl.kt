/*
 * Shows an add screen for a device passed as DeviceBean JSON in the "deviceList" argument. The
 * JSON is parsed when the view is created. Tapping add turns the bean back into JSON and opens
 * IrCategoriesList with it under the same key. The isDrawerFixed boolean resource chooses the
 * target container: settings_container when true and settings_detail_container otherwise. The
 * parsed bean is kept only between onCreateView and onDestroyView.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentAddRemoteControlBinding
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calverex.smart.sdk.bean.DeviceBean

private const val TAG = "AddRemoteControl"
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [AddRemoteControl.newInstance] factory method to
 * create an instance of this fragment.
 */
class AddRemoteControl : Fragment() {
    private var bind: FragmentAddRemoteControlBinding? = null
    /**
     * Throws if used outside the window from onCreateView to onDestroyView, when bind is null.
     */
    private val binding get() = bind!!
    private var param1: String? = null
    private var param2: String? = null
    private var isTablet = false
    /**
     * Stays null when the "deviceList" argument is missing, and the add button then does nothing.
     */
    private var deviceBean: DeviceBean?= null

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
        bind = FragmentAddRemoteControlBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        val gson = Gson()
        val deviceData = arguments?.getString("deviceList")
        val type = object : TypeToken<DeviceBean>() {}.type
        // Gson returns null for a null input string, so a missing argument leaves parsedBean null
        // instead of throwing.
        val parsedBean: DeviceBean? = gson.fromJson(deviceData, type)
        deviceBean = parsedBean
        Log.i(TAG, "onCreateView: $deviceData")

        // Set here, so both navigation helpers depend on onCreateView having run first; before
        // that it stays false and they use settings_detail_container.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)

        binding.add.setOnClickListener {
            if(deviceBean!=null)
            {
                // Turning the bean back into JSON lets IrCategoriesList read it from "deviceList"
                // in the same form this fragment received it.
                val deviceListStr = Gson().toJson(deviceBean)
                var bundle = Bundle()
                bundle.putString("deviceList",deviceListStr)
                loadFragmentBundle(IrCategoriesList(),bundle)
            }
        }

        return binding.root
    }

    /**
     * The two branches differ only in the container id; either way the entry is added to the back
     * stack without a name.
     */
    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            if (isTablet) {
                val mFragmentManager: FragmentManager = requireActivity().supportFragmentManager
                val mFragmentTransaction = mFragmentManager.beginTransaction()
                mFragmentTransaction.replace(R.id.settings_container, fragment)
                mFragmentTransaction.addToBackStack(null)
                mFragmentTransaction.commit()
            }
            else
            {
                val mFragmentManager: FragmentManager = requireActivity().supportFragmentManager
                val mFragmentTransaction = mFragmentManager.beginTransaction()
                mFragmentTransaction.replace(R.id.settings_detail_container, fragment)
                mFragmentTransaction.addToBackStack(null)
                mFragmentTransaction.commit()
            }



        }
    }

    private fun loadFragmentBundle(fragment: Fragment,b:Bundle)
    {
        // Arguments are attached before the transaction is committed, so the new fragment has them
        // when it is created.
        fragment.setArguments(b)
        if (activity != null) {
            if (isTablet) {
                val mFragmentManager: FragmentManager = requireActivity().supportFragmentManager
                val mFragmentTransaction = mFragmentManager.beginTransaction()
                mFragmentTransaction.replace(R.id.settings_container, fragment)
                mFragmentTransaction.addToBackStack(null)
                mFragmentTransaction.commit()
            }
            else
            {
                val mFragmentManager: FragmentManager = requireActivity().supportFragmentManager
                val mFragmentTransaction = mFragmentManager.beginTransaction()
                mFragmentTransaction.replace(R.id.settings_detail_container, fragment)
                mFragmentTransaction.addToBackStack(null)
                mFragmentTransaction.commit()
            }



        }
    }

    override fun onDestroyView() {
        bind = null
        param1 = null
        param2 = null
        // Clearing the bean means a recreated view parses the argument again rather than reusing
        // the old one.
        deviceBean = null
        super.onDestroyView()
    }
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AddRemoteControl.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AddRemoteControl().apply {
                // The bundle holds only param1 and param2, so a fragment built here gets no
                // "deviceList" and its add button does nothing unless that key is added.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
