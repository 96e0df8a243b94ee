package com.lanlera.callscreen.themes.livewallpaper;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system's wallpaper for the tests, counting the times it is cleared (a test sets clears back
 * to 0 first). Use it with
 * {@code @Config(shadows = RecordingWallpaperManager.class)}: Robolectric's own shadow of
 * WallpaperManager can't load on SDK 35 (it names android.app.wallpaper.WallpaperDescription, a
 * class of SDK 36), and no app code touching WallpaperManager runs without a replacement.
 */
@Implements(WallpaperManager.class)
public class RecordingWallpaperManager {
    public static int clears;

    @Implementation
    protected void clear() {
        clears++;
    }
}
