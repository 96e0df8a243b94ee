package com.lanlera.callscreen.themes.thirdparty;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dralevo.util.NbbEvent2;

import app.binding.DisplayOverOthersSettingBinding;
import app.contacts.ui.CriticalBannerCloseConfirmationDialogFragment;

/**
 * Shows Oppo users how to let the app display over other apps, so that the call screen can open.
 * Opened from the tip banner of the home screen, or from the settings sheet with
 * EXTRA_FROM_SETTINGS. From the banner, the close button first asks whether to hide the banner
 * (CriticalBannerCloseConfirmationDialogFragment, whose answer the home screen applies).
 */
public class OppoDisplayGuideActivity extends AppCompatActivity {
    public static final String EXTRA_FROM_SETTINGS = "from_settings";

    private DisplayOverOthersSettingBinding binding;
    private boolean fromSettings;
    // Set while the confirmation opened by the close button is showing.
    private boolean closeConfirmationShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DisplayOverOthersSettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        fromSettings = getIntent().getBooleanExtra(EXTRA_FROM_SETTINGS, false);

        binding.btnBack.setOnClickListener(this::onBackClick);
        binding.btnClose.setOnClickListener(this::onCloseClick);
        NbbEvent2.getInstance().getEvent(CriticalBannerCloseConfirmationDialogFragment.TAG)
                .observe(this, this::onCloseConfirmed);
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
