/*
 * Wraps a layout whose root is itself a Toolbar, so that single view serves both as the root and
 * as the noActionToolbar field. Both inflate overloads end in bind, and bind can also take an
 * already inflated view directly.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.privelor.aurasecure.R;

public final class NoActionToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar noActionToolbar;

  private NoActionToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar noActionToolbar) {
    this.rootView = rootView;
    this.noActionToolbar = noActionToolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static NoActionToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoActionToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than parent, which is what bind
    // expects. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.no_action_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoActionToolbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a Toolbar fails here with ClassCastException.
    Toolbar noActionToolbar = (Toolbar) rootView;

    return new NoActionToolbarBinding((Toolbar) rootView, noActionToolbar);
  }
}
