/*
 * Binds the fragment_general layout to a holder of 21 public view fields: row containers built
 * from RelativeLayout and ConstraintLayout, their ImageView icons, a pinning label and the
 * toolbar. bind runs twenty lookups by id in a fixed order and throws, naming the first view that
 * is absent. The remaining field, linearLayout7, is not looked up; it is the root view itself.
 * Callers therefore get a holder with every field non-null, in which rootView and linearLayout7
 * refer to one object.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

public final class FragmentGeneralBinding implements ViewBinding {
    /**
     * Same object as linearLayout7; kept private and exposed through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RelativeLayout about;

    @NonNull
    public final RelativeLayout appNotification;

    @NonNull
    public final ConstraintLayout authentication;

    @NonNull
    public final RelativeLayout displaySettings;

    @NonNull
    public final ImageView icon;

    /**
     * Bound to the view whose id is img_; the view whose id is img is held by img1 instead.
     */
    @NonNull
    public final ImageView img;

    /**
     * Holds the view with id img, not img_; see img.
     */
    @NonNull
    public final ImageView img1;

    @NonNull
    public final ImageView imgAbout;

    @NonNull
    public final ImageView imgDisplay;

    @NonNull
    public final ImageView imgLog;

    @NonNull
    public final ImageView imgNoti;

    @NonNull
    public final ImageView imgPrivacy;

    @NonNull
    public final ImageView imggPrivacy;

    /**
     * Not a child view: bind stores the root ConstraintLayout here, so it is the same object
     * getRoot returns.
     */
    @NonNull
    public final ConstraintLayout linearLayout7;

    @NonNull
    public final ConstraintLayout logs;

    @NonNull
    public final ConstraintLayout pinning;

    @NonNull
    public final TextView pinningName;

    @NonNull
    public final RelativeLayout privacySettings;

    @NonNull
    public final ConstraintLayout removeFloor;

    @NonNull
    public final ConstraintLayout removeRoom;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Takes every view already resolved and checks none of them; being private, it is reached only
     * through bind, which does the checking.
     */
    private FragmentGeneralBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout about,
            @NonNull RelativeLayout appNotification, @NonNull ConstraintLayout authentication,
            @NonNull RelativeLayout displaySettings, @NonNull ImageView icon, @NonNull ImageView img,
            @NonNull ImageView img1, @NonNull ImageView imgAbout, @NonNull ImageView imgDisplay,
            @NonNull ImageView imgLog, @NonNull ImageView imgNoti, @NonNull ImageView imgPrivacy,
            @NonNull ImageView imggPrivacy, @NonNull ConstraintLayout linearLayout7, @NonNull ConstraintLayout logs,
            @NonNull ConstraintLayout pinning, @NonNull TextView pinningName, @NonNull RelativeLayout privacySettings,
            @NonNull ConstraintLayout removeFloor, @NonNull ConstraintLayout removeRoom, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.about = about;
        this.appNotification = appNotification;
        this.authentication = authentication;
        this.displaySettings = displaySettings;
        this.icon = icon;
        this.img = img;
        this.img1 = img1;
        this.imgAbout = imgAbout;
        this.imgDisplay = imgDisplay;
        this.imgLog = imgLog;
        this.imgNoti = imgNoti;
        this.imgPrivacy = imgPrivacy;
        this.imggPrivacy = imggPrivacy;
        this.linearLayout7 = linearLayout7;
        this.logs = logs;
        this.pinning = pinning;
        this.pinningName = pinningName;
        this.privacySettings = privacySettings;
        this.removeFloor = removeFloor;
        this.removeRoom = removeRoom;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGeneralBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root carries no parent layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGeneralBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the return value is the layout root that bind needs. When
        // attachToParent is true, the parent must be non-null for addView.
        View root = inflater.inflate(R.layout.fragment_general, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGeneralBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.about;
            RelativeLayout about = ViewBindings.findChildViewById(rootView, id);
            if (about == null) {
                break missingId;
            }

            id = R.id.app_notification;
            RelativeLayout appNotification = ViewBindings.findChildViewById(rootView, id);
            if (appNotification == null) {
                break missingId;
            }

            id = R.id.authentication;
            ConstraintLayout authentication = ViewBindings.findChildViewById(rootView, id);
            if (authentication == null) {
                break missingId;
            }

            id = R.id.display_settings;
            RelativeLayout displaySettings = ViewBindings.findChildViewById(rootView, id);
            if (displaySettings == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // img_ is looked up before img, and each result goes to a different field (img, then
            // img1). Swapping these two lookups would swap which image view each field holds.
            id = R.id.img_;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.img;
            ImageView img1 = ViewBindings.findChildViewById(rootView, id);
            if (img1 == null) {
                break missingId;
            }

            id = R.id.img_about;
            ImageView imgAbout = ViewBindings.findChildViewById(rootView, id);
            if (imgAbout == null) {
                break missingId;
            }

            id = R.id.img_display;
            ImageView imgDisplay = ViewBindings.findChildViewById(rootView, id);
            if (imgDisplay == null) {
                break missingId;
            }

            id = R.id.img_log;
            ImageView imgLog = ViewBindings.findChildViewById(rootView, id);
            if (imgLog == null) {
                break missingId;
            }

            id = R.id.img_noti;
            ImageView imgNoti = ViewBindings.findChildViewById(rootView, id);
            if (imgNoti == null) {
                break missingId;
            }

            id = R.id.img_privacy;
            ImageView imgPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (imgPrivacy == null) {
                break missingId;
            }

            id = R.id.imgg_privacy;
            ImageView imggPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (imggPrivacy == null) {
                break missingId;
            }

            // The root is cast here, between the image lookups and logs, because it cannot be
            // found by id: the lookup helper searches only below the root. If the root is not a
            // ConstraintLayout, ClassCastException is thrown at this point. For such a root the
            // cast is the failure reported, even if logs or later views are also absent.
            ConstraintLayout root = (ConstraintLayout) rootView;

            // Example: for a tree lacking remove_room but otherwise complete, checks pass from
            // about through remove_floor. id then becomes R.id.remove_room, the break fires, and
            // the message names that id.
            id = R.id.logs;
            ConstraintLayout logs = ViewBindings.findChildViewById(rootView, id);
            if (logs == null) {
                break missingId;
            }

            id = R.id.pinning;
            ConstraintLayout pinning = ViewBindings.findChildViewById(rootView, id);
            if (pinning == null) {
                break missingId;
            }

            // The only TextView looked up in this layout; bind fails rather than store null for
            // it.
            id = R.id.pinningName;
            TextView pinningName = ViewBindings.findChildViewById(rootView, id);
            if (pinningName == null) {
                break missingId;
            }

            id = R.id.privacy_settings;
            RelativeLayout privacySettings = ViewBindings.findChildViewById(rootView, id);
            if (privacySettings == null) {
                break missingId;
            }

            id = R.id.remove_floor;
            ConstraintLayout removeFloor = ViewBindings.findChildViewById(rootView, id);
            if (removeFloor == null) {
                break missingId;
            }

            id = R.id.remove_room;
            ConstraintLayout removeRoom = ViewBindings.findChildViewById(rootView, id);
            if (removeRoom == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root is cast again for rootView, and root fills linearLayout7, so both
            // parameters receive the same view.
            return new FragmentGeneralBinding((ConstraintLayout) rootView, about, appNotification,
                    authentication, displaySettings, icon, img, img1, imgAbout, imgDisplay, imgLog, imgNoti,
                    imgPrivacy, imggPrivacy, root, logs, pinning, pinningName, privacySettings, removeFloor,
                    removeRoom, toolbar);
        }
        // Only a break reaches here, and id still holds the id assigned just before the failed
        // null check.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
