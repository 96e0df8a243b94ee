package com.dralevo.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dralevo.R;
import com.dralevo.billing.NbbBilling;
import com.dralevo.log.NbbLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * One loader per ad unit id. It holds at most one ad that is loaded but not yet shown, and one ad
 * that is on screen.
 */
public class NbbNativeAd {

    /**
     * Keyed by ad unit id, so every getInstance call for the same unit shares this object's state.
     */
    private final static HashMap<String, NbbNativeAd> instances = new HashMap<>();

    private final Context appContext;
    final String adUnitId;

    private MutableLiveData<Boolean> adLoadedLiveData = new MutableLiveData<>();
    private final Handler handler = new Handler();
    private NativeAd loadedAd = null;
    private NativeAd shownAd = null;
    private boolean loadingAd = false;
    private long loadedAdTime = -1L;

    /**
     * Attach to a screen's lifecycle: resuming refreshes the cache, and destroying releases the ad
     * currently displayed.
     */
    public LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            NbbLog.i("onDestroy");
            destroyShownAd();
        }

        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            loadAd(false);
        }
    };

    private NbbNativeAd(Context context, String adUnitId) {
        this.appContext = context.getApplicationContext();
        this.adUnitId = adUnitId;
    }


    /**
     * A loaded ad stays usable for under one hour (60 * 60 * 1000 = 3,600,000 ms). A negative age,
     * for example after the clock moves back, also counts as expired.
     */
    private boolean isLoadedAdValid() {
        if (loadedAdTime == -1L) {
            return false;
        } else {
            long expiredMs = System.currentTimeMillis() - loadedAdTime;
            return expiredMs < 60 * 60 * 1000 && expiredMs >= 0;
        }
    }

    private void destroyShownAd() {
        if (shownAd != null) {
            shownAd.destroy();
            shownAd = null;
        }
    }

    /**
     * Only the context from the first call for a unit id is kept, as its application context.
     */
    public static NbbNativeAd getInstance(Context context, String adUnitId) {
        NbbNativeAd instance = instances.get(adUnitId);
        if (instance == null) {
            instance = new NbbNativeAd(context, adUnitId);
            instances.put(adUnitId, instance);
        }
        return instance;
    }

    /**
     * Expired ads are destroyed here, so a non-null result is always still within the hour.
     */
    private NativeAd getValidLoadedAd() {
        if (loadedAd != null) {
            if (isLoadedAdValid()) {
                return loadedAd;
            }
            clearLoadedAd();
        }
        return null;
    }

    /**
     * Always passes false, so the retry keeps the LiveData the first caller is observing. The flag
     * is only logged.
     */
    private void retryLoadAd(boolean newAdLoadedLiveData) {
        loadAd(false);
        NbbLog.i("NbbNativeAd", "postDelayed loadAd again, newAdLoadedLiveData: " + newAdLoadedLiveData);
    }

    /**
     * loadingAd is cleared before setValue, so an observer that calls loadAd on true is not pushed
     * into the 500 ms retry path.
     */
    private void onAdLoaded(@NonNull NativeAd nativeAd) {
        NbbLog.i("NbbNativeAd", "loadAdmobNativeAd: onNativeAdLoaded");
        this.loadedAd = nativeAd;
        loadedAdTime = System.currentTimeMillis();
        loadingAd = false;
        NbbLog.i("NbbNativeAd", "loadAdmobNativeAd successfully: adLoadedLiveData.setValue(true)");
        adLoadedLiveData.setValue(true);
    }

    /**
     * Also resets the in-progress flag, so every failure path leaves the loader able to start a
     * new request.
     */
    private void clearLoadedAd() {
        loadingAd = false;
        loadedAdTime = -1L;
        if (this.loadedAd != null) {
            this.loadedAd.destroy();
            this.loadedAd = null;
        }
    }

    /**
     * Emits true when an unexpired ad is cached and false when none will come: premium
     * subscription, empty unit id or load failure. Passing true swaps in a new LiveData, and
     * observers of the old one get no further values. Call on the main thread, since setValue
     * requires it.
     */
    public LiveData<Boolean> loadAd(boolean newAdLoadedLiveData) {
        if (newAdLoadedLiveData) {
            this.adLoadedLiveData = new MutableLiveData<>();
        }

        // Drops any pending retry, so at most one deferred retry is queued.
        handler.removeCallbacksAndMessages(null);

        // While a request is in flight, check again after 500 ms instead of starting a second
        // loader. The same LiveData is returned, so the caller still receives the result.
        if (loadingAd) {
            handler.postDelayed(() -> retryLoadAd(newAdLoadedLiveData), 500);
            return adLoadedLiveData;
        }
        if (NbbBilling.getInstance(appContext).isPremiumSubsPurchased()) {
            adLoadedLiveData.setValue(false);
            return adLoadedLiveData;
        }

        if (TextUtils.isEmpty(adUnitId)) {
            adLoadedLiveData.setValue(false);
            return adLoadedLiveData;
        }

        if (getValidLoadedAd() != null) {
            adLoadedLiveData.setValue(true);
            NbbLog.i("NbbNativeAd", "Has existing LoadedAndValidAdmobAd: adLoadedLiveData.setValue(true)");
            return adLoadedLiveData;
        }

        // Must run before loadingAd is set, because clearLoadedAd resets that flag.
        clearLoadedAd();
        loadingAd = true;
        try {
            AdLoader.Builder builder = new AdLoader.Builder(appContext, adUnitId);
            builder.forNativeAd(this::onAdLoaded);

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    NbbLog.i("NbbNativeAd", "loadAdmobNativeAd onAdFailedToLoad: " + String.format(Locale.US, "domain: %s, code: %d, message: %s", adError.getDomain(), adError.getCode(), adError.getMessage()));
                    clearLoadedAd();
                    NbbLog.i("NbbNativeAd", "onAdFailedToLoad: adLoadedLiveData.setValue(false)");
                    NbbNativeAd.this.adLoadedLiveData.setValue(false);
                }

                @Override
                public void onAdClicked() {

                }
            }).build();
            AdRequest request = new AdRequest.Builder().build();
            request.isTestDevice(appContext);

            adLoader.loadAd(request);
        } catch (Exception e) {
            e.printStackTrace();
            clearLoadedAd();
            adLoadedLiveData.setValue(false);
        }

        return adLoadedLiveData;
    }


    /**
     * Customize it by your requirements
     * Pay attention to the memory footprint of the NativeAd
     *
     * @param containerViewGroup View to inflate the NativeAdView
     */
    public void showAd(ViewGroup containerViewGroup) {
        // Ownership moves from loadedAd to shownAd. The previous shown ad is destroyed first, so
        // only one displayed ad is held.
        NativeAd ad = this.loadedAd;

        // With nothing cached, a load is started and the container's views are left untouched.
        if (ad == null) {
            destroyShownAd();
            loadAd(false);
            return;
        }

        destroyShownAd();
        shownAd = ad;
        this.loadedAd = null;

        // Preloads the next ad into a fresh LiveData, so observers of the previous one are not
        // notified by this refill.
        loadAd(true);

        containerViewGroup.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout must provide every id below with the cast view type. A missing view makes
        // requireNonNull throw.
        NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.common_admob_native_ad, containerViewGroup, false);

        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setIconView(adView.findViewById(R.id.ad_logo));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(ad.getHeadline());

        ((TextView) Objects.requireNonNull(adView.getBodyView())).setText(ad.getBody());
        ((Button) Objects.requireNonNull(adView.getCallToActionView())).setText(ad.getCallToAction());

        // Optional assets are hidden when absent and made visible otherwise.
        if (ad.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (ad.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.GONE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView())).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (ad.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.GONE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        if (ad.getPrice() == null) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStore() == null) {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }

        // Called after all asset views are assigned, so the ad is bound with its complete view
        // set.
        adView.setNativeAd(ad);

        containerViewGroup.addView(adView);
    }
}
