/*
 * Builds an automation from one condition and an ordered list of actions, then hands both to
 * SceneName as JSON. The condition is either a device, picked in ControlSceneDevice and returned
 * under result key "Back", or a schedule built here from time pickers and a repeat type. Actions
 * come back from ControlSceneDevice under "ActionBack" or are added from the delay popup. The
 * lists and schedule fields live on the fragment instance, so they outlive each view rebuild after
 * a child screen is popped. The result handlers and onResume then restore row visibility from that
 * state.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.util.Preconditions
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.DaysAdapter
import com.privelor.aurasecure.adapter.SenseActionListAdapter
import com.privelor.aurasecure.adapter.SenseConditionListAdapter
import com.privelor.aurasecure.databinding.DelayActionTimeLayoutBinding
import com.privelor.aurasecure.databinding.FragmentNewAutomationBinding
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.Aura_Delay
import com.privelor.aurasecure.models.EndpointsSceneData
import com.privelor.aurasecure.models.ScenesData
import com.privelor.aurasecure.models.ScheduleData
import com.privelor.aurasecure.singleton.ShowPopUp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

/**
 * A simple [Fragment] subclass.
 * Use the [NewAutomation.newInstance] factory method to
 * create an instance of this fragment.
 */
class NewAutomation : Fragment(R.layout.fragment_new_automation), OnItemClickInterface {

    /**
     * Read from the arguments in onCreate and nulled in onDestroyView; nothing else in this class
     * reads them.
     */
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Non-null only between onCreateView and onDestroyView, so the binding getter below throws
     * outside that window.
     */
    private var _binding: FragmentNewAutomationBinding? = null
    private val binding get() = _binding!!

    /**
     * Assigned in onCreateView and shown as a seven-column grid in rvdays.
     */
    private lateinit var adapter_days: DaysAdapter
    /**
     * Backing list for the condition dropdown, refilled on every onResume.
     */
    private val conditions = ArrayList<String>()
    /**
     * Backing list for the action dropdown, refilled on every onResume.
     */
    private val actions = ArrayList<String>()

    /**
     * Rebuilt in onResume and dereferenced with !! in the condition item-click listener, so a
     * selection needs onResume to have run first.
     */
    private var conditionsAdapter: ArrayAdapter<String>? = null
    private var actionsAdapter: ArrayAdapter<String>? = null
    /**
     * Holds "Device" or "Schedule" from the condition dropdown; it picks the Next branch and how
     * onActionResult restores the rows. While null, Next takes the device branch.
     */
    var selectedCondition: String? = null

    /**
     * Created afresh by each openTimeDialog call and closed through mDismiss_popup.
     */
    private var popUpReject: PopupWindow? = null
    /**
     * Re-inflated on every openTimeDialog call, so the ok listener always reads the pickers of the
     * popup currently shown.
     */
    private lateinit var binding6: DelayActionTimeLayoutBinding

    //schedule
    var st: String? = null //start time
    /**
     * Start hour in 24-hour form as an unpadded string, for example "9". Next and
     * onBackPressedResult parse it back to a number.
     */
    var hours: String? = null
    /**
     * Start minute as an unpadded string, for example "5" rather than "05".
     */
    var minutes: String? = null
    /**
     * Only copied into the endTime label; no schedule object built here carries it.
     */
    var et: String? = null // end time
    /**
     * Set by the Daily, Weekly and Monthly taps. On Next, only "Daily" builds a schedule condition.
     */
    var dw: String? = null // daily , weekly ,monthly ,yearly
    /**
     * Both adapters get the lists below by reference, so each handler changes the list and then
     * calls a notify method.
     */
    private lateinit var adapter_condition: SenseConditionListAdapter
    private lateinit var adapter_action: SenseActionListAdapter

