package com.dralevo.util;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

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

    public static boolean[] toPrimitive(Boolean[] values) {
        boolean[] result = new boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    /**
     * True once the activity is finishing or destroyed, when its views must not be touched.
     */
    public static boolean nbbIsFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Runs the task now if the owner is resumed, else once it resumes; never after it is
     * destroyed. Main thread only.
     */
    public static void runWhenActive(LifecycleOwner owner, Runnable task) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            task.run();
            return;
        }
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner resumed) {
                lifecycle.removeObserver(this);
                task.run();
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner destroyed) {
                lifecycle.removeObserver(this);
            }
        });
    }
}
