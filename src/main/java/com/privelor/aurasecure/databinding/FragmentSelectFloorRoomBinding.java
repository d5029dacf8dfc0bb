/*
 * Binds the fragment_select__floor_room layout, which has eight required views: the add_floor and
 * add_room buttons, the floor and room AutoCompleteTextViews, the newfloor and profile TextViews,
 * the next button and the toolbar. The field and parameter names are camelCase forms of those ids,
 * such as addFloor for add_floor. inflate creates the tree and delegates to bind. bind checks each
 * view in alphabetical order of its id and builds the object only after all eight are found.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_select__floor_room layout. */
public final class FragmentSelectFloorRoomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addFloor;

  @NonNull
  public final Button addRoom;

  @NonNull
  public final AutoCompleteTextView floor;

  @NonNull
  public final TextView newfloor;

  @NonNull
  public final Button next;

  @NonNull
  public final TextView profile;

  @NonNull
  public final AutoCompleteTextView room;

  @NonNull
  public final Toolbar toolbar;

  private FragmentSelectFloorRoomBinding(@NonNull ConstraintLayout rootView, @NonNull Button addFloor, @NonNull Button addRoom, @NonNull AutoCompleteTextView floor, @NonNull TextView newfloor, @NonNull Button next, @NonNull TextView profile, @NonNull AutoCompleteTextView room, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addFloor = addFloor;
    this.addRoom = addRoom;
    this.floor = floor;
    this.newfloor = newfloor;
    this.next = next;
    this.profile = profile;
    this.room = room;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectFloorRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectFloorRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred so that bind runs on the finished tree. A true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_select__floor_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectFloorRoomBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing view. If floor is absent, addFloor and addRoom have
    // already been found, id holds R.id.floor, and the five later ids are never checked.
    missingId: {
      id = R.id.add_floor;
      Button addFloor = ViewBindings.findChildViewById(rootView, id);
      if (addFloor == null) {
        break missingId;
      }

      id = R.id.add_room;
      Button addRoom = ViewBindings.findChildViewById(rootView, id);
      if (addRoom == null) {
        break missingId;
      }

      id = R.id.floor;
      AutoCompleteTextView floor = ViewBindings.findChildViewById(rootView, id);
      if (floor == null) {
        break missingId;
      }

      id = R.id.newfloor;
      TextView newfloor = ViewBindings.findChildViewById(rootView, id);
      if (newfloor == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.profile;
      TextView profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.room;
      AutoCompleteTextView room = ViewBindings.findChildViewById(rootView, id);
      if (room == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast. The eight views go to the constructor
      // in the same order they were found.
      return new FragmentSelectFloorRoomBinding((ConstraintLayout) rootView, addFloor, addRoom, floor, newfloor, next, profile, room, toolbar);
    }
    // getResourceName gives the full name of the id, so a missing room view yields a message
    // ending in a name of the form package:id/room.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
