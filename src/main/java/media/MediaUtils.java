package media;

import android.graphics.Bitmap;

import com.dralevo.util.NbbFileUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers for the media files the theme editor makes.
 */
public class MediaUtils {

    /**
     * Writes bitmap to path as a JPEG; false when it can't be written.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        NbbFileUtils.mkDirsFromPath(path);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The video bitrate (bits per second) for width x height at 30 frames per second, 0.15 bits
     * per pixel: 756 x 1344 gives about 4.6 Mbit/s.
     */
    public static long calculateBitrate(int width, int height) {
        return (long) width * height * 30 * 15 / 100;
    }
}
