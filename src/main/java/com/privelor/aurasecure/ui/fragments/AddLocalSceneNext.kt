/*
 * Shows a scene-building screen that gets a JSON list of appliance endpoints through a fragment
 * result. It turns each endpoint's floor and room keys into display names using the "appliances"
 * document from DatabaseManager, then shows the rebuilt endpoints in a grid. The result listener
 * is registered in onCreate only when the fragment has arguments. The next button passes the typed
 * scene name, along with the controller, floor and room arguments, to ControlSceneDevice. The save
 * button goes to ScenesFragment. Binding, list, adapter and models are released in onDestroyView.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Preconditions
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.adapter.SceneControlAdapter
import com.privelor.aurasecure.databinding.FragmentAddLocalSceneNextBinding
import com.privelor.aurasecure.interfaces.DialogOpenInterface
import com.privelor.aurasecure.interfaces.OnCurtainEnumInterface
import com.privelor.aurasecure.interfaces.OnFanEnumListener
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.EndpointsSceneData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private const val TAG = "AddLocalSceneNext"
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class AddLocalSceneNext : Fragment(), DialogOpenInterface, OnItemClickInterface, OnFanEnumListener,
    OnCurtainEnumInterface {
    private var _binding: FragmentAddLocalSceneNextBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, because _binding is null during that
     * time.
     */
    private val binding get() = _binding!!
    private var adapter: SceneControlAdapter? = null
    private var param1: String? = null
    private var param2: String? = null

    var sname: String? = null
    /**
     * Assigned only in onFragmentResult, so it stays uninitialized if no result ever arrives;
     * onDestroyView checks isInitialized before touching it.
     */
    lateinit var models : ArrayList<EndpointsVal>

    /**
     * Rebuilt by getFloorRoom, and this same list instance is handed to SceneControlAdapter.
     */
    private var endppointsList: ArrayList<EndpointsSceneData> = ArrayList()
    private var isTablet = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
            // Sits inside the arguments block, so a fragment created without arguments never
            // registers a listener and never gets a device list.
            setUpResultListener()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun setUpResultListener() {
        // Because the listener is tied to this fragment's lifecycle, FragmentManager delivers
        // results only while the fragment is at least STARTED and removes the listener once it is
        // destroyed, so the binding exists when onFragmentResult runs.
        parentFragmentManager.setFragmentResultListener("request-key", this) { requestKey, result ->
            onFragmentResult(
                requestKey,
                result
            )
        }
    }

    private fun onFragmentResult(requestKey: String, result: Bundle) {
        // Throws IllegalStateException if a result arrives under any other key.
        Preconditions.checkState("request-key" == requestKey)
        val devicesList = result.getString("devicesList")
        sname = result.getString("scenename")
        Log.i(TAG, "onFragmentResult: $devicesList")
        binding.rv!!.visibility = View.VISIBLE
        binding.save!!.visibility = View.VISIBLE
        // The TypeToken keeps the generic element type, so Gson builds EndpointsVal objects rather
        // than untyped maps.
        val type = object : TypeToken<ArrayList<EndpointsVal>>() {}.type
        models = Gson().fromJson(devicesList, type)
        // An empty array still shows the list and save views, but no adapter is attached.
        if (models.size > 0) {
            getFloorRoom(models)
        }
    }
    private fun getFloorRoom(endpoints: ArrayList<EndpointsVal>) {
        // The "appliances" document is read as JSON and mapped to DB so its floorplan can be used
        // to look up names.
        val db_details = DatabaseManager.getInstance().getDoc("appliances")
        val db: DB = Gson().fromJson(db_details, DB::class.java)
        val floorplan = db.floorplan
        Log.i(TAG, "onCreateView: $floorplan")
        endppointsList.clear()
        for (endpoint in endpoints) {
            val floor = endpoint.floor
            val roomname = endpoint.roomname
            Log.i(TAG, "onCreateView: $floor $roomname")
            // Each endpoint's floor must be a key in floorplan.floor, and its roomname must be a
            // key in that floor's rooms; the !! throws if either is missing.
            val floorname = floorplan.floor[floor]!!.name
            val roomName = floorplan.floor[floor]!!.rooms[roomname]!!.name
            Log.i(TAG, "onCreateView: $floorname $roomName")
            // Copies the endpoint with display names in place of the keys and wraps it with the
            // action "aura.appliance.control" and a null last argument. For example, floor key "1"
            // whose entry is named "Ground" and room key "k" named "Kitchen" gives a copy carrying
            // "Ground" and "Kitchen" in those positions.
            endppointsList.add(
                EndpointsSceneData(
                    "aura.appliance.control", EndpointsVal(
                        endpoint.capabilities,
                        endpoint.class_2,
                        floorname,
                        endpoint.id,
                        endpoint.manufacturer,
                        endpoint.master,
                        endpoint.model,
                        endpoint.name,
                        endpoint.owner,
                        endpoint.permissions,
                        endpoint.properties, roomName,endpoint.type),null

                )

            )
        }


        // The isDrawerFixed boolean resource chooses the grid: true gives 3 columns and false
        // gives 2.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)

        // Both branches build the same adapter over endppointsList; only the span count differs.
        if (isTablet)
        {
            adapter = SceneControlAdapter(
                requireContext(), endppointsList, this
            )
        binding.rv?.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.rv?.adapter = adapter
    }
        else
        {
            adapter = SceneControlAdapter(
                requireContext(), endppointsList, this
            )
            binding.rv?.layoutManager = GridLayoutManager(requireContext(), 2)
            binding.rv?.adapter = adapter
        }

    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAddLocalSceneNextBinding.inflate(inflater, container, false)
        // The "scene" argument prefills the scene name field, even though the local variable is
        // called room.
        val room = arguments?.getString("scene", null)
        val controller = arguments?.getString("controller", null)
        val floor = arguments?.getString("floor", null)
        val roomDevice = arguments?.getString("room", null)
        binding.sceneName.setText(room)

        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding.btn.setOnClickListener(View.OnClickListener {
            val scenename = binding.sceneName.text.toString().trim()

            // Because the name is trimmed first, a name made only of spaces counts as empty: the
            // field gets the error background and message, and no navigation happens.
            if (TextUtils.isEmpty(scenename))
            {
                Log.i(TAG, "onCreateView: room is empty")
                binding.sceneName.setBackgroundResource(R.drawable.et_error_bg)
                binding.sceneName.error = "Scene Name Field is Empty"
                return@OnClickListener
            }
            val bundle = Bundle()
            bundle.putString("controller", controller)
            bundle.putString("floor", floor)
            bundle.putString("room", roomDevice)
            bundle.putString("scene", scenename)
            // Every scene started from this screen is tagged with the fixed type "local".
            bundle.putString("stype", "local")
            loadFragmentBundle(ControlSceneDevice(), bundle)
        })

        binding.save.setOnClickListener(View.OnClickListener {

            // This handler only navigates; nothing is written from this screen.
            loadFragment(ScenesFragment())
        })

        return binding.root
    }

    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            val mFragmentManager: FragmentManager = requireActivity().supportFragmentManager
                // popBackStack is queued before the new transaction is committed, so the top
                // back-stack entry is removed before ScenesFragment replaces the container.
                mFragmentManager.popBackStack()
            val mFragmentTransaction = mFragmentManager.beginTransaction()
            mFragmentTransaction.replace(R.id.settings_detail_container, fragment)
            mFragmentTransaction.addToBackStack(null)
            mFragmentTransaction.commit()
        }
    }

    private fun loadFragmentBundle(fragment: Fragment, b: Bundle) {
        fragment.setArguments(b)
        if (activity != null) {
            val mFragmentManager: FragmentManager = requireActivity().supportFragmentManager
            val mFragmentTransaction = mFragmentManager.beginTransaction()
            // The back-stack entry is named TAG, so it can later be popped by name.
            mFragmentTransaction.setReorderingAllowed(true)
            mFragmentTransaction.replace(
                R.id.settings_detail_container,
                fragment,
                TAG
            )
            mFragmentTransaction.addToBackStack(TAG)
            mFragmentTransaction.commit()
        }
    }

    override fun onDestroyView() {
        // Dropping the binding here stops the fragment from holding views that have been
        // destroyed.
        _binding = null
        param1 = null
        param2 = null

        // Because the adapter was given this same list, clearing it also empties the adapter's
        // data.
        endppointsList.clear()
        adapter = null
        sname = null
        // models is only set once a fragment result has arrived
        if (this::models.isInitialized) {
            models.clear()
        }
        super.onDestroyView()

    }

    /**
     * The enum and click callbacks from the adapter are accepted but do nothing on this screen.
     */
    override fun enumInterface(position: Int) {

    }

    override fun clickInterface(deviceID: Int) {
    }

    override fun enumClickInterface(position: Int) {
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AddLocalSceneNext.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AddLocalSceneNext().apply {
                // A non-null arguments bundle is what makes onCreate register the result listener.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
