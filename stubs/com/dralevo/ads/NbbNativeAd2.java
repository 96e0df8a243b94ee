// Stand-in for the maker's native ad loader: no ad loads, so the listener is never called and
// every caller keeps its "no ad" layout.
package com.dralevo.ads;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.nativead.NativeAd;

public abstract class NbbNativeAd2 {

    public interface OnAdLoadedListener {
        void onAdLoaded(NativeAd nativeAd);
    }

    protected NbbNativeAd2(Context context) {
    }

    public abstract String getAdmobNativeAdId();

    /**
     * Would fetch an ad ahead of its use.
     */
    public void loadAd() {
    }

    public void loadAd(LifecycleOwner owner, OnAdLoadedListener listener) {
    }
}
