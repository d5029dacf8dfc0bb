/*
 * Wraps R.layout.fragment_ble_scan, exposing only its root as a plain View with no child fields.
 * inflate creates the layout and bind wraps it after a null check, so no child lookups can fail.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privelor.aurasecure.R;

public final class FragmentBleScanBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Private; bind is the only caller.
   */
  private FragmentBleScanBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBleScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBleScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ble_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBleScanBinding bind(@NonNull View rootView) {
    // The only failure case here: a null rootView throws with the message rootView instead of
    // producing a binding with no root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No cast is applied, so any View type is accepted as the root.
    return new FragmentBleScanBinding(rootView);
  }
}
