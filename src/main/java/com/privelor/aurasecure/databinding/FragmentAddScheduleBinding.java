/*
 * Binds the add-schedule screen: endTime and startTime text views, a next button, an rv list and a
 * toolbar. Both inflate overloads build the tree and pass the root to bind. bind looks up the five
 * children in order and throws for the first that is absent. Otherwise it constructs the binding,
 * whose public final fields give callers fixed references for displaying times, filling the list
 * and handling the next click.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_add_schedule layout. */
public final class FragmentAddScheduleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * endTime and startTime are plain TextViews, not EditTexts, so the layout gives them no
   * text-input widget of their own.
   */
  @NonNull
  public final TextView endTime;

  @NonNull
  public final Button next;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The fields are assigned once here and are final, so a binding always refers to the same view
   * objects.
   */
  private FragmentAddScheduleBinding(@NonNull ConstraintLayout rootView, @NonNull TextView endTime, @NonNull Button next, @NonNull RecyclerView rv, @NonNull TextView startTime, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.endTime = endTime;
    this.next = next;
    this.rv = rv;
    this.startTime = startTime;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with a null parent and attachToParent false, leaving the returned root
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can derive layout parameters from it; the attach flag
    // is always false, so root stays the layout's own top view.
    View root = inflater.inflate(R.layout.fragment_add_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddScheduleBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order endTime, next, rv, startTime, toolbar. For example, if next and
    // rv are found but startTime is absent, id equals R.id.startTime at the break, toolbar is
    // skipped, and the exception names startTime.
    missingId: {
      id = R.id.endTime;
      TextView endTime = ViewBindings.findChildViewById(rootView, id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.startTime;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This is reached only when all five lookups succeed. A non-ConstraintLayout root throws
      // ClassCastException here.
      return new FragmentAddScheduleBinding((ConstraintLayout) rootView, endTime, next, rv, startTime, toolbar);
    }
    // Only the first failing ID reaches this point, so fixing it may reveal another absent view on
    // the next run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
