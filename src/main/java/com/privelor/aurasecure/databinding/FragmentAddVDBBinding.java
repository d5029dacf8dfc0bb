/*
 * Binds the add-VDB screen: a cctvName text field, a save button, a toolbar and a username text
 * field. The inflate overloads build the view tree and hand it to bind. bind checks the four
 * children in order and constructs the binding only when all are found, otherwise throwing with
 * the name of the first absent one. getRoot returns the ConstraintLayout that callers display.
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

/** Binding for the fragment_add_v_d_b layout. */
public final class FragmentAddVDBBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText cctvName;

  @NonNull
  public final Button save;

  @NonNull
  public final Toolbar toolbar;

  /**
   * username is an EditText like cctvName; this binding adds no input constraints of its own, so
   * any validation must happen in the caller.
   */
  @NonNull
  public final EditText username;

  /**
   * The arguments are stored as given, after bind has checked each for null.
   */
  private FragmentAddVDBBinding(@NonNull ConstraintLayout rootView, @NonNull EditText cctvName, @NonNull Button save, @NonNull Toolbar toolbar, @NonNull EditText username) {
    this.rootView = rootView;
    this.cctvName = cctvName;
    this.save = save;
    this.toolbar = toolbar;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddVDBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddVDBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps root as this layout's top view. The separate
    // addView below then attaches it only on request, and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_add_v_d_b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddVDBBinding bind(@NonNull View rootView) {
    int id;
    // The order is cctv_name, save, toolbar, username. For example, if only username is absent,
    // three lookups succeed and the break fires on the fourth with id equal to R.id.username.
    missingId: {
      id = R.id.cctv_name;
      EditText cctvName = ViewBindings.findChildViewById(rootView, id);
      if (cctvName == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new FragmentAddVDBBinding((ConstraintLayout) rootView, cctvName, save, toolbar, username);
    }
    // This is reached only through a break, with id naming the view that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
