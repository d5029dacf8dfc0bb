/*
 * Holds typed references to the views of the add-controller screen: the btnNext button, the
 * controllerIp text field, the switchToggle switch and the toolbar. Both inflate overloads build
 * the view tree and pass its root to bind. bind looks up every required child by ID and builds the
 * binding only when all four are present, so a binding that exists never holds a null view.
 * Callers use getRoot as the screen's content and read the public fields to wire up input and
 * clicks.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_add_controller layout. */
public final class FragmentAddControllerBinding implements ViewBinding {
  /**
   * The top view of the inflated tree. It is private, so callers reach it only through getRoot,
   * which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText controllerIp;

  @NonNull
  public final SwitchCompat switchToggle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * This constructor is private, so bind is the only way to reach it, and bind has already checked
   * every argument for null.
   */
  private FragmentAddControllerBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnNext, @NonNull EditText controllerIp, @NonNull SwitchCompat switchToggle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.controllerIp = controllerIp;
    this.switchToggle = switchToggle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container supplies layout parameters and nothing is attached, so the
    // caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is added by hand below when asked.
    // This keeps root as the layout's own top view rather than the parent. When attachToParent is
    // true the parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_add_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddControllerBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being searched for, so every break leaves it naming the first view
    // that was not found. For example, if btn_next is found but controller_ip is not, the break
    // fires with id equal to R.id.controller_ip, and switch_toggle and toolbar are never searched.
    missingId: {
      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.controller_ip;
      EditText controllerIp = ViewBindings.findChildViewById(rootView, id);
      if (controllerIp == null) {
        break missingId;
      }

      id = R.id.switch_toggle;
      SwitchCompat switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even though all
      // four children were found.
      return new FragmentAddControllerBinding((ConstraintLayout) rootView, btnNext, controllerIp, switchToggle, toolbar);
    }
    // This is reached only through a break. getResourceName turns the failing integer ID into a
    // readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
