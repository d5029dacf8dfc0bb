/*
 * Gives typed access to the five EditText fields of the fragment_knx_edit_device layout: cname,
 * floor, name, room and type. inflate builds the view tree and defers to bind. bind can also be
 * used alone on a root that was inflated elsewhere, and it either returns a binding with all five
 * fields set or throws, never a partial one.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_knx_edit_device layout. */
public final class FragmentKnxEditDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText cname;

  @NonNull
  public final EditText floor;

  @NonNull
  public final EditText name;

  @NonNull
  public final EditText room;

  @NonNull
  public final EditText type;

  /**
   * All five views share the type EditText, so the argument order in bind must match this order
   * exactly. A swap would still compile and would put the wrong view in a field.
   */
  private FragmentKnxEditDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull EditText cname, @NonNull EditText floor, @NonNull EditText name, @NonNull EditText room, @NonNull EditText type) {
    this.rootView = rootView;
    this.cname = cname;
    this.floor = floor;
    this.name = name;
    this.room = room;
    this.type = type;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKnxEditDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKnxEditDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_knx_edit_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKnxEditDeviceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cname;
      EditText cname = ViewBindings.findChildViewById(rootView, id);
      if (cname == null) {
        break missingId;
      }

      id = R.id.floor;
      EditText floor = ViewBindings.findChildViewById(rootView, id);
      if (floor == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.room;
      EditText room = ViewBindings.findChildViewById(rootView, id);
      if (room == null) {
        break missingId;
      }

      id = R.id.type;
      EditText type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      return new FragmentKnxEditDeviceBinding((ConstraintLayout) rootView, cname, floor, name, room, type);
    }
    // Only the first missing view is reported, even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
