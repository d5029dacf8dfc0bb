/*
 * Inflates the dummy_land layout and keeps typed, final references to its ConstraintLayout root
 * and seven child views, so callers read fields instead of searching the view tree. Both inflate
 * overloads end in bind. bind looks up every required id in a fixed order and calls the private
 * constructor only when all of them are found; otherwise it throws. Once built, the object holds
 * no state besides these references.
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

public final class DummyLandBinding implements ViewBinding {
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
   * The only child that is not a TextView, so the view with id settings_detail_container must
   * really be a FragmentContainerView or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FragmentContainerView settingsDetailContainer;

  @NonNull
  public final TextView userProfile;

  private DummyLandBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addDevices,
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
  public static DummyLandBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's own
    // layout attributes are not applied and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DummyLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout params match it, but attaching is always false here and is
    // done by the separate addView below, so bind gets the same detached root either way;
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dummy_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DummyLandBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the view that was not found.
    int id;
    // Each null lookup breaks out of this labelled block at once, so later ids are never checked
    // and the return inside runs only when all seven views exist.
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

      return new DummyLandBinding((ConstraintLayout) rootView, addDevices, allDevices, automation,
          editLoc, profileHeader, settingsDetailContainer, userProfile);
    }
    // Example: if edit_loc is absent, id still equals R.id.edit_loc here, and the message ends
    // with its full resource name in package:id/edit_loc form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
