/*
 * Inflates the dynalite_endpoint_details_layout layout and exposes its LinearLayout root plus two
 * input fields, floor as an AutoCompleteTextView and room as an EditText. inflate creates the tree
 * and hands it to bind. bind finds floor and then room, and constructs only when both exist;
 * otherwise it throws naming the missing id.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class DynaliteEndpointDetailsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView floor;

  @NonNull
  public final EditText room;

  private DynaliteEndpointDetailsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView floor, @NonNull EditText room) {
    this.rootView = rootView;
    this.floor = floor;
    this.room = room;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DynaliteEndpointDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DynaliteEndpointDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below so bind always gets the inflated root; attachToParent
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dynalite_endpoint_details_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DynaliteEndpointDetailsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // floor is checked before room, so if both are missing the error names floor.
    missingId: {
      id = R.id.floor;
      // The generic lookup is cast to AutoCompleteTextView at this assignment, so a floor view of
      // a narrower type throws ClassCastException.
      AutoCompleteTextView floor = ViewBindings.findChildViewById(rootView, id);
      if (floor == null) {
        break missingId;
      }

      id = R.id.room;
      EditText room = ViewBindings.findChildViewById(rootView, id);
      if (room == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, or ClassCastException is thrown.
      return new DynaliteEndpointDetailsLayoutBinding((LinearLayout) rootView, floor, room);
    }
    // Example: a layout lacking room leaves id equal to R.id.room, and the message ends with
    // package:id/room.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
