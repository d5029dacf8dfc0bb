/*
 * Binds the fragment_signup layout, which has thirteen required views: the button and login
 * Buttons, a CountryCodePicker ccp, a CheckBox check, four EditTexts for email, name, password and
 * phone, three ImageViews, the LinearLayout llphone and the toolbar. inflate builds the view tree
 * and passes its root to bind. bind resolves the ids one after another and calls the private
 * constructor only when all thirteen are found. The instance then holds final references to those
 * views, so callers read and change the live widgets through it instead of calling findViewById
 * themselves.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.hbb20.CountryCodePicker;

/** Binding for the fragment_signup layout. */
public final class FragmentSignupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final CountryCodePicker ccp;

  @NonNull
  public final CheckBox check;

  @NonNull
  public final EditText editTextEmail;

  @NonNull
  public final EditText editTextName;

  @NonNull
  public final EditText editTextPassword;

  @NonNull
  public final EditText editTextPhone;

  @NonNull
  public final ImageView eyeVisibility;

  @NonNull
  public final ImageView imageVerified;

  @NonNull
  public final ImageView infopass;

  @NonNull
  public final LinearLayout llphone;

  @NonNull
  public final Button login;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this constructor, and it passes the views in the same order they were looked
   * up. The parameters can be non-null because bind has already rejected any missing view.
   */
  private FragmentSignupBinding(@NonNull ConstraintLayout rootView, @NonNull Button button, @NonNull CountryCodePicker ccp, @NonNull CheckBox check, @NonNull EditText editTextEmail, @NonNull EditText editTextName, @NonNull EditText editTextPassword, @NonNull EditText editTextPhone, @NonNull ImageView eyeVisibility, @NonNull ImageView imageVerified, @NonNull ImageView infopass, @NonNull LinearLayout llphone, @NonNull Button login, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.button = button;
    this.ccp = ccp;
    this.check = check;
    this.editTextEmail = editTextEmail;
    this.editTextName = editTextName;
    this.editTextPassword = editTextPassword;
    this.editTextPhone = editTextPhone;
    this.eyeVisibility = eyeVisibility;
    this.imageVerified = imageVerified;
    this.infopass = infopass;
    this.llphone = llphone;
    this.login = login;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that bind can run on the whole tree. If attachToParent
    // is true, the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignupBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first missing view. For
    // example, with editText_password absent, button, ccp, check, editText_email and editText_name
    // are found, id is R.id.editText_password, and the six later ids are skipped.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.ccp;
      CountryCodePicker ccp = ViewBindings.findChildViewById(rootView, id);
      if (ccp == null) {
        break missingId;
      }

      id = R.id.check;
      CheckBox check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      // Field names drop the underscore of ids such as editText_email, which becomes
      // editTextEmail. Lookups always use the R.id constant, never the field name.
      id = R.id.editText_email;
      EditText editTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextEmail == null) {
        break missingId;
      }

      id = R.id.editText_name;
      EditText editTextName = ViewBindings.findChildViewById(rootView, id);
      if (editTextName == null) {
        break missingId;
      }

      id = R.id.editText_password;
      EditText editTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.editText_phone;
      EditText editTextPhone = ViewBindings.findChildViewById(rootView, id);
      if (editTextPhone == null) {
        break missingId;
      }

      id = R.id.eye_visibility;
      ImageView eyeVisibility = ViewBindings.findChildViewById(rootView, id);
      if (eyeVisibility == null) {
        break missingId;
      }

      id = R.id.image_verified;
      ImageView imageVerified = ViewBindings.findChildViewById(rootView, id);
      if (imageVerified == null) {
        break missingId;
      }

      id = R.id.infopass;
      ImageView infopass = ViewBindings.findChildViewById(rootView, id);
      if (infopass == null) {
        break missingId;
      }

      // The generic lookup returns the found view cast to the variable's type. A view with this id
      // that is not a LinearLayout therefore fails with a ClassCastException rather than a null.
      id = R.id.llphone;
      LinearLayout llphone = ViewBindings.findChildViewById(rootView, id);
      if (llphone == null) {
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

      return new FragmentSignupBinding((ConstraintLayout) rootView, button, ccp, check, editTextEmail, editTextName, editTextPassword, editTextPhone, eyeVisibility, imageVerified, infopass, llphone, login, toolbar);
    }
    // The resource name has the form package:id/entry, so the message identifies the missing view;
    // in the case above it ends in id/editText_password.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
