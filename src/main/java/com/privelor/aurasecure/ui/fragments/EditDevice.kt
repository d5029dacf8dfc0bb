package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "EditDevice"

/**
 * A simple [Fragment] subclass.
 * Use the [EditDevice.newInstance] factory method to
 * create an instance of this fragment.
 */
class EditDevice : Fragment() {

    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when the fragment was not created through newInstance, and both params then
        // remain null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Logged every time the view is created, including on return from the back stack.
        Log.i(TAG, "onCreateView:")
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edit_device, container, false)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment EditDevice.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            EditDevice().apply {
                // Unlike constructor fields, Bundle arguments survive the system re-creating the
                // fragment.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
