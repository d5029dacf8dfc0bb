/*
 * Binds the fragment_bluetooth_list layout and exposes its two buttons and its toolbar as final
 * fields beside the ConstraintLayout root. inflate builds the tree and hands it to bind. bind
 * looks up scan, stop and toolbar in that order and builds the binding only when all three are
 * found.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_bluetooth_list layout. */
public final class FragmentBluetoothListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button scan;

  @NonNull
  public final Button stop;

  @NonNull
  public final Toolbar toolbar;

  private FragmentBluetoothListBinding(@NonNull ConstraintLayout rootView, @NonNull Button scan, @NonNull Button stop, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.scan = scan;
    this.stop = stop;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBluetoothListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBluetoothListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bluetooth_list, parent, false);
    // Attaching happens here rather than through the inflater, so both cases go through the same
    // inflate call. A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBluetoothListBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump straight to the error path, with id set to
    // the view that was not found. If stop and toolbar are both absent, stop is reported because
    // it is checked first.
    missingId: {
      id = R.id.scan;
      Button scan = ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      id = R.id.stop;
      Button stop = ViewBindings.findChildViewById(rootView, id);
      if (stop == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast, so a root view that is not a ConstraintLayout throws ClassCastException
      // instead of the missing-view error.
      return new FragmentBluetoothListBinding((ConstraintLayout) rootView, scan, stop, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
