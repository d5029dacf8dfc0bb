/*
 * Binds fragment_new_automation, a ConstraintLayout root with 30 required children of six view
 * types: 15 TextViews, 6 ConstraintLayouts, 3 LinearLayouts, 3 RecyclerViews, 2
 * AutoCompleteTextViews and 1 ImageView. Callers go through an inflate overload, which inflates
 * the layout and hands the root to bind. bind looks up each child in field order. It either builds
 * the binding with all 30 or throws naming the first absent id. The resulting fields are final and
 * non-null, so code using them need not re-check the views after a successful bind.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/**
 * Holds references to the views of one inflated tree; inflating the layout again needs a new
 * binding instance.
 */
public final class FragmentNewAutomationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addAction;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final AutoCompleteTextView chooseAction;

  @NonNull
  public final AutoCompleteTextView choosecondition;

  @NonNull
  public final LinearLayout conditionLayout;

  @NonNull
  public final TextView conditionMet;

  @NonNull
  public final TextView daily;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final TextView et;

  @NonNull
  public final LinearLayout layoutAction;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final TextView monthly;

  @NonNull
  public final TextView next;

  @NonNull
  public final TextView repeat;

  @NonNull
  public final ConstraintLayout rl2;

  @NonNull
  public final ConstraintLayout rl3;

  @NonNull
  public final ConstraintLayout rl4;

  @NonNull
  public final ConstraintLayout rl5;

  @NonNull
  public final ConstraintLayout rl6;

  @NonNull
  public final ConstraintLayout rl7;

  @NonNull
  public final RecyclerView rvaction;

  @NonNull
  public final RecyclerView rvcondition;

  @NonNull
  public final RecyclerView rvdays;

  @NonNull
  public final TextView selectDay;

  @NonNull
  public final TextView selectedDate;

  @NonNull
  public final TextView st;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView weekly;

  /**
   * Private, so instances come only from bind. Arguments arrive in the order bind collects them.
   * Many share a type, such as the fifteen TextViews, so a swapped pair would compile but bind the
   * wrong view to a field.
   */
  private FragmentNewAutomationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addAction, @NonNull TextView cancel,
      @NonNull AutoCompleteTextView chooseAction, @NonNull AutoCompleteTextView choosecondition,
      @NonNull LinearLayout conditionLayout, @NonNull TextView conditionMet,
      @NonNull TextView daily, @NonNull TextView date, @NonNull TextView endTime,
      @NonNull TextView et, @NonNull LinearLayout layoutAction, @NonNull LinearLayout ll1,
      @NonNull TextView monthly, @NonNull TextView next, @NonNull TextView repeat,
      @NonNull ConstraintLayout rl2, @NonNull ConstraintLayout rl3, @NonNull ConstraintLayout rl4,
      @NonNull ConstraintLayout rl5, @NonNull ConstraintLayout rl6, @NonNull ConstraintLayout rl7,
      @NonNull RecyclerView rvaction, @NonNull RecyclerView rvcondition,
      @NonNull RecyclerView rvdays, @NonNull TextView selectDay, @NonNull TextView selectedDate,
      @NonNull TextView st, @NonNull TextView startTime, @NonNull TextView title,
      @NonNull TextView weekly) {
    this.rootView = rootView;
    this.addAction = addAction;
    this.cancel = cancel;
    this.chooseAction = chooseAction;
    this.choosecondition = choosecondition;
    this.conditionLayout = conditionLayout;
    this.conditionMet = conditionMet;
    this.daily = daily;
    this.date = date;
    this.endTime = endTime;
    this.et = et;
    this.layoutAction = layoutAction;
    this.ll1 = ll1;
    this.monthly = monthly;
    this.next = next;
    this.repeat = repeat;
    this.rl2 = rl2;
    this.rl3 = rl3;
    this.rl4 = rl4;
    this.rl5 = rl5;
    this.rl6 = rl6;
    this.rl7 = rl7;
    this.rvaction = rvaction;
    this.rvcondition = rvcondition;
    this.rvdays = rvdays;
    this.selectDay = selectDay;
    this.selectedDate = selectedDate;
    this.st = st;
    this.startTime = startTime;
    this.title = title;
    this.weekly = weekly;
  }

  /**
   * Returns the root with its concrete ConstraintLayout type, narrowing the View return of
   * ViewBinding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewAutomationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewAutomationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params here; attaching is left to the step below.
    View root = inflater.inflate(R.layout.fragment_new_automation, parent, false);
    if (attachToParent) {
      // Attaching happens before bind. If a required child is missing, the exception is thrown
      // after the root was already added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also be called on a tree inflated elsewhere, as long as its root is a ConstraintLayout.
   * Any other root type passes every lookup, then fails the cast in the final return with
   * ClassCastException.
   */
  @NonNull
  public static FragmentNewAutomationBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.addAction;
      // findChildViewById takes its return type from this variable. A view with this id but of
      // another class therefore fails with ClassCastException here, not with the missing-view
      // message.
      ImageView addAction = ViewBindings.findChildViewById(rootView, id);
      if (addAction == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.chooseAction;
      AutoCompleteTextView chooseAction = ViewBindings.findChildViewById(rootView, id);
      if (chooseAction == null) {
        break missingId;
      }

      id = R.id.choosecondition;
      AutoCompleteTextView choosecondition = ViewBindings.findChildViewById(rootView, id);
      if (choosecondition == null) {
        break missingId;
      }

      id = R.id.conditionLayout;
      LinearLayout conditionLayout = ViewBindings.findChildViewById(rootView, id);
      if (conditionLayout == null) {
        break missingId;
      }

      // The resource id is condition_met while the field is conditionMet, so an error for this
      // view names condition_met.
      id = R.id.condition_met;
      TextView conditionMet = ViewBindings.findChildViewById(rootView, id);
      if (conditionMet == null) {
        break missingId;
      }

      id = R.id.daily;
      TextView daily = ViewBindings.findChildViewById(rootView, id);
      if (daily == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.endTime;
      TextView endTime = ViewBindings.findChildViewById(rootView, id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.et;
      TextView et = ViewBindings.findChildViewById(rootView, id);
      if (et == null) {
        break missingId;
      }

      id = R.id.layoutAction;
      LinearLayout layoutAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutAction == null) {
        break missingId;
      }

      id = R.id.ll1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.monthly;
      TextView monthly = ViewBindings.findChildViewById(rootView, id);
      if (monthly == null) {
        break missingId;
      }

      id = R.id.next;
      TextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.repeat;
      TextView repeat = ViewBindings.findChildViewById(rootView, id);
      if (repeat == null) {
        break missingId;
      }

      // rl2 through rl7 are six separate required ConstraintLayout children. If rl2 to rl4 are
      // found but rl5 is absent, the message names rl5.
      id = R.id.rl2;
      ConstraintLayout rl2 = ViewBindings.findChildViewById(rootView, id);
      if (rl2 == null) {
        break missingId;
      }

      id = R.id.rl3;
      ConstraintLayout rl3 = ViewBindings.findChildViewById(rootView, id);
      if (rl3 == null) {
        break missingId;
      }

      id = R.id.rl4;
      ConstraintLayout rl4 = ViewBindings.findChildViewById(rootView, id);
      if (rl4 == null) {
        break missingId;
      }

      id = R.id.rl5;
      ConstraintLayout rl5 = ViewBindings.findChildViewById(rootView, id);
      if (rl5 == null) {
        break missingId;
      }

      id = R.id.rl6;
      ConstraintLayout rl6 = ViewBindings.findChildViewById(rootView, id);
      if (rl6 == null) {
        break missingId;
      }

      id = R.id.rl7;
      ConstraintLayout rl7 = ViewBindings.findChildViewById(rootView, id);
      if (rl7 == null) {
        break missingId;
      }

      id = R.id.rvaction;
      RecyclerView rvaction = ViewBindings.findChildViewById(rootView, id);
      if (rvaction == null) {
        break missingId;
      }

      id = R.id.rvcondition;
      RecyclerView rvcondition = ViewBindings.findChildViewById(rootView, id);
      if (rvcondition == null) {
        break missingId;
      }

      // If rvdays is absent, id holds R.id.rvdays when the break runs. The message names rvdays,
      // and the already-found rvaction and rvcondition are simply discarded.
      id = R.id.rvdays;
      RecyclerView rvdays = ViewBindings.findChildViewById(rootView, id);
      if (rvdays == null) {
        break missingId;
      }

      id = R.id.selectDay;
      TextView selectDay = ViewBindings.findChildViewById(rootView, id);
      if (selectDay == null) {
        break missingId;
      }

      id = R.id.selectedDate;
      TextView selectedDate = ViewBindings.findChildViewById(rootView, id);
      if (selectedDate == null) {
        break missingId;
      }

      id = R.id.st;
      TextView st = ViewBindings.findChildViewById(rootView, id);
      if (st == null) {
        break missingId;
      }

      id = R.id.startTime;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.weekly;
      TextView weekly = ViewBindings.findChildViewById(rootView, id);
      if (weekly == null) {
        break missingId;
      }

      // Reached only when all 30 lookups returned non-null. The argument order here must match the
      // constructor's parameter order.
      return new FragmentNewAutomationBinding((ConstraintLayout) rootView, addAction, cancel,
          chooseAction, choosecondition, conditionLayout, conditionMet, daily, date, endTime, et,
          layoutAction, ll1, monthly, next, repeat, rl2, rl3, rl4, rl5, rl6, rl7, rvaction,
          rvcondition, rvdays, selectDay, selectedDate, st, startTime, title, weekly);
    }
    // id keeps the value set just before the break, so it names the absent view. For example, a
    // missing weekly gives a resource name ending in id/weekly.
    String missingId = rootView.getResources().getResourceName(id);
    // An absent view surfaces as this exception rather than as a null field, so no caller ever
    // receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
