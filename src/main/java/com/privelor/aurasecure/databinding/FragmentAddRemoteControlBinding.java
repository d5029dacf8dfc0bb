/*
 * Binds the add-remote-control screen, which has only an add button and a toolbar. Inflation goes
 * through bind, which checks both views and throws naming the first one that is absent. On
 * success, the private constructor stores both references, and getRoot returns the
 * ConstraintLayout for display.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_add_remote_control layout. */
public final class FragmentAddRemoteControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button add;

  @NonNull
  public final Toolbar toolbar;

  /**
   * bind is the only caller, and it passes references it has already checked for null.
   */
  private FragmentAddRemoteControlBinding(@NonNull ConstraintLayout rootView, @NonNull Button add, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.add = add;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddRemoteControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddRemoteControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false, and attaching is done by hand below.
    // A true attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_add_remote_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddRemoteControlBinding bind(@NonNull View rootView) {
    int id;
    // If add is absent, the block exits at the first check with id equal to R.id.add, so the
    // toolbar is never looked up. With both views present, the method returns from inside the
    // block and never reaches the throw.
    missingId: {
      id = R.id.add;
      Button add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new FragmentAddRemoteControlBinding((ConstraintLayout) rootView, add, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
