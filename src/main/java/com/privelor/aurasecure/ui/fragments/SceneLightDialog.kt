/*
 * Edits a light's part of a scene: on or off, white or RGB mode, and a level or colour code.
 * onCreate has SceneLightDialogVM run getSelectedWordFromJson and getBulbDetails. A result under
 * BULBS_DETAILS_SCENE_KEY must carry both a SpecificPresenterResult and an EndpointsSceneData. The
 * result fills the state, mode and level, redraws the toggles, echoes the scene data to the parent
 * manager under BULBS_DATA_KEY and runs checkAll. After that, each button updates one value and
 * runs checkAll with all three. The colour picker opens seeded from the scene's colour and stores
 * the picked code as the level.
 */
package com.privelor.aurasecure.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentSceneLightDialogBinding
import com.privelor.aurasecure.models.EndpointsSceneData

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "SceneLightDialog"

class SceneLightDialog : DialogFragment() {

    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null

    private lateinit var binding: FragmentSceneLightDialogBinding

    /**
     * All three stay null until a result arrives. The handlers apply !! to each, so a click before
     * the result, or a result with one of these fields missing, throws.
     */
    private var selectedBulbState: String? = null
    private var selectedBulbType: String? = null
    private var selectedBulbBright: String? = null

    private val viewModel: SceneLightDialogVM by viewModels()

    /**
     * Both are assigned only in the result listener. The RGB and colour picker handlers read them,
     * so tapping those first throws.
     */
    private lateinit var endPointsSceneData: EndpointsSceneData
    private lateinit var specificPresenterResult: SpecificPresenterResult


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }


        // Called in onCreate, so recreating the view does not repeat these loads.
        viewModel.getSelectedWordFromJson()
        viewModel.getBulbDetails()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment

        binding = FragmentSceneLightDialogBinding.inflate(inflater, container, false)

        setAboResultListener()
        setUpData()
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Set the width and height to match the parent view
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        // Runs once the dialog window exists and makes the dialog fill the screen.
        dialog?.window?.setLayout(width, height)
    }


    @SuppressLint("SetTextI18n")
    private fun setUpData() {

        binding.on.setOnClickListener {
            selectedBulbState = Constants.ON
            changeUI(binding.on, binding.off)

            // checkAll always receives all three current values; here only the state has changed.
            viewModel.checkAll(
                selectedBulbState!!,
                selectedBulbType!!,
                selectedBulbBright!!,
                binding
            )
        }

        binding.off.setOnClickListener {
            selectedBulbState = Constants.OFF
            changeUI(binding.off, binding.on)

            viewModel.checkAll(
                selectedBulbState!!,
                selectedBulbType!!,
                selectedBulbBright!!,
                binding
            )
        }


        binding.whiteHexCode.setOnClickListener {
            changeUI1(binding.whiteHexCode, binding.rgbHexCode)

            selectedBulbType = Constants.WHITE
            viewModel.checkAll(
                selectedBulbState!!,
                selectedBulbType!!,
                selectedBulbBright!!,
                binding
            )
        }

        binding.rgbHexCode.setOnClickListener {
            changeUI1(binding.rgbHexCode, binding.whiteHexCode)

            // Switching to RGB also replaces the level with the colour the view model derives from
            // the result's selectedColors, overwriting any value set in white mode.
            selectedBulbType = Constants.RGB

            //getting the selected color from backend
            selectedBulbBright =
                viewModel.getSelectedColorFromBackend(specificPresenterResult.selectedColors)

            viewModel.checkAll(
                selectedBulbState!!,
                selectedBulbType!!,
                selectedBulbBright!!,
                binding
            )
        }

        // checkAll runs once with the current values before the picker opens, and again inside the
        // callback with the picked colour code.
        binding.colorPicker.setOnClickListener {
            viewModel.checkAll(
                selectedBulbState!!,
                selectedBulbType!!,
                selectedBulbBright!!,
                binding
            )

            // The picker starts from the scene's action colour, which must be present or !!
            // throws. Its callback stores colorCode as the level and shows it as the button text.
            viewModel.openColorPickerDialog(requireContext(), endPointsSceneData.action?.color!!) {
                Log.i(TAG, "setUpData: $it")
                selectedBulbBright = it.colorCode
                binding.colorPicker.text = selectedBulbBright

                viewModel.checkAll(
                    selectedBulbState!!,
                    selectedBulbType!!,
                    selectedBulbBright!!,
                    binding
                )
            }
        }


    }


    private fun setAboResultListener() {

        // Both parcelables are required, and !! throws if either is missing. The sender must put
        // the SpecificPresenterResult under BULBS_DATA_KEY_FROM_BACKEND and the scene data under
        // BULBS_DATA_KEY.
        setFragmentResultListener(Constants.BULBS_DETAILS_SCENE_KEY) { _, bundle ->

            //get the data in bundle
            specificPresenterResult =
                bundle.getParcelable(Constants.BULBS_DATA_KEY_FROM_BACKEND)!!
            endPointsSceneData = bundle.getParcelable(Constants.BULBS_DATA_KEY)!!

            //set the current general values
            selectedBulbState = endPointsSceneData.action?.status
            // mode feeds selectedBulbType and level feeds selectedBulbBright; these are the values
            // the type buttons and colour picker later overwrite.
            selectedBulbType = endPointsSceneData.action?.mode
            selectedBulbBright = endPointsSceneData.action?.level

            //Updating the UI
            updateUI(endPointsSceneData)
        }
    }


    private fun updateUI(endPointsSceneData: EndpointsSceneData) {
        binding.bulbName.text = endPointsSceneData.name

        // equals on a nullable receiver treats a missing status as not ON, so it highlights off. A
        // missing mode highlights RGB in the same way.
        if (endPointsSceneData.action?.status.equals(Constants.ON)) {
            changeUI(binding.on, binding.off)
        } else {
            changeUI(binding.off, binding.on)
        }

        if (endPointsSceneData.action?.mode.equals(Constants.WHITE)) {
            changeUI1(binding.whiteHexCode, binding.rgbHexCode)
        } else {
            changeUI1(binding.rgbHexCode, binding.whiteHexCode)
        }


        // A null level leaves the button text empty.
        binding.colorPicker.text = endPointsSceneData.action?.level

        //Setting Bulb Details
        binding.bulbName.text = endPointsSceneData.name

        //putting the details in bundle
        val bundle = Bundle().apply {
            // The received scene data is echoed back unchanged.
            this.putParcelable(Constants.BULBS_DATA_KEY, endPointsSceneData)
        }
        //send bundle info back to SelectedPresenterInScene dialog
        setResult(bundle)


        //------------------------------------checking all values-------------------------------------------
        viewModel.checkAll(selectedBulbState!!, selectedBulbType!!, selectedBulbBright!!, binding)
        //------------------------------------------------------------------------------------------------
    }


    /**
     * Uses the parent fragment manager, the same one whose listener delivered the input.
     */
    private fun setResult(bundle: Bundle) {
        parentFragmentManager.setFragmentResult(Constants.BULBS_DATA_KEY, bundle)
    }


    /**
     * changeUI and changeUI1 apply the same two drawables; the first serves the on/off pair and
     * the second the white/RGB pair.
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
