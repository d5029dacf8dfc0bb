/*
 * Drives the control panel for one lighting appliance: a power switch, a brightness slider, a
 * circular level dial, a colour wheel, a white-tuning seek bar and a favourite star. The appliance
 * arrives as JSON in the fragment arguments and is parsed into endpointsModel, which nearly every
 * later step reads. checkCapabilities reveals the sections that match the capability list and sets
 * slider ranges, and setStateUpdate then seeds the controls from the stored appliance_state
 * document. Each user gesture becomes a function name plus a string value passed to controlJson,
 * which wraps them in a uuid-tagged control message for CheckProtocol. While resumed, two
 * broadcast receivers keep the screen current: one applies incoming state messages and one reloads
 * the favourites set that the star edits and addToFavourites writes back.
 */
package com.privelor.aurasecure.ui.fragments

import android.annotation.SuppressLint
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
import androidx.fragment.app.Fragment
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.auradatabase.models.TuyaSchemaModel
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.DialogBrightnessBinding
import com.privelor.aurasecure.models.FavouritesModel
import com.privelor.aurasecure.singleton.CheckProtocol
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import java.util.UUID
import kotlin.math.round
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "FragmentBrightness"
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The layout id given to the constructor is not what gets inflated, because onCreateView is
 * overridden and returns the root of a DialogBrightnessBinding instead.
 */
class FragmentBrightness : Fragment(R.layout.dialog_brightness) {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set once in onCreateView; binding below force-unwraps it, so reading binding before that
     * call throws a NullPointerException.
     */
    private var bind: DialogBrightnessBinding? = null
    private val binding: DialogBrightnessBinding get() = bind!!

    /**
     * Holds the appliance id currently being examined while the state receiver walks the keys of
     * an incoming message.
     */
    private var value: String? = null

    /**
     * Last level and power strings read from a state broadcast. They persist across keys and
     * messages, so the level branch of the receiver may compare against a power value read
     * earlier.
     */
    private var brightness: String?=null
    private var power: String?=null

    /**
     * Raw array text of the latest rgb and rgbw state values, kept as received.
     */
    private var rgb: String?=null
    private var rgbw: String?=null

    /**
     * Filled from indices 0 to 3 of a received rgb or rgbw array; the only visible effect of those
     * entries is turning the power switch on.
     */
    private var r: Int = 0
    private var g: Int = 0
    private var b: Int = 0
    private var color_tune: Int = 0

    /**
     * white_tuning holds the raw array text from a broadcast and white_tune its fourth element,
     * which is what the white seek bar shows. If parsing fails, white_tune keeps its previous
     * number and that number is applied again.
     */
    private var white_tuning: String?=null
    private var white_tune: Int=0

    /**
     * Created anew on every onResume and unregistered in onPause, so its registration follows the
     * resume and pause cycle.
     */
    var receiver: BroadcastReceiver?=null


    /**
     * Parsed from the endpoints argument; Gson returns null for a null string, which leaves the
     * null-checked slider handlers inert, while the switch and colour wheel handlers force-unwrap
     * it.
     */
    private var endpointsModel: EndpointsVal?=null


    /**
     * Listens for the favourites-changed broadcast; registered and unregistered alongside
     * receiver.
     */
    var favouriteReceiver: BroadcastReceiver?=null

    /**
     * Appliance ids marked as favourite. Seeded from the favourite_appliances argument, extended
     * by fetchFavDB, edited by the star click and serialised whole by addToFavourites, so every
     * write sends the full set rather than a single change.
     */
    private var favDevices = HashSet<String>()
    /**
     * Raw favourites document from the last fetch; whether it is null decides between updating and
     * creating the document in addToFavourites.
     */
    private  var favDB: String?=null

    /**
     * Parsed favourites document, kept only when its appliances list is non-empty.
     */
    private var dbModel  : FavouritesModel?=null


