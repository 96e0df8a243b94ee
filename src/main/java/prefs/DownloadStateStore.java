/*
 * Flags kept through NbbPreferencesManager under fixed keys, with one key per index file name for
 * imports. The single instance is built from the application context, so getInstance may be passed
 * any Context.
 */
package prefs;

import android.content.Context;

import com.dralevo.util.NbbPreferencesManager;

/**
 * Remembers which index files have been imported into the databases, by file name, and which
 * one-time hints the user has dismissed.
 */
public class DownloadStateStore {
    /**
     * Prefixed to an index file name, so a file under a new name reads as not imported (false)
     * until setImported marks it.
     */
    private static final String IMPORTED_PREFIX = "index_imported_";
    private static final String BATTERY_TIP_KEY = "battery_tip_enabled";
    private static final String SWIPE_GUIDE_KEY = "ringtone_swipe_guide_visible";
    private static final String IN_CALL_KEY = "in_call";
    private static DownloadStateStore instance;
    private final NbbPreferencesManager preferences;

    private DownloadStateStore(Context context) {
        preferences = NbbPreferencesManager.getInstance(context.getApplicationContext());
    }

    /**
     * Synchronized, so two threads asking at once can't each build an instance.
     */
    public static synchronized DownloadStateStore getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadStateStore(context);
        }
        return instance;
    }

    public boolean isImported(String indexFileName) {
        return preferences.getBoolean(IMPORTED_PREFIX + indexFileName, false);
    }

    public void setImported(String indexFileName, boolean imported) {
        preferences.putBoolean(IMPORTED_PREFIX + indexFileName, imported);
    }

    /**
     * Defaults to true: the tip shows until setBatteryTipEnabled(false) is stored.
     */
    public boolean isBatteryTipEnabled() {
        return preferences.getBoolean(BATTERY_TIP_KEY, true);
    }

    public void setBatteryTipEnabled(boolean enabled) {
        preferences.putBoolean(BATTERY_TIP_KEY, enabled);
    }

    /**
     * Also true by default, so the swipe guide shows until setGuideVisible(false) is stored.
     */
    public boolean shouldShowGuide() {
        return preferences.getBoolean(SWIPE_GUIDE_KEY, true);
    }

    public void setGuideVisible(boolean visible) {
        preferences.putBoolean(SWIPE_GUIDE_KEY, visible);
    }

    /**
     * Set when the call service starts: the app has handled a call.
     */
    public void setInCall(boolean inCall) {
        preferences.putBoolean(IN_CALL_KEY, inCall);
    }
}
