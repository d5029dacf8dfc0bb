/*
 * Binds fragment_tuya_login_signup to final fields for its login and signup buttons and its
 * toolbar, under a ConstraintLayout root. Both inflate overloads end in bind, the only caller of
 * the private constructor, so every instance has all three children present.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_tuya_login_signup layout. */
public final class FragmentTuyaLoginSignupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button login;

  @NonNull
  public final Button signup;

  @NonNull
  public final Toolbar toolbar;

  private FragmentTuyaLoginSignupBinding(@NonNull ConstraintLayout rootView, @NonNull Button login, @NonNull Button signup, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.login = login;
    this.signup = signup;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTuyaLoginSignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The tree is inflated unattached so that root is the layout's own root, not the parent. With
   * attachToParent true and a null parent, the addView call fails.
   */
  @NonNull
  public static FragmentTuyaLoginSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tuya_login_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks login, then signup, then toolbar. If signup is missing, id is R.id.signup at the break,
   * and the thrown message names it without searching for toolbar.
   */
  @NonNull
  public static FragmentTuyaLoginSignupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.signup;
      Button signup = ViewBindings.findChildViewById(rootView, id);
      if (signup == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, and the constructor then
      // stores the three found views.
      return new FragmentTuyaLoginSignupBinding((ConstraintLayout) rootView, login, signup, toolbar);
    }
    // id still holds the resource whose lookup returned null, so the message points at the first
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
