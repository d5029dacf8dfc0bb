/*
 * Wraps R.layout.fragment_app_notification, whose root is a LinearLayout, and exposes 15 of its
 * child views as public final fields. These include SwitchCompat toggles, status TextViews,
 * RelativeLayout rows and a Toolbar. inflate creates the layout and delegates to bind, which
 * checks each id in turn and either returns a fully populated binding or throws with the name of
 * the first missing id. Callers read the fields directly and use getRoot as the fragment's content
 * view.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/**
 * Fields are assigned once in the private constructor, so a binding never holds a null view.
 */
public final class FragmentAppNotificationBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to that type; a different root type makes
   * bind throw ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btext;

  @NonNull
  public final RelativeLayout bulletin;

  /**
   * A SwitchCompat, so bind fails if the view with id bulletin_home is some other widget class,
   * because the assignment needs that type.
   */
  @NonNull
  public final SwitchCompat bulletinHome;

  @NonNull
  public final RelativeLayout deviceAlert;

  @NonNull
  public final RelativeLayout dnd;

  @NonNull
  public final TextView dndStatus;

  @NonNull
  public final RelativeLayout home;

  @NonNull
  public final TextView hometext;

  @NonNull
  public final RelativeLayout smsMessesge;

  @NonNull
  public final TextView smsStatus;

  @NonNull
  public final TextView snStatus;

  @NonNull
  public final SwitchCompat swichDeviceAlert;

  @NonNull
  public final SwitchCompat swichHome;

  @NonNull
  public final RelativeLayout systemNotification;

  /**
   * An appcompat Toolbar; it is the last id checked in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so the only route to an instance is bind, after all 15 lookups have returned non-null
   * views.
   */
  private FragmentAppNotificationBinding(@NonNull LinearLayout rootView, @NonNull TextView btext,
      @NonNull RelativeLayout bulletin, @NonNull SwitchCompat bulletinHome,
      @NonNull RelativeLayout deviceAlert, @NonNull RelativeLayout dnd, @NonNull TextView dndStatus,
      @NonNull RelativeLayout home, @NonNull TextView hometext,
      @NonNull RelativeLayout smsMessesge, @NonNull TextView smsStatus,
      @NonNull TextView snStatus, @NonNull SwitchCompat swichDeviceAlert,
      @NonNull SwitchCompat swichHome, @NonNull RelativeLayout systemNotification,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btext = btext;
    this.bulletin = bulletin;
    this.bulletinHome = bulletinHome;
    this.deviceAlert = deviceAlert;
    this.dnd = dnd;
    this.dndStatus = dndStatus;
    this.home = home;
    this.hometext = hometext;
    this.smsMessesge = smsMessesge;
    this.smsStatus = smsStatus;
    this.snStatus = snStatus;
    this.swichDeviceAlert = swichDeviceAlert;
    this.swichHome = swichHome;
    this.systemNotification = systemNotification;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_app_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppNotificationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is assigned before every lookup, so breaking out leaves it holding the failing id. If
    // btext and toolbar were both absent, btext is reported because it is checked first.
    missingId: {
      id = R.id.btext;
      TextView btext = ViewBindings.findChildViewById(rootView, id);
      if (btext == null) {
        break missingId;
      }

      id = R.id.bulletin;
      RelativeLayout bulletin = ViewBindings.findChildViewById(rootView, id);
      if (bulletin == null) {
        break missingId;
      }

      id = R.id.bulletin_home;
      SwitchCompat bulletinHome = ViewBindings.findChildViewById(rootView, id);
      if (bulletinHome == null) {
        break missingId;
      }

      id = R.id.device_alert;
      RelativeLayout deviceAlert = ViewBindings.findChildViewById(rootView, id);
      if (deviceAlert == null) {
        break missingId;
      }

      id = R.id.dnd;
      RelativeLayout dnd = ViewBindings.findChildViewById(rootView, id);
      if (dnd == null) {
        break missingId;
      }

      id = R.id.dnd_status;
      TextView dndStatus = ViewBindings.findChildViewById(rootView, id);
      if (dndStatus == null) {
        break missingId;
      }

      id = R.id.home;
      RelativeLayout home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      id = R.id.hometext;
      TextView hometext = ViewBindings.findChildViewById(rootView, id);
      if (hometext == null) {
        break missingId;
      }

      id = R.id.sms_messesge;
      RelativeLayout smsMessesge = ViewBindings.findChildViewById(rootView, id);
      if (smsMessesge == null) {
        break missingId;
      }

      id = R.id.sms_status;
      TextView smsStatus = ViewBindings.findChildViewById(rootView, id);
      if (smsStatus == null) {
        break missingId;
      }

      id = R.id.sn_status;
      TextView snStatus = ViewBindings.findChildViewById(rootView, id);
      if (snStatus == null) {
        break missingId;
      }

      id = R.id.swich_device_alert;
      SwitchCompat swichDeviceAlert = ViewBindings.findChildViewById(rootView, id);
      if (swichDeviceAlert == null) {
        break missingId;
      }

      id = R.id.swich_home;
      SwitchCompat swichHome = ViewBindings.findChildViewById(rootView, id);
      if (swichHome == null) {
        break missingId;
      }

      id = R.id.system_notification;
      RelativeLayout systemNotification = ViewBindings.findChildViewById(rootView, id);
      if (systemNotification == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Runs only after every lookup succeeded; the cast assumes the layout root is a
      // LinearLayout.
      return new FragmentAppNotificationBinding((LinearLayout) rootView, btext, bulletin,
          bulletinHome, deviceAlert, dnd, dndStatus, home, hometext, smsMessesge, smsStatus,
          snStatus, swichDeviceAlert, swichHome, systemNotification, toolbar);
    }
    // Converts the int id into its resource name for the message; an id without a resource entry
    // makes this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
