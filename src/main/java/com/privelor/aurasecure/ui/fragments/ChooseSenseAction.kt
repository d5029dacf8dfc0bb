/*
 * Shows a grid of scene actions and opens the next screen when an action is tapped. onCreateView
 * fills the parallel img and name arrays, builds model_list from them with getData, and gives that
 * list to ChooseActionAdapter with this fragment as the click callback. The adapter reports a tap
 * as an index through clickInterface, which looks the name up again and uses loadFragment to swap
 * screens with a back-stack entry.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.ChooseActionAdapter
import com.privelor.aurasecure.databinding.FragmentChooseSenseActionBinding
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.ChooseActionModel

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ChooseSenseAction : Fragment(R.layout.fragment_choose_sense_action),
    OnItemClickInterface {
    /**
     * Built again on every onCreateView, so it holds exactly one entry per name.
     */
    private lateinit var model_list: ArrayList<ChooseActionModel>
    private lateinit var adapter: ChooseActionAdapter

    lateinit var img: Array<Int>
    lateinit var name: Array<String>

    private var param1: String? = null
    private var param2: String? = null


    private var _binding: FragmentChooseSenseActionBinding? = null
    /**
     * Throws if read outside the onCreateView–onDestroyView window, because _binding is null
     * there.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentChooseSenseActionBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener{
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }


        img = arrayOf(
            R.drawable.tempicon,
            R.drawable.motionicon,
            R.drawable.locicon
        )

        name = arrayOf(
            "Run Device",
            "Select Scene",
            "Send notification"
        )

        model_list = ArrayList()

        getData()

        adapter = ChooseActionAdapter(requireContext(), model_list, this)

        // Each item takes one of six columns unless the adapter sets span sizes, so the three
        // actions fill the first three cells of a single row.
        binding.rv.layoutManager = GridLayoutManager(requireContext(), 6)

        binding.rv.adapter = adapter

        return binding.root
    }

    /**
     * Pairs img[i] with name[i] by position, so both arrays must be the same length; a shorter img
     * would throw.
     */
    private fun getData() {
        for (i in name.indices) {
            val model = ChooseActionModel(img[i], name[i])
            model_list.add(model)
        }
    }

    private fun loadFragment(fragment: Fragment) {
        // Guards requireActivity, which throws when the fragment is detached.
        if (activity != null) {
            val fragmentManager = requireActivity().supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.fragment_container, fragment)
            // The back-stack entry lets the toolbar's back button return to this list.
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }
    }

    /**
     * deviceID must be a valid index into img and name. Only "Run Device" (index 0) opens
     * ControlSceneDevice; taps on the other actions do nothing.
     */
    override fun clickInterface(deviceID: Int) {
        val model = ChooseActionModel(img[deviceID], name[deviceID])
        if (model.name == "Run Device") {
            loadFragment(ControlSceneDevice())
        }
    }

    override fun onDestroyView() {
        _binding = null
        param1 = null
        param2 = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ChooseSenseAction().apply {
                // onCreate reads these values back from the same keys.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
