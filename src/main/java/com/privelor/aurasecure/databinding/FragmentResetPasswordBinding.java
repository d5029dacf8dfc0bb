/*
 * Gives typed, final references to the views of R.layout.fragment_reset_password. Both inflate
 * overloads inflate that layout and hand the root to bind, and bind can also be called directly on
 * a root that already exists. bind looks up nine required children by id in a fixed order and
 * throws on the first one it cannot find, so any binding it returns has every public field set.
 * The root itself must be a LinearLayout, and getRoot returns it.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class FragmentResetPasswordBinding implements ViewBinding {
  /**
   * The same object passed to bind, kept as a LinearLayout so that getRoot can return that
   * narrower type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final Button button;

  @NonNull
  public final EditText editTextPassword;

  @NonNull
  public final EditText editTextPassword1;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final TextView loginHeader;

  @NonNull
  public final TextView loginMessage;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final LinearLayout loginProgressLayout;

  /**
   * Private, so bind is the only way to build an instance, and bind calls this only after every
   * lookup has returned a non-null view.
   */
  private FragmentResetPasswordBinding(@NonNull LinearLayout rootView, @NonNull TextView back,
      @NonNull Button button, @NonNull EditText editTextPassword,
      @NonNull EditText editTextPassword1, @NonNull TextView forgotPassword,
      @NonNull TextView loginHeader, @NonNull TextView loginMessage,
      @NonNull ProgressBar loginProgress, @NonNull LinearLayout loginProgressLayout) {
    this.rootView = rootView;
    this.back = back;
    this.button = button;
    this.editTextPassword = editTextPassword;
    this.editTextPassword1 = editTextPassword1;
    this.forgotPassword = forgotPassword;
    this.loginHeader = loginHeader;
    this.loginMessage = loginMessage;
    this.loginProgress = loginProgress;
    this.loginProgressLayout = loginProgressLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build LayoutParams from, so the root's
    // layout_ attributes in the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when the caller wants attaching, because attaching
    // here would make inflate return the parent instead of the layout root that bind needs; parent
    // is still passed so the root gets matching LayoutParams.
    View root = inflater.inflate(R.layout.fragment_reset_password, parent, false);
    if (attachToParent) {
      // Passing attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResetPasswordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Every lookup that succeeds falls through to the return inside this block, so the code after
    // the block runs only after a break.
    missingId: {
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.editText_password;
      EditText editTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.editText_password1;
      EditText editTextPassword1 = ViewBindings.findChildViewById(rootView, id);
      if (editTextPassword1 == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.login_header;
      TextView loginHeader = ViewBindings.findChildViewById(rootView, id);
      if (loginHeader == null) {
        break missingId;
      }

      id = R.id.login_message;
      TextView loginMessage = ViewBindings.findChildViewById(rootView, id);
      if (loginMessage == null) {
        break missingId;
      }

      id = R.id.login_progress;
      ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.login_progress_layout;
      LinearLayout loginProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginProgressLayout == null) {
        break missingId;
      }

      // The cast runs last, so a root that is not a LinearLayout but holds all nine ids fails with
      // ClassCastException rather than the missing-view error.
      return new FragmentResetPasswordBinding((LinearLayout) rootView, back, button,
          editTextPassword, editTextPassword1, forgotPassword, loginHeader, loginMessage,
          loginProgress, loginProgressLayout);
    }
    // id still holds the first id that failed; if both back and button are absent, it is R.id.back
    // and the message names only that one, in the package:type/entry form that getResourceName
    // produces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
