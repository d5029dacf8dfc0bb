/*
 * Builds a screen with a horizontal list of three image items, a slider whose value appears as
 * text when released, and two buttons that open other screens. In onCreateView the drawable array
 * is filled first, getdata turns it into models, and only then is the adapter created over that
 * list, so this order must hold. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.SceneTempSelectorAdapter
import com.privelor.aurasecure.databinding.FragmentSenseTempControlBinding
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.SceneTempModel

/**
 * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SenseTempControl : Fragment(),OnItemClickInterface {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if used outside that
     * window, such as from a callback after the view is gone.
     */
    private var bind : FragmentSenseTempControlBinding? = null
    private val binding get() = bind!!
    private lateinit var adapter: SceneTempSelectorAdapter
    /**
     * The same list object is handed to the adapter, so getdata refills it in place instead of
     * replacing it.
     */
    private var modelList = ArrayList<SceneTempModel>()
    lateinit var img: Array<Int>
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
    ): View? {
        // Inflate the layout for this fragment
        bind = FragmentSenseTempControlBinding.inflate(inflater,container,false)
        // The safe calls mean these views are nullable in the binding, so each step is skipped
        // where the view is absent.
        binding.toolbar?.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        img = arrayOf(R.drawable.back,R.drawable.equalicon,
            R.drawable.right_arrow)

        getdata()

        adapter = SceneTempSelectorAdapter(requireContext(),modelList, this)
        binding.rv?.layoutManager = LinearLayoutManager(requireContext(),
            LinearLayoutManager.HORIZONTAL,false)
        binding.rv?.adapter = adapter


        binding.seekBar?.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?, progress: Int,
                fromUser: Boolean
            ) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Only the released value is shown; moving the slider to 24 and letting go sets the
            // text to "24".
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Show the chosen temperature once the user releases the slider
                val progress = seekBar!!.progress
                binding.temp?.text = progress.toString()
            }
        })

        binding.selectLoc.setOnClickListener {
            loadFragment(SenseSelectLocation())
        }

        binding.btn.setOnClickListener {
            loadFragment(SceneSenseSummary())
        }


        return binding.root
    }

    private fun getdata(){

        // The fragment can outlive its view on the back stack, so onCreateView runs again on the
        // same list; without clearing, a second pass would hold six items instead of three.
        modelList.clear()

        // One model per drawable, in array order, so the list shows back, equalicon and
        // right_arrow at positions 0 to 2.
        for (i in img.indices) {

            var itemModel: SceneTempModel?
            itemModel = SceneTempModel(img[i])

            modelList.add(itemModel)

        }
    }

    /**
     * Replaces whatever is in fragment_container and records it on the back stack, so Back returns
     * here; nothing happens once the fragment is detached from its activity.
     */
    private fun loadFragment(fragment: Fragment){
        if (activity != null){
            val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container,fragment)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    override fun onDestroyView() {
        bind = null
        super.onDestroyView()
    }

    override fun clickInterface(deviceID: Int) {

    }


    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SenseTempControl().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
