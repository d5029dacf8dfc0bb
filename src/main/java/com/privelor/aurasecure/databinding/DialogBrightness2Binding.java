/*
 * Binds the dialog_brightness2 view tree under a LinearLayout root, exposing typed fields for its
 * SeekBar sliders, a color wheel, a ColorSeekBar, a CircularSlider, a switch, text views and
 * several plain View elements. Callers either use inflate, which inflates the layout and passes
 * the root to bind, or call bind on a root they already have. bind looks up each child by ID, and
 * every field except cardbg is required: the first absent one ends the lookup and raises
 * NullPointerException carrying its resource name. All fields are final and set once in the
 * private constructor.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.github.norvebex.colorwheel.ColorWheel;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.galnorex.apps.circularsliderlibrary.CircularSlider;

public final class DialogBrightness2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LevelLayout;

  @NonNull
  public final LinearLayout WTLayout;

  /**
   * Declared as plain View, so bind accepts a view of any class under this ID without a cast
   * failure; the same holds for the other View-typed fields.
   */
  @NonNull
  public final View bottomToRight;

  @NonNull
  public final SeekBar brightSlider;

  /**
   * The only field that may hold null: bind does not require it, so it is null whenever the layout
   * has no view with ID cardbg, and readers must check before use.
   */
  @Nullable
  public final CardView cardbg;

  @NonNull
  public final ConstraintLayout circularRelative;

  @NonNull
  public final CircularSlider circularslider;

  /**
   * A platform SeekBar despite its name; the library ColorSeekBar is colorSeekBar1 below, and bind
   * casts each ID's view to the declared class, so swapping the two in the layout throws
   * ClassCastException.
   */
  @NonNull
  public final SeekBar colorSeekBar;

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

  /**
   * Private, so instances come only from bind, which has already checked every required view;
   * cardbg is the one argument that may arrive as null.
   */
  private DialogBrightness2Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LevelLayout, @NonNull LinearLayout WTLayout,
      @NonNull View bottomToRight, @NonNull SeekBar brightSlider, @Nullable CardView cardbg,
      @NonNull ConstraintLayout circularRelative, @NonNull CircularSlider circularslider,
      @NonNull SeekBar colorSeekBar, @NonNull ColorSeekBar colorSeekBar1,
      @NonNull ConstraintLayout colorWheelLayout, @NonNull ConstraintLayout deviceImage,
      @NonNull ConstraintLayout deviceImage1, @NonNull ConstraintLayout deviceImage2,
      @NonNull TextView deviceName, @NonNull View fake1View, @NonNull View fakeView,
      @NonNull TextView lampProgressText, @NonNull View leftView, @NonNull LinearLayout ll1,
      @NonNull ColorWheel rgbColorWheel, @NonNull View rightToDown, @NonNull View rightView,
      @NonNull TextView save, @NonNull SeekBar seekbarProgress, @NonNull SwitchCompat switchToggle,
      @NonNull View topToLeft, @NonNull View topToRight, @NonNull View topView) {
    this.rootView = rootView;
    this.LevelLayout = LevelLayout;
    this.WTLayout = WTLayout;
    this.bottomToRight = bottomToRight;
    this.brightSlider = brightSlider;
    this.cardbg = cardbg;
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
    this.lampProgressText = lampProgressText;
    this.leftView = leftView;
    this.ll1 = ll1;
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

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use LinearLayout methods
   * on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBrightness2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBrightness2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater build suitable layout params; the view is attached below,
    // which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_brightness2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBrightness2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each required lookup, so a break leaves it on the first absent view in this
    // order; with Level_layout and WT_layout found but bottom_to_right absent, the message ends in
    // id/bottom_to_right. The block ends in a return, so the code after it runs only after a
    // break.
    missingId: {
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

      // Optional view: may be absent in some layout variants.
      CardView cardbg = ViewBindings.findChildViewById(rootView, R.id.cardbg);

      // The cardbg lookup above leaves id untouched and never breaks, so id still names
      // bright_slider until reassigned here; any failure from this point on reports this view or a
      // later one.
      id = R.id.circular_relative;
      ConstraintLayout circularRelative = ViewBindings.findChildViewById(rootView, id);
      if (circularRelative == null) {
        break missingId;
      }

      id = R.id.circularslider;
      // CircularSlider is a library class; a view with this ID of any other class makes this
      // assignment throw ClassCastException rather than reach the null check.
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

      // The root is cast to LinearLayout only after all required lookups succeed, so a root of
      // another class throws ClassCastException here.
      return new DialogBrightness2Binding((LinearLayout) rootView, LevelLayout, WTLayout,
          bottomToRight, brightSlider, cardbg, circularRelative, circularslider, colorSeekBar,
          colorSeekBar1, colorWheelLayout, deviceImage, deviceImage1, deviceImage2, deviceName,
          fake1View, fakeView, lampProgressText, leftView, ll1, rgbColorWheel, rightToDown,
          rightView, save, seekbarProgress, switchToggle, topToLeft, topToRight, topView);
    }
    // getResourceName turns the numeric ID left by the break into its full resource name, so the
    // message identifies which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
