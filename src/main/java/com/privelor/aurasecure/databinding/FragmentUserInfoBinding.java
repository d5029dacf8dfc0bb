/*
 * Holds direct references to the children of fragment_user_info: a back ImageView, two buttons and
 * four TextViews under a ConstraintLayout root. inflate creates the tree and bind resolves each
 * child, so the private constructor only ever receives non-null views. The fields are final, so a
 * binding always points at the one tree it was created for, and getRoot returns that tree's root.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_user_info layout. */
public final class FragmentUserInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * An ImageView, not a button. The layout entry with id back must be an ImageView or subclass for
   * the lookup's assignment to succeed.
   */
  @NonNull
  public final ImageView back;

  @NonNull
  public final Button deleteUser;

  @NonNull
  public final TextView Email;

  @NonNull
  public final TextView Phone;

  /**
   * Typed as a TextView, so the layout entry with id signOut must be a TextView or a subclass of
   * it.
   */
  @NonNull
  public final TextView signOut;

  @NonNull
  public final Button uploadButton;

  @NonNull
  public final TextView Username;

  private FragmentUserInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back, @NonNull Button deleteUser, @NonNull TextView Email, @NonNull TextView Phone, @NonNull TextView signOut, @NonNull Button uploadButton, @NonNull TextView Username) {
    this.rootView = rootView;
    this.back = back;
    this.deleteUser = deleteUser;
    this.Email = Email;
    this.Phone = Phone;
    this.signOut = signOut;
    this.uploadButton = uploadButton;
    this.Username = Username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that bind sees the layout root. parent must be non-null whenever
   * attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks back, deleteUser, Email, Phone, signOut, uploadButton and Username in that order. For
   * example, if deleteUser is absent, only back has been found, id equals R.id.deleteUser at the
   * break, and the exception names it.
   */
  @NonNull
  public static FragmentUserInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.deleteUser;
      Button deleteUser = ViewBindings.findChildViewById(rootView, id);
      if (deleteUser == null) {
        break missingId;
      }

      id = R.id.Email;
      TextView Email = ViewBindings.findChildViewById(rootView, id);
      if (Email == null) {
        break missingId;
      }

      id = R.id.Phone;
      TextView Phone = ViewBindings.findChildViewById(rootView, id);
      if (Phone == null) {
        break missingId;
      }

      id = R.id.signOut;
      TextView signOut = ViewBindings.findChildViewById(rootView, id);
      if (signOut == null) {
        break missingId;
      }

      id = R.id.uploadButton;
      Button uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.Username;
      TextView Username = ViewBindings.findChildViewById(rootView, id);
      if (Username == null) {
        break missingId;
      }

      // All seven views are non-null here. The cast still requires the root to be a
      // ConstraintLayout.
      return new FragmentUserInfoBinding((ConstraintLayout) rootView, back, deleteUser, Email, Phone, signOut, uploadButton, Username);
    }
    // Reached only via a break, so id identifies the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
