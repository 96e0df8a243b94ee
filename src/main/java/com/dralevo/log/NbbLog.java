package com.dralevo.log;

import android.util.Log;

/**
 * The app's log, written under one tag unless the caller names its own.
 */
public class NbbLog {
    private static final String TAG = "Nbb";

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
