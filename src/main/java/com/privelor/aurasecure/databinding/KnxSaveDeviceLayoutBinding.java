/*
 * Wraps the view tree of the knx_save_device_layout resource in an object whose public final
 * fields point at its form widgets: text fields, auto-complete drop-downs, a heading, and optional
 * containers, a save view and a toolbar. Callers get an instance from an inflate overload, which
 * inflates the layout and hands the root to bind, or from bind directly with a tree they already
 * have. bind looks up every child by ID, throws a NullPointerException naming the first required
 * view it cannot find, and passes all views to the private constructor in one call. The object
 * holds only these references, and getRoot returns the top LinearLayout.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/**
 * Instances only come from bind, since the constructor is private, so every NonNull field is
 * present once an object exists.
 */
public final class KnxSaveDeviceLayoutBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout; getRoot returns this exact object, so attaching
   * or removing it changes the same tree the fields point into.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText deviceName;

  @NonNull
  public final AutoCompleteTextView deviceType;

  @NonNull
  public final TextView heading;

  @NonNull
  public final AutoCompleteTextView knxDeviceType;

  /**
   * lga is one of ten EditText fields (lga, lsa, mga, pga, psa, rga, rsa, sga, wtga, wtsa); each
   * has an AutoCompleteTextView named with an added s prefix and a nullable LinearLayout named
   * with an ll prefix, and the fields, the constructor and bind all list them in the same
   * alphabetical order.
   */
  @NonNull
  public final EditText lga;

  /**
   * bind stores whatever the lookup for each ll-prefixed container returns without checking it, so
   * a tree without these containers still binds and leaves them null.
   */
  @Nullable
  public final LinearLayout llDeviceType;

  @Nullable
  public final LinearLayout llLga;

  @Nullable
  public final LinearLayout llLsa;

  @Nullable
  public final LinearLayout llMga;

  @Nullable
  public final LinearLayout llPga;

  @Nullable
  public final LinearLayout llPsa;

  @Nullable
  public final LinearLayout llRga;

  @Nullable
  public final LinearLayout llRsa;

  @Nullable
  public final LinearLayout llSga;

  @Nullable
  public final LinearLayout llWtga;

  @Nullable
  public final LinearLayout llWtsa;

  @NonNull
  public final EditText lsa;

  @NonNull
  public final EditText mga;

  @NonNull
  public final EditText pga;

  @NonNull
  public final EditText psa;

  @NonNull
  public final EditText rga;

  @NonNull
  public final EditText rsa;

  /**
   * Code that sets a click listener here has to check for null first, because bind keeps a missing
   * save view as null instead of failing.
   */
  @Nullable
  public final TextView save;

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
  public final AutoCompleteTextView swtga;

  @NonNull
  public final AutoCompleteTextView swtsa;

  /**
   * bind does not require a toolbar in the tree, so callers must handle a null here.
   */
  @Nullable
  public final Toolbar toolbar;

  @NonNull
  public final EditText wtga;

  @NonNull
  public final EditText wtsa;

  /**
   * Arguments are positional and in field order, so swapping two of the same type, such as two
   * EditText values, in the call from bind would still compile and mix up the fields.
   */
  private KnxSaveDeviceLayoutBinding(@NonNull LinearLayout rootView, @NonNull EditText deviceName,
      @NonNull AutoCompleteTextView deviceType, @NonNull TextView heading,
      @NonNull AutoCompleteTextView knxDeviceType, @NonNull EditText lga,
      @Nullable LinearLayout llDeviceType, @Nullable LinearLayout llLga, @Nullable LinearLayout llLsa,
      @Nullable LinearLayout llMga, @Nullable LinearLayout llPga, @Nullable LinearLayout llPsa,
      @Nullable LinearLayout llRga, @Nullable LinearLayout llRsa, @Nullable LinearLayout llSga,
      @Nullable LinearLayout llWtga, @Nullable LinearLayout llWtsa, @NonNull EditText lsa,
      @NonNull EditText mga, @NonNull EditText pga, @NonNull EditText psa, @NonNull EditText rga,
      @NonNull EditText rsa, @Nullable TextView save, @NonNull EditText sga,
      @NonNull AutoCompleteTextView slga, @NonNull AutoCompleteTextView slsa,
      @NonNull AutoCompleteTextView smga, @NonNull AutoCompleteTextView spga,
      @NonNull AutoCompleteTextView spsa, @NonNull AutoCompleteTextView srga,
      @NonNull AutoCompleteTextView srsa, @NonNull AutoCompleteTextView ssga,
      @NonNull AutoCompleteTextView swtga, @NonNull AutoCompleteTextView swtsa,
      @Nullable Toolbar toolbar, @NonNull EditText wtga, @NonNull EditText wtsa) {
    // Plain reference copies with no validation; the constructor relies on bind to have rejected a
    // missing required view before calling it.
    this.rootView = rootView;
    this.deviceName = deviceName;
    this.deviceType = deviceType;
    this.heading = heading;
    this.knxDeviceType = knxDeviceType;
    this.lga = lga;
    this.llDeviceType = llDeviceType;
    this.llLga = llLga;
    this.llLsa = llLsa;
    this.llMga = llMga;
    this.llPga = llPga;
    this.llPsa = llPsa;
    this.llRga = llRga;
    this.llRsa = llRsa;
    this.llSga = llSga;
    this.llWtga = llWtga;
    this.llWtsa = llWtsa;
    this.lsa = lsa;
    this.mga = mga;
    this.pga = pga;
    this.psa = psa;
    this.rga = rga;
    this.rsa = rsa;
    this.save = save;
    this.sga = sga;
    this.slga = slga;
    this.slsa = slsa;
    this.smga = smga;
    this.spga = spga;
    this.spsa = spsa;
    this.srga = srga;
    this.srsa = srsa;
    this.ssga = ssga;
    this.swtga = swtga;
    this.swtsa = swtsa;
    this.toolbar = toolbar;
    this.wtga = wtga;
    this.wtsa = wtsa;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout given to bind, the same object inflate produced, not a new
    // inflation.
    return rootView;
  }

  @NonNull
  public static KnxSaveDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached; the
    // caller adds it where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KnxSaveDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets LayoutInflater build layout params for the root
    // from the parent, while the check below decides whether to attach.
    View root = inflater.inflate(R.layout.knx_save_device_layout, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly; the
    // view is added before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind either returns a complete binding or throws, so inflate never returns null.
    return bind(root);
  }

  /**
   * Works on any tree that holds the required IDs; the root itself must be a LinearLayout because
   * the return casts it.
   */
  @NonNull
  public static KnxSaveDeviceLayoutBinding bind(@NonNull View rootView) {
    // The ll_* layouts, save and toolbar are optional and may be null.
    int id;
    // Labeled block: a required lookup that comes back null breaks out past the return and lands
    // at the throw below.
    missingId: {
      // id is reassigned before each lookup, so at a break it holds exactly the missing view's ID;
      // lookups run in field order and stop at the first gap, so if both lga and lsa were absent
      // the message names only lga.
      id = R.id.device_name;
      EditText deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_type;
      AutoCompleteTextView deviceType = ViewBindings.findChildViewById(rootView, id);
      if (deviceType == null) {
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

      // Optional lookups overwrite id but never break, so a null result is passed through to the
      // constructor.
      id = R.id.ll_device_type;
      LinearLayout llDeviceType = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_lga;
      LinearLayout llLga = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_lsa;
      LinearLayout llLsa = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_mga;
      LinearLayout llMga = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_pga;
      LinearLayout llPga = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_psa;
      LinearLayout llPsa = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_rga;
      LinearLayout llRga = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_rsa;
      LinearLayout llRsa = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_sga;
      LinearLayout llSga = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_wtga;
      LinearLayout llWtga = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_wtsa;
      LinearLayout llWtsa = ViewBindings.findChildViewById(rootView, id);

      id = R.id.lsa;
      EditText lsa = ViewBindings.findChildViewById(rootView, id);
      if (lsa == null) {
        break missingId;
      }

      id = R.id.mga;
      EditText mga = ViewBindings.findChildViewById(rootView, id);
      if (mga == null) {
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

      id = R.id.rsa;
      EditText rsa = ViewBindings.findChildViewById(rootView, id);
      if (rsa == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);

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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);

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

      // Reached only when every required lookup succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new KnxSaveDeviceLayoutBinding((LinearLayout) rootView, deviceName, deviceType,
          heading, knxDeviceType, lga, llDeviceType, llLga, llLsa, llMga, llPga, llPsa, llRga,
          llRsa, llSga, llWtga, llWtsa, lsa, mga, pga, psa, rga, rsa, save, sga, slga, slsa, smga,
          spga, spsa, srga, srsa, ssga, swtga, swtsa, toolbar, wtga, wtsa);
    }
    // getResourceName turns the numeric ID into a package:type/entry name, so when only wtsa is
    // absent the message ends in id/wtsa.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
