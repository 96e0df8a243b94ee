/*
 * Binds twelve views of the activity_similar_ringtones_nav layout to typed fields on a
 * ConstraintLayout root, among them a ViewPager2, buttons, frames and layout containers. Both
 * inflate overloads end in bind, which looks each id up in declaration order. bind throws a
 * NullPointerException naming the first absent id, so a returned binding has every field non-null.
 * Instances carry view references only; bind sets no adapter, listener or state on any view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.lanlera.callscreen.themes.R;

public final class SimilarRingtonesNavBinding {
  /**
   * bind casts the root to ConstraintLayout, so the layout's outermost element must be one.
   */
  private final ConstraintLayout rootView;

  public final FrameLayout adContainer;

  public final ImageView btnDownloadRingtone;

  public final MaterialButton btnGuideOk;

  public final MaterialButton btnSetRingtoneForAll;

  public final ImageView btnSetRingtoneForChooseContacts;

  public final FrameLayout frameChooseContacts;

  public final FrameLayout frameDownload;

  public final ImageView imgBackToPrevious;

  /**
   * Looked up as a RelativeLayout, so the element under this id must be that class or a subclass,
   * or bind throws ClassCastException.
   */
  public final RelativeLayout linBottomRingtoneOperationMenu;

  public final LinearLayout linSwipeFinger;

  public final LinearLayout linTopBar;

  /**
   * Held exactly as found; bind attaches nothing to the pager, so any adapter or callback must be
   * set by the caller.
   */
  public final ViewPager2 viewPagerRingtones;

  /**
   * Private, so only bind creates instances. Three FrameLayout, three ImageView, two
   * MaterialButton and two LinearLayout parameters share types, so an argument swap would compile
   * silently and bind the wrong view.
   */
  private SimilarRingtonesNavBinding(ConstraintLayout rootView,
      FrameLayout adContainer, ImageView btnDownloadRingtone,
      MaterialButton btnGuideOk, MaterialButton btnSetRingtoneForAll,
      ImageView btnSetRingtoneForChooseContacts, FrameLayout frameChooseContacts,
      FrameLayout frameDownload, ImageView imgBackToPrevious,
      RelativeLayout linBottomRingtoneOperationMenu, LinearLayout linSwipeFinger,
      LinearLayout linTopBar, ViewPager2 viewPagerRingtones) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.btnDownloadRingtone = btnDownloadRingtone;
    this.btnGuideOk = btnGuideOk;
    this.btnSetRingtoneForAll = btnSetRingtoneForAll;
    this.btnSetRingtoneForChooseContacts = btnSetRingtoneForChooseContacts;
    this.frameChooseContacts = frameChooseContacts;
    this.frameDownload = frameDownload;
    this.imgBackToPrevious = imgBackToPrevious;
    this.linBottomRingtoneOperationMenu = linBottomRingtoneOperationMenu;
    this.linSwipeFinger = linSwipeFinger;
    this.linTopBar = linTopBar;
    this.viewPagerRingtones = viewPagerRingtones;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SimilarRingtonesNavBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SimilarRingtonesNavBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attach stays false so that root is the inflated view
    // and not the parent.
    View root = inflater.inflate(R.layout.activity_similar_ringtones_nav, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout holding all twelve ids below it; findChildViewById does
   * not match the root's own id.
   */
  public static SimilarRingtonesNavBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if btnGuideOk were missing, adContainer and btnDownloadRingtone are found first,
    // and the message names btnGuideOk. Further missing views show up only one per call, after the
    // earlier ones are present.
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.btnDownloadRingtone;
      // The lookup is generic; a view with this id but another class passes the null check and
      // throws ClassCastException on assignment.
      ImageView btnDownloadRingtone = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadRingtone == null) {
        break missingId;
      }

      id = R.id.btnGuideOk;
      MaterialButton btnGuideOk = ViewBindings.findChildViewById(rootView, id);
      if (btnGuideOk == null) {
        break missingId;
      }

      id = R.id.btnSetRingtoneForAll;
      MaterialButton btnSetRingtoneForAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSetRingtoneForAll == null) {
        break missingId;
      }

      id = R.id.btnSetRingtoneForChooseContacts;
      ImageView btnSetRingtoneForChooseContacts = ViewBindings.findChildViewById(rootView, id);
      if (btnSetRingtoneForChooseContacts == null) {
        break missingId;
      }

      id = R.id.frameChooseContacts;
      FrameLayout frameChooseContacts = ViewBindings.findChildViewById(rootView, id);
      if (frameChooseContacts == null) {
        break missingId;
      }

      id = R.id.frameDownload;
      FrameLayout frameDownload = ViewBindings.findChildViewById(rootView, id);
      if (frameDownload == null) {
        break missingId;
      }

      id = R.id.imgBackToPrevious;
      ImageView imgBackToPrevious = ViewBindings.findChildViewById(rootView, id);
      if (imgBackToPrevious == null) {
        break missingId;
      }

      id = R.id.linBottomRingtoneOperationMenu;
      RelativeLayout linBottomRingtoneOperationMenu = ViewBindings.findChildViewById(rootView, id);
      if (linBottomRingtoneOperationMenu == null) {
        break missingId;
      }

      id = R.id.linSwipeFinger;
      LinearLayout linSwipeFinger = ViewBindings.findChildViewById(rootView, id);
      if (linSwipeFinger == null) {
        break missingId;
      }

      id = R.id.linTopBar;
      LinearLayout linTopBar = ViewBindings.findChildViewById(rootView, id);
      if (linTopBar == null) {
        break missingId;
      }

      id = R.id.viewPagerRingtones;
      ViewPager2 viewPagerRingtones = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerRingtones == null) {
        break missingId;
      }

      // Runs only when all twelve lookups succeed; the cast throws ClassCastException for a root
      // that is not a ConstraintLayout.
      return new SimilarRingtonesNavBinding((ConstraintLayout) rootView, adContainer,
          btnDownloadRingtone, btnGuideOk, btnSetRingtoneForAll, btnSetRingtoneForChooseContacts,
          frameChooseContacts, frameDownload, imgBackToPrevious, linBottomRingtoneOperationMenu,
          linSwipeFinger, linTopBar, viewPagerRingtones);
    }
    // getResourceName yields the package:type/entry form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
