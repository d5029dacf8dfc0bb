/*
 * Treats a device as a tablet when its smallest screen width reaches 600dp.
 */
package com.privelor.aurasecure.ui.customclass

import android.content.Context

class UiUtils {

    fun isTablet(context: Context): Boolean {
        val configuration = context.resources.configuration
        return configuration.smallestScreenWidthDp >= 600
    }
}
