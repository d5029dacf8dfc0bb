/*
 * Shows the reset-password layout and, each time its view is created, displays the "code" argument
 * in a long toast.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.databinding.FragmentResetPasswordBinding

class ResetPassword : Fragment() {
    private var resetBinding: FragmentResetPasswordBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. onDestroyView nulls the backing field, so
     * reading binding after that throws.
     */
    private val binding get() = resetBinding!!


    var code:String?=null

    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        resetBinding= FragmentResetPasswordBinding.inflate(inflater, container, false)

        // code is null when the fragment has no arguments or no "code" entry.
        code= arguments?.getString("code")

        Toast.makeText(activity, code,Toast.LENGTH_LONG).show()


        
        return binding.root
    }

    override fun onDestroyView() {
        resetBinding = null
        super.onDestroyView()
    }
}
