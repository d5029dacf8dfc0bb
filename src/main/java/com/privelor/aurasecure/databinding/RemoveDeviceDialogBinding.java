/*
 * Binds the remove device dialog layout while tolerating missing buttons: bind never throws for an
 * absent view and leaves button and button2 null instead. The root is kept as a plain View with no
 * cast, so any root type is accepted.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class RemoveDeviceDialogBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Callers must null-check this and button2 before use, since bind stores whatever the lookup
   * returned.
   */
  @Nullable
  public final Button button;

  @Nullable
  public final Button button2;

  private RemoveDeviceDialogBinding(@NonNull View rootView, @Nullable Button button,
      @Nullable Button button2) {
    this.rootView = rootView;
    this.button = button;
    this.button2 = button2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RemoveDeviceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemoveDeviceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false returns the layout root for bind. With attachToParent true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.remove_device_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoveDeviceDialogBinding bind(@NonNull View rootView) {
    // Both buttons are optional in this layout and may be null.
    Button button = ViewBindings.findChildViewById(rootView, R.id.button);
    Button button2 = ViewBindings.findChildViewById(rootView, R.id.button2);
    // rootView is not cast, unlike the other bindings here, so no ClassCastException is possible.
    return new RemoveDeviceDialogBinding(rootView, button, button2);
  }
}
