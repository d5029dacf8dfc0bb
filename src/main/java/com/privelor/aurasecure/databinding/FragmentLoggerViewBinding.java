/*
 * Binds the fragment_logger_view layout into typed fields: a ConstraintLayout root holding a
 * TextView logMessage and a Toolbar toolbar. The inflate overloads inflate the layout and pass the
 * root to bind. bind looks up both children, so a binding exists only once every required view has
 * been found. Callers then reach the views through the fields and the root through getRoot.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class FragmentLoggerViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView logMessage;

    @NonNull
    public final Toolbar toolbar;

    private FragmentLoggerViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView logMessage, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.logMessage = logMessage;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLoggerViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoggerViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_logger_view, parent, false);
        // The root is added to parent before bind runs. If a required child is missing, the
        // exception comes after the view is already in parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLoggerViewBinding bind(@NonNull View rootView) {
        // A missing required view breaks out with its id for the error message.
        int id;
        missingId: {
            // Lookups run in this order, so when both views are absent the error names logMessage.
            id = R.id.logMessage;
            TextView logMessage = ViewBindings.findChildViewById(rootView, id);
            if (logMessage == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new FragmentLoggerViewBinding((ConstraintLayout) rootView, logMessage, toolbar);
        }
        // getResourceName gives the full package:id/name form. For example, a missing toolbar
        // reports a name ending in id/toolbar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
