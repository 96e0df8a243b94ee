/*
 * Hosts the setup screen for one custom call theme. It shows a ThemePlayerFragment preview and
 * sends each button through an optional interstitial ad and a permission check into a child
 * dialog. Dialog results come back on NbbEvent2 channels whose ids are created in onViewCreated.
 * Each handler then makes the matching call (ringtone file, theme reset, wallpaper or contact
 * preference) and reports with a toast. currentPanel records which dialog was opened so
 * onSaveFinished can choose the follow-up, and playerLocked stops refreshPlayerFragment from
 * replacing the preview while the ringtone or contact dialog is open.
 */
package com.lanlera.callscreen.themes.themes.customthemes;

import config.AppInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.permission.PermissionUtils;

import prefs.ContactSpecificPrefManager;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactspecificpreference.db.ContactSpecificPref;
import com.lanlera.callscreen.themes.contactspecificpreference.db.CspDataSource;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRemoteConfigReader;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;
import com.lanlera.callscreen.themes.themes.ThemeRingtoneRepository;
import com.lanlera.callscreen.themes.themes.preview.CallerScreenPreviewActivity;
import com.lanlera.callscreen.themes.themes.preview.InCallPrevActivity;
import com.dralevo.ads.NbbInterstitialAd;
import com.dralevo.billing.NbbBilling;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbEvent2;
import com.dralevo.util.preference.NbbRatingPref;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import app.binding.ThemeFragmentBinding;

import app.contacts.ui.FlashLedDialogFragment;
import app.contacts.ui.RecommendedBillingDialogFragment;
import app.contacts.ui.RingtoneStoragePermissionDialog;
import app.contacts.ui.ProcessDialogFragment;
import app.contacts.ui.ThemeRingtonePickerDialogFragment;
import app.contacts.ui.SetThemeToContactsDialogFragment;
import app.contacts.ui.SetAsWallpaperDialog;

import toast.ToastUtil;

import app.themepreview.ThemePlayerFragment;

import wallpaper.ThemeWallpaperHelper;

import u9.AppThemeState;

public class CustomThemeSetupFragment extends Fragment {

    private ThemeFragmentBinding binding;
    private CustomThemeManager customThemeManager;
    private ThemeRingtoneRepository ringtoneRepository;

    /**
     * Key into CustomThemeManager's live map; when the fragment has no arguments it is the default
     * theme's id.
     */
    private String themeId;
    /**
     * Starts as the default theme in onCreateView and is replaced each time the live map emits,
     * falling back to the default when the map has no entry for themeId.
     */
    private IdeaThemeItem currentTheme;
    /**
     * Optional contact preference read from "arg_csp". When present only the single-contact button
     * is shown, and saveContactPreference writes themeId into this object.
     */
    private ContactSpecificPref contactPref;
    /**
     * Regenerated for every permission prompt, so a dialog result reaches only the observer
     * holding that prompt's action.
     */
    private String permissionEventId;
    /**
     * Each id is given to one dialog and observed by one handler: ringtoneEventId pairs
     * SetAsWallpaperDialog with onWallpaperChoice, wallpaperEventId pairs
     * ThemeRingtonePickerDialogFragment with onRingtoneSelected, and contactEventId pairs
     * SetThemeToContactsDialogFragment with onContactSetResult.
     */
    private String ringtoneEventId;
    private String wallpaperEventId;
    private String contactEventId;

    private NbbInterstitialAd interstitialAd;

    private NbbBilling billing;

