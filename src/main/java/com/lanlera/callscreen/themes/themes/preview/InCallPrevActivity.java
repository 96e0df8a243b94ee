/*
 * Shows InCallPreviewFragment for the theme in the intent's "id" extra. As a
 * ThemeSelectionListener it saves each newly picked theme index for that id and rebuilds the
 * preview fragment.
 */
package com.lanlera.callscreen.themes.themes.preview;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlera.callscreen.themes.R;

import app.binding.InCallBgPreviewBinding;
import config.AppInfo;
import prefs.ContactSpecificPrefManager;
import callbacks.ThemeSelectionListener;
import preview.InCallPreviewFragment;

public class InCallPrevActivity extends AppCompatActivity implements ThemeSelectionListener {
    String themeId;

    InCallBgPreviewBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = InCallBgPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The close button is hidden when the app mode is anything but 0, though its click
        // listener is still attached below.
        if (AppInfo.getMode(this) != 0) {
            binding.backButton.setVisibility(View.GONE);
        }
        themeId = getIntent().getStringExtra("id");
        // A missing or empty id finishes the activity before any fragment is added or any listener
        // is set.
        if (themeId == null || themeId.equals("")) {
            finish();
            return;
        }
        binding.backButton.setOnClickListener(this::onCloseClicked);

        boolean createFragment = savedInstanceState == null;

        if (createFragment)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, InCallPreviewFragment.newInstance(themeId))
                    .commitNowAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    @Override
    public void onThemeChanged(int themeIndex) {
        // The index is stored before the fragment is swapped, because the new fragment is given
        // only the id and not the index; commitNowAllowingStateLoss applies the swap right away.
        ContactSpecificPrefManager.getInstance(this).setThemeId(themeId, themeIndex);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, InCallPreviewFragment.newInstance(themeId))
                .commitNowAllowingStateLoss();
    }

    private void onCloseClicked(View v) {
        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
