/*
 * Binds the fragment_sense_temp_control layout and exposes six views: btn, the RecyclerView rv,
 * seekBar, the selectLoc and temp TextViews, and the toolbar. inflate creates the view tree and
 * calls bind. bind searches for each id in the order btn, rv, seekBar, select_loc, temp, toolbar,
 * then passes all six to the private constructor. Only a fully resolved layout produces an
 * instance; any gap raises a NullPointerException that names the missing id.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_sense_temp_control layout. */
public final class FragmentSenseTempControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btn;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView selectLoc;

  @NonNull
  public final TextView temp;

  @NonNull
  public final Toolbar toolbar;

  private FragmentSenseTempControlBinding(@NonNull ConstraintLayout rootView, @NonNull Button btn, @NonNull RecyclerView rv, @NonNull SeekBar seekBar, @NonNull TextView selectLoc, @NonNull TextView temp, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btn = btn;
    this.rv = rv;
    this.seekBar = seekBar;
    this.selectLoc = selectLoc;
    this.temp = temp;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSenseTempControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSenseTempControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the root for that container without
    // adding it. The addView below does the attaching, so true with a null parent cannot work.
    View root = inflater.inflate(R.layout.fragment_sense_temp_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSenseTempControlBinding bind(@NonNull View rootView) {
    int id;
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

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // The field selectLoc maps to the id select_loc, while seekBar keeps its id's own spelling.
      // Both are resolved by id, not by field name.
      id = R.id.select_loc;
      TextView selectLoc = ViewBindings.findChildViewById(rootView, id);
      if (selectLoc == null) {
        break missingId;
      }

      id = R.id.temp;
      TextView temp = ViewBindings.findChildViewById(rootView, id);
      if (temp == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This point is reached only when all six lookups succeeded. The cast requires the layout's
      // root to be a ConstraintLayout.
      return new FragmentSenseTempControlBinding((ConstraintLayout) rootView, btn, rv, seekBar, selectLoc, temp, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
