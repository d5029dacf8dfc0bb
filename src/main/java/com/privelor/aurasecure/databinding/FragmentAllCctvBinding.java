/*
 * Binds the screen that lists CCTV entries. It holds an allcctv list and a toolbar on a
 * ConstraintLayout root. Both inflate overloads create the tree from fragment_all__cctv and pass
 * the root to bind, which checks both children and throws naming the first one that is absent.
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

/** Binding for the fragment_all__cctv layout. */
public final class FragmentAllCctvBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView allcctv;

  @NonNull
  public final Toolbar toolbar;

  /**
   * This is private, so bind is the only caller, and it has already checked both views for null.
   */
  private FragmentAllCctvBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView allcctv, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.allcctv = allcctv;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllCctvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllCctvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false so that root is its own top view. When
    // attachToParent is true, the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_all__cctv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllCctvBinding bind(@NonNull View rootView) {
    int id;
    // If allcctv is absent, the block exits with id equal to R.id.allcctv and the toolbar is never
    // searched. If both views are found, the method returns inside the block.
    missingId: {
      id = R.id.allcctv;
      RecyclerView allcctv = ViewBindings.findChildViewById(rootView, id);
      if (allcctv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // allcctv has no adapter set here, so callers must attach one before the list shows
      // anything.
      return new FragmentAllCctvBinding((ConstraintLayout) rootView, allcctv, toolbar);
    }
    // getResourceName turns the failing ID into the resource name shown in the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
