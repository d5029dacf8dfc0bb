/*
 * Binds the new_floor_room resource: a title text, two EditText inputs newfloor and newroom, their
 * LinearLayout containers floorLayout and roomLayout, and ok and cancel buttons, all under a
 * LinearLayout root. Unlike KnxSaveDeviceLayoutBinding, every view here is required, so bind
 * either returns an object with all seven fields set or throws a NullPointerException naming the
 * first absent ID.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class NewFloorRoomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancel;

  /**
   * Bound as a required view separate from newfloor; the names pair floorLayout with newfloor and
   * roomLayout with newroom, but bind does not check that one contains the other.
   */
  @NonNull
  public final LinearLayout floorLayout;

  @NonNull
  public final EditText newfloor;

  @NonNull
  public final EditText newroom;

  @NonNull
  public final Button ok;

  @NonNull
  public final LinearLayout roomLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters follow field order; cancel and ok are both Button, and newfloor and newroom are
   * both EditText, so swapping either pair in the call from bind would still compile.
   */
  private NewFloorRoomBinding(@NonNull LinearLayout rootView, @NonNull Button cancel,
      @NonNull LinearLayout floorLayout, @NonNull EditText newfloor, @NonNull EditText newroom,
      @NonNull Button ok, @NonNull LinearLayout roomLayout, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.floorLayout = floorLayout;
    this.newfloor = newfloor;
    this.newroom = newroom;
    this.ok = ok;
    this.roomLayout = roomLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewFloorRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewFloorRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_floor_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewFloorRoomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run in field order, cancel first, so a tree missing both ok and title_text reports
      // ok.
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.floorLayout;
      LinearLayout floorLayout = ViewBindings.findChildViewById(rootView, id);
      if (floorLayout == null) {
        break missingId;
      }

      id = R.id.newfloor;
      EditText newfloor = ViewBindings.findChildViewById(rootView, id);
      if (newfloor == null) {
        break missingId;
      }

      id = R.id.newroom;
      EditText newroom = ViewBindings.findChildViewById(rootView, id);
      if (newroom == null) {
        break missingId;
      }

      id = R.id.ok;
      Button ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.roomLayout;
      LinearLayout roomLayout = ViewBindings.findChildViewById(rootView, id);
      if (roomLayout == null) {
        break missingId;
      }

      // The resource ID is title_text while the field is titleText; the message built below uses
      // the resource entry name, title_text.
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the root is some other view type.
      return new NewFloorRoomBinding((LinearLayout) rootView, cancel, floorLayout, newfloor,
          newroom, ok, roomLayout, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
