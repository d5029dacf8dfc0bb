/*
 * Holds typed references to the views of the dialog_remote layout so callers can reach its buttons
 * and cards without repeated lookups. Callers get an instance from one of the inflate overloads,
 * which inflate the layout and pass the new tree to bind, or by calling bind on a tree that
 * already exists. bind resolves each child by resource ID in a fixed order. It builds the binding
 * only when every required view is present, and otherwise throws naming the first ID it could not
 * find. Fields are set once in the private constructor and never change.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/**
 * Instances come only from bind, since the constructor is private; each public field points into
 * the tree returned by getRoot.
 */
public final class DialogRemoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button channelDown;

  @NonNull
  public final Button channelUp;

  @NonNull
  public final CardView channelView;

  @NonNull
  public final CardView numpad;

  @NonNull
  public final CardView powerToggleT;

  @NonNull
  public final CardView radialControl;

  /**
   * rv1 and rv2 are the only nullable fields here; bind stores null when the layout lacks them, so
   * callers must check before use.
   */
  @Nullable
  public final RelativeLayout rv1;

  @Nullable
  public final RelativeLayout rv2;

  @NonNull
  public final CardView tvBack;

  @NonNull
  public final CardView tvBackward;

  @NonNull
  public final Button tvControlDown;

  @NonNull
  public final Button tvControlLeft;

  @NonNull
  public final Button tvControlRight;

  @NonNull
  public final Button tvControlUp;

  @NonNull
  public final CardView tvForward;

  @NonNull
  public final CardView tvHome;

  @NonNull
  public final CardView tvInfo;

  @NonNull
  public final CardView tvMore;

  @NonNull
  public final CardView tvMute;

  @NonNull
  public final Button tvOk;

  @NonNull
  public final CardView tvPause;

  @NonNull
  public final CardView tvPlayPause;

  @NonNull
  public final CardView tvSettings;

  @NonNull
  public final CardView tvSource;

  @NonNull
  public final Button tvVolDown;

  @NonNull
  public final Button tvVolPlus;

  @NonNull
  public final CardView volView;

  /**
   * Stores each reference as given; no lookup or check happens here, because bind does all of it
   * before calling.
   */
  private DialogRemoteBinding(@NonNull LinearLayout rootView, @NonNull Button channelDown,
      @NonNull Button channelUp, @NonNull CardView channelView, @NonNull CardView numpad,
      @NonNull CardView powerToggleT, @NonNull CardView radialControl,
      @Nullable RelativeLayout rv1, @Nullable RelativeLayout rv2, @NonNull CardView tvBack,
      @NonNull CardView tvBackward, @NonNull Button tvControlDown,
      @NonNull Button tvControlLeft, @NonNull Button tvControlRight, @NonNull Button tvControlUp,
      @NonNull CardView tvForward, @NonNull CardView tvHome, @NonNull CardView tvInfo,
      @NonNull CardView tvMore, @NonNull CardView tvMute, @NonNull Button tvOk,
      @NonNull CardView tvPause, @NonNull CardView tvPlayPause, @NonNull CardView tvSettings,
      @NonNull CardView tvSource, @NonNull Button tvVolDown, @NonNull Button tvVolPlus,
      @NonNull CardView volView) {
    this.rootView = rootView;
    this.channelDown = channelDown;
    this.channelUp = channelUp;
    this.channelView = channelView;
    this.numpad = numpad;
    this.powerToggleT = powerToggleT;
    this.radialControl = radialControl;
    this.rv1 = rv1;
    this.rv2 = rv2;
    this.tvBack = tvBack;
    this.tvBackward = tvBackward;
    this.tvControlDown = tvControlDown;
    this.tvControlLeft = tvControlLeft;
    this.tvControlRight = tvControlRight;
    this.tvControlUp = tvControlUp;
    this.tvForward = tvForward;
    this.tvHome = tvHome;
    this.tvInfo = tvInfo;
    this.tvMore = tvMore;
    this.tvMute = tvMute;
    this.tvOk = tvOk;
    this.tvPause = tvPause;
    this.tvPlayPause = tvPlayPause;
    this.tvSettings = tvSettings;
    this.tvSource = tvSource;
    this.tvVolDown = tvVolDown;
    this.tvVolPlus = tvVolPlus;
    this.volView = volView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout passed to bind, typed narrower than the View the ViewBinding
    // interface declares.
    return rootView;
  }

  @NonNull
  public static DialogRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout parameters from a
    // parent and the caller must place it in a container or dialog.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout parameters. Attaching is
    // always false here and done by hand below, because inflating with attach set to true would
    // return the parent instead of the inflated root that bind needs.
    View root = inflater.inflate(R.layout.dialog_remote, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRemoteBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup being tried, so after a break out of the labeled block it still
    // names the view that was missing.
    int id;
    // Each required lookup breaks out of this block on null, so the first missing ID in field
    // order is reported; e.g. if both tv_back and tv_ok are absent, the message names tv_back.
    missingId: {
      id = R.id.channel_down;
      Button channelDown = ViewBindings.findChildViewById(rootView, id);
      if (channelDown == null) {
        break missingId;
      }

      id = R.id.channel_up;
      Button channelUp = ViewBindings.findChildViewById(rootView, id);
      if (channelUp == null) {
        break missingId;
      }

      id = R.id.channel_view;
      CardView channelView = ViewBindings.findChildViewById(rootView, id);
      if (channelView == null) {
        break missingId;
      }

      id = R.id.numpad;
      CardView numpad = ViewBindings.findChildViewById(rootView, id);
      if (numpad == null) {
        break missingId;
      }

      id = R.id.power_toggle_t;
      CardView powerToggleT = ViewBindings.findChildViewById(rootView, id);
      if (powerToggleT == null) {
        break missingId;
      }

      id = R.id.radial_control;
      CardView radialControl = ViewBindings.findChildViewById(rootView, id);
      if (radialControl == null) {
        break missingId;
      }

      // rv1 and rv2 are optional in this layout
      RelativeLayout rv1 = ViewBindings.findChildViewById(rootView, R.id.rv1);

      // These two lookups do not update id, which still holds radial_control here, but every later
      // required lookup sets id before it can break, so the error still names the view that was
      // actually missing.
      RelativeLayout rv2 = ViewBindings.findChildViewById(rootView, R.id.rv2);

      id = R.id.tv_back;
      CardView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_backward;
      CardView tvBackward = ViewBindings.findChildViewById(rootView, id);
      if (tvBackward == null) {
        break missingId;
      }

      id = R.id.tv_control_down;
      Button tvControlDown = ViewBindings.findChildViewById(rootView, id);
      if (tvControlDown == null) {
        break missingId;
      }

      id = R.id.tv_control_left;
      Button tvControlLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvControlLeft == null) {
        break missingId;
      }

      id = R.id.tv_control_right;
      Button tvControlRight = ViewBindings.findChildViewById(rootView, id);
      if (tvControlRight == null) {
        break missingId;
      }

      id = R.id.tv_control_up;
      Button tvControlUp = ViewBindings.findChildViewById(rootView, id);
      if (tvControlUp == null) {
        break missingId;
      }

      id = R.id.tv_forward;
      CardView tvForward = ViewBindings.findChildViewById(rootView, id);
      if (tvForward == null) {
        break missingId;
      }

      id = R.id.tv_home;
      CardView tvHome = ViewBindings.findChildViewById(rootView, id);
      if (tvHome == null) {
        break missingId;
      }

      id = R.id.tv_info;
      CardView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_more;
      CardView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_mute;
      CardView tvMute = ViewBindings.findChildViewById(rootView, id);
      if (tvMute == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      Button tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_pause;
      CardView tvPause = ViewBindings.findChildViewById(rootView, id);
      if (tvPause == null) {
        break missingId;
      }

      id = R.id.tv_play_pause;
      CardView tvPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayPause == null) {
        break missingId;
      }

      id = R.id.tv_settings;
      CardView tvSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvSettings == null) {
        break missingId;
      }

      id = R.id.tv_source;
      CardView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tv_vol_down;
      Button tvVolDown = ViewBindings.findChildViewById(rootView, id);
      if (tvVolDown == null) {
        break missingId;
      }

      id = R.id.tv_vol_plus;
      Button tvVolPlus = ViewBindings.findChildViewById(rootView, id);
      if (tvVolPlus == null) {
        break missingId;
      }

      id = R.id.vol_view;
      CardView volView = ViewBindings.findChildViewById(rootView, id);
      if (volView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a root of another type throws
      // ClassCastException instead of the missing-view error.
      return new DialogRemoteBinding((LinearLayout) rootView, channelDown, channelUp, channelView,
          numpad, powerToggleT, radialControl, rv1, rv2, tvBack, tvBackward, tvControlDown,
          tvControlLeft, tvControlRight, tvControlUp, tvForward, tvHome, tvInfo, tvMore, tvMute,
          tvOk, tvPause, tvPlayPause, tvSettings, tvSource, tvVolDown, tvVolPlus, volView);
    }
    // getResourceName turns the numeric ID into its full name with package, type and entry, so the
    // message is readable; it throws Resources.NotFoundException for an ID those resources do not
    // know.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException, in line with the non-null contract of the field that could
    // not be filled.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
