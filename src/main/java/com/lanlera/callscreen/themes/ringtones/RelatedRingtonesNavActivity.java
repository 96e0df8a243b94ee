/*
 * Shows the ringtones of one category in a swipeable pager, with native ad pages mixed in, and
 * lets the user save a ringtone, set it as the system ringtone, or set it for chosen contacts. A
 * button first passes through an interstitial ad (except set-for-all) and then a permission check.
 * It then goes to startAction, which remembers the chosen action in a field and, for a
 * premium-locked ringtone, asks the user to watch a rewarded ad or buy premium. Next comes
 * applyOrDownload, which downloads the file if needed before performAction carries out the stored
 * action. Dialog answers come back as Bundles on event ids from NbbEvent2 and are read as integer
 * codes. The pager's items list, the ringtones array and the nativeAds array are shared state;
 * each time categories or ads arrive, rebuildPagerItems rebuilds items from the two arrays.
 */
package com.lanlera.callscreen.themes.ringtones;

import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.base.BaseActivity;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRemoteConfigReader;
import com.dralevo.ads.NbbBannerAd;
import com.dralevo.ads.NbbInterstitialAd;
import com.dralevo.ads.NbbNativeAdGroup2;
import com.dralevo.ads.NbbRewardedVideoAdPlus;
import com.dralevo.billing.NbbBilling;
import com.dralevo.billing.data.NbbSkuDetails;
import com.dralevo.log.NbbLog;
import com.dralevo.util.DownloadListener;
import com.dralevo.util.MediaStoreUtils;
import com.dralevo.util.NbbEvent2;
import com.dralevo.util.NbbUtils;

import app.ads.RingtoneAdGroup;
import app.binding.SimilarRingtonesNavBinding;
import app.contacts.ui.ChooseSaveLocalOrAlarmDialog;
import app.contacts.ui.ProcessDialogFragment;
import app.contacts.ui.RecommendedBillingDialogFragment;
import app.contacts.ui.RingtoneStoragePermissionDialog;
import app.contacts.ui.SetRingtoneToContactsDialogFragment;
import app.contacts.ui.WatchAdOrBuyPremiumDialogFragment;
import app.permission.PermissionUtils;
import config.AppInfo;
import billingui.TextUtil;
import prefs.DownloadStateStore;
import prefs.UnlockStore;
import model.Ringtone;
import viewmodel.SelectedRingtoneViewModel;
import toast.ToastUtil;

import h9.AdProvider;
import h9.PlayerProvider;
import h9.RingtoneNavHost;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Random;

/**
 * Through its three interfaces it hands out native ads by slot (getNativeAd), moves the pager one
 * page at a time (next, previous) and shares a single ringtone player (getRingtonePlayer).
 */
