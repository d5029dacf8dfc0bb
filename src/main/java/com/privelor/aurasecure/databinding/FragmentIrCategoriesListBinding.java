/*
 * Binds the fragment_ir_categories_list layout to a holder with a RecyclerView rv and a toolbar
 * under a LinearLayout root. Inflation and binding follow one path: an inflate overload creates
 * the tree, then bind resolves each child by id. bind either returns the holder with both fields
 * set or throws with the missing id's resource name.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class FragmentIrCategoriesListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rv;

    @NonNull
    public final Toolbar toolbar;

    private FragmentIrCategoriesListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rv,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.rv = rv;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentIrCategoriesListBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): the result is detached, and its root has
        // no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentIrCategoriesListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot set would return parent instead of the new root, so the flag
        // stays false and attachment is done by addView. A null parent with attachToParent true
        // fails at that addView call.
        View root = inflater.inflate(R.layout.fragment_ir_categories_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIrCategoriesListBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.rv;
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast needs a LinearLayout root; with any other root, ClassCastException is
            // thrown here instead of returning a holder.
            return new FragmentIrCategoriesListBinding((LinearLayout) rootView, rv, toolbar);
        }
        // Example: if toolbar is absent, rv passes, id is left at R.id.toolbar when the break
        // fires, and the exception message ends with that id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
