/*
 * Shows a bottom sheet that controls one light endpoint, which arrives as JSON under the
 * "endpoints" argument. It reveals only the controls that match the endpoint's capability strings
 * and sizes the sliders from the endpoint's dpID schema when one is present. Every user action on
 * the power switch, color wheel, brightness slider, white-tuning bar or circular slider ends in
 * controlJson, which wraps the endpoint id, a function name and a value string into a uuid-tagged
 * JSON command for CheckProtocol. Initial state is read from the "appliance_state" document at
 * creation, and live state arrives through a broadcast registered in onResume and unregistered in
 * onPause. The favourite star edits the shared favDevices id set, which is loaded from and written
 * back to the "favourites" document, and a second broadcast reloads it. endpointsModel must be set
 * in onCreateView before the other methods run, because most of them dereference it with !!.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.TuyaSchemaModel
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.DialogBrightnessBinding
import com.privelor.aurasecure.models.FavouritesModel
import com.privelor.aurasecure.singleton.CheckProtocol
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.UUID
import kotlin.math.round

class LightBottomSheet : BottomSheetDialogFragment() {

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Holds the view binding created in onCreateView; the binding getter below throws if it is
     * read before inflation.
     */
    private var bind: DialogBrightnessBinding? = null
    private val binding get() = bind!!
    /**
     * Ids of favourite appliances. The set is filled from the arguments, the favourites document
     * and the star button, and addToFavourites saves the whole set as a JSON array.
     */
    private var favDevices = HashSet<String>()
    /**
     * Both receivers are created in onResume and unregistered in onPause, so each resume registers
     * fresh instances.
     */
    var receiver: BroadcastReceiver? = null
    var favouriteReceiver: BroadcastReceiver? = null
    /**
     * Last power, level and color strings seen in a NOTIFI broadcast. They are shared across all
     * keys of one message, so a later entry can read a value left by an earlier one.
     */
    private var power: String? = null
    private var brightness: String? = null
    private var rgb: String? = null
    private var rgbw: String? = null
    private var white_tuning: String? = null
    /**
     * Channels and the fourth element parsed from rgb or rgbw arrays in the NOTIFI receiver, from
     * elements 0 to 3.
     */
    private var green = 0
    private var blue = 0
    private var red = 0
    private var color_tune = 0
    private var white_tune = 0
    /**
     * Key of the state entry the NOTIFI receiver is currently handling.
     */
    private var value: String? = null
    /**
     * Raw favourites document text. Null means no document was found, which makes addToFavourites
     * create a new one instead of updating.
     */
    private var favDB: String? = null
    private var dbModel: FavouritesModel? = null
    /**
     * Endpoint parsed from the "endpoints" argument. The id, name, capabilities and
     * properties.events.dpID schema used throughout the sheet all come from here.
     */
    private var endpointsModel: EndpointsVal? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bind = DialogBrightnessBinding.inflate(inflater, container, false)

        var temp: String? = null
        var sceneAdditional: String? = null

        // Reads the endpoint JSON, an optional scene flag and a JSON array of favourite ids. Gson
        // turns the array into a HashSet, so duplicate ids collapse into one.
        arguments?.let {
            temp = it.getString("endpoints")
            sceneAdditional = it.getString("sceneAddn")
            val gson = it.getString("favourite_appliances")
            if (gson != null) {
                val type = object : TypeToken<HashSet<String>>() {}.type
                favDevices = Gson().fromJson(gson, type)
            }
            it.getString("viewall")
        }

        // Scene mode swaps the device name for a save button, but the name is made visible again
        // below once an endpoint is parsed.
        if (sceneAdditional != null) {
            binding.deviceName.visibility = View.GONE
            binding.save.visibility = View.VISIBLE
        }


        // Gson builds the endpoint from the argument string, and everything after this line relies
        // on the result.
        endpointsModel = Gson().fromJson(temp, EndpointsVal::class.java)
        Log.i(TAG, "onCreateView: endpoints " + Gson().toJson(endpointsModel))
        Log.i(TAG, "onCreateView:  aid  " + endpointsModel!!.id)

        // Capabilities decide which control layouts become visible and set the slider ranges,
        // before any stored state is applied to those sliders.
        endpointsModel?.let { end ->
            checkCapabilities(end.capabilities)

            binding.deviceName.visibility = View.VISIBLE
            binding.deviceName.text = endpointsModel!!.name
        }

        // Order matters here: setStateUpdate and fetchFavDB both read endpointsModel.id and write
        // to views, so they run only after the endpoint is parsed and the binding is inflated.
        setStateUpdate()

        fetchFavDB()

        // Flips the star, adds or removes this endpoint's id, then persists the whole set.
        // Example: with favDevices {"a"} and id "b", selecting gives {"a","b"}, saved as
        // ["a","b"]; deselecting "b" returns the set to {"a"}. Adding an id that is already
        // present leaves the set unchanged.
        binding.fav!!.setOnClickListener {

            Log.i(TAG, "onCreateView: on click ")

            if (!binding.fav!!.isSelected()) {
                Log.i(TAG, "onCreateView: is selected ")
                binding.fav!!.isSelected = true

                if (favDevices.size > 0) {
                    Log.i(TAG, "onCreateView: > 0")
                    if (!favDevices.contains(endpointsModel!!.id)) {
                        Log.i(TAG, "onCreateView: add ")
                        favDevices.add(endpointsModel!!.id)
                    } else {
                        Log.i(TAG, "onCreateView: already contains")
                    }
                } else {
                    Log.i(TAG, "onCreateView: <0 ")
                    favDevices.add(endpointsModel!!.id)
                }
            } else {
                binding.fav!!.isSelected = false
                Log.i(TAG, "onCreateView: not selected ")

                if (favDevices.size > 0) {

                    Log.i(TAG, "onCreateView: size > 0")
                    if (favDevices.contains(endpointsModel!!.id)) {
                        Log.i(TAG, "onCreateView: contains --- remove")
                        favDevices.remove(endpointsModel!!.id)
                    }
                }
            }

            addToFavourites()
        }


        // The touch listener toggles the switch itself. On ACTION_UP it sends power "1" or "0",
        // the opposite of the current checked state, sets isChecked to match, and returns true so
        // the switch's own click does not toggle it a second time. Other actions return false and
        // pass through to the switch.
        binding.switchToggle.setOnTouchListener { v, event ->

            if (event.action == MotionEvent.ACTION_UP) {
                Log.i(TAG, "onCreateView: UP")
                val id = endpointsModel!!.id
                if (!binding.switchToggle.isChecked) {
                    controlJson(id, FUNC_POWER, "1")
                    binding.switchToggle.isChecked = true
                } else {
                    controlJson(id, FUNC_POWER, "0")
                    binding.switchToggle.isChecked = false
                }
                true
            } else
                false
        }


        // Converts the picked color to HSV and sends it as an rgb array: hue in degrees,
        // saturation and value each scaled to 0..1000, and a trailing 0. Example: pure red gives
        // hue 0, saturation 1.0 and value 1.0, so the value sent is "[0, 1000, 1000, 0]".
        binding.rgbColorWheel.setColorChangeListener { color ->
            Log.i(TAG, "onCreateView: $color")

            val red = Color.red(color)
            val blue = Color.blue(color)
            val green = Color.green(color)
            Log.i(TAG, "onProgressChanged: rgb $red $green  $blue")

            val id = endpointsModel!!.id

            // Color.rgb rebuilds an opaque color from the three channels before colorToHSV fills
            // hue, saturation and value into this array.
            val hsvValeus = FloatArray(3)
            Color.colorToHSV(Color.rgb(red, green, blue), hsvValeus)

            Log.i(
                TAG,
                "onProgressChanged: ${hsvValeus[0]} ${hsvValeus[1] * 1000} ${(hsvValeus[2] * 1000)}"
            )

            // toInt truncates each component toward zero rather than rounding it.
            val hue = hsvValeus[0].toInt()
            val sat = hsvValeus[1] * 1000
            val brightnessForColor = hsvValeus[2] * 1000

            Log.i(TAG, "onProgressChanged: $hue $sat $brightnessForColor")

            val colorArray: ArrayList<Int> = ArrayList()
            colorArray.add(hue)
            colorArray.add(sat.toInt())
            colorArray.add(brightnessForColor.toInt())
            colorArray.add(0)

            // ArrayList.toString produces the bracketed text with comma-and-space separators that
            // is sent as the value.
            val values = colorArray.toString()

            controlJson(id, "rgb", values)

        }


        // Sends white_tuning only when tracking stops. The value is a four-element array with 0 in
        // the first three slots and the bar position in the last.
        binding.seekbarProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {}

            override fun onStartTrackingTouch(p0: SeekBar?) {
                Log.i(TAG, "onStartTrackingTouch: ")
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                Log.i(TAG, "onStopTrackingTouch: ${p0!!.progress}")

                // progress lies in the range that checkCapabilities set on this bar.
                val values = p0.progress

                if (endpointsModel != null) {

                    val id = endpointsModel!!.id

                    Log.i(TAG, "onProgressChanged: val $values")

                    // The model is serialised with Gson and reparsed with org.json to test whether
                    // nested fields are present. Gson omits null fields by default, so a null
                    // properties, events or dpID simply fails has(). If properties is absent,
                    // nothing is sent.
                    val json = JSONObject(Gson().toJson(endpointsModel))
                    Log.i(TAG, "checkCapabilities: $json")

                    if (json.has("properties")) {
                        if (json.getJSONObject("properties").has("events")) {
                            Log.i(TAG, "checkCapabilities: contains prop")
                            if (json.getJSONObject("properties").getJSONObject("events")
                                    .has("dpID")
                            ) {

                                // A dpID without a "white_tuning" entry gives step 0.
                                val step =
                                    (endpointsModel!!.properties!!.events.dpID["white_tuning"] as? TuyaSchemaModel)?.property?.step ?: 0
                                Log.i(TAG, "onCreateView: ")
                                // progress / step is integer division, so the position snaps down
                                // to a multiple of step before round sees it. Example: progress
                                // 127 with step 10 gives 12, then 120, sent as "[0, 0, 0, 120]". A
                                // step of 0 sends nothing.
                                if (step != 0) {
                                    val finalSeekbar =
                                        (round((values / step).toFloat()) * step).toInt()

                                    val colorArray: ArrayList<Int> = ArrayList()
                                    colorArray.add(0)
                                    colorArray.add(0)
                                    colorArray.add(0)
                                    colorArray.add(finalSeekbar)

                                    val color = colorArray.toString()
                                    controlJson(id, "white_tuning", color)
                                }

                            } else {

                                // Without a dpID schema the raw bar position is sent unchanged.
                                val colorArray: ArrayList<Int> = ArrayList()
                                colorArray.add(0)
                                colorArray.add(0)
                                colorArray.add(0)
                                colorArray.add(values)

                                val color = colorArray.toString()
                                controlJson(id, "white_tuning", color)
                            }
                        } else {

                            // The raw position is also sent when properties has no events.
                            val colorArray: ArrayList<Int> = ArrayList()
                            colorArray.add(0)
                            colorArray.add(0)
                            colorArray.add(0)
                            colorArray.add(values)

                            val color = colorArray.toString()
                            controlJson(id, "white_tuning", color)
                        }
                    }
                }

            }

        })


        // On release, a dpID schema containing level takes priority over one containing
        // brightness. The chosen key's step snaps the value, and that key is also the function
        // name sent. A schema with neither key, or a step of 0, sends nothing.
        binding.brightSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {}

            override fun onStartTrackingTouch(p0: SeekBar?) {}

            override fun onStopTrackingTouch(p0: SeekBar?) {
                // Progress goes through a string and back to an Int: the string form is what the
                // fallback paths send, and the Int feeds the step arithmetic.
                val values = p0?.progress.toString()
                val progress = values.toInt()

                if (endpointsModel != null) {

                    val id = endpointsModel!!.id

                    val json = JSONObject(Gson().toJson(endpointsModel))
                    Log.i(TAG, "checkCapabilities: $json")

                    if (json.has("properties")) {
                        if (json.getJSONObject("properties").has("events")) {
                            if (json.getJSONObject("properties").getJSONObject("events")
                                    .has("dpID")
                            ) {


                                // Any exception from the casts or !! dereferences inside this
                                // block is printed, and the release is then ignored.
                                try {
                                    if (endpointsModel!!.properties!!.events.dpID.containsKey(LEVEL)) {

                                        Log.i(TAG, LEVEL)

                                        val step =
                                            (endpointsModel!!.properties!!.events.dpID[LEVEL] as TuyaSchemaModel).property!!.step

                                        if (step != 0) {
                                            // Example: progress 57 with step 5 gives 57 / 5 = 11
                                            // in integer division, then 55, sent as "55".
                                            val finalSeekbar =
                                                (round((progress / step).toFloat()) * step).toInt()

                                            Log.i(TAG, finalSeekbar.toString())

                                            // LEVEL serves as both the dpID key and the function
                                            // name.
                                            controlJson(id, LEVEL, finalSeekbar.toString())
                                        }

                                    } else if (endpointsModel!!.properties!!.events.dpID.containsKey(
                                            BRIGHTNESS
                                        )
                                    ) {

                                        val step =
                                            (endpointsModel!!.properties!!.events.dpID[BRIGHTNESS] as TuyaSchemaModel).property!!.step
                                        Log.i(TAG, "brightness: ")
                                        if (step != 0) {
                                            val finalSeekbar =
                                                (round((progress / step).toFloat()) * step).toInt()

                                            Log.i(TAG, finalSeekbar.toString())
                                            controlJson(id, BRIGHTNESS, finalSeekbar.toString())
                                        }
                                    }

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                // Without a dpID schema, or without events below, the raw progress
                                // is sent under level.
                                controlJson(id, LEVEL, values)
                            }
                        } else {
                            controlJson(id, LEVEL, values)
                        }
                    }

                }

            }

        })


        // Fires on every value change, not only on release, so each movement sends a level command
        // and redraws the ring segments. The lambda's value parameter shadows the field of the
        // same name.
        binding.circularslider.addOnValueChangedListener { _, value ->

            val values = value.toString()
            val progress = values.toInt()
            if (endpointsModel != null) {

                val id = endpointsModel!!.id


                val json = JSONObject(Gson().toJson(endpointsModel))
                Log.i(TAG, "checkCapabilities: $json")

                if (json.has("properties")) {
                    if (json.getJSONObject("properties").has("events")) {
                        Log.i(TAG, "checkCapabilities: contains prop")
                        if (json.getJSONObject("properties").getJSONObject("events")
                                .has("dpID")
                        ) {

                            // Unlike the brightness slider, this path reads only the level entry
                            // and shows the snapped value in lampProgressText. A step of 0 leaves
                            // both the text and the device unchanged.
                            val step =
                                (endpointsModel!!.properties!!.events.dpID[LEVEL] as TuyaSchemaModel).property!!.step
                            Log.i(TAG, "onCreateView: ")
                            if (step != 0) {
                                val finalSeekbar =
                                    (round((progress / step).toFloat()) * step).toInt()

                                binding.lampProgressText.text = finalSeekbar.toString()

                                controlJson(id, LEVEL, finalSeekbar.toString())

                            }

                        } else {

                            // Without a schema, the text and the command both use the unsnapped
                            // value.
                            binding.lampProgressText.text = values

                            controlJson(id, LEVEL, values)
                        }
                    } else {

                        binding.lampProgressText.text = values

                        controlJson(id, LEVEL, values)
                    }
                }
            }

            // The first pass lights segments in sequence as value reaches 1, 17, 34, 50, 66, 84
            // and 100.
            if (value > 0) {
                binding.rightToDown.setBackgroundResource(R.drawable.blue_diagonal)
            }
            if (value >= 17) {
                binding.leftView.setBackgroundResource(R.color.blue)
            }
            if (value >= 34) {
                binding.topToLeft.setBackgroundResource(R.drawable.top_blue_diagonal)
            }
            if (value >= 50) {
                binding.topView.setBackgroundResource(R.color.blue)
            }
            if (value >= 66) {
                binding.topToRight.setBackgroundResource(R.drawable.blue_diagonal)
            }
            if (value >= 84) {
                binding.rightView.setBackgroundResource(R.color.blue)
            }
            if (value == 100) {
                binding.bottomToRight.setBackgroundResource(R.drawable.top_blue_diagonal)
            }
            // The second pass resets every segment above the value, so together the two passes
            // leave segments below the value lit and those above it off. Example: 40 lights
            // rightToDown, leftView and topToLeft, and resets topView, topToRight, rightView and
            // bottomToRight.
            if (value < 100) {
                binding.bottomToRight.setBackgroundResource(R.drawable.top_diagonal)
            }
            if (value < 84) {
                binding.rightView.setBackgroundResource(R.color.viewoff)
            }
            if (value < 66) {
                binding.topToRight.setBackgroundResource(R.drawable.diagonal)
            }
            if (value < 50) {
                binding.topView.setBackgroundResource(R.color.viewoff)
            }
            if (value < 34) {
                binding.topToLeft.setBackgroundResource(R.drawable.top_diagonal)
            }
            if (value < 17) {
                binding.leftView.setBackgroundResource(R.color.viewoff)
            }
            if (value == 0) {
                binding.rightToDown.setBackgroundResource(R.drawable.diagonal)
            }
        }

        return binding.root
    }

    /**
     * Walks each capability string and takes the first substring match among power, brightness,
     * level, rgb and white_tuning, in that order. A name containing more than one of these goes to
     * the earliest branch; "rgbw", for instance, matches rgb. Matching branches make their layout
     * visible. The slider branches copy min and max from the dpID schema entry, and fall back to
     * 1..99 for brightness and level or 0..255 for white tuning when events or dpID are missing.
     * When properties itself is missing, the slider keeps its current range.
     */
    private fun checkCapabilities(capabilities: List<String?>?) {

        for (cap in capabilities!!) {

            if (cap!!.contains("power")) {

                binding.deviceImage.visibility = View.VISIBLE
                binding.layoutToggle.visibility = View.VISIBLE

            } else if (cap.contains("brightness")) {

                binding.LevelLayout.visibility = View.VISIBLE

                val json = JSONObject(Gson().toJson(endpointsModel))
                Log.i(TAG, "checkCapabilities: $json")

                if (json.has("properties")) {
                    Log.i(TAG, "checkCapabilities: contains prop")
                    if (json.getJSONObject("properties").has("events")) {
                        if (json.getJSONObject("properties").getJSONObject("events")
                                .has("dpID")
                        ) {

                            Log.i(TAG, "checkCapabilities: has events ")

                            // When dpID is present but has no brightness entry, the current slider
                            // range is left as it is.
                            if ((endpointsModel!!.properties!!.events.dpID["brightness"] != null)) {
                                val min =
                                    (endpointsModel!!.properties!!.events.dpID["brightness"] as TuyaSchemaModel).property!!.min
                                val mx =
                                    (endpointsModel!!.properties!!.events.dpID["brightness"] as TuyaSchemaModel).property!!.max

                                binding.brightSlider.max = mx
                                binding.brightSlider.min = min

                            }


                        } else {
                            Log.i(TAG, "checkCapabilities: no events")

                            binding.brightSlider.max = 99
                            binding.brightSlider.min = 1

                        }
                    } else {
                        Log.i(TAG, "checkCapabilities: no events")

                        binding.brightSlider.max = 99
                        binding.brightSlider.min = 1
                    }
                }

            } else if (cap.contains("level")) {

                binding.LevelLayout.visibility = View.VISIBLE

                val json = JSONObject(Gson().toJson(endpointsModel))

                Log.i(TAG, "checkCapabilities: $json")

                if (json.has("properties")) {
                    Log.i(TAG, "checkCapabilities: contains prop")
                    if (json.getJSONObject("properties").has("events")) {
                        if (json.getJSONObject("properties").getJSONObject("events")
                                .has("dpID")
                        ) {

                            Log.i(TAG, "checkCapabilities: has events ")

                            // The same rule applies for a dpID without a level entry.
                            if (endpointsModel!!.properties!!.events.dpID["level"] != null) {
                                val min =
                                    (endpointsModel!!.properties!!.events.dpID["level"] as TuyaSchemaModel).property!!.min
                                val mx =
                                    (endpointsModel!!.properties!!.events.dpID["level"] as TuyaSchemaModel).property!!.max

                                binding.brightSlider.max = mx
                                binding.brightSlider.min = min

                            }


                        } else {
                            Log.i(TAG, "checkCapabilities: no events")

                            binding.brightSlider.max = 99
                            binding.brightSlider.min = 1

                        }
                    } else {
                        Log.i(TAG, "checkCapabilities: no events")

                        binding.brightSlider.max = 99
                        binding.brightSlider.min = 1
                    }
                }
            } else if (cap.contains("rgb")) {

                // This branch only makes the color wheel layout visible.
                binding.colorWheelLayout.visibility = View.VISIBLE

                val json = JSONObject(Gson().toJson(endpointsModel))

                Log.i(TAG, "checkCapabilities: $json")

                if (json.has("properties")) {
                    if (json.getJSONObject("properties").has("events")) {
                        if (json.getJSONObject("properties").getJSONObject("events")
                                .has("dpID")
                        ) {

                            Log.i(TAG, "checkCapabilities: has dpId ")

                            val min =
                                (endpointsModel!!.properties!!.events.dpID["rgb"] as TuyaSchemaModel?)?.property?.min
                            val mx =
                                (endpointsModel!!.properties!!.events.dpID["rgb"] as TuyaSchemaModel?)?.property?.max


                        } else {
                            Log.i(TAG, "checkCapabilities: no dpId")

                        }
                    }
                }

            } else if (cap.contains("white_tuning")) {

                binding.WTLayout.visibility = View.VISIBLE

                val json = JSONObject(Gson().toJson(endpointsModel))

                Log.i(TAG, "checkCapabilities: $json")

                if (json.has("properties")) {
                    if (json.getJSONObject("properties").has("events")) {
                        if (json.getJSONObject("properties").getJSONObject("events")
                                .has("dpID")
                        ) {

                            Log.i(TAG, "checkCapabilities: has dpId ")

                            // A missing white_tuning entry or property falls back to the bar's
                            // current min and max, so the existing range is kept.
                            val min =
                                (endpointsModel!!.properties!!.events.dpID["white_tuning"] as TuyaSchemaModel?)?.property?.min ?: binding.seekbarProgress.min
                            val mx =
                                (endpointsModel!!.properties!!.events.dpID["white_tuning"] as TuyaSchemaModel?)?.property?.max ?: binding.seekbarProgress.max

                            binding.seekbarProgress.max = mx
                            binding.seekbarProgress.min = min

                        } else {
                            Log.i(TAG, "checkCapabilities: no dpId")

                            binding.seekbarProgress.max = 255
                            binding.seekbarProgress.min = 0
                        }
                    } else {
                        Log.i(TAG, "checkCapabilities: no dpId")
                        binding.seekbarProgress.max = 255
                        binding.seekbarProgress.min = 0
                    }
                }
            }

        }//end of checking capabilities for loop
    }

    /**
     * Applies stored state for this endpoint from the "appliance_state" document, shaped as
     * {"endpoints":{"<id>":{...}}}. Empty strings are skipped, and a missing document leaves the
     * views as they are. When both brightness and level are present, the level update is applied
     * after the brightness one and wins. Example: {"power":"1","level":"40"} checks the switch and
     * sets brightSlider to 40.
     */
    private fun setStateUpdate() {

        val document = DatabaseManager.getInstance().getDoc("appliance_state")

        if (document != null) {
            Log.i(TAG, "onCreate: appliance_state -- $document")
            val main = JSONObject(document)
            val end = main.getJSONObject("endpoints")
            Log.i(TAG, "setStateUpdate: end $end")
            Log.i(TAG, "setStateUpdate: aid is " + endpointsModel!!.id)

            // Only the entry keyed by this endpoint's exact id is read; other endpoints in the
            // document are ignored.
            if (end.has(endpointsModel!!.id)) {
                val state = end.getJSONObject(endpointsModel!!.id)
                Log.i(TAG, "setStateUpdate: state $state")

                if (state.has("power")) {
                    val value: String = state.getString("power")

                    if (value.isNotEmpty()) {
                        Log.i(TAG, "setStateUpdate: power $value")

                        requireActivity().runOnUiThread {
                            // The switch is checked only for the exact string "1"; any other
                            // non-empty value unchecks it.
                            binding.switchToggle.isChecked = value == "1"
                        }
                    }
                }
                if (state.has("brightness")) {
                    val value: String = state.getString("brightness")

                    if (value.isNotEmpty()) {
                        Log.i(TAG, "setStateUpdate: brightness $value")

                        requireActivity().runOnUiThread {
                            binding.brightSlider.progress = value.toInt()
                        }
                    }
                }
                if (state.has(LEVEL)) {
                    val value = state.getString(LEVEL)

                    if (value.isNotEmpty()) {
                        requireActivity().runOnUiThread {
                            Log.i(TAG, "setStateUpdate: $LEVEL is $value")

                            binding.brightSlider.progress = value.toInt()
                        }

                    }
                }
                if (state.has("white_tuning")) {
                    val value = state.getString("white_tuning")

                    if (value.isNotEmpty()) {

                        requireActivity().runOnUiThread {

                            try {
                                // white_tuning is a JSON array string whose element 3 holds the
                                // tuning value, the same slot the seekbar sends. A malformed or
                                // short array is printed and the bar keeps its position.
                                val obj = JSONArray(value)
                                val tune = obj.get(3).toString().toInt()

                                binding.seekbarProgress.progress = tune

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Builds {"uuid": a random UUID, "control": {appId: {"function": function, "value": state}}}
     * and passes its text to controlDevice on a new CheckProtocol. A null state leaves the value
     * key out, because org.json's put removes a key when it is given null. A JSONException is
     * printed and nothing is sent.
     */
    private fun controlJson(appId: String, function: String, state: String?) {

        //Json Object
        val prameters = JSONObject()
        val control = JSONObject()
        val appliance = JSONObject()

        //Creating UniqueID for request
        val uniqueID = UUID.randomUUID().toString()

        try {
            prameters.put("uuid", uniqueID)
            // control is put into the outer object before it is filled. org.json keeps the
            // reference, so the later puts still appear in the serialised text.
            prameters.put("control", control)
            control.put(appId, appliance)
            appliance.put("function", function)
            appliance.put("value", state)

            Log.i(TAG, "controlJson: $prameters")

            CheckProtocol().controlDevice(prameters.toString())

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Registers both receivers as not exported. onPause unregisters the same instances, so the two
     * methods must stay paired.
     */
    override fun onResume() {
        super.onResume()

        val intentFilter = android.content.IntentFilter()
        intentFilter.addAction("com.privelor.aurasecure.NOTIFI")

        // Expects a "message" extra holding {"state":{"<id>":{...}}}. Each key is stored in value,
        // and each object entry is checked for power, level, brightness, white_tuning, rgbw and
        // rgb in turn, so several checks can match one entry. A JSONException anywhere stops the
        // rest of the message from being processed.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    val message = intent.getStringExtra("message")

                    if (message != null) {

                        val jsonObject = JSONObject(message)
                        Log.i(TAG, "onReceived : data received $message")
                        val json_obj = jsonObject.getJSONObject("state")
                        val it = json_obj.keys()

                        while (it.hasNext()) {
                            // value is a field, so after the loop it still holds the last key of
                            // the message.
                            value = it.next()
                            Log.i(TAG, "app-id: $value")

                            if (json_obj[value!!] is JSONObject) {

                                Log.i(TAG, "Value is " + json_obj.getJSONObject(value))

                                // With both power and level present, the switch follows power ("1"
                                // or "0", ignoring case) and the slider takes the level, but only
                                // for the entry whose key matches endpointsModel.id ignoring case.
                                // Any other power text changes nothing in this block.
                                if (json_obj.getJSONObject(value).has("power") && json_obj.getJSONObject(
                                        value
                                    ).has(LEVEL)
                                ) {
                                    power = json_obj.getJSONObject(value).getString("power")
                                    brightness = json_obj.getJSONObject(value).getString(LEVEL)
                                    Log.i(TAG, "onReceive: both power n $LEVEL present")

                                    if (value.equals(endpointsModel!!.id, true)) {

                                        if (power.equals("1", true)) {
                                            requireActivity().runOnUiThread {
                                                binding.switchToggle.isChecked = true
                                                binding.brightSlider.progress =
                                                    brightness!!.toInt()
                                            }

                                        } else if (power.equals("0", true)) {
                                            Log.i(TAG, "onReceive: power is 0")
                                            requireActivity().runOnUiThread {
                                                binding.switchToggle.isChecked = false
                                                binding.brightSlider.progress =
                                                    brightness!!.toInt()
                                            }
                                        }

                                    }

                                }


                                Log.i(TAG, "onReceive: only power")

                                // A power field, whether alone or alongside level, toggles the
                                // switch for the matching endpoint.
                                if (json_obj.getJSONObject(value).has("power")) {

                                    Log.i(TAG, "Only power cap")

                                    power = json_obj.getJSONObject(value).getString("power")

                                    Log.i(
                                        TAG,
                                        "Power: $power : $value : " + endpointsModel!!.id
                                    )

                                    if (value.equals(endpointsModel!!.id, true)) {

                                        if (power.equals("1", true)) {

                                            Log.i(TAG, "onReceive: on")
                                            requireActivity().runOnUiThread {
                                                binding.switchToggle.isChecked = true
                                            }

                                        } else if (power.equals("0", true)) {
                                            Log.i(TAG, "onReceive: off")
                                            requireActivity().runOnUiThread {
                                                binding.switchToggle.isChecked = false
                                            }
                                        }

                                    }
                                }
                                // A nonzero level moves the slider. A level of "0" is applied only
                                // when power currently holds "0", which may have been set by this
                                // entry, an earlier entry or an earlier message.
                                if (json_obj.getJSONObject(value).has(LEVEL)) {

                                    brightness = json_obj.getJSONObject(value).getString(LEVEL)
                                    Log.i(TAG, "onReceive: both power n $LEVEL present")

                                    if (value.equals(endpointsModel!!.id, true)) {

                                        if (brightness != "0") {

                                            requireActivity().runOnUiThread {
                                                binding.brightSlider.progress =
                                                    brightness!!.toInt()
                                            }

                                        } else if (power.equals("0", true)) {
                                            Log.i(TAG, "onReceive: power is 0")
                                            requireActivity().runOnUiThread {
                                                binding.brightSlider.progress =
                                                    brightness!!.toInt()
                                            }
                                        }

                                    }

                                }
                                // The same rule applies to brightness, but through a local string,
                                // so the brightness field is left unchanged.
                                if (json_obj.getJSONObject(value).has("brightness")) {

                                    val brightness =
                                        json_obj.getJSONObject(value).getString("brightness")
                                    Log.i(TAG, "onReceive: both power n brightness present")

                                    if (value.equals(endpointsModel!!.id, true)) {

                                        if (brightness != "0") {

                                            requireActivity().runOnUiThread {
                                                binding.brightSlider.progress =
                                                    brightness.toInt()
                                            }

                                        } else if (power.equals("0", true)) {

                                            requireActivity().runOnUiThread {
                                                binding.brightSlider.progress =
                                                    brightness.toInt()
                                            }
                                        }

                                    }

                                }
                                // Element 3 of the white_tuning array moves the white bar. If
                                // parsing throws a JSONException, white_tune keeps its previous
                                // value and that value is still applied, because white_tuning
                                // itself is non-null.
                                if (json_obj.getJSONObject(value).has("white_tuning")) {
                                    white_tuning =
                                        json_obj.getJSONObject(value).getString("white_tuning")
                                    Log.i(TAG, "white tuning : $white_tuning")

                                    try {
                                        val obj = JSONArray(white_tuning)

                                        white_tune = Integer.valueOf(obj.get(3).toString())

                                        Log.i(TAG, "onReceive: white_tune $white_tune")

                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }

                                    if (white_tuning != null) {
                                        requireActivity().runOnUiThread {
                                            binding.seekbarProgress.progress = white_tune
                                        }
                                    }
                                }
                                // rgbw and rgb arrays are split into red, green, blue and
                                // color_tune, and any such entry sets the power switch to checked.
                                if (json_obj.getJSONObject(value).has("rgbw")) {
                                    rgbw = json_obj.getJSONObject(value).getString("rgbw")
                                    Log.i(TAG, "rgbw : $rgbw")
                                    try {
                                        val obj = JSONArray(rgbw)

                                        red = Integer.valueOf(obj.get(0).toString())
                                        green = Integer.valueOf(obj.get(1).toString())
                                        blue = Integer.valueOf(obj.get(2).toString())

                                        color_tune = Integer.valueOf(obj.get(3).toString())

                                        Log.i(TAG, "onReceive: color_tune $color_tune")

                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                    if (rgbw != null) {
                                        requireActivity().runOnUiThread {
                                            binding.switchToggle.isChecked = true

                                        }
                                    }
                                }

                                if (json_obj.getJSONObject(value).has("rgb")) {
                                    rgb = json_obj.getJSONObject(value).getString("rgb")
                                    Log.i(TAG, "rgb : $rgb")
                                    try {
                                        val obj = JSONArray(rgb)

                                        red = Integer.valueOf(obj.get(0).toString())
                                        green = Integer.valueOf(obj.get(1).toString())
                                        blue = Integer.valueOf(obj.get(2).toString())

                                        color_tune = Integer.valueOf(obj.get(3).toString())

                                        Log.i(TAG, "onReceive: color_tune $color_tune")

                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                    if (rgb != null) {
                                        requireActivity().runOnUiThread {
                                            binding.switchToggle.isChecked = true

                                        }
                                    }
                                }


                            }

                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }


            }
        }

        ContextCompat.registerReceiver(
            requireContext(),
            receiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        val intentFilterFav = IntentFilter()
        intentFilterFav.addAction("com.privelor.aurasecure.FAV_APPLIANCES")

        // The set is cleared first so the reload replaces it rather than merging stale ids, since
        // fetchFavDB adds with addAll.
        favouriteReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    favDevices.clear()
                    fetchFavDB()

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        ContextCompat.registerReceiver(
            requireContext(),
            favouriteReceiver,
            intentFilterFav,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

    }

    /**
     * Saves the whole favDevices set as JSON. An existing favourites document is updated through
     * addFavourite; otherwise a new document is created with the locationId from shared
     * preferences and the current time in milliseconds. Both callbacks only log the outcome.
     */
    private fun addToFavourites() {

        if (favDB != null) {

            Log.i(TAG, "addToFavourites: $favDevices")
            Log.i(TAG, "addToFavourites: " + Gson().toJson(favDevices))

            DatabaseManager.getInstance().addFavourite("favourites", Gson().toJson(favDevices),
                "appliances", object : CompletionHandler {
                    override fun onError(error: String) {
                        Log.i(TAG, "onError: $error")
                    }

                    override fun onSuccess() {
                        Log.i(TAG, "onSuccess: ")
                    }

                })

            Log.i(TAG, "addToFavourites: $blue")
        } else {

            Log.i(TAG, "addToFavourites: add new FAV")

            // getString returns null when no locationId is stored, and that null is passed on to
            // createNewFavouriteDB.
            val locationId = requireContext().applicationContext.getSharedPreferences(
                requireContext().applicationContext.getString(R.string.preference_file_key),
                Context.MODE_PRIVATE
            ).getString("locationId", null)
            val currentTime = Date().time

            DatabaseManager.getInstance()
                .createNewFavouriteDB(
                    locationId, currentTime, Gson().toJson(favDevices), "appliances",
                    object : CompletionHandler {
                        override fun onError(error: String) {
                            Log.i(TAG, "onError: $error")
                        }

                        override fun onSuccess() {
                            Log.i(TAG, "onSuccess: ")

                        }

                    })
        }
    }

    /**
     * Loads the favourites document, keeps its raw text in favDB, merges its appliances into
     * favDevices, and selects the star when this endpoint's id is among them. A missing document
     * leaves both the star and the set untouched.
     */
    private fun fetchFavDB() {

        Log.i(TAG, "fetchFavDB: ")

        // favDB is reassigned on every fetch, so once a favourites document exists, the next save
        // updates it instead of creating a new one.
        favDB = DatabaseManager.getInstance().getDoc("favourites")

        if (favDB != null) {

            val model = Gson().fromJson(
                favDB,
                FavouritesModel::class.java
            )

            // An empty appliance list deselects the star and leaves favDevices untouched.
            if (model.appliances!!.size > 0) {
                dbModel = model

                if (dbModel!!.appliances!!.size > 0) {
                    val mAppliance = dbModel!!.appliances
                    favDevices.addAll(mAppliance!!)

                    // The star reflects membership after the merge, so ids that were already in
                    // favDevices from the arguments also count.
                    binding.fav!!.isSelected =
                        favDevices.contains(endpointsModel!!.id)

                } else {
                    binding.fav!!.isSelected = false
                }
            } else {
                binding.fav!!.isSelected = false
            }

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Undoes both registrations made in onResume. The null checks cover a pause that happens
     * before any receiver was created.
     */
    override fun onPause() {
        super.onPause()

        if (receiver != null) {
            requireContext().unregisterReceiver(receiver)
        }
        if (favouriteReceiver != null) {

            requireContext().unregisterReceiver(favouriteReceiver)
        }
    }

    /**
     * Keys shared by dpID lookups, state messages and the function names passed to controlJson.
     */
    companion object {
        private const val TAG = "LightBottomSheet"
        private const val LEVEL = "level"
        private const val BRIGHTNESS = "brightness"
        private const val FUNC_POWER = "power"
    }

}
