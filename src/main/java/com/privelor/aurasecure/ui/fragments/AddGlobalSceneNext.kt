/*
 * Lets the user name a global scene, choose devices on another screen, and set one action per
 * light before saving. Tapping Add Devices opens ControlSceneDevice with the typed name. A
 * fragment result under "request-key" returns the chosen devices as a JSON list, and getFloorRoom
 * turns their floor and room keys into display names from the "appliances" database document
 * before filling a grid. Tapping a Light cell stores that entry in endpoints and opens a popup
 * whose controls record a function and value; Save replaces the grid entry with one that also
 * carries a ScenesData event. endppointsList, endpoints and the adapter are shared across these
 * steps, and endpoints must be set before any capability check or enum handler reads it.
 */
package com.privelor.aurasecure.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Preconditions
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.CurtainAdapter
import com.privelor.aurasecure.adapter.FanAdapter
import com.privelor.aurasecure.adapter.SceneControlAdapter
import com.privelor.aurasecure.databinding.AreYouSureDialogBinding
import com.privelor.aurasecure.databinding.DialogBrightnessBinding
import com.privelor.aurasecure.databinding.DialogCurtainBinding
import com.privelor.aurasecure.databinding.DialogSpeedBinding
import com.privelor.aurasecure.databinding.FragmentAddGlobalSceneNextBinding
import com.privelor.aurasecure.interfaces.DialogOpenInterface
import com.privelor.aurasecure.interfaces.OnCurtainEnumInterface
import com.privelor.aurasecure.interfaces.OnFanEnumListener
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.Aura_ApplianceControl
import com.privelor.aurasecure.models.CurtainModel
import com.privelor.aurasecure.models.EndpointsSceneData
import com.privelor.aurasecure.models.FanModel
import com.privelor.aurasecure.models.ScenesData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * A simple [Fragment] subclass.
 * Use the [AddGlobalSceneNext.newInstance] factory method to
 * create an instance of this fragment.
 */
