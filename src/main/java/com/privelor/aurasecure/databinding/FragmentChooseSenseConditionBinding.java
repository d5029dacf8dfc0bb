/*
 * Gives typed access to the rv list and the toolbar inside the fragment_choose_sense_condition
 * layout, with the ConstraintLayout root returned by getRoot. Its inflate and bind methods follow
 * one sequence: inflate the tree, optionally attach it, then resolve every required child or
 * throw.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_choose_sense_condition layout. */
public final class FragmentChooseSenseConditionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final Toolbar toolbar;

  private FragmentChooseSenseConditionBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rv, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.rv = rv;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The method returns ConstraintLayout rather than View, so callers get the narrower type from
    // the ViewBinding method without casting.
    return rootView;
  }

  @NonNull
  public static FragmentChooseSenseConditionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseSenseConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false in the inflater call and honoured by the addView below. A
    // caller passing true with a null parent gets an exception there.
    View root = inflater.inflate(R.layout.fragment_choose_sense_condition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseSenseConditionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentChooseSenseConditionBinding((ConstraintLayout) rootView, rv, toolbar);
    }
    // Reached only through break. With rv present but toolbar absent, id still equals R.id.toolbar
    // and the message names toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
