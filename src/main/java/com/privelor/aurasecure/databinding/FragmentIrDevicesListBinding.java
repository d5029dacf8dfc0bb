/*
 * Binds the IR device list screen: a RecyclerView, a text view named spinnerNav, a Material
 * TabLayout and a toolbar. inflate creates the view tree and passes it to bind. bind finds the
 * four children by ID in order and calls the private constructor only if every one is present.
 * Otherwise it throws a NullPointerException naming the first missing ID.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.google.android.material.tabs.TabLayout;

/** Binding for the fragment_ir_devices_list layout. */
public final class FragmentIrDevicesListBinding implements ViewBinding {
  /**
   * getRoot returns this view; bind's cast requires the layout's top view to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView spinnerNav;

  /**
   * A TabLayout from the Material components library, resolved by ID like the platform views.
   */
  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after rv, spinnerNav, tablayout and toolbar are all found.
   */
  private FragmentIrDevicesListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rv, @NonNull TextView spinnerNav, @NonNull TabLayout tablayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.rv = rv;
    this.spinnerNav = spinnerNav;
    this.tablayout = tablayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIrDevicesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIrDevicesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached; a given parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_ir_devices_list, parent, false);
    // When attaching, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIrDevicesListBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so if a lookup breaks out, the code after the block knows
    // which ID failed.
    missingId: {
      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.spinner_nav;
      TextView spinnerNav = ViewBindings.findChildViewById(rootView, id);
      if (spinnerNav == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All four lookups succeeded, so no field of the new instance is null.
      return new FragmentIrDevicesListBinding((ConstraintLayout) rootView, rv, spinnerNav, tablayout, toolbar);
    }
    // Turns the failing numeric ID into a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
