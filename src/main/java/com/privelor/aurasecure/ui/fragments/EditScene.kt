/*
 * Edits a saved scene of one of three kinds: automations, globalScenes or schedules, chosen by the
 * sceneType argument. onCreateView fills lists of actions, conditions and schedules from the
 * arguments. These lists back two swipe-to-delete RecyclerViews, and only the parts the kind uses
 * are shown. Child screens report changes through the fragment results ActionBack, Back and edit,
 * and the adapters call back through three interfaces. Each change sets callback so a recreated
 * view keeps it. Save checks the kind's required parts, deletes the old scene, adds the new one,
 * then posts results and pops the back stack.
 */
package com.privelor.aurasecure.ui.fragments

import android.annotation.SuppressLint
import android.app.TimePickerDialog
import android.app.TimePickerDialog.OnTimeSetListener
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.PopupWindow
import android.widget.TimePicker
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.util.Preconditions.checkState
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.EditSceneActionAdapter
import com.privelor.aurasecure.adapter.EditSceneConditionAdapter
import com.privelor.aurasecure.databinding.DelayActionTimeLayoutBinding
import com.privelor.aurasecure.databinding.FragmentEditSceneBinding
import com.privelor.aurasecure.interfaces.OnChangeActionInterface
import com.privelor.aurasecure.interfaces.OnChangeDelayTimeInterface
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.Aura_Delay
import com.privelor.aurasecure.models.EndpointsSceneData
import com.privelor.aurasecure.models.ScenesData
import com.privelor.aurasecure.models.ScheduleData
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Both adapters get this fragment as their listener; the interface methods near the end handle
 * their row taps.
 */
