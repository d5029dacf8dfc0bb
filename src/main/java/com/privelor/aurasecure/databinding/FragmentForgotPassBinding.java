/*
 * Binds the forgot-password screen, which has a button and an email field. inflate builds the
 * layout and passes its root to bind. bind finds both views by ID and constructs an instance, or
 * throws a NullPointerException naming the first ID it cannot find.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_forgot_pass layout. */
public final class FragmentForgotPassBinding implements ViewBinding {
  /**
   * getRoot returns this; bind's cast means the layout's top view must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final EditText email;

  /**
   * Only bind calls this, with button and email both already found.
   */
  private FragmentForgotPassBinding(@NonNull ConstraintLayout rootView, @NonNull Button button, @NonNull EditText email) {
    this.rootView = rootView;
    this.button = button;
    this.email = email;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgotPassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgotPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout parameters, because attachToRoot is always false.
    View root = inflater.inflate(R.layout.fragment_forgot_pass, parent, false);
    // attachToParent true with a null parent throws inside addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgotPassBinding bind(@NonNull View rootView) {
    int id;
    // id is set ahead of each lookup, so a break reports the view that failed.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      return new FragmentForgotPassBinding((ConstraintLayout) rootView, button, email);
    }
    // Converts the numeric ID into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
