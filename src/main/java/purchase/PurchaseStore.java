package purchase;

import android.content.Context;

/**
 * One instance per process, shared by the theme screens and the theme repository.
 */
public class PurchaseStore {
    private static PurchaseStore instance;
    private final Context appContext;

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
