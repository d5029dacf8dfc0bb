/*
 * Binds the node-details screen: a RecyclerView, a save button and a toolbar. Callers either
 * inflate the layout and have it bound in one step, or call bind on a view tree they already have.
 * bind finds each view by ID and throws a NullPointerException naming the first missing one.
 * Otherwise it builds an instance through the private constructor.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_fill__node__details layout. */
public final class FragmentFillNodeDetailsBinding implements ViewBinding {
  /**
   * getRoot returns this view; the cast in bind means the layout's top view must be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final Button save;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reachable only through bind, after recyclerview, save and toolbar are all resolved.
   */
  private FragmentFillNodeDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerview, @NonNull Button save, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.recyclerview = recyclerview;
    this.save = save;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFillNodeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFillNodeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attachToRoot stays false.
    View root = inflater.inflate(R.layout.fragment_fill__node__details, parent, false);
    // addView needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFillNodeDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when a break happens it identifies the view that was
    // not found.
    missingId: {
      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Every field is non-null here, because each null result has already left the block.
      return new FragmentFillNodeDetailsBinding((ConstraintLayout) rootView, recyclerview, save, toolbar);
    }
    // The numeric ID is turned into a resource name so the error shows which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
