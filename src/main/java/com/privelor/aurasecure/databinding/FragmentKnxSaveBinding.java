/*
 * Gives typed access to the 54 child views of the fragment_knx_save layout: EditText,
 * AutoCompleteTextView, LinearLayout, Button and Toolbar views under a ConstraintLayout root. Both
 * inflate overloads funnel into bind, which looks up each child by id in one fixed sequence. It
 * stops at the first miss and throws with that id's resource name; otherwise it passes all 54
 * views, by position, to the private constructor. Because the binding is built only after every
 * lookup succeeds, no public field can be null. Removing or retyping any one of these ids in the
 * layout stops the whole screen from binding.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_knx_save layout. */
public final class FragmentKnxSaveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.deviceName, the one id here written in camel case. The others use underscores;
   * device_type, for example, maps to deviceType.
   */
  @NonNull
  public final EditText deviceName;

  @NonNull
  public final AutoCompleteTextView deviceType;

  @NonNull
  public final EditText fga;

  @NonNull
  public final AutoCompleteTextView floor;

  /**
   * Bound from R.id.knx_device_type. Like deviceType it is an AutoCompleteTextView, so a swap
   * between the two in bind would still compile.
   */
  @NonNull
  public final AutoCompleteTextView knxDeviceType;

  @NonNull
  public final EditText lga;

  /**
   * The seventeen ll-prefixed fields are LinearLayouts whose names mostly share a stem with
   * another field, such as llFga with fga and llUnits with units. The binding only stores them and
   * sets nothing on them.
   */
  @NonNull
  public final LinearLayout llDeviceType;

  @NonNull
  public final LinearLayout llFga;

  @NonNull
  public final LinearLayout llFloor;

  @NonNull
  public final LinearLayout llLga;

  @NonNull
  public final LinearLayout llLsa;

  @NonNull
  public final LinearLayout llMga;

  @NonNull
  public final LinearLayout llPga;

  @NonNull
  public final LinearLayout llPsa;

  @NonNull
  public final LinearLayout llRga;

  @NonNull
  public final LinearLayout llRsa;

  @NonNull
  public final LinearLayout llSga;

  /**
   * Bound from ll_temp_range. Unlike its ll siblings, it has no field sharing its stem.
   */
  @NonNull
  public final LinearLayout llTempRange;

  @NonNull
  public final LinearLayout llTga;

  @NonNull
  public final LinearLayout llTsa;

  @NonNull
  public final LinearLayout llUnits;

  @NonNull
  public final LinearLayout llWtga;

  @NonNull
  public final LinearLayout llWtsa;

  @NonNull
  public final EditText lsa;

  /**
   * max is an EditText, as is min further down. They are declared apart because fields run
   * alphabetically, with mga between them.
   */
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
   * The only Button in this binding. The binding attaches no listener to it.
   */
  @NonNull
  public final Button save;

  /**
   * The fifteen s-prefixed fields from sfga to swtsa are all AutoCompleteTextViews. Each one
   * except sfsa has an EditText field named without the leading s; sfga sits beside fga, and swtsa
   * beside wtsa.
   */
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

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText tsa;

  /**
   * units is an AutoCompleteTextView, while most neighbouring value fields are EditText.
   */
  @NonNull
  public final AutoCompleteTextView units;

  @NonNull
  public final EditText wtga;

  @NonNull
  public final EditText wtsa;

  /**
   * Takes 55 views in one positional list, following the field names alphabetically. Many
   * neighbours share a type, so reordering the new-expression at the end of bind would compile and
   * silently bind the wrong view to a field. The two orders must stay in step.
   */
  private FragmentKnxSaveBinding(@NonNull ConstraintLayout rootView, @NonNull EditText deviceName, @NonNull AutoCompleteTextView deviceType, @NonNull EditText fga, @NonNull AutoCompleteTextView floor, @NonNull AutoCompleteTextView knxDeviceType, @NonNull EditText lga, @NonNull LinearLayout llDeviceType, @NonNull LinearLayout llFga, @NonNull LinearLayout llFloor, @NonNull LinearLayout llLga, @NonNull LinearLayout llLsa, @NonNull LinearLayout llMga, @NonNull LinearLayout llPga, @NonNull LinearLayout llPsa, @NonNull LinearLayout llRga, @NonNull LinearLayout llRsa, @NonNull LinearLayout llSga, @NonNull LinearLayout llTempRange, @NonNull LinearLayout llTga, @NonNull LinearLayout llTsa, @NonNull LinearLayout llUnits, @NonNull LinearLayout llWtga, @NonNull LinearLayout llWtsa, @NonNull EditText lsa, @NonNull EditText max, @NonNull EditText mga, @NonNull EditText min, @NonNull EditText pga, @NonNull EditText psa, @NonNull EditText rga, @NonNull AutoCompleteTextView room, @NonNull EditText rsa, @NonNull Button save, @NonNull AutoCompleteTextView sfga, @NonNull AutoCompleteTextView sfsa, @NonNull EditText sga, @NonNull AutoCompleteTextView slga, @NonNull AutoCompleteTextView slsa, @NonNull AutoCompleteTextView smga, @NonNull AutoCompleteTextView spga, @NonNull AutoCompleteTextView spsa, @NonNull AutoCompleteTextView srga, @NonNull AutoCompleteTextView srsa, @NonNull AutoCompleteTextView ssga, @NonNull AutoCompleteTextView stga, @NonNull AutoCompleteTextView stsa, @NonNull AutoCompleteTextView swtga, @NonNull AutoCompleteTextView swtsa, @NonNull EditText tga, @NonNull Toolbar toolbar, @NonNull EditText tsa, @NonNull AutoCompleteTextView units, @NonNull EditText wtga, @NonNull EditText wtsa) {
    this.rootView = rootView;
    this.deviceName = deviceName;
    this.deviceType = deviceType;
    this.fga = fga;
    this.floor = floor;
    this.knxDeviceType = knxDeviceType;
    this.lga = lga;
    this.llDeviceType = llDeviceType;
    this.llFga = llFga;
    this.llFloor = llFloor;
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
    this.units = units;
    this.wtga = wtga;
    this.wtsa = wtsa;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that bind received, already typed as ConstraintLayout by the cast there.
    return rootView;
  }

  @NonNull
  public static FragmentKnxSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKnxSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing true here would make the inflater return parent instead of the layout's own root,
    // which bind could not use. For that reason, attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_knx_save, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKnxSaveBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // deviceName sorts before device_type because uppercase letters come before the underscore
      // in character order.
      id = R.id.deviceName;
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

      id = R.id.ll_device_type;
      LinearLayout llDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceType == null) {
        break missingId;
      }

      id = R.id.ll_fga;
      LinearLayout llFga = ViewBindings.findChildViewById(rootView, id);
      if (llFga == null) {
        break missingId;
      }

      id = R.id.ll_floor;
      LinearLayout llFloor = ViewBindings.findChildViewById(rootView, id);
      if (llFloor == null) {
        break missingId;
      }

      id = R.id.ll_lga;
      LinearLayout llLga = ViewBindings.findChildViewById(rootView, id);
      if (llLga == null) {
        break missingId;
      }

      id = R.id.ll_lsa;
      LinearLayout llLsa = ViewBindings.findChildViewById(rootView, id);
      if (llLsa == null) {
        break missingId;
      }

      id = R.id.ll_mga;
      LinearLayout llMga = ViewBindings.findChildViewById(rootView, id);
      if (llMga == null) {
        break missingId;
      }

      id = R.id.ll_pga;
      LinearLayout llPga = ViewBindings.findChildViewById(rootView, id);
      if (llPga == null) {
        break missingId;
      }

      id = R.id.ll_psa;
      LinearLayout llPsa = ViewBindings.findChildViewById(rootView, id);
      if (llPsa == null) {
        break missingId;
      }

      id = R.id.ll_rga;
      LinearLayout llRga = ViewBindings.findChildViewById(rootView, id);
      if (llRga == null) {
        break missingId;
      }

      id = R.id.ll_rsa;
      LinearLayout llRsa = ViewBindings.findChildViewById(rootView, id);
      if (llRsa == null) {
        break missingId;
      }

      id = R.id.ll_sga;
      LinearLayout llSga = ViewBindings.findChildViewById(rootView, id);
      if (llSga == null) {
        break missingId;
      }

      id = R.id.ll_temp_range;
      LinearLayout llTempRange = ViewBindings.findChildViewById(rootView, id);
      if (llTempRange == null) {
        break missingId;
      }

      id = R.id.ll_tga;
      LinearLayout llTga = ViewBindings.findChildViewById(rootView, id);
      if (llTga == null) {
        break missingId;
      }

      id = R.id.ll_tsa;
      LinearLayout llTsa = ViewBindings.findChildViewById(rootView, id);
      if (llTsa == null) {
        break missingId;
      }

      // Example: if ll_units is absent, the 20 earlier lookups have already succeeded and id is
      // R.id.ll_units. The message then ends in id/ll_units, and ll_wtga onward are never checked.
      id = R.id.ll_units;
      LinearLayout llUnits = ViewBindings.findChildViewById(rootView, id);
      if (llUnits == null) {
        break missingId;
      }

      id = R.id.ll_wtga;
      LinearLayout llWtga = ViewBindings.findChildViewById(rootView, id);
      if (llWtga == null) {
        break missingId;
      }

      id = R.id.ll_wtsa;
      LinearLayout llWtsa = ViewBindings.findChildViewById(rootView, id);
      if (llWtsa == null) {
        break missingId;
      }

      id = R.id.lsa;
      EditText lsa = ViewBindings.findChildViewById(rootView, id);
      if (lsa == null) {
        break missingId;
      }

      // max is looked up before mga and min because ids are checked alphabetically, not by any
      // pairing of fields.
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

      // save is the only Button looked up. If the layout gave this id another view type, this
      // assignment would throw ClassCastException instead of reaching break.
      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      // The s-prefixed lookups from here run as one alphabetical stretch. sga is the only one
      // without a leading s among them, and it sorts between sfsa and slga.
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

      // toolbar falls between tga and tsa in the order, so a missing toolbar is reported only once
      // every id before it has been found.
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

      id = R.id.wtsa;
      EditText wtsa = ViewBindings.findChildViewById(rootView, id);
      if (wtsa == null) {
        break missingId;
      }

      // All 54 lookups succeeded. The cast requires the layout root to be a ConstraintLayout, and
      // the arguments must match the constructor's order one for one.
      return new FragmentKnxSaveBinding((ConstraintLayout) rootView, deviceName, deviceType, fga, floor, knxDeviceType, lga, llDeviceType, llFga, llFloor, llLga, llLsa, llMga, llPga, llPsa, llRga, llRsa, llSga, llTempRange, llTga, llTsa, llUnits, llWtga, llWtsa, lsa, max, mga, min, pga, psa, rga, room, rsa, save, sfga, sfsa, sga, slga, slsa, smga, spga, spsa, srga, srsa, ssga, stga, stsa, swtga, swtsa, tga, toolbar, tsa, units, wtga, wtsa);
    }
    // Reached only through break. getResourceName turns the numeric id into a package:id/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
