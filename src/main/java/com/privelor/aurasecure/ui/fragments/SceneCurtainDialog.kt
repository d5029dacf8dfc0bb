/*
 * Edits a curtain's part of a scene: an open, close or unknown status plus a slider position.
 * setUpData wires the three status buttons and the slider, picks the animation for the current
 * status and publishes a first result. Every change builds a new EndpointsSceneData holding only
 * the status and the slider value and sends it to the parent manager under CURTAIN_DATA_KEY. A
 * result arriving under CURTAIN_DETAILS_SCENE_KEY sets the status, fills the text and slider, and
 * republishes the received data under the same key.
 */
package com.privelor.aurasecure.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResultListener
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentSceneCurtainDialogBinding
import com.privelor.aurasecure.models.EndpointsSceneData

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "SceneCurtainDialog"

class SceneCurtainDialog : DialogFragment() {

    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null

    private lateinit var binding: FragmentSceneCurtainDialogBinding

    /**
     * Starts empty, so the first setUpData pass picks the unknown animation and the first result
     * carries an empty status.
     */
    private var selectedCurtainStatus = ""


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

        binding = FragmentSceneCurtainDialogBinding.inflate(inflater, container, false)


        setAboResultListener()

        setUpData()

        binding.curtain.setAnimation(R.raw.curtain)
        binding.curtain.playAnimation()


        return binding.root
    }

    private fun setAboResultListener() {

        // Results without curtain data are ignored. When data is present, action.status must be
        // non-null or !! throws.
        setFragmentResultListener(Constants.CURTAIN_DETAILS_SCENE_KEY) { _, bundle ->

            //getting curtain data for updating UI
            val curtainData = bundle.getParcelable<EndpointsSceneData>(Constants.CURTAIN_DATA_KEY)


            if (curtainData != null) {
                //set the current general values
                selectedCurtainStatus = curtainData.action?.status!!
                //Updating the UI
                updateUI(curtainData)
            }


        }
    }

    private fun updateUI(curtainData: EndpointsSceneData?) {
        // Missing values show as the text "null", since toString is applied after the safe calls.
        binding.status.text = curtainData?.action?.status.toString()
        binding.curtainPosition.text = curtainData?.action?.position.toString()
        // If the slider reports this assignment to its change listener, that listener first
        // publishes a rebuilt status-and-position result. The bundle below then replaces it with
        // the full received data.
        curtainData?.action?.position?.let { binding.slider.value = it.toFloat() }


        //putting the details in bundle
        val bundle = Bundle().apply {
            this.putParcelable(Constants.CURTAIN_DATA_KEY, curtainData)
        }

        //send bundle info back to SelectedPresenterInScene dialog
        setCurtainResult(bundle)

    }

    private fun setCurtainResult(bundle: Bundle) {
        // Every publish reuses CURTAIN_DATA_KEY on the parent manager, so a newer result replaces
        // one that has not been delivered yet.
        parentFragmentManager.setFragmentResult(Constants.CURTAIN_DATA_KEY, bundle)
    }


    @SuppressLint("SetTextI18n")
    private fun setUpData() {

        binding.open.setOnClickListener {
            // Each status button stores its status, switches the animation to match and publishes
            // at once, so the result follows the latest tap.
            selectedCurtainStatus = Constants.OPEN_LOWER_CASE
            binding.curtain.setAnimation(R.raw.curtain)
            binding.curtain.playAnimation()

            setCurtainDataInBundle(selectedCurtainStatus)
        }

        binding.close.setOnClickListener {
            selectedCurtainStatus = Constants.CLOSE_LOWER_CASE
            binding.curtain.setAnimation(R.raw.curtain_closed)
            binding.curtain.playAnimation()
            setCurtainDataInBundle(selectedCurtainStatus)
        }

        binding.unknown.setOnClickListener {
            selectedCurtainStatus = Constants.UNKNOWN_LOWER_CASE
            binding.curtain.setAnimation(R.raw.curtain_unknown_final)
            binding.curtain.playAnimation()
            setCurtainDataInBundle(selectedCurtainStatus)
        }

        // The label rounds to no decimals, so 42.6 shows as "43%". The published result carries
        // the value truncated by toInt, which is 42.
        binding.slider.addOnChangeListener { _, value, _ ->
            binding.percentage.text = "${"%.0f".format(value)}%"

            setCurtainDataInBundle(selectedCurtainStatus)
        }


        // Runs once while the view is built. The result listener only fires after the fragment
        // starts, so this pass sees the empty initial status and picks the unknown animation.
        if (selectedCurtainStatus == Constants.OPEN_LOWER_CASE) {
            binding.curtain.setAnimation(R.raw.curtain)
            binding.curtain.playAnimation()
        } else if (selectedCurtainStatus == Constants.CLOSE_LOWER_CASE) {
            binding.curtain.setAnimation(R.raw.curtain_closed)
            binding.curtain.playAnimation()
        } else {
            binding.curtain.setAnimation(R.raw.curtain_unknown_final)
            binding.curtain.playAnimation()
        }

        // Publishes a first result before any input, holding the empty status and the slider's
        // starting value, so the listener for CURTAIN_DATA_KEY gets a value even if nothing is
        // changed.
        setCurtainDataInBundle(selectedCurtainStatus)


    }

    /**
     * The parameter shadows the field of the same name; every caller passes the field, so both
     * hold the same value. Only status and position are set, and the other EndpointsSceneData
     * fields take their constructor defaults.
     */
    private fun setCurtainDataInBundle(selectedCurtainStatus: String) {
        //putting the details in bundle
        val bundle = Bundle().apply {
            this.putParcelable(
                Constants.CURTAIN_DATA_KEY, EndpointsSceneData(
                    action = EndpointsSceneData.ActionObj(
                        status = selectedCurtainStatus,
                        position = binding.slider.value.toInt()
                    )
                )
            )
        }
        //send bundle info back as the curtain result
        setCurtainResult(bundle)


    }
}
