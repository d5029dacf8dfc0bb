/*
 * Binds the fragment_light_bottom layout, whose root must be a FrameLayout and which exposes no
 * child views. Both inflate overloads end in bind, and bind only null-checks and casts that root.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privelor.aurasecure.R;

public final class FragmentLightBottomBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private FragmentLightBottomBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLightBottomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLightBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params from
        // parent without adding the view. The add happens below, and only on request.
        View root = inflater.inflate(R.layout.fragment_light_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLightBottomBinding bind(@NonNull View rootView) {
        // A null root throws with the message rootView. A root that is not a FrameLayout fails the
        // cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new FragmentLightBottomBinding((FrameLayout) rootView);
    }
}
