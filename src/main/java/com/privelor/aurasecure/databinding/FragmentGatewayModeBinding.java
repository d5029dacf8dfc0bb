/*
 * Binds the fragment_gateway_mode layout to typed fields, so callers reach its next button,
 * controller IP field, two text views and toolbar without their own lookups. Either inflate
 * overload inflates the layout and hands the new view to bind. bind looks up every child by id and
 * fails on the first one absent; otherwise it builds the holder, whose fields are final. The root
 * must be a ConstraintLayout, since bind casts it, and callers show the screen through getRoot.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class FragmentGatewayModeBinding implements ViewBinding {
    /**
     * The inflated or bound view itself; getRoot returns it, and it is never null once the holder
     * exists.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final EditText controllerIp;

    @NonNull
    public final TextView gateway;

    @NonNull
    public final TextView mqttIp;

    @NonNull
    public final Toolbar toolbar;

    private FragmentGatewayModeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnNext,
            @NonNull EditText controllerIp, @NonNull TextView gateway, @NonNull TextView mqttIp,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.controllerIp = controllerIp;
        this.gateway = gateway;
        this.mqttIp = mqttIp;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGatewayModeBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no layout params from a container and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGatewayModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here so that inflate returns this layout's own root rather
        // than parent; the parent still supplies layout params. The parent must be non-null
        // whenever attachToParent is true, because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_gateway_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGatewayModeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.btn_next;
            Button btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.controller_ip;
            EditText controllerIp = ViewBindings.findChildViewById(rootView, id);
            if (controllerIp == null) {
                break missingId;
            }

            id = R.id.gateway;
            TextView gateway = ViewBindings.findChildViewById(rootView, id);
            if (gateway == null) {
                break missingId;
            }

            id = R.id.mqtt_ip;
            TextView mqttIp = ViewBindings.findChildViewById(rootView, id);
            if (mqttIp == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all five lookups succeed; the cast throws ClassCastException if
            // the root is not a ConstraintLayout.
            return new FragmentGatewayModeBinding((ConstraintLayout) rootView, btnNext, controllerIp, gateway,
                    mqttIp, toolbar);
        }
        // id still holds the value set just before the failed check. For a missing controller_ip,
        // the message ends with the resource name of R.id.controller_ip, in
        // package:id/controller_ip form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
