/*
 * Collects the four views of the fragment_select_controller layout (two EditTexts, a Button and a
 * Toolbar) behind one binding object. inflate builds the view tree and passes its root to bind.
 * bind looks up controller, ip, next and toolbar in that fixed order, and only then calls the
 * private constructor. A caller therefore either gets every field filled or gets an exception,
 * never a partial binding.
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

/** Binding for the fragment_select_controller layout. */
public final class FragmentSelectControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText controller;

  @NonNull
  public final EditText ip;

  @NonNull
  public final Button next;

  @NonNull
  public final Toolbar toolbar;

  private FragmentSelectControllerBinding(@NonNull ConstraintLayout rootView, @NonNull EditText controller, @NonNull EditText ip, @NonNull Button next, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.controller = controller;
    this.ip = ip;
    this.next = next;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout parameters. When attachToParent is true, the root is
    // added to it in the next step, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_select_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectControllerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before searching, so when one fails the break leaves id at that
    // view. For example, if ip is absent, controller is found, id becomes R.id.ip, and next and
    // toolbar are never searched.
    missingId: {
      id = R.id.controller;
      EditText controller = ViewBindings.findChildViewById(rootView, id);
      if (controller == null) {
        break missingId;
      }

      id = R.id.ip;
      EditText ip = ViewBindings.findChildViewById(rootView, id);
      if (ip == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentSelectControllerBinding((ConstraintLayout) rootView, controller, ip, next, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
