/*
 * Gives typed access to the activity_bottom layout: a CoordinatorLayout root holding a bottom
 * navigation view and a fragment container. inflate creates the hierarchy and then calls bind.
 * bind finds nav_view first and settings_detail_container second. The first one not found stops
 * binding with a NullPointerException carrying its resource name.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityBottomBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomNavigationView navView;

  @NonNull
  public final FragmentContainerView settingsDetailContainer;

  private ActivityBottomBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomNavigationView navView,
      @NonNull FragmentContainerView settingsDetailContainer) {
    this.rootView = rootView;
    this.navView = navView;
    this.settingsDetailContainer = settingsDetailContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument inflate with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take that parent's layout
    // params; attachment happens just below when requested.
    View root = inflater.inflate(R.layout.activity_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBottomBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out of this labelled block skips the return and reaches the error path, with id
    // holding the failed lookup.
    missingId: {
      id = R.id.nav_view;
      BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.settings_detail_container;
      FragmentContainerView settingsDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsDetailContainer == null) {
        break missingId;
      }

      // Succeeds only when both children exist and the root really is a CoordinatorLayout;
      // otherwise the cast throws ClassCastException.
      return new ActivityBottomBinding((CoordinatorLayout) rootView, navView,
          settingsDetailContainer);
    }
    // The resource name, not the raw integer, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
