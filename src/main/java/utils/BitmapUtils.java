/*
 * Decodes a picture in two passes: the first reads only its size, which sets a power-of-two sample
 * size, and the second decodes at that size. readRotation then turns the EXIF orientation into
 * degrees, and decodeBitmap rotates the picture by that amount when it is not 0.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.IOException;

/**
 * Pictures read from files for the theme editor.
 */
public class BitmapUtils {

    /**
     * The picture at path, halved until it is no larger than the screen's longer side and turned
     * upright as its EXIF orientation says; null when it can't be decoded.
     */
    public static Bitmap decodeBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        options.inSampleSize = 1;
        // Doubles the sample until the longer side fits. Example: 4000×3000 on a 1080×2340 screen,
        // so maxSize is 2340: 4000 > 2340 gives 2, 4000 ≤ 4680 stops, and the picture decodes at
        // 2000×1500.
        while (Math.max(options.outWidth, options.outHeight) > maxSize * options.inSampleSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = readRotation(path);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the rotated pixels.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back its source unchanged, and recycling it then would return a
        // dead bitmap.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations count; mirrored orientations fall to 0 and stay as
            // decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            // Any failure to read EXIF leaves the picture as decoded.
            return 0;
        }
    }
}
