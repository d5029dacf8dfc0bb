/*
 * Binds the password check layout, whose ConstraintLayout root holds five required CheckBoxes.
 * inflate creates the layout and forwards its root to bind. bind finds the checkboxes by id in
 * order, throws naming the first absent one, then reuses the root itself as popupPass. After
 * construction every field is fixed and non-null.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class PasswordCheckLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox passwordCapitalChar;

  @NonNull
  public final CheckBox passwordChar;

  @NonNull
  public final CheckBox passwordLowerChar;

  @NonNull
  public final CheckBox passwordNumber;

  @NonNull
  public final CheckBox passwordSpecial;

  @NonNull
  public final ConstraintLayout popupPass;

  /**
   * Private; each argument comes from bind, where it was either checked for null or is the root
   * itself.
   */
  private PasswordCheckLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox passwordCapitalChar, @NonNull CheckBox passwordChar,
      @NonNull CheckBox passwordLowerChar, @NonNull CheckBox passwordNumber,
      @NonNull CheckBox passwordSpecial, @NonNull ConstraintLayout popupPass) {
    this.rootView = rootView;
    this.passwordCapitalChar = passwordCapitalChar;
    this.passwordChar = passwordChar;
    this.passwordLowerChar = passwordLowerChar;
    this.passwordNumber = passwordNumber;
    this.passwordSpecial = passwordSpecial;
    this.popupPass = popupPass;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordCheckLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordCheckLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so it returns the layout root. Attaching happens afterwards
    // only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.password_check_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordCheckLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checks run password_capital_char, password_char, password_lower_char, password_number,
      // password_special. The first null ends the search and fixes the reported id.
      id = R.id.password_capital_char;
      CheckBox passwordCapitalChar = ViewBindings.findChildViewById(rootView, id);
      if (passwordCapitalChar == null) {
        break missingId;
      }

      id = R.id.password_char;
      CheckBox passwordChar = ViewBindings.findChildViewById(rootView, id);
      if (passwordChar == null) {
        break missingId;
      }

      id = R.id.password_lower_char;
      CheckBox passwordLowerChar = ViewBindings.findChildViewById(rootView, id);
      if (passwordLowerChar == null) {
        break missingId;
      }

      id = R.id.password_number;
      CheckBox passwordNumber = ViewBindings.findChildViewById(rootView, id);
      if (passwordNumber == null) {
        break missingId;
      }

      id = R.id.password_special;
      CheckBox passwordSpecial = ViewBindings.findChildViewById(rootView, id);
      if (passwordSpecial == null) {
        break missingId;
      }

      // popupPass is not looked up: it is the root view itself, so popupPass and getRoot return
      // the same object. A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout popupPass = (ConstraintLayout) rootView;

      return new PasswordCheckLayoutBinding((ConstraintLayout) rootView, passwordCapitalChar,
          passwordChar, passwordLowerChar, passwordNumber, passwordSpecial, popupPass);
    }
    // id still holds the last id assigned, which is exactly the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
