/*
 * Binds the pass-code screen, which holds ten views: two buttons, three EditTexts, three
 * ImageViews and two text views. Either inflate overload creates the tree from the layout and
 * passes it to bind, or callers pass an existing root to bind directly. bind looks up each of the
 * ten IDs in order and stops at the first one missing, throwing with its resource name. Only when
 * all ten resolve does the private constructor run, so every public field is final and non-null.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_forget_pass_code layout. */
public final class FragmentForgetPassCodeBinding implements ViewBinding {
  /**
   * The view bind received, cast to ConstraintLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView emailId;

  @NonNull
  public final EditText etvarification;

  @NonNull
  public final ImageView eyeVisibility;

  @NonNull
  public final ImageView imageVerified;

  @NonNull
  public final ImageView info;

  @NonNull
  public final EditText newPass;

  @NonNull
  public final EditText rePass;

  @NonNull
  public final TextView resend;

  /**
   * resend1 is a Button and resend is a TextView; each is looked up under its own ID, so both must
   * be present.
   */
  @NonNull
  public final Button resend1;

  /**
   * Private; bind is the only caller and passes it ten non-null views.
   */
  private FragmentForgetPassCodeBinding(@NonNull ConstraintLayout rootView, @NonNull Button button, @NonNull TextView emailId, @NonNull EditText etvarification, @NonNull ImageView eyeVisibility, @NonNull ImageView imageVerified, @NonNull ImageView info, @NonNull EditText newPass, @NonNull EditText rePass, @NonNull TextView resend, @NonNull Button resend1) {
    this.rootView = rootView;
    this.button = button;
    this.emailId = emailId;
    this.etvarification = etvarification;
    this.eyeVisibility = eyeVisibility;
    this.imageVerified = imageVerified;
    this.info = info;
    this.newPass = newPass;
    this.rePass = rePass;
    this.resend = resend;
    this.resend1 = resend1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgetPassCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToParent false, so no layout parameters come from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgetPassCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false here; the parent, if given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_forget_pass_code, parent, false);
    // With attachToParent true, a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgetPassCodeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so a break carries the failing ID to the exception
    // code after the block.
    missingId: {
      id = R.id.button;
      // The generic lookup casts to Button; a different view class under this ID throws
      // ClassCastException here.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.emailId;
      TextView emailId = ViewBindings.findChildViewById(rootView, id);
      if (emailId == null) {
        break missingId;
      }

      id = R.id.etvarification;
      EditText etvarification = ViewBindings.findChildViewById(rootView, id);
      if (etvarification == null) {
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

      id = R.id.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.newPass;
      EditText newPass = ViewBindings.findChildViewById(rootView, id);
      if (newPass == null) {
        break missingId;
      }

      // Lookups run in declaration order, so if both rePass and resend were missing, only rePass
      // would be reported.
      id = R.id.rePass;
      EditText rePass = ViewBindings.findChildViewById(rootView, id);
      if (rePass == null) {
        break missingId;
      }

      id = R.id.resend;
      TextView resend = ViewBindings.findChildViewById(rootView, id);
      if (resend == null) {
        break missingId;
      }

      id = R.id.resend1;
      Button resend1 = ViewBindings.findChildViewById(rootView, id);
      if (resend1 == null) {
        break missingId;
      }

      // Only reached when all ten lookups returned a view.
      return new FragmentForgetPassCodeBinding((ConstraintLayout) rootView, button, emailId, etvarification, eyeVisibility, imageVerified, info, newPass, rePass, resend, resend1);
    }
    // The failing ID becomes a readable resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
