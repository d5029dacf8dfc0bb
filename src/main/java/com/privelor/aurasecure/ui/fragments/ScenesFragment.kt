/*
 * Shows the user's global scenes, automations and schedules in three grids behind a tab bar. The
 * grids are built from the "scenes" document of the local database, and favourites are marked from
 * the "favourites" document. onCreateView creates adapters over shared lists that getScenesData
 * and fetchScenesData clear and refill in place, so notifyDataSetChanged is enough to show new
 * data. The tab listener added in onViewCreated swaps which grid or empty-state panel is visible.
 * The adapters call back into this class to execute, edit, delete or favourite an item. Edits turn
 * the stored commands into JSON bundles for EditScene, and deletes go through a confirmation popup
 * that calls DatabaseManager.deleteScene.
 */
package com.privelor.aurasecure.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Preconditions
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.AutomationAdapter
import com.privelor.aurasecure.adapter.GlobalScenesAdapter
import com.privelor.aurasecure.adapter.SchedulesAdapter
import com.privelor.aurasecure.databinding.AreYouSureDialogBinding
import com.privelor.aurasecure.databinding.FragmentScenesBinding
import com.privelor.aurasecure.interfaces.DeleteInterface
import com.privelor.aurasecure.interfaces.EditClickInterface
import com.privelor.aurasecure.interfaces.SceneExecuteListener
import com.privelor.aurasecure.models.Aura_Action
import com.privelor.aurasecure.models.Aura_ApplianceControl
import com.privelor.aurasecure.models.Aura_Delay
import com.privelor.aurasecure.models.EndpointsSceneData
import com.privelor.aurasecure.models.FavouritesModel
import com.privelor.aurasecure.models.LocalScenesListModel
import com.privelor.aurasecure.models.ScenesDB
import com.privelor.aurasecure.models.ScenesData
import com.privelor.aurasecure.models.ScenesListModel
import com.privelor.aurasecure.models.ScheduleData
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ReadGlobalVariables
import com.privelor.aurasecure.singleton.SceneExecution
import com.privelor.aurasecure.singleton.ShowPopUp
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmStatic

