/*
 * Binds the six views of the incoming-call theme preview layout to typed fields under a
 * ConstraintLayout root. Both inflate overloads end in bind, which finds each view by id in
 * declaration order. bind builds the binding only if all six exist and otherwise throws a
 * NullPointerException that names the first missing id. One bound view has the custom
 * IncomingCallAnimation type, so the layout must declare that class or a subclass under its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.callanimation.IncomingCallAnimation;

public final class IncomingCallThemePreviewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the layout's outermost element must be one.
   */
  private final ConstraintLayout rootView;

  public final AppCompatTextView fakeNameOfCaller;

  public final AppCompatTextView fakeNumberOfCaller;

  public final ImageView fakePersonProfileImage;

  public final Guideline guidelinePhotoTop;

  /**
   * Typed as IncomingCallAnimation. If the layout declares another class under
   * incomingViewContainer, the generic lookup in bind throws ClassCastException instead of the
   * missing-view error.
   */
  public final IncomingCallAnimation incomingViewContainer;

  public final FrameLayout themePlayerContainer;

  /**
   * Private, so only bind creates instances, after checking every argument for null; the two
   * AppCompatTextView parameters come first and must not be swapped.
   */
  private IncomingCallThemePreviewBinding(ConstraintLayout rootView,
      AppCompatTextView fakeNameOfCaller,
      AppCompatTextView fakeNumberOfCaller, ImageView fakePersonProfileImage,
      Guideline guidelinePhotoTop,
      IncomingCallAnimation incomingViewContainer,
      FrameLayout themePlayerContainer) {
    this.rootView = rootView;
    this.fakeNameOfCaller = fakeNameOfCaller;
    this.fakeNumberOfCaller = fakeNumberOfCaller;
    this.fakePersonProfileImage = fakePersonProfileImage;
    this.guidelinePhotoTop = guidelinePhotoTop;
    this.incomingViewContainer = incomingViewContainer;
    this.themePlayerContainer = themePlayerContainer;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static IncomingCallThemePreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static IncomingCallThemePreviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attach stays false so that root is the inflated view
    // handed to bind, not the parent.
    View root = inflater.inflate(R.layout.fragment_in_coming_call_theme_preview, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IncomingCallThemePreviewBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if fakePersonProfileImage were absent, both text views are found, id holds that
    // view's id when the break runs, and the exception message names that entry.
    missingId: {
      id = R.id.fakeNameOfCaller;
      AppCompatTextView fakeNameOfCaller = ViewBindings.findChildViewById(rootView, id);
      if (fakeNameOfCaller == null) {
        break missingId;
      }

      id = R.id.fakeNumberOfCaller;
      AppCompatTextView fakeNumberOfCaller = ViewBindings.findChildViewById(rootView, id);
      if (fakeNumberOfCaller == null) {
        break missingId;
      }

      id = R.id.fakePersonProfileImage;
      ImageView fakePersonProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (fakePersonProfileImage == null) {
        break missingId;
      }

      id = R.id.guidelinePhotoTop;
      Guideline guidelinePhotoTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelinePhotoTop == null) {
        break missingId;
      }

      id = R.id.incomingViewContainer;
      IncomingCallAnimation incomingViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (incomingViewContainer == null) {
        break missingId;
      }

      id = R.id.themePlayerContainer;
      FrameLayout themePlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (themePlayerContainer == null) {
        break missingId;
      }

      // Runs only after all six lookups succeed; the cast throws ClassCastException for a root
      // that is not a ConstraintLayout.
      return new IncomingCallThemePreviewBinding((ConstraintLayout) rootView, fakeNameOfCaller,
          fakeNumberOfCaller, fakePersonProfileImage, guidelinePhotoTop, incomingViewContainer,
          themePlayerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
