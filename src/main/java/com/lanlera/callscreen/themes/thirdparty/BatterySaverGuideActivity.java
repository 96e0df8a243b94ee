package com.lanlera.callscreen.themes.thirdparty;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dralevo.util.NbbEvent2;

import app.binding.BatterySaverSettingBinding;
import app.contacts.ui.CriticalBannerCloseConfirmationDialogFragment;

/**
 * Shows MIUI and Vivo users how to free the app from the battery saver. Opened from the battery
 * tip banner of the home screen, or from the settings sheet with EXTRA_FROM_SETTINGS. From the
 * banner, the close button first asks whether to hide the banner
 * (CriticalBannerCloseConfirmationDialogFragment, whose answer the home screen applies). When the
 * screen closes it sets 0 on the event named after this class, and the home screen checks the
 * banner again.
 */
public class BatterySaverGuideActivity extends AppCompatActivity {
    public static final String EXTRA_FROM_SETTINGS = "from_settings";

    private BatterySaverSettingBinding binding;
    private boolean fromSettings;
    // Set while the confirmation opened by the close button is showing.
    private boolean closeConfirmationShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BatterySaverSettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        fromSettings = getIntent().getBooleanExtra(EXTRA_FROM_SETTINGS, false);

        binding.btnBack.setOnClickListener(this::onBackClick);
        binding.btnClose.setOnClickListener(this::onCloseClick);
        NbbEvent2.getInstance().getEvent(CriticalBannerCloseConfirmationDialogFragment.TAG)
                .observe(this, this::onCloseConfirmed);
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            NbbEvent2.getInstance().setEvent(BatterySaverGuideActivity.class.getSimpleName(), 0);
        }
        super.onDestroy();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCloseClick(View view) {
        if (fromSettings) {
            finish();
            return;
        }
        closeConfirmationShown = true;
        new CriticalBannerCloseConfirmationDialogFragment()
                .show(getSupportFragmentManager(), CriticalBannerCloseConfirmationDialogFragment.TAG);
    }

    /**
     * OK (0, or 1 with "never ask again") closes this screen too; 2, closed without OK, stays.
     * Answers not asked for here are ignored.
     */
    private void onCloseConfirmed(Bundle bundle) {
        if (bundle == null || !closeConfirmationShown) return;
        closeConfirmationShown = false;
        if (NbbEvent2.getInt(bundle) != 2) {
            finish();
        }
    }
}
