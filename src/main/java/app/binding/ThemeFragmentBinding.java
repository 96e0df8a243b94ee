/*
 * Gives callers a typed holder over the theme screen's inflated view tree. The holder has
 * twenty-two child references, covering buttons, framed previews, images, text, a ripple view, an
 * ad container and a spinner container, plus a ConstraintLayout root. inflate either leaves the
 * tree detached or adds it to the given parent, then passes it to bind. bind resolves each child
 * by id in a fixed order and returns the finished holder, or stops at the first absent id and
 * throws with that id's resource name. Callers then read the public final fields and never search
 * the tree again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lanlera.callscreen.themes.R;
import com.skyfishjy.library.RippleBackground;

/**
 * Each instance is built once by bind and is immutable afterwards, so a layout rebuilt from
 * scratch needs a new binding.
 */
public final class ThemeFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every field type must match, or be a superclass of, the class of the view with that id. The
   * generic lookup in bind casts on assignment and throws ClassCastException on a mismatch.
   */
  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView btnChooseContacts;

  @NonNull
  public final ImageView btnSetAsWallpaper;

  @NonNull
  public final MaterialButton btnSetCallerShow;

  @NonNull
  public final MaterialButton btnSetCallerShowCsp;

  @NonNull
  public final MaterialButton btnUnlock;

  @NonNull
  public final FrameLayout frameCallerBg;

  @NonNull
  public final FrameLayout frameFlash;

  /**
   * The field is camelCase but its id is frame_in_call_bg, so renaming either one means updating
   * the lookup in bind separately.
   */
  @NonNull
  public final FrameLayout frameInCallBg;

  @NonNull
  public final FrameLayout framePremium;

  @NonNull
  public final ImageView imgCallerBgPreview;

  @NonNull
  public final ImageView imgFlashLED;

  @NonNull
  public final ImageView imgInCallUI;

  @NonNull
  public final ImageView imgThemePremium;

  /**
   * Typed as FrameLayout, so the view with id loadingSpinner must be a FrameLayout or a subclass
   * of it.
   */
  @NonNull
  public final FrameLayout loadingSpinner;

  /**
   * Another field whose name differs from its underscore id, rel_common_caller_show_and_wallpaper;
   * the failure message would show the id form.
   */
  @NonNull
  public final RelativeLayout relCommonCallerShowAndWallpaper;

  @NonNull
  public final RippleBackground ripplePremiumUpgrade;

  @NonNull
  public final FrameLayout themePlayerContainer;

  @NonNull
  public final TextView txtFlashLEDText;

  @NonNull
  public final TextView txtInCallUI;

  @NonNull
  public final TextView txtPreviewText;

  @NonNull
  public final TextView txtThemePremium;

  /**
   * Only copies references; bind is the only caller and has already checked that each one is
   * non-null.
   */
  private ThemeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull ImageView btnChooseContacts,
      @NonNull ImageView btnSetAsWallpaper, @NonNull MaterialButton btnSetCallerShow,
      @NonNull MaterialButton btnSetCallerShowCsp, @NonNull MaterialButton btnUnlock,
      @NonNull FrameLayout frameCallerBg, @NonNull FrameLayout frameFlash,
      @NonNull FrameLayout frameInCallBg, @NonNull FrameLayout framePremium,
      @NonNull ImageView imgCallerBgPreview, @NonNull ImageView imgFlashLED,
      @NonNull ImageView imgInCallUI, @NonNull ImageView imgThemePremium,
      @NonNull FrameLayout loadingSpinner,
      @NonNull RelativeLayout relCommonCallerShowAndWallpaper,
      @NonNull RippleBackground ripplePremiumUpgrade, @NonNull FrameLayout themePlayerContainer,
      @NonNull TextView txtFlashLEDText, @NonNull TextView txtInCallUI,
      @NonNull TextView txtPreviewText, @NonNull TextView txtThemePremium) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.btnChooseContacts = btnChooseContacts;
    this.btnSetAsWallpaper = btnSetAsWallpaper;
    this.btnSetCallerShow = btnSetCallerShow;
    this.btnSetCallerShowCsp = btnSetCallerShowCsp;
    this.btnUnlock = btnUnlock;
    this.frameCallerBg = frameCallerBg;
    this.frameFlash = frameFlash;
    this.frameInCallBg = frameInCallBg;
    this.framePremium = framePremium;
    this.imgCallerBgPreview = imgCallerBgPreview;
    this.imgFlashLED = imgFlashLED;
    this.imgInCallUI = imgInCallUI;
    this.imgThemePremium = imgThemePremium;
    this.loadingSpinner = loadingSpinner;
    this.relCommonCallerShowAndWallpaper = relCommonCallerShowAndWallpaper;
    this.ripplePremiumUpgrade = ripplePremiumUpgrade;
    this.themePlayerContainer = themePlayerContainer;
    this.txtFlashLEDText = txtFlashLEDText;
    this.txtInCallUI = txtInCallUI;
    this.txtPreviewText = txtPreviewText;
    this.txtThemePremium = txtThemePremium;
  }

  /**
   * Returns the ConstraintLayout root that bind received, which the caller displays or attaches.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned tree has no container until
    // the caller adds getRoot() to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached lets a non-null parent give the root its layout parameters while
    // leaving the decision to attach to the flag below.
    View root = inflater.inflate(R.layout.theme_fragment, parent, false);
    // If attachToParent is true, parent has to be non-null; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child makes bind throw, so inflation either yields a complete binding or fails
    // outright.
    return bind(root);
  }

  /**
   * Works on any already-inflated tree whose root is a ConstraintLayout, and checks the children
   * in the same order as the fields are declared.
   */
  @NonNull
  public static ThemeFragmentBinding bind(@NonNull View rootView) {
    // Look up each child view in turn; the first missing one is reported by its id.
    int id;
    // The labelled block is exited only through break on a failed lookup; every success path ends
    // in the return inside it.
    missingId: {
      // id always holds the id of the most recent lookup. For example, if adContainer and
      // btnChooseContacts are found but btnSetAsWallpaper is not, the break leaves id at
      // btnSetAsWallpaper, and that name appears in the message.
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.btnChooseContacts;
      ImageView btnChooseContacts = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseContacts == null) {
        break missingId;
      }

      id = R.id.btnSetAsWallpaper;
      ImageView btnSetAsWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (btnSetAsWallpaper == null) {
        break missingId;
      }

      id = R.id.btnSetCallerShow;
      MaterialButton btnSetCallerShow = ViewBindings.findChildViewById(rootView, id);
      if (btnSetCallerShow == null) {
        break missingId;
      }

      id = R.id.btnSetCallerShowCsp;
      MaterialButton btnSetCallerShowCsp = ViewBindings.findChildViewById(rootView, id);
      if (btnSetCallerShowCsp == null) {
        break missingId;
      }

      id = R.id.btnUnlock;
      MaterialButton btnUnlock = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlock == null) {
        break missingId;
      }

      id = R.id.frameCallerBg;
      FrameLayout frameCallerBg = ViewBindings.findChildViewById(rootView, id);
      if (frameCallerBg == null) {
        break missingId;
      }

      id = R.id.frameFlash;
      FrameLayout frameFlash = ViewBindings.findChildViewById(rootView, id);
      if (frameFlash == null) {
        break missingId;
      }

      // The lookup uses the underscore id frame_in_call_bg, not the field name, so this is the
      // form the failure message would report.
      id = R.id.frame_in_call_bg;
      FrameLayout frameInCallBg = ViewBindings.findChildViewById(rootView, id);
      if (frameInCallBg == null) {
        break missingId;
      }

      id = R.id.framePremium;
      FrameLayout framePremium = ViewBindings.findChildViewById(rootView, id);
      if (framePremium == null) {
        break missingId;
      }

      id = R.id.imgCallerBgPreview;
      ImageView imgCallerBgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgCallerBgPreview == null) {
        break missingId;
      }

      id = R.id.imgFlashLED;
      ImageView imgFlashLED = ViewBindings.findChildViewById(rootView, id);
      if (imgFlashLED == null) {
        break missingId;
      }

      id = R.id.imgInCallUI;
      ImageView imgInCallUI = ViewBindings.findChildViewById(rootView, id);
      if (imgInCallUI == null) {
        break missingId;
      }

      id = R.id.imgThemePremium;
      ImageView imgThemePremium = ViewBindings.findChildViewById(rootView, id);
      if (imgThemePremium == null) {
        break missingId;
      }

      id = R.id.loadingSpinner;
      FrameLayout loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.rel_common_caller_show_and_wallpaper;
      RelativeLayout relCommonCallerShowAndWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (relCommonCallerShowAndWallpaper == null) {
        break missingId;
      }

      id = R.id.ripplePremiumUpgrade;
      RippleBackground ripplePremiumUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (ripplePremiumUpgrade == null) {
        break missingId;
      }

      id = R.id.themePlayerContainer;
      FrameLayout themePlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (themePlayerContainer == null) {
        break missingId;
      }

      id = R.id.txtFlashLEDText;
      TextView txtFlashLEDText = ViewBindings.findChildViewById(rootView, id);
      if (txtFlashLEDText == null) {
        break missingId;
      }

      id = R.id.txtInCallUI;
      TextView txtInCallUI = ViewBindings.findChildViewById(rootView, id);
      if (txtInCallUI == null) {
        break missingId;
      }

      id = R.id.txtPreviewText;
      TextView txtPreviewText = ViewBindings.findChildViewById(rootView, id);
      if (txtPreviewText == null) {
        break missingId;
      }

      // Last lookup: passing this check means all twenty-two children were found.
      id = R.id.txtThemePremium;
      TextView txtThemePremium = ViewBindings.findChildViewById(rootView, id);
      if (txtThemePremium == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after every lookup, so a root of another type throws
      // ClassCastException here rather than the missing-view error.
      return new ThemeFragmentBinding((ConstraintLayout) rootView, adContainer, btnChooseContacts,
          btnSetAsWallpaper, btnSetCallerShow, btnSetCallerShowCsp, btnUnlock, frameCallerBg,
          frameFlash, frameInCallBg, framePremium, imgCallerBgPreview, imgFlashLED, imgInCallUI,
          imgThemePremium, loadingSpinner, relCommonCallerShowAndWallpaper, ripplePremiumUpgrade,
          themePlayerContainer, txtFlashLEDText, txtInCallUI, txtPreviewText, txtThemePremium);
    }
    // The numeric id is converted into its readable resource name only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, ensures no caller ever gets a binding with an
    // unfilled field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
