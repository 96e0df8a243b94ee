/*
 * Runs the app's main screen: a bottom navigation bar over a navigation host, hidden behind a
 * permission guide until the user passes it. Every onResume calls refreshPermissionState, which
 * checks three gates in order: default dialer role, runtime permissions, then the isMiui-only
 * permission. It shows the panel of the first gate that fails. Only when all pass does onResume
 * schedule onDelayedStart (first time, which wires navigation and observers through initialize) or
 * onDelayedRefresh, then check for updates and relaunch an active call. Results come back through
 * onActivityResult (request code 120), NbbEvent2 observers keyed by strings, and delayed Handler
 * tasks. The fields started, refreshed and dialerClickPending carry state between these steps.
 */
package com.lanlera.callscreen.themes.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.os.ConfigurationCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.navigation.NavigationBarView;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.base.BaseActivity;
import com.lanlera.callscreen.themes.call.CallActivity;
import com.lanlera.callscreen.themes.contactlog.ContactManager;
import com.lanlera.callscreen.themes.contactlog.RecentManager;
import com.lanlera.callscreen.themes.dialpad.DialPadActivity;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRemoteConfigReader;
import com.lanlera.callscreen.themes.remoteconfig.VersionUpdateConfig;
import com.lanlera.callscreen.themes.ringtones.RingtoneCategoriesActivity;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;
import com.lanlera.callscreen.themes.thirdparty.BatterySaverGuideActivity;
import com.lanlera.callscreen.themes.thirdparty.DefaultDialerSettingGuideActivity;
import com.lanlera.callscreen.themes.thirdparty.OppoDisplayGuideActivity;
import com.dralevo.billing.NbbBilling;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbEvent2;
import com.dralevo.util.NbbUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import app.binding.MainActivityBinding;

import app.contacts.ui.SettingsDialogFragment;
import app.contacts.ui.CriticalBannerCloseConfirmationDialogFragment;
import app.ui.dialog.ExitDialogFragment;
import app.ads.ExitDialogAd;
import toast.ToastUtil;
import config.AppInfo;
import prefs.DownloadStateStore;
import app.permission.DeviceVersionCheck;
import app.permission.MiuiPermissionUtil;
import app.permission.PermissionUtils;
import navigation.MainNavigator;
import viewmodel.MainViewModel;

public class MainActivity extends BaseActivity implements MainNavigator {

    /**
     * Package-private so LocalImageListener and RemoteImageListener can hide
     * permissionGuide.miuiGuideProgress from their Glide callbacks.
     */
    MainActivityBinding binding;
    private MainViewModel viewModel;

    /**
     * Built once by showUpdateDialog and reused after that; onDestroy dismisses it and sets it
     * back to null.
     */
    private AlertDialog updateDialog;

    private IdeaRemoteConfigReader remoteConfigReader;

    /**
     * Set true on the first onResume. It ends the splash screen's keep condition and stops the
     * theme index from being scheduled again.
     */
    private boolean started = false;

    /**
     * Set by onDelayedStart, so later resumes that pass the permission gate only run the lighter
     * onDelayedRefresh.
     */
    private boolean refreshed = false;

    public final long refreshDelay = 1000;

    /**
     * Milliseconds before the pointer hint first appears, and again between the end of one blink
     * and the next replay.
     */
    public final long animationStartDelay = 1500;

    /**
     * Shared by the 5-second isMiui timeout and the 2-second dialer-click reset. Each
     * removeCallbacksAndMessages(null) on it cancels whichever of the two is still pending.
     */
    private final Handler uiHandler = new Handler();

    /**
     * NbbEvent2 keys for the results sent back from BatterySaverGuideActivity, assigned in
     * setupNavigation.
     */
    private String batterySaverEvent;
    private String batterySaverRetryEvent;
    /**
     * A fresh key for each exit dialog shown, so onExitEvent only reacts to the dialog requested
     * last.
     */
    private String eventId;

    /**
     * Holds at most one pending startup or refresh task, because onResume clears it before every
     * post.
     */
    private Handler delayHandler;

    private String pendingNumber = "";

    /**
     * Makes a non-mandatory update dialog appear at most once per activity instance. Mandatory
     * updates ignore this flag and are shown on every qualifying resume.
     */
    public boolean updateCheckShown = false;

