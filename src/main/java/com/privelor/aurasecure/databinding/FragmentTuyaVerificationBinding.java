/*
 * Binds the fragment_tuya_verification layout, whose twelve required children are six EditTexts c1
 * to c6, a verify button, a resend button, a LinearLayout, two TextViews and a toolbar. Callers
 * either use inflate, which passes the new root to bind, or call bind directly on an existing
 * tree. bind finds each child in declaration order and hands them all to the private constructor.
 * A missing child stops the search and raises an exception, so a returned binding always has every
 * field set.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_tuya_verification layout. */
public final class FragmentTuyaVerificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnVerify;

  /**
   * c1 through c6 are six separate fields, each found under an id of the same name. Nothing in
   * this class groups them or relates their contents.
   */
  @NonNull
  public final EditText c1;

  @NonNull
  public final EditText c2;

  @NonNull
  public final EditText c3;

  @NonNull
  public final EditText c4;

  @NonNull
  public final EditText c5;

  @NonNull
  public final EditText c6;

  @NonNull
  public final TextView emailId;

  @NonNull
  public final Button resend;

  /**
   * Found under the resource id resend_layout. It is a field of its own, separate from the resend
   * button.
   */
  @NonNull
  public final LinearLayout resendLayout;

  @NonNull
  public final TextView timer;

  /**
   * Found under the resource id title_toolbar, so the field name differs from the id.
   */
  @NonNull
  public final Toolbar titleToolbar;

  /**
   * Private, and called only from bind with thirteen views that were all checked for null first.
   */
  private FragmentTuyaVerificationBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnVerify, @NonNull EditText c1, @NonNull EditText c2, @NonNull EditText c3, @NonNull EditText c4, @NonNull EditText c5, @NonNull EditText c6, @NonNull TextView emailId, @NonNull Button resend, @NonNull LinearLayout resendLayout, @NonNull TextView timer, @NonNull Toolbar titleToolbar) {
    this.rootView = rootView;
    this.btnVerify = btnVerify;
    this.c1 = c1;
    this.c2 = c2;
    this.c3 = c3;
    this.c4 = c4;
    this.c5 = c5;
    this.c6 = c6;
    this.emailId = emailId;
    this.resend = resend;
    this.resendLayout = resendLayout;
    this.timer = timer;
    this.titleToolbar = titleToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTuyaVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so that root is the layout's own root when passed to bind. Passing
   * attachToParent as true with a null parent fails at addView.
   */
  @NonNull
  public static FragmentTuyaVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tuya_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs twelve lookups in a fixed order, breaking out at the first null. For example, if c4 is
   * absent, btnVerify and c1 to c3 are found, id is R.id.c4 when the block exits, and the message
   * names c4, while c5 onward are never looked up.
   */
  @NonNull
  public static FragmentTuyaVerificationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnVerify;
      Button btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.c1;
      EditText c1 = ViewBindings.findChildViewById(rootView, id);
      if (c1 == null) {
        break missingId;
      }

      id = R.id.c2;
      EditText c2 = ViewBindings.findChildViewById(rootView, id);
      if (c2 == null) {
        break missingId;
      }

      id = R.id.c3;
      EditText c3 = ViewBindings.findChildViewById(rootView, id);
      if (c3 == null) {
        break missingId;
      }

      id = R.id.c4;
      EditText c4 = ViewBindings.findChildViewById(rootView, id);
      if (c4 == null) {
        break missingId;
      }

      id = R.id.c5;
      EditText c5 = ViewBindings.findChildViewById(rootView, id);
      if (c5 == null) {
        break missingId;
      }

      id = R.id.c6;
      EditText c6 = ViewBindings.findChildViewById(rootView, id);
      if (c6 == null) {
        break missingId;
      }

      id = R.id.emailId;
      TextView emailId = ViewBindings.findChildViewById(rootView, id);
      if (emailId == null) {
        break missingId;
      }

      id = R.id.resend;
      Button resend = ViewBindings.findChildViewById(rootView, id);
      if (resend == null) {
        break missingId;
      }

      id = R.id.resend_layout;
      LinearLayout resendLayout = ViewBindings.findChildViewById(rootView, id);
      if (resendLayout == null) {
        break missingId;
      }

      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.title_toolbar;
      Toolbar titleToolbar = ViewBindings.findChildViewById(rootView, id);
      if (titleToolbar == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException unless the layout root is a ConstraintLayout.
      return new FragmentTuyaVerificationBinding((ConstraintLayout) rootView, btnVerify, c1, c2, c3, c4, c5, c6, emailId, resend, resendLayout, timer, titleToolbar);
    }
    // id here is always the resource of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
