/*
 * Binds the password info layout: a LinearLayout root with five required CheckBoxes and a required
 * LinearLayout popup. Either inflate overload inflates the layout and passes the root to bind.
 * bind looks up all six views by id and returns a binding only if each is found; otherwise it
 * throws with the first missing id's resource name. It holds the same checkbox fields as the
 * password check binding, but its popup is a looked-up child rather than the root.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class PasswordInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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
  public final LinearLayout popup;

  /**
   * Reached only from bind, so each argument is non-null.
   */
  private PasswordInfoBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox passwordCapitalChar, @NonNull CheckBox passwordChar,
      @NonNull CheckBox passwordLowerChar, @NonNull CheckBox passwordNumber,
      @NonNull CheckBox passwordSpecial, @NonNull LinearLayout popup) {
    this.rootView = rootView;
    this.passwordCapitalChar = passwordCapitalChar;
    this.passwordChar = passwordChar;
    this.passwordLowerChar = passwordLowerChar;
    this.passwordNumber = passwordNumber;
    this.passwordSpecial = passwordSpecial;
    this.popup = popup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root instead of parent. parent may be null only while
    // attachToParent is false.
    View root = inflater.inflate(R.layout.password_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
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

      // popup is searched for like the checkboxes, but only after all five were found, so a
      // missing checkbox is reported before a missing popup.
      id = R.id.popup;
      LinearLayout popup = ViewBindings.findChildViewById(rootView, id);
      if (popup == null) {
        break missingId;
      }

      // The LinearLayout cast of the root comes last, so a wrong root type surfaces as
      // ClassCastException only when every child exists.
      return new PasswordInfoBinding((LinearLayout) rootView, passwordCapitalChar, passwordChar,
          passwordLowerChar, passwordNumber, passwordSpecial, popup);
    }
    // Example: with password_number absent, id equals R.id.password_number when the block is left,
    // so that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
