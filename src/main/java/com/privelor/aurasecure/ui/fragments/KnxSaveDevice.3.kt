package com.privelor.aurasecure.ui.fragments

import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.aurasecure.R

// Fragment for saving a KNX device: it holds the device, light and unit
// selections and the listener callbacks that show the dropdowns and update
// the visibility of the KNX input rows.
class KnxSaveDevice : Fragment() {

    private var floorAdapter: ArrayAdapter<String>? = null
    private var roomAdapter: ArrayAdapter<String>? = null
    /**
     * Rooms are listed for a floor only while this is non-null. The floor entries are matched by
     * name in onFloorSelected.
     */
    private var floorPlan: FloorPlan?=null
    private var selectedfloor: String?=null
    private var selectedroom: String?=null
    private var units = arrayOf<String?>("celsius", "kelvin", "fahrenheit")
    /**
     * Room names of the selected floor only. The list is cleared and refilled on every floor
     * selection, and it can hold nulls because room names are nullable.
     */
    private var room1 = ArrayList<String?>()
    private var selected_device_type: String? = null

    private var device_type_adapter: ArrayAdapter<String>? = null

    private var adapter_light_types: ArrayAdapter<String>? = null
    private var selected_light_type: String? = null

    private var adapter_unit_types: ArrayAdapter<String>? = null
    private var selected_unit_type: String? = null

    private var arrayAdapter_power_grp: ArrayAdapter<String>? = null
    /**
     * Each byte_* field holds the item last picked in its group or state dropdown. It stays null
     * until the user picks one.
     */
    private var byte_power_grp: String? = null
    private var byte_power_state: String? = null
    private var byte_level_grp: String? = null
    private var byte_level_state: String? = null
    private var byte_WT_grp: String? = null
    private var byte_WT_state: String? = null
    private var byte_rgbw_grp: String? = null
    private var byte_rgbw_state: String? = null
    private var byte_temp_grp: String? = null
    private var byte_temp_state: String? = null
    private var byte_curtain_move: String? = null
    private var byte_curtain_stop: String? = null
    private var byte_fan_percent_grp: String? = null
    private var byte_fan_percent_state: String? = null

    private var name: String? = null
    private var floor: String? = null

    /**
     * Each show*DropDown opens its list on click, so the user need not type before choices appear.
     */
    private fun showKnxDeviceTypeDropDown(fragment: KnxSaveDevice, view: View) {
        fragment.binding.knxDeviceType.showDropDown()
    }

