/*
 * Previews one call-screen theme and applies it as the caller show, to a single edited contact, as
 * a ringtone or wallpaper, or with a flash LED setting. A tap usually runs through an interstitial
 * ad (showAdThen) and a permission check, then startAction stores the action in pendingAction. It
 * downloads the theme first when needed and then calls runPendingAction to open the matching
 * dialog. Dialog results come back through NbbEvent2 events whose ids are created in
 * onViewCreated, and the handlers finish through repository LiveData. pendingAction,
 * previewShowing, currentTheme and the event ids are shared across these asynchronous steps, so
 * onCreate must run before onViewCreated and both before any click.
 */
package app.themepreview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import u9.AppThemeState;

import app.binding.ThemeFragmentBinding;

import billingui.TextUtil;

import com.google.android.gms.ads.AdView;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactspecificpreference.db.ContactSpecificPref;
import com.lanlera.callscreen.themes.contactspecificpreference.db.CspDataSource;
import com.lanlera.callscreen.themes.ideatheme.IdeaTheme;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRemoteConfigReader;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;
import com.lanlera.callscreen.themes.themes.ThemeRingtoneRepository;
import com.lanlera.callscreen.themes.themes.preview.CallerScreenPreviewActivity;
import com.lanlera.callscreen.themes.themes.preview.InCallPrevActivity;
import com.dralevo.ads.NbbBannerAd;
import com.dralevo.ads.NbbInterstitialAd;
import com.dralevo.ads.NbbRewardedVideoAdPlus;
import com.dralevo.billing.NbbBilling;
import com.dralevo.billing.data.NbbSkuDetails;
import com.dralevo.log.NbbLog;
import com.dralevo.util.DownloadListener;
import com.dralevo.util.NbbEvent2;
import com.dralevo.util.NbbUtils;
import com.dralevo.util.preference.NbbRatingPref;

import config.AppInfo;
import common.GradientUtil;

import app.contacts.ui.FlashLedDialogFragment;
import app.contacts.ui.ProcessDialogFragment;
import app.contacts.ui.RecommendedBillingDialogFragment;
import app.contacts.ui.RingtoneStoragePermissionDialog;
import app.contacts.ui.SetAsWallpaperDialog;
import app.contacts.ui.SetThemeToContactsDialogFragment;
import app.contacts.ui.ThemeRingtonePickerDialogFragment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import app.permission.PermissionUtils;

import prefs.ContactSpecificPrefManager;

import toast.ToastUtil;

import wallpaper.ThemeWallpaperHelper;

/**
 * Action codes stored in pendingAction. startAction sets one, and runPendingAction and
 * onRingtonePrepared branch on it after any download.
 */
public class IdeaThemePreviewFragment extends Fragment {
    private final int actionNone = -1;
    private final int actionTheme = 0;
    private final int actionRingtone = 1;
    private final int actionContact = 2;
    private final int actionFlash = 3;
    private final int actionWallpaper = 4;
    /**
     * Valid only between onCreateView and onDestroyView, which sets it back to null.
     */
    ThemeFragmentBinding binding;
    /**
     * Read from the "arg_csp" argument; null when newInstance got no pref, and then
     * updateApplyButtons shows the common caller-show group instead of the per-contact button.
     */
    private ContactSpecificPref contactPref;
    private ContactSpecificPrefManager flashHelper;
    /**
     * The "id" argument, or the default theme's id when there are no arguments; it is passed to
     * every repository call, dialog and preview intent, and onThemeLoaded leaves it unchanged even
     * when it falls back to the default theme.
     */
    private String themeId;
    private IdeaThemesRepository themesRepository;
    private ThemeRingtoneRepository ringtoneRepository;
    /**
     * Starts as the default theme in onCreate and is replaced in onThemeLoaded; its state decides
     * whether startAction downloads first, and its title, cover and summary feed the player
     * fragment.
     */
    private IdeaThemeItem currentTheme;
    private AdView bannerAd;
    private NbbInterstitialAd interstitialAd;
    private NbbRewardedVideoAdPlus rewardedAd;
    /**
     * Defaults are set in onCreate and replaced only when onSkuDetailsLoaded finds a recommended
     * SKU.
     */
    private String recommendedSkuTitle;
    private String recommendedPrice;
    private NbbBilling billing;
    /**
     * Each id comes from NbbEvent2.newEventId; a dialog is handed the id and this fragment
     * observes the event under the same id, which is how that dialog's result reaches the matching
     * handler.
     */
    private String permissionEventId;
    private String ringtoneEventId;
    private String contactEventId;
    private String wallpaperEventId;
    private boolean themeSetSuccess = false;
    /**
     * Holds the chosen action across the download and the dialogs, so that runPendingAction and
     * onRingtonePrepared know which path to continue; actionNone matches no branch in either.
     */
    private int pendingAction = actionNone;
    /**
     * True while a picker dialog sits over the loading player; showPreviewPlayer returns early
     * then, so onResume does not swap the player under the open dialog, and each result handler
     * clears it before restoring the preview.
     */
    private boolean previewShowing = false;

