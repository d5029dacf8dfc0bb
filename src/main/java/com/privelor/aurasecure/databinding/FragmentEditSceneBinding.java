/*
 * Binds the scene-editing screen, which has the most views in this group: an AutoCompleteTextView,
 * two buttons, two RecyclerViews, two LinearLayouts, text views, a name field and a toolbar.
 * Either inflate overload builds the tree from the layout and passes it to bind. bind checks the
 * eleven child IDs one after another and stops at the first absent one. The private constructor is
 * reached only when all eleven are present, so each public final field is safe to dereference.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_edit_scene layout. */
public final class FragmentEditSceneBinding implements ViewBinding {
  /**
   * Returned by getRoot; it must be a ConstraintLayout, because bind casts the incoming view to
   * that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutoCompleteTextView addAction;

  @NonNull
  public final Button addCondition;

  @NonNull
  public final TextView daily;

  @NonNull
  public final LinearLayout repeatLayout;

  @NonNull
  public final RecyclerView rvaction;

  @NonNull
  public final RecyclerView rvcondition;

  @NonNull
  public final Button save;

  @NonNull
  public final EditText sceneName;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final LinearLayout timeLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private and called only from bind, after all eleven lookups have returned non-null views.
   */
  private FragmentEditSceneBinding(@NonNull ConstraintLayout rootView, @NonNull AutoCompleteTextView addAction, @NonNull Button addCondition, @NonNull TextView daily, @NonNull LinearLayout repeatLayout, @NonNull RecyclerView rvaction, @NonNull RecyclerView rvcondition, @NonNull Button save, @NonNull EditText sceneName, @NonNull TextView startTime, @NonNull LinearLayout timeLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addAction = addAction;
    this.addCondition = addCondition;
    this.daily = daily;
    this.repeatLayout = repeatLayout;
    this.rvaction = rvaction;
    this.rvcondition = rvcondition;
    this.save = save;
    this.sceneName = sceneName;
    this.startTime = startTime;
    this.timeLayout = timeLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form always inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false; a non-null parent still supplies the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_edit_scene, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditSceneBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives one exit for every failed lookup; id is rewritten before each
    // lookup so that exit knows which ID failed.
    missingId: {
      id = R.id.addAction;
      // The generic lookup casts to the declared type, so a view of another class under this ID
      // throws ClassCastException at this assignment.
      AutoCompleteTextView addAction = ViewBindings.findChildViewById(rootView, id);
      if (addAction == null) {
        break missingId;
      }

      id = R.id.addCondition;
      Button addCondition = ViewBindings.findChildViewById(rootView, id);
      if (addCondition == null) {
        break missingId;
      }

      id = R.id.daily;
      TextView daily = ViewBindings.findChildViewById(rootView, id);
      if (daily == null) {
        break missingId;
      }

      id = R.id.repeatLayout;
      LinearLayout repeatLayout = ViewBindings.findChildViewById(rootView, id);
      if (repeatLayout == null) {
        break missingId;
      }

      id = R.id.rvaction;
      // rvaction and rvcondition are two distinct RecyclerViews, each found under its own ID.
      RecyclerView rvaction = ViewBindings.findChildViewById(rootView, id);
      if (rvaction == null) {
        break missingId;
      }

      id = R.id.rvcondition;
      RecyclerView rvcondition = ViewBindings.findChildViewById(rootView, id);
      if (rvcondition == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.sceneName;
      EditText sceneName = ViewBindings.findChildViewById(rootView, id);
      if (sceneName == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so if both startTime and timeLayout were absent, only
      // startTime would be reported.
      id = R.id.startTime;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.timeLayout;
      LinearLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Runs only when none of the eleven lookups above broke out of the block.
      return new FragmentEditSceneBinding((ConstraintLayout) rootView, addAction, addCondition, daily, repeatLayout, rvaction, rvcondition, save, sceneName, startTime, timeLayout, toolbar);
    }
    // getResourceName turns the failing ID into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