class AddGlobalSceneNext : Fragment(
    R.layout.fragment_add_global_scene_next
), DialogOpenInterface,OnItemClickInterface,OnFanEnumListener,
    OnCurtainEnumInterface {
    /**
     * Filled in onCreate from the "param1" and "param2" arguments that newInstance puts into the
     * fragment's Bundle.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Backing reference for the view binding; it is null before onCreateView and after
     * onDestroyView.
     */
    private var bind:FragmentAddGlobalSceneNextBinding? = null
    /**
     * Throws NullPointerException if used while bind is null, so view code must run only between
     * onCreateView and onDestroyView.
     */
    private val binding get() = bind!!
    private var locationId: String? =null
    private var sceneName: String? =null
    /**
     * Written by enumClickInterface and enumInterface. openLightDialog declares locals with the
     * same two names, which shadow these fields, so its Save reads only values set inside that
     * dialog.
     */
    private var function: String? =null
    private var stateValue: String? =null
    /**
     * One adapter instance is built in getFloorRoom over endppointsList; the light dialog's Save
     * calls notifyItemChanged on it after replacing an entry.
     */
    private var adapter: SceneControlAdapter? = null
    /**
     * Binding for the exit confirmation popup, which is held in popUpReject1.
     */
    private var binding1: AreYouSureDialogBinding? = null
    private var popUpReject1: PopupWindow? = null
    /**
     * Holds the light popup; dismissLightDialog closes it. popUpReject2 and popUpReject3 are the
     * popups that dismissFanDialog and dismissCurtainDialog close.
     */
    private var popUpReject: PopupWindow? = null
    private var popUpReject2: PopupWindow? = null
    private var popUpReject3: PopupWindow? = null
    private var binding2: DialogBrightnessBinding? = null
    /**
     * One entry per device from the last fragment result, in that result's order. Grid positions
     * index straight into this list, so its order must not change between clickInterface and Save.
     */
    private val endppointsList = ArrayList<EndpointsSceneData>()
    /**
     * The grid entry the user last tapped, set in clickInterface. The capability checks and both
     * enum handlers read it, not a parameter.
     */
    private var endpoints: EndpointsSceneData?=null
    /**
     * Passed as the last argument to Aura_ApplianceControl when a light action is saved; nothing
     * in this class assigns it.
     */
    private var units: String?=null
    private var binding3: DialogSpeedBinding? = null
    private var binding4: DialogCurtainBinding? = null
    /**
     * True when R.bool.isDrawerFixed is true, which gives the device grid three columns instead of
     * two.
     */
    private var isTablet: Boolean = false
    /**
     * Filled by getCurtainData and indexed by enumInterface, so a curtain option's position in its
     * list is also its index here.
     */
    private val curtainModelList = ArrayList<CurtainModel>()

    /**
     * Drops every view and popup reference so the old view hierarchy is not held after the view is
     * gone. endppointsList and endpoints are not cleared here.
     */
    override fun onDestroyView() {
        bind = null
        param1 = null
        param2 = null
        locationId = null
        sceneName= null
        function = null
        stateValue=null
        adapter = null
        binding1 = null
        popUpReject1 = null
        popUpReject  = null
        popUpReject2 = null
        popUpReject3 = null
        binding2 = null
        binding3 = null
        binding4 = null
        // getCurtainData appends without clearing, so the list is emptied here instead.
        curtainModelList.clear()
        super.onDestroyView()
    }

    /**
     * The result listener is registered here rather than in onCreateView, so it exists before
     * ControlSceneDevice is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
        setUpResultListener()
    }
    /**
     * With this fragment as lifecycle owner, FragmentManager delivers a result only once the
     * fragment is at least STARTED, which means onCreateView has already run and binding is
     * usable. The sender must set its result on this same manager under the same key.
     */
    private fun setUpResultListener() {
        parentFragmentManager.setFragmentResultListener(
            "request-key",
            this
        ) { requestKey, result -> onFragmentResult(requestKey, result) }
    }

    /**
     * Shows the grid and Save button, parses the "devicesList" JSON into EndpointsVal objects, and
     * rebuilds the grid when at least one device came back. checkState throws
     * IllegalStateException for any other key. An empty JSON array makes the views visible but
     * leaves endppointsList and the grid unchanged.
     */
    private fun onFragmentResult(requestKey: String, result: Bundle) {
        Preconditions.checkState("request-key" == requestKey)
        val devices = result.getString("devicesList")
        Log.i("AddGlobalSceneSummary", "onFragmentResult: $devices")
        binding.recyclerview.visibility=View.VISIBLE

        binding.save.visibility=View.VISIBLE

        val gson = Gson()
        // An anonymous TypeToken subclass keeps the generic element type, which erasure would
        // otherwise lose, so Gson builds EndpointsVal objects and not plain maps.
        val typeToken = object : TypeToken<ArrayList<EndpointsVal>>() {}.type
        val modelArrayModel =  gson.fromJson<ArrayList<EndpointsVal>>(devices, typeToken)
        if(modelArrayModel.size>0){
            getFloorRoom(modelArrayModel)
        }
    }

    /**
     * Reads the "appliances" document, parses it as DB, and rebuilds endppointsList so that every
     * device shows names instead of keys. A device whose floor key is K and room key is R gets
     * floorplan.floor[K].name and floorplan.floor[K].rooms[R].name. The !! calls throw if a key is
     * not in the floorplan.
     */
    private fun getFloorRoom(modelArrayModel: java.util.ArrayList<EndpointsVal>) {
        // database
        val db: String? = DatabaseManager.getInstance().getDoc("appliances")
        val model: DB = Gson().fromJson(db, DB::class.java)
        val floorplan = model.floorplan
        Log.i("AddGlobalSceneSummary", "onCreateView: "+floorplan)
        // Cleared first so a second result replaces the list instead of adding to it.
        endppointsList.clear()
        for (i in modelArrayModel){
            val floor = i.floor
            val roomname = i.roomname
            Log.i("AddGlobalSceneSummary", "onCreateView: $floor $roomname")

            val floorname = floorplan.floor[floor]!!.name
            var roomname1 = floorplan.floor[floor]!!.rooms[roomname]!!.name
            Log.i("AddGlobalSceneSummary", "onCreateView: $floorname $roomname1")
            // A copy of the device with only the floor and room slots changed to names. The event
            // slot stays null until a light action is saved for this position.
            endppointsList.add(
                EndpointsSceneData(
                    "aura.appliance.control",
                    EndpointsVal(
                        i.capabilities,
                        i.class_2,
                        floorname,
                        i.id,
                        i.manufacturer,
                        i.master,
                        i.model,
                        i.name,
                        i.owner,
                        i.permissions,
                        i.properties,
                        roomname1,
                        i.type
                    ),
                    null
                )
            )
        }
        // Both branches build the same adapter and differ only in the number of grid columns.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        if (isTablet)
        {
            // The fragment is passed as the callback, which is how grid taps reach clickInterface.
            adapter = SceneControlAdapter(requireContext(), endppointsList, this@AddGlobalSceneNext)

            binding.recyclerview?.apply {
                layoutManager = GridLayoutManager(requireContext(), 3)
            }
            binding.recyclerview?.apply {
                // The this@ qualifier is needed because inside apply a bare adapter means
                // RecyclerView.adapter. The qualified form assigns the fragment's adapter to it.
                adapter = this@AddGlobalSceneNext.adapter
            }
        }
        else
        {
            adapter = SceneControlAdapter(requireContext(), endppointsList, this@AddGlobalSceneNext)

            binding.recyclerview?.apply {
                layoutManager = GridLayoutManager(requireContext(), 2)
            }
            binding.recyclerview?.apply {
                adapter = this@AddGlobalSceneNext.adapter
            }
        }

    }

    /**
     * Inflates the layout, makes the toolbar the support action bar, and reads "locationId" and
     * "sceneName" from the arguments. The name field starts with the passed scene name. Back
     * navigation on the toolbar asks for confirmation first.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bind = FragmentAddGlobalSceneNextBinding.inflate(inflater, container, false)

        (activity as AppCompatActivity?)?.setSupportActionBar(binding.toolbar)
        locationId = this.arguments?.getString("locationId")
        sceneName = this.arguments?.getString("sceneName")
        binding.toolbar.setNavigationOnClickListener {
            AreYouSureDialog()
        }
        binding.sceneName.setText(sceneName)
        // The name is trimmed before the check, so a name made only of spaces is rejected with the
        // same error as an empty one.
        binding.addDevices.setOnClickListener {
            val name = binding.sceneName.text.toString().trim()

            if (TextUtils.isEmpty(name)){
                Log.i("AddGlobalSceneSummary", "onCreateView: room is empty")
                binding.sceneName?.setBackgroundResource(R.drawable.et_error_bg)
                binding.sceneName?.error = "Scene Name Field is Empty"

            }else{
                // ControlSceneDevice gets the scene name under "scene" and the fixed type "global"
                // under "stype". The chosen devices come back through onFragmentResult.
                val bundle = Bundle()
                bundle.putString("scene", name)
                bundle.putString("stype", "global")
                loadFragmentBundle(ControlSceneDevice(), bundle, "globalscene")
            }
        }
        // Gives live feedback while typing. This check uses the untrimmed text, so typing only
        // spaces clears the red background even though Add Devices still rejects that name.
        binding.sceneName.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(binding.sceneName.text.toString())) {
                    binding.sceneName.setBackgroundResource(R.drawable.et_error_bg)
                    binding.sceneName.error = "Scene Name Field is Empty"

                } else {
                    binding.sceneName.setBackgroundResource(R.drawable.et_bg)

                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        return binding.root
    }

    /**
     * Builds the exit confirmation as a focusable, wrap-content popup centred over the toolbar.
     * "Exit anyways" closes the popup and then sends a back press, so the host handles leaving
     * just as it would for the system back button. "Continue to Add" and any touch outside only
     * close the popup, and the scene stays in progress.
     */
    @SuppressLint("ResourceAsColor")
    fun AreYouSureDialog()
    {
        val layoutInflater: LayoutInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A throwaway ConstraintLayout is passed as the parent with attachToRoot false, so the
        // root's layout params are resolved without adding it anywhere.
        binding1 = AreYouSureDialogBinding.inflate(layoutInflater, ConstraintLayout(
            requireContext()
        ),false)
        if (binding1 != null)
        {
            popUpReject1 = PopupWindow(binding1?.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popUpReject1!!.apply {
                binding1?.mainHeading?.text = "Are you sure you want to exit? "
                binding1?.cancel?.text = "Exit anyways"

                binding1?.ok?.text = "Continue to Add"
                binding1?.subHeading?.isVisible =true
                binding1?.subHeading?.text = "Save the scene before you exit"

                binding1?.cancel?.setOnClickListener {
                    dismissPasswordLayout()
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }

                binding1?.ok?.setOnClickListener {
                    dismissPasswordLayout()
                }
                contentView = binding1?.root
                isOutsideTouchable = true
                // With isOutsideTouchable set, touches outside the popup arrive as ACTION_OUTSIDE.
                // Returning true consumes them, and false lets every other touch through to the
                // popup's own views.
                setTouchInterceptor { view, motionEvent ->
                    if(motionEvent.action == MotionEvent.ACTION_OUTSIDE)
                    {
                        dismissPasswordLayout()
                        return@setTouchInterceptor true
                    }
                    return@setTouchInterceptor false
                }

            }
            popUpReject1!!.showAtLocation(
                binding.toolbar,
                Gravity.CENTER, 0, 0
            )
            popUpReject1!!.showAsDropDown(binding.toolbar)
        }
    }

    /**
     * Dismisses only while the popup is showing, so a second call, such as an outside touch right
     * after a button, does nothing.
     */
    private fun dismissPasswordLayout() {
        if(popUpReject1 != null && (popUpReject1?.isShowing == true))
        {
            popUpReject1?.dismiss()
        }
    }

    /**
     * Replaces the content of settings_detail_container on the activity's manager and uses the tag
     * both as the fragment tag and as the back stack name, so Back returns to this screen.
     * setReorderingAllowed lets the manager merge and reorder operations within this transaction.
     * Nothing happens while the fragment is detached.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle, tag: String) {
        fragment.arguments = bundle
        if (activity != null) {
            val transaction1 = requireActivity().supportFragmentManager.beginTransaction()
            transaction1.setReorderingAllowed(true)
            transaction1.replace(R.id.settings_detail_container, fragment, tag)
            transaction1.addToBackStack(tag)
            transaction1.commit()
        }
    }
    /**
     * Same replacement as loadFragmentBundle but on the parent fragment manager, with no tag and
     * an unnamed back stack entry.
     */
    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            val transaction1 = parentFragmentManager.beginTransaction()
            transaction1.replace(R.id.settings_detail_container, fragment)
            transaction1.addToBackStack(null)
            transaction1.commit()
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AddGlobalSceneNext.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AddGlobalSceneNext().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

    /**
     * Looks up the tapped grid entry by adapter position and stores it in endpoints before any
     * dialog opens, because the capability checks read that field. The type is matched
     * case-sensitively. Only "Light" opens a dialog, and any other string is ignored. The !! on
     * the inner endpoints throws if the entry has no device.
     */
    override fun clickInterface(position: Int) {
        if (endppointsList. size>0){
            endpoints = endppointsList[position]
            if (endpoints!= null) {
                when (endpoints!!.endpoints!!.type) {
                    "Light" -> {
                        openLightDialog(endpoints!!, position,endppointsList)
                    }
                    "Fan" -> {

                    }
                    "Curtain" -> {

                    }
                }
            }
        }else {
            Log.i("AddGlobalSceneSummary", "clickInterface: endpoints size is 0")
        }
    }

    /**
     * Opens the light popup, sets up its controls from the device's capabilities, and lets each
     * control overwrite one function/value pair, so only the last control used counts. Save turns
     * that pair into a ScenesData event and swaps it into endpointsSceneList at position. Each
     * opening inflates a new binding and PopupWindow.
     */
    fun openLightDialog(endpoints: EndpointsSceneData, position: Int, endpointsSceneList: ArrayList<EndpointsSceneData>) {
        Log.i("AddGlobalSceneSummary", "openLightDialog: $position")
        // These start as null on every opening. If Save is pressed before any control is used,
        // function!! throws, the catch prints the trace, and dismissLightDialog is skipped, so the
        // popup stays open.
        var function: String? = null
        var stateValue: String? = null
        val layoutInflater: LayoutInflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding2 = DialogBrightnessBinding.inflate(
            layoutInflater, ConstraintLayout(requireContext()),
            false
        )
        popUpReject = PopupWindow(
            binding2?.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popUpReject!!.apply {
            contentView = binding2?.root
            isOutsideTouchable = true
            setTouchInterceptor { view, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
                    dismissLightDialog()
                    return@setTouchInterceptor true
                }
                return@setTouchInterceptor false
            }
        }
        popUpReject!!.showAtLocation(
            binding.sceneName,
            Gravity.CENTER, 0, 0
        )
        popUpReject!!.showAsDropDown(binding.sceneName)

        // This decides which controls are visible and sets the slider and seekbar ranges. It must
        // run after the popup content exists, because it writes into binding2.
        checkLightCapabilities(endpoints.endpoints!!.capabilities)
        binding2?.save?.visibility = View.VISIBLE

        // click listener of switch
        binding2?.switchToggle?.setOnClickListener {
            Log.i("AddGlobalSceneSummary", "onCreateView: ")
            if (binding2?.switchToggle?.isChecked == true) {
                Log.i("AddGlobalSceneSummary", "openLightDialog: checked ")
                function = "power"
                stateValue = "1"

            } else {
                Log.i("AddGlobalSceneSummary", "openLightDialog: false ")
                function = "power"
                stateValue = "0"
            }
        }

        // circular slider listener
        binding2?.circularslider?.addOnValueChangedListener { _, value ->
            Log.i("AddGlobalSceneSummary", "openLightDialog: ")
            val returnedResult = value.toString().toInt()

            // The dpID map is read only after this JSON form of the entry's device reports
            // properties.events.dpID. getJSONObject throws JSONException if properties exists
            // without events.
            val json = JSONObject(Gson().toJson(endpoints.endpoints))
            Log.i("AddGlobalSceneSummary", "checkCapabilities: $json")
            if (json.has("properties")) {
                Log.i("AddGlobalSceneSummary", "checkCapabilities: contains prop")

                val properties = json.getJSONObject("properties")
                val events = properties.getJSONObject("events")

                val keyExists = events.has("dpID")
                if (keyExists) {
                    Log.i(
                        "AddGlobalSceneSummary",
                        "openLightDialog: properties " + endpoints.endpoints!!.properties.events.dpID
                    )
                    val step1 = endpoints.endpoints!!.properties.events.dpID["level"]!!.property!!.step

                    Log.i("AddGlobalSceneSummary", "onCreateView: ")
                    // snap the slider value to the device's step size
                    var div1 = returnedResult / step1
                    var round1 = Math.rint(div1.toDouble()).toFloat()
                    var mul1 = round1 * step1
                    val string = mul1.toInt()
                    binding2?.lampProgressText?.text = string.toString()
                    function = "level"
                    stateValue = string.toString()

                } else {
                    binding2?.lampProgressText?.text = returnedResult.toString()
                    function = "level"
                    stateValue = returnedResult.toString()
                }
            }

            // colors of cross lines
            if (value > 0)
            {
                binding2?.rightToDown?.setBackgroundResource(R.drawable.blue_diagonal)
            }
            if (value >= 17)
            {
                binding2?.leftView?.setBackgroundResource(R.color.blue)
            }
            if (value >= 34)
            {
                binding2?.topToLeft?.setBackgroundResource(R.drawable.top_blue_diagonal)
            }
            if (value >= 50)
            {
                binding2?.topView?.setBackgroundResource(R.color.blue)
            }
            if (value >= 66)
            {
                binding2?.topToRight?.setBackgroundResource(R.drawable.blue_diagonal)
            }
            if (value >= 84)
            {
                binding2?.rightView?.setBackgroundResource(R.color.blue)
            }
            if (value == 100)
            {
                binding2?.bottomToRight?.setBackgroundResource(R.drawable.top_blue_diagonal)
            }


            // grey after reaching value
            if (value < 100)
            {
                binding2?.bottomToRight?.setBackgroundResource(R.drawable.top_diagonal)
            }
            if (value < 84)
            {
                binding2?.rightView?.setBackgroundResource(R.color.viewoff)
            }
            if (value < 66)
            {
                binding2?.topToRight?.setBackgroundResource(R.drawable.diagonal)
            }
            if (value < 50)
            {
                binding2?.topView?.setBackgroundResource(R.color.viewoff)
            }
            if (value < 34)
            {
                binding2?.topToLeft?.setBackgroundResource(R.drawable.top_diagonal)
            }
            if (value < 17)
            {
                binding2?.leftView?.setBackgroundResource(R.color.viewoff)
            }
            if (value == 0)
            {
                binding2?.rightToDown?.setBackgroundResource(R.drawable.diagonal)
            }
        }

        // seekbar listener
        binding2?.seekbarProgress?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Nothing is recorded while dragging; only onStopTrackingTouch sets the state, so the
            // value taken is where the finger is lifted.
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {

            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
                Log.i("AddGlobalSceneSummary", "onStartTrackingTouch: ")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Log.i("AddGlobalSceneSummary", "onStopTrackingTouch: ")
                val progress = seekBar!!.progress
                Log.i("AddGlobalSceneSummary", "onProgressChanged: val "+progress)
                // ArrayList.toString gives the stored form, so a release at progress 120 sets
                // stateValue to "[0, 0, 0, 120]".
                val arrayList = ArrayList<Int>()
                arrayList.add(0)
                arrayList.add(0)
                arrayList.add(0)
                arrayList.add(progress)

                function = "white_tuning"
                stateValue = "$arrayList"
            }
        })

        // The Save listener is only attached when the list has entries, so with an empty list Save
        // does nothing.
        if (endpointsSceneList.size > 0) {
            binding2?.save?.setOnClickListener {
                try {
                    Log.i("AddGlobalSceneSummary", "openLightDialog: $function $stateValue")
                    // Both values must be non-empty before anything is written. Either way the
                    // popup is then dismissed, unless an exception is thrown first.
                    if (function!!.isNotEmpty() && stateValue!!.isNotEmpty()) {
                        // Copies the device fields as they are. Floor and roomname already hold
                        // the names set by getFloorRoom.
                        val endpointsVal = EndpointsVal(
                            endpoints.endpoints!!.capabilities,
                            endpoints.endpoints!!.class_2,
                            endpoints.endpoints!!.floor,
                            endpoints.endpoints!!.id,
                            endpoints.endpoints!!.manufacturer,
                            endpoints.endpoints!!.master,
                            endpoints.endpoints!!.model,
                            endpoints.endpoints!!.name,
                            endpoints.endpoints!!.owner,
                            endpoints.endpoints!!.permissions,
                            endpoints.endpoints!!.properties,
                            endpoints.endpoints!!.roomname,
                            endpoints.endpoints!!.type
                        )
                        // The stateValue string is passed twice to Aura_ApplianceControl, together
                        // with the units field.
                        val eventVal = ScenesData(
                            "aura.appliance.control", null,
                            Aura_ApplianceControl(
                                function!!,
                                stateValue!!,
                                stateValue!!,
                                units
                            ), null, null
                        )

                        val sceneEndpoints = EndpointsSceneData(
                            "aura.appliance.control",
                            endpointsVal,
                            eventVal
                        )

                        // Removing and then inserting at the same index replaces the entry in
                        // place, which keeps every other position valid. Saving the same device
                        // again overwrites its earlier event, and notifyItemChanged redraws only
                        // that cell.
                        endpointsSceneList.removeAt(position)
                        endpointsSceneList.add(position, sceneEndpoints)
                        adapter?.notifyItemChanged(position)
                    }
                    dismissLightDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            Log.i("AddGlobalSceneSummary", "openLightDialog: size < 0")
        }
    }
    /**
     * Goes through the capability strings in list order, and later entries can undo earlier ones.
     * "power" shows deviceImage, while "level" and "white_tuning" hide it, so ["level", "power"]
     * ends with the image visible. "rgb" and any unknown string only log or do nothing.
     */
    private fun checkLightCapabilities(capabilities: List<String>) {
        capabilities.forEach { it ->
            when(it){
                "rgb" -> {
                    Log.i("AddGlobalSceneSummary", "checkCapabilities: rgb")
                }

                "power"->{
                    Log.i("AddGlobalSceneSummary", "checkCapabilities: power")
                    binding2?.deviceImage?.visibility=View.VISIBLE
                }

                "level" -> {
                    Log.i("AddGlobalSceneSummary", "checkCapabilities: level")
                    binding2?.deviceImage?.visibility = View.GONE
                    binding2?.circularRelative?.visibility = View.VISIBLE
                    // This serializes the endpoints field, not the capabilities argument's owner,
                    // so it relies on clickInterface having set that field to the same entry.
                    val json = JSONObject(Gson().toJson(endpoints?.endpoints))
                    Log.i("AddGlobalSceneSummary", "checkCapabilities: $json")
                    if (json.has("properties")) {
                        Log.i("AddGlobalSceneSummary", "checkCapabilities: contains prop")

                        val properties = json.getJSONObject("properties")
                        val events = properties.getJSONObject("events")

                        val keyExists = events.has("dpID")
                        if (keyExists) {
                            Log.i("AddGlobalSceneSummary", "checkCapabilities: has events ")

                            // Without a "level" entry in dpID, or without its min or max, these !!
                            // calls throw. With no dpID at all, the slider falls back to 0 to 99.
                            // If the JSON has no "properties" key, the slider keeps its layout
                            // defaults.
                            val min = endpoints!!.endpoints!!.properties.events.dpID["level"]!!.property!!.min!!
                            val max = endpoints!!.endpoints!!.properties.events.dpID["level"]!!.property!!.max!!
                            binding2?.circularslider?.setMaxValue(max)
                            binding2?.circularslider?.setMinValue(min)
                        } else {
                            Log.i("AddGlobalSceneSummary", "checkCapabilities: no events")
                            binding2?.circularslider?.setMaxValue(99)
                            binding2?.circularslider?.setMinValue(0)
                        }
                    }
                }

                "white_tuning" -> {
                    Log.i("AddGlobalSceneSummary", "checkCapabilities: wt")
                    binding2?.deviceImage?.visibility = View.GONE
                    binding2?.WTLayout?.visibility = View.VISIBLE

                    val json = JSONObject(Gson().toJson(endpoints?.endpoints))
                    Log.i("AddGlobalSceneSummary", "checkCapabilities: $json")
                    if (json.has("properties")) {
                        val properties = json.getJSONObject("properties")
                        val events = properties.getJSONObject("events")

                        val keyExists = events.has("dpID")
                        if (keyExists) {
                            Log.i("AddGlobalSceneSummary", "checkCapabilities: has dpId ")
                            // Unlike the level branch, these safe calls leave the seekbar range
                            // unchanged when the "white_tuning" entry or either bound is missing.
                            // Without dpID the range is 0 to 255.
                            val min = endpoints?.endpoints?.properties?.events?.dpID?.get("white_tuning")?.property?.min
                            val max = endpoints?.endpoints?.properties?.events?.dpID?.get("white_tuning")?.property?.max
                            if (max != null && min != null) {
                                binding2?.seekbarProgress?.max = max
                                binding2?.seekbarProgress?.min = min
                            }

                        } else {
                            Log.i("AddGlobalSceneSummary", "checkCapabilities: no dpId")
                            binding2?.seekbarProgress?.max = 255
                            binding2?.seekbarProgress?.min = 0
                        }
                    }
                }
            }

        }
    }
    /**
     * Sets up the fan popup binding in the same way as the light check. "level" shows a slider
     * limited by the device's min and max, or 0 to 99 by default. "power" shows the image and
     * switch. "enum" fills a horizontal list of the device's enum options.
     */
    private fun checkFanCapabilities(capabilities: List<String>) {
        capabilities.forEach {
            when (it) {
                "level" -> {
                    Log.i("AddGlobalSceneSummary", "checkCapabilities: wt")
                    binding3?.fanImage?.visibility = View.GONE
                    binding3?.levelLayout?.visibility = View.VISIBLE
                    val json = JSONObject(Gson().toJson(endpoints))
                    Log.i("AddGlobalSceneSummary", "checkCapabilities: $json")
                    if (json.has("properties")) {
                        Log.i("AddGlobalSceneSummary", "checkCapabilities: contains prop")

                        val properties = json.getJSONObject("properties")
                        val events = properties.getJSONObject("events")

                        val keyExists = events.has("dpID")
                        if (keyExists) {
                            Log.i("AddGlobalSceneSummary", "checkCapabilities: has properties")

                            Log.i("AddGlobalSceneSummary", "checkCapabilities: contains properties")
                            val min = endpoints!!.endpoints!!.properties.events.dpID["level"]!!.property!!.min!!
                            val max = endpoints!!.endpoints!!.properties.events.dpID["level"]!!.property!!.max!!
                            binding3?.circularSlider?.setMaxValue(max)
                            binding3?.circularSlider?.setMinValue(min)
                        } else {
                            Log.i("AddGlobalSceneSummary", "checkCapabilities: no prop")
                            binding3?.circularSlider?.setMaxValue(99)
                            binding3?.circularSlider?.setMinValue(0)
                        }
                    }
                }

                "power" -> {
                    Log.i("AddGlobalSceneSummary", "checkCapabilities: power")
                    binding3?.fanImage?.visibility = View.VISIBLE
                    binding3?.switchToggle?.visibility = View.VISIBLE
                }

                "enum" -> {
                    Log.i("AddGlobalSceneSummary", "checkCapabilities: wt")
                    binding3?.fanImage?.visibility = View.VISIBLE
                    binding3?.enumLayout?.visibility = View.VISIBLE
                    val json = JSONObject(Gson().toJson(endpoints))
                    Log.i("AddGlobalSceneSummary", "checkCapabilities: $json")
                    if (json.has("properties")) {
                        Log.i("AddGlobalSceneSummary", "checkCapabilities: contains prop")

                        val properties = json.getJSONObject("properties")
                        val events = properties.getJSONObject("events")

                        val keyExists = events.has("dpID")
                        if (keyExists) {
                            Log.i("AddGlobalSceneSummary", "checkCapabilities: has prop ")

                            // The range array holds the enum options in order. The list position
                            // of a tapped option is later used as an index into this same array.
                            val range=endpoints!!.endpoints!!.properties.events.dpID["enum"]!!.property!!.range

                            getFanData(range)
                        } else {
                            Log.i("AddGlobalSceneSummary", "checkCapabilities: properties null ")
                        }
                    }
                }
            }
        }
    }
    /**
     * Chooses between the curtain state controls and the enum option list. "curtain" and "power"
     * show the state layout, "enum" shows the option list, and the last of these in the list
     * decides what is visible. "level" and "level_1" only log.
     */
    private fun checkCurtainCapabilities(capabilities: List<String>) {
        capabilities.forEach {
            when (it) {
                "curtain" -> {
                    Log.i("AddGlobalSceneSummary", "checkCapabilities: curtain")

                    binding4?.stateLayout?.visibility = View.VISIBLE
                    binding4?.enumLayout?.visibility = View.GONE
                }

                "enum" -> {
                    Log.i("AddGlobalSceneSummary", "checkCapabilities: wt")
                    binding4?.stateLayout?.visibility = View.GONE
                    binding4?.enumLayout?.visibility = View.VISIBLE
                    val json = JSONObject(Gson().toJson(endpoints))
                    if (json.has("properties")) {
                        val properties = json.getJSONObject("properties")
                        val events = properties.getJSONObject("events")

                        val keyExists = events.has("dpID")
                        if (keyExists) {
                            val range=endpoints!!.endpoints!!.properties.events.dpID["enum"]!!.property!!.range
                            Log.i("AddGlobalSceneSummary", "checkCapabilities: $range")
                            getCurtainData(range)
                        }
                    }
                }

                "level" -> {
                    Log.i("AddGlobalSceneSummary", "checkCapabilities: wt")
                }

                "level_1" -> {
                    Log.i("AddGlobalSceneSummary", "checkCapabilities: wt")

                }

                "power" -> {
                    Log.i("AddGlobalSceneSummary", "checkCapabilities: power")
                    binding4?.stateLayout?.visibility = View.VISIBLE
                    binding4?.enumLayout?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Builds a new list on every call, with each option unselected, and shows it horizontally. The
     * fragment is passed as the listener for option taps.
     */
    @SuppressLint("ResourceType")
    private fun getFanData(range: Array<String>) {
        val fanModelList = ArrayList<FanModel>()
        for (i in range) {
            fanModelList.add(FanModel(i, false))
            Log.i("AddGlobalSceneSummary", "getData: $i")
        }
        val fanAdapter = FanAdapter(requireContext(), fanModelList,this)
        binding3?.rv?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding3?.rv?.adapter = fanAdapter
        Log.i("AddGlobalSceneSummary", "getData: " + fanModelList.size)
    }

    /**
     * Turns a tapped fan option into function "enum" with that option's text, read from the same
     * dpID "enum" range that built the list. Position 1 selects range[1]. With no current entry,
     * or no dpID, nothing is recorded.
     */
    override fun enumClickInterface(position: Int) {
        // check whether endpoints not null
        if( endpoints != null){
            val json = JSONObject(Gson().toJson(endpoints))
            Log.i("AddGlobalSceneSummary", "checkCapabilities: $json")
            if (json.has("properties")) {
                Log.i("AddGlobalSceneSummary", "checkCapabilities: contains prop")

                val properties = json.getJSONObject("properties")
                val events = properties.getJSONObject("events")

                val keyExists = events.has("dpID")
                if (keyExists) {
                    val range=endpoints!!.endpoints!!.properties.events.dpID["enum"]!!.property!!.range
                    val value = range[position]
                    Log.i("AddGlobalSceneSummary", "clickInterface: range value " + " "+range[position])
                    function = "enum"
                    stateValue = value

                }
            } else {
                Log.i("AddGlobalSceneSummary", "clickInterface: does not contain properties")
            }
        }
    }

    /**
     * Appends one unselected CurtainModel per option to the shared list and shows it horizontally,
     * with the fragment as the tap listener.
     */
    @SuppressLint("ResourceType")
    private fun getCurtainData(range: Array<String>) {
        for (i in range) {
            curtainModelList.add(CurtainModel(i, false))
            Log.i("AddGlobalSceneSummary", "getData: $i")
        }
        val curtainAdapter = CurtainAdapter(requireContext(), curtainModelList,this)
        binding4?.rv?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding4?.rv?.adapter = curtainAdapter
        Log.i("AddGlobalSceneSummary", "getData: " + curtainModelList.size)
    }

    /**
     * Reads the tapped option's name from curtainModelList and records it as an "enum" action.
     * endpoints must already be set, or the !! on it throws.
     */
    override fun enumInterface(position: Int) {
        Log.i("AddGlobalSceneSummary", "clickInterface: $position")

        //selected circle
        val get = curtainModelList[position]
        val endppointsList = endpoints
        val id = endppointsList!!.endpoints!!.id
        Log.i("AddGlobalSceneSummary", "clickInterface: v " + get.name + "  " + id)

        function="enum"
        stateValue=get.name
    }
    /**
     * Closes the light popup only while it is showing, so both an outside touch and Save can call
     * it.
     */
    fun dismissLightDialog() {
        if (popUpReject != null && (popUpReject!!.isShowing)) {
            if (popUpReject != null) {
                popUpReject!!.dismiss()
            }
        }
    }
    /**
     * Closes popUpReject2 only while it is showing.
     */
    fun dismissFanDialog() {
        if (popUpReject2 != null && (popUpReject2!!.isShowing)) {
            if (popUpReject2 != null) {
                popUpReject2!!.dismiss()
            }
        }
    }
    /**
     * Closes popUpReject3 only while it is showing.
     */
    fun dismissCurtainDialog() {
        if (popUpReject3 != null && (popUpReject3!!.isShowing)) {
            if (popUpReject3 != null) {
                popUpReject3!!.dismiss()
            }
        }
    }
}
