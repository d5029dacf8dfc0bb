/*
 * Binds the views of the scene light dialog layout to typed fields, so callers reach each control
 * without doing their own lookups. A caller either uses one of the two inflate methods, which both
 * end in bind, or passes an already inflated root to bind directly. bind looks up every required
 * child by id in a fixed order and calls the private constructor only when all are found, so no
 * field of a built instance is null. If any child is absent, bind throws a NullPointerException
 * naming the first id it could not find. The root is a ConstraintLayout and is exposed both by
 * getRoot and by the topView field.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.github.norvebex.colorwheel.ColorWheel;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.galnorex.apps.circularsliderlibrary.CircularSlider;

public final class FragmentSceneLightDialogBinding implements ViewBinding {
  /**
   * This is the same object as topView, because bind passes the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout LevelLayout;

  @NonNull
  public final LinearLayout WTLayout;

  @NonNull
  public final View bottomToRight;

  @NonNull
  public final SeekBar brightSlider;

  @NonNull
  public final TextView chaneTime;

  @NonNull
  public final ConstraintLayout circularRelative;

  @NonNull
  public final CircularSlider circularslider;

  @NonNull
  public final SeekBar colorSeekBar;

  /**
   * This is the library ColorSeekBar type, while colorSeekBar above is a plain framework SeekBar
   * with its own id.
   */
  @NonNull
  public final ColorSeekBar colorSeekBar1;

  @NonNull
  public final ConstraintLayout colorWheelLayout;

  @NonNull
  public final LinearLayout delay;

  @NonNull
  public final ConstraintLayout deviceImage;

  @NonNull
  public final ConstraintLayout deviceImage1;

  @NonNull
  public final ConstraintLayout deviceImage2;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final View fake1View;

  @NonNull
  public final View fakeView;

  @NonNull
  public final TextView lampProgressText;

  @NonNull
  public final View leftView;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final ColorWheel rgbColorWheel;

  @NonNull
  public final View rightToDown;

  @NonNull
  public final View rightView;

  @NonNull
  public final ConstraintLayout rlView;

  @NonNull
  public final TextView save;

  @NonNull
  public final SeekBar seekbarProgress;

  @NonNull
  public final SwitchCompat switchToggle;

  @NonNull
  public final TextView time;

  @NonNull
  public final View topToLeft;

  @NonNull
  public final View topToRight;

  @NonNull
  public final ConstraintLayout topView;

  /**
   * This is looked up as a child under the id top_view, whereas topView holds the root taken by
   * cast.
   */
  @NonNull
  public final View topView1;

  /**
   * The constructor is private, so instances come only from bind, which has already null-checked
   * every argument. Parameter order must match the argument list in bind's return statement; many
   * parameters share a type (View, ConstraintLayout), so swapping two of them would still compile
   * but bind the wrong views.
   */
  private FragmentSceneLightDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout LevelLayout, @NonNull LinearLayout WTLayout,
      @NonNull View bottomToRight, @NonNull SeekBar brightSlider, @NonNull TextView chaneTime,
      @NonNull ConstraintLayout circularRelative, @NonNull CircularSlider circularslider,
      @NonNull SeekBar colorSeekBar, @NonNull ColorSeekBar colorSeekBar1,
      @NonNull ConstraintLayout colorWheelLayout, @NonNull LinearLayout delay,
      @NonNull ConstraintLayout deviceImage, @NonNull ConstraintLayout deviceImage1,
      @NonNull ConstraintLayout deviceImage2, @NonNull TextView deviceName,
      @NonNull View fake1View, @NonNull View fakeView, @NonNull TextView lampProgressText,
      @NonNull View leftView, @NonNull LinearLayout ll1, @NonNull ColorWheel rgbColorWheel,
      @NonNull View rightToDown, @NonNull View rightView, @NonNull ConstraintLayout rlView,
      @NonNull TextView save, @NonNull SeekBar seekbarProgress, @NonNull SwitchCompat switchToggle,
      @NonNull TextView time, @NonNull View topToLeft, @NonNull View topToRight,
      @NonNull ConstraintLayout topView, @NonNull View topView1) {
    this.rootView = rootView;
    this.LevelLayout = LevelLayout;
    this.WTLayout = WTLayout;
    this.bottomToRight = bottomToRight;
    this.brightSlider = brightSlider;
    this.chaneTime = chaneTime;
    this.circularRelative = circularRelative;
    this.circularslider = circularslider;
    this.colorSeekBar = colorSeekBar;
    this.colorSeekBar1 = colorSeekBar1;
    this.colorWheelLayout = colorWheelLayout;
    this.delay = delay;
    this.deviceImage = deviceImage;
    this.deviceImage1 = deviceImage1;
    this.deviceImage2 = deviceImage2;
    this.deviceName = deviceName;
    this.fake1View = fake1View;
    this.fakeView = fakeView;
    this.lampProgressText = lampProgressText;
    this.leftView = leftView;
    this.ll1 = ll1;
    this.rgbColorWheel = rgbColorWheel;
    this.rightToDown = rightToDown;
    this.rightView = rightView;
    this.rlView = rlView;
    this.save = save;
    this.seekbarProgress = seekbarProgress;
    this.switchToggle = switchToggle;
    this.time = time;
    this.topToLeft = topToLeft;
    this.topToRight = topToRight;
    this.topView = topView;
    this.topView1 = topView1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSceneLightDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params come only from the layout file, and the caller must
    // add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSceneLightDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent is still passed so the root gets layout params
    // suited to it, and attaching is left to addView, because an attaching inflate returns parent
    // rather than the layout's own root that bind needs.
    View root = inflater.inflate(R.layout.fragment_scene_light_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSceneLightDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // A break skips the constructor call and falls through to the throw. Each break follows an
    // assignment to id, so id names the view that failed. For example, if chaneTime is absent, the
    // checks for Level_layout, WT_layout, bottom_to_right and bright_slider pass, id becomes
    // R.id.chaneTime, and the message names that id.
    missingId: {
      id = R.id.Level_layout;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when none has the id.
      ConstraintLayout LevelLayout = ViewBindings.findChildViewById(rootView, id);
      if (LevelLayout == null) {
        break missingId;
      }

      id = R.id.WT_layout;
      LinearLayout WTLayout = ViewBindings.findChildViewById(rootView, id);
      if (WTLayout == null) {
        break missingId;
      }

      id = R.id.bottom_to_right;
      View bottomToRight = ViewBindings.findChildViewById(rootView, id);
      if (bottomToRight == null) {
        break missingId;
      }

      // The target type is applied at this assignment, so if this id sits on a widget that is not
      // a SeekBar, a ClassCastException is thrown here rather than the missing-view exception.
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

      id = R.id.circular_relative;
      ConstraintLayout circularRelative = ViewBindings.findChildViewById(rootView, id);
      if (circularRelative == null) {
        break missingId;
      }

      id = R.id.circularslider;
      CircularSlider circularslider = ViewBindings.findChildViewById(rootView, id);
      if (circularslider == null) {
        break missingId;
      }

      id = R.id.colorSeekBar;
      SeekBar colorSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (colorSeekBar == null) {
        break missingId;
      }

      id = R.id.colorSeekBar1;
      ColorSeekBar colorSeekBar1 = ViewBindings.findChildViewById(rootView, id);
      if (colorSeekBar1 == null) {
        break missingId;
      }

      id = R.id.colorWheelLayout;
      ConstraintLayout colorWheelLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorWheelLayout == null) {
        break missingId;
      }

      id = R.id.delay;
      LinearLayout delay = ViewBindings.findChildViewById(rootView, id);
      if (delay == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      ConstraintLayout deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.deviceImage1;
      ConstraintLayout deviceImage1 = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage1 == null) {
        break missingId;
      }

      id = R.id.deviceImage2;
      ConstraintLayout deviceImage2 = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage2 == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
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

      id = R.id.left_view;
      View leftView = ViewBindings.findChildViewById(rootView, id);
      if (leftView == null) {
        break missingId;
      }

      id = R.id.ll1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.rgb_colorWheel;
      ColorWheel rgbColorWheel = ViewBindings.findChildViewById(rootView, id);
      if (rgbColorWheel == null) {
        break missingId;
      }

      id = R.id.right_to_down;
      View rightToDown = ViewBindings.findChildViewById(rootView, id);
      if (rightToDown == null) {
        break missingId;
      }

      id = R.id.right_view;
      View rightView = ViewBindings.findChildViewById(rootView, id);
      if (rightView == null) {
        break missingId;
      }

      id = R.id.rlView;
      ConstraintLayout rlView = ViewBindings.findChildViewById(rootView, id);
      if (rlView == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.seekbar_progress;
      SeekBar seekbarProgress = ViewBindings.findChildViewById(rootView, id);
      if (seekbarProgress == null) {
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

      id = R.id.top_to_left;
      View topToLeft = ViewBindings.findChildViewById(rootView, id);
      if (topToLeft == null) {
        break missingId;
      }

      id = R.id.top_to_right;
      View topToRight = ViewBindings.findChildViewById(rootView, id);
      if (topToRight == null) {
        break missingId;
      }

      // The root fills topView by cast, because findChildViewById only searches children. A root
      // that is not a ConstraintLayout throws ClassCastException here, before top_view is checked.
      ConstraintLayout topView = (ConstraintLayout) rootView;

      id = R.id.top_view;
      View topView1 = ViewBindings.findChildViewById(rootView, id);
      if (topView1 == null) {
        break missingId;
      }

      // This line is reached only when every lookup succeeded; the root is passed twice, as
      // rootView and as topView.
      return new FragmentSceneLightDialogBinding((ConstraintLayout) rootView, LevelLayout, WTLayout,
          bottomToRight, brightSlider, chaneTime, circularRelative, circularslider, colorSeekBar,
          colorSeekBar1, colorWheelLayout, delay, deviceImage, deviceImage1, deviceImage2,
          deviceName, fake1View, fakeView, lampProgressText, leftView, ll1, rgbColorWheel,
          rightToDown, rightView, rlView, save, seekbarProgress, switchToggle, time, topToLeft,
          topToRight, topView, topView1);
    }
    // getResourceName turns the numeric id into a name of the form package:type/entry, and it runs
    // only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is not caught, so it propagates out of both inflate methods. With
    // attachToParent true, the root has already been added to parent by then.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
