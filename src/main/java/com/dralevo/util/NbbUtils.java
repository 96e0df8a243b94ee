package com.dralevo.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Small helpers shared by the screens and the repositories.
 */
public class NbbUtils {
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * True on ARM devices, where the native media library can extract audio; false on x86
     * emulators.
     */
    public static boolean isRunningOnArmChip() {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        return abi.startsWith("arm");
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, 0);
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }
}
