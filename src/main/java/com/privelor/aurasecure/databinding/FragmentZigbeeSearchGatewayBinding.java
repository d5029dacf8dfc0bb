/*
 * Gives typed access to fragment_zigbee_search_gateway: the root ConstraintLayout, a circular
 * progress indicator, the research button and the toolbar. Callers either inflate through an
 * inflate overload or wrap an existing tree with bind. bind looks up the three children in the
 * order cpiLoading, research, toolbar and stops at the first one it can't find.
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
import com.google.android.material.progressindicator.CircularProgressIndicator;

/** Binding for the fragment_zigbee_search_gateway layout. */
public final class FragmentZigbeeSearchGatewayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularProgressIndicator cpiLoading;

  @NonNull
  public final Button research;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private: only bind creates instances, after every lookup has returned a view.
   */
  private FragmentZigbeeSearchGatewayBinding(@NonNull ConstraintLayout rootView, @NonNull CircularProgressIndicator cpiLoading, @NonNull Button research, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.cpiLoading = cpiLoading;
    this.research = research;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZigbeeSearchGatewayBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentZigbeeSearchGatewayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflater from attaching; the addView below does it instead, and it
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_zigbee_search_gateway, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentZigbeeSearchGatewayBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out here with id still set, so if both research and toolbar are
    // absent, only research is reported.
    missingId: {
      id = R.id.cpiLoading;
      CircularProgressIndicator cpiLoading = ViewBindings.findChildViewById(rootView, id);
      if (cpiLoading == null) {
        break missingId;
      }

      id = R.id.research;
      Button research = ViewBindings.findChildViewById(rootView, id);
      if (research == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new FragmentZigbeeSearchGatewayBinding((ConstraintLayout) rootView, cpiLoading, research, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
