/*
 * Binds the node status layout: a ConstraintLayout root with three nested ConstraintLayouts, two
 * ImageViews and three TextViews, all required. inflate produces the root and hands it to bind,
 * which resolves the eight children by id one after another. The binding is constructed only when
 * none is missing; a missing one raises a NullPointerException carrying its resource name. getRoot
 * returns the same root view that was passed to bind.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class NodeStatusLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout c1;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final ConstraintLayout llBlinkquickly;

  @NonNull
  public final ConstraintLayout llBlinkslowly;

  @NonNull
  public final TextView msg;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  /**
   * Only bind calls this, after confirming that every view exists.
   */
  private NodeStatusLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout c1,
      @NonNull ImageView img1, @NonNull ImageView img2,
      @NonNull ConstraintLayout llBlinkquickly, @NonNull ConstraintLayout llBlinkslowly,
      @NonNull TextView msg, @NonNull TextView tv1, @NonNull TextView tv2) {
    this.rootView = rootView;
    this.c1 = c1;
    this.img1 = img1;
    this.img2 = img2;
    this.llBlinkquickly = llBlinkquickly;
    this.llBlinkslowly = llBlinkslowly;
    this.msg = msg;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeStatusLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeStatusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding by hand keeps root as the layout's own top view for bind.
    // attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.node_status_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeStatusLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checks run c1, img1, img2, ll_blinkquickly, ll_blinkslowly, msg, tv1, tv2, and this order
      // decides which id is reported when several are absent.
      id = R.id.c1;
      ConstraintLayout c1 = ViewBindings.findChildViewById(rootView, id);
      if (c1 == null) {
        break missingId;
      }

      id = R.id.img1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      // Example: if both ll_blinkquickly and tv2 are missing, the search stops here, so the error
      // names only ll_blinkquickly.
      id = R.id.ll_blinkquickly;
      ConstraintLayout llBlinkquickly = ViewBindings.findChildViewById(rootView, id);
      if (llBlinkquickly == null) {
        break missingId;
      }

      id = R.id.ll_blinkslowly;
      ConstraintLayout llBlinkslowly = ViewBindings.findChildViewById(rootView, id);
      if (llBlinkslowly == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView msg = ViewBindings.findChildViewById(rootView, id);
      if (msg == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view error.
      return new NodeStatusLayoutBinding((ConstraintLayout) rootView, c1, img1, img2,
          llBlinkquickly, llBlinkslowly, msg, tv1, tv2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
