/*
 * Lets the user build a scene from a list of condition endpoints and a list of action endpoints,
 * each shown in its own RecyclerView with swipe-to-delete. Entries arrive as fragment results
 * under the CONDITION and ACTION keys. They also come from single JSON objects stored in shared
 * preferences when the view is created, and from a local delay picker that adds timed delay
 * actions. The sceneType argument sets the rules: "automations" needs at least one condition and
 * one action, while any other type needs only actions and shows a "Tap to Run" label instead of a
 * condition chooser. Save serializes both lists with Gson and passes them to
 * DatabaseManager.addScene, then posts a result under "action" and pops the back stack.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.util.Preconditions
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.SenseActionListAdapter
import com.privelor.aurasecure.adapter.SenseConditionListAdapter
import com.privelor.aurasecure.databinding.ActionOptionDialogBinding
import com.privelor.aurasecure.databinding.DelayActionTimeLayoutBinding
import com.privelor.aurasecure.databinding.FragmentAddSenseNextBinding
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.Aura_Delay
import com.privelor.aurasecure.models.EndpointsSceneData
import com.privelor.aurasecure.models.ScenesData
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator
import java.util.concurrent.TimeUnit

/**
 * The fragment passes itself to both list adapters as their OnItemClickInterface; the
 * clickInterface body below is empty.
 */
