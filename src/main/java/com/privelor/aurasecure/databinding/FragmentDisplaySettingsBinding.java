/*
 * Keeps typed references to the views of the display-settings screen so callers avoid repeated ID
 * lookups. Both inflate overloads build the view tree and pass its root to bind; bind can also be
 * called directly on an existing tree. bind resolves every required child by ID before calling the
 * private constructor, so a returned instance never holds a missing view.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_display_settings layout. */
public final class FragmentDisplaySettingsBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; the cast in bind requires the layout's top view
   * to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView darkMode;

  @NonNull
  public final ImageView imgDarkMode;

  @NonNull
  public final ImageView imgLightMode;

  @NonNull
  public final TextView lightMode;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way to create an instance, and only after all five children were
   * found.
   */
  private FragmentDisplaySettingsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView darkMode, @NonNull ImageView imgDarkMode, @NonNull ImageView imgLightMode, @NonNull TextView lightMode, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.darkMode = darkMode;
    this.imgDarkMode = imgDarkMode;
    this.imgLightMode = imgLightMode;
    this.lightMode = lightMode;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDisplaySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDisplaySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout parameters; attaching
    // happens separately below.
    View root = inflater.inflate(R.layout.fragment_display_settings, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDisplaySettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before its lookup, so a break leaves id holding the first ID not
    // found; later lookups are skipped.
    missingId: {
      id = R.id.dark_mode;
      TextView darkMode = ViewBindings.findChildViewById(rootView, id);
      if (darkMode == null) {
        break missingId;
      }

      id = R.id.img_dark_mode;
      ImageView imgDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (imgDarkMode == null) {
        break missingId;
      }

      id = R.id.img_light_mode;
      ImageView imgLightMode = ViewBindings.findChildViewById(rootView, id);
      if (imgLightMode == null) {
        break missingId;
      }

      id = R.id.light_mode;
      TextView lightMode = ViewBindings.findChildViewById(rootView, id);
      if (lightMode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentDisplaySettingsBinding((ConstraintLayout) rootView, darkMode, imgDarkMode, imgLightMode, lightMode, toolbar);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
