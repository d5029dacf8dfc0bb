/*
 * Binds the fragment_smartnode layout to typed fields: a ConstraintLayout root, three
 * AutoCompleteTextView fields, an EditText, a Button, a ScrollView, four text views and a toolbar.
 * inflate builds the tree and delegates to bind, which resolves every required child in
 * declaration order and throws on the first absent one. bind can also be used on its own for a
 * tree inflated elsewhere.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class FragmentSmartnodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutoCompleteTextView floor;

  /**
   * Refers to the same object as rootView, since bind fills both from the root view.
   */
  @NonNull
  public final ConstraintLayout linearLayout41;

  @NonNull
  public final EditText name;

  @NonNull
  public final Button next;

  @NonNull
  public final AutoCompleteTextView room;

  @NonNull
  public final ScrollView scrollView13;

  @NonNull
  public final TextView textView87;

  @NonNull
  public final TextView textView88;

  @NonNull
  public final TextView textView89;

  @NonNull
  public final TextView textView90;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AutoCompleteTextView type;

  private FragmentSmartnodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutoCompleteTextView floor, @NonNull ConstraintLayout linearLayout41,
      @NonNull EditText name, @NonNull Button next, @NonNull AutoCompleteTextView room,
      @NonNull ScrollView scrollView13, @NonNull TextView textView87, @NonNull TextView textView88,
      @NonNull TextView textView89, @NonNull TextView textView90, @NonNull Toolbar toolbar,
      @NonNull AutoCompleteTextView type) {
    this.rootView = rootView;
    this.floor = floor;
    this.linearLayout41 = linearLayout41;
    this.name = name;
    this.next = next;
    this.room = room;
    this.scrollView13 = scrollView13;
    this.textView87 = textView87;
    this.textView88 = textView88;
    this.textView89 = textView89;
    this.textView90 = textView90;
    this.toolbar = toolbar;
    this.type = type;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmartnodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmartnodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that bind receives the layout's own root rather than
    // the parent; attaching is done by addView, which throws a NullPointerException if
    // attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.fragment_smartnode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmartnodeBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup first stores its id, so after a break the exception names exactly the
    // view that was missing; for example, with floor and name present but next absent, id equals
    // R.id.next when control reaches the throw.
    missingId: {
      id = R.id.floor;
      AutoCompleteTextView floor = ViewBindings.findChildViewById(rootView, id);
      if (floor == null) {
        break missingId;
      }

      // No lookup is made for this field: the root view itself is cast and stored, so it can never
      // lead to the missing-id path, and a root that is not a ConstraintLayout fails here with a
      // ClassCastException.
      ConstraintLayout linearLayout41 = (ConstraintLayout) rootView;

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.room;
      AutoCompleteTextView room = ViewBindings.findChildViewById(rootView, id);
      if (room == null) {
        break missingId;
      }

      id = R.id.scrollView13;
      ScrollView scrollView13 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView13 == null) {
        break missingId;
      }

      id = R.id.textView87;
      TextView textView87 = ViewBindings.findChildViewById(rootView, id);
      if (textView87 == null) {
        break missingId;
      }

      id = R.id.textView88;
      TextView textView88 = ViewBindings.findChildViewById(rootView, id);
      if (textView88 == null) {
        break missingId;
      }

      id = R.id.textView89;
      TextView textView89 = ViewBindings.findChildViewById(rootView, id);
      if (textView89 == null) {
        break missingId;
      }

      id = R.id.textView90;
      TextView textView90 = ViewBindings.findChildViewById(rootView, id);
      if (textView90 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.type;
      AutoCompleteTextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      return new FragmentSmartnodeBinding((ConstraintLayout) rootView, floor, linearLayout41, name,
          next, room, scrollView13, textView87, textView88, textView89, textView90, toolbar, type);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message;
    // only the first missing view is reported, even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
