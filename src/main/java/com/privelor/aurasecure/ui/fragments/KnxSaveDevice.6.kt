package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.privelor.auradatabase.models.FloorDetails
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.auradatabase.models.RoomDetails
import com.privelor.aurasecure.R
import com.google.gson.Gson

class KnxSaveDevice : Fragment() {

    private var duplicate_floorPlan: FloorPlan? = null

    private var floor: String? = null


    private var isTablet: Boolean = false

    /**
     * Resolves a floor and room, given by key or by name, to their keys in duplicate_floorPlan. A
     * floor or room that is not found is added to the plan in place. The keys used are returned.
     * Null is returned only when the highest floor key equals the string "null".
     */
    private fun checkPlanForATP(floor1: String,room1: String):AtpFloorPlan?
    {
        var floor = floor1
        var room = room1
        Log.i("KnxSaveDevice", "checkPlanForATP: floor , room $floor $room")
        val x = HashMap<String, String>()
        val y = HashMap<String, String>()

        val keys:MutableList<String> = ArrayList()
        val roomKeys:MutableList<String> = ArrayList()
        val key : MutableSet<String> = duplicate_floorPlan!!.floor.keys


        val floorNames = duplicate_floorPlan!!.floor.filterValues {
            it.name==floor
        }

        val floorKeys = floorNames.keys


        Log.i("KnxSaveDevice", "checkFloorPlan: key  $key")

        // The floor is first tried as a key, and only then as a name. So a floor whose name is the
        // same as another floor's key resolves to that key.
        if(!key.contains(floor))
        {
            // the floor may be given by its name instead of its key
            if(floorKeys.isNotEmpty())
            {
                val floorKey = floorKeys.first()  //issue here, not working for multiple same name floor

                try{
                    // A room is matched by key before its name is tried, the same order used for
                    // floors.
                    if(duplicate_floorPlan!!.floor[floorKey]!!.rooms.containsKey(room))
                    {
                        Log.i("KnxSaveDevice", "checkPlanForATP: room key matches")
                        return AtpFloorPlan(floorKey,room)

                    }
                    // This matches only when a stored RoomDetails equals RoomDetails(room). The
                    // key is then found by comparing names.
                    if(duplicate_floorPlan!!.floor[floorKey]!!.rooms.containsValue(RoomDetails(room)))
                    {
                        Log.i("KnxSaveDevice", "checkPlanForATP: room val matches ")
                        val rooms:Map<String, RoomDetails> = duplicate_floorPlan!!.floor[floorKey]!!.rooms
                        val filteredRooms: Map<String, RoomDetails> = rooms.filterValues { it.name==room }
                        val roomKey = filteredRooms.keys.first()
                        return AtpFloorPlan(floorKey,roomKey)
                    }
                    else{
                        // The new room's key is one more than the highest existing room key. It is
                        // written into the plan before it is returned.
                        val rooms:MutableMap<String, RoomDetails> = duplicate_floorPlan!!.floor[floorKey]!!.rooms
                        Log.i("KnxSaveDevice", "checkFloorPlan: room diff")
                        for(i in rooms.keys)
                        {
                            roomKeys.add(i)
                        }

                        // Keys are compared as strings, so with rooms "9" and "10" the max is "9"
                        // and the new key is 10. A key that is not a number makes toInt throw
                        // NumberFormatException.
                        val rooMax = roomKeys.maxOrNull()
                        val roomKey = rooMax?.toInt()?.plus(1)
                        val r = HashMap<String,RoomDetails>()
                        r[roomKey.toString()] = RoomDetails(room)
                        Log.i("KnxSaveDevice", "checkFloorPlan: rooms $rooMax  $roomKey  ")
                        duplicate_floorPlan!!.floor[floorKey]!!.rooms[roomKey.toString()] = RoomDetails(room)

                        Log.i("KnxSaveDevice", "checkPlanForATP: ${Gson().toJson(duplicate_floorPlan)}")

                        return AtpFloorPlan(floorKey,roomKey.toString())
                    }

                }
                catch (e:java.lang.NumberFormatException)
                {
                    e.printStackTrace()
                    Log.i("KnxSaveDevice", "checkPlanForATP: number format exp")
                    val rooms:MutableMap<String, RoomDetails> = duplicate_floorPlan!!.floor[floorKey]!!.rooms
                    val filteredRooms: Map<String, RoomDetails> = rooms.filterValues { it.name == room }
                    val roomKey = filteredRooms.keys

                    if(roomKey.isNotEmpty())
                    {
                        val roomKey = roomKey.first()
                        Log.i("KnxSaveDevice", "checkFloorPlan: room matches ")
                        return AtpFloorPlan(floorKey,roomKey)
                    }
                    else{
                        val rooms:MutableMap<String, RoomDetails> = duplicate_floorPlan!!.floor[floorKey]!!.rooms
                        Log.i("KnxSaveDevice", "checkFloorPlan: room diff")
                        for(i in rooms.keys)
                        {
                            roomKeys.add(i)
                        }

                        val rooMax = roomKeys.maxOrNull()
                        val roomKey = rooMax?.toInt()?.plus(1)
                        val r = HashMap<String,RoomDetails>()
                        r[roomKey.toString()] = RoomDetails(room)
                        Log.i("KnxSaveDevice", "checkFloorPlan: rooms $rooMax  $roomKey  ")
                        duplicate_floorPlan!!.floor[floorKey]!!.rooms[roomKey.toString()] = RoomDetails(room)

                        Log.i("KnxSaveDevice", "checkPlanForATP: ${Gson().toJson(duplicate_floorPlan)}")

                        Log.i("KnxSaveDevice", "checkPlanForATP: room n floor val $room $floorKey")
                        return AtpFloorPlan(floorKey,roomKey.toString())
                    }

                }
            }

            Log.i("KnxSaveDevice", "checkFloorPlan: key empty")
            Log.i("KnxSaveDevice", "checkFloorPlan: new floor ")
            for(i in duplicate_floorPlan!!.floor.keys)
            {
                keys.add(i)
            }

            val max = keys.maxOrNull()

            Log.i("KnxSaveDevice", "checkPlanForATP: max val is $max")
            if(max=="null")
            {
                Log.i("KnxSaveDevice", "checkPlanForATP: max val is null")
            }
            else{
                // The new floor's key is one more than the highest floor key, compared as strings.
                // The floor always starts with a single room, keyed "1".
                val keyValue = max?.toInt()?.plus(1)
                x[keyValue.toString()] = floor
                y["1"]= room


                val h = HashMap<String,RoomDetails>()
                h["1"]= RoomDetails(room)

                duplicate_floorPlan!!.floor[keyValue.toString()] = FloorDetails(floor,h)

                Log.i("KnxSaveDevice", "checkPlanForATP: ${Gson().toJson(duplicate_floorPlan)}")

                Log.i("KnxSaveDevice", "checkFloorPlan: floors values  $max  $keyValue  ")
                return AtpFloorPlan(keyValue.toString(),"1")
            }

        }
        else
        {
            //here key = existing key

            try{
                // The floor is a known key, so only the room needs resolving. The order is key,
                // then equal RoomDetails, then a new key.
                if(duplicate_floorPlan!!.floor[floor]!!.rooms.containsKey(room))
                {
                    Log.i("KnxSaveDevice", "checkPlanForATP: room key matches")
                    return AtpFloorPlan(floor,room)

                }
                if(duplicate_floorPlan!!.floor[floor]!!.rooms.containsValue(RoomDetails(room)))
                {
                    Log.i("KnxSaveDevice", "checkPlanForATP: room val matches ")
                    val rooms:Map<String, RoomDetails> = duplicate_floorPlan!!.floor[floor]!!.rooms
                    val filteredRooms: Map<String, RoomDetails> = rooms.filterValues { it.name==room }
                    val roomKey = filteredRooms.keys.first()
                    return AtpFloorPlan(floor,roomKey)
                }
                else{
                    val rooms:MutableMap<String, RoomDetails> = duplicate_floorPlan!!.floor[floor]!!.rooms
                    Log.i("KnxSaveDevice", "checkFloorPlan: room diff")
                    for(i in rooms.keys)
                    {
                        roomKeys.add(i)
                    }

                    val rooMax = roomKeys.maxOrNull()
                    val roomKey = rooMax?.toInt()?.plus(1)
                    val r = HashMap<String,RoomDetails>()
                    r[roomKey.toString()] = RoomDetails(room)
                    Log.i("KnxSaveDevice", "checkFloorPlan: rooms $rooMax  $roomKey  ")
                    duplicate_floorPlan!!.floor[floor]!!.rooms[roomKey.toString()] = RoomDetails(room)

                    Log.i("KnxSaveDevice", "checkPlanForATP: ${Gson().toJson(duplicate_floorPlan)}")

                    return AtpFloorPlan(floor,roomKey.toString())
                }

            }
            catch (e:java.lang.NumberFormatException)
            {
                e.printStackTrace()
                Log.i("KnxSaveDevice", "checkPlanForATP: number format exp")
                val rooms:MutableMap<String, RoomDetails> = duplicate_floorPlan!!.floor[floor]!!.rooms
                val filteredRooms: Map<String, RoomDetails> = rooms.filterValues { it.name == room }
                val roomKey = filteredRooms.keys

                if(roomKey.isNotEmpty())
                {
                    val roomKey = roomKey.first()
                    Log.i("KnxSaveDevice", "checkFloorPlan: room matches ")
                    return AtpFloorPlan(floor,roomKey)
                }
                else{
                    val rooms:MutableMap<String, RoomDetails> = duplicate_floorPlan!!.floor[floor]!!.rooms
                    Log.i("KnxSaveDevice", "checkFloorPlan: room diff")
                    for(i in rooms.keys)
                    {
                        roomKeys.add(i)
                    }

                    val rooMax = roomKeys.maxOrNull()
                    val roomKey = rooMax?.toInt()?.plus(1)
                    val r = HashMap<String,RoomDetails>()
                    r[roomKey.toString()] = RoomDetails(room)
                    Log.i("KnxSaveDevice", "checkFloorPlan: rooms $rooMax  $roomKey  ")
                    duplicate_floorPlan!!.floor[floor]!!.rooms[roomKey.toString()] = RoomDetails(room)

                    Log.i("KnxSaveDevice", "checkPlanForATP: ${Gson().toJson(duplicate_floorPlan)}")

                    Log.i("KnxSaveDevice", "checkPlanForATP: room n floor val $room $floor")
                    return AtpFloorPlan(floor,roomKey.toString())
                }

            }

        }

        return null
    }

