/*
 * Gives typed access to the fragment_knx_summary layout: two Buttons (add and syncBtn), a TextView
 * knxIp, a Toolbar, one further child, and an included layout wrapped in its own
 * EmptyViewLayoutBinding. bind resolves every child by id and only then builds the nested binding
 * from the included view. The outer binding is therefore never returned without its nested one.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_knx_summary layout. */
public final class FragmentKnxSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button add;

  /**
   * A nested binding rather than a View, built from the view found at R.id.empty_layout.
   */
  @NonNull
  public final EmptyViewLayoutBinding emptyLayout;

  @NonNull
  public final TextView knxIp;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final Button syncBtn;

  @NonNull
  public final Toolbar toolbar;

  private FragmentKnxSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull Button add, @NonNull EmptyViewLayoutBinding emptyLayout, @NonNull TextView knxIp, @NonNull RecyclerView rv, @NonNull Button syncBtn, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.add = add;
    this.emptyLayout = emptyLayout;
    this.knxIp = knxIp;
    this.rv = rv;
    this.syncBtn = syncBtn;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKnxSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKnxSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_knx_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKnxSummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add;
      Button add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      // Looked up as a plain View, because only the nested binding's bind works with its contents.
      id = R.id.empty_layout;
      View emptyLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayoutView == null) {
        break missingId;
      }

      id = R.id.knx_ip;
      TextView knxIp = ViewBindings.findChildViewById(rootView, id);
      if (knxIp == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.sync_btn;
      Button syncBtn = ViewBindings.findChildViewById(rootView, id);
      if (syncBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The nested binding is built last, after all six lookups succeed. A missing sibling such as
      // sync_btn is therefore reported before any work on the included layout.
      EmptyViewLayoutBinding emptyLayout = EmptyViewLayoutBinding.bind(emptyLayoutView);
      return new FragmentKnxSummaryBinding((ConstraintLayout) rootView, add, emptyLayout, knxIp, rv, syncBtn, toolbar);
    }
    // Only the first absent id is named, even if empty_layout and later ids are all missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
