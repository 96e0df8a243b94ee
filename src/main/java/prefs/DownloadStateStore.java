package prefs;

import android.content.Context;

import com.dralevo.util.NbbPreferencesManager;

/**
 * Remembers which index files have been imported into the databases, by file name.
 */
public class DownloadStateStore {
    private static final String IMPORTED_PREFIX = "index_imported_";
    private static DownloadStateStore instance;
    private final NbbPreferencesManager preferences;

    private DownloadStateStore(Context context) {
        preferences = NbbPreferencesManager.getInstance(context.getApplicationContext());
    }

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
}
