// Stand-in for LibVLC's library instance (org.videolan:libvlc-all, served only with Android natives
// that can't load here): keeps the options it is made with; there is no native engine to release.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    private final List<String> options;

    public LibVLC(Context context, List<String> options) {
        this.options = new ArrayList<>(options);
    }

    public void release() {
    }
}
