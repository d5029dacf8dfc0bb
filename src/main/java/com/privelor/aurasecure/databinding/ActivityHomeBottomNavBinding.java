/*
 * Binds the activity_home_bottom_nav layout: a ConstraintLayout root holding two toolbars, two
 * fragment containers, bottom and drawer navigation views, and a layout wrapping the bottom
 * navigation. inflate creates the tree and bind resolves each child by id. Seven lookups are
 * required, and the first missing one throws a NullPointerException with its resource name.
 * homeLayout and logout are looked up without a check, so either may be null. container is the
 * root itself rather than a child.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

public final class ActivityHomeBottomNavBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar commonToolbar;

  /**
   * Refers to the same object as the root view, since bind assigns it from rootView without a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Null when the inflated layout has no home_layout view, so check it before use.
   */
  @Nullable
  public final LinearLayout homeLayout;

  /**
   * Null when the inflated layout has no logout button; unlike most fields it is nullable.
   */
  @Nullable
  public final Button logout;

  @NonNull
  public final FragmentContainerView navContainer;

  @NonNull
  public final FragmentContainerView navHostFragmentActivityHomeBottomNav;

  @NonNull
  public final BottomNavigationView navView;

  @NonNull
  public final LinearLayout navViewLayout;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final Toolbar noActionToolbar;

  private ActivityHomeBottomNavBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar commonToolbar, @NonNull ConstraintLayout container,
      @Nullable LinearLayout homeLayout, @Nullable Button logout,
      @NonNull FragmentContainerView navContainer,
      @NonNull FragmentContainerView navHostFragmentActivityHomeBottomNav,
      @NonNull BottomNavigationView navView, @NonNull LinearLayout navViewLayout,
      @NonNull NavigationView navigationView, @NonNull Toolbar noActionToolbar) {
    this.rootView = rootView;
    this.commonToolbar = commonToolbar;
    this.container = container;
    this.homeLayout = homeLayout;
    this.logout = logout;
    this.navContainer = navContainer;
    this.navHostFragmentActivityHomeBottomNav = navHostFragmentActivityHomeBottomNav;
    this.navView = navView;
    this.navViewLayout = navViewLayout;
    this.navigationView = navigationView;
    this.noActionToolbar = noActionToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; the root is added to it afterwards,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_home_bottom_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBottomNavBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Only the required lookups assign id and break on null, so an error message never names an
    // optional view.
    missingId: {
      id = R.id.common_toolbar;
      Toolbar commonToolbar = ViewBindings.findChildViewById(rootView, id);
      if (commonToolbar == null) {
        break missingId;
      }

      // Needs no lookup and so can never be reported missing; the cast requires the root to be a
      // ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // Optional views: absent in some layout variants
      LinearLayout homeLayout = ViewBindings.findChildViewById(rootView, R.id.home_layout);

      // Like homeLayout, a null result does not stop binding, so a layout without a logout button
      // still binds with this field left null.
      Button logout = ViewBindings.findChildViewById(rootView, R.id.logout);

      // The required checks resume here, in the same order as the fields.
      id = R.id.nav_container;
      FragmentContainerView navContainer = ViewBindings.findChildViewById(rootView, id);
      if (navContainer == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment_activity_home_bottom_nav;
      FragmentContainerView navHostFragmentActivityHomeBottomNav = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragmentActivityHomeBottomNav == null) {
        break missingId;
      }

      id = R.id.nav_view;
      BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.nav_view_layout;
      LinearLayout navViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (navViewLayout == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.no_action_toolbar;
      Toolbar noActionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (noActionToolbar == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as container, so both fields hold the
      // same view.
      return new ActivityHomeBottomNavBinding((ConstraintLayout) rootView, commonToolbar, container,
          homeLayout, logout, navContainer, navHostFragmentActivityHomeBottomNav, navView,
          navViewLayout, navigationView, noActionToolbar);
    }
    // Resolves the id of the first failed required lookup to its name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
