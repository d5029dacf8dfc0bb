/*
 * Inflates floor_picker_dialog and binds its CardView root to a required NumberPicker and a
 * TextView tv1. inflate creates the tree and passes it to bind. bind looks up number_picker and
 * then tv1, and constructs the binding only when both exist; otherwise it throws naming the
 * missing id.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class FloorPickerDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final NumberPicker numberPicker;

  @NonNull
  public final TextView tv1;

  private FloorPickerDialogBinding(@NonNull CardView rootView,
      @NonNull NumberPicker numberPicker, @NonNull TextView tv1) {
    this.rootView = rootView;
    this.numberPicker = numberPicker;
    this.tv1 = tv1;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FloorPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloorPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and attaches by hand after, so bind always gets the CardView
    // root; a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.floor_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloorPickerDialogBinding bind(@NonNull View rootView) {
    int id;
    // number_picker is checked before tv1, so if both are missing the error names number_picker.
    missingId: {
      id = R.id.number_picker;
      // Cast to NumberPicker at this assignment; a view of another type under number_picker throws
      // ClassCastException.
      NumberPicker numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a CardView.
      return new FloorPickerDialogBinding((CardView) rootView, numberPicker, tv1);
    }
    // Example: a missing tv1 leaves id equal to R.id.tv1, so the message ends with package:id/tv1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
