package utils;

import android.util.Log;

/**
 * Log lines of the theme editor under its tag.
 */
public class LogUtils {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void printException(String tag, Throwable e) {
        Log.e(tag, e.toString(), e);
    }
}
