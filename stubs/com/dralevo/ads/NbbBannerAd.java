// Stand-in for the maker's banner ad: it creates no ad view, so the container stays empty.
package com.dralevo.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

public class NbbBannerAd {
    /**
     * Null: no banner.
     */
    public static AdView newInstance(Activity activity, String adUnitId, ViewGroup container) {
        return null;
    }
}
