/*
 * Binds nbb_billing_activity, a ConstraintLayout root with an ImageView and a FrameLayout. inflate
 * creates the tree and passes it to bind. bind looks up imgClose and then
 * nbbBillingFragmentContainer, and builds the binding only when both are found; otherwise it
 * throws NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanlera.callscreen.themes.R;

import androidx.viewbinding.ViewBindings;

public final class NbbBillingActivityBinding {
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.imgClose, and billingFragmentContainer from R.id.nbbBillingFragmentContainer;
   * field names do not match the IDs.
   */
  public final ImageView closeImage;

  public final FrameLayout billingFragmentContainer;

  private NbbBillingActivityBinding(ConstraintLayout rootView, ImageView closeImage,
      FrameLayout billingFragmentContainer) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.billingFragmentContainer = billingFragmentContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NbbBillingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NbbBillingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; attaching is done by addView so bind sees the
    // layout root.
    View root = inflater.inflate(R.layout.nbb_billing_activity, parent, false);
    if (attachToParent) {
      // Called only when attachToParent is true, which then needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NbbBillingActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first one missing is reported by name.
    int id;
    // Example: if imgClose is found but nbbBillingFragmentContainer is not, the break leaves id
    // set to nbbBillingFragmentContainer and the message names it.
    missingId: {
      id = R.id.imgClose;
      ImageView closeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.nbbBillingFragmentContainer;
      FrameLayout billingFragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (billingFragmentContainer == null) {
        break missingId;
      }

      return new NbbBillingActivityBinding((ConstraintLayout) rootView, closeImage,
          billingFragmentContainer);
    }
    // Reached only by a break, so id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
