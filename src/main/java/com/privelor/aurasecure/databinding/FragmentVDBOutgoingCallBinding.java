/*
 * Binds the fragment_v_d_b_outgoing_call layout to typed fields: two TextureViews, four buttons
 * and a TextView under a ConstraintLayout root. inflate produces the tree and passes its root to
 * bind, which resolves all seven children before calling the private constructor. The TextureView
 * fields are plain references, and this class sets no listeners or content on any of the views.
 */
package com.privelor.aurasecure.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privelor.aurasecure.R;

/** Binding for the fragment_v_d_b_outgoing_call layout. */
public final class FragmentVDBOutgoingCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under the resource id local_preview_video_surface.
   */
  @NonNull
  public final TextureView localPreviewVideoSurface;

  @NonNull
  public final Button unlock;

  @NonNull
  public final TextView username;

  /**
   * Found under video_hang. videoMute and videoSpeaker likewise come from video_mute and
   * video_speaker.
   */
  @NonNull
  public final Button videoHang;

  @NonNull
  public final Button videoMute;

  /**
   * Found under the resource id video_rendering. It is a TextureView separate from
   * localPreviewVideoSurface.
   */
  @NonNull
  public final TextureView videoRendering;

  @NonNull
  public final Button videoSpeaker;

  private FragmentVDBOutgoingCallBinding(@NonNull ConstraintLayout rootView, @NonNull TextureView localPreviewVideoSurface, @NonNull Button unlock, @NonNull TextView username, @NonNull Button videoHang, @NonNull Button videoMute, @NonNull TextureView videoRendering, @NonNull Button videoSpeaker) {
    this.rootView = rootView;
    this.localPreviewVideoSurface = localPreviewVideoSurface;
    this.unlock = unlock;
    this.username = username;
    this.videoHang = videoHang;
    this.videoMute = videoMute;
    this.videoRendering = videoRendering;
    this.videoSpeaker = videoSpeaker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVDBOutgoingCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent only for layout parameters, then adds the view by hand if asked, so
   * the value given to bind is the layout root. attachToParent true with a null parent fails at
   * addView.
   */
  @NonNull
  public static FragmentVDBOutgoingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_v_d_b_outgoing_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the seven children in a fixed order and exits the labeled block at the first null.
   * For example, if video_mute is missing, the four views before it are found, id is
   * R.id.video_mute at the break, and the message names that id.
   */
  @NonNull
  public static FragmentVDBOutgoingCallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.local_preview_video_surface;
      TextureView localPreviewVideoSurface = ViewBindings.findChildViewById(rootView, id);
      if (localPreviewVideoSurface == null) {
        break missingId;
      }

      id = R.id.unlock;
      Button unlock = ViewBindings.findChildViewById(rootView, id);
      if (unlock == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.video_hang;
      Button videoHang = ViewBindings.findChildViewById(rootView, id);
      if (videoHang == null) {
        break missingId;
      }

      id = R.id.video_mute;
      Button videoMute = ViewBindings.findChildViewById(rootView, id);
      if (videoMute == null) {
        break missingId;
      }

      id = R.id.video_rendering;
      TextureView videoRendering = ViewBindings.findChildViewById(rootView, id);
      if (videoRendering == null) {
        break missingId;
      }

      id = R.id.video_speaker;
      Button videoSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (videoSpeaker == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentVDBOutgoingCallBinding((ConstraintLayout) rootView, localPreviewVideoSurface, unlock, username, videoHang, videoMute, videoRendering, videoSpeaker);
    }
    // id names the first child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
