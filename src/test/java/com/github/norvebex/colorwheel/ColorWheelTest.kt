/*
 * Lays out a 200 by 200 ColorWheel, presses at the rim and lifts at the centre, and checks that
 * the listener heard the colour picked by each event in turn.
 */
package com.github.norvebex.colorwheel

import android.app.Application
import android.graphics.Color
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
class ColorWheelTest {
    @Test
    fun touchPicksTheColourUnderTheFinger() {
        val wheel = ColorWheel(ApplicationProvider.getApplicationContext())
        // This layout puts the centre at (100, 100), 100 pixels from the press at (200, 100).
        wheel.layout(0, 0, 200, 200)
        val picked = mutableListOf<Int>()
        wheel.setColorChangeListener { picked.add(it) }

        val t = SystemClock.uptimeMillis()
        // The rim at 0 degrees (right) is pure red; the centre is white.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200f, 100f, 0))
        // The up event picks a colour too: at the centre, where the wheel is white.
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100f, 100f, 0))

        assertEquals(listOf(Color.RED, Color.WHITE), picked)
    }
}
