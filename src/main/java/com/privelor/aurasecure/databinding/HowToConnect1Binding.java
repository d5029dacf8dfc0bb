/*
 * Wraps how_to_connect1, a ConstraintLayout whose one required child is the next button. inflate
 * builds the tree and passes its root to bind. If the button is absent, bind throws a
 * NullPointerException that names its id.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the how_to_connect1 layout. */
public final class HowToConnect1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button next;

  private HowToConnect1Binding(@NonNull ConstraintLayout rootView, @NonNull Button next) {
    this.rootView = rootView;
    this.next = next;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HowToConnect1Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the view is neither attached nor given layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HowToConnect1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.how_to_connect1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HowToConnect1Binding bind(@NonNull View rootView) {
    int id;
    // The label lets a failed lookup jump past the constructor straight to the error.
    missingId: {
      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      // The root view must be a ConstraintLayout for this cast to succeed.
      return new HowToConnect1Binding((ConstraintLayout) rootView, next);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
