/*
 * Binds the second step of the local scene flow: a btn button, an rv list, a save button, a
 * sceneName text field and a toolbar. The inflate overloads create the view tree and delegate to
 * bind. bind resolves the five children in a fixed order and constructs the binding only when none
 * is absent. The result is an immutable holder whose public fields stay valid as long as the
 * inflated tree does.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_add_local_scene_next layout. */
public final class FragmentAddLocalSceneNextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btn;

  /**
   * rv is the list view for this step. Its adapter and layout manager are not set here, so callers
   * must supply them.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final Button save;

  @NonNull
  public final EditText sceneName;

  @NonNull
  public final Toolbar toolbar;

  /**
   * This is private, so instances come only from bind, after every argument has passed its null
   * check.
   */
  private FragmentAddLocalSceneNextBinding(@NonNull ConstraintLayout rootView, @NonNull Button btn, @NonNull RecyclerView rv, @NonNull Button save, @NonNull EditText sceneName, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btn = btn;
    this.rv = rv;
    this.save = save;
    this.sceneName = sceneName;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddLocalSceneNextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is neither given container layout parameters nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddLocalSceneNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then adding the view by hand keeps root as this layout's top view,
    // which is what bind expects to receive.
    View root = inflater.inflate(R.layout.fragment_add_local_scene_next, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddLocalSceneNextBinding bind(@NonNull View rootView) {
    int id;
    // The order is btn, rv, save, sceneName, toolbar. For example, if rv is absent, the block
    // exits at the second check with id equal to R.id.rv; save, sceneName and toolbar are never
    // searched, and the message names rv.
    missingId: {
      id = R.id.btn;
      Button btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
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

      // All five children were found. The cast still requires the root to be a ConstraintLayout,
      // or it throws ClassCastException.
      return new FragmentAddLocalSceneNextBinding((ConstraintLayout) rootView, btn, rv, save, sceneName, toolbar);
    }
    // getResourceName turns the ID left by the failing lookup into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