    /**
     * Values for currentPanel. showSettingsPanel treats panelWallpaper and panelWallpaperAlt
     * alike, but onSaveFinished tells them apart: the first applies the theme and the second saves
     * the contact preference.
     */
    private static final int panelNone = -1;
    private static final int panelWallpaper = 0;
    private static final int panelRingtone = 1;
    private static final int panelContact = 2;
    private static final int panelWallpaperAlt = 4;
    private int currentPanel = panelNone;
    /**
     * True while the ringtone picker or contacts dialog is open. During that time
     * refreshPlayerFragment returns early, so onResume and live-map updates keep the preview that
     * showPlayerFragment installed. Cleared by onRingtoneSelected and onContactSetResult.
     */
    private boolean playerLocked = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the default theme's id is used and contactPref stays null.
        if (getArguments() != null) {
            themeId = getArguments().getString("id");
            contactPref = getArguments().getParcelable("arg_csp");
        } else {
            themeId = AppThemeState.getInstance(requireContext()).defaultTheme.id;
        }
        billing = NbbBilling.getInstance(requireContext());
        customThemeManager = CustomThemeManager.getInstance(requireContext());
        ringtoneRepository = ThemeRingtoneRepository.getInstance(requireContext());
    }

    public static CustomThemeSetupFragment newInstance(String id, ContactSpecificPref csp) {
        CustomThemeSetupFragment fragment = new CustomThemeSetupFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        // A null csp leaves "arg_csp" out, so onCreate reads null and the screen shows the shared
        // buttons instead of the contact button.
        if (csp != null) {
            args.putParcelable("arg_csp", csp);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = ThemeFragmentBinding.inflate(inflater);
        // Placeholder until the live-map observer resolves themeId, so the player and the dialogs
        // have a theme to read from the start.
        currentTheme = AppThemeState.getInstance(requireContext()).defaultTheme;
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview player is removed on every pause and rebuilt in onResume through
        // refreshPlayerFragment. commitNowAllowingStateLoss runs the removal at once, even after
        // state is saved.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.themePlayerContainer);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flash state, premium status and preview are re-read on each resume so changes made while
        // paused appear.
        updateFlashIcon();
        updatePremiumBanner();
        refreshPlayerFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        binding.ripplePremiumUpgrade.startRippleAnimation();
        binding.ripplePremiumUpgrade.setOnClickListener(this::onThemeDialogClicked);
        // Both button groups start hidden, and exactly one of them is then shown, chosen by
        // whether a contact preference was passed.
        binding.btnSetCallerShowCsp.setVisibility(View.GONE);
        binding.relCommonCallerShowAndWallpaper.setVisibility(View.GONE);
        if (contactPref != null) {
            binding.btnSetCallerShowCsp.setVisibility(View.VISIBLE);
        } else {
            binding.relCommonCallerShowAndWallpaper.setVisibility(View.VISIBLE);
        }
        // btnSetCallerShow goes through the permission check to the ringtone picker.
        // btnSetAsWallpaper goes through an interstitial to the wallpaper dialog.
        // btnChooseContacts goes through an interstitial and the permission check to the contacts
        // dialog. btnSetCallerShowCsp goes through the permission check straight to saving
        // contactPref.
        binding.btnSetCallerShow.setOnClickListener(this::onWallpaperClicked);
        binding.btnSetAsWallpaper.setOnClickListener(this::onRingtoneClicked);
        binding.btnChooseContacts.setOnClickListener(this::onContactClicked);
        binding.btnSetCallerShowCsp.setOnClickListener(this::onContactSetClicked);
        // Each channel gets a fresh id and is observed with the view lifecycle, so results are
        // delivered only while the view exists.
        contactEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(contactEventId)
                .observe(getViewLifecycleOwner(), this::onContactSetResult);
        ringtoneEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(ringtoneEventId)
                .observe(getViewLifecycleOwner(), this::onWallpaperChoice);
        wallpaperEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(wallpaperEventId)
                .observe(getViewLifecycleOwner(), this::onRingtoneSelected);

        binding.frameCallerBg.setOnClickListener(v -> showInterstitialThen(this::openPreviewActivity, true));
        binding.frameInCallBg.setOnClickListener(this::openInCallPreview);
        // The flash frame opens FlashLedDialogFragment after the ad. Its result arrives on the
        // fixed key "FlashLEDBottomDialogFragment" instead of a generated id.
        binding.frameFlash.setOnClickListener(v -> showInterstitialThen(this::openThemeDialog, true));

        //Theme flash
        NbbEvent2.getInstance().getEvent("FlashLEDBottomDialogFragment")
                .observe(getViewLifecycleOwner(), this::onFlashDialogDismissed);

        // The remote-config interval is narrowed to int before it reaches the ad, and the ad's
        // lifecycle observer is bound to the view lifecycle.
        int interstitialAdsInterval = (int) IdeaRemoteConfigReader.getInstance(requireContext()).getInterstitialAdsInterval();
        interstitialAd = NbbInterstitialAd.getInstance(requireContext(),
                getString(R.string.admob_interstitial_theme),
                interstitialAdsInterval);
        getViewLifecycleOwner().getLifecycle().addObserver(interstitialAd.lifecycleObserver);

        customThemeManager.getThemesLive().observe(getViewLifecycleOwner(),
                new Observer<LinkedHashMap<String, IdeaThemeItem>>() {
                    @Override
                    public void onChanged(LinkedHashMap<String, IdeaThemeItem> map) {
                        // A missing id falls back to the default theme, so this observer never
                        // leaves currentTheme null.
                        currentTheme = map.get(themeId);
                        if (currentTheme == null) {
                            currentTheme = AppThemeState.getInstance(requireContext()).defaultTheme;
                        }
                        refreshPlayerFragment();
                    }
                });
        getViewLifecycleOwner().getLifecycle().addObserver(
                customThemeManager.lifecycleObserver);
    }

    private void updateFlashIcon() {
        // The icon shows whether ContactSpecificPrefManager has the flash LED on for themeId.
        boolean isFlashSet = ContactSpecificPrefManager.getInstance(requireContext()).isFlashLedEnabled(themeId);
        if (isFlashSet) {
            binding.imgFlashLED.setImageResource(R.drawable.flash_on_vector);
        } else {
            binding.imgFlashLED.setImageResource(R.drawable.flash_off_vector);
        }
    }

    private void onThemeDialogClicked(View v) {
        RecommendedBillingDialogFragment.show(getChildFragmentManager());
    }

    private void onWallpaperClicked(View v) {
        checkPermissionThen(this::showWallpaperPanel);
    }

    private void onRingtoneClicked(View v) {
        showInterstitialThen(this::showRingtonePanel, true);
    }

    private void onContactClicked(View v) {
        showInterstitialThen(this::onContactAfterPermissionAction, true);
    }

    private void showWallpaperPanel() {
        showSettingsPanel(panelWallpaper);
    }

    private void showRingtonePanel() {
        showSettingsPanel(panelRingtone);
    }

    private void showContactPanel() {
        showSettingsPanel(panelContact);
    }

    /**
     * showAd returns LiveData, and navigation runs once it emits a non-null value, whether or not
     * an ad was shown. chooseActionAfterAd is false only for the preview opened after a successful
     * theme set.
     */
    private void showInterstitialThen(Runnable navigation, boolean chooseActionAfterAd) {
        interstitialAd.showAd(requireActivity(), chooseActionAfterAd)
                .observe(getViewLifecycleOwner(), value -> onAdFinished(navigation, value));
    }

    /**
     * Null means no outcome yet, while true and false both continue the flow. Posting runs nav as
     * a later message on the current thread's looper instead of inside the LiveData callback.
     */
    private static void onAdFinished(Runnable nav, Boolean value) {
        if (value == null) {
            // Not actionable
            return;
        }
        if (value) {
            NbbLog.i("Ad showed successfully and continue with app flow");
        } else {
            NbbLog.i("Ad load failed or premium member and continue with app flow");
        }
        if (nav != null) {
            new Handler().post(nav);
        }
    }

    private void onContactSetClicked(View v) {
        checkPermissionThen(this::saveContactPreference);
    }

    private void onContactAfterPermissionAction() {
        checkPermissionThen(this::showContactPanel);
    }

    /**
     * The panel is recorded before anything opens so onSaveFinished can choose the follow-up. The
     * wallpaper and contact panels install the locked preview and then set playerLocked. The
     * ringtone panel opens SetAsWallpaperDialog and leaves the lock and the preview as they are.
     */
    private void showSettingsPanel(int panel) {
        currentPanel = panel;
        if (panel == panelWallpaper || panel == panelWallpaperAlt) {
            showPlayerFragment();
            ThemeRingtonePickerDialogFragment.show(getChildFragmentManager(), wallpaperEventId, themeId);
            playerLocked = true;
        } else if (panel == panelContact) {
            showPlayerFragment();
            SetThemeToContactsDialogFragment.show(getChildFragmentManager(), contactEventId, themeId);
            playerLocked = true;
        } else if (panel == panelRingtone) {
            SetAsWallpaperDialog.showDialog(getChildFragmentManager(), ringtoneEventId);
        }
    }

    /**
     * Locked variant of the preview: it passes an empty summary and true, whereas
     * refreshPlayerFragment passes the theme summary and false. It reads currentTheme, so a theme
     * must already be set.
     */
    private void showPlayerFragment() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.themePlayerContainer,
                        ThemePlayerFragment.newInstance(currentTheme.title,
                                currentTheme.coverUrl,
                                "",
                                -1919,
                                true,
                                currentTheme.hasBgm()))
                .commitNowAllowingStateLoss();
    }

    /**
     * Installs the unlocked preview unless playerLocked is set. It is called from onResume, from
     * live-map updates and after dialog results.
     */
    private void refreshPlayerFragment() {
        if (playerLocked) {
            return;
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.themePlayerContainer,
                        ThemePlayerFragment.newInstance(currentTheme.title,
                                currentTheme.coverUrl,
                                currentTheme.summary,
                                -1919,
                                false,
                                currentTheme.hasBgm()))
                .commitNowAllowingStateLoss();
    }

    private void openPreviewActivity() {
        Intent previewAct = new Intent(requireContext(), CallerScreenPreviewActivity.class);
        previewAct.putExtra("id", themeId);
        startActivity(previewAct);
    }

    private void openInCallPreview(View view) {
        Intent previewAct = new Intent(requireContext(), InCallPrevActivity.class);
        previewAct.putExtra("id", themeId);
        startActivity(previewAct);
    }

    /**
     * Shows the permission dialog when the app can't write system settings or lacks any of
     * AppInfo.PERMISSIONS. In that case the action runs only after a granted result. When
     * currentTheme is null the check is skipped and the action is posted at once. Returns true
     * only when the action was posted directly.
     */
    private boolean checkPermissionThen(Runnable action) {
        boolean hasWriteSettingsPermission = Settings.System.canWrite(requireContext());
        if (currentTheme != null
                && (!hasWriteSettingsPermission
                || !PermissionUtils.hasAllPermissions(requireContext(), AppInfo.PERMISSIONS))) {
            // The lambda captures action, so a granted result posts exactly the action that
            // triggered this prompt. Observers from earlier prompts stay bound to their own ids.
            permissionEventId = NbbEvent2.newEventId();
            NbbEvent2.getInstance().getEvent(permissionEventId)
                    .observe(getViewLifecycleOwner(), result -> onPermissionResult(action, result));
            RingtoneStoragePermissionDialog.showDialog(getChildFragmentManager(), permissionEventId);
            return false;
        }
        // Permissions are already granted: run the action on the main thread.
        if (action != null) {
            // A Handler made with no arguments posts to the calling thread's looper; every caller
            // here runs on the main thread.
            new Handler().post(action);
        }
        return true;
    }

    /**
     * A result of 0 means granted, which shows a toast and posts the action. A result of -1 means
     * refused and shows only a toast. Other values are logged, and null is ignored.
     */
    private void onPermissionResult(Runnable action, Bundle result) {
        if (result == null) {
            // Not actionable
            return;
        }
        if (NbbEvent2.getInt(result) == 0) {
            ToastUtil.makeText(requireContext(),
                            R.string.msg_permission_granted, Toast.LENGTH_SHORT)
                    .show();
            if (action != null) {
                new Handler().post(action);
            }
        } else if (NbbEvent2.getInt(result) == -1) {
            ToastUtil.makeText(requireContext(),
                            R.string.error_please_grant_permission, Toast.LENGTH_SHORT)
                    .show();
        } else {
            NbbLog.i("Illegal statement: should not run here");
        }
    }

    /**
     * The isAdded check lets a callback that arrives after detachment return without touching the
     * binding.
     */
    private void hideLoading() {
        if (!isAdded()) {
            return;
        }
        binding.loadingSpinner.setVisibility(View.GONE);
    }

    /**
     * The processing dialog is dismissed for every outcome, including null. On success, if the
     * rating popup is still possible, the caller preview opens directly; otherwise an interstitial
     * runs first with chooseActionAfterAd false.
     */
    private void onThemeSetResult(Boolean result) {
        ProcessDialogFragment.dismissWhenActive(getChildFragmentManager(), this);
        if (result == null) {
            // Not actionable
            return;
        }
        if (result) {
            ToastUtil.makeText(requireContext(),
                            getString(R.string.caller_show_set_success), Toast.LENGTH_LONG)
                    .show();
            boolean canShowPopup = NbbRatingPref.getInstance(requireContext()).isStillPossibleToShowPopUpRatingDialog();
            if (canShowPopup) {
                openCallerPreview();
            } else {
                showInterstitialThen(this::openCallerPreview, false);
            }
        } else {
            ToastUtil.makeText(requireContext(), getString(R.string.set_failed),
                            Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Same preview as openPreviewActivity, plus the auto_launch_after_theme_set flag.
     */
    private void openCallerPreview() {
        Intent previewAct = new Intent(requireContext(), CallerScreenPreviewActivity.class);
        previewAct.putExtra("id", themeId);
        previewAct.putExtra("auto_launch_after_theme_set", true);
        startActivity(previewAct);
    }

    /**
     * Null hides the spinner at once. Any other value waits for ThemeWallpaperHelper to report
     * that the wallpaper has settled, and the helper then calls hideLoading.
     */
    private void onWallpaperResult(Boolean wallpaperResult) {
        if (wallpaperResult == null) {
            binding.loadingSpinner.setVisibility(View.GONE);
            return;
        }
        ThemeWallpaperHelper.onWallpaperSettled(requireContext(), this::hideLoading);
    }

    private void onWallpaperCleared() {
        // Same guard as hideLoading, since this runs as a callback from clearWallpaper.
        if (!isAdded()) {
            return;
        }
        ToastUtil.makeText(requireContext(), R.string.existing_wallpaper_cleared,
                        Toast.LENGTH_SHORT)
                .show();
        binding.loadingSpinner.setVisibility(View.GONE);
    }

    /**
     * Result from SetAsWallpaperDialog. 0 sets the theme title as wallpaper, 1 clears the existing
     * wallpaper, and any other value is treated as a cancel. Both real actions show the spinner
     * until their callback hides it.
     */
    private void onWallpaperChoice(Bundle result) {
        if (result == null) {
            return;
        }
        if (NbbEvent2.getInt(result) == 0) {
            // Set wallpaper
            binding.loadingSpinner.setVisibility(View.VISIBLE);
            ThemeWallpaperHelper.setWallpaper(requireContext(), currentTheme.title)
                    .observe(getViewLifecycleOwner(), this::onWallpaperResult);
        } else if (NbbEvent2.getInt(result) == 1) {
            // Clear wallpaper
            binding.loadingSpinner.setVisibility(View.VISIBLE);
            ThemeWallpaperHelper.clearWallpaper(requireContext(), this::onWallpaperCleared);
        } else {
            NbbLog.i("User canceled.");
        }
    }

    private void updatePremiumBanner() {
        // Hidden for premium subscribers and shown otherwise; re-checked on every resume.
        if (billing.isPremiumSubsPurchased()) {
            binding.framePremium.setVisibility(View.GONE);
        } else {
            binding.framePremium.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when the ringtone file is ready. The player is rebuilt even on null because
     * onRingtoneSelected has already cleared playerLocked. panelWallpaper then applies the theme,
     * panelWallpaperAlt saves the contact preference, and any other panel stops here.
     */
    private void onSaveFinished(Boolean success) {
        ProcessDialogFragment.dismissWhenActive(getChildFragmentManager(), this);
        // Rebuild player fragment
        refreshPlayerFragment();
        if (success == null) {
            // Not actionable
            return;
        }
        if (currentPanel == panelWallpaper) {
            applyThemeAndObserve();
        } else if (currentPanel == panelWallpaperAlt) {
            saveContactPreference();
        }
    }

    private void applyThemeAndObserve() {
        // The result goes to onThemeSetResult, which also closes the processing dialog opened in
        // onRingtoneSelected.
        IdeaThemesRepository.getInstance(requireContext()).resetContactTheme(themeId)
                .observe(getViewLifecycleOwner(), this::onThemeSetResult);
    }

    /**
     * Receives the ringtone path from ThemeRingtonePickerDialogFragment and unlocks the player
     * first. A null or empty path restores the unlocked preview, and an empty one also shows a
     * toast. Otherwise the locked preview is reinstalled and a processing dialog stays up until
     * prepareRingtoneFileAsync reports to onSaveFinished.
     */
    private void onRingtoneSelected(Bundle result) {
        playerLocked = false;
        if (result == null) {
            refreshPlayerFragment();
            return;
        }
        String ringtonePath = NbbEvent2.getString(result);
        if (ringtonePath.equalsIgnoreCase("")) {
            ToastUtil.makeText(requireContext(), R.string.choose_ringtone_first, Toast.LENGTH_SHORT)
                    .show();
            refreshPlayerFragment();
            return;
        }
        showPlayerFragment();
        // Show the processing dialog while the ringtone is prepared
        ProcessDialogFragment.showWhenActive(getChildFragmentManager(), this, getString(R.string.processing),
                false, false);
        ringtoneRepository.prepareRingtoneFileAsync(themeId, ringtonePath).observe(getViewLifecycleOwner(), this::onSaveFinished);
    }

    /**
     * Does nothing without a contact preference. It writes themeId into contactPref itself and
     * saves it as a one-item list; only a null emission skips the toast.
     */
    private void saveContactPreference() {
        if (contactPref == null) {
            return;
        }
        contactPref.themeId = themeId;
        List<ContactSpecificPref> items = new LinkedList<>();
        items.add(contactPref);
        CspDataSource.getInstance(requireContext()).saveAsync(items)
                .observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean success) {
                        if (success == null) {
                            // Not actionable
                            return;
                        }
                        ToastUtil.makeText(requireContext(), getString(R.string.set_success),
                                        Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Result from the contacts dialog. Every outcome unlocks and rebuilds the preview, and only a
     * result of 0 shows the success toast.
     */
    private void onContactSetResult(Bundle result) {
        playerLocked = false;
        if (result == null) {
            refreshPlayerFragment();
            return;
        }
        refreshPlayerFragment();
        if (NbbEvent2.getInt(result) == 0) {
            ToastUtil.makeText(requireContext(), R.string.themed_contacts_set_success,
                            Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void openThemeDialog() {
        FlashLedDialogFragment.showFlashLedDialog(getChildFragmentManager(), themeId);
    }

    /**
     * Results 0 and 1 re-read the flash state into the icon; other values leave the icon
     * unchanged.
     */
    private void onFlashDialogDismissed(Bundle args) {
        if (args == null) {
            return;
        }
        if (NbbEvent2.getInt(args) == 1 || NbbEvent2.getInt(args) == 0) {
            NbbLog.i("Back press cancel");
            updateFlashIcon();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
