/*
 * Binds the progress button layout, a ConstraintLayout root holding a TextView, a CardView, a
 * nested ConstraintLayout and a ProgressBar, all required. The inflate overloads create the layout
 * and call bind. bind finds the four children by id in turn and throws a NullPointerException
 * naming the first that is missing.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class ProgressBtnLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView buttonText;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ProgressBar progressBar2;

  /**
   * Private; bind is the only caller and passes views it has already found.
   */
  private ProgressBtnLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buttonText, @NonNull CardView cardView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ProgressBar progressBar2) {
    this.rootView = rootView;
    this.buttonText = buttonText;
    this.cardView = cardView;
    this.constraintLayout = constraintLayout;
    this.progressBar2 = progressBar2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBtnLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressBtnLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false makes inflate return the new root, so bind sees the layout rather than parent.
    // parent must be set when attachToParent is true.
    View root = inflater.inflate(R.layout.progress_btn_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBtnLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run button_text, cardView, constraint_layout, progressBar2, and this order decides
      // which id the error reports if more than one is missing.
      id = R.id.button_text;
      TextView buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.constraint_layout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      // The root cast runs only after all four lookups succeed, so a non-ConstraintLayout root
      // throws ClassCastException here.
      return new ProgressBtnLayoutBinding((ConstraintLayout) rootView, buttonText, cardView,
          constraintLayout, progressBar2);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
