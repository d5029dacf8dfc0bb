package com.privelor.aurasecure.ui.fragments

import android.widget.SeekBar
import com.privelor.auradatabase.models.EndpointsVal

/**
 * The brightness slider of AutomationSelectDevice's light popup: when the drag ends, the level
 * becomes the popup's pending condition (function "level"), as AutomationAllDevices does inline.
 */
class BrightSliderListener(private val endpoints: EndpointsVal, private val fragment: AutomationSelectDevice) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val level = steppedLevel(endpoints, seekBar!!.progress)
        fragment.function = "level"
        fragment.stateValue = level
        fragment.value = level
    }
}

/** The value snapped down to a multiple of the endpoint's Tuya "level" step; as it is without one. */
internal fun steppedLevel(endpoints: EndpointsVal, value: Int): String {
    val step = endpoints.properties?.events?.dpID?.get("level")?.property?.step ?: 0
    return if (step != 0) "${step * (value / step)}" else "$value"
}
