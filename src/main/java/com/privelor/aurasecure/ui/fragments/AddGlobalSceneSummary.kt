package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R

/**
 * A simple [Fragment] subclass.
 * Use the [AddGlobalSceneSummary.newInstance] factory method to
 * create an instance of this fragment.
 */
// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

private const val TAG = "AddGlobalSceneSummary"

/**
 * No onCreateView override, so Fragment inflates the layout id passed to the constructor.
 */
class AddGlobalSceneSummary : Fragment(R.layout.fragment_add_global_scene_summary) {
    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment is created without newInstance, leaving both fields
        // null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AddGlobalSceneSummary.
         */
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AddGlobalSceneSummary().apply {
                // Values go through the arguments Bundle because it is restored when the system
                // recreates the fragment, unlike constructor parameters.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
