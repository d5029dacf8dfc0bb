/*
 * Binds the location-editing screen, holding a back image, a text view named locSpinner, a name
 * field and a save button. inflate creates the view tree from the layout and passes it on to bind,
 * which resolves each child by ID in order. The private constructor runs only after every lookup
 * succeeds. Otherwise bind throws with the resource name of the first missing ID.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_edit_location layout. */
public final class FragmentEditLocationBinding implements ViewBinding {
  /**
   * Handed back by getRoot; bind casts the incoming view to ConstraintLayout, so the layout must
   * use one at its top.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView locSpinner;

  @NonNull
  public final EditText name;

  @NonNull
  public final Button save;

  /**
   * Only bind calls this, and only with four non-null views.
   */
  private FragmentEditLocationBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back, @NonNull TextView locSpinner, @NonNull EditText name, @NonNull Button save) {
    this.rootView = rootView;
    this.back = back;
    this.locSpinner = locSpinner;
    this.name = name;
    this.save = save;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout parameters here, because attachToRoot
    // is false.
    View root = inflater.inflate(R.layout.fragment_edit_location, parent, false);
    // Attaching needs a non-null parent; a null one makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditLocationBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup means that after a break, id names the exact view that was not
    // found.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.loc_spinner;
      TextView locSpinner = ViewBindings.findChildViewById(rootView, id);
      if (locSpinner == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point, so the instance holds no null field.
      return new FragmentEditLocationBinding((ConstraintLayout) rootView, back, locSpinner, name, save);
    }
    // Converts the numeric ID into a readable resource name before throwing a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
