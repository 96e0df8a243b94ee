package app.assets;

import android.content.Context;

import com.dralevo.util.NbbFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app's assets for code that reads from a file path: each asset is copied once to
 * the app folder "assets/" under the same relative path.
 */
public class AssetPaths {

    /**
     * The file holding the asset assetPath (e.g. "filters/warm/lookup.png"); the copy is made on
     * first use. If the asset can't be copied, the path is returned all the same and reading it
     * fails.
     */
    public static String getFilePath(Context context, String assetPath) {
        File file = new File(new File(NbbFileUtils.getAppSpecificTopDir(context), "assets"), assetPath);
        if (file.isFile() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        NbbFileUtils.mkDirsFromPath(file.getAbsolutePath());
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            file.delete();
        }
        return file.getAbsolutePath();
    }
}
