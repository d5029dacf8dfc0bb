package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class DialogPasswordAuthenticationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and assigned once by bind, so none is null on a returned instance.
   */
  @NonNull
  public final Button cancel;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final Button confirm;

  @NonNull
  public final LinearLayout floorLayout;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final EditText passcode;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so every instance has passed bind's checks; the constructor copies its arguments
   * without checking them.
   */
  private DialogPasswordAuthenticationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancel, @NonNull CardView cardView, @NonNull Button confirm,
      @NonNull LinearLayout floorLayout, @NonNull TextView headingText, @NonNull EditText passcode,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.cardView = cardView;
    this.confirm = confirm;
    this.floorLayout = floorLayout;
    this.headingText = headingText;
    this.passcode = passcode;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPasswordAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPasswordAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because, with true, inflate would return the parent instead of this
    // layout's root.
    View root = inflater.inflate(R.layout.dialog_password_authentication, parent, false);
    // addView is called on parent directly, so a true flag with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPasswordAuthenticationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks stop at the first null. For example, if cardView and passcode were both absent, only
    // cardView is named.
    missingId: {
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.floorLayout;
      LinearLayout floorLayout = ViewBindings.findChildViewById(rootView, id);
      if (floorLayout == null) {
        break missingId;
      }

      id = R.id.heading_text;
      TextView headingText = ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.passcode;
      // Typed as EditText through the assignment, so a view of another class under this id throws
      // ClassCastException rather than the missing-view error.
      EditText passcode = ViewBindings.findChildViewById(rootView, id);
      if (passcode == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new DialogPasswordAuthenticationBinding((ConstraintLayout) rootView, cancel, cardView,
          confirm, floorLayout, headingText, passcode, titleText);
    }
    // id holds the lookup that failed, since each step sets it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
