/*
 * Gives typed access to the ten views of the form for adding a camera, plus its root
 * ConstraintLayout. inflate builds the tree unattached, adds it to parent when asked, and calls
 * bind. bind resolves each view by id in alphabetical order of the ids and returns a binding only
 * after all ten lookups succeed. Every public field is final and marked non-null, so code holding
 * a binding can use any view without a null check.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_add_c_c_t_v layout. */
public final class FragmentAddCCTVBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout authorizationLayout;

  @NonNull
  public final EditText cameraIp;

  @NonNull
  public final EditText cctvName;

  @NonNull
  public final CheckBox check;

  @NonNull
  public final EditText password;

  @NonNull
  public final EditText port;

  @NonNull
  public final Button save;

  @NonNull
  public final EditText streamingPath;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText username;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private FragmentAddCCTVBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout authorizationLayout, @NonNull EditText cameraIp, @NonNull EditText cctvName, @NonNull CheckBox check, @NonNull EditText password, @NonNull EditText port, @NonNull Button save, @NonNull EditText streamingPath, @NonNull Toolbar toolbar, @NonNull EditText username) {
    this.rootView = rootView;
    this.authorizationLayout = authorizationLayout;
    this.cameraIp = cameraIp;
    this.cctvName = cctvName;
    this.check = check;
    this.password = password;
    this.port = port;
    this.save = save;
    this.streamingPath = streamingPath;
    this.toolbar = toolbar;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddCCTVBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddCCTVBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating instead of being passed to inflate. That
    // way the returned root is always the layout's own root view, which bind needs, rather than
    // the parent.
    View root = inflater.inflate(R.layout.fragment_add_c_c_t_v, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddCCTVBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block turns the ten null checks into one exit. id is set before each lookup, so
    // if the save button is missing, the message names save, and the views after it are never
    // checked.
    missingId: {
      id = R.id.authorizationLayout;
      LinearLayout authorizationLayout = ViewBindings.findChildViewById(rootView, id);
      if (authorizationLayout == null) {
        break missingId;
      }

      id = R.id.camera_ip;
      EditText cameraIp = ViewBindings.findChildViewById(rootView, id);
      if (cameraIp == null) {
        break missingId;
      }

      id = R.id.cctv_name;
      EditText cctvName = ViewBindings.findChildViewById(rootView, id);
      if (cctvName == null) {
        break missingId;
      }

      id = R.id.check;
      CheckBox check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.port;
      EditText port = ViewBindings.findChildViewById(rootView, id);
      if (port == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.streaming_path;
      EditText streamingPath = ViewBindings.findChildViewById(rootView, id);
      if (streamingPath == null) {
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

      // Reached only when all ten lookups returned a view. The root must be a ConstraintLayout, or
      // the cast throws.
      return new FragmentAddCCTVBinding((ConstraintLayout) rootView, authorizationLayout, cameraIp, cctvName, check, password, port, save, streamingPath, toolbar, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the full resource name of the first missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
