package prefs;

import android.content.Context;

import com.dralevo.util.NbbPreferencesManager;

import java.util.concurrent.TimeUnit;

/**
 * Per-item lock flags of premium content, and the daily cap on ringtone saves. isUnlocked tells
 * whether the item still waits for its unlock: true until setUnlocked(id, false) records the
 * unlock (a rewarded ad).
 */
public class UnlockStore {
    private static final String PREFIX = "unlock_pending_";
    private static final String SAVES_DAY_KEY = "media_saves_day";
    private static final String SAVES_COUNT_KEY = "media_saves_count";
    /**
     * Ringtones that may be saved to the media store in one day.
     */
    public static final int MAX_SAVES_PER_DAY = 5;
    private static UnlockStore instance;
    private final NbbPreferencesManager preferences;

    private UnlockStore(Context context) {
        preferences = NbbPreferencesManager.getInstance(context.getApplicationContext());
    }

    public static synchronized UnlockStore getInstance(Context context) {
        if (instance == null) {
            instance = new UnlockStore(context);
        }
        return instance;
    }

    public boolean isUnlocked(String id) {
        return preferences.getBoolean(PREFIX + id, true);
    }

    public void setUnlocked(String id, boolean pending) {
        preferences.putBoolean(PREFIX + id, pending);
    }

    public boolean isWithinLimit() {
        return savesToday() < MAX_SAVES_PER_DAY;
    }

    public void recordMediaSave() {
        int saves = savesToday() + 1;
        preferences.putLong(SAVES_DAY_KEY, today());
        preferences.putInt(SAVES_COUNT_KEY, saves);
    }

    private int savesToday() {
        return preferences.getLong(SAVES_DAY_KEY, -1) == today() ? preferences.getInt(SAVES_COUNT_KEY, 0) : 0;
    }

    private static long today() {
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
    }
}
