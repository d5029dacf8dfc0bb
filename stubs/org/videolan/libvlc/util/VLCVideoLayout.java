// Stand-in for LibVLC's VLCVideoLayout (org.videolan:libvlc-all, native, not served here): the
// frame the video surface is attached to; without the native player it stays an empty FrameLayout.
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {
    public VLCVideoLayout(Context context) {
        super(context);
    }

    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
