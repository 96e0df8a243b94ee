// Stand-in for the maker's Play Billing wrapper: there is no store here, so it answers unpaid:
// no premium, no products, and a purchase flow that ends with nothing bought.
package com.dralevo.billing;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dralevo.billing.data.NbbSkuDetails;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class NbbBilling {
    private static NbbBilling instance;
    private boolean premiumSubsPurchased = false;
    private final MutableLiveData<LinkedHashMap<String, NbbSkuDetails>> skuDetails =
            new MutableLiveData<>(new LinkedHashMap<>());
    private final MutableLiveData<List<String>> newPurchaseEvent = new MutableLiveData<>();

    /**
     * The real wrapper connects to the store while these screens are shown; here there is none.
     */
    public final LifecycleObserver mainActivityLifecycleObserver = new DefaultLifecycleObserver() {
    };
    public final LifecycleObserver billingFragmentViewLifecycleObserver = new DefaultLifecycleObserver() {
    };

    public static synchronized NbbBilling getInstance(Context context) {
        if (instance == null) {
            instance = new NbbBilling();
        }
        return instance;
    }

    public boolean isPremiumSubsPurchased() {
        return premiumSubsPurchased;
    }

    /**
     * The store's subscription products by id: none here.
     */
    public LiveData<LinkedHashMap<String, NbbSkuDetails>> getNbbSkuDetailsCollection() {
        return skuDetails;
    }

    /**
     * The products bought by the last purchase flow; no flow here ever buys one.
     */
    public LiveData<List<String>> getNewPurchaseEvent() {
        return newPurchaseEvent;
    }

    /**
     * The flow ends at once with nothing bought.
     */
    public void initiatePurchaseFlow(Activity activity, NbbSkuDetails skuDetails) {
    }

    /**
     * The product to offer first: the first one not yet bought, or null when there is none.
     */
    public static NbbSkuDetails getRecommendedSkuDetailsFromSkuDetailsCollection(Collection<NbbSkuDetails> collection) {
        for (NbbSkuDetails details : collection) {
            if (!details.isPurchased) {
                return details;
            }
        }
        return null;
    }
}
