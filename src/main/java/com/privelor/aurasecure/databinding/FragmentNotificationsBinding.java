/*
 * Binds fragment_notifications: a ConstraintLayout root with a required RecyclerView
 * main_recycler_view and a required TextView text_notifications, exposed as mainRecyclerView and
 * textNotifications. Both inflate overloads hand the inflated root to bind. bind returns a binding
 * only when both children are found; otherwise it throws an exception naming the absent one.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class FragmentNotificationsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView mainRecyclerView;

    @NonNull
    public final TextView textNotifications;

    private FragmentNotificationsBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView mainRecyclerView, @NonNull TextView textNotifications) {
        this.rootView = rootView;
        this.mainRecyclerView = mainRecyclerView;
        this.textNotifications = textNotifications;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no container layout params and is not attached to
        // anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; adding to it is done separately below, and only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNotificationsBinding bind(@NonNull View rootView) {
        // A missing required view breaks out with its id for the error message.
        int id;
        // id is assigned only on the failure paths, just before each break, so it is always set
        // when the code after the block reads it. The success path returns without ever assigning
        // it.
        missingId: {
            RecyclerView mainRecyclerView = ViewBindings.findChildViewById(rootView, R.id.main_recycler_view);
            if (mainRecyclerView == null) {
                id = R.id.main_recycler_view;
                break missingId;
            }
            // Looked up only after the RecyclerView was found, so if both are missing the message
            // names main_recycler_view.
            TextView textNotifications = ViewBindings.findChildViewById(rootView, R.id.text_notifications);
            if (textNotifications == null) {
                id = R.id.text_notifications;
                break missingId;
            }

            // A root that is not a ConstraintLayout makes this cast throw ClassCastException even
            // though both children were found.
            return new FragmentNotificationsBinding((ConstraintLayout) rootView, mainRecyclerView, textNotifications);
        }
        // For example, a layout lacking text_notifications yields a resource name ending in
        // id/text_notifications in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
