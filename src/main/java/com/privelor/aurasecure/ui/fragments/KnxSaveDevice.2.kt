package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.FloorPlan
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentKnxSaveBinding
import com.privelor.aurasecure.models.KNXEditModel
import com.couchbase.lite.DataSource
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

/**
 * Form for saving a KNX device's group addresses and their byte lengths. type, response1, model
 * and controller_ip are read by initView, so callers must set them before it runs.
 */
class KnxSaveDevice : Fragment() {
    private var _binding: FragmentKnxSaveBinding? = null
    /**
     * Throws if read while _binding is null, so initView must run only while the view binding
     * exists.
     */
    private val binding get() = _binding!!
    var type: String? = null
    private val device_types = arrayOf("Light", "Curtain", "Switch_scene", "AC")
    var units = arrayOf("celsius", "kelvin", "fahrenheit")
    var light_types = arrayOf("Light ON/OFF", "Light Dimmable", "Light Tunable", "Light RGBW")
    var bytes = arrayOf("1-bit", "1-byte", "2-byte", "3-byte")
    var email: String? = null
    var locationID: String? = null
    var knx_cont_id: String? = null
    var selected_device_type: String? = null
    private lateinit var selected_light_type: String
    lateinit var s: String
    var controller_ip: String? = null
    private lateinit var device_type_adapter: ArrayAdapter<String>
    private lateinit var arrayAdapter_power_grp: ArrayAdapter<String>
    private lateinit var adapter_unit_types: ArrayAdapter<String>
    private lateinit var adapter_light_types: ArrayAdapter<String>
    private lateinit var floor: String
    private lateinit var name: String
    var model: KNXEditModel? = null
    var response1: String? = null
    private lateinit var model1: String
    private var floorPlan: FloorPlan? = null
    private var sharedPreferences: SharedPreferences? = null
    private var floor1: java.util.ArrayList<String> = java.util.ArrayList()
    private var floorAdapter: ArrayAdapter<String>? = null

    /**
     * Reads stored ids and wires every dropdown. In "edit_device" mode it also loads floor names
     * and prefills the fields from model.
     */
    private fun initView() {
        sharedPreferences = requireContext().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        // getString returns null when a key was never stored, so these ids may be null.
        knx_cont_id = sharedPreferences?.getString("knx_controller_id", null)
        var mqttIp: String? = sharedPreferences?.getString("mqtt_ip", null)
        mqttIp?.let {
            Log.i("KnxSaveDevice", "initView: mqtt ip $it")
            // A controller_ip set before initView takes priority. The stored MQTT ip is used only
            // when none was set.
            if (controller_ip == null) {
                controller_ip = it
            }
        }
        // The `!!` holds because sharedPreferences was assigned just above.
        locationID = sharedPreferences!!.getString("locationId", null)
        email = sharedPreferences!!.getString("email", null)

        device_type_adapter = ArrayAdapter<String>(
            requireContext(), R.layout.custom_dropdown_item, device_types
        )
        binding.knxDeviceType.isEnabled = true
        binding.knxDeviceType.isFocusableInTouchMode = true
        binding.knxDeviceType.setAdapter(device_type_adapter)
        // Each later requestFocus in this method takes focus away again. The last field to request
        // it keeps it.
        binding.knxDeviceType.requestFocus()
        // Opening the list on click lets the field act as a picker without any typed text.
        binding.knxDeviceType.setOnClickListener { it: View ->
            binding.knxDeviceType.showDropDown()
        }
        binding.knxDeviceType.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            if (parent != null) {
                // The selected text is compared case-sensitively with the branch labels. A value
                // that matches no branch leaves every row's visibility unchanged.
                selected_device_type = parent.getItemAtPosition(position).toString()
                when (selected_device_type) {
                    "light" -> {
                        binding.llDeviceType.visibility = View.VISIBLE
                        binding.llMga.visibility = View.GONE
                        binding.llSga.visibility = View.GONE
                    }
                    "Curtain" -> {
                        binding.llDeviceType.visibility = View.GONE
                        binding.llPga.visibility = View.GONE
                        binding.llPsa.visibility = View.GONE
                        binding.llLga.visibility = View.GONE
                        binding.llLsa.visibility = View.GONE
                        binding.llWtga.visibility = View.GONE
                        binding.llWtsa.visibility = View.GONE
                        binding.llRga.visibility = View.GONE
                        binding.llRsa.visibility = View.GONE
                        binding.llMga.visibility = View.VISIBLE
                        binding.llSga.visibility = View.VISIBLE
                    }
                    "Switch_scene" -> {
                        binding.llDeviceType.visibility = View.GONE
                        binding.llPga.visibility = View.VISIBLE
                        binding.llPsa.visibility = View.VISIBLE
                        binding.llLga.visibility = View.GONE
                        binding.llLsa.visibility = View.GONE
                        binding.llWtga.visibility = View.GONE
                        binding.llWtsa.visibility = View.GONE
                        binding.llRga.visibility = View.GONE
                        binding.llRsa.visibility = View.GONE
                        binding.llMga.visibility = View.GONE
                        binding.llSga.visibility = View.GONE
                    }
                    "AC" -> {
                        binding.llMga.visibility = View.GONE
                        binding.llSga.visibility = View.GONE
                    }
                }
            }
        }

