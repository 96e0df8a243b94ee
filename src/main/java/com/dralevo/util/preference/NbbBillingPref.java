/*
 * Stores one purchase flag per product in the shared preference store, with each key formed as
 * "sku_purchased_" followed by the product id.
 */
package com.dralevo.util.preference;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dralevo.util.NbbPreferencesManager;

public class NbbBillingPref {
    private static NbbBillingPref instance;

    private final String skuPrefix = "sku_purchased_";
    private final NbbPreferencesManager preferencesManager;

    private NbbBillingPref(@NonNull Context context) {
        preferencesManager = NbbPreferencesManager.getInstance(context);
    }

    public static NbbBillingPref getInstance(@NonNull Context context) {
        if (instance == null)
            instance = new NbbBillingPref(context);

        return instance;
    }

    public boolean getIsPurchased(String sku) {
        // A product that was never recorded reads as not purchased, and a null sku is joined into
        // the key as the text "null".
        return preferencesManager.getBoolean(skuPrefix + sku, false);
    }

    public void setPurchased(String sku, boolean isPurchased) {
        preferencesManager.putBoolean(skuPrefix + sku, isPurchased);
    }
}
