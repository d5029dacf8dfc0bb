/*
 * Binds the views of the dialog_temperature layout into fields but treats every child as optional.
 * bind makes fourteen lookups by ID and stores whatever each returns, null included, then builds
 * the instance, so it never throws for a missing view. inflate builds the layout tree and passes
 * its root to bind. Callers must null-check each field before use, because any of them may be
 * absent.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.galnorex.apps.circularsliderlibrary.CircularSlider;

public final class DialogTemperatureBinding implements ViewBinding {
  /**
   * Kept as plain View, so bind accepts a root of any view type without a cast.
   */
  @NonNull
  private final View rootView;

  /**
   * Null when the inflated layout has no view with this ID.
   */
  @Nullable
  public final CircularSlider activityMainCircularSlider2;

  @Nullable
  public final View bottomToRight;

  @Nullable
  public final View bottomView;

  @Nullable
  public final ConstraintLayout circularRelative;

  @Nullable
  public final View fake1View;

  @Nullable
  public final View fakeView;

  @Nullable
  public final TextView lampProgressText;

  @Nullable
  public final View leftView;

  @Nullable
  public final LinearLayout ll1;

  @Nullable
  public final View rightToDown;

  @Nullable
  public final View rightView;

  @Nullable
  public final View topToLeft;

  @Nullable
  public final View topToRight;

  @Nullable
  public final View topView;

  private DialogTemperatureBinding(@NonNull View rootView,
      @Nullable CircularSlider activityMainCircularSlider2, @Nullable View bottomToRight,
      @Nullable View bottomView, @Nullable ConstraintLayout circularRelative,
      @Nullable View fake1View, @Nullable View fakeView, @Nullable TextView lampProgressText,
      @Nullable View leftView, @Nullable LinearLayout ll1, @Nullable View rightToDown,
      @Nullable View rightView, @Nullable View topToLeft, @Nullable View topToRight,
      @Nullable View topView) {
    this.rootView = rootView;
    this.activityMainCircularSlider2 = activityMainCircularSlider2;
    this.bottomToRight = bottomToRight;
    this.bottomView = bottomView;
    this.circularRelative = circularRelative;
    this.fake1View = fake1View;
    this.fakeView = fakeView;
    this.lampProgressText = lampProgressText;
    this.leftView = leftView;
    this.ll1 = ll1;
    this.rightToDown = rightToDown;
    this.rightView = rightView;
    this.topToLeft = topToLeft;
    this.topToRight = topToRight;
    this.topView = topView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the root given to bind, typed as View since no narrower type is assumed.
    return rootView;
  }

  @NonNull
  public static DialogTemperatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTemperatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated root, not the parent, reaches bind; attaching,
    // when asked for, happens just below.
    View root = inflater.inflate(R.layout.dialog_temperature, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since addView is called on it when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTemperatureBinding bind(@NonNull View rootView) {
    // Every child view is optional in this layout, so none is checked for null
    CircularSlider activityMainCircularSlider2 = ViewBindings.findChildViewById(rootView,
        R.id.activity_main_circular_slider_2);

    View bottomToRight = ViewBindings.findChildViewById(rootView, R.id.bottom_to_right);

    View bottomView = ViewBindings.findChildViewById(rootView, R.id.bottom_view);

    ConstraintLayout circularRelative = ViewBindings.findChildViewById(rootView,
        R.id.circular_relative);

    View fake1View = ViewBindings.findChildViewById(rootView, R.id.fake1_view);

    View fakeView = ViewBindings.findChildViewById(rootView, R.id.fake_view);

    TextView lampProgressText = ViewBindings.findChildViewById(rootView, R.id.lamp_progress_text);

    View leftView = ViewBindings.findChildViewById(rootView, R.id.left_view);

    LinearLayout ll1 = ViewBindings.findChildViewById(rootView, R.id.ll1);

    View rightToDown = ViewBindings.findChildViewById(rootView, R.id.right_to_down);

    View rightView = ViewBindings.findChildViewById(rootView, R.id.right_view);

    View topToLeft = ViewBindings.findChildViewById(rootView, R.id.top_to_left);

    View topToRight = ViewBindings.findChildViewById(rootView, R.id.top_to_right);

    View topView = ViewBindings.findChildViewById(rootView, R.id.top_view);

    // Built even if every lookup returned null, so an instance does not show which views exist;
    // e.g. a layout without top_view yields a binding whose topView is null.
    return new DialogTemperatureBinding(rootView, activityMainCircularSlider2, bottomToRight,
        bottomView, circularRelative, fake1View, fakeView, lampProgressText, leftView, ll1,
        rightToDown, rightView, topToLeft, topToRight, topView);
  }
}
