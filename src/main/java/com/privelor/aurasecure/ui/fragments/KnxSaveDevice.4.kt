package com.privelor.aurasecure.ui.fragments

import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.singleton.ProgressDialog
import org.json.JSONException
import org.json.JSONObject

// Builds the KNX add-appliance JSON for the selected device type, validates
// the input fields and sends the result.
class KnxSaveDevice : Fragment() {
    /**
     * The device, light and unit choices are null until picked. Each add path checks the ones it
     * needs and sends nothing while one is still empty.
     */
    private var selected_device_type: String? = null
    private var selected_light_type: String? = null
    private var selected_unit_type: String? = null
    /**
     * The byte_* values are sent unchanged as the "length" of the matching group address.
     * TextUtils.isEmpty treats null and "" the same, so an unchosen length blocks saving.
     */
    private var byte_power_grp: String? = null
    private var byte_power_state: String? = null
    private var byte_level_grp: String? = null
    private var byte_level_state: String? = null
    private var byte_rgbw_grp: String? = null
    private var byte_rgbw_state: String? = null
    private var byte_temp_grp: String? = null
    private var byte_temp_state: String? = null
    private var byte_fan_percent_grp: String? = null
    private var byte_WT_grp: String? = null
    private var byte_WT_state: String? = null
    private var byte_curtain_move: String? = null
    private var byte_curtain_stop: String? = null
    /**
     * Set only on the AC path, from the trimmed min/max fields, just before they are written into
     * "properties".
     */
    private var temp_min: String? = null
    private var temp_max: String? = null
    /**
     * Shown only after a form passes its checks, so a field error never leaves a spinner on
     * screen. The JSON catch blocks hide it again.
     */
    val progressDialog = ProgressDialog()
/**
 * Builds one add-appliance request for contId and passes its string form to executeJson. The
 * nesting is config -> payload -> add-appliance -> group_addresses, and each address is an object
 * like {"value": <trimmed text>, "length": <byte_* value>}. The model, manufacturer and protocol
 * are the same fixed strings on every path.
 */
private fun addAppliance(contId : String){
    Log.i("KnxSaveDevice", "addAppliance: $contId")
    // Device types match without regard to case, so "light" and "LIGHT" both take this path.
    if ("Light".equals(selected_device_type,ignoreCase = true)){
        val main = JSONObject()
        val config = JSONObject()
        val add_appliance = JSONObject()
        val group_addresses = JSONObject()
        val payload = JSONObject()
        try {
            // org.json keeps a reference to each child object rather than a copy. So children can
            // be attached empty here and filled further down, and the later puts still show up in
            // main.toString().
            main.put("config",config)
            config.put("module-name","knx")
            config.put("payload",payload)
            payload.put("add-appliance",add_appliance)
            add_appliance.put("model","light001")
            add_appliance.put("manufacturer","Zennio")
            add_appliance.put("devicetype",selected_device_type)
            add_appliance.put("protocol","knx")
            add_appliance.put("controller-id",contId)
            add_appliance.put("group_addresses",group_addresses)

            // A null light type only shows a toast. A non-null type that matches none of the four
            // names falls through and sends nothing, with no message.
            if (selected_light_type!=null){
                if ("Light ON/OFF".equals(selected_light_type,ignoreCase = true)){
                    // The else-if chain stops at the first missing value. Only one field is marked
                    // per press, and the request goes out only when every check passes.
                    if (TextUtils.isEmpty(binding.pga.text.toString())){
                        binding.pga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_power_grp)){
                        binding.spga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.psa.text.toString())){
                        binding.psa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_power_state)){
                        binding.spsa.error = "Field required"
                    }else{
                        // Reached only after all checks pass. The spinner is shown before
                        // building, so it is already up when executeJson is called.
                        progressDialog.showProgress(requireContext(),"Saving changes..")
                        val power = JSONObject()
                        val ps = JSONObject()
                        group_addresses.put("power",power)
                        power.put("value",binding.pga.text.toString().trim())
                        power.put("length",byte_power_grp)
                        group_addresses.put("power_state",ps)
                        ps.put("value",binding.psa.text.toString().trim())
                        ps.put("length",byte_power_state)
                        // Serialised only after every group address is filled in. A put made after
                        // this line would not be in the request.
                        val order = main.toString()
                        executeJson(order)
                    }
                }else if ("Light Dimmable".equals(selected_light_type,ignoreCase = true)){
                    if (TextUtils.isEmpty(binding.pga.text.toString())){
                        binding.pga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_power_grp)){
                        binding.spga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.psa.text.toString())){
                        binding.psa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_power_state)){
                        binding.spsa.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.lga.text.toString())){
                        binding.lga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_level_grp)){
                        binding.slga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.lsa.text.toString())){
                        binding.lsa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_level_state)){
                        binding.spsa.error = "Field required"
                    }else{
                        progressDialog.showProgress(requireContext(),"Saving changes..")
                        val power = JSONObject()
                        val ps = JSONObject()
                        group_addresses.put("power",power)
                        power.put("value",binding.pga.text.toString().trim())
                        power.put("length",byte_power_grp)
                        group_addresses.put("power_state",ps)
                        ps.put("value",binding.psa.text.toString().trim())
                        ps.put("length",byte_power_state)
                        val level = JSONObject()
                        val ls = JSONObject()
                        group_addresses.put("level",level)
                        level.put("value",binding.lga.text.toString().trim())
                        level.put("length",byte_level_grp)
                        group_addresses.put("level_state",ls)
                        ls.put("value",binding.lsa.text.toString().trim())
                        ls.put("length",byte_level_state)
                        val order = main.toString()
                        executeJson(order)
                    }
                }else if ("Light Tunable".equals(selected_light_type,ignoreCase = true)){
                    if (TextUtils.isEmpty(binding.pga.text.toString())){
                        binding.pga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_power_grp)){
                        binding.spga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.psa.text.toString())){
                        binding.psa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_power_state)){
                        binding.spsa.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.lga.text.toString())){
                        binding.lga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_level_grp)){
                        binding.slga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.lsa.text.toString())){
                        binding.lsa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_level_state)){
                        binding.spsa.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.wtga.text.toString())){
                        binding.wtga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_WT_grp)){
                        binding.swtga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.wtsa.text.toString())){
                        binding.wtsa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_WT_state)){
                        binding.swtsa.error = "Field required"
                    }else{
                        progressDialog.showProgress(requireContext(),"Saving changes..")
                        // Tunable repeats the power and level addresses of Dimmable and adds the
                        // white_tuning pair.
                        val power = JSONObject()
                        val ps = JSONObject()
                        group_addresses.put("power",power)
                        power.put("value",binding.pga.text.toString().trim())
                        power.put("length",byte_power_grp)
                        group_addresses.put("power_state",ps)
                        ps.put("value",binding.psa.text.toString().trim())
                        ps.put("length",byte_power_state)
                        val level = JSONObject()
                        val ls = JSONObject()
                        group_addresses.put("level",level)
                        level.put("value",binding.lga.text.toString().trim())
                        level.put("length",byte_level_grp)
                        group_addresses.put("level_state",ls)
                        ls.put("value",binding.lsa.text.toString().trim())
                        ls.put("length",byte_level_state)
                        val wt = JSONObject()
                        val wts = JSONObject()
                        group_addresses.put("white_tuning",wt)
                        wt.put("value",binding.wtga.text.toString().trim())
                        wt.put("length",byte_WT_grp)
                        group_addresses.put("white_tuning_state",wts)
                        wts.put("value",binding.wtsa.text.toString().trim())
                        wts.put("length",byte_WT_state)
                        val order = main.toString()
                        executeJson(order)
                    }
                }else if ("Light RGBW".equals(selected_light_type,ignoreCase = true)){
                    if (TextUtils.isEmpty(binding.pga.text.toString())){
                        binding.pga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_power_grp)){
                        binding.spga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.psa.text.toString())){
                        binding.psa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_power_state)){
                        binding.spsa.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.lga.text.toString())){
                        binding.lga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_level_grp)){
                        binding.slga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.lsa.text.toString())){
                        binding.lsa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_level_state)){
                        binding.spsa.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.rga.text.toString())){
                        binding.rga.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_rgbw_grp)){
                        binding.srga.error = "Field required"
                    }else if (TextUtils.isEmpty(binding.rsa.text.toString())){
                        binding.rsa.error = "Field required"
                    }else if (TextUtils.isEmpty(byte_rgbw_state)){
                        binding.srsa.error = "Field required"
                    }else{
                        progressDialog.showProgress(requireContext(),"Saving changes..")
                        // RGBW repeats the power and level addresses of Dimmable and adds the rgbw
                        // pair.
                        val power = JSONObject()
                        val ps = JSONObject()
                        group_addresses.put("power",power)
                        power.put("value",binding.pga.text.toString().trim())
                        power.put("length",byte_power_grp)
                        group_addresses.put("power_state",ps)
                        ps.put("value",binding.psa.text.toString().trim())
                        ps.put("length",byte_power_state)
                        val level = JSONObject()
                        val ls = JSONObject()
                        group_addresses.put("level",level)
                        level.put("value",binding.lga.text.toString().trim())
                        level.put("length",byte_level_grp)
                        group_addresses.put("level_state",ls)
                        ls.put("value",binding.lsa.text.toString().trim())
                        ls.put("length",byte_level_state)
                        val rgbw = JSONObject()
                        val rs = JSONObject()
                        group_addresses.put("rgbw",rgbw)
                        rgbw.put("value",binding.rga.text.toString().trim())
                        rgbw.put("length",byte_rgbw_grp)
                        group_addresses.put("rgbw_state",rs)
                        rs.put("value",binding.rsa.text.toString().trim())
                        rs.put("length",byte_rgbw_state)
                        val order = main.toString()
                        executeJson(order)
                    }
                }
            }else{
                // Nothing has been sent at this point, and the spinner was never shown, so there
                // is nothing to hide.
                Toast.makeText(requireContext(),"Light type not selected",Toast.LENGTH_SHORT).show()
            }
        }catch (e : JSONException){
            e.printStackTrace()
            // Hides the spinner in case the JSON error came after the checks had passed and shown
            // it.
            progressDialog.hideProgress()
        }

    }else if ("Curtain".equals(selected_device_type,ignoreCase = true)){
        // Curtain checks come before any JSON is built, so a missing field costs no work. It needs
        // only the move and stop addresses, each with its length.
        if (TextUtils.isEmpty(binding.mga.text.toString())){
            binding.mga.error = "Field required"
        }else if (TextUtils.isEmpty(byte_curtain_move)){
            binding.smga.error = "Field required"
        }else if (TextUtils.isEmpty(binding.sga.text.toString())){
            binding.sga.error = "Field required"
        }else if (TextUtils.isEmpty(byte_curtain_stop)){
            binding.ssga.error = "Field required"
        }else{
            // Curtain and AC show "Saving..", while the light paths show "Saving changes..".
            progressDialog.showProgress(requireContext(),"Saving..")
            val main = JSONObject()
            val config = JSONObject()
            val add_appliance = JSONObject()
            val group_addresses = JSONObject()
            val payload = JSONObject()
            val move = JSONObject()
            val stop = JSONObject()
            try {
                main.put("config",config)
                config.put("module-name","knx")
                config.put("payload",payload)
                payload.put("add-appliance",add_appliance)
                add_appliance.put("model","light001")
                add_appliance.put("manufacturer","Zennio")
                add_appliance.put("devicetype",selected_device_type)
                add_appliance.put("protocol","knx")
                add_appliance.put("controller-id",contId)
                add_appliance.put("group_addresses",group_addresses)
                group_addresses.put("move",move)
                move.put("value",binding.mga.text.toString().trim())
                move.put("length",byte_curtain_move)
                group_addresses.put("stop",stop)
                stop.put("value",binding.sga.text.toString().trim())
                stop.put("length",byte_curtain_stop)
                val order = main.toString()
                executeJson(order)
            }catch (e : JSONException){
                e.printStackTrace()
                progressDialog.hideProgress()
            }
        }
    } else if ("AC".equals(selected_device_type,ignoreCase = true)){
        // AC needs three address pairs: power, temperature and fan_percent. fan_percent has no
        // state address. It also needs min, max and a unit. All are checked in the order they are
        // written.
        if (TextUtils.isEmpty(binding.pga.text.toString())){
            binding.pga.error = "Field required"
        }else if (TextUtils.isEmpty(byte_power_grp)){
            binding.spga.error = "Field required"
        }else if (TextUtils.isEmpty(binding.psa.text.toString())){
            binding.psa.error = "Field required"
        }else if (TextUtils.isEmpty(byte_power_state)){
            binding.spsa.error = "Field required"
        }else if (TextUtils.isEmpty(binding.tga.text.toString())){
            binding.tga.error = "Field required"
        }else if (TextUtils.isEmpty(byte_temp_grp)){
            binding.stga.error = "Field required"
        }else if (TextUtils.isEmpty(binding.tsa.text.toString())){
            binding.tsa.error = "Field required"
        }else if (TextUtils.isEmpty(byte_temp_state)){
            binding.stsa.error = "Field required"
        }else if (TextUtils.isEmpty(binding.fga.text.toString())){
            binding.fga.error = "Field required"
        }else if (TextUtils.isEmpty(byte_fan_percent_grp)){
            binding.stga.error = "Field required"
        }else if (TextUtils.isEmpty(binding.min.text.toString().trim())){
            binding.min.error = "Field required"
        }else if (TextUtils.isEmpty(binding.max.text.toString().trim())){
            binding.max.error = "Field required"
        }else if (TextUtils.isEmpty(selected_unit_type)){
            binding.units.error = "Field required"
        }else{
            // Min and max go into the JSON as the text typed, not as numbers. For example, "16"
            // and "30" are sent as "min":"16" and "max":"30".
            temp_min = binding.min.text.toString().trim()
            temp_max = binding.max.text.toString().trim()
            progressDialog.showProgress(requireContext(),"Saving..")
            val main = JSONObject()
            val config = JSONObject()
            val add_appliance = JSONObject()
            val group_addresses = JSONObject()
            val payload = JSONObject()
            try {
                main.put("config",config)
                config.put("module-name","knx")
                config.put("payload",payload)
                payload.put("add-appliance",add_appliance)
                add_appliance.put("model","light001")
                add_appliance.put("manufacturer","Zennio")
                add_appliance.put("devicetype",selected_device_type)
                add_appliance.put("protocol","knx")
                add_appliance.put("controller-id",contId)
                add_appliance.put("group_addresses",group_addresses)
                val power = JSONObject()
                val ps = JSONObject()
                group_addresses.put("power",power)
                power.put("value",binding.pga.text.toString().trim())
                power.put("length",byte_power_grp)
                group_addresses.put("power_state",ps)
                ps.put("value",binding.psa.text.toString().trim())
                ps.put("length",byte_power_state)
                val temp = JSONObject()
                val ts = JSONObject()
                group_addresses.put("temperature",temp)
                temp.put("value",binding.tga.text.toString().trim())
                temp.put("length",byte_temp_grp)
                group_addresses.put("temperature_state",ts)
                ts.put("value",binding.tsa.text.toString().trim())
                ts.put("length",byte_temp_state)
                val fan = JSONObject()
                group_addresses.put("fan_percent",fan)
                fan.put("value",binding.fga.text.toString().trim())
                fan.put("length",byte_fan_percent_grp)
                // Only AC adds "properties" next to "group_addresses", holding the unit and the
                // min/max range for temperature.
                val properties = JSONObject()
                val temperature = JSONObject()
                add_appliance.put("properties",properties)
                properties.put("temperature",temperature)
                temperature.put("units",selected_unit_type)
                temperature.put("min",temp_min)
                temperature.put("max",temp_max)
                val order = main.toString()
                executeJson(order)
            }catch (e : JSONException){
                e.printStackTrace()
                progressDialog.hideProgress()
            }
        }

    }else{
        // Every type other than Light, Curtain and AC lands here, including a null device type,
        // and sends only the power and power_state addresses.
        Log.i("KnxSaveDevice", "onClick: Switch scene ")
        val main = JSONObject()
        val config = JSONObject()
        val add_appliance = JSONObject()
        val group_addresses = JSONObject()
        val payload = JSONObject()
        try {
            main.put("config",config)
            config.put("module-name","knx")
            config.put("payload",payload)
            payload.put("add-appliance",add_appliance)
            add_appliance.put("model","light001")
            add_appliance.put("manufacturer","Zennio")
            // org.json drops a key whose value is put as null. So if no device type was chosen,
            // the request has no "devicetype" key at all.
            add_appliance.put("devicetype",selected_device_type)
            add_appliance.put("protocol","knx")
            add_appliance.put("controller-id",contId)
            add_appliance.put("group_addresses",group_addresses)
            // Unlike Curtain and AC, the header is built before these checks. A failed check just
            // leaves that JSON unused.
            if (TextUtils.isEmpty(binding.pga.text.toString())){
                binding.pga.error = "Field required"
            }else if (TextUtils.isEmpty(byte_power_grp)){
                binding.spga.error = "Field required"
            }else if (TextUtils.isEmpty(binding.psa.text.toString())){
                binding.psa.error = "Field required"
            }else if (TextUtils.isEmpty(byte_power_state)){
                binding.spsa.error = "Field required"
            }else{
                progressDialog.showProgress(requireContext(),"Saving..")
                val power = JSONObject()
                val ps = JSONObject()
                group_addresses.put("power",power)
                power.put("value",binding.pga.text.toString().trim())
                power.put("length",byte_power_grp)
                group_addresses.put("power_state",ps)
                ps.put("value",binding.psa.text.toString().trim())
                ps.put("length",byte_power_state)
                val order = main.toString()
                executeJson(order)
            }
        }catch (e : JSONException){
            // This catch does not hide the spinner, unlike the other paths.
            e.printStackTrace()
        }

    }
}
}
