package com.lanlera.callscreen.themes.thirdparty;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.DefaultDialerSettingsBinding;

/**
 * Explains how to make the app the default phone app in the system settings, for when the
 * system's own request does not open or keeps being refused. Opened from the permission guide,
 * before any permission is granted, so it is a plain AppCompatActivity: BaseActivity would send the
 * user straight back to the home screen.
 */
public class DefaultDialerSettingGuideActivity extends AppCompatActivity {

    private DefaultDialerSettingsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DefaultDialerSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        finish();
    }
}
