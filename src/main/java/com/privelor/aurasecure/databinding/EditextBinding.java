/*
 * Inflates the editext layout, whose root is itself an EditText, and wraps that root with no child
 * lookups; inflate hands the tree to bind, which only checks for null and casts.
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

public final class EditextBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  private EditextBinding(@NonNull EditText rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static EditextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching happens separately so bind always gets the EditText root; a null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.editext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditextBinding bind(@NonNull View rootView) {
    // There is no child id to report, so a null root is named by the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not an EditText.
    return new EditextBinding((EditText) rootView);
  }
}
