/*
 * Keeps typed references to every view of the save-device layout, so callers reach each field,
 * picker and label by name instead of repeating id lookups. An instance comes from one of the
 * inflate overloads, which inflate the layout resource and hand its root to bind, or from calling
 * bind directly on a view tree the caller already holds. bind resolves each required child by id
 * in a fixed sequence, and only when every lookup succeeds does it call the private constructor,
 * which copies each reference into a final field. If any child is absent, bind throws rather than
 * returning a partly filled object, so every public field of a returned instance is non-null. The
 * root view is exposed through getRoot to meet the ViewBinding contract.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/**
 * Final and immutable: the constructor is private, so bind is the only way to build an instance,
 * and all fields are final and set exactly once from the views bind found.
 */
public final class FragmentKnxSaveDeviceBinding implements ViewBinding {
  /**
   * Private and read only through getRoot. Its static type is ConstraintLayout because bind casts
   * the root it receives to that class, so a layout whose root is any other view type fails there
   * with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The plain input fields, such as this one, fga, lsa, min and max, are EditText, while the
   * pickers are AutoCompleteTextView; callers read text from both through the TextView API.
   */
  @NonNull
  public final EditText deviceName;

  /**
   * An AutoCompleteTextView, like floor, room, units and knxDeviceType; any suggestion adapter
   * must be set by the caller, because bind only looks the view up.
   */
  @NonNull
  public final AutoCompleteTextView deviceType;

  /**
   * Fields with a matching name plus an s prefix differ in type: fga is an EditText, but sfga is
   * an AutoCompleteTextView, and the same holds for each pair from fsa/sfsa through wtsa/swtsa.
   */
  @NonNull
  public final EditText fga;

  @NonNull
  public final AutoCompleteTextView floor;

  @NonNull
  public final EditText fsa;

  @NonNull
  public final TextView heading;

  @NonNull
  public final AutoCompleteTextView knxDeviceType;

  @NonNull
  public final EditText lga;

  /**
   * Each ll-prefixed field is a separate ConstraintLayout found by its own id; its name shares a
   * suffix with an input field, as llFga does with fga, but the binding keeps no link between the
   * two.
   */
  @NonNull
  public final ConstraintLayout llDeviceName;

  @NonNull
  public final ConstraintLayout llDeviceType;

  @NonNull
  public final ConstraintLayout llFga;

  @NonNull
  public final ConstraintLayout llFloor;

  @NonNull
  public final ConstraintLayout llFsa;

  @NonNull
  public final ConstraintLayout llLga;

  @NonNull
  public final ConstraintLayout llLsa;

  @NonNull
  public final ConstraintLayout llMga;

  @NonNull
  public final ConstraintLayout llPga;

  @NonNull
  public final ConstraintLayout llPsa;

  @NonNull
  public final ConstraintLayout llRga;

  @NonNull
  public final ConstraintLayout llRsa;

  @NonNull
  public final ConstraintLayout llSga;

  /**
   * Unlike the other ll-prefixed layouts, this one and llUnits share their suffix with no
   * EditText; min, max and units are separate fields.
   */
  @NonNull
  public final ConstraintLayout llTempRange;

  @NonNull
  public final ConstraintLayout llTga;

  @NonNull
  public final ConstraintLayout llTsa;

  @NonNull
  public final ConstraintLayout llUnits;

  @NonNull
  public final ConstraintLayout llWtga;

  @NonNull
  public final ConstraintLayout llWtsa;

  @NonNull
  public final EditText lsa;

  @NonNull
  public final EditText max;

  @NonNull
  public final EditText mga;

  @NonNull
  public final EditText min;

  @NonNull
  public final EditText pga;

  @NonNull
  public final EditText psa;

  @NonNull
  public final EditText rga;

  @NonNull
  public final AutoCompleteTextView room;

  @NonNull
  public final EditText rsa;

  /**
   * Typed as TextView, so click handling is whatever the caller attaches; bind only finds the
   * view.
   */
  @NonNull
  public final TextView save;

  @NonNull
  public final AutoCompleteTextView sfga;

  @NonNull
  public final AutoCompleteTextView sfsa;

  @NonNull
  public final EditText sga;

  @NonNull
  public final AutoCompleteTextView slga;

  @NonNull
  public final AutoCompleteTextView slsa;

  @NonNull
  public final AutoCompleteTextView smga;

  @NonNull
  public final AutoCompleteTextView spga;

  @NonNull
  public final AutoCompleteTextView spsa;

  @NonNull
  public final AutoCompleteTextView srga;

