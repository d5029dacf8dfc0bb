/*
 * Binds the enable and disable buttons of the activity_gateway_mode_settings layout under a
 * LinearLayout root. inflate creates the views and passes them to bind. bind looks up disable
 * before enable and stops at the first missing one with a NullPointerException naming it.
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

public final class ActivityGatewayModeSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button disable;

  @NonNull
  public final Button enable;

  private ActivityGatewayModeSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button disable, @NonNull Button enable) {
    this.rootView = rootView;
    this.disable = disable;
    this.enable = enable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGatewayModeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGatewayModeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching so the root takes suitable layout params; the
    // root is added only when the caller asks.
    View root = inflater.inflate(R.layout.activity_gateway_mode_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGatewayModeSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Either button missing breaks out here before the holder is built, and id names the button
    // that was missing.
    missingId: {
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

      // Reached only when both buttons exist; a root that is not a LinearLayout throws
      // ClassCastException on this cast.
      return new ActivityGatewayModeSettingsBinding((LinearLayout) rootView, disable, enable);
    }
    // The numeric id is turned into its resource name for the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