    /**
     * Holds at most one entry, because onConditionResult clears the list before adding.
     */
    private val endpointsConditionList = ArrayList<EndpointsSceneData>()
    /**
     * Grows as device actions come back and delays are added, and shrinks on swipe. Its order is
     * the order in which actions were added.
     */
    private val endpointsActionList = ArrayList<EndpointsSceneData>()
    /**
     * Rebuilt with exactly one schedule entry each time Next is pressed with Daily selected.
     */
    private val scheduleDataList = ArrayList<EndpointsSceneData>()

    /**
     * Copies the two optional arguments written by newInstance; with no arguments both stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }

    }



    /**
     * When a "success" result arrives, this fragment is popped as well. Unlike the other
     * listeners, this one is registered only in onCreateView.
     */
    private fun sceneSuccessListener() {
        parentFragmentManager.setFragmentResultListener("success", this) { requestKey, result ->
            onBackResult(requestKey, result)
        }
    }
    /**
     * Ignores the bundle; only the key is checked.
     */
    private fun onBackResult(requestKey: String, result: Bundle) {
        // checkState throws IllegalStateException on a mismatch. The only registration uses
        // "success", so it holds.
        Preconditions.checkState("success" == requestKey)
        parentFragmentManager.popBackStack()
    }


    /**
     * Registering again under the same key replaces the earlier listener, so the repeat call from
     * onResume does not stack handlers.
     */
    private fun conditionResultListener() {
        parentFragmentManager.setFragmentResultListener("Back", this) { requestKey, result ->
            onConditionResult(requestKey, result)
        }
    }

    private fun actionResultListener() {
        parentFragmentManager.setFragmentResultListener("ActionBack", this) { requestKey, result ->
            onActionResult(requestKey, result)
        }
    }

    /**
     * Decodes the "devicesList" JSON as a single EndpointsSceneData and makes it the only
     * condition.
     */
    private fun onConditionResult(requestKey: String, result: Bundle) {
        Preconditions.checkState("Back" == requestKey)
        Log.i("NewAutomation", "onFragmentResult: $requestKey $result")

        // If the key is missing this is null, and Gson returns null for null JSON.
        val devices: String? = result.getString("devicesList")
        Log.i("NewAutomation", "onFragmentResult: $devices")

        binding.conditionLayout.visibility = View.VISIBLE
        binding.next.visibility = View.VISIBLE

        // TypeToken supplies the runtime Type that Gson needs for the decode.
        val EndpointsSceneDataType = object : TypeToken<EndpointsSceneData>() {}.type
        val conditionData: EndpointsSceneData = Gson().fromJson(devices, EndpointsSceneDataType)
        // Clearing first keeps the one-condition rule: a second device pick replaces the first.
        endpointsConditionList.clear()
        endpointsConditionList.add(conditionData)
        adapter_condition.notifyDataSetChanged()
        binding.conditionLayout.visibility = View.VISIBLE

        // The rebuilt view starts with its layout defaults, so the action rows are shown again
        // only when actions already exist.
        if (endpointsActionList.size > 0) {
            binding.layoutAction.visibility = View.VISIBLE
        }
    }

