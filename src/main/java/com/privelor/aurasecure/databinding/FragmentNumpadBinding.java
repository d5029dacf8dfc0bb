/*
 * Binds fragment_numpad, a LinearLayout root with 15 required children: 11 CardViews named zero
 * through nine plus back, and 4 RelativeLayouts rv1 to rv4. Either inflate overload inflates the
 * layout and passes the root to bind. bind looks up each child in field order and builds the
 * binding only when all 15 are present. The first absent id ends the search with a
 * NullPointerException naming it. The digit keys are separate fields rather than an indexed
 * collection, so each key is reached by its own name.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/**
 * Holds references into one inflated numpad tree; inflating the layout again needs a new instance.
 */
public final class FragmentNumpadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView back;

  @NonNull
  public final CardView eight;

  @NonNull
  public final CardView five;

  @NonNull
  public final CardView four;

  @NonNull
  public final CardView nine;

  @NonNull
  public final CardView one;

  @NonNull
  public final RelativeLayout rv1;

  @NonNull
  public final RelativeLayout rv2;

  @NonNull
  public final RelativeLayout rv3;

  @NonNull
  public final RelativeLayout rv4;

  @NonNull
  public final CardView seven;

  @NonNull
  public final CardView six;

  @NonNull
  public final CardView three;

  @NonNull
  public final CardView two;

  @NonNull
  public final CardView zero;

  /**
   * Private, so instances come only from bind. Eleven of the parameters are CardViews, so swapping
   * two arguments would compile yet wire a key to the wrong field.
   */
  private FragmentNumpadBinding(@NonNull LinearLayout rootView, @NonNull CardView back,
      @NonNull CardView eight, @NonNull CardView five, @NonNull CardView four,
      @NonNull CardView nine, @NonNull CardView one, @NonNull RelativeLayout rv1,
      @NonNull RelativeLayout rv2, @NonNull RelativeLayout rv3, @NonNull RelativeLayout rv4,
      @NonNull CardView seven, @NonNull CardView six, @NonNull CardView three, @NonNull CardView two,
      @NonNull CardView zero) {
    this.rootView = rootView;
    this.back = back;
    this.eight = eight;
    this.five = five;
    this.four = four;
    this.nine = nine;
    this.one = one;
    this.rv1 = rv1;
    this.rv2 = rv2;
    this.rv3 = rv3;
    this.rv4 = rv4;
    this.seven = seven;
    this.six = six;
    this.three = three;
    this.two = two;
    this.zero = zero;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root as its concrete LinearLayout type, narrowing the View return of
    // ViewBinding.
    return rootView;
  }

  @NonNull
  public static FragmentNumpadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is left for the caller to
    // attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNumpadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching is done below so that the step is explicit.
    View root = inflater.inflate(R.layout.fragment_numpad, parent, false);
    if (attachToParent) {
      // The root is added before bind runs. A missing child therefore throws after the view is
      // already inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable on a tree inflated elsewhere, as long as its root is a LinearLayout. Otherwise the cast
   * in the final return throws ClassCastException after all lookups pass.
   */
  @NonNull
  public static FragmentNumpadBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      // Checks follow field order, not digit order. If both one and two are missing, the message
      // names one, because one is checked before two.
      id = R.id.back;
      // The return type comes from this variable. A view with id back that is not a CardView
      // therefore fails with ClassCastException rather than the missing-view message.
      CardView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.eight;
      CardView eight = ViewBindings.findChildViewById(rootView, id);
      if (eight == null) {
        break missingId;
      }

      id = R.id.five;
      CardView five = ViewBindings.findChildViewById(rootView, id);
      if (five == null) {
        break missingId;
      }

      id = R.id.four;
      CardView four = ViewBindings.findChildViewById(rootView, id);
      if (four == null) {
        break missingId;
      }

      id = R.id.nine;
      CardView nine = ViewBindings.findChildViewById(rootView, id);
      if (nine == null) {
        break missingId;
      }

      id = R.id.one;
      CardView one = ViewBindings.findChildViewById(rootView, id);
      if (one == null) {
        break missingId;
      }

      // rv1 to rv4 are required RelativeLayouts, checked between one and seven. A missing rv3 is
      // reported only if back through rv2 were all found.
      id = R.id.rv1;
      RelativeLayout rv1 = ViewBindings.findChildViewById(rootView, id);
      if (rv1 == null) {
        break missingId;
      }

      id = R.id.rv2;
      RelativeLayout rv2 = ViewBindings.findChildViewById(rootView, id);
      if (rv2 == null) {
        break missingId;
      }

      id = R.id.rv3;
      RelativeLayout rv3 = ViewBindings.findChildViewById(rootView, id);
      if (rv3 == null) {
        break missingId;
      }

      id = R.id.rv4;
      RelativeLayout rv4 = ViewBindings.findChildViewById(rootView, id);
      if (rv4 == null) {
        break missingId;
      }

      id = R.id.seven;
      CardView seven = ViewBindings.findChildViewById(rootView, id);
      if (seven == null) {
        break missingId;
      }

      id = R.id.six;
      CardView six = ViewBindings.findChildViewById(rootView, id);
      if (six == null) {
        break missingId;
      }

      id = R.id.three;
      CardView three = ViewBindings.findChildViewById(rootView, id);
      if (three == null) {
        break missingId;
      }

      id = R.id.two;
      CardView two = ViewBindings.findChildViewById(rootView, id);
      if (two == null) {
        break missingId;
      }

      // zero is checked last, so passing this check means all 15 children were found.
      id = R.id.zero;
      CardView zero = ViewBindings.findChildViewById(rootView, id);
      if (zero == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly, since most
      // arguments share the CardView type.
      return new FragmentNumpadBinding((LinearLayout) rootView, back, eight, five, four, nine, one,
          rv1, rv2, rv3, rv4, seven, six, three, two, zero);
    }
    // id still holds the value set before the break. For example, a layout lacking zero reports a
    // resource name ending in id/zero.
    String missingId = rootView.getResources().getResourceName(id);
    // The absent view surfaces as this exception, so callers never see a binding with a null key
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
