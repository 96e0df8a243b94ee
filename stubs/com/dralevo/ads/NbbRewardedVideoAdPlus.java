// Stand-in for the maker's rewarded video ad: no ad can be shown, which it answers with null.
package com.dralevo.ads;

import android.app.Activity;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class NbbRewardedVideoAdPlus {
    private static NbbRewardedVideoAdPlus instance;

    public final LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
    };

    public static synchronized NbbRewardedVideoAdPlus getInstance(Activity activity, String adUnitId,
                                                                  String backupAdUnitId) {
        if (instance == null) {
            instance = new NbbRewardedVideoAdPlus();
        }
        return instance;
    }

    public LiveData<Boolean> showAd(Activity activity) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        result.setValue(null);
        return result;
    }
}
