/*
 * Shows a horizontal list of the seven weekdays and two time fields whose values are picked in
 * 12-hour form. In onCreateView the parallel id and name arrays are paired by getData into
 * ScheduleModel entries, and that list goes to ScheduleAdapter on the RecyclerView. Each time
 * field opens a TimePickerDialog that starts at the current time and writes the chosen time back
 * as text. The binding exists only between onCreateView and onDestroyView.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.models.ScheduleModel
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.ScheduleAdapter
import com.privelor.aurasecure.databinding.FragmentAddScheduleBinding
import java.util.Calendar

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class AddSchedule : Fragment() {

    private var param1: String? = null
    private var param2: String? = null

    private var _binding: FragmentAddScheduleBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * the view's lifetime.
     */
    private val binding get() = _binding!!


    lateinit var id: Array<String>
    lateinit var name: Array<String>
    private lateinit var model_list: ArrayList<ScheduleModel>
    private lateinit var adapter: ScheduleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onDestroyView() {
        param1 = null
        param2 = null
        _binding = null
        // Empties the weekday list when the view goes away; onCreateView builds a fresh list on
        // the next view creation.
        model_list.clear()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAddScheduleBinding.inflate(inflater, container, false)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // id and name must be the same length, because getData indexes id with name's indices.
        id = arrayOf("1", "2", "3", "4", "5", "6", "7")
        name = arrayOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")
        model_list = arrayListOf()
        // This must run before the adapter is built, so the adapter gets the filled list.
        getData()

        adapter = ScheduleAdapter(requireContext(), model_list)
        binding.rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rv.adapter = adapter
        binding.startTime.setOnClickListener {
            val c = Calendar.getInstance()
            // HOUR_OF_DAY is 0–23 and seeds the dialog, which is opened in 12-hour mode by the
            // false argument.
            val hour = c[Calendar.HOUR_OF_DAY]
            val minute = c[Calendar.MINUTE]

            val timePickerDialog = TimePickerDialog(requireContext(), R.style.timePicker, { _: TimePicker?, hourOfDay: Int, minute: Int ->
                var hours  = hourOfDay
                // Hours from 13 to 23 drop by 12. For example, 15:30 becomes "3:30 PM" and 12:10
                // becomes "12:10 PM". Hours below 12 keep their value with "AM".
                val am_pm = if(hours >= 12) {
                    if (hours > 12) hours -= 12
                    "PM"
                }else {
                    "AM"
                }
                binding.startTime.setText("$hours:$minute $am_pm")
            },hour, minute, false)
            timePickerDialog.show()
        }
        binding.endTime.setOnClickListener {
            val c = Calendar.getInstance()
            val hour = c[Calendar.HOUR_OF_DAY]
            val minute = c[Calendar.MINUTE]

            val timePickerDialog = TimePickerDialog(requireContext(), R.style.timePicker, { _: TimePicker?, hourOfDay: Int, minute: Int ->
                var hours  = hourOfDay
                val am_pm = if(hours >= 12) {
                    if (hours > 12) hours -= 12
                    "PM"
                }else {
                    "AM"
                }
                binding.endTime.setText("$hours:$minute $am_pm")            },hour, minute, false)
            timePickerDialog.show()

        }
        binding.next.setOnClickListener {

        }
        return binding.root
    }


    /**
     * Builds one ScheduleModel per weekday, in name order, from the matching entry in id, such as
     * ("1", "Mon").
     */
    private fun getData() {
            for(i in name.indices) {
                val scheduleModel = ScheduleModel(id[i], name[i])
                model_list.add(scheduleModel)
            }
    }

    companion object {
        /**
         * Stores both values in the arguments Bundle, which onCreate reads back under the same
         * keys.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AddSchedule().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
