/*
 * Binds the views of the dialog_speed layout into final typed fields. inflate builds the layout
 * and passes its root to bind, which looks up all fifteen children by ID in declaration order. It
 * builds the binding only if every one of them is found. A missing view stops the lookup with a
 * NullPointerException naming its resource ID, so a returned instance never has a null field.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class DialogSpeedBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the inflated root to this type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularSlider circularSlider;

  @NonNull
  public final ConstraintLayout enumLayout;

  /**
   * fake1View and fakeView are bound as plain View, so only View methods are available without a
   * cast; both are still required.
   */
  @NonNull
  public final View fake1View;

  @NonNull
  public final View fakeView;

  @NonNull
  public final ImageView fanImage;

  @NonNull
  public final Button fav;

  @NonNull
  public final TextView lampProgressText;

  @NonNull
  public final LinearLayout layoutToggle;

  @NonNull
  public final ConstraintLayout levelLayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView off;

  @NonNull
  public final TextView on;

  /**
   * Returned as found; nothing here sets its adapter or layout manager, so the caller must attach
   * them.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView save;

  @NonNull
  public final SwitchCompat switchToggle;

  private DialogSpeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularSlider circularSlider, @NonNull ConstraintLayout enumLayout,
      @NonNull View fake1View, @NonNull View fakeView, @NonNull ImageView fanImage,
      @NonNull Button fav, @NonNull TextView lampProgressText, @NonNull LinearLayout layoutToggle,
      @NonNull ConstraintLayout levelLayout, @NonNull TextView name, @NonNull TextView off,
      @NonNull TextView on, @NonNull RecyclerView rv, @NonNull TextView save,
      @NonNull SwitchCompat switchToggle) {
    this.rootView = rootView;
    this.circularSlider = circularSlider;
    this.enumLayout = enumLayout;
    this.fake1View = fake1View;
    this.fakeView = fakeView;
    this.fanImage = fanImage;
    this.fav = fav;
    this.lampProgressText = lampProgressText;
    this.layoutToggle = layoutToggle;
    this.levelLayout = levelLayout;
    this.name = name;
    this.off = off;
    this.on = on;
    this.rv = rv;
    this.save = save;
    this.switchToggle = switchToggle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below so that inflate returns the inflated root rather than
    // the parent; the parent is still used to derive layout parameters.
    View root = inflater.inflate(R.layout.dialog_speed, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSpeedBinding bind(@NonNull View rootView) {
    // Last ID tried; it is read after the block to name the missing view.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null; e.g. if fav and save are both
      // missing, only fav is reported.
      id = R.id.circularSlider;
      CircularSlider circularSlider = ViewBindings.findChildViewById(rootView, id);
      if (circularSlider == null) {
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

      id = R.id.fanImage;
      ImageView fanImage = ViewBindings.findChildViewById(rootView, id);
      if (fanImage == null) {
        break missingId;
      }

      id = R.id.fav;
      Button fav = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.level_layout;
      ConstraintLayout levelLayout = ViewBindings.findChildViewById(rootView, id);
      if (levelLayout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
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

      // Reached only when all fifteen lookups succeeded; the cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new DialogSpeedBinding((ConstraintLayout) rootView, circularSlider, enumLayout,
          fake1View, fakeView, fanImage, fav, lampProgressText, layoutToggle, levelLayout, name,
          off, on, rv, save, switchToggle);
    }
    // Turns the failing numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
