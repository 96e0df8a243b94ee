/*
 * Plays a simulated incoming call for the theme named by the intent's "id" extra, using a
 * formatted fake phone number. It may start the call ad manager and read the number aloud, then
 * shows CallerScreenPreviewFragment full screen with the system bars hidden. The ad manager and
 * the number reader are both released when the user backs out, and again in onDestroy. When the
 * screen was opened with "auto_launch_after_theme_set", leaving it may also open the rating
 * dialog.
 */
package com.lanlera.callscreen.themes.themes.preview;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactlog.ContactLogHelper;
import com.lanlera.callscreen.themes.rates.PopUpRatingDlgActivity;
import com.dralevo.util.NbbUtils;
import com.dralevo.util.preference.NbbRatingPref;

import app.binding.CallerBackgroundPreviewBinding;
import audio.callerread.CallerReadManager;
import prefs.ContactSpecificPrefManager;
import y8.PhoneCallAdManager;
import preview.CallerScreenPreviewFragment;

public class CallerScreenPreviewActivity extends AppCompatActivity {
    String themeId;

    CallerBackgroundPreviewBinding binding;

    private void hideSystemBars() {
        // Skips touching the decor view once the activity is already finishing.
        if (NbbUtils.nbbIsFinishing(this)) return;
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }

    @Override
    public void onBackPressed() {
        // Audio and the call ad are stopped before the default back handling finishes the
        // activity, so nothing keeps playing after the screen closes.
        PhoneCallAdManager.getInstance(this).release();
        CallerReadManager.getInstance(this).stop();
        boolean fromNotification = getIntent() != null && getIntent().getBooleanExtra("auto_launch_after_theme_set", false);
        if (fromNotification) {
            // Now, need to ask for rating
            if (NbbRatingPref.getInstance(this).isNeededToShowPopUpRatingDialog()) {
                Intent ratingIntent = new Intent(this, PopUpRatingDlgActivity.class);
                startActivity(ratingIntent);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These window requests run before super.onCreate and setContentView, which the feature
        // request requires.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemBars();
        super.onCreate(savedInstanceState);
        binding = CallerBackgroundPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Android 11 and newer hide the status bar through the insets controller; older versions
        // use the fullscreen visibility flag, which replaces the flags set earlier by
        // hideSystemBars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        themeId = getIntent().getStringExtra("id");
        // A missing or empty id closes the screen before any call audio, ad or fragment is
        // started.
        if (themeId == null || themeId.equals("")) {
            finish();
            return;
        }
        String phoneNumber = ContactLogHelper.getFormattedNumber(this, getString(R.string.fake_phone_number));

        // The call ad manager starts only when a contact-specific preference exists for this id,
        // and the number is spoken when speaking is enabled globally or for this id.
        if (ContactSpecificPrefManager.getInstance(this).hasPrefForContact(themeId))
            PhoneCallAdManager.getInstance(this).startCall(phoneNumber, false);
        if (ContactSpecificPrefManager.getInstance(this).isSpeakNumberEnabled() || ContactSpecificPrefManager.getInstance(this).isRegionSpeakerEnabled(themeId))
            CallerReadManager.getInstance(this).playPhoneNumber(false, phoneNumber);
        binding.backButton.setOnClickListener(this::onBackButtonClicked);

        boolean createFragment = savedInstanceState == null;
        if (createFragment)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, CallerScreenPreviewFragment.newInstance(themeId))
                    .commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PhoneCallAdManager.getInstance(this).release();
        CallerReadManager.getInstance(this).stop();
    }

    private void onBackButtonClicked(View v) {
        onBackPressed();
    }

}
