package prefs;

import android.content.Context;

import com.dralevo.util.NbbPreferencesManager;

/**
 * Per-item lock flags of premium content. isUnlocked tells whether the item still waits for its
 * unlock: true until setUnlocked(id, false) records the unlock (a rewarded ad).
 */
public class UnlockStore {
    private static final String PREFIX = "unlock_pending_";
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
}
