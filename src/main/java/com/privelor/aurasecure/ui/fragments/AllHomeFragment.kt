/*
 * Shows the home screen's favourite scenes and favourite appliances, built from the "favourites",
 * "scenes" and "appliances" documents that DatabaseManager returns as JSON and Gson parses.
 * onCreateView starts one IO coroutine that first loads the favourite id sets and then filters
 * scenes and appliance endpoints against them. Each result is posted to the main thread.
 * globalSceneList and favouriteAppliances are the same list objects the two adapters hold, so they
 * are changed in place and the adapters are then told to refresh. A scene tap comes back through
 * executeScene, and the CCTV tile opens another fragment in the activity's detail container.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.aurasecure.BottomActivity
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.FavDeviceAdapter
import com.privelor.aurasecure.adapter.QuickAccessAdapter
import com.privelor.aurasecure.databinding.FragmentAllHomeBinding
import com.privelor.aurasecure.interfaces.OnFavItemClickListener
import com.privelor.aurasecure.interfaces.SceneExecuteListener
import com.privelor.aurasecure.models.FavouriteAppliances
import com.privelor.aurasecure.models.FavouritesModel
import com.privelor.aurasecure.models.ScenesDB
import com.privelor.aurasecure.models.ScenesListModel
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.SceneExecution
import com.privelor.aurasecure.singleton.ShowPopUp
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "AllHomeFragment"

/**
 * Implements SceneExecuteListener so QuickAccessAdapter can call executeScene with the
 * "globalScenes" type given at construction.
 */
class AllHomeFragment : Fragment(R.layout.fragment_all_home) , SceneExecuteListener{

    /**
     * param1 and param2 are read from the arguments set by newInstance and nulled again in
     * onDestroyView.
     */
    private var param1: String? = null
    private var param2: String? = null

    private var bottomNavigationView: BottomNavigationView? = null
    private var _binding: FragmentAllHomeBinding? = null
    private lateinit var adapterQuickAccess: QuickAccessAdapter
    /**
     * Set from R.bool.isDrawerFixed in onCreateView and decides whether the favourites grid has 6
     * or 2 columns.
     */
    private var isTablet = false
    private var favDB : String? = null
    private var favdbModel: FavouritesModel? = null
    private var appliancedbModel: DB? = null
    private var scenesDBModel: ScenesDB? = null
    /**
     * The adapter keeps this exact instance, so it must be cleared and refilled rather than
     * reassigned, or the grid stops seeing updates.
     */
    var favouriteAppliances = arrayListOf<FavouriteAppliances>()
    lateinit var favDeviceAdapter: FavDeviceAdapter
    /**
     * Same instance as QuickAccessAdapter's list; executeScene indexes it by adapter position.
     */
    private  var globalSceneList = arrayListOf<ScenesListModel>()
    /**
     * Favourite scene and appliance ids are stored in HashSets, so duplicates collapse and
     * iteration order, which becomes the display order, is not the document's order.
     */
    private val favScenes = HashSet<String>()
    val favAppliances = HashSet<String>()
    /**
     * Endpoints matched to favourite appliance ids, rebuilt on each getAppliancesData pass.
     */
    var list = ArrayList<EndpointsVal>()
    var callBack: OnFavItemClickListener? = null
    private var sharedPref: SharedPreferences?= null
    private val progressDialog = ProgressDialog()

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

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
        _binding = FragmentAllHomeBinding.inflate(inflater, container, false)
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        // The host must be a BottomActivity; any other host makes this cast throw.
        val activity = context as BottomActivity
        bottomNavigationView = activity.bottomNavigationView
        // The three loads run one after another in one coroutine, so the favourite sets are filled
        // before scenes and appliances are filtered. lifecycleScope follows the fragment, not its
        // view, so later UI work must check _binding.
        lifecycleScope.launch(Dispatchers.IO){
            fetchFavDB()
            getScenesData()
            getAppliancesData()
        }
        // Safe cast: callBack is null when the host does not implement OnFavItemClickListener, and
        // the adapter receives that null.
        callBack = context as? OnFavItemClickListener
        sharedPref =
                requireActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        // "globalScenes" must match the branch in executeScene, or taps do nothing.
        adapterQuickAccess  = QuickAccessAdapter(requireContext(),globalSceneList,this,"globalScenes")
        binding.scenes.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.scenes.adapter = adapterQuickAccess

        binding.addScenes.setOnClickListener {
            activity.switchToScenesFragment()
        }
        favDeviceAdapter = FavDeviceAdapter(requireContext(),favouriteAppliances,callBack)
        if (isTablet){
            binding.favourites.layoutManager = GridLayoutManager(requireContext(),6)
            binding.favourites.adapter = favDeviceAdapter
        }
        else{
            binding.favourites.layoutManager  = GridLayoutManager(requireContext(),2)
            binding.favourites.adapter = favDeviceAdapter
        }