    private fun onKnxDeviceTypeSelected(
        fragment: KnxSaveDevice,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        // Throws if device_type_adapter has not been assigned before the first selection.
        fragment.selected_device_type = fragment.device_type_adapter!!.getItem(position)
        Log.i("KnxSaveDevice", "initView: ${fragment.selected_device_type}")
        // The matching ignores case, and there is no else branch. An unrecognised type leaves
        // every row as it was.
        when {
            // Light shows only the light-type row and hides the curtain, temperature, unit and fan
            // rows. Power, level, tunable and RGBW rows are left for onLightTypeSelected to set.
            fragment.selected_device_type?.equals("light", ignoreCase = true) == true -> {
                fragment.binding.llDeviceType.visibility = VISIBLE
                fragment.binding.llMga.visibility = GONE
                fragment.binding.llSga.visibility = GONE
                fragment.binding.llTga.visibility = GONE
                fragment.binding.llTsa.visibility = GONE
                fragment.binding.llTempRange.visibility = GONE
                fragment.binding.llUnits.visibility = GONE
                fragment.binding.llFga.visibility = GONE
            }
            // Curtain hides everything except the move and stop rows.
            fragment.selected_device_type?.equals("Curtain", ignoreCase = true) == true -> {
                fragment.binding.llDeviceType.visibility = GONE
                fragment.binding.llPga.visibility = GONE
                fragment.binding.llPsa.visibility = GONE
                fragment.binding.llLga.visibility = GONE
                fragment.binding.llLsa.visibility = GONE
                fragment.binding.llWtga.visibility = GONE
                fragment.binding.llWtsa.visibility = GONE
                fragment.binding.llRga.visibility = GONE
                fragment.binding.llRsa.visibility = GONE
                fragment.binding.llTga.visibility = GONE
                fragment.binding.llTsa.visibility = GONE
                fragment.binding.llTempRange.visibility = GONE
                fragment.binding.llUnits.visibility = GONE
                fragment.binding.llFga.visibility = GONE

                // Mga and Sga are shown as a pair. They are set only when Mga is currently hidden.
                if (fragment.binding.llMga.visibility == GONE) {
                    fragment.binding.llMga.visibility = VISIBLE
                    fragment.binding.llSga.visibility = VISIBLE
                }
            }
            // Switch_scene keeps only the power group and power state rows.
            fragment.selected_device_type?.equals("Switch_scene", ignoreCase = true) == true -> {
                fragment.binding.llDeviceType.visibility = GONE
                fragment.binding.llPga.visibility = VISIBLE
                fragment.binding.llPsa.visibility = VISIBLE
                fragment.binding.llLga.visibility = GONE
                fragment.binding.llLsa.visibility = GONE
                fragment.binding.llTga.visibility = GONE
                fragment.binding.llTsa.visibility = GONE
                fragment.binding.llTempRange.visibility = GONE
                fragment.binding.llUnits.visibility = GONE
                fragment.binding.llFga.visibility = GONE
                fragment.binding.llWtga.visibility = GONE
                fragment.binding.llWtsa.visibility = GONE
                fragment.binding.llRga.visibility = GONE
                fragment.binding.llRsa.visibility = GONE
                fragment.binding.llMga.visibility = GONE
                fragment.binding.llSga.visibility = GONE

            }
            // AC shows power, temperature, units, fan and temperature range rows, and hides all
            // light and curtain rows.
            fragment.selected_device_type?.equals("AC", ignoreCase = true) == true -> {
                fragment.binding.llDeviceType.visibility = GONE
                fragment.binding.llPga.visibility = VISIBLE
                fragment.binding.llPsa.visibility = VISIBLE
                fragment.binding.llTga.visibility = VISIBLE
                fragment.binding.llTsa.visibility = VISIBLE
                fragment.binding.llUnits.visibility = VISIBLE
                fragment.binding.llFga.visibility = VISIBLE
                fragment.binding.llTempRange.visibility = VISIBLE
                fragment.binding.llLga.visibility = GONE
                fragment.binding.llLsa.visibility = GONE
                fragment.binding.llWtga.visibility = GONE
                fragment.binding.llWtsa.visibility = GONE
                fragment.binding.llRga.visibility = GONE
                fragment.binding.llRsa.visibility = GONE
                fragment.binding.llMga.visibility = GONE
                fragment.binding.llSga.visibility = GONE
            }
        }
    }

