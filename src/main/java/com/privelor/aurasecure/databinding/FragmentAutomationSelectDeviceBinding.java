/*
 * Binds R.layout.fragment_automation_select_device, a RelativeLayout root with a Button,
 * TextViews, two LinearLayout containers, a RecyclerView, a Material TabLayout and a Toolbar.
 * inflate inflates the layout and calls bind, which looks up the 9 ids in a fixed order. It
 * returns a binding only when all of them exist and otherwise throws with the first missing id's
 * name. Callers then use the public final fields and getRoot.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Every field is final and set once by the private constructor, so each view reference stays fixed
 * for the binding's lifetime.
 */
public final class FragmentAutomationSelectDeviceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button add;

  @NonNull
  public final TextView floor;

  @NonNull
  public final LinearLayout globalSceneLayout;

  @NonNull
  public final LinearLayout localScenesLayout;

  @NonNull
  public final TextView room;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView spinnerNav;

  /**
   * A Material Components TabLayout; bind requires its id to resolve to that class like every
   * other field.
   */
  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, with all 9 views already checked for null.
   */
  private FragmentAutomationSelectDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull Button add, @NonNull TextView floor, @NonNull LinearLayout globalSceneLayout,
      @NonNull LinearLayout localScenesLayout, @NonNull TextView room, @NonNull RecyclerView rv,
      @NonNull TextView spinnerNav, @NonNull TabLayout tablayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.add = add;
    this.floor = floor;
    this.globalSceneLayout = globalSceneLayout;
    this.localScenesLayout = localScenesLayout;
    this.room = room;
    this.rv = rv;
    this.spinnerNav = spinnerNav;
    this.tablayout = tablayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAutomationSelectDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAutomationSelectDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_automation_select_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAutomationSelectDeviceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is updated before each lookup, so a break leaves the failing id in place. If room is
    // missing, id is R.id.room and rv, spinnerNav, tablayout and toolbar are never looked up.
    missingId: {
      id = R.id.add;
      Button add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.floor;
      TextView floor = ViewBindings.findChildViewById(rootView, id);
      if (floor == null) {
        break missingId;
      }

      id = R.id.globalSceneLayout;
      LinearLayout globalSceneLayout = ViewBindings.findChildViewById(rootView, id);
      if (globalSceneLayout == null) {
        break missingId;
      }

      id = R.id.localScenesLayout;
      LinearLayout localScenesLayout = ViewBindings.findChildViewById(rootView, id);
      if (localScenesLayout == null) {
        break missingId;
      }

      id = R.id.room;
      TextView room = ViewBindings.findChildViewById(rootView, id);
      if (room == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.spinner_nav;
      TextView spinnerNav = ViewBindings.findChildViewById(rootView, id);
      if (spinnerNav == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all 9 lookups succeeded; the root must be a RelativeLayout or the cast
      // throws.
      return new FragmentAutomationSelectDeviceBinding((RelativeLayout) rootView, add, floor,
          globalSceneLayout, localScenesLayout, room, rv, spinnerNav, tablayout, toolbar);
    }
    // Turns the id into its resource name for the message; an id with no resource entry makes this
    // call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
