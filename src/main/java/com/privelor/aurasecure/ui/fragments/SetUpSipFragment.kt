/*
 * Shows SIP account options and opens the create or register screen when their buttons are tapped.
 * onCreateView reads a boolean resource into isTablet before wiring the buttons, and loadFragment
 * later uses that flag to choose which container receives the new screen. The binding lives only
 * between onCreateView and onDestroyView.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentSetUpSipBinding

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
/**
 * Log tag for the calls that trace which button was tapped.
 */
private const val TAG = "SetUpSipFragment"

class SetUpSipFragment : Fragment(R.layout.fragment_set_up_sip) {
    private var param1: String? = null
    private var param2: String? = null

    private var bind : FragmentSetUpSipBinding? = null
    private val binding get() = bind!!
    /**
     * Holds the isDrawerFixed resource, read anew in each onCreateView, so it follows the value
     * for the current configuration.
     */
    private var isTablet = false
    private var sharedPref: SharedPreferences?= null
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
        bind = FragmentSetUpSipBinding.inflate(inflater,container,false)
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        Log.i(TAG, "onCreateView: isTablet -  $isTablet")

        // The toolbar is made visible in code whatever its layout default, and its navigation icon
        // forwards to the activity's back handling.
        binding.toolbar.visibility = View.VISIBLE
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // Each button opens its screen through loadFragment, which picks the container by
        // isTablet.
        binding.createUser.setOnClickListener {
            Log.i(TAG, "onCreateView: createUser")
            loadFragment(CreateSipUser())
        }

        binding.registerUser.setOnClickListener {
            Log.i(TAG, "onCreateView: registerUser")
            loadFragment(RegisterSipUser())
        }

        binding.deleteAccount.setOnClickListener {
            Log.i(TAG, "onCreateView: deleteAccount")
        }

        return binding.root
    }

    /**
     * Packs two strings into the arguments bundle, which onCreate reads back into param1 and
     * param2.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SetUpSipFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    /**
     * With isTablet true the new screen replaces settings_container, otherwise
     * settings_detail_container; both paths add to the back stack so Back returns here, and
     * nothing happens if the fragment has lost its activity. For example, where isDrawerFixed is
     * true, CreateSipUser is loaded into settings_container.
     */
    private fun loadFragment(fragment: Fragment){
        if (activity != null){
            if (isTablet){
                val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.settings_container,fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }else{
                val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.settings_detail_container,fragment)
                transaction.addToBackStack(null)
                transaction.commit()

            }
        }
    }
    private fun loadFragmentBundle(fragment: Fragment,bundle: Bundle){
        fragment.arguments = bundle
        if (activity != null){
            if (isTablet){
                val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.settings_container,fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }else{
                val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.settings_detail_container,fragment)
                transaction.addToBackStack(null)
                transaction.commit()

            }
        }
    }

    /**
     * Dropping the binding here keeps the fragment from holding the destroyed views while it waits
     * on the back stack.
     */
    override fun onDestroyView() {
        bind = null
        super.onDestroyView()
    }

}
