package wallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbFileUtils;
import com.dralevo.util.NbbUtils;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.livewallpaper.IdeaLiveWallpaperService;

import java.io.File;
import java.io.IOException;

/**
 * Makes a theme's video the phone's live wallpaper: the video is copied to the app's wallpaper
 * file (R.string.home_wallpaper_file_name), which IdeaLiveWallpaperService loops, and the system's
 * live-wallpaper screen is opened for that service, where the user confirms.
 */
public class ThemeWallpaperHelper {

    /**
     * Copies the video on a worker thread, then opens the system's screen. Posts true once that
     * screen has been started, false when the copy or the start fails.
     */
    public static LiveData<Boolean> setWallpaper(Context context, String videoPath) {
        final Context appContext = context.getApplicationContext();
        final MutableLiveData<Boolean> result = new MutableLiveData<>();
        new Thread(() -> {
            File target = new File(NbbFileUtils.getAppSpecificTopDir(appContext),
                    appContext.getString(R.string.home_wallpaper_file_name));
            if (!NbbFileUtils.nbbCopyFile(appContext, new File(videoPath), target.getAbsolutePath())) {
                NbbLog.i("Wallpaper video not copied: " + videoPath);
                result.postValue(false);
                return;
            }
            NbbUtils.runOnUiThread(() -> result.setValue(openLiveWallpaperScreen(appContext)));
        }).start();
        return result;
    }

    private static boolean openLiveWallpaperScreen(Context appContext) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(appContext, IdeaLiveWallpaperService.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            NbbLog.i("No live wallpaper screen: " + e.getMessage());
            return false;
        }
    }

    /**
     * The system's screen takes over after setWallpaper; done runs on the main thread once the
     * start of that screen has gone through.
     */
    public static void onWallpaperSettled(Context context, Runnable done) {
        NbbUtils.runOnUiThread(done);
    }

    /**
     * Clears the current wallpaper, whichever it is, back to the system's default on a worker
     * thread; onCleared then runs on the main thread.
     */
    public static void clearWallpaper(Context context, Runnable onCleared) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            try {
                WallpaperManager.getInstance(appContext).clear();
            } catch (IOException e) {
                NbbLog.i("Wallpaper not cleared: " + e.getMessage());
            }
            NbbUtils.runOnUiThread(onCleared);
        }).start();
    }
}
