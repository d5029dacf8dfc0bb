/*
 * Binds the fragment_set_up_sip layout and exposes the createUser and registerUser TextViews, the
 * deleteAccount Button and the toolbar as final fields. inflate creates the tree and delegates to
 * bind. bind resolves create_user, delete_account, register_user and toolbar in that order and
 * only then calls the private constructor, so a returned binding always has all four views.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_set_up_sip layout. */
public final class FragmentSetUpSipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView createUser;

  @NonNull
  public final Button deleteAccount;

  @NonNull
  public final TextView registerUser;

  @NonNull
  public final Toolbar toolbar;

  private FragmentSetUpSipBinding(@NonNull ConstraintLayout rootView, @NonNull TextView createUser, @NonNull Button deleteAccount, @NonNull TextView registerUser, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.createUser = createUser;
    this.deleteAccount = deleteAccount;
    this.registerUser = registerUser;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetUpSipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetUpSipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the step below, so bind always receives the inflated root whether or
    // not it was added to parent. Adding it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_set_up_sip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetUpSipBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup jumps past the return to the throw with id unchanged. If delete_account is
    // missing, createUser was found, id is R.id.delete_account, and register_user and toolbar are
    // never checked.
    missingId: {
      id = R.id.create_user;
      TextView createUser = ViewBindings.findChildViewById(rootView, id);
      if (createUser == null) {
        break missingId;
      }

      id = R.id.delete_account;
      Button deleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccount == null) {
        break missingId;
      }

      id = R.id.register_user;
      TextView registerUser = ViewBindings.findChildViewById(rootView, id);
      if (registerUser == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentSetUpSipBinding((ConstraintLayout) rootView, createUser, deleteAccount, registerUser, toolbar);
    }
    // Turns the id into its resource name so the message names the view rather than showing a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
