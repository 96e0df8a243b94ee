// Part of the billing stand-in: a store product as the screens show it. The stand-in has none.
package com.dralevo.billing.data;

import com.android.billingclient.api.SkuDetails;

public class NbbSkuDetails {
    public final SkuDetails skuDetails;
    public final String price;
    public final boolean isPurchased;

    public NbbSkuDetails(SkuDetails skuDetails, boolean isPurchased) {
        this.skuDetails = skuDetails;
        this.price = skuDetails.getPrice();
        this.isPurchased = isPurchased;
    }
}
