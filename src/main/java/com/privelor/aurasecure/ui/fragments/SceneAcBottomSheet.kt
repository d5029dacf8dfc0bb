/*
 * Shows a bottom sheet whose animation view is loaded with the cool_air raw resource and started
 * as soon as the view is created.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentSceneAcBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

private const val TAG = "SceneAcBottomSheet"

class SceneAcBottomSheet : BottomSheetDialogFragment() {


    private var _binding: FragmentSceneAcBottomSheetBinding? = null
    /**
     * Non-null getter over _binding; it throws if used before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment

        _binding = FragmentSceneAcBottomSheetBinding.inflate(inflater, container, false)

        binding.clay.setAnimation(R.raw.cool_air)
        binding.clay.playAnimation()

        return binding.root
    }

}
