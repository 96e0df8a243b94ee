// Stand-in for the maker's app-open ad wrapper: it loads and shows no ad. It keeps only the
// switches the screens set.
package com.dralevo.ads;

import android.app.Application;

import java.util.HashSet;
import java.util.Set;

public abstract class NbbAppOpenAd {
    private static final Set<String> blockingScreens = new HashSet<>();
    private static boolean overlookNextAd;

    protected NbbAppOpenAd(Application application) {
    }

    public abstract String getAppOpenAdId();

    /**
     * True where the app must not show an app-open ad at this moment.
     */
    protected abstract boolean shouldSkipAd();

    /**
     * A screen that is showing says false, and true once it leaves.
     */
    public static synchronized void setAdPermittedToShow(String screen, boolean permitted) {
        if (permitted) {
            blockingScreens.remove(screen);
        } else {
            blockingScreens.add(screen);
        }
    }

    /**
     * The next return to the app shows no app-open ad.
     */
    public static void setOverlookNextAd() {
        overlookNextAd = true;
    }
}
