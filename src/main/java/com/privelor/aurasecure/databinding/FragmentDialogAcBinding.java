/*
 * Holds typed references to the fragment_dialog__ac views, all under a ConstraintLayout root. They
 * are a SeekBar, a CircularSlider from the circularsliderlibrary package, two LinearLayout groups,
 * a RecyclerView, a save button and six TextViews. bind looks up twelve views one after another
 * and returns a binding only if every one exists, so code holding an instance can use every field
 * without a null check. The inflate overloads only create the tree and, on request, attach it to a
 * parent.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/** Binding for the fragment_dialog__ac layout. */
public final class FragmentDialogAcBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SeekBar brightSlider;

  @NonNull
  public final CircularSlider circularSlider;

  @NonNull
  public final TextView deviceName;

  /**
   * The field keeps the leading capital of the id Fan_percent_layout it is bound from, unlike the
   * other fields.
   */
  @NonNull
  public final LinearLayout FanPercentLayout;

  @NonNull
  public final TextView fav;

  @NonNull
  public final TextView lampProgressText;

  @NonNull
  public final TextView max;

  @NonNull
  public final TextView min;

  @NonNull
  public final TextView powerToggle;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final Button save;

  @NonNull
  public final LinearLayout tempLayout;

  /**
   * Thirteen arguments, several of them sharing a type, must arrive in exactly this order, and
   * bind follows it. Swapping two TextViews such as max and min would compile and bind the wrong
   * views.
   */
  private FragmentDialogAcBinding(@NonNull ConstraintLayout rootView, @NonNull SeekBar brightSlider, @NonNull CircularSlider circularSlider, @NonNull TextView deviceName, @NonNull LinearLayout FanPercentLayout, @NonNull TextView fav, @NonNull TextView lampProgressText, @NonNull TextView max, @NonNull TextView min, @NonNull TextView powerToggle, @NonNull RecyclerView rv, @NonNull Button save, @NonNull LinearLayout tempLayout) {
    this.rootView = rootView;
    this.brightSlider = brightSlider;
    this.circularSlider = circularSlider;
    this.deviceName = deviceName;
    this.FanPercentLayout = FanPercentLayout;
    this.fav = fav;
    this.lampProgressText = lampProgressText;
    this.max = max;
    this.min = min;
    this.powerToggle = powerToggle;
    this.rv = rv;
    this.save = save;
    this.tempLayout = tempLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogAcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogAcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so the root still gets layout parameters from the
    // parent. Any attaching is done by addView below and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_dialog__ac, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogAcBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from bright_slider to temp_layout, and each one overwrites id first. If min and
    // save were both missing, the block would exit at min and that id would reach the error path.
    missingId: {
      id = R.id.bright_slider;
      SeekBar brightSlider = ViewBindings.findChildViewById(rootView, id);
      if (brightSlider == null) {
        break missingId;
      }

      id = R.id.circularSlider;
      // CircularSlider comes from an imported library. A view with this id of a different class
      // fails with ClassCastException at this assignment rather than breaking out.
      CircularSlider circularSlider = ViewBindings.findChildViewById(rootView, id);
      if (circularSlider == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.Fan_percent_layout;
      LinearLayout FanPercentLayout = ViewBindings.findChildViewById(rootView, id);
      if (FanPercentLayout == null) {
        break missingId;
      }

      id = R.id.fav;
      TextView fav = ViewBindings.findChildViewById(rootView, id);
      if (fav == null) {
        break missingId;
      }

      id = R.id.lamp_progress_text;
      TextView lampProgressText = ViewBindings.findChildViewById(rootView, id);
      if (lampProgressText == null) {
        break missingId;
      }

      id = R.id.max;
      // max and min are TextViews found by id. The binding only finds them and sets no text or
      // range on them.
      TextView max = ViewBindings.findChildViewById(rootView, id);
      if (max == null) {
        break missingId;
      }

      id = R.id.min;
      TextView min = ViewBindings.findChildViewById(rootView, id);
      if (min == null) {
        break missingId;
      }

      id = R.id.powerToggle;
      TextView powerToggle = ViewBindings.findChildViewById(rootView, id);
      if (powerToggle == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.temp_layout;
      LinearLayout tempLayout = ViewBindings.findChildViewById(rootView, id);
      if (tempLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout. Any other root type throws
      // ClassCastException here, after all twelve lookups have passed.
      return new FragmentDialogAcBinding((ConstraintLayout) rootView, brightSlider, circularSlider, deviceName, FanPercentLayout, fav, lampProgressText, max, min, powerToggle, rv, save, tempLayout);
    }
    // The message carries the full resource name of the failed id, for example one ending in
    // :id/Fan_percent_layout with its capital kept.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
