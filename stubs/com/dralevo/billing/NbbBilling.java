// Stand-in for the maker's Play Billing wrapper: there is no store here, so it answers unpaid.
package com.dralevo.billing;

import android.content.Context;

public class NbbBilling {
    private static NbbBilling instance;

    public static synchronized NbbBilling getInstance(Context context) {
        if (instance == null) {
            instance = new NbbBilling();
        }
        return instance;
    }

    public boolean isPremiumSubsPurchased() {
        return false;
    }
}
