package y8;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import app.ads.MainActivityAd;

/**
 * The ad of a phone call: whether it may show for the call under way, per caller number, and its
 * preloading. The ads are the maker's wrappers, which this build stands in for, so none shows.
 * Main thread only.
 */
public class PhoneCallAdManager {
    private static PhoneCallAdManager instance;

    private final Context appContext;
    private final Set<String> disabledNumbers = new HashSet<>();
    private boolean adAllowed = true;

    private PhoneCallAdManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized PhoneCallAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneCallAdManager(context);
        }
        return instance;
    }

    /**
     * Starts afresh at a change of the call: every number allowed again, and the ad preloaded.
     */
    public void refresh() {
        disabledNumbers.clear();
        adAllowed = true;
        MainActivityAd.getInstance(appContext).loadAd();
    }

    /**
     * Allows or stops the ad for calls with number.
     */
    public void setNumberEnabled(String number, boolean enabled) {
        if (enabled) {
            disabledNumbers.remove(number);
        } else {
            disabledNumbers.add(number);
        }
        adAllowed = enabled;
    }

    /**
     * Allows the ad again for the call under way.
     */
    public void resumeAd() {
        adAllowed = true;
    }

    /**
     * Starts afresh for a call with number, as the theme preview's pretend call does, with the ad
     * allowed for that number or not.
     */
    public void startCall(String number, boolean enabled) {
        refresh();
        setNumberEnabled(number, enabled);
    }

    /**
     * Ends the call's ad: every number allowed again.
     */
    public void release() {
        disabledNumbers.clear();
        adAllowed = true;
    }
}
