/*
 * Binds the fragment_protocols layout, whose root is a ConstraintLayout, to five typed fields: a
 * plain View named divider and four TextViews. Both inflate overloads inflate the layout and pass
 * it to bind, and bind can also wrap a view inflated elsewhere. Either way, the object exists only
 * after every field has been found.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class FragmentProtocolsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so a view of any class carrying the divider ID passes the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView editLoc;

  @NonNull
  public final TextView protocol;

  @NonNull
  public final TextView tuya;

  @NonNull
  public final TextView userProfile;

  private FragmentProtocolsBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TextView editLoc, @NonNull TextView protocol, @NonNull TextView tuya,
      @NonNull TextView userProfile) {
    this.rootView = rootView;
    this.divider = divider;
    this.editLoc = editLoc;
    this.protocol = protocol;
    this.tuya = tuya;
    this.userProfile = userProfile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProtocolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProtocolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is given, it only supplies LayoutParams here. Attaching happens through addView,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_protocols, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProtocolsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null from any lookup jumps past the return with id still holding that view's ID, so the
    // exception names the first missing view. For example, if divider exists but edit_loc does
    // not, the message names edit_loc.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit_loc;
      TextView editLoc = ViewBindings.findChildViewById(rootView, id);
      if (editLoc == null) {
        break missingId;
      }

      id = R.id.protocol;
      TextView protocol = ViewBindings.findChildViewById(rootView, id);
      if (protocol == null) {
        break missingId;
      }

      id = R.id.tuya;
      TextView tuya = ViewBindings.findChildViewById(rootView, id);
      if (tuya == null) {
        break missingId;
      }

      id = R.id.userProfile;
      TextView userProfile = ViewBindings.findChildViewById(rootView, id);
      if (userProfile == null) {
        break missingId;
      }

      // Throws ClassCastException if the passed root is not a ConstraintLayout, after all five
      // lookups have passed.
      return new FragmentProtocolsBinding((ConstraintLayout) rootView, divider, editLoc, protocol,
          tuya, userProfile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
