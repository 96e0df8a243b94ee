// Stand-in for the maker's loader of several native ads: no ads load, so the listener is never
// called and the pages hold no ad.
package com.dralevo.ads;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.nativead.NativeAd;

public abstract class NbbNativeAdGroup2 {

    public interface OnAdGroupLoadedListener {
        void onAdLoaded(NativeAd[] ads);
    }

    protected NbbNativeAdGroup2(Context context) {
    }

    public abstract String getAdmobNativeAdGroupId();

    public void loadAdGroup(LifecycleOwner owner, OnAdGroupLoadedListener listener) {
    }
}
