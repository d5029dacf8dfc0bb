/*
 * Binds the scene summary layout's four required children (a RecyclerView, a TextView, an EditText
 * and a Toolbar) to typed fields. bind finds each by id in that order and builds the binding only
 * if all four exist; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class FragmentSceneSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvaction;

  @NonNull
  public final TextView save;

  @NonNull
  public final EditText sceneName;

  @NonNull
  public final Toolbar toolbar;

  private FragmentSceneSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvaction, @NonNull TextView save, @NonNull EditText sceneName,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.rvaction = rvaction;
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
  public static FragmentSceneSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSceneSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching gives the root matching layout params; attaching is done by
    // addView only on request.
    View root = inflater.inflate(R.layout.fragment_scene_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSceneSummaryBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // Example: if scene_name is absent, rvaction and save pass, id becomes R.id.scene_name, and
    // toolbar is never looked up.
    missingId: {
      id = R.id.rvaction;
      RecyclerView rvaction = ViewBindings.findChildViewById(rootView, id);
      if (rvaction == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.scene_name;
      EditText sceneName = ViewBindings.findChildViewById(rootView, id);
      if (sceneName == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The AppCompat Toolbar type is required; a framework android.widget.Toolbar under this id
      // would fail the cast at this assignment.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast, not looked up, and this happens only after all four children were found.
      return new FragmentSceneSummaryBinding((ConstraintLayout) rootView, rvaction, save, sceneName,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
