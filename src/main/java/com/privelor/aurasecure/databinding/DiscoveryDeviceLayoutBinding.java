/*
 * Binds the discovery_device_layout views, a device name text and two images, into typed fields.
 * bind requires all three children and throws a NullPointerException naming the first missing ID.
 * The root ConstraintLayout is exposed both through getRoot and through llroot.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class DiscoveryDeviceLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView done;

  @NonNull
  public final ImageView img;

  /**
   * Refers to the same object as rootView, so changes through either reference affect the same
   * view.
   */
  @NonNull
  public final ConstraintLayout llroot;

  private DiscoveryDeviceLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deviceName, @NonNull ImageView done, @NonNull ImageView img,
      @NonNull ConstraintLayout llroot) {
    this.rootView = rootView;
    this.deviceName = deviceName;
    this.done = done;
    this.img = img;
    this.llroot = llroot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here so that inflate returns the inflated root for bind; the parent only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.discovery_device_layout, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryDeviceLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup among deviceName, done and img breaks out with id still set to that
    // view's ID.
    missingId: {
      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.done;
      ImageView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      // llroot is the root view itself
      ConstraintLayout llroot = (ConstraintLayout) rootView;

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new DiscoveryDeviceLayoutBinding((ConstraintLayout) rootView, deviceName, done, img,
          llroot);
    }
    // Resolves the numeric ID to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
