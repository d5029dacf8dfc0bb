/*
 * Binds the scenes screen layout (four RecyclerViews, a TabLayout, a Toolbar, labels and images)
 * to typed fields. Unlike the other children, i1 and i2 are optional: bind looks them up without
 * recording their id and accepts null, so they are the only fields a caller must null-check. Every
 * other child is required, and the first missing one is reported through a NullPointerException.
 * The ll field is the root itself, the same object getRoot returns.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public final class FragmentScenesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View add;

  @NonNull
  public final ConstraintLayout createScene;

  @NonNull
  public final TextView createSceneText;

  @NonNull
  public final TextView favourites;

  /**
   * bind stores whatever the lookup of i1 returns, including null when the layout has no such
   * child.
   */
  @Nullable
  public final ImageView i1;

  @Nullable
  public final TextView i2;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ConstraintLayout ll;

  @NonNull
  public final RecyclerView rvAutomation;

  @NonNull
  public final RecyclerView rvGlobalscene;

  @NonNull
  public final RecyclerView rvLocalscene;

  @NonNull
  public final RecyclerView rvSchedule;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * i1 and i2 are stored as given, even when null, while every other argument has passed a null
   * check in bind.
   */
  private FragmentScenesBinding(@NonNull ConstraintLayout rootView, @NonNull View add,
      @NonNull ConstraintLayout createScene, @NonNull TextView createSceneText,
      @NonNull TextView favourites, @Nullable ImageView i1, @Nullable TextView i2,
      @NonNull ImageView imageView2, @NonNull ConstraintLayout ll,
      @NonNull RecyclerView rvAutomation, @NonNull RecyclerView rvGlobalscene,
      @NonNull RecyclerView rvLocalscene, @NonNull RecyclerView rvSchedule,
      @NonNull TabLayout tablayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.add = add;
    this.createScene = createScene;
    this.createSceneText = createSceneText;
    this.favourites = favourites;
    this.i1 = i1;
    this.i2 = i2;
    this.imageView2 = imageView2;
    this.ll = ll;
    this.rvAutomation = rvAutomation;
    this.rvGlobalscene = rvGlobalscene;
    this.rvLocalscene = rvLocalscene;
    this.rvSchedule = rvSchedule;
    this.tablayout = tablayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScenesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScenesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_scenes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScenesBinding bind(@NonNull View rootView) {
    // On the first missing required view, break out with its id and report it.
    int id;
    // Example: if both tablayout and toolbar are absent, tablayout is checked first, so id is
    // R.id.tablayout at the break and toolbar goes unreported.
    missingId: {
      id = R.id.add;
      View add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.create_scene;
      ConstraintLayout createScene = ViewBindings.findChildViewById(rootView, id);
      if (createScene == null) {
        break missingId;
      }

      id = R.id.create_scene_text;
      TextView createSceneText = ViewBindings.findChildViewById(rootView, id);
      if (createSceneText == null) {
        break missingId;
      }

      id = R.id.favourites;
      TextView favourites = ViewBindings.findChildViewById(rootView, id);
      if (favourites == null) {
        break missingId;
      }

      // i1 and i2 are optional and may be absent from the layout.
      ImageView i1 = ViewBindings.findChildViewById(rootView, R.id.i1);

      // Neither optional lookup assigns id or can break, so i1 and i2 are never the reported id; a
      // null here leaves the rest of bind unaffected.
      TextView i2 = ViewBindings.findChildViewById(rootView, R.id.i2);

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      // The root is taken by cast because findChildViewById searches only children. A root that is
      // not a ConstraintLayout throws ClassCastException here, before the RecyclerView checks run.
      ConstraintLayout ll = (ConstraintLayout) rootView;

      id = R.id.rv_automation;
      RecyclerView rvAutomation = ViewBindings.findChildViewById(rootView, id);
      if (rvAutomation == null) {
        break missingId;
      }

      id = R.id.rv_globalscene;
      RecyclerView rvGlobalscene = ViewBindings.findChildViewById(rootView, id);
      if (rvGlobalscene == null) {
        break missingId;
      }

      id = R.id.rv_localscene;
      RecyclerView rvLocalscene = ViewBindings.findChildViewById(rootView, id);
      if (rvLocalscene == null) {
        break missingId;
      }

      id = R.id.rv_schedule;
      RecyclerView rvSchedule = ViewBindings.findChildViewById(rootView, id);
      if (rvSchedule == null) {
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

      // The root is passed twice, as rootView and as ll, and the optional views are passed through
      // possibly null.
      return new FragmentScenesBinding((ConstraintLayout) rootView, add, createScene,
          createSceneText, favourites, i1, i2, imageView2, ll, rvAutomation, rvGlobalscene,
          rvLocalscene, rvSchedule, tablayout, toolbar);
    }
    // id still holds the last required id tried, because the optional lookups never change it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
