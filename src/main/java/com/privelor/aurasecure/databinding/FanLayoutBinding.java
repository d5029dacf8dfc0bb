/*
 * Inflates fan_layout and binds its LinearLayout root to three required children: imageSelector as
 * an ImageView, then ll and tv. inflate builds the tree and passes it to bind. bind looks up
 * image_selector, ll and tv in that order and constructs only when all are present; otherwise it
 * throws naming the first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class FanLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageSelector;

  @NonNull
  public final RelativeLayout ll;

  @NonNull
  public final TextView tv;

  private FanLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageSelector,
      @NonNull RelativeLayout ll, @NonNull TextView tv) {
    this.rootView = rootView;
    this.imageSelector = imageSelector;
    this.ll = ll;
    this.tv = tv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FanLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving placement of the root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FanLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is separated from inflation so bind always gets the layout root; attachToParent
    // true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fan_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FanLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out at once, so a layout missing both ll and tv reports ll.
    missingId: {
      id = R.id.image_selector;
      ImageView imageSelector = ViewBindings.findChildViewById(rootView, id);
      if (imageSelector == null) {
        break missingId;
      }

      id = R.id.ll;
      // The lookup result is cast to RelativeLayout at this assignment, so the ll id must hold a
      // RelativeLayout.
      RelativeLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; throws ClassCastException if the root is not
      // a LinearLayout.
      return new FanLayoutBinding((LinearLayout) rootView, imageSelector, ll, tv);
    }
    // Example: when tv is missing, id equals R.id.tv and the message ends with package:id/tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
