/*
 * Binds the main layout, a FrameLayout root holding a bottom navigation view, a top bar with icons
 * and text, a guideline, two ConstraintLayouts and a nested layout wrapped as
 * PermissionSetupBinding. inflate creates the tree from R.layout.main and passes it to bind. bind
 * looks up the twelve children in order, builds the nested binding from the view at
 * R.id.permission, and constructs this object only when every lookup succeeded. The first missing
 * child stops the sequence and throws NullPointerException with that child's resource name.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanlera.callscreen.themes.R;

import androidx.viewbinding.ViewBindings;

public final class MainActivityBinding {
  private final FrameLayout rootView;

  public final BottomNavigationView bottomNavigation;

  /**
   * Bound from R.id.criticalBanner, and batteryTipIcon from R.id.imgCriticalBanner, so searching
   * by field name will not find these IDs in bind.
   */
  public final FrameLayout batteryTipView;

  public final AppCompatTextView fragmentTitle;

  public final Guideline guidelineTopIcon;

  public final ImageView imgAppIcon;

  public final ImageView batteryTipIcon;

  public final ImageView imgMenuSettings;

  public final ConstraintLayout internalFlashScreenView;

  public final ConstraintLayout mainView;

  /**
   * Unlike the other fields this is a binding, not a view; it wraps the subtree found at
   * R.id.permission.
   */
  public final PermissionSetupBinding permissionGuide;

  public final RelativeLayout topBar;

  public final TextView appNameText;

  /**
   * Parameter names follow the layout IDs while fields use other names, for example bottomNavView
   * is stored as bottomNavigation and permissionView as permissionGuide. All arguments are
   * positional, so the call in bind must keep this order.
   */
  private MainActivityBinding(FrameLayout rootView, BottomNavigationView bottomNavView,
      FrameLayout criticalBanner, AppCompatTextView fragmentTitle, Guideline guidelineTopIcon,
      ImageView imgAppIcon, ImageView imgCriticalBanner, ImageView imgMenuSettings,
      ConstraintLayout internalFlashScreenView, ConstraintLayout mainView,
      PermissionSetupBinding permissionView, RelativeLayout topBar, TextView appNameText) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavView;
    this.batteryTipView = criticalBanner;
    this.fragmentTitle = fragmentTitle;
    this.guidelineTopIcon = guidelineTopIcon;
    this.imgAppIcon = imgAppIcon;
    this.batteryTipIcon = imgCriticalBanner;
    this.imgMenuSettings = imgMenuSettings;
    this.internalFlashScreenView = internalFlashScreenView;
    this.mainView = mainView;
    this.permissionGuide = permissionView;
    this.topBar = topBar;
    this.appNameText = appNameText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the parent only supplies layout params and bind receives
    // the FrameLayout root rather than the parent.
    View root = inflater.inflate(R.layout.main, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first one missing is reported by name.
    int id;
    // A null lookup breaks out with id still set to that lookup. Example: if fragmentTitle is
    // missing, the message names fragmentTitle and guidelineTopIcon and later IDs are never
    // checked.
    missingId: {
      id = R.id.bottom_nav_view;
      BottomNavigationView bottomNavView = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNavView == null) {
        break missingId;
      }

      id = R.id.criticalBanner;
      FrameLayout criticalBanner = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (criticalBanner == null) {
        break missingId;
      }

      id = R.id.fragmentTitle;
      AppCompatTextView fragmentTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentTitle == null) {
        break missingId;
      }

      // Guideline is a View subclass, so it is found by the same child lookup as the visible
      // views.
      id = R.id.guidelineTopIcon;
      Guideline guidelineTopIcon = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineTopIcon == null) {
        break missingId;
      }

      id = R.id.imgAppIcon;
      ImageView imgAppIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgAppIcon == null) {
        break missingId;
      }

      id = R.id.imgCriticalBanner;
      ImageView imgCriticalBanner = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgCriticalBanner == null) {
        break missingId;
      }

      id = R.id.imgMenuSettings;
      ImageView imgMenuSettings = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgMenuSettings == null) {
        break missingId;
      }

      id = R.id.internalFlashScreenView;
      ConstraintLayout internalFlashScreenView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (internalFlashScreenView == null) {
        break missingId;
      }

      id = R.id.mainView;
      ConstraintLayout mainView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.permission;
      // Kept as a plain View with no cast, because only its subtree is used: the next step hands
      // it to PermissionSetupBinding.bind.
      View permission = ViewBindings.findChildViewById(rootView, id);
      if (permission == null) {
        break missingId;
      }
      // The nested binding is created before relTopBar and txtAppName are looked up, so it is
      // built even when one of those later lookups then fails.
      PermissionSetupBinding permissionView = PermissionSetupBinding.bind(permission);

      id = R.id.relTopBar;
      RelativeLayout topBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.txtAppName;
      TextView appNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appNameText == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a FrameLayout.
      return new MainActivityBinding((FrameLayout) rootView, bottomNavView, criticalBanner,
          fragmentTitle, guidelineTopIcon, imgAppIcon, imgCriticalBanner, imgMenuSettings,
          internalFlashScreenView, mainView, permissionView, topBar, appNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
