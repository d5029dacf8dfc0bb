/*
 * Binds the views of the fragment_scene_curtain_dialog layout to typed fields so callers can reach
 * them without repeated lookups. Callers get an instance from inflate, which builds the view tree
 * and hands its root to bind, or from bind on a root that is already inflated; the private
 * constructor is reached only from bind. bind looks up each required child by id in a fixed order
 * and stops at the first one that is absent. Seven further fields are filled inside the
 * constructor with plain findViewById and may hold null. The root must be a ConstraintLayout, and
 * both getRoot and topView expose it.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.slider.Slider;

import com.privelor.aurasecure.R;

/**
 * Every field is final and set once in the constructor, so each inflated view tree needs its own
 * binding instance.
 */
public final class FragmentSceneCurtainDialogBinding implements ViewBinding {
  /**
   * When the binding is built by bind, this is the same object as topView, because bind passes the
   * cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout cOff;

  @NonNull
  public final RelativeLayout cOn;

  @NonNull
  public final RelativeLayout cPause;

  @NonNull
  public final TextView chaneTime;

  @NonNull
  public final SeekBar colorSeekBar;

  @NonNull
  public final LottieAnimationView curtain;

  // The scene curtain controls SceneCurtainDialog reads (optional views, looked up by id).
  public final View open;

  public final View close;

  public final View unknown;

  /**
   * findViewById's generic result is cast to Slider on assignment, so a view with this id of
   * another class would throw ClassCastException in the constructor.
   */
  public final Slider slider;

  public final TextView percentage;

  public final TextView status;

  public final TextView curtainPosition;

  @NonNull
  public final LinearLayout delay;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView dtime;

  @NonNull
  public final ConstraintLayout enumLayout;

  /**
   * Held as a plain View, so callers that need layout-specific methods must cast it themselves.
   */
  @NonNull
  public final View levelLayout;

  @NonNull
  public final ConstraintLayout ll;

  @NonNull
  public final ImageView options;

  @NonNull
  public final TextView progressValue;

  @NonNull
  public final RelativeLayout rl;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView save;

  @NonNull
  public final LinearLayout stateLayout;

  @NonNull
  public final SwitchCompat switchToggle;

  @NonNull
  public final TextView time;

  @NonNull
  public final ConstraintLayout topView;

  @NonNull
  public final TextView tv;

