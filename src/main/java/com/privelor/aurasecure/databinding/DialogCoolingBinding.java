/*
 * Wraps the views of the dialog_cooling layout in typed fields, but every child view is optional.
 * bind looks up seven ids, stores whatever it finds (null included) and never throws for a missing
 * view. inflate builds the layout and passes its root to bind, so callers must check each field
 * for null before using it.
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

public final class DialogCoolingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final CircularSlider activityMainCircularSlider2;

  @Nullable
  public final ConstraintLayout circularRelative;

  @Nullable
  public final View fake1View;

  @Nullable
  public final View fakeView;

  @Nullable
  public final TextView lampProgressText;

  @Nullable
  public final LinearLayout ll1;

  @Nullable
  public final TextView save;

  /**
   * Stores its arguments as they are, nulls included; only bind calls it.
   */
  private DialogCoolingBinding(@NonNull View rootView,
      @Nullable CircularSlider activityMainCircularSlider2,
      @Nullable ConstraintLayout circularRelative, @Nullable View fake1View, @Nullable View fakeView,
      @Nullable TextView lampProgressText, @Nullable LinearLayout ll1, @Nullable TextView save) {
    this.rootView = rootView;
    this.activityMainCircularSlider2 = activityMainCircularSlider2;
    this.circularRelative = circularRelative;
    this.fake1View = fake1View;
    this.fakeView = fakeView;
    this.lampProgressText = lampProgressText;
    this.ll1 = ll1;
    this.save = save;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCoolingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCoolingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so bind always receives the layout's own root;
    // attaching happens by hand below.
    View root = inflater.inflate(R.layout.dialog_cooling, parent, false);
    // Attaching needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCoolingBinding bind(@NonNull View rootView) {
    // These views are optional in this layout, so missing ones are passed on as null.
    CircularSlider activityMainCircularSlider2 = ViewBindings.findChildViewById(rootView,
        R.id.activity_main_circular_slider_2);
    ConstraintLayout circularRelative = ViewBindings.findChildViewById(rootView,
        R.id.circular_relative);
    View fake1View = ViewBindings.findChildViewById(rootView, R.id.fake1_view);
    View fakeView = ViewBindings.findChildViewById(rootView, R.id.fake_view);
    TextView lampProgressText = ViewBindings.findChildViewById(rootView, R.id.lamp_progress_text);
    LinearLayout ll1 = ViewBindings.findChildViewById(rootView, R.id.ll1);
    TextView save = ViewBindings.findChildViewById(rootView, R.id.save);
    // The binding is always created. If the layout had no save view, save would be null while the
    // other fields would still hold their views.
    return new DialogCoolingBinding(rootView, activityMainCircularSlider2, circularRelative,
        fake1View, fakeView, lampProgressText, ll1, save);
  }
}
