/*
 * Inflates the edittext layout, whose root is itself an EditText, and wraps that single view; bind
 * checks only for null and casts, with no child lookups.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privelor.aurasecure.R;

public final class EdittextBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  private EdittextBinding(@NonNull EditText rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static EdittextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EdittextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches, so bind sees the EditText root; the addView call needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.edittext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdittextBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView", since there is no resource id to name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The whole binding is this one cast, which throws ClassCastException for any root that is not
    // an EditText.
    return new EdittextBinding((EditText) rootView);
  }
}
