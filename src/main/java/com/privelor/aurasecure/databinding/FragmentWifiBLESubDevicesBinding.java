/*
 * Holds the root ConstraintLayout of fragment_wifi_b_l_e_sub_devices with its gateway list and
 * toolbar. Either inflate overload builds the view tree and passes its root to bind. bind checks
 * that both children exist before it builds the holder, so the public fields are never null.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_wifi_b_l_e_sub_devices layout. */
public final class FragmentWifiBLESubDevicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvGateway;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reached only through bind, after both lookups succeeded.
   */
  private FragmentWifiBLESubDevicesBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvGateway, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.rvGateway = rvGateway;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWifiBLESubDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWifiBLESubDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false, so the inflater never attaches; the addView below does, and
    // it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_wifi_b_l_e_sub_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWifiBLESubDevicesBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves the block with id set to the lookup that failed; rv_gateway is looked up
    // first, then toolbar.
    missingId: {
      id = R.id.rv_gateway;
      RecyclerView rvGateway = ViewBindings.findChildViewById(rootView, id);
      if (rvGateway == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentWifiBLESubDevicesBinding((ConstraintLayout) rootView, rvGateway, toolbar);
    }
    // For example, if the layout has no toolbar, the message ends with that id's full name in the
    // form package:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
