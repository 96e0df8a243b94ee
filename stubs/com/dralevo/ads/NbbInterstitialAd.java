// Stand-in for the maker's interstitial ad: it shows none and answers false ("no ad shown"), so
// the caller goes on at once.
package com.dralevo.ads;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class NbbInterstitialAd {
    private static NbbInterstitialAd instance;

    public final LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
    };

    public static synchronized NbbInterstitialAd getInstance(Context context, String adUnitId, long interval) {
        if (instance == null) {
            instance = new NbbInterstitialAd();
        }
        return instance;
    }

    public LiveData<Boolean> showAd(Activity activity, boolean force) {
        return new MutableLiveData<>(Boolean.FALSE);
    }
}
