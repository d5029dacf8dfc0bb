/*
 * Binds the largest form in this package, the second step of the add-sense flow. It holds twelve
 * views: addaction and conditionAdd buttons, chooseAction and choosecondition text views,
 * conditionLayout and layoutAction containers, a conditionMet AutoCompleteTextView, rvaction and
 * rvcondition lists, a save button, a sceneName text field and a toolbar. Both inflate overloads
 * end in bind, which checks every child in a fixed order and throws on the first absent one. Only
 * when all twelve are present does the private constructor store them, so every field of an
 * existing binding refers to a live view in the tree.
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

/** Binding for the fragment_add_sense_next layout. */
public final class FragmentAddSenseNextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addaction;

  @NonNull
  public final TextView chooseAction;

  @NonNull
  public final TextView choosecondition;

  @NonNull
  public final Button conditionAdd;

  /**
   * conditionLayout and layoutAction are typed only as LinearLayout. Their children are not bound
   * here, so anything inside them that callers need must be reached through these containers.
   */
  @NonNull
  public final LinearLayout conditionLayout;

  /**
   * As an AutoCompleteTextView, conditionMet can take a suggestions adapter directly through this
   * reference.
   */
  @NonNull
  public final AutoCompleteTextView conditionMet;

  @NonNull
  public final LinearLayout layoutAction;

  /**
   * rvaction and rvcondition are separate lists, each needing its own adapter, which this class
   * does not set.
   */
  @NonNull
  public final RecyclerView rvaction;

  @NonNull
  public final RecyclerView rvcondition;

  @NonNull
  public final Button save;

  @NonNull
  public final EditText sceneName;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Twelve views plus the root are passed positionally. Their order must match the order bind
   * passes them, and since several share a type, a swap would still compile.
   */
  private FragmentAddSenseNextBinding(@NonNull ConstraintLayout rootView, @NonNull Button addaction, @NonNull TextView chooseAction, @NonNull TextView choosecondition, @NonNull Button conditionAdd, @NonNull LinearLayout conditionLayout, @NonNull AutoCompleteTextView conditionMet, @NonNull LinearLayout layoutAction, @NonNull RecyclerView rvaction, @NonNull RecyclerView rvcondition, @NonNull Button save, @NonNull EditText sceneName, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addaction = addaction;
    this.chooseAction = chooseAction;
    this.choosecondition = choosecondition;
    this.conditionAdd = conditionAdd;
    this.conditionLayout = conditionLayout;
    this.conditionMet = conditionMet;
    this.layoutAction = layoutAction;
    this.rvaction = rvaction;
    this.rvcondition = rvcondition;
    this.save = save;
    this.sceneName = sceneName;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddSenseNextBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with no parent and no attaching, so the caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddSenseNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so root is this layout's top view; attaching is
    // done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_add_sense_next, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddSenseNextBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order addaction, chooseAction, choosecondition, condition_add,
    // conditionLayout, condition_met, layoutAction, rvaction, rvcondition, save, sceneName,
    // toolbar. For example, if the first five are found and condition_met is absent, the break
    // fires with id equal to R.id.condition_met, the remaining six are never searched, and the
    // message names condition_met. The search cost grows with each step, so a failure near the end
    // still performs most lookups.
    missingId: {
      id = R.id.addaction;
      Button addaction = ViewBindings.findChildViewById(rootView, id);
      if (addaction == null) {
        break missingId;
      }

      id = R.id.chooseAction;
      TextView chooseAction = ViewBindings.findChildViewById(rootView, id);
      if (chooseAction == null) {
        break missingId;
      }

      id = R.id.choosecondition;
      TextView choosecondition = ViewBindings.findChildViewById(rootView, id);
      if (choosecondition == null) {
        break missingId;
      }

      id = R.id.condition_add;
      Button conditionAdd = ViewBindings.findChildViewById(rootView, id);
      if (conditionAdd == null) {
        break missingId;
      }

      id = R.id.conditionLayout;
      LinearLayout conditionLayout = ViewBindings.findChildViewById(rootView, id);
      if (conditionLayout == null) {
        break missingId;
      }

      id = R.id.condition_met;
      AutoCompleteTextView conditionMet = ViewBindings.findChildViewById(rootView, id);
      if (conditionMet == null) {
        break missingId;
      }

      id = R.id.layoutAction;
      LinearLayout layoutAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutAction == null) {
        break missingId;
      }

      id = R.id.rvaction;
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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This is reached only after all twelve checks pass. The root must be a ConstraintLayout, or
      // ClassCastException is thrown.
      return new FragmentAddSenseNextBinding((ConstraintLayout) rootView, addaction, chooseAction, choosecondition, conditionAdd, conditionLayout, conditionMet, layoutAction, rvaction, rvcondition, save, sceneName, toolbar);
    }
    // id holds the ID of the single view that failed, and getResourceName converts it into the
    // name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
