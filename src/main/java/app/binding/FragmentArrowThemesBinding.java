/*
 * Binds fragment_arrow_themes, a ConstraintLayout root with a FrameLayout, an IconButton, a
 * RelativeLayout bar, a TabLayout and a ViewPager2. inflate creates the tree and passes it to
 * bind. bind looks the five children up in a fixed order and constructs the binding only when all
 * are present. Nothing here links the tabs to the pager; the binding just exposes both views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.widgets.IconButton;

import androidx.viewbinding.ViewBindings;

public final class FragmentArrowThemesBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout adContainer;

  public final IconButton mainDialpadButton;

  /**
   * topBar comes from R.id.relTopBar and themeCategoryPager from R.id.themeCategoryViewPager; the
   * other fields share their IDs' names.
   */
  public final RelativeLayout topBar;

  public final TabLayout themeCategoryTabs;

  public final ViewPager2 themeCategoryPager;

  private FragmentArrowThemesBinding(ConstraintLayout rootView, FrameLayout adContainer,
      IconButton mainDialpadButton, RelativeLayout topBar, TabLayout themeCategoryTabs,
      ViewPager2 themeCategoryPager) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.mainDialpadButton = mainDialpadButton;
    this.topBar = topBar;
    this.themeCategoryTabs = themeCategoryTabs;
    this.themeCategoryPager = themeCategoryPager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArrowThemesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArrowThemesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent only provides layout params and bind gets the
    // layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_arrow_themes, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArrowThemesBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first one missing is reported by name.
    int id;
    // On a null lookup the break leaves id set to that ID and skips the rest. Example: adContainer
    // and mainDialpadButton found but relTopBar missing gives a message naming relTopBar, even if
    // the tabs and pager are missing too.
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.mainDialpadButton;
      IconButton mainDialpadButton = (IconButton) ViewBindings.findChildViewById(rootView, id);
      if (mainDialpadButton == null) {
        break missingId;
      }

      id = R.id.relTopBar;
      RelativeLayout topBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.themeCategoryTabs;
      TabLayout themeCategoryTabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (themeCategoryTabs == null) {
        break missingId;
      }

      id = R.id.themeCategoryViewPager;
      ViewPager2 themeCategoryPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (themeCategoryPager == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new FragmentArrowThemesBinding((ConstraintLayout) rootView, adContainer,
          mainDialpadButton, topBar, themeCategoryTabs, themeCategoryPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