/**
 * These hold the same values as the companion object's constants of the same names, so either
 * resolves to the same keys.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "ScenesFragment"

class ScenesFragment : Fragment(R.layout.fragment_scenes), SceneExecuteListener, DeleteInterface,
    EditClickInterface {

    private var param1: String? =null
    private var param2: String? = null
    /**
     * Set in onCreateView; binding asserts non-null, so reading it before onCreateView has run
     * throws a NullPointerException.
     */
    private var _binding : FragmentScenesBinding? =null
    internal val binding get() = _binding!!
    /**
     * Holds the views of the delete-confirmation popup; AreYouSureDialog replaces it each time the
     * popup opens.
     */
    private var binding1: AreYouSureDialogBinding? = null
    /**
     * All three adapters are assigned in onCreateView, and any earlier use throws
     * UninitializedPropertyAccessException. They are not private because AreYouSureDeleteCallback
     * notifies them directly.
     */
    internal lateinit var adapter_global: GlobalScenesAdapter
    lateinit var adapter_auto: AutomationAdapter
    lateinit var adapter_schedule : SchedulesAdapter
    private var dbModel: FavouritesModel? = null
    /**
     * Ids picked while favourites selection mode is on. addFavourites replaces the whole set, and
     * addToFavourites writes it out when selection mode ends.
     */
    private var favDevices = HashSet<String>()
    /**
     * Ids read from the favourites document and given to adapter_global. fetchFavDB only adds to
     * this set, so an id removed from favourites stays here until the fragment is recreated.
     */
    private val favScenes = HashSet<String>()
    /**
     * Raw JSON of the favourites document. Null means no document was found, which makes
     * addToFavourites create one instead of updating it.
     */
    private var favDB: String? =null
    /**
     * Index of the selected tab: 0 scenes, 1 automations, 2 schedules. The create and add buttons
     * route on it, and a null value matches none of their branches.
     */
    private var position: Int? =null
    /**
     * Last parsed scenes document; editClickInterface looks up the tapped item's full definition
     * here by sid.
     */
    private var scenesDBModel : ScenesDB? = null
    private var appliancesDB : DB? = null
    /**
     * Each list is cleared and refilled rather than reassigned, because the adapters are built
     * over these exact instances.
     */
    var globalSceneList = ArrayList<ScenesListModel>()
    private var localScenesListModel = ArrayList<LocalScenesListModel>()
    var automationsList = ArrayList<ScenesListModel>()
    var schedulesList = ArrayList<ScenesListModel>()
    private var endpointsConditionList = ArrayList<EndpointsSceneData>()
    private var endpointsActionList = ArrayList<EndpointsSceneData>()
    /**
     * True when the isDrawerFixed resource is set. It picks the grid column count in onCreateView.
     */
    private var isTablet = false
    private var popUpReject: PopupWindow? = null
    private val progressDialog = ProgressDialog()
    lateinit var models: ArrayList<EndpointsVal>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(TAG, "onCreate: ")
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Listening with this fragment as lifecycle owner means results are delivered only while it is
     * started; a result set while it is stopped is held until it starts again.
     */
    private fun sceneConfirmResult(){
        parentFragmentManager.setFragmentResultListener("action",this){
                requestKey : String, result : Bundle ->
            onResult(requestKey,result)
        }
    }

    /**
     * The list itself is not changed here, so the item at the reported index must already be in
     * globalSceneList. A missing "position" defaults to 0, and "type" is read but not used.
     */
    private fun onResult(requestKey : String,result : Bundle){
        Preconditions.checkState("action" == requestKey)
        Log.i(TAG, "onFragmentResult: $requestKey $result")
        val type = result.getString("type", null)
        val position = result.getInt("position", 0)
        adapter_global.notifyItemInserted(position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentScenesBinding.inflate(inflater, container, false)
        // The same boolean resource decides both the tablet layout here and the column counts
        // further down.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)

        // Tab indices 0 to 2 are the values that position and the tab listener switch on.
        binding.tablayout.addTab(binding.tablayout.newTab().setText("Scenes"),0)
        binding.tablayout.addTab(binding.tablayout.newTab().setText("Automations"),1)
        binding.tablayout.addTab(binding.tablayout.newTab().setText("Schedule"),2)
        // Starts with the unchecked favourite icon, matching the state where selection mode is
        // off.
        binding.favourites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fav_unchecked,0,0,0)

        Log.i(TAG, "onCreateView: ${Gson().toJson(favDB)}")

        // This job starts on the main thread only after this method returns, so adapter_global is
        // assigned by the time it is used. The schedule check then runs on an IO thread.
        lifecycleScope.launch(Dispatchers.Main) {
            getScenesData()
            withContext(Dispatchers.IO) { createSchedule() }
        }
        Log.i(TAG, "onCreateView: ")

        // The listener can only fire once the fragment is started, which is after adapter_global
        // below is assigned, so onResult can use it.
        sceneConfirmResult()
        // The "globalScenes" string is handed back by the adapter as sceneType in every callback,
        // and this fragment is passed as all three listeners.
        adapter_global = GlobalScenesAdapter(requireContext(),globalSceneList, favScenes ,true,"globalScenes",this,this,this)
        adapter_auto = AutomationAdapter(requireContext(),automationsList,"automations",this,this)
        adapter_schedule = SchedulesAdapter(requireContext(),schedulesList,"schedules",this,this)

        // Column counts are 4 for tablet portrait, 6 for tablet landscape and 2 for phones. On a
        // tablet whose orientation is neither portrait nor landscape, no layout manager or adapter
        // is set.
        if (isTablet){
            if (resources.configuration.orientation == ORIENTATION_PORTRAIT){
                binding.rvGlobalscene.layoutManager = GridLayoutManager(requireContext(), 4)
                binding.rvGlobalscene.adapter = adapter_global

                binding.rvAutomation.layoutManager = GridLayoutManager(requireContext(), 4)
                binding.rvAutomation.adapter = adapter_auto

                binding.rvSchedule.layoutManager = GridLayoutManager(requireContext(), 4)
                binding.rvSchedule.adapter = adapter_schedule
            }
            else if (resources.configuration.orientation == ORIENTATION_LANDSCAPE){
                binding.rvGlobalscene.layoutManager = GridLayoutManager(requireContext(), 6)
                binding.rvGlobalscene.adapter = adapter_global

                binding.rvAutomation.layoutManager = GridLayoutManager(requireContext(), 6)
                binding.rvAutomation.adapter = adapter_auto

                binding.rvSchedule.layoutManager = GridLayoutManager(requireContext(), 6)
                binding.rvSchedule.adapter = adapter_schedule
            }
        }else{
            binding.rvGlobalscene.layoutManager = GridLayoutManager(requireContext(), 2)
            binding.rvGlobalscene.adapter = adapter_global

            binding.rvAutomation.layoutManager = GridLayoutManager(requireContext(), 2)
            binding.rvAutomation.adapter = adapter_auto

            binding.rvSchedule.layoutManager = GridLayoutManager(requireContext(), 2)
            binding.rvSchedule.adapter = adapter_schedule
        }

        // Runs synchronously before the launched job above starts. favScenes is therefore filled
        // before getScenesData marks each global scene's favourite flag.
        fetchFavDB()
        // A newly built TabLayout selects its first added tab, so this is normally 0 until the tab
        // listener updates it.
        position = binding.tablayout.selectedTabPosition
        // Tab 0 opens ControlSceneDevice for a new global scene. Tabs 1 and 2 both open
        // NewAutomation with sceneType "automations", so the schedules tab creates through the
        // same screen.
        binding.createScene.setOnClickListener {
            when (position) {
                0 -> {
                    val bundle = Bundle()
                    bundle.putString("sceneType", "globalScenes")
                    bundle.putString("selectionType", "ACTION")
                    bundle.putString("pageType", "create")
                    loadFragmentBundle(ControlSceneDevice(), bundle)
                }
                1, 2 -> {
                    val bundle = Bundle()
                    bundle.putString("sceneType", "automations")
                    bundle.putString("pageType", "create")

                    loadFragmentBundle(NewAutomation(), bundle)
                }
            }
        }
        binding.add.setOnClickListener {
            when (position) {
                0 -> {
                    val bundle = Bundle()
                    bundle.putString("sceneType", "globalScenes")
                    bundle.putString("selectionType", "ACTION")
                    bundle.putString("pageType", "create")
                    loadFragmentBundle(ControlSceneDevice(), bundle)
                }
                1, 2 -> {
                    val bundle = Bundle()
                    bundle.putString("sceneType", "automations")
                    bundle.putString("pageType", "create")

                    loadFragmentBundle(NewAutomation(), bundle)
                }
            }
        }

        // The first press enters selection mode and hides the add button. The second press saves
        // favDevices through addToFavourites and then leaves selection mode, so the adapter must
        // have reported the selection through addFavourites in between.
        binding.favourites.setOnClickListener {
            if (adapter_global.isSelectionEnabled) {
                addToFavourites()
                Log.i(TAG, "onCreateView: enabled...")
                binding.add.visibility = View.VISIBLE
                adapter_global.disableSelection()
                binding.favourites.text = "Favourite"
                binding.favourites.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.fav_unchecked,
                    0,
                    0,
                    0
                )
            }
            else {
                Log.i(TAG, "onCreateView: not enabled")
                binding.add.visibility = View.GONE
                adapter_global.enableSelection()
                binding.favourites.text = "    Done    "
                binding.favourites.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            }
        }
        return binding.root
    }

    /**
     * Applies the same visibility rules as getScenesData's main-thread block, but also hides
     * rvSchedule; the empty branch leaves rvGlobalscene as it was.
     */
    private fun refreshUI() {
        lifecycleScope.launch(Dispatchers.Main) {
            if (globalSceneList.size > 0) {
                binding.tablayout.getTabAt(0)
                Log.i(TAG, "initializeUI: >0 ")
                binding.createScene.visibility = GONE
                binding.rvAutomation.visibility = GONE
                binding.rvLocalscene.visibility = GONE
                binding.rvSchedule.visibility = GONE
                binding.rvGlobalscene.visibility = VISIBLE
            }
            else {
                binding.createScene.visibility = VISIBLE
                binding.createSceneText?.text = "Create Scene will appear here"
                binding.rvAutomation.visibility = GONE
                binding.rvLocalscene.visibility = GONE
                binding.rvSchedule.visibility = GONE
            }
            adapter_global.notifyDataSetChanged()
        }
    }

    /**
     * Called on an IO thread from onCreateView. It starts ReadGlobalVariables.startSchedule only
     * when the scenes document has at least one schedule. A missing document does nothing, and any
     * exception is printed and swallowed, including requireContext failing on a detached fragment.
     */
    private fun createSchedule(){
        try {
            val scenesDB = DatabaseManager.getInstance().getDoc("scenes")
            if (scenesDB !=null){
                scenesDBModel = Gson().fromJson(scenesDB,ScenesDB::class.java)
                if (scenesDBModel!!.schedules.size >0){
                    Log.i(TAG, "createSchedule: ")
                    ReadGlobalVariables.startSchedule(requireContext())
                }
            }
        }catch (exc : Exception){
            exc.printStackTrace()
        }
    }

    /**
     * dbModel and favScenes are updated only when the document lists at least one scene, so an
     * empty list leaves the earlier favourites in place. A parse error from Gson is not caught
     * here. The method runs in onCreateView and again from the success callbacks in
     * addToFavourites.
     */
    private fun fetchFavDB() {
        favDB = DatabaseManager.getInstance().getDoc("favourites")
        if (favDB != null){
            val db = Gson().fromJson(favDB, FavouritesModel::class.java)
            if (db.scenes.size >0){
                dbModel = db
                favScenes.addAll(db.scenes)
                adapter_global.notifyDataSetChanged()
            }
        }
    }

    /**
     * Writes the selected ids under "scenes" as a JSON array; for example {"s1","s2"} becomes
     * ["s1","s2"] in the set's iteration order. With an existing document it calls addFavourite,
     * otherwise createNewFavouriteDB. Both success paths reload favourites through fetchFavDB, and
     * failures are only logged.
     */
    private fun addToFavourites() {
        val db = favDB
        if (db!=null) {
            Log.i(TAG, "addToFavourites: $favDevices")
            Log.i(TAG, "addToFavourites: ${Gson().toJson(favDevices)}")
            val status = DatabaseManager.getInstance().addFavourite("favourites",Gson().toJson(favDevices),"scenes",object
                :CompletionHandler {
                override fun onError(error: String) {
                    Log.i(TAG, "onError: $error")
                }

                override fun onSuccess() {
                    fetchFavDB()
                }
            })
            Log.i(TAG, "addToFavourites: $status")
        } else {
            Log.i(TAG, "addToFavourites: add new FAV")
            // The location id comes from the app's shared preferences and is passed on as null if
            // it was never stored.
            val locationId = requireContext().applicationContext.getSharedPreferences(requireContext().applicationContext.getString(R.string.preference_file_key), Context.MODE_PRIVATE).getString("locationId",null)
            // Milliseconds since the epoch, recorded as the new document's last-modified time.
            val lastModified = Date().time
            val status = DatabaseManager.getInstance().createNewFavouriteDB(locationId,lastModified,Gson().toJson(favDevices),"scenes",object : CompletionHandler {
                override fun onError(error: String) {
                    Log.i(TAG, "onError: $error")
                }

                override fun onSuccess() {
                    fetchFavDB()
                    Log.i(TAG, "onSuccess: ")
                }
            })
            Log.i(TAG, "addFavourites: bool $status")
        }
    }

    /**
     * Runs on the main thread from the job launched in onCreateView. Each section of the scenes
     * document rebuilds one list: sense into automationsList, schedules into schedulesList,
     * scenes.global into globalSceneList and scenes.local into localScenesListModel. An empty
     * section clears its list, while a missing document leaves every list unchanged.
     * ReadGlobalVariables.createDataMap runs once for each non-empty sense or schedules section,
     * so up to twice.
     */
    private fun getScenesData() {
        try {
            val scenesDB = DatabaseManager.getInstance().getDoc("scenes")
            if (scenesDB !=null){
                scenesDBModel = Gson().fromJson(scenesDB,ScenesDB::class.java)
                if (scenesDBModel!!.sense.size > 0){
                    automationsList.clear()
                    // The map key becomes the item's sid. editClickInterface later finds the entry
                    // by it.id == sid, so each key has to equal its value's id.
                    for (i in scenesDBModel!!.sense){
                        automationsList.add(ScenesListModel(i.key, i.value.name,false))
                    }
                    ReadGlobalVariables.createDataMap()
                }else {
                    automationsList.clear()
                }
                if (scenesDBModel!!.schedules.size > 0){
                    schedulesList.clear()
                    for (i in scenesDBModel!!.schedules){
                        schedulesList.add(ScenesListModel(i.key, i.value.name,false))
                    }
                    ReadGlobalVariables.createDataMap()
                }else{
                    schedulesList.clear()
                }
                if (scenesDBModel!!.scenes.global.size > 0){
                    globalSceneList.clear()
                    for (i in scenesDBModel!!.scenes.global){
                        // A scene whose key is in favScenes is built with the flag true; for
                        // example, favScenes {"s1"} marks only the row for key "s1".
                        if (favScenes.contains(i.key)){
                            globalSceneList.add(ScenesListModel(i.key,i.value.name,true))
                        }else{
                            globalSceneList.add(ScenesListModel(i.key,i.value.name,false))
                        }
                    }
                    // View changes are posted to the main thread. They
                    // are posted only when the global list is non-empty; otherwise the layout from
                    // onCreateView stays as it is.
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (globalSceneList.size > 0) {
                            Log.i(TAG, "initializeUI: >0 ")
                            binding.createScene.visibility = GONE
                            binding.rvAutomation.visibility = GONE
                            binding.rvLocalscene.visibility = GONE
                            binding.rvGlobalscene.visibility = VISIBLE
                            adapter_global.notifyDataSetChanged()
                            binding.tablayout.getTabAt(0)
                        } else {
                            binding.createScene.visibility = VISIBLE
                            binding.createSceneText?.text = "Created Scenes will appear here"
                            binding.rvAutomation.visibility = GONE
                            binding.rvLocalscene.visibility = GONE
                        }
                    }
                }else {
                    globalSceneList.clear()
                }
                if (scenesDBModel!!.scenes.local.size > 0){
                    localScenesListModel.clear()
                    for (i in scenesDBModel!!.scenes.local){
                        localScenesListModel.add(LocalScenesListModel(i.key, i.value.name,"",""))
                    }
                }else {
                    localScenesListModel.clear()
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Repeats getScenesData's parsing without touching any views, so delete callbacks can call it
     * and then notify the adapters themselves. The same key-as-sid and favourite-flag rules apply.
     */
    internal fun fetchScenesData() {
        try {
            val scenesDB = DatabaseManager.getInstance().getDoc("scenes")
            if (scenesDB !=null){
                scenesDBModel = Gson().fromJson(scenesDB,ScenesDB::class.java)
                if (scenesDBModel!!.sense.size > 0){
                    automationsList.clear()
                    for (i in scenesDBModel!!.sense){
                        automationsList.add(ScenesListModel(i.key, i.value.name,false))
                    }
                    ReadGlobalVariables.createDataMap()
                }else {
                    automationsList.clear()
                }
                if (scenesDBModel!!.schedules.size > 0){
                    schedulesList.clear()
                    for (i in scenesDBModel!!.schedules){
                        schedulesList.add(ScenesListModel(i.key, i.value.name,false))
                    }
                    ReadGlobalVariables.createDataMap()
                }else{
                    schedulesList.clear()
                }
                if (scenesDBModel!!.scenes.global.size > 0){
                    globalSceneList.clear()
                    for (i in scenesDBModel!!.scenes.global){
                        if (favScenes.contains(i.key)){
                            globalSceneList.add(ScenesListModel(i.key,i.value.name,true))
                        }else{
                            globalSceneList.add(ScenesListModel(i.key,i.value.name,false))
                        }
                    }
                }else {
                    globalSceneList.clear()
                }
                if (scenesDBModel!!.scenes.local.size > 0){
                    localScenesListModel.clear()
                    for (i in scenesDBModel!!.scenes.local){
                        localScenesListModel.add(LocalScenesListModel(i.key, i.value.name,"",""))
                    }
                }else {
                    localScenesListModel.clear()
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Called from onViewCreated on each new view, so every fresh TabLayout gets exactly one
     * listener. onTabSelected fires only when the tab changes, so the layout first shown for tab 0
     * comes from getScenesData, not from here. Each branch sets the empty-state text before
     * toggling views, so it is already right if the prompt is shown.
     */
    private fun initializeUI (){
        binding.tablayout.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                Log.i(TAG, "onTabSelected: tab position ${tab.position}")
                // Stored so the create and add buttons open the screen for the tab now shown.
                position = tab.position
                when(position){
                    0 ->{
                        Log.i(TAG, "onTabSelected: 0")
                        binding.createSceneText?.text = "Created Scenes will appear here"
                        if (globalSceneList.size > 0){
                            binding.favourites.visibility = View.VISIBLE
                            binding.createScene.visibility = View.GONE
                            binding.rvAutomation.visibility = View.GONE
                            binding.rvSchedule.visibility = View.GONE
                            binding.rvLocalscene.visibility = View.GONE
                            binding.rvGlobalscene.visibility = VISIBLE
                            adapter_global.notifyDataSetChanged()
                        }
                        else{
                            binding.favourites.visibility = View.GONE
                            binding.rvAutomation.visibility = View.GONE
                            binding.rvLocalscene.visibility = View.GONE
                            binding.rvSchedule.visibility = View.GONE
                            binding.createScene.visibility = View.VISIBLE
                            adapter_global.notifyDataSetChanged()
                        }
                    }
                    1 ->{
                        Log.i(TAG, "onTabSelected: 1")
                        binding.createSceneText?.text = "Created Automations will appear here"
                        // Favourites apply only to global scenes, so tabs 1 and 2 hide the button
                        // whatever the list size.
                        binding.favourites.visibility = View.GONE
                        if (automationsList.size >0){
                            binding.createScene.visibility = View.GONE
                            binding.rvLocalscene.visibility = View.GONE
                            binding.rvGlobalscene.visibility = View.GONE
                            binding.rvSchedule.visibility = View.GONE
                            binding.rvAutomation.visibility = View.VISIBLE
                            adapter_auto.notifyDataSetChanged()
                        }
                        else{
                            binding.createScene.visibility = View.VISIBLE
                            binding.rvLocalscene.visibility = View.GONE
                            binding.rvGlobalscene.visibility = View.GONE
                            binding.rvSchedule.visibility = View.GONE
                            adapter_auto.notifyDataSetChanged()
                        }
                    }
                    2 ->{
                        Log.i(TAG, "onTabSelected: 1")
                        binding.createSceneText?.text = "Created Schedules will appear here"
                        binding.favourites.visibility = View.GONE
                        if (schedulesList.size >0){
                            binding.createScene.visibility = View.GONE
                            binding.rvLocalscene.visibility = View.GONE
                            binding.rvGlobalscene.visibility = View.GONE
                            binding.rvAutomation.visibility = View.GONE
                            binding.rvSchedule.visibility = View.VISIBLE
                            adapter_schedule.notifyDataSetChanged()
                        }
                        else{
                            binding.rvAutomation.visibility = View.GONE
                            binding.createScene.visibility = View.VISIBLE
                            binding.rvLocalscene.visibility = View.GONE
                            binding.rvGlobalscene.visibility = View.GONE
                            adapter_schedule.notifyDataSetChanged()
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                Log.d(TAG, "onTabUnselected: ")
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                Log.d(TAG, "onTabReselected: ")
            }

        })
    }

    /**
     * Replaces the content of the activity's settings_detail_container, not a container inside
     * this fragment. The transaction is added to the back stack so Back returns here, and nothing
     * happens when the fragment is detached.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle) {
        fragment.arguments = bundle
        if (activity != null) {
            val fragmentManager = requireActivity().supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.setReorderingAllowed(true)
            transaction.replace(R.id.settings_detail_container, fragment,"ScenesFragment")
            transaction.addToBackStack("ScenesFragment")
            transaction.commit()
        }
    }

    // Looks up the appliance endpoint with the given id; null when none matches
    private fun getEndpoints(aid: String): EndpointsVal? {
        // Reads and parses the whole appliances document on every call, so editClickInterface
        // parses it once per appliance command. No match makes first() throw
        // NoSuchElementException, and a null endpoints map fails on the non-null assertion; both
        // are caught and turned into null.
        try {
            val appliancesDB12 =
                DatabaseManager.getInstance().getDoc("appliances")
            val db = Gson().fromJson(appliancesDB12, DB::class.java)
            Log.i(TAG, "onCreate: controllers " + db.controllers)
            appliancesDB = db
            if (appliancesDB?.endpoints?.size!! > 0) {
                var endpoints: HashMap<String, EndpointsVal>? = null
                Log.i(TAG, "getEndpoints: size > 0")
                Log.i(TAG, "getEndpoints: aid$aid ")
                endpoints =
                    appliancesDB!!.endpoints.filterValues { it.id == aid } as HashMap<String, EndpointsVal>
                return endpoints.values.first()
            }
            return appliancesDB!!.endpoints.filterValues { it.id == aid }.values.first()
        }catch (exc : Exception){
            exc.printStackTrace()
            return null
        }
    }

    /**
     * Rebuilds the tapped item's stored commands as EndpointsSceneData entries, serialises them to
     * JSON in a bundle and opens EditScene. Appliance commands whose appliance no longer exists
     * are dropped, and directive types other than control and delay are ignored. An index out of
     * range or an sid with no stored entry throws, and the catch only logs it.
     */
    override fun editClickInterface(position: Int, sceneType: String) {
        Log.i(TAG, "editClickInterface: $position $sceneType")

        val endpointsSceneDataList: ArrayList<EndpointsSceneData> = ArrayList()
        val endpointsSceneAction: ArrayList<EndpointsSceneData> = ArrayList()
        val endpointsSceneSchedule: ArrayList<EndpointsSceneData> = ArrayList()
        try {
            when (sceneType) {
                "globalScenes" -> {
                    val sid = globalSceneList[position].sid
                    val endpoints = scenesDBModel!!.scenes.global.filterValues { it.id == sid }.values.first()
                    Log.i(TAG, "editClickInterface: endpoints " + endpoints.name + " " + endpoints.control_commands + " ")
                    for (control_commands in endpoints.control_commands) {
                        val type = control_commands.directive.type
                        if (type == "aura.appliance.control") {
                            // The payload is a map keyed by appliance id; only its first key and
                            // first value are read, so a payload naming several appliances
                            // contributes only its first.
                            val aid = control_commands.payload.keys.first()

                            val endpointsVal = getEndpoints(aid)
                            Log.i(TAG, "editClickInterface: endpointsVal $endpointsVal")
                            if (endpointsVal != null){
                                // Converting to JSON and back turns the untyped payload value into
                                // the typed Aura_ApplianceControl model.
                                val appliance_control_data = Gson().toJson(control_commands.payload.values.first())
                                val appliance_control = Gson().fromJson(appliance_control_data, Aura_ApplianceControl::class.java)

                                Log.i(TAG, "editClickInterface: appliance_control ${Gson().toJson(appliance_control)}")

                                endpointsSceneAction.add(
                                    EndpointsSceneData(
                                        type,
                                        endpointsVal,
                                        ScenesData(
                                            actionType = type,
                                            auraAction = null,
                                            auraAppliancecontrol = appliance_control,
                                            schedule = null,
                                            auraDelay = null
                                        )
                                    )
                                )
                            }
                        }
                        else if(type == "aura.delay"){
                            val delay_data = Gson().toJson(control_commands.payload.values.first())
                            val delay = Gson().fromJson(delay_data, Aura_Delay::class.java)

                            Log.i(TAG, "editClickInterface: delay ${Gson().toJson(delay)}")
                            endpointsSceneAction.add(
                                EndpointsSceneData(
                                    type,
                                    null,
                                    ScenesData(
                                        actionType = type,
                                        auraAction = null,
                                        auraAppliancecontrol = null,
                                        schedule = null,
                                        auraDelay = delay
                                    )
                                )
                            )
                        }
                    }
                    Log.i(TAG, "editClickInterface: endpointsSceneAction $endpointsSceneAction")
                    // Delay entries count as actions. A scene with one deleted appliance and one
                    // delay still yields one entry, so EditScene still opens.
                    if (endpointsSceneAction.size > 0){
                        val bundle = Bundle()
                        val endpointsSceneDataJson = Gson().toJson(endpointsSceneAction)
                        bundle.putString("sceneType", "globalScenes")
                        bundle.putString("actionData", endpointsSceneDataJson)
                        bundle.putString("sceneName", endpoints.name)
                        bundle.putString("sid", sid)
                        bundle.putInt("position", position)
                        Log.i(TAG, "editClickInterface: endpointsSceneAction send $endpointsSceneDataJson")
                        loadFragmentBundle(EditScene(), bundle)
                    }

                }
                "localScenes" -> {
                }
                "schedules" -> {
                    val sid = schedulesList[position].sid
                    val endpoints = scenesDBModel!!.schedules.filterValues { it.id == sid }.values.first()

                    Log.i(TAG, "editClickInterface: endpoints $endpoints")

                    // The stored time is converted into ScheduleData through JSON, and exactly one
                    // schedule entry is always added, so opening EditScene depends on the action
                    // list.
                    val scheduleDataJson = Gson().toJson(endpoints.time)
                    val scheduleDataModel = Gson().fromJson(scheduleDataJson,ScheduleData::class.java)

                    endpointsSceneSchedule.add(
                        EndpointsSceneData(
                            "aura.appliance.schedule",
                            null,
                            ScenesData(
                                actionType = "aura.appliance.schedule",
                                auraAction = null,
                                auraAppliancecontrol = null,
                                schedule = scheduleDataModel,
                                auraDelay = null
                            )
                        )
                    )
                    Log.i(TAG, "editClickInterface: scheduleData ${Gson().toJson(scheduleDataModel)}")
                    Log.i(TAG, "editClickInterface: endpointsSceneCondition $endpointsSceneSchedule")

                    for (control_commands in endpoints.reactions.control_commands) {
                        val type = control_commands.directive.type
                        if (type == "aura.appliance.control") {
                            val aid = control_commands.payload.keys.first()
                            val endpointsVal = getEndpoints(aid)

                            if (endpointsVal !=null){
                                val appliance_control_data = Gson().toJson(control_commands.payload.values.first())
                                val appliance_control = Gson().fromJson(appliance_control_data, Aura_ApplianceControl::class.java)

                                Log.i(TAG, "editClickInterface: appliance_control ${Gson().toJson(appliance_control)}")

                                endpointsSceneAction.add(
                                    EndpointsSceneData(
                                        type,
                                        endpointsVal,
                                        ScenesData(
                                            actionType = type,
                                            auraAction = null,
                                            auraAppliancecontrol = appliance_control,
                                            schedule = null,
                                            auraDelay = null
                                        )
                                    )
                                )
                            }
                        }
                        else if(type == "aura.delay"){
                            val delay_data = Gson().toJson(control_commands.payload.values.first())
                            val delay = Gson().fromJson(delay_data, Aura_Delay::class.java)

                            Log.i(TAG, "editClickInterface: delay ${Gson().toJson(delay)}")
                            endpointsSceneAction.add(
                                EndpointsSceneData(
                                    type,
                                    null,
                                    ScenesData(
                                        actionType = type,
                                        auraAction = null,
                                        auraAppliancecontrol = null,
                                        schedule = null,
                                        auraDelay = delay
                                    )
                                )
                            )
                        }
                    }

                    if (endpointsSceneSchedule.size > 0 && endpointsSceneAction.size > 0){
                        val bundle = Bundle()
                        val endpointsSceneDataJson = Gson().toJson(endpointsSceneAction)
                        val endpointsSceneDataJson2 = Gson().toJson(endpointsSceneSchedule)
                        bundle.putString("sceneType", "schedules")
                        bundle.putString("actionData", endpointsSceneDataJson)
                        bundle.putString("scheduleData", endpointsSceneDataJson2)
                        // Hour, minute and class_2 are also passed as separate strings; a missing
                        // field arrives in the bundle as null.
                        bundle.putString("hour",endpointsSceneSchedule[0].sceneData?.schedule?.hour)
                        bundle.putString("min",endpointsSceneSchedule[0].sceneData?.schedule?.minute)
                        bundle.putString("scheduleClass",endpointsSceneSchedule[0].sceneData?.schedule?.class_2)
                        bundle.putString("sceneName", endpoints.name)
                        bundle.putString("sid", sid)
                        bundle.putInt("position", position)
                        Log.i(TAG, "editClickInterface: endpointsSceneAction send ${endpointsSceneAction.size}")
                        Log.i(TAG, "editClickInterface: scheduleDataa send $endpointsSceneDataJson2")
                        Log.i(TAG, "editClickInterface: endpointsSceneSchedule send ${endpointsSceneSchedule[0]}")

                        loadFragmentBundle(EditScene(), bundle)

                    }
                }
                "automations" -> {
                    val sid = automationsList[position].sid
                    val endpoints = scenesDBModel!!.sense.filterValues { it.id == sid }.values.first()

                    Log.i(TAG, "editClickInterface: endpoints ${endpoints.actions} ${endpoints.reactions} ")

                    // Only "aura.action" conditions with a known appliance are kept. Each one is
                    // stored with type "aura.appliance.control" but actionType "aura.action", and
                    // EditScene receives both fields.
                    for (condition in endpoints.actions){
                        if (condition.directive.type == "aura.action"){
                            val aid = condition.payload.keys.first()
                            Log.i(TAG, "editClickInterface: aid is $aid")
                            val endpointsVal = getEndpoints(aid)
                            if (endpointsVal !=null){
                                Log.i(TAG, "editClickInterface: ${condition.payload.values.first()}")
                                val actionJson = Gson().toJson(condition.payload.values.first())
                                val action = Gson().fromJson(actionJson, Aura_Action::class.java)

                                endpointsSceneDataList.add(
                                    EndpointsSceneData(
                                        "aura.appliance.control",
                                        endpointsVal,
                                        ScenesData(
                                            actionType = "aura.action",
                                            auraAction = action,
                                            auraAppliancecontrol = null,
                                            schedule = null,
                                            auraDelay = null
                                        )
                                    )
                                )

                                Log.i(TAG, "editClickInterface: action ${Gson().toJson(action)}")
                            }
                        }
                    }

                    for (action in endpoints.reactions.control_commands) {
                        val type = action.directive.type
                        if (type == "aura.appliance.control") {
                            val aid = action.payload.keys.first()
                            val endpointsVal = getEndpoints(aid)
                            if (endpointsVal != null){
                                val appliance_control_data = Gson().toJson(action.payload.values.first())
                                val appliance_control = Gson().fromJson(appliance_control_data, Aura_ApplianceControl::class.java)

                                Log.i(TAG, "editClickInterface: appliance_control ${Gson().toJson(appliance_control)}")

                                endpointsSceneAction.add(
                                    EndpointsSceneData(
                                        type,
                                        endpointsVal,
                                        ScenesData(
                                            actionType = type,
                                            auraAction = null,
                                            auraAppliancecontrol = appliance_control,
                                            schedule = null,
                                            auraDelay = null
                                        )
                                    )
                                )
                            }
                        }
                        else if(type == "aura.delay"){
                            val delay_data = Gson().toJson(action.payload.values.first())

                            val delay = Gson().fromJson(delay_data, Aura_Delay::class.java)

                            Log.i(TAG, "editClickInterface: delay ${Gson().toJson(delay)}")
                            endpointsSceneAction.add(
                                EndpointsSceneData(
                                    type,
                                    null,
                                    ScenesData(
                                        actionType = type,
                                        auraAction = null,
                                        auraAppliancecontrol = null,
                                        schedule = null,
                                        auraDelay = delay
                                    )
                                )
                            )
                        }
                    }
                    // Both a condition and an action are needed; an automation whose condition
                    // appliance was removed does not open for editing.
                    if (endpointsSceneDataList.size >0 && endpointsSceneAction.size > 0){
                        val bundle = Bundle()
                        val endpointsSceneDataJson = Gson().toJson(endpointsSceneAction)
                        val conditionDataJson = Gson().toJson(endpointsSceneDataList)
                        bundle.putString("sceneType", "automations")
                        bundle.putString("actionData", endpointsSceneDataJson)
                        bundle.putString("conditionData", conditionDataJson)
                        bundle.putString("sceneName", endpoints.name)
                        bundle.putString("sid", sid)
                        bundle.putInt("position", position)
                        Log.i(TAG, "editClickInterface: endpointsSceneAction send $endpointsSceneAction")
                        Log.i(TAG, "editClickInterface: endpointsSceneCondition send ${endpointsSceneDataList.size}")

                        loadFragmentBundle(EditScene(), bundle)
                    }
                }
            }

        } catch (exc: Exception) {
            exc.printStackTrace()
            Log.i(TAG, "editClickInterface: execution failed")
        }
    }

    /**
     * The adapter reports its whole current selection each time, so the set is replaced rather
     * than merged and always mirrors the latest selection.
     */
    override fun addFavourites(data: Set<String>) {
        Log.i(TAG, "addFavourites: data $data")
        favDevices.clear()
        favDevices.addAll(data)
    }

    /**
     * Only global scenes are handled. The id is removed from the stored document only when that
     * document exists, while favScenes and the list's favourite flags are left as they are; the
     * outcome is only logged.
     */
    override fun removeFavourites(position: Int,sceneType: String) {
        if (sceneType == "globalScenes"){
            val sceneName = globalSceneList[position].sceneName
            val sid = globalSceneList[position].sid
            Log.i(TAG, "addFavourites: sid is $sid  $sceneName")
            val doc = DatabaseManager.getInstance().getDoc("favourites")
            if (doc!= null){
                DatabaseManager.getInstance().removeFavourite("favourites",sid,"scenes",object : CompletionHandler {
                    override fun onError(error: String) {
                        Log.i(TAG, "onError: $error")
                    }

                    override fun onSuccess() {
                        Log.i(TAG, "onSuccess: ")
                    }
                })
                Log.i(TAG, "removeFavourites: present already $doc")
            }
        }
    }

    /**
     * Takes the name and sid from the list that matches sceneType. An unknown type leaves both
     * null and opens nothing, and an index out of range throws here without being caught.
     */
    override fun deleteClickInterface(position: Int, sceneType: String) {
        Log.i(TAG, "deleteClickInterface: $sceneType")
        var sceneName : String? = null
        var sid : String? = null

        when(sceneType){
            "globalScenes" ->{
                (globalSceneList[position].sceneName).also { sceneName = it }
                (globalSceneList[position].sid).also { sid = it }
            }
            "localScenes" ->{
                (localScenesListModel[position].sceneName).also { sceneName = it }
                (localScenesListModel[position].sid).also { sid = it }
            }
            "automations" ->{
                (automationsList[position].sceneName).also { sceneName = it }
                (automationsList[position].sid).also { sid = it }
            }
            "schedules" ->{
                (schedulesList[position].sceneName).also { sceneName = it }
                (schedulesList[position].sid).also { sid = it }
            }
        }
        // Both values are set only when a known type matched, so only then does the confirmation
        // popup open.
        if (sceneName != null && sid != null){

            Log.i(TAG, "deleteClickInterface: sceneType $sceneType")

            AreYouSureDialog(sceneType, sceneName!!, sid!!, position)
        }
    }

    /**
     * The scene runs synchronously on the calling thread between showing and hiding the progress
     * dialog. The success popup appears whenever executeScene returns without throwing, an error
     * dialog when it throws. Local scenes do nothing.
     */
    override fun executeScene(position: Int, sceneType: String) {
        Log.i(TAG, "executeScene: ")
        try {
            if(sceneType == "globalScenes"){
                progressDialog.showProgress(requireContext())
                val sid = globalSceneList[position].sid
                SceneExecution().executeScene(sid)
                progressDialog.hideProgress()
                ShowPopUp().confirmMessege(requireContext(), "Scene executed successfully! ")
            }
            else if(sceneType == "localScenes"){
            }
        }catch (exc : Exception){
            exc.printStackTrace()
            progressDialog.hideProgress()
            // activity?.let skips the error dialog when the fragment is no longer attached.
            activity?.let { ShowPopUp().errorDialog("Scene could not be executed", it) }
        }
    }

    /**
     * Builds a focusable PopupWindow over this fragment's window. Cancel or a touch outside closes
     * it, and Delete calls deleteScene with the sid and type. On success it reloads the lists,
     * then on the main thread closes the popup and redraws the adapter for that type; local scenes
     * redraw nothing. On error it only logs and leaves the popup open. Each call replaces
     * popUpReject and binding1.
     */
    @SuppressLint("SetTextI18n")
    fun AreYouSureDialog(sceneType : String,sceneName: String,sid:String, position: Int){

        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating against a throwaway ConstraintLayout with attachToRoot false gives the root
        // layout params without adding it to any parent.
        binding1 = AreYouSureDialogBinding.inflate(inflater, ConstraintLayout(requireContext()), false)
        // Focusable true lets the popup take key and touch focus away from the screen beneath it.
        popUpReject = PopupWindow(binding1!!.root, WRAP_CONTENT, WRAP_CONTENT, true)
        popUpReject!!.contentView = binding1!!.root
        binding1!!.mainHeading.text = "Are you sure you want to delete the scene? "
        binding1!!.cancel.text = " Cancel "
        binding1!!.ok.text = " Delete "
        binding1!!.subHeading.visibility = View.VISIBLE
        binding1!!.subHeading.text = " Delete $sceneName scene"
        binding1!!.cancel.setOnClickListener {
            dismissPasswordLayout()
        }
        binding1!!.ok.setOnClickListener {
            DatabaseManager.getInstance().deleteScene(sid,sceneType,object : CompletionHandler {
                override fun onError(error: String) {
                    Log.i(TAG, "onError: $error")
                }

                override fun onSuccess() {
                    // The lists are refilled on whichever thread delivers onSuccess, before the
                    // view work is posted to the main thread.
                    fetchScenesData()
                    lifecycleScope.launch(Dispatchers.Main) {
                        dismissPasswordLayout()
                        when (sceneType) {
                            "globalScenes" -> adapter_global.notifyDataSetChanged()
                            "automations" -> adapter_auto.notifyDataSetChanged()
                            "schedules" -> adapter_schedule.notifyDataSetChanged()
                        }
                    }
                }
            })
        }

        // Outside touches must be enabled for ACTION_OUTSIDE events to reach the interceptor
        // below.
        popUpReject!!.setOutsideTouchable(true)
        // Close the dialog when the user touches outside of it
        popUpReject!!.setTouchInterceptor { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
                dismissPasswordLayout()
                return@setTouchInterceptor true
            }
            false
        }
        // The toolbar supplies only the window, and Gravity.CENTER with zero offsets centres the
        // popup in that window.
        popUpReject!!.showAtLocation(binding.toolbar, Gravity.CENTER, 0, 0)
        popUpReject!!.showAsDropDown(binding.toolbar)
    }

    /**
     * Does nothing when the popup was never created or is already closed, so
     * AreYouSureDeleteCallback can call it on both of its paths.
     */
    internal fun dismissPasswordLayout() {
        if (popUpReject != null && popUpReject!!.isShowing) {
            popUpReject!!.dismiss()
        }
    }

    /**
     * Hides the soft keyboard attached to this view's window, passing no flags; the extension is
     * only visible inside this class.
     */
    fun View.hideKeyboard() {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * Clears the cached models, tab position and popup reference. The lists, adapters and _binding
     * are kept, and a new onCreateView rebuilds the adapters over the same list instances.
     */
    override fun onDestroyView(){
        super.onDestroyView()
        Log.i(TAG, "onDestroyView: ")
        param1 = null
        param2 = null
        position = null
        scenesDBModel = null
        appliancesDB = null
        popUpReject = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.i(TAG, "onViewCreated: ")
        // Runs for each new view, attaching the tab listener to the TabLayout just inflated.
        initializeUI()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        Log.i(TAG, "onResume: ")
        // view is null when no view has been created, and requireView would throw in that case.
        if (view != null){
            requireView().hideKeyboard()
        }
        super.onResume()
    }

    override fun onAttach(context: Context) {
        Log.i(TAG, "onAttach: ")
        super.onAttach(context)
    }

    override fun onDetach() {
        Log.i(TAG, "onDetach: ")
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Log.i(TAG, "onSaveInstanceState: ")
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy: ")
        super.onDestroy()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        Log.i(TAG, "onViewStateRestored: ")
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * requireContext goes through getContext, so every requireContext call in this class also
     * writes this log line.
     */
    override fun getContext(): Context? {
        Log.i(TAG, "getContext: ")
        return super.getContext()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Log.i(TAG, "onConfigurationChanged: ")
        super.onConfigurationChanged(newConfig)
    }

    override fun onPause() {
        Log.i(TAG, "onPause: ")
        super.onPause()
    }

    override fun onStart() {
        Log.i(TAG, "onStart: ")
        super.onStart()
    }

    override fun onStop() {
        Log.i(TAG, "onStop: ")
        super.onStop()
    }

    /**
     * newInstance stores two strings under ARG_PARAM1 and ARG_PARAM2, which onCreate reads back.
     */
    companion object {
        private const val TAG = "ScenesFragment"
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ScenesFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
