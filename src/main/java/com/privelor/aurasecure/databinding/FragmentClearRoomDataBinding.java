/*
 * Binds the fragment_clear_room_data layout: two AutoCompleteTextView fields for floor and room, a
 * TextView, a next button and a toolbar under a ConstraintLayout root. bind resolves the five
 * views in the order floor, next, room, room_tv, toolbar and builds the binding only if none is
 * missing. The inflate overloads only produce the tree and defer to bind.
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

/** Binding for the fragment_clear_room_data layout. */
public final class FragmentClearRoomDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutoCompleteTextView floor;

  @NonNull
  public final Button next;

  @NonNull
  public final AutoCompleteTextView room;

  /**
   * roomTv is the camel-case form of the layout id room_tv used in bind.
   */
  @NonNull
  public final TextView roomTv;

  @NonNull
  public final Toolbar toolbar;

  private FragmentClearRoomDataBinding(@NonNull ConstraintLayout rootView, @NonNull AutoCompleteTextView floor, @NonNull Button next, @NonNull AutoCompleteTextView room, @NonNull TextView roomTv, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.floor = floor;
    this.next = next;
    this.room = room;
    this.roomTv = roomTv;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClearRoomDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClearRoomDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching, when requested, is the explicit
    // addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_clear_room_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClearRoomDataBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so the break carries the id of whichever view is
    // absent. With room and room_tv both missing, room is reported because it comes first.
    missingId: {
      id = R.id.floor;
      AutoCompleteTextView floor = ViewBindings.findChildViewById(rootView, id);
      if (floor == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.room;
      AutoCompleteTextView room = ViewBindings.findChildViewById(rootView, id);
      if (room == null) {
        break missingId;
      }

      id = R.id.room_tv;
      TextView roomTv = ViewBindings.findChildViewById(rootView, id);
      if (roomTv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, not the missing-view exception.
      return new FragmentClearRoomDataBinding((ConstraintLayout) rootView, floor, next, room, roomTv, toolbar);
    }
    // getResourceName resolves the id against rootView's resources, so R.id.room_tv becomes a name
    // ending in :id/room_tv in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
