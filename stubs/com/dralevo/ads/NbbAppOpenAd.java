// Stand-in for the maker's app-open ad wrapper: it loads and shows no ad.
package com.dralevo.ads;

public class NbbAppOpenAd {
    private static boolean overlookNextAd;

    /**
     * The next return to the app shows no app-open ad.
     */
    public static void setOverlookNextAd() {
        overlookNextAd = true;
    }
}
