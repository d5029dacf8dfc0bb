/*
 * Holds typed references to the views of the node details layout under a LinearLayout root. The
 * inflate overloads inflate that layout and pass its root to bind. bind looks up seven child views
 * by id in a fixed order and builds the binding only if all are present; otherwise it throws with
 * the name of the first missing id. The fields are final, so a binding keeps pointing at the same
 * views for its lifetime.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class NodeDetailsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView done;

  @NonNull
  public final TextView floorRoom;

  @NonNull
  public final ImageView img;

  @NonNull
  public final LinearLayout layoutInfo;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView type;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private NodeDetailsLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView done,
      @NonNull TextView floorRoom, @NonNull ImageView img, @NonNull LinearLayout layoutInfo,
      @NonNull LinearLayout ll1, @NonNull TextView text, @NonNull TextView type) {
    this.rootView = rootView;
    this.done = done;
    this.floorRoom = floorRoom;
    this.img = img;
    this.layoutInfo = layoutInfo;
    this.ll1 = ll1;
    this.text = text;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so inflate returns the new layout root. If attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.node_details_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeDetailsLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run done, floor_room, img, layout_info, ll1, text, type. The first null stops the
      // sequence, so views after it are never searched.
      id = R.id.done;
      ImageView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.floor_room;
      TextView floorRoom = ViewBindings.findChildViewById(rootView, id);
      if (floorRoom == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.layout_info;
      LinearLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.ll1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // The root is cast only once every child is found, so a root of the wrong type throws
      // ClassCastException here rather than a missing-view error.
      return new NodeDetailsLayoutBinding((LinearLayout) rootView, done, floorRoom, img,
          layoutInfo, ll1, text, type);
    }
    // Example: if done is found but floor_room is absent, id is left at R.id.floor_room, giving a
    // message that ends in a name of the form package:id/floor_room.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
