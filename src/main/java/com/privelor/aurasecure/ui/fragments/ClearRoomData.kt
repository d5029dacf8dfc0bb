/*
 * Deletes a floor, or a room within a floor, from a floor plan stored in a Couchbase Lite
 * database. onCreateView reads the "remove" argument to choose floor mode or room mode, then calls
 * initView, which loads the plan into floorPlan and fills the autocomplete dropdowns. The Next
 * button checks the typed names and passes them to checkFloorPlan or checkRoomPlan. Those methods
 * turn names into map keys and call DatabaseManager's deleteFloor or deleteRoom, then pop the back
 * stack on success. floorPlan is shared state that only initView sets, so initView must run before
 * any click.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentClearRoomDataBinding
import com.privelor.aurasecure.singleton.ShowPopUp
import com.couchbase.lite.DataSource
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * All fields below are cleared in onDestroyView, so each new view starts empty until initView
 * reloads them.
 */
class ClearRoomData : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * floorAdapter wraps this same list, so clearing and refilling it changes what the floor
     * dropdown shows.
     */
    private var floor: ArrayList<String> = ArrayList()
    /**
     * This stays null until initView finds a query result with a "floorplan" property. While it is
     * null, both check methods show "Floor does not exist".
     */
    private var floorPlan: FloorPlan? = null
    private var bind:FragmentClearRoomDataBinding?=null
    /**
     * The !! throws if this is read before onCreateView assigns bind or after onDestroyView clears
     * it.
     */
    private val binding get() = bind!!
    var floorName:String?=null
    private var floorAdapter: ArrayAdapter<String>?=null
  /**
   * This list is rebuilt each time a floor is picked from the floor dropdown.
   */
  private var room: ArrayList<String> = ArrayList()
  var selectedfloor:String?=null
    var selectedroom:String?=null
   private var roomAdapter:ArrayAdapter<String>?=null
    var roomName:String?=null
    var ssid:String?=null
    var ip:Int?=null
    /**
     * "floor" selects floor-deletion mode. Any other value, including null when the argument is
     * missing, selects room mode.
     */
    private var intent_from:String?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the keys that newInstance writes.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
         // attachToRoot is false because the fragment manager attaches the returned root itself.
         bind = FragmentClearRoomDataBinding.inflate(inflater,container,false)
        (activity as AppCompatActivity?)?.setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        intent_from=arguments?.getString("remove")
        // In floor mode the room label and field are hidden, so the room field is neither read nor
        // checked below.
        if (intent_from=="floor"){
            binding.roomTv.visibility=View.GONE
            binding.room.visibility=View.GONE
            binding.toolbar.title="Delete Floor"
        }else{
            binding.toolbar.title="Delete Room"
        }

        // initView loads floorPlan synchronously, so the plan is ready before the user can press
        // Next.
        initView()

        // Input is trimmed before the empty check, so a field holding only spaces counts as empty
        // and opens the validation dialog on that field.
        binding.next.setOnClickListener {
        if (intent_from=="floor"){
            floorName = binding.floor.text.toString().trim()
            if (TextUtils.isEmpty(floorName)) {
                Log.i(TAG, "onCreateView: floor is empty")
                ShowPopUp()
                    .validationDialog(requireContext(), binding.floor, "Floor Field is empty")
            } else {
                Log.i(TAG, "onCreateView: floor room val is  $floorName $roomName")
                Log.i(TAG, "onCreateView: $floorName $roomName ")
                Log.i(TAG, "onCreateView: floor plan json ${Gson().toJson(floorPlan)}")
                // floorName cannot be null here, because TextUtils.isEmpty returned false for it.
                checkFloorPlan(floorName!!)
            }
        }
        else {
            floorName = binding.floor.text.toString().trim()
            roomName = binding.room.text.toString().trim()
            if (TextUtils.isEmpty(floorName)) {
                Log.i(TAG, "onCreateView: floor is empty")
                ShowPopUp()
                    .validationDialog(requireContext(), binding.floor, "Floor Field is empty")
            } else if (TextUtils.isEmpty(roomName)) {
                Log.i(TAG, "onCreateView: room is empty")
                ShowPopUp()
                    .validationDialog(requireContext(), binding.room, "Room Field is empty")
            } else {
                Log.i(TAG, "onCreateView: floor room val is  $floorName $roomName")
                Log.i(TAG, "onCreateView: $floorName $roomName ")
                Log.i(TAG, "onCreateView: floor plan json ${Gson().toJson(floorPlan)}")
                // The floor is checked before the room, so only the first empty field is reported.
                checkRoomPlan(floorName!!, roomName!!)

            }
        }
        }
        return binding.root
    }

    /**
     * Finds the floor key whose value.name equals floorVal, then the room key inside that floor
     * whose name equals roomVal. Matching is exact and case-sensitive. For example, floors {"f1":
     * Ground {"r1": Kitchen, "r2": Hall}, "f2": Top} with ("Ground", "Hall") leads to
     * deleteRoom("appliances", "f1", "r2").
     */
    private fun checkRoomPlan(floorVal: String, roomVal: String) {
        // A missing floorPlan (none loaded by initView) is reported as a missing floor. With a single floor, its single
        // remaining room is treated as the default and is never removed.
        if (floorPlan == null) { ShowPopUp().errorMessege(requireContext(), "Floor does not exist"); return }
        if (floorPlan!!.floor.size == 1) {
            Log.i(TAG, "checkRoomPlan: size is 1")
            // The only floor's rooms are taken before floorVal is compared. With one floor holding
            // one room, the default-room dialog therefore appears even when the typed names match
            // nothing.
            val roomSize = floorPlan!!.floor.map { floor -> floor.value.rooms }[0]
            Log.i(TAG, "checkRoomPlan: ${roomSize.size}")
            if (roomSize.size == 1) {
                ShowPopUp()
                    .errorDialog("Cannot remove default room ", requireActivity())
            } else {
                Log.i(TAG, "checkFloorPlan: floor and room is $floorVal $roomVal")
                // filterValues keeps every floor with that name. If names repeat, first() below
                // picks one key in the map's iteration order.
                val s = floorPlan!!.floor.filterValues { value ->
                    value.name == floorVal
                }


                val index = s.keys

                if (index.isNotEmpty()) {
                    val key = index.first()
                    // An empty-string key is reported as a missing floor id, not deleted.
                    if (key.isNotEmpty()) {
                        Log.i(TAG, "checkFloorPlan: floor matches")
                        Log.i(TAG, "checkFloorPlan: key  $key")
                        val s1 = floorPlan!!.floor[key]!!.rooms.filterValues { roomDetails ->
                            roomDetails.name == roomVal
                        }
                        val roomId = s1.keys
                        if (roomId.isNotEmpty()) {
                            val roomIndex = roomId.first()
                            Log.i(TAG, "checkFloorPlan: room id $roomIndex")
                            // The handler runs after the delete finishes. Success shows a
                            // confirmation and pops this fragment, and failure shows an error
                            // while keeping the screen open.
                            DatabaseManager.getInstance()
                                .deleteRoom("appliances", key,roomIndex,object :CompletionHandler{
                                    override fun onSuccess() {
                                        ShowPopUp().confirmMessege(requireContext(),"Successfully deleted $roomVal")
                                        requireActivity().supportFragmentManager.popBackStack()

                                    }

                                    override fun onError(error: String) {
                                        ShowPopUp()
                                            .errorMessege(requireContext(), "Failed to remove room")
                                    }

                                })
                        } else {
                            ShowPopUp()
                                .errorMessege(requireContext(), "Room id does not exist")
                            Log.i(TAG, "checkFloorPlan: room does not exist")

                        }


                    } else {
                        ShowPopUp().errorMessege(requireContext(), "Floor id does not exist")
                        Log.i(TAG, "checkFloorPlan: no such floor ")
                    }
                } else {
                    ShowPopUp().errorMessege(requireContext(), "Floor does not exist")
                }

            }
        } else {
            // With more than one floor, the room is looked up the same way. The difference is that
            // a floor's last room takes the whole floor with it.
            Log.i(TAG, "checkFloorPlan: floor and room is $floorVal $roomVal")
            val s = floorPlan!!.floor.filterValues { value ->
                value.name == floorVal
            }


            val index = s.keys

            if (index.isNotEmpty()) {
                val key = index.first()
                if (key.isNotEmpty()) {
                    Log.i(TAG, "checkFloorPlan: floor matches")
                    Log.i(TAG, "checkFloorPlan: key  $key")
                    val s1 = floorPlan!!.floor[key]!!.rooms.filterValues { roomDetails ->
                        roomDetails.name == roomVal
                    }
                    val roomId = s1.keys
                    if (roomId.isNotEmpty()) {
                        // Removing the only room of a floor removes the whole floor
                        if (floorPlan!!.floor[key]!!.rooms.size == 1) {
                            Log.i(TAG, "checkRoomPlan: single room ")
                            // Only the floor key is passed, so every room under it goes too. The
                            // success message still names the room the user typed.
                            DatabaseManager.getInstance()
                                .deleteFloor("appliances", key,object :CompletionHandler{
                                    override fun onSuccess() {
                                        ShowPopUp().confirmMessege(requireContext(),"Successfully deleted $roomVal")
                                        requireActivity().supportFragmentManager.popBackStack()


                                    }

                                    override fun onError(error: String) {
                                        ShowPopUp()
                                            .errorMessege(requireContext(), "Failed to remove room")
                                    }

                                })
                        } else {
                            Log.i(TAG, "checkRoomPlan: more than 1 room")
                            // The first room key whose name matches is deleted, so duplicate room
                            // names in one floor remove only one entry per press.
                            val roomIndex = roomId.first()
                            Log.i(TAG, "checkFloorPlan: room id $roomIndex")
                            DatabaseManager.getInstance()
                                .deleteRoom("appliances", key,roomIndex,object :CompletionHandler{
                                    override fun onSuccess() {
                                        ShowPopUp().confirmMessege(requireContext(),"Successfully deleted $roomVal")
                                        requireActivity().supportFragmentManager.popBackStack()


                                    }

                                    override fun onError(error: String) {
                                        ShowPopUp()
                                            .errorMessege(requireContext(), "Failed to remove room")
                                    }

                                })

                        }


                    } else {
                        ShowPopUp()
                            .errorMessege(requireContext(), "Room id does not exist")
                        Log.i(TAG, "checkFloorPlan: room does not exist")

                    }


                } else {
                    ShowPopUp().errorMessege(requireContext(), "Floor id does not exist")
                    Log.i(TAG, "checkFloorPlan: no such floor ")
                }
            } else {
                ShowPopUp().errorMessege(requireContext(), "Floor does not exist")
            }
        }
    }

    /**
     * Deletes the floor whose name equals floorVal, unless the plan has exactly one floor. For
     * example, floors {"f1": Ground, "f2": Top} with "Top" leads to deleteFloor("appliances",
     * "f2"), while a plan holding only Ground shows the default-floor dialog.
     */
    private fun checkFloorPlan(floorVal: String) {

        if (floorPlan == null) { ShowPopUp().errorMessege(requireContext(), "Floor does not exist"); return }
        if (floorPlan!!.floor.size==1){
            ShowPopUp().errorDialog("Cannot remove default Floor 1",requireActivity())
        }
        else{
            Log.i(TAG, "checkFloorPlan: floor and room is $floorVal ")
            // This is the same exact, case-sensitive name match used in checkRoomPlan. The first
            // key in iteration order wins when names repeat.
            val s = floorPlan!!.floor.filterValues { value ->
                value.name == floorVal
            }


            val index = s.keys

            if (index.isNotEmpty()) {
                val key = index.first()
                if (key.isNotEmpty()) {
                    Log.i(TAG, "checkFloorPlan: floor matches")
                    Log.i(TAG, "checkFloorPlan: key  $key")


                    // On success the confirmation carries no floor name, and the fragment is
                    // popped from the back stack.
                    DatabaseManager.getInstance()
                        .deleteFloor("appliances", key,object :CompletionHandler{
                            override fun onSuccess() {
                                ShowPopUp().confirmMessege(requireContext(),"Successfully deleted ")
                                requireActivity().supportFragmentManager.popBackStack()


                            }

                            override fun onError(error: String) {
                                ShowPopUp()
                                    .errorMessege(requireContext(), "Failed to delete floor")
                            }

                        })


                } else {
                    ShowPopUp().errorMessege(requireContext(), "Floor id does not exist")
                    Log.i(TAG, "checkFloorPlan: no such floor ")
                }
            } else {
                ShowPopUp().errorMessege(requireContext(), "Floor does not exist")
            }

        }

    }

    /**
     * Runs the query synchronously on the calling thread, then wires up the dropdowns. The floor
     * dropdown is filled only when a plan was found.
     */
    private fun initView() {
        // With no open database, floorPlan stays null and the floor dropdown gets no adapter.
        if (DatabaseManager.getInstance().database != null) {
            val query =
                QueryBuilder.select(SelectResult.property("floorplan")).from(DataSource.database(DatabaseManager.getInstance().database))
            // The query selects "floorplan" from every document. Each result that has it
            // overwrites floorPlan, so the last such result in query order is the one used.
            for (i in query.execute()) {

                Log.i(TAG, "initView: ${i.toJSON()}")
                // Documents without the property still show up as results, which is why each
                // result is checked for the key.
                if (i.contains("floorplan")) {
                    Log.i(TAG, "initView: contains floor plan ")


                    // Index 0 is the only selected column, the "floorplan" property.
                    val dictionary = i.getDictionary(0)
                    val json = dictionary!!.toJSON()
                    // The Couchbase dictionary is turned into JSON and parsed by Gson into
                    // FloorPlan through a TypeToken.
                    val type1 = object : TypeToken<FloorPlan>() {}.type
                    val toCompare: FloorPlan =
                        Gson().fromJson(json, type1)

                    Log.i(TAG, "initView: $toCompare")
                    floorPlan = toCompare
                }
            }
        }

        // Tapping a field hides the soft keyboard and opens its list, so the user can choose
        // without typing.
        binding.floor.setOnClickListener {
            Log.i(TAG, "onCreateView: floor onClick")
            hideKeyboard(it)
            binding.floor.showDropDown()
        }
        binding.room.setOnClickListener {
            Log.i(TAG, "onCreateView: room onClick")
            hideKeyboard(it)
            binding.room.showDropDown()
        }
        if (floorPlan != null) {

            floor.clear()
            // Floor names are added in the map's iteration order. A repeated name appears once for
            // each floor that carries it.
            for (i in floorPlan!!.floor) {
                val floorValue = i.value.name
                Log.i(TAG, "initView: $floorValue")
                floor.add(floorValue)
            }
            floorAdapter = ArrayAdapter(
                requireContext(),
                R.layout.custom_dropdown_item,
                floor
            )
            binding.floor.setAdapter(floorAdapter)
            floorAdapter?.notifyDataSetChanged()
            // Focus lands on the floor field so the user starts there.
            binding.floor.requestFocus()
        }
        // Picking a floor rebuilds the room list from every floor whose name equals the selection.
        // For example, two floors both named "Ground" with rooms [A] and [B] give the list [A, B].
        binding.floor.setOnItemClickListener { _, _, position, _ ->
            selectedfloor = floorAdapter!!.getItem(position)

            Log.i(TAG, "initView: floor value $selectedfloor")
            binding.room.requestFocus()
            room.clear()
            if (floorPlan!=null){
                for(index in floorPlan!!.floor){
                    val floorVal = index.value.name
                    Log.i(TAG, "initView: $floorVal")
                    if (floorVal==selectedfloor){
                        for (roomVal in index.value.rooms){
                            val roomData =roomVal.value.name
                            Log.i(TAG, "checkFloorPlan : room $roomData")
                            room.add(roomData)

                        }
                    }
                }

                // A new adapter is built on each selection, replacing the last floor's rooms.
                roomAdapter= ArrayAdapter(
                    requireContext(),
                    R.layout.custom_dropdown_item,
                    room
                )
                // AutoCompleteTextView raises thresholds below 1 to 1, so suggestions appear once
                // one character is typed. Tapping the field still opens the full list.
                binding.room.threshold=0
                binding.room.setAdapter(roomAdapter)
                roomAdapter?.notifyDataSetChanged()

            }
        }
        // Stores the chosen room name. The deletion itself reads the field's text.
        binding.room.setOnItemClickListener { parent, _, position, _ ->
            selectedroom = parent.getItemAtPosition(position) as String
            Log.i(TAG, "initView: $selectedroom")

        }
    }
    /**
     * The keyboard is hidden using the token of the window the view is attached to. Flag 0 applies
     * no special hide conditions.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * bind is cleared so that the destroyed view hierarchy is not held, and the loaded state is
     * dropped. The next onCreateView runs initView again and reloads the plan.
     */
    override fun onDestroyView() {
        bind = null
        param1 = null
        param2 = null
        floor.clear()
        floorPlan = null
        floorAdapter = null
        floorName=null
        room.clear()
        selectedfloor=null
        selectedroom=null
        roomAdapter = null
        floorName=null
        roomName=null
        ssid=null
        ip=null
        intent_from=null
        super.onDestroyView()
    }
    companion object {
        private const val TAG = "ClearRoomData"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ClearRoomData.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ClearRoomData().apply {
                // These literal keys must match the ones onCreate reads.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
