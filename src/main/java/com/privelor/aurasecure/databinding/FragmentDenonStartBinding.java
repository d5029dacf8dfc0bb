/*
 * Binds the fragment_denon_start layout: an EditText named edittextip, a send button and a toolbar
 * under a ConstraintLayout root. inflate creates the tree and optionally attaches it, then bind
 * looks up the three children in turn. A binding is returned only if all three are found.
 * Otherwise a NullPointerException names the first missing one.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_denon_start layout. */
public final class FragmentDenonStartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edittextip;

  @NonNull
  public final Button send;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The fields are assigned only here, and the constructor is reachable only from bind after every
   * lookup has succeeded.
   */
  private FragmentDenonStartBinding(@NonNull ConstraintLayout rootView, @NonNull EditText edittextip, @NonNull Button send, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.edittextip = edittextip;
    this.send = send;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDenonStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDenonStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. addView below does the attaching and needs
    // parent to be non-null when the flag is true.
    View root = inflater.inflate(R.layout.fragment_denon_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDenonStartBinding bind(@NonNull View rootView) {
    int id;
    // The order is edittextip, send, toolbar. If send and toolbar are both missing, the error
    // names send because its check breaks out first.
    missingId: {
      id = R.id.edittextip;
      EditText edittextip = ViewBindings.findChildViewById(rootView, id);
      if (edittextip == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Otherwise ClassCastException
      // is thrown instead of the missing-view error.
      return new FragmentDenonStartBinding((ConstraintLayout) rootView, edittextip, send, toolbar);
    }
    // The id left by the failed step is turned into its resource name, for example one ending in
    // :id/edittextip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
