/*
 * Gives typed, final references to the views of R.layout.fragment_room_page, whose root is a
 * RelativeLayout. Both inflate overloads end in bind, which looks up each child by id in a fixed
 * order. Most views are required and stop binding with an error when absent. headphone, musicIcon
 * and testimg are looked up without a check and stay null when the layout lacks them. Callers
 * reach the root through getRoot and the children through the public fields, and they need to
 * null-check only the three marked @Nullable.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

import org.videolan.libvlc.util.VLCVideoLayout;

public final class FragmentRoomPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addDevice;

  @NonNull
  public final TextView deviceName;

  /**
   * May be null, because bind stores whatever the lookup returned, so callers must check before
   * use.
   */
  @Nullable
  public final ImageView headphone;

  @NonNull
  public final LinearLayout llCctv;

  @NonNull
  public final TextView location;

  @NonNull
  public final ImageView musicBack;

  /**
   * Null when the layout has no music_icon view; unlike the required fields, nothing in bind
   * rejects that.
   */
  @Nullable
  public final ImageView musicIcon;

  @NonNull
  public final ImageView musicNext;

  @NonNull
  public final ImageView musicPlay;

  @NonNull
  public final TextView name;

  @NonNull
  public final RelativeLayout rl;

  @NonNull
  public final RecyclerView rvdevice;

  @NonNull
  public final RecyclerView rvquick;

  @NonNull
  public final ImageView spotifyIcon;

  @NonNull
  public final ImageView syncBtn;

  /**
   * Also optional and possibly null, for the same reason as headphone and musicIcon.
   */
  @Nullable
  public final ImageView testimg;

  @NonNull
  public final TextView textHome;

  @NonNull
  public final TextView title;

  /**
   * A libVLC VLCVideoLayout, kept beside the TextureView videoRendering; both are required, so the
   * layout must contain each.
   */
  @NonNull
  public final VLCVideoLayout videoLayout;

  @NonNull
  public final TextureView videoRendering;

  /**
   * Receives the three optional views exactly as bind got them, null included; every other
   * argument has already been checked non-null.
   */
  private FragmentRoomPageBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addDevice, @NonNull TextView deviceName, @Nullable ImageView headphone,
      @NonNull LinearLayout llCctv, @NonNull TextView location, @NonNull ImageView musicBack,
      @Nullable ImageView musicIcon, @NonNull ImageView musicNext, @NonNull ImageView musicPlay,
      @NonNull TextView name, @NonNull RelativeLayout rl, @NonNull RecyclerView rvdevice,
      @NonNull RecyclerView rvquick, @NonNull ImageView spotifyIcon,
      @NonNull ImageView syncBtn, @Nullable ImageView testimg, @NonNull TextView textHome,
      @NonNull TextView title, @NonNull VLCVideoLayout videoLayout,
      @NonNull TextureView videoRendering) {
    this.rootView = rootView;
    this.addDevice = addDevice;
    this.deviceName = deviceName;
    this.headphone = headphone;
    this.llCctv = llCctv;
    this.location = location;
    this.musicBack = musicBack;
    this.musicIcon = musicIcon;
    this.musicNext = musicNext;
    this.musicPlay = musicPlay;
    this.name = name;
    this.rl = rl;
    this.rvdevice = rvdevice;
    this.rvquick = rvquick;
    this.spotifyIcon = spotifyIcon;
    this.syncBtn = syncBtn;
    this.testimg = testimg;
    this.textHome = textHome;
    this.title = title;
    this.videoLayout = videoLayout;
    this.videoRendering = videoRendering;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here even when attachToParent is true, so inflate returns the layout root
    // rather than parent; the addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_room_page, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.addDevice;
      // Each assignment to a typed local adds a cast, so a view with this id but of another class
      // throws ClassCastException here instead of breaking out.
      LinearLayout addDevice = ViewBindings.findChildViewById(rootView, id);
      if (addDevice == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      // Optional view, may be absent.
      ImageView headphone = ViewBindings.findChildViewById(rootView, R.id.headphone);

      // The optional headphone lookup above leaves id unchanged and does not break, so binding
      // carries on here whether or not that view was found.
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

      // Optional view, may be absent.
      ImageView musicIcon = ViewBindings.findChildViewById(rootView, R.id.music_icon);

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

      // rl is a RelativeLayout among the views below the root, a different view from the
      // RelativeLayout root, which the lookup does not match.
      id = R.id.rl;
      RelativeLayout rl = ViewBindings.findChildViewById(rootView, id);
      if (rl == null) {
        break missingId;
      }

      id = R.id.rvdevice;
      RecyclerView rvdevice = ViewBindings.findChildViewById(rootView, id);
      if (rvdevice == null) {
        break missingId;
      }

      id = R.id.rvquick;
      RecyclerView rvquick = ViewBindings.findChildViewById(rootView, id);
      if (rvquick == null) {
        break missingId;
      }

      id = R.id.spotify_icon;
      ImageView spotifyIcon = ViewBindings.findChildViewById(rootView, id);
      if (spotifyIcon == null) {
        break missingId;
      }

      id = R.id.sync_btn;
      ImageView syncBtn = ViewBindings.findChildViewById(rootView, id);
      if (syncBtn == null) {
        break missingId;
      }

      // Optional view, may be absent.
      ImageView testimg = ViewBindings.findChildViewById(rootView, R.id.testimg);

      id = R.id.text_home;
      TextView textHome = ViewBindings.findChildViewById(rootView, id);
      if (textHome == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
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

      // The root is cast only now, after all required children are found, so a root that is not a
      // RelativeLayout surfaces as ClassCastException.
      return new FragmentRoomPageBinding((RelativeLayout) rootView, addDevice, deviceName, headphone,
          llCctv, location, musicBack, musicIcon, musicNext, musicPlay, name, rl, rvdevice, rvquick,
          spotifyIcon, syncBtn, testimg, textHome, title, videoLayout, videoRendering);
    }
    // Optional lookups do not set id, so the name reported here is that of the required view that
    // failed; for example, a missing ll_cctv yields a message ending in id/ll_cctv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
