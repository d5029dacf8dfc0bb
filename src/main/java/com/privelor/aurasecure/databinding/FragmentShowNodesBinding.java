/*
 * Binds the fragment_show__nodes layout, holding the done Button, the rvNodes RecyclerView and the
 * toolbar beside the ConstraintLayout root. inflate builds the tree and calls bind. bind looks up
 * done, rv_nodes and toolbar in that order and constructs the binding only when all three are
 * present.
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

/** Binding for the fragment_show__nodes layout. */
public final class FragmentShowNodesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button done;

  @NonNull
  public final RecyclerView rvNodes;

  @NonNull
  public final Toolbar toolbar;

  private FragmentShowNodesBinding(@NonNull ConstraintLayout rootView, @NonNull Button done, @NonNull RecyclerView rvNodes, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.done = done;
    this.rvNodes = rvNodes;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowNodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowNodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, supplies layout parameters. The root is added to it only in the next step,
    // which requires parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_show__nodes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShowNodesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.done;
      Button done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      // rvNodes is found by the id rv_nodes. If it is absent, done has already been found, id
      // holds R.id.rv_nodes, and toolbar is not searched.
      id = R.id.rv_nodes;
      RecyclerView rvNodes = ViewBindings.findChildViewById(rootView, id);
      if (rvNodes == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast relies on the layout's root being a ConstraintLayout. The three views are passed
      // in lookup order.
      return new FragmentShowNodesBinding((ConstraintLayout) rootView, done, rvNodes, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
