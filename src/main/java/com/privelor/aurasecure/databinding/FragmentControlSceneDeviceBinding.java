/*
 * Gives typed access to the fragment_control_scene_device layout, all under a ConstraintLayout
 * root. It holds a toolbar, a TabLayout, an add button, TextViews for floor, room and spinner_nav,
 * a RecyclerView with a nodata TextView, and a FrameLayout container. bind finds all nine by id in
 * alphabetical order of their ids and stops at the first one that is absent. Only after every
 * lookup succeeds does the private constructor store them in final fields, so holders of a binding
 * never see a null field.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.google.android.material.tabs.TabLayout;

/** Binding for the fragment_control_scene_device layout. */
public final class FragmentControlSceneDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button add;

  @NonNull
  public final TextView floor;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TextView nodata;

  @NonNull
  public final TextView room;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView spinnerNav;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final Toolbar toolbar;

  private FragmentControlSceneDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull Button add, @NonNull TextView floor, @NonNull FrameLayout fragmentContainer, @NonNull TextView nodata, @NonNull TextView room, @NonNull RecyclerView rv, @NonNull TextView spinnerNav, @NonNull TabLayout tablayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.add = add;
    this.floor = floor;
    this.fragmentContainer = fragmentContainer;
    this.nodata = nodata;
    this.room = room;
    this.rv = rv;
    this.spinnerNav = spinnerNav;
    this.tablayout = tablayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentControlSceneDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentControlSceneDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching keeps the root's layout parameters. The
    // optional addView that follows requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_control_scene_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentControlSceneDeviceBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is the single exit for nine lookups. With nodata and toolbar both
    // missing, the check on nodata breaks out first and the error names nodata.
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

      id = R.id.fragment_container;
      // The result is assigned to a FrameLayout, so a view with this id of another type throws
      // ClassCastException here rather than taking the missing-view path.
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.nodata;
      TextView nodata = ViewBindings.findChildViewById(rootView, id);
      if (nodata == null) {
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
      // The id spinner_nav maps to the field spinnerNav, and the view is looked up and stored as a
      // TextView.
      TextView spinnerNav = ViewBindings.findChildViewById(rootView, id);
      if (spinnerNav == null) {
        break missingId;
      }

      id = R.id.tablayout;
      // TabLayout comes from the Material Components library. The same rule holds here: a view of
      // another type under this id fails at this assignment.
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. floor, nodata, room and
      // spinnerNav are all TextViews, so swapping two of them would compile and bind the wrong
      // views.
      return new FragmentControlSceneDeviceBinding((ConstraintLayout) rootView, add, floor, fragmentContainer, nodata, room, rv, spinnerNav, tablayout, toolbar);
    }
    // A failed lookup leaves id on that view, so the message ends in :id/ followed by names such
    // as nodata or spinner_nav.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