  @NonNull
  public final AutoCompleteTextView srsa;

  @NonNull
  public final AutoCompleteTextView ssga;

  @NonNull
  public final AutoCompleteTextView stga;

  @NonNull
  public final AutoCompleteTextView stsa;

  @NonNull
  public final AutoCompleteTextView swtga;

  @NonNull
  public final AutoCompleteTextView swtsa;

  @NonNull
  public final EditText tga;

  /**
   * This is the androidx Toolbar, not android.widget.Toolbar; a platform toolbar carrying the same
   * id would fail the typed lookup in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText tsa;

  /**
   * The labels tv0 to tv20 are 21 TextViews, listed in string order of their id names, so tv10
   * through tv19 come before tv2, and tv20 sits between tv2 and tv3.
   */
  @NonNull
  public final TextView tv0;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv10;

  @NonNull
  public final TextView tv11;

  @NonNull
  public final TextView tv12;

  @NonNull
  public final TextView tv13;

  @NonNull
  public final TextView tv14;

  @NonNull
  public final TextView tv15;

  @NonNull
  public final TextView tv16;

  @NonNull
  public final TextView tv17;

  @NonNull
  public final TextView tv18;

  @NonNull
  public final TextView tv19;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv20;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  @NonNull
  public final TextView tv5;

  @NonNull
  public final TextView tv6;

  @NonNull
  public final TextView tv7;

  @NonNull
  public final TextView tv8;

  @NonNull
  public final TextView tv9;

  @NonNull
  public final AutoCompleteTextView units;

  @NonNull
  public final EditText wtga;

  @NonNull
  public final EditText wtsa;

