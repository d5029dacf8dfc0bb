/*
 * Gives typed access to the four text views of the are_you_sure_dialog layout: the cancel and ok
 * labels and the two headings. inflate always inflates without attaching, adds the root to parent
 * itself when asked, and then calls bind. bind finds each view by id in a fixed order and
 * constructs the binding only when all four are present.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the are_you_sure_dialog layout. */
public final class AreYouSureDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView mainHeading;

  @NonNull
  public final TextView ok;

  @NonNull
  public final TextView subHeading;

  private AreYouSureDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancel, @NonNull TextView mainHeading, @NonNull TextView ok, @NonNull TextView subHeading) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.mainHeading = mainHeading;
    this.ok = ok;
    this.subHeading = subHeading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AreYouSureDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AreYouSureDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.are_you_sure_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AreYouSureDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out leaves id at the view that was
    // missing. Lookups stop at the first failure, so when both cancel and ok are absent, only
    // cancel is reported.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.main_heading;
      TextView mainHeading = ViewBindings.findChildViewById(rootView, id);
      if (mainHeading == null) {
        break missingId;
      }

      id = R.id.ok;
      TextView ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.sub_heading;
      TextView subHeading = ViewBindings.findChildViewById(rootView, id);
      if (subHeading == null) {
        break missingId;
      }

      return new AreYouSureDialogBinding((ConstraintLayout) rootView, cancel, mainHeading, ok, subHeading);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
