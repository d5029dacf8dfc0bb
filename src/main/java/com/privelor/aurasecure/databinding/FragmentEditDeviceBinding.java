/*
 * Binds the device-editing screen: three AutoCompleteTextViews, a name field, a save button and a
 * toolbar. A caller inflates the layout through either inflate overload, or hands an existing root
 * view to bind. bind looks up each child by ID in a fixed order and fails on the first one absent.
 * Only a fully resolved set reaches the private constructor, which is why every field can be final
 * and non-null.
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

/** Binding for the fragment_edit_device layout. */
public final class FragmentEditDeviceBinding implements ViewBinding {
  /**
   * Same view that bind received, cast to ConstraintLayout; a different root type makes that cast
   * throw ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutoCompleteTextView floor;

  @NonNull
  public final EditText name;

  @NonNull
  public final AutoCompleteTextView room;

  @NonNull
  public final Button save;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AutoCompleteTextView type;

  /**
   * Reached only from bind, once floor, name, room, save, toolbar and type have all been found.
   */
  private FragmentEditDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull AutoCompleteTextView floor, @NonNull EditText name, @NonNull AutoCompleteTextView room, @NonNull Button save, @NonNull Toolbar toolbar, @NonNull AutoCompleteTextView type) {
    this.rootView = rootView;
    this.floor = floor;
    this.name = name;
    this.room = room;
    this.save = save;
    this.toolbar = toolbar;
    this.type = type;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root has no parent and no parent-derived
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView keeps one code path for both values of
    // attachToParent.
    View root = inflater.inflate(R.layout.fragment_edit_device, parent, false);
    // A null parent combined with attachToParent true fails inside addView with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block jumps straight to the exception code, skipping the
    // constructor call.
    missingId: {
      id = R.id.floor;
      // The lookup is generic, so a view of another class under this ID fails the assignment with
      // ClassCastException rather than returning null.
      AutoCompleteTextView floor = ViewBindings.findChildViewById(rootView, id);
      if (floor == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.room;
      AutoCompleteTextView room = ViewBindings.findChildViewById(rootView, id);
      if (room == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.type;
      AutoCompleteTextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // Reached only if no lookup above came back null.
      return new FragmentEditDeviceBinding((ConstraintLayout) rootView, floor, name, room, save, toolbar, type);
    }
    // id still holds the ID of the lookup that broke out, for example R.id.room if floor and name
    // were found but room was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
