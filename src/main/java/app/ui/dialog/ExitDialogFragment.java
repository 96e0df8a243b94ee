/*
 * Shows a full-screen exit dialog that, depending on NbbRatingPref, offers either a rating prompt
 * or a remove-ads purchase, with a native ad below the buttons. Button handlers and onCancel write
 * dismissResult, and onDismiss reports it to NbbEvent2 with the eventId from the arguments. While
 * the dialog is started, app-open ads are switched off under the key TAG; onStop switches them
 * back on. showWhenActive and showDialogIfAbsent create and show an instance only when none is
 * found under TAG in the FragmentManager.
 */
package app.ui.dialog;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.nativead.NativeAd;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.rates.PopUpRatingDlgActivity;
import com.dralevo.ads.NbbAppOpenAd;
import com.dralevo.ads.NbbNativeAd2;
import com.dralevo.ads.NbbNativeAdUtils;
import com.dralevo.billing.NbbBilling;
import com.dralevo.util.NbbEvent2;
import com.dralevo.util.NbbUtils;
import com.dralevo.util.preference.NbbRatingPref;

import app.ads.ExitDialogAd;

import app.contacts.ui.RecommendedBillingDialogFragment;

public class ExitDialogFragment extends DialogFragment {

    public static String TAG = "ExitDialogFragment";
    // 0: positive action, -1: negative button, -2: cancelled or no action
    private int dismissResult = -2;
    private ExitDialogAd adLoader;
    /**
     * Read from the arguments in onCreateDialog; stays null when no arguments are set.
     */
    private String eventId;

    public static ExitDialogFragment newInstance(String eventId) {
        ExitDialogFragment fragment = new ExitDialogFragment();
        // Storing eventId in the arguments lets it be read again if the framework recreates the
        // fragment.
        Bundle bundle = new Bundle();
        bundle.putString("event_id", eventId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onRemoveAdsClicked(View view) {
        // Marks the positive outcome but does not dismiss; the billing dialog is shown as a child
        // of this fragment.
        dismissResult = 0;
        RecommendedBillingDialogFragment.show(getChildFragmentManager());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            eventId = args.getString("event_id");
        }
        final Context context = requireContext();

        final Dialog initDialog = new Dialog(context);
        initDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        initDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        initDialog.setContentView(R.layout.custom_dialog_layout);
        // MATCH_PARENT in both directions, together with the transparent background, lets the
        // layout draw its own frame over the whole screen.
        initDialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);

        View dialogItem = initDialog
                .findViewById(R.id.dialog_container);
        TextView textTitle = dialogItem.findViewById(R.id.textTitle);
        TextView textDesc = dialogItem.findViewById(R.id.textDesc);
        Button btnNegative = dialogItem.findViewById(R.id.btnNegative);
        final Button btnPositive = dialogItem.findViewById(R.id.btnPositive);

        NbbRatingPref ratingPref = NbbRatingPref.getInstance(context);
        if (ratingPref.isStillPossibleToShowPopUpRatingDialog()) {
            textTitle.setText(getString(R.string.common_nbb_rate_text));
            textDesc.setText(getString(R.string.common_nbb_possitive_rate_most_stars));
            btnPositive.setText(getString(R.string.rate_now));

            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records 0 and opens the rating activity without dismissing this dialog.
                    dismissResult = 0;
                    Intent intent = new Intent(requireContext(), PopUpRatingDlgActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            textTitle.setText(getString(R.string.exit_app));
            textDesc.setText(getString(R.string.exit_the_app_now));
            btnPositive.setText(getString(R.string.remove_ads));
            btnPositive.setOnClickListener(this::onRemoveAdsClicked);
        }

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissResult = -1;
                dismiss();
            }
        });

        adLoader = ExitDialogAd.getInstance(context);

        final NbbBilling billing = NbbBilling.getInstance(context);
        // Premium users get the ad container hidden; the ad load below still runs either way.
        if (billing.isPremiumSubsPurchased()) {
            dialogItem.findViewById(R.id.linearAdsContainer).setVisibility(View.GONE);
        } else {
            dialogItem.findViewById(R.id.linearAdsContainer).setVisibility(View.VISIBLE);
        }
        final ViewGroup adsBanner = dialogItem.findViewById(R.id.nativeAdsBanner);
        adLoader.loadAd(this, new NbbNativeAd2.OnAdLoadedListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                // The ad may arrive after the fragment is detached, when requireActivity would
                // throw IllegalStateException, so late results are dropped.
                if (!isAdded()) {
                    return;
                }
                NbbNativeAdUtils.showAd(requireActivity(), adsBanner, nativeAd, true);
            }
        });

        // This runs during showNow, after showDialogIfAbsent has set cancelable to false, so it
        // overrides that and the dialog ends up cancelable.
        setCancelable(true);

        return initDialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports the final dismissResult. On a cancel, onCancel runs before this and resets the
        // value, so a cancel reports -2 even after a button set another value.
        NbbEvent2.getInstance().setEvent(eventId, dismissResult);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop so the permission is restored whenever the dialog stops.
        NbbAppOpenAd.setAdPermittedToShow(TAG, false);
    }

    @Override
    public void onStop() {
        NbbAppOpenAd.setAdPermittedToShow(TAG, true);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private static void showDialogIfAbsent(FragmentManager fm, String eventId) {
        final ExitDialogFragment dialog = (ExitDialogFragment) fm.findFragmentByTag(TAG);
        if (dialog == null) {

            final ExitDialogFragment dialogFragment = ExitDialogFragment.newInstance(eventId);
            dialogFragment.setCancelable(false);

            // showNow commits immediately, so a second call right after finds the tag and shows
            // nothing.
            dialogFragment.showNow(fm, TAG);
        }
    }

    public static void showWhenActive(FragmentManager fm, LifecycleOwner lifecycleOwner, String eventId) {
        // The lookup and show are handed to NbbUtils.runWhenActive with lifecycleOwner instead of
        // running at once.
        NbbUtils.runWhenActive(lifecycleOwner, () -> showDialogIfAbsent(fm, eventId));
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        dismissResult = -2;
    }
}
