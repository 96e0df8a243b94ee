/*
 * Gives typed access to the views of the fragment_ringtone_nav_item layout: icon, play and skip
 * controls, progress and buffering indicators, and title and duration text. inflate builds the
 * tree and passes its root to bind. bind fetches each required child in order and constructs the
 * holder, or throws NullPointerException naming the first missing id. Only a three-argument
 * inflate is offered, so callers always state the parent and whether to attach.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.github.abdularis.civ.AvatarImageView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.lanlera.callscreen.themes.R;

public final class RingtoneNavItemBinding {
  /**
   * Private; the ConstraintLayout passed to bind, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and non-null once built, because bind constructs the object only
   * after all lookups succeed.
   */
  @NonNull
  public final AvatarImageView cardRingtoneIcon;

  @NonNull
  public final FrameLayout frameRingtoneIcon;

  @NonNull
  public final ImageView imgLockedStatus;

  @NonNull
  public final ImageView imgPlayPause;

  @NonNull
  public final ImageView imgRingtoneNext;

  @NonNull
  public final ImageView imgRingtonePrevious;

  @NonNull
  public final LinearLayout linPlayingControls;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SpinKitView spinKitBuffering;

  @NonNull
  public final TextView txtDuration;

  @NonNull
  public final TextView txtSongTitle;

  /**
   * Private; bind is its only caller and has already checked each argument.
   */
  private RingtoneNavItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarImageView cardRingtoneIcon, @NonNull FrameLayout frameRingtoneIcon,
      @NonNull ImageView imgLockedStatus, @NonNull ImageView imgPlayPause,
      @NonNull ImageView imgRingtoneNext, @NonNull ImageView imgRingtonePrevious,
      @NonNull LinearLayout linPlayingControls, @NonNull ProgressBar progressBar,
      @NonNull SpinKitView spinKitBuffering, @NonNull TextView txtDuration,
      @NonNull TextView txtSongTitle) {
    this.rootView = rootView;
    this.cardRingtoneIcon = cardRingtoneIcon;
    this.frameRingtoneIcon = frameRingtoneIcon;
    this.imgLockedStatus = imgLockedStatus;
    this.imgPlayPause = imgPlayPause;
    this.imgRingtoneNext = imgRingtoneNext;
    this.imgRingtonePrevious = imgRingtonePrevious;
    this.linPlayingControls = linPlayingControls;
    this.progressBar = progressBar;
    this.spinKitBuffering = spinKitBuffering;
    this.txtDuration = txtDuration;
    this.txtSongTitle = txtSongTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: passing attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static RingtoneNavItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root; any attaching happens
    // explicitly on the next lines.
    View root = inflater.inflate(R.layout.fragment_ringtone_nav_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs the lookups in field order. Because id is updated before each lookup, a break leaves it
   * pointing at the first view that was not found.
   */
  @NonNull
  public static RingtoneNavItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // First lookup. If this item's root lacks cardRingtoneIcon, no later id is checked, and the
      // error names cardRingtoneIcon.
      id = R.id.cardRingtoneIcon;
      AvatarImageView cardRingtoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardRingtoneIcon == null) {
        break missingId;
      }

      id = R.id.frameRingtoneIcon;
      FrameLayout frameRingtoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (frameRingtoneIcon == null) {
        break missingId;
      }

      id = R.id.imgLockedStatus;
      ImageView imgLockedStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgLockedStatus == null) {
        break missingId;
      }

      id = R.id.imgPlayPause;
      ImageView imgPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (imgPlayPause == null) {
        break missingId;
      }

      id = R.id.imgRingtoneNext;
      ImageView imgRingtoneNext = ViewBindings.findChildViewById(rootView, id);
      if (imgRingtoneNext == null) {
        break missingId;
      }

      id = R.id.imgRingtonePrevious;
      ImageView imgRingtonePrevious = ViewBindings.findChildViewById(rootView, id);
      if (imgRingtonePrevious == null) {
        break missingId;
      }

      id = R.id.linPlayingControls;
      LinearLayout linPlayingControls = ViewBindings.findChildViewById(rootView, id);
      if (linPlayingControls == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The result is cast to SpinKitView on assignment. A different view class under this id
      // gives ClassCastException, not the missing-view error.
      id = R.id.spinKitBuffering;
      SpinKitView spinKitBuffering = ViewBindings.findChildViewById(rootView, id);
      if (spinKitBuffering == null) {
        break missingId;
      }

      id = R.id.txtDuration;
      TextView txtDuration = ViewBindings.findChildViewById(rootView, id);
      if (txtDuration == null) {
        break missingId;
      }

      id = R.id.txtSongTitle;
      TextView txtSongTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSongTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root must be a ConstraintLayout, or this
      // cast throws.
      return new RingtoneNavItemBinding((ConstraintLayout) rootView, cardRingtoneIcon,
          frameRingtoneIcon, imgLockedStatus, imgPlayPause, imgRingtoneNext, imgRingtonePrevious,
          linPlayingControls, progressBar, spinKitBuffering, txtDuration, txtSongTitle);
    }
    // Resolves the failing id to its package:id/entry name so the message identifies the view,
    // e.g. "Missing required view with ID: " followed by a name ending in id/txtSongTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
