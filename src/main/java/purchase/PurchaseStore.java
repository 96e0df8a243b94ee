package purchase;

import android.content.Context;

/**
 * One instance per process, shared by the theme screens and the theme repository.
 */
public class PurchaseStore {
    private static PurchaseStore instance;
    private final Context appContext;
    /**
     * Fills a theme card where the theme has no picture of its own (the app's theme).
     */
    public static final int defaultColor = 0xFF6A1B9A;

    private PurchaseStore(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized PurchaseStore getInstance(Context context) {
        if (instance == null) {
            instance = new PurchaseStore(context);
        }
        return instance;
    }
}
