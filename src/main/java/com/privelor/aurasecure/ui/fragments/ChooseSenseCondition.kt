/*
 * Shows a grid of condition types for a scene and routes a tap to the screen for that condition.
 * onCreateView fills the parallel img and name arrays, turns them into model_list with getData,
 * and gives that list to ChooseConditionAdapter with this fragment as the click listener. The
 * adapter passes back the tapped index to clickInterface, which matches its name and uses
 * loadFragment to replace fragment_container with a back-stack entry.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.ChooseConditionAdapter
import com.privelor.aurasecure.databinding.FragmentChooseSenseConditionBinding
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.ChooseConditionModel

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ChooseSenseCondition : Fragment(R.layout.fragment_choose_sense_condition),
    OnItemClickInterface {
    /**
     * Rebuilt on each onCreateView, so it keeps one entry per condition even after the view is
     * recreated.
     */
    private lateinit var model_list: ArrayList<ChooseConditionModel>
    private lateinit var adapter: ChooseConditionAdapter

    lateinit var img: Array<Int>
    lateinit var name: Array<String>

    private var param1: String? = null
    private var param2: String? = null


    private var _binding: FragmentChooseSenseConditionBinding? = null

    /**
     * Throws outside the onCreateView–onDestroyView window, because _binding is null there.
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
        _binding = FragmentChooseSenseConditionBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener{
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        img = arrayOf(
            R.drawable.tempicon,
            R.drawable.motionicon,
            R.drawable.locicon,
            R.drawable.bulb,
            R.drawable.sunseticon,
            R.drawable.scheduleicon
        )

        // The order must match img, because getData and clickInterface pair the two arrays by
        // index.
        name = arrayOf(
            "Temperature",
            "Motion",
            "Location",
            "Device",
            "Sunrise/Sunset",
            "Schedule"
        )

        model_list = ArrayList()

        getData()

        adapter = ChooseConditionAdapter(requireContext(), model_list, this)

        // With six columns and six conditions, and the default one span per item, all conditions
        // sit in a single row.
        binding.rv.layoutManager = GridLayoutManager(requireContext(), 6)

        binding.rv.adapter = adapter

        return binding.root
    }

    /**
     * Builds one model per index; a name with no matching img entry would throw.
     */
    private fun getData() {
        for (i in name.indices) {
            val model = ChooseConditionModel(img[i], name[i])
            model_list.add(model)
        }
    }

    private fun loadFragment(fragment: Fragment) {
        // Guards requireActivity, which throws when the fragment is detached.
        if (activity != null) {
            val fragmentManager = requireActivity().supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.fragment_container, fragment)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }
    }

    /**
     * deviceID must be an index from 0 to 5. For example, index 2 gives "Location" and opens
     * SenseLocation, and index 5 gives "Schedule" and opens SenseSchedule. Temperature, Motion,
     * Device and Sunrise/Sunset all open SceneSenseSummary. The names are compared as exact
     * strings, so renaming an entry in name changes where a tap leads.
     */
    override fun clickInterface(deviceID: Int) {
        val model = ChooseConditionModel(img[deviceID], name[deviceID])
        if (model.name == "Temperature") {
            loadFragment(SceneSenseSummary())
        }
        else if (model.name == "Motion") {
            loadFragment(SceneSenseSummary())
        }
        else if (model.name == "Location") {
            loadFragment(SenseLocation())
        }
        else if (model.name == "Device") {
            loadFragment(SceneSenseSummary())
        }
        else if (model.name == "Sunrise/Sunset") {
            loadFragment(SceneSenseSummary())
        }
        else if (model.name == "Schedule") {
            loadFragment(SenseSchedule())
        }
    }

    override fun onDestroyView() {
        // The binding is cleared here because the fragment can outlive its view.
        _binding = null
        param1 = null
        param2 = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ChooseSenseCondition().apply {
                // onCreate reads these back under the same keys.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
