package storage;

import android.content.Context;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Temporary files of the theme editor, kept in the cache folder "editor_temp/".
 */
public class TempFileUtils {
    private static final AtomicInteger counter = new AtomicInteger();

    /**
     * A path for a new temporary file (not created); the folder exists.
     */
    public static String newTempFilePath(Context context) {
        File dir = tempDir(context);
        dir.mkdirs();
        return new File(dir, "tmp_" + System.currentTimeMillis() + "_" + counter.incrementAndGet()).getAbsolutePath();
    }

    /**
     * Deletes every temporary file.
     */
    public static void clearTempFiles(Context context) {
        File[] files = tempDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    private static File tempDir(Context context) {
        return new File(context.getCacheDir(), "editor_temp");
    }
}
