/*
 * Inflates edit_scene_condition_layout and binds ten required child views under a ConstraintLayout
 * root to final fields: seven TextViews, two LinearLayouts (floorDetails, llvalue) and one
 * ImageView (img). Both inflate overloads lead to bind. bind looks up the ids one by one and
 * constructs the instance only if every view is present. The first missing id ends the search and
 * is reported in a NullPointerException.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class EditSceneConditionLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView colorView;

  @NonNull
  public final TextView delaySts;

  /**
   * floorDetails and llvalue are typed as LinearLayout, so the views with those ids must be
   * LinearLayouts or bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout floorDetails;

  @NonNull
  public final TextView floorName;

  @NonNull
  public final ImageView img;

  @NonNull
  public final LinearLayout llvalue;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView roomName;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView value;

  private EditSceneConditionLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView colorView, @NonNull TextView delaySts,
      @NonNull LinearLayout floorDetails, @NonNull TextView floorName,
      @NonNull ImageView img, @NonNull LinearLayout llvalue, @NonNull TextView name,
      @NonNull TextView roomName, @NonNull TextView status, @NonNull TextView value) {
    this.rootView = rootView;
    this.colorView = colorView;
    this.delaySts = delaySts;
    this.floorDetails = floorDetails;
    this.floorName = floorName;
    this.img = img;
    this.llvalue = llvalue;
    this.name = name;
    this.roomName = roomName;
    this.status = status;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditSceneConditionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root's layout attributes get no parent to
    // build params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditSceneConditionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then attaches by hand, so the root passed to bind is the
    // layout's root in both cases; a null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.edit_scene_condition_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditSceneConditionLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so the code after the block knows which view was missing.
    int id;
    // Order matters for error reporting: color_view is checked first and value last, so with both
    // missing only color_view is named.
    missingId: {
      id = R.id.color_view;
      TextView colorView = ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.delay_sts;
      TextView delaySts = ViewBindings.findChildViewById(rootView, id);
      if (delaySts == null) {
        break missingId;
      }

      id = R.id.floorDetails;
      LinearLayout floorDetails = ViewBindings.findChildViewById(rootView, id);
      if (floorDetails == null) {
        break missingId;
      }

      id = R.id.floorName;
      TextView floorName = ViewBindings.findChildViewById(rootView, id);
      if (floorName == null) {
        break missingId;
      }

      id = R.id.img;
      // img is the only ImageView lookup; a view of an unrelated type under that id throws
      // ClassCastException here.
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.llvalue;
      LinearLayout llvalue = ViewBindings.findChildViewById(rootView, id);
      if (llvalue == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.roomName;
      TextView roomName = ViewBindings.findChildViewById(rootView, id);
      if (roomName == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // Reached only after all ten lookups return non-null views; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new EditSceneConditionLayoutBinding((ConstraintLayout) rootView, colorView, delaySts,
          floorDetails, floorName, img, llvalue, name, roomName, status, value);
    }
    // Example: if status is absent, the six earlier lookups succeed, id equals R.id.status, and
    // the message ends with package:id/status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
