/*
 * Binds the fragment_create_sip_user form, all under a ConstraintLayout root: four EditText fields
 * for display name, email, password and username, plus a button and a toolbar. Either inflate
 * overload produces the tree and passes it to bind. bind resolves the six views by id in a fixed
 * order and returns a binding only when all are present. Otherwise it throws, naming the first
 * missing id.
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

/** Binding for the fragment_create_sip_user layout. */
public final class FragmentCreateSipUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final EditText displayName;

  @NonNull
  public final EditText email;

  @NonNull
  public final EditText password;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText username;

  /**
   * The constructor is private, so bind is its only caller, and no binding can hold a view that
   * bind has not checked.
   */
  private FragmentCreateSipUserBinding(@NonNull ConstraintLayout rootView, @NonNull Button button, @NonNull EditText displayName, @NonNull EditText email, @NonNull EditText password, @NonNull Toolbar toolbar, @NonNull EditText username) {
    this.rootView = rootView;
    this.button = button;
    this.displayName = displayName;
    this.email = email;
    this.password = password;
    this.toolbar = toolbar;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateSipUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateSipUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout parameters only. A true attachToParent leads to
    // addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_create_sip_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateSipUserBinding bind(@NonNull View rootView) {
    int id;
    // id starts at R.id.button and moves forward with each step, so at the break it names the one
    // view whose lookup returned null.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.display_name;
      EditText displayName = ViewBindings.findChildViewById(rootView, id);
      if (displayName == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Four parameters share the EditText type, so the compiler cannot catch a mix-up among
      // displayName, email, password and username. The order must follow the constructor.
      return new FragmentCreateSipUserBinding((ConstraintLayout) rootView, button, displayName, email, password, toolbar, username);
    }
    // With every view but username present, id is R.id.username here and the message ends in
    // :id/username.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
