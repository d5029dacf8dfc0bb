/*
 * Gives typed access to the five views of the fragment_select__wifi layout: the btn Button, the
 * eyeVisibility ImageView, the password and wifiname EditTexts and the toolbar. The public entry
 * points are the two inflate overloads and bind. inflate creates the tree and passes its root to
 * bind, which finds each view in turn and then calls the private constructor. The binding keeps
 * only final references to the live views, so reading a field always reflects the widget's current
 * state.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_select__wifi layout. */
public final class FragmentSelectWifiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btn;

  @NonNull
  public final ImageView eyeVisibility;

  @NonNull
  public final EditText password;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText wifiname;

  private FragmentSelectWifiBinding(@NonNull ConstraintLayout rootView, @NonNull Button btn, @NonNull ImageView eyeVisibility, @NonNull EditText password, @NonNull Toolbar toolbar, @NonNull EditText wifiname) {
    this.rootView = rootView;
    this.btn = btn;
    this.eyeVisibility = eyeVisibility;
    this.password = password;
    this.toolbar = toolbar;
    this.wifiname = wifiname;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout parameters here. The root is attached afterwards when
    // requested, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_select__wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectWifiBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup that returns null breaks out with id still set to that view. For example,
    // if password is absent, btn and eyeVisibility have been found, id is R.id.password, and
    // toolbar and wifiname are skipped.
    missingId: {
      id = R.id.btn;
      Button btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.eye_visibility;
      ImageView eyeVisibility = ViewBindings.findChildViewById(rootView, id);
      if (eyeVisibility == null) {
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

      id = R.id.wifiname;
      EditText wifiname = ViewBindings.findChildViewById(rootView, id);
      if (wifiname == null) {
        break missingId;
      }

      return new FragmentSelectWifiBinding((ConstraintLayout) rootView, btn, eyeVisibility, password, toolbar, wifiname);
    }
    // The message is built from the resource name of that id, for example one of the form
    // package:id/password in the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