    /**
     * A simpler form of checkPlanForATP. The floor is matched only by key and the room only by
     * name. It never returns null and changes duplicate_floorPlan in place. Any non-numeric key
     * makes it throw NumberFormatException.
     */
    private fun checkPlanATP(floor1: String,room1:String):AtpFloorPlan{
        var floor = floor1
        var room = room1
        val x = HashMap<String, String>()
        val y = HashMap<String, String>()
        val keys:MutableList<String> = ArrayList()

        val roomKeys:MutableList<String> = ArrayList()

        val key : MutableSet<String> = duplicate_floorPlan!!.floor.keys

        Log.i("KnxSaveDevice", "checkFloorPlan: key  $key")

        // A floor given here by name is never matched. It is always added as a new floor.
        if(key.contains(floor)) //existing floor
        {
            //yahan room check kare ge ab, key exists
            //floorVal exists in plan

            val filteredRooms: Map<String, RoomDetails> =
                duplicate_floorPlan!!.floor[floor]!!.rooms.filterValues { it.name == room }
            val roomKey = filteredRooms.keys

            // If several rooms share the name, the first in the map's iteration order is used.
            if(roomKey.isNotEmpty())
            {
                val roomKey = roomKey.first()
                Log.i("KnxSaveDevice", "checkFloorPlan: room matches ")
                x[floor] = floor
                y[roomKey] = room
                return AtpFloorPlan(floor,roomKey)
            }
            else{
                val rooms:MutableMap<String, RoomDetails> = duplicate_floorPlan!!.floor[floor]!!.rooms
                Log.i("KnxSaveDevice", "checkFloorPlan: room diff")
                for(i in rooms.keys)
                    roomKeys.add(i)

                val rooMax = roomKeys.maxOrNull()
                val roomKey = rooMax?.toInt()?.plus(1)
                x[floor] = floor
                y[roomKey.toString()] = room

                val r = HashMap<String,RoomDetails>()
                r[roomKey.toString()] = RoomDetails(room)
                Log.i("KnxSaveDevice", "checkFloorPlan: rooms $rooMax  $roomKey  ")
                duplicate_floorPlan!!.floor[floor]!!.rooms[roomKey.toString()] = RoomDetails(room)

                return AtpFloorPlan(floor,roomKey.toString())
            }

        }
        else     //new floor
        {
            Log.i("KnxSaveDevice", "checkFloorPlan: key empty")
            Log.i("KnxSaveDevice", "checkFloorPlan: new floor ")
            for(i in duplicate_floorPlan!!.floor.keys)
            {
                keys.add(i)
            }

            // The floor keys are compared as strings, the same way as the room keys.
            val max = keys.maxOrNull()

            val keyValue = max?.toInt()?.plus(1)
            x[keyValue.toString()] = floor
            y["1"]= room

            val h = HashMap<String,RoomDetails>()
            h["1"]= RoomDetails(room)

            duplicate_floorPlan!!.floor[keyValue.toString()] = FloorDetails(floor,h)


            Log.i("KnxSaveDevice", "checkFloorPlan: floors values  $max  $keyValue  ")
            return AtpFloorPlan(keyValue.toString(),"1")
        }


    }






    /**
     * Sets args on the fragment and shows it in the settings pane, or in the detail pane when not
     * on a tablet. Nothing happens if the fragment is not attached to an activity.
     */
    private fun loadFragmentBundle(fragment: Fragment, args: Bundle) {
        fragment.arguments = args
        if (activity != null) {
            if (isTablet) {
                val fm =
                    requireActivity().supportFragmentManager
                // Popping first means the entry added below takes the place of the previous one on
                // the back stack. Entries do not pile up. The pop is queued before this
                // transaction, so it runs first.
                fm.popBackStack()
                val transaction = fm.beginTransaction()
                transaction.replace(R.id.settings_container, fragment)
                // A null name is used, so Back undoes only this replace.
                transaction.addToBackStack(null)
                transaction.commit()
            } else {
                val fm =
                    requireActivity().supportFragmentManager
                fm.popBackStack()
                val transaction = fm.beginTransaction()
                transaction.replace(
                    R.id.settings_detail_container,
                    fragment
                )
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }
    }
}
