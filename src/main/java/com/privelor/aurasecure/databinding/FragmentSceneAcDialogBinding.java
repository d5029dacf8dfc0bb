/*
 * Gives typed, final references to the views of R.layout.fragment_scene_ac_dialog, whose root is a
 * ConstraintLayout. Both inflate overloads inflate that layout and pass the root to bind. bind
 * looks up each child by id in a fixed order and throws on the first one it cannot find. None of
 * the views is optional, so a returned binding has every public field set. topView is not looked
 * up: it is the root itself, so topView and getRoot return the same object.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.galnorex.apps.circularsliderlibrary.CircularSlider;

public final class FragmentSceneAcDialogBinding implements ViewBinding {
  /**
   * Same object as topView, because both come from casting the view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout FanPercentLayout;

  @NonNull
  public final LinearLayout FanRangeLayout;

  @NonNull
  public final SeekBar brightSlider;

  @NonNull
  public final TextView chaneTime;

  /**
   * Typed as the library CircularSlider, so the view with id circularSlider must be that class or
   * a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final CircularSlider circularSlider;

  @NonNull
  public final LinearLayout delay;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ConstraintLayout enumLayout;

  /**
   * Declared as a plain View, so any view class with id fake1_view satisfies the lookup, and only
   * its absence fails bind; fakeView is typed the same way.
   */
  @NonNull
  public final View fake1View;

  @NonNull
  public final View fakeView;

  @NonNull
  public final TextView lampProgressText;

  @NonNull
  public final TextView max;

  @NonNull
  public final TextView min;

  @NonNull
  public final ConstraintLayout nameLayout;

  @NonNull
  public final ImageView powerToggle;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView save;

  @NonNull
  public final ConstraintLayout tempLayout;

  @NonNull
  public final TextView time;

  /**
   * Refers to the root, not a child: bind sets it from rootView, so changes made through topView
   * affect the view getRoot returns too.
   */
  @NonNull
  public final ConstraintLayout topView;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  /**
   * Every argument is expected to be non-null; bind reaches this call only after each lookup
   * succeeded.
   */
  private FragmentSceneAcDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout FanPercentLayout, @NonNull LinearLayout FanRangeLayout,
      @NonNull SeekBar brightSlider, @NonNull TextView chaneTime,
      @NonNull CircularSlider circularSlider, @NonNull LinearLayout delay,
      @NonNull TextView deviceName, @NonNull ConstraintLayout enumLayout, @NonNull View fake1View,
      @NonNull View fakeView, @NonNull TextView lampProgressText, @NonNull TextView max,
      @NonNull TextView min, @NonNull ConstraintLayout nameLayout, @NonNull ImageView powerToggle,
      @NonNull RecyclerView rv, @NonNull TextView save, @NonNull ConstraintLayout tempLayout,
      @NonNull TextView time, @NonNull ConstraintLayout topView, @NonNull TextView tv1,
      @NonNull TextView tv2) {
    this.rootView = rootView;
    this.FanPercentLayout = FanPercentLayout;
    this.FanRangeLayout = FanRangeLayout;
    this.brightSlider = brightSlider;
    this.chaneTime = chaneTime;
    this.circularSlider = circularSlider;
    this.delay = delay;
    this.deviceName = deviceName;
    this.enumLayout = enumLayout;
    this.fake1View = fake1View;
    this.fakeView = fakeView;
    this.lampProgressText = lampProgressText;
    this.max = max;
    this.min = min;
    this.nameLayout = nameLayout;
    this.powerToggle = powerToggle;
    this.rv = rv;
    this.save = save;
    this.tempLayout = tempLayout;
    this.time = time;
    this.topView = topView;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSceneAcDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes in the XML get no LayoutParams to land in.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSceneAcDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns the layout root for bind; parent only supplies
    // LayoutParams, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_scene_ac_dialog, parent, false);
    if (attachToParent) {
      // NullPointerException is thrown here if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSceneAcDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Successful lookups reach the return at the end of the block; only a break falls through to
    // the error code after it.
    missingId: {
      id = R.id.Fan_percent_layout;
      // Lookups check class as well as presence: the typed local adds a cast, so a
      // Fan_percent_layout that is not a ConstraintLayout throws ClassCastException instead of
      // breaking out.
      ConstraintLayout FanPercentLayout = ViewBindings.findChildViewById(rootView, id);
      if (FanPercentLayout == null) {
        break missingId;
      }

      id = R.id.Fan_range_layout;
      LinearLayout FanRangeLayout = ViewBindings.findChildViewById(rootView, id);
      if (FanRangeLayout == null) {
        break missingId;
      }

      id = R.id.bright_slider;
      SeekBar brightSlider = ViewBindings.findChildViewById(rootView, id);
      if (brightSlider == null) {
        break missingId;
      }

      id = R.id.chaneTime;
      TextView chaneTime = ViewBindings.findChildViewById(rootView, id);
      if (chaneTime == null) {
        break missingId;
      }

      id = R.id.circularSlider;
      CircularSlider circularSlider = ViewBindings.findChildViewById(rootView, id);
      if (circularSlider == null) {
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

      id = R.id.enum_Layout;
      ConstraintLayout enumLayout = ViewBindings.findChildViewById(rootView, id);
      if (enumLayout == null) {
        break missingId;
      }

      id = R.id.fake1_view;
      View fake1View = ViewBindings.findChildViewById(rootView, id);
      if (fake1View == null) {
        break missingId;
      }

      id = R.id.fake_view;
      View fakeView = ViewBindings.findChildViewById(rootView, id);
      if (fakeView == null) {
        break missingId;
      }

      id = R.id.lamp_progress_text;
      TextView lampProgressText = ViewBindings.findChildViewById(rootView, id);
      if (lampProgressText == null) {
        break missingId;
      }

      id = R.id.max;
      TextView max = ViewBindings.findChildViewById(rootView, id);
      if (max == null) {
        break missingId;
      }

      id = R.id.min;
      TextView min = ViewBindings.findChildViewById(rootView, id);
      if (min == null) {
        break missingId;
      }

      id = R.id.name_layout;
      ConstraintLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.powerToggle;
      ImageView powerToggle = ViewBindings.findChildViewById(rootView, id);
      if (powerToggle == null) {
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

      id = R.id.temp_layout;
      ConstraintLayout tempLayout = ViewBindings.findChildViewById(rootView, id);
      if (tempLayout == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // topView is the root itself, which findChildViewById would not return because it searches
      // only views below the root; so it is taken by casting rootView, and this cast throws
      // ClassCastException when the root is not a ConstraintLayout.
      ConstraintLayout topView = (ConstraintLayout) rootView;

      // The id checks resume after the cast, so a missing tv1 is reported only when all earlier
      // lookups passed.
      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      // Passes the root twice, as rootView and as topView, after the same cast made above.
      return new FragmentSceneAcDialogBinding((ConstraintLayout) rootView, FanPercentLayout,
          FanRangeLayout, brightSlider, chaneTime, circularSlider, delay, deviceName, enumLayout,
          fake1View, fakeView, lampProgressText, max, min, nameLayout, powerToggle, rv, save,
          tempLayout, time, topView, tv1, tv2);
    }
    // id holds the first required id that failed; with both max and min absent it is R.id.max, and
    // getResourceName turns it into package:id/max for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
