/*
 * Binds a layout with a ConstraintLayout root that contains a nested ConstraintLayout, a
 * ScrollView, a CountryCodePicker, an EditText, a button, three text views and a toolbar. inflate
 * passes the new tree to bind, which checks each required child in order and throws on the first
 * absent one. As a result, every public field of a returned binding is non-null.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.hbb20.CountryCodePicker;

public final class FragmentTuyaForgotpwdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnVerification;

  @NonNull
  public final CountryCodePicker countrycode;

  @NonNull
  public final EditText eTEmail;

  /**
   * Same object as rootView; bind fills both from the root view without a lookup.
   */
  @NonNull
  public final ConstraintLayout linearLayout33;

  /**
   * Unlike linearLayout33, this ConstraintLayout is a separate view found by id inside the root.
   */
  @NonNull
  public final ConstraintLayout linearLayout34;

  @NonNull
  public final ScrollView scrollView10;

  @NonNull
  public final TextView textView76;

  @NonNull
  public final TextView textView77;

  @NonNull
  public final TextView textView78;

  @NonNull
  public final Toolbar toolbar;

  private FragmentTuyaForgotpwdBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnVerification, @NonNull CountryCodePicker countrycode,
      @NonNull EditText eTEmail, @NonNull ConstraintLayout linearLayout33,
      @NonNull ConstraintLayout linearLayout34, @NonNull ScrollView scrollView10,
      @NonNull TextView textView76, @NonNull TextView textView77, @NonNull TextView textView78,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnVerification = btnVerification;
    this.countrycode = countrycode;
    this.eTEmail = eTEmail;
    this.linearLayout33 = linearLayout33;
    this.linearLayout34 = linearLayout34;
    this.scrollView10 = scrollView10;
    this.textView76 = textView76;
    this.textView77 = textView77;
    this.textView78 = textView78;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTuyaForgotpwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTuyaForgotpwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to give the root fitting layout params; the explicit addView
    // attaches it, and throws a NullPointerException if attachToParent is true while parent is
    // null.
    View root = inflater.inflate(R.layout.fragment_tuya_forgotpwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTuyaForgotpwdBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every required lookup, so the exception can name the failing view;
    // if btn_verification and countrycode are found but eTEmail is not, control leaves the block
    // with id equal to R.id.eTEmail.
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

      // The root is cast rather than searched for, so this field can never send control to the
      // exception; a root that is not a ConstraintLayout fails here with a ClassCastException
      // instead.
      ConstraintLayout linearLayout33 = (ConstraintLayout) rootView;

      id = R.id.linearLayout34;
      ConstraintLayout linearLayout34 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout34 == null) {
        break missingId;
      }

      id = R.id.scrollView10;
      ScrollView scrollView10 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView10 == null) {
        break missingId;
      }

      id = R.id.textView76;
      TextView textView76 = ViewBindings.findChildViewById(rootView, id);
      if (textView76 == null) {
        break missingId;
      }

      id = R.id.textView77;
      TextView textView77 = ViewBindings.findChildViewById(rootView, id);
      if (textView77 == null) {
        break missingId;
      }

      id = R.id.textView78;
      TextView textView78 = ViewBindings.findChildViewById(rootView, id);
      if (textView78 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentTuyaForgotpwdBinding((ConstraintLayout) rootView, btnVerification,
          countrycode, eTEmail, linearLayout33, linearLayout34, scrollView10, textView76,
          textView77, textView78, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent view is reported, since the block is left at the first null lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
