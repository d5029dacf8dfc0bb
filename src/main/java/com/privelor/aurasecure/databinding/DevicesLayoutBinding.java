/*
 * Binds the devices_layout view tree, giving typed access to an ImageView and two TextView
 * children under a ConstraintLayout root. The inflate overloads inflate the layout and hand its
 * root to bind. bind finds each child by ID once and throws NullPointerException naming the first
 * one absent, and a root that is not a ConstraintLayout fails its cast with ClassCastException.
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

public final class DevicesLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView floorRoom;

  @NonNull
  public final ConstraintLayout layout;

  private DevicesLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView deviceImage, @NonNull TextView deviceName, @NonNull TextView floorRoom,
      @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.deviceImage = deviceImage;
    this.deviceName = deviceName;
    this.floorRoom = floorRoom;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DevicesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevicesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachment happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.devices_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevicesLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run as deviceImage, deviceName, then floor_room, and id is set before each, so the
    // exception reports the first of these that is absent.
    missingId: {
      id = R.id.deviceImage;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.floor_room;
      TextView floorRoom = ViewBindings.findChildViewById(rootView, id);
      if (floorRoom == null) {
        break missingId;
      }

      // Not looked up: this is the root itself, so it can never be absent, and the layout field
      // and getRoot return the same object.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      return new DevicesLayoutBinding((ConstraintLayout) rootView, deviceImage, deviceName,
          floorRoom, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
