/*
 * Holds validation_error_dialog's ConstraintLayout root and its msg text view. inflate creates the
 * views, adds them to a parent only when asked, and passes the root to bind. bind makes sure msg
 * exists before it builds the holder.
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

/** Binding for the validation_error_dialog layout. */
public final class ValidationErrorDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView msg;

  private ValidationErrorDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView msg) {
    this.rootView = rootView;
    this.msg = msg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ValidationErrorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValidationErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the addView below does it, and it requires parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.validation_error_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValidationErrorDialogBinding bind(@NonNull View rootView) {
    int id;
    // A missing msg breaks out with id set, so the error names it.
    missingId: {
      id = R.id.msg;
      TextView msg = ViewBindings.findChildViewById(rootView, id);
      if (msg == null) {
        break missingId;
      }

      // The cast fails if the layout's root is not a ConstraintLayout.
      return new ValidationErrorDialogBinding((ConstraintLayout) rootView, msg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