    /**
     * Reads the param1 and param2 argument strings; both stay null when the fragment was created
     * without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    /**
     * The lint suppression covers the switch's touch listener, which handles taps itself instead
     * of going through performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        bind = DialogBrightnessBinding.inflate(inflater,container,false)

        // JSON for the single appliance this screen controls; parsed further down into
        // endpointsModel.
        val endpoints: String? = arguments?.getString("endpoints")

        // Only presence matters: any non-null sceneAddn hides the device name and shows the save
        // button.
        val addning = arguments?.getString("sceneAddn")

        val responseFav = arguments?.getString("favourite_appliances")

        if (responseFav != null){
            // A TypeToken is needed because HashSet<String> loses its element type at runtime; the
            // parsed set replaces the empty default.
            val type : Type = object : TypeToken<HashSet<String>>(){}.type
            favDevices = Gson().fromJson(responseFav , type)
        }
        arguments?.getString("viewall")

        // When the endpoint JSON parses, the name is made visible again a few steps later, so this
        // hide only holds when endpointsModel ends up null.
        if (addning != null){

            binding.deviceName.visibility = View.GONE
            binding.save.visibility = View.VISIBLE
        }



        endpointsModel = Gson().fromJson(endpoints, EndpointsVal::class.java)

        Log.i("FragmentBrightness", "onCreateView: endpoints ${Gson().toJson(endpointsModel)}")
        Log.i("FragmentBrightness", "onCreateView:  aid  ${endpointsModel?.id}")

        // Capabilities are applied before setStateUpdate so slider min and max are in place first;
        // SeekBar clamps progress to its current range, so a stored value outside the default
        // range would otherwise be cut.
        if (endpointsModel != null){

            checkCapabilities(endpointsModel!!.capabilities)
            binding.deviceName.visibility = View.VISIBLE
            binding.deviceName.text = endpointsModel!!.name
        }

        // Needs endpointsModel: once an appliance_state document exists, it force-unwraps the
        // model to look up this id.
        setStateUpdate()


        // Adds stored favourites to the set already seeded from the arguments and sets the star
        // from the result.
        fetchFavDB()

        // Flips the star and adds or removes this appliance id, then persists the whole set.
        // Adding is guarded by contains, but a HashSet ignores duplicates anyway, so both add
        // paths end with the id present once. Example: set {a, b}, id c, star off, then star on
        // and {a, b, c} is written out.
        binding.fav!!.setOnClickListener {
            Log.i("FragmentBrightness", "onCreateView: on click ")

            if(!binding.fav!!.isSelected){
                Log.i("FragmentBrightness", "onCreateView: is selected ")
                binding.fav!!.isSelected = true

                //add create or append
                if (favDevices.size > 0){
                    Log.i("FragmentBrightness", "onCreateView: > 0")

                    if (!favDevices.contains(endpointsModel!!.id)){
                        Log.i("FragmentBrightness", "onCreateView: add ")

                        favDevices.add(endpointsModel!!.id)

                    }else{
                        Log.i("FragmentBrightness", "onCreateView: already contains")
                    }

                }else{
                    Log.i("FragmentBrightness", "onCreateView: <0 ")

                    favDevices.add(endpointsModel!!.id)

                }

            }else{
                // Unselecting removes the id if present; an absent id leaves the set unchanged,
                // but the set is still written out below.
                binding.fav!!.isSelected = false


                Log.i("FragmentBrightness", "onCreateView: not selected ")

                if (favDevices.size > 0){
                    Log.i("FragmentBrightness", "onCreateView: size > 0")


                    if (favDevices.contains(endpointsModel!!.id)){
                        Log.i("FragmentBrightness", "onCreateView: contains --- remove")

                        favDevices.remove(endpointsModel!!.id)

                    }

                }

            }

            addToFavourites()


        }


        // Only ACTION_UP acts. Returning true there consumes the release so the switch's own click
        // toggle does not also run, and the code flips isChecked itself after sending power.
        // Example: switch off, tap released, power 1 is sent and the switch shows on. Other
        // actions return false and go to the view's normal handling.
        binding.switchToggle.setOnTouchListener { v, event ->

            if (event.action == MotionEvent.ACTION_UP) {
                Log.i("FragmentBrightness", "onCreateView: UP")
                val id = endpointsModel!!.id

                if (!binding.switchToggle.isChecked) {
                    controlJson(id, "power", "1")
                    binding.switchToggle.isChecked = true

                } else {
                    controlJson(id, "power", "0");
                    binding.switchToggle.isChecked = false

                }

                true
            } else {
                false
            }
        }

        // Each colour change sends one rgb command immediately, with the colour restated as HSV
        // rather than as red, green and blue channels.
        binding.rgbColorWheel.setColorChangeListener {
            Log.i("FragmentBrightness", "onCreateView: $it")

            val red = Color.red(it)
            val blue = Color.blue(it)
            val green  =Color.green(it)

            Log.i("FragmentBrightness", "onProgressChanged: rgb $red $green  $blue")

            val id = endpointsModel!!.id



            // Rebuilding the colour with Color.rgb drops the wheel's alpha and makes it opaque
            // before the HSV conversion.
            val hsv = floatArrayOf(0f, 0f, 0f)

            Color.colorToHSV(Color.rgb(red,green,blue), hsv)



            Log.i("FragmentBrightness", "onProgressChanged: ${hsv[0]} ${hsv[1]*1000} ${hsv[2]*1000}")

            // Hue stays in 0 to 360 and is truncated, while saturation and value are scaled from
            // 0..1 to 0..1000. Example: pure red gives HSV 0, 1, 1 and the text sent is [0, 1000,
            // 1000, 0]; the fourth slot is always 0.
            val hue = hsv[0].toInt()
            val saturation = hsv[1]*1000
            val lightness = hsv[2]*1000

            Log.i("FragmentBrightness", "onProgressChanged: $hue $saturation $lightness")

            val rgb = ArrayList<Int>()
            rgb.add(hue)
            rgb.add(saturation.toInt())
            rgb.add(lightness.toInt())
            rgb.add(0)
            // ArrayList.toString yields the bracketed list text with comma and space separators,
            // and that text is the string value placed in the command.
            controlJson(
               id,
               "rgb",
                rgb.toString()
            )

        }

        // Nothing is sent while dragging; one white_tuning command goes out when the finger lifts.
        binding.seekbarProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {


            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                Log.i("FragmentBrightness", "onStartTrackingTouch: ")

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Log.i("FragmentBrightness", "onStopTrackingTouch: ${seekBar!!.progress}")
                val progval = seekBar.progress

                // With no parsed endpoint, releasing the bar sends nothing.
                if (endpointsModel != null) {
                    val id = endpointsModel!!.id

                    Log.i("FragmentBrightness", "onProgressChanged: val $progval")

                    // The model is turned back into JSON only to test which keys exist. By default
                    // Gson leaves out null fields, so has() is false whenever properties, events
                    // or dpID is null. Without a properties key the raw value is sent.
                    val cloudjsonObject = JSONObject(Gson().toJson(endpointsModel))
                    Log.i("FragmentBrightness", "checkCapabilities: $cloudjsonObject")

                    if (cloudjsonObject.has("properties")) {
                        if (cloudjsonObject.getJSONObject("properties").has("events")) {
                            Log.i("FragmentBrightness", "checkCapabilities: contains prop")
                            if (cloudjsonObject.getJSONObject("properties").getJSONObject("events")
                                    .has("dpID")
                            ) {
                                // A missing white_tuning entry, or one that is not a
                                // TuyaSchemaModel, yields step 0, and then nothing is sent at all.
                                val step =
                                    (endpointsModel!!.properties.events.dpID["white_tuning"] as? TuyaSchemaModel)?.property?.step ?: 0
                                Log.i("FragmentBrightness", "onCreateView: ")

                                if (step != 0) {

                                    // the step division is integral, so the value is snapped down to a step
                                    val res = round((progval / step).toFloat()) * step

                                    // The white level goes in the fourth slot with the first three
                                    // zero. Example: progress 137 and step 10 give 137 / 10 = 13,
                                    // then 130, sent as [0, 0, 0, 130].
                                    val white = ArrayList<Int>()
                                    white.add(0)
                                    white.add(0)
                                    white.add(0)
                                    white.add(res.toInt())

                                    controlJson(id, "white_tuning", white.toString());
                                }
                            } else {
                                // With events but no dpID, the raw progress is sent without
                                // snapping.
                                val white = ArrayList<Int>()
                                white.add(0)
                                white.add(0)
                                white.add(0)
                                white.add(progval)

                                controlJson(
                                    id,
                                    "white_tuning",
                                    white.toString()
                                );
                            }
                        } else {
                            val white = ArrayList<Int>()
                            white.add(0)
                            white.add(0)
                            white.add(0)
                            white.add(progval)

                            controlJson(
                                id,
                                "white_tuning",
                                white.toString()
                            );
                        }
                    } else {
                        // When the serialised model has no properties key, the raw progress is
                        // sent in the same four-slot form.
                        controlJson(id, "white_tuning", arrayListOf(0, 0, 0, progval).toString())
                    }
                }
            }

        })


        // Sends one level or brightness command when the drag ends, snapped to the schema step
        // when one is found.
        binding.brightSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {


            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val brightVAl = seekBar?.progress.toString().toInt()

                if (endpointsModel != null) {
                    val id = endpointsModel!!.id

                    // Same key test as the white slider: the model is serialised and checked for
                    // properties, events and dpID before any schema lookup.
                    val cloudjsonObject = JSONObject(Gson().toJson(endpointsModel))
                    Log.i("FragmentBrightness", "checkCapabilities: $cloudjsonObject")

                    if (cloudjsonObject.has("properties")) {
                        if (cloudjsonObject.getJSONObject("properties").has("events")) {
                            if (cloudjsonObject.getJSONObject("properties").getJSONObject("events")
                                    .has("dpID")
                            ) {


                                try {
                                    // level takes precedence over brightness when both schema
                                    // entries exist. The hard casts and property!! throw if an
                                    // entry is not a TuyaSchemaModel or has no property; the catch
                                    // below then prints the trace and no command is sent.
                                    if (endpointsModel!!.properties.events.dpID.containsKey("level")) {

                                        Log.i("FragmentBrightness","level")

                                        val step =
                                            (endpointsModel!!.properties.events.dpID["level"] as TuyaSchemaModel).property!!.step

                                        if (step != 0) {

                                            // Example: progress 57 with step 5 gives 57 / 5 = 11,
                                            // then 55, so level 55 is sent.
                                            val result = round((brightVAl / step).toFloat()) * step

                                            Log.i("FragmentBrightness", result.toInt().toString())

                                            controlJson(id, "level", result.toInt().toString());
                                        }
                                    }else{

                                        // If dpID has neither a level nor a brightness key,
                                        // nothing is sent.
                                        if (endpointsModel!!.properties.events.dpID.containsKey("brightness")) {

                                            val step =
                                                (endpointsModel!!.properties.events.dpID["brightness"] as TuyaSchemaModel).property!!.step

                                            Log.i("FragmentBrightness","brightness: ")

                                            if (step != 0) {


                                                val result = round((brightVAl / step).toFloat()) * step

                                                Log.i("FragmentBrightness", result.toInt().toString())

                                                controlJson(id, "brightness", result.toInt().toString());
                                            }
                                        }

                                    }
                                }catch (e : Exception){
                                    e.printStackTrace()
                                }

                            } else {
                                // Without dpID, events or properties, the raw progress is sent
                                // under the function name level, never brightness.
                                controlJson(
                                    id,
                                    "level",
                                    brightVAl.toString()
                                );
                            }
                        } else {
                            controlJson(
                                id,
                                "level",
                                brightVAl.toString()
                            );
                        }
                    } else {
                        controlJson(id, "level", brightVAl.toString())
                    }
                }

            }

        })

        // Unlike the two seek bars, this dial sends a level command on every value change and also
        // writes the shown number to lampProgressText.
        binding.circularslider.addOnValueChangedListener { view, percent ->
            val brightVAl = percent
            if (endpointsModel != null){
                val id = endpointsModel!!.id;

                val cloudjsonObject = JSONObject(Gson().toJson(endpointsModel))
                Log.i("FragmentBrightness", "checkCapabilities: $cloudjsonObject")

                if (cloudjsonObject.has("properties")){
                    if (cloudjsonObject.getJSONObject("properties").has("events")) {
                        Log.i("FragmentBrightness", "checkCapabilities: contains prop")
                        if (cloudjsonObject.getJSONObject("properties").getJSONObject("events")
                                .has("dpID")
                        ) {
                            // Only the level schema is consulted; a missing or mistyped entry
                            // gives step 0, and then neither the label nor the device is updated.
                            val step = (endpointsModel!!.properties.events.dpID["level"] as? TuyaSchemaModel)?.property?.step ?: 0
                            Log.i("FragmentBrightness", "onCreateView: ")

                            if (step != 0){

                                // brightVAl is an Int, as the int comparisons below require, so
                                // the division truncates. Example: 73 with step 5 gives 14, then
                                // 70, shown and sent as 70.
                                val res = round((brightVAl/step).toFloat())*step


                                binding.lampProgressText.text = res.toInt().toString()
                                controlJson(id, "level", res.toInt().toString());
                            }

                        }else{

                            binding.lampProgressText.text = brightVAl.toString()
                            controlJson(id, "level", brightVAl.toString());
                        }

                    }else{

                        binding.lampProgressText.text = brightVAl.toString()
                        controlJson(id, "level", brightVAl.toString());
                    }
                }else{
                    binding.lampProgressText.text = brightVAl.toString()
                    controlJson(id, "level", brightVAl.toString());
                }

            }


            // Redraws seven ring segments from the dial value, even when endpointsModel is null.
            // The first group lights each segment at its threshold (above 0, then 17, 34, 50, 66,
            // 84, exactly 100) and the second resets each below it, so every segment ends in one
            // state. Example: 60 lights rightToDown, leftView, topToLeft and topView and resets
            // topToRight, rightView and bottomToRight.
            if (brightVAl > 0){

                binding.rightToDown.setBackgroundResource(R.drawable.blue_diagonal)
            }
            if (brightVAl >= 17){

                binding.leftView.setBackgroundResource(R.color.blue)
            }
            if (brightVAl >= 34){

                binding.topToLeft.setBackgroundResource(R.drawable.top_blue_diagonal)
            }
            if (brightVAl >= 50){

                binding.topView.setBackgroundResource(R.color.blue)
            }
            if (brightVAl >= 66){

                binding.topToRight.setBackgroundResource(R.drawable.blue_diagonal)
            }
            if (brightVAl >= 84){

                binding.rightView.setBackgroundResource(R.color.blue)
            }
            // bottomToRight turns on only at exactly 100; any lower value resets it just below.
            if (brightVAl == 100){

                binding.bottomToRight.setBackgroundResource(R.drawable.top_blue_diagonal)
            }
            if (brightVAl < 100){

                binding.bottomToRight.setBackgroundResource(R.drawable.top_diagonal)
            }
            if (brightVAl < 84){

                binding.rightView.setBackgroundResource(R.color.viewoff)
            }
            if (brightVAl < 66){

                binding.topToRight.setBackgroundResource(R.drawable.diagonal)
            }
            if (brightVAl < 50){

                binding.topView.setBackgroundResource(R.color.viewoff)
            }
            if (brightVAl < 34){

                binding.topToLeft.setBackgroundResource(R.drawable.top_diagonal)
            }
            if (brightVAl < 17){

                binding.leftView.setBackgroundResource(R.color.viewoff)
            }
            if (brightVAl == 0){

                binding.rightToDown.setBackgroundResource(R.drawable.diagonal)
            }


        }


        return binding.root
    }

    /**
     * Walks the capability strings with substring matching, and when takes only the first matching
     * branch in the order power, brightness, level, rgb, white_tuning. So a name such as rgbw
     * opens the colour wheel, and a name containing both brightness and level is handled as
     * brightness only. Sections are only made visible here, never hidden.
     */
    private fun checkCapabilities(listCapabilities: List<String>) {

        for (i in listCapabilities.indices){

            when {
                listCapabilities[i].contains("power") ->{

                    binding.deviceImage.visibility = View.VISIBLE
                    binding.layoutToggle.visibility = View.VISIBLE

                }
                // Slider range comes from the brightness schema when dpID holds one. With dpID
                // present but no brightness entry the range is left alone; with no dpID or no
                // events it becomes 1 to 99; with no properties it is untouched.
                listCapabilities[i].contains("brightness") -> {
                    binding.LevelLayout.visibility = View.VISIBLE

                    val cloudjsonObject = JSONObject(Gson().toJson(endpointsModel))
                    Log.i("FragmentBrightness", "checkCapabilities: $cloudjsonObject")

                    if (cloudjsonObject.has("properties")){
                        Log.i("FragmentBrightness", "checkCapabilities: contains prop")
                        if (cloudjsonObject.getJSONObject("properties").has("events")) {
                            if (cloudjsonObject.getJSONObject("properties").getJSONObject("events")
                                    .has("dpID")
                            ) {
                                Log.i("FragmentBrightness", "checkCapabilities: has events ")


                                if (endpointsModel!!.properties.events.dpID["brightness"] != null) {

                                    // Nothing in this method catches a failed cast or a missing
                                    // property, so either would propagate out of onCreateView.
                                    val min =
                                        (endpointsModel!!.properties.events.dpID["brightness"] as TuyaSchemaModel).property!!.min
                                    val max =
                                        (endpointsModel!!.properties.events.dpID["brightness"] as TuyaSchemaModel).property!!.max

                                    binding.brightSlider.max = max
                                    binding.brightSlider.min = min
                                }

                            }else{
                                Log.i("FragmentBrightness", "checkCapabilities: no events")

                                binding.brightSlider.max = 99
                                binding.brightSlider.min = 1
                            }
                        }else{
                            Log.i("FragmentBrightness", "checkCapabilities: no events")

                            binding.brightSlider.max = 99
                            binding.brightSlider.min = 1
                        }
                    }
                }
                // Same range rules as brightness, read from the level schema; because both
                // branches write brightSlider, whichever capability comes later in the list sets
                // the final range.
                listCapabilities[i].contains("level") -> {
                    binding.LevelLayout.visibility = View.VISIBLE

                    val cloudjsonObject = JSONObject(Gson().toJson(endpointsModel))
                    Log.i("FragmentBrightness", "checkCapabilities: $cloudjsonObject")

                    if (cloudjsonObject.has("properties")){
                        Log.i("FragmentBrightness", "checkCapabilities: contains prop")
                        if (cloudjsonObject.getJSONObject("properties").has("events")) {
                            if (cloudjsonObject.getJSONObject("properties").getJSONObject("events")
                                    .has("dpID")
                            ) {
                                Log.i("FragmentBrightness", "checkCapabilities: has events ")


                                if (endpointsModel!!.properties.events.dpID["level"] != null) {

                                    val min =
                                        (endpointsModel!!.properties.events.dpID["level"] as TuyaSchemaModel).property!!.min
                                    val max =
                                        (endpointsModel!!.properties.events.dpID["level"] as TuyaSchemaModel).property!!.max

                                    binding.brightSlider.max = max
                                    binding.brightSlider.min = min
                                }

                            }else{
                                Log.i("FragmentBrightness", "checkCapabilities: no events")

                                binding.brightSlider.max = 99
                                binding.brightSlider.min = 1
                            }
                        }else{
                            Log.i("FragmentBrightness", "checkCapabilities: no events")

                            binding.brightSlider.max = 99
                            binding.brightSlider.min = 1
                        }
                    }
                }
                // Shows the colour wheel for any capability containing rgb.
                listCapabilities[i].contains("rgb") -> {
                    binding.colorWheelLayout.visibility = View.VISIBLE

                    val cloudjsonObject = JSONObject(Gson().toJson(endpointsModel))
                    Log.i("FragmentBrightness", "checkCapabilities: $cloudjsonObject")

                    if (cloudjsonObject.has("properties")){
                        if (cloudjsonObject.getJSONObject("properties").has("events")) {
                            if (cloudjsonObject.getJSONObject("properties").getJSONObject("events")
                                    .has("dpID")
                            ) {
                                Log.i("FragmentBrightness", "checkCapabilities: has dpId ")


                                val min =
                                    (endpointsModel!!.properties.events.dpID["rgb"] as TuyaSchemaModel?)?.property?.min
                                val max =
                                    (endpointsModel!!.properties.events.dpID["rgb"] as TuyaSchemaModel?)?.property?.max


                            }else{
                                Log.i("FragmentBrightness", "checkCapabilities: no dpId")
                            }
                        }
                    }
                }

                // White seek bar range: schema min and max when dpID exists, each falling back to
                // the bar's current bound if the entry or value is missing; 0 to 255 when dpID or
                // events is absent; unchanged without properties.
                listCapabilities[i].contains("white_tuning") -> {
                    binding.WTLayout.visibility = View.VISIBLE

                    val cloudjsonObject = JSONObject(Gson().toJson(endpointsModel))
                    Log.i("FragmentBrightness", "checkCapabilities: $cloudjsonObject")

                    if (cloudjsonObject.has("properties")){

                        if (cloudjsonObject.getJSONObject("properties").has("events")) {
                            if (cloudjsonObject.getJSONObject("properties").getJSONObject("events")
                                    .has("dpID")
                            ) {
                                Log.i("FragmentBrightness", "checkCapabilities: has dpId ")

                                val min =
                                    (endpointsModel!!.properties.events.dpID["white_tuning"] as TuyaSchemaModel?)?.property?.min ?: binding.seekbarProgress.min
                                val max =
                                    (endpointsModel!!.properties.events.dpID["white_tuning"] as TuyaSchemaModel?)?.property?.max ?: binding.seekbarProgress.max


                                binding.seekbarProgress.max = max
                                binding.seekbarProgress.min = min
                            } else {
                                Log.i("FragmentBrightness", "checkCapabilities: no dpId")

                                binding.seekbarProgress.max = 255
                                binding.seekbarProgress.min = 0
                            }
                        }else{
                            Log.i("FragmentBrightness", "checkCapabilities: no dpId")

                            binding.seekbarProgress.max = 255
                            binding.seekbarProgress.min = 0
                        }
                    }


                }
            }

        }
    }