    private fun showDeviceTypeDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.deviceType.showDropDown()
    }

    /**
     * Light types add rows cumulatively. ON/OFF needs power only, Dimmable adds level, Tunable
     * adds level and tunable white, and RGBW adds level and RGBW but not tunable white.
     */
    private fun onLightTypeSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        // Throws if adapter_light_types has not been assigned.
        fragmentDeviceSaveBinding.selected_light_type =
            fragmentDeviceSaveBinding.adapter_light_types!!.getItem(position)
        // There is no else branch, so an unmatched light type leaves the rows unchanged.
        when {
            fragmentDeviceSaveBinding.selected_light_type?.equals("Light ON/OFF", ignoreCase = true) == true ->
            {
                fragmentDeviceSaveBinding.binding.llLga.visibility = GONE
                fragmentDeviceSaveBinding.binding.llLsa.visibility = GONE
                fragmentDeviceSaveBinding.binding.llWtga.visibility = GONE
                fragmentDeviceSaveBinding.binding.llWtsa.visibility = GONE
                fragmentDeviceSaveBinding.binding.llRga.visibility = GONE
                fragmentDeviceSaveBinding.binding.llRsa.visibility = GONE
                // Psa follows Pga. Both are set only when Pga is currently hidden.
                if (fragmentDeviceSaveBinding.binding.llPga.visibility == GONE)
                {
                    fragmentDeviceSaveBinding.binding.llPga.visibility = VISIBLE
                    fragmentDeviceSaveBinding.binding.llPsa.visibility = VISIBLE
                }
            }
            fragmentDeviceSaveBinding.selected_light_type?.equals("Light Dimmable", ignoreCase = true) == true -> {
                fragmentDeviceSaveBinding.binding.llWtga.visibility = GONE
                fragmentDeviceSaveBinding.binding.llWtsa.visibility = GONE
                fragmentDeviceSaveBinding.binding.llRga.visibility = GONE
                fragmentDeviceSaveBinding.binding.llRsa.visibility = GONE
                fragmentDeviceSaveBinding.binding.llPga.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llPsa.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llLga.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llLsa.visibility = VISIBLE
            }
            fragmentDeviceSaveBinding.selected_light_type?.equals("Light Tunable", ignoreCase = true) == true -> {
                fragmentDeviceSaveBinding.binding.llRga.visibility = GONE
                fragmentDeviceSaveBinding.binding.llRsa.visibility = GONE
                fragmentDeviceSaveBinding.binding.llLga.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llLsa.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llPga.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llPsa.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llWtga.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llWtsa.visibility = VISIBLE
            }
            // The second argument is ignoreCase, so this matches the same way as the other
            // branches.
            fragmentDeviceSaveBinding.selected_light_type?.equals("Light RGBW", true) == true -> {
                fragmentDeviceSaveBinding.binding.llWtga.visibility = GONE
                fragmentDeviceSaveBinding.binding.llWtsa.visibility = GONE
                fragmentDeviceSaveBinding.binding.llRga.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llRsa.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llLga.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llLsa.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llPga.visibility = VISIBLE
                fragmentDeviceSaveBinding.binding.llPsa.visibility = VISIBLE
            }
        }
    }

    private fun showPowerGroupDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.spga.showDropDown()

    }

    private fun onPowerGroupSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        // Unlike the other group and state handlers, this one reads the adapter from the field. It
        // throws if arrayAdapter_power_grp is unset.
        fragmentDeviceSaveBinding.byte_power_grp =
            fragmentDeviceSaveBinding.arrayAdapter_power_grp!!.getItem(position)
    }

    private fun showPowerStateDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.spsa.showDropDown()
    }

    /**
     * This handler and the ones below take their adapter as a parameter, so the list they read is
     * the one the caller bound to the dropdown.
     */
    private fun onPowerStateSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        powerStateAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_power_state = powerStateAdapter.getItem(position)
    }

    private fun showLevelGroupDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.slga.showDropDown()
    }

    private fun onLevelGroupSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        levelGroupAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_level_grp = levelGroupAdapter.getItem(position)
    }

    private fun showLevelStateDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.slsa.showDropDown()
    }
    private fun onLevelStateSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        levelStateAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_level_state = levelStateAdapter.getItem(position)
    }

    private fun showTuningGroupDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.swtga.showDropDown()
    }
    private fun onTuningGroupSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        tuningGroupAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_WT_grp = tuningGroupAdapter.getItem(position)
    }
    private fun showTuningStateDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.swtsa.showDropDown()
    }
    private fun onTuningStateSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        wtStateAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_WT_state = wtStateAdapter.getItem(position)
    }
    private fun showRgbwGroupDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.srga.showDropDown()
    }
    private fun onRgbwGroupSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        rgbwGroupAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_rgbw_grp = rgbwGroupAdapter.getItem(position)
    }

    private fun showRgbwStateDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.srsa.showDropDown()
    }

    private fun onRgbwStateSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        rgbwStateAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_rgbw_state = rgbwStateAdapter.getItem(position)
    }
    private fun showCurtainMoveDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.smga.showDropDown()
    }

    private fun onCurtainMoveSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        curtainMoveAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_curtain_move = curtainMoveAdapter.getItem(position)
    }

    private fun showCurtainStopDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.ssga.showDropDown()
    }

    private fun onCurtainStopSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        curtainStopAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_curtain_stop = curtainStopAdapter.getItem(position)
    }

    private fun showTempGroupDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.stga.showDropDown()
    }
    private fun onTempGroupSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        tempGroupAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_temp_grp = tempGroupAdapter.getItem(position)
    }

    private fun showTempStateDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.stsa.showDropDown()
    }

    private fun onTempStateSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        tempStateAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_temp_state = tempStateAdapter.getItem(position)
    }

    private fun showUnitsDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.units.showDropDown()
    }

    /**
     * Throws if adapter_unit_types has not been assigned.
     */
    private fun onUnitSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.selected_unit_type =
            fragmentDeviceSaveBinding.adapter_unit_types!!.getItem(position)
    }

    private fun showFanPercentGroupDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.sfga.showDropDown()
    }

    /**
     * parent and view are nullable here, unlike the other handlers, so callers may pass null for
     * them.
     */
    private fun onFanPercentGroupSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        fanPercentGroupAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_fan_percent_grp = fanPercentGroupAdapter.getItem(position)
    }

    private fun showFanPercentStateDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, view: View) {
        fragmentDeviceSaveBinding.binding.sfsa.showDropDown()
    }

    private fun onFanPercentStateSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        fanPercentStateAdapter: ArrayAdapter<String>,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        fragmentDeviceSaveBinding.byte_fan_percent_state = fanPercentStateAdapter.getItem(position)
    }

    private fun showFloorDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, it: View) {
        Log.i("KnxSaveDevice", "onCreateView: floor onClick")
        fragmentDeviceSaveBinding.binding.floor.showDropDown()
    }

    private fun showRoomDropDown(fragmentDeviceSaveBinding: KnxSaveDevice, it: View) {
        Log.i("KnxSaveDevice", "onCreateView: room onClick")
        fragmentDeviceSaveBinding.binding.room.showDropDown()
    }

    private fun onFloorSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        // Throws if floorAdapter has not been assigned.
        fragmentDeviceSaveBinding.selectedfloor =
            fragmentDeviceSaveBinding.floorAdapter!!.getItem(position)
        Log.i("KnxSaveDevice", "initView: floor value ${fragmentDeviceSaveBinding.selectedfloor}")
        // Focus moves to the room field so the user can pick a room next.
        fragmentDeviceSaveBinding.binding.room.requestFocus()
        // The list is cleared first so rooms of the previous floor never stay in the list. When
        // floorPlan is null it stays empty, and no new adapter is set.
        fragmentDeviceSaveBinding.room1.clear()
        if (fragmentDeviceSaveBinding.floorPlan != null) {
            fragmentDeviceSaveBinding.floorPlan!!.floor.entries.forEach { floorDetailsEntry ->
                val floorName: String? = floorDetailsEntry.value.name
                Log.i("KnxSaveDevice", "initView: $floorName")
                // Floors are compared by name. If two floors share a name, the rooms of both are
                // added.
                if (floorName == fragmentDeviceSaveBinding.selectedfloor) {
                    floorDetailsEntry.value.rooms.entries.forEach { roomDetailsEntry ->
                        val roomName: String? = roomDetailsEntry.value.name
                        Log.i("KnxSaveDevice", "checkFloorPlan : room $roomName")
                        // A null room name is still added and takes up a position in the list.
                        fragmentDeviceSaveBinding.room1.add(roomName)
                    }
                }
            }
            // A new adapter is built on each floor selection, so the room dropdown always lists
            // only the current room1 contents.
            fragmentDeviceSaveBinding.roomAdapter =
                ArrayAdapter(
                    fragmentDeviceSaveBinding.requireContext(),
                    R.layout.custom_dropdown_item,
                    fragmentDeviceSaveBinding.room1
                )
            // AutoCompleteTextView treats a threshold below 1 as 1.
            fragmentDeviceSaveBinding.binding.room.threshold = 0
            fragmentDeviceSaveBinding.binding.room.setAdapter(fragmentDeviceSaveBinding.roomAdapter)
            // This refreshes the adapter just set on the room field.
            fragmentDeviceSaveBinding.roomAdapter?.notifyDataSetChanged()
        }
    }

    private fun onRoomSelected(
        fragmentDeviceSaveBinding: KnxSaveDevice,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        // The item is read through the parent rather than roomAdapter. The cast requires the item
        // at that position to be a non-null String.
        fragmentDeviceSaveBinding.selectedroom = parent.getItemAtPosition(position) as String
        Log.i("KnxSaveDevice", "initView: ${fragmentDeviceSaveBinding.selectedroom}")
    }

}