        adapter_light_types =
            ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, light_types)
        binding.deviceType.setAdapter(adapter_light_types)
        binding.deviceType.requestFocus()
        binding.deviceType.setOnClickListener { it: View ->
            binding.deviceType.showDropDown()
        }

        binding.deviceType.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            if (parent != null) {
                selected_light_type = parent.getItemAtPosition(position).toString()
            }
            // Each subtype shows the power rows. Dimmable adds level, Tunable adds level and white
            // tuning, and RGBW adds level and RGBW but hides white tuning.
            when (selected_light_type) {
                "Light ON/OFF" -> {
                    binding.llPga.visibility = View.VISIBLE
                    binding.llPsa.visibility = View.VISIBLE
                    binding.llLga.visibility = View.GONE
                    binding.llLsa.visibility = View.GONE
                    binding.llWtga.visibility = View.GONE
                    binding.llWtsa.visibility = View.GONE
                    binding.llRga.visibility = View.GONE
                    binding.llRsa.visibility = View.GONE

                }
                "Light Dimmable" -> {
                    binding.llPga.visibility = View.VISIBLE
                    binding.llPsa.visibility = View.VISIBLE
                    binding.llLga.visibility = View.VISIBLE
                    binding.llLsa.visibility = View.VISIBLE
                    binding.llWtga.visibility = View.GONE
                    binding.llWtsa.visibility = View.GONE
                    binding.llRga.visibility = View.GONE
                    binding.llRsa.visibility = View.GONE
                }
                "Light Tunable" -> {
                    binding.llPga.visibility = View.VISIBLE
                    binding.llPsa.visibility = View.VISIBLE
                    binding.llLga.visibility = View.VISIBLE
                    binding.llLsa.visibility = View.VISIBLE
                    binding.llWtga.visibility = View.VISIBLE
                    binding.llWtsa.visibility = View.VISIBLE
                    binding.llRga.visibility = View.GONE
                    binding.llRsa.visibility = View.GONE
                }
                "Light RGBW" -> {
                    binding.llPga.visibility = View.VISIBLE
                    binding.llPsa.visibility = View.VISIBLE
                    binding.llLga.visibility = View.VISIBLE
                    binding.llLsa.visibility = View.VISIBLE
                    binding.llWtga.visibility = View.GONE
                    binding.llWtsa.visibility = View.GONE
                    binding.llRga.visibility = View.VISIBLE
                    binding.llRsa.visibility = View.VISIBLE
                }
            }
        }

        // Every length picker offers the same bytes options, but each field gets its own adapter
        // instance.
        arrayAdapter_power_grp = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.spga.setAdapter(arrayAdapter_power_grp)
        binding.spga.requestFocus()
        binding.spga.setOnClickListener { it: View ->
            binding.spga.showDropDown()
        }

        binding.spga.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            if (parent != null) {
                selected_light_type = parent.getItemAtPosition(position).toString()
            }
        }
        val spsa = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.spsa.setAdapter(spsa)
        binding.spsa.requestFocus()
        binding.spsa.setOnClickListener { it: View ->
            binding.spsa.showDropDown()
        }

        binding.spsa.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                selected_light_type = spsa.getItem(position).toString()
            }

        }
        val slga = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.slga.setAdapter(slga)
        binding.slga.requestFocus()
        binding.slga.setOnClickListener { it: View ->
            binding.slga.showDropDown()
        }

        binding.slga.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                selected_light_type = slga.getItem(position).toString()
            }

        }
        val slsa = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.slsa.setAdapter(slsa)
        binding.slsa.requestFocus()
        binding.slsa.setOnClickListener { it: View ->
            binding.slsa.showDropDown()
        }

        binding.slsa.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                selected_light_type = slsa.getItem(position).toString()
            }

        }
        val swtga = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.swtga.setAdapter(swtga)
        binding.swtga.requestFocus()
        binding.swtga.setOnClickListener { it: View ->
            binding.swtga.showDropDown()
        }

        binding.swtga.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                selected_light_type = swtga.getItem(position).toString()
            }

        }
        val swtsa = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.swtsa.setAdapter(swtsa)
        binding.swtsa.requestFocus()
        binding.swtsa.setOnClickListener { it: View ->
            binding.swtsa.showDropDown()
        }

        binding.swtsa.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                selected_light_type = swtsa.getItem(position).toString()
            }

        }
        val srga = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.srga.setAdapter(srga)
        binding.srga.requestFocus()
        binding.srga.setOnClickListener { it: View ->
            binding.srga.showDropDown()
        }

        binding.srga.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                selected_light_type = srga.getItem(position).toString()
            }

        }
        val srsa = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.srsa.setAdapter(srsa)
        binding.srsa.requestFocus()
        binding.srsa.setOnClickListener { it: View ->
            binding.srsa.showDropDown()
        }

        binding.srsa.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                selected_light_type = srsa.getItem(position).toString()
            }

        }
        val smga = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.smga.setAdapter(smga)
        binding.smga.requestFocus()
        binding.smga.setOnClickListener { it: View ->
            binding.smga.showDropDown()
        }

        binding.smga.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                selected_light_type = smga.getItem(position).toString()
            }

        }
        val ssga = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.ssga.setAdapter(ssga)
        binding.ssga.requestFocus()
        binding.ssga.setOnClickListener { it: View ->
            binding.ssga.showDropDown()
        }

        binding.ssga.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                selected_light_type = ssga.getItem(position).toString()
            }

        }
        val stga = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.stga.setAdapter(stga)
        binding.stga.requestFocus()
        binding.stga.setOnClickListener { it: View ->
            binding.stga.showDropDown()
        }

        binding.stga.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                selected_light_type = stga.getItem(position).toString()
            }

        }
        val stsa = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.stsa.setAdapter(stsa)
        binding.stsa.requestFocus()
        binding.stsa.setOnClickListener { it: View ->
            binding.stsa.showDropDown()
        }

        binding.stsa.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                selected_light_type = stsa.getItem(position).toString()
            }

        }
        adapter_unit_types = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, units)
        binding.units.setAdapter(adapter_unit_types)
        binding.units.requestFocus()
        binding.units.setOnClickListener { it: View ->
            binding.units.showDropDown()
        }

        binding.units.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            if (parent != null) {
                // s is lateinit and holds the chosen unit only after a pick. Reading it earlier
                // throws.
                s = parent.getItemAtPosition(position).toString()
            }

        }
        val sfga = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.sfga.setAdapter(sfga)
        binding.sfga.requestFocus()
        binding.sfga.setOnClickListener { it: View ->
            binding.sfga.showDropDown()
        }

        binding.sfga.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                selected_light_type = sfga.getItem(position).toString()
            }

        }
        val sfsa = ArrayAdapter(requireContext(), R.layout.custom_dropdown_item, bytes)
        binding.sfsa.setAdapter(sfsa)
        binding.sfsa.requestFocus()
        binding.sfsa.setOnClickListener { it: View ->
            binding.sfsa.showDropDown()
        }

        binding.sfsa.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            if (parent != null) {
                selected_light_type = sfsa.getItem(position).toString()
            }

        }

        // The nullable String equals extension returns false when type is null, so a null type
        // skips all edit-mode prefilling.
        if (type.equals("edit_device", ignoreCase = true)) {
            Log.i("KnxSaveDevice", "initView: ")
            binding.llFloor.visibility = View.VISIBLE
            // The try block also covers the floor-plan query and the floor and room listeners. A
            // JSONException while reading "username" leaves the floor dropdown without items or a
            // pick listener.
            if (response1 != null) {
                try {
                    val jsonObject = JSONObject(response1)
                    val jsonArray = jsonObject.getJSONArray("username")
                    val location_postion: String? =
                        sharedPreferences?.getString("location_postion", null)
                    var flag = 0
                    // The stored location position is compared case-insensitively with each
                    // entry's "location". With no stored position, no entry is read.
                    for (i in 0 until jsonArray.length()) {
                        if (location_postion != null) {
                            val jsonObject2 = jsonArray.getJSONObject(i)
                            if (location_postion.equals(
                                    jsonObject2.getString("location"),
                                    ignoreCase = true
                                )
                            ) {
                                flag = 1
                            }
                        }
                    }

                    if (flag == 0) jsonArray.length()
                    // Selects the floorplan property from every document in the database. Each
                    // result that has one overwrites this.floorPlan, so the last result in query
                    // order wins.
                    val query = QueryBuilder.select(SelectResult.property("floorplan"))
                        .from(DataSource.database(DatabaseManager.getInstance().database))
                    val rs = query.execute()
                    for (result in rs) {
                        Log.i("KnxSaveDevice", "initView: " + result.toJSON())
                        if (result.contains("floorplan")) {
                            Log.i("KnxSaveDevice", "initView: contains floor plan ")
                            // Index 0 is the only selected column, floorplan. The `!!` expects
                            // that value to be a dictionary, and any other value throws here.
                            val value = result.getDictionary(0)
                            val jsonString: String = value!!.toJSON()
                            // The anonymous TypeToken subclass keeps FloorPlan's full type for
                            // Gson.
                            val type = object : TypeToken<FloorPlan>() {}.type
                            // This local shadows the field, and the also block copies it into the
                            // field.
                            val floorPlan =
                                Gson().fromJson<FloorPlan>(jsonString, type)
                            Log.i("KnxSaveDevice", "initView: $floorPlan")
                            floorPlan.also {
                                this.floorPlan = it
                            }
                        }
                    }
                    binding.floor.setOnClickListener { it: View? ->
                        binding.floor.showDropDown()
                    }

                    binding.room.setOnClickListener { it: View? ->
                        binding.room.showDropDown()
                    }


                    // Without a floor plan in the database, the floor dropdown gets no adapter and
                    // shows no items.
                    if (floorPlan != null) {
                        // Clearing first keeps repeated runs from appending the same floor names
                        // again. Names follow the iteration order of floor.entries, and two floors
                        // with the same name both appear.
                        floor1.clear()
                        for (entry in floorPlan!!.floor.entries) {
                            val name = entry.value.name
                            Log.i("KnxSaveDevice", "initView: $name")
                            floor1.add(name)
                        }
                        floorAdapter = ArrayAdapter(
                            requireContext(),
                            R.layout.custom_dropdown_item, floor1
                        )
                        binding.floor.setAdapter(floorAdapter)
                        // The adapter was just built from floor1, so this refresh only matters if
                        // floor1 changes later.
                        floorAdapter?.notifyDataSetChanged()
                        binding.floor.requestFocus()
                    }

                    // floor and name are lateinit and are assigned only when the user picks an
                    // item. Reading either before a pick throws
                    // UninitializedPropertyAccessException.
                    binding.floor.setOnItemClickListener(AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                        if (parent != null) {
                            floor = parent.getItemAtPosition(position).toString()
                        }

                    })

                    binding.room.setOnItemClickListener(AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                        if (parent != null) {
                            name = parent.getItemAtPosition(position).toString()
                        }
                    })


                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Prefilling from model runs whether or not response1 was present or parsed.
            if (model != null) {

                val edit_model = model!!
                // These setText calls show the stored values as the dropdown texts. The adapters
                // and their items do not change.
                binding.floor.setText(edit_model.floor)
                binding.room.setText(edit_model.roomname)
                binding.deviceName.setText(edit_model.devicename)
                binding.deviceType.setText(edit_model.type)
                selected_device_type = edit_model.type
                // Matching here ignores case, unlike the device-type click handler above. A stored
                // "light" or "Light" both show the light subtype row.
                if (selected_device_type != null) {
                    if (selected_device_type.equals("light", ignoreCase = true)) {
                        binding.llDeviceType.visibility = View.VISIBLE
                        binding.llMga.visibility = View.GONE
                        binding.llSga.visibility = View.GONE
                    } else if (selected_device_type.equals("Curtain", ignoreCase = true)) {
                        binding.llDeviceType.visibility = View.GONE
                        binding.llPga.visibility = View.GONE
                        binding.llPsa.visibility = View.GONE
                        binding.llLga.visibility = View.GONE
                        binding.llLsa.visibility = View.GONE
                        binding.llWtga.visibility = View.GONE
                        binding.llWtsa.visibility = View.GONE
                        binding.llRga.visibility = View.GONE
                        binding.llRsa.visibility = View.GONE
                        // Move and stop rows are shown only when they are GONE. A row that is
                        // INVISIBLE keeps that state.
                        if (binding.llMga.visibility == View.GONE) {
                            binding.llMga.visibility = View.VISIBLE
                            binding.llSga.visibility = View.VISIBLE
                        }
                    } else if (selected_device_type.equals("Switch_scene", ignoreCase = true)) {
                        binding.llDeviceType.visibility = View.GONE
                        binding.llPga.visibility = View.VISIBLE
                        binding.llPsa.visibility = View.VISIBLE
                        binding.llLga.visibility = View.GONE
                        binding.llLsa.visibility = View.GONE
                        binding.llWtga.visibility = View.GONE
                        binding.llWtsa.visibility = View.GONE
                        binding.llRga.visibility = View.GONE
                        binding.llRsa.visibility = View.GONE
                        binding.llMga.visibility = View.GONE
                        binding.llSga.visibility = View.GONE
                    }
                }
                // Holders for the group addresses (value) and their byte lengths (length) read
                // from edit_model.group_add.
                var power_value: String? = null
                var power_state_value: String? = null
                var level_value: String? = null
                var level_state_value: String? = null
                var rgbw_value: String? = null
                var wtga_value: String? = null
                var wtsa_value: String? = null
                var rgbw_sa_value: String? = null
                var move_value: String? = null
                var stop_value: String? = null
                var move_lenght: String? = null
                var stop_lenght: String? = null
                var power_state_len: String? = null
                var power_len: String? = null
                var level_state_len: String? = null
                var level_len: String? = null
                var wtga_len: String? = null
                var wtsa_len: String? = null
                var rgbw_sa_len: String? = null
                var rgbw_len: String? = null
                // Capabilities are applied in list order and share the same fields, so the last
                // matching capability decides the shown subtype. For example, ["power", "level"]
                // on a light ends as "Light Dimmable", while ["level", "power"] ends as "Light
                // ON/OFF".
                val capability = edit_model.capabilities
                if (capability != null) {
                    Log.i("KnxSaveDevice", "initView: ")
                    // Fill the group addresses and their lengths for each capability of the edited device
                    for (cap in capability) {
                        // Each capability reads the group_add entries it needs under the keys it
                        // uses, every entry being an object with "value" and "length" strings.
                        if (cap.equals("curtain", ignoreCase = true)) {
                            try {
                                // A null group_add throws NullPointerException, which the
                                // JSONException catch does not handle. A missing key or field
                                // throws JSONException before any field is set, so this
                                // capability's fields keep their previous text.
                                move_value =
                                    edit_model.group_add!!.getJSONObject("move").getString("value")
                                stop_value =
                                    edit_model.group_add!!.getJSONObject("stop").getString("value")
                                move_lenght =
                                    edit_model.group_add!!.getJSONObject("move").getString("length")
                                stop_lenght =
                                    edit_model.group_add!!.getJSONObject("stop").getString("length")
                                binding.mga.setText(move_value)
                                binding.sga.setText(stop_value)
                                binding.smga.setText(move_lenght)
                                binding.ssga.setText(stop_lenght)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (cap.equals("rgbw", ignoreCase = true)) {
                            try {
                                power_value =
                                    edit_model.group_add!!.getJSONObject("power").getString("value")
                                power_state_value =
                                    edit_model.group_add!!.getJSONObject("power_state")
                                        .getString("value")
                                level_value =
                                    edit_model.group_add!!.getJSONObject("level").getString("value")
                                level_state_value =
                                    edit_model.group_add!!.getJSONObject("level_state")
                                        .getString("value")
                                rgbw_value =
                                    edit_model.group_add!!.getJSONObject("rgbw").getString("value")
                                rgbw_sa_value =
                                    edit_model.group_add!!.getJSONObject("rgbw").getString("value")
                                power_len =
                                    edit_model.group_add!!.getJSONObject("power").getString("length")
                                power_state_len =
                                    edit_model.group_add!!.getJSONObject("power_state")
                                        .getString("length")
                                level_len =
                                    edit_model.group_add!!.getJSONObject("level").getString("length")
                                level_state_len =
                                    edit_model.group_add!!.getJSONObject("level_state")
                                        .getString("length")
                                rgbw_len =
                                    edit_model.group_add!!.getJSONObject("rgbw").getString("length")
                                rgbw_sa_len =
                                    edit_model.group_add!!.getJSONObject("rgbw").getString("length")
                                // This branch only shows rows and never hides any. Rows made
                                // visible by an earlier capability or branch stay visible.
                                selected_light_type = "Light RGBW"
                                binding.deviceType.setText(selected_light_type)
                                binding.llRga.visibility = View.VISIBLE
                                binding.llRsa.visibility = View.VISIBLE
                                binding.llLga.visibility = View.VISIBLE
                                binding.llLsa.visibility = View.VISIBLE
                                binding.llPga.visibility = View.VISIBLE
                                binding.llPsa.visibility = View.VISIBLE
                                binding.pga.setText(power_value)
                                binding.psa.setText(power_state_value)
                                binding.spga.setText(power_len)
                                binding.spsa.setText(power_state_len)
                                binding.lga.setText(level_value)
                                binding.lsa.setText(level_state_value)
                                binding.slga.setText(level_len)
                                binding.slsa.setText(level_state_len)
                                binding.rga.setText(rgbw_value)
                                binding.rsa.setText(rgbw_sa_value)
                                binding.srga.setText(rgbw_len)
                                binding.srsa.setText(rgbw_sa_len)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (cap.equals("white_tuning", ignoreCase = true)) {
                            try {
                                power_value =
                                    edit_model.group_add!!.getJSONObject("power").getString("value")
                                power_state_value =
                                    edit_model.group_add!!.getJSONObject("power_state")
                                        .getString("value")
                                level_value =
                                    edit_model.group_add!!.getJSONObject("level").getString("value")
                                level_state_value =
                                    edit_model.group_add!!.getJSONObject("level_state")
                                        .getString("value")
                                wtga_value =
                                    edit_model.group_add!!.getJSONObject("white_tuning")
                                        .getString("value")
                                wtsa_value =
                                    edit_model.group_add!!.getJSONObject("white_tuning_state")
                                        .getString("value")
                                power_len =
                                    edit_model.group_add!!.getJSONObject("power").getString("length")
                                power_state_len =
                                    edit_model.group_add!!.getJSONObject("power_state")
                                        .getString("length")
                                level_len =
                                    edit_model.group_add!!.getJSONObject("level").getString("length")
                                level_state_len =
                                    edit_model.group_add!!.getJSONObject("level_state")
                                        .getString("length")
                                wtga_len =
                                    edit_model.group_add!!.getJSONObject("white_tuning")
                                        .getString("length")
                                wtsa_len =
                                    edit_model.group_add!!.getJSONObject("white_tuning_state")
                                        .getString("length")
                                selected_light_type = "Light Tunable"
                                binding.deviceType.setText(selected_light_type)
                                binding.llLga.visibility = View.VISIBLE
                                binding.llLsa.visibility = View.VISIBLE
                                binding.llPga.visibility = View.VISIBLE
                                binding.llPsa.visibility = View.VISIBLE
                                binding.llWtga.visibility = View.VISIBLE
                                binding.llWtsa.visibility = View.VISIBLE
                                binding.pga.setText(power_value)
                                binding.psa.setText(power_state_value)
                                binding.spga.setText(power_len)
                                binding.spsa.setText(power_state_len)
                                binding.lga.setText(level_value)
                                binding.lsa.setText(level_state_value)
                                binding.slga.setText(level_len)
                                binding.slsa.setText(level_state_len)
                                binding.wtga.setText(wtga_value)
                                binding.wtsa.setText(wtsa_value)
                                binding.swtga.setText(wtga_len)
                                binding.swtsa.setText(wtsa_len)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (cap.equals("level", ignoreCase = true)) {
                            try {
                                power_value =
                                    edit_model.group_add!!.getJSONObject("power").getString("value")
                                power_state_value =
                                    edit_model.group_add!!.getJSONObject("power_state")
                                        .getString("value")
                                level_value =
                                    edit_model.group_add!!.getJSONObject("level").getString("value")
                                level_state_value =
                                    edit_model.group_add!!.getJSONObject("level_state")
                                        .getString("value")
                                power_len =
                                    edit_model.group_add!!.getJSONObject("power").getString("length")
                                power_state_len =
                                    edit_model.group_add!!.getJSONObject("power_state")
                                        .getString("length")
                                level_len =
                                    edit_model.group_add!!.getJSONObject("level").getString("length")
                                level_state_len =
                                    edit_model.group_add!!.getJSONObject("level_state")
                                        .getString("length")
                                selected_light_type = "Light Dimmable"
                                binding.deviceType.setText(selected_light_type)
                                binding.llPga.visibility = View.VISIBLE
                                binding.llPsa.visibility = View.VISIBLE
                                binding.llLga.visibility = View.VISIBLE
                                binding.llLsa.visibility = View.VISIBLE
                                binding.pga.setText(power_value)
                                binding.psa.setText(power_state_value)
                                binding.spga.setText(power_len)
                                binding.spsa.setText(power_state_len)
                                binding.lga.setText(level_value)
                                binding.lsa.setText(level_state_value)
                                binding.slga.setText(level_len)
                                binding.slsa.setText(level_state_len)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (cap.equals("power", ignoreCase = true)) {
                            Log.i("KnxSaveDevice", "initView: power ")
                            try {
                                power_value =
                                    edit_model.group_add!!.getJSONObject("power").getString("value")
                                power_state_value =
                                    edit_model.group_add!!.getJSONObject("power_state")
                                        .getString("value")
                                power_len =
                                    edit_model.group_add!!.getJSONObject("power").getString("length")
                                power_state_len =
                                    edit_model.group_add!!.getJSONObject("power_state")
                                        .getString("length")
                                // Only a light gets its subtype text set to "Light ON/OFF". For
                                // other device types, such as Switch_scene, the power rows are
                                // filled and the subtype field is left as it was.
                                if (selected_device_type.equals("light", ignoreCase = true)) {
                                    selected_light_type = "Light ON/OFF"
                                    binding.deviceType.setText(selected_light_type)
                                }
                                binding.llPga.visibility = View.VISIBLE
                                binding.llPsa.visibility = View.VISIBLE
                                binding.pga.setText(power_value)
                                binding.psa.setText(power_state_value)
                                binding.spga.setText(power_len)
                                binding.spsa.setText(power_state_len)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

}
