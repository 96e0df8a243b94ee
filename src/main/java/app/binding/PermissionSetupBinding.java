/*
 * Gives typed access to a permission screen whose root is a FrameLayout. It is built only through
 * bind, from a view the caller has already inflated. bind resolves twenty child ids in a fixed
 * order and passes them, with the root cast to FrameLayout, to the private constructor. The root
 * is stored twice, as rootView and as the public mainContainer, and two fields carry names that
 * differ from the ids they are filled from. The first id not found ends binding with a
 * NullPointerException naming it.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lanlera.callscreen.themes.R;

public final class PermissionSetupBinding {
  /**
   * The view passed to bind; mainContainer holds this same object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnAllowMustHavePermission;

  @NonNull
  public final MaterialButton btnDefaultCallerApp;

  @NonNull
  public final AppCompatButton btnXiaomiPermissionCheck;

  @NonNull
  public final ImageView cardViewImage;

  @NonNull
  public final RelativeLayout frameBottomPermission;

  @NonNull
  public final ImageView imgPermissionsGif;

  @NonNull
  public final LinearLayout linPermissions;

  /**
   * Not looked up by id: bind casts the root itself, so this is always identical to rootView.
   */
  @NonNull
  public final FrameLayout mainContainer;

  /**
   * Filled from the view with id progressBar, so layout edits must keep that id, not this field's
   * name.
   */
  @NonNull
  public final ProgressBar miuiGuideProgress;

  /**
   * A second ProgressBar, resolved under its own id and separate from miuiGuideProgress.
   */
  @NonNull
  public final ProgressBar progressXiaomiPermission;

  @NonNull
  public final LinearLayout relAskedForPermission;

  @NonNull
  public final ConstraintLayout relDefaultCaller;

  @NonNull
  public final FrameLayout relXiaomiPermission;

  @NonNull
  public final RelativeLayout relXiaomiProgress;

  /**
   * Filled from the view with id shineView and typed only as View, so any view class under that id
   * is accepted.
   */
  @NonNull
  public final View pointerHint;

  @NonNull
  public final TextView txtDefaultDialerTextDescription;

  @NonNull
  public final TextView txtDialerPermissionTitle;

  @NonNull
  public final TextView txtDisplayPopupBackgroundPermission;

  @NonNull
  public final TextView txtShowLockScreenPermission;

  @NonNull
  public final TextView txtTopTextDesc;

  @NonNull
  public final TextView txtTopView;

  /**
   * Private, and bind is its only caller. Parameters progressBar and shineView are named after
   * their ids and stored into miuiGuideProgress and pointerHint.
   */
  private PermissionSetupBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnAllowMustHavePermission,
      @NonNull MaterialButton btnDefaultCallerApp, @NonNull AppCompatButton btnXiaomiPermissionCheck,
      @NonNull ImageView cardViewImage, @NonNull RelativeLayout frameBottomPermission,
      @NonNull ImageView imgPermissionsGif, @NonNull LinearLayout linPermissions,
      @NonNull FrameLayout mainContainer, @NonNull ProgressBar progressBar,
      @NonNull ProgressBar progressXiaomiPermission, @NonNull LinearLayout relAskedForPermission,
      @NonNull ConstraintLayout relDefaultCaller, @NonNull FrameLayout relXiaomiPermission,
      @NonNull RelativeLayout relXiaomiProgress, @NonNull View shineView,
      @NonNull TextView txtDefaultDialerTextDescription, @NonNull TextView txtDialerPermissionTitle,
      @NonNull TextView txtDisplayPopupBackgroundPermission,
      @NonNull TextView txtShowLockScreenPermission, @NonNull TextView txtTopTextDesc,
      @NonNull TextView txtTopView) {
    this.rootView = rootView;
    this.btnAllowMustHavePermission = btnAllowMustHavePermission;
    this.btnDefaultCallerApp = btnDefaultCallerApp;
    this.btnXiaomiPermissionCheck = btnXiaomiPermissionCheck;
    this.cardViewImage = cardViewImage;
    this.frameBottomPermission = frameBottomPermission;
    this.imgPermissionsGif = imgPermissionsGif;
    this.linPermissions = linPermissions;
    this.mainContainer = mainContainer;
    // The argument found under id progressBar becomes miuiGuideProgress here.
    this.miuiGuideProgress = progressBar;
    this.progressXiaomiPermission = progressXiaomiPermission;
    this.relAskedForPermission = relAskedForPermission;
    this.relDefaultCaller = relDefaultCaller;
    this.relXiaomiPermission = relXiaomiPermission;
    this.relXiaomiProgress = relXiaomiProgress;
    // The view found under id shineView becomes pointerHint.
    this.pointerHint = shineView;
    this.txtDefaultDialerTextDescription = txtDefaultDialerTextDescription;
    this.txtDialerPermissionTitle = txtDialerPermissionTitle;
    this.txtDisplayPopupBackgroundPermission = txtDisplayPopupBackgroundPermission;
    this.txtShowLockScreenPermission = txtShowLockScreenPermission;
    this.txtTopTextDesc = txtTopTextDesc;
    this.txtTopView = txtTopView;
  }

  /**
   * rootView must be a FrameLayout. Its cast happens after the first seven lookups, so a missing
   * id among those seven yields the NullPointerException. If those seven are present and the root
   * type is wrong, ClassCastException is thrown before the rest are checked.
   */
  @NonNull
  public static PermissionSetupBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block and reports the last looked-up id.
    int id;
    missingId: {
      id = R.id.btnAllowMustHavePermission;
      // First lookup; a failure here leaves id at R.id.btnAllowMustHavePermission and nothing
      // further is checked.
      AppCompatButton btnAllowMustHavePermission = ViewBindings.findChildViewById(rootView, id);
      if (btnAllowMustHavePermission == null) {
        break missingId;
      }

      id = R.id.btnDefaultCallerApp;
      MaterialButton btnDefaultCallerApp = ViewBindings.findChildViewById(rootView, id);
      if (btnDefaultCallerApp == null) {
        break missingId;
      }

      id = R.id.btnXiaomiPermissionCheck;
      AppCompatButton btnXiaomiPermissionCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnXiaomiPermissionCheck == null) {
        break missingId;
      }

      id = R.id.cardViewImage;
      ImageView cardViewImage = ViewBindings.findChildViewById(rootView, id);
      if (cardViewImage == null) {
        break missingId;
      }

      id = R.id.frameBottomPermission;
      RelativeLayout frameBottomPermission = ViewBindings.findChildViewById(rootView, id);
      if (frameBottomPermission == null) {
        break missingId;
      }

      id = R.id.imgPermissionsGif;
      ImageView imgPermissionsGif = ViewBindings.findChildViewById(rootView, id);
      if (imgPermissionsGif == null) {
        break missingId;
      }

      id = R.id.linPermissions;
      LinearLayout linPermissions = ViewBindings.findChildViewById(rootView, id);
      if (linPermissions == null) {
        break missingId;
      }

      // Done by cast rather than lookup; placed here, it means the remaining thirteen ids are
      // never checked if the root is not a FrameLayout.
      FrameLayout mainContainer = (FrameLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressXiaomiPermission;
      ProgressBar progressXiaomiPermission = ViewBindings.findChildViewById(rootView, id);
      if (progressXiaomiPermission == null) {
        break missingId;
      }

      id = R.id.relAskedForPermission;
      LinearLayout relAskedForPermission = ViewBindings.findChildViewById(rootView, id);
      // The expected class comes from the variable type, here LinearLayout; a view of another
      // class under this id throws ClassCastException.
      if (relAskedForPermission == null) {
        break missingId;
      }

      id = R.id.relDefaultCaller;
      ConstraintLayout relDefaultCaller = ViewBindings.findChildViewById(rootView, id);
      if (relDefaultCaller == null) {
        break missingId;
      }

      id = R.id.relXiaomiPermission;
      FrameLayout relXiaomiPermission = ViewBindings.findChildViewById(rootView, id);
      if (relXiaomiPermission == null) {
        break missingId;
      }

      id = R.id.relXiaomiProgress;
      RelativeLayout relXiaomiProgress = ViewBindings.findChildViewById(rootView, id);
      if (relXiaomiProgress == null) {
        break missingId;
      }

      id = R.id.shineView;
      View shineView = ViewBindings.findChildViewById(rootView, id);
      if (shineView == null) {
        break missingId;
      }

      id = R.id.txtDefaultDialerTextDescription;
      TextView txtDefaultDialerTextDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDefaultDialerTextDescription == null) {
        break missingId;
      }

      id = R.id.txtDialerPermissionTitle;
      TextView txtDialerPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtDialerPermissionTitle == null) {
        break missingId;
      }

      id = R.id.txtDisplayPopupBackgroundPermission;
      TextView txtDisplayPopupBackgroundPermission = ViewBindings.findChildViewById(rootView, id);
      if (txtDisplayPopupBackgroundPermission == null) {
        break missingId;
      }

      id = R.id.txtShowLockScreenPermission;
      TextView txtShowLockScreenPermission = ViewBindings.findChildViewById(rootView, id);
      if (txtShowLockScreenPermission == null) {
        break missingId;
      }

      id = R.id.txtTopTextDesc;
      TextView txtTopTextDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtTopTextDesc == null) {
        break missingId;
      }

      id = R.id.txtTopView;
      TextView txtTopView = ViewBindings.findChildViewById(rootView, id);
      if (txtTopView == null) {
        break missingId;
      }

      // mainContainer is passed twice, first as the root and again for the field of that name.
      // Arguments are positional, so the many TextView, ProgressBar and ImageView neighbours must
      // stay in constructor order or they fill the wrong fields.
      return new PermissionSetupBinding(mainContainer, btnAllowMustHavePermission,
          btnDefaultCallerApp, btnXiaomiPermissionCheck, cardViewImage, frameBottomPermission,
          imgPermissionsGif, linPermissions, mainContainer, progressBar, progressXiaomiPermission,
          relAskedForPermission, relDefaultCaller, relXiaomiPermission, relXiaomiProgress, shineView,
          txtDefaultDialerTextDescription, txtDialerPermissionTitle,
          txtDisplayPopupBackgroundPermission, txtShowLockScreenPermission, txtTopTextDesc,
          txtTopView);
    }
    // Example: if txtTopView alone is missing, all nineteen earlier lookups and the root cast have
    // succeeded, id equals R.id.txtTopView, and the message ends <package>:id/txtTopView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