    /**
     * Seeds the controls from the locally stored appliance_state document, whose endpoints object
     * maps appliance ids to their last known state strings. Nothing happens when the document is
     * absent or has no entry for this id.
     */
    private fun setStateUpdate() {


        val db_state = DatabaseManager.getInstance().getDoc("appliance_state")

        if (db_state != null){
            Log.i("FragmentBrightness", "onCreate: appliance_state -- $db_state")

            // The document must contain an endpoints object; getJSONObject throws otherwise.
            val state_db = JSONObject(db_state)

            val endpoints = state_db.getJSONObject("endpoints")
            Log.i("FragmentBrightness", "setStateUpdate: end $endpoints")
            Log.i("FragmentBrightness", "setStateUpdate: aid is ${endpointsModel!!.id}")
            if (endpoints.has(endpointsModel!!.id)) {
                val state = endpoints.getJSONObject(endpointsModel!!.id)
                Log.i("FragmentBrightness", "setStateUpdate: state $state")

                // getString returns a number's text form too, so a stored 1 and a stored "1" both
                // turn the switch on; any other non-empty power shows off.
                if (state.has("power")) {

                    val power = state.getString("power")

                    if (power.isNotEmpty()) {

                        Log.i("FragmentBrightness", "setStateUpdate: power $power")

                        // runOnUiThread runs the block at once on the main thread and posts it
                        // otherwise; requireActivity throws if the fragment is not attached.
                        requireActivity().runOnUiThread {
                            binding.switchToggle.isChecked = power == "1"
                        }
                    }
                }

                // brightness and level both drive brightSlider; level is applied after brightness,
                // so when both are stored the level value is what remains.
                if (state.has("brightness")){
                    val brightness = state.getString("brightness")

                    if (brightness.isNotEmpty()) {
                        Log.i("FragmentBrightness", "setStateUpdate: brightness $brightness")

                        requireActivity().runOnUiThread {

                            binding.brightSlider.progress = brightness.toInt()
                        }
                    }
                }


                if (state.has("level")) {
                    val level = state.getString("level")

                    if (level.isNotEmpty()) {

                        requireActivity().runOnUiThread {

                            Log.i("FragmentBrightness", "setStateUpdate: level is $level")

                            binding.brightSlider.progress = level.toInt()
                        }
                    }
                }

                // white_tuning is stored as array text, and only its fourth element feeds the seek
                // bar; for example [0, 0, 0, 120] sets progress 120.
                if (state.has("white_tuning")){

                    val whitetuning = state.getString("white_tuning")
                    if (whitetuning.isNotEmpty()){

                        requireActivity().runOnUiThread {

                            try {
                                val json_array_rgb = JSONArray(whitetuning)

                                val white = json_array_rgb[3].toString().toInt()
                                binding.seekbarProgress.progress = white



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
     * Builds the control message and hands its text to a new CheckProtocol. Example: id lamp1,
     * function level, value 55 gives a uuid key with a fresh random UUID and a control key mapping
     * lamp1 to function level and value "55". The value is always a string, including the array
     * text sent for rgb and white_tuning.
     */
    private fun controlJson(app_id: String, function_name: String, value: String) {

        val controlJson = JSONObject()
        val mainjson = JSONObject()
        val function = JSONObject()
        val uuid = UUID.randomUUID().toString()

        try {


            // mainjson and function are inserted before they are filled; JSONObject keeps the
            // reference, so the later puts still appear in the output.
            controlJson.put("uuid", uuid)
            controlJson.put("control", mainjson)

            mainjson.put(app_id, function)

            function.put("function", function_name)
            function.put("value", value)



            Log.i("FragmentBrightness", "controlJson: $controlJson")

            val checkProtocol = CheckProtocol()
            checkProtocol.controlDevice(controlJson.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }


    }

    /**
     * Registers both receivers each time the fragment resumes; onPause removes them, so broadcasts
     * sent while paused are not seen.
     */
    override fun onResume() {
        super.onResume()

        val ifilter = IntentFilter()
        ifilter.addAction("com.privelor.aurasecure.NOTIFI")
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {

                try {


                    // The message extra is JSON whose state object maps appliance ids to objects
                    // of state strings; a missing extra is ignored.
                    val data1 = intent.getStringExtra("message")

                    if (data1 != null) {
                        val json_message = JSONObject(data1)
                        Log.i("FragmentBrightness", "onReceived : data received$data1")

                        val json_state = json_message.getJSONObject("state")

                        val keyObj = json_state.keys()

                        // Every id in the message is visited. The power, level and brightness
                        // blocks act on the UI only when the id equals this endpoint's id,
                        // ignoring case, but they still store the strings they read in the shared
                        // fields first.
                        while (keyObj.hasNext()){

                            value = keyObj.next()

                            Log.i("FragmentBrightness", "app-id: $value")

                            // Entries whose value is not an object are skipped.
                            if (json_state.get(value!!) is JSONObject){
                                Log.i("FragmentBrightness", "Value is " + json_state.getJSONObject(value!!))

                                // When power and level arrive together, the switch and slider are
                                // set in one UI post; execution then continues into the
                                // single-field checks below, which apply the same values again.
                                if (json_state.getJSONObject(value!!).has("power") && json_state.getJSONObject(
                                        value!!
                                    ).has("level")){

                                    power = json_state.getJSONObject(value!!).getString("power")
                                    brightness = json_state.getJSONObject(value!!).getString("level")
                                    Log.i("FragmentBrightness", "onReceive: both power n level present")

                                    if (value.equals(endpointsModel!!.id, true)){

                                        // Only power equal to 1 or 0 changes anything; other
                                        // values leave both controls as they are.
                                        if (power.equals("1", true)) {
                                            requireActivity().runOnUiThread {

                                                binding.switchToggle.isChecked = true
                                                binding.brightSlider.progress = brightness!!.toInt()
                                            }
                                        }  else if (power.equals("0", true)){
                                            Log.i("FragmentBrightness", "onReceive: power is 0")

                                            requireActivity().runOnUiThread {
                                                binding.switchToggle.isChecked = false
                                                binding.brightSlider.progress = brightness!!.toInt()


                                            }
                                        }

                                    }


                                }

                                Log.i("FragmentBrightness", "onReceive: only power")

                                if (json_state.getJSONObject(value!!).has("power")){
                                    Log.i("FragmentBrightness", "Only power cap")

                                    power = json_state.getJSONObject(value!!).getString("power")
                                    Log.i("FragmentBrightness", "Power: $power : $value : ${endpointsModel!!.id}")

                                    if (value.equals(endpointsModel!!.id, true)){

                                        if (power.equals("1", true)) {
                                            Log.i("FragmentBrightness", "onReceive: on")

                                            requireActivity().runOnUiThread {
                                                binding.switchToggle.isChecked = true
                                            }
                                        }  else if (power.equals("0", true)){
                                            Log.i("FragmentBrightness", "onReceive: off")

                                            requireActivity().runOnUiThread {
                                                binding.switchToggle.isChecked = false
                                            }
                                        }

                                    }

                                }

                                if (json_state.getJSONObject(value!!).has("level")) {

                                    brightness = json_state.getJSONObject(value!!).getString("level")
                                    Log.i("FragmentBrightness", "onReceive: both power n level present")

                                    if (value.equals(endpointsModel!!.id, true)){

                                        // A non-zero level is always shown. Level 0 is shown only
                                        // when the power field reads 0, and that field may hold a
                                        // power read from this entry or from an earlier one.
                                        // Example: level 0 with power 1 leaves the slider where it
                                        // was.
                                        if (brightness != "0"){
                                            requireActivity().runOnUiThread {
                                                binding.brightSlider.progress = brightness!!.toInt()
                                            }

                                        }  else if (power.equals("0", true)){
                                            Log.i("FragmentBrightness", "onReceive: power is 0")

                                            requireActivity().runOnUiThread {
                                                binding.brightSlider.progress = brightness!!.toInt()
                                            }
                                        }

                                    }


                                }

                                if (json_state.getJSONObject(value!!).has("brightness")){
                                    // This local brightness shadows the field, so the field keeps
                                    // whatever level was read last.
                                    val brightness = json_state.getJSONObject(value!!).getString("brightness")
                                    Log.i("FragmentBrightness", "onReceive: both power n brightness present")

                                    if (value.equals(endpointsModel!!.id, true)){

                                        if (brightness != "0"){
                                            requireActivity().runOnUiThread {
                                                binding.brightSlider.progress = brightness.toInt()
                                            }

                                        }  else if (power.equals("0", true)){

                                            requireActivity().runOnUiThread {
                                                binding.brightSlider.progress = brightness.toInt()
                                            }
                                        }

                                    }


                                }

                            // The white_tuning, rgbw and rgb blocks below do not compare the id
                            // with this endpoint, so they act on the entry of any appliance in the
                            // message.
                            if (json_state.getJSONObject(value!!).has("white_tuning")) {
                                    white_tuning = json_state.getJSONObject(value!!).getString("white_tuning")
                                    Log.i("FragmentBrightness", "white tuning : $white_tuning")
                                    //json array parse.
                                    try {
                                        val json_array_rgb = JSONArray(white_tuning)
                                        white_tune = json_array_rgb.get(3).toString().toInt()
                                        Log.i("FragmentBrightness", "onReceive: white_tune $white_tune")
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                    if (white_tuning != null) {
                                        requireActivity().runOnUiThread {

                                            binding.seekbarProgress.progress = white_tune
                                        }
                                    }

                                }


                            // rgbw and rgb are parsed into the same four fields; the visible
                            // effect is only to turn the switch on, and that happens even when the
                            // array fails to parse.
                            if (json_state.getJSONObject(value!!).has("rgbw")) {
                                    rgbw = json_state.getJSONObject(value!!).getString("rgbw")
                                    Log.i("FragmentBrightness", "rgbw : $rgbw")
                                    //json array parse.
                                    try {
                                        val json_array_rgb = JSONArray(rgbw)
                                        r = json_array_rgb.get(0).toString().toInt()
                                        g = json_array_rgb.get(1).toString().toInt()
                                        b = json_array_rgb.get(2).toString().toInt()
                                        color_tune = json_array_rgb.get(3).toString().toInt()
                                        Log.i("FragmentBrightness", "onReceive: color_tune $color_tune")
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                    if (rgbw != null) {
                                        requireActivity().runOnUiThread {

                                            binding.switchToggle.isChecked = true
                                        }
                                    }

                                }

                            if (json_state.getJSONObject(value!!).has("rgb")) {
                                    rgb = json_state.getJSONObject(value!!).getString("rgb")
                                    Log.i("FragmentBrightness", "rgbw : $rgbw")
                                    //json array parse.
                                    try {
                                        val json_array_rgb = JSONArray(rgb)
                                        r = json_array_rgb.get(0).toString().toInt()
                                        g = json_array_rgb.get(1).toString().toInt()
                                        b = json_array_rgb.get(2).toString().toInt()
                                        color_tune = json_array_rgb.get(3).toString().toInt()
                                        Log.i("FragmentBrightness", "onReceive: color_tune $color_tune")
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

        // Not exported, so only broadcasts sent from within this app reach the receiver.
        ContextCompat.registerReceiver(
            requireContext(),
            receiver,
            ifilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        val f2 = IntentFilter()
        f2.addAction("com.privelor.aurasecure.FAV_APPLIANCES")
        // On a favourites broadcast, the set is cleared and rebuilt from the stored document,
        // which also drops ids that came only from the favourite_appliances argument.
        favouriteReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {


                    //update favourite db.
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
            f2,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

    }

    /**
     * Writes the whole favourites set. The call used depends on favDB as of the last fetchFavDB,
     * since nothing here updates it: an existing document gets addFavourite with the set under
     * appliances, otherwise a new document is created. Both outcomes are only logged.
     */
    private fun addToFavourites(){

        if (favDB != null) {
            //favDB exist, update the existing one
            Log.i("FragmentBrightness", "addToFavourites: $favDevices")

            Log.i("FragmentBrightness", "addToFavourites: ${Gson().toJson(favDevices)}")

            DatabaseManager.getInstance().addFavourite(
                "favourites",
                Gson().toJson(favDevices),
                "appliances",
                object : CompletionHandler {
                    override fun onError(error: String) {
                        Log.i("FragmentBrightness", "onError: $error")
                    }

                    override fun onSuccess() {
                        Log.i("FragmentBrightness", "onSuccess: ")
                    }
                }
            )

            Log.i("FragmentBrightness", "addToFavourites: $b")

        } else {
            //favDB doesn't exist, create new one and add it to it.
            Log.i("FragmentBrightness", "addToFavourites: add new FAV")

            // The new document is keyed by the saved locationId, which is null when that
            // preference was never written, and by the current time in milliseconds.
            val locationId = requireContext().applicationContext.getSharedPreferences(
                requireContext().applicationContext.getString(R.string.preference_file_key),
                Context.MODE_PRIVATE
            ).getString("locationId", null)

            val dateID = Date().time

            DatabaseManager.getInstance().createNewFavouriteDB(
                locationId,
                dateID,
                Gson().toJson(favDevices),
                "appliances",
                object : CompletionHandler {
                    override fun onError(error: String) {
                        Log.i("FragmentBrightness", "onError: $error")

                    }

                    override fun onSuccess() {
                        Log.i("FragmentBrightness", "onSuccess: ")

                    }

                }
            )

        }
    }

    /**
     * Loads the favourites document, merges its appliances into favDevices without clearing first,
     * and sets the star from whether this id is among them. With no document the star is left as
     * it is; with an empty list it is cleared.
     */
    private fun fetchFavDB() {
        //fetch favourites db and mark this appliance's favourite state
        Log.i("FragmentBrightness", "fetchFavDB: ")
        favDB = DatabaseManager.getInstance().getDoc("favourites")


        if (favDB != null) {
            val favdb = Gson().fromJson(favDB, FavouritesModel::class.java)

            if (favdb.appliances.size > 0) {
                dbModel = favdb

                if (dbModel!!.appliances.size > 0){

                    val favList2 = dbModel!!.appliances

                    favDevices.addAll(favList2)

                    // Membership is tested on the merged set, so an id present only in the
                    // argument seed also lights the star.
                    binding.fav!!.isSelected = favDevices.contains(endpointsModel!!.id)

                }else{

                    binding.fav!!.isSelected = false
                }


            }else{

                binding.fav!!.isSelected = false
            }

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Undoes both onResume registrations. The fields keep their old receivers, but each resume
     * assigns fresh ones before registering.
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
}
