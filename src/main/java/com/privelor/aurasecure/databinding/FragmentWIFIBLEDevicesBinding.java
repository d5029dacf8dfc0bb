/*
 * Gives typed access to the fragment_w_i_f_i_b_l_e_devices layout: its ConstraintLayout root, the
 * search button, the timer text and the toolbar. inflate builds the view tree and passes its root
 * to bind. bind looks up the three children in that order and either builds the holder or throws a
 * NullPointerException naming the first one that is missing.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_w_i_f_i_b_l_e_devices layout. */
public final class FragmentWIFIBLEDevicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button search;

  @NonNull
  public final TextView timertext;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so every instance comes through bind with all three views already checked.
   */
  private FragmentWIFIBLEDevicesBinding(@NonNull ConstraintLayout rootView, @NonNull Button search, @NonNull TextView timertext, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.search = search;
    this.timertext = timertext;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWIFIBLEDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWIFIBLEDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the addView below does it instead, so passing
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_w_i_f_i_b_l_e_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWIFIBLEDevicesBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the missing
    // view's id.
    missingId: {
      id = R.id.search;
      Button search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.timertext;
      TextView timertext = ViewBindings.findChildViewById(rootView, id);
      if (timertext == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentWIFIBLEDevicesBinding((ConstraintLayout) rootView, search, timertext, toolbar);
    }
    // Reached only after a break; getResourceName turns the int id into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
