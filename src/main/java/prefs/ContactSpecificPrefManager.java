package prefs;

import android.content.Context;

import com.dralevo.util.NbbPreferencesManager;
import com.lanlera.callscreen.themes.contactspecificpreference.db.CspDataSource;
import com.lanlera.callscreen.themes.contactspecificpreference.db.MarkedContactSpecificPref;

import java.util.LinkedHashMap;

import u9.AppThemeState;

/**
 * The theme choices kept in preferences: the theme shown for callers without a theme of their
 * own.
 */
public class ContactSpecificPrefManager {
    private static final String SELECTED_THEME_KEY = "selected_theme_key";
    private static ContactSpecificPrefManager instance;
    private final Context appContext;
    private final NbbPreferencesManager preferences;

    private ContactSpecificPrefManager(Context context) {
        appContext = context.getApplicationContext();
        preferences = NbbPreferencesManager.getInstance(appContext);
    }

    public static synchronized ContactSpecificPrefManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactSpecificPrefManager(context);
        }
        return instance;
    }

    /**
     * The caller-show theme; the app's own theme until another is set.
     */
    public String getSelectedThemeKey() {
        return preferences.getString(SELECTED_THEME_KEY, AppThemeState.getInstance(appContext).defaultTheme.id);
    }

    /**
     * Makes themeId the caller-show theme, the one every contact without a theme of its own shows.
     */
    public void clearTheme(String themeId) {
        preferences.putString(SELECTED_THEME_KEY, themeId);
    }

    /**
     * Whether a contact has themeId as its own theme, as the per-contact list last loaded it.
     * Main thread only.
     */
    public boolean hasContactTheme(String themeId) {
        LinkedHashMap<Long, MarkedContactSpecificPref> prefs =
                CspDataSource.getInstance(appContext).getPrefsLiveData().getValue();
        if (prefs == null) {
            return false;
        }
        for (MarkedContactSpecificPref pref : prefs.values()) {
            if (pref.overridden && pref.themeId.equalsIgnoreCase(themeId)) {
                return true;
            }
        }
        return false;
    }
}
