/*
 * Wraps the call_end_activity layout in an object whose final fields point at the after-call
 * screen's required views. inflate creates the tree and hands the root to bind. bind resolves each
 * child by id in a fixed order and then calls the private constructor, or throws
 * NullPointerException naming the first id it could not find. Instances only hold references and
 * expose the root through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.github.abdularis.civ.AvatarImageView;
import com.google.android.material.button.MaterialButton;
import com.lanlera.callscreen.themes.R;

public final class CallEndActivityBinding {
  /**
   * Private; reachable only through getRoot. It is the view bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here, it is non-null after construction, since bind calls the
   * constructor only when each lookup succeeded.
   */
  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final FrameLayout animatorContainer;

  @NonNull
  public final MaterialButton btnAddContact;

  @NonNull
  public final MaterialButton btnCallBack;

  @NonNull
  public final MaterialButton btnEditContact;

  @NonNull
  public final MaterialButton btnSentSms;

  @NonNull
  public final FrameLayout frameProfile;

  @NonNull
  public final ImageView imgBlankProfile;

  @NonNull
  public final ImageView imgClose;

  /**
   * Filled from the view with id imgContactIcon. The field and the id have different names, so
   * search the layout for imgContactIcon when changing this view.
   */
  @NonNull
  public final AvatarImageView avatarView;

  @NonNull
  public final LinearLayout linGradientContainer;

  @NonNull
  public final TextView numberWithTypeLabel;

  @NonNull
  public final TextView txtAppName;

  @NonNull
  public final TextView txtCallEndStatus;

  /**
   * The declared type must match the class of the view in the layout. The lookup's result is cast
   * on assignment, and a mismatch fails with ClassCastException.
   */
  @NonNull
  public final AppCompatTextView txtCallNameOrNumber;

  @NonNull
  public final TextView txtCallRegion;

  @NonNull
  public final TextView txtCallingTime;

  @NonNull
  public final TextView txtEndCallTime;

  /**
   * Private, called only from bind with already checked, non-null views. It copies each reference
   * into its field.
   */
  private CallEndActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull FrameLayout animatorContainer,
      @NonNull MaterialButton btnAddContact, @NonNull MaterialButton btnCallBack,
      @NonNull MaterialButton btnEditContact, @NonNull MaterialButton btnSentSms,
      @NonNull FrameLayout frameProfile, @NonNull ImageView imgBlankProfile,
      @NonNull ImageView imgClose, @NonNull AvatarImageView imgContactIcon,
      @NonNull LinearLayout linGradientContainer, @NonNull TextView numberWithTypeLabel,
      @NonNull TextView txtAppName, @NonNull TextView txtCallEndStatus,
      @NonNull AppCompatTextView txtCallNameOrNumber, @NonNull TextView txtCallRegion,
      @NonNull TextView txtCallingTime, @NonNull TextView txtEndCallTime) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.animatorContainer = animatorContainer;
    this.btnAddContact = btnAddContact;
    this.btnCallBack = btnCallBack;
    this.btnEditContact = btnEditContact;
    this.btnSentSms = btnSentSms;
    this.frameProfile = frameProfile;
    this.imgBlankProfile = imgBlankProfile;
    this.imgClose = imgClose;
    // The constructor parameter imgContactIcon is stored under the field name avatarView.
    this.avatarView = imgContactIcon;
    this.linGradientContainer = linGradientContainer;
    this.numberWithTypeLabel = numberWithTypeLabel;
    this.txtAppName = txtAppName;
    this.txtCallEndStatus = txtCallEndStatus;
    this.txtCallNameOrNumber = txtCallNameOrNumber;
    this.txtCallRegion = txtCallRegion;
    this.txtCallingTime = txtCallingTime;
    this.txtEndCallTime = txtEndCallTime;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload: no parent and no attachment, so the caller must attach getRoot itself.
   */
  @NonNull
  public static CallEndActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallEndActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; the parent, if any, only
    // provides LayoutParams.
    View root = inflater.inflate(R.layout.call_end_activity, parent, false);
    // With attachToParent true, parent must not be null, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step records the id before looking it up. A null result breaks out of the labelled block
   * with id naming that view, and the code after the block reports it.
   */
  @NonNull
  public static CallEndActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.animatorContainer;
      FrameLayout animatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (animatorContainer == null) {
        break missingId;
      }

      id = R.id.btnAddContact;
      MaterialButton btnAddContact = ViewBindings.findChildViewById(rootView, id);
      if (btnAddContact == null) {
        break missingId;
      }

      id = R.id.btnCallBack;
      MaterialButton btnCallBack = ViewBindings.findChildViewById(rootView, id);
      if (btnCallBack == null) {
        break missingId;
      }

      id = R.id.btnEditContact;
      MaterialButton btnEditContact = ViewBindings.findChildViewById(rootView, id);
      if (btnEditContact == null) {
        break missingId;
      }

      id = R.id.btn_sent_sms;
      MaterialButton btnSentSms = ViewBindings.findChildViewById(rootView, id);
      if (btnSentSms == null) {
        break missingId;
      }

      id = R.id.frameProfile;
      FrameLayout frameProfile = ViewBindings.findChildViewById(rootView, id);
      if (frameProfile == null) {
        break missingId;
      }

      id = R.id.imgBlankProfile;
      ImageView imgBlankProfile = ViewBindings.findChildViewById(rootView, id);
      if (imgBlankProfile == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      // Found under imgContactIcon and passed to the constructor in the avatarView slot.
      id = R.id.imgContactIcon;
      AvatarImageView imgContactIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgContactIcon == null) {
        break missingId;
      }

      id = R.id.linGradientContainer;
      LinearLayout linGradientContainer = ViewBindings.findChildViewById(rootView, id);
      if (linGradientContainer == null) {
        break missingId;
      }

      id = R.id.numberWithTypeLabel;
      TextView numberWithTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (numberWithTypeLabel == null) {
        break missingId;
      }

      id = R.id.txtAppName;
      TextView txtAppName = ViewBindings.findChildViewById(rootView, id);
      if (txtAppName == null) {
        break missingId;
      }

      id = R.id.txtCallEndStatus;
      TextView txtCallEndStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtCallEndStatus == null) {
        break missingId;
      }

      id = R.id.txt_call_name_or_number;
      AppCompatTextView txtCallNameOrNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtCallNameOrNumber == null) {
        break missingId;
      }

      id = R.id.txt_call_region;
      TextView txtCallRegion = ViewBindings.findChildViewById(rootView, id);
      if (txtCallRegion == null) {
        break missingId;
      }

      id = R.id.txtCallingTime;
      TextView txtCallingTime = ViewBindings.findChildViewById(rootView, id);
      if (txtCallingTime == null) {
        break missingId;
      }

      id = R.id.txtEndCallTime;
      TextView txtEndCallTime = ViewBindings.findChildViewById(rootView, id);
      if (txtEndCallTime == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The root must be a ConstraintLayout, or this cast
      // throws ClassCastException.
      return new CallEndActivityBinding((ConstraintLayout) rootView, adContainer, animatorContainer,
          btnAddContact, btnCallBack, btnEditContact, btnSentSms, frameProfile, imgBlankProfile,
          imgClose, imgContactIcon, linGradientContainer, numberWithTypeLabel, txtAppName,
          txtCallEndStatus, txtCallNameOrNumber, txtCallRegion, txtCallingTime, txtEndCallTime);
    }
    // Turns the numeric id left by the failed lookup into a readable resource name for the
    // exception message. For example, a missing btnCallBack is reported as "Missing required view
    // with ID: " followed by a name ending in id/btnCallBack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