class SceneSenseSummary : Fragment(R.layout.fragment_add_sense_next), OnItemClickInterface {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * These are the drop-down entries for conditionMet. The field outlives the view, so
     * onCreateView clears it before adding "Schedule" again.
     */
    private var condition_list = ArrayList<String>()
    private var _binding: FragmentAddSenseNextBinding? = null
    /**
     * This is non-null only between onCreateView and onDestroyView; reading it outside that window
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!
    private var sceneType: String? = null
    private var deviceData: String? = null
    private var sharedPref: SharedPreferences? = null
    /**
     * Conditions for the scene, in the order they were added. It is a fragment field, so its
     * contents survive view recreation when this fragment returns from the back stack. The code
     * calls notify on adapter_condition after each change made here.
     */
    private var endpointsConditionList =
        ArrayList<EndpointsSceneData>()
    private lateinit var adapter_condition: SenseConditionListAdapter
    private var adapter_conditionMet: SenseConditionListAdapter? = null
    /**
     * Actions for the scene, in the order they were added: device actions from ACTION results or
     * preferences, plus "aura.delay" entries built in openTimeDialog.
     */
    private var endpointsActionList = ArrayList<EndpointsSceneData>()
    private lateinit var adapter_action: SenseActionListAdapter
    /**
     * Shown when saving starts and hidden in both the success and error callbacks of addScene.
     */
    private val progressDialog = ProgressDialog()
    /**
     * Holds whichever popup is current: the option popup or the delay popup. openTimeDialog
     * overwrites it, and mDismiss_popup acts only on the popup stored here.
     */
    private var popUpReject: PopupWindow? = null
    private lateinit var binding5: ActionOptionDialogBinding
    private lateinit var binding6: DelayActionTimeLayoutBinding
    private var condition_list_adapter: ArrayAdapter<String>? = null
    /**
     * Set at the end of the first onCreateView. Later view recreations then skip re-adding the
     * stored preference entries to lists that already hold them.
     */
    private var storedEntriesLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
        Log.i(TAG, "onCreate: ")
    }

    /**
     * Registers with this fragment as lifecycle owner, so results are delivered only while it is
     * at least STARTED. Registering again for the same key replaces the earlier listener, which
     * makes it harmless that onCreateView calls this on every view creation.
     */
    private fun conditionResultListener() {
        parentFragmentManager.setFragmentResultListener(
            CONDITION, this
        ) { requestKey: String, result: Bundle ->
            onConditionResult(requestKey, result)
        }
    }

    /**
     * Same registration pattern as the condition listener, for the ACTION key; results go to
     * onFragmentResult.
     */
    private fun actionResultListener() {
        parentFragmentManager.setFragmentResultListener(
            ACTION, this
        ) { requestKey: String, result: Bundle ->
            onFragmentResult(
                requestKey, result
            )
        }
    }

    /**
     * Listens on the BACK key ("back"). Its handler ignores the bundle contents and only re-syncs
     * the UI with the lists.
     */
    private fun onBackPressedListener() {
        parentFragmentManager.setFragmentResultListener(
            BACK, this
        ) { requestKey: String, result: Bundle ->
            onBackResult(requestKey, result)
        }
    }

    /**
     * Throws IllegalStateException if invoked with any key other than CONDITION. Expects
     * "devicesList" to hold one JSON-encoded EndpointsSceneData, which is appended to the
     * condition list.
     */
    private fun onConditionResult(requestKey: String, result: Bundle) {
        Preconditions.checkState(CONDITION == requestKey)
        Log.i(TAG, "onFragmentResult: $requestKey $result")
        val devices =
            result.getString("devicesList")
        Log.i(TAG, "onFragmentResult: $devices")
        binding.save.visibility = View.VISIBLE
        val type = object : TypeToken<EndpointsSceneData>() {}.type
        val endPoint: EndpointsSceneData = Gson().fromJson(devices, type)
        endpointsConditionList.add(endPoint)
        adapter_condition.notifyDataSetChanged()
        // Once a condition exists, both conditionAdd and choosecondition are hidden; the condition
        // swipe handler shows choosecondition again when the list becomes empty.
        binding.conditionLayout.visibility = View.VISIBLE
        binding.conditionAdd.visibility = View.GONE
        binding.choosecondition.visibility = View.GONE
        if (binding.conditionMet != null) {
            binding.conditionMet.visibility = View.GONE
        }
        // The view may have been recreated with layout-default visibility, so the action list is
        // revealed again if actions were added earlier.
        if (endpointsActionList.size > 0) {
            binding.chooseAction.visibility = View.GONE
            binding.layoutAction.visibility = View.VISIBLE
        }
    }

    /**
     * Action counterpart of onConditionResult. The try/catch prints and swallows any failure: a
     * wrong key, a missing binding or a payload Gson cannot parse. A failed parse happens before
     * the add, so the list stays unchanged.
     */
    private fun onFragmentResult(requestKey: String, result: Bundle) {
        try {
            Preconditions.checkState(ACTION == requestKey)
            Log.i(TAG, "onFragmentResult: $requestKey $result")
            val devices =
                result.getString("devicesList")
            Log.i(TAG, "onFragmentResult: $devices")
            binding.save.visibility = View.VISIBLE
            val type = object : TypeToken<EndpointsSceneData>() {}.type
            val endPoint: EndpointsSceneData = Gson().fromJson(devices, type)
            endpointsActionList.add(endPoint)
            adapter_action.notifyDataSetChanged()
            binding.chooseAction.visibility = View.GONE
            binding.layoutAction.visibility = View.VISIBLE
            // If conditions already exist, the condition list is re-shown. conditionAdd is hidden
            // only for automations, because for other types onCreateView has already made it
            // INVISIBLE.
            if (endpointsConditionList.size > 0) {
                binding.conditionLayout.visibility = View.VISIBLE
                binding.choosecondition.visibility = View.GONE
                if (sceneType!! == "automations") {
                    binding.conditionAdd.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Restores visibility after returning from another screen: any non-empty list is shown and its
     * chooser is hidden. Empty lists leave their views as they are.
     */
    private fun onBackResult(requestKey: String, result: Bundle) {
        Preconditions.checkState(BACK == requestKey)
        adapter_action.notifyDataSetChanged()
        adapter_condition.notifyDataSetChanged()
        if (endpointsActionList.size > 0) {
            binding.save.visibility = View.VISIBLE
            binding.chooseAction.visibility = View.GONE
            binding.layoutAction.visibility = View.VISIBLE
        }
        if (endpointsConditionList.size > 0) {
            binding.save.visibility = View.VISIBLE
            binding.conditionLayout.visibility = View.VISIBLE
            binding.conditionAdd.visibility = View.GONE
            binding.choosecondition.visibility = View.GONE
            if (binding.conditionMet != null) {
                binding.conditionMet.visibility = View.GONE
            }
        }
    }

    /**
     * Steps run in this order: inflate the binding, read arguments and preferences, register the
     * result listeners, wire the click handlers, build the adapters and swipe helpers, then merge
     * stored preference entries. The existing comment further down explains why that merge must
     * come last.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.i(TAG, "onCreateView: ")
        _binding = FragmentAddSenseNextBinding.inflate(inflater, container, false)
        // Both values are re-read on each view creation. deviceData is forwarded unchanged to
        // AutomationAllDevices when "Run" is chosen in the option popup.
        sceneType = arguments?.getString("sceneType", null)
        deviceData = arguments?.getString("devicesList", null)
        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key),
            Context.MODE_PRIVATE
        )
        if (sceneType == "automations") {
            binding.toolbar.title = "Add Automations"
        } else if (sceneType == "globalScenes") {
            binding.toolbar.title = "Add Global Scene"
        }
        conditionResultListener()
        actionResultListener()
        onBackPressedListener()
        Log.i(TAG, "onCreateView: devices list $deviceData")
        // This snapshot of the name field at view creation is used only in the save log; the save
        // path reads the field again.
        val sceneName = binding.sceneName.text.trim()
        // "condition" and "action" each hold at most one JSON-encoded EndpointsSceneData, parsed
        // below. "location" is only logged and passed to saveSceneData.
        val location = sharedPref!!.getString("locationId", null)
        val getCondition = sharedPref!!.getString("condition", null)
        val getAction = sharedPref!!.getString("action", null)
        // With a null sceneType no visibility is changed here, but the click and save handlers
        // below assert it with !!. The fragment therefore needs the "sceneType" argument.
        if (sceneType != null) {
            Log.i(TAG, "onCreateView: scene type is $sceneType")
            if (sceneType == "automations") {
                binding.conditionAdd.visibility = View.VISIBLE
            } else {
                binding.conditionAdd.visibility = View.INVISIBLE
                binding.choosecondition.text = "Tap to Run"
                binding.choosecondition.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.btn_blur
                    )
                )
            }
        }
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        // Both condition entry points open AutomationSelectDevice only for automations; for other
        // scene types a tap does nothing.
        binding.choosecondition.setOnClickListener {
            if (sceneType!! == "automations") {
                loadFragment(AutomationSelectDevice())
            }
        }
        binding.conditionAdd.setOnClickListener {
            if (sceneType!! == "automations") {
                loadFragment(
                    AutomationSelectDevice()
                )
            }
        }
        binding.chooseAction.setOnClickListener { optionDialog() }
        binding.addaction.setOnClickListener { optionDialog() }
        binding.conditionMet.setOnClickListener { binding.conditionMet.showDropDown() }

        // Clearing first stops "Schedule" from being duplicated when the view is recreated.
        condition_list.clear()
        condition_list.add("Schedule")
        condition_list_adapter = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, condition_list)
        binding.conditionMet.setAdapter(condition_list_adapter)
        condition_list_adapter?.notifyDataSetChanged()
        binding.conditionMet.requestFocus()
        // The selected item is matched by its text, so "Schedule" is the only choice that opens a
        // screen (AddSchedule).
        binding.conditionMet.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            if (condition_list_adapter!!.getItem(i) == "Schedule") {
                loadFragment(AddSchedule())
            }
        }

        binding.save.setOnClickListener { v: View? ->
            Log.i(
                TAG, "onCreateView: "
                        + sceneName.toString() + " " + binding.sceneName.text
                    .trim() + " "
                        + sceneType + " " + endpointsActionList.size + " "
                        + endpointsConditionList.size + " "
                        + location
            )
            // Validation order: a non-blank name comes first, then list sizes by type. For
            // example, a global scene with a name, 2 actions and 0 conditions is saved with an
            // empty conditions array, while an automation with the same lists gets the "add both"
            // popup.
            if (binding.sceneName.text
                    .trim().isNotEmpty()
            ) {
                if (sceneType!! == "automations") {
                    if (endpointsActionList.size > 0 && endpointsConditionList.size > 0) {
                        saveSceneData(
                            sceneType!!, binding.sceneName.text.toString()
                                .trim(), location, endpointsConditionList, endpointsActionList
                        )
                    } else {
                        Log.i(TAG, "onCreateView: Add action and condition ")
                        val showPopUp = ShowPopUp()
                        showPopUp.showPopUp(
                            requireContext(),
                            binding.sceneName,
                            "Please add both condition and action "
                        )
                    }
                } else {
                    if (endpointsActionList.size > 0) {
                        saveSceneData(
                            sceneType!!, binding.sceneName.text.toString()
                                .trim(), location, endpointsConditionList, endpointsActionList
                        )
                    } else {
                        Log.i(TAG, "onCreateView: Add action")
                        val showPopUp = ShowPopUp()
                        showPopUp.showPopUp(
                            requireContext(),
                            binding.sceneName,
                            "Please add the action "
                        )
                    }
                }
            } else {
                val showPopUp = ShowPopUp()
                showPopUp.showPopUp(
                    requireContext(),
                    binding.sceneName,
                    "Please enter the scene name"
                )
                Log.i(TAG, "onCreateView: scene name is empty")
            }
        }
        Log.i(TAG, "onCreateView: size is " + endpointsActionList.size)
        // New adapters are built on each view creation over the same field lists, so entries added
        // before a recreation reappear.
        adapter_condition = SenseConditionListAdapter(
            requireContext(),
            endpointsConditionList,
            this
        )
        binding.rvcondition.layoutManager = LinearLayoutManager(
            requireContext(), RecyclerView.VERTICAL,
            false
        )
        binding.rvcondition.adapter = adapter_condition
        // Enables left swipes on condition rows; simpleCallback removes the swiped entry.
        val itemTouchHelper = ItemTouchHelper(simpleCallback)
        itemTouchHelper.attachToRecyclerView(binding.rvcondition)
        binding.rvcondition.adapter = adapter_condition
        adapter_action = SenseActionListAdapter(
            requireContext(),
            endpointsActionList,
            this
        )
        binding.rvaction.layoutManager = LinearLayoutManager(
            requireContext(), RecyclerView.VERTICAL,
            false
        )
        binding.rvaction.adapter = adapter_action
        // Enables left swipes on action rows; simpleCallbackRxn removes the swiped entry.
        val itemTouchHelperRxn = ItemTouchHelper(simpleCallbackRxn)
        itemTouchHelperRxn.attachToRecyclerView(binding.rvaction)
        binding.rvaction.adapter = adapter_action
        // Must run after both adapters are assigned, because notifyDataSetChanged on an unassigned
        // lateinit adapter throws. Each stored pref is parsed as a single EndpointsSceneData and
        // appended once, on the first view creation.
        if (getCondition != null) {
            Log.i(TAG, "onCreateView: condition ")
            val type = object : TypeToken<EndpointsSceneData>() {}.type
            val endPoint: EndpointsSceneData = Gson().fromJson(getCondition, type)
            if (!storedEntriesLoaded) {
                endpointsConditionList.add(endPoint)
            }
            adapter_condition.notifyDataSetChanged()
            binding.conditionLayout.visibility = View.VISIBLE
            binding.conditionAdd.visibility = View.GONE
            binding.choosecondition.visibility = View.GONE
        }
        if (getAction != null) {
            Log.i(TAG, "onCreateView: action")
            val type = object : TypeToken<EndpointsSceneData>() {}.type
            val endPoint: EndpointsSceneData = Gson().fromJson(getAction, type)
            if (!storedEntriesLoaded) {
                endpointsActionList.add(endPoint)
            }
            adapter_action.notifyDataSetChanged()
            binding.chooseAction.visibility = View.GONE
            binding.layoutAction.visibility = View.VISIBLE
        }
        // Set even when neither preference exists, so later recreations never append stored
        // entries.
        storedEntriesLoaded = true
        return binding.root
    }

    /**
     * The list parameters shadow the fields of the same name, and callers pass the fields
     * themselves. Both lists are sent as Gson JSON arrays together with "scenes", the type, the
     * name and the string "true". The progress dialog stays up until one of the callbacks runs.
     */
    private fun saveSceneData(
        sceneType: String,
        sceneName: String,
        location: String?,
        endpointsConditionList: ArrayList<EndpointsSceneData>,
        endpointsActionList: ArrayList<EndpointsSceneData>
    ) {
        Log.i(
            TAG, "saveSceneData: condition "
                    + Gson().toJson(endpointsConditionList)
        )
        Log.i(
            TAG, "saveSceneData: action " + Gson()
                .toJson(endpointsActionList)
        )
        Log.i(TAG, "saveSceneData: name $sceneName")
        progressDialog.showProgress(requireContext())
        DatabaseManager.getInstance().addScene(
            "scenes",
            sceneType,
            sceneName,
            "true",
            Gson().toJson(endpointsConditionList),
            Gson().toJson(endpointsActionList),
            object : CompletionHandler {
                // If the view is already gone, the error popup is skipped after hiding progress,
                // because it needs sceneName as its anchor.
                override fun onError(error: String) {
                    progressDialog.hideProgress()
                    val sceneNameView = _binding?.sceneName ?: return
                    val showPopUp = ShowPopUp()
                    showPopUp.showPopUp(
                        requireContext(),
                        sceneNameView,
                        "Failed to save scene!"
                    )
                }

                // Order matters: the result is posted before popBackStack, so a listener on
                // "action" in the parent manager can receive the saved scene type once it is
                // started again.
                override fun onSuccess() {
                    progressDialog.hideProgress()
                    val showPopUp = ShowPopUp()
                    showPopUp.confirmMessege(requireContext(), "Added Scene Successfully ")
                    val bundle = Bundle()
                    bundle.putString("type", sceneType)
                    setResult(bundle)
                    parentFragmentManager.popBackStack()
                }

            })
    }

    /**
     * Uses the lowercase key "action". Keys are case-sensitive, so this does not trigger this
     * fragment's own ACTION ("ACTION") listener.
     */
    private fun setResult(bundle: Bundle) {
        Log.i(TAG, "setResult: bundle $bundle")
        parentFragmentManager.setFragmentResult("action", bundle)
    }

    override fun onResume() {
        Log.i(TAG, "onResume: ")
        super.onResume()
    }

    override fun onStart() {
        Log.i(TAG, "onStart: ")
        super.onStart()
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy: ")
        super.onDestroy()
    }

    /**
     * Drag flags are 0 and swipe is LEFT only, so rows cannot be reordered; onMove always returns
     * false.
     */
    private var simpleCallback: ItemTouchHelper.SimpleCallback = object : ItemTouchHelper.SimpleCallback(
        0, ItemTouchHelper.LEFT
    ) {
        override fun onMove(
            recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return false
        }

        // Removes the condition at the swiped row's adapter position and refreshes the whole list.
        // When the list becomes empty, choosecondition is shown again so a new condition can be
        // picked.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            endpointsConditionList.removeAt(viewHolder.bindingAdapterPosition)
            adapter_condition.notifyDataSetChanged()
            if (endpointsConditionList.size <= 0) {
                binding.choosecondition.visibility = View.VISIBLE
            }
        }

        // Paints a red background and delete icon under the row while it is being swiped, then
        // calls super so ItemTouchHelper still moves the row itself.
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
     * Same swipe setup as simpleCallback, applied to the action list.
     */
    private var simpleCallbackRxn: ItemTouchHelper.SimpleCallback = object : ItemTouchHelper.SimpleCallback(
        0, ItemTouchHelper.LEFT
    ) {
        override fun onMove(
            recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return false
        }

        // Removes the swiped action and notifies just that position. No visibility is changed
        // here, so the action layout stays shown even when it becomes empty.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            endpointsActionList.removeAt(viewHolder.bindingAdapterPosition)
            adapter_action.notifyItemRemoved(viewHolder.bindingAdapterPosition)
        }

        // Draws the same red background and delete icon as the condition list while an action row
        // is swiped.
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
     * Builds the action option popup. A throwaway ConstraintLayout is passed only so inflation
     * gets layout params; the view is not attached to it. The width of 600 is in pixels and the
     * height wraps the content.
     */
    private fun optionDialog() {
        val inflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding5 = ActionOptionDialogBinding.inflate(
            inflater,
            ConstraintLayout(requireContext()), false
        )
        popUpReject = PopupWindow(
            binding5.root,
            600,
            ViewGroup.LayoutParams.WRAP_CONTENT, false
        )
        popUpReject!!.contentView = binding5.root
        popUpReject!!.isOutsideTouchable = true
        // Because the popup is outside-touchable and not focusable, touches outside it arrive as
        // ACTION_OUTSIDE. These close the popup and are consumed; other touches pass through.
        popUpReject?.setTouchInterceptor(View.OnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
                mDismiss_popup()
                return@OnTouchListener true
            }
            false
        })
        popUpReject!!.showAtLocation(binding.addaction, Gravity.CENTER, 0, 0)
        popUpReject!!.showAsDropDown(binding.addaction)
        // "Run" opens the device list for picking an action, passing the original devicesList and
        // sceneType. The chosen action is expected to come back as an ACTION result.
        binding5.run.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("devicesList", deviceData)
            bundle.putString("sceneType", sceneType)
            loadFragmentBundle(AutomationAllDevices(), bundle)
            mDismiss_popup()
        }
        // Dismissing first matters because openTimeDialog replaces popUpReject; otherwise the
        // option popup would lose its only reference while still showing.
        binding5.delay.setOnClickListener {
            mDismiss_popup()
            openTimeDialog()
        }
    }

    /**
     * Does nothing when no popup exists or the current one is already closed, so repeated calls
     * are harmless.
     */
    fun mDismiss_popup() {
        if (popUpReject != null) {
            if (popUpReject!!.isShowing) {
                popUpReject!!.dismiss()
            }
        }
    }

    /**
     * Arguments must be set before the transaction commits. replace destroys this fragment's view,
     * but the instance stays on the back stack under TAG, which is why the lists and
     * storedEntriesLoaded are fields. The transaction is skipped when the fragment is not attached
     * to an activity.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle) {
        fragment.arguments = bundle
        if (activity != null) {
            val manager = parentFragmentManager
            val transaction = manager.beginTransaction()
            transaction.setReorderingAllowed(true)
            transaction.replace(R.id.settings_detail_container, fragment, TAG)
            transaction.addToBackStack(TAG)
            transaction.commit()
        }
    }

    override fun clickInterface(deviceID: Int) {
    }

    /**
     * Same replace-and-add-to-back-stack transaction as loadFragmentBundle, for screens that need
     * no arguments.
     */
    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            val manager = parentFragmentManager
            val transaction = manager.beginTransaction()
            transaction.setReorderingAllowed(true)
            transaction.replace(R.id.settings_detail_container, fragment, TAG)
            transaction.addToBackStack(TAG)
            transaction.commit()
        }
    }

    /**
     * Shows a delay picker and turns the chosen time into a delay action. Hours range from 0 to
     * 24, and minutes and seconds from 0 to 59.
     */
    private fun openTimeDialog() {
        val inflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding6 = DelayActionTimeLayoutBinding.inflate(
            inflater,
            ConstraintLayout(requireContext()), false
        )
        popUpReject = PopupWindow(
            binding6.root,
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false
        )
        popUpReject!!.contentView = binding6.root
        popUpReject!!.isOutsideTouchable = true
        popUpReject?.setTouchInterceptor(View.OnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
                mDismiss_popup()
                return@OnTouchListener true
            }
            false
        })
        popUpReject!!.showAtLocation(binding.addaction, Gravity.CENTER, 0, 0)
        popUpReject!!.showAsDropDown(binding.addaction)
        binding6.nphr.minValue = 0
        binding6.nphr.maxValue = 24
        binding6.npmin.minValue = 0
        binding6.npmin.maxValue = 59
        binding6.npsec.minValue = 0
        binding6.npsec.maxValue = 59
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
            // Total delay in seconds
            val timeSec = TimeUnit.HOURS.toSeconds(hr.toLong()) + TimeUnit.MINUTES
                .toSeconds(min.toLong()) + sec
            Log.i(TAG, "openTimeDialog: time in sec $timeSec")
            // The unit string "seconds", the total and the three picker values are all stored as
            // strings under the "aura.delay" type.
            val data = ScenesData(
                "aura.delay",
                null,
                null, null,
                Aura_Delay(
                    "seconds",
                    timeSec.toString(),
                    hr.toString(),
                    min.toString(),
                    sec.toString()
                )
            )
            val endpointSceneData =
                EndpointsSceneData("aura.delay", null, data)
            // Every OK tap appends a new delay, so several delays can sit between actions in the
            // order they were added.
            endpointsActionList.add(endpointSceneData)
            adapter_action.notifyDataSetChanged()
            binding.chooseAction.visibility = View.GONE
            binding.layoutAction.visibility = View.VISIBLE
            mDismiss_popup()
            Log.i(TAG, "openTimeDialog: ")
        }
    }

    /**
     * Dropping the binding releases the destroyed view. The lists and adapters fields are kept,
     * and onCreateView rebuilds the adapters.
     */
    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * CONDITION, ACTION and BACK are the request keys that other screens must use with
     * setFragmentResult on the same parent FragmentManager to reach this fragment.
     */
    companion object {
        private const val TAG = "SceneSenseSummary"
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        private const val CONDITION = "CONDITION"
        private const val ACTION = "ACTION"
        private const val BACK = "back"

        /**
         * Sets only param1 and param2. sceneType and devicesList are read from arguments in
         * onCreateView, so callers that need them must supply them in the arguments another way.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): SceneSenseSummary {
            val fragment = SceneSenseSummary()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
