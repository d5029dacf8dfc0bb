/*
 * Shows a scene's action list decoded from the "devicesList" JSON argument, lets the user remove
 * or replace entries, and saves the scene under a typed name through DatabaseManager.
 * endppointsList is the shared state: the swipe callback and both clickInterface overloads edit it
 * in place by index, and the save button serializes it. Saving shows a progress dialog that the
 * CompletionHandler hides; on success the fragment posts "action" and "back" fragment results,
 * then pops itself off the back stack. The view binding exists only between onCreateView and
 * onDestroyView, so the asynchronous callbacks check isAdded before touching views.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Canvas
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.SceneSummaryAdapter
import com.privelor.aurasecure.databinding.AreYouSureDialogBinding
import com.privelor.aurasecure.databinding.FragmentSceneSummaryBinding
import com.privelor.aurasecure.interfaces.OnChangeDelayTimeInterface
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.EndpointsSceneData
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator

/**
 * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
 */
private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"

private const val TAG = "SceneSummary"

class SceneSummary : Fragment(R.layout.fragment_scene_summary), OnItemClickInterface,
    OnChangeDelayTimeInterface {
    /**
     * Filled from the ARG_PARAM1/ARG_PARAM2 arguments in onCreate and set back to null in
     * onDestroyView.
     */
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException because of the !! operator.
     */
    private var _binding: FragmentSceneSummaryBinding? = null
    private val binding get() = _binding!!

    private var sceneType: String? = null

    /**
     * Initialized only when the decoded list is non-empty, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter_action: SceneSummaryAdapter

    /**
     * Passed to the adapter; every removal or replacement here is followed by a notify call with
     * the same index, which keeps list and rows in step.
     */
    private var endppointsList: ArrayList<EndpointsSceneData> = ArrayList()

    private var sharedPref: SharedPreferences? = null

    /**
     * Serialized as the condition JSON in saveSceneData.
     */
    private var endpointsConditionList: ArrayList<EndpointsSceneData> =
        ArrayList<EndpointsSceneData>()

    /**
     * Shown when a save starts and hidden first thing in both the error and success callbacks.
     */
    private val progressDialog = ProgressDialog()


    private lateinit var binding1: AreYouSureDialogBinding

    /**
     * Built by AreYouSureDialog and used by dismissPasswordLayout.
     */
    private var popUpReject1: PopupWindow? = null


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

        _binding = FragmentSceneSummaryBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )

        // sceneType decides whether the save button does anything, since "automations" is skipped.
        sceneType = arguments?.getString("sceneType", null)
        val jsonstring: String? = arguments?.getString("devicesList")
        // A TypeToken is needed because ArrayList's element type is erased at runtime and Gson
        // needs it to build EndpointsSceneData objects.
        val type = object : TypeToken<ArrayList<EndpointsSceneData?>?>() {}.type
        // Gson returns null for a null JSON string, so a missing "devicesList" argument ends up as
        // an empty list.
        val list: ArrayList<EndpointsSceneData> = Gson().fromJson(jsonstring, type) ?: ArrayList()
        // The existing list is emptied and replaced only by a non-empty decoded list; for example,
        // "[]" leaves endppointsList empty.
        endppointsList.clear()
        if (list.size > 0) endppointsList = list
        val sceneName = if (binding.sceneName.text?.trim() != null) binding.sceneName.text?.trim()
        else ""
        // Read once here and captured by the save listener, so later changes to the preference are
        // not seen by that listener.
        val locationId = sharedPref!!.getString("locationId", null)
        // With no actions, neither the adapter nor the swipe helper is attached, so swipe and
        // click callbacks cannot reach the uninitialized adapter_action.
        if (endppointsList.size > 0) {
            adapter_action = SceneSummaryAdapter(requireContext(),endppointsList,this,this)
            binding.rvaction.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            binding.rvaction.adapter = adapter_action
            val itemTouchHelper = ItemTouchHelper(simpleCallbackRxn)
            itemTouchHelper.attachToRecyclerView(binding.rvaction)
            binding.rvaction.adapter = adapter_action
        }

        // Save flow: a blank name shows a popup; an "automations" scene does nothing; otherwise a
        // non-empty action list is saved and an empty one shows "Please add the action".
        binding.save.setOnClickListener {
            Log.i(
                TAG, "onCreateView:  ${binding.sceneName?.text?.trim()} "
                        + "$sceneType "
                        + "${endppointsList.size} "
                        + "${endppointsList.size} "
                        + "$locationId"
            )
            Log.i(TAG, "onCreateView: endpoints ${Gson().toJson(endppointsList)}")
            // The name is trimmed first, so "   " counts as empty and shows the scene-name popup.
            if (binding.sceneName?.text?.trim()!!.isNotEmpty()) {
                // sceneType!! throws if the "sceneType" argument was missing.
                if (sceneType!! != "automations") {
                    // The keyboard is hidden before the progress dialog appears.
                    view?.hideKeyboard()
                    if (endppointsList.size > 0) {
                        saveSceneData(
                            sceneType!!, binding.sceneName?.text.toString().trim(),
                            locationId, endpointsConditionList, endppointsList
                        )
                    } else {
                        Log.i(TAG, "onCreateView: Add action")
                        val showPopUp = ShowPopUp()
                        showPopUp.showPopUp(
                            requireContext(),
                            binding.sceneName,
                            "Please add the action ")
                    }
                }
            } else {
                val showPopUp = ShowPopUp()
                showPopUp.showPopUp(requireContext(),
                    binding.sceneName,
                    "Please enter the scene name")
                Log.i(TAG, "onCreateView: scene name is empty")
            }
        }
        Log.i(TAG, "onCreateView: list of devices $jsonstring")
        return binding.root
    }


    /**
     * Drag directions are 0 and only left swipes are enabled. This property is initialized during
     * construction, before onCreateView attaches it.
     */
    private val simpleCallbackRxn = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder,
        ): Boolean {
            // Used to handle drag and drop, return false as we don't need that feature.
            return false
        }


        // The swiped row's bindingAdapterPosition indexes both the list removal and the adapter
        // notification.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // Used to handle swipe action.
            val adapterPosition = viewHolder.bindingAdapterPosition
            endppointsList?.removeAt(adapterPosition)
            adapter_action.notifyItemRemoved(adapterPosition)
        }


        // decorate() paints the red background, delete icon and label onto the canvas; super then
        // moves the item view by dX so the decoration shows behind it.
        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean,
        ) {
            RecyclerViewSwipeDecorator.Builder(
                c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive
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
     * Builds a focusable confirmation popup over the toolbar. "No" only dismisses it, "Yes"
     * dismisses it and posts the "back" result, and any outside touch dismisses it through the
     * touch interceptor.
     */
    fun AreYouSureDialog() {
        val inflater1 = requireActivity()!!.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding1 = AreYouSureDialogBinding.inflate(inflater1, ConstraintLayout(requireContext()), false)
        val popupView1 = binding1.root
        popUpReject1 = PopupWindow(popupView1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popUpReject1?.let {
            binding1.mainHeading.setText(" Quit/Exit Scene")
            binding1.cancel.setText(" No ")
            binding1.ok.setText(" Yes ")
            binding1.subHeading.isVisible = true
            binding1.subHeading.setText("Are you sure to cancel the changes made?")
            binding1.cancel.setOnClickListener {
                dismissPasswordLayout()
            }
            binding1.ok.setOnClickListener {
                dismissPasswordLayout()
                sendBackResult()
            }
            it.contentView = binding1.root
            it.isOutsideTouchable = true
            it.setTouchInterceptor(View.OnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    dismissPasswordLayout()
                    return@OnTouchListener true
                }
                false
            })
            // Show the popupWindow
            it.showAtLocation(binding.toolbar, Gravity.CENTER, 0, 0)
            it.showAsDropDown(binding.toolbar)
        }
    }

    /**
     * Does nothing when no popup has been built or the popup is already hidden.
     */
    private fun dismissPasswordLayout() {
        popUpReject1?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    private fun sendBackResult() {
        setBackResult(Bundle())
    }

    /**
     * Reports under "back" whether any actions remain: "havedata" is 1 for two actions and 0 for
     * none.
     */
    private fun setBackResult(bundle: Bundle) {
        Log.i(TAG, "setResult: back pressed")
        if(endppointsList.size > 0){
            bundle.putInt("havedata" , 1)
        }else{
            bundle.putInt("havedata" , 0)
        }
        parentFragmentManager.setFragmentResult("back", bundle)
    }

    /**
     * Both lists travel to addScene as JSON strings. The view is not touched again until a
     * callback fires.
     */
    private fun saveSceneData(
        sceneType: String, sceneName: String, locationId: String?, endpointsConditionList:
        ArrayList<EndpointsSceneData>, endpointsActionList: ArrayList<EndpointsSceneData>,
    ) {
        Log.i(
            TAG,
            "saveSceneData: condition ${Gson().toJson(endpointsConditionList)}"
        )
        Log.i(TAG, "saveSceneData: action ${Gson().toJson(endpointsActionList)}")
        Log.i(TAG, "saveSceneData: name $sceneName")
        progressDialog.showProgress(requireContext())

        DatabaseManager.getInstance().addScene(
            "scenes", sceneType, sceneName,
            "true", Gson().toJson(endpointsConditionList),
            Gson().toJson(endpointsActionList), object : CompletionHandler {
                // The progress dialog is hidden even if the view is gone. The popup needs
                // binding.sceneName as its anchor, so it is skipped after onDestroyView.
                override fun onError(error: String) {
                    progressDialog.hideProgress()
                    if (_binding == null || !isAdded) return
                    val showPopUp = ShowPopUp()
                    showPopUp.showPopUp(requireContext(),binding.sceneName, "Failed to save scene!")
                }

                // The same bundle, holding back_stack=dismiss, is posted under "action" and then
                // under "back" before the fragment pops itself.
                override fun onSuccess() {
                    progressDialog.hideProgress()
                    if (!isAdded) return

                    val showPopUp = ShowPopUp()
                    showPopUp.confirmMessege(requireContext(), "Added Scene Successfully ")
                    val bundle = Bundle()
                    bundle.putString("back_stack", "dismiss")
                    setResult(bundle)
                    parentFragmentManager.setFragmentResult("back", bundle)
                    parentFragmentManager.popBackStack()
                }
            })
    }

    /**
     * Pops the activity's back stack up to and including its first entry, which empties it.
     */
    private fun clearBackStack() {
        val fm = requireActivity().supportFragmentManager
        if (fm.backStackEntryCount > 0) {
            val f = fm.getBackStackEntryAt(0)
            Log.i(TAG, "clearBackStack: f " + f.id)
            fm.popBackStack(f.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * Posts the bundle to the parent FragmentManager under the "action" request key.
     */
    private fun setResult(bundle: Bundle) {
        Log.i(TAG, "setResult: bundle $bundle")
        //then set fragment result here
        parentFragmentManager.setFragmentResult("action", bundle)
    }

    /**
     * deviceID is used as a list position: deviceID 2 removes the third action and its row.
     */
    override fun clickInterface(deviceID: Int) {
        endppointsList.removeAt(deviceID)
        adapter_action.notifyItemRemoved(deviceID)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment SceneSummary.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SceneSummary().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    /**
     * endppointsList is kept here, but the next onCreateView rebuilds it from the arguments.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        param1 = null
        param2 = null
        sceneType = null
        sharedPref = null
    }

    /**
     * Declared inside the fragment, so this extension can only be called from within SceneSummary.
     */
    fun View.hideKeyboard() {
        val imm =
            this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * Replaces the entry at deviceID while keeping its position; for example, deviceID 0 swaps the
     * first action and rebinds only that row.
     */
    override fun clickInterface(deviceID: Int, data: EndpointsSceneData) {
        endppointsList.removeAt(deviceID)
        endppointsList.add(deviceID, data)
        adapter_action.notifyItemChanged(deviceID)
    }
}
