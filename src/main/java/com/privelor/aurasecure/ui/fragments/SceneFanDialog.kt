/*
 * Edits a fan's part of a scene: on or off, an up-down or round type, and a speed from a slider.
 * The view model starts fetching fan details in onCreate, and onResume stretches the dialog over
 * the whole window. Each click or slider move stores its own choice and updates the highlighted
 * option. Once state, type and speed have all been set, it passes them with the binding to
 * SceneFanDialogVM.checkAll. A result under FAN_DETAILS_SCENE_KEY fills all three at once, so
 * checks run from the first change after it.
 */
package com.privelor.aurasecure.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentSceneFanDialogBinding
import com.privelor.aurasecure.models.EndpointsSceneData

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "SceneFanDialog"

class SceneFanDialog : DialogFragment() {

    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null

    private lateinit var binding: FragmentSceneFanDialogBinding

    /**
     * Reading any of these lateinit fields before assignment throws. Type and speed come from the
     * result or from clicks, and fanState from the on/off buttons or the result, so each must be
     * set before a handler passes it on.
     */
    private lateinit var selectedFanState: String
    private lateinit var selectedFanType: String
    private lateinit var selectedFanSpeed: String
    private lateinit var onlySpeed: String
    private lateinit var fanState: String

    private val viewModel: SceneFanDialogVM by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }

        // Started in onCreate rather than onCreateView, so recreating the view does not start
        // another fetch.
        viewModel.fetchFanDetails()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentSceneFanDialogBinding.inflate(inflater, container, false)

        setAboResultListener()
        setUpData()
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Set the width and height to match the parent view
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        // setLayout needs the dialog window, which exists by onResume. Making both dimensions
        // MATCH_PARENT makes the dialog fill the screen instead of wrapping its content.
        dialog?.window?.setLayout(width, height)
    }


    @SuppressLint("SetTextI18n")
    private fun setUpData() {

        binding.fan.setAnimation(R.raw.fan)
        binding.fan.playAnimation()

        binding.on.setOnClickListener {
            selectedFanState = Constants.ON
            fanState = Constants.ON
            changeUI(binding.on, binding.off)
            // The state is stored first, then the handler returns early until type and speed are
            // known, so checkAll never reads an unset lateinit.
            if (!::selectedFanType.isInitialized || !::selectedFanSpeed.isInitialized) return@setOnClickListener

            viewModel.checkAll(fanState, selectedFanType, selectedFanSpeed, binding)
        }

        binding.off.setOnClickListener {
            selectedFanState = Constants.OFF
            fanState = Constants.OFF
            changeUI(binding.off, binding.on)
            if (!::selectedFanType.isInitialized || !::selectedFanSpeed.isInitialized) return@setOnClickListener

            viewModel.checkAll(fanState, selectedFanType, selectedFanSpeed, binding)
        }


        binding.upDown.setOnClickListener {
            selectedFanType = Constants.UPDOWN
            changeUI1(binding.upDown, binding.roundFan)
            // The type buttons follow the same rule: store the type, then wait until state and
            // speed exist.
            if (!::fanState.isInitialized || !::selectedFanSpeed.isInitialized) return@setOnClickListener

            viewModel.checkAll(fanState, selectedFanType, selectedFanSpeed, binding)
        }

        binding.roundFan.setOnClickListener {
            selectedFanType = Constants.ROUND
            changeUI1(binding.roundFan, binding.upDown)
            if (!::fanState.isInitialized || !::selectedFanSpeed.isInitialized) return@setOnClickListener

            viewModel.checkAll(fanState, selectedFanType, selectedFanSpeed, binding)
        }

        // For a value of 37.5 the label shows "37%", selectedFanSpeed becomes "37" and onlySpeed
        // becomes "37.5". This handler passes the unrounded onlySpeed to checkAll, while the click
        // handlers pass selectedFanSpeed.
        binding.slider.addOnChangeListener { slider, value, fromUser ->
            binding.level.text = "${value.toInt()}%"
            selectedFanSpeed = value.toInt().toString()
            onlySpeed = value.toString()
            // Speed is stored before this check, so later button clicks can run checkAll once
            // state and type also exist.
            if (!::fanState.isInitialized || !::selectedFanType.isInitialized) return@addOnChangeListener

            viewModel.checkAll(fanState, selectedFanType, onlySpeed, binding)
        }


    }


    private fun setAboResultListener() {

        // Missing fields become the text "null", because toString is applied after safe calls.
        // After any non-null result, all three fields are therefore set and the early returns in
        // the handlers no longer apply.
        setFragmentResultListener(Constants.FAN_DETAILS_SCENE_KEY) { _, bundle ->

            //get the data in bundle
            val fanDetails = bundle.getParcelable<EndpointsSceneData>(Constants.FAN_DATA_KEY)

            if (fanDetails != null) {
                // Both state fields take the received status; fanState is the one passed to
                // checkAll.
                selectedFanState = fanDetails.action?.status.toString()
                fanState = selectedFanState
                selectedFanType = fanDetails.action?.type.toString()
                selectedFanSpeed = fanDetails.action?.level.toString()

                updateUI(fanDetails)
            }

        }


    }

    private fun updateUI(fanDetails: EndpointsSceneData) {

    }

    /**
     * changeUI and changeUI1 apply the same two drawables; the first serves the on/off pair and
     * the second the type pair.
     */
    private fun changeUI(selected: TextView, notSelected: TextView) {
        selected.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.selected_background)
        notSelected.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.not_selected_background)
    }

    private fun changeUI1(selected: TextView, notSelected: TextView) {
        selected.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.selected_background)
        notSelected.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.not_selected_background)
    }


}
