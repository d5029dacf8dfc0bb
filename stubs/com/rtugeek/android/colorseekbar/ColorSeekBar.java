// Stand-in for ColorSeekBar (com.rtugeek.android:colorseekbar, not served): the layouts hold one,
// the app calls nothing on it, so it is a plain view.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ColorSeekBar extends View {
    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
