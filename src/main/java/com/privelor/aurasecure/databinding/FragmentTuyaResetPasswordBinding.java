/*
 * Gives typed access to the fragment_tuya_reset_password view tree: a confirm button, two password
 * EditTexts, two ImageViews and a toolbar under a ConstraintLayout root. Construction runs through
 * inflate and then bind. bind is the only caller of the private constructor, so an instance exists
 * only when all six children were found. The fields are final and point into the single tree held
 * by rootView.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_tuya_reset_password layout. */
public final class FragmentTuyaResetPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under the resource id btn_confirm.
   */
  @NonNull
  public final Button btnConfirm;

  /**
   * Kept as a separate field from etPassword. Nothing in this class compares the two or reads
   * their text.
   */
  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etPassword;

  /**
   * Found under the resource id eye_visibility.
   */
  @NonNull
  public final ImageView eyeVisibility;

  @NonNull
  public final ImageView info;

  @NonNull
  public final Toolbar toolbar;

  private FragmentTuyaResetPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnConfirm, @NonNull EditText etConfirmPassword, @NonNull EditText etPassword, @NonNull ImageView eyeVisibility, @NonNull ImageView info, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etConfirmPassword = etConfirmPassword;
    this.etPassword = etPassword;
    this.eyeVisibility = eyeVisibility;
    this.info = info;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTuyaResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so that bind always gets the layout root. When attachToParent is true,
   * parent must be non-null, or addView throws.
   */
  @NonNull
  public static FragmentTuyaResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tuya_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches in the order btn_confirm, etConfirmPassword, etPassword, eye_visibility, info,
   * toolbar and stops at the first null. Because etConfirmPassword comes before etPassword, a
   * layout lacking both reports etConfirmPassword.
   */
  @NonNull
  public static FragmentTuyaResetPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.etConfirmPassword;
      EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.eye_visibility;
      ImageView eyeVisibility = ViewBindings.findChildViewById(rootView, id);
      if (eyeVisibility == null) {
        break missingId;
      }

      id = R.id.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws after every child lookup has
      // already succeeded.
      return new FragmentTuyaResetPasswordBinding((ConstraintLayout) rootView, btnConfirm, etConfirmPassword, etPassword, eyeVisibility, info, toolbar);
    }
    // Only a break reaches here, and id then names the missing child's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
