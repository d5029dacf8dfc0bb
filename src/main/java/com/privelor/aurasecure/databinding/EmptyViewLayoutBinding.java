/*
 * Inflates empty_view_layout and binds its ConstraintLayout root, held twice as rootView and
 * constraintLayoutEmpty, plus a required empty_image ImageView. inflate passes the tree to bind.
 * bind takes the container from the root itself and looks up only the image id, throwing with that
 * id's name when the image is missing.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class EmptyViewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, since bind assigns the root to both.
   */
  @NonNull
  public final ConstraintLayout constraintLayoutEmpty;

  @NonNull
  public final ImageView emptyImage;

  private EmptyViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayoutEmpty, @NonNull ImageView emptyImage) {
    this.rootView = rootView;
    this.constraintLayoutEmpty = constraintLayoutEmpty;
    this.emptyImage = emptyImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView afterwards so bind receives the layout root; attachToParent
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.empty_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyViewLayoutBinding bind(@NonNull View rootView) {
    // The root view itself is the empty-state container
    ConstraintLayout constraintLayoutEmpty = (ConstraintLayout) rootView;

    // The cast above runs before any id check, so a root that is not a ConstraintLayout fails with
    // ClassCastException before empty_image is looked up.
    int id;
    // Holds a single lookup; a missing empty_image is the only way to reach the throw below.
    missingId: {
      id = R.id.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      return new EmptyViewLayoutBinding((ConstraintLayout) rootView, constraintLayoutEmpty,
          emptyImage);
    }
    // When the image is missing, id is R.id.empty_image, so the message ends with
    // package:id/empty_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
