/*
 * Binds fragment_varification to final fields for its eleven required children: six EditTexts et1
 * to et6, two buttons, two TextViews and a toolbar, under a ConstraintLayout root. inflate turns
 * the layout into a tree and passes its root to bind. bind finds each child in order and only then
 * calls the private constructor. One missing child makes bind throw, so every field of a returned
 * binding is non-null.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_varification layout. */
public final class FragmentVarificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under the plain resource id button.
   */
  @NonNull
  public final Button button;

  @NonNull
  public final TextView emailId;

  /**
   * et1 through et6 are independent fields, each looked up under an id of the same name. This
   * class does not group them or read their text.
   */
  @NonNull
  public final EditText et1;

  @NonNull
  public final EditText et2;

  @NonNull
  public final EditText et3;

  @NonNull
  public final EditText et4;

  @NonNull
  public final EditText et5;

  @NonNull
  public final EditText et6;

  /**
   * resend is a TextView while resend1 is a Button, and each has its own id. Both must be present
   * for bind to succeed.
   */
  @NonNull
  public final TextView resend;

  @NonNull
  public final Button resend1;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so the only way to obtain an instance is through bind after all eleven lookups
   * succeed.
   */
  private FragmentVarificationBinding(@NonNull ConstraintLayout rootView, @NonNull Button button, @NonNull TextView emailId, @NonNull EditText et1, @NonNull EditText et2, @NonNull EditText et3, @NonNull EditText et4, @NonNull EditText et5, @NonNull EditText et6, @NonNull TextView resend, @NonNull Button resend1, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.button = button;
    this.emailId = emailId;
    this.et1 = et1;
    this.et2 = et2;
    this.et3 = et3;
    this.et4 = et4;
    this.et5 = et5;
    this.et6 = et6;
    this.resend = resend;
    this.resend1 = resend1;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVarificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so that bind always receives the layout root. If attachToParent is true,
   * parent must not be null, since addView is called on it.
   */
  @NonNull
  public static FragmentVarificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_varification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches button, emailId, et1 to et6, resend, resend1 and toolbar in that order. For example,
   * if et3 is absent, button, emailId, et1 and et2 are found, id equals R.id.et3 at the break, and
   * the exception names et3.
   */
  @NonNull
  public static FragmentVarificationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.emailId;
      TextView emailId = ViewBindings.findChildViewById(rootView, id);
      if (emailId == null) {
        break missingId;
      }

      id = R.id.et1;
      EditText et1 = ViewBindings.findChildViewById(rootView, id);
      if (et1 == null) {
        break missingId;
      }

      id = R.id.et2;
      EditText et2 = ViewBindings.findChildViewById(rootView, id);
      if (et2 == null) {
        break missingId;
      }

      id = R.id.et3;
      EditText et3 = ViewBindings.findChildViewById(rootView, id);
      if (et3 == null) {
        break missingId;
      }

      id = R.id.et4;
      EditText et4 = ViewBindings.findChildViewById(rootView, id);
      if (et4 == null) {
        break missingId;
      }

      id = R.id.et5;
      EditText et5 = ViewBindings.findChildViewById(rootView, id);
      if (et5 == null) {
        break missingId;
      }

      id = R.id.et6;
      EditText et6 = ViewBindings.findChildViewById(rootView, id);
      if (et6 == null) {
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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All eleven lookups succeeded. The cast still needs the root to be a ConstraintLayout, or
      // it throws ClassCastException.
      return new FragmentVarificationBinding((ConstraintLayout) rootView, button, emailId, et1, et2, et3, et4, et5, et6, resend, resend1, toolbar);
    }
    // id keeps the value set just before the failed lookup, so the message names the first missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
