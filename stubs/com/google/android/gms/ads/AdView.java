// Stand-in for the Google Mobile Ads SDK's banner view: it loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
