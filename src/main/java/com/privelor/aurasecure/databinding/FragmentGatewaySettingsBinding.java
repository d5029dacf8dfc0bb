/*
 * Binds the fragment_gateway_settings layout, whose root must be a LinearLayout, to a holder
 * exposing its enable and disable buttons. The inflate overloads create the view tree and pass it
 * to bind. bind resolves both buttons by id and throws if either is absent, so a returned holder
 * never has null fields.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class FragmentGatewaySettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button disable;

    @NonNull
    public final Button enable;

    private FragmentGatewaySettingsBinding(@NonNull LinearLayout rootView, @NonNull Button disable,
            @NonNull Button enable) {
        this.rootView = rootView;
        this.disable = disable;
        this.enable = enable;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGatewaySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGatewaySettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes the call return the new root, so bind sees this
        // layout. Attaching happens afterwards through addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_gateway_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGatewaySettingsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // disable is checked before enable, so if both ids are missing the error names
            // disable.
            id = R.id.disable;
            Button disable = ViewBindings.findChildViewById(rootView, id);
            if (disable == null) {
                break missingId;
            }

            id = R.id.enable;
            Button enable = ViewBindings.findChildViewById(rootView, id);
            if (enable == null) {
                break missingId;
            }

            // The cast requires the root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new FragmentGatewaySettingsBinding((LinearLayout) rootView, disable, enable);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
