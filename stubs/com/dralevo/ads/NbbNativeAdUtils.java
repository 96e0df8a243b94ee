// Stand-in for the maker's native ad renderer: there are no ads here to put in the container.
package com.dralevo.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAd;

public class NbbNativeAdUtils {
    public static void showAd(Activity activity, ViewGroup container, NativeAd ad, boolean large) {
    }
}
