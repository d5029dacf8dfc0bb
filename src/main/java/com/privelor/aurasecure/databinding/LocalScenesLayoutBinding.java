/*
 * Binds the local_scenes_layout resource: an edit ImageView and three text views, floor, name and
 * room, under a LinearLayout root. inflate hands the new tree to bind, which requires all four
 * children and passes them to the private constructor, so every field of a returned object is
 * non-null.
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

public final class LocalScenesLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An ImageView, not a Button; any click handling is set by the caller on this reference.
   */
  @NonNull
  public final ImageView edit;

  @NonNull
  public final TextView floor;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView room;

  private LocalScenesLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView edit,
      @NonNull TextView floor, @NonNull TextView name, @NonNull TextView room) {
    this.rootView = rootView;
    this.edit = edit;
    this.floor = floor;
    this.name = name;
    this.room = room;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalScenesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocalScenesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the step below controls placement; with attachToParent true
    // the parent must be non-null.
    View root = inflater.inflate(R.layout.local_scenes_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocalScenesLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run edit, floor, name, room; the first null one breaks out with id naming it, so a
    // tree missing both name and room reports name.
    missingId: {
      id = R.id.edit;
      ImageView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.floor;
      TextView floor = ViewBindings.findChildViewById(rootView, id);
      if (floor == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.room;
      TextView room = ViewBindings.findChildViewById(rootView, id);
      if (room == null) {
        break missingId;
      }

      return new LocalScenesLayoutBinding((LinearLayout) rootView, edit, floor, name, room);
    }
    // Resolves the numeric ID to its resource entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
