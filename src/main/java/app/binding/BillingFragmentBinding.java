/*
 * Gives typed access to the views of R.layout.nbb_billing_fragment so callers can use them without
 * their own lookups. inflate builds the view tree, adds it to a parent if asked, and hands it to
 * bind. bind resolves twelve child ids in a fixed order and passes them with the root to the
 * private constructor. The loading child is wrapped in its own ProgressBarBinding rather than kept
 * as a raw view. The first id that cannot be found ends binding with a NullPointerException, so
 * any instance returned has every field filled.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lanlera.callscreen.themes.R;

public final class BillingFragmentBinding {
  /**
   * Root of the tree, held privately and handed out through getRoot; it is the very view passed to
   * bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView errorTextview;

  @NonNull
  public final Guideline guidelineEndBar;

  @NonNull
  public final Guideline guidelineStartBar;

  @NonNull
  public final Guideline guidelineTopBar;

  @NonNull
  public final TextView howToCancelSubscription;

  @NonNull
  public final LinearLayout linPlanDetails;

  @NonNull
  public final RecyclerView list;

  /**
   * A nested binding built from the included view with id loading, so that view's own children are
   * reached through this object's fields.
   */
  @NonNull
  public final ProgressBarBinding loading;

  @NonNull
  public final ImageView premiumCrownImage;

  @NonNull
  public final RelativeLayout relTopBar;

  @NonNull
  public final TextView titleBilling;

  @NonNull
  public final TextView txtPlanDescription;

  /**
   * Private, so instances come only from bind, which has already checked that each argument is
   * non-null; the constructor only stores them.
   */
  private BillingFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView errorTextview, @NonNull Guideline guidelineEndBar,
      @NonNull Guideline guidelineStartBar, @NonNull Guideline guidelineTopBar,
      @NonNull TextView howToCancelSubscription, @NonNull LinearLayout linPlanDetails,
      @NonNull RecyclerView list, @NonNull ProgressBarBinding loading,
      @NonNull ImageView premiumCrownImage, @NonNull RelativeLayout relTopBar,
      @NonNull TextView titleBilling, @NonNull TextView txtPlanDescription) {
    this.rootView = rootView;
    this.errorTextview = errorTextview;
    this.guidelineEndBar = guidelineEndBar;
    this.guidelineStartBar = guidelineStartBar;
    this.guidelineTopBar = guidelineTopBar;
    this.howToCancelSubscription = howToCancelSubscription;
    this.linPlanDetails = linPlanDetails;
    this.list = list;
    this.loading = loading;
    this.premiumCrownImage = premiumCrownImage;
    this.relTopBar = relTopBar;
    this.titleBilling = titleBilling;
    this.txtPlanDescription = txtPlanDescription;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static BillingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view afterwards keeps the parent's layout params on the
    // root and makes sure bind gets the inflated root; with true the inflater would return the
    // parent itself.
    View root = inflater.inflate(R.layout.nbb_billing_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, and that cast happens only after all twelve lookups
   * succeed, so a wrong root type surfaces as ClassCastException rather than the missing-view
   * error.
   */
  @NonNull
  public static BillingFragmentBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block and reports the last looked-up id.
    int id;
    missingId: {
      id = R.id.error_textview;
      TextView errorTextview = ViewBindings.findChildViewById(rootView, id);
      if (errorTextview == null) {
        break missingId;
      }

      id = R.id.guidelineEndBar;
      Guideline guidelineEndBar = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEndBar == null) {
        break missingId;
      }

      id = R.id.guidelineStartBar;
      Guideline guidelineStartBar = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStartBar == null) {
        break missingId;
      }

      id = R.id.guidelineTopBar;
      Guideline guidelineTopBar = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTopBar == null) {
        break missingId;
      }

      id = R.id.how_to_cancel_subscription;
      TextView howToCancelSubscription = ViewBindings.findChildViewById(rootView, id);
      if (howToCancelSubscription == null) {
        break missingId;
      }

      id = R.id.linPlanDetails;
      LinearLayout linPlanDetails = ViewBindings.findChildViewById(rootView, id);
      if (linPlanDetails == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading;
      // Fetched as a plain View because only the nested binding built from it is stored.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Any exception thrown inside ProgressBarBinding.bind propagates as is and is not turned
      // into the missing-view message below.
      ProgressBarBinding binding_loading = ProgressBarBinding.bind(loading);

      id = R.id.premiumCrownImage;
      ImageView premiumCrownImage = ViewBindings.findChildViewById(rootView, id);
      if (premiumCrownImage == null) {
        break missingId;
      }

      id = R.id.relTopBar;
      RelativeLayout relTopBar = ViewBindings.findChildViewById(rootView, id);
      if (relTopBar == null) {
        break missingId;
      }

      id = R.id.titleBilling;
      TextView titleBilling = ViewBindings.findChildViewById(rootView, id);
      if (titleBilling == null) {
        break missingId;
      }

      id = R.id.txtPlanDescription;
      TextView txtPlanDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtPlanDescription == null) {
        break missingId;
      }

      return new BillingFragmentBinding((ConstraintLayout) rootView, errorTextview,
          guidelineEndBar, guidelineStartBar, guidelineTopBar, howToCancelSubscription,
          linPlanDetails, list, binding_loading, premiumCrownImage, relTopBar, titleBilling,
          txtPlanDescription);
    }
    // id still holds the failed lookup. Example: if relTopBar is absent but the nine ids before it
    // resolve, the message ends with its full resource name, of the form <package>:id/relTopBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
