package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.galnorex.apps.circularsliderlibrary.CircularSlider;

public final class DialogFan2Binding implements ViewBinding {
  /**
   * The root of the inflated layout, returned by getRoot; bind casts the view it receives to
   * LinearLayout to fill this.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A widget class from an external slider library; bind requires it just like the platform views.
   */
  @NonNull
  public final CircularSlider circularSlider;

  @NonNull
  public final LinearLayout enumLayout;

  /**
   * fake1View and fakeView are typed only as View, so any widget with these ids satisfies bind,
   * and callers need a cast for type-specific methods.
   */
  @NonNull
  public final View fake1View;

  @NonNull
  public final View fakeView;

  @NonNull
  public final ImageView fanImage;

  @NonNull
  public final TextView lampProgressText;

  @NonNull
  public final ConstraintLayout levelLayout;

  @NonNull
  public final LinearLayout ll2;

  @NonNull
  public final TextView name;

  /**
   * nphr, npmin and npsec are three separate NumberPicker children, each looked up and required on
   * its own.
   */
  @NonNull
  public final NumberPicker nphr;

  @NonNull
  public final NumberPicker npmin;

  @NonNull
  public final NumberPicker npsec;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView save;

  @NonNull
  public final SwitchCompat switchToggle;

  /**
   * Private, so the only way to obtain an instance is bind, after every view has been found.
   */
  private DialogFan2Binding(@NonNull LinearLayout rootView,
      @NonNull CircularSlider circularSlider, @NonNull LinearLayout enumLayout,
      @NonNull View fake1View, @NonNull View fakeView, @NonNull ImageView fanImage,
      @NonNull TextView lampProgressText, @NonNull ConstraintLayout levelLayout,
      @NonNull LinearLayout ll2, @NonNull TextView name, @NonNull NumberPicker nphr,
      @NonNull NumberPicker npmin, @NonNull NumberPicker npsec, @NonNull RecyclerView rv,
      @NonNull TextView save, @NonNull SwitchCompat switchToggle) {
    this.rootView = rootView;
    this.circularSlider = circularSlider;
    this.enumLayout = enumLayout;
    this.fake1View = fake1View;
    this.fakeView = fakeView;
    this.fanImage = fanImage;
    this.lampProgressText = lampProgressText;
    this.levelLayout = levelLayout;
    this.ll2 = ll2;
    this.name = name;
    this.nphr = nphr;
    this.npmin = npmin;
    this.npsec = npsec;
    this.rv = rv;
    this.save = save;
    this.switchToggle = switchToggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is neither attached nor given parent-specific layout params.
   */
  @NonNull
  public static DialogFan2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFan2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on purpose: with true, the inflater would return the parent, and bind
    // would look for children from the wrong view.
    View root = inflater.inflate(R.layout.dialog_fan2, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFan2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order of checks decides which id the error names. For example, with npmin and rv both
    // missing, the message names npmin.
    missingId: {
      id = R.id.circularSlider;
      CircularSlider circularSlider = ViewBindings.findChildViewById(rootView, id);
      if (circularSlider == null) {
        break missingId;
      }

      id = R.id.enum_Layout;
      LinearLayout enumLayout = ViewBindings.findChildViewById(rootView, id);
      if (enumLayout == null) {
        break missingId;
      }

      id = R.id.fake1_view;
      // Because the requested type is plain View, this check tests only presence, never the widget
      // class.
      View fake1View = ViewBindings.findChildViewById(rootView, id);
      if (fake1View == null) {
        break missingId;
      }

      id = R.id.fake_view;
      View fakeView = ViewBindings.findChildViewById(rootView, id);
      if (fakeView == null) {
        break missingId;
      }

      id = R.id.fanImage;
      ImageView fanImage = ViewBindings.findChildViewById(rootView, id);
      if (fanImage == null) {
        break missingId;
      }

      id = R.id.lamp_progress_text;
      TextView lampProgressText = ViewBindings.findChildViewById(rootView, id);
      if (lampProgressText == null) {
        break missingId;
      }

      id = R.id.level_layout;
      ConstraintLayout levelLayout = ViewBindings.findChildViewById(rootView, id);
      if (levelLayout == null) {
        break missingId;
      }

      id = R.id.ll2;
      LinearLayout ll2 = ViewBindings.findChildViewById(rootView, id);
      if (ll2 == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nphr;
      NumberPicker nphr = ViewBindings.findChildViewById(rootView, id);
      if (nphr == null) {
        break missingId;
      }

      id = R.id.npmin;
      NumberPicker npmin = ViewBindings.findChildViewById(rootView, id);
      if (npmin == null) {
        break missingId;
      }

      id = R.id.npsec;
      NumberPicker npsec = ViewBindings.findChildViewById(rootView, id);
      if (npsec == null) {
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

      id = R.id.switch_toggle;
      SwitchCompat switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout, even when every
      // child was found.
      return new DialogFan2Binding((LinearLayout) rootView, circularSlider, enumLayout, fake1View,
          fakeView, fanImage, lampProgressText, levelLayout, ll2, name, nphr, npmin, npsec, rv,
          save, switchToggle);
    }
    // id still holds the failed lookup here, because each step assigns id before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
