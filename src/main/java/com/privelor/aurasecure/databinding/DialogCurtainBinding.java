/*
 * Binds the dialog_curtain layout to typed fields. inflate turns the layout resource into a view
 * tree, optionally attaches it to a parent, and then always hands the root to bind. bind looks up
 * each of the seventeen required child views by id and builds the holder only when every lookup
 * succeeds. If any view is absent, bind throws a NullPointerException naming the first missing id,
 * so a partly filled binding is never returned. Once built, the instance holds no state beyond
 * these view references.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class DialogCurtainBinding implements ViewBinding {
  /**
   * The inflated root itself. It is not looked up by id; it is the view passed to bind, and
   * callers reach it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field below is final and set once from bind, so each is non-null for the life of
   * the binding and points into rootView's tree.
   */
  @NonNull
  public final RelativeLayout cOff;

  @NonNull
  public final RelativeLayout cOn;

  @NonNull
  public final RelativeLayout cPause;

  @NonNull
  public final SeekBar colorSeekBar;

  @NonNull
  public final ConstraintLayout cons1;

  @NonNull
  public final ImageView curtain;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ConstraintLayout enumLayout;

  @NonNull
  public final Button fav;

  @NonNull
  public final ConstraintLayout levelLayout;

  @NonNull
  public final ImageView options;

  @NonNull
  public final TextView progressValue;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView save;

  @NonNull
  public final LinearLayout stateLayout;

  @NonNull
  public final SwitchCompat switchToggle;

  @NonNull
  public final TextView tv;

  /**
   * Private, so instances come only from bind, which has already checked every argument; the
   * constructor itself checks nothing.
   */
  private DialogCurtainBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout cOff,
      @NonNull RelativeLayout cOn, @NonNull RelativeLayout cPause, @NonNull SeekBar colorSeekBar,
      @NonNull ConstraintLayout cons1, @NonNull ImageView curtain, @NonNull TextView deviceName,
      @NonNull ConstraintLayout enumLayout, @NonNull Button fav, @NonNull ConstraintLayout levelLayout,
      @NonNull ImageView options, @NonNull TextView progressValue, @NonNull RecyclerView rv,
      @NonNull TextView save, @NonNull LinearLayout stateLayout, @NonNull SwitchCompat switchToggle,
      @NonNull TextView tv) {
    this.rootView = rootView;
    this.cOff = cOff;
    this.cOn = cOn;
    this.cPause = cPause;
    this.colorSeekBar = colorSeekBar;
    this.cons1 = cons1;
    this.curtain = curtain;
    this.deviceName = deviceName;
    this.enumLayout = enumLayout;
    this.fav = fav;
    this.levelLayout = levelLayout;
    this.options = options;
    this.progressValue = progressValue;
    this.rv = rv;
    this.save = save;
    this.stateLayout = stateLayout;
    this.switchToggle = switchToggle;
    this.tv = tv;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers get the root without a
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static DialogCurtainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCurtainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. attachToRoot
    // stays false because, with true, LayoutInflater.inflate returns the parent rather than the
    // layout root, and bind would then search from the wrong view.
    View root = inflater.inflate(R.layout.dialog_curtain, parent, false);
    // Attaching by hand keeps root pointing at the inflated view. A true flag with a null parent
    // throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already-inflated view tree of this layout, not only one from inflate, and does the
   * same checks either way.
   */
  @NonNull
  public static DialogCurtainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in a fixed order and stop at the first null. For example, if both c_on and tv
    // were absent, only c_on is reported and tv is never checked.
    missingId: {
      id = R.id.c_off;
      // The result type is taken from the assignment, so a view with this id but of another class
      // fails with ClassCastException here, not with the missing-view error.
      RelativeLayout cOff = ViewBindings.findChildViewById(rootView, id);
      if (cOff == null) {
        break missingId;
      }

      id = R.id.c_on;
      RelativeLayout cOn = ViewBindings.findChildViewById(rootView, id);
      if (cOn == null) {
        break missingId;
      }

      id = R.id.c_pause;
      RelativeLayout cPause = ViewBindings.findChildViewById(rootView, id);
      if (cPause == null) {
        break missingId;
      }

      id = R.id.colorSeekBar;
      SeekBar colorSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (colorSeekBar == null) {
        break missingId;
      }

      id = R.id.cons1;
      ConstraintLayout cons1 = ViewBindings.findChildViewById(rootView, id);
      if (cons1 == null) {
        break missingId;
      }

      id = R.id.curtain;
      ImageView curtain = ViewBindings.findChildViewById(rootView, id);
      if (curtain == null) {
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

      id = R.id.fav;
      Button fav = ViewBindings.findChildViewById(rootView, id);
      if (fav == null) {
        break missingId;
      }

      id = R.id.level_layout;
      ConstraintLayout levelLayout = ViewBindings.findChildViewById(rootView, id);
      if (levelLayout == null) {
        break missingId;
      }

      id = R.id.options;
      ImageView options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.progress_value;
      TextView progressValue = ViewBindings.findChildViewById(rootView, id);
      if (progressValue == null) {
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

      id = R.id.state_layout;
      LinearLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.switch_toggle;
      SwitchCompat switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException even when every child was found.
      return new DialogCurtainBinding((ConstraintLayout) rootView, cOff, cOn, cPause, colorSeekBar,
          cons1, curtain, deviceName, enumLayout, fav, levelLayout, options, progressValue, rv,
          save, stateLayout, switchToggle, tv);
    }
    // Reached only through a break, with id still holding the lookup that failed. getResourceName
    // turns that id into a readable package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
