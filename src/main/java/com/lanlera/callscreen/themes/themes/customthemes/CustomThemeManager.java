/*
 * Tracks user-made themes, stored as mp4 files under custom_thm with matching mp3 bgm files under
 * custom_bgm in the app's top directory. Rescans run on a single background thread, are triggered
 * by a deletion or a lifecycle resume, and publish the newly built map through themesLive. The
 * refreshing flag drops requests while a scan is pending. getTheme and newThemeFilePath derive
 * paths from an id without touching the disk.
 */
package com.lanlera.callscreen.themes.themes.customthemes;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanlera.callscreen.themes.ideatheme.IdeaTheme;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.dralevo.core.Core;
import com.dralevo.util.NbbFileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import u9.AppThemeState;

public class CustomThemeManager {
    private static CustomThemeManager sInstance;
    private final Context context;
    private final File appDir;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set when a scan is queued and cleared after it posts; requests arriving in between are
     * ignored.
     */
    private volatile boolean refreshing = false;
    /**
     * reloadThemes replaces this map as a whole rather than editing it in place.
     */
    private volatile LinkedHashMap<String, IdeaThemeItem> themes = new LinkedHashMap<>();
    private final Object lock = new Object();
    private final MutableLiveData<LinkedHashMap<String,IdeaThemeItem>> themesLive = new MutableLiveData<>();

    private CustomThemeManager(Context context) {
        this.context = context.getApplicationContext();
        this.appDir = NbbFileUtils.getAppSpecificTopDir(context);
    }

    public static CustomThemeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CustomThemeManager(context);
        }
        return sInstance;
    }

    /**
     * The id is "custom_theme_" followed by the absolute CRC64 of the current epoch milliseconds
     * in decimal, so it passes isCustomTheme.
     */
    private static String newThemeId() {
        String dateTime = String.valueOf((new Date()).getTime());
        long crc64 = Core.CRC64(dateTime.getBytes());
        return "custom_theme_" + String.valueOf(Math.abs(crc64));
    }

    /**
     * This runs on the executor, so postValue is used. The flag is cleared only after posting, so
     * a later resume can schedule a new scan.
     */
    private void reloadThemes() {
        synchronized (lock) {
            this.themes = this.scanThemes();
        }
        this.themesLive.postValue(this.themes);
        refreshing = false;
    }

    private void requestReload() {
        if (refreshing) return;
        refreshing = true;
        executor.execute(() -> reloadThemes());
    }

    public LiveData<LinkedHashMap<String, IdeaThemeItem>> getThemesLive() {
        return themesLive;
    }

    /**
     * Deletes the files at the two paths getTheme builds for the id, ignoring whether each delete
     * succeeds, then schedules a rescan so themesLive drops the entry.
     */
    public void deleteTheme(String themeId) {
        IdeaThemeItem theme = getTheme(themeId);

        File targetFile = new File(theme.title);
        boolean result = targetFile.delete();
        File bgmFile = new File(theme.summary);
        result = bgmFile.delete();

        requestReload();
    }

    /**
     * Non-custom ids fall back to the app's default theme. For a custom id the item is built from
     * paths alone: e.g. "custom_theme_7" gives custom_thm/custom_theme_7.mp4 and
     * custom_bgm/custom_theme_7.mp3. The item is marked downloaded whether or not the files exist.
     */
    public IdeaThemeItem getTheme(String id) {

        if (!isCustomTheme(id)) {
            return AppThemeState.getInstance(this.context).defaultTheme;
        }

        File themeDir = new File(appDir, "custom_thm/");
        File bgmDir = new File(appDir, "custom_bgm/");

        String video = new File(themeDir, id + ".mp4").getAbsolutePath();
        String sound = new File(bgmDir, id + ".mp3").getAbsolutePath();
        IdeaThemeItem theme = new IdeaThemeItem(id, video, sound);
        theme.state = IdeaTheme.DownloadState.DOWNLOADED;
        theme.audioUrl = video;
        return theme;
    }

    public String newThemeFilePath() {
        File themeDir = new File(appDir, "custom_thm/");
        return new File(themeDir, newThemeId() + ".mp4").getAbsolutePath();
    }

    /**
     * Lists custom_thm newest-modified first, skipping folders, empty files and names without the
     * custom prefix; a missing folder gives an empty map. The LinkedHashMap keeps the newest-first
     * order.
     */
    public LinkedHashMap<String, IdeaThemeItem> scanThemes() {
        LinkedHashMap<String, IdeaThemeItem> result = new LinkedHashMap<>();

        File themeDir = new File(appDir, "custom_thm/");
        File[] files = themeDir.listFiles();
        if (files == null) files = new File[]{};
        // Newest first
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        });

        for (File file: files) {
            if (file.isDirectory()) continue;
            String path = file.getAbsolutePath();
            String filename = Uri.fromFile(file).getLastPathSegment();
            if (file.length() <= 0) continue;
            String extension = NbbFileUtils.getExtension(path);
            // The id is the file name with the extension, as NbbFileUtils.getExtension reports it,
            // cut off the end.
            String id = filename.substring(0, filename.length() - extension.length());
            if (!isCustomTheme(id)) continue;

            File bgmDir = new File(appDir, "custom_bgm/");
            String sound = new File(bgmDir, id + ".mp3").getAbsolutePath();
            IdeaThemeItem theme = new IdeaThemeItem(id, path, sound);
            theme.state = IdeaTheme.DownloadState.DOWNLOADED;
            theme.audioUrl = path;
            result.put(theme.id, theme);
        }
        return result;
    }

    /**
     * A plain prefix test; a null id throws NullPointerException.
     */
    public static boolean isCustomTheme(String id) {
        final String CUSTOM_THEME_PREFIX = "custom_theme_";
        return id.startsWith(CUSTOM_THEME_PREFIX);
    }

    public LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onResume(LifecycleOwner owner) {
            requestReload();
        }
    };
}
