/*
 * Binds the fragment_register_sip_user layout, rooted at a ConstraintLayout, to nineteen typed
 * fields: four EditTexts, three Buttons, a Spinner, an ImageView, a Toolbar, six TextViews and
 * three nested layouts. The binding holds references only. Reading the EditTexts, reacting to the
 * Buttons and writing statusMsg are left to the code that owns this object. Creation goes through
 * bind, which the inflate overloads call after inflating, and it succeeds only if all nineteen
 * views are found.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class FragmentRegisterSipUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button delete;

  /**
   * ipAddress, port, password and username are EditTexts whose current text is read through these
   * references. The binding itself keeps no copy of what was typed.
   */
  @NonNull
  public final EditText ipAddress;

  /**
   * ll1, ll2 and rv1 are container layouts that bind resolves like any other field. Removing one
   * from the layout makes bind fail even if no caller uses it.
   */
  @NonNull
  public final ConstraintLayout ll1;

  @NonNull
  public final ConstraintLayout ll2;

  @NonNull
  public final EditText password;

  @NonNull
  public final EditText port;

  @NonNull
  public final Button register;

  @NonNull
  public final RelativeLayout rv1;

  /**
   * No adapter is set on the Spinner here, so whatever entries it shows come from the layout or
   * from the caller.
   */
  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView statusMsg;

  @NonNull
  public final ImageView toggle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tvDomain;

  @NonNull
  public final TextView tvPort;

  @NonNull
  public final Button unregister;

  @NonNull
  public final EditText username;

  /**
   * Parameters follow the alphabetical order of the field names and must match bind's call one for
   * one. Several neighbours share a type (tv1, tv2, tv3, tvDomain and tvPort are all TextViews),
   * so a swapped argument would still compile and bind the wrong view.
   */
  private FragmentRegisterSipUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button delete, @NonNull EditText ipAddress, @NonNull ConstraintLayout ll1,
      @NonNull ConstraintLayout ll2, @NonNull EditText password, @NonNull EditText port,
      @NonNull Button register, @NonNull RelativeLayout rv1, @NonNull Spinner spinner,
      @NonNull TextView statusMsg, @NonNull ImageView toggle, @NonNull Toolbar toolbar,
      @NonNull TextView tv1, @NonNull TextView tv2, @NonNull TextView tv3,
      @NonNull TextView tvDomain, @NonNull TextView tvPort, @NonNull Button unregister,
      @NonNull EditText username) {
    this.rootView = rootView;
    this.delete = delete;
    this.ipAddress = ipAddress;
    this.ll1 = ll1;
    this.ll2 = ll2;
    this.password = password;
    this.port = port;
    this.register = register;
    this.rv1 = rv1;
    this.spinner = spinner;
    this.statusMsg = statusMsg;
    this.toggle = toggle;
    this.toolbar = toolbar;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tvDomain = tvDomain;
    this.tvPort = tvPort;
    this.unregister = unregister;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterSipUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterSipUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams, because attachToRoot is false. The addView below attaches
    // the root and throws NullPointerException if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.fragment_register_sip_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterSipUserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records its ID in id, then breaks out on a null lookup, so only the first missing
    // view is reported. For example, if delete and ip_address are found but ll1 is absent, the
    // block is left with id equal to R.id.ll1, and none of the remaining sixteen views are
    // searched.
    missingId: {
      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.ip_address;
      EditText ipAddress = ViewBindings.findChildViewById(rootView, id);
      if (ipAddress == null) {
        break missingId;
      }

      id = R.id.ll1;
      ConstraintLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.ll2;
      ConstraintLayout ll2 = ViewBindings.findChildViewById(rootView, id);
      if (ll2 == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.port;
      EditText port = ViewBindings.findChildViewById(rootView, id);
      if (port == null) {
        break missingId;
      }

      id = R.id.register;
      Button register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      id = R.id.rv1;
      RelativeLayout rv1 = ViewBindings.findChildViewById(rootView, id);
      if (rv1 == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.status_msg;
      TextView statusMsg = ViewBindings.findChildViewById(rootView, id);
      if (statusMsg == null) {
        break missingId;
      }

      id = R.id.toggle;
      // The lookup result is cast to ImageView on assignment. A view with this ID of an unrelated
      // class throws ClassCastException here rather than leaving the block.
      ImageView toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv_domain;
      TextView tvDomain = ViewBindings.findChildViewById(rootView, id);
      if (tvDomain == null) {
        break missingId;
      }

      id = R.id.tv_port;
      TextView tvPort = ViewBindings.findChildViewById(rootView, id);
      if (tvPort == null) {
        break missingId;
      }

      id = R.id.unregister;
      Button unregister = ViewBindings.findChildViewById(rootView, id);
      if (unregister == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all nineteen lookups pass. A different
      // root class throws ClassCastException at this point.
      return new FragmentRegisterSipUserBinding((ConstraintLayout) rootView, delete, ipAddress, ll1,
          ll2, password, port, register, rv1, spinner, statusMsg, toggle, toolbar, tv1, tv2, tv3,
          tvDomain, tvPort, unregister, username);
    }
    // getResourceName maps the failing ID back to a name of the form package-name:id/entry, which
    // makes the thrown NullPointerException say which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
