package com.lanlera.callscreen.themes.contactspecificpreference.db;

import android.content.Context;

import d1.i0_2;
import d1.j0_2;

public abstract class CspDatabase extends j0_2 {
    public abstract ContactSpecificPrefDao contactSpecificPrefDao();

    private static volatile CspDatabase instance;

    /**
     * Double-checked locking. The volatile field makes a fully built database visible to other
     * threads.
     */
    public static CspDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CspDatabase.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding on to an Activity.
                    instance = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private static CspDatabase buildDatabase(Context context) {
        return i0_2.a(context, CspDatabase.class, "contact-specific-theme.db")
                .e().d();
    }
}
