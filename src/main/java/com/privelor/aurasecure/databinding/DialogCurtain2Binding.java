/*
 * Wraps the views of the dialog_curtain2 layout, whose root must be a LinearLayout, in typed final
 * fields. inflate builds the layout and passes its root to bind. bind looks up eleven required
 * child views in a fixed order and builds the binding only if all of them exist. Otherwise it
 * throws, naming the first id it could not find.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/**
 * All fields are final and set once by the private constructor, so each binding belongs to exactly
 * one inflated view tree.
 */
public final class DialogCurtain2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout cOff;

  @NonNull
  public final RelativeLayout cOn;

  @NonNull
  public final RelativeLayout cPause;

  @NonNull
  public final ImageView curtain;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final LinearLayout enumLayout;

  @NonNull
  public final LinearLayout ll;

  /**
   * The binding only finds this list. No adapter or layout manager is set here, so the caller has
   * to supply both before the list can show items.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView save;

  @NonNull
  public final LinearLayout stateLayout;

  @NonNull
  public final SwitchCompat switchToggle;

  /**
   * Only bind calls this, after each of the eleven lookups has succeeded, so no field can be null.
   */
  private DialogCurtain2Binding(@NonNull LinearLayout rootView, @NonNull RelativeLayout cOff,
      @NonNull RelativeLayout cOn, @NonNull RelativeLayout cPause, @NonNull ImageView curtain,
      @NonNull TextView deviceName, @NonNull LinearLayout enumLayout, @NonNull LinearLayout ll,
      @NonNull RecyclerView rv, @NonNull TextView save, @NonNull LinearLayout stateLayout,
      @NonNull SwitchCompat switchToggle) {
    this.rootView = rootView;
    this.cOff = cOff;
    this.cOn = cOn;
    this.cPause = cPause;
    this.curtain = curtain;
    this.deviceName = deviceName;
    this.enumLayout = enumLayout;
    this.ll = ll;
    this.rv = rv;
    this.save = save;
    this.stateLayout = stateLayout;
    this.switchToggle = switchToggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCurtain2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCurtain2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that bind gets the layout's root rather than the parent;
    // parent is passed only so the root's layout params can be generated.
    View root = inflater.inflate(R.layout.dialog_curtain2, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCurtain2Binding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that it still names the failed lookup when a break jumps
    // out.
    int id;
    missingId: {
      // Lookups stop at the first null. If c_off and switch_toggle were both missing, only c_off
      // would appear in the message.
      id = R.id.c_off;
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
      LinearLayout enumLayout = ViewBindings.findChildViewById(rootView, id);
      if (enumLayout == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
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

      // The root must be a LinearLayout. Another root type throws ClassCastException here after
      // all children were found.
      return new DialogCurtain2Binding((LinearLayout) rootView, cOff, cOn, cPause, curtain,
          deviceName, enumLayout, ll, rv, save, stateLayout, switchToggle);
    }
    // Turns the failed integer id into its full resource name, for example
    // com.privelor.aurasecure:id/c_off, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception leaves bind and inflate, so a caller never receives a binding with a missing
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
