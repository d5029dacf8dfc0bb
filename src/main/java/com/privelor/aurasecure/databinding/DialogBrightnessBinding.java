/*
 * Wraps the views of the dialog_brightness layout so that callers reach each one through a typed
 * final field instead of looking it up by id. An instance comes from inflate, which builds the
 * layout and passes its root to bind, or from calling bind directly on a root that is already
 * inflated. bind looks up all thirty-two child views in a fixed order and builds the binding only
 * when every one is found. Otherwise it throws, naming the first id it could not find. The
 * layout's root must be a ConstraintLayout.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.github.norvebex.colorwheel.ColorWheel;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.galnorex.apps.circularsliderlibrary.CircularSlider;

/**
 * Every field is final and is set once in the private constructor, so a binding always points at
 * the views of one inflation; inflating the layout again needs a new binding.
 */
public final class DialogBrightnessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout LevelLayout;

  @NonNull
  public final LinearLayout WTLayout;

  @NonNull
  public final View bottomToRight;

  @NonNull
  public final SeekBar brightSlider;

  @NonNull
  public final SeekBar brightnessSlider;

  @NonNull
  public final ConstraintLayout circularRelative;

  @NonNull
  public final CircularSlider circularslider;

  /**
   * Holds the plain SeekBar whose id is R.id.colorSeekBar, even though bind keeps it in a local
   * named colorSeekBar1 before passing it here.
   */
  @NonNull
  public final SeekBar colorSeekBar;

  /**
   * Holds the ColorSeekBar whose id is R.id.colorSeekBar1; bind passes it in from a local named
   * colorSeekBar.
   */
  @NonNull
  public final ColorSeekBar colorSeekBar1;

  @NonNull
  public final ConstraintLayout colorWheelLayout;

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
  public final ImageView fav;

  @NonNull
  public final TextView lampProgressText;

  @NonNull
  public final LinearLayout layoutToggle;

  @NonNull
  public final View leftView;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final TextView off;

  @NonNull
  public final TextView on;

  @NonNull
  public final ColorWheel rgbColorWheel;

  @NonNull
  public final View rightToDown;

  @NonNull
  public final View rightView;

  @NonNull
  public final TextView save;

  @NonNull
  public final SeekBar seekbarProgress;

  @NonNull
  public final SwitchCompat switchToggle;

  @NonNull
  public final View topToLeft;

  @NonNull
  public final View topToRight;

  @NonNull
  public final View topView;

  private DialogBrightnessBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout LevelLayout, @NonNull LinearLayout WTLayout,
      @NonNull View bottomToRight, @NonNull SeekBar brightSlider, @NonNull SeekBar brightnessSlider,
      @NonNull ConstraintLayout circularRelative, @NonNull CircularSlider circularslider,
      @NonNull SeekBar colorSeekBar, @NonNull ColorSeekBar colorSeekBar1,
      @NonNull ConstraintLayout colorWheelLayout, @NonNull ConstraintLayout deviceImage,
      @NonNull ConstraintLayout deviceImage1, @NonNull ConstraintLayout deviceImage2,
      @NonNull TextView deviceName, @NonNull View fake1View, @NonNull View fakeView,
      @NonNull ImageView fav, @NonNull TextView lampProgressText,
      @NonNull LinearLayout layoutToggle, @NonNull View leftView, @NonNull LinearLayout ll1,
      @NonNull TextView off, @NonNull TextView on, @NonNull ColorWheel rgbColorWheel,
      @NonNull View rightToDown, @NonNull View rightView, @NonNull TextView save,
      @NonNull SeekBar seekbarProgress, @NonNull SwitchCompat switchToggle,
      @NonNull View topToLeft, @NonNull View topToRight, @NonNull View topView) {
    this.rootView = rootView;
    this.LevelLayout = LevelLayout;
    this.WTLayout = WTLayout;
    this.bottomToRight = bottomToRight;
    this.brightSlider = brightSlider;
    this.brightnessSlider = brightnessSlider;
    this.circularRelative = circularRelative;
    this.circularslider = circularslider;
    this.colorSeekBar = colorSeekBar;
    this.colorSeekBar1 = colorSeekBar1;
    this.colorWheelLayout = colorWheelLayout;
    this.deviceImage = deviceImage;
    this.deviceImage1 = deviceImage1;
    this.deviceImage2 = deviceImage2;
    this.deviceName = deviceName;
    this.fake1View = fake1View;
    this.fakeView = fakeView;
    this.fav = fav;
    this.lampProgressText = lampProgressText;
    this.layoutToggle = layoutToggle;
    this.leftView = leftView;
    this.ll1 = ll1;
    this.off = off;
    this.on = on;
    this.rgbColorWheel = rgbColorWheel;
    this.rightToDown = rightToDown;
    this.rightView = rightView;
    this.save = save;
    this.seekbarProgress = seekbarProgress;
    this.switchToggle = switchToggle;
    this.topToLeft = topToLeft;
    this.topToRight = topToRight;
    this.topView = topView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBrightnessBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given layout params generated from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBrightnessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. Passing parent
    // still lets it build the root's layout params from the parent's type. Attaching by hand on
    // the next lines means bind always gets the layout's own root: inflating with attach set to
    // true would return the parent instead.
    View root = inflater.inflate(R.layout.dialog_brightness, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBrightnessBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed; the code after the block turns that id into a readable name.
    int id;
    // Each break leaves the block early and skips the return, so control reaches the throw only
    // when a lookup came back null.
    missingId: {
      // Lookups run in this order and stop at the first null. If both Level_layout and top_view
      // were absent, the message would name only Level_layout.
      id = R.id.Level_layout;
      LinearLayout LevelLayout = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.bright_slider;
      SeekBar brightSlider = ViewBindings.findChildViewById(rootView, id);
      if (brightSlider == null) {
        break missingId;
      }

      id = R.id.brightness_slider;
      SeekBar brightnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSlider == null) {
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

      // The local names are crossed with the ids here: colorSeekBar1 holds the SeekBar found under
      // R.id.colorSeekBar, and the next lookup puts the ColorSeekBar found under
      // R.id.colorSeekBar1 into colorSeekBar. The constructor call passes them back in crossed
      // order, so each field ends up holding the view with its own id and the types match.
      id = R.id.colorSeekBar;
      SeekBar colorSeekBar1 = ViewBindings.findChildViewById(rootView, id);
      if (colorSeekBar1 == null) {
        break missingId;
      }

      id = R.id.colorSeekBar1;
      ColorSeekBar colorSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (colorSeekBar == null) {
        break missingId;
      }

      id = R.id.colorWheelLayout;
      ConstraintLayout colorWheelLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorWheelLayout == null) {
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

      id = R.id.fav;
      ImageView fav = ViewBindings.findChildViewById(rootView, id);
      if (fav == null) {
        break missingId;
      }

      id = R.id.lamp_progress_text;
      TextView lampProgressText = ViewBindings.findChildViewById(rootView, id);
      if (lampProgressText == null) {
        break missingId;
      }

      id = R.id.layout_toggle;
      LinearLayout layoutToggle = ViewBindings.findChildViewById(rootView, id);
      if (layoutToggle == null) {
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

      id = R.id.off;
      TextView off = ViewBindings.findChildViewById(rootView, id);
      if (off == null) {
        break missingId;
      }

      id = R.id.on;
      TextView on = ViewBindings.findChildViewById(rootView, id);
      if (on == null) {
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

      id = R.id.top_view;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // The cast needs the inflated root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, even though every child was found.
      return new DialogBrightnessBinding((ConstraintLayout) rootView, LevelLayout, WTLayout,
          bottomToRight, brightSlider, brightnessSlider, circularRelative, circularslider,
          colorSeekBar1, colorSeekBar, colorWheelLayout, deviceImage, deviceImage1, deviceImage2,
          deviceName, fake1View, fakeView, fav, lampProgressText, layoutToggle, leftView, ll1, off,
          on, rgbColorWheel, rightToDown, rightView, save, seekbarProgress, switchToggle,
          topToLeft, topToRight, topView);
    }
    // getResourceName gives the full package:type/entry form, for example
    // com.privelor.aurasecure:id/Level_layout, which is more useful than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: this exception leaves both bind and inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
