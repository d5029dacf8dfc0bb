/*
 * Draws a hue sweep with a white-to-clear radial fade on top, then a thumb at the picked hue and
 * saturation. The gradients are built in onSizeChanged for the current centre and radius. Touches
 * write hue and saturation into hsv, derive rgb, repaint and call the listener. The brightness
 * entry of hsv stays 1, since nothing writes it.
 */
package com.github.norvebex.colorwheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

/**
 * A hue/saturation colour wheel: the angle of a point gives its hue, its distance from the centre
 * its saturation (white at the centre, full colour at the rim). Touching or dragging picks the colour
 * under the finger, moves the thumb there and hands the colour to the listener.
 */
class ColorWheel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val wheelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fadePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    /**
     * The default is 12dp; thumbRadius also shrinks the wheel's radius so the thumb fits at the
     * rim.
     */
    private var thumbRadius: Float
    /**
     * Sets the inner colour dot's size as a share of thumbRadius: 0.7 of 12dp is 8.4dp.
     */
    private var thumbColorCircleScale: Float
    private var colorChangeListener: ((Int) -> Unit)? = null
    /**
     * Holds hue in degrees, saturation from 0 to 1, and value. Saturation starts at 0, which puts
     * the thumb at the centre.
     */
    private val hsv = floatArrayOf(0f, 0f, 1f)

    /** The colour picked last (opaque white until one is picked). */
    private var rgb: Int = Color.WHITE

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ColorWheel)
        thumbRadius = a.getDimension(R.styleable.ColorWheel_tb_thumbRadius, 12 * resources.displayMetrics.density)
        thumbColorCircleScale = a.getFloat(R.styleable.ColorWheel_tb_thumbColorCircleScale, 0.7f)
        thumbPaint.color = a.getColor(R.styleable.ColorWheel_tb_thumbColor, Color.WHITE)
        thumbStrokePaint.color = a.getColor(R.styleable.ColorWheel_tb_thumbStrokeColor, Color.GRAY)
        a.recycle()
    }

    /** listener gets each colour picked, as an ARGB int. */
    fun setColorChangeListener(listener: (Int) -> Unit) {
        colorChangeListener = listener
    }

    /**
     * Half the shorter side minus the thumb, kept at least 1 so the touch division and the radial
     * gradient's radius stay positive. Example: a 300x200 view with a 12px thumb gives 88.
     */
    private val radius get() = (min(width, height) / 2f - thumbRadius).coerceAtLeast(1f)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val cx = w / 2f
        val cy = h / 2f
        // Seven stops sit at 0, 60, ..., 300 and 360 degrees. The last wraps to hue 0, so the
        // sweep ends on the red it starts with and no seam shows.
        val hues = IntArray(7) { Color.HSVToColor(floatArrayOf((it * 60f) % 360f, 1f, 1f)) }
        wheelPaint.shader = SweepGradient(cx, cy, hues, null)
        // Opaque white at the centre fading to transparent at the rim gives saturation 0 in the
        // middle and full colour at the edge, matching how touches set hsv[1].
        fadePaint.shader = RadialGradient(cx, cy, radius, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        canvas.drawCircle(cx, cy, radius, wheelPaint)
        canvas.drawCircle(cx, cy, radius, fadePaint)
        val rad = Math.toRadians(hsv[0].toDouble())
        // This inverts onTouchEvent: saturation times radius along the hue angle puts the thumb
        // back where the touch fell, or on the rim when the touch fell outside it.
        val tx = cx + (hsv[1] * radius * cos(rad)).toFloat()
        val ty = cy + (hsv[1] * radius * sin(rad)).toFloat()
        canvas.drawCircle(tx, ty, thumbRadius, thumbPaint)
        canvas.drawCircle(tx, ty, thumbRadius, thumbStrokePaint)
        canvas.drawCircle(tx, ty, thumbRadius * thumbColorCircleScale, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = rgb })
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // The parent may not intercept while the finger is down; ACTION_UP lifts that
                // block.
                parent?.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP)
                val dx = event.x - width / 2f
                val dy = event.y - height / 2f
                // atan2 gives -180..180 degrees, and adding 360 then taking % 360 maps it to
                // 0..360. With y pointing down, the angle turns clockwise, like SweepGradient's.
                hsv[0] = ((Math.toDegrees(atan2(dy, dx).toDouble()) + 360) % 360).toFloat()
                // Saturation is distance over radius, capped at 1. With radius 100, a touch 50
                // right of centre gives hue 0 and saturation 0.5, and a touch outside the rim
                // gives saturation 1.
                hsv[1] = (hypot(dx, dy) / radius).coerceIn(0f, 1f)
                rgb = Color.HSVToColor(hsv)
                invalidate()
                // The listener runs on every down, move and up, even when the colour has not
                // changed.
                colorChangeListener?.invoke(rgb)
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