public class RelatedRingtonesNavActivity extends BaseActivity implements AdProvider, RingtoneNavHost, PlayerProvider {
    private final int actionNone = -1;
    private final int actionSetRingtone = 0;
    private final int actionSaveLocal = 1;
    private final int actionSetContacts = 2;
    private SimilarRingtonesNavBinding binding;
    /**
     * Holds the pending action code that performAction runs. startAction sets it, and it stays in
     * place across the unlock, reward and download steps that may come before performAction.
     */
    private int action = -1;
    private RingtonePagerAdapter pagerAdapter;
    private ValueAnimator valueAnimator;
    private IdeaRingtoneRepository ringtoneRepository;
    private SelectedRingtoneViewModel viewModel;
    private UnlockStore unlockStore;
    private String watchAdEventId;
    private String permissionEventId;
    private String chooseLocationEventId;
    private String contactsEventId;
    private NbbInterstitialAd interstitialAd;
    private NbbRewardedVideoAdPlus rewardedAd;
    private AdView bannerAd;
    /**
     * recommendedTitle and recommendedPrice are shown in the watch-ad-or-buy dialog. They start as
     * a plain string and an empty price, and onSkuDetailsLoaded replaces them once billing details
     * arrive.
     */
    private String recommendedTitle;
    private String recommendedPrice;
    private NbbBilling billing;
    private RingtoneAdGroup ringtoneAdGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and fullscreen flags are set before setContentView, because a window
        // feature has to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi();
        binding = SimilarRingtonesNavBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        viewModel = new ViewModelProvider(this).get(SelectedRingtoneViewModel.class);
        unlockStore = UnlockStore.getInstance(this);
        ringtoneRepository = IdeaRingtoneRepository.getInstance(this);
        // The repository, rewarded ad, interstitial and player each hand this activity a lifecycle
        // observer, so they follow its lifecycle without explicit calls here.
        getLifecycle().addObserver(ringtoneRepository.lifecycleObserver);
        // Categories can arrive before or after the native ads. Both callbacks call
        // rebuildPagerItems, which reads whatever arrays are current, so either order ends in a
        // full list.
        ringtoneRepository.getCategorizedRingtones().observe(this, this::onCategoriesLoaded);
        // With clipping off and three offscreen pages kept, neighbouring pages stay built and can
        // be drawn beside the current one.
        binding.viewPagerRingtones.setClipToPadding(false);
        binding.viewPagerRingtones.setClipChildren(false);
        binding.viewPagerRingtones.setOffscreenPageLimit(3);
        binding.viewPagerRingtones.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pagerAdapter = new RingtonePagerAdapter(getSupportFragmentManager(), getLifecycle());
        binding.viewPagerRingtones.setAdapter(pagerAdapter);
        // This callback drives selection and playback. onDestroy unregisters it.
        binding.viewPagerRingtones.registerOnPageChangeCallback(pageChangeCallback);
        recommendedTitle = getString(R.string.recommended_upgrade_premium);
        recommendedPrice = "";
        billing = NbbBilling.getInstance(this);
        billing.getNbbSkuDetailsCollection().observe(this, this::onSkuDetailsLoaded);
        ringtoneAdGroup = RingtoneAdGroup.getInstance(this);
        // Loaded ads are stored and the pager is rebuilt so ad pages get inserted. The finishing
        // check skips this when the activity is already closing.
        ringtoneAdGroup.loadAdGroup(this, new NbbNativeAdGroup2.OnAdGroupLoadedListener() {
            @Override
            public void onAdLoaded(NativeAd[] ads) {
                if (NbbUtils.nbbIsFinishing(RelatedRingtonesNavActivity.this)) {
                    return;
                }
                nativeAds = ads;
                rebuildPagerItems();
            }
        });
        binding.imgBackToPrevious.setOnClickListener(this::onBackClick);
        binding.btnDownloadRingtone.setOnClickListener(this::onDownloadClick);
        binding.btnSetRingtoneForAll.setOnClickListener(this::onSetForAllClick);
        binding.btnSetRingtoneForChooseContacts.setOnClickListener(this::onChooseContactsClick);
        // Each dialog gets its own fresh event id, and its answer is observed with this activity
        // as lifecycle owner. The handlers below read the integer code that the dialog sends.
        watchAdEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(watchAdEventId).observe(this, this::handleWatchAdEvent);
        chooseLocationEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(chooseLocationEventId).observe(this, this::handleSaveOrSetEvent);
        contactsEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(contactsEventId).observe(this, this::handleContactsEvent);
        rewardedAd = NbbRewardedVideoAdPlus.getInstance(
                this,
                getString(R.string.rewarded_video_premium_ringtone_admob),
                getString(R.string.rewarded_video_premium_ringtone_backup_interstitial_admob)
        );
        getLifecycle().addObserver(rewardedAd.lifecycleObserver);
        // The interval from remote config is narrowed to int before it is passed as the
        // interstitial's less-often setting.
        long lessOftenInterval = (int) IdeaRemoteConfigReader
                .getInstance(this)
                .getLessOftenInterstitialAdsInterval();
        interstitialAd = NbbInterstitialAd.getInstance(
                this,
                getString(R.string.admob_interstitial_ringtone),
                (int) lessOftenInterval
        );
        getLifecycle().addObserver(interstitialAd.lifecycleObserver);
        FrameLayout bannerContainer = binding.adContainer;
        boolean isPremiumSubsPurchased = NbbBilling.getInstance(this).isPremiumSubsPurchased();
        // The banner is created only for users without the premium subscription and only when a
        // banner id is configured. In every other case the container is hidden.
        if (!isPremiumSubsPurchased) {
            bannerContainer.setVisibility(View.VISIBLE);
            String bannerId = getString(R.string.admob_banner_ringtone);
            if (!TextUtils.isEmpty(bannerId)) {
                bannerAd = NbbBannerAd.newInstance(this, bannerId, bannerContainer);
            }
            else {
                bannerContainer.setVisibility(View.GONE);
            }
        }
        else {
            bannerContainer.setVisibility(View.GONE);
        }
        binding.btnGuideOk.setOnClickListener(this::onGuideOkClick);
        // The swipe guide stays on screen until onGuideOkClick saves that it was dismissed.
        if (DownloadStateStore.getInstance(this).shouldShowGuide()) {
            binding.linSwipeFinger.setVisibility(View.VISIBLE);
        }
        else {
            binding.linSwipeFinger.setVisibility(View.GONE);
        }
        ringtonePlayer = new IdeaRingtonePlayer(this);
        getLifecycle().addObserver(ringtonePlayer.lifecycleObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is unregistered and nulled so the pager holds no reference to this
        // destroyed activity. Any animator is cancelled in the same way.
        ViewPager2.OnPageChangeCallback callback = pageChangeCallback;
        if (callback != null) {
            binding.viewPagerRingtones.unregisterOnPageChangeCallback(callback);
            pageChangeCallback = null;
        }
        pagerAdapter = null;
        ValueAnimator animator = valueAnimator;
        if (animator != null) {
            animator.cancel();
            valueAnimator = null;
        }
        // The banner's listener is cleared before it is destroyed and its views are removed from
        // the container.
        BaseAdView adView = bannerAd;
        if (adView != null) {
            adView.setAdListener(null);
            bannerAd.destroy();
            binding.adContainer.removeAllViews();
        }
    }

