package com.privelor.aurasecure.ui.fragments

import com.galnorex.apps.circularsliderlibrary.CircularSlider
import com.privelor.auradatabase.models.EndpointsVal

/**
 * The speed dial of AutomationSelectDevice's fan popup: each value shows beside the dial and
 * becomes the popup's pending condition (function "level"), as AutomationAllDevices does inline.
 */
class FanValueChangedListener(private val endpoints: EndpointsVal, private val fragment: AutomationSelectDevice) :
    CircularSlider.OnValueChangedListener {
    override fun onValueChanged(slider: CircularSlider, value: Int) {
        val level = steppedLevel(endpoints, value)
        fragment.binding3.lampProgressText.text = level
        fragment.function = "level"
        fragment.stateValue = level
        fragment.value = level
    }
}
