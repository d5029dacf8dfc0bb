/*
 * Binds the knx_summary_layout resource: a floorname text view and a RecyclerView named rv under a
 * LinearLayout root, created by inflate or bind and returned unchanged by getRoot.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class KnxSummaryLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView floorname;

  /**
   * bind sets no adapter or layout manager on rv; that is left to the caller or the layout.
   */
  @NonNull
  public final RecyclerView rv;

  private KnxSummaryLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView floorname,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.floorname = floorname;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KnxSummaryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KnxSummaryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.knx_summary_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KnxSummaryLayoutBinding bind(@NonNull View rootView) {
    int id;
    // floorname is looked up first, so if both views are missing the exception names floorname; a
    // missing rv alone leaves id at R.id.rv for the message.
    missingId: {
      id = R.id.floorname;
      TextView floorname = ViewBindings.findChildViewById(rootView, id);
      if (floorname == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new KnxSummaryLayoutBinding((LinearLayout) rootView, floorname, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
