/*
 * First step of creating a global scene. It shows the saved location name, asks for a scene name,
 * and hands location, locationId and sceneName to AddGlobalSceneNext in a bundle. initView reads
 * locationId and location from the shared preferences file, validates both fields on Next, and
 * keeps their error styling in step with the text through two TextWatchers. loadFragmentBundle
 * swaps the next screen into settings_detail_container and records it on the back stack under this
 * fragment's TAG.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentAddGlobalSceneBinding

/**
 * A simple [Fragment] subclass.
 * Use the [AddGlobalScene.newInstance] factory method to
 * create an instance of this fragment.
 */

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Used both as the log tag and as the fragment tag and back-stack name given to the next screen.
 */
private const val TAG = "AddGlobalScene"

class AddGlobalScene : Fragment(R.layout.fragment_add_global_scene) {
    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set in onCreateView and nulled in onDestroyView. The binding getter throws outside that
     * window.
     */
    private var bind : FragmentAddGlobalSceneBinding? = null
    private val binding get() = bind!!
    private var sharedPref: SharedPreferences? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        bind = FragmentAddGlobalSceneBinding.inflate(inflater, container, false)
        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)
        // Called after inflation, because initView reads and wires views through binding.
        initView()

        return binding.root
    }
    /**
     * Reads the preferences, fills in the location, and attaches the Next, back and text-change
     * listeners. It runs again each time the view is recreated.
     */
    private fun initView() {
        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key),
            Context.MODE_PRIVATE
        )
        // A missing locationId is passed on as null. Nothing here checks it.
        val locationId = sharedPref?.getString("locationId", null)
        val location = sharedPref?.getString("location", null)
        // The location field starts with the saved location name but stays editable, and the
        // edited text is what gets passed on.
        binding.locationName.setText(location)
        binding.next.setOnClickListener {
            // floor holds the location field text and room the scene name, both trimmed, so input
            // made only of spaces counts as empty.
            val floor = binding.locationName.text.toString().trim()
            val room = binding.sceneName.text.toString().trim()
            // Location is checked before scene name, so only the first empty field is flagged on
            // each press.
            if (TextUtils.isEmpty(floor)) {
                Log.i(TAG, "onCreateView: floor is empty")
                binding.locationName.setBackgroundResource(R.drawable.et_error_bg)
                binding.locationName.error = "Controller Location Field is Empty"
            } else if (TextUtils.isEmpty(room)) {
                Log.i(TAG, "onCreateView: room is empty")
                binding.sceneName.setBackgroundResource(R.drawable.et_error_bg)
                binding.sceneName.error = "Scene Name Field is Empty"
            } else {
                Log.i(TAG, "onCreateView: floor room val is  " + floor + " " + room)
                Log.i(TAG, "onCreateView: floor plan json " + room)

                // The next screen receives the edited location text, the stored locationId and the
                // scene name under these three keys.
                val args = Bundle()
                args.putString("location", floor)
                args.putString("locationId", locationId)
                args.putString("sceneName", room)
                loadFragmentBundle(AddGlobalSceneNext(), args, TAG)
            }
        }
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // Live check: clearing the field restores the error background and message, and typing
        // anything switches back to et_bg.
        binding.locationName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(binding.locationName.text.toString())) {
                    binding.locationName.setBackgroundResource(R.drawable.et_error_bg)
                    binding.locationName.error = "Controller Location Field is Empty"
                } else {
                    binding.locationName.setBackgroundResource(R.drawable.et_bg)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Same live check for the scene name field, using its own error message.
        binding.sceneName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(binding.sceneName.text.toString())) {
                    binding.sceneName.setBackgroundResource(R.drawable.et_error_bg)
                    binding.sceneName.error = "Scene Name Field is Empty"
                } else {
                    binding.sceneName.setBackgroundResource(R.drawable.et_bg)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

    }

    /**
     * Sets the bundle as the fragment's arguments before the transaction, replaces the content of
     * settings_detail_container, and adds the step to the back stack so back returns here. It does
     * nothing when the fragment is not attached, where requireActivity would throw.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle, tag: String) {
        fragment.arguments = bundle
        if (activity != null) {
            requireActivity().supportFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.settings_detail_container, fragment, tag)
                .addToBackStack(tag)
                .commit()
        }
    }
    /**
     * Releases the binding and the preferences handle. initView obtains both again on the next
     * view creation.
     */
    override fun onDestroyView() {
        bind = null
        param1 = null
        param2 = null
        sharedPref = null
        super.onDestroyView()
    }

    companion object {


        /**
         * Stores both strings under ARG_PARAM1 and ARG_PARAM2, which onCreate reads back into
         * param1 and param2.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AddGlobalScene().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
