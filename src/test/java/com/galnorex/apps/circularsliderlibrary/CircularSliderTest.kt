/*
 * Lays out a 200 by 200 CircularSlider with range 16 to 30 and sets an out-of-range value. It then
 * touches the top of the arc and checks what the listener heard and the final value.
 */
package com.galnorex.apps.circularsliderlibrary

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CircularSliderTest {
    @Test
    fun valuesAreKeptInRangeAndTouchesReachTheListener() {
        val slider = CircularSlider(ApplicationProvider.getApplicationContext())
        slider.layout(0, 0, 200, 200)
        slider.minValue = 16
        slider.maxValue = 30
        val heard = mutableListOf<Int>()
        slider.addOnValueChangedListener { _, value -> heard.add(value) }

        // 40 is above maxValue, so the value is clamped to 30, which the listener hears first.
        slider.setCurrentValue(40)
        // The arc runs clockwise from 135 degrees over 270: straight up (270 degrees) is its middle.
        val t = SystemClock.uptimeMillis()
        // (100, 0) is straight above the centre (100, 100), halfway along the 270-degree arc, so
        // the value is 16 + (30 - 16) / 2 = 23.
        slider.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 0f, 0))

        assertEquals(listOf(30, 23), heard)
        assertEquals(23, slider.currentValue)
    }
}
