/*
 * Full-screen host activity that shows CustomThemeSetupFragment for the theme id and optional
 * contact preference passed in the "id" and "arg_csp" extras. It closes on the back button and
 * ties the billing observer to its lifecycle.
 */
package com.lanlera.callscreen.themes.themes.customthemes;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.base.BaseActivity;
import com.lanlera.callscreen.themes.contactspecificpreference.db.ContactSpecificPref;
import com.dralevo.billing.NbbBilling;

import app.binding.CustomIndividualThemeBinding;

public class CustomIndividualThemeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // before the inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        CustomIndividualThemeBinding binding =
                CustomIndividualThemeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ContactSpecificPref contactPref =
                getIntent().getParcelableExtra("arg_csp");
        boolean firstTime = (savedInstanceState == null);

        String themeId = this.getIntent().getStringExtra("id");

        // The fragment is added only on first creation. After recreation the FragmentManager
        // restores the existing fragment, and replacing it again would discard its state.
        if (firstTime) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, CustomThemeSetupFragment.newInstance(themeId, contactPref))
                    .commit();
        }

        binding.backButton.setOnClickListener(this::onCloseClicked);

        getLifecycle().addObserver(NbbBilling.getInstance(this).billingFragmentViewLifecycleObserver);
    }

    private void onCloseClicked(View v) {
        finish();
    }

}
