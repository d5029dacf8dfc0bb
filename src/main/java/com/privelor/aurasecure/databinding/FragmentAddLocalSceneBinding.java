/*
 * Binds the add-local-scene form: a btn button, a controllerLocation text field, floor and room
 * AutoCompleteTextViews, a sceneName text field and a toolbar. Either inflate overload creates the
 * view tree, then bind checks that all six children exist before the private constructor stores
 * them. Because any absent view makes bind throw, code that holds this binding can use every field
 * without null checks. The root is always a ConstraintLayout, returned by getRoot.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_add_local_scene layout. */
public final class FragmentAddLocalSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btn;

  @NonNull
  public final EditText controllerLocation;

  /**
   * floor and room are typed as AutoCompleteTextView rather than EditText, so callers can give
   * them a suggestions adapter through this reference.
   */
  @NonNull
  public final AutoCompleteTextView floor;

  @NonNull
  public final AutoCompleteTextView room;

  @NonNull
  public final EditText sceneName;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The arguments are stored as given; bind guarantees that none of them is null before this runs.
   */
  private FragmentAddLocalSceneBinding(@NonNull ConstraintLayout rootView, @NonNull Button btn, @NonNull EditText controllerLocation, @NonNull AutoCompleteTextView floor, @NonNull AutoCompleteTextView room, @NonNull EditText sceneName, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btn = btn;
    this.controllerLocation = controllerLocation;
    this.floor = floor;
    this.room = room;
    this.sceneName = sceneName;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddLocalSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddLocalSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; the attach flag given to the inflater is always
    // false. With attachToParent true and a null parent, addView throws NullPointerException
    // before bind runs.
    View root = inflater.inflate(R.layout.fragment_add_local_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddLocalSceneBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup through six steps. Suppose btn, controller_location and floor
    // are found but room is not: the break fires with id equal to R.id.room, sceneName and toolbar
    // are skipped, and the exception names room. Only one missing view is ever reported per call.
    missingId: {
      id = R.id.btn;
      Button btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.controller_location;
      EditText controllerLocation = ViewBindings.findChildViewById(rootView, id);
      if (controllerLocation == null) {
        break missingId;
      }

      id = R.id.floor;
      AutoCompleteTextView floor = ViewBindings.findChildViewById(rootView, id);
      if (floor == null) {
        break missingId;
      }

      id = R.id.room;
      AutoCompleteTextView room = ViewBindings.findChildViewById(rootView, id);
      if (room == null) {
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

      // This is reached only after all six views are found. A rootView that is not a
      // ConstraintLayout fails here with ClassCastException.
      return new FragmentAddLocalSceneBinding((ConstraintLayout) rootView, btn, controllerLocation, floor, room, sceneName, toolbar);
    }
    // This code runs only after a break, and id never holds a value that was not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
