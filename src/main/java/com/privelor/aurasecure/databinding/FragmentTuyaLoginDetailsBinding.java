/*
 * Holds typed references to the root ConstraintLayout and the eight required children of
 * fragment_tuya_login_details, so callers reach them through fields instead of repeated lookups.
 * Instances come only through inflate or bind. inflate builds the tree from the layout and hands
 * its root to bind. bind looks up every child and passes them to the private constructor. Every
 * field is final and set once, so a binding stays tied to the one tree it was built from.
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

/** Binding for the fragment_tuya_login_details layout. */
public final class FragmentTuyaLoginDetailsBinding implements ViewBinding {
  /**
   * Root of the tree, exposed only through getRoot. bind casts the view it is given to
   * ConstraintLayout, so the layout root must be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView CountryCode;

  @NonNull
  public final Button delete;

  @NonNull
  public final TextView Email;

  /**
   * Looked up under the resource id location_name, the one field here whose name differs from its
   * id.
   */
  @NonNull
  public final TextView locationName;

  @NonNull
  public final TextView Phone;

  @NonNull
  public final TextView signOut;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView Username;

  /**
   * Private, so an instance exists only after bind has found every view non-null.
   */
  private FragmentTuyaLoginDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView CountryCode, @NonNull Button delete, @NonNull TextView Email, @NonNull TextView locationName, @NonNull TextView Phone, @NonNull TextView signOut, @NonNull Toolbar toolbar, @NonNull TextView Username) {
    this.rootView = rootView;
    this.CountryCode = CountryCode;
    this.delete = delete;
    this.Email = Email;
    this.locationName = locationName;
    this.Phone = Phone;
    this.signOut = signOut;
    this.toolbar = toolbar;
    this.Username = Username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTuyaLoginDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent only to get layout parameters, then attaches by hand, so bind always
   * receives the layout's own root rather than the parent. If attachToParent is true, parent must
   * not be null, because addView is called on it.
   */
  @NonNull
  public static FragmentTuyaLoginDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tuya_login_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order inside the labeled block and returns from inside it
   * once all are found. The first null lookup breaks out with id still holding that child's
   * resource id. For example, if Email is absent, CountryCode and delete are found first, id is
   * R.id.Email at the break, the message names that resource, and locationName and the later views
   * are never searched.
   */
  @NonNull
  public static FragmentTuyaLoginDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.CountryCode;
      TextView CountryCode = ViewBindings.findChildViewById(rootView, id);
      if (CountryCode == null) {
        break missingId;
      }

      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.Email;
      TextView Email = ViewBindings.findChildViewById(rootView, id);
      if (Email == null) {
        break missingId;
      }

      id = R.id.location_name;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.Username;
      TextView Username = ViewBindings.findChildViewById(rootView, id);
      if (Username == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is any other view type.
      return new FragmentTuyaLoginDetailsBinding((ConstraintLayout) rootView, CountryCode, delete, Email, locationName, Phone, signOut, toolbar, Username);
    }
    // Reached only through a break, so id is the first resource that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