    // true after a first press of the default dialer button; reset after 2 seconds.
    private boolean dialerClickPending;
    private final ActivityResultLauncher<IntentSenderRequest> activityResultLauncher;

    public MainActivity() {
        delayHandler = new Handler();
        // Registered in the constructor because registerForActivityResult must be called before
        // the activity reaches STARTED. The only visible effect is a toast on RESULT_OK.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(final ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    ToastUtil.makeText(MainActivity.this, getString(R.string.items_deleted), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uses single-top launches, restored state and a pop up to the start destination with
     * saveState true. Switching tabs therefore keeps at most one entry per tab above the start
     * destination and restores that tab's saved state when it is selected again.
     */
    private void setupNavigation() {
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavOptions navOptions = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setRestoreState(true)
                .setPopUpTo(NavGraph.findStartDestination(navController.getGraph()).getId(), false, true)
                .build();
        // The listener set just below replaces the item-selected listener installed here, so that
        // listener now does the title update and the navigation call.
        NavigationUI.setupWithNavController(binding.bottomNavigation, navController);
        binding.bottomNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The ringtones item opens its own activity instead of a tab. Returning false
                // leaves the current tab selected.
                if (item.getItemId() == R.id.ringtones_fragment) {
                    Intent intent = new Intent(MainActivity.this, RingtoneCategoriesActivity.class);
                    startActivity(intent);
                    return false;
                }

                binding.fragmentTitle.setText(item.getTitle());
                navController.navigate(item.getItemId(), null, navOptions);
                return true;
            }
        });

        // The device checks are read once and captured by the click listener, which passes them on
        // to openBatterySaverOrOppoGuide.
        boolean isMiui = DeviceVersionCheck.isMiui();
        boolean isOppo = DeviceVersionCheck.isOppo();
        boolean isVivo = DeviceVersionCheck.isVivo();
        binding.batteryTipView.setOnClickListener(v -> openBatterySaverOrOppoGuide(isMiui, isVivo, isOppo, v));
        batterySaverEvent = BatterySaverGuideActivity.class.getSimpleName();
        batterySaverRetryEvent = BatterySaverGuideActivity.class.getSimpleName();
        // Both observers are bound to this activity's lifecycle, so they only deliver while it is
        // at least started.
        NbbEvent2.getInstance().getEvent(batterySaverEvent).observe(this, this::onBatterySaverEvent);
        NbbEvent2.getInstance().getEvent(batterySaverRetryEvent).observe(this, this::onBatterySaverRetryEvent);
        // This runs from onDelayedStart before the flash view is hidden, so this call returns
        // early. The later call in onDelayedStart is the one that can show the tip.
        updateBatteryOptimizationHint();
    }

    /**
     * Loops a pointer hint. It waits animationStartDelay (1500 ms), shows the hint and plays the
     * animation for 1000 ms. On end it hides the hint, waits another 1500 ms and replays the same
     * Animation object, so one cycle is about 2500 ms. Each step checks nbbIsFinishing first.
     */
    private void startLogoBlinkAnimation() {
        if (NbbUtils.nbbIsFinishing(this)) return;
        Animation logoAnimation = AnimationUtils.loadAnimation(this, R.anim.left_right);
        logoAnimation.setDuration(1000);
        binding.permissionGuide.pointerHint.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NbbUtils.nbbIsFinishing(MainActivity.this)) return;
                binding.permissionGuide.pointerHint.setVisibility(View.VISIBLE);
                binding.permissionGuide.pointerHint.startAnimation(logoAnimation);
            }
        }, animationStartDelay);
        logoAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (NbbUtils.nbbIsFinishing(MainActivity.this)) return;
                binding.permissionGuide.pointerHint.setVisibility(View.GONE);
                binding.permissionGuide.pointerHint.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NbbUtils.nbbIsFinishing(MainActivity.this)) return;
                        binding.permissionGuide.pointerHint.setVisibility(View.VISIBLE);
                        binding.permissionGuide.pointerHint.startAnimation(logoAnimation);
                    }
                }, animationStartDelay);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * A new event id per back press links this dialog's result to onExitEvent. The observer is
     * registered before the dialog is shown so the result is not missed.
     */
    private void requestExitAd() {
        eventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(eventId).observe(this, this::onExitEvent);
        ExitDialogFragment.showWhenActive(getSupportFragmentManager(), this, eventId);
    }

    /**
     * The dialog can't be cancelled, so the user can only leave it through the update button.
     * Because it is built only once, later calls show it again with the first description and
     * URLs, not with the arguments passed later.
     */
    private void showUpdateDialog(String marketUr, String webUrl, String description) {
        if (null == updateDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setCancelable(false);
            builder.setTitle(getResources().getString(R.string.version_update_title));
            builder.setMessage(description);
            builder.setPositiveButton(getResources().getString(R.string.update), (dialogInterface, i) -> openMarketOrWebUrl(marketUr, webUrl, dialogInterface, i));

            updateDialog = builder.create();
            updateDialog.show();
        } else if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    /**
     * Checks the gates in order and stops at the first that fails, showing only that gate's panel
     * inside mainContainer and returning false. For example, if the app is the default dialer but
     * a permission is missing, relDefaultCaller is hidden, relAskedForPermission is shown, the
     * blink starts and false is returned. Only when all three gates pass does it hide the guide,
     * show mainView and return true.
     */
    private boolean refreshPermissionState() {
        binding.permissionGuide.mainContainer.setVisibility(View.VISIBLE);

        if (!PermissionUtils.isDefaultDialer(this)) {
            binding.permissionGuide.relDefaultCaller.setVisibility(View.VISIBLE);
            return false;
        }
        binding.permissionGuide.relDefaultCaller.setVisibility(View.GONE);

        if (!PermissionUtils.hasAllPermissions(this, AppInfo.PERMISSIONS)) {
            binding.permissionGuide.relAskedForPermission.setVisibility(View.VISIBLE);
            startLogoBlinkAnimation();
            return false;
        }
        binding.permissionGuide.relAskedForPermission.setVisibility(View.GONE);
        binding.permissionGuide.pointerHint.clearAnimation();

        if (DeviceVersionCheck.isMiui() && !MiuiPermissionUtil.checkPermissionSafe(this)) {
            binding.permissionGuide.relXiaomiPermission.setVisibility(View.VISIBLE);
            binding.permissionGuide.relXiaomiProgress.setVisibility(View.VISIBLE);
            // Clearing first keeps a single 5-second check pending across repeated refreshes. It
            // also cancels any pending dialer-click reset.
            uiHandler.removeCallbacksAndMessages(null);
            // The code 2 tells onMiuiGuideTimeout to show its toasts and to load the guide GIF.
            uiHandler.postDelayed(() -> onMiuiGuideTimeout(2), 5000);
            return false;
        }
        binding.permissionGuide.relXiaomiPermission.setVisibility(View.GONE);

        binding.permissionGuide.mainContainer.setVisibility(View.GONE);
        binding.mainView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * When everything is already granted, this skips the request and just refreshes the panels. A
     * partial grant leads to the manual settings dialog instead of a refresh.
     */
    private void requestPermissions() {
        if (!PermissionUtils.hasAllPermissions(this, AppInfo.PERMISSIONS)) {
            PermissionUtils.requestPermissions(this, AppInfo.PERMISSIONS, new PermissionCallback() {
                @SuppressLint("MissingPermission")
                @Override
                public void onAllGranted() {
                    refreshPermissionState();
                }

                @Override
                public void onPermanentlyDenied() {
                    refreshPermissionState();
                }

                @Override
                public void onPartiallyGranted(String[] denied) {
                    showPermissionSettingsDialog();
                }
            });
        } else {
            refreshPermissionState();
        }
    }

    /**
     * Does nothing when the remote config has no update entry. In both branches an empty
     * description is replaced by the not-mandatory string before the dialog is shown.
     */
    private void checkVersionUpdate() {
        VersionUpdateConfig config = IdeaRemoteConfigReader.getInstance(this).getVersionUpdateConfig();
        if (null != config) {

            final boolean isMandatory = config.mandatory;
            final String marketUrl = config.market_url;
            final String web_url = config.web_url;
            String description = config.description;

            if (!isMandatory) {
                if (!updateCheckShown) {
                    updateCheckShown = true;
                    if (description.equals("")) {
                        description = getResources().getString(R.string.version_update_not_mandatory);
                    }
                    showUpdateDialog(marketUrl, web_url, description);
                }
            } else {
                if (description.equals("")) {
                    description = getResources().getString(R.string.version_update_not_mandatory);
                }
                showUpdateDialog(marketUrl, web_url, description);
            }
        }
    }

    /**
     * When isMiui is true, this opens that system's permission screen straight away with no
     * dialog. Otherwise the button opens this app's details page in system settings, using a
     * package: URI built from getPackageName().
     */
    private void showPermissionSettingsDialog() {
        if (DeviceVersionCheck.isMiui()) {
            MiuiPermissionUtil.openPermissionSettings(this);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.common_nbb_permission_setting));
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Does nothing while internalFlashScreenView is visible. Since && binds tighter than ||, the
     * tip shows only when isBatteryTipEnabled is true and one of three cases holds: isMiui and not
     * exempt from battery optimization; isOppo, whatever the exemption state; or isVivo on API
     * levels below 30 and not exempt. For example, isVivo on API 31 always hides it.
     */
    private void updateBatteryOptimizationHint() {
        if (binding.internalFlashScreenView.getVisibility() == View.VISIBLE)
            return;

        boolean isMiui = DeviceVersionCheck.isMiui();
        boolean isOppo = DeviceVersionCheck.isOppo();
        boolean isVivo = DeviceVersionCheck.isVivo();
        String packageName = getPackageName();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean ignore = powerManager.isIgnoringBatteryOptimizations(packageName);
        boolean bNeverAsk = DownloadStateStore.getInstance(this).isBatteryTipEnabled();

        if (isMiui && !ignore && bNeverAsk || isOppo && bNeverAsk || (isVivo && Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !ignore && bNeverAsk)) {
            binding.batteryTipView.setVisibility(View.VISIBLE);

            // Fades from 0 to 1 over 500 ms and reverses forever, so the icon blinks once a second
            // until the else branch or onDestroy clears it.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(500); //You can manage the time of the blink with this parameter
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            binding.batteryTipIcon.startAnimation(anim);
        } else {
            binding.batteryTipView.setVisibility(View.GONE);
            binding.batteryTipIcon.clearAnimation();
        }
    }

    /**
     * Handles the launch intent before the navigation setup, then adds lifecycle observers for
     * billing, contacts and recents. Runs once, from onDelayedStart.
     */
    private void initialize() {
        handleDialIntent(getIntent());
        setupNavigation();

        NbbEvent2.getInstance()
                .getEvent(CriticalBannerCloseConfirmationDialogFragment.TAG)
                .observe(this, this::onMiuiTipsResult);

        getLifecycle().addObserver(NbbBilling.getInstance(this).mainActivityLifecycleObserver);
        getLifecycle().addObserver(ContactManager.getInstance(this).lifecycleObserver);
        getLifecycle().addObserver(RecentManager.getInstance(this).lifecycleObserver);
    }

    /**
     * A result of 1 turns the tip off for good through DownloadStateStore. A result of 0 only
     * hides it for now, so a later updateBatteryOptimizationHint can show it again. Any other
     * value leaves it visible.
     */
    private void onMiuiTipsResult(Bundle bundle) {
        if (null == bundle) return;
        if (NbbEvent2.getInt(bundle) == 1) {
            NbbLog.i("Confirm with Never asked again");
            DownloadStateStore.getInstance(this).setBatteryTipEnabled(false);
            binding.batteryTipView.setVisibility(View.GONE);
        } else if (NbbEvent2.getInt(bundle) == 0) {
            NbbLog.i("MiUiTips Confirm ");
            binding.batteryTipView.setVisibility(View.GONE);
        } else {
            NbbLog.i("MiUiTips Cancel ");
        }
    }

    /**
     * The refresh right after opening settings sees the old state. The real recheck happens on the
     * next onResume.
     */
    private void onOpenSettingsClick(View view) {
        MiuiPermissionUtil.openPermissionSettings(this);
        refreshPermissionState();
    }

    private void onGrantClick(View view) {
        requestPermissions();
        refreshPermissionState();
    }

    /**
     * The first press requests the dialer role and arms a 2-second window. A second press inside
     * that window requests the role again and also opens the guide page, then disarms. Clearing
     * uiHandler here also cancels a pending isMiui timeout.
     */
    private void onDialerButtonClick(View view) {
        requestDefaultDialer(this);
        if (dialerClickPending) {
            NbbLog.i("Launch explanation webpage.");
            startActivity(new Intent(this, DefaultDialerSettingGuideActivity.class));
            dialerClickPending = false;
        } else {
            dialerClickPending = true;
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.postDelayed(this::resetDialerClick, 2000);
            refreshPermissionState();
        }
    }

    /**
     * Hides the flash view before updating the hint, because updateBatteryOptimizationHint returns
     * early while that view is visible.
     */
    private void onDelayedStart() {
        if (NbbUtils.nbbIsFinishing(this)) return;
        initialize();
        binding.internalFlashScreenView.setVisibility(View.GONE);
        updateBatteryOptimizationHint();
        refreshed = true;
    }

    private void onDelayedRefresh() {
        if (NbbUtils.nbbIsFinishing(this)) return;
        updateBatteryOptimizationHint();
    }

    /**
     * isMiui or isVivo opens the battery saver guide, and only isOppo opens the display guide. Any
     * other device does nothing, although updateBatteryOptimizationHint never shows the tip on
     * such devices.
     */
    private void openBatterySaverOrOppoGuide(boolean isMiui, boolean isVivo, boolean isOppo, View view) {
        if (isMiui || isVivo) {
            startActivity(new Intent(this, BatterySaverGuideActivity.class));
        } else if (isOppo) {
            startActivity(new Intent(this, OppoDisplayGuideActivity.class));
        }
    }

    private void onBatteryRetry() {
        if (NbbUtils.nbbIsFinishing(this)) return;
        updateBatteryOptimizationHint();
    }

    /**
     * A result of 0 rechecks the hint after 2 seconds. The new Handler is not cleared in
     * onDestroy, so onBatteryRetry checks nbbIsFinishing first.
     */
    private void onBatterySaverEvent(Bundle bundle) {
        if (null == bundle) return;
        if (NbbEvent2.getInt(bundle) == 0)
            new Handler().postDelayed(this::onBatteryRetry, 2000);
    }

    private void onBatteryRetryDelayed() {
        if (NbbUtils.nbbIsFinishing(this)) return;
        updateBatteryOptimizationHint();
    }

    private void onBatterySaverRetryEvent(Bundle bundle) {
        if (null == bundle) return;
        if (NbbEvent2.getInt(bundle) == 0)
            new Handler().postDelayed(this::onBatteryRetryDelayed, 2000);
    }

    /**
     * Only -1 closes the activity. A result of 0 or any other value keeps it open.
     */
    private void onExitEvent(Bundle bundle) {
        if (null == bundle) return;
        int value = NbbEvent2.getInt(bundle);
        if (value == 0) return;
        if (value == -1) {
            finish();
        }
    }

    /**
     * If the market app's package is installed, this opens the market URL; otherwise it opens the
     * web URL. Either way an empty URL only shows a toast. NameNotFoundException is the normal
     * path when the market app is absent.
     */
    private void openMarketOrWebUrl(String marketUr, String webUrl, DialogInterface dialogInterface, int i) {

        boolean marketFound = false;

        //find the Android market (application)
        final PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("com.android.vending", 0);
            marketFound = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //if Android Market app is found, use it
        if (marketFound) {
            if (marketUr.equals("")) {
                ToastUtil.makeText(this, getString(R.string.error_empty_url), Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUr)));
            }
        } else {//not found, so show the HTML page
            if (webUrl.equals("")) {
                ToastUtil.makeText(this, getString(R.string.error_empty_url), Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            }
        }
    }

    /**
     * If the permission is now granted, it toasts (code 2 only) and refreshes. If not granted,
     * only code 2 goes on to toast and load a guide GIF for the current locale. English loads the
     * bundled raw GIF. zh with a tw or hk country uses "zh_tw", other zh uses "zh_cn", and any
     * other language uses its bare code; for example, fr-FR formats "fr" into the URL template. A
     * failed remote load falls back to the bundled English GIF.
     */
    private void onMiuiGuideTimeout(int requestCode) {
        if (NbbUtils.nbbIsFinishing(this)) return;
        binding.permissionGuide.relXiaomiProgress.setVisibility(View.GONE);
        if (MiuiPermissionUtil.checkPermissionSafe(this)) {
            if (requestCode == 2)
                ToastUtil.makeText(this, getResources().getString(R.string.permision_granted), Toast.LENGTH_SHORT).show();
            refreshPermissionState();
            return;
        } else {
            if (requestCode != 2)
                return;
            ToastUtil.makeText(this, getResources().getString(R.string.please_permision_granted), Toast.LENGTH_SHORT).show();
        }

        Locale locale = ConfigurationCompat.getLocales(this.getResources().getConfiguration()).get(0);
        if (locale == null) {
            return;
        }

        String language = locale.getLanguage().toLowerCase();
        String country = locale.getCountry().toLowerCase();
        if (language.equals(new Locale("en").getLanguage())) {
            NbbLog.i("Locale is en, no need to launch remote res");
            Glide.with(this).asGif().load(R.raw.miui_permission_en).listener(new LocalImageListener(this)).into(binding.permissionGuide.imgPermissionsGif);
        } else {
            String url = null;
            if (language.equals(new Locale("zh").getLanguage())) {
                if (country.equalsIgnoreCase("tw") || country.equalsIgnoreCase("hk")) {
                    url = String.format(Locale.US, getString(R.string.url_miui_background_pop_up_guide), language + "_tw");
                } else {
                    url = String.format(Locale.US, getString(R.string.url_miui_background_pop_up_guide), language + "_cn");
                }
            } else {
                url = String.format(Locale.US, getString(R.string.url_miui_background_pop_up_guide), language);
            }
            NbbLog.i("Locale is not default en, need to launch remote res");

            Glide.with(this).asGif()
                    .load(url)
                    .error(Glide.with(this).asGif().load(R.raw.miui_permission_en))
                    .listener(new RemoteImageListener(this))
                    .into(binding.permissionGuide.imgPermissionsGif);
        }
    }

    /**
     * On API 29 and above this asks for the dialer role through RoleManager; below that it uses
     * the TelecomManager change-default-dialer intent with this package. Request code 120 is
     * matched in onActivityResult. If either launch throws, the guide activity opens instead.
     */
    public void requestDefaultDialer(Activity activity) {
        boolean fail = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final RoleManager roleManager = (RoleManager) activity.getSystemService(Context.ROLE_SERVICE);
            try {
                Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
                activity.startActivityForResult(intent, 120);
                fail = false;
            } catch (final Exception ignored) {
            }
        } else {
            final Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                    activity.getPackageName());
            try {
                activity.startActivityForResult(intent, 120);
                fail = false;
            } catch (final Exception ignored) {
            }
        }
        if (fail) {
            startActivity(new Intent(this, DefaultDialerSettingGuideActivity.class));
        }
    }

    /**
     * Needs both an action and a data string and only handles DIAL, CALL and VIEW. It drops the
     * first four characters of the data and URL-decodes the rest, so "tel:%2B123" becomes "+123".
     * If decoding fails, the dial pad opens with an empty number.
     */
    void handleDialIntent(Intent intent) {
        final String action = intent.getAction();
        final String scheme = intent.getDataString();
        if (action == null || scheme == null) {
            return;
        }
        if ((action.equals(Intent.ACTION_DIAL)
                || action.equals(Intent.ACTION_CALL)
                || action.equals(Intent.ACTION_VIEW))) {
            String uri = intent.getDataString();
            if (uri.contains("tel:")) {
                String phoneNumber = uri.substring(4);
                try {
                    phoneNumber = URLDecoder.decode(phoneNumber, "UTF-8");
                } catch (final UnsupportedEncodingException e) {
                    NbbLog.e("UnsupportedEncodingException ! = " + e);
                    phoneNumber = "";
                } catch (final IllegalArgumentException e) {
                    NbbLog.e("IllegalArgumentException ! = " + e);
                    phoneNumber = "";
                }
                navigateTo(phoneNumber);
            } else {
                showToast("No phone number detected :(");
            }
        }
    }

    /**
     * Whatever the request code, the panels are refreshed, so returning from the role dialog
     * updates the guide at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 120:
                if (resultCode != Activity.RESULT_OK) {
                    ToastUtil.makeText(this, getResources().getString(R.string.request_denied), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        refreshPermissionState();
    }

    /**
     * For users without the premium subscription who have made this app the default dialer, back
     * shows the exit ad dialog and super is not called. The activity then only closes when
     * onExitEvent receives -1.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        if (!NbbBilling.getInstance(this).isPremiumSubsPurchased() &&
                PermissionUtils.isDefaultDialer(this)) {
            requestExitAd();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash screen polls isFirstResume, so it stays up until the first onResume sets
        // started.
        SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(this::isFirstResume);
        binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        remoteConfigReader = IdeaRemoteConfigReader.getInstance(this);
        getLifecycle().addObserver(remoteConfigReader.lifecycleObserver);

        String why = getString(R.string.default_caller_desc, getString(R.string.common_nbb_app_name));
        binding.permissionGuide.txtDefaultDialerTextDescription.setText(why);

        if (null != savedInstanceState) {
            NbbLog.i("MainActivity: savedInstanceState != null");
        } else {
            NbbLog.i("MainActivity: savedInstanceState == null");
        }

        // This runs before setupNavigation adds its own listener, so it only sets the initial
        // selection.
        binding.bottomNavigation.setSelectedItemId(R.id.recents_fragment);

        if (AppInfo.isSmallScreen(this))
            binding.bottomNavigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
        else binding.bottomNavigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);

        binding.permissionGuide.btnXiaomiPermissionCheck.setOnClickListener(this::onOpenSettingsClick);
        binding.permissionGuide.btnAllowMustHavePermission.setOnClickListener(this::onGrantClick);
        binding.permissionGuide.btnDefaultCallerApp.setOnClickListener(this::onDialerButtonClick);
        binding.imgMenuSettings.setOnClickListener(this::onHelpClick);

        // Loads the exit ad early so it is ready by the time requestExitAd shows the dialog.
        ExitDialogAd.getInstance(this).loadAd();
    }

    @Override
    protected void onDestroy() {
        NbbLog.i("CSP_ISSUE", "Main activity onDestroy");
        // Drops pending timeout, reset and startup tasks so none touch views after destruction.
        // Tasks posted on new Handler instances are not cleared here.
        uiHandler.removeCallbacksAndMessages(null);

        if (null != updateDialog) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        delayHandler.removeCallbacksAndMessages(null);
        binding.batteryTipIcon.clearAnimation();
        binding.permissionGuide.pointerHint.clearAnimation();
        viewModel = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A dial intent is ignored while any permission gate is still unmet.
        if (!refreshPermissionState()) return;
        handleDialIntent(intent);
        NbbLog.i("activity_cycle", "Main activity onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Schedules the theme index load 2 seconds after the first resume. This happens before the
        // permission gate, so it runs even when the guide is shown.
        if (!started) {
            started = true;
            new Handler().postDelayed(this::loadThemes, 2000);
        }

        if (!refreshPermissionState()) return;
        if (!refreshed) {
            // Clearing first means quick pause and resume cycles leave only the latest task: a 300
            // ms startup the first time, then 600 ms refreshes.
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(this::onDelayedStart, 300);
        } else {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(this::onDelayedRefresh, 600);
        }

        checkVersionUpdate();
        CallActivity.launchIfActive(this);
    }

    /**
     * Hands the number to DialPadActivity under the extra key "number". handleDialIntent calls
     * this.
     */
    @Override
    public void navigateTo(String number) {
        Intent intent = new Intent(this, DialPadActivity.class);
        intent.putExtra("number", number);
        startActivity(intent);
    }

    // Keeps the splash screen until the first onResume.
    private boolean isFirstResume() {
        return !started;
    }

    /**
     * Posted 2 seconds after a first dialer-button press. It closes the window in which a second
     * press opens the guide.
     */
    private void resetDialerClick() {
        dialerClickPending = false;
    }

    private void onHelpClick(View view) {
        SettingsDialogFragment.show(getSupportFragmentManager());
    }

    private void loadThemes() {
        IdeaThemesRepository.getInstance(this).loadIndex();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
