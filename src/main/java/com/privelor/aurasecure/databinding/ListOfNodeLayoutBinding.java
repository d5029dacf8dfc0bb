/*
 * Binds the list_of_node_layout resource, whose only bound view is its LinearLayout root; no child
 * view has a field here, so bind does no ID lookups and cannot fail on a missing child.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privelor.aurasecure.R;

import java.util.Objects;

public final class ListOfNodeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ListOfNodeLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListOfNodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListOfNodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_of_node_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListOfNodeLayoutBinding bind(@NonNull View rootView) {
    // This is the only check: a null rootView throws NullPointerException with the message
    // rootView before the cast, and a non-null root that is not a LinearLayout throws
    // ClassCastException instead.
    Objects.requireNonNull(rootView, "rootView");

    return new ListOfNodeLayoutBinding((LinearLayout) rootView);
  }
}
