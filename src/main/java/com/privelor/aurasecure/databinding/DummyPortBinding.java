/*
 * Inflates the dummy_port layout and binds the same seven ids as the dummy_land binding to typed,
 * final fields under a ConstraintLayout root. The inflate overloads create the view tree and pass
 * it to bind. bind resolves each id in turn and builds the instance through the private
 * constructor, or throws naming the first id it could not find. After construction the fields
 * never change.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class DummyPortBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addDevices;

  @NonNull
  public final TextView allDevices;

  @NonNull
  public final TextView automation;

  @NonNull
  public final TextView editLoc;

  @NonNull
  public final TextView profileHeader;

  /**
   * Typed as FragmentContainerView, unlike the other children, so a settings_detail_container of
   * another view type makes bind throw ClassCastException at its assignment.
   */
  @NonNull
  public final FragmentContainerView settingsDetailContainer;

  @NonNull
  public final TextView userProfile;

  private DummyPortBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addDevices,
      @NonNull TextView allDevices, @NonNull TextView automation, @NonNull TextView editLoc,
      @NonNull TextView profileHeader, @NonNull FragmentContainerView settingsDetailContainer,
      @NonNull TextView userProfile) {
    this.rootView = rootView;
    this.addDevices = addDevices;
    this.allDevices = allDevices;
    this.automation = automation;
    this.editLoc = editLoc;
    this.profileHeader = profileHeader;
    this.settingsDetailContainer = settingsDetailContainer;
    this.userProfile = userProfile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DummyPortBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DummyPortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false in the inflater call and done afterwards with addView, so bind
    // always receives the layout's own root rather than the parent; a null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.dummy_port, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DummyPortBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order the fields are declared, and the first null breaks here, so a
    // layout missing several ids reports only the earliest in that order.
    missingId: {
      id = R.id.addDevices;
      TextView addDevices = ViewBindings.findChildViewById(rootView, id);
      if (addDevices == null) {
        break missingId;
      }

      id = R.id.allDevices;
      TextView allDevices = ViewBindings.findChildViewById(rootView, id);
      if (allDevices == null) {
        break missingId;
      }

      id = R.id.automation;
      TextView automation = ViewBindings.findChildViewById(rootView, id);
      if (automation == null) {
        break missingId;
      }

      id = R.id.edit_loc;
      TextView editLoc = ViewBindings.findChildViewById(rootView, id);
      if (editLoc == null) {
        break missingId;
      }

      id = R.id.profile_header;
      TextView profileHeader = ViewBindings.findChildViewById(rootView, id);
      if (profileHeader == null) {
        break missingId;
      }

      id = R.id.settings_detail_container;
      FragmentContainerView settingsDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsDetailContainer == null) {
        break missingId;
      }

      id = R.id.userProfile;
      TextView userProfile = ViewBindings.findChildViewById(rootView, id);
      if (userProfile == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views; the cast fails with
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new DummyPortBinding((ConstraintLayout) rootView, addDevices, allDevices, automation,
          editLoc, profileHeader, settingsDetailContainer, userProfile);
    }
    // id still holds the value set just before the failed lookup; for a missing profile_header the
    // message ends with the package:id/profile_header resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
