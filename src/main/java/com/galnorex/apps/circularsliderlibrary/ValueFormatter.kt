package com.galnorex.apps.circularsliderlibrary

import android.content.Context

/**
 * This interface allows to format [CircularSlider] values to display text converted from values
 */
interface ValueFormatter {

    /**
     * Formats a value in order to display it as fitted text on the slider
     * @param[value] : the value to convert
     * @return the formatted value
     */
    fun formatValue(value : Int, context : Context) : String
}