    /**
     * Observes the shared "FlashLEDBottomDialogFragment" event; result values 0 and 1 both re-read
     * the stored flash flag so the icon matches the dialog's outcome, while a null bundle or any
     * other value is ignored.
     */
    private void handleBackEvent(Bundle bundle) {
        if (bundle == null)
            return;
        if (NbbEvent2.getInt(bundle) == 1 || NbbEvent2.getInt(bundle) == 0) {
            NbbLog.i("Back press cancel");
            updateFlashIcon();
        }
    }

    /**
     * Observes prepareRingtoneFileAsync. Null and false only dismiss the progress dialog. True
     * goes on to the step chosen by pendingAction; the per-contact step dismisses the dialog too,
     * the caller-show step leaves that to onThemeSetResult.
     */
    private void onRingtonePrepared(Boolean prepared) {
        // Runs before the result check: onRingtoneChosen has already cleared previewShowing, so
        // every outcome swaps the loading player back to the full preview.
        showPreviewPlayer();
        if (prepared == null || !prepared) {
            ProcessDialogFragment.dismissWhenActive(getChildFragmentManager(), this);
            return;
        }
        // Only actionTheme and actionWallpaper continue, because runPendingAction opens the
        // ringtone picker for just these two codes; actionTheme goes on to the caller-show step
        // and actionWallpaper saves the theme to the edited contact.
        if (pendingAction == actionTheme)
            observeThemeDownload();
        else if (pendingAction == actionWallpaper) {
            ProcessDialogFragment.dismissWhenActive(getChildFragmentManager(), this);
            applyContactTheme();
        }
    }

    private void onRingtoneChosen(Bundle bundle) {
        // Cleared first so the showPreviewPlayer calls below are not blocked by the flag that
        // runPendingAction set when it opened the picker.
        previewShowing = false;
        if (bundle == null) {
            showPreviewPlayer();
            return;
        }
        String tone = NbbEvent2.getString(bundle);
        // An empty tone stops here with a toast and the preview restored, so no file is prepared
        // and pendingAction is not acted on.
        if (tone.equalsIgnoreCase("")) {
            ToastUtil.makeText(requireContext(), R.string.choose_ringtone_first, Toast.LENGTH_SHORT).show();
            showPreviewPlayer();
            return;
        }
        // The loading player and the progress dialog stay up until onRingtonePrepared receives the
        // result.
        showLoadingPlayer();
        ProcessDialogFragment.showWhenActive(getChildFragmentManager(), this, getString(R.string.processing), false, false);
        // Observing with the view lifecycle owner means the callback is dropped if the view is
        // destroyed before preparation finishes.
        LiveData<Boolean> liveData = ringtoneRepository.prepareRingtoneFileAsync(themeId, tone);
        liveData.observe(getViewLifecycleOwner(), this::onRingtonePrepared);
    }

