/*
 * Wraps the fragment_cctv layout, whose ConstraintLayout root holds a single libVLC VLCVideoLayout
 * exposed as videoLayout. inflate and bind share one check: a binding exists only once that video
 * layout has been found under the root.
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
import org.videolan.libvlc.util.VLCVideoLayout;

/** Binding for the fragment_cctv layout. */
public final class FragmentCctvBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLCVideoLayout videoLayout;

  /**
   * The constructor is private, so bind, which checks the view first, is the only way to get a
   * binding.
   */
  private FragmentCctvBinding(@NonNull ConstraintLayout rootView, @NonNull VLCVideoLayout videoLayout) {
    this.rootView = rootView;
    this.videoLayout = videoLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCctvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCctvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. A true attachToParent is honoured by addView
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cctv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCctvBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.videoLayout;
      VLCVideoLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      return new FragmentCctvBinding((ConstraintLayout) rootView, videoLayout);
    }
    // getResourceName turns the numeric id into its full resource name, so the thrown message
    // reads "Missing required view with ID:" followed by a name ending in :id/videoLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