        binding.addDevice.setOnClickListener {
            Log.i("AllHomeFragment", "onCreateView: onclick ")
            activity.switchToRoomsFragment()
        }

        // A missing "location" key gives null, which leaves the label empty.
        binding.location.text =   sharedPref?.getString("location",null)


        binding.llCctv.setOnClickListener {
            openFragment(All_Cctv())
        }

        return binding.root
    }

    /**
     * Reads the document on the calling IO thread. Example: favAppliances {"a1","a3"} with
     * endpoint keys a1 and a2 gives list [endpoints[a1]]; "a3" is dropped without notice.
     */
    private fun getAppliancesData() {
        val document = DatabaseManager.getInstance().getDoc("appliances")
        if (document != null && document.isNotEmpty()) {
            // Parsing and view updates run on Main because binding is touched. After
            // onDestroyView, the block returns without touching binding.
            lifecycleScope.launch(Dispatchers.Main){
                if (_binding == null) return@launch
                appliancedbModel = Gson().fromJson(document, DB::class.java)
                // Without at least one floor nothing is rebuilt, and any earlier favourites stay
                // on screen.
                if (appliancedbModel!!.floorplan.floor.isNotEmpty()){
                    list.clear()
                    // Both lists are cleared first so a repeated load does not duplicate entries.
                    favouriteAppliances.clear()
                    if (favAppliances.isNotEmpty()){
                        binding.addDevice.visibility = View.GONE
                        binding.favourites.visibility = View.VISIBLE
                        Log.i("AllHomeFragment", "getAppliancesData: >0")
                        for (aid in favAppliances) {
                            Log.i("AllHomeFragment", "getAppliancesData: aid $aid")
                            // Filtering on key equality leaves at most one entry, so first() takes
                            // the endpoint for this id.
                            val filteredMap = appliancedbModel!!.endpoints.filterKeys { it == aid }

                            if (filteredMap.isNotEmpty()){
                                Log.i("AllHomeFragment", "configureData: fav endpoints -- ${filteredMap.values}")
                                list.add(filteredMap.values.first())
                            }
                        }
                        Log.i("AllHomeFragment", "getAppliancesData: fav endpoints size ${list.size}")
                        // Already on Main, so configureData's withContext(Main) does not switch
                        // threads.
                        configureData(appliancedbModel!!.floorplan,list)}
                    else{
                        binding.favourites.visibility = View.GONE
                        binding.addDevice.visibility = View.VISIBLE
                    }
                }
                else {
                    Log.i("AllHomeFragment", "getAppliancesData: size <0")
                }
            }
        }
    }

    /**
     * Turns each endpoint's floor key and roomname key into the floor and room names in floorPlan.
     * If either lookup is missing, the !! throws. The catch then stops the loop, keeps the entries
     * already added and skips the refresh.
     */
    internal suspend fun configureData(floorPlan: FloorPlan,endpoints: java.util.ArrayList<EndpointsVal>){
        withContext(Dispatchers.Main){
            try {
                var floor: String?
                Log.i("AllHomeFragment", "configureData: size  ${endpoints.size}")
                var endpoint: EndpointsVal
                var room: String?
                for (data in endpoints) {
                    endpoint = data
                    // floorPlan.floor is looked up by the endpoint's floor key; a null result
                    // becomes a null name.
                    floor = floorPlan.floor[endpoint.floor]?.name
                    room = floorPlan.floor[endpoint.floor]?.rooms?.get(endpoint.roomname)?.name
                    favouriteAppliances.add(
                            FavouriteAppliances(
                                    endpoint.name,
                                    endpoint.type,
                                    endpoint.id,
                                    floorName = floor!!,
                                    roomName = room!!
                            )

                    )
                }
                // Full refresh, because the list was cleared and rebuilt rather than edited item
                // by item.
                favDeviceAdapter.notifyDataSetChanged()

            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs on the IO coroutine. Keeps only global scenes whose key is in favScenes, each wrapped
     * as ScenesListModel(key, name, true).
     */
    private fun getScenesData() {
        Log.i("AllHomeFragment", "getScenesData: ")
        try{
            val  document = DatabaseManager.getInstance().getDoc("scenes")
            // A missing scenes document leaves the scene row as it was.
            if (document != null){
                scenesDBModel = Gson().fromJson(document, ScenesDB::class.java)
                if (scenesDBModel!!.scenes.global.isNotEmpty()){
                    // Built locally off the main thread and copied into globalSceneList on Main,
                    // so the adapter's list only changes on the main thread.
                    val sceneList = arrayListOf<ScenesListModel>()

                    scenesDBModel!!.scenes.global.forEach {
                        if (favScenes.contains(it.key)){
                            Log.i("AllHomeFragment", "getScenesData: contains ${it.key}")
                            sceneList.add(ScenesListModel(it.key, it.value.name, true))
                        }
                    }
                    // The list is built on the IO thread, and the adapter's list update, the
                    // visibility switch and adapter refresh are posted to Main.
                    lifecycleScope.launch(Dispatchers.Main){
                        // The shared list is replaced even when the view is gone; only the view
                        // changes are skipped.
                        globalSceneList.clear()
                        globalSceneList.addAll(sceneList)
                        if (_binding == null) return@launch
                        if (globalSceneList.size>0){
                            Log.i("AllHomeFragment", "initializeUI: >0 ")
                            binding.addScenes.visibility = View.GONE
                            binding.scenes.visibility = View.VISIBLE
                            adapterQuickAccess.notifyDataSetChanged()
                        }else{
                            binding.addScenes.visibility = View.VISIBLE
                            binding.scenes.visibility = View.GONE
                        }
                    }
                }
                else{
                    // With no global scenes at all the row is emptied, but the visibility of
                    // addScenes and scenes is left as it was.
                    lifecycleScope.launch(Dispatchers.Main){
                        globalSceneList.clear()
                        adapterQuickAccess.notifyDataSetChanged()
                    }
                }

            }
        }
        catch (e:Exception){
            // Parse or database errors are only printed, and the scene row keeps its previous
            // content.
            e.printStackTrace()
        }
    }

    // getting favourite data from database as favDB

    private fun fetchFavDB() {
        // Raw JSON string of the favourites document, or null when it does not exist.
        favDB  = DatabaseManager.getInstance().getDoc("favourites")
        Log.i("AllHomeFragment", "fetchFavDB: $favDB")
        // When the document is null, the sets keep their earlier ids.
        if (favDB != null){
            val favJSON : FavouritesModel = Gson().fromJson(favDB, FavouritesModel::class.java)
            // favdbModel is set only when at least one list is non-empty. The sets are
            // cleared first, so on a repeat call they hold only the current ids.
            favScenes.clear()
            favAppliances.clear()
            // If both lists are empty, the sets stay cleared and favdbModel keeps its previous
            // value.
            if ((favJSON.scenes.size >0) || favJSON.appliances.size>0){
                favdbModel  = favJSON
                if (favdbModel?.scenes!!.size>0)
                    favScenes.addAll(favdbModel!!.scenes)
                if (favdbModel!!.appliances.size >0){
                    favAppliances.addAll(favdbModel!!.appliances)}
            }
        }
    }

    /**
     * Replaces whatever is in settings_detail_container with the given fragment and adds it to the
     * back stack, so Back returns to this screen. Exceptions are printed, not rethrown.
     */
    private fun openFragment(fragment : Fragment){
        try {
            if (activity != null) {

                val fragmentManager = requireActivity().supportFragmentManager
                val fragmentTransaction: FragmentTransaction =
                        fragmentManager.beginTransaction()
                val id = R.id.settings_detail_container
                fragmentTransaction.replace(id,fragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()

            }
        }   catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Same transaction as the other overload, but the bundle is set as the new fragment's
     * arguments before it is attached.
     */
    private fun openFragment(fragment: Fragment, bundle: Bundle){

        try{
            if (activity != null) {
                fragment.arguments = bundle
                val fragmentManager = requireActivity().supportFragmentManager
                val fragmentTransaction: FragmentTransaction =
                        fragmentManager.beginTransaction()
                val id = R.id.settings_detail_container
                fragmentTransaction.replace(id,fragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()

            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Looks up the scene id at the tapped position and runs it on the main thread between showing
     * and hiding the progress dialog. The success popup appears whenever
     * SceneExecution().executeScene returns without throwing. A bad position throws, is caught and
     * only printed. Other sceneType values do nothing.
     */
    override fun executeScene(position: Int, sceneType: String) {
        Log.i("AllHomeFragment", "executeScene: ")

        try {
            when(sceneType){
                "globalScenes"->{
                    progressDialog.showProgress(context = requireContext())
                    val id = globalSceneList[position].sid
                    SceneExecution().executeScene(id)
                    progressDialog.hideProgress()
                    ShowPopUp().confirmMessege(requireContext(), "Scene executed successfully! ")
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Clearing _binding makes pending main-thread blocks in getAppliancesData and getScenesData
     * skip view updates after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Log.i(tag, "onDestroyView: ")
        param1 = null
        param2 = null
        _binding = null
        sharedPref = null

    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AllHomeFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                AllHomeFragment().apply {
                    // Stores the values under the keys that onCreate reads back.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }

}
