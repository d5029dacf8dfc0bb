/*
 * Binds fragment_manage_all_devices, whose ConstraintLayout root carries a RecyclerView
 * endpointsRv and a Toolbar as required children, and TextViews back and title as optional ones.
 * bind resolves the children and assigns the root itself to linearLayout3. It throws naming the
 * first required id not found. Optional lookups that come back null are stored as null, so callers
 * must check back and title before use.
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

public final class FragmentManageAllDevicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when the layout has no child with id back; bind does not fail for it.
   */
  @Nullable
  public final TextView back;

  @NonNull
  public final RecyclerView endpointsRv;

  /**
   * The same object as rootView, so this field and getRoot return one view.
   */
  @NonNull
  public final ConstraintLayout linearLayout3;

  @Nullable
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  private FragmentManageAllDevicesBinding(@NonNull ConstraintLayout rootView,
      @Nullable TextView back, @NonNull RecyclerView endpointsRv,
      @NonNull ConstraintLayout linearLayout3, @Nullable TextView title, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.back = back;
    this.endpointsRv = endpointsRv;
    this.linearLayout3 = linearLayout3;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManageAllDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManageAllDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_manage_all_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManageAllDevicesBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message;
    // back and title are optional.
    int id;
    missingId: {
      // id is set for this optional lookup, but with no null check it is overwritten at the next
      // step and never reaches the error message.
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);

      id = R.id.endpointsRv;
      RecyclerView endpointsRv = ViewBindings.findChildViewById(rootView, id);
      if (endpointsRv == null) {
        break missingId;
      }

      // The root is reused here rather than looked up, since findChildViewById searches only below
      // the given view and skips the view itself.
      ConstraintLayout linearLayout3 = (ConstraintLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentManageAllDevicesBinding((ConstraintLayout) rootView, back, endpointsRv,
          linearLayout3, title, toolbar);
    }
    // For example, a layout with endpointsRv but no toolbar leaves id at R.id.toolbar, so the
    // message ends in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
