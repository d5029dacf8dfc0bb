/*
 * Binds the fragment_protocols_land layout to six typed fields under a ConstraintLayout root.
 * Compared with FragmentProtocolsBinding, it has the same edit_loc, protocol and userProfile
 * TextViews, has automation and protocol_detail_container instead of divider, and has no divider.
 * bind is reached directly or through either inflate overload. It returns a fully resolved object
 * or throws an exception naming the first absent view.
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

public final class FragmentProtocolsLandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView automation;

  @NonNull
  public final TextView editLoc;

  @NonNull
  public final TextView protocol;

  /**
   * A FragmentContainerView, a view that can host a fragment. The binding hands out the container
   * only, not any fragment placed in it.
   */
  @NonNull
  public final FragmentContainerView protocolDetailContainer;

  @NonNull
  public final TextView tuya;

  @NonNull
  public final TextView userProfile;

  private FragmentProtocolsLandBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView automation, @NonNull TextView editLoc, @NonNull TextView protocol,
      @NonNull FragmentContainerView protocolDetailContainer, @NonNull TextView tuya,
      @NonNull TextView userProfile) {
    // Only stores the references; the order of the constructor parameters must match the order of
    // the arguments in bind's call.
    this.rootView = rootView;
    this.automation = automation;
    this.editLoc = editLoc;
    this.protocol = protocol;
    this.protocolDetailContainer = protocolDetailContainer;
    this.tuya = tuya;
    this.userProfile = userProfile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProtocolsLandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProtocolsLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams, because attachToRoot is false. The addView below needs a
    // non-null parent whenever attachToParent is true, or it throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_protocols_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProtocolsLandBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order, and the first null leaves the block with id set to that view's
    // ID. For example, if automation and edit_loc are present but protocol is not, id holds
    // R.id.protocol when the block is left, and protocol_detail_container is never looked up.
    missingId: {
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

      id = R.id.protocol;
      TextView protocol = ViewBindings.findChildViewById(rootView, id);
      if (protocol == null) {
        break missingId;
      }

      id = R.id.protocol_detail_container;
      // The result is cast on assignment, so a view with this ID that is not a
      // FragmentContainerView throws ClassCastException instead of breaking out.
      FragmentContainerView protocolDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (protocolDetailContainer == null) {
        break missingId;
      }

      id = R.id.tuya;
      TextView tuya = ViewBindings.findChildViewById(rootView, id);
      if (tuya == null) {
        break missingId;
      }

      id = R.id.userProfile;
      TextView userProfile = ViewBindings.findChildViewById(rootView, id);
      if (userProfile == null) {
        break missingId;
      }

      // The cast requires the passed root to be a ConstraintLayout; any other root throws
      // ClassCastException here.
      return new FragmentProtocolsLandBinding((ConstraintLayout) rootView, automation, editLoc,
          protocol, protocolDetailContainer, tuya, userProfile);
    }
    // Converts the failing numeric ID to its resource name so the message is readable, then
    // reports it as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
