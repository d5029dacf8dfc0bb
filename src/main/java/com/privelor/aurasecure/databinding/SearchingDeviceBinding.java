/*
 * Binds searching_device: a ConstraintLayout root holding a state progress bar, a timer text and a
 * toolbar. inflate produces the views and hands them to bind. bind finds each child in that order
 * and builds the holder only when all three exist; otherwise it throws with the first missing
 * view's resource name.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.kofigyan.stateprogressbar.StateProgressBar;

/** Binding for the searching_device layout. */
public final class SearchingDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StateProgressBar stateProgress;

  @NonNull
  public final TextView timertext;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, so every field gets a view that was looked up and found non-null.
   */
  private SearchingDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull StateProgressBar stateProgress, @NonNull TextView timertext, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.stateProgress = stateProgress;
    this.timertext = timertext;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchingDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchingDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; the root is added below instead, which throws if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.searching_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchingDeviceBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so the error after the block names the right view.
    missingId: {
      id = R.id.stateProgress;
      StateProgressBar stateProgress = ViewBindings.findChildViewById(rootView, id);
      if (stateProgress == null) {
        break missingId;
      }

      id = R.id.timertext;
      TextView timertext = ViewBindings.findChildViewById(rootView, id);
      if (timertext == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casts the root; a layout whose root is of another type throws ClassCastException.
      return new SearchingDeviceBinding((ConstraintLayout) rootView, stateProgress, timertext, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
