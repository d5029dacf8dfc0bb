/*
 * Binds the fragment_home layout, which has a ConstraintLayout root, to a holder with 19 view
 * fields. Seven are required: addDevice, location, rvdevice, spinnerNav, syncBtn, tablayout and
 * textHome; bind throws, naming the first of these that is absent. The other twelve are looked up
 * but kept even when null. Callers must therefore null-check those @Nullable fields before use.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentHomeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as plain View, so callers get only View methods unless they cast.
     */
    @NonNull
    public final View addDevice;

    /**
     * Null whenever no child with id container exists; bind does not fail for it.
     */
    @Nullable
    public final LinearLayout container;

    @Nullable
    public final ImageView img;

    @Nullable
    public final ConstraintLayout linearLayout44;

    @Nullable
    public final ConstraintLayout linearLayout45;

    @Nullable
    public final ConstraintLayout linearLayout46;

    @Nullable
    public final LinearLayout ll1;

    @Nullable
    public final ConstraintLayout ll2;

    @NonNull
    public final TextView location;

    @Nullable
    public final ImageView nodata;

    @Nullable
    public final ImageView plus;

    /**
     * Required: bind throws rather than leave this list null.
     */
    @NonNull
    public final RecyclerView rvdevice;

    @Nullable
    public final RecyclerView rvquick;

    @NonNull
    public final TextView spinnerNav;

    @NonNull
    public final ImageView syncBtn;

    @NonNull
    public final TabLayout tablayout;

    @Nullable
    public final TextView text;

    @NonNull
    public final TextView textHome;

    /**
     * Null when the tree has no view with id viewl, so anything placed into it needs a null check
     * first.
     */
    @Nullable
    public final FragmentContainerView viewl;

    private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull View addDevice,
            @Nullable LinearLayout container, @Nullable ImageView img, @Nullable ConstraintLayout linearLayout44,
            @Nullable ConstraintLayout linearLayout45, @Nullable ConstraintLayout linearLayout46,
            @Nullable LinearLayout ll1, @Nullable ConstraintLayout ll2, @NonNull TextView location,
            @Nullable ImageView nodata, @Nullable ImageView plus, @NonNull RecyclerView rvdevice,
            @Nullable RecyclerView rvquick, @NonNull TextView spinnerNav, @NonNull ImageView syncBtn,
            @NonNull TabLayout tablayout, @Nullable TextView text, @NonNull TextView textHome,
            @Nullable FragmentContainerView viewl) {
        this.rootView = rootView;
        this.addDevice = addDevice;
        this.container = container;
        this.img = img;
        this.linearLayout44 = linearLayout44;
        this.linearLayout45 = linearLayout45;
        this.linearLayout46 = linearLayout46;
        this.ll1 = ll1;
        this.ll2 = ll2;
        this.location = location;
        this.nodata = nodata;
        this.plus = plus;
        this.rvdevice = rvdevice;
        this.rvquick = rvquick;
        this.spinnerNav = spinnerNav;
        this.syncBtn = syncBtn;
        this.tablayout = tablayout;
        this.text = text;
        this.textHome = textHome;
        this.viewl = viewl;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root is neither attached nor given parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A false attach flag keeps the returned view equal to this layout's root for bind.
        // Attaching is done afterwards by addView, which requires parent to be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing;
        // views without a null check are optional in this layout.
        int id;
        missingId: {
            id = R.id.addDevice;
            View addDevice = ViewBindings.findChildViewById(rootView, id);
            if (addDevice == null) {
                break missingId;
            }

            // Optional lookups still overwrite id. This is harmless because id is read only after
            // a break, and every break directly follows the assignment for the required view that
            // failed.
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);

            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);

            id = R.id.linearLayout44;
            ConstraintLayout linearLayout44 = ViewBindings.findChildViewById(rootView, id);

            id = R.id.linearLayout45;
            ConstraintLayout linearLayout45 = ViewBindings.findChildViewById(rootView, id);

            id = R.id.linearLayout46;
            ConstraintLayout linearLayout46 = ViewBindings.findChildViewById(rootView, id);

            id = R.id.ll1;
            LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);

            id = R.id.ll2;
            ConstraintLayout ll2 = ViewBindings.findChildViewById(rootView, id);

            // Example: a tree with addDevice but no location passes the first check and stores a
            // view or null for the seven optional ids in between. It then sets id to R.id.location
            // and breaks, so the message names location.
            id = R.id.location;
            TextView location = ViewBindings.findChildViewById(rootView, id);
            if (location == null) {
                break missingId;
            }

            id = R.id.nodata;
            ImageView nodata = ViewBindings.findChildViewById(rootView, id);

            id = R.id.plus;
            ImageView plus = ViewBindings.findChildViewById(rootView, id);

            id = R.id.rvdevice;
            RecyclerView rvdevice = ViewBindings.findChildViewById(rootView, id);
            if (rvdevice == null) {
                break missingId;
            }

            id = R.id.rvquick;
            RecyclerView rvquick = ViewBindings.findChildViewById(rootView, id);

            id = R.id.spinner_nav;
            TextView spinnerNav = ViewBindings.findChildViewById(rootView, id);
            if (spinnerNav == null) {
                break missingId;
            }

            id = R.id.sync_btn;
            ImageView syncBtn = ViewBindings.findChildViewById(rootView, id);
            if (syncBtn == null) {
                break missingId;
            }

            id = R.id.tablayout;
            TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
            if (tablayout == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);

            id = R.id.text_home;
            TextView textHome = ViewBindings.findChildViewById(rootView, id);
            if (textHome == null) {
                break missingId;
            }

            id = R.id.viewl;
            FragmentContainerView viewl = ViewBindings.findChildViewById(rootView, id);

            // Optional views are passed through as found, possibly null; the cast requires a
            // ConstraintLayout root.
            return new FragmentHomeBinding((ConstraintLayout) rootView, addDevice, container, img,
                    linearLayout44, linearLayout45, linearLayout46, ll1, ll2, location, nodata, plus, rvdevice,
                    rvquick, spinnerNav, syncBtn, tablayout, text, textHome, viewl);
        }
        // The name is resolved through the root's Resources, so the message shows the full
        // resource name rather than the raw integer id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
