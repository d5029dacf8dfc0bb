/*
 * Gives typed access to the fan bottom sheet's root ConstraintLayout and its LottieAnimationView
 * clay. The one-argument inflate delegates with no parent, and the three-argument inflate builds
 * the tree and calls bind. bind is the only path to the private constructor, so an instance exists
 * only once clay has been found.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.airbnb.lottie.LottieAnimationView;

/** Binding for the fragment_scene_fan_bottom_sheet layout. */
public final class FragmentSceneFanBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView clay;

  private FragmentSceneFanBottomSheetBinding(@NonNull ConstraintLayout rootView, @NonNull LottieAnimationView clay) {
    this.rootView = rootView;
    this.clay = clay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSceneFanBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSceneFanBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_scene_fan_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSceneFanBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup skip the return. At that point id still holds clay's
    // id, so the thrown message reports which view the layout lacks.
    missingId: {
      id = R.id.clay;
      LottieAnimationView clay = ViewBindings.findChildViewById(rootView, id);
      if (clay == null) {
        break missingId;
      }

      return new FragmentSceneFanBottomSheetBinding((ConstraintLayout) rootView, clay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
