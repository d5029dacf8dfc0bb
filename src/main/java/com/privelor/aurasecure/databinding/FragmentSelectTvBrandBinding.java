/*
 * Binds the fragment_select_tv_brand layout to two typed fields: the RecyclerView availabelIrList
 * and the toolbar. inflate produces the root and delegates to bind, which looks up availabelIrList
 * first and toolbar second. The private constructor runs only after both are found, so neither
 * field is ever null.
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

/** Binding for the fragment_select_tv_brand layout. */
public final class FragmentSelectTvBrandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView availabelIrList;

  @NonNull
  public final Toolbar toolbar;

  private FragmentSelectTvBrandBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView availabelIrList, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.availabelIrList = availabelIrList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectTvBrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectTvBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own; the explicit addView below does. Setting attachToParent
    // therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_select_tv_brand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectTvBrandBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field availabelIrList comes from the id availabel_ir_list. When this lookup fails, id
      // still holds it, and the thrown message names it.
      id = R.id.availabel_ir_list;
      RecyclerView availabelIrList = ViewBindings.findChildViewById(rootView, id);
      if (availabelIrList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with a different root type fails here
      // rather than in the constructor.
      return new FragmentSelectTvBrandBinding((ConstraintLayout) rootView, availabelIrList, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
