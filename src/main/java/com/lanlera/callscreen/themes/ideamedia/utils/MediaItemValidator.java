package com.lanlera.callscreen.themes.ideamedia.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.dralevo.util.MediaStoreUtils;

import java.io.File;

/**
 * Checks a photo or video before the media picker takes it for a custom theme.
 */
public class MediaItemValidator {
    /**
     * The shortest video taken, the shortest window the theme editor trims to.
     */
    private static final long MIN_VIDEO_DURATION_MS = 1000;

    /**
     * 0 when the file can be used; -1 when it can't be read, -2 when it is no picture (isPhoto) or
     * no video whose duration can be read, -3 when the video is shorter than 1 s.
     */
    public static int validate(Context context, String filePath, boolean isPhoto) {
        File file = new File(filePath);
        if (!file.isFile() || !file.canRead() || file.length() == 0) {
            return -1;
        }
        if (isPhoto) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            return options.outWidth > 0 && options.outHeight > 0 ? 0 : -2;
        }
        long duration = MediaStoreUtils.getDurationInMilliSecs(filePath);
        if (duration < 0) {
            return -2;
        }
        return duration < MIN_VIDEO_DURATION_MS ? -3 : 0;
    }
}
