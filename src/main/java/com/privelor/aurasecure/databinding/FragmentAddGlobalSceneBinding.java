/*
 * Binds the add-global-scene screen: two text fields, locationName and sceneName, a next button
 * and a toolbar. Both inflate overloads create the tree and hand it to bind. bind resolves the
 * children in the fixed order location_name, next, sceneName, toolbar, and constructs the binding
 * only when all four exist. The instance is immutable after construction and exposes the views as
 * public final fields.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_add_global_scene layout. */
public final class FragmentAddGlobalSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText locationName;

  @NonNull
  public final Button next;

  @NonNull
  public final EditText sceneName;

  @NonNull
  public final Toolbar toolbar;

  private FragmentAddGlobalSceneBinding(@NonNull ConstraintLayout rootView, @NonNull EditText locationName, @NonNull Button next, @NonNull EditText sceneName, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.locationName = locationName;
    this.next = next;
    this.sceneName = sceneName;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddGlobalSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as inflating with no parent and no attaching. The returned root still has
    // to be added to a container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddGlobalSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout parameters from it. Attaching
    // happens separately, so the value handed to bind is always this layout's top view.
    View root = inflater.inflate(R.layout.fragment_add_global_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddGlobalSceneBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup that returns null breaks out of this block with id still holding that
    // view's ID, and the later views are not searched. If all four are found, the method returns
    // from inside the block and the throw below is skipped.
    missingId: {
      id = R.id.location_name;
      EditText locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.sceneName;
      EditText sceneName = ViewBindings.findChildViewById(rootView, id);
      if (sceneName == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This needs the root to be a ConstraintLayout; any other type fails with
      // ClassCastException.
      return new FragmentAddGlobalSceneBinding((ConstraintLayout) rootView, locationName, next, sceneName, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException, so a layout that lacks a required view
    // fails at inflate or bind time rather than later, when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
