/*
 * Draws a grey track, a coloured arc for the value's share of the range, a thumb at the arc's tip
 * and the value as text in the centre. The value lives in currentValue, which clamp keeps between
 * minValue and maxValue. The setters and the touch handler change it and call invalidate so onDraw
 * repaints. Only setCurrentValue, which touches also go through, tells the listeners. The range
 * setters adjust the other bound when the two cross.
 */
package com.galnorex.apps.circularsliderlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.privelor.aurasecure.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A circular slider: an arc from startAngle over sweepAngle degrees holding an integer value
 * between minValue and maxValue. Dragging the thumb along the arc changes the value; every change
 * of the value reaches the listeners added with {@link #addOnValueChangedListener}.
 */
public class CircularSlider extends View {

    /** Told of each change of the slider's value. */
    public interface OnValueChangedListener {
        void onValueChanged(@NonNull CircularSlider slider, int value);
    }

    /**
     * Listeners are kept in the order added and never removed here; a listener added twice is told
     * twice.
     */
    private final List<OnValueChangedListener> listeners = new ArrayList<>();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int minValue;
    private int maxValue;
    private int currentValue;
    private float startAngle;
    private float sweepAngle;
    private float arcWidth;

    public CircularSlider(@NonNull Context context) {
        this(context, null);
    }

    public CircularSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularCode);
        try {
            minValue = a.getInt(R.styleable.CircularCode_minProgress, 0);
            // The maximum is raised to the minimum if its attribute is lower, so clamp always has
            // a non-empty range. currentValue is read after both bounds because clamp uses them.
            maxValue = Math.max(minValue, a.getInt(R.styleable.CircularCode_maxProgress, 100));
            // The attribute is read as a float and rounded, so 42.6 gives 43, and clamp then keeps
            // it in range.
            currentValue = clamp(Math.round(a.getFloat(R.styleable.CircularCode_currentValue, minValue)));
            startAngle = a.getFloat(R.styleable.CircularCode_startAngle, 135f);
            sweepAngle = a.getFloat(R.styleable.CircularCode_sweepAngle, 270f);
            // The default width is 12dp in pixels; on a density-2 screen that is 24px.
            arcWidth = a.getDimension(R.styleable.CircularCode_arcWidth,
                    12 * getResources().getDisplayMetrics().density);
            arcPaint.setColor(a.getColor(R.styleable.CircularCode_arcColor, Color.parseColor("#3F51B5")));
            thumbPaint.setColor(a.getColor(R.styleable.CircularCode_thumbColor, Color.WHITE));
        } finally {
            a.recycle();
        }
        // The track and the value arc share the stroke width and round caps, so the value arc
        // covers the track exactly where it runs.
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(arcWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text is 24sp, so it follows the user's font scale.
        textPaint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getMinValue() {
        return minValue;
    }

    /** Sets the lowest value; the current value is brought into the new range, telling no listener. */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // A new minimum above the maximum drags the maximum up. Example: range 0..100 with value
        // 50, then setMinValue(120), gives range 120..120 and value 120.
        if (maxValue < minValue) maxValue = minValue;
        currentValue = clamp(currentValue);
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    /** Sets the highest value; the current value is brought into the new range, telling no listener. */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // This mirrors setMinValue: a maximum below the minimum pulls the minimum down with it.
        if (minValue > maxValue) minValue = maxValue;
        currentValue = clamp(currentValue);
        invalidate();
    }

    public int getCurrentValue() {
        return currentValue;
    }

    /** Sets the value, kept within [minValue, maxValue]; listeners hear of it when it changes. */
    public void setCurrentValue(int value) {
        int v = clamp(value);
        // An unchanged value returns before invalidate and before any listener, so setting the
        // same value again stays silent.
        if (v == currentValue) return;
        currentValue = v;
        invalidate();
        // Iterating a copy lets a listener add listeners during the callback without a
        // ConcurrentModificationException; listeners added this way are told from the next change
        // on.
        for (OnValueChangedListener l : new ArrayList<>(listeners)) {
            l.onValueChanged(this, v);
        }
    }

    public void addOnValueChangedListener(@NonNull OnValueChangedListener listener) {
        listeners.add(listener);
    }

    /** Colours the value arc with the colour resource colorRes. */
    public void setSliderColor(int colorRes) {
        arcPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    private int clamp(int value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private float fraction() {
        // Gives the value's share of the range, from 0 to 1; an empty range gives 0 instead of
        // dividing by zero. Range 0..100 with value 25 gives 0.25.
        return maxValue == minValue ? 0f : (currentValue - minValue) / (float) (maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the circle, so taking arcWidth off the diameter keeps half a
        // stroke inside the view on each side. Example: a 200x300 view with arcWidth 12 gives r =
        // 94.
        float r = (Math.min(getWidth(), getHeight()) - arcWidth) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, startAngle, sweepAngle, false, trackPaint);
        // With startAngle 135, sweepAngle 270 and fraction 0.25, the value arc spans 67.5 degrees
        // and the thumb sits at 202.5 degrees.
        float sweep = sweepAngle * fraction();
        canvas.drawArc(oval, startAngle, sweep, false, arcPaint);
        // Canvas angles run clockwise from three o'clock in y-down space, so the cos and sin of
        // the same angle place the thumb at the arc's end.
        double rad = Math.toRadians(startAngle + sweep);
        canvas.drawCircle(cx + (float) (r * Math.cos(rad)), cy + (float) (r * Math.sin(rad)), arcWidth / 2f, thumbPaint);
        // drawText's y is the baseline, so moving it down a third of the text size roughly centres
        // the digits on cy.
        canvas.drawText(String.valueOf(currentValue), cx, cy + textPaint.getTextSize() / 3f, textPaint);
    }

    /** A touch or drag sets the value at the angle of the touch point, measured along the arc. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled slider consumes no touch, so the event goes on to other handlers.
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    // While the finger is down the parent may not intercept, so a scrolling parent
                    // cannot take over the drag; on ACTION_UP the parent may intercept again.
                    getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
                }
                // atan2 in y-down coordinates gives the touch angle from -180 to 180 degrees,
                // turning the same way as drawArc.
                double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
                // Java's % keeps the sign of its left operand, so adding 360 and taking % again
                // brings the offset from startAngle into 0..360. Example: a touch right of centre
                // with startAngle 135 gives 0 - 135 = -135, which becomes 225.
                double along = ((angle - startAngle) % 360 + 360) % 360;
                if (along > sweepAngle) {
                    // Past the arc's end: snap to the nearer end.
                    along = along - sweepAngle < 360 - along ? sweepAngle : 0;
                }
                // Continuing that example with range 0..100 and sweep 270, 225 / 270 * 100 rounds
                // to 83. A touch at 90 degrees gives along = 315, which is 45 from each end, and
                // the tie goes to 0, the start. The value goes through setCurrentValue, so drags
                // are clamped and tell listeners only when the value moves.
                setCurrentValue(minValue + (int) Math.round(along / sweepAngle * (maxValue - minValue)));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
