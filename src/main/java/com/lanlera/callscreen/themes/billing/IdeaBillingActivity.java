/*
 * Hosts the billing screen. It inflates its binding, wires the close image to finish the activity,
 * and adds BillingFragment to its container. It also ties NbbBilling's observer to this activity's
 * lifecycle.
 */
package com.lanlera.callscreen.themes.billing;

import android.os.Bundle;
import android.view.View;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.base.BaseActivity;
import com.dralevo.billing.NbbBilling;

import billingui.BillingFragment;
import app.binding.NbbBillingActivityBinding;

public class IdeaBillingActivity
        extends BaseActivity {

    NbbBillingActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NbbBillingActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.closeImage.setOnClickListener(this::closeActivity);

        // After a recreation, the fragment manager restores the fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.nbbBillingFragmentContainer, BillingFragment.newInstance())
                    .commit();
        }

        // The observer is registered on every onCreate and follows this activity's lifecycle
        // events.
        getLifecycle().addObserver(NbbBilling.getInstance(this).billingFragmentViewLifecycleObserver);
    }

    private void closeActivity(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