class EditScene : Fragment(), OnItemClickInterface, OnChangeDelayTimeInterface,
    OnChangeActionInterface {

    private var _binding: FragmentEditSceneBinding? = null
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var adapter_condition: EditSceneConditionAdapter
    private lateinit var adapter_action: EditSceneActionAdapter
    private var sharedPref: SharedPreferences? = null
    /**
     * Raw JSON of the argument lists; the parsed lists below are what the screen edits and saves.
     */
    private var endpointsCondition: String? = null
    private var endpointsAction: String? = null
    private var endpointsSchedule: String? = null
    private var endpointsConditionList: ArrayList<EndpointsSceneData> = ArrayList()
    private var endpointsActionList: ArrayList<EndpointsSceneData> = ArrayList()
    private var endpointsScheduleList: ArrayList<EndpointsSceneData> = ArrayList()
    /**
     * One of automations, globalScenes or schedules; it decides the visible parts, the save rules
     * and how edit results are placed.
     */
    private var scenetype: String? = null
    internal val progressDialog = ProgressDialog()
    private var actionsAdapter: ArrayAdapter<String>? = null
    private val actions = ArrayList<String>()
    /**
     * Schedule start time as strings of the 24-hour clock, for example 18 and 5 for 6:05 PM. The
     * arguments set them, and so does the time picker. Schedules need both, since they are
     * unwrapped with !!.
     */
    private var hours: String? = null
    private var min: String? = null
    /**
     * Set once the action or condition list or start time has been changed here. While it is true,
     * onCreateView does not reload hours, min, actions or conditions from the arguments, so those changes survive when this
     * fragment comes back from the back stack with a new view.
     */
    private var callback = false
    /**
     * Position argument, returned in the back and action results after a successful save; getInt
     * gives 0 when arguments exist without it.
     */
    internal var pos: Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    private val binding get() = _binding!!
    /**
     * The delay popup and its binding are created again on each openTimeDialog call.
     */
    private var popUpReject: PopupWindow? = null
    private lateinit var binding6: DelayActionTimeLayoutBinding
    /**
     * Setting a listener again for the same key replaces the previous one, so calling this from
     * every onCreateView does not stack listeners.
     */
    private fun actionResultListener() {
        parentFragmentManager.setFragmentResultListener("ActionBack", this) { requestKey, result ->
            onActionResult(requestKey, result)
        }
    }

    /**
     * Appends the devices chosen on the add-action screen, sent as a JSON array of
     * EndpointsSceneData, to the end of the action list.
     */
    private fun onActionResult(requestKey: String, result: Bundle) {
        checkState("ActionBack" == requestKey)
        Log.i(TAG, "onFragmentResult: $requestKey $result")
        val deviceAdapterList = result.getString("devicesList")
        Log.i(TAG, "onFragmentResult: $deviceAdapterList")
        val type2: Type = object : TypeToken<ArrayList<EndpointsSceneData?>?>() {}.type
        val myObject = Gson().fromJson(deviceAdapterList, type2) as ArrayList<EndpointsSceneData>
        endpointsActionList.addAll(myObject)
        adapter_action.notifyDataSetChanged()
        callback = true
    }


    private fun conditionResultListener() {
        parentFragmentManager.setFragmentResultListener("Back", this) { requestKey, result ->
            onConditionResult(requestKey, result)
        }
    }

    /**
     * A condition result carries a single EndpointsSceneData, not a list. It replaces every
     * current condition, so one condition remains afterwards.
     */
    private fun onConditionResult(requestKey: String, result: Bundle) {
        checkState("Back" == requestKey)
        Log.i(TAG, "onFragmentResult: $requestKey $result")
        val deviceAdapterList = result.getString("devicesList")
        Log.i(TAG, "onFragmentResult: $deviceAdapterList")
        val type2: Type = object : TypeToken<EndpointsSceneData?>() {}.type
        val myObject = Gson().fromJson(deviceAdapterList, type2) as EndpointsSceneData
        endpointsConditionList.clear()
        endpointsConditionList.add(myObject)
        adapter_condition.notifyDataSetChanged()
        callback = true
    }

    private fun editResultListener() {
        parentFragmentManager.setFragmentResultListener("edit", this) { requestKey, result ->
            onFragmentEditResult(requestKey, result)
        }
    }

    /**
     * Replaces the row at position with the edited item. For automations, selectionType ACTION
     * targets the actions and any other value targets the conditions. globalScenes and schedules
     * only ever replace actions, and schedules also redraw the start time. Any exception, such as
     * a position outside the list, is caught and printed.
     */
    private fun onFragmentEditResult(requestKey: String, result: Bundle) {
        try {
            checkState("edit" == requestKey)
            Log.i(TAG, "onFragmentResult: $requestKey $result")
            val deviceAdapterList = result.getString("devicesList")
            val position = result.getInt("position")
            val selectionType = result.getString("selectionType")
            Log.i(TAG, "onFragmentResult: $deviceAdapterList")
            val type2: Type = object : TypeToken<EndpointsSceneData?>() {}.type
            val myObject = Gson().fromJson(deviceAdapterList, type2) as EndpointsSceneData
            callback = true
            if (scenetype == "automations") {
                Log.i(TAG, "onFragmentResult: Automation")
                try {
                    if (selectionType == "ACTION") {
                        endpointsActionList.removeAt(position)
                        endpointsActionList.add(position, myObject)
                        adapter_action.notifyItemChanged(position)
                    } else {
                        endpointsConditionList.removeAt(position)
                        endpointsConditionList.add(position, myObject)
                        adapter_condition.notifyItemChanged(position)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (scenetype == "globalScenes") {
                endpointsActionList.removeAt(position)
                endpointsActionList.add(position, myObject)
                adapter_action.notifyItemChanged(position)
            } else if (scenetype == "schedules") {
                endpointsActionList.removeAt(position)
                endpointsActionList.add(position, myObject)
                adapter_action.notifyItemChanged(position)
                val cal = Calendar.getInstance()
                // SimpleDateFormat hh:mm a renders the 24-hour values as 12-hour time, so 18 and 5
                // become 06:05 PM.
                cal[Calendar.HOUR_OF_DAY] = hours!!.toInt()
                cal[Calendar.MINUTE] = min!!.toInt()
                val minute_format = SimpleDateFormat(
                    "hh:mm a"
                )
                val date_Min = minute_format.format(cal.time)
                binding.startTime.text = date_Min
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditSceneBinding.inflate(inflater, container, false)
        sharedPref =
            requireActivity().getSharedPreferences(getString(R.string.preference_file_key), 0)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // All three listeners are set before any result can arrive for this view.
        actionResultListener()
        conditionResultListener()
        editResultListener()
        endpointsCondition = arguments?.getString("conditionData", null)
        endpointsAction = arguments?.getString("actionData", null)
        endpointsSchedule = arguments?.getString("scheduleData", null)
        scenetype = arguments?.getString("sceneType", null)
        val sceneName = arguments?.getString("sceneName", null)
        val sid = arguments?.getString("sid", null)
        pos = arguments?.getInt("position")
        val locationId = sharedPref!!.getString("locationId", null)
        Log.i(TAG, "onCreateView: endpointsAction : $endpointsAction")
        Log.i(TAG, "onCreateView: endpointsCondition : $endpointsCondition")
        Log.i(TAG, "onCreateView: endpointsSchedule : $endpointsSchedule")
        Log.i(TAG, "onCreateView: callback : $callback")
        // Keep times, actions and conditions changed in this session when the view is recreated
        if (!callback) {
            hours = arguments?.getString("hour", null)
            min = arguments?.getString("min", null)
            if (endpointsAction != null) {
                val type2: Type = object : TypeToken<ArrayList<EndpointsSceneData?>?>() {}.type
                // Gson builds a new list, so the field now points to a fresh object; the adapters
                // created below wrap whichever list object the field holds at that point.
                endpointsActionList = Gson().fromJson(endpointsAction, type2)
            }
            if (endpointsCondition != null) {
                val type2: Type = object : TypeToken<ArrayList<EndpointsSceneData?>?>() {}.type
                endpointsConditionList = Gson().fromJson(endpointsCondition, type2)
            }
        }
        // Unlike the actions and conditions, schedules are parsed from the arguments on every view
        // creation.
        if (endpointsSchedule != null) {
            val type2: Type = object : TypeToken<ArrayList<EndpointsSceneData?>?>() {}.type
            endpointsScheduleList = Gson().fromJson(endpointsSchedule, type2)
        }
        binding.sceneName.setText(sceneName)
        Log.i(TAG, "onCreateView: endpointsConditionList  : $endpointsConditionList")
        Log.i(TAG, "onCreateView: endpointsActionList : $endpointsActionList")
        Log.i(TAG, "onCreateView: endpointsScheduleList : $endpointsScheduleList")
        // Each kind shows only its own parts: automations show conditions, schedules show the
        // start time and repeat row, and global scenes show actions only.
        if (scenetype == "automations") {
            binding.addCondition.visibility = View.VISIBLE
            binding.rvcondition.visibility = View.VISIBLE
            binding.timeLayout.visibility = View.GONE
            binding.repeatLayout.visibility = View.GONE
            binding.toolbar.title = "Edit Automation"
        } else if (scenetype == "globalScenes") {
            binding.addCondition.visibility = View.GONE
            binding.rvcondition.visibility = View.GONE
            binding.timeLayout.visibility = View.GONE
            binding.repeatLayout.visibility = View.GONE
            binding.toolbar.title = "Edit Scenes"
        } else if (scenetype == "schedules") {
            binding.addCondition.visibility = View.GONE
            binding.rvcondition.visibility = View.GONE
            binding.timeLayout.visibility = View.VISIBLE
            binding.repeatLayout.visibility = View.VISIBLE
            binding.toolbar.title = "Edit Schedule"
            val cal = Calendar.getInstance()
            cal[Calendar.HOUR_OF_DAY] = hours!!.toInt()
            cal[Calendar.MINUTE] = min!!.toInt()
            val minute_format = SimpleDateFormat(
                "hh:mm a"
            )
            val date_Min = minute_format.format(cal.time)
            binding.startTime.text = date_Min
            // The Daily row is ticked for every schedule, matching Save, which always builds a
            // Daily schedule.
            binding.daily.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.right_tick,
                0
            )
        }
        adapter_condition = EditSceneConditionAdapter(
            requireContext(),
            endpointsConditionList,
            this
        )
        binding.rvcondition.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL, false
        )
        binding.rvcondition.adapter = adapter_condition
        // Swiping left deletes a condition row; dragging is off.
        val itemTouchHelper = ItemTouchHelper(simpleCallback)
        itemTouchHelper.attachToRecyclerView(binding.rvcondition)
        adapter_action = EditSceneActionAdapter(
            requireContext(),
            endpointsActionList,
            this,
            this, this
        )
        binding.rvaction.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL, false
        )
        binding.rvaction.adapter = adapter_action
        val itemTouchHelperRxn = ItemTouchHelper(simpleCallbackRxn)
        itemTouchHelperRxn.attachToRecyclerView(binding.rvaction)
        // The picker opens at the current clock time in 24-hour mode, not at the saved start time.
        // callback is set on opening, so even a cancelled pick keeps the arguments from reloading.
        // A chosen time updates hours, min and the label.
        binding.startTime.setOnClickListener {
            val cal = Calendar.getInstance()
            callback = true
            val time =
                OnTimeSetListener { _: TimePicker?, hour: Int, minute: Int ->
                    Log.i(TAG, "onCreateView: hr min $hour $minute")
                    hours = hour.toString()
                    min = minute.toString()
                    cal[Calendar.HOUR_OF_DAY] = hour
                    cal[Calendar.MINUTE] = minute

                    val minute_format = SimpleDateFormat(
                        "hh:mm a"
                    )
                    val date_Min = minute_format.format(cal.time)
                    binding.startTime.text = date_Min

                    Log.i(TAG, "onCreateView: hour " + cal[Calendar.HOUR_OF_DAY] + "  min " + cal[Calendar.MINUTE])
                }
            TimePickerDialog(context, R.style.timePicker, time, cal[Calendar.HOUR_OF_DAY], cal[Calendar.MINUTE], true).show()
        }
        // Requires a non-blank name, then applies a rule for each kind. Automations need at least
        // one action and one condition, and global scenes at least one action. Schedules need an
        // action plus the schedule built here, and that schedule list is passed in the condition
        // slot of saveSceneData.
        binding.save.setOnClickListener {
            Log.i(TAG, "onCreateView:  " + binding.sceneName.text?.trim() + " " + scenetype + " " + endpointsActionList.size + " " + locationId)
            Log.i(TAG, "onCreateView: endpoints " + Gson().toJson(endpointsActionList))
            if (binding.sceneName.text.trim().isNotEmpty()) {
                // scenetype!! requires the sceneType argument; without it the save tap throws.
                if (scenetype!! == "automations") {
                    if (endpointsActionList.size > 0 && endpointsConditionList.size > 0) {
                        saveSceneData(
                            sid.toString(),
                            scenetype!!,
                            binding.sceneName.text.toString().trim(),
                            locationId, endpointsConditionList, endpointsActionList
                        )
                    } else {
                        Log.i(TAG, "onCreateView: Add action and condition ")
                        val showPopUp = ShowPopUp()
                        showPopUp.showPopUp(requireContext(), binding.sceneName, "Please add both condition and action ")
                    }
                } else if (scenetype == "globalScenes") {
                    view?.hideKeyboard()
                    if (endpointsActionList.size > 0) {
                        saveSceneData(sid.toString(), scenetype!!, binding.sceneName.text.toString().trim(), locationId, endpointsConditionList, endpointsActionList)
                    } else {
                        Log.i(TAG, "onCreateView: Add action")
                        val showPopUp = ShowPopUp()
                        showPopUp.showPopUp(requireContext(), binding.sceneName, "Please add the action ")
                    }
                } else if (scenetype == "schedules") {
                    // The schedule entry is rebuilt from hours and min on every save and replaces
                    // the whole list, so exactly one Daily entry is saved.
                    val daily = "Daily"
                    if (daily == "Daily") {
                        Log.i(TAG, "onCreateView: daily")
                        Log.i(TAG, "onCreateView: hrs min $hours $min")
                        val sch = ScheduleData("Daily", hours!!, min!!, null, null, null)
                        val scenesData = ScenesData("aura.appliance.schedule", null, null, sch, null)
                        val schedule = EndpointsSceneData("aura.appliance.schedule", null, scenesData)
                        endpointsScheduleList.clear()
                        endpointsScheduleList.add(schedule)
                    }
                    if (endpointsActionList.size > 0 && endpointsScheduleList.size > 0) {
                        saveSceneData(sid.toString(), scenetype!!, binding.sceneName.text.toString().trim(), locationId, endpointsScheduleList, endpointsActionList)
                    } else {
                        Log.i(TAG, "onCreateView: Add action and condition ")
                        val showPopUp = ShowPopUp()
                        showPopUp.showPopUp(requireContext(), binding.sceneName, "Please add both condition and action ")
                    }
                }
            } else {
                val showPopUp = ShowPopUp()
                showPopUp.showPopUp(requireContext(), binding.sceneName, "Please enter the scene name")
                Log.i(TAG, "onCreateView: scene name is empty")
            }
        }
        binding.addAction.setOnClickListener {

        }
        // Run the Device opens ControlSceneDevice for a new action; for schedules the sceneType
        // sent is automations. Delay the Action opens the delay picker instead.
        binding.addAction.setOnItemClickListener { _, _, position, _ ->
            val type = actionsAdapter!!.getItem(position)
            if (type == "Run the Device") {
                if (scenetype == "schedules") {
                    val bundle = Bundle()
                    bundle.putString("sceneType","automations")
                    bundle.putString("selectionType", "ACTION")
                    bundle.putString("pageType", "edit")
                    loadFragmentBundle(ControlSceneDevice(), bundle)
                } else {
                    val bundle = Bundle()
                    bundle.putString("sceneType", scenetype)
                    bundle.putString("selectionType", "ACTION")
                    bundle.putString("pageType", "edit")
                    loadFragmentBundle(ControlSceneDevice(), bundle)
                }

            } else if (type == "Delay the Action") {
                openTimeDialog()
            }
        }
        binding.addCondition.setOnClickListener {
        }
        return binding.root
    }

    /**
     * Shows hour, minute and second pickers; OK turns them into one delay in seconds and appends
     * an aura.delay action. For example, 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723 seconds, stored
     * with each part as a string. The largest choice, 24 h 59 min 59 s, gives 89999 seconds.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun openTimeDialog() {

        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


        // Passing a throwaway ConstraintLayout as parent lets the root's layout params resolve
        // without attaching the view to it.
        binding6 = DelayActionTimeLayoutBinding.inflate(inflater, ConstraintLayout(requireContext()), false)
        val view = binding6.root


        popUpReject = PopupWindow(
            view,
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            false
        )
        popUpReject!!.contentView = binding6.root
        popUpReject!!.isOutsideTouchable = true
        // Touches outside the popup arrive as ACTION_OUTSIDE and dismiss it; returning true
        // consumes them, while other touches go on to the popup.
        popUpReject!!.setTouchInterceptor { _, motionEvent ->
            return@setTouchInterceptor if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
                mDismiss_popup()
                true
            } else {
                false
            }
        }
        popUpReject!!.showAtLocation(
            binding.addAction,
            Gravity.CENTER,
            0,
            0
        )

        popUpReject!!.showAsDropDown(binding.addAction)

        binding6.nphr.setMinValue(0)
        binding6.nphr.setMaxValue(24)

        binding6.npmin.setMinValue(0)
        binding6.npmin.setMaxValue(59)

        binding6.npsec.setMinValue(0)
        binding6.npsec.setMaxValue(59)

        binding6.nphr.setTextColor(Color.BLACK)
        binding6.npmin.setTextColor(Color.BLACK)
        binding6.npsec.setTextColor(Color.BLACK)

        binding6.ok.setOnClickListener {
            Log.i(TAG, "openTimeDialog: time  hr value " + binding6.nphr.value)
            Log.i(TAG, "openTimeDialog: time min  value " + binding6.npmin.value)
            Log.i(TAG, "openTimeDialog: time sec value " + binding6.npsec.value)

            val hr = binding6.nphr.value
            val min = binding6.npmin.value
            val sec = binding6.npsec.value

            val hr_convert = TimeUnit.HOURS.toSeconds(hr.toLong())
            val min_convert = TimeUnit.MINUTES.toSeconds(min.toLong())
            val sec_convert = sec

            val total_value = hr_convert + min_convert + sec_convert

            Log.i(TAG, "openTimeDialog: time in sec $total_value")
            val delay = Aura_Delay("seconds", total_value.toString(), hr.toString(), min.toString(), sec.toString())
            val scenesData = ScenesData("aura.delay", null, null, null, delay)
            val delayData = EndpointsSceneData("aura.delay", null, scenesData)
            endpointsActionList.add(delayData)
            adapter_action.notifyDataSetChanged()
            mDismiss_popup()
            Log.i(TAG, "openTimeDialog: ")
        }
    }

    /**
     * Does nothing when no popup exists or it is already closed.
     */
    fun mDismiss_popup() {
        if (popUpReject?.isShowing == true) {
            popUpReject?.dismiss()
        }
    }

    /**
     * Left swipe on a condition removes it at its current adapter position and sets callback so
     * the deletion survives a recreated view; onMove returns false, so rows cannot be reordered.
     */
    private val simpleCallback: ItemTouchHelper.SimpleCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            endpointsConditionList.removeAt(viewHolder.bindingAdapterPosition)
            adapter_condition.notifyDataSetChanged()
            callback = true
        }

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // Paints a red background, the delete icon and a Delete label under the row while it
            // moves, then super draws the row itself.
            RecyclerViewSwipeDecorator.Builder(
                c,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
                .addBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        android.R.color.holo_red_light
                    )
                )
                .addActionIcon(R.drawable.deleteicon)
                .addSwipeRightLabel("Delete")
                .setSwipeRightLabelColor(android.R.color.white)
                .create()
                .decorate()

            super.onChildDraw(
                c,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }
    }
    /**
     * Left swipe on an action removes that action at its current adapter position and refreshes
     * the list.
     */
    private val simpleCallbackRxn: ItemTouchHelper.SimpleCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            endpointsActionList.removeAt(viewHolder.bindingAdapterPosition)
            adapter_action.notifyItemRemoved(viewHolder.bindingAdapterPosition)
            adapter_action.notifyDataSetChanged()
        }

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            RecyclerViewSwipeDecorator.Builder(
                c,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
                .addBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        android.R.color.holo_red_light
                    )
                )
                .addActionIcon(R.drawable.deleteicon)
                .addSwipeRightLabel("Delete")
                .setSwipeRightLabelColor(android.R.color.white)
                .create()
                .decorate()

            super.onChildDraw(
                c,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }
    }

    /**
     * Hides the soft keyboard shown for this view's window.
     */
    fun View.hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * Attaches the arguments, then replaces settings_detail_container in one reordering-allowed
     * transaction, tagged and pushed as EditScene so Back returns to this editor.
     */
    private fun loadFragmentBundle(fragment: Fragment, obj: Bundle) {
        fragment.arguments = obj
        if (activity != null) {
            val fragmentManager = requireActivity().supportFragmentManager
            fragmentManager.commit {
                setReorderingAllowed(true)
                replace(
                    R.id.settings_detail_container,
                    fragment,
                    "EditScene"
                )
                addToBackStack("EditScene")
            }
        }
    }
    /**
     * Saves an edit as delete-then-add. The scene with sid is deleted first, and only after that
     * succeeds is the new scene added with both lists serialized by Gson. Both steps report
     * through callbacks, so each path hides progress and checks that the fragment is still added,
     * or still has a view, before touching the UI.
     */
    private fun saveSceneData(
        sid: String,
        sceneType: String,
        sceneName: String,
        location: String?,
        endpointsConditionList: ArrayList<EndpointsSceneData>,
        endpointsActionList: ArrayList<EndpointsSceneData>
    ) {
        Log.i(
            TAG,
            "saveSceneData: condition " + Gson().toJson(
                endpointsConditionList
            )
        )
        Log.i(TAG, "saveSceneData: action " + Gson().toJson(endpointsActionList))
        Log.i(TAG, "saveSceneData: name $sceneName")
        progressDialog.showProgress(requireContext())
        // Editing replaces the stored scene: delete the old one, then add the new one
        DatabaseManager.getInstance()
            .deleteScene(sid, sceneType, object : CompletionHandler {
                override fun onError(error: String) {
                    Log.i(TAG, "onError: $error")
                    progressDialog.hideProgress()
                    if (_binding == null || !isAdded) return
                    val showPopUp = ShowPopUp()
                    showPopUp.showPopUp(
                        requireContext(),
                        binding.sceneName,
                        "Failed to Edit scene!"
                    )
                }

                override fun onSuccess() {
                    Log.i(TAG, "onSuccess: ")
                    DatabaseManager.getInstance()
                        .addScene(
                            "scenes", sceneType, sceneName, "true",
                            Gson().toJson(
                                endpointsConditionList
                            ),
                            Gson().toJson(
                                endpointsActionList
                            ),
                            object : CompletionHandler {
                                override fun onError(error: String) {
                                    Log.i(TAG, "onError: $error")
                                    progressDialog.hideProgress()
                                    if (_binding == null || !isAdded) return
                                    val showPopUp = ShowPopUp()
                                    showPopUp.showPopUp(
                                        requireContext(),
                                        binding.sceneName,
                                        "Failed to save scene!"
                                    )
                                }

                                override fun onSuccess() {
                                    Log.i(TAG, "onSuccess: ")
                                    progressDialog.hideProgress()
                                    if (!isAdded) return
                                    val showPopUp = ShowPopUp()
                                    showPopUp.confirmMessege(
                                        requireContext(),
                                        "Added Scene Successfully "
                                    )
                                    // The same bundle, back_stack dismiss plus the original
                                    // position, goes out under the action key and then the back
                                    // key; pos!! requires the position to have been read.
                                    val bundle = Bundle()
                                    bundle.putString("back_stack", "dismiss")
                                    bundle.putInt("position", pos!!)
                                    setResult(bundle)
                                    parentFragmentManager
                                        .setFragmentResult(
                                            "back",
                                            bundle
                                        )
                                    // Pops this editor off the back stack, returning to the screen
                                    // that opened it.
                                    parentFragmentManager.popBackStack()
                                }
                            })
                }
            })
    }

    internal fun setResult(bundle: Bundle) {
        Log.i(TAG, "setResult: bundle $bundle")
        parentFragmentManager.setFragmentResult("action", bundle)
    }

    /**
     * For automations, opens the editor for the tapped condition by endpoint type: a bottom sheet
     * in portrait, a full fragment in landscape. Light and Switch_scene share the light editor;
     * Fan and Curtain each have their own, and other types open nothing. The bundle carries
     * position and selectionType CONDITION, the values onFragmentEditResult reads. For global
     * scenes the tap removes the action at that index.
     */
    override fun clickInterface(deviceID: Int) {

        if (scenetype == "automations") {
            val bundle = Bundle()
            val device = Gson().toJson(endpointsConditionList[deviceID].endpoints)
            Log.i(TAG, "clickInterface: $device")
            bundle.putString("endpoints", device)
            bundle.putString("sceneType", scenetype)
            bundle.putString("selectionType", "CONDITION")
            bundle.putString("edit", "edit")
            bundle.putInt("position",deviceID)
            when (resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    if (endpointsConditionList[deviceID].endpoints?.type == "Light") {
                        Log.i(TAG, "addDialog: light ")
                        val bottomSheetDialogFragment = SceneLightBottomSheet()
                        bottomSheetDialogFragment.arguments = bundle
                        bottomSheetDialogFragment.show(
                            requireActivity().supportFragmentManager, TAG
                        )
                    } else if (endpointsConditionList[deviceID].endpoints?.type == "Switch_scene") {
                        Log.i(TAG, "addDialog: light ")
                        val bottomSheetDialogFragment = SceneLightBottomSheet()
                        bottomSheetDialogFragment.arguments = bundle
                        bottomSheetDialogFragment.show(
                            requireActivity().supportFragmentManager, TAG
                        )
                    } else if (endpointsConditionList[deviceID].endpoints?.type == "Fan") {
                        Log.i(TAG, "addDialog: fan ")
                        val bottomSheetDialogFragment = SceneFanBottomSheet()
                        bottomSheetDialogFragment.arguments = bundle
                        bottomSheetDialogFragment.show(
                            requireActivity().supportFragmentManager, TAG
                        )
                    } else if (endpointsConditionList[deviceID].endpoints?.type == "Curtain") {
                        Log.i(TAG, "addDialog: curtain ")
                        val bottomSheetDialogFragment = SceneCurtainBottomSheet()
                        bottomSheetDialogFragment.arguments = bundle
                        bottomSheetDialogFragment.show(
                            requireActivity().supportFragmentManager, TAG
                        )
                    }
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    if (endpointsConditionList[deviceID].endpoints?.type == "Light") {
                        loadFragmentBundle(SceneLightDialog(), bundle)
                    } else if (endpointsConditionList[deviceID].endpoints?.type == "Switch_scene") {
                        loadFragmentBundle(SceneLightDialog(), bundle)
                    } else if (endpointsConditionList[deviceID].endpoints?.type == "Fan") {
                        loadFragmentBundle(SceneFanDialog(), bundle)
                    } else if (endpointsConditionList[deviceID].endpoints?.type == "Curtain") {
                        loadFragmentBundle(SceneCurtainDialog(), bundle)
                    }
                }
            }
        } else if (scenetype == "globalScenes") {
            endpointsActionList.removeAt(deviceID)
            adapter_action.notifyItemRemoved(deviceID)
        }

    }

    /**
     * Replaces the action at deviceID in place with the item the adapter supplies, redrawing only
     * that row.
     */
    override fun clickInterface(deviceID: Int, data: EndpointsSceneData) {
        endpointsActionList.removeAt(deviceID)
        endpointsActionList.add(deviceID,data)
        adapter_action.notifyItemChanged(deviceID)
    }

    /**
     * Rebuilds the dropdown adapter with its two choices on every resume, so the list never holds
     * duplicates.
     */
    override fun onResume() {
        super.onResume()
        actions.clear()
        actions.add("Run the Device")
        actions.add("Delay the Action")
        actionsAdapter = ArrayAdapter(
            requireContext(),
            R.layout.custom_dropdown_item,
            actions
        )
        binding.addAction.setAdapter(actionsAdapter)
        actionsAdapter?.notifyDataSetChanged()
        binding.addAction.requestFocus()
    }

    /**
     * Lists, hours, min and callback stay with the fragment instance, which may return from the
     * back stack; only the view, preferences and raw argument strings are cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        param1 = null
        param2 = null
        sharedPref = null
        endpointsAction = null
        endpointsCondition = null
    }


    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        private const val TAG = "EditScene"

        /**
         * Sets only param1 and param2, while onCreateView reads sceneType, sceneName, sid,
         * position and the data lists, so callers of this factory must add those too.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): EditScene {
            val fragment = EditScene()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Opens the editor for the tapped action in the same way clickInterface does for conditions,
     * with selectionType ACTION and the row's position. For schedules the sceneType sent is
     * automations.
     */
    override fun clickActionInterface(deviceID: Int) {
        val bundle = Bundle()
        val device = Gson().toJson(endpointsActionList[deviceID].endpoints)
        Log.i(TAG, "clickInterface: $device")
        if (scenetype == "schedules") {
            bundle.putString("endpoints", device)
            bundle.putString("sceneType", "automations")
            bundle.putString("selectionType", "ACTION")
            bundle.putString("edit", "edit")
            bundle.putInt("position",deviceID)
        } else {
            bundle.putString("endpoints", device)
            bundle.putString("sceneType", scenetype)
            bundle.putString("selectionType", "ACTION")
            bundle.putString("edit", "edit")
            bundle.putInt("position",deviceID)
        }

        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                if (endpointsActionList[deviceID].endpoints?.type == "Light") {
                    Log.i(TAG, "addDialog: light ")
                    val bottomSheetDialogFragment = SceneLightBottomSheet()
                    bottomSheetDialogFragment.arguments = bundle
                    bottomSheetDialogFragment.show(
                        requireActivity().supportFragmentManager, TAG
                    )
                } else if (endpointsActionList[deviceID].endpoints?.type == "Switch_scene") {
                    Log.i(TAG, "addDialog: light ")
                    val bottomSheetDialogFragment = SceneLightBottomSheet()
                    bottomSheetDialogFragment.arguments = bundle
                    bottomSheetDialogFragment.show(
                        requireActivity().supportFragmentManager, TAG
                    )
                } else if (endpointsActionList[deviceID].endpoints?.type == "Fan") {
                    Log.i(TAG, "addDialog: fan ")
                    val bottomSheetDialogFragment = SceneFanBottomSheet()
                    bottomSheetDialogFragment.arguments = bundle
                    bottomSheetDialogFragment.show(
                        requireActivity().supportFragmentManager, TAG
                    )
                } else if (endpointsActionList[deviceID].endpoints?.type == "Curtain") {
                    Log.i(TAG, "addDialog: curtain ")
                    val bottomSheetDialogFragment = SceneCurtainBottomSheet()
                    bottomSheetDialogFragment.arguments = bundle
                    bottomSheetDialogFragment.show(
                        requireActivity().supportFragmentManager, TAG
                    )
                }
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                if (endpointsActionList[deviceID].endpoints?.type == "Light") {
                    loadFragmentBundle(SceneLightDialog(), bundle)
                } else if (endpointsActionList[deviceID].endpoints?.type == "Switch_scene") {
                    loadFragmentBundle(SceneLightDialog(), bundle)
                } else if (endpointsActionList[deviceID].endpoints?.type == "Fan") {
                    loadFragmentBundle(SceneFanDialog(), bundle)
                } else if (endpointsActionList[deviceID].endpoints?.type == "Curtain") {
                    loadFragmentBundle(SceneCurtainDialog(), bundle)
                }
            }
        }
    }
}
