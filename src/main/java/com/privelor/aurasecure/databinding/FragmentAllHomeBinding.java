/*
 * Gives typed access to the views of R.layout.fragment_all_home so callers use fields instead of
 * repeated findViewById calls. inflate builds the layout, adds it to a parent if asked, and hands
 * the root to bind; bind can also wrap a root that was inflated elsewhere. bind looks up all 25
 * child ids in a fixed order and builds the object only if every one is found. Otherwise it
 * throws, naming the first id that is absent. The root must be a NestedScrollView because bind
 * casts it to that type.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Every field is final and is set only by the private constructor, so an instance exists only
 * after bind has found every view.
 */
public final class FragmentAllHomeBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; it is typed as NestedScrollView because bind casts the
   * inflated root to that type.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout VDBLayout;

  @NonNull
  public final TextView addDevice;

  @NonNull
  public final TextView addScenes;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final RecyclerView favourites;

  @NonNull
  public final ImageView headphone;

  @NonNull
  public final ConstraintLayout ll1;

  @NonNull
  public final ConstraintLayout ll2;

  @NonNull
  public final LinearLayout llCctv;

  @NonNull
  public final TextView location;

  @NonNull
  public final ImageView musicBack;

  @NonNull
  public final ImageView musicIcon;

  @NonNull
  public final LinearLayout musicLayout;

  @NonNull
  public final ImageView musicNext;

  @NonNull
  public final ImageView musicPlay;

  @NonNull
  public final TextView name;

  @NonNull
  public final RelativeLayout rl;

  @NonNull
  public final RecyclerView scenes;

  @NonNull
  public final ImageView spotifyIcon;

  @NonNull
  public final ImageView testimg;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  /**
   * A libVLC VLCVideoLayout; bind requires it like any other view, so a layout that lacks it
   * cannot be bound.
   */
  @NonNull
  public final VLCVideoLayout videoLayout;

  /**
   * Checked last in bind, so it is reported only when all 24 earlier views were found.
   */
  @NonNull
  public final TextureView videoRendering;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every argument.
   */
  private FragmentAllHomeBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout VDBLayout, @NonNull TextView addDevice, @NonNull TextView addScenes,
      @NonNull TextView deviceName, @NonNull RecyclerView favourites, @NonNull ImageView headphone,
      @NonNull ConstraintLayout ll1, @NonNull ConstraintLayout ll2, @NonNull LinearLayout llCctv,
      @NonNull TextView location, @NonNull ImageView musicBack, @NonNull ImageView musicIcon,
      @NonNull LinearLayout musicLayout, @NonNull ImageView musicNext,
      @NonNull ImageView musicPlay, @NonNull TextView name, @NonNull RelativeLayout rl,
      @NonNull RecyclerView scenes, @NonNull ImageView spotifyIcon, @NonNull ImageView testimg,
      @NonNull TextView title, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull VLCVideoLayout videoLayout, @NonNull TextureView videoRendering) {
    this.rootView = rootView;
    this.VDBLayout = VDBLayout;
    this.addDevice = addDevice;
    this.addScenes = addScenes;
    this.deviceName = deviceName;
    this.favourites = favourites;
    this.headphone = headphone;
    this.ll1 = ll1;
    this.ll2 = ll2;
    this.llCctv = llCctv;
    this.location = location;
    this.musicBack = musicBack;
    this.musicIcon = musicIcon;
    this.musicLayout = musicLayout;
    this.musicNext = musicNext;
    this.musicPlay = musicPlay;
    this.name = name;
    this.rl = rl;
    this.scenes = scenes;
    this.spotifyIcon = spotifyIcon;
    this.testimg = testimg;
    this.title = title;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.videoLayout = videoLayout;
    this.videoRendering = videoRendering;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_all_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate variants end here, so a missing view fails the same way whichever entry point
    // was used.
    return bind(root);
  }

  @NonNull
  public static FragmentAllHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step stores its id before the lookup, so a break leaves id holding exactly the failing
    // one. For example, if deviceName is absent, id equals R.id.device_name at the throw, and the
    // 20 later views are never looked up.
    missingId: {
      id = R.id.VDB_layout;
      LinearLayout VDBLayout = ViewBindings.findChildViewById(rootView, id);
      if (VDBLayout == null) {
        break missingId;
      }

      id = R.id.addDevice;
      TextView addDevice = ViewBindings.findChildViewById(rootView, id);
      if (addDevice == null) {
        break missingId;
      }

      id = R.id.addScenes;
      TextView addScenes = ViewBindings.findChildViewById(rootView, id);
      if (addScenes == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.favourites;
      RecyclerView favourites = ViewBindings.findChildViewById(rootView, id);
      if (favourites == null) {
        break missingId;
      }

      id = R.id.headphone;
      ImageView headphone = ViewBindings.findChildViewById(rootView, id);
      if (headphone == null) {
        break missingId;
      }

      id = R.id.ll1;
      ConstraintLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.ll2;
      ConstraintLayout ll2 = ViewBindings.findChildViewById(rootView, id);
      if (ll2 == null) {
        break missingId;
      }

      id = R.id.ll_cctv;
      LinearLayout llCctv = ViewBindings.findChildViewById(rootView, id);
      if (llCctv == null) {
        break missingId;
      }

      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.music_back;
      ImageView musicBack = ViewBindings.findChildViewById(rootView, id);
      if (musicBack == null) {
        break missingId;
      }

      id = R.id.music_icon;
      ImageView musicIcon = ViewBindings.findChildViewById(rootView, id);
      if (musicIcon == null) {
        break missingId;
      }

      id = R.id.music_layout;
      LinearLayout musicLayout = ViewBindings.findChildViewById(rootView, id);
      if (musicLayout == null) {
        break missingId;
      }

      id = R.id.music_next;
      ImageView musicNext = ViewBindings.findChildViewById(rootView, id);
      if (musicNext == null) {
        break missingId;
      }

      id = R.id.music_play;
      ImageView musicPlay = ViewBindings.findChildViewById(rootView, id);
      if (musicPlay == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rl;
      RelativeLayout rl = ViewBindings.findChildViewById(rootView, id);
      if (rl == null) {
        break missingId;
      }

      id = R.id.scenes;
      RecyclerView scenes = ViewBindings.findChildViewById(rootView, id);
      if (scenes == null) {
        break missingId;
      }

      id = R.id.spotify_icon;
      ImageView spotifyIcon = ViewBindings.findChildViewById(rootView, id);
      if (spotifyIcon == null) {
        break missingId;
      }

      id = R.id.testimg;
      ImageView testimg = ViewBindings.findChildViewById(rootView, id);
      if (testimg == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.videoLayout;
      VLCVideoLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.video_rendering;
      TextureView videoRendering = ViewBindings.findChildViewById(rootView, id);
      if (videoRendering == null) {
        break missingId;
      }

      // Reached only when all 25 lookups succeeded; the cast throws ClassCastException if the root
      // is not a NestedScrollView.
      return new FragmentAllHomeBinding((NestedScrollView) rootView, VDBLayout, addDevice, addScenes,
          deviceName, favourites, headphone, ll1, ll2, llCctv, location, musicBack, musicIcon,
          musicLayout, musicNext, musicPlay, name, rl, scenes, spotifyIcon, testimg, title, tv1,
          tv2, videoLayout, videoRendering);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message
    // points at the layout entry. It throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so a layout that lacks a required view fails at bind time
    // rather than at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