    private void onContactSpecificSaved(Bundle bundle) {
        // Both branches restore the preview; only result code 0 adds the success toast.
        previewShowing = false;
        if (bundle == null)
            showPreviewPlayer();
        else {
            showPreviewPlayer();
            if (NbbEvent2.getInt(bundle) == 0) {
                ToastUtil.makeText(requireContext(), R.string.themed_contacts_set_success, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called back from ThemeWallpaperHelper.onWallpaperSettled, which may run after the fragment
     * has left its activity.
     */
    private void hideProgress() {
        if (!this.isAdded()) return;

        binding.loadingSpinner.setVisibility(View.GONE);
    }

    /**
     * A null result hides the spinner directly. Otherwise onWallpaperSettled hides it later
     * through hideProgress, which checks isAdded in case the fragment has gone by then.
     */
    private void onLoadingDone(Boolean isWallpaperSetSuccess) {
        if (isWallpaperSetSuccess == null) {
            binding.loadingSpinner.setVisibility(View.GONE);
            return;
        }
        ThemeWallpaperHelper.onWallpaperSettled(requireContext(), this::hideProgress);
    }

    private void onWallpaperCleared() {
        // requireContext throws when the fragment is detached, so the toast and the spinner change
        // only run while it is added.
        if (this.isAdded()) {
            ToastUtil.makeText(requireContext(), R.string.existing_wallpaper_cleared, Toast.LENGTH_SHORT).show();
            binding.loadingSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * A null value means the ad LiveData has no outcome yet, so nothing runs; true (shown) and
     * false (failed load or premium, per the logs) both continue to runWhenDone.
     */
    private static void runAfterAd(Runnable runWhenDone, Boolean success) {
        if (success == null) return;

        if (success) {
            NbbLog.i("Ad showed successfully and continue with app flow");
        } else {
            NbbLog.i("Ad load failed or premium member and continue with app flow");
        }
        // Posting runs the next step after the current observer callback returns, on the looper of
        // the thread that creates the Handler.
        if (runWhenDone != null)
            new Handler().post(runWhenDone);
    }

    /**
     * The "id" and "arg_csp" keys must match those read in onCreate; a null pref is left out, so
     * contactPref stays null.
     */
    public static IdeaThemePreviewFragment newInstance(String id, ContactSpecificPref cspForEdit) {
        IdeaThemePreviewFragment fragment = new IdeaThemePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        if (cspForEdit != null)
            bundle.putParcelable("arg_csp", cspForEdit);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the flash LED flag stored for themeId and shows the on or off icon to match it.
     */
    private void updateFlashIcon() {
        boolean flashEnabled = ContactSpecificPrefManager.getInstance(requireContext()).isFlashLedEnabled(themeId);
        if (flashEnabled)
            binding.imgFlashLED.setImageResource(R.drawable.flash_on_vector);
        else
            binding.imgFlashLED.setImageResource(R.drawable.flash_off_vector);
    }

    /**
     * All three are hidden first so exactly one ends visible: the unlock button when a purchase is
     * required, otherwise the per-contact button when contactPref exists, otherwise the common
     * caller-show and wallpaper group.
     */
    private void updateApplyButtons() {
        binding.btnUnlock.setVisibility(View.GONE);
        binding.btnSetCallerShowCsp.setVisibility(View.GONE);
        binding.relCommonCallerShowAndWallpaper.setVisibility(View.GONE);

        boolean unlockButton = IdeaThemesRepository.isPurchaseRequired(requireContext(), currentTheme);
        if (unlockButton) {
            binding.btnUnlock.setVisibility(View.VISIBLE);
            return;
        }
        if (contactPref != null) {
            binding.btnSetCallerShowCsp.setVisibility(View.VISIBLE);
        } else {
            binding.relCommonCallerShowAndWallpaper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike openPreview it adds auto_launch_after_theme_set=true; it runs only after a successful
     * caller-show set in onThemeSetResult.
     */
    private void openCallerPreview() {
        Intent intent = new Intent(requireContext(), CallerScreenPreviewActivity.class);
        intent.putExtra("id", themeId);
        intent.putExtra("auto_launch_after_theme_set", true);
        startActivity(intent);
    }

    /**
     * Called on every resume and whenever the theme tabs load; it does nothing while no theme is
     * known.
     */
    private void refreshUi() {
        if (currentTheme == null)
            return;

        updateFlashIcon();
        binding.frameCallerBg.setVisibility(View.VISIBLE);
        updateApplyButtons();

        updatePremiumBanner();
    }

    /**
     * The result goes to onThemeSetResult, which also dismisses the progress dialog left open by
     * onRingtoneChosen.
     */
    private void observeThemeDownload() {
        LiveData<Boolean> lv = themesRepository.resetContactTheme(themeId);
        lv.observe(getViewLifecycleOwner(), this::onThemeSetResult);
    }

    /**
     * Writes this theme's id into the edited contact pref and saves it as a one-element list;
     * contactPref must be non-null here.
     */
    private void applyContactTheme() {
        contactPref.themeId = themeId;
        List<ContactSpecificPref> list = new LinkedList<>();
        list.add(contactPref);
        LiveData<Boolean> lv = CspDataSource.getInstance(requireContext()).saveAsync(list);
        lv.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                // Only a null value is skipped; any other value shows the success toast and sets
                // themeSetSuccess.
                if (b == null)
                    return;

                ToastUtil.makeText(requireContext(),
                        getString(R.string.set_success),
                        Toast.LENGTH_SHORT).show();
                themeSetSuccess = true;
            }
        });
    }

    /**
     * Loading variant: an empty summary and a true flag. commitNowAllowingStateLoss swaps the
     * player synchronously, even after the state is saved, so the loading player is in place
     * before the dialog that follows.
     */
    private void showLoadingPlayer() {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.themePlayerContainer, ThemePlayerFragment.newInstance(
                        currentTheme.title,
                        currentTheme.coverUrl,
                        "",
                        -1919,
                        true,
                        currentTheme.hasBgm()))
                .commitNowAllowingStateLoss();
    }

    /**
     * Preview variant with the theme summary and a false flag; replace drops whichever player
     * fragment was in the container.
     */
    private void showPreviewPlayer() {
        if (previewShowing)
            return;

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.themePlayerContainer, ThemePlayerFragment.newInstance(
                        currentTheme.title,
                        currentTheme.coverUrl,
                        currentTheme.summary,
                        -1919,
                        false,
                        currentTheme.hasBgm()))
                .commitNowAllowingStateLoss();
    }

    /**
     * Maps the stored code to a dialog: theme and wallpaper open the ringtone picker (result in
     * onRingtoneChosen), ringtone opens SetAsWallpaperDialog (result in onWallpaperPickerResult),
     * contact opens the contacts dialog (result in onContactSpecificSaved), and flash only
     * restores the preview.
     */
    private void runPendingAction() {
        if (pendingAction == actionTheme || pendingAction == actionWallpaper) {
            showLoadingPlayer();
            ThemeRingtonePickerDialogFragment.show(getChildFragmentManager(), ringtoneEventId, themeId);
            // Set after the dialog is shown so a later onResume keeps the loading player under it.
            previewShowing = true;
        } else if (pendingAction == actionRingtone) {
            SetAsWallpaperDialog.showDialog(getChildFragmentManager(), wallpaperEventId);
        } else if (pendingAction == actionContact) {
            showLoadingPlayer();
            SetThemeToContactsDialogFragment.show(getChildFragmentManager(), contactEventId, themeId);
            previewShowing = true;
        } else if (pendingAction == actionFlash) {
            NbbLog.i("Do nothing");
            showPreviewPlayer();
        }
    }

    /**
     * The code is stored before branching because the download path reads it later through
     * runPendingAction; any state other than NOT_DOWNLOADED is treated as ready.
     */
    private void startAction(int action) {
        pendingAction = action;
        if (currentTheme.state == IdeaTheme.DownloadState.NOT_DOWNLOADED) {
            downloadThenApply();
        } else {
            runPendingAction();
        }
    }

    /**
     * The progress dialog opened here is turned into a percentage display by onProgress and
     * dismissed on success or failure.
     */
    private void downloadThenApply() {
        ProcessDialogFragment.showWhenActive(getChildFragmentManager(), this,
                getString(R.string.downloading), false, false);
        themesRepository.startDownload(themeId, new DownloadListener() {
            // On success it shows a toast, closes the progress dialog, then continues with the
            // code that startAction saved.
            private void onDownloadSuccess() {
                ToastUtil.makeText(requireContext(), getString(R.string.theme_successfully_download), Toast.LENGTH_SHORT).show();
                ProcessDialogFragment.dismissWhenActive(getChildFragmentManager(), IdeaThemePreviewFragment.this);
                runPendingAction();
            }

            private void runSuccessWhenActive() {
                // Routes onDownloadSuccess through NbbUtils.runWhenActive with this fragment as
                // the owner.
                NbbUtils.runWhenActive(IdeaThemePreviewFragment.this, this::onDownloadSuccess);
            }

            @Override
            public void onCompleteFile(File file) {
                // Checked before the hop to the UI thread; once the fragment is no longer added,
                // completion is dropped and runPendingAction never runs.
                if (!isAdded()) return;
                NbbUtils.runOnUiThread(this::runSuccessWhenActive);
            }

            @Override
            public void onCompleteBytes(byte[] b) {

            }

            private void dismissProcess() {
                ProcessDialogFragment.dismissWhenActive(getChildFragmentManager(), IdeaThemePreviewFragment.this);
            }

            private void runDismissWhenActive() {
                NbbUtils.runWhenActive(IdeaThemePreviewFragment.this, this::dismissProcess);
            }

            @Override
            public void onFailed(String msg) {
                // Failure only closes the progress dialog; pendingAction stays set and no action
                // runs.
                NbbUtils.runOnUiThread(this::runDismissWhenActive);
            }

            // Starts at 0, so the first progress call always passes the 100 ms check.
            private long lastUpdateTime;

            private void updateProgress(float progress) {
                long now = System.currentTimeMillis();
                // Update the dialog at most every 100 ms
                if (now - lastUpdateTime > 100) {
                    lastUpdateTime = now;
                    // getString and getChildFragmentManager need an attached fragment, so a
                    // detached one only logs.
                    if (!isAdded()) {
                        NbbLog.i("Finished but not added: " + progress);
                        return;
                    }
                    // Scaled by 100 for the percentage_rate format; for example, a progress of
                    // 0.42 is passed as 42.0.
                    String txtUpdate = getString(R.string.percentage_rate, progress * 100);
                    ProcessDialogFragment.updateDialog(getChildFragmentManager(), txtUpdate, false);
                }
            }

            @Override
            public void onProgress(float progress, long bytesRead, long totalBytes) {
                // Every callback is posted, and the throttle in updateProgress decides which ones
                // reach the dialog.
                NbbUtils.runOnUiThread(() -> {
                    this.updateProgress(progress);
                });
            }
        });
    }

    /**
     * Reached from the choose-contacts button after the interstitial; it runs the permission
     * check, then actionContact.
     */
    private void startContactCheck() {
        actionCheckPermissionsThen(this::startContactAction);
    }

    private void startContactAction() {
        startAction(actionContact);
    }

    /**
     * Reached from the per-contact button after the interstitial; it runs the permission check,
     * then actionWallpaper.
     */
    private void startWallpaperCheck() {
        actionCheckPermissionsThen(this::startWallpaperAction);
    }

    private void startWallpaperAction() {
        startAction(actionWallpaper);
    }

    /**
     * The ringtone code skips the permission check and goes straight to startAction.
     */
    private void startRingtoneAction() {
        startAction(actionRingtone);
    }

    /**
     * Returns true when onAllGranted was posted at once and false when the permission dialog was
     * shown; the callers here ignore the result. With no current theme the check is skipped and
     * the runnable is posted.
     */
    private boolean actionCheckPermissionsThen(Runnable onAllGranted) {
        boolean canWriteSetting = Settings.System.canWrite(requireContext());
        // Needs both the system write-settings grant and every runtime permission in
        // AppInfo.PERMISSIONS.
        if (currentTheme != null && (!canWriteSetting || !PermissionUtils.hasAllPermissions(requireContext(), AppInfo.PERMISSIONS))) {
            // A fresh id per request ties this dialog's result to this onAllGranted alone.
            permissionEventId = NbbEvent2.newEventId();
            NbbEvent2.getInstance().getEvent(permissionEventId).observe(getViewLifecycleOwner(), (bundle) -> {
                onPermissionResult(onAllGranted, bundle);
            });
            RingtoneStoragePermissionDialog.showDialog(getChildFragmentManager(), permissionEventId);
            return false;
        } else {
            if (onAllGranted != null)
                new Handler().post(onAllGranted);
            return true;
        }
    }

    /**
     * Premium subscribers do not see the upgrade frame; everyone else does.
     */
    private void updatePremiumBanner() {
        if (billing.isPremiumSubsPurchased()) {
            binding.framePremium.setVisibility(View.GONE);
        } else {
            binding.framePremium.setVisibility(View.VISIBLE);
        }
    }

    private void onThemeSetResult(Boolean isSetSuccess) {
        // Dismissed before the null check so the progress dialog closes on every emitted value.
        ProcessDialogFragment.dismissWhenActive(getChildFragmentManager(), this);
        if (isSetSuccess == null)
            return;
        if (isSetSuccess) {
            ToastUtil.makeText(requireContext(),
                    getString(R.string.caller_show_set_success),
                    Toast.LENGTH_LONG).show();
            themeSetSuccess = true;

            // While the rating popup can still appear, the preview opens at once; otherwise it
            // opens after an interstitial shown with showLoading false.
            if (NbbRatingPref.getInstance(requireContext()).isStillPossibleToShowPopUpRatingDialog())
                openCallerPreview();
            else
                showAdThen(this::openCallerPreview, false);

        } else {
            ToastUtil.makeText(requireContext(),
                    getString(R.string.set_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Code 0 (granted) shows a toast and posts the action; -1 shows a toast and drops the action;
     * any other code only logs.
     */
    private void onPermissionResult(Runnable onGrantSuccess, Bundle bundle) {
        if (bundle == null)
            return;
        if (NbbEvent2.getInt(bundle) == 0) {
            ToastUtil.makeText(requireContext(), R.string.msg_permission_granted, Toast.LENGTH_SHORT).show();
            if (onGrantSuccess != null)
                new Handler().post(onGrantSuccess);
        } else if (NbbEvent2.getInt(bundle) == -1) {
            ToastUtil.makeText(requireContext(), R.string.error_please_grant_permission, Toast.LENGTH_SHORT).show();
        } else {
            NbbLog.i("Illegal statement: should not run here");
        }
    }

    /**
     * Stays a no-op until billing delivers details; if no recommended SKU is found, the defaults
     * from onCreate remain.
     */
    private void onSkuDetailsLoaded(LinkedHashMap map) {
        if (map == null)
            return;
        NbbLog.i("IdeaThemeFragment", map.toString());
        NbbSkuDetails rsd = NbbBilling.getRecommendedSkuDetailsFromSkuDetailsCollection(map.values());
        if (rsd != null) {
            NbbLog.i("IdeaThemeFragment", "Recommended Sku Title: " + rsd.skuDetails.getTitle());
            // The displayed title is the SKU title passed through
            // TextUtil.stripTrailingParentheses.
            recommendedSkuTitle = TextUtil.stripTrailingParentheses(rsd.skuDetails.getTitle());
            recommendedPrice = rsd.price;
        }

    }

    /**
     * Code 0 sets a wallpaper from the theme title, with the spinner shown until onLoadingDone;
     * code 1 clears the wallpaper, with the spinner shown until onWallpaperCleared; any other code
     * is logged as a cancel.
     */
    private void onWallpaperPickerResult(Bundle bundle) {
        if (bundle == null)
            return;
        if (NbbEvent2.getInt(bundle) == 0) {
            binding.loadingSpinner.setVisibility(View.VISIBLE);
            LiveData<Boolean> lv = ThemeWallpaperHelper.setWallpaper(requireContext(), currentTheme.title);
            lv.observe(getViewLifecycleOwner(), this::onLoadingDone);
        } else if (NbbEvent2.getInt(bundle) == 1) {
            binding.loadingSpinner.setVisibility(View.VISIBLE);
            ThemeWallpaperHelper.clearWallpaper(requireContext(), this::onWallpaperCleared);
        } else {
            NbbLog.i("User canceled.");
        }
    }

    /**
     * A null map means the tabs are not loaded yet; otherwise the theme is looked up by themeId,
     * falling back to the default theme when it is not found.
     */
    private void onThemeLoaded(LinkedHashMap map) {
        if (map == null)
            return;
        currentTheme = themesRepository.findThemeInTabs(themeId);
        if (currentTheme == null) {
            AppThemeState app = AppThemeState.getInstance(requireContext());
            currentTheme = app.defaultTheme;
        }
        refreshUi();
    }

    /**
     * Always logs and returns false.
     */
    public boolean onBackPressed() {
        NbbLog.i("Back press happened.");
        return false;
    }

    private void openPreview() {
        Intent intent = new Intent(requireContext(), CallerScreenPreviewActivity.class);
        intent.putExtra("id", themeId);
        startActivity(intent);
    }

    /**
     * Takes a View so it can serve as the in-call frame's click listener.
     */
    private void openInCallPreview(View view) {
        Intent intent = new Intent(requireContext(), InCallPrevActivity.class);
        intent.putExtra("id", themeId);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires AppThemeState.defaultTheme to be non-null. Its id is the fallback when there
        // are no arguments.
        AppThemeState app = AppThemeState.getInstance(requireContext());
        currentTheme = app.defaultTheme;
        this.themeId = currentTheme.id;

        // Arguments written by newInstance override the default id and supply the optional contact
        // pref.
        if (this.getArguments() != null) {
            this.themeId = this.getArguments().getString("id");
            contactPref = this.getArguments().getParcelable("arg_csp");
        }

        recommendedSkuTitle = getString(R.string.recommended_upgrade_premium);
        recommendedPrice = "";

        // Singletons are fetched once and used for the whole life of the fragment.
        billing = NbbBilling.getInstance(requireContext());
        themesRepository = IdeaThemesRepository.getInstance(requireContext());
        ringtoneRepository = ThemeRingtoneRepository.getInstance(requireContext());
        flashHelper = ContactSpecificPrefManager.getInstance(requireContext());
        // Rewarded ad with a primary unit id and a backup interstitial unit id, both from
        // resources.
        rewardedAd =
                NbbRewardedVideoAdPlus.getInstance(requireActivity(),
                        getString(R.string.rewarded_video_premium_theme_admob),
                        getString(R.string.rewarded_video_premium_theme_backup_interstitial_admob));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ThemeFragmentBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The banner's listener is removed and the banner destroyed while binding still reaches
        // adContainer.
        if (bannerAd != null) {
            bannerAd.setAdListener(null);
            bannerAd.destroy();
            binding.adContainer.removeAllViews();
        }
        binding.ripplePremiumUpgrade.stopRippleAnimation();
        // Cleared after the view is gone; the view-lifecycle observers registered in onViewCreated
        // are already removed by then.
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the player fragment while paused; onResume adds a new one through
        // showPreviewPlayer.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.themePlayerContainer);
        if (fragment != null)
            getChildFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-run on each resume so the flash icon, the buttons and the premium frame reflect any
        // change made in another screen.
        refreshUi();
        showPreviewPlayer();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every observer uses the view lifecycle, so a re-created view registers fresh observers
        // and the old ones are removed.
        billing.getNbbSkuDetailsCollection().observe(getViewLifecycleOwner(), this::onSkuDetailsLoaded);
        binding.ripplePremiumUpgrade.setOnClickListener(this::onShowThemesClick);
        binding.ripplePremiumUpgrade.startRippleAnimation();

        themesRepository.getTabsLiveData().observe(getViewLifecycleOwner(), this::onThemeLoaded);
        NbbEvent2.getInstance().getEvent("FlashLEDBottomDialogFragment")
                .observe(getViewLifecycleOwner(), this::handleBackEvent);
        // The event ids are created here, before any button can open a dialog, and each new view
        // gets new ones.
        ringtoneEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(ringtoneEventId).observe(getViewLifecycleOwner(), this::onRingtoneChosen);
        contactEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(contactEventId).observe(getViewLifecycleOwner(), this::onContactSpecificSaved);
        wallpaperEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(wallpaperEventId).observe(getViewLifecycleOwner(), this::onWallpaperPickerResult);

        // The measured text width becomes the gradient width, so the gradient spans exactly the
        // label.
        float textWidth = binding.btnSetCallerShow.getPaint().measureText(binding.btnSetCallerShow.getText().toString());
        binding.btnSetCallerShow.getPaint().setShader(GradientUtil.createTextGradient(
                textWidth, binding.btnSetCallerShow.getTextSize(),
                getResources().getIntArray(R.array.gradient_colors_array)));

        // Wiring as written: caller show goes to the permission check and actionTheme; choose
        // contacts goes to ad, permission check and actionContact; set as wallpaper goes to ad and
        // actionRingtone; the per-contact button goes to ad, permission check and actionWallpaper.
        binding.btnSetCallerShow.setOnClickListener(this::onApplyClick);
        binding.btnChooseContacts.setOnClickListener(this::onFlashClick);
        binding.btnSetAsWallpaper.setOnClickListener(this::onRingtoneClick);
        binding.btnSetCallerShowCsp.setOnClickListener(this::onWallpaperClick);
        binding.btnUnlock.setOnClickListener(this::onHelpClick);
        binding.frameCallerBg.setOnClickListener(this::onPreviewClick);
        binding.frameInCallBg.setOnClickListener(this::openInCallPreview);
        binding.frameFlash.setOnClickListener(this::onDialogClick);

        // The remote-config interval is narrowed to int and passed as the interstitial cycle.
        int cycle = (int) IdeaRemoteConfigReader.getInstance(requireContext()).getInterstitialAdsInterval();
        interstitialAd = NbbInterstitialAd.getInstance(requireContext(),
                getString(R.string.admob_interstitial_theme),
                cycle);
        // The interstitial's lifecycle observer follows the view lifecycle, not the fragment's.
        getViewLifecycleOwner().getLifecycle().addObserver(interstitialAd.lifecycleObserver);

        FrameLayout adContainer = binding.adContainer;
        // The banner loads only for non-premium users with a non-empty unit id; otherwise its
        // container is hidden.
        boolean isBannerEnabled = !NbbBilling.getInstance(requireContext()).isPremiumSubsPurchased();
        if (isBannerEnabled) {
            adContainer.setVisibility(View.VISIBLE);
            String bannerId = getString(R.string.admob_banner_theme);
            if (!TextUtils.isEmpty(bannerId)) {
                bannerAd = NbbBannerAd.newInstance(requireActivity(), bannerId, adContainer);

            } else
                adContainer.setVisibility(View.GONE);

        } else {
            adContainer.setVisibility(View.GONE);

        }
    }

    /**
     * showLoading is passed through to the ad, and the flow resumes through runAfterAd once the
     * LiveData emits.
     */
    private void showAdThen(Runnable run, boolean showLoading) {
        LiveData<Boolean> lv = interstitialAd.showAd(
                requireActivity(), showLoading);
        lv.observe(getViewLifecycleOwner(), (Boolean b) -> {
            runAfterAd(run, b);
        });
    }

    private void onShowThemesClick(View view) {
        RecommendedBillingDialogFragment.show(getChildFragmentManager());
    }

    /**
     * The caller-show button skips the interstitial and goes straight to the permission check.
     */
    private void onApplyClick(View view) {
        actionCheckPermissionsThen(this::applyThemeAction);
    }

    private void applyThemeAction() {
        startAction(actionTheme);
    }

    private void onFlashClick(View view) {
        showAdThen(this::startContactCheck, true);
    }

    private void onRingtoneClick(View view) {
        showAdThen(this::startRingtoneAction, true);
    }

    private void onWallpaperClick(View view) {
        showAdThen(this::startWallpaperCheck, true);
    }

    /**
     * The unlock button opens the same billing dialog as the premium ripple.
     */
    private void onHelpClick(View view) {
        RecommendedBillingDialogFragment.show(getChildFragmentManager());
    }

    private void onPreviewClick(View view) {
        showAdThen(this::openPreview, true);
    }

    private void openThemeDialog() {
        FlashLedDialogFragment.showFlashLedDialog(getChildFragmentManager(), themeId);
    }

    /**
     * The flash frame shows the ad, then the flash LED dialog, whose result returns through
     * handleBackEvent.
     */
    private void onDialogClick(View view) {
        showAdThen(this::openThemeDialog, true);
    }
}
