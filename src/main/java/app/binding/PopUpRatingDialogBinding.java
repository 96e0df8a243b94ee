/*
 * Wraps the rating dialog's inflated view tree in a holder with one reference for each named
 * child. These include five star checkboxes, five ripple views, two images, a click area, a banner
 * container and text views. Both inflate overloads funnel into bind, which finds the seventeen
 * children in declaration order and either builds the holder or throws, naming the first missing
 * id. The one-argument inflate produces a tree with no parent, for the caller to place.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.lanlera.callscreen.themes.R;
import com.skyfishjy.library.RippleBackground;

/**
 * The root must be a RelativeLayout; bind casts to it only after all children are found.
 */
public final class PopUpRatingDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnPositive;

  @NonNull
  public final CardView cardViewDialog;

  /**
   * The chkStar and rippleStar fields share numbers but are independent references; this class
   * does not link them, so any pairing between a star and its ripple is made by the caller.
   */
  @NonNull
  public final AppCompatCheckBox chkStar1;

  @NonNull
  public final AppCompatCheckBox chkStar2;

  @NonNull
  public final AppCompatCheckBox chkStar3;

  @NonNull
  public final AppCompatCheckBox chkStar4;

  @NonNull
  public final AppCompatCheckBox chkStar5;

  @NonNull
  public final ImageView imgEmojiRating;

  @NonNull
  public final ImageView imgHandPoint;

  @NonNull
  public final LinearLayout linearAdsBanner;

  @NonNull
  public final RelativeLayout relClick;

  @NonNull
  public final RippleBackground rippleStar1;

  @NonNull
  public final RippleBackground rippleStar2;

  @NonNull
  public final RippleBackground rippleStar3;

  @NonNull
  public final RippleBackground rippleStar4;

  @NonNull
  public final RippleBackground rippleStar5;

  @NonNull
  public final TextView textDesc;

  /**
   * Stores exactly what bind passes, in the same order as the fields, and performs no checks of
   * its own.
   */
  private PopUpRatingDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnPositive,
      @NonNull CardView cardViewDialog, @NonNull AppCompatCheckBox chkStar1,
      @NonNull AppCompatCheckBox chkStar2, @NonNull AppCompatCheckBox chkStar3,
      @NonNull AppCompatCheckBox chkStar4, @NonNull AppCompatCheckBox chkStar5,
      @NonNull ImageView imgEmojiRating, @NonNull ImageView imgHandPoint,
      @NonNull LinearLayout linearAdsBanner, @NonNull RelativeLayout relClick,
      @NonNull RippleBackground rippleStar1, @NonNull RippleBackground rippleStar2,
      @NonNull RippleBackground rippleStar3, @NonNull RippleBackground rippleStar4,
      @NonNull RippleBackground rippleStar5, @NonNull TextView textDesc) {
    this.rootView = rootView;
    this.btnPositive = btnPositive;
    this.cardViewDialog = cardViewDialog;
    this.chkStar1 = chkStar1;
    this.chkStar2 = chkStar2;
    this.chkStar3 = chkStar3;
    this.chkStar4 = chkStar4;
    this.chkStar5 = chkStar5;
    this.imgEmojiRating = imgEmojiRating;
    this.imgHandPoint = imgHandPoint;
    this.linearAdsBanner = linearAdsBanner;
    this.relClick = relClick;
    this.rippleStar1 = rippleStar1;
    this.rippleStar2 = rippleStar2;
    this.rippleStar3 = rippleStar3;
    this.rippleStar4 = rippleStar4;
    this.rippleStar5 = rippleStar5;
    this.textDesc = textDesc;
  }

  /**
   * Returns the RelativeLayout that bind received, which is the object the caller shows or
   * attaches.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopUpRatingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached tree: parent is null and attachToParent is false, so the result is
    // not in any hierarchy until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopUpRatingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent, as the one-argument overload passes, no container supplies layout
    // parameters for the root.
    View root = inflater.inflate(R.layout.pop_up_rating_dlg_activity, parent, false);
    // Passing attachToParent true requires a non-null parent; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow the field order, so only the earliest absent child is ever reported, even when
   * several are missing.
   */
  @NonNull
  public static PopUpRatingDialogBinding bind(@NonNull View rootView) {
    // Look up each child view in turn; the first missing one is reported by its id.
    int id;
    // Every failed lookup leaves this block with break, skipping the return, so reaching the lines
    // after the block always means failure.
    missingId: {
      // Keeping the current id in one variable lets the failure path report whichever lookup broke
      // out, without tracking which branch it was.
      id = R.id.btnPositive;
      TextView btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.cardViewDialog;
      CardView cardViewDialog = ViewBindings.findChildViewById(rootView, id);
      if (cardViewDialog == null) {
        break missingId;
      }

      id = R.id.chkStar1;
      AppCompatCheckBox chkStar1 = ViewBindings.findChildViewById(rootView, id);
      if (chkStar1 == null) {
        break missingId;
      }

      id = R.id.chkStar2;
      AppCompatCheckBox chkStar2 = ViewBindings.findChildViewById(rootView, id);
      if (chkStar2 == null) {
        break missingId;
      }

      id = R.id.chkStar3;
      AppCompatCheckBox chkStar3 = ViewBindings.findChildViewById(rootView, id);
      if (chkStar3 == null) {
        break missingId;
      }

      id = R.id.chkStar4;
      AppCompatCheckBox chkStar4 = ViewBindings.findChildViewById(rootView, id);
      if (chkStar4 == null) {
        break missingId;
      }

      id = R.id.chkStar5;
      AppCompatCheckBox chkStar5 = ViewBindings.findChildViewById(rootView, id);
      if (chkStar5 == null) {
        break missingId;
      }

      id = R.id.imgEmojiRating;
      ImageView imgEmojiRating = ViewBindings.findChildViewById(rootView, id);
      if (imgEmojiRating == null) {
        break missingId;
      }

      id = R.id.imgHandPoint;
      ImageView imgHandPoint = ViewBindings.findChildViewById(rootView, id);
      if (imgHandPoint == null) {
        break missingId;
      }

      id = R.id.linearAdsBanner;
      LinearLayout linearAdsBanner = ViewBindings.findChildViewById(rootView, id);
      if (linearAdsBanner == null) {
        break missingId;
      }

      id = R.id.relClick;
      RelativeLayout relClick = ViewBindings.findChildViewById(rootView, id);
      if (relClick == null) {
        break missingId;
      }

      // Because the checkboxes are looked up first, if both chkStar3 and rippleStar2 were absent,
      // the message would name chkStar3.
      id = R.id.rippleStar1;
      RippleBackground rippleStar1 = ViewBindings.findChildViewById(rootView, id);
      if (rippleStar1 == null) {
        break missingId;
      }

      id = R.id.rippleStar2;
      RippleBackground rippleStar2 = ViewBindings.findChildViewById(rootView, id);
      if (rippleStar2 == null) {
        break missingId;
      }

      id = R.id.rippleStar3;
      RippleBackground rippleStar3 = ViewBindings.findChildViewById(rootView, id);
      if (rippleStar3 == null) {
        break missingId;
      }

      id = R.id.rippleStar4;
      RippleBackground rippleStar4 = ViewBindings.findChildViewById(rootView, id);
      if (rippleStar4 == null) {
        break missingId;
      }

      id = R.id.rippleStar5;
      RippleBackground rippleStar5 = ViewBindings.findChildViewById(rootView, id);
      if (rippleStar5 == null) {
        break missingId;
      }

      id = R.id.textDesc;
      TextView textDesc = ViewBindings.findChildViewById(rootView, id);
      if (textDesc == null) {
        break missingId;
      }

      // Reaching this return means all seventeen lookups succeeded. A root that is not a
      // RelativeLayout throws ClassCastException here instead of the missing-view error.
      return new PopUpRatingDialogBinding((RelativeLayout) rootView, btnPositive, cardViewDialog,
          chkStar1, chkStar2, chkStar3, chkStar4, chkStar5, imgEmojiRating, imgHandPoint,
          linearAdsBanner, relClick, rippleStar1, rippleStar2, rippleStar3, rippleStar4, rippleStar5,
          textDesc);
    }
    // The numeric id is converted to its resource name only here, so a successful bind makes no
    // call into Resources.
    String missingId = rootView.getResources().getResourceName(id);
    // This uses NullPointerException rather than returning null, keeping the non-null promise on
    // every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
