/*
 * Binds the fragment_remote_more layout, rooted at a LinearLayout, to fifteen fields: eleven
 * CardViews and four RelativeLayouts. The CardViews are named after the digits zero to nine, plus
 * one named back, and rv1 to rv4 are the RelativeLayouts. Any click or layout behaviour belongs to
 * the caller. The inflate overloads inflate the layout and pass its root to bind, which returns a
 * binding only when all fifteen views are present.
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

public final class FragmentRemoteMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are declared in alphabetical order of name, not in numeric order, so eight comes before
   * five and zero comes last. Their order here says nothing about their order on screen.
   */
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

  /**
   * rv1 to rv4 are resolved and required like the cards. Removing any of them from the layout
   * makes bind throw even if no caller touches it.
   */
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
   * Eleven parameters share the type CardView, so a swapped argument in bind's call would still
   * compile and silently hand out the wrong card. The call must keep the same order as these
   * parameters.
   */
  private FragmentRemoteMoreBinding(@NonNull LinearLayout rootView, @NonNull CardView back,
      @NonNull CardView eight, @NonNull CardView five, @NonNull CardView four,
      @NonNull CardView nine, @NonNull CardView one, @NonNull RelativeLayout rv1,
      @NonNull RelativeLayout rv2, @NonNull RelativeLayout rv3, @NonNull RelativeLayout rv4,
      @NonNull CardView seven, @NonNull CardView six, @NonNull CardView three,
      @NonNull CardView two, @NonNull CardView zero) {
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
    return rootView;
  }

  @NonNull
  public static FragmentRemoteMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoteMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and lets addView do any attaching. parent is required to be non-null
    // whenever attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_remote_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoteMoreBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups follow the alphabetical order back, eight, five and so on up to zero. The first null
    // leaves the block with id naming that view. For example, if zero is the only view absent, all
    // fourteen earlier lookups succeed and the exception names zero.
    missingId: {
      id = R.id.back;
      // The result is cast to CardView on assignment. A view with this ID of another class throws
      // ClassCastException instead of reaching the null check.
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

      id = R.id.zero;
      CardView zero = ViewBindings.findChildViewById(rootView, id);
      if (zero == null) {
        break missingId;
      }

      // The cast needs the passed root to be a LinearLayout; otherwise ClassCastException is
      // thrown after all fifteen lookups have passed.
      return new FragmentRemoteMoreBinding((LinearLayout) rootView, back, eight, five, four, nine,
          one, rv1, rv2, rv3, rv4, seven, six, three, two, zero);
    }
    // Converts the first missing ID to its resource name for the message, then reports it as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
