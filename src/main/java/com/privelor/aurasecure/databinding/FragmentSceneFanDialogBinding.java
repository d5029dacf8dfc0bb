/*
 * Binds the views of the fragment_scene_fan_dialog layout to typed, final fields, all of which are
 * required. inflate builds the view tree and hands its root to bind. bind searches the root's
 * children by id in a fixed order and throws on the first id it cannot find, so only a complete
 * set reaches the private constructor. No field is filled by its own lookup in the constructor, so
 * every field is non-null once an instance exists.
 */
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

public final class FragmentSceneFanDialogBinding implements ViewBinding {
  /**
   * This is the same object as topView, because bind passes the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chaneTime;

  /**
   * bind's lookup result is cast to this library CircularSlider type on assignment, so the view
   * with the circularSlider id must be of that class.
   */
  @NonNull
  public final CircularSlider circularSlider;

  @NonNull
  public final LinearLayout delay;

  /**
   * This is a LinearLayout here, while the curtain binding holds its enum_Layout as a
   * ConstraintLayout, so code shared between the two dialogs cannot assume one type.
   */
  @NonNull
  public final LinearLayout enumLayout;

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
   * nphr, npmin and npsec are three separate NumberPicker widgets, and each is required; if any
   * one is absent, bind fails and names that one's id.
   */
  @NonNull
  public final NumberPicker nphr;

  @NonNull
  public final NumberPicker npmin;

  @NonNull
  public final NumberPicker npsec;

  @NonNull
  public final ConstraintLayout rlView;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView save;

  @NonNull
  public final SwitchCompat switchToggle;

  @NonNull
  public final TextView time;

  @NonNull
  public final ConstraintLayout topView;

  private FragmentSceneFanDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chaneTime, @NonNull CircularSlider circularSlider,
      @NonNull LinearLayout delay, @NonNull LinearLayout enumLayout, @NonNull View fake1View,
      @NonNull View fakeView, @NonNull ImageView fanImage, @NonNull TextView lampProgressText,
      @NonNull ConstraintLayout levelLayout, @NonNull LinearLayout ll2, @NonNull TextView name,
      @NonNull NumberPicker nphr, @NonNull NumberPicker npmin, @NonNull NumberPicker npsec,
      @NonNull ConstraintLayout rlView, @NonNull RecyclerView rv, @NonNull TextView save,
      @NonNull SwitchCompat switchToggle, @NonNull TextView time,
      @NonNull ConstraintLayout topView) {
    // Stores references only and does no lookups; all checking happens in bind before this runs.
    this.rootView = rootView;
    this.chaneTime = chaneTime;
    this.circularSlider = circularSlider;
    this.delay = delay;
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
    this.rlView = rlView;
    this.rv = rv;
    this.save = save;
    this.switchToggle = switchToggle;
    this.time = time;
    this.topView = topView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSceneFanDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSceneFanDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is told not to attach, so bind runs on the root itself. When attachToParent is
    // true the root is added afterwards, and a null parent then makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_scene_fan_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSceneFanDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores the id before searching, so a break leaves id naming the view that failed.
    // If fanImage is missing, for instance, the lookups for chaneTime through fake_view have
    // already passed and the message names fanImage.
    missingId: {
      id = R.id.chaneTime;
      // findChildViewById searches only the root's children, so the root's own id cannot satisfy
      // any lookup here.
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

      id = R.id.enum_Layout;
      LinearLayout enumLayout = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.rlView;
      ConstraintLayout rlView = ViewBindings.findChildViewById(rootView, id);
      if (rlView == null) {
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

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // topView is not searched for: it is the root cast to ConstraintLayout, so it never triggers
      // a break. A root of another type throws ClassCastException here rather than the
      // missing-view error.
      ConstraintLayout topView = (ConstraintLayout) rootView;

      // Runs only after all 19 required lookups succeed. The arguments must follow the
      // constructor's parameter order, since several share a type and a swap would still compile.
      return new FragmentSceneFanDialogBinding((ConstraintLayout) rootView, chaneTime,
          circularSlider, delay, enumLayout, fake1View, fakeView, fanImage, lampProgressText,
          levelLayout, ll2, name, nphr, npmin, npsec, rlView, rv, save, switchToggle, time, topView);
    }
    // The message carries the full package:type/entry name, for example "<package>:id/fanImage",
    // taken from the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
