/*
 * Binds a layout whose ScrollView root holds text fields, a CountryCodePicker, buttons, an image
 * view and a toolbar. inflate builds the tree and passes it to bind, which resolves the required
 * views in order and throws on the first one absent. Seven views are looked up as optional and
 * left null when the layout lacks them: errorDialog, img, retryBtn, retryCardView, tryAgain, tv
 * and tvmsg. Callers must null-check those seven fields before use.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.hbb20.CountryCodePicker;

public final class FragmentTuyaLoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView Signup;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final CountryCodePicker countrycode;

  @NonNull
  public final EditText eTEmail;

  /**
   * Null when the inflated tree has no error_dialog view; bind does not fail for its absence.
   */
  @Nullable
  public final CardView errorDialog;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView eyeVisibility;

  /**
   * Left null when no view with id img exists in the tree.
   */
  @Nullable
  public final ImageView img;

  /**
   * A ConstraintLayout found by id inside the ScrollView root, not the root itself.
   */
  @NonNull
  public final ConstraintLayout ll;

  @Nullable
  public final Button retryBtn;

  @Nullable
  public final CardView retryCardView;

  @NonNull
  public final TextView textView63;

  @NonNull
  public final TextView textView64;

  @NonNull
  public final TextView textView65;

  @NonNull
  public final TextView textView66;

  @NonNull
  public final TextView textView67;

  @NonNull
  public final TextView titleToolbar;

  @NonNull
  public final Toolbar toolbar;

  @Nullable
  public final Button tryAgain;

  @Nullable
  public final TextView tv;

  @NonNull
  public final TextView tvForgotpwd;

  @Nullable
  public final TextView tvmsg;

  /**
   * Stores whatever bind passes, including null for the seven optional views.
   */
  private FragmentTuyaLoginBinding(@NonNull ScrollView rootView, @NonNull TextView Signup,
      @NonNull Button btnLogin, @NonNull CountryCodePicker countrycode, @NonNull EditText eTEmail,
      @Nullable CardView errorDialog, @NonNull EditText etPassword, @NonNull ImageView eyeVisibility,
      @Nullable ImageView img, @NonNull ConstraintLayout ll, @Nullable Button retryBtn,
      @Nullable CardView retryCardView, @NonNull TextView textView63, @NonNull TextView textView64,
      @NonNull TextView textView65, @NonNull TextView textView66, @NonNull TextView textView67,
      @NonNull TextView titleToolbar, @NonNull Toolbar toolbar, @Nullable Button tryAgain,
      @Nullable TextView tv, @NonNull TextView tvForgotpwd, @Nullable TextView tvmsg) {
    this.rootView = rootView;
    this.Signup = Signup;
    this.btnLogin = btnLogin;
    this.countrycode = countrycode;
    this.eTEmail = eTEmail;
    this.errorDialog = errorDialog;
    this.etPassword = etPassword;
    this.eyeVisibility = eyeVisibility;
    this.img = img;
    this.ll = ll;
    this.retryBtn = retryBtn;
    this.retryCardView = retryCardView;
    this.textView63 = textView63;
    this.textView64 = textView64;
    this.textView65 = textView65;
    this.textView66 = textView66;
    this.textView67 = textView67;
    this.titleToolbar = titleToolbar;
    this.toolbar = toolbar;
    this.tryAgain = tryAgain;
    this.tv = tv;
    this.tvForgotpwd = tvForgotpwd;
    this.tvmsg = tvmsg;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the outer ScrollView; the inner ConstraintLayout is reachable only through ll.
    return rootView;
  }

  @NonNull
  public static FragmentTuyaLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTuyaLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root layout params that match it; attaching is done by addView
    // below, which throws a NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_tuya_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTuyaLoginBinding bind(@NonNull View rootView) {
    int id;
    // id tracks only the required lookups: if Signup, btn_login and countrycode are found but
    // eTEmail is not, the exception names the eTEmail resource.
    missingId: {
      id = R.id.Signup;
      TextView Signup = ViewBindings.findChildViewById(rootView, id);
      if (Signup == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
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

      // Optional view; may be absent in some layout variants
      CardView errorDialog = ViewBindings.findChildViewById(rootView, R.id.error_dialog);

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

      // Optional lookups pass the resource id directly and never assign id, so a missing optional
      // view leaves id at the last required one and cannot reach the throw.
      ImageView img = ViewBindings.findChildViewById(rootView, R.id.img);

      id = R.id.ll;
      ConstraintLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      // retryBtn and retryCardView are looked up separately, so either may be null whether or not
      // the other is found.
      Button retryBtn = ViewBindings.findChildViewById(rootView, R.id.retry_btn);

      CardView retryCardView = ViewBindings.findChildViewById(rootView, R.id.retryCardView);

      id = R.id.textView63;
      TextView textView63 = ViewBindings.findChildViewById(rootView, id);
      if (textView63 == null) {
        break missingId;
      }

      id = R.id.textView64;
      TextView textView64 = ViewBindings.findChildViewById(rootView, id);
      if (textView64 == null) {
        break missingId;
      }

      id = R.id.textView65;
      TextView textView65 = ViewBindings.findChildViewById(rootView, id);
      if (textView65 == null) {
        break missingId;
      }

      id = R.id.textView66;
      TextView textView66 = ViewBindings.findChildViewById(rootView, id);
      if (textView66 == null) {
        break missingId;
      }

      id = R.id.textView67;
      TextView textView67 = ViewBindings.findChildViewById(rootView, id);
      if (textView67 == null) {
        break missingId;
      }

      id = R.id.title_toolbar;
      TextView titleToolbar = ViewBindings.findChildViewById(rootView, id);
      if (titleToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // tryAgain and tv are optional, so their absence does not stop bind, and the tv_forgotpwd
      // check that follows still runs.
      Button tryAgain = ViewBindings.findChildViewById(rootView, R.id.tryAgain);

      TextView tv = ViewBindings.findChildViewById(rootView, R.id.tv);

      id = R.id.tv_forgotpwd;
      TextView tvForgotpwd = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotpwd == null) {
        break missingId;
      }

      // This last lookup is optional, so once tv_forgotpwd is found no missing-view exception can
      // follow.
      TextView tvmsg = ViewBindings.findChildViewById(rootView, R.id.tvmsg);

      // The root must be a ScrollView; any other root type raises a ClassCastException here, after
      // every lookup has succeeded.
      return new FragmentTuyaLoginBinding((ScrollView) rootView, Signup, btnLogin, countrycode,
          eTEmail, errorDialog, etPassword, eyeVisibility, img, ll, retryBtn, retryCardView,
          textView63, textView64, textView65, textView66, textView67, titleToolbar, toolbar,
          tryAgain, tv, tvForgotpwd, tvmsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent required view is named; later required views are never checked once
    // one is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