    /**
     * Unlike conditions, the decoded JSON array is appended, so picking devices several times
     * gives several actions.
     */
    private fun onActionResult(requestKey: String, result: Bundle) {
        Preconditions.checkState("ActionBack" == requestKey)
        Log.i("NewAutomation", "onFragmentResult: $requestKey $result")
        val actionDevices: String? = result.getString("devicesList")
        Log.i("NewAutomation", "onFragmentResult: $actionDevices")

        binding.next.visibility = View.VISIBLE

        val endpointsSceneListType = object : TypeToken<ArrayList<EndpointsSceneData>>() {}.type
        val actionList: ArrayList<EndpointsSceneData> =
            Gson().fromJson(actionDevices, endpointsSceneListType)

        // For example, two earlier actions plus a returned list of three give five rows.
        endpointsActionList.addAll(actionList)
        binding.layoutAction.visibility = View.VISIBLE
        adapter_action.notifyDataSetChanged()

        // The view was rebuilt while ControlSceneDevice was shown, so the rows for the chosen
        // condition kind are restored from the saved fields.
        if (selectedCondition == "Device") {
            if (endpointsConditionList.size > 0) {
                binding.conditionLayout.visibility = View.VISIBLE
            }
        } else if (selectedCondition == "Schedule") {
            binding.rl3.visibility = View.VISIBLE
            binding.rl4.visibility = View.VISIBLE
            binding.conditionLayout.visibility = View.GONE
            // st and et keep their formatted text across the rebuild, so the labels can be
            // restored directly.
            if (st != null) {
                binding.startTime.text = st.toString()
                Log.i("NewAutomation", "onActionResult: time $st")
            }
            if (et != null) {
                binding.endTime.text = et.toString()
            }
            // Only the Daily tick and its hidden rows are restored here; Weekly and Monthly picks
            // are not redrawn.
            if (dw == "Daily") {
                binding.daily.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.right_tick,
                    0
                )
                binding.weekly.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                binding.monthly.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                binding.rl5.visibility = View.GONE
                binding.rl6.visibility = View.GONE
            }
        }
    }

    /**
     * Handles the "backPressed" result; its sceneType value says which condition kind to redraw.
     */
    private fun onBackPressedListener() {
        parentFragmentManager.setFragmentResultListener("backPressed", this) { requestKey, result ->
            Log.i("NewAutomation", "onBackResult: ")
            onBackPressedResult(requestKey, result)
        }
    }

    private fun onBackPressedResult(requestKey: String, result: Bundle) {
        Preconditions.checkState("backPressed" == requestKey)
        Log.i("NewAutomation", "onBackResult: ")
        Log.i("NewAutomation", "${endpointsActionList.size} ")
        Log.i("NewAutomation", "${endpointsConditionList.size} ")
        // Holds "automations" for a device condition or "schedules" for a schedule condition, as
        // set by the pickers in onCreateView.
        val sceneType = result.getString("sceneType")
        Log.i("NewAutomation", "sceneType = $sceneType , $hours , $minutes ")
        // Actions are redrawn whatever the sceneType, and Next becomes visible once at least one
        // exists.
        if (endpointsActionList.size > 0) {
            binding.layoutAction.visibility = View.VISIBLE
            adapter_action.notifyDataSetChanged()
            binding.next.visibility = View.VISIBLE
        }
        // Device condition: the schedule rows are hidden, and the condition list is shown only if
        // a condition has been stored.
        if (sceneType == "automations") { //condition is device
            binding.rl3.visibility = View.GONE
            binding.rl4.visibility = View.GONE
            if (endpointsConditionList.size > 0) {
                binding.conditionLayout.visibility = View.VISIBLE
                adapter_condition.notifyDataSetChanged()
                binding.next.visibility = View.VISIBLE
            }

        }
        // Schedule condition: the start-time label is rebuilt from hours and minutes, not from st.
        if (sceneType == "schedules") { //condition is schedule
            binding.rl3.visibility = View.VISIBLE
            binding.rl4.visibility = View.VISIBLE
            binding.conditionLayout.visibility = View.GONE
            val calTime = Calendar.getInstance()
            // Requires hours and minutes to hold integer strings set by the start-time picker
            // before this branch runs.
            calTime.set(Calendar.HOUR_OF_DAY, hours!!.toInt())
            calTime.set(Calendar.MINUTE, minutes!!.toInt())
            // Uses the default locale. For example, hours "14" and minutes "5" format as "02:05
            // PM".
            val SDF = SimpleDateFormat("hh:mm a")
            val time = SDF.format(calTime.time)
            binding.startTime.text = time
            if (dw == "Daily") {
                binding.daily.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.right_tick,
                    0
                )
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the fragment manager adds the returned root.
        _binding = FragmentNewAutomationBinding.inflate(inflater, container, false)

        //fragment listeners
        onBackPressedListener()
        // Registered before any child screen can send results.
        conditionResultListener()
        actionResultListener()
        sceneSuccessListener()

        // Days
        adapter_days = DaysAdapter(requireContext())
        binding.rvdays.layoutManager = GridLayoutManager(requireContext(), 7)
        binding.rvdays.adapter = adapter_days

        //1. condition onclick listeners
        binding.choosecondition.setOnClickListener {
            Log.i("NewAutomation", "onCreateView: ChooseCondition onClick")
            // Opens the suggestion list on a tap so the user does not have to type.
            binding.choosecondition.showDropDown()
        }

        //on condition item selected
        binding.choosecondition.setOnItemClickListener { parent, view, position, id ->
            val selectCondition = conditionsAdapter!!.getItem(position)
            selectedCondition = selectCondition
            // Device: the schedule rows are hidden and ControlSceneDevice is opened to pick the
            // condition device.
            if (selectedCondition == "Device") {
                binding.rl3.visibility = View.GONE
                binding.rl4.visibility = View.GONE

                // These three keys are what ControlSceneDevice receives. "automations" marks a
                // device condition, "CONDITION" the role, and "create" a new item.
                val sceneType = "automations" //condition is device
                val selectionType = "CONDITION"
                val pageType = "create"

                val bundle = Bundle()
                bundle.putString("sceneType", sceneType) //automation/schedule
                bundle.putString("selectionType", selectionType) //action/condition
                bundle.putString("pageType", pageType) //create/modify

                // Replaces this screen. Its view is destroyed, but the fields survive until the
                // pick returns under "Back".
                loadFragmentBundle(ControlSceneDevice(), bundle)
                // Also clears the weekly and monthly rows in case a repeat type was chosen
                // earlier.
                binding.rl5.visibility = View.GONE
                binding.rl6.visibility = View.GONE
            } else if (selectedCondition == "Schedule") {
                // Schedule: the time and repeat rows are shown and the device list is hidden. A
                // stored device condition stays in the list, untouched.
                binding.rl3.visibility = View.VISIBLE
                binding.rl4.visibility = View.VISIBLE
                binding.conditionLayout.visibility = View.GONE
            }
        }

        //2. scheduler or condition selection
        //daily
        binding.daily.setOnClickListener {
            // The three repeat taps act as a single choice: each ticks its own view and clears the
            // other two.
            dw = "Daily"
            binding.daily.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_tick, 0)
            binding.weekly.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding.monthly.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding.rl5.visibility = View.GONE
            binding.rl6.visibility = View.GONE
        }
        //weekly
        binding.weekly.setOnClickListener {
            // Weekly is the only choice that shows rl5.
            dw = "Weekly"
            binding.weekly.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_tick, 0)
            binding.daily.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding.monthly.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding.rl5.visibility = View.VISIBLE
            binding.rl6.visibility = View.GONE
        }
        //monthly
        binding.monthly.setOnClickListener {
            // Monthly hides rl5 and opens a date picker; rl6 appears only after a date is set.
            dw = "Monthly"
            binding.monthly.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_tick, 0)
            binding.weekly.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding.daily.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            binding.rl5.visibility = View.GONE
            //date selection
            val c = Calendar.getInstance()
            val date =
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    c.set(Calendar.YEAR, year)
                    // monthOfYear is zero-based, as Calendar.MONTH expects.
                    c.set(Calendar.MONTH, monthOfYear)
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    // For day 7 and month index 2, the label shows "07-03-" followed by the
                    // four-digit year.
                    val myFormat = "dd-MM-yyyy"
                    val sdf = SimpleDateFormat(myFormat, Locale.UK)
                    binding.rl6.visibility = View.VISIBLE
                    binding.date.text = sdf.format(c.time).toString()
                }
            DatePickerDialog(
                requireContext(),
                R.style.timePicker,
                date,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

        //start time
        binding.startTime.setOnClickListener {
            // Starts at the current time; the picker opens there in 24-hour mode, as set by the
            // final true argument.
            val calTime = Calendar.getInstance()
            val listener =
                TimePickerDialog.OnTimeSetListener { timePicker, hr, min ->
                    Log.i("NewAutomation", "onCreateView: hr min $hr $min")
                    // Stored raw, so 9 and 5 become "9" and "5", the form that Next and
                    // ScheduleData receive.
                    hours = hr.toString()
                    minutes = min.toString()
                    calTime.set(Calendar.HOUR_OF_DAY, hr)
                    calTime.set(Calendar.MINUTE, min)
                    // The display form uses 12-hour time with a marker. For example, hr 21 and min
                    // 5 give "09:05 PM".
                    st = SimpleDateFormat("hh:mm a").format(calTime.time).toString()
                    binding.startTime.text = SimpleDateFormat("hh:mm a").format(calTime.time)
                    Log.i(
                        "NewAutomation",
                        "onCreateView: hour " + calTime.get(Calendar.HOUR_OF_DAY) + "  min " + calTime.get(
                            Calendar.MINUTE
                        )
                    )
                }
            TimePickerDialog(
                context,
                R.style.timePicker,
                listener,
                calTime[Calendar.HOUR_OF_DAY],
                calTime[Calendar.MINUTE],
                true
            ).show()

        }

        //end time
        binding.endTime.setOnClickListener {
            // The end time only updates et and its label; nothing else changes.
            val calTime = Calendar.getInstance()

            val listener =
                TimePickerDialog.OnTimeSetListener { timePicker, hrs, mins ->
                    calTime.set(Calendar.HOUR_OF_DAY, hrs)
                    calTime.set(Calendar.MINUTE, mins)
                    et = SimpleDateFormat("hh:mm a").format(calTime.time).toString()
                    binding.endTime.text = SimpleDateFormat("hh:mm a").format(calTime.time)
                }
            TimePickerDialog(
                context,
                R.style.timePicker,
                listener,
                calTime[Calendar.HOUR_OF_DAY],
                calTime[Calendar.MINUTE],
                true
            ).show()
        }

        //3.action onClick listeners
        binding.chooseAction.setOnClickListener {
            Log.i("NewAutomation", "onCreateView: Action onClick")
            binding.chooseAction.showDropDown()
        }

        //on action item selected
        binding.chooseAction.setOnItemClickListener { parent, view, position, id ->
            val selectAction = actionsAdapter!!.getItem(position)
            // Opens ControlSceneDevice in ACTION mode; the picked devices return under
            // "ActionBack" and are appended.
            if (selectAction == "Run the Device") {
                val sceneType = "automations" //condition is device
                val selectionType = "ACTION"
                val pageType = "create"

                val bundle = Bundle()
                bundle.putString("sceneType", sceneType) //automation/schedule
                bundle.putString("selectionType", selectionType) //action/condition
                bundle.putString("pageType", pageType) //create/modify

                // Same navigation as the condition pick; the role value in the bundle tells the
                // two apart.
                loadFragmentBundle(ControlSceneDevice(), bundle)
            } else if (selectAction == "Delay the Action") {
                //delay action
                openTimeDialog()
            }
        }

        //4. condition RV
        adapter_condition = SenseConditionListAdapter(requireContext(), endpointsConditionList, this)
        binding.rvcondition.layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
        binding.rvcondition.adapter = adapter_condition
        // Swiping a condition row left removes it; see simpleCallback.
        val itemTouchHelper1 = ItemTouchHelper(simpleCallback)
        itemTouchHelper1.attachToRecyclerView(binding.rvcondition)
        binding.rvcondition.adapter = adapter_condition

        // 5.RV action list
        adapter_action = SenseActionListAdapter(requireContext(), endpointsActionList, this)
        binding.rvaction.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.rvaction.adapter = adapter_action
        // Swiping an action row left removes it; see simpleCallbackRxn.
        val itemTouchHelper2 = ItemTouchHelper(simpleCallbackRxn)
        itemTouchHelper2.attachToRecyclerView(binding.rvaction)
        binding.rvaction.adapter = adapter_action

        // Sends an "action" result with type "automations" to the parent's listeners, then leaves
        // this screen.
        binding.cancel.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "automations")
            setResult(bundle)
            parentFragmentManager.popBackStack()
        }

        //on next clicked
        binding.next.setOnClickListener {
            Log.i("NewAutomation", "onCreateView: $selectedCondition")
            // Schedule branch: a start time and a repeat type are both required.
            if (selectedCondition == "Schedule") {
                Log.i("NewAutomation", "onCreateView: schedule")
                // Both values are set together by the start-time picker, so either check alone
                // would suffice here.
                if (!hours.isNullOrEmpty() && !minutes.isNullOrEmpty()) {
                    Log.i("NewAutomation", "onCreateView: time not empty ${binding.startTime}")
                    // Only Daily builds and sends a schedule condition.
                    if (dw == "Daily") {
                        Log.i("NewAutomation", "onCreateView: daily")
                        Log.i("NewAutomation", "onCreateView: hrs min $hours $minutes")

                        // Positional arguments: the repeat type, the hour and minute strings, and
                        // three trailing null slots.
                        val scheduleData = ScheduleData(
                            dw.toString(),
                            hours!!,
                            minutes!!,
                            null,
                            null,
                            null
                        )
                        // Wraps the schedule in a scene entry tagged "aura.appliance.schedule",
                        // the same tag as the endpoint entry below.
                        var scenesData = ScenesData(
                            "aura.appliance.schedule",
                            null,
                            null,
                            scheduleData,
                            null
                        )
                        val scheduleEndpointEventData = EndpointsSceneData(
                            "aura.appliance.schedule", null, scenesData
                        )
                        scheduleDataList.clear()
                        scheduleDataList.add(scheduleEndpointEventData)

                        // scheduleDataList always holds one entry at this point, so in effect this
                        // test requires at least one action.
                        if (scheduleDataList.size > 0 && endpointsActionList.size > 0) {
                            Log.i("NewAutomation", "onCreateView: >0 ")

                            val bundle = Bundle()
                            // Both lists go as JSON strings, keyed "actionData" and
                            // "conditionData", with "schedules" as the sceneType.
                            val actionData = Gson().toJson(endpointsActionList)
                            val conditionList = Gson().toJson(scheduleDataList)
                            bundle.putString("sceneType","schedules")
                            bundle.putString("actionData", actionData)
                            bundle.putString("conditionData", conditionList)

                            // SceneName replaces this screen; a later "success" result pops this
                            // fragment too.
                            addFragmentBundle(SceneName(),bundle)

                        } else {
                            Log.i("NewAutomation", "onCreateView: <0")
                        }
                    } else if (dw == "Weekly") {
                        Log.i("NewAutomation", "onCreateView: weekly ")
                    } else if (dw == "Monthly") {
                        Log.i("NewAutomation", "onCreateView: monthly ")
                    } else if (dw == "Yearly") {
                        Log.i("NewAutomation", "onCreateView: yearly ")
                    }else{
                        // Shown when no repeat type was tapped; dw is still null.
                        ShowPopUp().showPopUp(requireContext(), binding.startTime, "Please select the repeat type ")
                    }
                } else {
                    ShowPopUp().showPopUp(requireContext(), binding.startTime, "Please select the time to schedule ")
                }
            } else {
                // Device branch, also taken when no condition kind was chosen: it needs at least
                // one condition and one action.
                if (endpointsActionList.size > 0 && endpointsConditionList.size > 0) {

                    val bundle = Bundle()
                    val actionData = Gson().toJson(endpointsActionList)
                    val conditionData = Gson().toJson(endpointsConditionList)
                    bundle.putString("sceneType","automations")
                    bundle.putString("actionData", actionData)
                    bundle.putString("conditionData", conditionData)
                    // Sends the same keys as the schedule branch, with "automations" as the
                    // sceneType.
                    addFragmentBundle(SceneName(), bundle)
                } else {
                    ShowPopUp().showPopUp(requireContext(), binding.startTime, "Please add both Condition and Action ")
                }
            }
        }

        return binding.root
    }

    /**
     * Sends the bundle under the "action" key to listeners on the parent fragment manager.
     */
    private fun setResult(bundle: Bundle) {
        Log.i("NewAutomation", "setResult: bundle $bundle")
        parentFragmentManager.setFragmentResult("action", bundle)
    }


    // condition swipe to remove
    private val simpleCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Returning false means rows never reorder.
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // Removes the swiped row's entry by its adapter position, then redraws the whole list.
            endpointsConditionList.removeAt(viewHolder.bindingAdapterPosition)
            adapter_condition.notifyDataSetChanged()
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
            // Paints a red background and a delete icon under the row while it is swiped.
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

            // super then moves the row itself; the decoration only draws behind it.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    // action swipe to remove
    private val simpleCallbackRxn = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // Removes the entry, then animates only that row away instead of redrawing every row.
            endpointsActionList.removeAt(viewHolder.bindingAdapterPosition)
            adapter_action.notifyItemRemoved(viewHolder.bindingAdapterPosition)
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

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    /**
     * Replaces the content of settings_detail_container and records the transaction on the back
     * stack as "NewAutomation". It does nothing when the fragment is detached from its activity.
     */
    private fun loadFragmentBundle(fragment: Fragment,bundle: Bundle) {
        fragment.arguments = bundle
        if (activity != null) {
            val fm = requireActivity().supportFragmentManager
            val ft = fm.beginTransaction()
            // Reordering lets the fragment manager optimize the operations in this transaction.
            ft.setReorderingAllowed(true)
                .replace(R.id.settings_detail_container, fragment, "NewAutomation")
                .addToBackStack("NewAutomation")
                .commit()
        }
    }
    /**
     * Runs the same replace-and-back-stack transaction as loadFragmentBundle; here it opens
     * SceneName.
     */
    private fun addFragmentBundle(fragment: Fragment,bundle: Bundle) {

        fragment.arguments = bundle
        if (activity != null) {
            val fm = requireActivity().supportFragmentManager
            val ft = fm.beginTransaction()
            ft.setReorderingAllowed(true)
                .replace(R.id.settings_detail_container, fragment, "NewAutomation")
                .addToBackStack("NewAutomation")
                .commit()
        }
    }

    /**
     * Re-registers the condition, action and back-pressed listeners, then rebuilds both dropdowns.
     */
    override fun onResume() {
        super.onResume()
        conditionResultListener()
        actionResultListener()
        onBackPressedListener()
        //condition
        conditions.clear()
        conditions.add("Device")
        conditions.add("Schedule")
        //choose condition adapter
        conditionsAdapter = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, conditions)
        binding.choosecondition.setAdapter(conditionsAdapter)
        conditionsAdapter?.notifyDataSetChanged()
        // Focus is requested twice; the later call leaves it on chooseAction.
        binding.choosecondition.requestFocus()
        // action adapter
        actions.clear()
        actions.add("Run the Device")
        actions.add("Delay the Action")

        actionsAdapter = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, actions)
        binding.chooseAction.setAdapter(actionsAdapter)
        actionsAdapter?.notifyDataSetChanged()
        binding.chooseAction.requestFocus()
    }

    //popup for time set
    private fun openTimeDialog() {
        // Gets the system inflater to build the delay popup.
        val layoutInflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated against a detached ConstraintLayout only to get layout params; the root is not
        // attached there.
        binding6 =
            DelayActionTimeLayoutBinding.inflate(layoutInflater, ConstraintLayout(requireContext()), false)
        val customLayout: View = binding6.root
        // popup reject
        popUpReject = PopupWindow(customLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false)
        popUpReject!!.contentView = binding6.root
        // Closes the popup window when touch outside of it - when looses focus
        popUpReject!!.isOutsideTouchable = true

        // Dismisses the popup on a touch outside of it.
        popUpReject?.setTouchInterceptor { v, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                mDismiss_popup()
                return@setTouchInterceptor true
            }
            false
        }
        popUpReject!!.showAtLocation(binding.chooseAction, Gravity.CENTER, 0, 0)
        popUpReject!!.showAsDropDown(binding.chooseAction)

        // Set the minimum and maximum values
        binding6.nphr.setMinValue(0);
        binding6.nphr.setMaxValue(24);
        binding6.npmin.setMinValue(0);
        binding6.npmin.setMaxValue(59);
        binding6.npsec.setMinValue(0);
        binding6.npsec.setMaxValue(59);

        // Set the text color of the values
        binding6.nphr.setTextColor(Color.BLACK);
        binding6.npmin.setTextColor(Color.BLACK);
        binding6.npsec.setTextColor(Color.BLACK);

        //save time action
        binding6.ok.setOnClickListener {
            Log.i("NewAutomation", "openTimeDialog: time  hr value ${binding6.nphr.value}")
            Log.i("NewAutomation", "openTimeDialog: time min  value ${binding6.npmin.value}")
            Log.i("NewAutomation", "openTimeDialog: time sec value ${binding6.npsec.value}")
            val h = binding6.nphr.value
            val m = binding6.npmin.value
            val s = binding6.npsec.value
            // Totals the picked values in seconds. For example, 1 h 2 m 3 s gives 3600 + 120 + 3 =
            // 3723.
            val seconds =
                TimeUnit.HOURS.toSeconds(h.toLong()) + TimeUnit.MINUTES.toSeconds(m.toLong()) + s

            Log.i("NewAutomation", "openTimeDialog: time in sec $seconds")

            // The delay is tagged "aura.delay" and carries the unit "seconds", the total, and each
            // of the three parts as strings.
            val scenesData = ScenesData(
                "aura.delay",
                null,
                null,
                null,
                Aura_Delay(
                    "seconds",
                    seconds.toString(),
                    h.toString(),
                    m.toString(),
                    s.toString()
                )
            )

            val endpointsSceneData = EndpointsSceneData(
                "aura.delay",
                null,
                scenesData
            )

            // Appended after any existing actions, so a delay sits between whatever actions come
            // before and after it.
            endpointsActionList.add(endpointsSceneData)
            adapter_action.notifyDataSetChanged()
            binding.layoutAction.visibility = View.VISIBLE
            // The popup closes after the delay is added; the dropdown stays on screen.
            mDismiss_popup()
            Log.i("NewAutomation", "openTimeDialog: ")
        }
    }

    /**
     * Does nothing when no popup exists or it is already closed, so both the outside touch and
     * onDestroyView can call it.
     */
    fun mDismiss_popup() {
        if (popUpReject != null && popUpReject!!.isShowing) {
            popUpReject!!.dismiss()
        }
    }

    /**
     * Rows from both list adapters report clicks here, but clicks have no effect.
     */
    override fun clickInterface(deviceID: Int) {
    }

    /**
     * Drops the view-bound objects and closes the popup. The condition, action and schedule fields
     * stay on the fragment for the next onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        param1 = null
        param2 = null
        _binding = null

        conditionsAdapter = null
        actionsAdapter = null
        mDismiss_popup()
        popUpReject = null
    }

    /**
     * Builds the fragment with the two strings that onCreate reads back.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment NewAutomation.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            NewAutomation().apply {
                // Keys "param1" and "param2" must match the ones read in onCreate.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
