/*
 * Hosts CustomThemesFragment with the optional contact preference from the "arg_csp" extra and
 * finishes when the back image is tapped. It also attaches the billing observer and blocks
 * app-open ads for as long as the activity is started.
 */
package com.lanlera.callscreen.themes.themes.customthemes;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.base.BaseActivity;
import com.lanlera.callscreen.themes.contactspecificpreference.db.ContactSpecificPref;
import com.dralevo.ads.NbbAppOpenAd;
import com.dralevo.billing.NbbBilling;

import app.binding.CustomThemesBinding;

public class CustomThemesActivity extends BaseActivity {

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CustomThemesBinding binding = CustomThemesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ContactSpecificPref contactPref =
                getIntent().getParcelableExtra("arg_csp");
        boolean firstTime = (savedInstanceState == null);
        // The fragment is added only on first creation, so a restored fragment is not replaced.
        if (firstTime) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.customThemesContainer, CustomThemesFragment.newInstance(contactPref))
                    .commit();
        }

        binding.backImage.setOnClickListener(this::onCloseClicked);

        getLifecycle().addObserver(NbbBilling.getInstance(this).billingFragmentViewLifecycleObserver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop under the same key, which allows ads again before the activity stops.
        NbbAppOpenAd.setAdPermittedToShow("CustomThemesActivity", false);
    }

    @Override
    public void onStop() {
        NbbAppOpenAd.setAdPermittedToShow("CustomThemesActivity", true);
        super.onStop();
    }

    private void onCloseClicked(View v) {
        finish();
    }

}