  /**
   * Parameters must arrive in exactly the order bind passes them. Many share a type, so swapping
   * two EditText or TextView arguments still compiles but wires each field to the wrong view.
   */
  private FragmentKnxSaveDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText deviceName, @NonNull AutoCompleteTextView deviceType,
      @NonNull EditText fga, @NonNull AutoCompleteTextView floor, @NonNull EditText fsa,
      @NonNull TextView heading, @NonNull AutoCompleteTextView knxDeviceType,
      @NonNull EditText lga, @NonNull ConstraintLayout llDeviceName,
      @NonNull ConstraintLayout llDeviceType, @NonNull ConstraintLayout llFga,
      @NonNull ConstraintLayout llFloor, @NonNull ConstraintLayout llFsa,
      @NonNull ConstraintLayout llLga, @NonNull ConstraintLayout llLsa,
      @NonNull ConstraintLayout llMga, @NonNull ConstraintLayout llPga,
      @NonNull ConstraintLayout llPsa, @NonNull ConstraintLayout llRga,
      @NonNull ConstraintLayout llRsa, @NonNull ConstraintLayout llSga,
      @NonNull ConstraintLayout llTempRange, @NonNull ConstraintLayout llTga,
      @NonNull ConstraintLayout llTsa, @NonNull ConstraintLayout llUnits,
      @NonNull ConstraintLayout llWtga, @NonNull ConstraintLayout llWtsa, @NonNull EditText lsa,
      @NonNull EditText max, @NonNull EditText mga, @NonNull EditText min, @NonNull EditText pga,
      @NonNull EditText psa, @NonNull EditText rga, @NonNull AutoCompleteTextView room,
      @NonNull EditText rsa, @NonNull TextView save, @NonNull AutoCompleteTextView sfga,
      @NonNull AutoCompleteTextView sfsa, @NonNull EditText sga, @NonNull AutoCompleteTextView slga,
      @NonNull AutoCompleteTextView slsa, @NonNull AutoCompleteTextView smga,
      @NonNull AutoCompleteTextView spga, @NonNull AutoCompleteTextView spsa,
      @NonNull AutoCompleteTextView srga, @NonNull AutoCompleteTextView srsa,
      @NonNull AutoCompleteTextView ssga, @NonNull AutoCompleteTextView stga,
      @NonNull AutoCompleteTextView stsa, @NonNull AutoCompleteTextView swtga,
      @NonNull AutoCompleteTextView swtsa, @NonNull EditText tga, @NonNull Toolbar toolbar,
      @NonNull EditText tsa, @NonNull TextView tv0, @NonNull TextView tv1, @NonNull TextView tv10,
      @NonNull TextView tv11, @NonNull TextView tv12, @NonNull TextView tv13, @NonNull TextView tv14,
      @NonNull TextView tv15, @NonNull TextView tv16, @NonNull TextView tv17, @NonNull TextView tv18,
      @NonNull TextView tv19, @NonNull TextView tv2, @NonNull TextView tv20, @NonNull TextView tv3,
      @NonNull TextView tv4, @NonNull TextView tv5, @NonNull TextView tv6, @NonNull TextView tv7,
      @NonNull TextView tv8, @NonNull TextView tv9, @NonNull AutoCompleteTextView units,
      @NonNull EditText wtga, @NonNull EditText wtsa) {
    // The assignments do no checks of their own; the non-null promise on each field rests entirely
    // on bind having rejected every missing view first.
    this.rootView = rootView;
    this.deviceName = deviceName;
    this.deviceType = deviceType;
    this.fga = fga;
    this.floor = floor;
    this.fsa = fsa;
    this.heading = heading;
    this.knxDeviceType = knxDeviceType;
    this.lga = lga;
    this.llDeviceName = llDeviceName;
    this.llDeviceType = llDeviceType;
    this.llFga = llFga;
    this.llFloor = llFloor;
    this.llFsa = llFsa;
    this.llLga = llLga;
    this.llLsa = llLsa;
    this.llMga = llMga;
    this.llPga = llPga;
    this.llPsa = llPsa;
    this.llRga = llRga;
    this.llRsa = llRsa;
    this.llSga = llSga;
    this.llTempRange = llTempRange;
    this.llTga = llTga;
    this.llTsa = llTsa;
    this.llUnits = llUnits;
    this.llWtga = llWtga;
    this.llWtsa = llWtsa;
    this.lsa = lsa;
    this.max = max;
    this.mga = mga;
    this.min = min;
    this.pga = pga;
    this.psa = psa;
    this.rga = rga;
    this.room = room;
    this.rsa = rsa;
    this.save = save;
    this.sfga = sfga;
    this.sfsa = sfsa;
    this.sga = sga;
    this.slga = slga;
    this.slsa = slsa;
    this.smga = smga;
    this.spga = spga;
    this.spsa = spsa;
    this.srga = srga;
    this.srsa = srsa;
    this.ssga = ssga;
    this.stga = stga;
    this.stsa = stsa;
    this.swtga = swtga;
    this.swtsa = swtsa;
    this.tga = tga;
    this.toolbar = toolbar;
    this.tsa = tsa;
    this.tv0 = tv0;
    this.tv1 = tv1;
    this.tv10 = tv10;
    this.tv11 = tv11;
    this.tv12 = tv12;
    this.tv13 = tv13;
    this.tv14 = tv14;
    this.tv15 = tv15;
    this.tv16 = tv16;
    this.tv17 = tv17;
    this.tv18 = tv18;
    this.tv19 = tv19;
    this.tv2 = tv2;
    this.tv20 = tv20;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.tv5 = tv5;
    this.tv6 = tv6;
    this.tv7 = tv7;
    this.tv8 = tv8;
    this.tv9 = tv9;
    this.units = units;
    this.wtga = wtga;
    this.wtsa = wtsa;
  }

  /**
   * Returns the same view object that bind received, unchanged; when inflate was called with
   * attachToParent set, that view has already been added to the parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attach, so the inflated root gets no layout parameters from a
   * parent and the caller must add it to a container itself.
   */
  @NonNull
  public static FragmentKnxSaveDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent may be given without attaching, so the inflater can still size the root for that
   * container while leaving the actual add to the caller.
   */
  @NonNull
  public static FragmentKnxSaveDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here, even when attaching is wanted. That way the inflater returns
    // the layout's own root rather than the parent, which bind needs because it casts that root
    // and searches beneath it.
    View root = inflater.inflate(R.layout.fragment_knx_save_device, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is then called on it
    // directly and a null parent throws a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so both paths bind the same tree and give identical field
    // references.
    return bind(root);
  }

  /**
   * Preconditions: rootView must be a ConstraintLayout, and every id looked up below must exist
   * among its descendants with a matching view class; otherwise this throws rather than returning
   * null.
   */
  @NonNull
  public static FragmentKnxSaveDeviceBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A labelled block lets any failed lookup jump past the constructor call with a single break.
    // The success path returns from inside the block, so the code after it runs only on failure.
    missingId: {
      // id is updated before each lookup so that, after a break, it still holds the id that
      // failed. Example: if device_name is found but device_type is not, id equals
      // R.id.device_type when the block exits, and the exception names that entry.
      id = R.id.device_name;
      // findChildViewById is generic, so the result is cast to the declared type. A view with the
      // right id but the wrong class throws a ClassCastException here instead of yielding null and
      // reaching the break.
      EditText deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_type;
      AutoCompleteTextView deviceType = ViewBindings.findChildViewById(rootView, id);
      if (deviceType == null) {
        break missingId;
      }

      id = R.id.fga;
      EditText fga = ViewBindings.findChildViewById(rootView, id);
      if (fga == null) {
        break missingId;
      }

      id = R.id.floor;
      AutoCompleteTextView floor = ViewBindings.findChildViewById(rootView, id);
      if (floor == null) {
        break missingId;
      }

      id = R.id.fsa;
      EditText fsa = ViewBindings.findChildViewById(rootView, id);
      if (fsa == null) {
        break missingId;
      }

      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.knx_device_type;
      AutoCompleteTextView knxDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (knxDeviceType == null) {
        break missingId;
      }

      id = R.id.lga;
      EditText lga = ViewBindings.findChildViewById(rootView, id);
      if (lga == null) {
        break missingId;
      }

      // The container lookups follow the same pattern: a layout that exists but is not a
      // ConstraintLayout fails at this assignment, not through the missing-id path.
      id = R.id.ll_device_name;
      ConstraintLayout llDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceName == null) {
        break missingId;
      }

      id = R.id.ll_device_type;
      ConstraintLayout llDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceType == null) {
        break missingId;
      }

      id = R.id.ll_fga;
      ConstraintLayout llFga = ViewBindings.findChildViewById(rootView, id);
      if (llFga == null) {
        break missingId;
      }

      id = R.id.ll_floor;
      ConstraintLayout llFloor = ViewBindings.findChildViewById(rootView, id);
      if (llFloor == null) {
        break missingId;
      }

      id = R.id.ll_fsa;
      ConstraintLayout llFsa = ViewBindings.findChildViewById(rootView, id);
      if (llFsa == null) {
        break missingId;
      }

      id = R.id.ll_lga;
      ConstraintLayout llLga = ViewBindings.findChildViewById(rootView, id);
      if (llLga == null) {
        break missingId;
      }

      id = R.id.ll_lsa;
      ConstraintLayout llLsa = ViewBindings.findChildViewById(rootView, id);
      if (llLsa == null) {
        break missingId;
      }

      id = R.id.ll_mga;
      ConstraintLayout llMga = ViewBindings.findChildViewById(rootView, id);
      if (llMga == null) {
        break missingId;
      }

      id = R.id.ll_pga;
      ConstraintLayout llPga = ViewBindings.findChildViewById(rootView, id);
      if (llPga == null) {
        break missingId;
      }

      id = R.id.ll_psa;
      ConstraintLayout llPsa = ViewBindings.findChildViewById(rootView, id);
      if (llPsa == null) {
        break missingId;
      }

      id = R.id.ll_rga;
      ConstraintLayout llRga = ViewBindings.findChildViewById(rootView, id);
      if (llRga == null) {
        break missingId;
      }

      id = R.id.ll_rsa;
      ConstraintLayout llRsa = ViewBindings.findChildViewById(rootView, id);
      if (llRsa == null) {
        break missingId;
      }

      id = R.id.ll_sga;
      ConstraintLayout llSga = ViewBindings.findChildViewById(rootView, id);
      if (llSga == null) {
        break missingId;
      }

      id = R.id.ll_temp_range;
      ConstraintLayout llTempRange = ViewBindings.findChildViewById(rootView, id);
      if (llTempRange == null) {
        break missingId;
      }

      id = R.id.ll_tga;
      ConstraintLayout llTga = ViewBindings.findChildViewById(rootView, id);
      if (llTga == null) {
        break missingId;
      }

      id = R.id.ll_tsa;
      ConstraintLayout llTsa = ViewBindings.findChildViewById(rootView, id);
      if (llTsa == null) {
        break missingId;
      }

      id = R.id.ll_units;
      ConstraintLayout llUnits = ViewBindings.findChildViewById(rootView, id);
      if (llUnits == null) {
        break missingId;
      }

      id = R.id.ll_wtga;
      ConstraintLayout llWtga = ViewBindings.findChildViewById(rootView, id);
      if (llWtga == null) {
        break missingId;
      }

      id = R.id.ll_wtsa;
      ConstraintLayout llWtsa = ViewBindings.findChildViewById(rootView, id);
      if (llWtsa == null) {
        break missingId;
      }

      id = R.id.lsa;
      EditText lsa = ViewBindings.findChildViewById(rootView, id);
      if (lsa == null) {
        break missingId;
      }

      id = R.id.max;
      EditText max = ViewBindings.findChildViewById(rootView, id);
      if (max == null) {
        break missingId;
      }

      id = R.id.mga;
      EditText mga = ViewBindings.findChildViewById(rootView, id);
      if (mga == null) {
        break missingId;
      }

      id = R.id.min;
      EditText min = ViewBindings.findChildViewById(rootView, id);
      if (min == null) {
        break missingId;
      }

      id = R.id.pga;
      EditText pga = ViewBindings.findChildViewById(rootView, id);
      if (pga == null) {
        break missingId;
      }

      id = R.id.psa;
      EditText psa = ViewBindings.findChildViewById(rootView, id);
      if (psa == null) {
        break missingId;
      }

      id = R.id.rga;
      EditText rga = ViewBindings.findChildViewById(rootView, id);
      if (rga == null) {
        break missingId;
      }

      id = R.id.room;
      AutoCompleteTextView room = ViewBindings.findChildViewById(rootView, id);
      if (room == null) {
        break missingId;
      }

      id = R.id.rsa;
      EditText rsa = ViewBindings.findChildViewById(rootView, id);
      if (rsa == null) {
        break missingId;
      }

      // Looked up as a plain TextView, so any TextView subclass with this id passes the typed
      // lookup.
      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.sfga;
      AutoCompleteTextView sfga = ViewBindings.findChildViewById(rootView, id);
      if (sfga == null) {
        break missingId;
      }

      id = R.id.sfsa;
      AutoCompleteTextView sfsa = ViewBindings.findChildViewById(rootView, id);
      if (sfsa == null) {
        break missingId;
      }

      id = R.id.sga;
      EditText sga = ViewBindings.findChildViewById(rootView, id);
      if (sga == null) {
        break missingId;
      }

      id = R.id.slga;
      AutoCompleteTextView slga = ViewBindings.findChildViewById(rootView, id);
      if (slga == null) {
        break missingId;
      }

      id = R.id.slsa;
      AutoCompleteTextView slsa = ViewBindings.findChildViewById(rootView, id);
      if (slsa == null) {
        break missingId;
      }

      id = R.id.smga;
      AutoCompleteTextView smga = ViewBindings.findChildViewById(rootView, id);
      if (smga == null) {
        break missingId;
      }

      id = R.id.spga;
      AutoCompleteTextView spga = ViewBindings.findChildViewById(rootView, id);
      if (spga == null) {
        break missingId;
      }

      id = R.id.spsa;
      AutoCompleteTextView spsa = ViewBindings.findChildViewById(rootView, id);
      if (spsa == null) {
        break missingId;
      }

      id = R.id.srga;
      AutoCompleteTextView srga = ViewBindings.findChildViewById(rootView, id);
      if (srga == null) {
        break missingId;
      }

      id = R.id.srsa;
      AutoCompleteTextView srsa = ViewBindings.findChildViewById(rootView, id);
      if (srsa == null) {
        break missingId;
      }

      id = R.id.ssga;
      AutoCompleteTextView ssga = ViewBindings.findChildViewById(rootView, id);
      if (ssga == null) {
        break missingId;
      }

      id = R.id.stga;
      AutoCompleteTextView stga = ViewBindings.findChildViewById(rootView, id);
      if (stga == null) {
        break missingId;
      }

      id = R.id.stsa;
      AutoCompleteTextView stsa = ViewBindings.findChildViewById(rootView, id);
      if (stsa == null) {
        break missingId;
      }

      id = R.id.swtga;
      AutoCompleteTextView swtga = ViewBindings.findChildViewById(rootView, id);
      if (swtga == null) {
        break missingId;
      }

      id = R.id.swtsa;
      AutoCompleteTextView swtsa = ViewBindings.findChildViewById(rootView, id);
      if (swtsa == null) {
        break missingId;
      }

      id = R.id.tga;
      EditText tga = ViewBindings.findChildViewById(rootView, id);
      if (tga == null) {
        break missingId;
      }

      // Typed as the androidx Toolbar, so the layout must use that class for this id.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tsa;
      EditText tsa = ViewBindings.findChildViewById(rootView, id);
      if (tsa == null) {
        break missingId;
      }

      // The label lookups run tv0, tv1, tv10 through tv19, tv2, tv20, then tv3 to tv9. When
      // several labels are missing, the exception names the earliest in that order, for example
      // tv10 before tv2.
      id = R.id.tv0;
      TextView tv0 = ViewBindings.findChildViewById(rootView, id);
      if (tv0 == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv10;
      TextView tv10 = ViewBindings.findChildViewById(rootView, id);
      if (tv10 == null) {
        break missingId;
      }

      id = R.id.tv11;
      TextView tv11 = ViewBindings.findChildViewById(rootView, id);
      if (tv11 == null) {
        break missingId;
      }

      id = R.id.tv12;
      TextView tv12 = ViewBindings.findChildViewById(rootView, id);
      if (tv12 == null) {
        break missingId;
      }

      id = R.id.tv13;
      TextView tv13 = ViewBindings.findChildViewById(rootView, id);
      if (tv13 == null) {
        break missingId;
      }

      id = R.id.tv14;
      TextView tv14 = ViewBindings.findChildViewById(rootView, id);
      if (tv14 == null) {
        break missingId;
      }

      id = R.id.tv15;
      TextView tv15 = ViewBindings.findChildViewById(rootView, id);
      if (tv15 == null) {
        break missingId;
      }

      id = R.id.tv16;
      TextView tv16 = ViewBindings.findChildViewById(rootView, id);
      if (tv16 == null) {
        break missingId;
      }

      id = R.id.tv17;
      TextView tv17 = ViewBindings.findChildViewById(rootView, id);
      if (tv17 == null) {
        break missingId;
      }

      id = R.id.tv18;
      TextView tv18 = ViewBindings.findChildViewById(rootView, id);
      if (tv18 == null) {
        break missingId;
      }

      id = R.id.tv19;
      TextView tv19 = ViewBindings.findChildViewById(rootView, id);
      if (tv19 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv20;
      TextView tv20 = ViewBindings.findChildViewById(rootView, id);
      if (tv20 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv4;
      TextView tv4 = ViewBindings.findChildViewById(rootView, id);
      if (tv4 == null) {
        break missingId;
      }

      id = R.id.tv5;
      TextView tv5 = ViewBindings.findChildViewById(rootView, id);
      if (tv5 == null) {
        break missingId;
      }

      id = R.id.tv6;
      TextView tv6 = ViewBindings.findChildViewById(rootView, id);
      if (tv6 == null) {
        break missingId;
      }

      id = R.id.tv7;
      TextView tv7 = ViewBindings.findChildViewById(rootView, id);
      if (tv7 == null) {
        break missingId;
      }

      id = R.id.tv8;
      TextView tv8 = ViewBindings.findChildViewById(rootView, id);
      if (tv8 == null) {
        break missingId;
      }

      id = R.id.tv9;
      TextView tv9 = ViewBindings.findChildViewById(rootView, id);
      if (tv9 == null) {
        break missingId;
      }

      id = R.id.units;
      AutoCompleteTextView units = ViewBindings.findChildViewById(rootView, id);
      if (units == null) {
        break missingId;
      }

      id = R.id.wtga;
      EditText wtga = ViewBindings.findChildViewById(rootView, id);
      if (wtga == null) {
        break missingId;
      }

      // Last lookup. The block is only left normally, through the return below, when this and
      // every earlier lookup found its view.
      id = R.id.wtsa;
      EditText wtsa = ViewBindings.findChildViewById(rootView, id);
      if (wtsa == null) {
        break missingId;
      }

      // Reached only with every local non-null. The cast of rootView is where a root that is not a
      // ConstraintLayout fails, after all children were already found.
      return new FragmentKnxSaveDeviceBinding((ConstraintLayout) rootView, deviceName, deviceType,
          fga, floor, fsa, heading, knxDeviceType, lga, llDeviceName, llDeviceType, llFga, llFloor,
          llFsa, llLga, llLsa, llMga, llPga, llPsa, llRga, llRsa, llSga, llTempRange, llTga,
          llTsa, llUnits, llWtga, llWtsa, lsa, max, mga, min, pga, psa, rga, room, rsa, save, sfga,
          sfsa, sga, slga, slsa, smga, spga, spsa, srga, srsa, ssga, stga, stsa, swtga, swtsa, tga,
          toolbar, tsa, tv0, tv1, tv10, tv11, tv12, tv13, tv14, tv15, tv16, tv17, tv18, tv19, tv2,
          tv20, tv3, tv4, tv5, tv6, tv7, tv8, tv9, units, wtga, wtsa);
    }
    // Turns the failing numeric id into its full resource name, in package:type/entry form, so the
    // message says which view was missing instead of giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as a NullPointerException, carrying the resolved name, rather
    // than through a checked exception, so callers of inflate and bind need no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