  private FragmentSceneCurtainDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout cOff, @NonNull RelativeLayout cOn, @NonNull RelativeLayout cPause,
      @NonNull TextView chaneTime, @NonNull SeekBar colorSeekBar, @NonNull LottieAnimationView curtain,
      @NonNull LinearLayout delay, @NonNull TextView deviceName, @NonNull TextView dtime,
      @NonNull ConstraintLayout enumLayout, @NonNull View levelLayout, @NonNull ConstraintLayout ll,
      @NonNull ImageView options, @NonNull TextView progressValue, @NonNull RelativeLayout rl,
      @NonNull RecyclerView rv, @NonNull TextView save, @NonNull LinearLayout stateLayout,
      @NonNull SwitchCompat switchToggle, @NonNull TextView time,
      @NonNull ConstraintLayout topView, @NonNull TextView tv) {
    this.rootView = rootView;
    this.cOff = cOff;
    this.cOn = cOn;
    this.cPause = cPause;
    this.chaneTime = chaneTime;
    this.colorSeekBar = colorSeekBar;
    this.curtain = curtain;
    // These seven lookups use View.findViewById from the root, which can also match the root
    // itself. The lookups in bind use ViewBindings.findChildViewById, which checks children only.
    // A missing id here never throws.
    this.open = rootView.findViewById(R.id.open);
    this.close = rootView.findViewById(R.id.close);
    this.unknown = rootView.findViewById(R.id.unknown);
    this.slider = rootView.findViewById(R.id.slider);
    this.percentage = rootView.findViewById(R.id.percentage);
    this.status = rootView.findViewById(R.id.status);
    this.curtainPosition = rootView.findViewById(R.id.curtainPosition);
    this.delay = delay;
    this.deviceName = deviceName;
    this.dtime = dtime;
    this.enumLayout = enumLayout;
    this.levelLayout = levelLayout;
    this.ll = ll;
    this.options = options;
    this.progressValue = progressValue;
    this.rl = rl;
    this.rv = rv;
    this.save = save;
    this.stateLayout = stateLayout;
    this.switchToggle = switchToggle;
    this.time = time;
    this.topView = topView;
    this.tv = tv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSceneCurtainDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root stays detached and gets no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSceneCurtainDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root get layout params generated for that parent, while attaching is
    // done by hand below. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_scene_curtain_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSceneCurtainDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup, so after a break it still holds the id that failed. For
    // example, if c_off is found but c_on is not, the break leaves id = R.id.c_on and the message
    // names that entry.
    missingId: {
      id = R.id.c_off;
      // findChildViewById skips the root and searches its children, so the root's own id cannot
      // satisfy any of these lookups.
      RelativeLayout cOff = ViewBindings.findChildViewById(rootView, id);
      if (cOff == null) {
        break missingId;
      }

      id = R.id.c_on;
      RelativeLayout cOn = ViewBindings.findChildViewById(rootView, id);
      if (cOn == null) {
        break missingId;
      }

      id = R.id.c_pause;
      RelativeLayout cPause = ViewBindings.findChildViewById(rootView, id);
      if (cPause == null) {
        break missingId;
      }

      id = R.id.chaneTime;
      TextView chaneTime = ViewBindings.findChildViewById(rootView, id);
      if (chaneTime == null) {
        break missingId;
      }

      id = R.id.colorSeekBar;
      SeekBar colorSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (colorSeekBar == null) {
        break missingId;
      }

      id = R.id.curtain;
      LottieAnimationView curtain = ViewBindings.findChildViewById(rootView, id);
      if (curtain == null) {
        break missingId;
      }

      id = R.id.delay;
      LinearLayout delay = ViewBindings.findChildViewById(rootView, id);
      if (delay == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.dtime;
      TextView dtime = ViewBindings.findChildViewById(rootView, id);
      if (dtime == null) {
        break missingId;
      }

      id = R.id.enum_Layout;
      ConstraintLayout enumLayout = ViewBindings.findChildViewById(rootView, id);
      if (enumLayout == null) {
        break missingId;
      }

      id = R.id.level_layout;
      View levelLayout = ViewBindings.findChildViewById(rootView, id);
      if (levelLayout == null) {
        break missingId;
      }

      id = R.id.ll;
      ConstraintLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.options;
      ImageView options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.progress_value;
      TextView progressValue = ViewBindings.findChildViewById(rootView, id);
      if (progressValue == null) {
        break missingId;
      }

      id = R.id.rl;
      RelativeLayout rl = ViewBindings.findChildViewById(rootView, id);
      if (rl == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.state_layout;
      LinearLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.switch_toggle;
      SwitchCompat switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // topView is not searched for: it is the root itself cast to ConstraintLayout, so it can
      // never cause a break. A root of another type makes this cast throw ClassCastException
      // instead of the missing-view error.
      ConstraintLayout topView = (ConstraintLayout) rootView;

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // Reached only when all 21 required lookups have succeeded. The argument order must match
      // the constructor's parameters exactly, since several share a type and a swap would still
      // compile.
      return new FragmentSceneCurtainDialogBinding((ConstraintLayout) rootView, cOff, cOn, cPause,
          chaneTime, colorSeekBar, curtain, delay, deviceName, dtime, enumLayout, levelLayout, ll,
          options, progressValue, rl, rv, save, stateLayout, switchToggle, time, topView, tv);
    }
    // getResourceName returns the full package:type/entry name, so the message reads like "Missing
    // required view with ID: <package>:id/c_on".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
