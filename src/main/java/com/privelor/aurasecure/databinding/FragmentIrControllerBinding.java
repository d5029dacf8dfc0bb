/*
 * Binds the IR controller screen: a ListView, three EditTexts, a Spinner and a toolbar. A caller
 * inflates the layout through either inflate overload, or gives an existing tree to bind. bind
 * resolves each child by ID in a fixed order. The first ID it cannot find ends the lookups with a
 * NullPointerException naming that ID, so a returned instance always holds all six views.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_ir_controller layout. */
public final class FragmentIrControllerBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts to ConstraintLayout, so a layout with another root type
   * throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The identifier is used exactly as the layout's ID gives it; changing it here without the
   * matching view ID makes bind fail.
   */
  @NonNull
  public final ListView availabelIrList;

  @NonNull
  public final EditText cip;

  @NonNull
  public final Spinner locationSpinner;

  @NonNull
  public final EditText offset;

  @NonNull
  public final EditText repeat;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private and called only from bind once all six lookups have succeeded.
   */
  private FragmentIrControllerBinding(@NonNull ConstraintLayout rootView, @NonNull ListView availabelIrList, @NonNull EditText cip, @NonNull Spinner locationSpinner, @NonNull EditText offset, @NonNull EditText repeat, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.availabelIrList = availabelIrList;
    this.cip = cip;
    this.locationSpinner = locationSpinner;
    this.offset = offset;
    this.repeat = repeat;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIrControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIrControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of attachToParent; attaching happens in the next step.
    View root = inflater.inflate(R.layout.fragment_ir_controller, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIrControllerBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each lookup, leaving this block early means id holds the
    // missing view's ID.
    missingId: {
      id = R.id.availabel_ir_list;
      ListView availabelIrList = ViewBindings.findChildViewById(rootView, id);
      if (availabelIrList == null) {
        break missingId;
      }

      id = R.id.cip;
      EditText cip = ViewBindings.findChildViewById(rootView, id);
      if (cip == null) {
        break missingId;
      }

      id = R.id.location_spinner;
      // The generic lookup casts to Spinner; a view of a different class under this ID throws
      // ClassCastException.
      Spinner locationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (locationSpinner == null) {
        break missingId;
      }

      id = R.id.offset;
      EditText offset = ViewBindings.findChildViewById(rootView, id);
      if (offset == null) {
        break missingId;
      }

      id = R.id.repeat;
      EditText repeat = ViewBindings.findChildViewById(rootView, id);
      if (repeat == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when none of the six lookups broke out of the block.
      return new FragmentIrControllerBinding((ConstraintLayout) rootView, availabelIrList, cip, locationSpinner, offset, repeat, toolbar);
    }
    // getResourceName gives the failing ID a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
