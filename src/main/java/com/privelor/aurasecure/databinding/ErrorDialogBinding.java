/*
 * Inflates error_dialog and binds its LinearLayout root and four required children: dialog and
 * dialogMessage as TextViews, dialogClose as an ImageView and popup as a RelativeLayout. inflate
 * creates the tree and hands it to bind. bind resolves the ids in the order dialog, dialog_close,
 * dialog_message, popup, and constructs the instance only when all four are found; otherwise it
 * throws naming the first missing one.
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

public final class ErrorDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialog;

  @NonNull
  public final ImageView dialogClose;

  @NonNull
  public final TextView dialogMessage;

  /**
   * Typed as RelativeLayout, so a popup view of another layout type throws ClassCastException in
   * bind.
   */
  @NonNull
  public final RelativeLayout popup;

  private ErrorDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView dialog,
      @NonNull ImageView dialogClose, @NonNull TextView dialogMessage,
      @NonNull RelativeLayout popup) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dialogClose = dialogClose;
    this.dialogMessage = dialogMessage;
    this.popup = popup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the caller places the returned root, for example as
    // dialog content, on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does it when asked, so bind sees the same root either
    // way, and a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.error_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorDialogBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress so the message after the block can name it.
    int id;
    // If several ids are missing, the error names only the first in lookup order, because each
    // null breaks out at once.
    missingId: {
      id = R.id.dialog;
      TextView dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.dialog_close;
      ImageView dialogClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogClose == null) {
        break missingId;
      }

      id = R.id.dialog_message;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.popup;
      RelativeLayout popup = ViewBindings.findChildViewById(rootView, id);
      if (popup == null) {
        break missingId;
      }

      // Reached only when all four views exist; the cast throws ClassCastException for a root that
      // is not a LinearLayout.
      return new ErrorDialogBinding((LinearLayout) rootView, dialog, dialogClose, dialogMessage,
          popup);
    }
    // Example: with dialog_message absent, id is R.id.dialog_message and the message ends with
    // package:id/dialog_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
