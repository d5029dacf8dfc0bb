/*
 * Binds the fragment_tuya_registration layout to typed fields: two buttons, an email EditText, a
 * toolbar and a CountryCodePicker, all under a ConstraintLayout root. inflate builds the tree and
 * passes its root to bind. bind resolves each child by id and only then calls the private
 * constructor, so no field is ever null. The fields are public and final, giving callers direct
 * access for listeners and for reading input.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.hbb20.CountryCodePicker;

/** Binding for the fragment_tuya_registration layout. */
public final class FragmentTuyaRegistrationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Resolved from the resource id btn_verification.
   */
  @NonNull
  public final Button btnVerification;

  /**
   * Typed as the picker class rather than a plain View. The layout entry with id countrycode must
   * be that class or a subclass, or the assignment of the generic lookup result throws
   * ClassCastException.
   */
  @NonNull
  public final CountryCodePicker countrycode;

  @NonNull
  public final EditText eTEmail;

  @NonNull
  public final Button login;

  @NonNull
  public final Toolbar toolbar;

  private FragmentTuyaRegistrationBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnVerification, @NonNull CountryCodePicker countrycode, @NonNull EditText eTEmail, @NonNull Button login, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnVerification = btnVerification;
    this.countrycode = countrycode;
    this.eTEmail = eTEmail;
    this.login = login;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTuyaRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that the layout root, not parent, reaches bind. A true
   * attachToParent needs a non-null parent for addView.
   */
  @NonNull
  public static FragmentTuyaRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tuya_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves btn_verification, countrycode, eTEmail, login and toolbar in that order. For example,
   * if eTEmail is missing, the first two are found, the block exits with id set to R.id.eTEmail,
   * and the exception names that id.
   */
  @NonNull
  public static FragmentTuyaRegistrationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_verification;
      Button btnVerification = ViewBindings.findChildViewById(rootView, id);
      if (btnVerification == null) {
        break missingId;
      }

      id = R.id.countrycode;
      CountryCodePicker countrycode = ViewBindings.findChildViewById(rootView, id);
      if (countrycode == null) {
        break missingId;
      }

      id = R.id.eTEmail;
      EditText eTEmail = ViewBindings.findChildViewById(rootView, id);
      if (eTEmail == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting rootView here means a root that is not a ConstraintLayout fails with
      // ClassCastException, even when all five children exist.
      return new FragmentTuyaRegistrationBinding((ConstraintLayout) rootView, btnVerification, countrycode, eTEmail, login, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
