/*
 * Edits the air-conditioner part of a scene in a dialog. A result under AC_DETAILS_SCENE_KEY
 * supplies the mode and levels and fills the name, temperature, highlighted options and step
 * count. The temperature goes to SceneAcDialogVM, and the data is sent back to the parent manager
 * under AC_DATA_KEY. Clicks on the level and mode options update selectedLevels or selectedModes.
 * Each change, like the initial setup, asks the view model's checkAll to evaluate the current pair
 * against the binding. The plus and minus buttons keep the step count between 1 and 10.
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
import com.privelor.aurasecure.databinding.FragmentSceneAcDialogBinding
import com.privelor.aurasecure.models.EndpointsSceneData

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "SceneAcDialog"

class SceneAcDialog : DialogFragment() {
    // TODO: Rename and change types of parameters

    private var param1: String? = null
    private var param2: String? = null

    private lateinit var binding: FragmentSceneAcDialogBinding

    /**
     * Both selections start empty and are filled by the incoming result or by clicks, so checkAll
     * receives empty strings until then.
     */
    private var selectedLevels = ""
    private var selectedModes = ""

    /**
     * viewModels() scopes the view model to this fragment, so it outlives view recreation within
     * the fragment's life.
     */
    private val viewModel: SceneAcDialogVM by viewModels()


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
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentSceneAcDialogBinding.inflate(inflater, container, false)

        // A result already stored for this key is delivered once the fragment reaches the started
        // state, which is after setUpData has wired the buttons.
        setAboResultListener()

        setUpData()

        binding.clay.setAnimation(R.raw.cool_air)
        binding.clay.playAnimation()
        return binding.root
    }


    @SuppressLint("SetTextI18n")
    private fun setUpData() {


        binding.autoLevel.setOnClickListener {
            // Clicking autoLevel highlights autoMode and clears manualMode. The other three option
            // buttons follow the same pattern for their pair.
            changeUI(binding.autoMode, binding.manualMode)

            selectedLevels = "auto"

            viewModel.checkAll(selectedModes, selectedLevels, binding)
        }

        binding.manualLevel.setOnClickListener {
            changeUI(binding.manualMode, binding.autoMode)

            selectedLevels = "manual"

            viewModel.checkAll(selectedModes, selectedLevels, binding)
        }


        binding.maxLevel.setOnClickListener {
            changeUI(binding.maxMode, binding.minMode)

            selectedModes = "max"

            viewModel.checkAll(selectedModes, selectedLevels, binding)

        }

        binding.minLevel.setOnClickListener {
            changeUI(binding.minMode, binding.maxMode)

            selectedModes = "min"

            viewModel.checkAll(selectedModes, selectedLevels, binding)

        }


        binding.stepsPlus.setOnClickListener {

            // The text is parsed on each click, and toInt() throws if it is not a whole number.
            // With 9 showing, plus makes it 10; with 10, plus does nothing.
            if (binding.stepsTxt.text.toString().toInt() < 10) {
                binding.stepsTxt.text = "${binding.stepsTxt.text.toString().toInt() + 1}"
            }
        }

        binding.stepsMinus.setOnClickListener {

            // Minus stops at 1: from 2 it becomes 1, and from 1 it stays.
            if (binding.stepsTxt.text.toString().toInt() > 1) {
                binding.stepsTxt.text = "${binding.stepsTxt.text.toString().toInt() - 1}"
            }
        }


        // Runs once with the values set so far, which on first view creation are both empty
        // strings.
        viewModel.checkAll(selectedModes, selectedLevels, binding)

    }

    /**
     * Highlights one option and clears its partner by swapping background drawables; the views
     * themselves store no selection state.
     */
    private fun changeUI(selected: TextView, notSelected: TextView) {
        selected.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.selected_background)
        notSelected.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.not_selected_background)
    }


    private fun setAboResultListener() {

        // The bundle must hold an EndpointsSceneData under AC_DATA_KEY with both mode and levels;
        // !! throws if the data or either field is missing.
        setFragmentResultListener(Constants.AC_DETAILS_SCENE_KEY) { _, bundle ->

            //getting AC data for updating UI
            val acData = bundle.getParcelable<EndpointsSceneData>(Constants.AC_DATA_KEY)

            //setting the current general values
            selectedModes = acData?.action?.mode!!
            selectedLevels = acData.action?.levels!!

            //Updating the UI
            updateUI(acData)


        }
    }

    /**
     * Requires action and temperature to be present. The temperature is shown with a degree sign,
     * so 24 shows as "24°".
     */
    private fun updateUI(acData: EndpointsSceneData) {
        binding.acName.text = acData.name
        binding.temInde.text = "${acData.action?.temperature!!}°"

        // Any mode other than Constants.MAX, including null, highlights min. Likewise, any levels
        // value other than Constants.AUTO highlights manual.
        if (acData.action?.mode == Constants.MAX) {
            changeUI(binding.maxMode, binding.minMode)
        } else {
            changeUI(binding.minMode, binding.maxMode)
        }

        if (acData.action?.levels == Constants.AUTO) {
            changeUI(binding.autoMode, binding.manualMode)
        } else {
            changeUI(binding.manualMode, binding.autoMode)
        }

        // A missing step shows as the text "null", because toString is called on a nullable value.
        binding.stepsTxt.text = acData.action?.step.toString()

        //getting current temperature
        viewModel.setTemperature(acData.action?.temperature!!)


        //Updating Bundle
        val bundle = Bundle().apply {
            // The received data is echoed back unchanged.
            this.putParcelable(Constants.AC_DATA_KEY, acData)
        }
        //send bundle info back to ScenesAc dialog
        setAcResult(bundle)


        // --------------------------------------------------------checking the values--------------------------------------------

        viewModel.checkAll(selectedModes, selectedLevels, binding)

        //------------------------------------------------------------------------------------------------------------------------
    }


    //send back the result Ac
    private fun setAcResult(bundle: Bundle) {
        // Uses the parent fragment manager, the same one this fragment's result listener is
        // registered on, so the listener for AC_DATA_KEY there receives it.
        parentFragmentManager.setFragmentResult(Constants.AC_DATA_KEY, bundle)
    }


}
