/*
 * Holds typed references to the views of the fragment_privacy_settings layout, so callers can
 * reach them without their own findViewById calls. A caller either inflates the layout through one
 * of the two inflate overloads, which both end in bind, or hands an already inflated view straight
 * to bind. bind finds every view before the constructor runs. A returned object therefore has all
 * thirteen view fields set, and a layout lacking any of them throws an exception instead of
 * yielding a partly filled binding.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class FragmentPrivacySettingsBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed through getRoot. bind casts the passed
   * view to LinearLayout to fill this field, so the layout's root must be of that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The status TextViews and the RelativeLayout rows pair up by name (bleStatus with bluetooth,
   * camStatus with camera, and so on). The binding only stores them, so setting text or handling
   * clicks is up to the code holding this object.
   */
  @NonNull
  public final TextView bleStatus;

  @NonNull
  public final RelativeLayout bluetooth;

  @NonNull
  public final TextView camStatus;

  @NonNull
  public final RelativeLayout camera;

  @NonNull
  public final TextView locStatus;

  @NonNull
  public final RelativeLayout location;

  @NonNull
  public final TextView micStatus;

  @NonNull
  public final RelativeLayout microphone;

  @NonNull
  public final TextView nStatus;

  @NonNull
  public final RelativeLayout notification;

  @NonNull
  public final TextView picStatus;

  @NonNull
  public final RelativeLayout picture;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, which has already found every argument. The
   * constructor just stores references and does no checks of its own.
   */
  private FragmentPrivacySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bleStatus, @NonNull RelativeLayout bluetooth, @NonNull TextView camStatus,
      @NonNull RelativeLayout camera, @NonNull TextView locStatus,
      @NonNull RelativeLayout location, @NonNull TextView micStatus,
      @NonNull RelativeLayout microphone, @NonNull TextView nStatus,
      @NonNull RelativeLayout notification, @NonNull TextView picStatus,
      @NonNull RelativeLayout picture, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bleStatus = bleStatus;
    this.bluetooth = bluetooth;
    this.camStatus = camStatus;
    this.camera = camera;
    this.locStatus = locStatus;
    this.location = location;
    this.micStatus = micStatus;
    this.microphone = microphone;
    this.nStatus = nStatus;
    this.notification = notification;
    this.picStatus = picStatus;
    this.picture = picture;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater does not turn the root's layout_ attributes into
    // LayoutParams, and the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching is requested, so parent only supplies
    // the root's LayoutParams and the explicit addView below does the attaching. When
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_privacy_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacySettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching. When a lookup returns null and breaks out
    // of this block, id names exactly that first missing view, and later views are never checked.
    // Example: a layout without cam_status finds ble_status and bluetooth, fails on cam_status,
    // and the message ends in a name of the form package-name:id/cam_status.
    missingId: {
      id = R.id.ble_status;
      // findChildViewById searches the views below rootView. The result is cast to the declared
      // type on assignment, so a view with this ID but of another class throws ClassCastException
      // here rather than breaking out.
      TextView bleStatus = ViewBindings.findChildViewById(rootView, id);
      if (bleStatus == null) {
        break missingId;
      }

      id = R.id.bluetooth;
      RelativeLayout bluetooth = ViewBindings.findChildViewById(rootView, id);
      if (bluetooth == null) {
        break missingId;
      }

      id = R.id.cam_status;
      TextView camStatus = ViewBindings.findChildViewById(rootView, id);
      if (camStatus == null) {
        break missingId;
      }

      id = R.id.camera;
      RelativeLayout camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.loc_status;
      TextView locStatus = ViewBindings.findChildViewById(rootView, id);
      if (locStatus == null) {
        break missingId;
      }

      id = R.id.location;
      RelativeLayout location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.mic_status;
      TextView micStatus = ViewBindings.findChildViewById(rootView, id);
      if (micStatus == null) {
        break missingId;
      }

      id = R.id.microphone;
      RelativeLayout microphone = ViewBindings.findChildViewById(rootView, id);
      if (microphone == null) {
        break missingId;
      }

      id = R.id.n_status;
      TextView nStatus = ViewBindings.findChildViewById(rootView, id);
      if (nStatus == null) {
        break missingId;
      }

      id = R.id.notification;
      RelativeLayout notification = ViewBindings.findChildViewById(rootView, id);
      if (notification == null) {
        break missingId;
      }

      id = R.id.pic_status;
      TextView picStatus = ViewBindings.findChildViewById(rootView, id);
      if (picStatus == null) {
        break missingId;
      }

      id = R.id.picture;
      RelativeLayout picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups have returned non-null views.
      return new FragmentPrivacySettingsBinding((LinearLayout) rootView, bleStatus, bluetooth,
          camStatus, camera, locStatus, location, micStatus, microphone, nStatus, notification,
          picStatus, picture, toolbar);
    }
    // getResourceName turns the numeric ID back into its readable resource name for the message.
    // The exception type is NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
