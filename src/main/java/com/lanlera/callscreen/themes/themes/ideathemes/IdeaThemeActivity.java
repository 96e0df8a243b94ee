/*
 * Hosts a full-screen, title-less screen showing one IdeaThemePreviewFragment built from the
 * intent's "id" and "arg_csp" extras. Back presses from the system and from the on-screen back
 * button are first offered to that fragment and only reach the default handling when it declines
 * them. While the activity is started, app-open ads are marked as not permitted under its own key,
 * and they are permitted again in onStop.
 */
package com.lanlera.callscreen.themes.themes.ideathemes;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.base.BaseActivity;
import com.lanlera.callscreen.themes.contactspecificpreference.db.ContactSpecificPref;
import com.dralevo.ads.NbbAppOpenAd;
import com.dralevo.billing.NbbBilling;
import com.dralevo.log.NbbLog;

import app.binding.ArrowThemeActivityBinding;
import app.themepreview.IdeaThemePreviewFragment;

public class IdeaThemeActivity extends BaseActivity {

    ArrowThemeActivityBinding binding;

    @Override
    public void onBackPressed() {
        // Looks up whatever currently fills the container; any other fragment type, or an empty
        // container, falls through to the default back handling.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof IdeaThemePreviewFragment) {
            if (((IdeaThemePreviewFragment) fragment).onBackPressed()) {
                // The back press has been handled by the ArrowThemeFragment
                NbbLog.i("This back press has been handled by ArrowThemeFragment.");
            } else {
                super.onBackPressed();

            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request has to come before setContentView below, or the platform throws
        // because content has already been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = ArrowThemeActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ContactSpecificPref contactSpecificPref = getIntent().getParcelableExtra("arg_csp");

        // After recreation the fragment manager restores the existing preview fragment, so a new
        // one is only added on a first launch; commitNowAllowingStateLoss makes it attached before
        // onCreate returns.
        boolean createFragment = savedInstanceState == null;
        String id = getIntent().getStringExtra("id");
        if (createFragment) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, IdeaThemePreviewFragment.newInstance(id, contactSpecificPref))
                    .commitNowAllowingStateLoss();
        }
        binding.btnBackToMain.setOnClickListener(this::onBackButtonClicked);
        getLifecycle().addObserver(NbbBilling.getInstance(this).billingFragmentViewLifecycleObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared before the binding is dropped so the button keeps no reference
        // back to this activity.
        binding.btnBackToMain.setOnClickListener(null);
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        NbbAppOpenAd.setAdPermittedToShow("IdeaThemeActivity", false);
    }

    @Override
    public void onStop() {
        NbbAppOpenAd.setAdPermittedToShow("IdeaThemeActivity", true);
        super.onStop();
    }

    private void onBackButtonClicked(View v) {
        onBackPressed();
    }
}
