/*
 * Shows an edit form for one KNX device, filled from the fragment's arguments. onCreateView reads
 * the controller IP, a JSON-encoded model, the floor number and the room name, and decodes the
 * JSON with Gson into a KNXEditModel. It then calls initView, which reads the "mqtt_ip" preference
 * and copies the values into the text fields. The fields are filled only when decoding produced a
 * model. The view binding exists only between onCreateView and onDestroyView.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentKnxEditDeviceBinding
import com.privelor.aurasecure.models.KNXEditModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "KnxEditDevice"

class KnxEditDevice : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private var bn: FragmentKnxEditDeviceBinding? = null
    /**
     * Throws if used outside the view lifecycle, because bn is non-null only from onCreateView
     * until onDestroyView.
     */
    private val binding: FragmentKnxEditDeviceBinding get() = bn!!
    var ip: String? = null
    private var model1: String? = null
    private var controller_ip: String? = null
    var sharedPreferences: SharedPreferences? = null
    private var isTablet: Boolean = false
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
        // attachToParent is false because the fragment manager attaches the returned root itself.
        bn = FragmentKnxEditDeviceBinding.inflate(inflater, container, false)
        val activity = requireContext()
        isTablet = activity.resources.getBoolean(R.bool.isDrawerFixed)
        controller_ip = arguments?.getString("controller_ip", null)
        model1 = arguments?.getString("model", null)
        // getInt falls back to 0 when the key is absent, so position and floor stay null only when
        // there are no arguments at all.
        position = arguments?.getInt("position", 0)
        floor = arguments?.getInt("floor", 0)
        room = arguments?.getString("room", null)
        val gson = Gson()
        val jsonType = object : TypeToken<KNXEditModel>() {}.type
        // Gson returns null for null input, so a missing "model" argument leaves model null and
        // initView leaves the fields empty.
        val parsed: KNXEditModel? = gson.fromJson(model1, jsonType)
        this.model = parsed
        // Must run after model, floor and room are set above, since initView reads them.
        initView()
        return binding.root
    }
    var model:KNXEditModel? = null
    private var position: Int? = null
    private var floor: Int? = null
    private var room:String? = null
    private fun initView(){
        sharedPreferences = requireContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        ip = sharedPreferences?.getString("mqtt_ip",null)
        if(model != null){
            binding.cname.setText(controller_ip)
            // floor is an Int shown as its decimal text, for example 2 becomes "2".
            binding.floor.setText(floor.toString())
            binding.room.setText(room)
            binding.name.setText(model?.devicename)
            binding.type.setText(model?.type?:null)
        }
    }
    override fun onDestroyView() {
        // Dropping the binding releases the views; any later binding access throws until the view
        // is created again.
        bn = null
       super.onDestroyView()
    }
    /**
     * Stores only the two param values; the keys that onCreateView reads ("controller_ip",
     * "model", "position", "floor", "room") must be put into the arguments separately.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            KnxEditDevice().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
