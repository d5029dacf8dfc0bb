/*
 * Binds the two text views of the knx_summary_devices_layout resource, roomName and totalDevices,
 * under a LinearLayout root, so callers can set them without doing their own ID lookups.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class KnxSummaryDevicesLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView roomName;

  @NonNull
  public final TextView totalDevices;

  private KnxSummaryDevicesLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView roomName, @NonNull TextView totalDevices) {
    this.rootView = rootView;
    this.roomName = roomName;
    this.totalDevices = totalDevices;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KnxSummaryDevicesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KnxSummaryDevicesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the root's layout params here; the check below does the attaching
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.knx_summary_devices_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KnxSummaryDevicesLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Both views are required: a null lookup breaks out with id still holding that view's ID, so a
    // missing totalDevices gives a message naming totalDevices.
    missingId: {
      id = R.id.roomName;
      TextView roomName = ViewBindings.findChildViewById(rootView, id);
      if (roomName == null) {
        break missingId;
      }

      id = R.id.totalDevices;
      TextView totalDevices = ViewBindings.findChildViewById(rootView, id);
      if (totalDevices == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the tree's root is not a LinearLayout.
      return new KnxSummaryDevicesLayoutBinding((LinearLayout) rootView, roomName, totalDevices);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
