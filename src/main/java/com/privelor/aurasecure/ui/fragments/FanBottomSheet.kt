package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R

private const val TAG = "FanBottomSheet"
/**
 * A simple [Fragment] subclass.
 * Use the [FanBottomSheet.newInstance] factory method to
 * create an instance of this fragment.
 */
class FanBottomSheet : Fragment() {

    /**
     * Only calls the superclass; there is no argument handling.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * attachToRoot is false, so the fragment manager adds the view to the container.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Logged on every view creation, including re-creation from the back stack.
        Log.i(TAG, "onCreateView:")
        // Inflate the layout for this fragment
        return  inflater.inflate(R.layout.fragment_fan_bottom_sheet, container, false)
    }

    companion object {
        /**
         * Creates a new instance of this fragment with an empty argument bundle;
         * the parameters are not used.
         *
         * @return A new instance of fragment FanBottomSheet.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            FanBottomSheet().apply {
                arguments = Bundle().apply {
                }
            }
    }
}
