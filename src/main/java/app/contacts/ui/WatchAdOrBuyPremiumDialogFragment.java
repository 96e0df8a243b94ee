/*
 * Offers a choice between upgrading to premium and watching ads, in a full-screen dialog whose
 * title, premium label and price come from arguments. Premium stores 0 and watch-ads stores 1. The
 * close button or a back press leaves -1. Each choice dismisses, and onDismiss posts the result
 * under the caller's screenId rather than TAG, so each caller receives its own result.
 */
package app.contacts.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanlera.callscreen.themes.R;
import com.dralevo.util.NbbEvent2;
import com.skyfishjy.library.RippleBackground;

public class WatchAdOrBuyPremiumDialogFragment extends DialogFragment {

    public static String TAG = WatchAdOrBuyPremiumDialogFragment.class.getSimpleName();
    /**
     * Argument keys shared by newInstance and onCreateDialog; the screen id uses the literal key
     * "event_id".
     */
    public static String KEY_TITLE_DIALOG = "title_dialog";
    public static String KEY_TITLE_PREMIUM = "title_premium";
    public static String KEY_PRICE = "price";

    /**
     * Event key the result is posted under; stays null if the fragment has no arguments.
     */
    private String screenId;
    /**
     * -1 means the dialog closed without a choice.
     */
    private int result = -1;

    /**
     * An empty or null value keeps the layout's own text for that view.
     */
    String title = "";
    String price = "";
    String premiumTitle = "";

    public static WatchAdOrBuyPremiumDialogFragment newInstance(String screenId, String title, String premiumTitle, String price) {
        WatchAdOrBuyPremiumDialogFragment f = new WatchAdOrBuyPremiumDialogFragment();
        Bundle args = new Bundle();
        args.putString("event_id", screenId);
        args.putString(KEY_TITLE_DIALOG, title);
        args.putString(KEY_TITLE_PREMIUM, premiumTitle);
        args.putString(KEY_PRICE, price);
        f.setArguments(args);
        return f;
    }

    /**
     * A dialog already under TAG keeps its first screenId, texts and price; only cancelability
     * changes. showNow adds it synchronously.
     */
    public static void show(@NonNull FragmentManager fragmentManager,
                            String screenId, String title, String premiumTitle, String price, boolean allowBackToCancel) {
        WatchAdOrBuyPremiumDialogFragment dialog = (WatchAdOrBuyPremiumDialogFragment) fragmentManager.findFragmentByTag(WatchAdOrBuyPremiumDialogFragment.TAG);
        if (dialog != null) {
            dialog.setCancelable(allowBackToCancel);
        } else {
            dialog = WatchAdOrBuyPremiumDialogFragment.newInstance(screenId, title, premiumTitle, price);
            dialog.setCancelable(allowBackToCancel);
            dialog.showNow(fragmentManager, WatchAdOrBuyPremiumDialogFragment.TAG);
        }

    }

    private void onPremiumClick(@NonNull View premiumFrame) {
        // 0 selects premium.
        this.result = 0;
        dismissAllowingStateLoss();
    }

    private void onWatchAdsClick(View v) {
        // 1 selects watching ads.
        this.result = 1;
        dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read on every creation, so a recreated dialog shows the same texts and posts under the
        // same screenId.
        if (getArguments() != null) {
            screenId = getArguments().getString("event_id");
            title = getArguments().getString(KEY_TITLE_DIALOG);
            premiumTitle = getArguments().getString(KEY_TITLE_PREMIUM);
            price = getArguments().getString(KEY_PRICE);
        }
        Dialog dialog = new Dialog(requireContext());
        // Remove dialog title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set dialog background transparent: used to set custom background for dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.watch_ad_or_buy_premium_dialog);
        dialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);

        View dialogContainer = dialog.findViewById(R.id.dialog_container);
        // This local shadows the field; this.title is the argument text.
        TextView title = dialogContainer.findViewById(R.id.txtTitle);
        if (!TextUtils.isEmpty(this.title)) {
            title.setText(this.title);
        }

        TextView premiumTitleTxt = dialogContainer.findViewById(R.id.txtUpgradePremium);
        if (!TextUtils.isEmpty(premiumTitle)) {
            premiumTitleTxt.setText(premiumTitle);
        }

        TextView txtPrice = dialogContainer.findViewById(R.id.txtPrice);
        // Unlike the titles, the price view is hidden entirely when no price is given.
        if (!TextUtils.isEmpty(price)) {
            txtPrice.setVisibility(View.VISIBLE);
            txtPrice.setText(price);
        } else {
            txtPrice.setVisibility(View.GONE);
        }

        View premiumFrame = dialogContainer.findViewById(R.id.framePremium);
        View linWatchAds = dialogContainer.findViewById(R.id.linWatchAds);
        ImageView imgClose = dialogContainer.findViewById(R.id.imgClose);
        RippleBackground ripplePremiumUpgrade = dialogContainer.findViewById(R.id.ripplePremiumUpgrade);
        // Started at creation so the premium option is animated as soon as the dialog shows.
        ripplePremiumUpgrade.startRippleAnimation();

        premiumFrame.setOnClickListener(v -> onPremiumClick(premiumFrame));
        linWatchAds.setOnClickListener(this::onWatchAdsClick);
        imgClose.setOnClickListener(this::onCloseClick);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every way of closing, posting 0, 1 or -1 under screenId.
        NbbEvent2.getInstance().setEvent(screenId, result);
    }

    private void onCloseClick(View v) {
        // Leaves result at -1, the same value a back press reports.
        dismissAllowingStateLoss();
    }
}
