/*
 * Wraps the fragment_select__protocol layout, exposing an ImageView back and a RecyclerView rv
 * beside the ConstraintLayout root. The path is inflate, then bind, then the private constructor.
 * bind looks up back before rv, and a missing view stops the chain with a NullPointerException
 * instead of returning a binding with a null field.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_select__protocol layout. */
public final class FragmentSelectProtocolBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final RecyclerView rv;

  private FragmentSelectProtocolBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.back = back;
    this.rv = rv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, parent may be null and only influences layout parameters. With
    // true, parent must be non-null because the root is added to it next.
    View root = inflater.inflate(R.layout.fragment_select__protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectProtocolBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If back is missing, rv is never looked up and the message names back, since id was last
      // set to it.
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new FragmentSelectProtocolBinding((ConstraintLayout) rootView, back, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