    /**
     * Answer from the watch-ad-or-buy dialog: 1 shows the rewarded ad, 0 opens the premium billing
     * dialog, and any other code is only logged.
     */
    private void handleWatchAdEvent(Bundle data) {
        if (data == null) {
            return;
        }
        if (NbbEvent2.getInt(data) == 1) {
            NbbLog.i("Watch ad");
            showRewardedAd();
        } else if (NbbEvent2.getInt(data) == 0) {
            NbbLog.i("open premium");
            RecommendedBillingDialogFragment.show(getSupportFragmentManager());
        } else {
            NbbLog.i("User cancel or rotation recreate");
        }
    }

    private void onGuideOkClick(View view) {
        DownloadStateStore.getInstance(this).setGuideVisible(false);
        binding.linSwipeFinger.setVisibility(View.GONE);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onDownloadClick(View v) {
        // Download and choose-contacts show an interstitial first. Set-for-all skips it and goes
        // straight to the permission check.
        showInterstitialThen(this::saveLocalWithPermission, true);
    }

    private void onSetForAllClick(View v) {
        ensureWriteSettingsPermission(this::doSetSystem);
    }

    private void onChooseContactsClick(View view) {
        showInterstitialThen(this::chooseContactsWithPermission, true);
    }

    private void showInterstitialThen(Runnable action, boolean showPremiumStaturOrLog) {
        // The interstitial's LiveData reports the outcome, and continueAfterAd resumes the flow
        // from that result.
        interstitialAd.showAd(this, showPremiumStaturOrLog).observe(this, result -> continueAfterAd(action, result));
    }

    /**
     * A null result is ignored and the action does not run. Both true (ad shown) and false (no ad
     * or premium) continue. Posting to a Handler runs the action after the current observer
     * callback has returned.
     */
    private static void continueAfterAd(Runnable action, Boolean result) {
        if (result == null) {
            return;
        }
        else if (result) {
            NbbLog.i("Ad showed successfully and continue with app flow");
        }
        else {
            NbbLog.i("Ad load failed or premium member and continue with app flow");
        }
        if (action != null) {
            new Handler().post(action);
        }
    }

    /**
     * The action is stored before the selected ringtone is checked, so a later unlock or download
     * knows what to do. Locked ringtones open the unlock dialog, whose answer arrives in
     * handleWatchAdEvent.
     */
    private void startAction(int action) {
        this.action = action;
        Ringtone selectedRingtone = viewModel.getSelectedRingtone().getValue();
        if (selectedRingtone == null) {
            return;
        }
        if (ringtoneRepository.isPremiumLocked(selectedRingtone)) {
            WatchAdOrBuyPremiumDialogFragment.show(
                    getSupportFragmentManager(),
                    watchAdEventId,
                    getString(R.string.watch_ad_unlock_ringtone_dlg_title),
                    recommendedTitle,
                    recommendedPrice,
                    true
            );
        }
        else {
            applyOrDownload();
        }
    }

    private void showRewardedAd() {
        // handleRewardResult receives each value the rewarded ad's LiveData publishes while this
        // activity is active.
        Observer<Boolean> observer = this::handleRewardResult;
        rewardedAd.showAd(this).observe(this, observer);
    }

    /**
     * null means no ad could be shown, true means the reward was earned and false means it was
     * not. Only true unlocks the ringtone and continues the stored action.
     */
    private void handleRewardResult(Boolean result) {
        if (result == null) {
            ToastUtil.makeText(this, getString(R.string.reward_not_load_try_again), Toast.LENGTH_SHORT).show();
            NbbLog.i("Ad load failed or premium member");
        }
        else if (result) {
            ToastUtil.makeText(this, getString(R.string.reward_success_start_download), Toast.LENGTH_SHORT).show();
            Ringtone selectedRingtone = viewModel.getSelectedRingtone().getValue();
            if (selectedRingtone == null) {
                return;
            }
            // The unlock is cleared before applyOrDownload so the ringtone is no longer locked by
            // then. About 300 ms later the same ringtone is written back into the view model so
            // observers of the selection fire again.
            ringtoneRepository.clearUnlock(selectedRingtone);
            applyOrDownload();
            new Handler().postDelayed(() -> setSelectedRingtone(selectedRingtone), 300);
        } else {
            ToastUtil.makeText(this, getString(R.string.reward_not_earned), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveLocalWithPermission() {
        ensureWriteSettingsPermission(this::doSaveLocal);
    }

    /**
     * When WRITE_SETTINGS and every permission in AppInfo.ringtoneStoragePermissions are granted,
     * the action is posted and true is returned. Otherwise the dialog is shown, false is returned,
     * and the action runs only if the dialog later reports 0.
     */
    private boolean ensureWriteSettingsPermission(Runnable afterGrantedAction) {
        // If WRITE_SETTINGS and the required permissions are already granted, proceed immediately.
        if (Settings.System.canWrite(this) && PermissionUtils.hasAllPermissions(this, AppInfo.ringtoneStoragePermissions)) {
            if (afterGrantedAction != null) {
                new Handler().post(afterGrantedAction);
            }
            return true;
        }

        // Otherwise, use the NBB event mechanism to launch the permission dialog of
        // this app and only proceed when permission is granted.
        permissionEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(permissionEventId)
                .observe(this, data -> handlePermissionEvent(afterGrantedAction, data));

        RingtoneStoragePermissionDialog.showDialog(getSupportFragmentManager(), permissionEventId);
        return false;
    }

    /**
     * The permission dialog answers 0 when granted, which runs the stored action, and -1 when
     * refused, which shows a toast.
     */
    private void handlePermissionEvent(Runnable afterGrantedAction, Bundle data) {
        // Do nothing for a null result.
        if (data == null) {
            return;
        }

        if (NbbEvent2.getInt(data) == 0) {
            ToastUtil
                    .makeText(this, R.string.msg_permission_granted, Toast.LENGTH_SHORT)
                    .show();
            if (afterGrantedAction != null) {
                new Handler().post(afterGrantedAction);
            }
        }
        else if (NbbEvent2.getInt(data) == -1) {
            ToastUtil
                    .makeText(this, R.string.error_please_grant_permission, Toast.LENGTH_SHORT)
                    .show();
        }
        else {
            NbbLog.i("Illegal statement: should not run here");
        }
    }

    private void chooseContactsWithPermission() {
        ensureWriteSettingsPermission(this::doSetContacts);
    }

    /**
     * performAction runs only for a downloaded ringtone, because applyOrDownload and the download
     * callback are its only callers. Set-ringtone sets it straight away with type 1. Save-local
     * first asks whether to save or set as alarm, and that answer goes to handleSaveOrSetEvent.
     * Set-contacts opens the contact picker with the ringtone id.
     */
    private void performAction() {
        Ringtone ringtone = viewModel.getSelectedRingtone().getValue();
        if (ringtone == null) {
            return;
        }
        if (action == actionSetRingtone) {
            showProcessing(getString(R.string.in_setting), false);
            ringtoneRepository.setAsSystemRingtone(ringtone, 1).observe(this,
                    uri -> onSetAsRingtoneResult(ringtone, uri)
            );
        }
        else if (action == actionSaveLocal) {
            ChooseSaveLocalOrAlarmDialog.showDialog(getSupportFragmentManager(), chooseLocationEventId);
        }
        else if (action == actionSetContacts) {
            SetRingtoneToContactsDialogFragment.showDialog(
                    getSupportFragmentManager(),
                    contactsEventId,
                    ringtone.id
            );
        }
    }

    /**
     * This is where every action continues once any unlock is done. A missing file is downloaded
     * first, and its success path then calls performAction.
     */
    private void applyOrDownload() {
        Ringtone selectedRingtone = viewModel.getSelectedRingtone().getValue();
        if (selectedRingtone == null) {
            return;
        }
        boolean isDownloaded = ringtoneRepository.isDownloaded(selectedRingtone);
        if (isDownloaded) {
            performAction();
        } else {
            downloadRingtone();
        }
    }

    private void downloadRingtone() {
        Ringtone selectedRingtone = viewModel.getSelectedRingtone().getValue();
        if (selectedRingtone == null) {
            return;
        }
        String dlgTitle = getString(R.string.downloading);
        showProcessing(dlgTitle, true);

        // The repository may call this listener off the main thread. Each callback therefore posts
        // to the UI thread, and success or failure is only handled while the activity is active.
        ringtoneRepository.download(selectedRingtone.id, new DownloadListener() {
            // lastUpdateMillis starts at 0, so the first progress call always updates the dialog.
            private long lastUpdateMillis;

            private void hideProcessingDialog() {
                RelatedRingtonesNavActivity.this.hideProcessing();
            }

            @Override
            public void onCompleteBytes(byte[] bytes) {
                // No-op
            }

            // Download success shows a toast, hides the progress dialog and then runs the stored
            // action.
            private void onDownloadSuccess() {
                ToastUtil.makeText(RelatedRingtonesNavActivity.this,
                        getString(R.string.theme_successfully_download), Toast.LENGTH_SHORT).show();
                hideProcessingDialog();
                performAction();
            }

            private void onCompletedOnUi() {
                NbbUtils.runWhenActive(RelatedRingtonesNavActivity.this, this::onDownloadSuccess);
            }

            @Override
            public void onCompleteFile(File file) {
                // Run on ui thread
                NbbUtils.runOnUiThread(this::onCompletedOnUi);
            }

            @Override
            public void onProgress(float progress, long downloaded, long totalSize) {
                // how often to update UI progress
                long currentMillis = System.currentTimeMillis();
                // Progress repaints are throttled to at most one per 100 ms. For example, calls at
                // 0, 50 and 120 ms after an update repaint only at 120 ms.
                if (currentMillis - lastUpdateMillis > 100) {
                    lastUpdateMillis = currentMillis;
                    NbbUtils.runOnUiThread(() -> updateProgress(downloaded, progress));
                }
            }

            private void updateProgress(long downloaded, float progress) {
                if (NbbUtils.nbbIsFinishing(RelatedRingtonesNavActivity.this)) {
                    NbbLog.i("Finished but not added: " + downloaded);
                    return;
                }
                // progress is a fraction that is scaled to a percentage for display, so 0.42
                // becomes 42.0 in the percentage_rate string.
                String title = getString(R.string.percentage_rate, (progress * 100));
                showProcessingMessage(title);
            }

            private void onFailedOnUi() {
                NbbUtils.runWhenActive(RelatedRingtonesNavActivity.this, this::hideProcessingDialog);
            }

            // A failed download only hides the dialog. The stored action is dropped and no message
            // is shown.
            @Override
            public void onFailed(String message) {
                NbbUtils.runOnUiThread(this::onFailedOnUi);
            }
        });
    }

    /**
     * null hides the dialog with no message. true shows a snackbar and records the id with
     * addRecentRingtone. false shows a toast. The dialog is hidden in every case.
     */
    private void onSetAsRingtoneResult(Ringtone ringtone, Boolean result) {
        if (result == null) {
            hideProcessing();
            return;
        }
        else if (result) {
            // A successful set shows a snackbar on the root view, and the ringtone id is added to
            // the recent list.
            Snackbar
                    .make(binding.getRoot(), getString(R.string.set_success), Snackbar.LENGTH_LONG)
                    .show();
            ringtoneRepository.addRecentRingtone(ringtone.id);
        }
        else {
            ToastUtil
                    .makeText(this, getString(R.string.set_failed), Toast.LENGTH_SHORT)
                    .show();
        }
        hideProcessing();
    }

    private void hideSystemUi() {
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }
        // Sticky immersive mode hides the navigation bar until the user swipes, and then hides it
        // again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }

    /**
     * Runs on the worker thread started in handleSaveOrSetEvent, because it copies the file. It
     * then posts the result back to the UI thread after a delay of 100 ms.
     */
    private void saveRingtoneToMediaStore(Ringtone ringtone) {
        String path = ringtoneRepository.getRingtonePath(ringtone.id);
        File file = new File(path);

        String fileLength = Long.toString(file.length());
        // The file size is part of the name. For example, app name X, title Ring and 12345 bytes
        // give X_Ring_12345.mp3.
        String filename = getString(R.string.common_nbb_app_name) + "_" + ringtone.title + "_" + fileLength + ".mp3";
        String subfolder = getString(R.string.common_nbb_app_name);
        Uri result = MediaStoreUtils.copyAudioFileToMediaStoreAndSetAsRingtone(
                this,
                file,
                subfolder,
                filename,
                false,
                0,
                null
        );
        NbbUtils.runOnUiThread(() -> onMediaStoreSaved(result), 100);
    }

    /**
     * A null Uri means the copy failed. A successful save is counted in unlockStore, and
     * isWithinLimit checks that count before the next save.
     */
    private void onMediaStoreSaved(Uri result) {
        if (result != null) {
            ToastUtil
                    .makeText(this, getString(R.string.saved_successfully), Toast.LENGTH_SHORT)
                    .show();

            unlockStore.recordMediaSave();
        }
        else {
            ToastUtil
                    .makeText(this, getString(R.string.set_failed), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Rebuilds the whole pager list from ringtones and nativeAds, and keeps the same ringtone on
     * screen. Its index among ringtones is read before the list is cleared, and its new pager
     * position is counted while rebuilding.
     */
    private void rebuildPagerItems() {
        // Map current ViewPager position -> ringtone index
        int currentRingtoneIndex = toRingtoneIndex(binding.viewPagerRingtones.getCurrentItem());

        items.clear();

        // consumedPosition counts the items placed ahead of the current ringtone. Example: with
        // current ringtone index 4 and ads loaded, the list is R0 R1 R2 Ad R3 R4. Four ringtones
        // and the ad before R3 come before it, so the pager lands on position 5.
        int consumedPosition = 0;
        int ringtoneIndex = 0;

        for (Ringtone ringtone : ringtones) {
            // Insert an ad before every third ringtone (4th, 7th, 10th, ...)
            if (ringtoneIndex != 0 && ringtoneIndex % 3 == 0) {
                // With no native ads loaded, no ad slots are inserted and the list holds ringtones
                // only.
                if (nativeAds.length > 0) {
                    // The stored Integer is the slot passed to RingtoneAdFragment. It is below
                    // nativeAds.length at the time it is inserted.
                    int adIndex = random.nextInt(nativeAds.length);

                    // Add the ad first
                    items.add(adIndex);
                    // An ad placed just before the current ringtone is not counted, so the pager
                    // lands on the ringtone and not on the ad.
                    if (ringtoneIndex < currentRingtoneIndex) {
                        ++consumedPosition;
                    }
                }
            }

            // Then add the ringtone
            items.add(ringtone);
            if (ringtoneIndex < currentRingtoneIndex) {
                ++consumedPosition;
            }
            ++ringtoneIndex;
        }

        // Create a new adapter and refresh UI
        binding.viewPagerRingtones.setAdapter(null);
        pagerAdapter = new RingtonePagerAdapter(getSupportFragmentManager(), getLifecycle());
        binding.viewPagerRingtones.setAdapter(pagerAdapter);
        binding.viewPagerRingtones.setCurrentItem(consumedPosition, false);
    }

    /**
     * Creates one page for each entry in the shared items list. Ringtone entries become detail
     * pages keyed by ringtone id, and Integer entries become ad pages for that slot.
     */
    public class RingtonePagerAdapter extends FragmentStateAdapter {

        public RingtonePagerAdapter(
                FragmentManager fragmentManager,
                Lifecycle lifecycle
        ) {
            super(fragmentManager, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {
            Object item = items.get(position);
            Fragment fragment;
            if (item instanceof Ringtone) {
                String ringtoneId = ((Ringtone) item).id;
                fragment = RingtoneDetailFragment.newInstance(ringtoneId);
            }
            else {
                int index = (Integer) items.get(position);
                fragment = RingtoneAdFragment.newInstance(index);
            }
            return fragment;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Result of setting the ringtone as alarm (type 2) from the save-or-alarm dialog. null closes
     * the processing dialog with no message, and true or false show a toast before closing it.
     */
    private void onSetAsSystemResult(Boolean result) {
        if (result == null) {
            ProcessDialogFragment.dismissWhenActive(getSupportFragmentManager(), this);
            return;
        }
        else if (result) {
            ToastUtil.makeText(this, getString(R.string.set_success), Toast.LENGTH_SHORT).show();
        }
        else {
            ToastUtil.makeText(this, getString(R.string.set_failed), Toast.LENGTH_SHORT).show();
        }

        ProcessDialogFragment.dismissWhenActive(getSupportFragmentManager(), this);
    }

    private void doSaveLocal() {
        startAction(actionSaveLocal);
    }

    private void doSetSystem() {
        startAction(actionSetRingtone);
    }

    private void doSetContacts() {
        startAction(actionSetContacts);
    }

    /**
     * Answer from the save-or-alarm dialog. It acts only when the selected ringtone is already
     * downloaded. 0 saves it to the media store if the save limit allows, 1 sets it with type 2,
     * and any other code counts as cancel.
     */
    private void handleSaveOrSetEvent(Bundle data) {
        if (data == null) {
            return;
        }

        Ringtone selectedRingtone = viewModel.getSelectedRingtone().getValue();
        if (selectedRingtone == null) {
            return;
        }

        boolean isDownloaded = ringtoneRepository.isDownloaded(selectedRingtone);
        if (!isDownloaded) {
            return;
        }

        if (NbbEvent2.getInt(data) == 0) {
            if (!unlockStore.isWithinLimit()) {
                ToastUtil.makeText(this,
                        getString(R.string.sorry_save_to_media_storage_over_limit_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            // The media store copy runs on a new thread so file I/O stays off the main thread.
            Thread saveAsThread = new Thread(() -> saveRingtoneToMediaStore(selectedRingtone));
            saveAsThread.start();
        }
        else if (NbbEvent2.getInt(data) == 1) {
            ProcessDialogFragment.showWhenActive(getSupportFragmentManager(), this, getString(R.string.processing), false, false);
            ringtoneRepository.setAsSystemRingtone(selectedRingtone, 2).observe(this, this::onSetAsSystemResult);
        }
        else {
            // User canceled.
            NbbLog.i("User canceled.");
        }
    }

    /**
     * Only code 0 from the contacts dialog shows a success toast. Any other code is ignored here.
     */
    private void handleContactsEvent(Bundle data) {
        if (data == null) {
            return;
        }
        if (NbbEvent2.getInt(data) == 0) {
            ToastUtil
                    .makeText(this, R.string.ringtone_contacts_set_success, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Needs category_id and ring ringtone_id extras that are not empty, and a category present in
     * the map. Otherwise it throws. An empty or null map is skipped, since it may not be loaded
     * yet.
     */
    private void onCategoriesLoaded(LinkedHashMap<String, Ringtone[]> ringtoneMap) {
        if (ringtoneMap == null || ringtoneMap.size() == 0) {
            return;
        }
        NbbLog.i(ringtoneMap.size() + "");
        String categoryId = getIntent().getStringExtra("category_id");
        String ringtoneId = getIntent().getStringExtra("ringtone_id");
        if (categoryId == null || categoryId.isEmpty() || ringtoneId == null || ringtoneId.isEmpty()) {
            throw new IllegalArgumentException("Item Id cannot be empty");
        }
        Ringtone[] r = ringtoneMap.get(categoryId);
        if (r == null) {
            throw new IllegalStateException("This category doesn't exist!");
        }

        // Move the passed ringtone to the front
        LinkedList<Ringtone> front = new LinkedList<>();
        LinkedList<Ringtone> after = new LinkedList<>();
        LinkedList<Ringtone> rest = new LinkedList<>();
        boolean found = false;
        // The list is rotated, not sorted. The matching ringtone and every ringtone after it go
        // first, then the ones before it. Example: a b c d with id c becomes c d a b. If no id
        // matches, the order stays the same.
        for (Ringtone ringtone : r) {
            if (ringtone.id.equalsIgnoreCase(ringtoneId)) {
                found = true;
            }
            if (!found) {
                after.add(ringtone);
            }
            else {
                front.add(ringtone);
            }
        }
        rest.addAll(front);
        rest.addAll(after);
        ringtones = rest.toArray(new Ringtone[0]);
        rebuildPagerItems();
    }

    /**
     * Counts the Ringtone items before a pager position, which gives the ringtone's index in the
     * ringtones array. Example: in R0 R1 R2 Ad R3, position 4 maps to 3. On an empty list with
     * position 0 it returns 0.
     */
    private int toRingtoneIndex(int currentPagerPosition) {
        int count = 0;

        for (int i = 0; i < currentPagerPosition; ++i) {
            if (items.get(i) instanceof Ringtone) {
                ++count;
            }
        }

        return count;
    }

    private void setSelectedRingtone(Ringtone selectedRingtone) {
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }
        viewModel.getSelectedRingtone().setValue(selectedRingtone);
    }

    /**
     * The recommended product's title, with any trailing parentheses removed, and its price
     * replace the defaults used by the unlock dialog.
     */
    private void onSkuDetailsLoaded(LinkedHashMap<String, NbbSkuDetails> skuDetailsList) {
        if (skuDetailsList == null) {
            return;
        }

        NbbLog.i("RelatedRingtonesNavActivity", skuDetailsList.toString());

        // Get the recommended sku details from the collection
        NbbSkuDetails recommendedSkuDetails = NbbBilling.getRecommendedSkuDetailsFromSkuDetailsCollection(skuDetailsList.values());
        if (recommendedSkuDetails != null) {
            NbbLog.i("RelatedRingtonesNavActivity", "Recommended Sku Title: " + recommendedSkuDetails.skuDetails.getTitle());

            // Update recommendedTitle and recommendedPrice
            recommendedTitle = TextUtil.stripTrailingParentheses(recommendedSkuDetails.skuDetails.getTitle());
            recommendedPrice = recommendedSkuDetails.price;
        }
    }

    /**
     * Clamps the slot into range: with three ads, -2 gives ad 0 and 5 gives ad 2. It returns null
     * before any ads have loaded.
     */
    @Override
    public NativeAd getNativeAd(int offset) {
        if (nativeAds.length == 0) {
            return null;
        }
        if (offset < 0) {
            offset = 0;
        }
        return nativeAds[offset >= nativeAds.length ? nativeAds.length - 1 : offset];
    }

    private LinkedList<Object> items = new LinkedList<>();

    /**
     * next and previous move one page only while the target position is inside the items list, and
     * do nothing at either end.
     */
    @Override
    public void next() {
        int position = binding.viewPagerRingtones.getCurrentItem();
        ++position;

        if (position < items.size()) {
            binding.viewPagerRingtones.setCurrentItem(position);
        }
    }

    @Override
    public void previous() {
        int position = binding.viewPagerRingtones.getCurrentItem();
        --position;

        if (position >= 0) {
            binding.viewPagerRingtones.setCurrentItem(position);
        }
    }

    private Ringtone[] ringtones = new Ringtone[0];
    private NativeAd[] nativeAds = new NativeAd[0];
    /**
     * The random generator is seeded with the current time and picks the slot number stored for
     * each ad page in rebuildPagerItems.
     */
    private Random random = new Random(new Date().getTime());
    private int lastIndex = -1;
    private IdeaRingtonePlayer ringtonePlayer;

    @Override
    public IdeaRingtonePlayer getRingtonePlayer() {
        return ringtonePlayer;
    }

    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            NbbLog.i("", "");
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        // Selecting a ringtone page stores it as the selection, shows the action menu and starts
        // playback. Selecting an ad page hides the menu, so the buttons cannot act on an ad.
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            Object item = items.get(position);
            if (item instanceof Ringtone) {
                // The pager position is turned into an index in the ringtones array, so
                // ringtones[position] is the ringtone's entry there and not the item at the pager
                // position.
                position = toRingtoneIndex(position);
                Ringtone ringtone = (Ringtone) item;
                // Handle ringtone page selected
                viewModel.getSelectedRingtone().setValue(ringtone);
                binding.linBottomRingtoneOperationMenu.setVisibility(View.VISIBLE);
                String ringtonePath = ringtoneRepository.getRingtonePath(ringtones[position].id);
                ringtonePlayer.playRingtone(ringtones[position].id, ringtonePath);
            }
            else {
                // Handle ad page selected
                binding.linBottomRingtoneOperationMenu.setVisibility(View.GONE);
            }
        }
    };
}
