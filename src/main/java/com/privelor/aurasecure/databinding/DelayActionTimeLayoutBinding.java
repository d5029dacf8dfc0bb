/*
 * Wraps the delay_action_time_layout view tree in an androidx ViewBinding, giving typed references
 * to its heading, three NumberPicker views, a Button and TextView children. The inflate overloads
 * inflate the layout and pass its root to bind, and bind can also be called on a root inflated
 * elsewhere. bind resolves every child by ID once, and the final fields keep those references for
 * the life of the binding.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class DelayActionTimeLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView heading;

  @NonNull
  public final ConstraintLayout ll2;

  @NonNull
  public final NumberPicker nphr;

  @NonNull
  public final NumberPicker npmin;

  @NonNull
  public final NumberPicker npsec;

  @NonNull
  public final Button ok;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  private DelayActionTimeLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView heading, @NonNull ConstraintLayout ll2, @NonNull NumberPicker nphr,
      @NonNull NumberPicker npmin, @NonNull NumberPicker npsec, @NonNull Button ok,
      @NonNull TextView tv1, @NonNull TextView tv2, @NonNull TextView tv3) {
    this.rootView = rootView;
    this.heading = heading;
    this.ll2 = ll2;
    this.nphr = nphr;
    this.npmin = npmin;
    this.npsec = npsec;
    this.ok = ok;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DelayActionTimeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root receives no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DelayActionTimeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params suited to it; attaching
    // happens below, and that step needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.delay_action_time_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DelayActionTimeLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup, so a break leaves it on the first absent view in this
    // order; with heading found and ll2 absent, the exception names the resource ending in id/ll2.
    // The block ends in a return, so the lines after it run only after a break.
    missingId: {
      id = R.id.heading;
      // findChildViewById searches the root's descendants, not the root itself; a view with this
      // ID of another class throws ClassCastException at this assignment.
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.ll2;
      ConstraintLayout ll2 = ViewBindings.findChildViewById(rootView, id);
      if (ll2 == null) {
        break missingId;
      }

      id = R.id.nphr;
      NumberPicker nphr = ViewBindings.findChildViewById(rootView, id);
      if (nphr == null) {
        break missingId;
      }

      id = R.id.npmin;
      NumberPicker npmin = ViewBindings.findChildViewById(rootView, id);
      if (npmin == null) {
        break missingId;
      }

      id = R.id.npsec;
      NumberPicker npsec = ViewBindings.findChildViewById(rootView, id);
      if (npsec == null) {
        break missingId;
      }

      id = R.id.ok;
      Button ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      return new DelayActionTimeLayoutBinding((ConstraintLayout) rootView, heading, ll2, nphr,
          npmin, npsec, ok, tv1, tv2, tv3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
