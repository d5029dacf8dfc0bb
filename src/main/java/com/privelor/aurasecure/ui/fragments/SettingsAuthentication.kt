/*
 * Lets the user set a four-character passcode: the button handler validates the text, stores it
 * under the key mpin in the app's private preferences file, shows a confirmation popup and then
 * pops back to the previous screen. Views are looked up with findViewById on the inflated root,
 * and the preferences are opened in onCreateView before the handler can run.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.privelor.aurasecure.R
import com.privelor.aurasecure.singleton.ShowPopUp

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "SettingsAuthentication"

class SettingsAuthentication : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Assigned in onCreateView before the click listener exists, which is why the handler can use
     * !! on it.
     */
    private var sharedPref : SharedPreferences? = null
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
        val root = inflater.inflate(R.layout.fragment_settings_authentication, container, false)

        sharedPref = requireActivity().getSharedPreferences(getString(R.string.preference_file_key),Context.MODE_PRIVATE)
        val pass = root.findViewById<EditText>(R.id.passcode)
        val btn = root.findViewById<Button>(R.id.next)
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        btn.setOnClickListener {
            // Surrounding spaces are trimmed first, so " 1234 " is saved as "1234".
            val passcode = pass.text.trim().toString()
            if (TextUtils.isEmpty(passcode)){
               pass.error = "Enter 4 digits PIN "
            }else if (passcode.length == 4){
                Log.i(TAG, "onCreateView: pass code set")
                // A later save overwrites the earlier mpin value; apply updates memory at once and
                // writes to disk in the background.
                val editor = sharedPref!!.edit()
                editor.putString("mpin", passcode)
                editor.apply()
                ShowPopUp().confirmMessege(requireContext(), "Password set successfully! ")

                // popBackStack returns to whatever screen added this one, and is skipped if the
                // fragment has no activity.
                if (activity != null){
                    val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
                    fragmentManager.popBackStack()
                }
            }else{
                pass.error = "Enter 4 digits PIN "
            }
        }

        return root
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SettingsAuthentication().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
