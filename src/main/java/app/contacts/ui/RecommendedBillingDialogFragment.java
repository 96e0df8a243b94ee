/*
 * Shows a full-screen dialog that offers the recommended billing SKU and lets the user start its
 * purchase. While the SKU data loads, a processing dialog is shown in the child fragment manager
 * and the title reads as loading. The upgrade row starts out as a plain dismiss button. It
 * observes two NbbBilling LiveData streams. The SKU collection fills in the title and price and
 * turns the upgrade row into a purchase trigger. A new-purchase event shows a success toast and
 * closes the dialog. A "more options" button opens the full billing screen instead.
 */
package app.contacts.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.billing.IdeaBillingActivity;
import com.dralevo.billing.NbbBilling;
import com.dralevo.billing.data.NbbSkuDetails;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbEvent2;
import com.dralevo.util.NbbUtils;

import billingui.TextUtil;

import java.util.LinkedHashMap;
import java.util.List;

import toast.ToastUtil;

public class RecommendedBillingDialogFragment extends DialogFragment {
    public static String TAG = "RecommendedBillingDialogFragment";
    private String titleText;

    /**
     * Opens the full billing activity; this dialog stays open behind it.
     */
    private void openBilling(View view) {
        Intent intent = new Intent(requireContext(), IdeaBillingActivity.class);
        startActivity(intent);
    }

    /**
     * Runs on each emission of the SKU collection. It clears the processing dialog, then asks
     * NbbBilling to pick the recommended entry from the map's values.
     */
    private void bindRecommendedSku(
            TextView txtFreeTrial,
            TextView price,
            LinearLayout linUpgrade,
            LinkedHashMap skuDetailsLinkedHashMap) {
        // A null emission is ignored, and the processing dialog stays up until a non-null map
        // arrives.
        if (skuDetailsLinkedHashMap == null) return;
        // Dismissed on every non-null emission, even when no SKU is recommended. The show queued in
        // onCreateDialog commits asynchronously on the same resume, so pending transactions are
        // run first for the dismiss to find it.
        NbbUtils.runWhenActive(this, getChildFragmentManager()::executePendingTransactions);
        ProcessDialogFragment.dismissWhenActive(getChildFragmentManager(), RecommendedBillingDialogFragment.this);
        NbbSkuDetails recommended = NbbBilling.getRecommendedSkuDetailsFromSkuDetailsCollection(
                skuDetailsLinkedHashMap.values());

        // When no SKU is recommended, the loading title stays and the upgrade row still only
        // dismisses.
        if (recommended != null) {
            NbbLog.i(TAG, "Recommended Sku Title: " + recommended.skuDetails.getTitle());
            // titleText holds the SKU title as returned by TextUtil.stripTrailingParentheses, and
            // the text view shows it.
            titleText = TextUtil.stripTrailingParentheses(recommended.skuDetails.getTitle());
            txtFreeTrial.setText(titleText);
            price.setText(recommended.price);

            if (!recommended.isPurchased) {

                // Replaces the dismiss listener set in onCreateDialog, so the upgrade row now
                // starts a purchase of this SKU.
                linUpgrade.setOnClickListener((v) -> {
                    startPurchase(recommended, v);
                });
            } else {
                NbbLog.i("Now is the purchased user");
                ToastUtil.makeText(requireContext(),
                        R.string.sucessfully_purchased,
                        Toast.LENGTH_SHORT
                )
                        .show();
                // A user who already owns the recommended SKU gets the success toast and the
                // dialog closes without offering a purchase.
                dismiss();
            }
        }
    }

    /**
     * Called on the new-purchase event. Any non-null list, even an empty one, counts as a purchase
     * and closes the dialog with the success toast.
     */
    private void onNewPurchase(List purchasedSkus) {
        if (purchasedSkus == null) return;
        NbbLog.i(TAG, purchasedSkus.toString());
        ToastUtil.makeText(requireContext(),
                R.string.sucessfully_purchased,
                Toast.LENGTH_SHORT
        )
                .show();

        dismiss();
    }

    public static void show(FragmentManager fragmentManager) {
        RecommendedBillingDialogFragment dlg = (RecommendedBillingDialogFragment) fragmentManager.findFragmentByTag(
                RecommendedBillingDialogFragment.TAG);

        // Skips showing when a dialog with this tag is already attached; showNow commits at once,
        // so an immediate second call sees it.
        if (dlg != null)
            return;

        dlg = new RecommendedBillingDialogFragment();
        dlg.setCancelable(true);
        dlg.showNow(fragmentManager, RecommendedBillingDialogFragment.TAG);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        // The no-title feature must be requested before setContentView, so the order of these
        // calls matters.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background shape show.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.nbb_recommended_billing_dialog_fragment);
        // Set after setContentView so the window fills the screen in both directions.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        View dialogContainer = dialog.findViewById(R.id.dialog_container);
        LinearLayout linUpgrade = dialogContainer.findViewById(R.id.linUpgrade);
        TextView txtFreeTrial = dialogContainer.findViewById(R.id.txtFreeTrial);
        TextView price = dialogContainer.findViewById(R.id.price);
        AppCompatButton btnMoreOptions = dialogContainer.findViewById(R.id.btnMoreOptions);
        ImageView imgClose = dialogContainer.findViewById(R.id.imgClose);

        //set on click listeners
        imgClose.setOnClickListener(v -> onCloseClick(v));
        // Opens the processing indicator while SKU data loads; bindRecommendedSku dismisses it on
        // the first non-null SKU map.
        ProcessDialogFragment.showWhenActive(getChildFragmentManager(), RecommendedBillingDialogFragment.this, getString(R.string.processing), true, false);

        titleText = getString(R.string.loading_info);
        txtFreeTrial.setText(titleText);


        // Until a recommended SKU that is not yet purchased arrives, tapping the upgrade row only
        // closes the dialog.
        linUpgrade.setOnClickListener(v -> onLaterClick(v));
        btnMoreOptions.setOnClickListener(v -> openBilling(v));

        // Observed with this fragment as lifecycle owner, so the binding stops when the fragment's
        // lifecycle ends. The views captured here are the ones updated.
        NbbBilling.getInstance(requireContext()).getNbbSkuDetailsCollection().observe(this,
                (skuDetailsLinkedHashMap) -> bindRecommendedSku(txtFreeTrial, price,
                        linUpgrade,
                        skuDetailsLinkedHashMap
                               ));


        // Closes the dialog after a purchase finishes, even while the purchase flow began from
        // this dialog's upgrade row.
        NbbBilling.getInstance(requireContext()).getNewPurchaseEvent().observe(this, (newPurchaseSkus) -> onNewPurchase(newPurchaseSkus));

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog1) {
        super.onDismiss(dialog1);
       // Reports a fixed 0 under the dialog's tag, however the dialog was closed.
       NbbEvent2.getInstance().setEvent(TAG, 0);
    }

    private void onCloseClick(View v) {
        dismiss();
    }


    private void onLaterClick(View v) {
        dismiss();
    }

    private void startPurchase(NbbSkuDetails skuDetail, View v) {

        // Starts the billing purchase flow for the chosen SKU on the host activity.
        NbbBilling.getInstance(requireActivity()).initiatePurchaseFlow(requireActivity(), skuDetail);
    }
}
